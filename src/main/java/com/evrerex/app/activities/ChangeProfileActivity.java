/*
 * Shows the user's current package and the other packages they can switch to, and sends the switch
 * request. onCreate wires the views and calls loadData, which fetches /details into
 * currentUserData and then, whether or not that succeeds, fetches /getprofiles into allProfiles.
 * filterAndRender splits allProfiles into the selected package and the other packages that match
 * the search text, and renderProfiles rebuilds the list from cards made by buildCard. buildCard
 * uses currentUserData to preview the data balance after a switch. A card's button opens
 * confirmChange, and dispatchProfileConfirm posts /setprofile with the chosen id, leaving the
 * reply to ChangeProfileCallback.
 */
package com.evrerex.app.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrerex.app.R;
import com.evrerex.app.api.ApiClient;
import com.evrerex.app.utils.Session;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * صفحة تغيير الباقة.
 */
public class ChangeProfileActivity extends BaseActivity {

    private LinearLayout listContainer;
    private ProgressBar progress;
    private TextView tvEmpty, tvCount;
    private EditText etSearch;
    private String currentProfileName = "";
    /**
     * Last profile list from /getprofiles; it stays null until the first successful reply, which
     * is why filterAndRender returns early while it is null.
     */
    private JSONArray allProfiles;
    /**
     * Reply from /details, stored only when its error flag is false. buildCard reads val_rem,
     * val_quota and val_usage_qouta from it, and while it is null the balance preview and the
     * used/remaining rows are left out.
     */
    private JSONObject currentUserData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_page);

        ((TextView) findViewById(R.id.tv_page_title)).setText("📦 " + getString(R.string.ch_profile));
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        // activity_list_page carries date filter buttons that this page does not use, so they are
        // hidden.
        findViewById(R.id.btn_date_from).setVisibility(View.GONE);
        findViewById(R.id.btn_date_to).setVisibility(View.GONE);
        findViewById(R.id.btn_date_clear).setVisibility(View.GONE);
        listContainer = findViewById(R.id.list_container);
        progress = findViewById(R.id.progress);
        tvEmpty = findViewById(R.id.tv_empty);
        tvCount = findViewById(R.id.tv_count);
        etSearch = findViewById(R.id.et_search);
        etSearch.setHint(getString(R.string.search_profile_hint));
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            // Every edit re-filters the list already in memory; no request is made.
            @Override public void afterTextChanged(Editable s) { filterAndRender(); }
        });
        // Refresh repeats both requests, so the balance preview is recomputed along with the list.
        findViewById(R.id.btn_refresh).setOnClickListener(v -> loadData());

        Session s = new Session(this);
        currentProfileName = s.get("profile_name");
        loadData();
        BottomNavigationView bnav = findViewById(R.id.bottom_nav_sub);
        if (bnav != null) {
            // إخفاء الدعم إذا مفعّل
            if ("1".equals(new Session(this).get("hide_support")))
                bnav.getMenu().findItem(R.id.nav_tickets).setVisible(false);
            bnav.setSelectedItemId(R.id.nav_home);
            bnav.setOnItemSelectedListener(item -> {
                int id = item.getItemId();
                // Home is the item marked as selected on this screen, so picking it keeps the
                // screen open.
                if (id == R.id.nav_home) return true;
                // Any other item closes this screen first; with CLEAR_TOP and SINGLE_TOP, an
                // existing MainActivity in the task is brought back instead of a new one being
                // stacked on it.
                finish();
                Intent ni = new Intent(this, MainActivity.class);
                ni.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // open_tab names the tab MainActivity should show. Invoices instead opens
                // InvoicesActivity and returns before MainActivity is started, even though this
                // screen has already been finished.
                if (id == R.id.nav_tickets) ni.putExtra("open_tab", "tickets");
                else if (id == R.id.nav_profile) ni.putExtra("open_tab", "profile");
                else if (id == R.id.nav_invoices) { startActivity(new Intent(this, InvoicesActivity.class)); return true; }
                startActivity(ni);
                return true;
            });
        }
        loadAd();
    }

    /**
     * /details is requested first so that currentUserData is ready when the cards are built.
     * loadProfiles runs from both callbacks, so a failed details call only drops the balance
     * preview. A failed call also leaves any earlier currentUserData in place.
     */
    void loadData() {
        progress.setVisibility(View.VISIBLE);
        // جلب بيانات المستخدم أولاً (لحساب الباقي)
        ApiClient.get().post("/details", new java.util.HashMap<>(), new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject r) {
                // optBoolean defaults to true, so a reply with no error field counts as a failure
                // and is not stored.
                if (!r.optBoolean("error", true)) currentUserData = r;
                loadProfiles();
            }
            @Override public void onError(String m) { loadProfiles(); }
        });
    }

    private void loadProfiles() {
        ApiClient.get().post("/getprofiles", new java.util.HashMap<>(), new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject response) {
                // The spinner is hidden in both outcomes; on error the server message is shown in
                // tvEmpty instead of the list.
                progress.setVisibility(View.GONE);
                allProfiles = response.optJSONArray("profiles");
                // A missing or empty profiles array shows no_packages and skips rendering.
                if (allProfiles == null || allProfiles.length() == 0) {
                    tvEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setText(getString(R.string.no_packages));
                    return;
                }
                filterAndRender();
            }
            @Override public void onError(String error) {
                progress.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText(error);
            }
        });
    }

    /**
     * The package with selected == 1 is set aside before the search test, so it is shown whatever
     * the query is. The remaining packages match when the lowercased, trimmed query occurs in
     * name, price and prof_quota joined by spaces. Example: the query ' GB ' becomes 'gb' and
     * matches a prof_quota of '10 GB'. If several entries are marked selected, the last one is
     * kept.
     */
    private void filterAndRender() {
        if (allProfiles == null) return;
        String q = etSearch.getText().toString().toLowerCase().trim();
        java.util.List<JSONObject> matched = new java.util.ArrayList<>();
        JSONObject selected = null;
        for (int i = 0; i < allProfiles.length(); i++) {
            JSONObject p = allProfiles.optJSONObject(i);
            if (p == null) continue;
            if (p.optInt("selected", 0) == 1) { selected = p; continue; }
            if (q.isEmpty() ||
                (p.optString("name", "") + " " + p.optString("price", "") + " "
                    + p.optString("prof_quota", "")).toLowerCase().contains(q))
                matched.add(p);
        }
        // The count covers only the other packages, not the current one.
        tvCount.setText(String.valueOf(matched.size()));
        renderProfiles(selected, matched);
    }

    /**
     * Clears the container and rebuilds every card on each call. The current package comes first,
     * and the available-packages heading is added only when a current package exists.
     */
    private void renderProfiles(JSONObject selected, java.util.List<JSONObject> others) {
        listContainer.removeAllViews();

        // الباقة الحالية
        if (selected != null) {
            LinearLayout card = buildCard(selected, true);
            listContainer.addView(card);
            // عنوان الباقات المتاحة
            TextView tvAvail = new TextView(this);
            tvAvail.setText(getString(R.string.available_packages));
            tvAvail.setTextSize(14);
            tvAvail.setTypeface(null, Typeface.BOLD);
            tvAvail.setTextColor(getResources().getColor(R.color.text1));
            tvAvail.setPadding(0, dp(16), 0, dp(8));
            listContainer.addView(tvAvail);
        }

        // الباقات الأخرى
        if (others.isEmpty()) {
            // This message concerns the other packages only, so it can appear below the current
            // package's card.
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(getString(R.string.no_other_packages));
        } else {
            tvEmpty.setVisibility(View.GONE);
            for (JSONObject p : others) listContainer.addView(buildCard(p, false));
        }
    }

    /**
     * Builds one card from a profile object. The current package gets a badge and used/remaining
     * rows, while every other package gets a note on what switching costs and yields, plus the
     * change button. Missing fields fall back to empty strings, price to '0' and carry_over to 0.
     */
    private LinearLayout buildCard(JSONObject p, boolean isCurrent) {
        String name = p.optString("name", "");
        String price = p.optString("price", "0");
        String currency = p.optString("currency", "");
        // Reads prof_quota and falls back to the prof_qouta key when the first is absent.
        String quota = p.optString("prof_quota", p.optString("prof_qouta", ""));
        String down = p.optString("down", "");
        String up = p.optString("up", "");
        String sub = p.optString("subscription", "");
        int carry = p.optInt("carry_over", 0);
        int remainingQuota = p.optInt("remaining_qouta", 0);
        String profileId = String.valueOf(p.optInt("id"));

        // حساب المتبقي الفعلي
        double calcRemaining = 0;
        String newTotalStr = "";
        String newRemaining = "";
        // The preview is built only for other packages and needs currentUserData. The 1024 * 1024
        // divisor turns the val_rem byte count into megabytes, the unit fmtSize takes, and GB
        // quotas are multiplied by 1024 to match. Example: val_rem 524288000 gives 500; a quota of
        // '2 GB' gives 2048; with carry_over 1 the total is 2548, shown as '2.5 GB'.
        if (!isCurrent && currentUserData != null) {
            String remainRaw = currentUserData.optString("val_rem", "0");
            // A non-numeric val_rem or quota lands in the empty catch, which keeps whatever
            // newRemaining and newTotalStr held before the failure.
            try {
                calcRemaining = Double.parseDouble(remainRaw) / (1024 * 1024);
                newRemaining = fmtSize(calcRemaining);
                // الحجم الجديد من الباقة فقط (بدون الرصيد الحالي)
                double newPkgBytes = 0;
                // An empty, '0' or unlimited quota leaves newTotalStr empty, which drops the
                // new-data lines from both the note and the dialog. A quota containing neither GB
                // nor MB keeps newPkgBytes at 0.
                if (!quota.isEmpty() && !quota.equals("0") && !quota.equals(getString(R.string.unlimited))) {
                    if (quota.contains("GB")) newPkgBytes = Double.parseDouble(quota.replace("GB","").replace(" ","").trim()) * 1024;
                    else if (quota.contains("MB")) newPkgBytes = Double.parseDouble(quota.replace("MB","").replace(" ","").trim());
                    // The old balance is added only when the package carries data over and some
                    // balance is left.
                    if (carry == 1 && calcRemaining > 0) {
                        // نقل الرصيد + إضافة حجم الباقة الجديدة
                        newTotalStr = fmtSize(newPkgBytes + calcRemaining);
                    } else {
                        // لا رصيد منقول — فقط حجم الباقة الجديدة
                        newTotalStr = fmtSize(newPkgBytes);
                    }
                }
            } catch (Exception ignored) {}
        }

        // بطاقة
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundResource(R.drawable.bg_card);
        card.setPadding(dp(16), dp(16), dp(16), dp(16));
        card.setElevation(dp(4));
        LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cp.bottomMargin = dp(10);
        card.setLayoutParams(cp);

        // عنوان الباقة
        TextView tvName = new TextView(this);
        tvName.setText((isCurrent ? "📌 " : "📦 ") + name);
        tvName.setTextSize(16);
        tvName.setTypeface(null, Typeface.BOLD);
        tvName.setTextColor(getResources().getColor(isCurrent ? R.color.primary : R.color.text1));
        card.addView(tvName);

        // Only the current package gets the badge.
        if (isCurrent) {
            TextView tvBadge = new TextView(this);
            tvBadge.setText(getString(R.string.current_package));
            tvBadge.setTextSize(11);
            tvBadge.setTextColor(getResources().getColor(R.color.success));
            tvBadge.setBackgroundResource(R.drawable.bg_success);
            tvBadge.setPadding(dp(10), dp(3), dp(10), dp(3));
            LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bp.topMargin = dp(6);
            tvBadge.setLayoutParams(bp);
            card.addView(tvBadge);
        }

        // فاصل
        View sep = new View(this);
        sep.setBackgroundColor(0xFFE2E8F0);
        LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(1));
        sp.topMargin = dp(10); sp.bottomMargin = dp(10);
        sep.setLayoutParams(sp);
        card.addView(sep);

        // السعر
        addRow(card, getString(R.string.price_label), price + " " + currency);

        // حجم الباقة - أو غير محدود
        if (!quota.isEmpty() && !quota.equals("0")) {
            // An empty or '0' quota is displayed as unlimited.
            addRow(card, getString(R.string.quota_label), quota);
        } else {
            addRow(card, getString(R.string.quota_label), getString(R.string.unlimited));
        }

        // السرعة (إذا موجودة)
        if (!down.isEmpty() && !down.equals("0")) {
            addRow(card, getString(R.string.speed_label), "↓ " + down + " / ↑ " + up);
        }

        // المدة (إذا موجودة)
        if (!sub.isEmpty()) addRow(card, getString(R.string.duration_label), fmtSub(sub));

        // نقل البيانات
        TextView tvCarry = new TextView(this);
        tvCarry.setPadding(0, dp(8), 0, 0);
        tvCarry.setTextSize(12);
        // The carry-over line appears on every card, green when data carries over and in the
        // warning color otherwise.
        tvCarry.setText(carry == 1 ? getString(R.string.data_carries_over) : getString(R.string.data_no_carry_over));
        tvCarry.setTextColor(getResources().getColor(carry == 1 ? R.color.success : R.color.warning));
        card.addView(tvCarry);

        if (isCurrent) {
            // مستهلك + متبقي للباقة الحالية
            if (currentUserData != null) {
                String usedRaw = currentUserData.optString("val_usage_qouta", "0");    // مستهلك فقط
                String maxQuota = currentUserData.optString("val_quota", "0");          // الكمية الكلية
                String remainRaw = currentUserData.optString("val_rem", "0");
                // Used and remaining come from the account reply rather than the profile and are
                // converted from bytes like the preview. On a parse failure both rows are left
                // out.
                try {
                    double used  = Double.parseDouble(usedRaw) / (1024 * 1024);
                    double rem   = Double.parseDouble(remainRaw) / (1024 * 1024);
                    addRow(card, getString(R.string.used_label), fmtSize(used));
                    addRow(card, getString(R.string.remaining_label), fmtSize(rem));
                } catch (Exception ignored) {}
            }
        }

        if (!isCurrent) {
            // ملاحظة التحويل
            TextView tvNote = new TextView(this);
            tvNote.setPadding(0, dp(10), 0, 0);
            tvNote.setTextSize(12);
            tvNote.setTextColor(getResources().getColor(R.color.text3));
            StringBuilder note = new StringBuilder();
            note.append("• ").append(getString(R.string.deduct_msg, price, currency)).append("\n");
            if (!newTotalStr.isEmpty()) {
                // newRemaining is filled before newTotalStr, so with carry_over 1 the carry
                // message is chosen. Otherwise new_data_msg is used, followed by a warning that
                // the remaining balance will not count when there is no carry-over.
                if (carry == 1 && !newRemaining.isEmpty()) {
                    note.append("• ").append(getString(R.string.new_data_carry_msg, newTotalStr, quota, newRemaining)).append("\n");
                } else {
                    // البيانات الجديدة فقط (بدون الرصيد القديم)
                    note.append("• ").append(getString(R.string.new_data_msg, newTotalStr)).append("\n");
                    if (carry != 1) {
                        note.append("• ⚠️ ").append(getString(R.string.remaining_wont_count)).append("\n");
                    }
                }
            }
            // trim removes the final newline.
            tvNote.setText(note.toString().trim());
            card.addView(tvNote);

            Button btn = new Button(this);
            btn.setText(getString(R.string.change_to_package));
            btn.setTextSize(14);
            btn.setTextColor(Color.WHITE);
            btn.setTypeface(null, Typeface.BOLD);
            btn.setAllCaps(false);
            btn.setBackgroundResource(R.drawable.bg_btn_primary);
            LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, dp(44));
            bp.topMargin = dp(12);
            btn.setLayoutParams(bp);
            // Copied into final locals because newTotalStr and newRemaining are reassigned above,
            // so the lambda cannot capture them directly.
            final String total = newTotalStr;
            final String remaining = newRemaining;
            btn.setOnClickListener(v -> confirmChange(name, price, currency, profileId, carry, total, remaining));
            card.addView(btn);
        }

        return card;
    }

    /**
     * Builds the confirmation text from values captured when the card was built, so it reflects
     * currentUserData at render time, not at click time. Nothing is sent unless the user confirms,
     * and cancel has no listener, so it only dismisses the dialog.
     */
    private void confirmChange(String name, String price, String currency, String profileId, int carry, String newTotalStr, String newRemaining) {
        StringBuilder msg = new StringBuilder();
        msg.append("📦 ").append(name).append("\n");
        msg.append("💰 ").append(getString(R.string.deduct_msg, price, currency)).append("\n");
        if (!newTotalStr.isEmpty()) {
            msg.append("📊 ").append(getString(R.string.new_data_msg, newTotalStr)).append("\n");
        }
        // The no-carry-over warning is added even when newTotalStr is empty.
        if (carry != 1) {
            msg.append("\n⚠️ ").append(getString(R.string.data_no_carry_over));
        }
        msg.append("\n\n").append(getString(R.string.are_you_sure));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = getString(R.string.confirm_change_package);
        builder.setTitle(title);
        builder.setMessage(msg.toString());
        builder.setPositiveButton(R.string.confirm, new ChoiceDialogClickListener(this, profileId, 2));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Confirm button of confirmChange (ChoiceDialogClickListener selector 2).
     */
    void dispatchProfileConfirm(String profileId, DialogInterface dialog, int which) {
        // Only profile_id is sent, and dialog and which are not used. ChangeProfileCallback
        // reports the reply.
        HashMap<String, String> body = new HashMap<>();
        body.put("profile_id", profileId);
        ApiClient.get().post("/setprofile", body, new ChangeProfileCallback(this));
    }

    /**
     * The label has width 0 and weight 1, so it takes the spare width and pushes the bold value to
     * the end of the row.
     */
    private void addRow(LinearLayout card, String label, String value) {
        LinearLayout row = new LinearLayout(this);
        row.setPadding(0, dp(3), 0, dp(3));

        TextView tvL = new TextView(this);
        tvL.setText(label);
        tvL.setTextSize(13);
        tvL.setTextColor(getResources().getColor(R.color.text3));
        tvL.setLayoutParams(new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        row.addView(tvL);

        TextView tvV = new TextView(this);
        tvV.setText(value);
        tvV.setTextSize(14);
        tvV.setTypeface(null, Typeface.BOLD);
        tvV.setTextColor(getResources().getColor(R.color.text1));
        row.addView(tvV);

        card.addView(row);
    }

    /**
     * Takes megabytes. From 1048576 up it prints TB, and from 1024 up it prints GB, both with one
     * decimal; anything smaller prints as whole MB. Example: 1536 gives '1.5 GB' and 500.4 gives
     * '500 MB'. String.format uses the default locale, so the decimal separator can vary.
     */
    private String fmtSize(double mb) {
        if (mb >= 1048576) return String.format("%.1f TB", mb/1048576);
        if (mb >= 1024) return String.format("%.1f GB", mb/1024);
        return String.format("%.0f MB", mb);
    }

    /**
     * Replaces each unit keyword with the localized word preceded by a space, so '3MONTHS' becomes
     * '3 ' plus months_unit. Text with none of the keywords passes through unchanged.
     */
    private String fmtSub(String sub) {
        return sub.replace("MONTHS", " " + getString(R.string.months_unit))
                  .replace("DAYS", " " + getString(R.string.days_unit))
                  .replace("HOURS", " " + getString(R.string.hours_unit))
                  .replace("MINUTES", " " + getString(R.string.minutes_unit));
    }

    /**
     * Returns without a banner when the layout has no ad container; otherwise it adds a banner
     * AdView and starts an ad request.
     */
    private void loadAd() {
        FrameLayout container = findViewById(R.id.ad_container_list);
        if (container == null) return;
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Converts dp to pixels by screen density, truncating the result; 16 at density 2.75 gives 44.
     */
    private int dp(int v) { return (int)(v * getResources().getDisplayMetrics().density); }
}
