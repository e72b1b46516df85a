/*
 * Keeps an ongoing foreground notification that shows the logged-in account's connection state,
 * remaining and used quota, days to expiry and balance, and posts quota and expiry alerts on a
 * second channel. onCreate creates the channels, enters the foreground and registers the refresh
 * receiver. onStartCommand starts a main-thread loop that calls fetchAndUpdate every 15 minutes;
 * that method either uses a fresh cached /status response or sends a new request, then passes the
 * JSON to updateNotification. Because the service returns START_NOT_STICKY, coming back after the
 * time limit, onTimeout or destruction depends on the 30-second alarm set by scheduleRestart.
 */
package com.evrerex.app.services;

import androidx.core.app.NotificationCompat;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.evrerex.app.R;
import com.evrerex.app.activities.MainActivity;
import com.evrerex.app.api.ApiClient;
import com.evrerex.app.utils.Session;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class StatusNotificationService extends Service {

    /**
     * Both IDs must equal those hard-coded in NotificationHelper.createStatusChannel and
     * createAlertChannel, which createChannels uses to register the channels.
     */
    private static final String CHANNEL_STATUS = "adv_status";
    private static final String CHANNEL_ALERT  = "adv_alerts";
    /**
     * Three notification IDs are in use: 1001 for the status notification, which is also the
     * foreground one; 1002 for the quota alert; and NOTIF_ALERT + 1 = 1003 for the expiry alert,
     * so the two alerts can be shown side by side.
     */
    private static final int NOTIF_STATUS = 1001;
    private static final int NOTIF_ALERT = 1002;
    /**
     * Sent by the refresh buttons on the status notification; refreshReceiver handles it, and
     * onStartCommand also handles a start intent that carries this action.
     */
    private static final String ACTION_REFRESH = "com.evrerex.app.REFRESH";

    // تحديث دوري كل 15 دقيقة
    private static final long UPDATE_INTERVAL = 15 * 60 * 1000;

    // مدة قصوى للـ dataSync لتجنب onTimeout (5.5 ساعة)
    private static final long MAX_FOREGROUND_MS = 5 * 60 * 60 * 1000 + 30 * 60 * 1000;

    /**
     * Bound to the main looper, so the update runnable and everything it calls run on the main
     * thread.
     */
    private Handler handler;
    private Runnable updateRunnable;
    private Session session;
    private BroadcastReceiver refreshReceiver;
    /**
     * Wall-clock start of the current update loop, used to measure the 5.5 h limit (19,800,000
     * ms). Only a non-refresh start sets it, and it stays 0 until then, which onDestroy uses to
     * skip scheduling a restart.
     */
    private long startTimeMs;

    /**
     * First 10 characters of the server timenow on which each alert was last posted, so each alert
     * fires at most once per day. The value is held only in memory, so a recreated service can
     * post the same alert again that day.
     */
    private String lastQuotaAlertDate = "";
    private String lastExpiryAlertDate = "";

    @Override
    public void onCreate() {
        super.onCreate();
        session = new Session(this);
        handler = new Handler(Looper.getMainLooper());

        // Channels are created before startForeground, since on API 26+ the foreground
        // notification needs the status channel.
        createChannels();

        try {
            // A placeholder with zero progress and no custom views is posted at once, because a
            // service started with startForegroundService must call startForeground soon. A
            // failure here is only logged, and onStartCommand tries again.
            startForeground(NOTIF_STATUS, buildStatusNotif(
                    getString(R.string.notif_loading), "", 0, 100, null, null));
        } catch (Exception e) {
            android.util.Log.e("ADV_NOTIF", "startForeground in onCreate failed: " + e.getMessage());
        }

        refreshReceiver = new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { fetchAndUpdate(false); }
        };
        // Apps targeting API 34+ must say whether a runtime receiver is exported, and the flag
        // exists only from API 33, so older devices use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NotificationHelper.registerServiceReceiver(this, refreshReceiver, new IntentFilter(ACTION_REFRESH));
        } else {
            registerReceiver(refreshReceiver, new IntentFilter(ACTION_REFRESH));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Ensure we are always in foreground mode when started
        try {
            // Runs on every start, including restarts from the alarm, so each start meets the
            // foreground requirement. If it throws, for example because the system refuses a
            // foreground start, the service stops instead of running in the background.
            startForeground(NOTIF_STATUS, buildStatusNotif(
                    getString(R.string.notif_loading), "", 0, 100, null, null));
        } catch (Exception e) {
            android.util.Log.e("ADV_NOTIF", "startForeground failed: " + e.getMessage());
            stopSelf();
            return START_NOT_STICKY;
        }

        // A refresh start forces a network fetch and leaves the running loop and startTimeMs
        // untouched.
        if (intent != null && ACTION_REFRESH.equals(intent.getAction())) {
            fetchAndUpdate(false);
            return START_NOT_STICKY;
        }

        // Every other start resets the time-limit clock.
        startTimeMs = System.currentTimeMillis();

        // Removing the old runnable first keeps a repeated start from running two loops at once.
        if (updateRunnable != null) handler.removeCallbacks(updateRunnable);
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                // stop before the dataSync time limit, then schedule a restart
                if (System.currentTimeMillis() - startTimeMs > MAX_FOREGROUND_MS) {
                    android.util.Log.w("ADV_NOTIF", "Approaching dataSync time limit, scheduling restart");
                    scheduleRestart();
                    stopSelf();
                    return;
                }
                // Passing true lets a cached response younger than the interval stand in for a
                // request. Rescheduling after the fetch call keeps runs UPDATE_INTERVAL apart.
                fetchAndUpdate(true);
                handler.postDelayed(this, UPDATE_INTERVAL);
            }
        };
        // The first run happens immediately rather than after one interval.
        handler.post(updateRunnable);
        // The system will not recreate the service after a kill; it comes back only through
        // scheduleRestart's alarm or another explicit start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }

    // يُستدعى من النظام عند انتهاء مهلة dataSync
    @Override
    public void onTimeout(int startId) {
        // The restart is scheduled before stopSelf. onDestroy may schedule it again, but the same
        // action, package and request code 99 give the same PendingIntent, so the alarm is
        // replaced rather than doubled.
        android.util.Log.w("ADV_NOTIF", "onTimeout called by system (fgsType=" + startId + "), scheduling restart");
        scheduleRestart();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (handler != null && updateRunnable != null)
            handler.removeCallbacks(updateRunnable);
        try {
            // Wrapped in a try because unregistering a receiver that is not registered throws
            // IllegalArgumentException.
            unregisterReceiver(refreshReceiver);
        } catch (Exception ignored) {
        }
        // Schedule a re-start so the service comes back if killed
        if (session != null && session.isLoggedIn() && startTimeMs > 0) {
            // Runs only when the user is logged in and a loop was started; a service that handled
            // only refresh starts, or never got past onCreate, is not brought back.
            scheduleRestart();
        }
        super.onDestroy();
    }

    /**
     * Looks up the alarm's PendingIntent with the same action, package and request code 99 that
     * scheduleRestart uses. FLAG_NO_CREATE returns null when none exists, so in that case nothing
     * is created or cancelled. Cancelling both the alarm and the PendingIntent means a later
     * lookup finds nothing.
     */
    public static void cancelRestart(Context ctx) {
        try {
            Intent i = new Intent("com.evrerex.app.RESTART_STATUS");
            i.setPackage(ctx.getPackageName());
            PendingIntent pi = PendingIntent.getBroadcast(ctx, 99, i,
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (pi != null) {
                AlarmManager am = (AlarmManager) ctx.getSystemService(ALARM_SERVICE);
                am.cancel(pi);
                pi.cancel();
            }
        } catch (Exception ignored) {
        }
    }

    private void scheduleRestart() {
        // Returns without scheduling when logged out, so a logout ends the restart cycle.
        if (!session.isLoggedIn()) return;
        try {
            Intent i = new Intent("com.evrerex.app.RESTART_STATUS");
            i.setPackage(getPackageName());

            // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent, so repeated calls
            // keep a single alarm.
            PendingIntent pi = PendingIntent.getBroadcast(this, 99, i,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            // أعد التشغيل بعد 30 ثانية
            long triggerAt = SystemClock.elapsedRealtime() + 30_000L;
            // set is inexact from API 19, so the broadcast may arrive later than 30 s. The WAKEUP
            // type fires even while the device sleeps, and elapsed realtime ignores wall-clock
            // changes.
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pi);

            android.util.Log.i("ADV_NOTIF", "Restart scheduled in 30s");
        } catch (Exception e) {
            android.util.Log.e("ADV_NOTIF", "scheduleRestart failed: " + e.getMessage());
        }
    }

    private void createChannels() {
        // Channels do not exist below API 26; on those versions the builders ignore their channel
        // IDs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        // Called on each onCreate. Re-creating an existing channel only updates its name and
        // description, so the silence, badge and importance set here apply only the first time.
        NotificationManager nm = getSystemService(NotificationManager.class);

        NotificationChannel status = NotificationHelper.createStatusChannel(getString(R.string.notif_channel_status));
        status.setDescription(getString(R.string.notif_channel_status_desc));
        NotificationHelper.hideBadge(status);
        // A null sound makes the status channel silent, so the update every 15 minutes makes no
        // noise.
        NotificationHelper.makeChannelSilent(status);
        nm.createNotificationChannel(status);

        NotificationChannel alert = NotificationHelper.createAlertChannel(getString(R.string.notif_channel_alerts));
        alert.setDescription(getString(R.string.notif_channel_alerts_desc));
        nm.createNotificationChannel(alert);
    }

    private void fetchAndUpdate(boolean useCache) {
        // After a logout the service stops on its next update, and scheduleRestart then schedules
        // nothing because of its own login check.
        if (!session.isLoggedIn()) {
            stopSelf();
            return;
        }

        final SharedPreferences cache = getSharedPreferences("adv_dash_cache", MODE_PRIVATE);
        // A missing timestamp reads as 0, which gives an age far above 15 minutes, so the cache is
        // skipped.
        long cacheTime = cache.getLong("dash_time", 0);
        long cacheMs = System.currentTimeMillis() - cacheTime;

        // An entry in "adv_dash_cache" younger than 15 minutes is shown without a request, unless
        // it is flagged as an error or the user asked for a refresh.
        if (useCache && cacheMs < UPDATE_INTERVAL && cache.contains("dash_json")) {
            try {
                JSONObject cached = new JSONObject(cache.getString("dash_json", "{}"));
                // A cached object without an error field counts as an error (default true) and
                // leads to a request. Example: an entry stored 10 minutes ago (600,000 ms <
                // 900,000) with error false is shown without a request.
                if (!cached.optBoolean("error", true)) {
                    updateNotification(cached);
                    return;
                }
            } catch (Exception ignored) {
            }
        }

        ApiClient api = ApiClient.get();
        // The shared ApiClient is configured from the session only when it has no base URL yet; a
        // client that is already configured is used as it is.
        if (api.getBaseUrl() == null || api.getBaseUrl().isEmpty()) {
            api.setup(session.getHost(), session.getPort());
            api.setKey(session.getApiKey());
        }
        // The response arrives through the callback, after fetchAndUpdate has already returned.
        api.post("/status", new HashMap<>(), new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject json) {
                // A missing or true error field leaves both the cache and the notification
                // unchanged. Only successful responses are stored, so a cached entry normally has
                // error false.
                if (json.optBoolean("error", true)) return;
                cache.edit()
                        .putString("dash_json", json.toString())
                        .putLong("dash_time", System.currentTimeMillis())
                        .apply();
                updateNotification(json);
            }

            @Override
            public void onError(String error) { /* did not update notification */ }
        });
    }

    private void updateNotification(JSONObject data) {
        try {
            String username = data.optString("firstname", session.getUsername());
            String status = data.optString("secound_status", "");
            // Online only when the status text contains the first word and not the second, so a
            // text containing both counts as offline.
            boolean online = status.contains("متصل") && !status.contains("غير");

            // Sizes arrive as byte counts and are divided by 1,048,576 to get MB. Example:
            // val_quota 10737418240 gives 10240 MB and val_rem 5368709120 gives 5120 MB. With
            // val_usage_qouta 0, used is derived as 5120 MB, consumedPct is 50 and progress is 50.
            double quotaMb = parseD(data.optString("val_quota", "0")) / (1024.0 * 1024.0);
            // val_usage_qouta is the used quota, converted to MB
            double usedMb = parseD(data.optString("val_usage_qouta", "0")) / (1024.0 * 1024.0);
            // val_rem is the remaining quota, converted to MB — used as a second source
            double remainFromRem = parseD(data.optString("val_rem", "0")) / (1024.0 * 1024.0);
            // if val_usage_qouta is zero but we have quota and remaining, derive used
            if (usedMb <= 0 && quotaMb > 0 && remainFromRem > 0) {
                usedMb = quotaMb - remainFromRem;
            }
            // if remaining is missing, derive it from quota and used
            if (remainFromRem <= 0 && quotaMb > 0) {
                // If used and remaining are both 0, remaining becomes the full quota and the bar
                // shows 100%.
                remainFromRem = quotaMb - usedMb;
            }
            double remainMb = remainFromRem;
            if (remainMb < 0) remainMb = 0;

            // The cast truncates, so 33.9% becomes 33. A zero quota gives 0% consumed, so the bar
            // shows full.
            int consumedPct = quotaMb > 0 ? (int) ((usedMb / quotaMb) * 100) : 0;
            if (consumedPct > 100) consumedPct = 100;
            // The bar and the percent show what is left, not what is used.
            int progress = 100 - consumedPct;

            String expiration = data.optString("expiration", "");
            String timenow = data.optString("timenow", "");
            int daysInt = calcDaysInt(expiration, timenow);
            String balance = data.optString("money", "0") + " " + data.optString("currency", "");

            // When the days cannot be computed (-1), the raw expiration text is shown instead.
            String daysStr = daysInt >= 0 ? daysInt + " " + getString(R.string.day) : expiration;

            // ── قائمة المينيو للـ Refresh ::
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent refreshIntent = new Intent(ACTION_REFRESH);
            // Request code 2 keeps this PendingIntent separate from the action button's one in
            // buildStatusNotif, which uses code 1 with the same intent.
            PendingIntent refreshPi = PendingIntent.getBroadcast(this, 2, refreshIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            boolean isDark = (getResources().getConfiguration().uiMode
                    & android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES;

            int titleColor = getResources().getColor(R.color.notif_title);
            int subLabelCol = getResources().getColor(R.color.notif_body);
            int dataLabelCol = getResources().getColor(R.color.notif_label);
            int dataValueCol = getResources().getColor(R.color.notif_accent);

            // ── نوتيفكيشن مدمجة ──────────────────────────────
            RemoteViews small = new RemoteViews(getPackageName(), R.layout.notification_status);
            // The compact and expanded layouts share view IDs such as n_name, n_days and
            // n_progress, so each must be filled separately on its own RemoteViews.
            small.setTextViewText(R.id.n_status_dot, online ? "🟢" : "🔴");
            small.setTextViewText(R.id.n_name, username);
            small.setTextViewText(R.id.n_days, daysStr);
            small.setProgressBar(R.id.n_progress, 100, progress, false);
            small.setTextViewText(R.id.n_remain, fmtSize(remainMb) + " / " + fmtSize(quotaMb));
            small.setTextViewText(R.id.n_percent, progress + "%");
            small.setTextViewText(R.id.n_balance, balance);
            small.setOnClickPendingIntent(R.id.n_btn_refresh, refreshPi);
            // applying colours explicitly for compact layout
            small.setTextColor(R.id.n_name, titleColor);
            small.setTextColor(R.id.n_days, titleColor);
            small.setTextColor(R.id.n_remain, titleColor);
            small.setTextColor(R.id.n_percent, dataValueCol);
            small.setTextColor(R.id.n_balance, subLabelCol);

            // ── نوتيفكيشن موسعة ──────────────────────────────
            RemoteViews big = new RemoteViews(getPackageName(), R.layout.notification_status_expanded);
            big.setTextViewText(R.id.n_status_dot, online ? "🟢" : "🔴");
            big.setTextViewText(R.id.n_name, username);
            // Falls back to the status text when profile_name is absent.
            big.setTextViewText(R.id.n_package, data.optString("profile_name",
                    data.optString("secound_status", "")));
            big.setProgressBar(R.id.n_progress, 100, progress, false);
            big.setTextViewText(R.id.n_remain_val, fmtSize(remainMb));
            big.setTextViewText(R.id.n_remain_pct, progress + "%");
            big.setTextViewText(R.id.n_used_val, fmtSize(usedMb));
            big.setTextViewText(R.id.n_used_pct, consumedPct + "%");
            big.setTextViewText(R.id.n_days, daysStr);
            big.setTextViewText(R.id.n_balance, balance);
            big.setOnClickPendingIntent(R.id.n_btn_refresh, refreshPi);
            // color the custom rows of the expanded layout too
            big.setTextColor(R.id.n_name, titleColor);
            big.setTextColor(R.id.n_remain_val, titleColor);
            big.setTextColor(R.id.n_remain_pct, dataValueCol);
            big.setTextColor(R.id.n_used_val, titleColor);
            big.setTextColor(R.id.n_used_pct, dataValueCol);
            big.setTextColor(R.id.n_days, titleColor);
            big.setTextColor(R.id.n_balance, titleColor);
            big.setTextColor(R.id.n_package, subLabelCol);

            // Uses the foreground notification's ID, so this replaces it in place. Title and text
            // carry the same figures for places that show the standard template instead of the
            // custom views.
            nm.notify(NOTIF_STATUS,
                    buildStatusNotif(
                            username,
                            fmtSize(remainMb) + " • " + progress + "%",
                            progress, 100, small, big));

            // ── تنبيهات ────────────────────────────────
            int alertExpDays = session.getExpiryAlertDays();
            int alertQuotaPct = session.getQuotaAlertPercent();
            // Alerts are de-duplicated by the first 10 characters of the server timenow. A shorter
            // timenow gives an empty string, which equals the initial field values, so no alert is
            // posted until a longer timenow arrives.
            String today = timenow.length() >= 10 ? timenow.substring(0, 10) : "";

            // Example: with the alert set at 80% and 85% consumed, the alert posts once, and later
            // updates with the same date prefix skip it. quotaMb > 0 prevents alerts when no quota
            // is known.
            if (alertQuotaPct > 0 && consumedPct >= alertQuotaPct && quotaMb > 0) {
                if (!today.equals(lastQuotaAlertDate)) {
                    lastQuotaAlertDate = today;
                    nm.notify(NOTIF_ALERT, buildAlertNotif(
                            getString(R.string.notif_quota_low),
                            getString(R.string.notif_consumed,
                                    consumedPct + "%", fmtSize(remainMb))));
                }
            }

            // daysInt -1 (unknown) never alerts; 0 means less than one day remains.
            if (alertExpDays > 0 && daysInt >= 0 && daysInt <= alertExpDays) {
                if (!today.equals(lastExpiryAlertDate)) {
                    lastExpiryAlertDate = today;
                    // String concatenation binds tighter than ?:, so the expiration in parentheses
                    // is added only to the expires-in text.
                    String msg = daysInt == 0
                            ? getString(R.string.notif_expires_today)
                            : getString(R.string.notif_expires_in, daysInt)
                            + "  (" + expiration + ")";
                    nm.notify(NOTIF_ALERT + 1, buildAlertNotif(
                            getString(R.string.notif_expiry_alert), msg));
                }
            }

        } catch (Exception e) {
            // Any failure, such as a missing resource or view, is logged and the previous
            // notification stays on screen.
            android.util.Log.e("ADV_NOTIF", "Error: " + e.getMessage());
        }
    }

    private Notification buildStatusNotif(String title, String sub,
                                          int progress, int max,
                                          RemoteViews small, RemoteViews big) {
        Intent openIntent = new Intent(this, MainActivity.class);
        // SINGLE_TOP reuses MainActivity when it is already on top instead of stacking another
        // instance.
        openIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent openPi = PendingIntent.getActivity(this, 0, openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent refreshIntent = new Intent(ACTION_REFRESH);
        PendingIntent refreshPi = PendingIntent.getBroadcast(this, 1, refreshIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder b = new NotificationCompat.Builder(this, CHANNEL_STATUS);
        b.setSmallIcon(R.drawable.ic_notif);
        b.setContentTitle(title);
        b.setContentText(sub);
        // ongoing notification, no timestamp, low priority
        b.setOngoing(true);
        b.setShowWhen(false);
        // Priority applies below API 26; from API 26 the channel's LOW importance decides.
        b.setPriority(Notification.PRIORITY_LOW);
        b.setContentIntent(openPi);
        b.addAction(new NotificationCompat.Action(android.R.drawable.ic_popup_sync,
                "🔄 " + getString(R.string.notif_refresh), refreshPi));
        b.setColor(0xFF6366F1);

        // Without custom views, as in the startup placeholder, the standard template shows the
        // title, the text and the refresh action.
        if (small != null) b.setCustomContentView(small);
        if (big != null) b.setCustomBigContentView(big);

        return b.build();
    }

    private Notification buildAlertNotif(String title, String message) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 2 is also used by the refresh PendingIntent in updateNotification, but
        // activity and broadcast PendingIntents are distinct, so neither replaces the other.
        PendingIntent pi = PendingIntent.getActivity(this, 2, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder b = new NotificationCompat.Builder(this, CHANNEL_ALERT);
        b.setSmallIcon(R.drawable.ic_notif);
        b.setContentTitle(title);
        b.setContentText(message);
        b.setPriority(Notification.PRIORITY_HIGH);
        b.setContentIntent(pi);
        // Tapping the alert dismisses it.
        b.setAutoCancel(true);
        b.setColor(0xFFDC2626);
        return b.build();
    }

    /** يُرجع رقم الأيام كـ int أو -1 إذا لم يُمكن الحساب */
    private int calcDaysInt(String expiration, String timenow) {
        try {
            // For each string the formats are tried in this order and the first that parses wins.
            // Each string is matched on its own, so expiration and timenow may use different
            // formats.
            SimpleDateFormat[] fmts = {
                    new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH),
                    new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH),
                    new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH),
                    new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.ENGLISH),
            };
            // Non-lenient parsing rejects out-of-range fields, so a year-first string fails a
            // day-first pattern instead of being read as an odd day. The full date-time patterns
            // come before the date-only ones, which would otherwise accept the date part and
            // ignore the rest.
            for (SimpleDateFormat f : fmts) f.setLenient(false);
            Date expDate = null, nowDate = null;
            for (SimpleDateFormat fmt : fmts) {
                try {
                    if (expDate == null) expDate = fmt.parse(expiration);
                } catch (Exception ignored) {
                }
                try {
                    // An empty timenow is not parsed; if it never parses, the device clock is
                    // used.
                    if (nowDate == null && !timenow.isEmpty()) nowDate = fmt.parse(timenow);
                } catch (Exception ignored) {
                }
            }
            if (expDate == null) return -1;
            if (nowDate == null) nowDate = new Date();
            // Integer division truncates toward zero: 2.9 days gives 2, and an expiry less than a
            // day in the past gives 0, the same as today. An expiry one to two days past gives -1,
            // which looks the same as the failure value.
            return (int) ((expDate.getTime() - nowDate.getTime()) / (1000L * 60 * 60 * 24));
        } catch (Exception e) {
            return -1;
        }
    }

    private double parseD(String s) {
        try {
            // Every character except digits and dots is removed first, so "1,536 MB" becomes 1536.
            // A minus sign is removed too, so a negative value turns positive. An empty result or
            // more than one dot throws, and the method returns 0.
            return Double.parseDouble(s.replaceAll("[^0-9.]", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    private String fmtSize(double mb) {
        // Thresholds are in MB: 1,048,576 MB and up shows TB, 1024 MB and up shows GB, and
        // anything smaller shows whole MB. Example: 1536 gives 1.5 GB. The device's default locale
        // sets the decimal separator.
        if (mb >= 1024 * 1024) return String.format("%.1f TB", mb / (1024 * 1024));
        if (mb >= 1024) return String.format("%.1f GB", mb / 1024);
        return String.format("%.0f MB", mb);
    }
}
