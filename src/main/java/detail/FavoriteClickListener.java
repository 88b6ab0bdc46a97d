/*
 * Toggles the favorite state. Depending on the activity's current isFavorite flag, it deletes or
 * inserts the wallpaper's id in the favorite table, then flips the flag and the button's icon. The
 * direction of the toggle comes from the flag, not from the table.
 */
package detail;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.sr.sportCar.R;
import com.w.wp.DetailActivity;

import helper.FavoriteDbHelper;

/**
 * Adds the wallpaper to the favorites, or removes it when it is there, and swaps the icon.
 */
public class FavoriteClickListener implements View.OnClickListener {
    private final DetailActivity activity;

    public FavoriteClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A new helper and connection for each tap, closed after the change.
        SQLiteDatabase db = new FavoriteDbHelper(activity).getWritableDatabase();
        String id = String.valueOf(activity.wallPaper.id);
        if (activity.isFavorite) {
            db.delete("favorite", "id=?", new String[]{id});
        } else {
            ContentValues values = new ContentValues();
            values.put("id", id);
            // id is the table's primary key, so inserting a duplicate makes insert return -1
            // rather than throw, and the flag still flips.
            db.insert("favorite", null, values);
        }
        db.close();
        activity.isFavorite = !activity.isFavorite;
        ((FloatingActionButton) v).setIcon(activity.isFavorite ? R.mipmap.favorite_full_icon : R.mipmap.favorite_icon);
    }
}
