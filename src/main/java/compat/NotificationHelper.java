package compat;

import android.app.Notification;
import android.app.NotificationChannel;

/**
 * Settings for AdvFirebaseService's push, renew and payment channels (API 26+), applied before
 * the channels are created.
 */
public final class NotificationHelper {
    private NotificationHelper() {}

    public static void configurePushChannel(NotificationChannel ch) { ch.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); }
    public static void configureRenewChannel(NotificationChannel ch) { ch.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); }
    public static void configurePaymentChannel(NotificationChannel ch) { ch.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); }
    public static void applyCommonSettings(NotificationChannel ch) { ch.enableLights(true); }
    public static void applyAlertSettings(NotificationChannel ch) { ch.enableVibration(true); }
    /** Amber light, the app's "warning" colour. */
    public static void applyRenewExtras(NotificationChannel ch) { ch.setLightColor(0xFFD97706); }
    /** Green light, the app's "success" colour. */
    public static void applyPaymentExtras(NotificationChannel ch) { ch.setLightColor(0xFF2E7D32); }
}
