/*
 * Shows the status of an AirOS radio link as cards. loadData posts the phone's gateway IP to the
 * server's /ubiquiti endpoint, then either renders the returned data, shows the server's inactive
 * message, or falls back to asking the device directly over the LAN. The LAN path runs off the
 * main thread and tries the server-supplied IP first, then the phone's DHCP gateway. Each address
 * is tried over HTTPS, then HTTP, each with a newer /api/auth login before a legacy login.cgi
 * login. parseAirOsJson flattens raw status JSON into the same display keys the server uses, so
 * renderData serves both sources. One lazily built OkHttpClient and its shared cookie list carry
 * the session from login to status request.
 */
package com.evrerex.app.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evrerex.app.R;
import com.evrerex.app.api.ApiClient;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class UbiquitiActivity extends BaseActivity {

    private static final String TAG       = "ADV_UBNT";
    /**
     * Request code for the permission dialog; onRequestPermissionsResult matches on it to trigger
     * a reload.
     */
    private static final int REQ_LOCATION = 7331;

    private LinearLayout container;
    private ProgressBar  progress;
    private TextView     tvEmpty;
    private View         btnRefresh;

    // Cookies collected by the client's cookie jar across requests
    private final List<Cookie> airosCookies = new ArrayList<>();
    /**
     * Built on first use by getTrustAllClient and reused afterwards. It stays null if building
     * throws, so every later call tries again and callers must handle null.
     */
    private OkHttpClient trustAllClient;

    // ── Trust-all OkHttpClient with cookie jar ────────────────────────────────
    private OkHttpClient getTrustAllClient() {
        // Returning the cached client keeps a single cookie jar, and so a single airosCookies
        // list, for every request.
        if (trustAllClient != null) return trustAllClient;
        try {
            final X509TrustManager tm = new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] c, String a) {}
                public void checkServerTrusted(X509Certificate[] c, String a) {}
                public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
            };
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[]{tm}, new SecureRandom());
            // The 5–6 second timeouts bound each attempt. fetchLocal can chain up to eight
            // fetchAirOs flows, two addresses times two schemes times two login methods, so an
            // unreachable device still fails within a bounded time.
            trustAllClient = new OkHttpClient.Builder()
                .sslSocketFactory(ssl.getSocketFactory(), tm)
                .hostnameVerifier((h, s) -> true)
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(6, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .followRedirects(true)
                // Cookie jar: save/return cookies between requests
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        // Clearing before adding means each response replaces the whole stored
                        // list instead of merging with it. The url is ignored, so stored cookies
                        // go to whichever host the next request targets.
                        airosCookies.clear();
                        airosCookies.addAll(cookies);
                    }
                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        // A copy is handed out so a later saveFromResponse clearing the list
                        // cannot change the list OkHttp is already using.
                        return new ArrayList<>(airosCookies);
                    }
                })
                .build();
        } catch (Exception e) {
            Log.e(TAG, "getTrustAllClient", e);
        }
        return trustAllClient;
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────
    @Override
    public void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(R.layout.activity_list_page);
        ((TextView) findViewById(R.id.tv_page_title)).setText(getString(R.string.device_info));
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        // The shared list-page layout carries search and date controls that this screen hides.
        findViewById(R.id.et_search).setVisibility(View.GONE);
        findViewById(R.id.btn_date_from).setVisibility(View.GONE);
        findViewById(R.id.btn_date_to).setVisibility(View.GONE);
        findViewById(R.id.btn_date_clear).setVisibility(View.GONE);
        container  = findViewById(R.id.list_container);
        progress   = findViewById(R.id.progress);
        tvEmpty    = findViewById(R.id.tv_empty);
        btnRefresh = findViewById(R.id.btn_refresh);
        // Refresh reruns the whole flow from the server request, including a possible LAN
        // fallback.
        btnRefresh.setOnClickListener(v -> loadData());
        // The permission request is asynchronous. loadData starts at once and runs again when
        // onRequestPermissionsResult fires.
        requestLocationIfNeeded();
        loadData();
    }

    // ── Load data ─────────────────────────────────────────────────────────────
    // Simple flow:
    //   1. POST /ubiquiti  →  server returns data OR ip + creds
    //   2. Show data directly  or  try LAN fetch
    //   3. LAN: try server-ip first → gateway fallback
    void loadData() {
        // Resets the screen before each load; removing all views clears cards from a previous run.
        progress.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        container.removeAllViews();

        HashMap<String, String> params = new HashMap<>();
        String gwForParam = getPhoneGatewayIp();
        // gateway_ip is sent only when the phone reports a DHCP gateway; otherwise the body
        // carries no parameters.
        if (gwForParam != null && !gwForParam.isEmpty()) {
            params.put("gateway_ip", gwForParam);
        }

        ApiClient.get().post("/ubiquiti", params, new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject resp) {
                // error defaults to true, so a response without the flag counts as having no data.
                boolean error   = resp.optBoolean("error", true);
                JSONObject data = resp.optJSONObject("data");
                String ip       = resp.optString("ip",       "");
                String userUb   = resp.optString("user_ub",  "");
                String passUb   = resp.optString("pass_ub",  "");
                String message  = resp.optString("message",  "");

                // The data counts as usable only if its signal is real. For example, data
                // {"signal":"---"} with error false still goes to the LAN branch, while
                // {"signal":"-62 dBm"} renders directly.
                boolean hasData = !error && data != null && data.length() > 0
                    && !data.optString("signal", "---").equals("---");

                if (hasData) {
                    // ── Server has data ── show immediately
                    progress.setVisibility(View.GONE);
                    renderData(data, ip);

                } else if (message.contains("غير مفعل") || message.contains("غير مفعلة")) {
                    // ── Device inactive — no LAN needed
                    progress.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setText(message);

                } else {
                    // ── No server data ── try LAN to AirOS device
                    Log.i(TAG, "Server missing data — trying local fetch (ip="+ip+", creds="+(!userUb.isEmpty())+")");
                    // Missing fields arrive as empty strings; tryLocalFetch swaps in default
                    // credentials, and fetchLocal skips an empty IP.
                    tryLocalFetch(ip, userUb, passUb, message);
                }
            }

            // The server's error text becomes the failure message if the LAN attempt also finds
            // nothing.
            @Override public void onError(String err) {
                Log.e(TAG, "Server error: " + err);
                // Still try local even if server call failed
                tryLocalFetch("", "", "", err);
            }
        });
    }

    // ── Local fetch: server-ip first → gateway fallback ───────────────────────
    private void tryLocalFetch(String serverIp, String user, String pass, String failMsg) {
        // An empty or null user or pass becomes "ubnt". For example, a server reply with user_ub
        // "admin" and no pass_ub logs in as admin/ubnt.
        final String u = (user != null && !user.isEmpty()) ? user : "ubnt";
        final String p = (pass != null && !pass.isEmpty()) ? pass : "ubnt";
        // The gateway is read here on the UI thread and passed into the worker as a value.
        final String gatewayIp = getPhoneGatewayIp();
        // ActionRunnable gets this activity and the resolved arguments, and runs on a new thread
        // named ubnt-local.
        new Thread(new ActionRunnable(this, serverIp, u, p, gatewayIp, failMsg), "ubnt-local").start();
    }

    // Runs on the "ubnt-local" thread: server-ip first, then the phone's gateway.
    void fetchLocal(String serverIp, String u, String p, String gatewayIp, String failMsg) {
        JSONObject data = null;
        String workingIp = "";
        String mode = "";

        // Step 1: Try server-provided device IP (if any)
        if (serverIp != null && !serverIp.isEmpty() && !"0".equals(serverIp)) {
            // Reached only for a non-empty IP other than "0"; those two values mean the server
            // gave no address.
            Log.i(TAG, "Trying local with server IP: " + serverIp);
            try {
                // HTTPS is tried first; the HTTP attempt runs only when HTTPS produced nothing.
                data = fetchAirOs(serverIp, u, p, true);
                if (data == null) data = fetchAirOs(serverIp, u, p, false);
            } catch (Exception e) { Log.w(TAG, "server-ip local fetch failed", e); }
            // fetchAirOs returns either null or a non-empty object, so this check also leaves
            // workingIp and mode empty on failure.
            if (data != null && data.length() > 0) {
                workingIp = serverIp;
                mode = "server-ip";
            }
        }

        // Step 2: Try gateway IP if first attempt failed
        if ((data == null || data.length() == 0) && gatewayIp != null && !gatewayIp.isEmpty() && !gatewayIp.equals(serverIp)) {
            // The gateway step runs only if step 1 found nothing and the gateway differs from the
            // server IP, so the same address is never tried twice.
            Log.i(TAG, "Trying local with gateway IP: " + gatewayIp);
            try {
                data = fetchAirOs(gatewayIp, u, p, true);
                if (data == null) data = fetchAirOs(gatewayIp, u, p, false);
            } catch (Exception e) { Log.w(TAG, "gateway local fetch failed", e); }
            if (data != null && data.length() > 0) {
                workingIp = gatewayIp;
                mode = "gateway";
            }
        }

        // Copied into final locals so the UI lambda can capture them.
        final JSONObject result = data;
        final String resultIp = workingIp;
        final String resultMode = mode;
        runOnUiThread(() -> {
            // The worker can finish after the user has left the screen; touching views then is
            // skipped.
            if (isFinishing() || isDestroyed()) return;
            progress.setVisibility(View.GONE);
            if (result != null && result.length() > 0) {
                Toast.makeText(this, "Local (" + resultMode + ")", Toast.LENGTH_SHORT).show();
                renderData(result, resultIp);
            } else {
                tvEmpty.setVisibility(View.VISIBLE);
                // failMsg is the server's message or error text; when empty, the generic
                // connection-failed string is shown.
                tvEmpty.setText(failMsg.isEmpty()
                    ? getString(R.string.device_connection_failed) : failMsg);
            }
        });
    }

    // ── Core: authenticate + fetch as JSONObject ──────────────────────────────

    private JSONObject fetchAirOs(String ip, String user, String pass, boolean isHttps) {
        // ip is a bare host, so the default port for the chosen scheme is used.
        String base = (isHttps ? "https://" : "http://") + ip;
        OkHttpClient client = getTrustAllClient();
        // Null means the client could not be built; both flows are skipped.
        if (client == null) return null;
        // Clearing here keeps a session cookie from an earlier address or scheme from being sent
        // to this one.
        airosCookies.clear();

        // ── Method 1: AirOS 8.5+ (/api/auth + /status.cgi) ──────────────────
        try (Response authResp = client.newCall(new Request.Builder()
                .url(base + "/api/auth")
                .post(new FormBody.Builder().add("username", user).add("password", pass).build())
                .build()).execute()) {
            // A successful auth response has already stored its cookies through the cookie jar, so
            // the status request below carries the session.
            if (authResp.isSuccessful()) {
                // Cookies automatically stored in airosCookies via cookieJar
                Response sRaw = client.newCall(new Request.Builder()
                    .url(base + "/status.cgi").get().build()).execute();
                // Wrapping the status response in try-with-resources closes its body even when
                // parsing throws.
                try (Response sResp = sRaw) {
                    if (sResp.isSuccessful() && sResp.body() != null) {
                        JSONObject raw    = new JSONObject(sResp.body().string());
                        JSONObject parsed = parseAirOsJson(raw);
                        // An empty parse, such as JSON without host, wireless or interfaces, falls
                        // through to the legacy flow instead of returning.
                        if (parsed != null && parsed.length() > 0) return parsed;
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "AirOS 8.5 flow failed (" + base + "): " + e.getMessage());
        }

        // ── Method 2: Legacy login.cgi ───────────────────────────────────────
        try {
            // The form names /status.cgi as uri. With redirects followed, the final response body
            // is parsed as status JSON; a body that is not JSON, such as a login page, is ignored.
            Response loginResp = client.newCall(new Request.Builder()
                .url(base + "/login.cgi")
                .post(new FormBody.Builder()
                    .add("uri",      "/status.cgi")
                    .add("username", user)
                    .add("password", pass)
                    .build())
                .build()).execute();
            try (Response lr = loginResp) {
                if (lr.isSuccessful() && lr.body() != null) {
                    String body = lr.body().string();
                    try {
                        JSONObject raw    = new JSONObject(body);
                        JSONObject parsed = parseAirOsJson(raw);
                        if (parsed != null && parsed.length() > 0) return parsed;
                    } catch (Exception ignored) {}
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "AirOS legacy flow failed (" + base + "): " + e.getMessage());
        }

        // Null means neither login flow yielded parsable status.
        return null;
    }

    // ── Parse raw AirOS status.cgi JSON → display fields ─────────────────────
    private JSONObject parseAirOsJson(JSONObject raw) {
        // Keys are added one by one, so an exception partway returns the fields filled so far.
        // Keys never set render as "---".
        JSONObject r = new JSONObject();
        try {
            // host info
            JSONObject host = raw.optJSONObject("host");
            if (host != null) {
                r.put("devmodel",  host.optString("devmodel",  "---"));
                r.put("fwversion", host.optString("fwversion", "---"));
                // Uptime is seconds formatted as h:mm:ss with hours not wrapped. For example, 3725
                // gives 01:02:05 and 90000 gives 25:00:00. Zero or missing gives "---".
                long ut = host.optLong("uptime", 0);
                if (ut > 0) {
                    long h = ut/3600, mi = (ut%3600)/60, s = ut%60;
                    r.put("uptime", String.format(Locale.ENGLISH, "%02d:%02d:%02d", h, mi, s));
                } else r.put("uptime", "---");
            }

            // wireless
            JSONObject wl = raw.optJSONObject("wireless");
            if (wl != null) {
                // The branch is chosen by whether txrate sits directly on wireless. Otherwise
                // rates come from the first station's airmax block, and ccq, quality and capacity
                // stay unset.
                if (wl.has("txrate")) {
                    // Rates reported directly on the wireless object
                    r.put("txrate",   (Math.round(wl.optDouble("txrate", 0))) + " Mbps");
                    r.put("rxrate",   (Math.round(wl.optDouble("rxrate", 0))) + " Mbps");
                    r.put("signal",   wl.optInt("signal", 0) + " dBm");
                    // ccq is divided by 10 with integer division. For example, 987 becomes "98 %".
                    r.put("ccq",      (wl.optInt("ccq", 0) / 10) + " %");
                    JSONObject p = wl.optJSONObject("polling");
                    if (p != null) {
                        r.put("quality",  p.optInt("quality", 0) + " %");
                        r.put("capacity", p.optInt("capacity", 0) + " %");
                    }
                    // Distance is divided by 1000.0. For example, 1500 becomes "1.5 Km", and a
                    // missing value gives "0.0 Km".
                    r.put("distance", (wl.optInt("distance", 0) / 1000.0) + " Km");
                } else {
                    // Values taken from the first station entry
                    JSONArray sta = wl.optJSONArray("sta");
                    if (sta != null && sta.length() > 0) {
                        JSONObject s = sta.optJSONObject(0);
                        if (s != null) {
                            JSONObject am = s.optJSONObject("airmax");
                            if (am != null) {
                                // Capacities are divided by 1024 and rounded. For example, an
                                // uplink_capacity of 102400 gives "100 Mbps".
                                r.put("txrate", Math.round(am.optDouble("uplink_capacity",0)/1024)+" Mbps");
                                r.put("rxrate", Math.round(am.optDouble("downlink_capacity",0)/1024)+" Mbps");
                            }
                            r.put("signal",   s.optInt("signal", 0) + " dBm");
                            r.put("distance", (s.optInt("distance", 0) / 1000.0) + " Km");
                        }
                    }
                }
            }

            // interfaces speed
            JSONArray ifaces = raw.optJSONArray("interfaces");
            if (ifaces != null && ifaces.length() > 0) {
                // Uses the second interface when there are two or more, otherwise the only one;
                // only its status.speed is read.
                JSONObject t = ifaces.length() > 1 ? ifaces.optJSONObject(1) : ifaces.optJSONObject(0);
                if (t != null) {
                    JSONObject s = t.optJSONObject("status");
                    if (s != null) r.put("speed", s.optInt("speed", 0) + " Mbps");
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "parseAirOsJson", e);
        }
        return r;
    }

    // ── Render ────────────────────────────────────────────────────────────────
    private void renderData(JSONObject d, String ip) {
        container.removeAllViews();
        // The same signal string sets the big value, its color and its label, so all three agree.
        String sig = d.optString("signal", "---");
        String ccq = d.optString("ccq",    "---");

        LinearLayout sCard = makeCard();
        addTitle(sCard, getString(R.string.signal_strength));
        TextView sv = new TextView(this);
        sv.setText(sig); sv.setTextSize(42); sv.setTypeface(null, Typeface.BOLD);
        sv.setGravity(Gravity.CENTER); sv.setTextColor(getSignalColor(sig));
        sv.setPadding(0, dp(8), 0, dp(4)); sCard.addView(sv);
        TextView sl = new TextView(this);
        sl.setText(getSignalLabel(sig)); sl.setTextSize(14);
        sl.setGravity(Gravity.CENTER); sl.setTextColor(getSignalColor(sig));
        sl.setPadding(0, 0, 0, dp(12)); sCard.addView(sl);
        addRow(sCard, "CCQ",                        ccq);
        addRow(sCard, getString(R.string.line_quality), d.optString("quality",  "---"));
        addRow(sCard, getString(R.string.line_capacity),d.optString("capacity", "---"));
        container.addView(sCard);

        LinearLayout spCard = makeCard();
        addTitle(spCard, getString(R.string.speeds));
        addRow(spCard, getString(R.string.tx_speed),        d.optString("txrate", "---"));
        addRow(spCard, getString(R.string.rx_speed),        d.optString("rxrate", "---"));
        addRow(spCard, getString(R.string.interface_speed), d.optString("speed",  "---"));
        container.addView(spCard);

        LinearLayout dCard = makeCard();
        addTitle(dCard, getString(R.string.device_info));
        addRow(dCard, getString(R.string.model),            d.optString("devmodel",  "---"));
        addRow(dCard, getString(R.string.firmware_version), d.optString("fwversion", "---"));
        addRow(dCard, getString(R.string.uptime),           d.optString("uptime",    "---"));
        addRow(dCard, getString(R.string.distance),         d.optString("distance",  "---"));
        if (ip != null && !ip.isEmpty()) addRow(dCard, getString(R.string.ip_address), ip);
        // Gateway IP and BSSID are read fresh at render time, not taken from the load that
        // produced d.
        String gw  = getPhoneGatewayIp();
        String bss = getGatewayBssid();
        // These two device-card rows appear only when the phone reports a gateway IP or BSSID.
        if (gw  != null) addRow(dCard, "الجيتواي (IP)",  gw);
        if (bss != null) addRow(dCard, "الجيتواي (MAC)", bss);
        container.addView(dCard);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────
    private String getPhoneGatewayIp() {
        try {
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            if (wm == null) return null;
            DhcpInfo dhcp = wm.getDhcpInfo();
            // A gateway of 0 is treated as no gateway and gives null, the same as a missing
            // WifiManager.
            if (dhcp == null || dhcp.gateway == 0) return null;
            int g = dhcp.gateway;
            return (g & 0xFF)+"."+((g>>8)&0xFF)+"."+((g>>16)&0xFF)+"."+((g>>24)&0xFF);
        } catch (Exception e){ Log.w(TAG,"getPhoneGatewayIp: "+e); return null; }
    }

    private String getGatewayBssid() {
        try {
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            if (wm == null) return null;
            WifiInfo info = wm.getConnectionInfo();
            if (info == null) return null;
            String b = info.getBSSID();
            // These two fixed values are treated the same as a null BSSID.
            if (b == null || "02:00:00:00:00:00".equals(b) || "00:00:00:00:00:00".equals(b)) return null;
            return b.toUpperCase();
        } catch (Exception e){ return null; }
    }

    private void requestLocationIfNeeded() {
        List<String> need = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            need.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // NEARBY_WIFI_DEVICES is requested only on API 33 and above; older versions check fine
        // location alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this,
                Manifest.permission.NEARBY_WIFI_DEVICES) != PackageManager.PERMISSION_GRANTED)
            need.add(Manifest.permission.NEARBY_WIFI_DEVICES);
        if (!need.isEmpty())
            ActivityCompat.requestPermissions(this, need.toArray(new String[0]), REQ_LOCATION);
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reloads whenever this request returns, whether the permissions were granted or denied.
        if (requestCode == REQ_LOCATION) loadData();
    }

    private LinearLayout makeCard() {
        LinearLayout c = new LinearLayout(this);
        c.setOrientation(LinearLayout.VERTICAL);
        c.setBackgroundResource(R.drawable.bg_card);
        c.setPadding(dp(16), dp(16), dp(16), dp(16));
        // Elevation, padding and margin are all converted through dp, so spacing scales with
        // screen density.
        c.setElevation(dp(4));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = dp(12); c.setLayoutParams(lp); return c;
    }

    private void addTitle(LinearLayout c, String t) {
        TextView tv = new TextView(this);
        tv.setText(t); tv.setTextSize(15); tv.setTypeface(null, Typeface.BOLD);
        tv.setTextColor(getResources().getColor(R.color.text1)); tv.setPadding(0,0,0,dp(10));
        c.addView(tv);
        // A 1dp line under the title, with an 8dp gap before the first row.
        View l = new View(this); l.setBackgroundColor(0xFFE2E8F0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, dp(1));
        lp.bottomMargin = dp(8); l.setLayoutParams(lp); c.addView(l);
    }

    private void addRow(LinearLayout c, String label, String value) {
        LinearLayout row = new LinearLayout(this);
        row.setPadding(0, dp(6), 0, dp(6));
        TextView l = new TextView(this); l.setText(label); l.setTextSize(13);
        l.setTextColor(getResources().getColor(R.color.text3));
        // The label takes weight 1 of the row's width, pushing the bold value to the right edge.
        l.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(l);
        TextView v = new TextView(this); v.setText(value); v.setTextSize(14);
        v.setTypeface(null, Typeface.BOLD);
        v.setTextColor(getResources().getColor(R.color.text1));
        row.addView(v); c.addView(row);
    }

    private int getSignalColor(String sig) {
        try {
            // Strips the unit before parsing. For example, "-65 dBm" becomes -65, which fails >=
            // -60 but passes >= -70, giving the second tier. Non-numeric text such as "---" throws
            // and gets the fallback color.
            int db = Integer.parseInt(sig.replace(" dBm","").replace("dBm","").trim());
            if (db >= -60) return 0xFF22C55E;
            if (db >= -70) return 0xFF84CC16;
            if (db >= -80) return 0xFFF59E0B;
            return 0xFFEF4444;
        } catch (Exception e) { return 0xFF94A3B8; }
    }

    private String getSignalLabel(String sig) {
        try {
            // Uses the same thresholds as getSignalColor, so the label tier always matches the
            // color. Unparsable input gives an empty label.
            int db = Integer.parseInt(sig.replace(" dBm","").replace("dBm","").trim());
            if (db >= -60) return getString(R.string.signal_excellent);
            if (db >= -70) return getString(R.string.signal_good);
            if (db >= -80) return getString(R.string.signal_fair);
            return getString(R.string.signal_poor);
        } catch (Exception e) { return ""; }
    }

    /**
     * Posts to the UI thread, so it can be called from a worker thread. An empty or null message
     * falls back to the generic failure text.
     */
    void showFailed(String m) {
        runOnUiThread(() -> { progress.setVisibility(View.GONE); tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(m != null && !m.isEmpty() ? m : getString(R.string.device_connection_failed)); });
    }

    /**
     * Scales by display density and truncates. For example, density 2.75 turns dp(16) into 44 and
     * dp(1) into 2.
     */
    private int dp(int dp) { return (int)(dp * getResources().getDisplayMetrics().density); }
}
