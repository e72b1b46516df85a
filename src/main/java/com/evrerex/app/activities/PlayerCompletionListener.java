/*
 * Frees a MediaPlayer once playback completes: action 0 only releases it, while any other action
 * stops and resets it first.
 */
package com.evrerex.app.activities;

import android.media.MediaPlayer;

public final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int action;

    public PlayerCompletionListener(int action) {
        this.action = action;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        switch (this.action) {
            case 0:
                mediaPlayer.release();
                return;
            default:
                // Release comes last because a released player cannot be used again.
                mediaPlayer.stop(); mediaPlayer.reset(); mediaPlayer.release();
                return;
        }
    }
}
