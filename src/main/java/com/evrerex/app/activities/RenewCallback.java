/*
 * Shows the result of a renewal request as a toast on MainActivity, and on success changes the
 * activity's state directly. It resets lastLoadTime, calls loadDashboard and posts the ad call
 * with a random delay. invokeShowRenewAd gives outside code the same path to showRenewAd.
 */
package com.evrerex.app.activities;

import android.os.Handler;
import android.widget.Toast;

import com.evrerex.app.AppResources;
import com.evrerex.app.api.ApiClient;

import java.util.Random;

import org.json.JSONObject;

/**
 * Callback for a request whose success reloads the dashboard and then schedules the renewal ad.
 */
class RenewCallback implements ApiClient.Callback {
    final MainActivity activity;

    public static void invokeShowRenewAd(RenewCallback callback) {
        callback.showRenewAdDelayed();
    }

    public RenewCallback(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }

    /**
     * The single target shared by the delayed post and invokeShowRenewAd.
     */
    private void showRenewAdDelayed() {
        activity.showRenewAd();
    }

    @Override
    public void onError(String s) {
        // The response can arrive after the screen was closed, so the toast is only shown while
        // the activity is still alive.
        if(!activity.isFinishing() && !activity.isDestroyed()) {
            Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        // A missing "error" key counts as failure, so only an explicit false reloads the
        // dashboard.
        boolean isError = response.optBoolean("error", true);
        // With no server "message", the fallback text follows the error flag.
        String message = response.optString("message", activity.getString((isError ? AppResources.string.error : AppResources.string.success)));
        if(!isError) {
            // Resets the throttle so the renewed subscription shows at once.
            activity.lastLoadTime = 0;
            activity.loadDashboard();
            // Show the renewal ad after a random delay of 3 to 8 seconds
            int delay = (new Random().nextInt(6) + 3) * 1000;
            // The no-argument Handler binds to the looper of the thread running onSuccess, so the
            // ad call is posted there.
            new Handler().postDelayed(this::showRenewAdDelayed, delay);
        }
        if(!activity.isFinishing() && !activity.isDestroyed()) {
            // The toast shows even on failure, carrying either the server's message or the error
            // fallback.
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }
}
