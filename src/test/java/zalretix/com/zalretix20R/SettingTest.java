/*
 * Drives the settings screen, reached through the main screen's setting button, and the reseller
 * screen it leads to, by clicking views and answering the scans they start. Results are read from
 * toasts, each activity's finish state and result code, DataStatis fields, and row 0 of the
 * variabel table. A scan can only be answered after its button has started CaptureActivityPortrait
 * for a result, which scanned checks before it replies. Connecting and searching end some time
 * after the click, so those steps idle or wait before asserting.
 */
package zalretix.com.zalretix20R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The server address, finding the PC, and the reseller serial. */
public class SettingTest extends RemoteTestBase {

    /**
     * Goes through the main screen's button, so the settings screen is started as the app starts
     * it rather than built on its own.
     */
    SettingActivity openSettings() {
        startMain().findViewById(R.id.BtnSetting).performClick();
        return open(main.get(), SettingActivity.class);
    }

    String savedIp() {
        // Reads the stored row rather than DataStatis, so a passing check proves the address
        // reached the database. The row with _id 0 must exist, since the result of moveToFirst is
        // not checked.
        Cursor row = new DBHelper(app).getReadableDatabase().rawQuery("SELECT ip_server FROM variabel WHERE _id = ?", new String[]{"0"});
        row.moveToFirst();
        String ip = row.getString(0);
        row.close();
        return ip;
    }

    /** The camera's answer to a scan that the screen started. */
    static void scanned(Activity screen, int button, String text) {
        screen.findViewById(button).performClick();
        // Takes the intent the button started for a result and checks that it targets the portrait
        // capture screen before answering it.
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivityPortrait.class.getName(), scan.getComponent().getClassName());
        // A null text stands for a cancelled scan and comes back as RESULT_CANCELED with no data.
        // Any other text comes back as RESULT_OK, with SCAN_RESULT set to it and the format
        // QR_CODE.
        shadowOf(screen).receiveResult(scan, text == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                text == null ? null : new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
    }

