package helper;

import android.content.Context;

import java.io.File;

/**
 * Keeps one copy of each video in the app's cache. A cached video is handed over at once with
 * viewRefresh false; otherwise it downloads off the main thread and is handed over with true.
 */
public class VideoDownloader {
    public VideoDownloader(Context context, final String url, final DownloadListener listener) {
        final File file = new File(context.getCacheDir(), "video-" + Integer.toHexString(url.hashCode()) + ".mp4");
        if (file.exists()) {
            listener.onDownloaded(file.getPath(), false);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                File part = new File(file.getPath() + ".part");
                try {
                    ApiClient.download(url, part, listener);
                    part.renameTo(file);
                    listener.onDownloaded(file.getPath(), true);
                } catch (Exception e) {
                    ApiClient.logError("video " + url + ": " + e);
                }
            }
        }.start();
    }
}
