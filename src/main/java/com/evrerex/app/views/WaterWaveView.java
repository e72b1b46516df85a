/*
 * Fills the view with six translucent layers, each a closed shape whose top edge sums three sine
 * terms moved by a shared phase from the animator. onSizeChanged builds one diagonal gradient
 * shader per layer with its alpha built in. onDraw rebuilds each path from the current phase and
 * fills it, with later table rows painting over earlier ones. The animator runs only between
 * attach and detach.
 */
package com.evrerex.app.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Smooth Water Wave Animation View.
 *
 * Multiple overlapping sine waves at different frequencies/amplitudes
 * create a water surface effect.
 * Uses translucent gradient layers for depth.
 */
public class WaterWaveView extends View {

    /**
     * Animated value in radians, used directly in every wave's sine arguments.
     */
    private float phase = 0f;
    private int width, height;

    private ValueAnimator animator;
    private Paint[] wavePaints;
    /**
     * One Path per wave, reset and refilled on each draw rather than allocated every frame.
     */
    private Path[] wavePaths;

    // Each wave: amplitude, frequency, speed, alpha, baseY (fraction)
    private final float[][] waveConfigs = {
        {35f, 1.0f, 0.6f, 0.18f, 0.35f},
        {40f, 0.7f, 0.4f, 0.22f, 0.45f},
        {30f, 1.3f, 0.9f, 0.12f, 0.40f},
        {45f, 0.5f, 0.3f, 0.25f, 0.55f},
        {25f, 1.6f, 1.1f, 0.10f, 0.50f},
        {50f, 0.4f, 0.2f, 0.20f, 0.60f},
    };

    // Gradient start/end colors per wave
    private final int[][] waveColors = {
        {0xFF818CF8, 0xFFA78BFA},
        {0xFF93C5FD, 0xFF818CF8},
        {0xFF67E8F9, 0xFF818CF8},
        {0xFFC4B5FD, 0xFFF0ABFC},
        {0xFF60A5FA, 0xFFA78BFA},
        {0xFF818CF8, 0xFF67E8F9},
    };

    public WaterWaveView(Context context) {
        super(context);
        init();
    }

    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaterWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        wavePaints = new Paint[waveConfigs.length];
        wavePaths = new Path[waveConfigs.length];
        for (int i = 0; i < waveConfigs.length; i++) {
            wavePaints[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
            wavePaints[i].setStyle(Paint.Style.FILL);
            wavePaths[i] = new Path();
        }

        // Phase runs at 2π per 10 s, from 0 to 100 × 2π, so every wave's speed (and its 1.3x and
        // 0.6x) turns whole circles per cycle and the restart at 0 does not jump. The animator
        // starts only when the view is attached.
        animator = ValueAnimator.ofFloat(0f, (float) Math.PI * 2 * 100);
        animator.setDuration(10000L * 100);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this::onAnimationUpdate);
    }

    private void onAnimationUpdate(ValueAnimator a) {
        phase = (float) a.getAnimatedValue();
        invalidate();
    }

    private int applyAlpha(int color, float alpha) {
        // Alpha goes from a fraction to 0..255 by truncation; the config values 0.10 to 0.25 give
        // 25 to 63.
        int a = (int)(alpha * 255);
        a = Math.min(255, a);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;

        // Pre-create gradient shaders
        for (int i = 0; i < waveConfigs.length; i++) {
            int c1 = applyAlpha(waveColors[i][0], waveConfigs[i][3]); // use alpha from config
            int c2 = applyAlpha(waveColors[i][1], waveConfigs[i][3]);
            // The gradient runs from the top-left to the bottom-right corner of the current size,
            // so it is rebuilt on each resize; until the first call the paints have no shader.
            LinearGradient gradient = new LinearGradient(
                0, 0, w, h, c1, c2, Shader.TileMode.CLAMP);
            wavePaints[i].setShader(gradient);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Without this check x / width below would be NaN on a zero-width view.
        if (width == 0) return;

        for (int i = 0; i < waveConfigs.length; i++) {
            float[] cfg = waveConfigs[i];
            float amplitude = cfg[0];
            float frequency = cfg[1];
            float speed = cfg[2];
            float baseY = height * cfg[4];

            Path path = wavePaths[i];
            path.reset();
            // The shape starts at the bottom-left corner, follows the wave left to right and then
            // closes along the bottom edge, so the fill covers everything under the curve.
            path.moveTo(0, height);

            // Generate smooth sine wave
            for (float x = 0; x <= width; x += 4) {
                float normalX = x / width;
                float angle = normalX * frequency * (float) Math.PI * 2;
                // angle makes frequency full turns across the width, so wave 0 at 1.0 shows one
                // crest and one trough. The two extra terms add 30% and 15% of the amplitude, so
                // the edge strays at most 1.45 times amplitude from baseY, 50.75 px for wave 0.
                float y = (float) Math.sin(phase * speed + angle) * amplitude + baseY;
                y += (float) Math.sin(phase * speed * 1.3f + 0.7f * angle) * amplitude * 0.3f;
                y += (float) Math.cos(angle * 1.4f - phase * speed * 0.6f) * amplitude * 0.15f;
                path.lineTo(x, y);
            }

            path.lineTo(width, height);
            path.close();

            canvas.drawPath(path, wavePaints[i]);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator != null && !animator.isRunning()) {
            // Checking isRunning keeps a second attach from restarting a running animator at phase
            // zero.
            animator.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) animator.cancel();
    }
}
