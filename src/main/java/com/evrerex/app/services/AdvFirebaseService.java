/*
 * Receives push messages, stores each one in a capped JSON list in shared preferences, and posts a
 * system notification on a channel chosen by the message type. onMessageReceived merges the
 * notification and data payloads, then calls saveMessage and showNotification in that order. It
 * then either wakes the dashboard through the static listener on the main thread or leaves a
 * pending_refresh flag for later. onNewToken saves the token locally and, for a logged-in session,
 * registers it with the backend.
 */
package com.evrerex.app.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evrerex.app.R;
import com.evrerex.app.activities.MainActivity;
import com.evrerex.app.activities.TicketDetailActivity;
import com.evrerex.app.api.ApiClient;
import com.evrerex.app.utils.Session;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AdvFirebaseService — FCM Push Notification receiver.
 * Handles incoming push notifications and displays them.
 * Supports channels: Messages, Renew, Payment.
 */
public class AdvFirebaseService extends FirebaseMessagingService {

    private static final String TAG          = "ADV_FCM";
    /**
     * Preferences file that holds the "messages" JSON array and the "unread_count" integer written
     * by saveMessage.
     */
    private static final String PREF_NAME    = "adv_messages";
    private static final String CHANNEL_ID   = "adv_push_msg";
    private static final String CHANNEL_RENEW   = "adv_renew";
    private static final String CHANNEL_PAYMENT = "adv_payment";

    // Set by the dashboard; run when a new notification arrives
    public static Runnable dashboardRefreshListener = null;
    
    /**
     * Runs the listener on the calling thread, so callers that touch UI must already be on the
     * main thread, as onMessageReceived arranges.
     */
    public static void requestDashboardRefresh() {
        refreshDashboard();
    }

