package zalretix.com.zalretix20R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import standin.KaraokePcServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Starts the app as its host would, pointed at this machine: the stand-in PC server on loopback
 * with a song folder and a YouTube catalogue, saved ip_server and DataStatis.ServerIP 127.0.0.1,
 * the phone's Wi-Fi address 127.0.0.1, and a Picasso whose requests stay on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RemoteTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Context app;
    KaraokePcServer pc;
    File songs;
    ActivityController<MainActivity> main;
    /** What the app asked Picasso for. */
    static final List<String> thumbnailsAsked = new CopyOnWriteArrayList<>();

    @Before
    public void pointAtThisMachine() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DataStatis.ServerIP = "127.0.0.1";
        DataStatis.varcontrol = DataStatis.PlayList = DataStatis.DaftarLagu = DataStatis.Pencarian = "";
        DataStatis.TSAds = DataStatis.TSResp = DataStatis.ID_HDD = "";
        DataStatis.jumlahPL = 0;
        thumbnailsAsked.clear();

        songs = tmp.newFolder("songs");
        for (String name : new String[]{"Lagu Cinta - Ani.mp3", "Rindu - Budi.mp3", "Cinta Pertama - Citra.mp3"}) {
            Files.write(new File(songs, name).toPath(), name.getBytes());
        }
        File catalogue = tmp.newFile("catalogue.txt");
        Files.write(catalogue.toPath(), "Lagu Cinta - Ani &amp; Band\tvid001\nRindu Malam\tvid002\n".getBytes());
        pc = new KaraokePcServer(songs, catalogue);
        pc.start();

        saveRow("127.0.0.1", "", "", "");

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        try {
            OkHttpClient loopbackOnly = new OkHttpClient.Builder()
                    .dns(host -> Collections.singletonList(InetAddress.getLoopbackAddress())).build();
            Picasso.setSingletonInstance(new Picasso.Builder(app).downloader(new OkHttp3Downloader(loopbackOnly))
                    .requestTransformer(request -> {
                        thumbnailsAsked.add(request.uri.toString());
                        return request;
                    }).build());
        } catch (IllegalStateException alreadySet) {
            // one singleton for the whole run
        }
    }

    @After
    public void stopAll() throws Exception {
        if (main != null && !main.get().isDestroyed()) main.pause().stop().destroy();
        if (DataStatis.server != null) DataStatis.server.stop();
        pc.stop();
    }

    void saveRow(String ip, String search, String songList, String playList) {
        SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("ip_server", ip);
        row.put("filter_pencarian", search);
        row.put("daftar_lagu", songList);
        row.put("play_list", playList);
        db.update("variabel", row, "_id=?", new String[]{"0"});
        db.close();
    }

    /** MainActivity after its setup and its 500 ms delayed setup. */
    MainActivity startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(600);
        return main.get();
    }

    /** The screen that an activity asked for, started as the host would start it. */
    <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        if (!intent.getComponent().getClassName().equals(type.getName())) fail("opened " + intent.getComponent());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle(1600);
        return screen;
    }

    /** The child's result handed back to MainActivity, as the host does when the child finishes. */
    static void returnTo(MainActivity main, Activity child) {
        shadowOf(main).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The full path of a song in the stand-in's folder, such as "Rindu - Budi". */
    String songPath(String song) {
        return songs.getAbsolutePath() + "/" + song + ".mp3";
    }

    static View row(ListView list, int row) {
        return list.getAdapter().getView(row, null, list);
    }

    static String rowText(ListView list, int row, int id) {
        return ((TextView) row(list, row).findViewById(id)).getText().toString();
    }

    /** The add-or-in-playlist icon of a song list row. */
    static int rowIcon(ListView list, int row) {
        return drawableId(((ImageView) row(list, row).findViewById(R.id.ICAdd)).getDrawable());
    }

    /** The dialog that a tap on a list row opens. */
    static AlertDialog tap(ListView list, int row) {
        shadowOf(list).performItemClick(row);
        idle(100);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * A screen's poll leaves a volume bar that is being dragged where the finger has it, the
     * release sends the finger's value, and a control line whose ad stamp is empty is applied.
     */
    void pollKeepsDraggedBarAndTakesEmptyAdStamp(Activity screen) throws Exception {
        SeekBar volume = screen.findViewById(R.id.SBVolume);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(volume).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(volume);
        volume.setProgress(80);
        pc.answer("/control.htm?volume&30");
        waitFor("volume 30 polled", () -> DataStatis.varcontrol.equals(pc.answer("/getvar.htm")));
        idle(1000);
        assertEquals(80, volume.getProgress());
        listener.onStopTrackingTouch(volume);
        waitFor("volume 80 sent", () -> pc.answer("/getvar.htm").split(";")[4].equals("80"));

        String[] line = pc.answer("/getvar.htm").split(";");
        line[3] = "+3";
        line[9] = "";
        waitFor("PITCH +3 from a line without ad stamp", () -> {
            DataStatis.varcontrol = String.join(";", line);
            return text(screen, R.id.BtnPitchNol).equals("PITCH +3");
        });
    }

    static int settingColor(MainActivity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.BtnSetting).getBackground()).getColor();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int drawableId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    static int iconOf(Activity screen, int buttonId) {
        return drawableId(((Button) screen.findViewById(buttonId)).getCompoundDrawables()[3]);
    }

    static int backgroundOf(Activity screen, int id) {
        return drawableId(screen.findViewById(id).getBackground());
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper, and lets the app's network threads run, until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) return;
            idle(100);
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
