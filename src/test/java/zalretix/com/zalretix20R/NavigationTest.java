/*
 * Walks MainActivity through the tab routes: between the YouTube, cast and playlist screens in
 * both directions, and to settings from each. step clicks a tab, checks that the child is
 * finishing, hands its result to MainActivity with returnTo and opens the screen MainActivity then
 * starts. Back from settings must start nothing, while a plain finish of settings leaves the
 * setting button coloured megara.
 */
package zalretix.com.zalretix20R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.MediaStoreProvider;

/** Each screen's tab buttons close it with a code, and MainActivity opens that screen. */
public class NavigationTest extends RemoteTestBase {

    <T extends Activity> T step(Activity from, int button, Class<T> next) {
        // A tab button finishes the child rather than starting the next screen; MainActivity does
        // the starting from the returned result.
        from.findViewById(button).performClick();
        assertTrue(from.isFinishing());
        returnTo(main.get(), from);
        return open(main.get(), next);
    }

    @Test
    public void tabButtonsOpenTheScreensTheyName() throws Exception {
        // The cast screen reads the media store and needs storage permission, so both are set
        // before any step opens it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity home = startMain();

        home.findViewById(R.id.BtnYoutube).performClick();
        YoutubeActivity youtube = open(home, YoutubeActivity.class);
        ActivityCast cast = step(youtube, R.id.BtnCast, ActivityCast.class);
        PlayListActivity playlist = step(cast, R.id.BtnPlayList, PlayListActivity.class);
        youtube = step(playlist, R.id.BtnYoutube, YoutubeActivity.class);
        playlist = step(youtube, R.id.BtnPlayList, PlayListActivity.class);
        cast = step(playlist, R.id.BtnCast, ActivityCast.class);
        youtube = step(cast, R.id.BtnYoutube, YoutubeActivity.class);
        SettingActivity settings = step(youtube, R.id.BtnSetting, SettingActivity.class);

        settings.findViewById(R.id.BtnBack).performClick();
        returnTo(home, settings);
        // Back from settings hands MainActivity nothing to open.
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        home.findViewById(R.id.BtnCast).performClick();
        cast = open(home, ActivityCast.class);
        settings = step(cast, R.id.BtnSetting, SettingActivity.class);
        // Finishing settings without a button still leads MainActivity to colour the setting
        // button, checked half a second later.
        settings.finish();
        returnTo(home, settings);
        idle(500);
        assertEquals(home.getResources().getColor(R.color.megara), settingColor(home));

        home.findViewById(R.id.BtnPlayList).performClick();
        playlist = open(home, PlayListActivity.class);
        step(playlist, R.id.BtnSetting, SettingActivity.class);
    }
}
