/*
 * Takes the dashboard response from ApiClient and pushes it into MainActivity, reading and writing
 * the activity's fields directly with no state of its own. onSuccess first checks the error flag,
 * then caches the JSON and fills the header, status, internet switch, usage, day and balance
 * counters, quota ring and bar, settings-driven buttons, active offer countdown and renew button.
 * The one-time entrance and shimmer animations run from the same pass. The counters compare
 * against previousDays and previousBalance from the last run. onError marks the status offline
 * only before any data has arrived, then shows a modal retry dialog that calls loadDashboard
 * again.
 */
package com.evrerex.app.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.evrerex.app.R;
import com.evrerex.app.api.ApiClient;
import com.evrerex.app.utils.AnimationHelper;
import com.evrerex.app.utils.ShimmerHelper;
import com.evrerex.app.views.CircularQuotaView;

import java.util.Locale;

import org.json.JSONObject;

/**
 * This is the callback for the dashboard request. Both paths clear isLoading first and stop if the
 * activity is finishing or destroyed, so no views are touched after teardown.
 */
class DashboardCallback implements ApiClient.Callback {
    /**
     * Every value this callback reads or sets lives on this activity, so two responses arriving in
     * turn update the same fields.
     */
    final MainActivity activity;

    DashboardCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject data) {
        activity.isLoading = false;
        // isLoading is reset before the lifecycle check, so the flag is cleared even when the
        // result is discarded.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        // The refresh spinner is stopped before the error-flag check, so a failure response also
        // ends the pull-to-refresh animation.
        if (activity.swipeRefresh != null) activity.swipeRefresh.setRefreshing(false);

        // Nudge the dashboard up, then bounce it back into place
        if (activity.layoutDashboard != null && activity.layoutDashboard.getVisibility() == View.VISIBLE) {
            // The dashboard moves up 8 px over 100 ms, and its end action then returns it to 0
            // over 300 ms with an overshoot tension of 1.5. This runs before the error check, so
            // failure responses bounce it as well.
            activity.layoutDashboard.animate().translationY(-8f).setDuration(100)
                .withEndAction(() -> activity.layoutDashboard.animate().translationY(0f).setDuration(300)
                        .setInterpolator(new OvershootInterpolator(1.5f)).start()).start();
        }

        try {
            // A missing "error" key defaults to true, so a response without the flag is treated as
            // a failure and nothing below runs; only an explicit false reaches the dashboard
            // update.
            if (data.optBoolean("error", true)) {
                // On a failure response only a toast appears. dashData, the cache and every view
                // keep whatever the previous successful load left there.
                activity.toast(data.optString("message", activity.getString(R.string.error)));
                return;
            }

            // Cache the data
            activity.dashData = data;
            // A missing currency becomes an empty string, so amounts render with a trailing space,
            // for example "50 ".
            activity.currency = data.optString("currency", "");
            // The raw response is cached together with the time it was received.
            activity.getSharedPreferences("adv_dash_cache", Context.MODE_PRIVATE).edit()
                    .putString("dash_json", data.toString())
                    .putLong("dash_time", System.currentTimeMillis())
                    .apply();

            // Header
            String username = data.optString("firstname", activity.session.getUsername());
            // optString returns an empty string when the key is present but blank, so the session
            // username is applied again in that case.
            if (username.isEmpty()) username = activity.session.getUsername();
            // The greeting is the hello label, a comma and a space, then the name chosen above.
            activity.tvWelcome.setText(activity.getString(R.string.hello) + ", " + username);

            // Balance
            String moneyStr = data.optString("money", "0");
            // A non-numeric money string falls back to a balance of 0. The raw string is still
            // what the header and the static balance text display.
            try { activity.currentBalance = Double.parseDouble(moneyStr); } catch (Exception e) { activity.currentBalance = 0; }

            // optDouble falls back to 0 for a missing or non-numeric value, which hides the debts
            // line further down.
            double debtsVal = data.optDouble("debts", 0);

            // Balance header widget
            TextView tvBalHdr = activity.findViewById(R.id.tv_balance_header);
            // The header shows the money string exactly as sent, so "12.50" is not rounded here,
            // unlike the animated balance card.
            if (tvBalHdr != null) tvBalHdr.setText(moneyStr + " " + activity.currency);

            // Status
            String status = data.optString("status", "");
            // Expiry is matched against both the localized label and the English word, since the
            // server text may be in either language.
            boolean expired = status.contains(activity.getString(R.string.expired))
                    || status.equalsIgnoreCase("Expired");
            String condition = data.optString("secound_status", "");
            // Online requires the connected label and the absence of the offline label; both
            // checks are substring matches on secound_status.
            boolean isOnline = condition.contains(activity.getString(R.string.connected))
                    && !condition.contains(activity.getString(R.string.offline));

            String internetStatus = data.optString("internet_status", "1");
            // A missing key defaults to "1" and an empty value also counts as on; any other value,
            // including "0", shows internet as off.
            boolean inetOn = internetStatus.equals("1") || internetStatus.isEmpty();

            // The headline shows only online or offline. The sub line shows the server status text
            // when expired, and otherwise the profile name, empty if absent.
            activity.tvStatus.setText(isOnline
                    ? activity.getString(R.string.online)
                    : activity.getString(R.string.offline));
            activity.tvStatusSub.setText(expired
                    ? status
                    : data.optString("profile_name", ""));
            activity.statusDot.setBackgroundResource(isOnline
                    ? R.drawable.bg_dot_online
                    : R.drawable.bg_dot_offline);

            // Premium: status-aware dot pulse
            if (activity.statusDotAnimator != null) activity.statusDotAnimator.cancel();
            // The previous pulse is cancelled before this call, so only one pulse runs on the dot.
            // The new animator is kept on the activity so the next refresh can cancel it in turn.
            activity.statusDotAnimator = AnimationHelper.startStatusDotPulse(activity.statusDot, isOnline);
            activity.registerContinuousAnimator(activity.statusDotAnimator);

            // Internet Switch
            SwitchCompat swInet = activity.findViewById(R.id.sw_internet);
            TextView tvInetLabel = activity.findViewById(R.id.tv_internet_label);
            // The internet switch and its label are looked up on each refresh and skipped when
            // absent from the layout.
            if (swInet != null) {
                // The listener is cleared before setChecked so this programmatic update cannot
                // fire a toggle handler as if the user had flipped the switch.
                swInet.setOnCheckedChangeListener(null);
                swInet.setChecked(inetOn);
            }
            if (tvInetLabel != null) {
                // The label text and colour follow the same inetOn value as the switch, so the two
                // always agree after a refresh.
                tvInetLabel.setText(inetOn ? activity.getString(R.string.internet_on) : activity.getString(R.string.internet_off));
                tvInetLabel.setTextColor(activity.getResources().getColor(inetOn ? R.color.success : R.color.danger));
            }

            // Download usage
            double dlMB = 0;
            // Byte counts are converted to MB: 1073741824 / 1048576 = 1024 MB. A value that cannot
            // be parsed leaves 0.
            try { dlMB = Double.parseDouble(data.optString("val_usage_qouta", "0")) / (1024.0 * 1024.0); } catch (Exception e) {}
            // formatQuotaDisplay receives MB as a decimal string. For example, 5368709120 bytes
            // become "5120.0".
            activity.tvDlVal.setText(activity.formatQuotaDisplay(String.valueOf(dlMB)));
            // Upload usage is not read from this response, so it always shows "--".
            activity.tvUlVal.setText("--");

            // Total traffic
            TextView tvTotalVal = activity.findViewById(R.id.tv_total_val);
            if (tvTotalVal != null) {
                // The total card reuses the download figure, so it always matches the download
                // value set just above.
                tvTotalVal.setText(activity.formatQuotaDisplay(String.valueOf(dlMB)));
            }

            // Days left - Premium: animated counter
            String exp = data.optString("expiration", "");
            String timenow = data.optString("timenow", "");
            // The days-left text is computed from the two server strings, expiration and timenow.
            // The result is either a whole number, which is animated below, or other text, which
            // is shown unchanged.
            String daysLeft = activity.calculateDaysLeft(exp, timenow);
            try {
                int newDays = Integer.parseInt(daysLeft);
                // A negative previousDays means no value has been shown yet in this activity. That
                // first load counts up from 0, and later loads animate only when the number
                // changes.
                if (activity.previousDays < 0) {
                    // First load → count up from 0
                    AnimationHelper.animateCounterInt(activity.tvDaysVal, 0, newDays, 900, "");
                } else if (newDays != activity.previousDays) {
                    // Value changed → animate from previous
                    AnimationHelper.animateCounterInt(activity.tvDaysVal, activity.previousDays, newDays, 600, "");
                } else {
                    activity.tvDaysVal.setText(daysLeft);
                }
                // previousDays is saved only after a successful parse. It is the start value for
                // the next refresh's count, for example 12 to 11 over 600 ms.
                activity.previousDays = newDays;
            } catch (NumberFormatException nfe) {
                // Non-numeric text from calculateDaysLeft is shown as is, and previousDays is left
                // untouched so the next numeric value still animates correctly.
                activity.tvDaysVal.setText(daysLeft);
            }

            // Balance card - Premium: animated money counter
            if (activity.previousBalance < 0 && activity.currentBalance > 0) {
                // A first positive balance counts up from 0 over 1100 ms. Later changes of more
                // than 0.01, for example 40 to 55, count from the old value over 700 ms. With
                // %.0f, 12.6 is displayed as 13.
                AnimationHelper.animateCounterFloat(activity.tvBalanceVal, 0, (float) activity.currentBalance, 1100, "%.0f", " " + activity.currency);
            } else if (Math.abs(activity.currentBalance - activity.previousBalance) > 0.01) {
                AnimationHelper.animateCounterFloat(activity.tvBalanceVal, (float) activity.previousBalance, (float) activity.currentBalance, 700, "%.0f", " " + activity.currency);
            } else {
                // When the balance is unchanged, the raw server string is written instead of the
                // rounded counter text.
                activity.tvBalanceVal.setText(moneyStr + " " + activity.currency);
            }
            // previousBalance is updated after choosing the animation, because it serves as the
            // start value for the next refresh's counter.
            activity.previousBalance = activity.currentBalance;

            // Expire date card
            TextView tvExpCard = activity.findViewById(R.id.tv_expiry_card);
            // An empty expiration shows a dash on the card. The account-info line further down
            // shows only the emoji in that case.
            if (tvExpCard != null) tvExpCard.setText(exp.isEmpty() ? "—" : exp);

            // Quota calculations from real account data
            double quotaMB = 0;
            // val_quota is in bytes like the usage, so 10737418240 becomes 10240 MB. A non-numeric
            // value leaves 0, which is later shown as unlimited.
            try { quotaMB = Double.parseDouble(data.optString("val_quota", "0")) / (1024.0 * 1024.0); } catch (Exception e) {}
            double usedMB = 0;
            // Usage is parsed again from val_usage_qouta, giving the same MB figure as dlMB above.
            try { usedMB = Double.parseDouble(data.optString("val_usage_qouta", "0")) / (1024.0 * 1024.0); } catch (Exception e) {}
            // A missing val_rem parses as "0" and so reaches the derivation below, not the catch.
            // Used is filled from remaining before remaining is filled from used. For example,
            // quota 10240 MB, used 0 and remaining 4096 MB give used 6144 MB. With both 0,
            // remaining becomes the whole quota.
            double remainMB = 0;
            // If val_rem is not numeric, remaining falls back to quota minus used, floored at 0.
            try { remainMB = Double.parseDouble(data.optString("val_rem", "0")) / (1024.0 * 1024.0); } catch (Exception e) { remainMB = Math.max(0, quotaMB - usedMB); }

            // If usage wasn't reported, compute it
            if (usedMB <= 0 && quotaMB > 0 && remainMB > 0) usedMB = quotaMB - remainMB;
            // If remaining wasn't reported, compute it
            if (remainMB <= 0 && quotaMB > 0) remainMB = Math.max(0, quotaMB - usedMB);

            // A quota of zero or less, including a missing one, is displayed as unlimited.
            if (quotaMB <= 0) {
                activity.tvQuotaVal.setText(activity.formatQuotaDisplay(String.valueOf(usedMB)) + " / " + activity.getString(R.string.unlimited));
            } else {
                activity.tvQuotaVal.setText(activity.formatQuotaDisplay(String.valueOf(usedMB)) + " / " + activity.formatQuotaDisplay(String.valueOf(quotaMB)));
            }

            // Update Premium Circular Quota Ring
            CircularQuotaView circularQuota = activity.findViewById(R.id.circular_quota);
            if (circularQuota != null) {
                // The ring takes GB, so MB is divided by 1024 once more: 6144 MB becomes 6.0.
                circularQuota.setQuota((float)(usedMB / 1024.0), (float)(quotaMB / 1024.0));
            }

            // Quota progress bar
            int quotaPct = (quotaMB > 0) ? (int)((usedMB / quotaMB) * 100) : 0;
            // The percentage is truncated and then capped at 100. For example, 6144 of 10240 MB
            // gives 60, usage over the quota shows 100, and a zero quota shows 0.
            try { quotaPct = Math.min(quotaPct, 100); activity.pbQuota.setProgress(quotaPct); } catch (Exception e) { activity.pbQuota.setProgress(0); }

            TextView tvQPct = activity.findViewById(R.id.tv_quota_percent);
            // The percent text uses the same capped value as the bar, so the two never disagree.
            if (tvQPct != null) tvQPct.setText(quotaPct + "%");
            TextView tvQRem = activity.findViewById(R.id.tv_quota_remain);
            // Remaining is shown after the derivation above, so it is never negative when the
            // quota is positive.
            if (tvQRem != null) tvQRem.setText(activity.formatQuotaDisplay(String.valueOf(remainMB)));
            // Update status tag
            TextView tvQTag = activity.findViewById(R.id.tv_quota_tag);
            if (tvQTag != null) {
                // The tag reuses the expired flag computed from status, showing red for expired
                // and green otherwise.
                tvQTag.setText(expired ? activity.getString(R.string.expired) : activity.getString(R.string.active));
                tvQTag.setBackgroundResource(expired ? R.drawable.bg_error : R.drawable.bg_success);
                tvQTag.setTextColor(activity.getResources().getColor(expired ? R.color.danger : R.color.success));
            }

            // Unlike the status sub line, the profile row shows a hyphen rather than an empty
            // string when profile_name is absent.
            activity.tvProfileName.setText("📦 " + data.optString("profile_name", "-"));
            // Download and upload speeds are the server strings joined by a slash, each shown as a
            // hyphen when missing.
            activity.tvSpeed.setText("⚡ " + data.optString("down_speed", "-")
                    + " / " + data.optString("up_speed", "-"));
            activity.tvExpiration.setText("📅 " + exp);

            // ====== Read settings from API response dynamically ======
            Log.i("ADV_SETTINGS", "act_solfa=" + data.optInt("act_solfa", -1)
                    + " balance_trans=" + data.optInt("balance_trans", -1)
                    + " enable_wallet=" + data.optInt("enable_wallet", -1)
                    + " hide_speed=" + data.optInt("hide_speed", -1)
                    + " hide_sessions=" + data.optInt("hide_sessions", -1)
                    + " can_borrow=" + data.optInt("can_borrow", -1)
                    + " perm_charge_user=" + data.optInt("perm_charge_user", -1));
            // Settings are read through parseSetting with a default of 0, so a missing key counts
            // as off. Every flag below is enabled only when the value equals exactly 1.
            int canBorrow = activity.parseSetting(data, "can_borrow", 0);
            int canShowTransfer = activity.parseSetting(data, "balance_trans", 0);
            int enableWallet = activity.parseSetting(data, "enable_wallet", 0);
            int hideSpeed = activity.parseSetting(data, "hide_speed", 0);
            int hideSessions = activity.parseSetting(data, "hide_sessions", 0);
            // The warning log puts the parsed values next to the raw values of three keys, writing
            // MISSING when a key is absent. This shows whether a 0 came from the server or from
            // the default.
            Log.w("ADV_SETTINGS", "can_borrow=" + canBorrow + " balance_trans=" + canShowTransfer
                    + " enable_wallet=" + enableWallet + " hide_speed=" + hideSpeed + " hide_sessions=" + hideSessions
                    + " RAW: " + (data.has("balance_trans") ? data.opt("balance_trans") : "MISSING")
                    + " | " + (data.has("enable_wallet") ? data.opt("enable_wallet") : "MISSING")
                    + " | " + (data.has("hide_sessions") ? data.opt("hide_sessions") : "MISSING"));
            int canShowPayment = activity.parseSetting(data, "enable_payment", 0);
            int hasOffers = activity.parseSetting(data, "has_offers", 0);
            int hasActiveOffer = activity.parseSetting(data, "has_active_offer", 0);
            int canShowChargeUser = activity.parseSetting(data, "perm_charge_user", 0);
            int canShowChangeProfile = activity.parseSetting(data, "can_ch_prof", 0);

            // Buy GB circle button follows chargeuser permission
            View btnBuygb = activity.findViewById(R.id.btn_buy_gb_circle);
            // The circular buy-GB button shares the perm_charge_user permission with the
            // charge-user action passed to buildActionButtons.
            if (btnBuygb != null) btnBuygb.setVisibility(canShowChargeUser == 1 ? View.VISIBLE : View.GONE);

            // ====== Build action buttons dynamically ======
            activity.buildActionButtons(canBorrow == 1, canShowTransfer == 1, enableWallet == 1, canShowPayment == 1,
                    hasOffers == 1, hasActiveOffer == 1, canShowChargeUser == 1, canShowChangeProfile == 1);

            // ====== Active Offer Countdown ======
            View cardActiveOffer = activity.findViewById(R.id.card_active_offer);
            // The offer card is expected in the layout, and its views are used without null checks
            // in this branch.
            if (hasActiveOffer == 1) {
                cardActiveOffer.setVisibility(View.VISIBLE);
                TextView tvOfferName = activity.findViewById(R.id.tv_offer_name);
                TextView tvOfferTime = activity.findViewById(R.id.tv_offer_time);
                
                String offerName = data.optString("active_offer_name", "");
                // The countdown length comes from the server in seconds, and a missing value gives
                // 0.
                long timeLeftSec = data.optLong("active_offer_time_left_sec", 0);
                String expires = data.optString("active_offer_expires", "");
                
                tvOfferName.setText(activity.getString(R.string.active_offer) + (offerName.isEmpty() ? "" : " — " + offerName));
                
                // Stop any existing countdown
                if (activity.offerCountdownHandler != null && activity.offerCountdownRunnable != null) {
                    // Removing the pending runnable before replacing it keeps a single countdown
                    // ticking, even when refreshes arrive back to back.
                    activity.offerCountdownHandler.removeCallbacks(activity.offerCountdownRunnable);
                }
                if (activity.offerCountdownHandler == null) {
                    // The Handler is created once with the no-argument constructor, so it runs on
                    // the looper of the thread that made it. Later refreshes reuse it.
                    activity.offerCountdownHandler = new android.os.Handler();
                }
                
                // Start countdown
                final long startTime = System.currentTimeMillis() / 1000;
                // The runnable is built from this callback, the current epoch second, the server's
                // seconds left and the time view. post queues its first run at once.
                activity.offerCountdownRunnable = new OfferCountdownRunnable(this, startTime, timeLeftSec, tvOfferTime);
                activity.offerCountdownHandler.post(activity.offerCountdownRunnable);
                
                // Show offer quota info (from server data)
                double offerQuotaUsedBytes = data.optDouble("active_offer_quota_used", 0);
                double offerQuotaTotalBytes = data.optDouble("active_offer_quota_total", 0);
                // The offer bar takes this server percentage as is, even though used and total
                // bytes are also sent.
                int offerQuotaPercent = data.optInt("active_offer_quota_percent", 0);
                
                View offerQuotaRow = activity.findViewById(R.id.offer_quota_row);
                android.widget.ProgressBar pbOfferQuota = activity.findViewById(R.id.pb_offer_quota);
                TextView tvOfferQuota = activity.findViewById(R.id.tv_offer_quota);
                offerQuotaRow.setVisibility(View.VISIBLE);
                
                // Offer bytes are converted to MB in the same way as the account quota. For
                // example, 2147483648 becomes 2048.0.
                double offerQuotaUsedMB = offerQuotaUsedBytes / (1024.0 * 1024.0);
                double offerQuotaTotalMB = offerQuotaTotalBytes / (1024.0 * 1024.0);
                
                String usedStr = activity.formatQuotaDisplay(String.valueOf(offerQuotaUsedMB));
                String offerQuotaDisplay;
                // A missing or zero total counts as unlimited, which hides the bar and shows usage
                // against the unlimited label.
                if (offerQuotaTotalMB > 0) {
                    // Has quota limit — show bar
                    pbOfferQuota.setVisibility(View.VISIBLE);
                    // The offer bar uses the server's percentage directly rather than computing it
                    // from the used and total bytes.
                    pbOfferQuota.setProgress(offerQuotaPercent);
                    String totalStr = activity.formatQuotaDisplay(String.valueOf(offerQuotaTotalMB));
                    offerQuotaDisplay = usedStr + " / " + totalStr;
                } else {
                    // Unlimited quota — hide bar
                    pbOfferQuota.setVisibility(View.GONE);
                    offerQuotaDisplay = usedStr + " / " + activity.getString(R.string.unlimited);
                }
                tvOfferQuota.setText(offerQuotaDisplay);
                
                // Make offer card clickable to open offers
                cardActiveOffer.setOnClickListener(v -> activity.balanceChangeLauncher.launch(new Intent(activity, OffersActivity.class)));
            } else {
                // When there is no active offer, the card is hidden and any running countdown is
                // removed from the handler.
                cardActiveOffer.setVisibility(View.GONE);
                if (activity.offerCountdownHandler != null && activity.offerCountdownRunnable != null)
                    activity.offerCountdownHandler.removeCallbacks(activity.offerCountdownRunnable);
            }

            // ====== Apply speed/session visibility from API ======
            activity.tvSpeed.setVisibility(hideSpeed == 1 ? View.GONE : View.VISIBLE);
            // hide_sessions hides both the sessions button and the usage-chart button, while
            // hide_speed hides only the speed line.
            activity.findViewById(R.id.btn_sessions).setVisibility(hideSessions == 1 ? View.GONE : View.VISIBLE);
            activity.findViewById(R.id.btn_usage_chart).setVisibility(hideSessions == 1 ? View.GONE : View.VISIBLE);

            // ====== Support tab visibility from hide_support setting ======
            int hideSupport = activity.parseSetting(data, "hide_support", 0);
            // hide_support is stored in the session as well as applied here, so it remains
            // available outside this callback.
            activity.session.set("hide_support", String.valueOf(hideSupport));
            if (activity.bottomNav != null) {
                // The support tab stays visible for any hide_support value other than exactly 1.
                activity.bottomNav.getMenu().findItem(R.id.nav_tickets).setVisible(hideSupport != 1);
            }

            // ====== Ubiquiti visibility based on can_ubiquiti ======
            int canUbiquiti = activity.parseSetting(data, "can_ubiquiti", 0);
            // The Ubiquiti button shows only when can_ubiquiti is exactly 1, so a missing key
            // hides it.
            activity.findViewById(R.id.btn_ubiquiti).setVisibility(canUbiquiti == 1 ? View.VISIBLE : View.GONE);

            // Premium: stagger entrance animations for dashboard elements
            if (!activity.dashboardAnimated) {
                // The flag is set before any animation starts. While it stays true, later
                // successful loads in this activity skip the whole entrance block.
                activity.dashboardAnimated = true;
                // Top widgets
                AnimationHelper.fadeSlideUp(activity.tvWelcome, 0);                           // Header
                // Each delay is in milliseconds and grows down the screen, so the header, status,
                // quota, ring, days and balance appear in that order.
                AnimationHelper.fadeSlideUp(activity.findViewById(R.id.card_status), 80);     // Status + Internet
                AnimationHelper.fadeSlideUp(activity.findViewById(R.id.card_quota), 180);     // Quota + circular ring
                AnimationHelper.scaleInBounce(activity.findViewById(R.id.circular_quota), 300);
                AnimationHelper.slideInFromEnd(activity.findViewById(R.id.card_days), 380);   // Days left
                AnimationHelper.slideInFromEnd(activity.findViewById(R.id.card_balance), 460); // Balance
                // Style dots (bounce-in staggered)
                int[] dotIds = { R.id.style_dot_0, R.id.style_dot_1, R.id.style_dot_2, R.id.style_dot_3 };
                for (int i = 0; i < dotIds.length; i++) {
                    android.view.View d = activity.findViewById(dotIds[i]);
                    // Each dot starts 50 ms after the previous one: 520, 570, 620 and 670 ms.
                    AnimationHelper.scaleInBounce(d, 520 + i * 50);
                }
                // Active offer
                if (activity.findViewById(R.id.card_active_offer).getVisibility() == View.VISIBLE) 
                    AnimationHelper.fadeSlideUp(activity.findViewById(R.id.card_active_offer), 620);
                // Content below
                AnimationHelper.fadeSlideUp(activity.findViewById(R.id.actions_container), 650);
                // The lower sections continue the stagger at roughly 80 ms steps, from 650 to 990
                // ms.
                AnimationHelper.fadeSlideUp(activity.findViewById(R.id.row_extra_actions), 750);
                AnimationHelper.fadeSlideUp(activity.findViewById(R.id.btn_usage_chart), 830);
                AnimationHelper.fadeSlideUp(activity.findViewById(R.id.card_voucher), 910);
                AnimationHelper.fadeSlideUp(activity.findViewById(R.id.card_account_info), 990);

                // Premium shimmers once the entrance animations settle
                View cardStatus = activity.findViewById(R.id.card_status);
                // The cards are looked up again here so each postDelayed lambda captures its own
                // view reference.
                View cardQuota = activity.findViewById(R.id.card_quota);
                View cardOffer = activity.findViewById(R.id.card_active_offer);
                // The shimmer delays start after the staggered entrances, the last of which begins
                // at 990 ms, so the two effects do not overlap.
                if (cardStatus != null) cardStatus.postDelayed(() -> ShimmerHelper.attach(cardStatus, 1600, 3200, 0x66FFFFFF), 1100);
                // The status, quota and offer cards start shimmering at 1100, 1400 and 1700 ms,
                // each with its own parameters. The offer card is included only if it is visible
                // at this moment.
                if (cardQuota != null) cardQuota.postDelayed(() -> ShimmerHelper.attach(cardQuota, 1800, 3600, 0x44FFFFFF), 1400);
                if (cardOffer != null && cardOffer.getVisibility() == View.VISIBLE)
                    cardOffer.postDelayed(() -> ShimmerHelper.attach(cardOffer, 1700, 3800, 0x55FFFFFF), 1700);
            }

            // Debts
            TextView tvDebts = activity.findViewById(R.id.tv_debts_info);
            if (tvDebts != null) {
                // Debts are shown only when positive; zero, negative or missing values hide the
                // line.
                if (debtsVal > 0) {
                    // Debts are rounded with %.0f, so 150.6 shows as 151, followed by the
                    // currency.
                    tvDebts.setText("⚠️ " + activity.getString(R.string.debt) + ": "
                            + String.format("%.0f", debtsVal) + " " + activity.currency);
                    tvDebts.setVisibility(View.VISIBLE);
                } else {
                    tvDebts.setVisibility(View.GONE);
                }
            }

            // Renew button: shown when there is balance or the account has expired
            double balVal = data.optDouble("money", 0);
            // balVal is read separately with optDouble, which also accepts numeric strings. A
            // value that cannot be read as a number counts as 0.
            Button btnRenew = activity.findViewById(R.id.btn_renew_main);
            if (btnRenew != null) {
                // With a balance of 0 and a status that is not expired, the renew button is
                // hidden. Any positive balance or an expired status shows it.
                boolean canRenew = (balVal > 0) || expired;
                btnRenew.setVisibility(canRenew ? View.VISIBLE : View.GONE);
                // The old pulse is cancelled whether or not the button stays visible, so a hidden
                // button never keeps pulsing.
                if (activity.renewPulseAnimator != null) activity.renewPulseAnimator.cancel();
                if (canRenew) {
                    AnimatorSet renewPulse = AnimationHelper.startPulse(btnRenew);
                    activity.registerContinuousAnimator(renewPulse);
                    activity.renewPulseAnimator = renewPulse;
                }
            }

            // Premium: Start soft breathing on balance widget if balance is low (< 1)
            if (activity.balanceBreathAnimator != null) activity.balanceBreathAnimator.cancel();
            // Breathing applies only for a balance strictly between 0 and 1, such as 0.5. Zero and
            // exactly 1 do not breathe, and the previous animator is always cancelled first.
            if (activity.currentBalance > 0 && activity.currentBalance < 1.0 && activity.tvBalanceVal != null) {
                ObjectAnimator breathAnim = AnimationHelper.startBreathing(activity.tvBalanceVal);
                activity.registerContinuousAnimator(breathAnim);
                activity.balanceBreathAnimator = breathAnim;
            }

            // Also refresh profile if visible
            if (activity.bottomNav != null && activity.bottomNav.getSelectedItemId() == R.id.nav_profile) {
                // The profile is reloaded only when its tab is selected. Other tabs keep the data
                // they last loaded.
                activity.loadProfile();
            }

        } catch (Exception e) {
            // Any exception ends the update at that point. Views already changed above keep their
            // new values, and only the message is reported.
            activity.toast("Error: " + e.getMessage());
        }
    }

    @Override
    public void onError(String msg) {
        // isLoading is cleared first, as in onSuccess, so a failed request never leaves loading
        // stuck on.
        activity.isLoading = false;
        if (activity.isFinishing() || activity.isDestroyed()) return;
        // The spinner is stopped on failure too, so a pull-to-refresh gesture does not keep
        // spinning.
        if (activity.swipeRefresh != null) activity.swipeRefresh.setRefreshing(false);
        // The offline state is written only when no dashboard data is held yet. A failed refresh
        // after a successful load keeps the last good values on screen.
        if (activity.dashData == null) {
            activity.tvStatus.setText(activity.getString(R.string.offline));
            activity.statusDot.setBackgroundResource(R.drawable.bg_dot_offline);
            // Before any data is held, the server or network message takes the place of the
            // profile-name sub line.
            activity.tvStatusSub.setText(msg);
        }
        if (activity.isFinishing() || activity.isDestroyed()) return;
        // The error dialog opens for every failure, including refreshes that kept the last good
        // values on screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(new StringBuilder("⚠️ ").append(activity.getString(R.string.error)).toString());
        builder.setMessage(msg);
        // Retry zeroes lastLoadTime and then calls loadDashboard again.
        builder.setPositiveButton(new StringBuilder("🔄 ").append(activity.getString(R.string.retry)).toString(),
                (d, w) -> { activity.lastLoadTime = 0; activity.loadDashboard(); });
        // Cancel has no listener and simply dismisses the dialog, leaving the current screen state
        // unchanged.
        builder.setNegativeButton(R.string.cancel, null);
        // The dialog cannot be dismissed by back or an outside tap, so the user must choose retry
        // or cancel.
        builder.setCancelable(false);
        builder.show();
    }
}
