/*
 * Dispatches each ValueAnimator frame to one of two static frame handlers, chosen by an integer
 * kind, after casting the stored target and argument to the types that handler expects.
 */
package com.evrerex.app.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

/** Routes animator frames to the shimmer (kind 0) or to the text animation (any other kind). */
public final class AnimatorDispatchListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;
    public final Object arg;

    public AnimatorDispatchListener(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // Kind 0 needs a ShimmerDrawable target and a View argument, and any other kind needs a
        // TextView and a String; mismatched objects throw ClassCastException on the first frame.
        switch (kind) {
            case 0:
                ShimmerHelper.onAnimationFrame(
                        (ShimmerHelper.ShimmerDrawable) target, (View) arg, animator);
                break;
            default:
                AnimationHelper.onAnimationFrame(
                        (TextView) target, (String) arg, animator);
                break;
        }
    }

}
