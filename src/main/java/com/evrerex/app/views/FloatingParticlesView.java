/*
 * Animates a pool of 25 dots that rise through the view, each drawn as a faint radial glow under a
 * solid core. onSizeChanged creates the pool and scatters it over the new bounds; until then the
 * array holds nulls, which the update and draw loops skip. The animator runs only between attach
 * and detach. Each update moves every dot once and recycles any that left the top or faded out,
 * then invalidates so onDraw paints the new positions.
 */
package com.evrerex.app.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Full-Screen Floating Particles View.
 *
 * Tiny dots float UPWARD across the entire screen like snow or pollen.
 * Done with Canvas drawCircle.
 */
public class FloatingParticlesView extends View {

    private static final int PARTICLE_COUNT = 25;

    public static class Particle {
        float x, y, radius, speedY, speedX, alpha, drift;
        int color;
    }

    private final Particle[] particles = new Particle[PARTICLE_COUNT];
    private final java.util.Random random = new java.util.Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int width, height;

    private final int[] colors = {
        0xFF6366F1, 0xFF8B5CF6, 0xFFA855F7, 0xFF06B6D4,
        0xFF818CF8, 0xFFC084FC, 0xFF3B82F6, 0xFFEC4899
    };

    private ValueAnimator animator;

    public FloatingParticlesView(Context context) {
        super(context);
        init();
    }

    public FloatingParticlesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatingParticlesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Software layer for the glow gradients
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        animator = ValueAnimator.ofFloat(0f, 1f);
        // The update listener fires on every animation frame whatever this 50 ms cycle is, so all
        // speeds below are pixels per frame, not per second.
        animator.setDuration(50);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this::onAnimationUpdate);
    }

    private void initParticles() {
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            particles[i] = new Particle();
            resetParticle(particles[i], true);
        }
    }

    /**
     * With anywhere true the dot lands at a random height inside the view; otherwise it starts up
     * to 100 px below the bottom so recycled dots rise into view. Radius falls in 2 to 8, rise
     * speed in 0.3 to 1.5 px per frame, alpha in 0.15 to 0.5.
     */
    private void resetParticle(Particle p, boolean anywhere) {
        p.x = random.nextFloat() * width;
        p.y = anywhere ? (random.nextFloat() * height) : (height + random.nextFloat() * 100f);
        p.radius = 2f + random.nextFloat() * 6f;
        p.speedY = 0.3f + random.nextFloat() * 1.2f;       // float upward
        p.speedX = (random.nextFloat() - 0.5f) * 0.4f;      // slight horizontal drift
        p.alpha = 0.15f + random.nextFloat() * 0.35f;
        p.drift = random.nextFloat() * (float) Math.PI * 2f;
        p.color = colors[random.nextInt(colors.length)];
    }

    private void onAnimationUpdate(ValueAnimator a) {
        updateParticles();
        invalidate();
    }

    private void updateParticles() {
        for (Particle p : particles) {
            if (p == null) continue;

            // Float upward
            p.y -= p.speedY;

            // Gentle horizontal drift (sine wave)
            p.x += p.speedX + (float) Math.sin(p.drift) * 0.3f;
            // At 0.02 per frame one full sway takes about 314 frames and adds at most 0.3 px
            // sideways per frame.
            p.drift += 0.02f;

            // Fade out as they reach the top
            if (p.y < height * 0.1f) {
                // Inside the top tenth alpha drops 0.005 per frame, so a dot at the minimum 0.15
                // fades to zero in 30 frames; the max keeps it from going negative.
                p.alpha = Math.max(0f, p.alpha - 0.005f);
            }

            // Reset when they float off screen
            if (p.y < -20 || p.alpha <= 0) {
                // Whichever comes first, 20 px past the top or fully faded, sends the dot back
                // below the bottom.
                resetParticle(p, false);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) animator.cancel();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (Particle p : particles) {
            if (p == null) continue;

            int alphaInt = (int)(p.alpha * 255);

            // Glow effect (larger, very faint circle)
            paint.setShader(new RadialGradient(
                p.x, p.y, p.radius * 3f,
                applyAlpha(p.color, alphaInt),
                applyAlpha(p.color, 0),
                Shader.TileMode.CLAMP));
            // The glow radius is three times the core and fades from the dot's alpha at the center
            // to transparent at the rim; a new shader is built for every dot on every frame.
            canvas.drawCircle(p.x, p.y, p.radius * 3f, paint);
            paint.setShader(null);

            // Core dot
            paint.setColor(applyAlpha(p.color, alphaInt));
            canvas.drawCircle(p.x, p.y, p.radius, paint);
        }
    }

    private int applyAlpha(int color, int alpha) {
        int a = Math.min(255, Math.max(0, alpha));
        // Clamps alpha to 0..255 and puts it in the top byte over the color's RGB bits, so alpha
        // 127 on 0xFF6366F1 gives 0x7F6366F1.
        return (a << 24) | (color & 0x00FFFFFF);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        // Every resize builds a new pool scattered over the new size, dropping the old positions.
        initParticles();
    }
}
