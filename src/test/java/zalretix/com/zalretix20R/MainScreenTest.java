/*
 * Exercises MainActivity against the PC server that RemoteTestBase starts. A search, fired by the
 * keyboard's search action, fills the song list and marks the songs already on the PC's playlist.
 * Tapping a row opens a dialog to add or play the song. The control buttons and seek bars send
 * commands, and the periodic poll of the PC's getvar line mirrors its state back onto them. Other
 * tests cover the setting button flashing when the PC is down, the ad handled once per new ad
 * stamp, and the variabel row saved on exit and restored on the next start.
 */
package zalretix.com.zalretix20R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;

/**
 * Search, add or play, remote control, mirroring the player, the ad and saving on exit, on the
 * main screen, against the stand-in PC server.
 */
public class MainScreenTest extends RemoteTestBase {

    /**
     * Search runs on the editor's IME_ACTION_SEARCH, fired directly here because no keyboard is
     * involved.
     */
    void search(MainActivity activity, String text) {
        EditText search = activity.findViewById(R.id.ETCari);
        search.setText(text);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchFillsListMarksPlaylistSongsAndShowsClearOnlyWithText() throws Exception {
        // One song is put on the PC's playlist before start, so the search result for it should
        // show the in-playlist icon.
        pc.answer("/nambah_pl.htm?path=" + songPath("Cinta Pertama - Citra"));
        MainActivity activity = startMain();
        View clear = activity.findViewById(R.id.BtnClear);

        search(activity, "cinta");
        assertEquals(View.VISIBLE, clear.getVisibility());
        ListView list = activity.findViewById(R.id.ListDaftarLagu);
        // The list and the playlist count both arrive asynchronously, so the test waits for two
        // rows and a count of 1.
        waitFor("two songs", () -> list.getCount() == 2 && DataStatis.jumlahPL == 1);
        idle(1000);
        assertEquals("cinta", DataStatis.Pencarian);
        // DaftarLagu holds each song as fields joined by <td>, title first.
        assertEquals("Cinta Pertama", DataStatis.DaftarLagu.split("<td>")[0]);
        // Row 0, Cinta Pertama, is on the playlist; row 1 is not, so it offers add.
        assertEquals(R.drawable.ic_pl_ada, rowIcon(list, 0));
        assertEquals(R.drawable.ic_add_to_pl, rowIcon(list, 1));

        // Clear empties the field and hides itself again.
        clear.performClick();
        assertEquals("", text(activity, R.id.ETCari));
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void searchWithPcDownFlashesSettingButton() throws Exception {
        MainActivity activity = startMain();
        // With the PC stopped, the search request fails and DaftarLagu starts with Error.
        pc.stop();
        search(activity, "rindu");
        waitFor("an error", () -> DataStatis.DaftarLagu.startsWith("Error"));
        int megara = activity.getResources().getColor(R.color.megara);
        boolean flashed = false;
        // The colour alternates, so eight samples 250 ms apart cover two seconds, and any one
        // showing megara passes.
        for (int i = 0; i < 8; i++) {
            idle(250);
            flashed |= settingColor(activity) == megara;
        }
        assertTrue(flashed);
        // About eleven seconds later the flashing has ended and the button rests at mbentar.
        idle(11000);
        assertEquals(activity.getResources().getColor(R.color.mbentar), settingColor(activity));
    }

    @Test
    public void tappedSongIsAddedOrPlayedThroughDialog() throws Exception {
        MainActivity activity = startMain();
        // An empty search lists all three songs in the folder.
        search(activity, "");
        ListView list = activity.findViewById(R.id.ListDaftarLagu);
        waitFor("three songs", () -> list.getCount() == 3);

        AlertDialog dialog = tap(list, 1);
        // Row 1 is Lagu Cinta; the dialog shows title and singer split from the file name "Lagu
        // Cinta - Ani".
        assertEquals("Lagu Cinta", ((TextView) dialog.findViewById(R.id.TVDlgJudul)).getText());
        assertEquals("Ani", ((TextView) dialog.findViewById(R.id.TVDlgPenyanyi)).getText());
        dialog.findViewById(R.id.BtnDlgAdd).performClick();
        waitFor("PLAYLIST [1]", () -> text(activity, R.id.BtnPlayList).equals("PLAYLIST [1]"));
        assertEquals("Lagu Cinta<td>Ani<td>" + songPath("Lagu Cinta - Ani"), pc.answer("/play_list.htm"));
        assertEquals(R.drawable.ic_pl_ada, rowIcon(list, 1));

        // The dialog for row 2, Rindu, stays open while a new search rebuilds the list to two rows
        // without it; its Play must still act on Rindu.
        AlertDialog open = tap(list, 2);
        search(activity, "cinta");
        waitFor("the list rebuilt shorter under the dialog", () -> list.getCount() == 2);
        open.findViewById(R.id.BtnDlgPlay).performClick();
        waitFor("PLAYLIST [2]", () -> text(activity, R.id.BtnPlayList).equals("PLAYLIST [2]"));
        // Play puts Rindu at the head of the PC's playlist, before Lagu Cinta.
        assertTrue(pc.answer("/play_list.htm").startsWith("Rindu<td>Budi<td>"));
        waitFor("PAUSE", () -> text(activity, R.id.BtnPlayPause).equals("PAUSE"));
    }

    /**
     * Clicks a view, then waits until the condition holds; what names the wait in the timeout
     * message.
     */
    void press(MainActivity activity, int id, String what, java.util.function.BooleanSupplier shown) throws Exception {
        activity.findViewById(id).performClick();
        waitFor(what, shown);
    }

    /**
     * Mimics a finger drag: the listener's start and stop touch calls bracket setProgress, so the
     * screen sees a release with the new value.
     */
    void drag(MainActivity activity, int id, int to) {
        SeekBar bar = activity.findViewById(id);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(to);
        listener.onStopTrackingTouch(bar);
    }

    @Test
    public void controlsReachPcAndPollMirrorsItsState() throws Exception {
        pc.answer("/nambah_pl.htm?path=" + songPath("Rindu - Budi"));
        MainActivity activity = startMain();
        // The first poll's playlist count shows the poll has run before any button is pressed.
        waitFor("the first poll", () -> text(activity, R.id.BtnPlayList).equals("PLAYLIST [1]"));

        press(activity, R.id.BtnPlayPause, "PAUSE", () -> text(activity, R.id.BtnPlayPause).equals("PAUSE"));
        assertEquals(R.drawable.ic_pause, iconOf(activity, R.id.BtnPlayPause));
        press(activity, R.id.BtnVokal, "vocal on", () -> iconOf(activity, R.id.BtnVokal) == R.drawable.ic_vocal_on);
        assertEquals(R.drawable.rounded_select, backgroundOf(activity, R.id.BtnVokal));
        press(activity, R.id.BtnMute, "muted", () -> iconOf(activity, R.id.BtnMute) == R.drawable.ic_mute);
        assertEquals(R.drawable.rounded_select, backgroundOf(activity, R.id.BtnMute));
        // Pitch moves one step per press, and the middle button resets it: +1, then 0, then -1,
        // then back to 0.
        press(activity, R.id.BtnPitchPlus, "PITCH +1", () -> text(activity, R.id.BtnPitchNol).equals("PITCH +1"));
        press(activity, R.id.BtnPitchMin, "PITCH 0", () -> text(activity, R.id.BtnPitchNol).equals("PITCH 0"));
        press(activity, R.id.BtnPitchMin, "PITCH -1", () -> text(activity, R.id.BtnPitchNol).equals("PITCH -1"));
        press(activity, R.id.BtnPitchNol, "PITCH 0", () -> text(activity, R.id.BtnPitchNol).equals("PITCH 0"));
        press(activity, R.id.BtnRtKanan, "rotated right", () -> backgroundOf(activity, R.id.BtnRtKanan) == R.drawable.rounded_select);
        press(activity, R.id.BtnRtKiri, "rotated left", () -> backgroundOf(activity, R.id.BtnRtKiri) == R.drawable.rounded_select);

        drag(activity, R.id.SBVolume, 80);
        // The getvar line is split on ';': field 4 follows the dragged volume and field 5 the
        // dragged position.
        waitFor("volume 80", () -> pc.answer("/getvar.htm").split(";")[4].equals("80"));
        drag(activity, R.id.SBPosisi, 40);
        waitFor("position 40", () -> pc.answer("/getvar.htm").split(";")[5].equals("40"));
        idle(1000);
        // A volume change made on the PC reaches the bar through the poll, now that no drag is in
        // progress.
        pc.answer("/control.htm?volume&30");
        SeekBar volume = activity.findViewById(R.id.SBVolume);
        waitFor("the volume bar at 30", () -> volume.getProgress() == 30);
        press(activity, R.id.BtnRew, "position 0", () -> ((SeekBar) activity.findViewById(R.id.SBPosisi)).getProgress() == 0);

        // Next drops the playing song from the PC's playlist, leaving it empty and the button back
        // on the play icon.
        press(activity, R.id.BtnNext, "the song dropped", () -> text(activity, R.id.BtnPlayList).equals("PLAYLIST [0]"));
        waitFor("PLAY", () -> iconOf(activity, R.id.BtnPlayPause) == R.drawable.ic_play);
        assertEquals("", pc.answer("/play_list.htm"));

        View more = activity.findViewById(R.id.PnlMore);
        // More toggles the extra panel and swaps its own label and bottom icon between MORE and
        // LESS.
        activity.findViewById(R.id.BtnMore).performClick();
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals("LESS", text(activity, R.id.BtnMore));
        assertEquals(R.drawable.ic_less, iconOf(activity, R.id.BtnMore));
        activity.findViewById(R.id.BtnMore).performClick();
        assertEquals(View.GONE, more.getVisibility());
        assertEquals("MORE", text(activity, R.id.BtnMore));
    }

    @Test
    public void pollKeepsDraggedBarAndSkipsLineWithoutTenFields() throws Exception {
        MainActivity activity = startMain();
        pollKeepsDraggedBarAndTakesEmptyAdStamp(activity);
        // Once the helper stops writing varcontrol, the next poll brings back the PC's own line,
        // pitch 0.
        waitFor("the PC's own line again", () -> text(activity, R.id.BtnPitchNol).equals("PITCH 0"));
        pc.stop();
        // With the PC stopped no poll overwrites this line, and it has nine fields, one short of
        // ten, so the screen must ignore it: play, pitch and rotation stay as they were.
        DataStatis.varcontrol = "1;1;1;+3;10;20;99;1;1";
        idle(1000);
        assertEquals("PLAY", text(activity, R.id.BtnPlayPause));
        assertEquals("PITCH 0", text(activity, R.id.BtnPitchNol));
        assertEquals(R.drawable.rounded_corner, backgroundOf(activity, R.id.BtnRtKiri));
    }

    @Test
    public void newAdStampShowsAdOnceAndReportsItWhenClosed() throws Exception {
        // Playing a song makes the PC's getvar line end with the ad stamp ad1.
        pc.answer("/play_pl.htm?path=" + songPath("Rindu - Budi"));
        assertTrue(pc.answer("/getvar.htm").endsWith(";ad1"));
        startMain();
        // The stamp is reported back to the PC, whose last field then reads 0; TSResp keeps it, so
        // the same stamp is not handled twice.
        waitFor("respts.htm?ad1", () -> pc.answer("/getvar.htm").endsWith(";0"));
        assertEquals("ad1", DataStatis.TSResp);
        assertTrue(MainActivity.mInterstitialAd.isLoaded());

        pc.answer("/control.htm?next");
        // Next followed by a new play gives a new stamp, ad2, handled the same way.
        pc.answer("/play_pl.htm?path=" + songPath("Lagu Cinta - Ani"));
        waitFor("respts.htm?ad2", () -> pc.answer("/getvar.htm").endsWith(";0"));
        assertEquals("ad2", DataStatis.TSResp);
    }

    @Test
    public void exitSavesRowStopsPhoneServerAndNextStartRestoresIt() throws Exception {
        pc.answer("/nambah_pl.htm?path=" + songPath("Rindu - Budi"));
        MainActivity activity = startMain();
        search(activity, "rindu");
        waitFor("the song list", () -> DataStatis.DaftarLagu.startsWith("Rindu") && DataStatis.jumlahPL == 1);
        // Destroying MainActivity saves its state and leaves the phone server no longer alive.
        main.pause().stop().destroy();
        assertTrue(!DataStatis.server.isAlive());

        // Row _id 0 of variabel holds, in columns 1 to 4, the server IP, the search text, the song
        // list and the PC's playlist as last seen.
        Cursor row = new DBHelper(app).getReadableDatabase().rawQuery("SELECT * FROM variabel WHERE _id = ?", new String[]{"0"});
        assertTrue(row.moveToFirst());
        assertEquals("127.0.0.1", row.getString(1));
        assertEquals("rindu", row.getString(2));
        assertEquals("Rindu<td>Budi<td>" + songPath("Rindu - Budi"), row.getString(3));
        assertEquals(pc.answer("/play_list.htm"), row.getString(4));
        row.close();

        // Clears the in-memory copies, so the next start can only get them back from the saved
        // row.
        DataStatis.Pencarian = DataStatis.DaftarLagu = DataStatis.PlayList = "";
        MainActivity again = startMain();
        assertEquals("rindu", text(again, R.id.ETCari));
        idle(1000);
        assertEquals(1, ((ListView) again.findViewById(R.id.ListDaftarLagu)).getCount());
        // The restored list shows the single Rindu row, still marked as on the playlist.
        assertEquals(R.drawable.ic_pl_ada, rowIcon(again.findViewById(R.id.ListDaftarLagu), 0));
    }
}
