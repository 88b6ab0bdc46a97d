package detail;

import android.content.Intent;
import android.view.View;

import com.sr.sportCar.R;
import com.w.wp.DetailActivity;

/**
 * Shares the wallpaper's address as text: the image, or the video for a video wallpaper.
 */
public class ShareClickListener implements View.OnClickListener {
    private final DetailActivity activity;

    public ShareClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.wallPaper.type == 2 ? activity.wallPaper.videoUrl : activity.wallPaper.imageUrl);
        activity.startActivity(Intent.createChooser(intent, activity.getText(R.string.share)));
    }
}
