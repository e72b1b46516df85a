/*
 * Keeps the target view as an untyped Object together with a kind number. onAnimationUpdate casts
 * it only for kind 2, so a kind-2 listener must hold an AuroraWavesView, and every other kind
 * ignores the frames.
 */
package com.evrerex.app.views;

import android.animation.ValueAnimator;

/** Routes a background view's animator frames to the view; kind 2 is the aurora waves view. */
public final class WaveUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final Object view;
    public final int kind;

    public WaveUpdateListener(Object view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (kind == 2) {
            AuroraWavesView.onAnimationFrame((AuroraWavesView) view, animation);
        }
    }
}
