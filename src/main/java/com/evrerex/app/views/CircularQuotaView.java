/*
 * Draws a square quota gauge: a 270-degree arc or a full ring filled in proportion to used or
 * remaining gigabytes, with four lines of text stacked in the middle. setQuota works out the
 * target fraction and the center strings, then animates animatedProgress from its current value to
 * that target. Each animation frame stores the value and invalidates, and onDraw then calls one of
 * four renderers chosen by style; each renderer reads animatedProgress and ends with drawText. The
 * toggles flip a flag and replay the cached last quota through setQuota. A finger lifted from the
 * view is turned into a click.
 */
package com.evrerex.app.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.evrerex.app.AppResources;

import java.util.Locale;

public class CircularQuotaView extends android.view.View {

    /**
     * Values accepted by setStyle; onDraw sends any other int to the classic renderer.
     */
    public static final int STYLE_CLASSIC  = 0;
    public static final int STYLE_GLASS    = 1;
    public static final int STYLE_SUNRISE  = 2;
    public static final int STYLE_SEGMENTS = 3;

    private int style = STYLE_CLASSIC;
    /**
     * Target fraction in 0..1 computed by setQuota; renderers never read it, only
     * animatedProgress, which trails it during the 800 ms animation.
     */
    private float progress = 0f;
    private float animatedProgress = 0f;
    private String centerValue = "0";
    private String centerUnit = "GB";
    private String centerLabel = "remaining of";
    private String totalText = "0 GB";
    private boolean arabicNumerals = false;
    private boolean showRemaining = false;
    /**
     * Raw inputs of the last setQuota call, kept so the numeral and display-mode toggles can
     * recompute every derived field.
     */
    private float lastUsedGB = 0f;
    private float lastTotalGB = 0f;

    /**
     * Allocated once in init and shared by all four renderers; stroke width, cap, color and shader
     * are set at draw time, so a renderer must set everything it relies on rather than trust what
     * a previous style left behind.
     */
    private Paint bgPaint, trackPaint, progressPaint, dotPaint;
    private Paint glowPaint, segPaint;
    private Paint textPaint, subTextPaint, labelPaint;
    private RectF arcRect;
    private android.animation.ValueAnimator progressAnimator;

    public CircularQuotaView(Context context) {
        super(context);
        init();
    }

    public CircularQuotaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularQuotaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors; sets only the fixed style, alignment and typeface, since
     * sizes depend on the view width known only at draw time.
     */
    private void init() {
        bgPaint      = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint   = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint= new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
        glowPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
        segPaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
        subTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint   = new Paint(Paint.ANTI_ALIAS_FLAG);

        bgPaint.setStyle(Paint.Style.FILL);
        trackPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setStyle(Paint.Style.STROKE);
        segPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setStyle(Paint.Style.FILL);

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        subTextPaint.setTextAlign(Paint.Align.CENTER);
        subTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        labelPaint.setTextAlign(Paint.Align.CENTER);

        arcRect = new RectF();
    }

    /**
     * No range check; only triggers a redraw and does not recompute the quota text or fraction.
     */
    public void setStyle(int style) {
        this.style = style;
        invalidate();
    }

    public int getStyle() { return style; }
    public boolean isArabicNumerals() { return arabicNumerals; }
    public boolean isShowRemaining() { return showRemaining; }

