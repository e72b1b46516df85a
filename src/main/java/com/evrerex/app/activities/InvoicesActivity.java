/*
 * Shows the user's invoices as a list of cards, with text search, a from/to date range and pay and
 * print actions on each card. Rows come from DataCache under one key, or from a POST to /invoices
 * on a cache miss. parseData keeps them in allItems, and each keystroke, date pick or date reset
 * re-runs applyFilters, which rebuilds the cards through renderList without a new request. Paying
 * goes through a confirmation dialog, a /pay_invoice POST and a result dialog, and a successful
 * payment clears the cache and reloads. Printing builds a full HTML page and hands it to
 * PrintActivity.
 */
package com.evrerex.app.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.evrerex.app.utils.DataCache;
import com.evrerex.app.utils.Session;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvoicesActivity extends BaseActivity {

    private LinearLayout listContainer;
    private EditText     etSearch;
    private ProgressBar  progress;
    private TextView     tvEmpty, tvCount, btnDateFrom, btnDateTo;

    /**
     * Every row from the last response, unfiltered. applyFilters only reads it, while parseData
     * and forceRefresh clear it, so filtering never needs a new request.
     */
    private List<JSONObject> allItems = new ArrayList<>();
    /**
     * Range bounds as zero-padded yyyy-MM-dd, or empty for no bound. Because the form is fixed,
     * applyFilters can compare them with plain string order.
     */
    private String  dateFrom = "";
    private String  dateTo   = "";
    /**
     * One key covers the whole list, so the cached response is always the one from loadData's
     * fixed first-page request.
     */
    private static final String CACHE_KEY = "invoices";

    @Override
    public void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(R.layout.activity_list_page);

        ((TextView) findViewById(R.id.tv_page_title))
                .setText("🧾 " + getString(R.string.invoices));
        findViewById(R.id.btn_back).setOnClickListener(this::closeScreen);

        listContainer = findViewById(R.id.list_container);
        etSearch      = findViewById(R.id.et_search);
        progress      = findViewById(R.id.progress);
        tvEmpty       = findViewById(R.id.tv_empty);
        tvCount       = findViewById(R.id.tv_count);
        btnDateFrom   = findViewById(R.id.btn_date_from);
        btnDateTo     = findViewById(R.id.btn_date_to);

        etSearch.setHint(getString(R.string.search) + "...");
        // Only afterTextChanged reacts, so every edit, deletions included, refilters at once.
        etSearch.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int st, int c, int a){}
            public void onTextChanged(CharSequence s, int st, int b, int c){}
            public void afterTextChanged(Editable s){ applyFilters(); }
        });

        btnDateFrom.setOnClickListener(this::pickFromDate);
        btnDateTo.setOnClickListener(this::pickToDate);
        findViewById(R.id.btn_date_clear).setOnClickListener(this::resetDates);
        findViewById(R.id.btn_refresh).setOnClickListener(this::reloadInvoices);

        // A cached response is shown with no request and no progress bar. Only a cache miss goes
        // to the network, and the refresh button is the way past the cache.
        JSONObject cached = DataCache.get(CACHE_KEY);
        if (cached != null) parseData(cached);
        else loadData();

        // Bottom navigation
        BottomNavigationView bottomNav = findViewById(R.id.bottom_nav_sub);
        if (bottomNav != null) {
            // Hide tickets if disabled
            if ("1".equals(new Session(this).get("hide_support"))) {
                // Session is read on each creation, and only the exact string "1" hides the item.
                bottomNav.getMenu().findItem(R.id.nav_tickets).setVisible(false);
            }
            // The selection is made before the listener is attached, so this initial selection
            // never reaches handleNavItem.
            bottomNav.setSelectedItemId(R.id.nav_invoices);
            bottomNav.setOnItemSelectedListener(this::handleNavItem);
        }
        loadAd();
    }

    /**
     * The banner is built in code and added only when the layout has the ad container, so a layout
     * without it shows no ad.
     */
    private void loadAd() {
        FrameLayout container = findViewById(R.id.ad_container_list);
        if (container == null) return;
        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        container.addView(adView);
        adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    private void loadData() {
        progress.setVisibility(View.VISIBLE);
        HashMap<String,String> p = new HashMap<>();
        // Asks for 50 rows from start 1, ordered by id descending, with empty date and text
        // filters. All searching and date filtering then happens on the device in applyFilters.
        p.put("start","1"); p.put("length","50");
        p.put("dir","DESC"); p.put("column","id");
        p.put("start_date",""); p.put("end_date",""); p.put("text","");
        ApiClient.get().post("/invoices", p, new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject r) {
                progress.setVisibility(View.GONE);
                // The raw response is cached before parsing, so the screen reuses it until
                // forceRefresh or a payment clears it.
                DataCache.put(CACHE_KEY, r);
                parseData(r);
            }
            // On failure the message replaces the empty-list text, and allItems and any cards
            // already shown are left as they were.
            @Override public void onError(String msg) {
                progress.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText(msg);
            }
        });
    }

    /**
     * Replaces allItems with the objects in the response's data array. A missing array or a
     * non-object entry is skipped, so an odd response gives an empty list rather than an
     * exception. The screen is then redrawn with the current filters.
     */
    private void parseData(JSONObject r) {
        allItems.clear();
        JSONArray arr = r.optJSONArray("data");
        if (arr != null)
            for (int i=0; i<arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i); if (o!=null) allItems.add(o);
            }
        applyFilters();
    }

    /**
     * Walks allItems once and keeps an item only if it passes the search and both date bounds,
     * then updates the count and redraws. Each item is serialized for the search, so the cost
     * grows with the item count times the JSON size.
     */
    private void applyFilters() {
        String q = etSearch.getText().toString().toLowerCase().trim();
        List<JSONObject> filtered = new ArrayList<>();

        // The search matches the whole JSON text of the item, keys included, lower-cased on both
        // sides. Typing a field name such as status therefore matches every row that has that key.
        for (JSONObject item : allItems) {
            item.optString("status", item.optString("paid_unpaid", ""));

            // Search
            if (!q.isEmpty() && !item.toString().toLowerCase().contains(q)) continue;

            // Date filter
            String date = item.optString("renewal_date",
                    item.optString("date_operation",""));
            // The date comes from renewal_date, or from date_operation when that key is absent. It
            // is normalized so that the bounds below compare yyyy-MM-dd strings.
            date = normalizeDate(date);
            // A row whose date is empty passes both bounds and stays listed. Both bounds are
            // inclusive: a date equal to dateFrom compares as 0 and is kept.
            if (!dateFrom.isEmpty() && !date.isEmpty() && date.compareTo(dateFrom) < 0) continue;
            if (!dateTo.isEmpty()   && !date.isEmpty() && date.compareTo(dateTo)   > 0) continue;

            filtered.add(item);
        }
        tvCount.setText(filtered.size() + " " + getString(R.string.invoice_word));
        renderList(filtered);
    }

    /** يحوّل أي صيغة تاريخ لـ yyyy-MM-dd */
    private String normalizeDate(String date) {
        // The formats are tried in this order: an ISO prefix, dd-MM-yyyy, dd/MM/yyyy, then a bare
        // number of 9 to 13 digits. Anything else is cut to its first 10 characters, which need
        // not be a date and then just compares by string order.
        if (date == null || date.isEmpty()) return "";
        date = date.trim();
        // دعم yyyy-MM-dd ...
        if (date.matches("\\d{4}-\\d{2}-\\d{2}.*")) return date.substring(0, 10);
        // دعم dd-MM-yyyy ...
        if (date.matches("\\d{2}-\\d{2}-\\d{4}.*")) {
            // The three parts are reversed, so p[2] (year), p[1] (month) and p[0] (day) are
            // rejoined as yyyy-MM-dd.
            String[] p = date.substring(0, 10).split("-");
            if (p.length == 3) return p[2] + "-" + p[1] + "-" + p[0];
        }
        // دعم dd/MM/yyyy ...
        if (date.matches("\\d{2}/\\d{2}/\\d{4}.*")) {
            String[] p = date.substring(0, 10).split("/");
            if (p.length == 3) return p[2] + "-" + p[1] + "-" + p[0];
        }
        // دعم الـ Unix timestamp (ثواني أو ميريثانية)
        if (date.matches("\\d{9,13}")) {
            try {
                long ts = Long.parseLong(date);
                // A value below 10,000,000,000 is taken as seconds, so 1700000000 becomes
                // 1700000000000 ms. Values with 11 to 13 digits are left as milliseconds.
                if (ts < 10_000_000_000L) ts *= 1000; // تحويل ثواني لميريثانية
                // SimpleDateFormat uses the device's default time zone, so which day a timestamp
                // lands on depends on that zone.
                return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                        .format(new Date(ts));
            } catch (Exception e) { /* ignore */ }
        }
        return date.length() >= 10 ? date.substring(0, 10) : date;
    }

    /** يحوّل تاريخ لصيغة سنة-شهر-يوم للعرض */
    private String formatTimestamp(String raw) {
        // Used only for display. Unlike normalizeDate, it formats a number only above
        // 1,000,000,000, so a short digit string such as 12345 is shown as is. Other text is shown
        // cut to 10 characters, so a dd/MM/yyyy value keeps its own order on the card while
        // filtering uses the normalized form.
        try {
            if (raw.matches("\\d+")) {
                long ts = Long.parseLong(raw);
                // إذا كان Unix timestamp (ثواني أو ميريثانية)
                if (ts > 1_000_000_000L) {
                    return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                            .format(new Date(ts < 10_000_000_000L ? ts * 1000L : ts));
                }
            }
            // إذا كان yyyy-MM-dd H:i:s أو yyyy-MM-dd
            return raw.substring(0, Math.min(10, raw.length()));
        } catch (Exception e) {}
        return raw;
    }

    /**
     * Clears and rebuilds every card for the filtered list. When the list is empty, only the empty
     * message is set, and the count keeps the value set by applyFilters.
     */
    private void renderList(List<JSONObject> items) {
        listContainer.removeAllViews();
        if (items.isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(getString(R.string.no_invoices));
            return;
        }
        tvEmpty.setVisibility(View.GONE);

        for (JSONObject inv : items) {
            // The card is inflated with listContainer as parent so it gets the right layout
            // params, but it is attached only at the end of the loop.
            View card = LayoutInflater.from(this).inflate(R.layout.item_invoice, listContainer, false);

            // Each field falls back from one key to another and then to a default, so rows of
            // either shape still fill a card. An id without '#' gets one added below.
            String id       = inv.optString("ID", inv.optString("id","#"));
            String amount   = inv.optString("price_invoice", inv.optString("amount","0"));
            String rawDate  = inv.optString("renewal_date",
                    inv.optString("date_operation","-"));
            // تنسيق الوقت التسلسلي
            String date     = formatTimestamp(rawDate);
            String paidRaw  = inv.optString("status",
                    inv.optString("paid_unpaid",""));
            String notes    = inv.optString("notes","");
            String profile  = inv.optString("profile",
                    inv.optString("id_profile",""));

            // A row is paid when its status is "1", or when it contains the Arabic word for paid
            // but not the word for "not". Anything else, an empty status included, counts as
            // unpaid. printInvoice repeats this test, so the two must change together.
            boolean paid = paidRaw.equals("1") ||
                    (paidRaw.contains("مدفوع") && !paidRaw.contains("غير"));

            // Status bar color
            View statusBar = card.findViewById(R.id.status_bar);
            // The status strip may be missing from the layout, while the other views are looked up
            // with no null check.
            if (statusBar != null)
                statusBar.setBackgroundColor(getResources().getColor(
                        paid ? R.color.success : R.color.warning));

            // Invoice ID
            ((TextView) card.findViewById(R.id.tv_inv_id)).setText(
                    id.startsWith("#") ? id : "#" + id);

            // Amount
            ((TextView) card.findViewById(R.id.tv_inv_amount)).setText(amount);

            // Date
            ((TextView) card.findViewById(R.id.tv_inv_date)).setText(date);

            // Status badge
            TextView tvStatus = card.findViewById(R.id.tv_inv_status);
            tvStatus.setText(paid ? getString(R.string.paid) : getString(R.string.unpaid));
            tvStatus.setTextColor(getResources().getColor(paid ? R.color.success : R.color.warning));

            // Notes
            TextView tvNotes = card.findViewById(R.id.tv_inv_notes);
            // Notes and profile are shown only when present; otherwise they keep the visibility
            // the layout gives them.
            if (!notes.isEmpty()){ tvNotes.setText(notes); tvNotes.setVisibility(View.VISIBLE); }

            // Profile
            TextView tvProf = card.findViewById(R.id.tv_inv_profile);
            if (!profile.isEmpty()){ tvProf.setText(profile); tvProf.setVisibility(View.VISIBLE); }

            // Pay button
            Button btnPay = card.findViewById(R.id.btn_pay);
            // Only unpaid cards get a pay button. Every '#' and the surrounding spaces are removed
            // from the id before it is sent, so a shown id of #12 pays invoice 12.
            if (!paid) {
                btnPay.setVisibility(View.VISIBLE);
                final String invId = id.replace("#","").trim();
                btnPay.setOnClickListener(v -> payInvoice(invId, amount));
            }

            // Print button
            card.findViewById(R.id.btn_print).setOnClickListener(v -> printInvoice(inv));

            listContainer.addView(card);
        }
    }

    /**
     * Shows a confirmation with the amount and the session currency. The positive button gets a
     * ChoiceDialogClickListener built with this activity, the invoice id and key 3, and Cancel
     * only dismisses.
     */
    void payInvoice(String invoiceId, String amount) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.pay_invoice));
        builder.setMessage(getString(R.string.confirm_pay_invoice, amount,
                new Session(this).getCurrency()));
        builder.setPositiveButton(R.string.confirm, new ChoiceDialogClickListener(this, invoiceId, 3));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Sends only the invoice id; the dialog and button arguments are not used.
     * PayInvoiceResultCallback handles the answer.
     */
    void onPayConfirmed(String invoiceId, android.content.DialogInterface d, int w) {
        HashMap<String,String> p = new HashMap<>();
        p.put("invoice_id", invoiceId);
        ApiClient.get().post("/pay_invoice", p, new PayInvoiceResultCallback());
    }

    /** The answer of /pay_invoice: a result dialog whose OK reloads the list after a payment. */
    final class PayInvoiceResultCallback implements ApiClient.Callback {
        @Override public void onSuccess(JSONObject r) {
            // The request can finish after the screen has closed, and a dialog on a finishing or
            // destroyed activity cannot be shown, so the result is dropped then.
            if (isFinishing() || isDestroyed()) return;
            // A missing error flag counts as an error, so only an explicit false leads to the
            // success title and the reload.
            boolean err = r.optBoolean("error", true);
            AlertDialog.Builder result = new AlertDialog.Builder(InvoicesActivity.this);
            result.setTitle(err ? "❌" : "✅");
            result.setMessage(r.optString("message",""));
            // The OK listener is built with this callback, the error flag and key 2.
            result.setPositiveButton(R.string.ok, new ApiCallbackDialogListener(this, err, 2));
            result.show();
        }
        void onResultConfirmed(boolean err, android.content.DialogInterface d, int w) {
            // On success every cache entry is cleared, not only the invoice list, and then the
            // list is fetched again.
            if (!err) { DataCache.clearAll(); forceRefresh(); }
        }
        @Override public void onError(String m) {
            // The same closed-screen guard applies here. A failed request shows its message with a
            // plain OK and no reload.
            if (isFinishing() || isDestroyed()) return;
            AlertDialog.Builder result = new AlertDialog.Builder(InvoicesActivity.this);
            result.setTitle("❌");
            result.setMessage(m);
            result.setPositiveButton(R.string.ok, null);
            result.show();
        }
    }

    /**
     * يطبع الفاتورة — يبني HTML كامل مع CSS مضمّن
     * ويمرره إلى PrintActivity
     */
    void printInvoice(JSONObject inv) {
        Session s = new Session(this);

        // Reads the same fields as renderList but with different defaults: a missing id gives an
        // empty string, and a missing profile or notes gives '-'.
        String invId   = inv.optString("ID", inv.optString("id",""));
        String amount  = inv.optString("price_invoice", inv.optString("amount","0"));
        String date    = inv.optString("renewal_date",
                inv.optString("date_operation","-"));
        String rawPaid = inv.optString("status",
                inv.optString("paid_unpaid",""));
        boolean paid   = rawPaid.equals("1") ||
                (rawPaid.contains("مدفوع") && !rawPaid.contains("غير"));

        String currency = s.getCurrency();
        String appName  = getString(R.string.app_name);
        String username = s.getUsername();
        String profile  = inv.optString("profile",
                inv.optString("id_profile","-"));
        String notes    = inv.optString("notes","-");
        String paidStr   = getString(paid ? R.string.paid : R.string.unpaid);
        String payColor  = paid ? "paid" : "unpaid";

        // تنظيف الأحرف الخاصة في HTML
        username = TextUtils.htmlEncode(username != null ? username : "");
        // Row values and the username are HTML-escaped before they go into the markup. The app
        // name and resource strings are inserted as they are.
        notes = TextUtils.htmlEncode(notes);
        profile = TextUtils.htmlEncode(profile);
        amount = TextUtils.htmlEncode(amount);
        date = TextUtils.htmlEncode(date);
        currency = currency != null ? TextUtils.htmlEncode(currency) : null;
        // The escaped id goes into the markup, while the raw id names the print job.
        String invIdHtml = TextUtils.htmlEncode(invId);

        // ── بناء HTML جميل مع CSS مضمّن ──────────────
        StringBuilder html = new StringBuilder();
        // The page is right-to-left Arabic with all its CSS inline, and the badge takes its colors
        // from the class named by payColor. The notes box is left out when notes is empty or the
        // '-' default. That check runs after escaping, which leaves '-' unchanged.
        html.append("<!doctype html><html dir='rtl' lang='ar'>")
                .append("<head><meta charset='UTF-8'>")
                .append("<title>Invoice #").append(invIdHtml).append("</title>")
                .append("<style>")
                .append("@page{margin:16mm}")
                .append("*{box-sizing:border-box;margin:0;padding:0}")
                .append("body{font-family:'Tajawal','Segoe UI',sans-serif;")
                .append("color:#1E293B;background:#fff;font-size:14px;line-height:1.5}")
                .append(".sheet{max-width:720px;margin:0 auto}")
                .append(".head{background:linear-gradient(135deg,#6366F1 0%,#8B5CF6 100%);")
                .append("color:#fff;padding:28px 32px;border-radius:16px 16px 0 0}")
                .append(".head .row{display:flex;justify-content:space-between;align-items:flex-start}")
                .append(".head h1{font-size:22px;font-weight:800;letter-spacing:.3px}")
                .append(".head .sub{font-size:12px;opacity:.85;margin-top:4px}")
                .append(".head .invno{text-align:left;font-size:13px;opacity:.9}")
                .append(".head .invno b{font-size:20px;display:block;margin-top:2px}")
                .append(".body{border:1px solid #E5E7EB;border-top:none;border-radius:0 0 16px 16px;")
                .append("padding:28px 32px}")
                .append(".meta{display:flex;justify-content:space-between;gap:24px;margin-bottom:22px;")
                .append("padding-bottom:18px;border-bottom:1px dashed #E5E7EB}")
                .append(".meta .col{flex:1}")
                .append(".meta label{display:block;font-size:11px;color:#94A3B8;text-transform:uppercase;")
                .append("letter-spacing:.5px;margin-bottom:4px}")
                .append(".meta .val{font-size:14px;color:#1E293B;font-weight:600}")
                .append("table{width:100%;border-collapse:collapse;margin-top:8px}")
                .append("th{text-align:right;padding:12px 14px;background:#F8FAFC;")
                .append("color:#64748B;font-size:12px;font-weight:600;border-bottom:2px solid #6366F1}")
                .append("td{padding:14px;border-bottom:1px solid #F1F5F9;font-size:14px}")
                .append(".total-row td{background:#F5F3FF;font-weight:700;border-top:2px solid #6366F1;")
                .append("border-bottom:none}")
                .append(".total-row .amount{font-size:20px;color:#6366F1}")
                .append(".badge{display:inline-block;padding:5px 14px;border-radius:999px;")
                .append("font-size:12px;font-weight:700}")
                .append(".paid{background:#DCFCE7;color:#16A34A}")
                .append(".unpaid{background:#FFEDD5;color:#EA580C}")
                .append(".notes{margin-top:22px;padding:14px 16px;background:#F8FAFC;")
                .append("border-right:3px solid #6366F1;border-radius:8px;font-size:13px;color:#475569}")
                .append(".notes label{display:block;font-size:11px;color:#94A3B8;")
                .append("text-transform:uppercase;margin-bottom:4px;font-weight:600}")
                .append("</style></head><body><div class='sheet'>")
                .append("<div class='head'><div class='row'><div>")
                .append("<h1>").append(appName).append("</h1>")
                .append("<div class='sub'>").append(username).append("</div>")
                .append("</div><div class='invno'>")
                .append(getString(R.string.invoice_header))
                .append("<b>#").append(invIdHtml).append("</b></div></div></div>")
                .append("<div class='body'>")
                .append("<div class='meta'>")
                .append("<div class='col'><label>التاريخ</label><div class='val'>")
                .append(date).append("</div></div>")
                .append("<div class='col'><label>الباقة</label><div class='val'>")
                .append(profile).append("</div></div>")
                .append("<div class='col'><label>الحالة</label><div class='val'>")
                .append("<span class='badge ").append(payColor).append("'>").append(paidStr).append("</span>")
                .append("</div></div></div>")
                .append("<table>")
                .append("<tr><th>البند</th><th>المبلغ</th></tr>")
                .append("<tr><td>اشتراك ").append(profile).append("</td>")
                .append("<td>").append(amount).append(" ").append(currency).append("</td></tr>")
                .append("<tr class='total-row'><td>الإجمالي</td>")
                .append("<td class='amount'>").append(amount).append(" ").append(currency).append("</td></tr>")
                .append("</table>")
                .append((!notes.isEmpty() && !"-".equals(notes))
                        ? "<div class='notes'><label>ملاحظات</label>" + notes + "</div>"
                        : "")
                .append("</div></div></body></html>");

        // ── تمرير الـ HTML عبر PrintActivity ───────
        String jobName = "Invoice_" + invId;
        Intent printIntent = new Intent(this, PrintActivity.class);
        // The document and job name are passed under the keys html and job_name.
        printIntent.putExtra("html",     html.toString());
        printIntent.putExtra("job_name", jobName);
        startActivity(printIntent);
    }

    /**
     * Drops only this screen's cache entry and the in-memory rows, then fetches again. The old
     * cards stay on screen until the new response is parsed.
     */
    final void forceRefresh() {
        DataCache.clear(CACHE_KEY);
        allItems.clear();
        loadData();
    }

    /**
     * These small methods have the View.OnClickListener shape, so onCreate can pass them as method
     * references.
     */
    void reloadInvoices(View v) { forceRefresh(); }

    void closeScreen(View v) { finish(); }

    void pickFromDate(View v) { showDatePicker(true); }

    void pickToDate(View v)   { showDatePicker(false); }

    /**
     * The picker always opens at today's date, not at a bound already chosen. Its listener is
     * built with this activity, the side and key 1.
     */
    private void showDatePicker(boolean isFrom) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DateSetListener(this, isFrom, 1),
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    void onDatePicked(boolean isFrom, android.widget.DatePicker dp, int y, int m, int d) {
        // DatePicker months are 0-based, hence m+1. Zero padding keeps the result sortable as a
        // string: month index 2 becomes 03.
        String date = String.format(Locale.ENGLISH,"%04d-%02d-%02d",y,m+1,d);
        // A new bound is not checked against the other one. A from date later than the to date
        // just filters out every dated row.
        if (isFrom) { dateFrom = date; btnDateFrom.setText("📅 " + date); }
        else        { dateTo   = date; btnDateTo.setText("📅 " + date); }
        applyFilters();
    }

    void resetDates(View v) { clearDates(); }

    /**
     * Clears both bounds together and restores the button labels, then refilters.
     */
    private void clearDates() {
        dateFrom=""; dateTo="";
        btnDateFrom.setText(getString(R.string.date_from));
        btnDateTo.setText(getString(R.string.date_to));
        applyFilters();
    }

    private boolean handleNavItem(MenuItem item) {
        int id = item.getItemId();
        // Returning true keeps this item selected, with no navigation.
        if (id == R.id.nav_invoices) return true;
        // For any other item this screen is finished, and MainActivity is brought forward with
        // CLEAR_TOP and SINGLE_TOP, so an existing instance is reused rather than stacked. Tickets
        // and profile get an open_tab extra; other items get none.
        finish();
        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (id == R.id.nav_tickets)      i.putExtra("open_tab","tickets");
        else if (id == R.id.nav_profile) i.putExtra("open_tab","profile");
        if (id == R.id.nav_invoices) { startActivity(new Intent(this, InvoicesActivity.class)); return true; }
        startActivity(i);
        return true;
    }
}
