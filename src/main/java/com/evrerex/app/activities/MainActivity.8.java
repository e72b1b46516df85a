package com.evrerex.app.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrerex.app.AppResources;
import com.evrerex.app.api.ApiClient;
import com.evrerex.app.services.AdvFirebaseService;
import com.evrerex.app.services.StatusNotificationService;
import com.evrerex.app.utils.Session;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import f.f_2;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Main screen with bottom tabs for dashboard, tickets, invoices and profile. It handles
 * notification deep links, silent re-login, popup admin messages and the status service.
 */
public class MainActivity extends BaseActivity {

    ApiClient api;
    Session session;
    JSONObject dashData;
    /**
     * Kept so the tab listener can be detached while tabs are switched from code, then restored.
     */
    private z1.o_2 navListener;

    BottomNavigationView bottomNav;
    View layoutDashboard;
    private View layoutTickets, layoutInvoices, layoutProfile;
    SwipeRefreshLayout swipeRefresh;
    boolean dashboardAnimated = false;

    private SharedPreferences.OnSharedPreferenceChangeListener msgPrefListener;

    Handler offerCountdownHandler;
    Runnable offerCountdownRunnable;
    private boolean actionButtonsAnimated = false;

    private String invSearch = "";
    private int invPage = 0;
    private boolean invoicesWired = false;

    // ── Loading guards ────────────────────────────────────────────
    boolean isLoading = false;
    long lastLoadTime = 0;

    /**
     * Set on the first logged-in resume. It limits registerFcmToken to once per instance.
     */
    private boolean popupsCheckedThisSession = false;
    private boolean isFirstResume = true;
    private boolean intentHandled = false;

