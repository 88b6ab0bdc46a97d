package com.w.wp;

import android.media.MediaPlayer;

/**
 * Starts the video once it is prepared.
 */
public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    @Override
    public final void onPrepared(MediaPlayer mp) {
        mp.start();
    }
}
