/*
 * Shared base for the app's screens. Before any view exists it rebuilds the context in the
 * language saved under "lang", and it adds slide transitions to every startActivity(Intent) and
 * finish call. It offers lifecycle guards for toasts, UI-thread work and dialogs. Static helpers
 * give views press, pulse, entrance and scale-in animations, and arToEn turns Arabic-Indic digits
 * into ASCII. Animators passed to registerContinuousAnimator follow the lifecycle through the
 * onPause, onResume and onDestroy overrides, so subclasses that override those must call super.
 */
package com.evrerex.app.activities;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evrerex.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    /**
     * Filled only through registerContinuousAnimator and emptied in onDestroy after every entry is
     * cancelled.
     */
    protected final List<Animator> continuousAnimators = new ArrayList<>();

    // جسور ثابتة تستدعيها أصناف المستمعين
    public static void invokeResetPulse(View v) {
        resetPulse(v);
    }

    public static boolean invokePressEffect(View v, MotionEvent e) {
        return pressEffect(v, e);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so resources and layouts inflated later already
        // use the saved language; a newly stored choice only shows in activities created or
        // recreated after it.
        super.attachBaseContext(applyLocale(newBase));
    }

    /**
     * Reads key "lang" from the "adv_radius_session" preferences with "ar" as default, so a fresh
     * install shows Arabic. The current configuration is copied rather than edited in place, and
     * on API 24 and up the locale list is set too so its first entry matches. Locale.setDefault
     * changes the default for the whole process, which also affects formatting done without an
     * explicit Locale.
     */
    private static Context applyLocale(Context context) {
        SharedPreferences p = context.getSharedPreferences("adv_radius_session", MODE_PRIVATE);
        String lang = p.getString("lang", "ar");
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            config.setLocales(new android.os.LocaleList(locale));
        }
        return context.createConfigurationContext(config);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Overriding here gives every screen that calls startActivity(Intent) the forward slide,
        // and finish below uses the mirrored pair so going back slides the other way.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void enableEdgeToEdge() {
        // Any exception from EdgeToEdge.enable is swallowed, leaving the window with its default
        // insets handling.
        try {
            androidx.activity.EdgeToEdge.enable(this);
        } catch (Exception ignored) {
        }
    }

    public void toast(String m) {
        if (!isFinishing() && !isDestroyed())
            Toast.makeText(this, m, Toast.LENGTH_SHORT).show();
    }

    public void safeRunOnUiThread(Runnable r) {
        // The activity state is checked when this is called, not when the runnable later runs on
        // the UI thread.
        if (!isFinishing() && !isDestroyed())
            runOnUiThread(r);
    }

    public boolean canShowDialog() {
        return !isFinishing() && !isDestroyed();
    }

    // ══════════════════════════════════════════════════════════════════
    // تأثيرات بصرية
    // ══════════════════════════════════════════════════════════════════

    public static void addPressEffect(View v) {
        v.setOnTouchListener(new TouchListener(0));
    }

    public static void pulseView(View v) {
        v.animate().scaleX(1.08f).scaleY(1.08f).setDuration(150)
                .withEndAction(new ViewActionRunnable(3, v))
                .start();
    }

    /**
     * The start state (transparent, 40 px low) is set before animating so the view does not sit
     * visible at its final place during delayMs; giving views rising delays makes them appear in a
     * cascade.
     */
    public static void animateEntrance(View v, int delayMs) {
        v.setAlpha(0f);
        v.setTranslationY(40f);
        v.animate()
                .alpha(1f).translationY(0f)
                .setDuration(400)
                .setStartDelay(delayMs)
                .setInterpolator(new DecelerateInterpolator(2f))
                .start();
    }

    public static void animateScaleIn(View v, int delayMs) {
        v.setAlpha(0f);
        v.setScaleX(0.8f);
        v.setScaleY(0.8f);
        v.animate()
                .alpha(1f).scaleX(1f).scaleY(1f)
                .setDuration(350)
                .setStartDelay(delayMs)
                .setInterpolator(new OvershootInterpolator(1.1f))
                .start();
    }

    // متحركات مستمرة: تُوقف مؤقتاً وتُستأنف مع دورة الحياة وتُلغى عند الإغلاق
    public void registerContinuousAnimator(Animator a) {
        if (a != null) continuousAnimators.add(a);
    }

    @Override
    public void onDestroy() {
        for (Animator a : continuousAnimators) a.cancel();
        continuousAnimators.clear();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only running animators are paused here and only paused ones are resumed in onResume, so
        // animators that ended or never started are left alone.
        for (Animator a : continuousAnimators)
            if (a.isRunning()) a.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        for (Animator a : continuousAnimators)
            if (a.isPaused()) a.resume();
    }

    // ══════════════════════════════════════════════════════════════════
    // أرقام عربية → إنجليزية
    // ══════════════════════════════════════════════════════════════════

    public static String arToEn(String value) {
        // Null gives an empty string. Digits U+0660–0669 and U+06F0–06F9 map by offset to '0'–'9'
        // and every other character passes through, so the length is kept; for example "١٢.۵"
        // becomes "12.5".
        if (value == null) return "";
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c >= '\u0660' && c <= '\u0669') c = (char) (c - '\u0660' + '0');
            else if (c >= '\u06F0' && c <= '\u06F9') c = (char) (c - '\u06F0' + '0');
            sb.append(c);
        }
        return sb.toString();
    }

    private static boolean pressEffect(View v, MotionEvent e) {
        // DOWN shrinks the view to 95% in 100 ms, and UP or CANCEL restores full size in 150 ms;
        // MOVE and other actions leave the scale as it is.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.animate().scaleX(0.95f).scaleY(0.95f).setDuration(100).start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
                break;
        }
        return false; // ترك الحدث للمستمع
    }

    private static void resetPulse(View v) {
        v.animate().scaleX(1f).scaleY(1f)
                .setDuration(200)
                .setInterpolator(new OvershootInterpolator(2f))
                .start();
    }
}
