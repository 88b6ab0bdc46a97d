/*
 * Drives the detail screen's review invitation through its two dialog buttons and checks what each
 * leaves behind. Accepting must reveal the star hint box, start the store page through the Play
 * Store package, and set the invite count to 999. Each decline raises the count by one. After
 * three declines the count must persist into a newly opened screen, where showReviewDialog then
 * shows no new dialog.
 */
package com.w.wp;

import static com.w.wp.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.sr.sportCar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The review invitation, Play's review request and its fallback, and the declines. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    @Test
    public void yesAsksForAReviewAndWithoutPlayShowsTheStarHintAndTheMarketPage() throws Exception {
        DetailActivity activity = open(item(1, 1, "files/red.png", null));
        activity.showReviewDialog("ActionSetSuccess");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View starBox = activity.findViewById(R.id.star_img_box);
        // The hint box shows only after the looper has run, so the started intent is read after
        // this wait.
        waitFor(() -> starBox.getVisibility() == View.VISIBLE);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.sr.sportCar", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        assertEquals(999, activity.inviteReviewCount);
    }

    @Test
    public void afterThreeDeclinesNoInvitationShows() throws Exception {
        DetailActivity activity = open(item(1, 1, "files/red.png", null));
        for (int i = 1; i <= 3; i++) {
            activity.showReviewDialog("ActionSetSuccess");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // The lambda can capture only an effectively final local, so the loop counter is
            // copied first.
            int declines = i;
            waitFor(() -> activity.inviteReviewCount == declines);
        }
        Dialog last = ShadowDialog.getLatestDialog();
        DetailActivity again = open(item(1, 1, "files/red.png", null));
        // A fresh activity still sees three, so the count is kept outside the activity instance.
        assertEquals(3, again.inviteReviewCount);
        again.showReviewDialog("ActionSetSuccess");
        // The latest dialog is still the last decline's, which means no new invitation was built.
        assertSame(last, ShadowDialog.getLatestDialog());
    }
}
