package com.yqritc.scalablevideoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Stand-in for the scalable video view library (not served): a TextureView that plays through
 * its MediaPlayer mMediaPlayer and scales the video to fill the view (CENTER_CROP).
 */
public class ScalableVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnVideoSizeChangedListener {

    public MediaPlayer mMediaPlayer = new MediaPlayer();

    private ScalableType scalableType;

    public ScalableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
    }

    public void setDataSource(String path) throws IOException {
        mMediaPlayer.setDataSource(path);
    }

    public void setLooping(boolean looping) {
        mMediaPlayer.setLooping(looping);
    }

    /**
     * This stub only stores the type, so the transform is applied on the next video size change.
     * The library's own setter also rescales at once using the player's current video size.
     */
    public void setScalableType(ScalableType type) {
        scalableType = type;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mMediaPlayer.setOnErrorListener(listener);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (scalableType != ScalableType.CENTER_CROP || width == 0 || height == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Scale up until both sides cover the view, centred: the overflow is cut off.
        float scale = Math.max(getWidth() / (float) width, getHeight() / (float) height);
        Matrix matrix = new Matrix();
        matrix.setScale(scale * width / getWidth(), scale * height / getHeight(), getWidth() / 2f, getHeight() / 2f);
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mMediaPlayer.setSurface(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
