/*
 * Static one-line wrappers for building and looking up notification channels, registering
 * broadcast receivers and setting one StrictMode option, so that API-specific calls sit in one
 * class. Each channel factory fixes the channel ID and, in most cases, the importance. The caller
 * still sets the description, badge, sound or lights, and must pass the channel to
 * NotificationManager.createNotificationChannel, which needs API 26 or later. The receiver helpers
 * pass RECEIVER_NOT_EXPORTED, a flag defined only from API 33, so callers check the SDK level
 * first, as StatusNotificationService does.
 */
package com.evrerex.app.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.StrictMode;

/**
 * Abstract and holding only static members, so it is used without creating an instance.
 */
public abstract class NotificationHelper {
    public static void hideBadge(NotificationChannel channel) { channel.setShowBadge(false); }
    public static Notification.Builder createBuilder(Context c, String channelId) { return new Notification.Builder(c, channelId); }
    public static void makeChannelSilent(NotificationChannel channel) { channel.setSound(null, null); }
    public static NotificationChannel createRenewChannel() { return new NotificationChannel("adv_renew", "إشعارات التجديد", NotificationManager.IMPORTANCE_HIGH); }
    /**
     * getNotificationChannel returns null when no channel with that ID exists, so a caller can
     * check before creating it.
     */
    public static NotificationChannel getAvailabilityChannel(NotificationManager nm) { return nm.getNotificationChannel("com.google.android.gms.availability"); }
    public static NotificationChannel createPaymentChannel() { return new NotificationChannel("adv_payment", "إشعارات الشحن والدفع", NotificationManager.IMPORTANCE_HIGH); }
    public static NotificationChannel createAvailabilityChannel(String name) { return new NotificationChannel("com.google.android.gms.availability", name, NotificationManager.IMPORTANCE_HIGH); }
    /**
     * Adds unbuffered-I/O detection to a StrictMode thread policy being built; detectUnbufferedIo
     * exists only from API 26.
     */
    public static void enableUnbufferedIoDetection(StrictMode.ThreadPolicy.Builder b) { b.detectUnbufferedIo(); }
    /**
     * The ID must stay equal to CHANNEL_ALERT in StatusNotificationService, because alert
     * notifications are built for that ID, and on API 26+ a notification whose channel was never
     * created is not shown.
     */
    public static NotificationChannel createAlertChannel(String name) { return new NotificationChannel("adv_alerts", name, NotificationManager.IMPORTANCE_HIGH); }
    public static NotificationChannel createPushChannel() { return new NotificationChannel("adv_push_msg", "رسائل الإدارة", NotificationManager.IMPORTANCE_HIGH); }
    /**
     * Registers on the service's own context; not exported means only broadcasts from this app
     * reach the receiver.
     */
    public static void registerServiceReceiver(StatusNotificationService svc, BroadcastReceiver r, IntentFilter f) { svc.registerReceiver(r, f, Context.RECEIVER_NOT_EXPORTED); }
    /**
     * Unlike the other factories, this one takes its importance from the caller.
     */
    public static NotificationChannel createOfflineChannel(int imp) { return new NotificationChannel("offline_notification_channel", "AdMob Offline Notifications", imp); }
    public static NotificationChannel getOfflineChannel(NotificationManager nm) { return nm.getNotificationChannel("offline_notification_channel"); }
    public static void registerReceiverCompat(Context c, BroadcastReceiver r, IntentFilter f) { c.registerReceiver(r, f, Context.RECEIVER_NOT_EXPORTED); }
    /**
     * Must match CHANNEL_STATUS in StatusNotificationService. LOW importance keeps the ongoing
     * status notification from making sound or popping up, and the system does not apply a raised
     * importance to a channel that already exists.
     */
    public static NotificationChannel createStatusChannel(String name) { return new NotificationChannel("adv_status", name, NotificationManager.IMPORTANCE_LOW); }
    /**
     * With a null receiver nothing is registered; the call only returns the current sticky
     * broadcast that matches the filter, or null if there is none.
     */
    public static Intent getStickyIntent(Context c, IntentFilter f) { return c.registerReceiver(null, f, Context.RECEIVER_NOT_EXPORTED); }

    // Settings for AdvFirebaseService's push, renew and payment channels (API 26+), applied before
    // the channels are created.
    public static void configurePushChannel(NotificationChannel ch) { ch.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); }
    public static void configureRenewChannel(NotificationChannel ch) { ch.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); }
    public static void configurePaymentChannel(NotificationChannel ch) { ch.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); }
    /**
     * Lights, vibration and light colour only take effect if set before the channel is first
     * created; the system ignores later changes to them.
     */
    public static void applyCommonSettings(NotificationChannel ch) { ch.enableLights(true); }
    public static void applyAlertSettings(NotificationChannel ch) { ch.enableVibration(true); }
    /** Amber light, the app's "warning" colour. */
    public static void applyRenewExtras(NotificationChannel ch) { ch.setLightColor(0xFFD97706); }
    /** Green light, the app's "success" colour. */
    public static void applyPaymentExtras(NotificationChannel ch) { ch.setLightColor(0xFF2E7D32); }
}
