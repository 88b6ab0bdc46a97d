/*
 * Handles the download button. It replaces the detail screen's callback with a step that copies
 * the downloaded temp file into the public Pictures folder, and only then calls
 * DetailActivity.startDownload, which is handed just the activity. A toast reports either the
 * saved path or a failure.
 */
package com.w.wp;

import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.sr.sportCar.R;

import helper.ApiClient;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Downloads the image, then copies it into the pictures folder.
 */
public class DownloadClickListener implements View.OnClickListener {
    private final DetailActivity activity;

    public DownloadClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.callback = activity.new Callback() {
            @Override
            public void onDone() {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // The saved name is the image URL's last path segment: an address ending in
                // files/red.png is saved as Pictures/red.png, replacing any file of that name.
                File file = new File(dir, Uri.parse(activity.wallPaper.imageUrl).getLastPathSegment());
                try {
                    // The mkdirs result is not checked; a folder that can't be made shows up as a
                    // copy failure in the catch below.
                    dir.mkdirs();
                    Files.copy(new File(activity.tempFilePath).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    Toast.makeText(activity, activity.getString(R.string.saved_to, file.getPath()), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // Any exception from the copy is logged with the target path and reported as a
                    // download failure.
                    ApiClient.logError("save " + file + ": " + e);
                    Toast.makeText(activity, R.string.download_fail, Toast.LENGTH_LONG).show();
                }
            }
        };
        DetailActivity.startDownload(activity);
    }
}
