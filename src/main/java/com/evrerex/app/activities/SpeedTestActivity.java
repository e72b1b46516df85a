/*
 * Measures ping, download and upload speed over HTTP connections and reports the results to the
 * backend. Pressing start disables the button and starts a worker thread that runs ping, then
 * download, then upload; each phase walks a server list and keeps the first server that gives a
 * positive result. While a transfer runs, an updater on the main-thread handler samples a shared
 * byte counter every 200 ms, shows the live rate and marks the transfer stable so the worker can
 * stop early. The final figures are rounded and posted to the /speed_test endpoint, and the
 * history list reloads after a successful save.
 */
package com.evrerex.app.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrerex.app.AppResources;
import com.evrerex.app.api.ApiClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpeedTestActivity extends BaseActivity {

    /**
     * Caps the bytes written by one upload attempt; downloads have no cap here and end at the end
     * of the stream or when the rate is stable.
     */
    private static final int MAX_BYTES = 100 * 1024 * 1024;

    /**
     * Tried in order for download and, after rewriting in measurePing, for latency; an
     * adv_settings address replaces the whole list.
     */
    private static final String[] DL_SERVERS = {
            "https://speed.cloudflare.com/__down?bytes=104857600",
            "https://proof.ovh.net/files/100Mb.dat",
            "http://speedtest.tele2.net/100MB.zip",
            "https://speed.hetzner.de/100MB.bin"
    };
    private static final String[] UL_SERVERS = {
            "https://speed.cloudflare.com/__up",
            "https://httpbin.org/post"
    };

    TextView tvDl, tvUl;
    TextView tvPing, tvStatus;
    private ProgressBar progressBar;
    private Button btnStart;
    private LinearLayout llHistory;
    /**
     * Bound to the main looper so updaters can touch views; each transfer removes its updater from
     * this handler once it ends normally.
     */
    final Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(AppResources.layout.activity_speed_test);
        tvDl = findViewById(AppResources.id.tv_dl_speed);
        tvUl = findViewById(AppResources.id.tv_ul_speed);
        tvPing = findViewById(AppResources.id.tv_ping);
        tvStatus = findViewById(AppResources.id.tv_test_status);
        progressBar = findViewById(AppResources.id.pb_test);
        btnStart = findViewById(AppResources.id.btn_start_test);
        llHistory = findViewById(AppResources.id.ll_history);
        findViewById(AppResources.id.btn_back).setOnClickListener(v -> finish());
        btnStart.setOnClickListener(v -> runTest());
        loadHistory();
    }

    /**
     * Runs on the UI thread, resets the display and moves the blocking network work to a new
     * thread. The button stays disabled until the final UI update enables it again.
     */
    void runTest() {
        btnStart.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        tvStatus.setText(AppResources.string.testing);
        tvDl.setText("--");
        tvUl.setText("--");
        tvPing.setText("--");
        new Thread(this::invokeRunTest).start();
    }

    /**
     * This is the worker-thread body, and its phases run strictly one after another, so upload
     * traffic never overlaps download traffic. A failed phase gives 0, or -1 for ping, rather than
     * stopping the test.
     */
    void invokeRunTest() {
        // Ping
        final long ping = measurePing();
        safeRunOnUiThread(() -> tvPing.setText(ping >= 0 ? ping + " ms" : "--"));

        // Download
        final double dl = measureDownload();

        // Upload
        final double ul = measureUpload();

        // Rounds to two decimals: 47.456 becomes 4745.6, rounds to 4746 and divides back to 47.46;
        // these rounded values are both shown and saved.
        final double fdl = Math.round(dl * 100.0) / 100.0;
        final double ful = Math.round(ul * 100.0) / 100.0;

        // Update tvDl and tvUl on UI thread
        safeRunOnUiThread(() -> {
            tvDl.setText(String.format("%.2f Mbps", fdl));
            tvUl.setText(String.format("%.2f Mbps", ful));
            tvPing.setText(ping >= 0 ? ping + " ms" : "--");
            tvStatus.setText(AppResources.string.test_done);
            progressBar.setVisibility(View.GONE);
            btnStart.setEnabled(true);
            // Runs inside the UI post, after every view has been updated.
            saveResult(fdl, ful, ping);
        });
    }

    /** Download speed updater; SpeedTestTask hands it each sample to show. */
    abstract class FirstTestRunnable implements Runnable {
        void applyValue(double spd) { tvDl.setText(String.format("%.1f Mbps", spd)); }
    }

    /** Upload speed updater; SpeedTestTask hands it each sample to show. */
    abstract class SecondTestRunnable implements Runnable {
        void applyValue(double spd) { tvUl.setText(String.format("%.1f Mbps", spd)); }
    }

    private double measureDownload() {
        safeRunOnUiThread(() -> tvStatus.setText(AppResources.string.test_download));
        // Returns the first positive speed; a failed server resets the label to -- before the next
        // is tried, and 0 means every server failed.
        for (String srv : servers("speedtest_download_url", DL_SERVERS)) {
            double s = tryDownload(srv);
            if (s > 0) return s;
            safeRunOnUiThread(() -> tvDl.setText("--"));
        }
        return 0;
    }

    private double tryDownload(String srv) {
        try {
            HttpURLConnection conn = openConn(srv);
            conn.setRequestMethod("GET");
            // Any status other than 200 counts as a failure and moves on to the next server.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) { conn.disconnect(); return 0; }

            final AtomicLong bytes = new AtomicLong(0);
            // The UI-thread updater sets stable and the read loop on this thread stops on it; the
            // atomics make each side's writes visible to the other.
            final AtomicBoolean stable = new AtomicBoolean(false);
            final long start = System.currentTimeMillis();
            // win is a ring of the last five rate samples and wi counts the samples taken; only
            // the updater touches them, and always on the UI thread.
            final double[] win = new double[5];
            final int[] wi = {0};

            // Speed updater on UI thread every 200ms
            final Runnable updater = new FirstTestRunnable() {
                @Override public void run() {
                    long el = System.currentTimeMillis() - start;
                    // Samples taken in the first 800 ms are not shown or used for stability.
                    if (el > 800) {
                        // Average rate since start in megabits per second: 25,000,000 bytes after
                        // 4,000 ms is 200 Mb over 4 s, so 50 Mbps.
                        double spd = bytes.get() * 8.0 / 1_000_000.0 / (el / 1000.0);
                        safeRunOnUiThread(new SpeedTestTask(this, spd, 0));
                        win[wi[0] % 5] = spd; wi[0]++;
                        // Needs five samples and more than 3 s elapsed; the rate is stable if the
                        // window's spread is under 8% of its maximum, e.g. 50, 51, 52, 50, 53
                        // gives 3/53, about 0.057. The mx > 0 test avoids dividing by zero.
                        if (wi[0] >= 5 && el > 3000) {
                            double mx = win[0], mn = win[0];
                            for (double v : win) { if (v < mn) mn = v; if (v > mx) mx = v; }
                            if (mx > 0 && (mx - mn) / mx < 0.08) stable.set(true);
                        }
                    }
                    // Once stable, the updater stops rescheduling itself and sampling ends.
                    if (!stable.get()) uiHandler.postDelayed(this, 200);
                }
            };
            uiHandler.post(updater);

            InputStream is = conn.getInputStream();
            byte[] buf = new byte[65536];
            int n;
            while ((n = is.read(buf)) != -1) {
                bytes.addAndGet(n);
                // The flag is checked after each read, so the loop ends within one buffer of it
                // being set.
                if (stable.get()) break;
            }
            // The returned speed uses the whole transfer's bytes and time, not the last sample.
            long elapsed = System.currentTimeMillis() - start;
            try { is.close(); } catch (Exception e) {}
            try { conn.disconnect(); } catch (Exception e) {}
            uiHandler.removeCallbacks(updater);

            // Zero bytes or zero elapsed time returns 0 so the caller tries the next server; a
            // logged exception gives the same result.
            if (elapsed > 0 && bytes.get() > 0)
                return bytes.get() * 8.0 / 1_000_000.0 / (elapsed / 1000.0);
        } catch (Exception e) { Log.e("SPEED_DL", "Failed: " + e.getMessage()); }
        return 0;
    }

    private double measureUpload() {
        safeRunOnUiThread(() -> tvStatus.setText(AppResources.string.test_upload));
        for (String srv : servers("speedtest_upload_url", UL_SERVERS)) {
            double s = tryUpload(srv);
            if (s > 0) return s;
            safeRunOnUiThread(() -> tvUl.setText("--"));
        }
        return 0;
    }

    private double tryUpload(String srv) {
        try {
            HttpURLConnection conn = openConn(srv);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            // Streaming mode sends the body as it is written instead of buffering up to MAX_BYTES
            // in memory.
            conn.setChunkedStreamingMode(65536);

            final byte[] chunk = new byte[65536];
            // The body is one 64 KiB buffer of a single repeated byte value, reused for every
            // write.
            Arrays.fill(chunk, (byte) 0x58);
            final AtomicLong bytes = new AtomicLong(0);
            final AtomicBoolean stable = new AtomicBoolean(false);
            final long start = System.currentTimeMillis();
            final double[] win = new double[5];
            final int[] wi = {0};

            final Runnable updater = new SecondTestRunnable() {
                @Override public void run() {
                    long el = System.currentTimeMillis() - start;
                    if (el > 800) {
                        double spd = bytes.get() * 8.0 / 1_000_000.0 / (el / 1000.0);
                        safeRunOnUiThread(new SpeedTestTask(this, spd, 1));
                        win[wi[0] % 5] = spd; wi[0]++;
                        if (wi[0] >= 5 && el > 3000) {
                            double mx = win[0], mn = win[0];
                            for (double v : win) { if (v < mn) mn = v; if (v > mx) mx = v; }
                            if (mx > 0 && (mx - mn) / mx < 0.08) stable.set(true);
                        }
                    }
                    if (!stable.get()) uiHandler.postDelayed(this, 200);
                }
            };
            uiHandler.post(updater);

            OutputStream os = conn.getOutputStream();
            int sent = 0;
            // Writes until the cap is reached or the updater reports stable; Math.min keeps the
            // total from going past MAX_BYTES.
            while (sent < MAX_BYTES && !stable.get()) {
                int wn = Math.min(chunk.length, MAX_BYTES - sent);
                os.write(chunk, 0, wn);
                bytes.addAndGet(wn);
                sent += wn;
            }
            os.flush(); os.close();
            // Elapsed is taken before reading the response, so the server's reply time is left out
            // of the rate.
            long elapsed = System.currentTimeMillis() - start;
            // Reading the status completes the request; its value and any error are ignored.
            try { conn.getResponseCode(); } catch (Exception e) {}
            try { conn.disconnect(); } catch (Exception e) {}
            uiHandler.removeCallbacks(updater);

            if (elapsed > 0 && bytes.get() > 0)
                return bytes.get() * 8.0 / 1_000_000.0 / (elapsed / 1000.0);
        } catch (Exception e) { Log.e("SPEED_UL", "Failed: " + e.getMessage()); }
        return 0;
    }

    private long measurePing() {
        // Ping has its own adv_settings key but falls back to the download list.
        for (String srv : servers("speedtest_ping_url", DL_SERVERS)) {
            long best = Long.MAX_VALUE;
            try {
                // Drops the query and strips a file extension so a download address becomes a base
                // address, with __down replaced by __ping.
                String url = srv.split("\\?")[0]
                        .replace("__down","__ping").replace(".dat","").replace(".zip","").replace(".bin","");
                // Makes three HEAD requests and keeps the fastest; each time includes opening the
                // connection as well as the response.
                for (int i = 0; i < 3; i++) {
                    long t = System.currentTimeMillis();
                    HttpURLConnection c = openConn(url);
                    c.setRequestMethod("HEAD");
                    c.getResponseCode();
                    long r = System.currentTimeMillis() - t;
                    c.disconnect();
                    if (r < best) best = r;
                }
                // Any exception abandons this server for the next; -1 means none answered and
                // shows as --.
                if (best < Long.MAX_VALUE) return best;
            } catch (Exception ignored) {}
        }
        return -1;
    }

    /**
     * The "adv_settings" key, where set, replaces the given test addresses (like LoginActivity's
     * server_hosts).
     */
    private String[] servers(String key, String[] given) {
        String url = getSharedPreferences("adv_settings", MODE_PRIVATE).getString(key, null);
        return url == null ? given : new String[]{url};
    }

    private HttpURLConnection openConn(String urlStr) throws IOException {
        URL url = new URL(urlStr);
        HttpURLConnection conn = urlStr.startsWith("https")
                ? (HttpsURLConnection) url.openConnection()
                : (HttpURLConnection) url.openConnection();
        // Connecting must succeed within 8 s, and a read may stall up to 60 s before an exception
        // ends the attempt.
        conn.setConnectTimeout(8000);
        conn.setReadTimeout(60000);
        conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Android)");
        conn.setRequestProperty("Accept", "*/*");
        conn.setInstanceFollowRedirects(true);
        return conn;
    }

    private void saveResult(double dl, double ul, long ping) {
        // Values go out as strings: ping is -1 when it failed, and a speed is 0.0 when every
        // server failed.
        HashMap<String, String> p = new HashMap<>();
        p.put("download_speed", String.valueOf(dl));
        p.put("upload_speed", String.valueOf(ul));
        p.put("ping", String.valueOf(ping));
        p.put("server", "Auto");
        // A successful save reloads the history; errors are ignored.
        ApiClient.get().post("/speed_test", p, new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject res) { loadHistory(); }
            @Override public void onError(String e) {}
        });
    }

    private void loadHistory() {
        // Posting an empty map to the same endpoint used for saving returns past results in the
        // tests array.
        ApiClient.get().post("/speed_test", new HashMap<>(), new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject res) {
                // Old rows are cleared first, so a reload after saving replaces the list instead
                // of appending to it.
                llHistory.removeAllViews();
                JSONArray arr = res.optJSONArray("tests");
                if (arr == null || arr.length() == 0) {
                    TextView tv = new TextView(SpeedTestActivity.this);
                    tv.setText(AppResources.string.no_data); tv.setTextSize(13); tv.setPadding(0,20,0,20);
                    tv.setGravity(android.view.Gravity.CENTER);
                    tv.setTextColor(getResources().getColor(AppResources.color.text3));
                    llHistory.addView(tv); return;
                }
                // Shows at most ten entries, with a one-pixel divider after every row except the
                // one at the last index.
                int n = Math.min(arr.length(), 10);
                for (int i = 0; i < n; i++) {
                    JSONObject item = arr.optJSONObject(i);
                    // Entries that are not objects are skipped and get no row.
                    if (item == null) continue;
                    TextView row = new TextView(SpeedTestActivity.this);
                    row.setText("↓ " + item.optString("download","0") + " Mbps  ↑ " + item.optString("upload","0") + " Mbps  " + item.optString("date",""));
                    row.setTextSize(12); row.setPadding(0,14,0,14);
                    row.setTextColor(getResources().getColor(AppResources.color.text2));
                    llHistory.addView(row);
                    if (i < n - 1) {
                        View div = new View(SpeedTestActivity.this);
                        div.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        div.setBackgroundColor(getResources().getColor(AppResources.color.border));
                        llHistory.addView(div);
                    }
                }
            }
            @Override public void onError(String e) {}
        });
    }
}
