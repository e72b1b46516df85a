/*
 * Static helpers that animate views in three kinds of motion: one-shot entrances, brief feedback
 * effects and endless loops. Each entrance helper sets its own start state and then runs the
 * view's ViewPropertyAnimator to the rest state. When areAnimationsEnabled reports that the system
 * animator scale is zero, it snaps straight to that rest state instead. The prepare methods set
 * the same start state early, so a view stays hidden until its staggered animation begins. Looping
 * helpers return their animator, and the caller owns it and must cancel it; cancelling leaves
 * properties at their current values. Distances in dp go through dpToPx, so they scale with screen
 * density.
 */
package com.evrerex.app.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

/**
 * Static helpers for entrance, feedback and looping view animations.
 *
 * Entrance and counter animations jump straight to their end state when the
 * system animator duration scale is zero.
 */
public class AnimationHelper {

        // ─── Prepare ─────────────────────────────────────────────────────────────

        /** Hide view below with alpha 0 — call before fadeSlideUp */
        public static void prepareForEntrance(View view) {
                // Null views are ignored throughout, so callers can pass optional views without
                // checking them first.
                if (view == null)
                        return;
                view.setAlpha(0f);
                // 40dp matches the offset fadeSlideUp starts from; at density 2.0 that is 80px
                // below the laid-out position.
                view.setTranslationY(dpToPx(view.getContext(), 40));
        }

        /** Hide view with scale 0.3 — call before scaleInBounce */
        public static void prepareForScaleIn(View view) {
                if (view == null)
                        return;
                view.setAlpha(0f);
                // Zero alpha and 0.3 scale match the start state that scaleInBounce sets.
                view.setScaleX(0.3f);
                view.setScaleY(0.3f);
        }

        /** Hide view off the end edge (RTL-aware) before sliding it in */
        public static void prepareForSlideIn(View view) {
                if (view == null)
                        return;
                // In RTL the end edge is on the left, so the offset sign flips: +100dp in LTR and
                // -100dp in RTL, matching slideInFromEnd.
                boolean isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                view.setAlpha(0f);
                view.setTranslationX(dpToPx(view.getContext(), isRtl ? -100 : 100));
        }

        // ─── Entrance ────────────────────────────────────────────────────────────

        /**
         * Fade + slide up with dp-accurate distance, smooth deceleration.
         * 
         * @param delayMs stagger delay
         */
        public static void fadeSlideUp(View view, int delayMs) {
                if (view == null)
                        return;
                // With animations off, jump to the rest state; otherwise a view hidden by
                // prepareForEntrance would stay invisible.
                if (!areAnimationsEnabled(view.getContext())) {
                        view.setAlpha(1f);
                        view.setTranslationY(0f);
                        return;
                }
                // The start state is set again here, so callers that skip prepareForEntrance still
                // get the full slide.
                view.setAlpha(0f);
                view.setTranslationY(dpToPx(view.getContext(), 40));
                // setStartDelay stays on this view's ViewPropertyAnimator for later animate()
                // calls, which is why the press and crossfade helpers reset it to 0. withLayer
                // draws the view through a hardware layer while the animation runs.
                view.animate()
                                .alpha(1f)
                                .translationY(0f)
                                .setDuration(420)
                                .setStartDelay(delayMs)
                                .setInterpolator(new DecelerateInterpolator(2.5f))
                                .withLayer()
                                .start();
        }

        /**
         * Scale bounce — view fades in and grows with an overshoot bounce.
         * 
         * @param delayMs stagger delay
         */
        public static void scaleInBounce(View view, int delayMs) {
                if (view == null)
                        return;
                if (!areAnimationsEnabled(view.getContext())) {
                        view.setAlpha(1f);
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                        return;
                }
                view.setAlpha(0f);
                view.setScaleX(0.3f);
                view.setScaleY(0.3f);
                // OvershootInterpolator(1.3f) carries the scale past 1.0 before it settles, which
                // gives the bounce.
                view.animate()
                                .alpha(1f)
                                .scaleX(1f)
                                .scaleY(1f)
                                .setDuration(450)
                                .setStartDelay(delayMs)
                                .setInterpolator(new OvershootInterpolator(1.3f))
                                .withLayer()
                                .start();
        }

