/*
 * Shows offers fetched from the /getoffers endpoint: a card for the offer that is active now at
 * the top, then one card per available offer. loadOffers clears the list and posts the request,
 * and its callback builds the active card through renderActiveOffer and each listed offer through
 * renderOffer. An offer's button does one of three things: it opens a confirmation that posts
 * /activate_offer, it sends the user to PaymentActivity, or it stays disabled while an offer is
 * active. The active card's button posts /cancel_offer. A countdown Runnable, shared through
 * countdownRunnable, ticks once a second on the active card and reloads the list when it reaches
 * zero.
 */
package com.evrerex.app.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrerex.app.R;
import com.evrerex.app.api.ApiClient;
import com.evrerex.app.utils.AnimationHelper;
import com.evrerex.app.utils.Session;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class OffersActivity extends BaseActivity {

    private LinearLayout listContainer;
    private ProgressBar progress;
    private TextView    tvEmpty;
    private Session     session;
    /**
     * Created in onCreate with the no-argument constructor, so it is bound to the main thread's
     * looper and every countdown tick runs on the UI thread.
     */
    private Handler     countdownHandler;
    /**
     * Holds the countdown of the most recently built active card, so loadOffers and onDestroy can
     * remove its pending posts.
     */
    private Runnable    countdownRunnable;
    /** Counts the loads, so only the latest one's response is shown. */
    private int         loadCount;

    @Override public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_list_page);

        ((TextView) findViewById(R.id.tv_page_title)).setText("🎁 " + getString(R.string.offers));
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        listContainer = findViewById(R.id.list_container);
        progress      = findViewById(R.id.progress);
        tvEmpty       = findViewById(R.id.tv_empty);
        session       = new Session(this);
        countdownHandler = new Handler();

        // Hide search/date bar
        View searchBar = findViewById(R.id.et_search);
        // The parent of each field is hidden, so the whole row disappears, not just the field; the
        // null checks let the layout lack these views.
        if (searchBar != null) ((View) searchBar.getParent()).setVisibility(View.GONE);
        View dateBar = findViewById(R.id.btn_date_from);
        if (dateBar != null) ((View) dateBar.getParent()).setVisibility(View.GONE);

        findViewById(R.id.btn_refresh).setOnClickListener(v -> loadOffers());

        // Bottom nav
        BottomNavigationView nav = findViewById(R.id.bottom_nav_sub);
        if (nav != null) {
            // The support tab is hidden only when the stored value is exactly "1"; a missing or
            // any other value keeps it visible.
            if ("1".equals(session.get("hide_support")))
                nav.getMenu().findItem(R.id.nav_tickets).setVisible(false);
            nav.setOnItemSelectedListener(item -> navItemSelected(item));
        }

        loadOffers();
    }

    final void loadOffers() {
        // Stop the countdown of a previously rendered active offer
        if (countdownRunnable != null) countdownHandler.removeCallbacks(countdownRunnable);
        progress.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        // Cleared before the request, so a failed or error response leaves only the message and
        // never stale cards.
        listContainer.removeAllViews();
        // The counter is captured per call. For example, tapping refresh twice gives loads 1 and
        // 2; when load 1's answer arrives, loadCount is already 2, so that answer is dropped.
        final int load = ++loadCount;

        ApiClient.get().post("/getoffers", new HashMap<>(), new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject r) {
                // The response can arrive after the screen has closed, or after a newer load has
                // started. In that case no views are touched.
                if (isFinishing() || isDestroyed() || load != loadCount) return;
                progress.setVisibility(View.GONE);

                // A missing error flag counts as an error, so offers are rendered only when the
                // response explicitly carries error=false.
                if (r.optBoolean("error", true)) {
                    tvEmpty.setText(r.optString("message", getString(R.string.error)));
                    tvEmpty.setVisibility(View.VISIBLE);
                    return;
                }

                String currency  = r.optString("currency", "");
                double balance   = r.optDouble("balance", 0);
                boolean hasActive = r.optBoolean("has_active", false);

                // Show active offer
                if (hasActive && r.has("active") && !r.isNull("active")) {
                    renderActiveOffer(r.optJSONObject("active"), currency);
                }

                JSONArray offers = r.optJSONArray("offers");
                if (offers != null && offers.length() > 0) {
                    // Header
                    TextView header = new TextView(OffersActivity.this);
                    header.setText(getString(R.string.available_offers));
                    header.setTextSize(15f);
                    header.setTypeface(null, Typeface.BOLD);
                    header.setTextColor(getResources().getColor(R.color.text1));
                    header.setPadding(0, dp(8), 0, dp(12));
                    listContainer.addView(header);

                    for (int i = 0; i < offers.length(); i++) {
                        JSONObject offer = offers.optJSONObject(i);
                        // Non-object entries are skipped but keep their index, so the animation
                        // delay of the following cards still grows by position.
                        if (offer != null) renderOffer(offer, currency, hasActive, balance, i);
                    }
                } else if (!hasActive) {
                    tvEmpty.setText(getString(R.string.no_offers));
                    tvEmpty.setVisibility(View.VISIBLE);
                }

                TextView tvCount = findViewById(R.id.tv_count);
                // The count uses the raw array length, so skipped non-object entries are still
                // counted; a missing array shows 0.
                if (tvCount != null)
                    tvCount.setText((offers != null ? offers.length() : 0) + " " + getString(R.string.offers));
            }
            @Override public void onError(String msg) {
                if (isFinishing() || isDestroyed() || load != loadCount) return;
                progress.setVisibility(View.GONE);
                tvEmpty.setText(msg);
                tvEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds the active-offer card in code, appends it to listContainer and starts its countdown.
     * Each call replaces countdownRunnable, so only the latest card's timer can be removed later.
     */
    private void renderActiveOffer(JSONObject o, String currency) {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundResource(R.drawable.bg_card);
        card.setPadding(dp(16), dp(16), dp(16), dp(16));
        card.setElevation(dp(6));

        LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cp.bottomMargin = dp(14);
        card.setLayoutParams(cp);

        // Color bar
        String color = o.optString("color", "#6366F1");
        View colorBar = new View(this);
        colorBar.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(4)));
        // Color.parseColor throws on a malformed string; in that case the bar falls back to the
        // opaque form of the default color.
        try { colorBar.setBackgroundColor(Color.parseColor(color)); }
        catch (Exception e) { colorBar.setBackgroundColor(0xFF6366F1); }
        colorBar.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(4)));
        ((LinearLayout.LayoutParams)colorBar.getLayoutParams()).bottomMargin = dp(10);
        card.addView(colorBar);

        // Active badge
        TextView badge = new TextView(this);
        badge.setText("🎁 " + getString(R.string.active_offer));
        badge.setTextSize(14f);
        badge.setTypeface(null, Typeface.BOLD);
        badge.setTextColor(getResources().getColor(R.color.primary));
        badge.setPadding(0, 0, 0, dp(6));
        card.addView(badge);

        // Offer name
        TextView name = new TextView(this);
        name.setText(o.optString("offer_name", ""));
        name.setTextSize(16f);
        name.setTypeface(null, Typeface.BOLD);
        name.setTextColor(getResources().getColor(R.color.text1));
        name.setPadding(0, 0, 0, dp(8));
        card.addView(name);

        // Countdown
        TextView tvTimer = new TextView(this);
        tvTimer.setTextSize(13f);
        tvTimer.setTextColor(getResources().getColor(R.color.warning));
        tvTimer.setTypeface(null, Typeface.BOLD);
        tvTimer.setPadding(0, 0, 0, dp(8));
        card.addView(tvTimer);

        // Live countdown
        final long[] timeLeft = {o.optLong("time_left_sec", 0)};
        final long startTime = System.currentTimeMillis() / 1000;
        countdownRunnable = new Runnable() {
            @Override public void run() {
                // Stops the tick chain once the screen is closing, so no view is updated after
                // that.
                if (isFinishing() || isDestroyed()) return;
                long now = System.currentTimeMillis() / 1000;
                long elapsed = now - startTime;
                // Clamped at zero, so a clock that has passed the deadline never shows a negative
                // time.
                long remaining = Math.max(0, timeLeft[0] - elapsed);

                long h = remaining / 3600;
                long m = (remaining % 3600) / 60;
                long s = remaining % 60;
                tvTimer.setText("⏱ " + getString(R.string.time_left) + ": " +
                        String.format(Locale.US, "%02d:%02d:%02d", h, m, s));

                // A positive value reschedules one second later. At zero the chain stops and the
                // list reloads, which removes this Runnable and rebuilds the cards. With
                // time_left_sec absent or 0, this branch is taken on the very first tick.
                if (remaining > 0) {
                    countdownHandler.postDelayed(this, 1000);
                } else {
                    tvTimer.setText("⏱ " + getString(R.string.time_left) + ": 00:00:00");
                    // Offer expired — refresh
                    loadOffers();
                }
            }
        };
        // post runs the first tick right away, so the timer text is filled before the first second
        // passes.
        countdownHandler.post(countdownRunnable);

        // Quota progress bar
        int percent = o.optInt("quota_percent", 0);
        String quotaUsed = o.optString("quota_used_fmt", "0");
        String quotaTotal = o.optString("quota_total_fmt", "");

        ProgressBar pb = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        pb.setMax(100);
        // ProgressBar keeps the value within 0..100 set by setMax, while the label below shows the
        // raw percent from the response.
        pb.setProgress(percent);
        pb.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(8)));
        ((LinearLayout.LayoutParams) pb.getLayoutParams()).bottomMargin = dp(4);
        card.addView(pb);

        TextView tvQuota = new TextView(this);
        // For example, with used "2 GB", total "10 GB" and a percent of 20, this reads "2 GB / 10
        // GB  (20%)".
        tvQuota.setText(quotaUsed + " / " + quotaTotal + "  (" + percent + "%)");
        tvQuota.setTextSize(12f);
        tvQuota.setTextColor(getResources().getColor(R.color.text2));
        tvQuota.setPadding(0, 0, 0, dp(4));
        card.addView(tvQuota);

        // Expires at
        TextView tvExp = new TextView(this);
        tvExp.setText(getString(R.string.expires_at_label) + ": " + o.optString("expires_at_fmt", ""));
        tvExp.setTextSize(11f);
        tvExp.setTextColor(getResources().getColor(R.color.text3));
        tvExp.setPadding(0, 0, 0, dp(12));
        card.addView(tvExp);

        // Cancel button
        Button btnCancel = new Button(this);
        btnCancel.setText(getString(R.string.cancel_offer));
        btnCancel.setTextSize(13f);
        btnCancel.setTextColor(getResources().getColor(R.color.danger));
        btnCancel.setBackgroundResource(R.drawable.bg_input);
        btnCancel.setAllCaps(false);
        btnCancel.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(42)));
        AnimationHelper.addRipplePress(btnCancel);
        // Opens the cancel confirmation; nothing is sent until the user confirms it.
        btnCancel.setOnClickListener(v -> cancelOffer());
        card.addView(btnCancel);

        AnimationHelper.fadeSlideUp(card, 0);
        listContainer.addView(card);
    }

    /**
     * Inflates one item_offer card from the offer's fields and picks the activate button's
     * behaviour from hasActive, price and balance. index only sets the entry animation delay.
     */
    private void renderOffer(JSONObject o, String currency, boolean hasActive, double balance, int index) {
        View card = LayoutInflater.from(this).inflate(R.layout.item_offer, listContainer, false);

        String icon     = o.optString("icon", "🎁");
        String name     = o.optString("name", "");
        String desc     = o.optString("desc", "");
        double price    = o.optDouble("price", 0);
        String duration = o.optString("duration_fmt", "");
        String quota    = o.optString("quota_fmt", "");
        String speed    = o.optString("speed", "");
        String color    = o.optString("color", "#6366F1");

        ((TextView) card.findViewById(R.id.tv_offer_icon)).setText(icon);
        // Tinting is skipped silently when the color is malformed or the icon has no background,
        // leaving the layout's own look.
        try { card.findViewById(R.id.tv_offer_icon).getBackground().setTint(Color.parseColor(color)); }
        catch (Exception ignored) {}

        ((TextView) card.findViewById(R.id.tv_offer_name)).setText(name);

        TextView tvDesc = card.findViewById(R.id.tv_offer_desc);
        // The description and speed rows are made visible only when their text is non-empty;
        // otherwise they keep the visibility set in the layout.
        if (!desc.isEmpty()) { tvDesc.setText(desc); tvDesc.setVisibility(View.VISIBLE); }

        ((TextView) card.findViewById(R.id.tv_offer_duration)).setText("⏱ " + duration);
        ((TextView) card.findViewById(R.id.tv_offer_quota)).setText("📦 " + quota);

        TextView tvSpeed = card.findViewById(R.id.tv_offer_speed);
        if (!speed.isEmpty()) { tvSpeed.setText("⚡ " + speed); tvSpeed.setVisibility(View.VISIBLE); }

        Button btnBuy = card.findViewById(R.id.btn_offer_activate);
        // The price is rounded to a whole number in US format, for example 149.5 shows as 150. A
        // price of 0 or below shows the free label instead.
        btnBuy.setText(price > 0
                ? getString(R.string.activate_offer) + "  " + String.format(Locale.US,"%.0f", price) + " " + currency
                : getString(R.string.free_offer));
        AnimationHelper.addRipplePress(btnBuy);

        // An active offer blocks every activation: the button is disabled and dimmed. Otherwise a
        // paid offer costing more than the balance, for example price 100 with balance 60, gets
        // warning styling and opens the payment screen. Free offers and affordable ones go to
        // activateOffer.
        if (hasActive) {
            btnBuy.setEnabled(false);
            btnBuy.setAlpha(0.4f);
        } else if (price > 0 && balance < price) {
            btnBuy.setText(getString(R.string.activate_offer) + "  " + String.format(Locale.US,"%.0f", price) + " " + currency);
            btnBuy.setBackgroundResource(R.drawable.bg_input);
            btnBuy.setTextColor(getResources().getColor(R.color.warning));
            btnBuy.setOnClickListener(v -> openPayment());
        } else {
            // A missing id becomes 0 and is still sent.
            final int offerId = o.optInt("id", 0);
            btnBuy.setOnClickListener(v -> activateOffer(offerId, name, price, currency));
        }

        // Each card starts 80 ms after the one before it, so the third card (index 2) starts at
        // 260 ms.
        AnimationHelper.fadeSlideUp(card, index * 80 + 100);
        listContainer.addView(card);
    }

    // ── Pay / Cancel ───────────────────────────────────────────────

    private void activateOffer(int offerId, String name, double price, String currency) {
        // A paid offer fills the confirm_activate_offer format with the rounded price and the
        // currency; a free one shows its name with the free label.
        String msg = price > 0
                ? String.format(getString(R.string.confirm_activate_offer),
                String.format(Locale.US,"%.0f", price), currency)
                : name + " — " + getString(R.string.free_offer);

        // The activation request is posted only from the positive button; Cancel just closes the
        // dialog.
        new AlertDialog.Builder(this)
                .setTitle("🎁 " + name)
                .setMessage(msg)
                .setPositiveButton(R.string.activate_offer, (d, w) -> {
                    HashMap<String, String> p = new HashMap<>();
                    p.put("offer_id", String.valueOf(offerId));
                    ApiClient.get().post("/activate_offer", p, new OfferResultCallback() {
                        @Override public void onSuccess(JSONObject r) {
                            if (!canShowDialog()) return;
                            // A missing error flag is treated as a failure and shows the ❌ title.
                            boolean err = r.optBoolean("error", true);
                            new AlertDialog.Builder(OffersActivity.this)
                                    .setTitle(err ? "❌" : "✅")
                                    .setMessage(r.optString("message", ""))
                                    .setPositiveButton(R.string.ok, new ApiCallbackDialogListener(this, err, 4))
                                    .show();
                        }
                        @Override public void onError(String msg) {
                            if (!canShowDialog()) return;
                            new AlertDialog.Builder(OffersActivity.this)
                                    .setTitle("❌").setMessage(msg).setPositiveButton(R.string.ok, null).show();
                        }
                    });
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Follows the same confirm-then-post flow as activateOffer, but posts an empty body to
     * /cancel_offer; the callback likewise reports the outcome in a dialog.
     */
    void cancelOffer() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.cancel_offer)
                .setMessage(R.string.confirm_cancel_offer)
                .setPositiveButton(R.string.confirm, (d, w) -> {
                    ApiClient.get().post("/cancel_offer", new HashMap<>(), new OfferResultCallback() {
                        @Override public void onSuccess(JSONObject r) {
                            if (!canShowDialog()) return;
                            boolean err = r.optBoolean("error", true);
                            new AlertDialog.Builder(OffersActivity.this)
                                    .setTitle(err ? "❌" : "✅")
                                    .setMessage(r.optString("message", ""))
                                    .setPositiveButton(R.string.ok, new ApiCallbackDialogListener(this, err, 5))
                                    .show();
                        }
                        @Override public void onError(String msg) {
                            if (!canShowDialog()) return;
                            new AlertDialog.Builder(OffersActivity.this)
                                    .setTitle("❌").setMessage(msg).setPositiveButton(R.string.ok, null).show();
                        }
                    });
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Result callback of /activate_offer and /cancel_offer. OK after a success sets RESULT_OK and
     * reloads the list.
     */
    abstract class OfferResultCallback implements ApiClient.Callback {
        /**
         * When err is true it does nothing, so a failed result leaves the list as it is.
         */
        void onDialogOk(boolean err, DialogInterface d, int w) { if (!err) { setResult(RESULT_OK); loadOffers(); }}
    }

    void openPayment() {
        startActivity(new Intent(this, PaymentActivity.class));
    }

    /**
     * Finishes this screen, then opens MainActivity with CLEAR_TOP and SINGLE_TOP, which reuses an
     * existing instance and removes the activities above it. Profile and tickets pass open_tab,
     * invoices opens InvoicesActivity instead, and any other item just returns to MainActivity. It
     * always returns true, so the tapped item is shown as selected.
     */
    private boolean navItemSelected(MenuItem item) {
        finish();
        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int id = item.getItemId();
        if (id == R.id.nav_profile) { i.putExtra("open_tab","profile"); startActivity(i); return true; }
        if (id == R.id.nav_invoices) { startActivity(new Intent(this, InvoicesActivity.class)); return true; }
        if (id == R.id.nav_tickets) { i.putExtra("open_tab","tickets"); startActivity(i); return true; }
        startActivity(i);
        return true;
    }

    /**
     * Converts dp to pixels, truncating the result: for example, 16 dp at density 2.75 gives 44.
     */
    private int dp(int dp) { return (int)(dp * getResources().getDisplayMetrics().density); }

    @Override public void onDestroy() {
        // Drops a pending countdown tick so it cannot run against a destroyed screen.
        if (countdownHandler != null && countdownRunnable != null)
            countdownHandler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }
}
