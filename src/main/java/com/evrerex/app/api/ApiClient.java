/*
 * Sends form-encoded POST requests to a server whose address is built by setup(), attaching the
 * stored key as the adv_auth header, and hands every outcome to a Callback on the main thread.
 * Requests run asynchronously on OkHttp threads. Errors are wrapped in CallbackTask, and successes
 * and relogin requests in ResponseTask, then posted to mainHandler. When a JSON reply rejects the
 * key, the call becomes a RetryPostTask and is queued. A single relogin then runs through the
 * registered ReloginCallback, and its ReloginAction runnables either resend every queued call once
 * or fail them all. setup() must run before post() can reach a server.
 */
package com.evrerex.app.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evrerex.app.AppResources;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Singleton HTTP client for server communication.
 *
 * Behaviour:
 *    - Network/timeout errors -> translated error passed to Callback.onError()
 *    - "Invalid Api key" / "Access Denied" -> auto-relogin via ReloginCallback,
 *      then the original call is retried exactly once. No dialog shown.
 *    - Empty, HTML or 5xx responses -> error passed to Callback.onError()
 *    - Any other JSON response -> passed to Callback.onSuccess()
 */
public class ApiClient {

    /**
     * Created lazily by getInstance() and shared by the whole process, so baseUrl, apiKey and the
     * relogin queue are global state.
     */
    private static ApiClient instance;
    private String baseUrl;   // null until setup() is called
    private String apiKey;
    /**
     * One client is reused for every call, with 15 s connect and write timeouts and a 30 s read
     * timeout; a timeout reaches onFailure, where the exception text decides the user message.
     */
    private final OkHttpClient client;
    /**
     * Bound to the main looper, so every Callback method and all relogin bookkeeping run on the
     * main thread.
     */
    final Handler mainHandler;

    /** Application context for looking up translated error strings.
     *  Set via setContext(), must be the application context (not Activity). */
    Context appContext;   // package-local

    /** Callback for UI response handling (success or error) */
    public interface Callback {
        void onSuccess(JSONObject response);
        void onError(String message);
    }

    /**
     * These add no methods, so an implementation of any of the three can be passed wherever a
     * Callback is expected.
     */
    public interface Cb extends Callback {}

    public interface ApiCallback extends Callback {}

    // ─── Singleton ────────────────────────────────────────────────────────────