        /**
         * RTL-aware slide in from end edge (right in LTR, left in RTL).
         */
        public static void slideInFromEnd(View view, int delayMs) {
                if (view == null)
                        return;
                boolean isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                // startX is computed before the disabled check but is only used on the animated
                // path.
                float startX = dpToPx(view.getContext(), isRtl ? -100 : 100);
                if (!areAnimationsEnabled(view.getContext())) {
                        view.setAlpha(1f);
                        view.setTranslationX(0f);
                        return;
                }
                view.setAlpha(0f);
                view.setTranslationX(startX);
                view.animate()
                                .alpha(1f)
                                .translationX(0f)
                                .setDuration(400)
                                .setStartDelay(delayMs)
                                .setInterpolator(new DecelerateInterpolator(2f))
                                .withLayer()
                                .start();
        }

        /**
         * RTL-aware slide in from start edge.
         */
        public static void slideInFromStart(View view, int delayMs) {
                if (view == null)
                        return;
                boolean isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                // Mirror of slideInFromEnd: -100dp in LTR and +100dp in RTL.
                float startX = dpToPx(view.getContext(), isRtl ? 100 : -100);
                if (!areAnimationsEnabled(view.getContext())) {
                        view.setAlpha(1f);
                        view.setTranslationX(0f);
                        return;
                }
                view.setAlpha(0f);
                view.setTranslationX(startX);
                view.animate()
                                .alpha(1f)
                                .translationX(0f)
                                .setDuration(400)
                                .setStartDelay(delayMs)
                                .setInterpolator(new DecelerateInterpolator(2f))
                                .withLayer()
                                .start();
        }

        // ─── Cascade ─────────────────────────────────────────────────────────────

        /**
         * Cascade-in all visible children of a container with staggered delays.
         * 
         * @param baseDelay  starting delay in ms
         * @param stepDelay  delay increment per child
         */
        public static void cascadeEntrance(ViewGroup container, int baseDelay, int stepDelay) {
                if (container == null)
                        return;
                // delay counts only the children that are animated, so GONE children leave no gap.
                // With baseDelay 100, stepDelay 50 and children A, GONE B, C, A starts at 100ms
                // and C at 150ms. INVISIBLE children are still animated, but they stay invisible.
                int delay = 0;
                for (int i = 0; i < container.getChildCount(); i++) {
                        View child = container.getChildAt(i);
                        if (child.getVisibility() == View.GONE)
                                continue;
                        fadeSlideUp(child, baseDelay + delay);
                        delay += stepDelay;
                }
        }

        // ─── Counter animations ──────────────────────────────────────────────────

        /** Animate an int TextView from->to with a suffix and smooth deceleration. */
        public static void animateCounterInt(TextView tv, int from, int to, long durationMs, String suffix) {
                if (tv == null)
                        return;
                // With animations off, the final text is shown at once, built the same way as the
                // last frame.
                if (!areAnimationsEnabled(tv.getContext())) {
                        tv.setText(to + suffix);
                        return;
                }
                // ofInt yields boxed Integer values, and the frame text concatenates them with the
                // suffix.
                ValueAnimator anim = ValueAnimator.ofInt(from, to);
                anim.setDuration(durationMs);
                anim.setInterpolator(new DecelerateInterpolator(1.5f));
                anim.addUpdateListener(new AnimatorDispatchListener(1, tv, suffix));
                anim.start();
        }

        /** One frame of animateCounterInt: the animated value with its suffix. */
        public static void onAnimationFrame(TextView tv, String suffix, ValueAnimator a) {
                // The boxed animated value prints directly through string concatenation; for
                // example, value 42 with suffix "%" gives "42%". tv is not null-checked here, so
                // callers must pass a non-null view.
                tv.setText(a.getAnimatedValue() + suffix);
        }

        /** Animate a float TextView from->to with a format and suffix. */
        public static void animateCounterFloat(TextView tv, float from, float to,
                        long durationMs, String format, String suffix) {
                if (tv == null)
                        return;
                if (!areAnimationsEnabled(tv.getContext())) {
                        // String.format uses the default locale, so digits and decimal separators
                        // follow the user's language. Format "%.1f", to 12.34 and suffix " GB"
                        // give "12.3 GB".
                        tv.setText(String.format(format, to) + suffix);
                        return;
                }
                ValueAnimator anim = ValueAnimator.ofFloat(from, to);
                anim.setDuration(durationMs);
                anim.setInterpolator(new DecelerateInterpolator(1.5f));
                // The listener holds tv, format and suffix and reformats the text on every frame
                // until the animator ends.
                anim.addUpdateListener(a -> {
                        float val = (float) a.getAnimatedValue();
                        tv.setText(String.format(format, val) + suffix);
                });
                anim.start();
        }

