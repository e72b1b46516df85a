/*
 * loadData fetches the /band rows, newest first, once. showDays does all the work for a period: it
 * marks the chosen button, builds the list of dates, sums each day's traffic in MB, scales both
 * bars of every column against the largest single value, and writes totals and per-day lines into
 * the legend. Switching period only calls showDays again on the kept rows. A period picked before
 * the data arrives is kept in days and drawn when the data comes.
 */
package com.evrerex.app.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrerex.app.R;
import com.evrerex.app.api.ApiClient;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Daily download and upload of the last 7, 14 or 30 days as bars, one column per day. The rows
 * come from /band as MainActivity.openBand reads them ({date, download, upload}); rows of the same
 * day are summed.
 */
public class UsageChartActivity extends BaseActivity {

    private LinearLayout llChart, llLegend;
    private TextView tvTitle;
    private Button btn7, btn14, btn30;
    /** The last /band rows, kept so switching the period needs no new request. */
    private JSONArray rows;
    /**
     * The current period, and the one loadData draws once the rows arrive.
     */
    private int days = 7;

    @Override
    public void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(R.layout.activity_usage_chart);
        llChart  = findViewById(R.id.ll_chart);
        llLegend = findViewById(R.id.ll_legend);
        tvTitle  = findViewById(R.id.tv_chart_title);
        btn7     = findViewById(R.id.btn_7d);
        btn14    = findViewById(R.id.btn_14d);
        btn30    = findViewById(R.id.btn_30d);
        btn7.setText("7 " + getString(R.string.days));
        btn14.setText("14 " + getString(R.string.days));
        btn30.setText("30 " + getString(R.string.days));
        findViewById(R.id.btn_back).setOnClickListener(new UsageChartClickListener(this, 0));
        btn14.setOnClickListener(new UsageChartClickListener(this, 1));
        btn7.setOnClickListener(new UsageChartClickListener(this, 2));
        btn30.setOnClickListener(new UsageChartClickListener(this, 3));
        loadData();
    }

    static void onBackClick(UsageChartActivity a, View v) { a.finish(); }

    static void onLast7Click(UsageChartActivity a, View v) { a.showDays(7); }

    static void onLast14Click(UsageChartActivity a, View v) { a.showDays(14); }

    static void onLast30Click(UsageChartActivity a, View v) { a.showDays(30); }

    private void loadData() {
        HashMap<String, String> p = new HashMap<>();
        p.put("start", "0");
        // One page of at most 1000 rows is all the chart ever sees.
        p.put("length", "1000");
        p.put("dir", "DESC");
        p.put("column", "date");
        ApiClient.get().post("/band", p, new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject r) {
                rows = r.optJSONArray("data");
                if (rows == null) rows = new JSONArray();
                showDays(days);
            }
            // On error rows stays null, so the chart stays empty and later period taps only
            // restyle the buttons.
            @Override public void onError(String msg) { toast(msg); }
        });
    }

    private void showDays(int n) {
        days = n;
        tvTitle.setText(getString(R.string.usage_chart) + " — " + n + " " + getString(R.string.days));
        markButton(btn7, n == 7);
        markButton(btn14, n == 14);
        markButton(btn30, n == 30);
        if (rows == null) return;

        // The n days ending today, oldest first, as yyyy-MM-dd.
        String[] dates = new String[n];
        Calendar c = Calendar.getInstance();
        // For n = 7 the calendar starts six days back, so the last entry in dates is today.
        c.add(Calendar.DAY_OF_MONTH, 1 - n);
        // Locale.ENGLISH keeps the digits ASCII, so they compare equal to the dates in the rows.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        for (int i = 0; i < n; i++) { dates[i] = f.format(c.getTime()); c.add(Calendar.DAY_OF_MONTH, 1); }
        List<String> dateList = Arrays.asList(dates);

        double[] dl = new double[n], ul = new double[n];
        double max = 0, totalDl = 0, totalUl = 0;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject o = rows.optJSONObject(i);
            if (o == null) continue;
            String d = o.optString("date", "");
            // Only the first ten characters are compared, so a value with a time after the date
            // still counts for its day. Shorter strings and days outside the window are dropped.
            int k = d.length() >= 10 ? dateList.indexOf(d.substring(0, 10)) : -1;
            if (k < 0) continue;
            dl[k] += toMb(o.optString("download", "0"));
            ul[k] += toMb(o.optString("upload", "0"));
        }
        for (int i = 0; i < n; i++) {
            // Download and upload share one max, so their bar heights can be compared directly.
            max = Math.max(max, Math.max(dl[i], ul[i]));
            totalDl += dl[i];
            totalUl += ul[i];
        }

        llChart.removeAllViews();
        llLegend.removeAllViews();
        // The largest value in the period draws 200 dp; with a max of 500 MB, a 250 MB day draws
        // 100 dp.
        int fullHeight = dp(200);
        for (int i = 0; i < n; i++) {
            LinearLayout col = new LinearLayout(this);
            col.setGravity(Gravity.BOTTOM);
            col.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            // The max > 0 check avoids dividing by zero when the period has no traffic.
            col.addView(bar(max > 0 ? (int) (dl[i] / max * fullHeight) : 0, R.color.primary));
            col.addView(bar(max > 0 ? (int) (ul[i] / max * fullHeight) : 0, R.color.success));
            llChart.addView(col);
        }

        addLegendRow(R.color.primary, getString(R.string.download) + ": " + fmt(totalDl));
        addLegendRow(R.color.success, getString(R.string.upload) + ": " + fmt(totalUl));
        // A colorRes of 0 marks a plain text row without a key square.
        if (max == 0) { addLegendRow(0, getString(R.string.no_data)); return; }
        // Newest day first; days without traffic are left out.
        for (int i = n - 1; i >= 0; i--)
            if (dl[i] > 0 || ul[i] > 0)
                addLegendRow(0, dates[i] + "   ↓ " + fmt(dl[i]) + "   ↑ " + fmt(ul[i]));
    }

    private View bar(int height, int colorRes) {
        View v = new View(this);
        // Zero width with weight 1 makes the download and upload bars split the column equally.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, height, 1f);
        // These margins are raw pixels, not dp.
        lp.leftMargin = 1;
        lp.rightMargin = 1;
        v.setLayoutParams(lp);
        v.setBackgroundColor(getResources().getColor(colorRes));
        return v;
    }

    /** A legend line; with a colour, a small square of that colour comes first. */
    private void addLegendRow(int colorRes, String text) {
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, dp(4), 0, dp(4));
        if (colorRes != 0) {
            View key = new View(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(12), dp(12));
            lp.setMarginEnd(dp(8));
            key.setLayoutParams(lp);
            key.setBackgroundColor(getResources().getColor(colorRes));
            row.addView(key);
        }
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(getResources().getColor(colorRes != 0 ? R.color.text1 : R.color.text2));
        row.addView(tv);
        llLegend.addView(row);
    }

    private void markButton(Button b, boolean selected) {
        b.setBackgroundResource(selected ? R.drawable.bg_btn_primary : R.drawable.bg_input);
        b.setTextColor(getResources().getColor(selected ? R.color.on_primary : R.color.text1));
    }

    /**
     * Reads "1.5 GB", "300 MB", "12 KB" or "2 TB" by their unit; a bare number is taken as bytes,
     * as the octet counters are.
     */
    private static double toMb(String v) {
        String u = v.toUpperCase(Locale.ENGLISH);
        double x;
        // Everything but digits and dots is stripped before parsing, so "1.5 GB" parses as 1.5.
        // Input with no digits, or with more than one dot, throws and counts as 0.
        try { x = Double.parseDouble(u.replaceAll("[^0-9.]", "")); } catch (Exception e) { return 0; }
        // Units are checked largest first, in steps of 1024: 2 TB gives 2097152 MB and 12 KB gives
        // 0.01171875 MB.
        if (u.contains("TB")) return x * 1024 * 1024;
        if (u.contains("GB")) return x * 1024;
        if (u.contains("MB")) return x;
        if (u.contains("KB")) return x / 1024;
        // With no unit, 1048576 gives 1 MB.
        return x / (1024 * 1024);
    }

    private static String fmt(double mb) {
        // 1536 MB shows as "1.50 GB" and 300 MB as "300.0 MB".
        return mb >= 1024 ? String.format(Locale.ENGLISH, "%.2f GB", mb / 1024)
                : String.format(Locale.ENGLISH, "%.1f MB", mb);
    }

    /**
     * Rounds down: dp(12) at density 2.625 gives 31 px.
     */
    private int dp(int d) { return (int) (d * getResources().getDisplayMetrics().density); }
}