    /**
     * Example: used 3, total 10, used mode gives progress 0.3, center "3.00" GB and total "10.0
     * GB"; remaining mode gives 7 remaining and progress 0.7. A total of zero or less gives
     * progress 0, and used above total clamps the fraction to 1 and remaining to 0.
     */
    public void setQuota(float usedGB, float totalGB) {
        lastUsedGB = usedGB;
        lastTotalGB = totalGB;
        float remainingGB = Math.max(0f, totalGB - usedGB);
        float displayGB = showRemaining ? remainingGB : usedGB;

        this.progress = showRemaining ?
            (totalGB <= 0 ? 0 : Math.max(0, Math.min(1, remainingGB / totalGB))) :
            (totalGB <= 0 ? 0 : Math.max(0, Math.min(1, usedGB / totalGB)));

        // Units come from string resources, so their text follows the app's localization.
        String gb = getContext().getString(AppResources.string.unit_gb);
        String mb = getContext().getString(AppResources.string.unit_mb);

        // Below 0.1 GB the center switches to MB by multiplying by 1024, e.g. 0.05 GB of 0.5 GB
        // shows "51.2" MB of "512 MB", while 0.05 GB of 2 GB keeps the total in GB as "2.00 GB".
        if (displayGB < 0.1f && totalGB < 1f) {
            this.centerValue = fmt(displayGB * 1024.0f, true);
            this.centerUnit = mb;
            this.totalText = fmt(totalGB * 1024.0f, true) + " " + mb;
        } else if (displayGB < 0.1f && totalGB >= 1f) {
            this.centerValue = fmt(displayGB * 1024.0f, true);
            this.centerUnit = mb;
            this.totalText = fmt(totalGB, true) + " " + gb;
        } else {
            this.centerValue = fmt(displayGB, true);
            this.centerUnit = gb;
            this.totalText = fmt(totalGB, true) + " " + gb;
        }
        this.centerLabel = getContext().getString(showRemaining ? AppResources.string.remaining_of : AppResources.string.used_of);

        // Starts from animatedProgress, the value currently on screen, so a call that lands
        // mid-animation continues from where the arc is instead of jumping.
        float oldProgress = animatedProgress, newProgress = progress;
        // Cancelled first so two animators never write animatedProgress at the same time.
        if (progressAnimator != null) progressAnimator.cancel();
        progressAnimator = android.animation.ValueAnimator.ofFloat(oldProgress, newProgress);
        progressAnimator.setDuration(800);
        progressAnimator.setInterpolator(new android.view.animation.DecelerateInterpolator(2f));
        progressAnimator.addUpdateListener(animation -> onProgressAnimated(animation));
        progressAnimator.start();
    }

    /**
     * Runs once per animation frame; the invalidate makes onDraw repaint with the new interpolated
     * fraction.
     */
    private void onProgressAnimated(android.animation.ValueAnimator animator) {
        animatedProgress = (float) animator.getAnimatedValue();
        invalidate();
    }

    /**
     * Replays the quota only once a positive total has been set, so calling it before any quota
     * just records the flag; toggleNumerals replays unconditionally.
     */
    public void setArabicNumerals(boolean arabic) {
        this.arabicNumerals = arabic;
        if (lastTotalGB > 0) setQuota(lastUsedGB, lastTotalGB);
    }

    public void toggleNumerals() {
        this.arabicNumerals = !this.arabicNumerals;
        setQuota(lastUsedGB, lastTotalGB);
    }

    /**
     * Switching mode animates the arc between the two fractions, e.g. from 0.3 used to 0.7
     * remaining, and swaps the center value and label.
     */
    public void toggleDisplayMode() {
        this.showRemaining = !this.showRemaining;
        setQuota(lastUsedGB, lastTotalGB);
    }

    /**
     * Zero or negative input gives "0". Locale.US keeps a dot as the decimal separator on any
     * device locale. Examples with decimals: 150.4 gives "150", 12.34 gives "12.3", 3 gives
     * "3.00"; without decimals the value is rounded to a whole number.
     */
    private String fmt(float val, boolean decimals) {
        if (val <= 0) return "0";
        if (decimals) {
            // Fewer decimal places as the value grows
            if (val >= 100) return String.valueOf(Math.round(val));
            if (val >= 10) return String.format(java.util.Locale.US, "%.1f", val);
            return String.format(java.util.Locale.US, "%.2f", val);
        }
        return String.valueOf(Math.round(val));
    }

