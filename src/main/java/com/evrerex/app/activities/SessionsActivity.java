/*
 * Shows a searchable, date-filterable list of sessions fetched by a POST to "/band", keeping the
 * raw response in DataCache under "sessions". onCreate renders the cached response if present,
 * otherwise loadData fetches it. parseData turns the response into allItems, and applyFilters
 * narrows that list before renderList inflates one row per entry. Search edits, date picks and
 * clearing only re-run applyFilters over allItems, with no network call, while forceRefresh drops
 * the cache and fetches again. allItems, dateFrom and dateTo are the shared state every filter
 * pass reads.
 */
package com.evrerex.app.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrerex.app.R;
import com.evrerex.app.api.ApiClient;
import com.evrerex.app.utils.DataCache;
import com.evrerex.app.utils.Session;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SessionsActivity extends BaseActivity {

    private LinearLayout listContainer;
    private EditText etSearch;
    private ProgressBar progress;
    /**
     * tvEmpty serves for both the no-results message and any network error text.
     */
    private TextView tvEmpty, tvCount, btnDateFrom, btnDateTo;

    /**
     * Holds every parsed row, unfiltered; the filters build new lists and never remove from this
     * one.
     */
    private List<JSONObject> allItems = new ArrayList<>();
    private static final String CACHE_KEY = "sessions";
    /**
     * An empty string means that bound is off; otherwise each holds a zero-padded yyyy-MM-dd
     * string.
     */
    private String dateFrom = "", dateTo = "";

    @Override
    public void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(R.layout.activity_list_page);
        ((TextView)findViewById(R.id.tv_page_title)).setText("🌐 " + getString(R.string.sessions));
        findViewById(R.id.btn_back).setOnClickListener(v->finish());
        listContainer = findViewById(R.id.list_container);
        etSearch      = findViewById(R.id.et_search);
        progress      = findViewById(R.id.progress);
        tvEmpty       = findViewById(R.id.tv_empty);
        tvCount       = findViewById(R.id.tv_count);
        btnDateFrom   = findViewById(R.id.btn_date_from);
        btnDateTo     = findViewById(R.id.btn_date_to);

        etSearch.setHint(getString(R.string.search) + " (IP, MAC...)");
        etSearch.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence c,int a,int b,int d){}
            public void onTextChanged(CharSequence c,int a,int b,int d){}
            public void afterTextChanged(Editable e){applyFilters();}
        });

        btnDateFrom.setOnClickListener(v -> pickDate(true));
        btnDateTo.setOnClickListener(v -> pickDate(false));
        findViewById(R.id.btn_date_clear).setOnClickListener(v -> clearDates());
        findViewById(R.id.btn_refresh).setOnClickListener(v -> forceRefresh());

        // Cache-first
        JSONObject cached = DataCache.get(CACHE_KEY);
        // A cached response is shown without any request, so fresh data arrives only through
        // forceRefresh.
        if (cached != null) { parseData(cached); } else { loadData(); }

        // Bottom nav
        BottomNavigationView nav = findViewById(R.id.bottom_nav_sub);
        if (nav != null) {
            // The tickets tab is hidden only when the stored flag is exactly "1".
            if ("1".equals(new Session(this).get("hide_support")))
                nav.getMenu().findItem(R.id.nav_tickets).setVisible(false);
            nav.setSelectedItemId(R.id.nav_home);
            nav.setOnItemSelectedListener(item -> {
                int id = item.getItemId();
                // Home is this screen's own tab, so selecting it is accepted without navigating.
                if (id == R.id.nav_home) return true;
                // Other tabs close this screen and reuse an existing MainActivity through
                // CLEAR_TOP with SINGLE_TOP, and open_tab selects the tab; invoices instead starts
                // InvoicesActivity and returns before i is launched.
                finish();
                Intent i = new Intent(this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (id == R.id.nav_tickets) i.putExtra("open_tab","tickets");
                else if (id == R.id.nav_profile) i.putExtra("open_tab","profile");
                else if (id == R.id.nav_invoices) { startActivity(new Intent(this, InvoicesActivity.class)); return true; }
                startActivity(i); return true;
            });
        }
        loadAd();
    }

    private void loadData() {
        progress.setVisibility(View.VISIBLE);
        HashMap<String, String> p = new HashMap<>();
        // Requests the first 30 rows, sorted descending by username, with empty date and text
        // filters, so search and dates act only on these rows on the client.
        p.put("start","1"); p.put("length","30"); p.put("dir","DESC");
        p.put("column","username"); p.put("start_date",""); p.put("end_date",""); p.put("text","");
        ApiClient.get().post("/band", p, new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject r) {
                // Only a successful response is cached, and it is stored before parsing.
                progress.setVisibility(View.GONE); DataCache.put(CACHE_KEY, r); parseData(r);
            }
            @Override public void onError(String e) {
                // On error the previous rows stay in place, and the message shows in the
                // empty-state view.
                progress.setVisibility(View.GONE); tvEmpty.setVisibility(View.VISIBLE); tvEmpty.setText(e);
            }
        });
    }

    /**
     * Clearing the cache first is what makes loadData's result replace the cached copy; the
     * visible rows stay until the response arrives.
     */
    void forceRefresh() { DataCache.clear(CACHE_KEY); allItems.clear(); loadData(); }

    private void parseData(JSONObject r) {
        // Clearing first stops a second parse from duplicating rows.
        allItems.clear();
        JSONArray arr = r.optJSONArray("data");
        if (arr != null) {
            for (int i=0;i<arr.length();i++) {
                JSONObject o=arr.optJSONObject(i);
                // Array entries that are not objects are skipped.
                if (o!=null) allItems.add(o);
            }
        }
        applyFilters();
    }

    private void applyFilters() {
        String q = etSearch.getText().toString().toLowerCase().trim();
        List<JSONObject> filtered = new ArrayList<>();
        for (JSONObject o : allItems) {
            // The query matches anywhere in the row's whole JSON text, including key names, with
            // both sides lowercased.
            if (!q.isEmpty() && !o.toString().toLowerCase().contains(q)) continue;
            // Tarih filtresi: acctstarttime alanından yyyy-MM-dd çıkar
            String rawDate = o.optString("acctstarttime", o.optString("start_time", ""));
            String datePart = normalizeDate(rawDate);
            // Plain string comparison orders correctly because both sides are zero-padded
            // year-month-day; a row with no usable date passes both bounds.
            if (!dateFrom.isEmpty() && !datePart.isEmpty() && datePart.compareTo(dateFrom)<0) continue;
            if (!dateTo.isEmpty()   && !datePart.isEmpty() && datePart.compareTo(dateTo)>0)   continue;
            filtered.add(o);
        }
        tvCount.setText(String.valueOf(filtered.size()));
        renderList(filtered);
    }

    /** Farklı tarih formatlarını yyyy-MM-dd'ye çevirir */
    private String normalizeDate(String raw) {
        // Returns yyyy-MM-dd when a known layout matches; otherwise it returns a best-effort
        // prefix that still takes part in the string comparison.
        if (raw == null || raw.isEmpty()) return "";
        raw = raw.trim();
        // "yyyy-MM-dd ..." → ilk 10 karakter
        if (raw.matches("\\d{4}-\\d{2}-\\d{2}.*"))
            return raw.substring(0, 10);
        // "dd-MM-yyyy ..." → yyyy-mm-dd
        if (raw.matches("\\d{2}-\\d{2}-\\d{4}.*")) {
            // Splitting day-month-year on "-" gives [day, month, year], which is joined back in
            // reverse order.
            String[] p = raw.substring(0, 10).split("-");
            if (p.length == 3) return p[2] + "-" + p[1] + "-" + p[0];
        }
        // "dd/MM/yyyy" → yyyy-mm-dd
        if (raw.matches("\\d{2}/\\d{2}/\\d{4}.*")) {
            String[] p = raw.substring(0, 10).split("/");
            if (p.length == 3) return p[2] + "-" + p[1] + "-" + p[0];
        }
        // Unix timestamp (saniye veya ms)
        if (raw.matches("\\d{9,13}")) {
            try {
                long ms = Long.parseLong(raw);
                // A 10-digit value is below the threshold, so it is taken as seconds and scaled to
                // milliseconds; an 11-digit or longer value is already taken as milliseconds.
                if (ms < 10_000_000_000L) ms *= 1000; // saniyeyse ms'e çevir
                // The formatter uses the device's default time zone, so the day is local rather
                // than UTC.
                return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH)
                    .format(new java.util.Date(ms));
            } catch (Exception ignored) {}
        }
        // An unrecognised text gives its first 10 characters, or the whole string if it is
        // shorter.
        return raw.length() >= 10 ? raw.substring(0, 10) : raw;
    }

    void clearDates() {
        // Resets both bounds and restores the button labels before re-filtering.
        dateFrom = ""; dateTo = "";
        btnDateFrom.setText(getString(R.string.date_from));
        btnDateTo.setText(getString(R.string.date_to));
        applyFilters();
    }

    void pickDate(boolean isFrom) {
        Calendar c = Calendar.getInstance();
        // The dialog opens on today's date.
        new DatePickerDialog(this, new DateSetListener(this, isFrom, 3),
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    void onDatePicked(boolean isFrom, android.widget.DatePicker v, int y, int m, int d) {
        // DatePicker months are zero-based, so m is incremented; for example m=0, d=5 gives
        // "-01-05".
        String s = String.format(java.util.Locale.ENGLISH, "%04d-%02d-%02d", y, m + 1, d);
        if (isFrom) { dateFrom = s; btnDateFrom.setText("📅 " + s); }
        else { dateTo = s; btnDateTo.setText("📅 " + s); }
        applyFilters();
    }

    private void renderList(List<JSONObject> filtered) {
        // Every pass rebuilds all rows from scratch.
        listContainer.removeAllViews();
        if (filtered.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(getString(R.string.no_sessions));
            return;
        }
        tvEmpty.setVisibility(View.GONE);
        for (JSONObject o : filtered) {
            View item = LayoutInflater.from(this).inflate(R.layout.item_session, listContainer, false);
            ((TextView)item.findViewById(R.id.tv_ip))
                .setText(o.optString("ip", o.optString("framedipaddress", "-")));
            String startDate = o.optString("start_date", o.optString("acctstarttime", "-"));
            ((TextView)item.findViewById(R.id.tv_start)).setText(startDate);
            String endDate = o.optString("end_date", o.optString("acctstoptime", ""));
            TextView tvStop = item.findViewById(R.id.tv_stop);
            // org.json's optString yields the text "null" for a JSON null, so that value is
            // excluded along with empty strings.
            if (!endDate.isEmpty() && !endDate.equals("null")) {
                tvStop.setText("⏱ " + endDate);
                tvStop.setVisibility(View.VISIBLE);
            }
            // Server-formatted download and upload strings win; otherwise the raw octet counts are
            // formatted. fmtSize runs even when the server string is present.
            String dl = o.optString("download", fmtSize(o.optString("acctoutputoctets","0")));
            String ul = o.optString("upload",   fmtSize(o.optString("acctinputoctets","0")));
            ((TextView)item.findViewById(R.id.tv_dl)).setText("↓ " + dl);
            ((TextView)item.findViewById(R.id.tv_ul)).setText("↑ " + ul);
            // MAC
            String mac = o.optString("mac", o.optString("callingstationid",""));
            TextView tvMac = item.findViewById(R.id.tv_mac);
            if (!mac.isEmpty()) { tvMac.setText("📱 " + mac); tvMac.setVisibility(View.VISIBLE); }
            listContainer.addView(item);
        }
    }

    private String fmtSize(String s) {
        try {
            // Non-digit, non-dot characters are stripped before parsing; for example 1572864
            // reaches the MB branch and gives "1.5 MB". If parsing fails, the input is returned
            // unchanged.
            double b = Double.parseDouble(s.replaceAll("[^0-9.]",""));
            if (b>=1073741824) return String.format("%.1f GB",b/1073741824);
            if (b>=1048576)    return String.format("%.1f MB",b/1048576);
            if (b>=1024)       return String.format("%.1f KB",b/1024);
            return String.format("%.0f B",b);
        } catch(Exception e) { return s; }
    }

    private void loadAd() {
        FrameLayout c = findViewById(R.id.ad_container_list);
        // Layouts without the ad container simply show no banner.
        if (c == null) return;
        com.google.android.gms.ads.AdView ad = new com.google.android.gms.ads.AdView(this);
        ad.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        ad.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        c.addView(ad); ad.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }
}
