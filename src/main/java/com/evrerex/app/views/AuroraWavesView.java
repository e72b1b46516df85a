package com.evrerex.app.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

public class AuroraWavesView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    
    private float phase = 0f;

    // Wave band colors
    // Format: { Start Color (Higher up), End Color (Deeper) }
    private final int[][] bands = {
            {0x50818CF8, 0x006366F1}, // Indigo
            {0x4567E8F9, 0x0006B6D4}, // Cyan
            {0x40A78BFA, 0x008B5CF6}, // Violet
            {0x3834D399, 0x0010B981}, // Emerald
            {0x35C084FC, 0x00A855F7}  // Purple
    };

    public AuroraWavesView(Context context) {
        super(context);
        init();
    }

    /** Entry point used by the animator update listener for each animation frame. */
    public static void onAnimationFrame(AuroraWavesView view, ValueAnimator animation) {
        view.updatePhase(animation);
    }

    public AuroraWavesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AuroraWavesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Smooth, continuous phase shift infinitely looping: 2π per 15 s, over 100 × 2π so every
        // band's speed turns whole circles per cycle and the restart at 0 does not jump
        ValueAnimator animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI * 100));
        animator.setDuration(15000L * 100); // Slow, majestic movement
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new WaveUpdateListener(this, 2));
        animator.start();
        addOnAttachStateChangeListener(new AnimatorAttachListener(animator));
    }

    private int width;
    private int height;

    private void updatePhase(ValueAnimator animation) {
        phase = (float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        // Width stays 0 until the first onSizeChanged. This also keeps x / width below from
        // dividing by zero.
        if (width == 0) return;

        for (int i = 0; i < bands.length; i++) {
            // Baseline of the band as a fraction of the view height
            float startY = height * 0.15f + (i * height * 0.12f);
            
            // Per-band wave parameters
            float amplitude = 50f + i * 15f;
            // Cycles across the width, rising per band. Example: band 0 shows 0.8 waves, band 4
            // shows 1.6.
            float frequency = 0.8f + i * 0.2f;
            float speed = 0.3f + i * 0.12f;

            path.reset();
            // Starting at the bottom-left lets the closed path fill everything under the wave.
            path.moveTo(0f, height); // Anchor to bottom

            // Loop along the width to compute sine curve
            for (float x = 0; x <= width; x += 3f) { // Step 3 for smoothness
                // Overlap two sines for a more fluid, less regular wave look
                double angle1 = phase * speed + (x / width * frequency * 2 * Math.PI);
                // The second sine moves 1.5× faster at a quarter of the first's frequency.
                double angle2 = phase * speed * 1.5f + (x / width * frequency * 0.5f * 2 * Math.PI);
                
                float y1 = (float) (Math.sin(angle1) * amplitude);
                // At 0.4 × amplitude, the combined offset reaches at most 1.4 × amplitude, for
                // example 70 px for band 0.
                float y2 = (float) (Math.sin(angle2) * amplitude * 0.4f);
                
                float currentY = startY + y1 + y2;
                path.lineTo(x, currentY);
            }

            // When the width is not a multiple of 3, the last sample falls short of the right
            // edge. This corner still closes the shape at the edge.
            path.lineTo(width, height); // Bottom-right corner
            path.close();

            // Gradient starts one amplitude above the baseline and fades to transparent at the bottom.
            Shader shader = new LinearGradient(
                    0, startY - amplitude, 0, height, 
                    bands[i][0], bands[i][1],
                    Shader.TileMode.CLAMP
            );
            // A new shader is needed per band because each band's gradient starts at its own
            // height.
            paint.setShader(shader);
            
            // Bands draw in array order, so lower, later bands paint over the ones above.
            canvas.drawPath(path, paint);
        }
        
        // Leave pristine for other operations
        paint.setShader(null);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cached for onDraw, which needs both the wave span and the bottom edge.
        this.width = w;
        this.height = h;
    }
}
