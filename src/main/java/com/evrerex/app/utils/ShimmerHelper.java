/*
 * Paints a looping diagonal highlight band over a view by installing a translucent drawable as the
 * view's foreground and driving it from an endless animator. On each frame, the animator value
 * passes through the dispatch listener into updateShimmer, which stores it as the drawable's
 * progress and invalidates the host. The drawable's draw method then builds a rotated gradient
 * centred at that fraction of the width. An attach-state listener starts the animator when the
 * view joins a window and cancels it when the view leaves.
 */
package com.evrerex.app.utils;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A looping diagonal "sliding highlight" shimmer, drawn as a small {@link Drawable}
 * painted on top of the host view via {@link View#setForeground(Drawable)}.
 * <p>
 * Usage: {@code ShimmerHelper.attach(myButton);}
 */
public final class ShimmerHelper {

    private ShimmerHelper() { /* no instances */ }

    /**
     * Attach a continuously-looping diagonal shimmer highlight to {@code target}.  Animation
     * runs while the view is attached to a window and stops when detached.
     */
    public static void attach(@Nullable View target) {
        attach(target, 1600, 2400, 0x55FFFFFF);
    }

    public static void attach(@Nullable View target,
                              int durationMs,
                              int delayMs,
                              @ColorInt int highlightColor) {
        if (target == null) return;
        ShimmerDrawable shimmer = new ShimmerDrawable(highlightColor);
        target.setForeground(shimmer);
        target.setClipToOutline(true);
        // The range extends past 0 to 1 so the band can enter and leave completely; with a
        // half-width of 0.35 widths, a progress of 1.4 puts the band's left edge at 1.05 widths,
        // fully off the right side.
        ValueAnimator animator = ValueAnimator.ofFloat(-0.4f, 1.4f);
        animator.setDuration(durationMs);
        animator.setStartDelay(delayMs);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new AnimatorDispatchListener(0, shimmer, target));
        target.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The guard keeps an animator that is already running from being started again
                // from its beginning.
                if (!animator.isStarted()) animator.start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Cancelling stops the frames while the view is detached; the next attach starts
                // the animator again, including its start delay.
                animator.cancel();
            }
        });
        // A view already in a window gets no attach callback for its current attachment, so the
        // animator is started here instead.
        if (target.isAttachedToWindow()) {
            animator.start();
        }
    }

    /** Entry point used by {@link AnimatorDispatchListener} for each animation frame. */
    public static void onAnimationFrame(ShimmerDrawable shimmer, View target, ValueAnimator a) {
        updateShimmer(shimmer, target, a);
    }

    private static void updateShimmer(@NonNull ShimmerDrawable shimmer,
                               @NonNull View target,
                               @NonNull ValueAnimator a) {
        float t = (float) a.getAnimatedValue();
        shimmer.setProgress(t);
        target.invalidate();
    }

    public static final class ShimmerDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int highlight;
        /**
         * The value -1 is below the -0.3 cutoff in draw, so nothing is painted until setProgress
         * supplies a larger value.
         */
        private float progress = -1f;

        public ShimmerDrawable(@ColorInt int highlightColor) {
            this.highlight = highlightColor;
        }

        public void setProgress(float p) {
            this.progress = p;
            invalidateSelf();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect b = getBounds();
            if (b.width() == 0 || b.height() == 0) return;
            // While progress is between -0.4 and -0.3 at the start of each cycle, nothing is
            // drawn.
            if (progress < -0.3f) return;
            float w = b.width() * 0.35f;
            float cx = b.width() * progress;
            // Clearing the alpha byte keeps the RGB, so the band fades to full transparency at
            // both ends; for example, 0x55FFFFFF becomes 0x00FFFFFF.
            int alphaTransparent = highlight & 0x00FFFFFF;
            // For a 200 px wide view at progress 0.5, cx is 100 and w is 70, so the gradient runs
            // from 30 to 170; CLAMP extends the transparent end colours beyond that span.
            Shader shader = new LinearGradient(
                    cx - w, 0, cx + w, 0,
                    new int[]{alphaTransparent, highlight, alphaTransparent},
                    new float[]{0f, 0.5f, 1f},
                    Shader.TileMode.CLAMP);
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            // Only the shader is rotated, by 18 degrees about its centre at mid-height, which
            // tilts the band while the rectangle still fills the bounds.
            matrix.postRotate(18f, cx, b.height() / 2f);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            canvas.drawRect(b, paint);
        }

        @Override
        public void setAlpha(int alpha) { /* no-op */ }

        @Override
        public void setColorFilter(@Nullable android.graphics.ColorFilter cf) { /* no-op */ }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
