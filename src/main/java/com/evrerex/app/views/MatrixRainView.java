/*
 * Draws columns of random glyphs falling down the view, each with a head glyph and five fainter
 * ones trailing above it. onSizeChanged sizes the per-column drop array and scatters starting rows
 * above the top. Each animator update advances every drop, may send one that is past the bottom
 * back to the top, then invalidates. onDraw picks new random glyphs every frame, so the characters
 * flicker while the drops move.
 */
package com.evrerex.app.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Matrix Rain View — tech-style falling characters.
 *
 * Thin streams of randomized code fall from top to bottom
 * with a glowing leading edge.
 */
public class MatrixRainView extends View {

    private static final String CHARS = "01\u30a2\u30a4\u30a6\u30a8\u30aa\u30ab\u30ad\u30af\u30b1\u30b3SAMPLEAPP10";
    private static final float FONT_SIZE = 16f;
    private static final int[] COLORS = {
        0xFF818CF8, 0xFF60A5FA, 0xFF34D399, 0xFFA78BFA, 0xFF67E8F9
    };

    /**
     * Head position of each column in rows, not pixels; times FONT_SIZE gives the y coordinate.
     * Null until the first onSizeChanged.
     */
    private float[] drops;
    private int cols;
    private final java.util.Random rng = new java.util.Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int viewWidth, viewHeight;

    public MatrixRainView(Context context) {
        super(context);
        init();
    }

    public MatrixRainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MatrixRainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint.setTextSize(FONT_SIZE);
        paint.setTypeface(Typeface.MONOSPACE);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(80);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this::onAnimationUpdate);
        animator.start();
        addOnAttachStateChangeListener(new AnimatorAttachListener(animator));
    }

    private void onAnimationUpdate(ValueAnimator a) {
        // Move drops down
        if (drops != null) {
            float speed = 0.6f; // Base fall speed

            for (int i = 0; i < cols; i++) {
                // Each frame adds 0.6 to 1.0 rows, so a head moves 9.6 to 16 px per frame.
                drops[i] += speed + rng.nextFloat() * 0.4f;

                // Reset drop to top randomly
                if (drops[i] * FONT_SIZE > viewHeight && rng.nextFloat() > 0.975f) {
                    drops[i] = -rng.nextFloat() * 10f;
                }
            }
        }
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        // The width divided by 16, truncated: a 1080 px view gets 67 columns, and the leftover
        // pixels stay empty.
        cols = (int)(w / FONT_SIZE);
        drops = new float[cols];
        for (int i = 0; i < cols; i++) {
            // Start drops scattered above the screen
            drops[i] = -(rng.nextFloat() * h / FONT_SIZE);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (drops == null) return;

        for (int i = 0; i < cols; i++) {
            // Pick a random character
            char c = CHARS.charAt(rng.nextInt(CHARS.length()));
            float x = i * FONT_SIZE;
            float y = drops[i] * FONT_SIZE;

            // Leading character
            int color = COLORS[i % COLORS.length];
            // The head glyph uses alpha 180; its color is set by the column index, so neighbouring
            // columns cycle through the five colors.
            paint.setColor(Color.argb(180, Color.red(color), Color.green(color), Color.blue(color)));
            canvas.drawText(String.valueOf(c), x, y, paint);

            // Trailing characters
            for (int t = 1; t < 6; t++) {
                float trailY = y - t * FONT_SIZE;
                // For t = 1 to 5 the alphas come out as 95, 70, 45, 20 and 0, so the fifth trail
                // glyph is drawn fully transparent.
                int alpha = Math.max(0, 120 - t * 25);
                paint.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
                char tc = CHARS.charAt(rng.nextInt(CHARS.length()));
                canvas.drawText(String.valueOf(tc), x, trailY, paint);
            }
        }
    }
}
