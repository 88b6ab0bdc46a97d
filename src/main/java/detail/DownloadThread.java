/*
 * Runs the image download on its own thread and passes results to the activity's handler, so the
 * screen updates happen on that handler's thread.
 */
package detail;

import android.os.Message;

import com.w.wp.DetailActivity;

import helper.ApiClient;
import helper.DownloadListener;

import java.io.File;

/**
 * Downloads the wallpaper's image to tempFilePath and reports to the activity's handler:
 * 2 progress (arg1 in percent), 3 ready, 4 failed.
 */
public class DownloadThread extends Thread {
    private final DetailActivity activity;

    public DownloadThread(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Assumes success (3) unless the download throws; a final message is sent either way.
        int result = 3;
        try {
            ApiClient.download(activity.wallPaper.imageUrl, new File(activity.tempFilePath), new DownloadListener() {
                @Override
                public void onDownloaded(String path, boolean viewRefresh) {
                }

                @Override
                public void onProgress(int progress) {
                    // A pooled message; progress goes in arg1, so 512 of 1024 bytes sends 50.
                    Message msg = Message.obtain(activity.handler, 2);
                    msg.arg1 = progress;
                    msg.sendToTarget();
                }
            });
        } catch (Exception e) {
            ApiClient.logError("image " + activity.wallPaper.imageUrl + ": " + e);
            result = 4;
        }
        // Sent from the same thread after every progress message, so the handler gets the ready or
        // failed code last.
        activity.handler.sendEmptyMessage(result);
    }
}