    /**
     * Shifts each ASCII digit into the Unicode block starting at U+0660 by its offset from '0';
     * every other character, such as the decimal dot, is copied unchanged.
     */
    private String toArabicNums(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c >= '0' && c <= '9') out.append((char)('\u0660' + (c - '0')));
            else out.append(c);
        }
        return out.toString();
    }

    /**
     * Linear interpolation of each RGB channel with t clamped to 0..1; the int cast truncates, and
     * Color.rgb makes the result fully opaque, dropping any alpha from the inputs.
     */
    private int blendColor(int color1, int color2, float t) {
        t = Math.max(0, Math.min(1, t));
        int r1 = Color.red(color1), g1 = Color.green(color1), b1 = Color.blue(color1);
        int r2 = Color.red(color2), g2 = Color.green(color2), b2 = Color.blue(color2);
        return Color.rgb((int)(r1 + (r2 - r1) * t), (int)(g1 + (g2 - g1) * t), (int)(b1 + (b2 - b1) * t));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the smaller of the two spec sizes whatever the measure mode, so the view always
        // measures square.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (style) {
            case STYLE_GLASS: drawGlass(canvas); break;
            case STYLE_SUNRISE: drawSunrise(canvas); break;
            case STYLE_SEGMENTS: drawSegments(canvas); break;
            default: drawClassic(canvas); break;
        }
    }

    // ─── STYLE 0: Classic — Pink-to-Violet Gradient ──────────────────────────
    private void drawClassic(Canvas canvas) {
        // Hardware renders — no layer needed
        setLayerType(LAYER_TYPE_NONE, null);

        // Example for width 400: stroke 32, radius 200 - 32 - 4 = 164, so the stroke's outer edge
        // sits at 180 and the end dot (radius 17.6) reaches 181.6, inside the view.
        int w = getWidth(), h = getHeight();
        float cx = w / 2f, cy = h / 2f;
        float sw = w * 0.08f;
        float r  = Math.min(w, h) / 2f - sw - 4f;

        // White background circle
        bgPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r - sw * 0.3f, bgPaint);

        arcRect.set(cx - r, cy - r, cx + r, cy + r);

        // Smooth rounded corners track
        trackPaint.setStrokeWidth(sw);
        trackPaint.setColor(0xFFE2E8F0);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        // Canvas angles run clockwise from 3 o'clock, so starting at 135 and sweeping 270 draws
        // from lower left over the top to lower right, leaving a gap at the bottom.
        canvas.drawArc(arcRect, 135, 270, false, trackPaint);

        if (animatedProgress > 0) {
            // Example: progress 0.5 gives a 135-degree sweep ending at 270, straight up.
            float sweep = animatedProgress * 270f;

            // Progress arc: pink -> violet -> pink
            progressPaint.setStrokeWidth(sw);
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
            // A SweepGradient starts at 3 o'clock, so rotating its matrix by 135 aligns its start
            // with the arc start; the arc covers only 0.75 of the circle, so at full progress its
            // end lands on the 0.75 stop.
            SweepGradient sg = new SweepGradient(cx, cy,
                new int[]{0xFFEC4899, 0xFF8B5CF6, 0xFFEC4899},
                new float[]{0f, 0.75f, 1f});
            Matrix gm = new Matrix();
            gm.postRotate(135, cx, cy);
            sg.setLocalMatrix(gm);
            progressPaint.setShader(sg);
            canvas.drawArc(arcRect, 135, sweep, false, progressPaint);
            // Cleared because progressPaint is shared and other renderers set their own shaders.
            progressPaint.setShader(null);

            // Violet dot indicator at the arc end
            float endAngle = 135 + sweep;
            // Polar to Cartesian on radius r; at progress 0.5 the end angle is 270, giving cos 0
            // and sin -1, so the dot sits at (cx, cy - r).
            float dx = (float) (cx + Math.cos(Math.toRadians(endAngle)) * r);
            float dy = (float) (Math.sin(Math.toRadians(endAngle)) * r + cy);
            dotPaint.setColor(0xFF8B5CF6);
            canvas.drawCircle(dx, dy, sw * 0.55f, dotPaint);
            dotPaint.setColor(Color.WHITE);
            canvas.drawCircle(dx, dy, sw * 0.28f, dotPaint);
        }

        // Dark text
        drawText(canvas, cx, cy, r, 0xFF0F172A, 0xFF8B5CF6, 0xFF94A3B8);
    }

    // ─── STYLE 1: Glass — Indigo & Violet ─────────────────────────────────────
    private void drawGlass(Canvas canvas) {
        // SweepGradient + MaskFilter -> software layer
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // Same geometry as classic but with a thinner stroke and a 6-pixel margin to leave room
        // for the blurred shadow and halo.
        int w = getWidth(), h = getHeight();
        float cx = w / 2f, cy = h / 2f;
        float sw = w * 0.075f;
        float r = Math.min(w, h) / 2f - sw - 6f;

        // Elegant ambient shadow
        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setMaskFilter(new BlurMaskFilter(r * 0.12f, BlurMaskFilter.Blur.NORMAL));
        shadowPaint.setColor(0x22000000);
        // Shifted down by 4% of r and extended half a stroke past the ring so the blur shows
        // mostly below it.
        canvas.drawCircle(cx, cy + r * 0.04f, r + sw * 0.5f, shadowPaint);

        bgPaint.setColor(0xFFF8FAFF);
        canvas.drawCircle(cx, cy, r - sw * 0.2f, bgPaint);

        // Ultra subtle inner border rims
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(sw * 0.15f);
        borderPaint.setColor(0x33FFFFFF);
        canvas.drawCircle(cx, cy, r - sw * 0.8f, borderPaint);

        arcRect.set(cx - r, cy - r, cx + r, cy + r);

        // Background track
        trackPaint.setStrokeWidth(sw);
        trackPaint.setColor(0x1A6366F1);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        // A full ring starting at 12 o'clock, unlike the 270-degree arcs of the other styles.
        canvas.drawArc(arcRect, -90, 360, false, trackPaint);

        if (animatedProgress > 0) {
            // Full-circle scale: 0.25 sweeps 90 degrees and ends at 3 o'clock.
            float sweep = animatedProgress * 360f;

            // Wide soft translucent halo
            glowPaint.setStrokeWidth(sw * 2.2f);
            glowPaint.setStrokeCap(Paint.Cap.ROUND);
            glowPaint.setMaskFilter(new BlurMaskFilter(sw * 1.2f, BlurMaskFilter.Blur.NORMAL));
            // Alpha is zero at both ends so the halo fades in after the start and fades out again
            // where the 1.0 stop meets the 0 stop at the top.
            SweepGradient glowGrad = new SweepGradient(cx, cy,
                new int[]{0x004F46E5, 0x996366F1, 0xFFA855F7, 0x004F46E5},
                new float[]{0f, 0.4f, 0.8f, 1f});
            Matrix mg = new Matrix();
            mg.postRotate(-90, cx, cy);
            glowGrad.setLocalMatrix(mg);
            glowPaint.setShader(glowGrad);
            canvas.drawArc(arcRect, -90, sweep, false, glowPaint);

            // Primary vibrant premium color rim
            progressPaint.setStrokeWidth(sw);
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
            SweepGradient progGrad = new SweepGradient(cx, cy,
                new int[]{0xFF6366F1, 0xFFA855F7, 0xFF06B6D4},
                new float[]{0f, 0.6f, 1f});
            Matrix m = new Matrix();
            m.postRotate(-90, cx, cy);
            progGrad.setLocalMatrix(m);
            progressPaint.setShader(progGrad);
            canvas.drawArc(arcRect, -90, sweep, false, progressPaint);
            progressPaint.setShader(null);

            // High clarity accent line
            Paint innerLine = new Paint(Paint.ANTI_ALIAS_FLAG);
            innerLine.setStyle(Paint.Style.STROKE);
            innerLine.setStrokeWidth(sw * 0.25f);
            innerLine.setStrokeCap(Paint.Cap.ROUND);
            SweepGradient iLine = new SweepGradient(cx, cy,
                new int[]{0x00FFFFFF, 0x66FFFFFF, 0x00FFFFFF},
                new float[]{0f, 0.5f, 1f});
            Matrix mi = new Matrix();
            mi.postRotate(-90, cx, cy);
            iLine.setLocalMatrix(mi);
            innerLine.setShader(iLine);
            // The main stroke spans r plus or minus half a stroke; insetting by 0.35 stroke with a
            // 0.25-stroke line keeps the accent between r - 0.475 and r - 0.225 strokes, inside
            // the inner half of the ring.
            float inset = sw * 0.35f;
            canvas.drawArc(new RectF(cx - r + inset, cy - r + inset, cx + r - inset, cy + r - inset),
                -90, sweep, false, innerLine);
        }

        // Indigo text
        drawText(canvas, cx, cy, r, 0xFF1E1B4B, 0xFF6366F1, 0xFF94A3B8);
    }

    // ─── STYLE 2: Sunrise — Elegant Orange & Gold Warm Premium ────────────────
    private void drawSunrise(Canvas canvas) {
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        int w = getWidth(), h = getHeight();
        float cx = w / 2f, cy = h / 2f;
        // Same arc layout as classic; the gradient stops 0, 0.5 and 1 cover the whole circle, so
        // at full progress the arc ends three quarters of the way through the gradient.
        float sw = w * 0.078f;
        float r  = Math.min(w, h) / 2f - sw - 4f;

        // Warm ambient background circle
        bgPaint.setColor(0xFFFFFBF0);
        canvas.drawCircle(cx, cy, r - sw * 0.3f, bgPaint);

        arcRect.set(cx - r, cy - r, cx + r, cy + r);

        // Background track
        trackPaint.setStrokeWidth(sw);
        trackPaint.setColor(0xFFF3E8C8);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawArc(arcRect, 135, 270, false, trackPaint);

        if (animatedProgress > 0) {
            float sweep = animatedProgress * 270f;

            // Brilliant blurred amber / gold glowing underlay
            glowPaint.setStrokeWidth(sw * 2.0f);
            glowPaint.setStrokeCap(Paint.Cap.ROUND);
            glowPaint.setMaskFilter(new BlurMaskFilter(sw * 1.5f, BlurMaskFilter.Blur.NORMAL));
            SweepGradient glowGrad = new SweepGradient(cx, cy,
                new int[]{0x00F59E0B, 0xAAF59E0B, 0xAAF97316, 0xAAEC4899, 0x00EC4899},
                new float[]{0f, 0.2f, 0.5f, 0.8f, 1f});
            Matrix mg = new Matrix();
            mg.postRotate(135, cx, cy);
            glowGrad.setLocalMatrix(mg);
            glowPaint.setShader(glowGrad);
            canvas.drawArc(arcRect, 135, sweep, false, glowPaint);

            // Warm orange-gold progression
            progressPaint.setStrokeWidth(sw);
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
            SweepGradient sgSun = new SweepGradient(cx, cy,
                new int[]{0xFFF59E0B, 0xFFF97316, 0xFFEC4899},
                new float[]{0f, 0.5f, 1f});
            Matrix m = new Matrix();
            m.postRotate(135, cx, cy);
            sgSun.setLocalMatrix(m);
            progressPaint.setShader(sgSun);
            canvas.drawArc(arcRect, 135, sweep, false, progressPaint);
            progressPaint.setShader(null);

            // Amber indicator dot with a soft halo
            float endAngle = 135 + sweep;
            float dx = (float) (Math.cos(Math.toRadians(endAngle)) * r + cx);
            float dy = (float) (Math.sin(Math.toRadians(endAngle)) * r + cy);
            
            // Drawn before the solid dot so the dot covers the halo's center; this paint is
            // created on every frame.
            Paint dotHalo = new Paint(Paint.ANTI_ALIAS_FLAG);
            dotHalo.setColor(0x44F59E0B);
            dotHalo.setMaskFilter(new BlurMaskFilter(sw * 0.8f, BlurMaskFilter.Blur.NORMAL));
            canvas.drawCircle(dx, dy, sw * 0.7f, dotHalo);
            
            dotPaint.setColor(0xFFF59E0B);
            canvas.drawCircle(dx, dy, sw * 0.5f, dotPaint);
            dotPaint.setColor(0xFFFFFBF0);
            canvas.drawCircle(dx, dy, sw * 0.25f, dotPaint);
        }

        // Warm brown text
        drawText(canvas, cx, cy, r, 0xFF7C2D12, 0xFFF97316, 0xFFB45309);
    }

    // ─── STYLE 3: Segments — Professional Bullet Blocks ───────────────────────
    private void drawSegments(Canvas canvas) {
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        int w = getWidth(), h = getHeight();
        float cx = w / 2f, cy = h / 2f;
        float sw = w * 0.065f;
        float r  = Math.min(w, h) / 2f - sw - 4f;

        bgPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r - sw * 0.3f, bgPaint);

        arcRect.set(cx - r, cy - r, cx + r, cy + r);

        // 36 slots over 270 degrees gives 7.5 degrees each and a 5.25-degree drawn arc; round caps
        // add length at both ends, so the visible gap is narrower than the 2.25-degree angular
        // gap.
        int totalSegments = 36;
        float segAngle = 270f / totalSegments;
        // Each segment covers 70% of its slot, the rest is the gap
        float drawnAngle = segAngle * 0.7f;

        // Truncation lights a segment only once progress passes its slot's end: 0.5 lights 18,
        // 0.99 lights 35, and only 1.0 lights all 36.
        int activeSegments = (int)(animatedProgress * totalSegments);
        segPaint.setStrokeWidth(sw);
        segPaint.setStrokeCap(Paint.Cap.ROUND);

        for (int i = 0; i < totalSegments; i++) {
            float startAngle = 135 + i * segAngle;
            if (i < activeSegments) {
                // Fraction at the segment's start: segments 0 to 11 (up to 0.306) blend in the
                // first band, 12 to 23 (0.333 to 0.639) in the second, and 24 to 35 in the third,
                // where segment 35 gives t = (0.972 - 0.66) * 3, about 0.94.
                float progressFrac = (float) i / totalSegments;
                int segColor;
                if (progressFrac < 0.33f) {
                    segColor = blendColor(0xFF10B981, 0xFF34D399, progressFrac * 3f);
                } else if (progressFrac < 0.66f) {
                    segColor = blendColor(0xFFF59E0B, 0xFFEF4444, (progressFrac - 0.33f) * 3f);
                } else {
                    segColor = blendColor(0xFFEF4444, 0xFFB91C1C, (progressFrac - 0.66f) * 3f);
                }

                // Only the last lit segment is blurred; the filter is reset on other iterations
                // because segPaint carries its state from one segment to the next.
                if (i == activeSegments - 1) {
                    segPaint.setMaskFilter(new BlurMaskFilter(8f, BlurMaskFilter.Blur.NORMAL));
                } else {
                    segPaint.setMaskFilter(null);
                }
                segPaint.setColor(segColor);
            } else {
                segPaint.setColor(0xFFEEF2FF);
                segPaint.setMaskFilter(null);
            }
            canvas.drawArc(arcRect, startAngle, drawnAngle, false, segPaint);
        }

        // End indicator dot
        float endAngle = 135 + (animatedProgress * 270f);
        // Placed at the inner edge of the segment stroke, whereas the classic and sunrise dots sit
        // on the stroke's center line r.
        float dotRadius = r - sw * 0.5f;
        float dx = (float) (Math.cos(Math.toRadians(endAngle)) * dotRadius + cx);
        float dy = (float) (Math.sin(Math.toRadians(endAngle)) * dotRadius + cy);
        // One paint draws three layers: a blurred glow, then, with the filter removed, a solid
        // disc and a white center.
        Paint dotGlow = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotGlow.setMaskFilter(new BlurMaskFilter(6f, BlurMaskFilter.Blur.NORMAL));
        dotGlow.setColor(0x556366F1);
        dotGlow.setStyle(Paint.Style.FILL);
        canvas.drawCircle(dx, dy, sw * 0.55f, dotGlow);
        dotGlow.setMaskFilter(null);
        dotGlow.setColor(0xFF6366F1);
        canvas.drawCircle(dx, dy, sw * 0.45f, dotGlow);
        dotGlow.setColor(Color.WHITE);
        canvas.drawCircle(dx, dy, sw * 0.22f, dotGlow);

        // Bold text dark
        drawText(canvas, cx, cy, r, 0xFF0F172A, 0xFF6366F1, 0xFF94A3B8);
    }

    /**
     * Sizes scale with the ring radius, and the four lines are centered as one block whose height
     * counts each line as its text size plus a padding; descenders are not counted.
     */
    private void drawText(Canvas canvas, float cx, float cy, float r, int valColor, int unitColor, int labelColor) {
        float valSize  = r * 0.52f;
        float unitSize = r * 0.19f;
        float labSize  = r * 0.22f;
        float totalSize= r * 0.16f;
        float pad = r * 0.05f;

        float totalH = valSize + pad + unitSize + pad + labSize + pad + totalSize;
        // First baseline. Example r = 164: sizes 85.28, 31.16, 36.08 and 26.24 with padding 8.2
        // give a block height of 203.36, so this baseline sits 16.4 above cy and each later
        // baseline adds a padding plus that line's size.
        float startY = cy - totalH / 2f + valSize;

        textPaint.setColor(valColor);
        textPaint.setTextSize(valSize);
        canvas.drawText(centerValue, cx, startY, textPaint);

        subTextPaint.setColor(unitColor);
        subTextPaint.setTextSize(unitSize);
        canvas.drawText(centerUnit, cx, startY + pad + unitSize, subTextPaint);

        // The label line is drawn in valColor; labelColor is used only for the total line below.
        // labelPaint is reused for both lines, so its color and size are set before each draw.
        labelPaint.setColor(valColor);
        labelPaint.setTextSize(labSize);
        canvas.drawText(centerLabel, cx, startY + pad + unitSize + pad + labSize, labelPaint);

        labelPaint.setColor(labelColor);
        labelPaint.setTextSize(totalSize);
        canvas.drawText(totalText, cx, startY + pad + unitSize + pad + labSize + pad + totalSize, labelPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the whole gesture coming to this view, and a click
        // fires on any release, even after the finger has moved.
        if (event.getAction() == MotionEvent.ACTION_UP) performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