    @Test
    public void connectSavesValidAddressAndClosesOnlyWhenPcAnswers() throws Exception {
        SettingActivity screen = openSettings();
        assertEquals("Android IP : 127.0.0.1", text(screen, R.id.LblAndoirdSrv));
        assertEquals("Tersambung ke 127.0.0.1", text(screen, R.id.TVKoneksi));
        EditText ip = screen.findViewById(R.id.ETIP);
        assertEquals("127.0.0.1", ip.getText().toString());

        // Text that is not an address is refused with a toast.
        ip.setText("PC-ku");
        screen.findViewById(R.id.BtnConnect).performClick();
        assertEquals("Server IP tidak valid...", ShadowToast.getTextOfLatestToast());

        // With the PC stopped, the new address is still saved, but the status reads as not
        // connected, the bottom panel stays visible and the screen stays open.
        pc.stop();
        ip.setText("127.0.0.5");
        screen.findViewById(R.id.BtnConnect).performClick();
        idle(600);
        assertEquals("127.0.0.5", savedIp());
        assertEquals("Tidak tersambung ke server/PC", text(screen, R.id.TVKoneksi));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.PanelBawah).getVisibility());
        assertFalse(screen.isFinishing());

        // Once the PC answers again, connecting saves the address, toasts OK and finishes with
        // RESULT_OK.
        pc.start();
        ip.setText("127.0.0.1");
        screen.findViewById(R.id.BtnConnect).performClick();
        idle(600);
        assertEquals("127.0.0.1", savedIp());
        assertEquals("OK", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void scannedQrAddressIsConnectedAndOtherTextRefused() throws Exception {
        SettingActivity screen = openSettings();
        // The cancelled scan shows no toast, as the count of one below confirms. The refusal toast
        // for scanned text ends in a space, unlike the one for typed text.
        scanned(screen, R.id.BtnScan, null);
        scanned(screen, R.id.BtnScan, "bukan ip");
        assertEquals("Server IP tidak valid... ", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(screen.isFinishing());

        // A scanned address is connected without another click, and an answering PC closes the
        // screen with RESULT_OK.
        scanned(screen, R.id.BtnScan, "127.0.0.1");
        idle(600);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void autoFindsPcOnPhonesSubnetAndSavesIt() throws Exception {
        SettingActivity screen = openSettings();
        screen.findViewById(R.id.BtnAuto).performClick();
        waitFor("the screen to close", screen::isFinishing);
        assertEquals("127.0.0.2", DataStatis.ServerIP);
        assertEquals("127.0.0.2", savedIp());
        assertEquals("OK", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void autoWithPcDownSaysSoAndBatalCancels() throws Exception {
        SettingActivity screen = openSettings();
        pc.stop();
        screen.findViewById(R.id.BtnAuto).performClick();
        // Idling lets the search dialog appear, so it can be taken as the latest dialog before the
        // search gives up.
        idle(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With no PC, the search ends with a toast, closes its dialog and leaves the earlier
        // server address in place.
        waitFor("no PC", () -> "Tidak ada sambungan ke PC/Server".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertEquals("127.0.0.1", DataStatis.ServerIP);

        TextView title = dialog.findViewById(R.id.TVDlgJudul);
        // A known starting title fixes the cycle. From "Auto connect" the first call gives three
        // dots, and each later call steps through none, one, two and three, so five calls give 3,
        // 0, 1, 2 and 3 dots.
        title.setText("Auto connect");
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            screen.NungguHasilAuto();
            titles.append(title.getText()).append('|');
        }
        assertEquals("Mencari sambungan...|Mencari sambungan|Mencari sambungan.|Mencari sambungan..|Mencari sambungan...|",
                titles.toString());
        // After the failed search, the status line is expected to show 127.0.0.254.
        assertEquals("127.0.0.254", ((TextView) dialog.findViewById(R.id.TVDialogStatus)).getText().toString());

        screen.findViewById(R.id.BtnAuto).performClick();
        idle(0);
        // The dialog object from the first search is clicked after a second search starts, so the
        // screen is expected to reuse one dialog. Batal sets DataStatis.AutoDicancel and closes
        // it.
        dialog.findViewById(R.id.BtnBatal).performClick();
        assertTrue(DataStatis.AutoDicancel);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void resellerScanShowsSerialKeepsItAndSharesIt() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.BtnReseler).performClick();
        // The reseller button finishes settings with result code 5. Handing that result back to
        // the main screen is expected to start ResellerActivity.
        assertEquals(5, shadowOf(settings).getResultCode());
        returnTo(main.get(), settings);
        Intent reseller = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ResellerActivity.class.getName(), reseller.getComponent().getClassName());
        ResellerActivity screen = Robolectric.buildActivity(ResellerActivity.class, reseller).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.PnlNoSeri).getVisibility());

        // The scanned text becomes DataStatis.ID_HDD and shows in the panel, which was hidden
        // until a serial was known.
        scanned(screen, R.id.BtnScanQR, "SN-0042");
        assertEquals("SN-0042", DataStatis.ID_HDD);
        assertEquals("SN-0042", text(screen, R.id.TVNoSeriHDD));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.PnlNoSeri).getVisibility());

        screen.findViewById(R.id.BtnShare).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The plain-text send intent that carries the serial is wrapped in a chooser, so it is
        // unwrapped before being checked.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("SN-0042", send.getStringExtra(Intent.EXTRA_TEXT));

        // A second screen built from the same intent shows the serial at once, so the serial
        // outlives the first screen.
        ResellerActivity again = Robolectric.buildActivity(ResellerActivity.class, reseller).setup().get();
        assertEquals("SN-0042", text(again, R.id.TVNoSeriHDD));
        assertEquals(View.VISIBLE, again.findViewById(R.id.PnlNoSeri).getVisibility());
    }
}
