/*
 * Drives the cast screen end to end. Media rows are inserted into a recording media store, and
 * MainActivity opens ActivityCast. The test then walks through the storage permission, the list of
 * audio and video files, the preview player and sending a file to the PC, and finally checks that
 * each cursor the store handed out was closed. A second test reads files over HTTP from the
 * phone's server on port 14611. It expects "file not found!" for a missing file, for the app's
 * database and for a path that climbs out of storage.
 */
package zalretix.com.zalretix20R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import standin.MediaStoreProvider;

/**
 * The phone's media files cast to the PC, which streams them from the phone's server;
 * files off the phone's storage are not served.
 */
public class CastTest extends RemoteTestBase {
    /** The phone's shared storage, a mounted volume. */
    File storage;

    /** The media store, keeping each cursor that it hands out. */
    public static class RecordingMediaStore extends MediaStoreProvider {
        /**
         * Every cursor returned by query, in order, so the test can check after destroy that the
         * screen closed each one.
         */
        final List<Cursor> handedOut = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Delegates to the parent store and records the cursor before returning it, so even a
            // cursor the screen never reads is counted.
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            handedOut.add(cursor);
            return cursor;
        }
    }

    @Before
    public void mountStorage() throws Exception {
        // Canonical, so every path built under it is absolute and resolved; the assertions compare
        // those paths as strings with what the app reports.
        storage = tmp.newFolder("storage").getCanonicalFile();
        // Registers the folder with Robolectric as mounted external storage, so files written
        // under it count as on the phone's storage.
        ShadowEnvironment.setExternalStorageState(storage, Environment.MEDIA_MOUNTED);
    }

    /**
     * Writes a real file whose bytes are its own name, then inserts a matching files row under the
     * external content URI so the screen's query finds it; added is in seconds and size is taken
     * as given, not measured from the file.
     */
    File mediaFile(String name, int type, long added, long size) throws Exception {
        File file = new File(storage, name);
        Files.write(file.toPath(), name.getBytes());
        ContentValues row = new ContentValues();
        row.put(MediaStore.Files.FileColumns.DATA, file.getPath());
        row.put(MediaStore.Files.FileColumns.DISPLAY_NAME, name);
        row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, type);
        row.put(MediaStore.Files.FileColumns.DATE_ADDED, added);
        row.put(MediaStore.Files.FileColumns.SIZE, size);
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
        return file;
    }

    @Test
    public void castAsksForStorageListsMediaPreviewsAndSendsFileToPc() throws Exception {
        // Registered under the "media" authority, so the inserts below and the screen's queries
        // all go through this recording store.
        RecordingMediaStore store = Robolectric.setupContentProvider(RecordingMediaStore.class, "media");
        File song = mediaFile("song.mp3", MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO, 1000, 2048);
        File clip = mediaFile("clip.mp4", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, 2000, 3145728);
        // An image row, which the list must leave out: only two rows are expected below.
        mediaFile("photo.jpg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, 3000, 100);
        MainActivity activity = startMain();
        activity.findViewById(R.id.BtnCast).performClick();
        // The Cast button only asks for the screen; the test builds it from that intent as the
        // host would.
        ActivityController<ActivityCast> cast = Robolectric.buildActivity(ActivityCast.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup();

        // The screen asks for read access to external storage on start, and for nothing else.
        String[] storage = shadowOf(cast.get()).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, storage);
        // A denied result is answered with a toast and no list.
        cast.get().onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Ijin ditolak. Tidak bisa membaca file", ShadowToast.getTextOfLatestToast());

        // Granted on the application as well as in the callback result, so a later permission
        // check by the screen also passes.
        shadowOf(cast.get().getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        cast.get().onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(100);
        ActivityCast screen = cast.get();
        ListView list = screen.findViewById(R.id.ListDaftarLagu);
        // Two rows, clip.mp4 then song.mp3; the image row is not listed.
        assertEquals(2, list.getCount());
        assertEquals("clip.mp4", rowText(list, 0, R.id.txtTitle));
        // Sizes scale to a unit with two decimals: 3145728 bytes is 3 × 1024 × 1024, giving 3.00
        // MB, and 2048 bytes gives 2.00 KB.
        assertEquals("Size : 3.00 MB", rowText(list, 0, R.id.txtSize));
        // DATE_ADDED is in seconds, so 2000 becomes a Date at 2,000,000 ms, shown through
        // Date.toString().
        assertEquals(new Date(2000 * 1000L).toString(), rowText(list, 0, R.id.tglFile));
        ImageView thumbnail = row(list, 0).findViewById(R.id.imgIcon);
        assertEquals(R.drawable.ic_video_library_black_24dp, drawableId(thumbnail.getDrawable()));
        assertEquals("song.mp3", rowText(list, 1, R.id.txtTitle));
        assertEquals("Size : 2.00 KB", rowText(list, 1, R.id.txtSize));

        VideoView video = screen.findViewById(R.id.vdVw);
        // Opening the screen loads the first row, clip.mp4, into the preview by its file path.
        assertEquals(clip.getPath(), shadowOf(video).getVideoURIString());
        idle(2000);
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        // Tapping the song row switches the preview to the song's path and gives the view the
        // splash background.
        shadowOf(list).performItemClick(1);
        assertEquals(song.getPath(), shadowOf(video).getVideoURIString());
        assertEquals(R.drawable.splash, drawableId(video.getBackground()));

        screen.findViewById(R.id.BtnAddToPL).performClick();
        idle(200);
        assertEquals("song.mp3<td>Android<td>http://127.0.0.1:14611" + song.getPath(), pc.answer("/play_list.htm"));
        shadowOf(list).performItemClick(0);
        screen.findViewById(R.id.BtnPlay).performClick();
        idle(200);
        // Play puts clip.mp4 at the head of the PC's playlist, and the PC's control line then
        // starts with 1.
        assertTrue(pc.answer("/play_list.htm").startsWith("clip.mp4<td>Android<td>"));
        assertTrue(pc.answer("/getvar.htm").startsWith("1;"));
        // The playlist count on the button comes from the screen's poll of the PC, so it is
        // awaited rather than read at once.
        waitFor("PLAYLIST [2]", () -> text(screen, R.id.BtnPlayList).equals("PLAYLIST [2]"));
        pollKeepsDraggedBarAndTakesEmptyAdStamp(screen);

        cast.pause().stop().destroy();
        // At least two queries must have run, so the loop checks real cursors; each must be closed
        // once the activity is destroyed.
        assertTrue(store.handedOut.size() > 1);
        for (Cursor cursor : store.handedOut) assertTrue("a media store cursor left open", cursor.isClosed());
    }

    @Test
    public void phoneServerAnswersFileBytesOrNotFound() throws Exception {
        // The space checks that the server decodes the path: this URI constructor sends it
        // percent-encoded as %20.
        File clip = new File(storage, "my clip.mp4");
        // Bytes 0, 255, LF and CR check that the body comes back raw, unchanged by any text
        // decoding or line-ending handling.
        byte[] bytes = {0, 1, 2, (byte) 255, 10, 13};
        Files.write(clip.toPath(), bytes);
        startMain();
        try (InputStream in = new URI("http", null, "127.0.0.1", 14611, clip.getPath(), null, null).toURL().openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        // DataStatis.BacaData fetches a URL as text; a path with no file answers "file not
        // found!".
        assertEquals("file not found!", DataStatis.BacaData("http://127.0.0.1:14611/no/such/file.mp4"));
        String phone = "http://127.0.0.1:14611";
        // The app's own database exists but lies outside shared storage, so it must not be served.
        assertEquals("file not found!", DataStatis.BacaData(phone + app.getDatabasePath(DBHelper.DATABASE_NAME)));
        // A path that starts inside storage but climbs out with .. to the catalogue in the
        // temporary folder's root is refused too.
        assertEquals("file not found!", DataStatis.BacaData(phone + storage + "/../catalogue.txt"));
    }
}
