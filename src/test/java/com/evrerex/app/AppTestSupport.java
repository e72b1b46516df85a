/*
 * Helpers for Robolectric tests against SubscriberServer. saveLogin posts form credentials to the
 * server's /app/login and reads the account object from the JSON reply. It then stores the account
 * through Session and points the ApiClient singleton at the server with the account's api_key, so
 * an activity started afterwards finds itself logged in. runUntil drives the main looper in steps
 * and sleeps briefly between them, so off-thread requests can finish.
 */
package com.evrerex.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evrerex.app.api.ApiClient;
import com.evrerex.app.utils.Session;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubs.server.SubscriberServer;

/** Test helpers: the subscriber server stand-in, a saved login, and running the main looper. */
public final class AppTestSupport {
    private AppTestSupport() {}

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in on the stand-in as the app would and saves the session the app reads at start. */
    public static JSONObject saveLogin(SubscriberServer server, String username, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/app/login").openConnection();
        // Enabling output makes HttpURLConnection send the request as a POST with this form body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("username=" + username + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        // getJSONObject throws if the reply has no account object, which fails the test at once.
        JSONObject account = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("account");
        new Session(context()).saveLogin(username, account.getString("api_key"), "127.0.0.1",
                String.valueOf(server.port()), account.optString("firstname"), account.optString("lastname"),
                account.optString("mobile"), account.optString("currency"), account.optString("profile_name"),
                account.optString("profile_id"));
        ApiClient.get().setup("127.0.0.1", String.valueOf(server.port()));
        ApiClient.get().setKey(account.getString("api_key"));
        return account;
    }

    /** Runs the main looper (and lets background calls finish) until the condition holds. */
    public static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 50 ms of looper time plus 10 ms of real sleep, which is about 20 s
        // simulated and 4 s real before it gives up.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(10);
        }
        // Reached only when the condition never held in any round.
        return false;
    }
}
