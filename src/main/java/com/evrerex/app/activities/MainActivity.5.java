package com.evrerex.app.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.OnBackPressedCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrerex.app.R;
import com.evrerex.app.api.ApiClient;
import com.evrerex.app.services.StatusNotificationService;
import com.evrerex.app.utils.AnimationHelper;
import com.evrerex.app.utils.DataCache;
import com.evrerex.app.utils.Session;
import com.evrerex.app.views.CircularQuotaView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    BottomNavigationView bottomNav;
    View layoutDashboard;
    private View layoutTickets, layoutProfile, layoutInvoices;
    private NavigationBarView.OnItemSelectedListener navListener;
    SwipeRefreshLayout swipeRefresh;

    // Dashboard
    TextView tvWelcome, tvStatus, tvStatusSub, tvDlVal, tvUlVal;
    TextView tvDaysVal, tvBalanceVal, tvQuotaVal;
    ProgressBar pbQuota;
    View statusDot;

    // Profile
    TextView tvProfileName, tvSpeed, tvExpiration;

    // Profile tab
    private TextView tvProfUser, tvProfName, tvProfSpeed, tvProfExp, tvProfMobile, tvProfBalance;

    ApiClient api;
    Session session;
    JSONObject dashData;
    long lastLoadTime = 0;

    /**
     * Values that are null, empty, "0" or "-" become "0". A value already carrying an Arabic or
     * Latin unit name is passed through unchanged.
     */
    final String formatQuotaDisplay(String val) {
        if (val == null || val.isEmpty() || val.equals("0") || val.equals("-")) return "0";
        // Already formatted (contains a unit)
        if (val.contains("جيجا") || val.contains("ميجا") || val.contains("تيرا")
                || val.contains("GB") || val.contains("MB") || val.contains("TB")) return val;
        try {
            // Strips every character except digits and dots, so "1,536" parses as 1536 and "-5" as
            // 5. A result with no digits or two dots throws and the raw input is returned.
            double num = Double.parseDouble(val.replaceAll("[^0-9.]", ""));
            if (num <= 0) return "0";
            // Bare numbers are read as megabytes. For example, 1048576 becomes "1.00 TB", 1536
            // becomes "1.5 GB", 204800 becomes "200 GB" and 50 becomes "50.0 MB".
            if (num >= 1024 * 1024) return String.format("%.2f TB", num / (1024 * 1024));
            if (num >= 1024) {
                double gb = num / 1024;
                return gb >= 100 ? String.format("%.0f GB", gb) : String.format("%.1f GB", gb);
            }
            if (num >= 100) return String.format("%.0f MB", num);
            return String.format("%.1f MB", num);
        } catch (Exception e) { return val; }
    }

    /**
     * Returns the header color pair for a theme name. Any unknown name, including "default", gets
     * the last pair. The theme must be non-null, because a switch on a null String throws.
     */
    private int[] getHeaderColors(String theme) {
        switch (theme) {
            case "emerald": return new int[]{0xFF059669, 0xFF10B981};
            case "ocean":   return new int[]{0xFF0891B2, 0xFF06B6D4};
            case "purple":  return new int[]{0xFF7C3AED, 0xFFA78BFA};
            case "sunset":  return new int[]{0xFFDC2626, 0xFFF97316};
            case "amber":   return new int[]{0xFFD97706, 0xFFF59E0B};
            case "rose":    return new int[]{0xFFE11D48, 0xFFFB7185};
            default:        return new int[]{0xFF6366F1, 0xFF8B5CF6};
        }
    }

    private void getRealPhone() {
        api.post("/get_real_phone", new HashMap<>(), new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject res) {
                // "error" defaults to true, so a response that lacks the field is ignored like a
                // failure.
                if (res.optBoolean("error", true)) return;
                String phone = res.optString("phone", "");
                if (!phone.isEmpty() && tvProfMobile != null) {
                    tvProfMobile.setText("\uD83D\uDCF1 " + getString(R.string.phone) + ": " + phone);
                }
            }
            // Failures are silent, and the mobile line keeps whatever text it already had.
            @Override public void onError(String msg) {}
        });
    }

    private void goLogin() {
        StatusNotificationService.cancelRestart(this);
        stopService(new Intent(this, StatusNotificationService.class));
        DataCache.clearAll();
        // finish() drops this screen, so pressing back from login does not return to the
        // dashboard.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void initAds() {
        // The request configuration is set before initialize so it applies to every later ad
        // request. It sets a G content rating and child-directed treatment.
        MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                .setMaxAdContentRating("G")
                .setTagForChildDirectedTreatment(1)
                .build());
        MobileAds.initialize(this, MainActivity::onAdsInitialized);
        loadBannerAd(R.id.ad_container);
        loadBannerAd(R.id.ad_container_bottom);
    }

    private void onRenewClick(View v) {
        doRenew();
    }

    private void onGaugeClick(CircularQuotaView gauge, View v) {
        gauge.toggleDisplayMode();
        // Persisted so initViews can start the gauge in the same mode next time. The hint is faded
        // out after the first real tap.
        session.setShowRemaining(gauge.isShowRemaining());
        View hint = findViewById(R.id.tap_hint);
        if (hint != null) {
            hint.animate().alpha(0).scaleX(0.5f).scaleY(0.5f).setDuration(200).start();
        }
    }

    private static void fadeOutHint(View hintEl) {
        hintEl.animate().alpha(0f).setDuration(400).start();
    }

    private static void settleGaugeUp(View el) {
        el.animate().translationY(10f).scaleX(1f).scaleY(1f).setDuration(200)
                .withEndAction(() -> fadeOutHint(el)).start();
    }

    private static void settleGaugeDown(View el) {
        el.animate().translationY(28f).scaleX(0.85f).scaleY(0.85f).setDuration(200)
                .withEndAction(() -> settleGaugeUp(el)).start();
    }

    /**
     * Chain of about 1200 ms: fade in for 400 ms, drop 28 px and shrink to 0.85 for 200 ms, settle
     * at 10 px and full scale for 200 ms, then fade out for 400 ms. The flag is saved when the
     * chain starts, so the hint appears only once even if the animation is cut short.
     */
    private static void revealTapHint(View hint, SharedPreferences prefs) {
        hint.animate().alpha(1.0f).setDuration(400).withEndAction(() -> settleGaugeDown(hint)).start();
        prefs.edit().putBoolean("tap_hint_shown", true).apply();
    }

    private void onStyleDotClick(CircularQuotaView gauge, int style, SharedPreferences prefs, int[] dotIds, View v) {
        gauge.setStyle(style);
        prefs.edit().putInt("gauge_style", style).apply();
        updateDotSelection(dotIds, style);
    }

    private void onLogoutClick(View v) {
        doLogout();
    }

    private void onEventsClick(View v) {
        startActivity(new Intent(this, EventsActivity.class));
    }

    private void onSessionsClick(View v) {
        startActivity(new Intent(this, SessionsActivity.class));
    }

    private void onMessagesClick(View v) {
        startActivity(new Intent(this, NotificationsActivity.class));
    }

    private void onSpeedTestClick(View v) {
        startActivity(new Intent(this, SpeedTestActivity.class));
    }

    private void onUbiquitiClick(View v) {
        startActivity(new Intent(this, UbiquitiActivity.class));
    }

    private void onUsageChartClick(View v) {
        startActivity(new Intent(this, UsageChartActivity.class));
    }

    private void onThemeDefaultClick(View v) {
        applyTheme("default");
    }

    private void onThemeOceanClick(View v) {
        applyTheme("ocean");
    }

    private void onThemeEmeraldClick(View v) {
        applyTheme("emerald");
    }

    private void onThemeSunsetClick(View v) {
        applyTheme("sunset");
    }

    private void onThemeRoseClick(View v) {
        applyTheme("rose");
    }

    private void onThemeAmberClick(View v) {
        applyTheme("amber");
    }

    private void onThemePurpleClick(View v) {
        applyTheme("purple");
    }

    private void onDarkModeClick(TextView btn, View v) {
        boolean newDark = !session.isDarkMode();
        session.setDarkMode(newDark);
        btn.setText(newDark ? "☀️" : "🌙");
        // recreate() rebuilds the activity so the new mode takes effect. The icon change is
        // visible only briefly.
        recreate();
    }

    private void onRefreshDashboard() {
        // Both are reset so a pull-to-refresh load starts with no previous dashboard state.
        lastLoadTime = 0;
        dashData = null;
        loadDashboard();
    }

    private void onAdCheckDone(boolean blocked, Runnable proceed) {
        if (blocked) {
            showAdBlockedScreen();
        } else {
            proceed.run();
        }
    }

    /**
     * Does blocking DNS and HTTP work, so it must run off the main thread. The outcome is always
     * posted back with runOnUiThread.
     */
    private void runAdServerCheck(Runnable proceed) {
        boolean flaggedAsBlocked = true;
        try {
            // If DNS fails the device is treated as offline and the flow proceeds. Having no
            // connection is not reported as blocked ads.
            InetAddress.getByName("google.com");
        } catch (Exception noInternet) {
            runOnUiThread(proceed);
            return;
        }

        // Ads count as blocked unless at least one ad server answers
        try {
            String[] adUrls = {
                "https://googleads.g.doubleclick.net",
                "https://adservice.google.com",
                "https://pagead2.googlesyndication.com",
            };
            int reachable = 0;
            for (String u : adUrls) {
                try {
                    // Any HTTP status, including error codes, counts as reachable; only an
                    // exception counts as unreachable. At 4 s per connect and 4 s per read, the
                    // worst case is about 24 s for the three hosts.
                    HttpURLConnection conn = (HttpURLConnection) new URL(u).openConnection();
                    conn.setConnectTimeout(4000);
                    conn.setReadTimeout(4000);
                    conn.setRequestMethod("HEAD");
                    conn.getResponseCode();
                    conn.disconnect();
                    reachable++;
                } catch (Exception ignored) {}
            }
            // Ads are flagged as blocked only when all three hosts fail. An unexpected exception
            // in this block also leaves the flag true.
            if (reachable != 0) {
                flaggedAsBlocked = false;
            }
        } catch (Exception ignored) {}

        final boolean blocked = flaggedAsBlocked;

        runOnUiThread(() -> onAdCheckDone(blocked, proceed));
    }

    private static void onAdsInitialized(InitializationStatus initializationStatus) {}

    private void onBorrowConfirm(DialogInterface d, int w) {
        api.post("/gmoney", new HashMap<>(), defaultCallback());
    }

    private void onLogoutConfirm(DialogInterface d, int w) {
        unregisterFcmToken();
        // Both outcomes log out locally and open login, so the user is never left signed in after
        // confirming logout.
        api.post("/logout", new HashMap<>(), new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject r) {
                Toast.makeText(MainActivity.this, getString(R.string.logout_success), Toast.LENGTH_SHORT).show();
                session.logout();
                goLogin();
            }
            @Override public void onError(String msg) {
                // Even if API fails, logout locally
                Toast.makeText(MainActivity.this, getString(R.string.logout_success), Toast.LENGTH_SHORT).show();
                session.logout();
                goLogin();
            }
        });
    }

    private void onExitConfirm(DialogInterface dlg, int w) {
        finishAffinity();
    }

    /**
     * Reads session and prefs, so session must be set before this runs. Views looked up without a
     * null check must exist in the layout, or their setup throws.
     */
    private void initViews() {
        // Navigation & Containers
        bottomNav       = findViewById(R.id.bottom_nav);
        layoutDashboard = findViewById(R.id.layout_dashboard);
        layoutTickets   = findViewById(R.id.layout_tickets);
        layoutProfile   = findViewById(R.id.layout_profile);
        layoutInvoices  = findViewById(R.id.layout_invoices);
        swipeRefresh    = findViewById(R.id.swipe_refresh);

        // Dashboard Views
        tvWelcome      = findViewById(R.id.tv_welcome);
        tvStatus       = findViewById(R.id.tv_status);
        tvStatusSub    = findViewById(R.id.tv_status_sub);
        statusDot      = findViewById(R.id.status_dot);
        tvDlVal        = findViewById(R.id.tv_dl_val);
        tvUlVal        = findViewById(R.id.tv_ul_val);
        tvDaysVal      = findViewById(R.id.tv_days_val);
        tvBalanceVal   = findViewById(R.id.tv_balance_val);
        tvQuotaVal     = findViewById(R.id.tv_quota_val);
        pbQuota        = findViewById(R.id.pb_quota);
        tvProfileName  = findViewById(R.id.tv_profile_name);
        tvSpeed        = findViewById(R.id.tv_speed);
        tvExpiration   = findViewById(R.id.tv_expiration);

        // Profile Tab Views
        tvProfUser    = findViewById(R.id.tv_prof_user);
        tvProfName    = findViewById(R.id.tv_prof_name);
        tvProfSpeed   = findViewById(R.id.tv_prof_speed);
        tvProfExp     = findViewById(R.id.tv_prof_exp);
        tvProfMobile  = findViewById(R.id.tv_prof_mobile);
        tvProfBalance = findViewById(R.id.tv_prof_balance);

        // Buttons
        Button renewBtn = findViewById(R.id.btn_renew_main);
        if (renewBtn != null) renewBtn.setOnClickListener(this::onRenewClick);
        
        TextView buyGbCircle = findViewById(R.id.btn_buy_gb_circle);
        if (buyGbCircle != null) buyGbCircle.setOnClickListener(v -> doBorrow());

        // Circular Quota Gauge
        CircularQuotaView circularQuota = findViewById(R.id.circular_quota);
        SharedPreferences prefs = getSharedPreferences("adv_prefs", MODE_PRIVATE);
        if (circularQuota != null) {
            // The style index and its prefs key are shared with onStyleDotClick. Index i of dotIds
            // is style i.
            circularQuota.setStyle(prefs.getInt("gauge_style", 0));
            circularQuota.setArabicNumerals(prefs.getBoolean("arabic_nums", false));
            if (session.isShowRemaining()) {
                // toggleDisplayMode is relied on to start in the non-remaining mode, so a single
                // toggle switches to remaining.
                circularQuota.toggleDisplayMode(); // Start in remaining mode
            }
            circularQuota.setOnClickListener(v -> onGaugeClick(circularQuota, v));

            // First-time users: discreet hint about tapping the gauge
            if (!prefs.getBoolean("tap_hint_shown", false)) {
                View hint = findViewById(R.id.tap_hint);
                if (hint != null) {
                    // The hint is delayed 1.5 s so it appears after the dashboard has settled.
                    hint.postDelayed(() -> revealTapHint(hint, prefs), 1500);
                }
            }

            // Style Selector Buttons
            int[] dotIds = {R.id.style_dot_0, R.id.style_dot_1, R.id.style_dot_2, R.id.style_dot_3};
            for (int i = 0; i < dotIds.length; i++) {
                final int idx = i;
                View dot = findViewById(dotIds[i]);
                if (dot != null) {
                    dot.setOnClickListener(v -> onStyleDotClick(circularQuota, idx, prefs, dotIds, v));
                }
            }
            updateDotSelection(dotIds, prefs.getInt("gauge_style", 0));
        }

        // Settings Buttons
        findViewById(R.id.btn_logout).setOnClickListener(this::onLogoutClick);
        findViewById(R.id.btn_events).setOnClickListener(this::onEventsClick);
        findViewById(R.id.btn_sessions).setOnClickListener(this::onSessionsClick);
        findViewById(R.id.btn_messages).setOnClickListener(this::onMessagesClick);
        findViewById(R.id.btn_speed_test).setOnClickListener(this::onSpeedTestClick);
        findViewById(R.id.btn_ubiquiti).setOnClickListener(this::onUbiquitiClick);
        findViewById(R.id.btn_usage_chart).setOnClickListener(this::onUsageChartClick);

        // Theme Buttons
        findViewById(R.id.theme_default).setOnClickListener(this::onThemeDefaultClick);
        findViewById(R.id.theme_ocean).setOnClickListener(this::onThemeOceanClick);
        findViewById(R.id.theme_emerald).setOnClickListener(this::onThemeEmeraldClick);
        findViewById(R.id.theme_sunset).setOnClickListener(this::onThemeSunsetClick);
        findViewById(R.id.theme_rose).setOnClickListener(this::onThemeRoseClick);
        findViewById(R.id.theme_amber).setOnClickListener(this::onThemeAmberClick);
        findViewById(R.id.theme_purple).setOnClickListener(this::onThemePurpleClick);

        TextView darkModeBtn = findViewById(R.id.btn_dark_mode);
        darkModeBtn.setText(session.isDarkMode() ? "☀️" : "🌙");
        darkModeBtn.setOnClickListener(v -> onDarkModeClick(darkModeBtn, v));

        // Voucher
        EditText etVoucher = findViewById(R.id.et_voucher);
        Button btnActivate = findViewById(R.id.btn_activate_voucher);
        
        // The button starts disabled because the field starts empty. The watcher below enables it
        // only for text that is not just whitespace.
        btnActivate.setEnabled(false);
        btnActivate.setAlpha(0.5f);
        
        findViewById(R.id.btn_qr_scan).setOnClickListener(v -> {
            Intent intent = new Intent(MainActivity.this, CameraActivity.class);
            intent.putExtra("mode", "qr");
            qrScannerLauncher.launch(intent);
        });
        findViewById(R.id.btn_ocr_scan).setOnClickListener(v -> {
            Intent intent = new Intent(MainActivity.this, CameraActivity.class);
            intent.putExtra("mode", "ocr");
            ocrScannerLauncher.launch(intent);
        });
        etVoucher.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                boolean hasText = s.toString().trim().length() > 0;
                btnActivate.setEnabled(hasText);
                btnActivate.setAlpha(hasText ? 1.0f : 0.5f);
            }
        });
        btnActivate.setOnClickListener(v -> {
            String code = etVoucher.getText().toString().trim();
            // Checked again because the text can change between enabling the button and the click.
            if (code.isEmpty()) {
                Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("submit_voucher", "تفعيل");
            params.put("vouchercode", code);
            api.post("/voucher/list", params, new ApiClient.Callback() {
                @Override public void onSuccess(JSONObject res) {
                    boolean err = res.optBoolean("error", true);
                    String msg = res.optString("msg", "");
                    // A response with error true but msg "done" is still shown as a success. The
                    // field is cleared and the dashboard reloaded only when error is false.
                    boolean isSuccess = !err || "done".equalsIgnoreCase(msg);
                    Toast.makeText(MainActivity.this,
                            msg.isEmpty() ? (isSuccess ? "تم التفعيل بنجاح" : "فشل التفعيل") : msg,
                            Toast.LENGTH_LONG).show();
                    if (!err) { etVoucher.setText(""); loadDashboard(); }
                }
                @Override public void onError(String msg) {
                    Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            });
        });

        swipeRefresh.setOnRefreshListener(this::onRefreshDashboard);
        swipeRefresh.setColorSchemeResources(R.color.primary, R.color.success, R.color.warning, R.color.danger);
        
        // Add ripple press effect to card action buttons
        int[] cardBtnIds = {R.id.btn_events, R.id.btn_sessions, R.id.btn_messages,
                R.id.btn_usage_chart, R.id.btn_buy_gb_circle, R.id.btn_renew_main,
                R.id.btn_qr_scan, R.id.btn_ocr_scan, R.id.btn_activate_voucher,
                R.id.btn_dark_mode, R.id.btn_logout, R.id.btn_ubiquiti};
        for (int id : cardBtnIds) {
            View v = findViewById(id);
            if (v != null) AnimationHelper.addRipplePress(v);
        }
        int[] themeBtnIds = {R.id.theme_default, R.id.theme_ocean, R.id.theme_emerald,
                R.id.theme_sunset, R.id.theme_rose, R.id.theme_amber, R.id.theme_purple};
        for (int id : themeBtnIds) {
            View v = findViewById(id);
            if (v != null) AnimationHelper.addRipplePress(v);
        }
        int[] styleDotIds = {R.id.style_dot_0, R.id.style_dot_1, R.id.style_dot_2, R.id.style_dot_3};
        for (int id : styleDotIds) {
            View v = findViewById(id);
            if (v != null) AnimationHelper.addRipplePress(v);
        }

        // React to dashboard scrolling
        try {
            // Assumes the refresh layout's first child is a ScrollView and layoutDashboard is a
            // LinearLayout. The catch leaves scrolling without the effect if either cast fails.
            ScrollView dashScroll = (ScrollView) swipeRefresh.getChildAt(0);
            View dashWrap = ((LinearLayout) layoutDashboard).getChildAt(0);
            if (dashScroll != null && dashWrap != null) {
                dashScroll.getViewTreeObserver().addOnScrollChangedListener(() -> onDashboardScrolled(dashScroll, dashWrap));
            }
        } catch (Exception ignored) {}

        navListener = item -> {
            int id = item.getItemId();
            // Exactly one container is visible per tab. Only home and profile trigger a load;
            // tickets and invoices show their existing content.
            layoutDashboard.setVisibility(id == R.id.nav_home ? View.VISIBLE : View.GONE);
            layoutTickets.setVisibility(id == R.id.nav_tickets ? View.VISIBLE : View.GONE);
            layoutProfile.setVisibility(id == R.id.nav_profile ? View.VISIBLE : View.GONE);
            layoutInvoices.setVisibility(id == R.id.nav_invoices ? View.VISIBLE : View.GONE);

            if (id == R.id.nav_home) loadDashboard();
            else if (id == R.id.nav_profile) fetchInvoices();
            return true;
        };
        bottomNav.setOnItemSelectedListener(navListener);

        // Registered with this activity as owner, so the callback is removed when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override public void handleOnBackPressed() {
                handleBack();
            }
        });
    }

    private void onBorrowClick(boolean isDisabled, View v) {
        // When borrowing is disabled, an explanation is shown instead of sending the request.
        if (!isDisabled) doBorrow();
        else toast(getString(R.string.has_active_offer_msg));
    }

    private void onWalletClick(View v) { showWalletDialog(); }

    private void onTransferClick(View v) { showTransferDialog(); }

    private void onCardClick(View v) { showCardDialog(); }

    private void onInvoicePrintClick(JSONObject inv, View v) {
        printInvoiceInline(inv);
    }

    private void onInvoicePayClick(String invoiceId, String amount, View v) {
        payInvoiceInline(invoiceId, amount);
    }
}