        // ─── Press ───────────────────────────────────────────────────────────────

        /**
         * Scale pulse — grows briefly with overshoot, then returns to normal size.
         */
        public static void quickPulse(View view) {
                if (view == null)
                        return;
                // There is no animations-enabled check here. The return step sets no interpolator,
                // so it reuses the OvershootInterpolator(2f) still set on this view's
                // ViewPropertyAnimator.
                view.animate()
                                .scaleX(1.12f)
                                .scaleY(1.12f)
                                .setDuration(150)
                                .setInterpolator(new OvershootInterpolator(2f))
                                .withEndAction(() -> view.animate()
                                                .scaleX(1f).scaleY(1f)
                                                .setDuration(200)
                                                .start())
                                .start();
        }

        /**
         * Press feedback — scale down on touch, spring back on release or cancel.
         */
        public static void addRipplePress(View view) {
                if (view == null)
                        return;
                // This replaces any touch listener already set on the view.
                view.setOnTouchListener(AnimationHelper::handleTouchAnimation);
        }

        /** Scales the touched view down on press and springs it back on release or cancel. */
        public static boolean handleTouchAnimation(View v, android.view.MotionEvent event) {
                // ACTION_MOVE and other actions fall through untouched, so during a drag the view
                // stays scaled down until UP or CANCEL.
                switch (event.getAction()) {
                        case android.view.MotionEvent.ACTION_DOWN:
                                // The start delay is zeroed because an earlier entrance may have
                                // left a delay on this view's animator, which would make the press
                                // lag.
                                v.animate()
                                                .scaleX(0.92f).scaleY(0.92f)
                                                .setStartDelay(0)
                                                .setDuration(90)
                                                .setInterpolator(new LinearInterpolator())
                                                .start();
                                break;
                        case android.view.MotionEvent.ACTION_UP:
                        case android.view.MotionEvent.ACTION_CANCEL:
                                // CANCEL is handled like UP, so the view springs back when a
                                // parent takes over the gesture, for example on scroll.
                                v.animate()
                                                .scaleX(1f).scaleY(1f)
                                                .setStartDelay(0)
                                                .setDuration(250)
                                                .setInterpolator(new OvershootInterpolator(2f))
                                                .start();
                                break;
                }
                return false; // let click listener fire
        }

        // ─── Cascading List Entrance ─────────────────────────────────────────────

        /**
         * Staggers item entrance with alpha + translationY.
         * Max delay capped at 480ms from the 9th item on to avoid long tails.
         *
         * @param view  the list item row
         * @param index the item's position in the list (0-based)
         */
        public static void animateRecyclerItem(View view, int index) {
                if (view == null)
                        return;
                Context c = view.getContext();
                // With animations off, the view is left exactly as it is.
                if (!areAnimationsEnabled(c))
                        return;
                long baseDelay = 60;
                long maxDelay = 480;
                // index 3 gives 180ms, index 8 reaches the 480ms cap, and every later index stays
                // at 480ms.
                long delay = Math.min(index * baseDelay, maxDelay);

                view.setAlpha(0f);
                // The 50dp start offset is deeper than the 40dp used by fadeSlideUp, and no
                // hardware layer is requested here.
                view.setTranslationY(dpToPx(c, 50));

                view.animate()
                                .alpha(1f)
                                .translationY(0f)
                                .setDuration(350)
                                .setStartDelay(delay)
                                .setInterpolator(new DecelerateInterpolator(2f))
                                .start();
        }

        // ─── Scale + Bounce Details ──────────────────────────────────────────────

        /**
         * Quick scale-pop: grows to 1.5x with overshoot, then settles at 1.3x.
         *
         * @param view the dot or badge to pop
         */
        public static void dotSelectBounce(View view) {
                if (view == null)
                        return;
                // The pop ends at 1.3x, not 1.0x, so the view stays enlarged; resetting its scale
                // is left to the caller.
                view.animate()
                                .scaleX(1.5f)
                                .scaleY(1.5f)
                                .setDuration(150)
                                .setInterpolator(new OvershootInterpolator(3f))
                                .withEndAction(() -> {
                                        // No interpolator is set, so the settle step reuses the
                                        // OvershootInterpolator(3f) still on this view's animator.
                                        view.animate()
                                                        .scaleX(1.3f)
                                                        .scaleY(1.3f)
                                                        .setDuration(200)
                                                        .start();
                                })
                                .start();
        }

