/*
 * Fills the PC's playlist with three songs, opens the playlist screen from MainActivity and edits
 * it row by row. After each step the test checks the titles in list order and which row stays
 * checked. Moves, play, delete and clear go to the PC and come back through the screen's refresh,
 * so each is awaited. titles reads each adapter item as a map and joins its judul values with
 * commas.
 */
package zalretix.com.zalretix20R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The playlist screen shows the PC's playlist and edits it. */
public class PlayListTest extends RemoteTestBase {

    static String titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) titles.add(((Map<?, ?>) list.getItemAtPosition(i)).get("judul").toString());
        return String.join(",", titles);
    }

    @Test
    public void playlistIsShownAndEditedRowByRow() throws Exception {
        for (String song : new String[]{"Lagu Cinta - Ani", "Rindu - Budi", "Cinta Pertama - Citra"}) {
            pc.answer("/nambah_pl.htm?path=" + songPath(song));
        }
        MainActivity activity = startMain();
        waitFor("PLAYLIST [3]", () -> text(activity, R.id.BtnPlayList).equals("PLAYLIST [3]"));
        activity.findViewById(R.id.BtnPlayList).performClick();
        PlayListActivity screen = open(activity, PlayListActivity.class);
        ListView list = screen.findViewById(R.id.ListDaftarLagu);
        assertEquals("Lagu Cinta,Rindu,Cinta Pertama", titles(list));
        assertEquals("PLAYLIST [3]", text(screen, R.id.BtnPlayList));
        // The first row is checked on open.
        assertEquals(0, list.getCheckedItemPosition());

        shadowOf(list).performItemClick(1);
        screen.findViewById(R.id.BtnKudatas).performClick();
        // BtnKudatas moves the checked row up one place, and the check follows it to row 0.
        waitFor("Rindu moved up", () -> titles(list).equals("Rindu,Lagu Cinta,Cinta Pertama"));
        assertEquals(0, list.getCheckedItemPosition());

        screen.findViewById(R.id.BtnKudatas).performClick();
        // On the top row it changes nothing; three seconds of idling show no late change.
        idle(3000);
        assertEquals("Rindu,Lagu Cinta,Cinta Pertama", titles(list));
        assertEquals(0, list.getCheckedItemPosition());

        screen.findViewById(R.id.BtnKuteruh).performClick();
        // BtnKuteruh moves the checked row down one place, and the check follows it to row 1.
        waitFor("Rindu moved down", () -> titles(list).equals("Lagu Cinta,Rindu,Cinta Pertama"));
        assertEquals(1, list.getCheckedItemPosition());

        shadowOf(list).performItemClick(2);
        screen.findViewById(R.id.BtnTop).performClick();
        // BtnTop moves row 2 to the top and checks row 0.
        waitFor("Cinta Pertama on top", () -> titles(list).equals("Cinta Pertama,Lagu Cinta,Rindu"));
        assertEquals(0, list.getCheckedItemPosition());

        shadowOf(list).performItemClick(2);
        screen.findViewById(R.id.BtnPlay).performClick();
        // Play on row 2, Rindu, turns Cinta Pertama, Lagu Cinta, Rindu into Rindu, Cinta Pertama,
        // Lagu Cinta and starts the PC playing.
        waitFor("Rindu played", () -> titles(list).equals("Rindu,Cinta Pertama,Lagu Cinta"));
        assertTrue(pc.answer("/getvar.htm").startsWith("1;"));

        shadowOf(list).performItemClick(1);
        // BtnHapus removes the checked row, Cinta Pertama, and the count drops to 2.
        screen.findViewById(R.id.BtnHapus).performClick();
        waitFor("Cinta Pertama deleted", () -> titles(list).equals("Rindu,Lagu Cinta"));
        waitFor("PLAYLIST [2]", () -> text(screen, R.id.BtnPlayList).equals("PLAYLIST [2]"));

        // A long press on BtnHapus clears the whole playlist.
        screen.findViewById(R.id.BtnHapus).performLongClick();
        waitFor("the list cleared", () -> pc.answer("/play_list.htm").isEmpty());
        waitFor("PLAYLIST [0]", () -> text(screen, R.id.BtnPlayList).equals("PLAYLIST [0]"));

        screen.findViewById(R.id.BtnVokal).performClick();
        waitFor("vocal on", () -> backgroundOf(screen, R.id.BtnVokal) == R.drawable.rounded_select);
        pollKeepsDraggedBarAndTakesEmptyAdStamp(screen);

        // BtnDaftarLagu only finishes the screen.
        screen.findViewById(R.id.BtnDaftarLagu).performClick();
        assertTrue(screen.isFinishing());
    }
}
