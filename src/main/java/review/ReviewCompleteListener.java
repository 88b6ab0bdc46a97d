package review;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.w.wp.CanceledListener;
import com.w.wp.DetailActivity;

import helper.ApiClient;

/**
 * Ends the review request: launches Play's review flow, or, when the request failed, shows the
 * star hint and opens the market page.
 */
public class ReviewCompleteListener implements OnCompleteListener {
    private final DetailActivity activity;
    private final LinearLayout starImageBox;
    private final ReviewManager manager;
    private final int id;

    /** id: which of the app's review requests this ends, for the log. */
    public ReviewCompleteListener(DetailActivity activity, LinearLayout starImageBox, ReviewManager manager, int id) {
        this.activity = activity;
        this.starImageBox = starImageBox;
        this.manager = manager;
        this.id = id;
    }

    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            manager.launchReviewFlow(activity, (ReviewInfo) task.getResult()).addOnCanceledListener(new CanceledListener());
            return;
        }
        ApiClient.logError("review request " + id + " failed: " + task.getException());
        starImageBox.setVisibility(View.VISIBLE);
        activity.openMarketPage();
    }
}
