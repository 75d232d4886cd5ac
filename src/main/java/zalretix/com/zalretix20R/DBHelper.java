/*
 * Opens the SQLite database ZalreTix20 at schema version 1. On first creation it builds the
 * single-row table variabel and seeds row 0 with a default server address and an empty search
 * filter, song list and playlist. An upgrade drops the table and recreates it, discarding stored
 * values.
 */
package zalretix.com.zalretix20R;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "ZalreTix20";

    public DBHelper(Context context) {

        super(context, DATABASE_NAME , null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE If Not EXISTS " +
                "variabel (_id Integer PRIMARY KEY, ip_server text, filter_pencarian text, daftar_lagu text, play_list text)");

        db.execSQL("INSERT INTO variabel (_id, ip_server, filter_pencarian, daftar_lagu, play_list) "+
                "VALUES(0, '192.168.1.70', '', '', '')"
                );

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS variabel");
        // Create new tables
        onCreate(db);

    }

}
