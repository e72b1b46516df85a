/*
 * Starts StatusNotificationService again when it receives a broadcast, but only while the session
 * is logged in, so a logout stops the service from coming back.
 */
package com.evrerex.app.services;

import androidx.core.content.ContextCompat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evrerex.app.utils.Session;

public class StatusRestartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Session session = new Session(context);
        if (!session.isLoggedIn()) return;
        
        try {
            Intent serviceIntent = new Intent(context, StatusNotificationService.class);

            // From API 26 the service has to be started as a foreground service, and it calls
            // startForeground at once to meet that rule. A start the system refuses is only
            // logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(context, serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        } catch (Exception e) {
            android.util.Log.e("ADV_NOTIF", "Restart failed: " + e.getMessage());
        }
    }
}