    // ── Silent re-login ───────────────────────────────────────────
    private void silentRelogin(final Runnable onSuccess, final Runnable onFail) {
        final String user = session.getUsername();
        final String pass = session.getSavedPassword();
        final String port = session.getPort();
        // Without a username or port there is nothing to retry with, so this goes straight to the
        // login screen. On every failure path goLogin runs first, then onFail.
        if (user.isEmpty() || port.isEmpty()) {
            goLogin();
            if (onFail != null) onFail.run();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("username", user);
        params.put("password", pass);
        api.post("/login", params, new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject root) {
                try {
                    // A missing error field counts as failure, so only an explicit false is taken
                    // as a successful login.
                    if (!root.optBoolean("error", true)) {
                        JSONObject account = root.getJSONObject("account");
                        String newKey = account.getString("api_key");
                        api.setKey(newKey);
                        // Saves the new key with the account fields. Host comes from the current
                        // session, and missing name fields fall back to the username or an empty
                        // string.
                        session.saveLogin(user, newKey, session.getHost(), port,
                                account.optString("firstname", user),
                                account.optString("lastname", ""),
                                account.optString("mobile", ""),
                                account.optString("currency", ""),
                                account.optString("profile_name", ""),
                                account.optString("profile_id", ""));
                        if (onSuccess != null) onSuccess.run();
                    } else {
                        goLogin();
                        if (onFail != null) onFail.run();
                    }
                } catch (Exception e) {
                    goLogin();
                    if (onFail != null) onFail.run();
                }
            }
            @Override public void onError(String msg) {
                goLogin();
                if (onFail != null) onFail.run();
            }
        });
    }

    /**
     * Shows messages from index onward, one dialog each. Each message also plays a sound and posts
     * a panel notification.
     */
    private void showPopupMessages(JSONArray messages, int index) {
        if (index >= messages.length()) return;
        JSONObject msg = messages.optJSONObject(index);
        // A null entry ends the chain rather than skipping to the next index.
        if (msg == null) return;
        final String title   = msg.optString("title", "");
        final String message = msg.optString("message", "");
        final String type    = msg.optString("type", "info");

        // Play default notification sound
        try {
            android.net.Uri soundUri = android.media.RingtoneManager.getDefaultUri(
                    android.media.RingtoneManager.TYPE_NOTIFICATION);
            android.media.Ringtone r = android.media.RingtoneManager.getRingtone(this, soundUri);
            r.play();
        } catch (Exception ignored) {}

        // Post to notification panel
        showAdminNotification(title, message, type);

        // Unknown or missing types get the info mark.
        String emoji = type.equals("danger")  ? "🔴"
                : type.equals("warning") ? "⚠️"
                : type.equals("success") ? "✅" : "ℹ️";
        AlertDialog dlg = new AlertDialog.Builder(this)
                .setTitle(emoji + " " + title)
                .setMessage(message)
                .setPositiveButton(AppResources.string.ok, (d, w) ->
                        showPopupMessages(messages, index + 1))
                .setCancelable(true)
                .create();
        dlg.show();

        // Auto-dismiss after 10s and show next
        new Handler().postDelayed(() -> {
            if (dlg.isShowing()) {
                dlg.dismiss();
                showPopupMessages(messages, index + 1);
            }
        }, 10000);
    }

    // ── Foreground service ────────────────────────────────────────

    private void startStatusService() {
        try {
            Intent svc = new Intent(this, StatusNotificationService.class);
            // From Android O, a service started from here must use startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                startForegroundService(svc);
            else startService(svc);
        } catch (Exception e) {
            Log.e("ADV_NOTIF", "Failed to start service: " + e.getMessage());
        }
    }

    private void unregisterFcmToken() {
        // Removes this device's FCM token from the server
        try {
            SharedPreferences fcmPrefs = getSharedPreferences("adv_prefs", MODE_PRIVATE);
            String fcmToken = fcmPrefs.getString("fcm_token", "");
            if (fcmToken.isEmpty())
                fcmToken = session.get("fcm_token_sent");
            if (!fcmToken.isEmpty()) {
                java.util.Map<String, String> params = new java.util.HashMap<>();
                params.put("fcm_token", fcmToken);
                // The result is ignored either way, and any exception is swallowed, so a failure
                // never blocks the caller.
                api.post("/unregister_fcm", params, new ApiClient.Callback() {
                    @Override public void onSuccess(org.json.JSONObject r) {}
                    @Override public void onError(String m) {}
                });
            }
        } catch (Exception ignored) {}
    }

    private void updateDotSelection(int[] dotIds, int activeIndex) {
        // Room for four dots
        float[] scales = {1.0f, 1.0f, 1.0f, 1.0f};
        // activeIndex must be 0 to 3 and dotIds no longer than four, or the scales array is
        // indexed out of bounds. The active dot is drawn at 1.4 times its size.
        scales[activeIndex] = 1.4f;
        for (int i = 0; i < dotIds.length; i++) {
            View dot = findViewById(dotIds[i]);
            if (dot != null) {
                dot.setScaleX(scales[i]);
                dot.setScaleY(scales[i]);
            }
        }
    }

    private void updateNotifBadge(int count) {
    }

    // ── Invoices ──────────────────────────────────────────────────

    private void wireInvoicesControls() {
        // Listeners are added once per instance. Later calls return here, so text watchers and
        // click handlers do not stack.
        if (invoicesWired) return;
        invoicesWired = true;
        EditText search = findViewById(AppResources.id.et_invoices_search);
        if (search != null) {
            search.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
                public void onTextChanged(CharSequence s, int a, int b, int c) {}
                public void afterTextChanged(Editable s) {
                    // Any change to the search text restarts from page 0.
                    invSearch = s.toString().toLowerCase().trim(); invPage = 0; applyInvoiceFilters();
                }
            });
        }

        TextView tvFrom = findViewById(AppResources.id.btn_inv_date_from);
        TextView tvTo   = findViewById(AppResources.id.btn_inv_date_to);

        if (tvFrom != null) tvFrom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                DatePickerDialog dp = new DatePickerDialog(MainActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(android.widget.DatePicker view2, int y, int m, int d) {
                                // DatePicker months start at 0, hence m+1. For example, m=0 and
                                // d=5 give "-01-05" after a four-digit year. Locale.US keeps the
                                // digits ASCII.
                                String formattedDate = String.format(java.util.Locale.US, "%04d-%02d-%02d", y, m+1, d);
                                tvFrom.setText(formattedDate);
                                // The tag holds the chosen value separately from the shown text.
                                tvFrom.setTag(formattedDate);
                                applyInvoiceFilters();
                            }
                        },
                        c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dp.show();
            }
        });

        if (tvTo != null) tvTo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                DatePickerDialog dp = new DatePickerDialog(MainActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(android.widget.DatePicker view2, int y, int m, int d) {
                                String formattedDate = String.format(java.util.Locale.US, "%04d-%02d-%02d", y, m+1, d);
                                tvTo.setText(formattedDate);
                                tvTo.setTag(formattedDate);
                                applyInvoiceFilters();
                            }
                        },
                        c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dp.show();
            }
        });

        View clear = findViewById(AppResources.id.btn_inv_date_clear);
        if (clear != null) clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the tags are emptied here.
                if (tvFrom!=null) tvFrom.setTag("");
                if (tvTo!=null) tvTo.setTag("");
                applyInvoiceFilters();
            }
        });

        View inv_refresh = findViewById(AppResources.id.btn_invoices_refresh);
        if (inv_refresh != null) inv_refresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { loadInvoices(); }
        });

        Button prev = findViewById(AppResources.id.btn_inv_prev);
        Button next = findViewById(AppResources.id.btn_inv_next);
        if (prev != null) prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { invPage--; applyInvoiceFilters(); }
        });
        if (next != null) next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { invPage++; applyInvoiceFilters(); }
        });
    }

    // ── Account Summary ───────────────────────────────────────────

    public void openAccountSummary(View v) {
        api.post("/account_summary", new HashMap<String, String>(), new ApiClient.Callback() {
            public void onSuccess(JSONObject r) {
                // A missing error flag counts as failure here, unlike openEvents, which treats it
                // as success.
                if (r.optBoolean("error", true)) { toast(r.optString("message")); return; }
                JSONObject s = r.optJSONObject("summary");
                if (s == null) return;
                StringBuilder sb = new StringBuilder();
                sb.append(getString(AppResources.string.username)).append(": ").append(s.optString("username")).append("\n")
                        .append(getString(AppResources.string.package_name)).append(": ").append(s.optString("profile")).append("\n")
                        .append(getString(AppResources.string.status)).append(": ").append(s.optString("status")).append("\n")
                        .append(getString(AppResources.string.balance)).append(": ").append(s.optString("balance")).append(" ").append(s.optString("currency")).append("\n")
                        .append(getString(AppResources.string.member_since)).append(": ").append(s.optInt("days_member")).append(" ").append(getString(AppResources.string.days)).append("\n")
                        .append(getString(AppResources.string.download)).append(": ").append(s.optString("total_download")).append("\n")
                        .append(getString(AppResources.string.upload)).append(": ").append(s.optString("total_upload")).append("\n")
                        .append(getString(AppResources.string.total_sessions)).append(": ").append(s.optInt("total_sessions")).append("\n")
                        .append("⏱ ").append(s.optInt("total_hours")).append(" ");

                String finalMsg = l0.a_2.j(MainActivity.this, AppResources.string.hours, sb);

                K.i_2 dialog = new K.i_2(MainActivity.this);
                dialog.f(AppResources.string.account_info);
                ((f_2) dialog.f_3).f = finalMsg;
                dialog.e(AppResources.string.ok, null);
                dialog.g();
            }
            public void onError(String m) { toast(m); }
        });
    }

    // ── Usage Chart ──────────────────────────────────────────────

    public void openBandHistory(View v) {
        startActivity(new Intent(this, UsageChartActivity.class));
    }

    public void openBand(View v) {
        Map<String, String> p = new HashMap<>();
        p.put("start", "0");
        p.put("length", "15");
        p.put("column", "date");
        api.post("/band", p, new ApiClient.Callback() {
            public void onSuccess(JSONObject r) {
                JSONArray data = r.optJSONArray("data");
                if (data == null || data.length() == 0) { toast(getString(AppResources.string.no_data)); return; }
                StringBuilder sb = new StringBuilder();
                // The request asks for 15 rows, and the loop still stops at 15 if more come back.
                for (int i = 0; i < Math.min(data.length(), 15); i++) {
                    JSONObject e = data.optJSONObject(i); if (e == null) continue;
                    sb.append(e.optString("date", "")).append("\n");
                    sb.append("↓ ").append(e.optString("download","0"))
                            .append("  ↑ ").append(e.optString("upload","0")).append("\n\n");
                }
                K.i_2 dialog = new K.i_2(MainActivity.this);
                dialog.f(AppResources.string.usage_chart);
                ((f_2) dialog.f_3).f = sb.toString();
                dialog.e(AppResources.string.ok, null);
                dialog.g();
            }
            public void onError(String m) { toast(m); }
        });
    }

    // ── Events ────────────────────────────────────────────────────

    public void openEvents(View v) {
        Map<String, String> p = new HashMap<>();
        p.put("start", "1");
        p.put("length", "20");
        p.put("dir", "DESC");
        p.put("column", "date_action");
        p.put("start_date", "");
        p.put("end_date", "");
        p.put("text", "");
        api.post("/events", p, new ApiClient.Callback() {
            public void onSuccess(JSONObject r) {
                try {
                    Log.d("ADV_EVENTS", "Response: " + r.toString());

                    // Defaults to false, so a response without an error field falls through to the
                    // data check.
                    if (r.optBoolean("error", false)) {
                        showResultDialog(false, "Events error: " + r.optString("message", "Unknown"));
                        return;
                    }

                    JSONArray data = r.optJSONArray("data");
                    if (data == null || data.length() == 0) {
                        showResultDialog(false, "No events data. Raw: " +
                                r.toString().substring(0, Math.min(200, r.toString().length())));
                        return;
                    }

                    StringBuilder sb = new StringBuilder();
                    // Shows at most 15 entries, although 20 are requested.
                    int max = Math.min(data.length(), 15);
                    for (int i = 0; i < max; i++) {
                        JSONObject e = data.optJSONObject(i);
                        if (e == null) continue;
                        // Field names are tried in order: event_type, then operation, then type.
                        // The date likewise falls back to time.
                        String action = e.optString("event_type",
                                e.optString("operation", e.optString("type", "")));
                        String date = e.optString("date", e.optString("time", ""));
                        sb.append("• ").append(action).append(" — ").append(date).append("\n");
                    }

                    K.i_2 dialog = new K.i_2(MainActivity.this);
                    dialog.f(AppResources.string.events);
                    ((f_2) dialog.f_3).f = sb.toString();
                    dialog.e(AppResources.string.ok, null);
                    dialog.g();
                } catch (Exception ex) {
                    Log.e("ADV_EVENTS", "Exception", ex);
                    showResultDialog(false, "Events exception: " + ex.getMessage());
                }
            }
            public void onError(String m) {
                Log.e("ADV_EVENTS", "Error: " + m);
                showResultDialog(false, "Events network error: " + m);
            }
        });
    }

    @Override public void toast(String s) {
        // Skips null or empty text, and any toast once the activity is finishing or destroyed.
        if (s != null && !s.isEmpty() && !isFinishing() && !isDestroyed()) {
            Toast.makeText(this, s, Toast.LENGTH_LONG).show();
        }
    }

    public void toggleInternet(View v) {
    }

    // ── Verify Code ───────────────────────────────────────────────

    public void verifyCode(String phone, String code, final ApiClient.Callback cb) {
        Map<String, String> p = new HashMap<>();
        p.put("phone", phone);
        p.put("code",  code);
        // The caller's callback receives the response unchanged.
        api.post("/verify_code", p, cb);
    }

    // ── Life-cycle ────────────────────────────────────────────────

    @Override public void onCreate(Bundle saved) {
        Session tmpSession = new Session(this);
        // Runs before super.onCreate, with 2 for dark mode and 1 otherwise. A local Session is
        // used because the session field is assigned only afterwards.
        f.t_2.l(tmpSession.isDarkMode() ? 2 : 1);
        super.onCreate(saved);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        session = tmpSession;
        api     = ApiClient.get();

        // This static hook points at this instance until onDestroy clears it. The work is posted
        // to the UI thread because it touches views and shows a dialog.
        AdvFirebaseService.dashboardRefreshListener = new AdvFirebaseService.DashboardRefreshListener() {
            @Override
            public void onRefreshRequested() {
                runOnUiThread(() -> {
                    loadDashboard();
                    // If currently on profile tab, reload profile
                    if (bottomNav != null
                            && bottomNav.getSelectedItemId() == AppResources.id.nav_profile) {
                        loadProfile();
                    }
                    new AlertDialog.Builder(getWindow().getContext())
                            .setTitle(getString(AppResources.string.payment_success))
                            .setMessage(getString(AppResources.string.payment_plan_updated))
                            .setPositiveButton(getString(AppResources.string.ok), null)
                            .show();
                });
            }
        };

        msgPrefListener = (prefs, key) -> {
            if ("has_unread".equals(key)) {
                boolean hasUnread = prefs.getBoolean("has_unread", false);
                updateNotifBadge(hasUnread ? 1 : 0);
            }
        };
        // The listener is kept in a field because SharedPreferences holds its listeners weakly,
        // and so onDestroy can unregister it. It is registered before the login check, so the
        // listener still exists after the early return below, and onDestroy removes it.
        getSharedPreferences("adv_messages", MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(msgPrefListener);

        if (!session.isLoggedIn()) { goLogin(); return; }

        // Restores the animation flags so a recreated activity does not replay them.
        if (saved != null) {
            dashboardAnimated = saved.getBoolean("dashboardAnimated", false);
            actionButtonsAnimated = saved.getBoolean("actionButtonsAnimated", false);
        }

        applySavedTheme();
        enableEdgeToEdge();
        // Host, port and key are set on the shared client before the relogin callback and any
        // request below.
        api.setup(session.getHost(), session.getPort());
        api.setKey(session.getApiKey());

        // After the client re-logs in, the broadcast check runs again. If re-login fails, the user
        // is sent to the login screen.
        api.setReloginCallback(new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject r) {
                checkBroadcast();
            }
            @Override public void onError(String m) {
                goLogin();
            }
        });

        // The layout must be set before initViews, which looks up views.
        setContentView(AppResources.layout.activity_main);

        // Check for app update
        checkForUpdate();

        initViews();
        initAds();
        requestNotificationPermission();
        loadDashboard();
        startStatusService();
    }

    @Override public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it rather than the launching one.
        setIntent(intent);
        // Handle notification tap → navigate to correct tab
        String openPage = intent.getStringExtra("open_page");
        if ("notifications".equals(openPage)) {
            startActivity(new android.content.Intent(this, NotificationsActivity.class));
            return;
        }

        String openTab = intent.getStringExtra("open_tab");
        if (openTab != null && bottomNav != null) {
            // The listener is detached while the tab is set from code, so navListener does not
            // start its own load on top of the one below. It is reattached after the switch.
            bottomNav.setOnItemSelectedListener(null);
            switch (openTab) {
                case "tickets":
                    bottomNav.setSelectedItemId(AppResources.id.nav_tickets);
                    layoutDashboard.setVisibility(View.GONE);
                    layoutTickets.setVisibility(View.VISIBLE);
                    layoutProfile.setVisibility(View.GONE);
                    loadTickets();
                    break;
                case "profile":
                    bottomNav.setSelectedItemId(AppResources.id.nav_profile);
                    layoutDashboard.setVisibility(View.GONE);
                    layoutTickets.setVisibility(View.GONE);
                    layoutProfile.setVisibility(View.VISIBLE);
                    loadProfile();
                    break;
                default:
                    bottomNav.setSelectedItemId(AppResources.id.nav_home);
                    layoutDashboard.setVisibility(View.VISIBLE);
                    layoutTickets.setVisibility(View.GONE);
                    layoutProfile.setVisibility(View.GONE);
                    break;
            }
            bottomNav.setOnItemSelectedListener(navListener);
        }
    }

    private L1.b_2 appUpdateManager;

    @Override public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Check app update state
        if (appUpdateManager != null) {
            ((L1.f_2) appUpdateManager).a()
                    .addOnSuccessListener(new com.evrerex.app.activities.MainResultHandler(this, 14));
        }

        // Normal resume logic
        if (session.isLoggedIn()) {
            SharedPreferences sp = getSharedPreferences("adv_radius_session", MODE_PRIVATE);
            // One-shot flag, removed as soon as it is read. It clears lastLoadTime and dashData
            // the same way onDestroy does.
            if (sp.getBoolean("pending_refresh", false)) {
                sp.edit().remove("pending_refresh").apply();
                lastLoadTime = 0;
                dashData = null;
            }

            // onCreate already calls loadDashboard, so the first resume skips this to avoid a
            // second load.
            if (!isFirstResume) {
                loadDashboard();
                if (bottomNav != null && bottomNav.getSelectedItemId() == AppResources.id.nav_profile)
                    loadProfile();
            }

            // Handle notification page intent (first launch via notification)
            if (!intentHandled && getIntent() != null) {
                // intentHandled makes the launch intent open NotificationsActivity at most once
                // per instance, although onResume runs many times.
                String openPage = getIntent().getStringExtra("open_page");
                if ("notifications".equals(openPage)) {
                    intentHandled = true;
                    startActivity(new android.content.Intent(this, NotificationsActivity.class));
                }
            }

            checkBroadcast();

            // Register FCM token once per session
            if (!popupsCheckedThisSession) {
                // The flag is a plain field that is not saved, so a recreated activity registers
                // again.
                popupsCheckedThisSession = true;
                registerFcmToken();
            }
        }

        // Reset to home tab on first open
        if (isFirstResume) {
            isFirstResume = false;
            if (bottomNav != null && bottomNav.getSelectedItemId() != AppResources.id.nav_home) {
                // Runs only on the first resume. The listener is detached for the same reason as
                // in onNewIntent.
                bottomNav.setOnItemSelectedListener(null);
                bottomNav.setSelectedItemId(AppResources.id.nav_home);
                layoutDashboard.setVisibility(View.VISIBLE);
                layoutTickets.setVisibility(View.GONE);
                layoutInvoices.setVisibility(View.GONE);
                layoutProfile.setVisibility(View.GONE);
                if (swipeRefresh != null) swipeRefresh.setVisibility(View.VISIBLE);
                bottomNav.setOnItemSelectedListener(navListener);
            }
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its runnable cannot run against a destroyed activity.
        if (offerCountdownHandler != null && offerCountdownRunnable != null)
            offerCountdownHandler.removeCallbacks(offerCountdownRunnable);
        // Clears the static hook so the service no longer reaches this activity.
        AdvFirebaseService.dashboardRefreshListener = null;
        if (msgPrefListener != null)
            getSharedPreferences("adv_messages", MODE_PRIVATE)
                    .unregisterOnSharedPreferenceChangeListener(msgPrefListener);
        // Reset loading guards
        isLoading     = false;
        lastLoadTime  = 0;
        dashData      = null;
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated activity skips the entry animations. Both flags are read back in
        // onCreate.
        outState.putBoolean("dashboardAnimated", dashboardAnimated);
        outState.putBoolean("actionButtonsAnimated", actionButtonsAnimated);
    }

}
