/*
 * Drives StatusNotificationService and AdvFirebaseService through their Robolectric entry points
 * against a local SubscriberServer, then checks the notifications, preferences and started
 * components they leave behind. Most tests start a server and save a login before building a
 * service, and tearDown stops whatever server a test started. The helpers share the app's
 * NotificationManager and the "adv_dash_cache" preferences. refetched and startStatus prepare
 * state and then trigger the service, and deliver and pushed send a push message and poll for its
 * notification by title. Results are checked through AppTestSupport.runUntil, which polls a
 * condition rather than waiting on a callback.
 */
package com.evrerex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrerex.app.activities.MainActivity;
import com.evrerex.app.activities.NotificationsActivity;
import com.evrerex.app.activities.TicketDetailActivity;
import com.evrerex.app.services.AdvFirebaseService;
import com.evrerex.app.services.StatusNotificationService;
import com.evrerex.app.utils.Session;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.server.SubscriberServer;

/** The status notification service and push messages, through their own entry points, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Stays null in tests that never start a server, such as the push channel test, which is why
     * tearDown checks it.
     */
    private SubscriberServer server;
    private final Application app = (Application) AppTestSupport.context();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);
    /**
     * Its dash_time value is how the tests detect a fetch: any value larger than the last one seen
     * means the status was fetched again.
     */
    private final SharedPreferences cache = app.getSharedPreferences("adv_dash_cache", 0);

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /**
     * Flattens a view tree into the texts of its TextViews in depth-first order, each followed by
     * "|". This lets one substring check adjacent values, such as an icon, name and plan. Other
     * leaf views add nothing.
     */
    private static String texts(View v) {
        // Buttons and other TextView subclasses end the recursion here, so their children are
        // never visited.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** Ages the dashboard cache, then waits until something fetches /status again. */
    private boolean refetched(Runnable trigger) throws Exception {
        // Writing 1 makes the cache look stale while keeping a known baseline. commit is
        // synchronous, so the old time is stored before the trigger runs.
        cache.edit().putLong("dash_time", 1).commit();
        trigger.run();
        // False if runUntil gives up before any fetch stores a time later than 1.
        return AppTestSupport.runUntil(() -> cache.getLong("dash_time", 0) > 1);
    }

    /**
     * The thresholds are saved through Session before the service is created, so this run sees
     * them. Each call builds a new service instance and idles the main looper so posted work runs
     * before the caller asserts.
     */
    private ServiceController<StatusNotificationService> startStatus(int quotaPct, int expiryDays) {
        Session session = new Session(app);
        session.setQuotaAlertPercent(quotaPct);
        session.setExpiryAlertDays(expiryDays);
        // Flags 0 and start id 1.
        ServiceController<StatusNotificationService> c = Robolectric.buildService(StatusNotificationService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /**
     * The extras come as key, value pairs, so an odd count throws on the last key. The action is
     * the Firebase messaging event, so the intent reaches the service as an incoming message.
     */
    private static void deliver(String... extras) {
        Intent i = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        Robolectric.buildService(AdvFirebaseService.class, i).create().startCommand(0, 1);
    }

    /**
     * Scans every posted notification until one's EXTRA_TITLE equals title, and returns null if
     * runUntil gives up. The one-element array lets the lambda hand the match out. String.valueOf
     * turns a missing title into "null" instead of throwing.
     */
    private Notification pushed(String title) throws Exception {
        Notification[] found = {null};
        AppTestSupport.runUntil(() -> {
            // Later matches overwrite earlier ones, so the last matching notification is returned.
            for (Notification n : shadowOf(nm).getAllNotifications())
                if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) found[0] = n;
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void statusServiceStartedByMainShowsTheAccountAndRefetches() throws Exception {
        server = SubscriberServer.start(0);
        AppTestSupport.saveLogin(server, "ali", "ali123");
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity's setup must have started the status service. The captured intent is reused
        // below so the service runs with exactly what MainActivity sent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(StatusNotificationService.class.getName(), started.getComponent().getClassName());
        // An empty cache forces the first fetch to go to the server.
        cache.edit().clear().commit();
        StatusNotificationService svc = Robolectric.buildService(StatusNotificationService.class, started).create().startCommand(0, 1).get();
        // Notification 1001 carries the account layout. Its contentView is null until that layout
        // has been built.
        assertTrue(AppTestSupport.runUntil(() -> shadowOf(nm).getNotification(1001).contentView != null));
        Notification n = shadowOf(nm).getNotification(1001);
        // ali: online, Plus 50GB, 12.5 of 50 GB used (75% left), 20 days, 50 USD.
        String big = texts(n.bigContentView.apply(app, null));
        // The 75% and 25% are the left and used shares: 12.5 of 50 GB is 25% used, which leaves
        // 75%.
        for (String s : new String[] {"🟢|Ali|Plus 50GB|", "75%", "25%", "20 " + svc.getString(R.string.day), "50 USD"})
            assertTrue(big, big.contains(s));
        long shown = cache.getLong("dash_time", 0); // the refresh action fetches even while the cache is fresh
        // Action 0 is the refresh action. Sending it must store a newer dash_time even though the
        // cache was just written.
        n.actions[0].actionIntent.send();
        assertTrue(AppTestSupport.runUntil(() -> cache.getLong("dash_time", 0) > shown));
        // Advancing the main looper 15 minutes must cause the periodic refetch on its own.
        assertTrue(refetched(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15))));
    }

    @Test
    public void restartAlarmBringsTheServiceBackUntilLogout() throws Exception {
        server = SubscriberServer.start(0);
        AppTestSupport.saveLogin(server, "ali", "ali123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlarmManager am = app.getSystemService(AlarmManager.class);
        // Destroying the service must leave a restart alarm. Its type is checked, and then it is
        // fired by hand.
        startStatus(80, 3).destroy();
        ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        // Cleared so that the next started service can only come from the alarm.
        shadowOf(app).clearStartedServices();
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StatusNotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A second start and destroy schedules a fresh alarm. peek leaves it queued, so its
        // PendingIntent can be checked after logout.
        startStatus(80, 3).destroy();
        PendingIntent restart = shadowOf(am).peekNextScheduledAlarm().operation;
        // Logging out and confirming the dialog must stop the service and cancel the restart.
        main.findViewById(R.id.btn_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppTestSupport.runUntil(() -> shadowOf(app).getNextStoppedService() != null));
        // Robolectric keeps alarms per AlarmManager instance; the alarm's PendingIntent is cancelled.
        assertTrue(shadowOf(restart).isCanceled());
    }

    @Test
    public void alertsFireFromTheUsersThresholds() throws Exception {
        server = SubscriberServer.start(0);
        AppTestSupport.saveLogin(server, "ali", "ali123"); // 25% used, 20 days left
        // With 25% used and 20 days left, thresholds of 26% and 19 days are just missed, so only
        // the status notification 1001 may appear.
        startStatus(26, 19);
        assertTrue(AppTestSupport.runUntil(() -> shadowOf(nm).getNotification(1001).contentView != null));
        assertNull(shadowOf(nm).getNotification(1002));
        assertNull(shadowOf(nm).getNotification(1003));
        // At 25% and 20 days both thresholds are met exactly, so 1002 (quota) and 1003 (expiry)
        // must both be posted. This shows both comparisons include the boundary.
        startStatus(25, 20);
        Notification quota = shadowOf(nm).getNotification(1002), expiry = shadowOf(nm).getNotification(1003);
        assertEquals("adv_alerts", quota.getChannelId());
        assertEquals(app.getString(R.string.notif_quota_low), quota.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(expiry.extras.getString(Notification.EXTRA_TEXT).startsWith(app.getString(R.string.notif_expires_in, 20)));
    }

    @Test
    public void pushMessageIsStoredNotifiedAndOpensNotifications() throws Exception {
        server = SubscriberServer.start(0);
        AppTestSupport.saveLogin(server, "ali", "ali123");
        AdvFirebaseService.dashboardRefreshListener = null; // no dashboard open (a static other tests' MainActivity sets)
        // A data-only message with its own msg_id, sent while no dashboard listener is set.
        deliver("from", "server", "title", "Maintenance", "message", "Tonight at 2", "msg_id", "m1");
        Notification n = pushed("Maintenance");
        assertEquals("adv_push_msg", n.getChannelId());
        SharedPreferences msgs = app.getSharedPreferences("adv_messages", 0);
        // The message is stored in the JSON array under "messages" and counted as unread. Because
        // no dashboard was listening, pending_refresh is left set in the session preferences.
        assertEquals("Tonight at 2", new JSONArray(msgs.getString("messages", "[]")).getJSONObject(0).getString("message"));
        assertEquals(1, msgs.getInt("unread_count", 0));
        assertTrue(app.getSharedPreferences("adv_radius_session", 0).getBoolean("pending_refresh", false));

        // Opening MainActivity with the notification's saved intent must forward straight to
        // NotificationsActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        assertEquals(NotificationsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The open dashboard's refresh hook runs and tells the user.
        String done = main.getString(R.string.payment_success);
        // This message uses the gcm.notification keys and the auto_renew type. With MainActivity
        // now open and listening, it must show the payment_success dialog.
        deliver("gcm.notification.title", "Renewed", "gcm.notification.body", "Until next month", "type", "auto_renew");
        assertTrue(AppTestSupport.runUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d ->
                d.findViewById(androidx.appcompat.R.id.alertTitle) != null && done.equals(((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString()))));
        // The second message is stored and counted as well.
        assertEquals(2, msgs.getInt("unread_count", 0));
    }

    @Test
    public void pushChannelAndTargetFollowTheType() throws Exception {
        // Pairs of message type and expected channel: payment types go to adv_payment, both renew
        // types go to adv_renew, and the rest go to adv_push_msg.
        String[][] cases = {{"success", "adv_payment"}, {"renew", "adv_renew"}, {"auto_renew", "adv_renew"},
                {"info", "adv_push_msg"}, {"ticket_reply", "adv_push_msg"}};
        for (String[] c : cases) {
            // The type doubles as the title so pushed can find each case's notification. No server
            // is started here, so only local handling is tested.
            deliver("title", c[0], "body", "b", "type", c[0]);
            Notification n = pushed(c[0]);
            assertEquals(c[0], c[1], n.getChannelId());
            // Every one of these types opens the notifications page through the open_page extra.
            assertEquals(c[0], "notifications", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("open_page"));
        }
        // A ticket_reply that carries a ticket_id targets TicketDetailActivity instead. The
        // ticket_title value arrives as the title extra.
        deliver("title", "Reply", "body", "Fixed", "type", "ticket_reply", "ticket_id", "7", "ticket_title", "Slow");
        Intent target = shadowOf(pushed("Reply").contentIntent).getSavedIntent();
        assertEquals(TicketDetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("7", target.getStringExtra("ticket_id"));
        assertEquals("Slow", target.getStringExtra("title"));
    }

    @Test
    public void newTokenIsRegisteredWhenLoggedIn() throws Exception {
        server = SubscriberServer.start(0);
        AppTestSupport.saveLogin(server, "ali", "ali123");
        // A new-token event. With a saved login, the service must register the token and record it
        // in Session as fcm_token_sent.
        Intent i = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok-1");
        Robolectric.buildService(AdvFirebaseService.class, i).create().startCommand(0, 1);
        assertTrue(AppTestSupport.runUntil(() -> "tok-1".equals(new Session(app).get("fcm_token_sent"))));
    }
}