    /** Runs the dashboard refresh listener, if one is set */
    private static void refreshDashboard() {
        Log.i(TAG, "Triggering dashboard refresh");
        // Reading the static field once into a local means the null check and the run act on the
        // same object even if another thread clears the field in between.
        Runnable listener = dashboardRefreshListener;
        if (listener != null) {
            listener.run();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Log.i(TAG, "Message received from: " + message.getFrom());

        String title   = "";
        String body    = "";
        String type    = "info";
        String msgId   = "";
        String ticketId    = "";
        String ticketTitle = "";

        // Notification payload
        if (message.getNotification() != null) {
            title = message.getNotification().getTitle() != null
                ? message.getNotification().getTitle() : "";
            body  = message.getNotification().getBody()  != null
                ? message.getNotification().getBody()  : "";
        }

        // Data payload
        if (!message.getData().isEmpty()) {
            // Data keys override the notification payload. Because "message" is checked after
            // "body", a payload with both shows the "message" text.
            if (message.getData().containsKey("title")) title = message.getData().get("title");
            if (message.getData().containsKey("body"))  body  = message.getData().get("body");
            if (message.getData().containsKey("message"))  body  = message.getData().get("message");
            if (message.getData().containsKey("type"))  type  = message.getData().get("type");
            if (message.getData().containsKey("msg_id")) msgId = message.getData().get("msg_id");
        }
        // A push with neither title nor body text is dropped here: nothing is stored, shown or
        // refreshed.
        if (title.isEmpty() && body.isEmpty()) return;

        // If this is a broadcast, clear any previous dismissed id so the new one can display
        if (message.getData().containsKey("is_broadcast") &&
                "1".equals(message.getData().get("is_broadcast"))) {
            // Removes the stored dismissed broadcast id from the session preferences whenever a
            // broadcast push arrives.
            getSharedPreferences("adv_radius_session", MODE_PRIVATE)
                .edit().remove("dismissed_bc_id").apply();
        }

        // Extract ticket payload for correct PendingIntent routing
        if (message.getData().containsKey("ticket_id"))
            ticketId = message.getData().get("ticket_id");
        if (message.getData().containsKey("ticket_title"))
            ticketTitle = message.getData().get("ticket_title");

        // Saving first means the stored list already holds the message by the time the
        // notification can be tapped.
        saveMessage(title, body, type, msgId);
        showNotification(title, body, type, ticketId, ticketTitle);

        // Refresh the dashboard if it is currently active by using a listener
        Log.i(TAG, "Dashboard listener: " + (dashboardRefreshListener != null ? "SET" : "NULL"));
        // With no listener registered, the flag in the session preferences records that a refresh
        // is owed instead.
        if (dashboardRefreshListener != null) {
            // Firebase delivers on a background thread, so the refresh is posted to the main
            // looper.
            new Handler(Looper.getMainLooper()).post(() -> requestDashboardRefresh());
        } else {
            getSharedPreferences("adv_radius_session", MODE_PRIVATE)
                .edit().putBoolean("pending_refresh", true).apply();
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is always saved locally first, so it survives a failed or skipped backend
        // call.
        Log.i(TAG, "New FCM token received");
        // Save token locally
        getSharedPreferences("adv_prefs", MODE_PRIVATE)
            .edit().putString("fcm_token", token).apply();

        // Send to backend if user is logged in
        Session session = new Session(this);
        if (session.isLoggedIn()) {
            try {
                ApiClient client = ApiClient.get();
                client.setContext(this);
                client.setup(session.getHost(), session.getPort());
                client.setApiKey(session.getApiKey());
                HashMap<String, String> data = new HashMap<>();
                data.put("fcm_token", token);
                client.post("/register_fcm", data, new ApiClient.Callback() {
                    @Override public void onSuccess(org.json.JSONObject r) {
                        // optBoolean defaults to true, so a response without an "error" field
                        // counts as a failure and fcm_token_sent is left unchanged.
                        if (!r.optBoolean("error", true))
                            session.set("fcm_token_sent", token);
                    }
                    // Any failure here, and any exception while setting up the client, is silently
                    // dropped.
                    @Override public void onError(String m) {}
                });
            } catch (Exception ignored) {}
        }
    }

    private void saveMessage(String title, String body, String type, String msgId) {
        try {
            SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
            // A missing list starts as an empty array. If the stored text is not valid JSON, the
            // exception is logged and the new message is lost.
            String raw = prefs.getString("messages", "[]");
            JSONArray arr = new JSONArray(raw);

            JSONObject msg = new JSONObject();
            // Without a server id the current time in milliseconds becomes the id.
            msg.put("id",   msgId.isEmpty() ? String.valueOf(System.currentTimeMillis()) : msgId);
            msg.put("title",   title);
            msg.put("message", body);
            msg.put("type",    type);
            msg.put("time",    new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault())
                .format(new Date()));
            msg.put("is_read", false); // Mark as UNREAD
            arr.put(msg);

            // Cap at 100
            while (arr.length() > 100) arr.remove(0);
            prefs.edit().putString("messages", arr.toString()).apply();

            // Explicitly update the total number of unread messages
            int unreadCount = 0;
            // The unread count is recomputed over the whole trimmed list rather than incremented,
            // so it stays consistent with the entries actually kept.
            for(int i = 0; i < arr.length(); i++) {
                org.json.JSONObject o = arr.getJSONObject(i);
                if(!o.optBoolean("is_read", false)) unreadCount++;
            }
            prefs.edit().putInt("unread_count", unreadCount).apply();

        } catch (Exception e) {
            Log.e(TAG, "Save message error: " + e.getMessage());
        }
    }

    private void showNotification(String title, String body, String type,
                                   String ticketId, String ticketTitle) {
        NotificationManager nm =
            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Resolved before the channel setup, though it is only used by the API 26+ builder.
        String channelId = resolveChannel(type);

        // Create (or update) the channels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // ── Messages channel ──────────────────────────────────────────────
            NotificationChannel msgCh = NotificationHelper.createPushChannel();
            NotificationHelper.configurePushChannel(msgCh);
            NotificationHelper.applyCommonSettings(msgCh);
            msgCh.setVibrationPattern(new long[]{0,500,200,500});
            // All three channels are registered on every call, whichever one this message uses.
            nm.createNotificationChannel(msgCh);

            // ── Renew channel ─────────────────────────────────────────────────
            NotificationChannel renewCh = NotificationHelper.createRenewChannel();
            NotificationHelper.configureRenewChannel(renewCh);
            NotificationHelper.applyCommonSettings(renewCh);
            renewCh.setVibrationPattern(new long[]{0,300,150,300,150,300});
            NotificationHelper.applyAlertSettings(renewCh);
            NotificationHelper.applyRenewExtras(renewCh);
            nm.createNotificationChannel(renewCh);

            // ── Payment channel ───────────────────────────────────────────────
            NotificationChannel payCh = NotificationHelper.createPaymentChannel();
            NotificationHelper.configurePaymentChannel(payCh);
            NotificationHelper.applyCommonSettings(payCh);
            payCh.setVibrationPattern(new long[]{0,200,100,200});
            NotificationHelper.applyAlertSettings(payCh);
            NotificationHelper.applyPaymentExtras(payCh);
            nm.createNotificationChannel(payCh);
        }

        // Build PendingIntent — ticket replies deep-link to the ticket
        Intent intent;
        // Only a ticket_reply with a non-empty ticket id opens the ticket screen; every other
        // message opens the main screen's notifications page.
        if ("ticket_reply".equals(type) && ticketId != null && !ticketId.isEmpty()) {
            intent = new Intent(this, TicketDetailActivity.class);
            intent.putExtra("ticket_id", ticketId);
            intent.putExtra("title", ticketTitle != null ? ticketTitle : "");
        } else {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("open_page", "notifications");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is set because recent Android versions require an explicit mutability
        // flag on a PendingIntent.
        int piFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // A time-based request code keeps separate PendingIntents apart, so FLAG_UPDATE_CURRENT
        // does not overwrite an earlier notification's extras. For example, 123456789 ms gives
        // request code 56789.
        PendingIntent pi = PendingIntent.getActivity(this,
            (int)(System.currentTimeMillis() % 100000), intent, piFlags);

        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ? NotificationHelper.createBuilder(this, channelId)
            : new Notification.Builder(this);

        // Below API 26 there are no channels, so sound, vibration and priority are set on the
        // builder instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            builder.setVibrate(new long[]{0,500,200,500});
            builder.setPriority(Notification.PRIORITY_HIGH);
        }

        // Ids cycle every 10,000 ms. For example, 123456789 ms gives id 6789, and a later
        // notification with the same remainder replaces this one.
        int notifId = (int)(System.currentTimeMillis() % 10000);
        Notification n = builder
            .setSmallIcon(R.drawable.ic_logo)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(new Notification.BigTextStyle().setBigContentTitle(title).bigText(body))
            .setAutoCancel(true)
            .setContentIntent(pi)
            .setDefaults(Notification.DEFAULT_ALL)
            .build();

        nm.notify(notifId, n);
    }

    /** Map notification type to the correct channel */
    private String resolveChannel(String type) {
        // "success" routes to payment, "renew" and "auto_renew" to renew, and anything else,
        // including the default "info", to the messages channel.
        if ("success".equals(type))           return CHANNEL_PAYMENT;
        if ("renew".equals(type) || "auto_renew".equals(type)) return CHANNEL_RENEW;
        return CHANNEL_ID; // default: messages channel
    }
}
