/*
 * Opens the YouTube screen from the main screen and checks its search results, the dialog a tapped
 * video opens, and the additions to the PC playlist that follow, reading the PC's state through
 * pc.answer. Results arrive after the search action, so each count is awaited rather than asserted
 * at once. Finally, a socket that never answers takes the PC's port, to show that a search does
 * not hold up the screen.
 */
package zalretix.com.zalretix20R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;

import standin.KaraokePcServer;

/** YouTube search through the PC, and a chosen video added to or played on the PC. */
public class YoutubeTest extends RemoteTestBase {

    @Test
    public void searchShowsVideosAndTappedOneGoesToPcPlaylist() throws Exception {
        MainActivity activity = startMain();
        activity.findViewById(R.id.BtnYoutube).performClick();
        YoutubeActivity screen = open(activity, YoutubeActivity.class);
        ListView list = screen.findViewById(R.id.videos_found);
        waitFor("two videos", () -> list.getCount() == 2);
        assertEquals("Lagu Cinta - Ani & Band", rowText(list, 0, R.id.video_title));
        // Each thumbnail is requested by its video id, here vid001.
        assertTrue(thumbnailsAsked.contains("https://img.youtube.com/vi/vid001/0.jpg"));

        EditText search = screen.findViewById(R.id.ETCari);
        search.setText("malam");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("one video", () -> list.getCount() == 1);
        assertEquals("malam", DataStatis.Pencarian);
        assertEquals("Rindu Malam", rowText(list, 0, R.id.video_title));

        AlertDialog dialog = tap(list, 0);
        assertEquals("Rindu Malam", ((TextView) dialog.findViewById(R.id.TVDlgJudul)).getText());
        assertEquals("Youtube", ((TextView) dialog.findViewById(R.id.TVDlgPenyanyi)).getText());
        dialog.findViewById(R.id.BtnDlgPlay).performClick();
        // Play puts the video at the head of the playlist, which held nothing else. The control
        // line's first field is then expected to be 1.
        assertEquals("Rindu Malam<td>Youtube<td>vid002", pc.answer("/play_list.htm"));
        assertTrue(pc.answer("/getvar.htm").startsWith("1;"));

        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("two videos again", () -> list.getCount() == 2);
        dialog = tap(list, 0);
        // The dialog splits "Lagu Cinta - Ani & Band" at the dash and keeps the space before it,
        // so the title is "Lagu Cinta " and the singer is "Ani & Band".
        assertEquals("Lagu Cinta ", ((TextView) dialog.findViewById(R.id.TVDlgJudul)).getText());
        assertEquals("Ani & Band", ((TextView) dialog.findViewById(R.id.TVDlgPenyanyi)).getText());
        dialog.findViewById(R.id.BtnDlgAdd).performClick();
        // Add appends the video after the one already in the playlist instead of playing it.
        assertTrue(pc.answer("/play_list.htm").endsWith("<tr>Lagu Cinta <td>Ani & Band<td>vid001"));
        waitFor("the new playlist fetched", () -> DataStatis.jumlahPL == 2);

        // The screen's label follows the playlist on the next change of the control line.
        screen.findViewById(R.id.BtnMute).performClick();
        waitFor("muted", () -> iconOf(screen, R.id.BtnMute) == R.drawable.ic_mute);
        waitFor("PLAYLIST [2]", () -> text(screen, R.id.BtnPlayList).equals("PLAYLIST [2]"));
        pollKeepsDraggedBarAndTakesEmptyAdStamp(screen);

        pc.stop();
        try (ServerSocket silentPc = new ServerSocket()) {
            // Reuse lets the port be bound right after the PC's socket has closed. Nothing here
            // reads or answers, so the search request hangs, yet the step must end within 2.5 s,
            // including 1.1 s of idling.
            silentPc.setReuseAddress(true);
            silentPc.bind(new InetSocketAddress(KaraokePcServer.PORT));
            long start = System.nanoTime();
            search.setText("lambat");
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            idle(1100);
            assertTrue("a PC that takes the search and never answers holds up the screen",
                    System.nanoTime() - start < 2_500_000_000L);
        }
    }
}
