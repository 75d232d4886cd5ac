/*
 * Checks the main screen's start against a saved row and a PC whose playlist already holds one
 * song. The search text and the song list come back, and each row's icon shows whether the PC
 * playlist has that song. The phone's server runs until the screen is destroyed, and the first
 * poll copies the PC's control line.
 */
package zalretix.com.zalretix20R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

/** The start restores the saved row, reads the phone's IP, starts its file server, polls the PC. */
public class StartTest extends RemoteTestBase {

    @Test
    public void startRestoresSavedRowStartsPhoneServerAndPollsPc() throws Exception {
        String ani = songPath("Lagu Cinta - Ani");
        String budi = songPath("Rindu - Budi");
        // Only Budi's song is put in the PC playlist, so row 0 must show the add icon and row 1
        // the in-playlist icon.
        pc.answer("/nambah_pl.htm?path=" + budi);
        saveRow("127.0.0.1", "cinta", "Lagu Cinta<td>Ani<td>" + ani + "<tr>Rindu<td>Budi<td>" + budi, pc.answer("/play_list.htm"));

        MainActivity activity = startMain();
        idle(1000);

        assertEquals("cinta", text(activity, R.id.ETCari));
        ListView list = activity.findViewById(R.id.ListDaftarLagu);
        assertEquals(2, list.getCount());
        assertEquals(R.drawable.ic_add_to_pl, rowIcon(list, 0));
        assertEquals(R.drawable.ic_pl_ada, rowIcon(list, 1));
        assertEquals("Rindu", rowText(list, 1, R.id.LblJudul));
        assertEquals("PLAYLIST [1]", text(activity, R.id.BtnPlayList));
        assertEquals("127.0.0.1", DataStatis.IPKU);
        assertTrue(DataStatis.NanoStatus);
        assertTrue(DataStatis.server.isAlive());
        waitFor("the first poll", () -> DataStatis.varcontrol.equals(pc.answer("/getvar.htm")));

        main.pause().stop().destroy();
        assertFalse(DataStatis.server.isAlive());
    }
}
