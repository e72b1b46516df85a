package com.evrerex.app.activities;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrerex.app.R;
import com.evrerex.app.api.ApiClient;
import com.evrerex.app.utils.AnimationHelper;
import com.evrerex.app.utils.Session;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Main screen with a bottom navigation that switches between dashboard, tickets, profile and
 * invoices layouts. It keeps the dashboard response in dashData for the profile view to read.
 */
public class MainActivity extends BaseActivity {

    JSONObject   dashData;
    Session      session;
    ApiClient    api;
    String       currency   = "";

    BottomNavigationView bottomNav;

    // ── Profile view refs ──────────────────────────────────────
    private TextView tvProfUser, tvProfName, tvProfSpeed, tvProfExp,
            tvProfMobile, tvProfBalance;

    // ── Nav / layout refs ──────────────────────────────────────
    android.view.View layoutDashboard;
    private android.view.View layoutInvoices;
    private android.view.View layoutTickets;
    private android.view.View layoutProfile;

    SwipeRefreshLayout swipeRefresh;
    TextView tvWelcome;

    // ── Invoices state ─────────────────────────────────────────
    private final List<JSONObject> invoicesAll      = new ArrayList<>();
    private final List<JSONObject> invoicesFiltered = new ArrayList<>();
    private String invDateFrom = "";
    private String invDateTo   = "";
    private int    invPage     = 0;

    // Field that receives the result of a card scan or card OCR
    private EditText pendingCardEditText = null;


    // =========================================================================
    // PARALLAX / SCROLL HELPER
    // =========================================================================

    private void updateWelcomeOnScroll(ScrollView sv, View card) {
        // Parallax applies only while the dashboard tab is showing.
        if (layoutDashboard.getVisibility() != View.VISIBLE) return;
        int sy          = sv.getScrollY();
        // The card moves at 0.4 of the scroll speed, so a scroll of 100 px shifts it 40 px.
        float parallax  = sy * 0.4f;
        card.setTranslationY(parallax);
        // Fades the welcome text by half per card height scrolled, never below 0.3. With a card
        // height of 200 and scroll 100, alpha is 1 - 0.5 * 0.5 = 0.75. Math.max(1, ...) avoids
        // dividing by zero before the card is laid out.
        float alpha     = Math.max(0.3f, 1f - sy / (float) Math.max(1, card.getHeight()) * 0.5f);
        if (tvWelcome != null) tvWelcome.setAlpha(alpha);
    }

    // =========================================================================
    // BOTTOM NAV
    // =========================================================================

    private boolean onBottomNavItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The invoices layout and swipeRefresh are never visible together. Other tabs hide
        // invoices and restore swipeRefresh, and the invoices tab does the reverse.
        if (id != R.id.nav_invoices) {
            if (layoutInvoices != null)
                layoutInvoices.setVisibility(android.view.View.GONE);
            if (swipeRefresh != null && swipeRefresh.getVisibility() != android.view.View.VISIBLE)
                swipeRefresh.setVisibility(android.view.View.VISIBLE);

            android.view.View[] allLayouts = {layoutDashboard, layoutTickets, layoutProfile};
            // Any id other than home or tickets falls through to the profile layout.
            android.view.View target = (id == R.id.nav_home) ? layoutDashboard
                    : (id == R.id.nav_tickets) ? layoutTickets
                    : layoutProfile;

            // The crossfade starts from the first visible layout that is not the target. If none
            // is found, the target only fades in when hidden, so reselecting the current tab does
            // not re-animate.
            android.view.View current = null;
            for (android.view.View v : allLayouts) {
                if (v != null && v.getVisibility() == android.view.View.VISIBLE && v != target) {
                    current = v;
                    break;
                }
            }

            if (current != null && current != target) {
                AnimationHelper.crossfadeReplace(current, target);
            } else if (target != null && target.getVisibility() != android.view.View.VISIBLE) {
                target.setVisibility(android.view.View.VISIBLE);
                AnimationHelper.fadeSlideUp(target, 0);
            }
        } else {
            if (layoutInvoices != null && layoutInvoices.getVisibility() != android.view.View.VISIBLE) {
                layoutInvoices.setVisibility(android.view.View.VISIBLE);
                AnimationHelper.fadeSlideUp(layoutInvoices, 0);
            }
            if (swipeRefresh != null)
                swipeRefresh.setVisibility(android.view.View.GONE);
        }

