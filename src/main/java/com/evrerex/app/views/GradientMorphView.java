package com.evrerex.app.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Morphing Gradient Blobs View.
 *
 * Big smooth gradient circles that slowly move and morph
 * across the screen. Creates a mesmerizing "living background"
 * effect — like a lava lamp for your eyes.
 */
public class GradientMorphView extends View {

    private float phase = 0f;
    private int viewWidth, viewHeight;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Blob gradient colors: inner, outer
    private final int[][] blobs = {
        {0xFF6366F1, 0xFF818CF8},
        {0xFF8B5CF6, 0xFFC084FC},
        {0xFF06B6D4, 0xFF67E8F9},
        {0xFFA855F7, 0xFFF0ABFC},
    };

    public GradientMorphView(Context context) {
        super(context);
        init();
    }

    public GradientMorphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GradientMorphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Phase runs at 2π per 12 s, from 0 to 200 × 2π, then starts again at 0. Every blob's
        // speed (and its 0.7x and 0.5x) turns whole circles per cycle, so the restart does not
        // jump.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, (float) Math.PI * 2 * 200);
        animator.setDuration(12000L * 200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this::onAnimationUpdate);
        animator.start();
        addOnAttachStateChangeListener(new AnimatorAttachListener(animator));
    }

    private void onAnimationUpdate(ValueAnimator a) {
        phase = (float) a.getAnimatedValue();
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A zero radius would make RadialGradient throw
        if (viewWidth == 0 || viewHeight == 0) return;

        for (int i = 0; i < blobs.length; i++) {
            // Each blob gets its own phase offset and speed. Blob 0 uses 0.3x speed; blob 3 uses
            // 0.75x speed with a 4.5 rad offset.
            float offset = i * 1.5f;
            float speed = 0.3f + i * 0.15f;
            float wave = phase * speed + offset;

            // Blob center moves smoothly
            float cx = ((float) Math.sin(wave) * 0.4f + 0.3f) * viewWidth;
            // cx spans -0.1 to 0.7 of the width and cy spans -0.05 to 0.55 of the height, so blobs
            // can sit partly off the left and top edges.
            float cy = ((float) Math.cos(wave * 0.7f + i) * 0.3f + 0.25f) * viewHeight;
            // Radius is 0.2–0.4 of the shorter side. The early return above keeps it above zero.
            float radius = Math.min(viewWidth, viewHeight)
                * (0.3f + (float) Math.sin(wave * 0.5f) * 0.1f);

            // Radial gradient with alpha (transparent at edges)
            int c1 = blobs[i][0];
            int c2 = blobs[i][1];

            // The gradient runs from alpha 100 at the center to fully clear at the radius. The
            // circle ends at the radius, so the CLAMP area is never drawn.
            RadialGradient rg = new RadialGradient(
                cx, cy, radius,
                Color.argb(100, Color.red(c1), Color.green(c1), Color.blue(c1)),
                Color.argb(0, Color.red(c2), Color.green(c2), Color.blue(c2)),
                Shader.TileMode.CLAMP);

            paint.setShader(rg);
            canvas.drawCircle(cx, cy, radius, paint);
        }

        // Reset shader to prevent leaking to other elements
        paint.setShader(null);
    }
}
