/*
 * Shows a searchable, date-filtered list of events. The list comes from DataCache or, on a cache
 * miss, from a POST to /events. The raw rows are kept in allItems. Every filter change (search
 * text, picking or clearing a date) reruns applyFilters over that list without a network call, and
 * applyFilters then rebuilds the views through renderList. forceRefresh drops the cache entry and
 * fetches again.
 */
package com.evrerex.app.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrerex.app.AppResources;
import com.evrerex.app.api.ApiClient;
import com.evrerex.app.utils.DataCache;
import com.evrerex.app.utils.Session;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventsActivity extends BaseActivity {

    /**
     * The same key is used by the cache lookup in onCreate, the put after a successful load, and
     * the clear in forceRefresh.
     */
    private static final String CACHE_KEY = "events";
    private LinearLayout listContainer;
    private EditText     etSearch;
    private ProgressBar  progress;
    private TextView     tvEmpty, tvCount;
    private TextView     btnDateFrom, btnDateTo;
    /**
     * Unfiltered rows from the last parse; applyFilters always starts from this list, so filters
     * never discard data.
     */
    private List<JSONObject> allItems = new ArrayList<>();
    /**
     * Bounds in zero-padded yyyy-MM-dd form, so plain string comparison orders them by date; an
     * empty string means no bound.
     */
    private String dateFrom = "", dateTo = "";

    @Override
    public void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(AppResources.layout.activity_list_page);
        TextView title = findViewById(AppResources.id.tv_page_title);
        title.setText("📜 " + getString(AppResources.string.events));
        findViewById(AppResources.id.btn_back).setOnClickListener(view -> finish());
        listContainer = findViewById(AppResources.id.list_container);
        etSearch      = findViewById(AppResources.id.et_search);
        progress      = findViewById(AppResources.id.progress);
        tvEmpty       = findViewById(AppResources.id.tv_empty);
        tvCount       = findViewById(AppResources.id.tv_count);
        btnDateFrom   = findViewById(AppResources.id.btn_date_from);
        btnDateTo     = findViewById(AppResources.id.btn_date_to);
        etSearch.setHint(getString(AppResources.string.search) + "...");
        etSearch.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence cs, int start, int count, int after) {}
                @Override public void onTextChanged(CharSequence cs, int start, int before, int count) {}
                @Override public void afterTextChanged(Editable e) { applyFilters(); }
            });
        btnDateFrom.setOnClickListener(view -> pickDate(true));
        btnDateTo.setOnClickListener(view -> pickDate(false));
        findViewById(AppResources.id.btn_date_clear).setOnClickListener(view -> clearDates());
        findViewById(AppResources.id.btn_refresh).setOnClickListener(view -> forceRefresh());
        // A cache hit skips the network entirely; the cached response is reused until forceRefresh
        // clears it.
        JSONObject cached = DataCache.get(CACHE_KEY);
        if (cached != null) { parseData(cached); }
        else loadData();
        BottomNavigationView nav = findViewById(AppResources.id.bottom_nav_sub);
        if (nav != null) {
            Session session = new Session(this);
            if ("1".equals(session.get("hide_support")))
                nav.getMenu().findItem(AppResources.id.nav_tickets).setVisible(false);
            // The home item is selected before the listener is attached, so this initial selection
            // does not run handleNavSelection.
            nav.setSelectedItemId(AppResources.id.nav_home);
            nav.setOnItemSelectedListener(item -> handleNavSelection(item));
        }
        loadAd();
    }

    private void loadAd() {
        FrameLayout adC = findViewById(AppResources.id.ad_container_list);
        if (adC == null) return;
        AdView av = new AdView(this);
        av.setAdSize(AdSize.BANNER);
        av.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adC.addView(av);
        av.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Requests 50 rows sorted by date_action descending with empty date and text filters; all
     * narrowing happens locally in applyFilters.
     */
    private void loadData() {
        progress.setVisibility(View.VISIBLE);
        HashMap<String, String> p = new HashMap<>();
        p.put("start", "1");
        p.put("length", "50");
        p.put("dir", "DESC");
        p.put("column", "date_action");
        p.put("start_date", "");
        p.put("end_date", "");
        p.put("text", "");
        ApiClient.get().post("/events", p, new ApiClient.Callback() {

                @Override
                public void onSuccess(JSONObject data) {
                    progress.setVisibility(View.GONE);
                    // The whole response is cached before parsing, so a later onCreate rebuilds
                    // the list from it without a request.
                    DataCache.put(CACHE_KEY, data);
                    parseData(data);
                }

                @Override
                public void onError(String msg) {
                    progress.setVisibility(View.GONE);
                    // On error the message is shown in the empty-state view; allItems is left as
                    // it was.
                    tvEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setText(msg);
                }
            });
    }

    /**
     * Keeps only object entries of the "data" array; a missing array leaves allItems empty, which
     * renders the no_data text.
     */
    private void parseData(JSONObject data) {
        allItems.clear();
        JSONArray arr = data.optJSONArray("data");
        if (arr != null) for (int idx = 0; idx < arr.length(); idx++) {
                JSONObject obj = arr.optJSONObject(idx);
                if (obj != null) allItems.add(obj);
            }
        applyFilters();
    }

    /**
     * Home stays here. Every other item finishes this activity and opens MainActivity with
     * CLEAR_TOP and SINGLE_TOP, so an existing instance is brought forward. Tickets and profile
     * add an open_tab extra. Invoices starts InvoicesActivity instead, and an unknown id opens
     * MainActivity with no extra.
     */
    private boolean handleNavSelection(MenuItem item) {
        int id = item.getItemId();
        if (id == AppResources.id.nav_home) return true;
        finish();
        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (id == AppResources.id.nav_tickets) {
            i.putExtra("open_tab", "tickets");
        } else if (id == AppResources.id.nav_profile) {
            i.putExtra("open_tab", "profile");
        } else if (id == AppResources.id.nav_invoices) {
            startActivity(new Intent(this, InvoicesActivity.class));
            return true;
        }
        startActivity(i);
        return true;
    }

    /**
     * Search is a lowercase substring match on the whole JSON text of a row, keys included. Date
     * bounds are inclusive, and a row whose date normalizes to empty passes both bounds.
     */
    private void applyFilters() {
        String q = etSearch.getText().toString().toLowerCase().trim();
        List<JSONObject> filtered = new ArrayList<>();
        for (JSONObject o : allItems) {
            if (!q.isEmpty() && !o.toString().toLowerCase().contains(q)) continue;
            // date_action is preferred, with date as the fallback field.
            String ds = normalizeDate(o.optString("date_action", o.optString("date", "")));
            if (!dateFrom.isEmpty() && !ds.isEmpty() && ds.compareTo(dateFrom) < 0) continue;
            if (!dateTo.isEmpty() && !ds.isEmpty() && ds.compareTo(dateTo) > 0) continue;
            filtered.add(o);
        }
        tvCount.setText(String.valueOf(filtered.size()));
        renderList(filtered);
    }

    /**
     * Brings several date shapes to yyyy-MM-dd so they compare with dateFrom and dateTo. For
     * example, "31-12-2023" and "31/12/2023 10:00" both become "2023-12-31". Anything unmatched is
     * cut to its first 10 characters.
     */
    private String normalizeDate(String raw) {
        if (raw == null || raw.isEmpty()) return "";
        raw = raw.trim();
        if (raw.matches("\\d{4}-\\d{2}-\\d{2}.*")) return raw.substring(0, 10);
        if (raw.matches("\\d{2}-\\d{2}-\\d{4}.*")) {
            String[] p = raw.substring(0, 10).split("-");
            if (p.length == 3) return p[2] + "-" + p[1] + "-" + p[0];
        }
        if (raw.matches("\\d{2}/\\d{2}/\\d{4}.*")) {
            String[] p = raw.substring(0, 10).split("/");
            if (p.length == 3) return p[2] + "-" + p[1] + "-" + p[0];
        }
        // Only a value of 9 to 13 digits is taken as a timestamp. Values below 10^10 are treated
        // as seconds, so 1700000000 is multiplied by 1000, and the result is formatted in the
        // device's default time zone.
        if (raw.matches("\\d{9,13}")) try {
            long t = Long.parseLong(raw);
            if (t < 10000000000L)t *= 1000L;
            return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH)
                .format(new java.util.Date(t));
        } catch (Exception e) {}
        return raw.length() >= 10 ? raw.substring(0, 10) : raw;
    }

    /**
     * Display-only formatting: a digit string above 10^9 becomes "yyyy-MM-dd HH:mm", seconds being
     * scaled like in normalizeDate. Any other value, including non-numeric text and a number too
     * long for a long, is returned unchanged.
     */
    private String fmtTs(String v) {
        try {
            if (v.matches("\\d+")) {
                long t = Long.parseLong(v);
                if (t > 1000000000L) {
                    java.util.Date d = new java.util.Date(t < 10000000000L ? t * 1000L : t);
                    return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ENGLISH).format(d);
                }
            }
        } catch (Exception e) {}
        return v;
    }

    /**
     * Rebuilds the list from scratch on every filter pass, inflating one item_event row per item.
     */
    private void renderList(List<JSONObject> items) {
        listContainer.removeAllViews();
        if (items.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(getString(AppResources.string.no_data));
            return;
        }
        tvEmpty.setVisibility(View.GONE);
        for (JSONObject item : items) {
            View v = LayoutInflater.from(this).inflate(AppResources.layout.item_event, listContainer, false);
            // Field fallbacks run action, then event_type, then operation, then "-"; detail uses
            // new_text, then last_text.
            String type = item.optString("action", item.optString("event_type", item.optString("operation", "-")));
            String date = fmtTs(item.optString("date_action", item.optString("date", "-")));
            String detail = item.optString("new_text", item.optString("last_text", ""));
            ((TextView) v.findViewById(AppResources.id.tv_type)).setText(type);
            ((TextView) v.findViewById(AppResources.id.tv_date)).setText(date);
            TextView tvDetail = v.findViewById(AppResources.id.tv_detail);
            tvDetail.setText(detail.isEmpty() ? "-" : detail);
            // An empty detail hides the view, so its "-" text is never actually seen.
            tvDetail.setVisibility(detail.isEmpty() ? View.GONE : View.VISIBLE);
            listContainer.addView(v);
        }
    }

    /**
     * The picker opens on today's date; the from flag passed to DateSetListener says which bound
     * the chosen date fills.
     */
    void pickDate(boolean from) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        new DatePickerDialog(this, new DateSetListener(this, from, 0),
            c.get(java.util.Calendar.YEAR),
            c.get(java.util.Calendar.MONTH),
            c.get(java.util.Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The picker's month is zero-based, so year 2024, month 0, day 5 becomes "2024-01-05"; the
     * filters are reapplied at once.
     */
    void datePicked(boolean from, android.widget.DatePicker view, int year, int month, int day) {
        String d = String.format(java.util.Locale.ENGLISH,
                                 "%04d-%02d-%02d", year, month + 1, day);
        if (from) {
            dateFrom = d;
            btnDateFrom.setText("📅 " + d);
        } else {
            dateTo = d;
            btnDateTo.setText("📅 " + d);
        }
        applyFilters();
    }

    /**
     * Both bounds and their button labels are reset together, then the list is refiltered with no
     * date limits.
     */
    void clearDates() {
        dateFrom = "";
        dateTo = "";
        btnDateFrom.setText(getString(AppResources.string.date_from));
        btnDateTo.setText(getString(AppResources.string.date_to));
        applyFilters();
    }

    /**
     * Clears the cache entry first so a failed reload cannot bring back old data on the next
     * onCreate; the visible rows stay until applyFilters runs again.
     */
    void forceRefresh() {
        DataCache.clear(CACHE_KEY);
        allItems.clear();
        loadData();
    }
}
