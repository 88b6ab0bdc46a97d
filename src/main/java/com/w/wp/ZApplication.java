package com.w.wp;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import config.AppConfig;

/**
 * Sets up the image pipeline and what the screens read at start.
 */
public class ZApplication extends Application {

    /** The system status bar's height in pixels. */
    public static int statusBarHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(id);
        }
        // Java memory and no native code: the pipeline then runs on any device and under tests.
        ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
        config.experiment().setNativeCodeDisabled(true);
        Fresco.initialize(this, config.build());
        AppConfig.isUserWallpapers = getSharedPreferences("IS_USER_WALLPAPERS", Context.MODE_PRIVATE)
                .getBoolean("IS_USER_WALLPAPERS", false);
    }
}
