/*
 * The live wallpaper. Each engine opens a MediaPlayer on its surface when the surface is created
 * and plays the file chosen by AppConfig.liveWallpaperId from the app's external files folder,
 * looped and muted. It pauses and resumes the player as visibility changes and releases it when
 * the surface is destroyed. Setup errors are only logged.
 */
package com.w.wp.ui;

import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.w.wp.ErrorListener;

import config.AppConfig;

/**
 * The live wallpaper: plays the video that the detail screen copied, looping and muted.
 */
public class MWallpaperService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    public class VideoEngine extends Engine {
        public MediaPlayer player;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            try {
                player = new MediaPlayer();
                player.setSurface(holder.getSurface());
                player.setOnErrorListener(new ErrorListener());
                // With liveWallpaperId 1 the path is <external files dir>/liveWallpaper_1.mp4. The
                // id is read only at surface creation, so a change applies from the next surface.
                player.setDataSource(getExternalFilesDir(null) + "/liveWallpaper_" + AppConfig.liveWallpaperId + ".mp4");
                player.setLooping(true);
                player.setVolume(0f, 0f);
                // prepare runs synchronously; a missing file throws into the catch, leaving a
                // player that was never started.
                player.prepare();
                player.start();
            } catch (Exception e) {
                Log.e("MWallpaperService", e.toString());
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // player is null before the surface is created, after it is destroyed, or when
            // creating the MediaPlayer itself failed.
            if (player == null) {
                return;
            }
            if (visible) {
                player.start();
            } else {
                player.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            if (player != null) {
                player.release();
                // Cleared so that later visibility changes skip the released player.
                player = null;
            }
        }
    }
}
