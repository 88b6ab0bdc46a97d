/*
 * Checks that the favorite toggle is stored in the database and read back by fresh detail screens,
 * and checks the share chooser's text for an image item and a video item.
 */
package com.w.wp;

import static com.w.wp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sr.sportCar.R;

import model.WallpaperItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Favorite on and off, kept across visits, and sharing the address. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteShareTest {

    @Test
    public void favoriteIsStoredAndReadBackOnTheNextVisit() throws Exception {
        WallpaperItem item = item(5, 1, "files/red.png", null);
        DetailActivity activity = open(item);
        assertFalse(activity.isFavorite);
        // The first tap inserts the id and sets the flag.
        activity.headerView.findViewById(R.id.favorite).performClick();
        assertTrue(activity.isFavorite);

        // A new screen for the same id reads the stored state, while a different id (6) stays
        // unset.
        DetailActivity again = open(item);
        assertTrue(again.isFavorite);
        assertFalse(open(item(6, 1, "files/red.png", null)).isFavorite);
        // Toggling off on the second screen deletes the row, so a third visit sees it unset.
        again.headerView.findViewById(R.id.favorite).performClick();
        assertFalse(open(item).isFavorite);
    }

    @Test
    public void shareSendsTheImageOrTheVideoAddress() throws Exception {
        // A type 1 item shares its imageUrl and a type 2 item shares its videoUrl.
        for (WallpaperItem item : new WallpaperItem[]{item(1, 1, "files/red.png", null), item(2, 2, "files/blue.png", "files/wave.mp4")}) {
            DetailActivity activity = open(item);
            activity.headerView.findViewById(R.id.shareBtn).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the actual send intent under EXTRA_INTENT.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("text/plain", send.getType());
            assertEquals(item.type == 1 ? item.imageUrl : item.videoUrl, send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }
}