    private ApiClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) instance = new ApiClient();
        return instance;
    }

    public static synchronized ApiClient get() {
        return getInstance();
    }

    // ─── Configuration ──────────────────────────────────────────────────────

    /**
     * Set the application context.
     * Used to translate error messages into the user's selected language.
     */
    public void setContext(android.content.Context ctx) {
        // Keeps the application context rather than the given one, so the singleton never holds on
        // to an Activity; ctx must not be null.
        this.appContext = ctx.getApplicationContext();
    }

    /**
     * Configure the server URL from raw IP/domain and optional port:
     *   setup("192.168.1.1", "8080")        → http://192.168.1.1:8080/app
     *   setup("192.168.1.1", "")             → http://192.168.1.1/app
     *   setup("192.168.1.1:8080", "")        → http://192.168.1.1:8080/app  (port in host)
     *   setup("http://192.168.1.1", "8080")  → http://192.168.1.1:8080/app  (http:// stripped)
     *   setup("server.example", null)        → http://server.example/app
     *   setup("https://server.example", "")  → https://server.example/app  (https:// kept)
     */
    public void setup(String rawUrl, String rawPort) {
        String ip = rawUrl;
        String scheme = ip != null && ip.startsWith("https://") ? "https://" : "http://";

        // 1. Strip protocol prefix (http:// or https://); the scheme above is put back
        if (ip != null) {
            ip = ip.replaceAll("^https?://", "");
            // 2. Strip trailing slashes
            ip = ip.replaceAll("/+$", "");
            // 3. Split host:port if port was embedded (e.g. "1.2.3.4:8080")
            String extractedPort = null;
            if (ip.contains(":")) {
                String[] parts = ip.split(":", 2);
                ip = parts[0];
                // Only override explicit port field if user left it empty
                extractedPort = (rawPort == null || rawPort.isEmpty()) ? parts[1] : null;
            }
            // 4. Determine final port
            if (extractedPort != null && !extractedPort.isEmpty()) {
                rawPort = extractedPort;
            }
        }

        // 5. Port: keep only digits
        String port = rawPort == null ? "" : rawPort.replaceAll("[^0-9]", "").trim();

        // 6. Build URL; an out-of-range or unparsable port is left out
        if (!port.isEmpty()) {
            try {
                int p = Integer.parseInt(port);
                // Only 1 to 65535 is kept; "0" or "70000" give scheme + host + "/app", and digit
                // strings too long for an int, such as "99999999999", reach the catch below with
                // the same result.
                if (p > 0 && p <= 65535) {
                    baseUrl = scheme + ip + ":" + p + "/app";
                } else {
                    baseUrl = scheme + ip + "/app";
                }
            } catch (NumberFormatException e) {
                baseUrl = scheme + ip + "/app";
            }
        } else {
            baseUrl = scheme + ip + "/app";
        }
    }

    /** Same as setup(host, port). */
    public void setBaseUrl(String host, String port) {
        setup(host, port);
    }

    public void setApiKey(String key) { this.apiKey = key; }
    public String getApiKey() { return apiKey; }

    /** Alias for setApiKey */
    public void setKey(String key) { this.apiKey = key; }

    /** Alias for getApiKey */
    public String getKey() { return apiKey; }

    /** Public getter for base URL */
    public String getBaseUrl() { return baseUrl; }

    // ─── Relogin callback ─────────────────────────────────────────────────────

    public interface ReloginCallback {
        /** Start a fresh relogin. Call onSuccess when done,
         *  onFailed if credentials are invalid or relogin failed. */
        void doRelogin(Runnable onSuccess, Runnable onFailed);
    }

    /**
     * Registered by the app; while it is null, a rejected-key reply is logged and the queued retry
     * is discarded in queueForRelogin.
     */
    ReloginCallback reloginCallback;
    public void setReloginCallback(ReloginCallback cb) { this.reloginCallback = cb; }
    /**
     * True from the start of doRelogin until one of the ReloginAction runnables runs; while it is
     * true, newly rejected calls only join pendingRetries. These are plain fields with no locking,
     * so they are read and written only from main-thread runnables.
     */
    boolean      isRelogging      = false;
    /**
     * Holds the RetryPostTask objects waiting for the relogin outcome; endRelogin casts each entry
     * back to RetryPostTask.
     */
    final List<Runnable> pendingRetries = new ArrayList<>();

    // ─── Public API ────────────────────────────────────────────────────────────

    public void post(String endpoint, Map<String, String> params, Callback callback) {
        // The first attempt always allows a retry, so a rejected key costs at most one relogin and
        // one resend per call.
        postInternal(endpoint, params, callback, true);
    }

    // ─── Internal POST ────────────────────────────────────────────────────────

    /**
     * Internal POST - allowRetry=true means this is the first attempt.
     * The retry after a re-login is sent with allowRetry=false, so it is not retried again.
     */
    final void postInternal(String endpoint, Map<String, String> params,
                             Callback callback, boolean allowRetry) {

        // Without setup() no request is made; the error is posted rather than called directly, so
        // the callback always runs later on the main thread, even when post() was called there.
        if (baseUrl == null || baseUrl.isEmpty()) {
            String msg = appContext != null
                ? appContext.getString(AppResources.string.err_connection_settings)
                : "Connection error";
            mainHandler.post(new CallbackTask(callback,  msg, 4));
            return;
        }

        // Entries with a null key or value are left out of the body, although their names still
        // appear in the log below.
        FormBody.Builder formBody = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    formBody.add(e.getKey(), e.getValue());
                }
            }
        }

        final String reqUrl = baseUrl + endpoint;

        // Log every outgoing request: URL, whether a key is set, param names (values such as
        // passwords stay out of the log)
        StringBuilder logParams = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (logParams.length() > 0) logParams.append(", ");
                logParams.append(p.getKey());
            }
        }
        Log.i("ADV_API", "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
        Log.i("ADV_API", "POST " + reqUrl);
        Log.i("ADV_API", "Key: " + (this.apiKey == null || this.apiKey.isEmpty() ? "NULL/EMPTY" : "SET"));
        Log.i("ADV_API", "Params: {" + logParams.toString() + "}");

        Request.Builder rb;
        try {
            // OkHttp's Request.Builder.url(String) throws IllegalArgumentException for a URL it
            // cannot parse, such as a host containing spaces.
            rb = new Request.Builder()
                    .url(reqUrl)
                    .post(formBody.build());
        } catch (IllegalArgumentException ex) {
            // Malformed URL
            Log.e("ADV_API", "Invalid URL: " + reqUrl + " - " + ex.getMessage());
            String msg = appContext != null
                ? appContext.getString(AppResources.string.err_connection_settings)
                : "Invalid server URL";
            mainHandler.post(new CallbackTask(callback,  msg, 5));
            return;
        }
        // The header is omitted while the key is null or empty, for example before the first
        // login.
        if (this.apiKey != null && !this.apiKey.isEmpty()) {
            rb.addHeader("adv_auth", this.apiKey);
        }

        // enqueue returns at once; both methods below run on an OkHttp worker thread, which is why
        // each result is posted to mainHandler.
        client.newCall(rb.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The message is classified by its text, and the first match wins in the order
                // DNS, timeout, refused/reset; "connect timed out" gives err_timeout, and a null
                // message becomes "" and gives err_connection.
                String lowerMsg = e.getMessage() != null
                    ? e.getMessage().toLowerCase() : "";
                Log.e("ADV_API", "FAIL [" + endpoint + "] " + e.getMessage());
                String userMsg;
                if (appContext == null) {
                    userMsg = "Connection error";
                } else if (lowerMsg.contains("unable to resolve") || lowerMsg.contains("no address") || lowerMsg.contains("dns")) {
                    userMsg = appContext.getString(AppResources.string.err_no_internet);
                } else if (lowerMsg.contains("timeout") || lowerMsg.contains("timed out")) {
                    userMsg = appContext.getString(AppResources.string.err_timeout);
                } else if (lowerMsg.contains("refused") || lowerMsg.contains("reset")) {
                    userMsg = appContext.getString(AppResources.string.err_server_unreachable);
                } else {
                    userMsg = appContext.getString(AppResources.string.err_connection);
                }
                mainHandler.post(new CallbackTask(callback,  userMsg, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // string() reads the whole body into memory and can be called only once, so
                    // the text is kept in bodyStr for logging and parsing.
                    String bodyStr = response.body() != null
                            ? response.body().string() : "";
                    int code = response.code();
                    Log.i("ADV_API", "Response [" + endpoint + "] code=" + code);
                    if (bodyStr.length() <= 500) {
                        Log.i("ADV_API", "Body: " + bodyStr);
                    }
                    Log.i("ADV_API", "\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");

                    // Checked before any parsing: a blank 200 or a 502 gives err_unexpected, only
                    // exactly 500 gives err_server, and without a context the text is "Server
                    // error".
                    if (bodyStr.trim().isEmpty() || code >= 500) {
                        String userMsg = (appContext != null && code == HttpURLConnection.HTTP_INTERNAL_ERROR)
                            ? appContext.getString(AppResources.string.err_server)
                            : (appContext == null ? "Server error" : appContext.getString(AppResources.string.err_unexpected));
                        mainHandler.post(new CallbackTask(callback,  userMsg, 1));
                        return;
                    }

                    // Any body that starts with "<" is taken as an HTML page; 401 or 403 gives
                    // err_session_expired and other codes give err_unexpected.
                    if (bodyStr.trim().startsWith("<") || bodyStr.trim().startsWith("<!")) {
                        String userMsg = (appContext != null)
                            ? (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN
                                ? appContext.getString(AppResources.string.err_session_expired)
                                : appContext.getString(AppResources.string.err_unexpected))
                            : "Session expired";
                        mainHandler.post(new CallbackTask(callback,  userMsg, 2));
                        return;
                    }

                    // JSON bodies with 4xx codes also reach this point and are handled like 200
                    // replies; text that is not a JSON object throws JSONException, and the catch
                    // below reports err_data_processing.
                    JSONObject json = new JSONObject(bodyStr);
                    // A missing "error" flag counts as false, and replies with error true but
                    // another message still go to onSuccess, so the callback must read the flag
                    // itself.
                    boolean error   = json.optBoolean("error", false);
                    String message  = json.optString("message", "");

                    // ── Invalid/expired Api key -> auto-relogin + retry once ──
                    // allowRetry=false means this IS the retry - do not retry again.
                    if (allowRetry && error && (message.contains("Invalid Api key") || message.contains("Access Denied"))) {
                        Log.w("ADV_API", "Api key expired - queuing retry: " + endpoint);
                        // Queue this exact call to retry after re-login.
                        RetryPostTask retryTask = new RetryPostTask(ApiClient.this, endpoint, params, callback);
                        // Posted to the main thread so that queueForRelogin touches pendingRetries
                        // and isRelogging only there.
                        mainHandler.post(new ResponseTask(0, ApiClient.this, retryTask));
                        return;
                    }

                    // On the retry pass, allowRetry is false, so a second key rejection arrives
                    // here and goes to onSuccess like any other JSON reply.
                    mainHandler.post(new ResponseTask(1, callback, json));

                } catch (Exception e) {
                    // This catch covers both IOException from reading the body and JSONException
                    // from parsing it.
                    Log.e("ADV_API", "Parse error [" + endpoint + "]: " + e.getMessage());
                    String msg = appContext != null
                        ? appContext.getString(AppResources.string.err_data_processing)
                        : "Data processing error";
                    mainHandler.post(new CallbackTask(callback,  msg, 3));
                }
            }
        });
    }

    // ── Internal: queue retry after Api key refresh ───────────────────────────

    /**
     * Called on main thread when an Invalid/expired Api key error is detected.
     * Starts a relogin unless one is already running.
     *
     * @param task The original call to retry after successful relogin
     */
    void queueForRelogin(Runnable task) {
        if (reloginCallback == null) {
            // No relogin callback registered - can't re-login, the call is dropped
            return;
        }
        // The task is queued before the in-progress check, so calls rejected during a running
        // relogin wait for the same outcome.
        pendingRetries.add(task);

        if (isRelogging) return; // re-login already in progress

        // Set before doRelogin is called, so if the implementation completes synchronously,
        // finishRelogin or endRelogin can still reset it to false.
        isRelogging = true;
        reloginCallback.doRelogin(
                new ReloginAction(this, 0),  // onSuccess - re-call the endpoint
                new ReloginAction(this, 1)   // onFailed
        );
    }

    /** Called on the MAIN thread when re-login succeeds. Runs all pending retries. */
    void finishRelogin() {
        isRelogging = false;
        // The list is copied and then cleared, so tasks queued while the retries run go to a fresh
        // list instead of being run twice or lost; the resent calls use allowRetry false and never
        // queue again.
        List<Runnable> retries = new ArrayList<>(pendingRetries);
        pendingRetries.clear();
        for (Runnable r : retries) r.run();
    }

    /** Called on the MAIN thread when re-login fails. Ends each pending call with an error. */
    void endRelogin() {
        isRelogging = false;
        List<Runnable> ended = new ArrayList<>(pendingRetries);
        pendingRetries.clear();
        String msg = appContext != null
            ? appContext.getString(AppResources.string.err_session_expired) : "Session expired";
        // Each pending call's own callback receives the session-expired text through onError; none
        // of them is resent.
        for (Runnable r : ended) ((RetryPostTask) r).callback.onError(msg);
    }
}
