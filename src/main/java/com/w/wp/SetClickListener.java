/*
 * Handles the set button. A type 2 item goes straight to setLiveWallpaper. Any other item gets a
 * two-entry dialog, home screen or lock screen. Choosing an entry installs a callback that applies
 * the image with the matching setter and then starts the download, and success is shown only when
 * that setter returns true.
 */
package com.w.wp;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.sr.sportCar.R;

/**
 * Sets the wallpaper: a video as the live wallpaper; an image, once downloaded, on the home
 * screen or the lock screen as the user chooses.
 */
public class SetClickListener implements View.OnClickListener {
    private final DetailActivity activity;

    public SetClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Type 2 is a video, so there is no image download and no choice of screen.
        if (activity.wallPaper.type == 2) {
            activity.setLiveWallpaper();
            return;
        }
        new AlertDialog.Builder(activity)
                .setItems(new CharSequence[]{activity.getText(R.string.home_screen), activity.getText(R.string.lock_screen)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, final int which) {
                                // which is the tapped index in the items array above: 0 for home,
                                // 1 for lock.
                                activity.callback = activity.new Callback() {
                                    @Override
                                    public void onDone() {
                                        // Index 0 goes to setStaticWallpaper, and any other index
                                        // goes to setWallpaperImage.
                                        if (which == 0 ? activity.setStaticWallpaper() : DetailActivity.setWallpaperImage(activity)) {
                                            activity.showSetSuccess();
                                        }
                                    }
                                };
                                DetailActivity.startDownload(activity);
                            }
                        })
                .show();
    }
}
