package helper;

/**
 * Receives the progress of a download in percent, then the downloaded file.
 */
public interface DownloadListener {
    void onDownloaded(String path, boolean viewRefresh);

    void onProgress(int progress);
}
