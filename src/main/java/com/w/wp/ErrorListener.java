package com.w.wp;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Logs a playback error and takes it as handled.
 */
public final class ErrorListener implements MediaPlayer.OnErrorListener {
    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("VideoError", what + ":" + extra);
        return true;
    }
}
