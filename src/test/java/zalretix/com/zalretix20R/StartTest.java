package zalretix.com.zalretix20R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/** Job 1: the start restores the saved row, reads the phone's IP, starts its file server, polls the PC. */
public class StartTest extends RemoteTestBase {

    @Test
    public void startRestoresSavedRowStartsPhoneServerAndPollsPc() throws Exception {
        String ani = songs.getAbsolutePath() + "/Lagu Cinta - Ani.mp3";
        String budi = songs.getAbsolutePath() + "/Rindu - Budi.mp3";
        pc.answer("/nambah_pl.htm?path=" + budi);
        saveRow("127.0.0.1", "cinta", "Lagu Cinta<td>Ani<td>" + ani + "<tr>Rindu<td>Budi<td>" + budi, pc.answer("/play_list.htm"));

        MainActivity activity = startMain();
        idle(1000);

        assertEquals("cinta", ((EditText) activity.findViewById(R.id.ETCari)).getText().toString());
        ListView list = activity.findViewById(R.id.ListDaftarLagu);
        assertEquals(2, list.getCount());
        assertEquals(R.drawable.ic_add_to_pl, icon(list, 0));
        assertEquals(R.drawable.ic_pl_ada, icon(list, 1));
        assertEquals("Rindu", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.LblJudul)).getText());
        assertEquals("PLAYLIST [1]", ((TextView) activity.findViewById(R.id.BtnPlayList)).getText());
        assertEquals("127.0.0.1", DataStatis.IPKU);
        assertTrue(DataStatis.NanoStatus);
        assertTrue(DataStatis.server.isAlive());
        waitFor("the first poll", () -> DataStatis.varcontrol.equals(pc.answer("/getvar.htm")));

        main.pause().stop().destroy();
        assertFalse(DataStatis.server.isAlive());
    }

    static int icon(ListView list, int row) {
        ImageView icon = list.getAdapter().getView(row, null, list).findViewById(R.id.ICAdd);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