        android.view.View navView = bottomNav.findViewById(item.getItemId());
        if (navView != null) AnimationHelper.quickPulse(navView);

        // Tickets, invoices and profile reload on every selection, including reselection. Home
        // does not reload here.
        if (id == R.id.nav_tickets)  loadTickets();
        if (id == R.id.nav_invoices) loadInvoices();
        if (id == R.id.nav_profile)  loadProfile();
        return true;
    }

    // =========================================================================
    // EVENT HANDLERS
    // =========================================================================

    private void onEditProfileClick(View v) {
        showEditProfileDialog();
    }

    private void onChangePassClick(View v) {
        showChangePasswordDialog();
    }

    private void onSupportClick(View v) {
        // Selects the tickets tab instead of opening tickets directly, so the tab's selection
        // handling runs as if the tab were tapped.
        bottomNav.setSelectedItemId(R.id.nav_tickets);
    }

    /**
     * Records the review as done whatever the task's outcome.
     */
    private static void markReviewDone(SharedPreferences prefs, com.google.android.gms.tasks.Task task) {
        prefs.edit().putBoolean("review_done", true).apply();
    }

    private void onVoucherScanned(com.journeyapps.barcodescanner.ScanIntentResult result) {
        String scanned = result.getContents();
        if (scanned != null) {
            EditText et = findViewById(R.id.et_voucher);
            if (et != null) et.setText(scanned);
        }
    }

    private void onCardScanned(com.journeyapps.barcodescanner.ScanIntentResult result) {
        String cardNum = result.getContents();
        // The target is cleared after one use so a later scan cannot overwrite it. A cancelled
        // scan (null contents) leaves the target pending.
        if (cardNum != null && pendingCardEditText != null) {
            pendingCardEditText.setText(cardNum);
            pendingCardEditText = null;
        }
    }

    private void reloadDashboardFresh() {
        // Resetting lastLoadTime bypasses the 30 s throttle. Clearing dashData here also forces
        // the load and drops stale data. An in-flight request still blocks it.
        lastLoadTime = 0;
        dashData     = null;
        loadDashboard();
    }

    private void reloadDashboard() {
        lastLoadTime = 0;
        loadDashboard();
    }

    private void onPrefsChanged(SharedPreferences p, String k) {
        if ("messages".equals(k) || "unread_count".equals(k)) {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    // update unread badge
                }
            });
        }
    }

    private void onReloginRequest(Runnable onSuccess, Runnable onFail) {
        silentRelogin(onSuccess, onFail);
    }

    private void submitNewTicket(EditText etT, EditText etC, DialogInterface d, int w) {
        String ttl = etT.getText().toString().trim();
        String cmp = etC.getText().toString().trim();
        // Returns silently, sending nothing, if the title or complaint is empty.
        if (ttl.isEmpty() || cmp.isEmpty()) return;
        java.util.HashMap<String, String> p = new java.util.HashMap<>();
        p.put("title",     ttl);
        p.put("complaint", cmp);
        api.post("/add_complaint", p, new ApiClient.Callback() {
            @Override public void onError(String msg) { toast(msg); }
            @Override public void onSuccess(JSONObject res) {
                toast(res.optString("message", getString(R.string.success)));
                loadTickets();
            }
        });
    }

    private void onCardOcrError(Exception e) {
        toast(getString(R.string.ocr_failed));
    }

    private void onCardOcrPick(final String[] candidates, DialogInterface d, int w) {
        // The target is cleared even when it was already null. w is the index of the chosen
        // candidate.
        if (pendingCardEditText != null) pendingCardEditText.setText(candidates[w]);
        pendingCardEditText = null;
    }

    private void onVoucherOcrPick(final String[] candidates, DialogInterface d, int w) {
        EditText et = findViewById(R.id.et_voucher);
        if (et != null) et.setText(candidates[w]);
    }

    private void onVoucherOcrError(Exception e) {
        toast(getString(R.string.ocr_failed));
    }

    private static void updateRatingFromChoice(int[] rating, DialogInterface d, int which) {
        // which is the 0-based choice index and ratings are 1-based, so choice 0 stores 1. rating
        // is a one-element array so the choice listener can write to it.
        rating[0] = which + 1;
    }

    private void submitRating(int[] rating, EditText etRate, DialogInterface d, int w) {
        final int r       = rating[0];
        String    comment  = etRate.getText().toString().trim();
        java.util.HashMap<String, String> p = new java.util.HashMap<>();
        p.put("rating",  String.valueOf(r));
        p.put("comment", comment);
        api.post("/rate_service", p, new ApiClient.Callback() {
            @Override public void onError(String msg) { toast(msg); }
            @Override public void onSuccess(JSONObject res) {
                toast(res.optString("message", getString(R.string.success)));
            }
        });
    }

    private void submitPaymentRequest(EditText etSender, EditText etWa,
                                      DialogInterface d, int w) {
        java.util.HashMap<String, String> p = new java.util.HashMap<>();
        p.put("sender_phone",   etSender.getText().toString().trim());
        p.put("whatsapp_phone", etWa.getText().toString().trim());
        api.post("/request_payment", p, defaultCallback());
    }

    private void recreateOnRetry(View v) { recreate(); }

    private void onBroadcastDismiss(String bid, DialogInterface d, int w) {
        // An empty id is not stored, so any earlier dismissed id stays in the session.
        if (!bid.isEmpty()) session.set("dismissed_bc_id", bid);
        d.dismiss();
    }

    private void submitPasswordChange(EditText etNew, EditText etConf, EditText etOld,
                                      DialogInterface d, int w) {
        String newPwd  = etNew.getText().toString().trim();
        String confPwd = etConf.getText().toString().trim();
        // Both values are trimmed before comparing. The empty check comes before the mismatch
        // check.
        if (newPwd.isEmpty())   { toast(getString(R.string.enter_new_password)); return; }
        if (!newPwd.equals(confPwd)) { toast(getString(R.string.passwords_mismatch)); return; }
        java.util.HashMap<String, String> p = new java.util.HashMap<>();
        p.put("old_password", etOld.getText().toString().trim());
        p.put("new_password", newPwd);
        api.post("/change_password", p, defaultCallback());
    }

    private void submitProfileEdit(EditText etFN, EditText etLN, EditText etPh,
                                   EditText etEm, EditText etAd, DialogInterface d, int w) {
        java.util.HashMap<String, String> p = new java.util.HashMap<>();
        // A null field is left out of the request entirely rather than sent empty.
        if (etFN != null) p.put("firstname", etFN.getText().toString().trim());
        if (etLN != null) p.put("lastname",  etLN.getText().toString().trim());
        if (etPh != null) p.put("mobile",    etPh.getText().toString().trim());
        if (etEm != null) p.put("email",     etEm.getText().toString().trim());
        if (etAd != null) p.put("address",   etAd.getText().toString().trim());
        api.post("/edit_profile", p, defaultCallback());
    }

    private void onInvDateSet(boolean isFrom, DatePicker view,
                              int year, int month, int day) {
        // DatePicker months are 0-based, so month 0 is written as "01". Locale.ENGLISH keeps the
        // digits ASCII whatever the device locale is.
        String picked = String.format(java.util.Locale.ENGLISH,"%04d-%02d-%02d", year, month + 1, day);
        int    btnId;
        if (isFrom) { invDateFrom    = picked; btnId = R.id.btn_inv_date_from; }
        else        { invDateTo      = picked; btnId = R.id.btn_inv_date_to;   }
        ((android.widget.TextView) findViewById(btnId)).setText("📅 " + picked);
        // Changing a date changes the filtered list size, so the page resets to 0.
        invPage = 0;
        applyInvoiceFilters();
    }

    private void onPopupOkClick(org.json.JSONArray msgs, int idx, DialogInterface d, int w) {
        // Each OK shows the next message in msgs.
        showPopupMessages(msgs, idx + 1);
    }

    private void onPopupAutoDismiss(android.app.AlertDialog dlg,
                                    org.json.JSONArray msgs, int idx) {
        try {
            // Advances only when the dialog is still open, so a dialog the user already closed
            // does not skip a message. Any exception is swallowed so the timer cannot crash the
            // screen.
            if (dlg.isShowing()) {
                dlg.dismiss();
                showPopupMessages(msgs, idx + 1);
            }
        } catch (Exception ignored) { }
    }

    private void submitRenew(DialogInterface d, int w) {
        api.post("/renew", new java.util.HashMap<>(), new ApiClient.Callback() {
            @Override public void onError(String msg) { toast(msg); }
            @Override public void onSuccess(JSONObject res) {
                toast(res.optString("message", getString(R.string.success)));
                // Resets the throttle so the renewed subscription shows at once.
                lastLoadTime = 0;
                loadDashboard();
            }
        });
    }

    private void submitSettrans(EditText etTx, EditText etPh,
                                DialogInterface d, int w) {
        java.util.HashMap<String, String> p = new java.util.HashMap<>();
        p.put("trans_num", etTx.getText().toString().trim());
        p.put("phone",     etPh.getText().toString().trim());
        api.post("/settrans", p, defaultCallback());
    }

    private void submitUserTrans(EditText etUser, EditText etAmt,
                                 DialogInterface d, int w) {
        java.util.HashMap<String, String> p = new java.util.HashMap<>();
        p.put("to_user", etUser.getText().toString().trim());
        p.put("amount",  etAmt.getText().toString().trim());
        api.post("/setusertrans", p, defaultCallback());
    }

    private void onInvFromClick(View v) { showInvDatePicker(true); }
    private void onInvToClick(View v)   { showInvDatePicker(false); }

    private void onInvClearClick(TextView tvFrom, TextView tvTo, View v) {
        invDateFrom = "";
        invDateTo   = "";
        if (tvFrom != null) tvFrom.setText(getString(R.string.date_from));
        if (tvTo != null)   tvTo.setText(getString(R.string.date_to));
        // Clearing both dates also resets to the first page before refiltering.
        invPage = 0;
        applyInvoiceFilters();
    }

    private void onInvRefreshClick(View v) { loadInvoices(); }

    private void onInvPrevPage(View v) {
        // Page 0 is the lower bound.
        if (invPage > 0) { invPage--; renderInvoicesPage(); }
    }

    private void onInvNextPage(View v) {
        // Pages hold 10 invoices each, numbered from 0. With 25 invoices, (25 - 1) / 10 = 2, so
        // pages run 0 to 2. With none, (0 - 1) / 10 truncates to 0, so the next page is never
        // reached.
        int maxPage = Math.max(0, (invoicesFiltered.size() - 1) / 10);
        if (invPage < maxPage) { invPage++; renderInvoicesPage(); }
    }

    // =========================================================================
    // ADS
    // =========================================================================

    private static final String BANNER_UNIT_ID =
            "ca-app-pub-0000000000000000/0000000000";

    /**
     * Each call appends a new AdView to the container without clearing it first. A missing
     * container is only logged.
     */
    private void loadBannerAd(int containerId) {
        android.widget.FrameLayout container =
                findViewById(containerId);

        if (container == null) {
            android.util.Log.e("ADV_ADS", "Container NULL for id=" + containerId);
            return;
        }

        com.google.android.gms.ads.AdView adView =
                new com.google.android.gms.ads.AdView(this);

        adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        adView.setAdUnitId(BANNER_UNIT_ID);

        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                android.util.Log.i("ADV_ADS", "✅ Banner LOADED in container=" + containerId);
            }

            @Override
            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError e) {
                android.util.Log.e("ADV_ADS",
                        "❌ Banner FAILED: code=" + e.getCode() +
                                " msg=" + e.getMessage());
            }

            @Override
            public void onAdOpened() {
                android.util.Log.i("ADV_ADS", "👆 Banner CLICKED");
            }
        });

        container.addView(adView);

        com.google.android.gms.ads.AdRequest req =
                new com.google.android.gms.ads.AdRequest.Builder().build();

        adView.loadAd(req);

        android.util.Log.i("ADV_ADS",
                "📡 Banner request sent for container=" + containerId +
                        " unitId=" + BANNER_UNIT_ID);
    }

    // =========================================================================
    // DATA LOADING
    // =========================================================================

    long    lastLoadTime = 0;
    boolean isLoading    = false;

    final void loadDashboard() {
        long now = System.currentTimeMillis();
        // Reloads are throttled to one per 30 s, skipped while a request is in flight, and forced
        // when dashData is null. The else branch still stops the refresh spinner so a
        // pull-to-refresh never stays spinning.
        if (!isLoading && (now - lastLoadTime >= 30_000 || dashData == null)) {
            isLoading    = true;
            // lastLoadTime is stamped when the request starts, so a failed request also counts
            // toward the 30 s window. Callers that need an immediate retry reset it to 0.
            lastLoadTime = now;
            java.util.HashMap<String, String> params = new java.util.HashMap<>();
            api.post("/details", params, new ApiClient.Callback() {
                @Override public void onError(String msg) {
                    // Both callbacks must clear isLoading; if one did not, every later
                    // loadDashboard call would be skipped.
                    isLoading = false;
                    if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
                }
                @Override public void onSuccess(JSONObject json) {
                    isLoading = false;
                    if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
                    dashData = json;
                }
            });
        } else {
            if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
        }
    }

    final void loadInvoices() {
        // Wire the invoice filter and paging controls before loading.
        wireInvoicesControls();

        java.util.HashMap<String, String> p = new java.util.HashMap<>();
        // Asks for up to 500 invoices, newest id first, in a single request with empty date and
        // text filters. Filtering and 10-per-page paging then happen locally on invoicesAll.
        p.put("start", "1");
        p.put("length", "500");
        p.put("dir", "DESC");
        p.put("column", "id");
        p.put("start_date", "");
        p.put("end_date", "");
        p.put("text", "");
        api.post("/invoices", p, new ApiClient.Callback() {
            @Override
            public void onError(String msg) {
                android.util.Log.e("ADV_INVOICES", "Error: " + msg);
                showResultDialog(false, "Invoices network error: " + msg);
            }

            @Override
            public void onSuccess(org.json.JSONObject json) {
                try {
                    // A successful response can still carry error: true. That case leaves
                    // invoicesAll untouched.
                    if (json.optBoolean("error", false)) {
                        String m = json.optString("message", "Unknown");
                        showResultDialog(false, "Invoices error: " + m);
                        return;
                    }
                    org.json.JSONArray data = json.optJSONArray("data");
                    // A missing data array is treated as empty, which clears the list. Entries
                    // that are not objects are skipped.
                    if (data == null) data = new org.json.JSONArray();

                    invoicesAll.clear();
                    for (int i = 0; i < data.length(); i++) {
                        org.json.JSONObject o = data.optJSONObject(i);
                        if (o != null) invoicesAll.add(o);
                    }
                    // A new list invalidates the current page, so paging restarts at the first
                    // page.
                    invPage = 0;
                    applyInvoiceFilters();
                } catch (Exception e) {
                    android.util.Log.e("ADV_INVOICES", "Exception", e);
                    showResultDialog(false, "Invoices exception: " + e.getMessage());
                }
            }
        });
    }

    private void loadNoti() {
        api.post("/noti", new java.util.HashMap<>(),
                new ApiClient.Callback() {
                    @Override public void onError(String m) { }
                    @Override public void onSuccess(JSONObject json) {
                        org.json.JSONArray arr = json.optJSONArray("data");
                        if (arr != null) {
                            arr.length();
                        }
                    }
                });
    }

    // =========================================================================
    // PROFILE LOADER — fills the profile views from dashData
    // =========================================================================

    final void loadProfile() {
        // Without dashboard data the profile views keep their current contents.
        if (dashData == null) return;

        // ── Username (from session) ──────────────────────────────────────────
        tvProfUser.setText(session.getUsername());

        // ── Plan / Profile name ──────────────────────────────────────────────
        tvProfName.setText(dashData.optString("profile_name", "-"));

        // ── Speed ────────────────────────────────────────────────────────────
        tvProfSpeed.setText("⚡ " + getString(R.string.speed) + ": "
                + dashData.optString("down_speed","-") + " / "
                + dashData.optString("up_speed","-"));
        // A hide_speed value of 1 hides the speed row; missing defaults to 0, which shows it.
        tvProfSpeed.setVisibility(parseSetting(dashData,"hide_speed",0) == 1 ? View.GONE : View.VISIBLE);

        // ── Expiration ───────────────────────────────────────────────────────
        tvProfExp.setText("📅 " + getString(R.string.expiration) + ": "
                + dashData.optString("expiration","-"));

        // ── Mobile ───────────────────────────────────────────────────────────
        tvProfMobile.setText("📱 " + getString(R.string.phone) + ": "
                + dashData.optString("mobile","-"));

        // ── Balance ──────────────────────────────────────────────────────────
        tvProfBalance.setText("💰 " + getString(R.string.balance) + ": "
                + dashData.optString("money","0") + " " + currency);

        // ── Email (shown only if present) ────────────────────────────────────
        String email = dashData.optString("email","");
        TextView tvEmail       = findViewById(R.id.tv_prof_email);
        android.view.View divEmail = findViewById(R.id.div_prof_email);
        // Email and address rows are only ever made visible here, never hidden.
        if (!email.isEmpty()) {
            tvEmail.setText("📧 " + getString(R.string.email) + ": " + email);
            tvEmail.setVisibility(View.VISIBLE);
            divEmail.setVisibility(View.VISIBLE);
        }

        // ── Address (shown only if present) ──────────────────────────────────
        String address = dashData.optString("address","");
        TextView tvAddr        = findViewById(R.id.tv_prof_address);
        android.view.View divAddr  = findViewById(R.id.div_prof_address);
        if (!address.isEmpty()) {
            tvAddr.setText("📍 " + getString(R.string.address) + ": " + address);
            tvAddr.setVisibility(View.VISIBLE);
            divAddr.setVisibility(View.VISIBLE);
        }

        // ── Edit Profile button — show only if at least one field is editable ─
        boolean canEdit =
                parseSetting(dashData,"edit_name",    0) == 1
                        || parseSetting(dashData,"edit_phone",   0) == 1
                        || parseSetting(dashData,"edit_email",   0) == 1
                        || parseSetting(dashData,"edit_address", 0) == 1;

        Button btnEdit = findViewById(R.id.btn_edit_profile);
        btnEdit.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        // setOnClickListener replaces the previous listener, so repeated loadProfile calls do not
        // stack handlers.
        btnEdit.setOnClickListener(this::onEditProfileClick);

        // ── Change Password button — show only if allow_ch_pass == 1 ────────
        boolean canChangePass =
                parseSetting(dashData,"allow_ch_pass", 0) == 1;

        Button btnPass = findViewById(R.id.btn_change_pass);
        btnPass.setVisibility(canChangePass ? View.VISIBLE : View.GONE);
        btnPass.setOnClickListener(this::onChangePassClick);

        // ── Support button ───────────────────────────────────────────────────
        findViewById(R.id.btn_support).setOnClickListener(this::onSupportClick);

        // ── Notification spinners ────────────────────────────────────────────
        setupNotifSpinners();
    }
}
