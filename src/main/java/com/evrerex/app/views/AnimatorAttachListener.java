/*
 * Keeps an animator's run state in step with a view's attachment. Attaching starts it only if it
 * is not already running, so a repeated attach does not restart it. Detaching cancels it, so a
 * view out of the window gets no more frames.
 */
package com.evrerex.app.views;

import android.animation.Animator;
import android.view.View;

/**
 * Ties a background view's endless animator to its window: it is cancelled when the view is
 * detached and started again when the view is attached.
 */
public final class AnimatorAttachListener implements View.OnAttachStateChangeListener {
    public final Animator animator;

    public AnimatorAttachListener(Animator animator) {
        this.animator = animator;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (!animator.isRunning()) animator.start();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        animator.cancel();
    }
}
