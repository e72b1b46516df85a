package com.evrerex.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evrerex.app.AppResources;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private HttpServer server;
    private ApiClient api;
    private Context context;
    /** Answers the server gives in turn: status code, then body; the last one repeats. */
    private final List<Object[]> answers = new ArrayList<>();
    private final List<String> keysSeen = new ArrayList<>();
    private final List<String> bodiesSeen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger turn = new AtomicInteger();
        server.createContext("/app/", exchange -> {
            keysSeen.add(exchange.getRequestHeaders().getFirst("adv_auth"));
            bodiesSeen.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Object[] answer = answers.get(Math.min(turn.getAndIncrement(), answers.size() - 1));
            byte[] body = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders((Integer) answer[0], body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        server.start();
        api = ApiClient.getInstance();
        api.setContext(context);
        api.setReloginCallback(null);
        api.setKey("key-1");
        api.setup("127.0.0.1", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** What reached the callback: "ok:" + JSON or "error:" + message. */
    private String call(String endpoint) throws InterruptedException {
        String[] result = new String[1];
        HashMap<String, String> params = new HashMap<>();
        params.put("username", "ali");
        api.post(endpoint, params, new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject response) { result[0] = "ok:" + response; }
            @Override public void onError(String message) { result[0] = "error:" + message; }
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result[0];
    }

    @Test
    public void setupBuildsTheBaseUrlFromHostAndPort() {
        api.setup("10.0.0.1", "8080");
        assertEquals("http://10.0.0.1:8080/app", api.getBaseUrl());
        api.setup("http://10.0.0.1//", "");
        assertEquals("http://10.0.0.1/app", api.getBaseUrl());
        api.setup("10.0.0.1:9090", "");
        assertEquals("http://10.0.0.1:9090/app", api.getBaseUrl());
        api.setup("10.0.0.1:9090", "81");
        assertEquals("http://10.0.0.1:81/app", api.getBaseUrl());
        api.setup("server.example", "70000");
        assertEquals("http://server.example/app", api.getBaseUrl());
        api.setup("server.example", null);
        assertEquals("http://server.example/app", api.getBaseUrl());
        api.setup("https://server.example", "8443");
        assertEquals("https://server.example:8443/app", api.getBaseUrl());
    }

    @Test
    public void jsonAnswersReachOnSuccessWithTheKeyAndForm() throws Exception {
        answers.add(new Object[] {200, "{\"error\":true,\"message\":\"No balance\"}"});
        assertEquals("ok:{\"error\":true,\"message\":\"No balance\"}", call("/details"));
        assertEquals("key-1", keysSeen.get(0));
        assertEquals("username=ali", bodiesSeen.get(0));
        for (ShadowLog.LogItem line : ShadowLog.getLogsForTag("ADV_API")) assertFalse(line.msg, line.msg.contains("ali"));
    }

    @Test
    public void failuresMapToTranslatedErrors() throws Exception {
        answers.add(new Object[] {500, "oops"});
        assertEquals("error:" + context.getString(AppResources.string.err_server), call("/details"));
        answers.set(0, new Object[] {200, ""});
        assertEquals("error:" + context.getString(AppResources.string.err_unexpected), call("/details"));
        answers.set(0, new Object[] {403, "<html>denied</html>"});
        assertEquals("error:" + context.getString(AppResources.string.err_session_expired), call("/details"));
        answers.set(0, new Object[] {200, "{not json"});
        assertEquals("error:" + context.getString(AppResources.string.err_data_processing), call("/details"));

        int port;
        try (ServerSocket free = new ServerSocket(0)) { port = free.getLocalPort(); }
        api.setup("127.0.0.1", String.valueOf(port));
        // OkHttp reports "Failed to connect to ...", which falls to the general connection error.
        assertEquals("error:" + context.getString(AppResources.string.err_connection), call("/details"));
    }

    @Test
    public void expiredKeyReloginsAndRetriesOnce() throws Exception {
        answers.add(new Object[] {200, "{\"error\":true,\"message\":\"Invalid Api key\"}"});
        answers.add(new Object[] {200, "{\"error\":false,\"balance\":5}"});
        int[] relogins = new int[1];
        api.setReloginCallback((onSuccess, onFailed) -> {
            relogins[0]++;
            api.setKey("key-2");
            onSuccess.run();
        });
        assertEquals("ok:{\"error\":false,\"balance\":5}", call("/details"));
        assertEquals(1, relogins[0]);
        assertEquals(List.of("key-1", "key-2"), keysSeen);

        // The retry itself is not retried: a second expired answer goes to the caller.
        answers.clear();
        keysSeen.clear();
        answers.add(new Object[] {200, "{\"error\":true,\"message\":\"Access Denied\"}"});
        api.setReloginCallback((onSuccess, onFailed) -> { relogins[0]++; onSuccess.run(); });
        assertEquals("ok:{\"error\":true,\"message\":\"Access Denied\"}", call("/details"));
        assertEquals(2, keysSeen.size());
    }

    @Test
    public void failedReloginEndsTheCallWithAnError() throws Exception {
        answers.add(new Object[] {200, "{\"error\":true,\"message\":\"Invalid Api key\"}"});
        api.setReloginCallback((onSuccess, onFailed) -> onFailed.run());
        assertEquals("error:" + context.getString(AppResources.string.err_session_expired), call("/details"));
        assertEquals(1, keysSeen.size());
        assertTrue(api.pendingRetries.isEmpty());
    }
}
