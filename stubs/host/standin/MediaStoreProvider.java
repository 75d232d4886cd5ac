// Stand-in for the phone's media store (authority "media"), which belongs to the host and which
// Robolectric lacks. It keeps a table of files, filled through insert() by a test or the start,
// and answers the files query with its projection, selection and sort order. Its video
// thumbnails table starts empty, so the app shows its placeholder icon.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE file (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER, media_type INTEGER,"
                + " mime_type TEXT, title TEXT, _size INTEGER, _display_name TEXT, width INTEGER, height INTEGER)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, video_id INTEGER)");
        return true;
    }

    /** content://media/external/file and content://media/external/video/thumbnails. */
    private static String table(Uri uri) {
        return uri.getLastPathSegment();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