        /**
         * Looping status pulse of scale and alpha. When isActive is true the pulse
         * is fast and strong; otherwise it is slow and soft.
         *
         * @param view     the status dot or colored indicator
         * @param isActive true = fast/strong pulse, false = slow/soft pulse
         * @return AnimatorSet — hold a reference so it can be cancelled
         */
        public static AnimatorSet startStatusDotPulse(View view, boolean isActive) {
                // A null view gets an empty, unstarted set, so the caller can still hold it and
                // cancel it.
                if (view == null)
                        return new AnimatorSet();
                float minScale = isActive ? 1.0f : 1.0f;
                // Active: scale 1.0→1.35→1.0 with alpha down to 0.55 every 1200ms. Inactive: scale
                // 1.0→1.12→1.0 with alpha down to 0.75 every 2500ms.
                float maxScale = isActive ? 1.35f : 1.12f;
                float minAlpha = isActive ? 0.55f : 0.75f;
                long dur = isActive ? 1200 : 2500;
                // Each track's three keyframes return to the start value, so each cycle ends where
                // the next begins and the endless repeat has no jump.
                ValueAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", minScale, maxScale, minScale);
                ValueAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", minScale, maxScale, minScale);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, minAlpha, 1f);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(scaleX, scaleY, alpha);
                // Duration and interpolator set on the AnimatorSet are pushed to each child, so
                // every child cycle lasts dur.
                set.setDuration(dur);
                set.setInterpolator(new AccelerateDecelerateInterpolator());
                // Repeat counts go on the children because AnimatorSet has no repeat of its own;
                // as a result the set never ends and must be cancelled.
                scaleX.setRepeatCount(ValueAnimator.INFINITE);
                scaleY.setRepeatCount(ValueAnimator.INFINITE);
                alpha.setRepeatCount(ValueAnimator.INFINITE);
                set.start();
                return set;
        }

        // ─── Looping Animations ──────────────────────────────────────────────────

