/*
 * Opens favorite.db at schema version 1; onCreate makes a single-column table keyed by wallpaper
 * id.
 */
package helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of favorite wallpapers: table favorite holds their ids.
 */
public class FavoriteDbHelper extends SQLiteOpenHelper {
    public FavoriteDbHelper(Context context) {
        super(context, "favorite.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favorite (id INTEGER PRIMARY KEY)");
    }

    /**
     * Empty: the version is fixed at 1, so there is no upgrade step to run.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
