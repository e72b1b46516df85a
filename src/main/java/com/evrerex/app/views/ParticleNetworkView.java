/*
 * Moves 40 dots in straight lines, reverses a velocity component when a dot leaves the bounds, and
 * joins every pair closer than 18% of the shorter side with a line whose opacity falls with
 * distance. Each dot is a float[5] row of x, y, vx, vy and radius that onSizeChanged fills at
 * random. Each animator update steps all dots and invalidates. onDraw paints every line first, so
 * dots and their halos sit on top.
 */
package com.evrerex.app.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Particle Network View — floating dots with connecting lines.
 *
 * Beautiful "neural network" background pattern.
 * Dots drift slowly; lines appear between nearby dots.
 */
public class ParticleNetworkView extends View {

    private static final int COUNT = 40;
    /**
     * Rows stay zero until the first onSizeChanged, so before layout every dot sits at the origin
     * with zero radius.
     */
    private final float[][] particles = new float[COUNT][5]; // x, y, vx, vy, size
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final java.util.Random rng = new java.util.Random();

    private int viewWidth, viewHeight;

    // Dot colors
    private final int[] colors = {
        0xFF818CF8, 0xFF60A5FA, 0xFF34D399, 0xFFA78BFA, 0xFF67E8F9
    };

    public ParticleNetworkView(Context context) {
        super(context);
        init();
    }

    public ParticleNetworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ParticleNetworkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        dotPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1.5f);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // Update listeners fire once per animation frame whatever this 16 ms cycle is, so
        // velocities are pixels per frame.
        animator.setDuration(16);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this::onAnimationUpdate);
        animator.start();
        addOnAttachStateChangeListener(new AnimatorAttachListener(animator));
    }

    private void onAnimationUpdate(ValueAnimator a) {
        update();
        invalidate();
    }

    private void update() {
        for (float[] p : particles) {
            p[0] += p[2];
            p[1] += p[3];

            // Bounce off walls
            if (p[0] < 0 || p[0] > viewWidth) p[2] = -p[2];
            // Only the sign flips and the position is not clamped, so a dot can sit one step
            // outside an edge for a frame before heading back.
            if (p[1] < 0 || p[1] > viewHeight) p[3] = -p[3];
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        for (int i = 0; i < COUNT; i++) {
            particles[i][0] = rng.nextFloat() * w;
            particles[i][1] = rng.nextFloat() * h;
            // Velocities fall in -0.6 to 0.6 px per frame on each axis, radius in 2 to 5 px; each
            // resize reseeds all of them.
            particles[i][2] = (rng.nextFloat() - 0.5f) * 1.2f;
            particles[i][3] = (rng.nextFloat() - 0.5f) * 1.2f;
            particles[i][4] = 2 + rng.nextFloat() * 3; // size
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Before layout both sizes are zero, so maxDist is zero and the dist < maxDist test draws
        // no lines.
        float maxDist = Math.min(viewWidth, viewHeight) * 0.18f;

        // Draw connection lines
        for (int i = 0; i < COUNT; i++) {
            // Starting j after i visits each unordered pair once, 780 distance checks per frame
            // for 40 dots.
            for (int j = i + 1; j < COUNT; j++) {
                float dx = particles[i][0] - particles[j][0];
                float dy = particles[i][1] - particles[j][1];
                float dist = (float) Math.sqrt(dx * dx + dy * dy);

                if (dist < maxDist) {
                    // Opacity runs from 80 at zero distance down to 0 at maxDist; with a 1080 px
                    // shorter side maxDist is 194.4, and a pair 97.2 apart gets alpha 40.
                    int alpha = (int)((1f - dist / maxDist) * 80);
                    linePaint.setColor(Color.argb(alpha, 129, 140, 248)); // Indigo lines
                    canvas.drawLine(particles[i][0], particles[i][1],
                        particles[j][0], particles[j][1], linePaint);
                }
            }
        }

        // Draw dots
        for (int i = 0; i < COUNT; i++) {
            int color = colors[i % colors.length];
            dotPaint.setColor(Color.argb(220, Color.red(color), Color.green(color), Color.blue(color)));
            canvas.drawCircle(particles[i][0], particles[i][1], particles[i][4], dotPaint);

            // Glow
            dotPaint.setColor(Color.argb(50, Color.red(color), Color.green(color), Color.blue(color)));
            // The halo is four times the core radius at alpha 50 and is drawn after the core, over
            // it.
            canvas.drawCircle(particles[i][0], particles[i][1], particles[i][4] * 4, dotPaint);
        }
    }
}