        /**
         * Breathing effect — gently alpha-pulses the view. (1.0→0.4→1.0, 2200ms
         * cycle)
         * 
         * @return ObjectAnimator so caller can cancel it
         */
        public static ObjectAnimator startBreathing(View view) {
                if (view == null)
                        return ObjectAnimator.ofFloat(view, "alpha", 1f);
                // Keyframes 1→0.4→1 let each 2200ms cycle restart without a jump in the default
                // RESTART repeat mode.
                ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.4f, 1f);
                anim.setDuration(2200);
                anim.setRepeatCount(ValueAnimator.INFINITE);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.start();
                return anim;
        }

        /**
         * Glow pulse — like breathing but brighter low point (alpha 1.0→0.5→1.0,
         * 2000ms cycle).
         *
         * @return ObjectAnimator so caller can cancel it
         */
        public static ObjectAnimator startGlow(View view) {
                if (view == null)
                        return ObjectAnimator.ofFloat(view, "alpha", 1f);
                // This is the same loop as startBreathing, with a 0.5 low point and a 2000ms
                // cycle.
                ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.5f, 1f);
                anim.setDuration(2000);
                anim.setRepeatCount(ValueAnimator.INFINITE);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.start();
                return anim;
        }

        /**
         * Scale pulse — grows 8% then returns (1.0→1.08→1.0, 1800ms).
         *
         * @return AnimatorSet so caller can cancel it
         */
        public static AnimatorSet startPulse(View view) {
                if (view == null)
                        return new AnimatorSet();
                // Each child repeats forever, and the set's 1800ms duration replaces theirs.
                ObjectAnimator sx = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.08f, 1f);
                ObjectAnimator sy = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.08f, 1f);
                sx.setRepeatCount(ValueAnimator.INFINITE);
                sy.setRepeatCount(ValueAnimator.INFINITE);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(sx, sy);
                set.setDuration(1800);
                set.setInterpolator(new AccelerateDecelerateInterpolator());
                set.start();
                return set;
        }

        // ─── Feedback Animations ─────────────────────────────────────────────────

        /**
         * Shimmer — pulses alpha on all provided views together between 0.3 and 0.8.
         * Call cancel() on the returned animator when loading completes.
         *
         * Duration: 700ms per direction, repeating in reverse.
         *
         * @param views one or more skeleton views to pulse together
         * @return ValueAnimator — hold reference, cancel on dismiss
         */
        public static ValueAnimator shimmerPlaceholder(View... views) {
                // The animator drives no property itself; the update listener copies its value
                // onto every view, so all placeholders share one alpha.
                ValueAnimator anim = ValueAnimator.ofFloat(0.3f, 0.8f);
                anim.setDuration(700);
                // REVERSE runs 0.3→0.8 and then 0.8→0.3, so a full cycle takes 1400ms. After
                // cancel, the views keep whatever alpha they had, so callers restore alpha
                // themselves.
                anim.setRepeatMode(ValueAnimator.REVERSE);
                anim.setRepeatCount(ValueAnimator.INFINITE);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.addUpdateListener(a -> {
                        float v = (float) a.getAnimatedValue();
                        // Null entries in the varargs are skipped.
                        for (View view : views)
                                if (view != null)
                                        view.setAlpha(v);
                });
                anim.start();
                return anim;
        }

        /**
         * Horizontal shake for error states.
         * Full shake sequence completes in ~450ms.
         *
         * @param view the field that has the error
         */
        public static void shake(View view) {
                if (view == null)
                        return;
                // Offsets are raw pixels, not dp, so the shake looks narrower on dense screens.
                // Ten values make nine segments of shrinking amplitude that end back at rest.
                ObjectAnimator shake = ObjectAnimator.ofFloat(view, "translationX",
                                0f, -10f, 10f, -8f, 8f, -5f, 5f, -2f, 2f, 0f);
                // There is no animations-enabled check; with the system scale at zero, the
                // animator jumps to its last value, 0.
                shake.setDuration(450);
                shake.start();
        }

        /**
         * Crossfade — hides the outgoing view and reveals the incoming one.
         * The incoming view starts animating after a 150ms delay.
         *
         * @param outgoing  currently visible view to exit
         * @param incoming  next view to reveal
         */
        public static void crossfadeReplace(View outgoing, View incoming) {
                // Only a VISIBLE outgoing view is animated; one that is already GONE or INVISIBLE
                // is left alone.
                if (outgoing != null && outgoing.getVisibility() == View.VISIBLE) {
                        outgoing.animate()
                                        .alpha(0f)
                                        .translationY(dpToPx(outgoing.getContext(), -20))
                                        .setStartDelay(0)
                                        .setDuration(200)
                                        .withEndAction(() -> {
                                                // Alpha and offset are reset after hiding, so the
                                                // view sits at rest when it is shown again.
                                                outgoing.setVisibility(View.GONE);
                                                outgoing.setAlpha(1f);
                                                outgoing.setTranslationY(0f);
                                        })
                                        .start();
                }
                if (incoming != null) {
                        // The view is made visible at alpha 0 before animating, so it takes its
                        // layout space at once while still unseen.
                        incoming.setAlpha(0f);
                        incoming.setTranslationY(dpToPx(incoming.getContext(), 30));
                        incoming.setVisibility(View.VISIBLE);
                        // The 150ms delay overlaps the 200ms exit: the incoming view starts rising
                        // while the outgoing one still has 50ms of fade left.
                        incoming.animate()
                                        .alpha(1f)
                                        .translationY(0f)
                                        .setDuration(350)
                                        .setStartDelay(150)
                                        .setInterpolator(new DecelerateInterpolator(2f))
                                        .start();
                }
        }

        // ─── Helpers ─────────────────────────────────────────────────────────────

        /** False when the system animator duration scale is zero (animations off). */
        public static boolean areAnimationsEnabled(Context c) {
                // A null context counts as enabled, so animations run.
                if (c == null)
                        return true;
                try {
                        // This reads the system animator duration scale, and an unset value
                        // defaults to 1, so only an explicit zero disables animations. Any failure
                        // while reading also counts as enabled.
                        return Settings.Global.getFloat(c.getContentResolver(),
                                        "animator_duration_scale", 1f) > 0f;
                } catch (Exception e) {
                        return true;
                }
        }

        /**
         * Multiplies by display density, so 40dp at density 3.0 is 120px. c must be non-null;
         * callers pass the view's context.
         */
        private static float dpToPx(Context c, float dp) {
                return dp * c.getResources().getDisplayMetrics().density;
        }
}
