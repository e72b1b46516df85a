/*
 * Reports the /buyextraquota reply for BuyQuotaActivity in a dialog titled with a cross on error
 * or a tick on success, and skips the dialog when the activity is finishing or destroyed. The
 * static invokeConfirm lets a dialog-button listener reach handleConfirm, which after a successful
 * purchase sets RESULT_OK and closes the activity. Transport errors show their message with a
 * plain OK button.
 */
package com.evrerex.app.activities;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evrerex.app.R;
import com.evrerex.app.api.ApiClient;

import org.json.JSONObject;

class QuotaPurchaseCallback implements ApiClient.Callback {
    final BuyQuotaActivity activity;

    // جسر ثابت يستدعيه مستمع زر النافذة
    public static void invokeConfirm(QuotaPurchaseCallback callback, boolean err, DialogInterface d, int w) {
        callback.handleConfirm(err, d, w);
    }

    @Override
    public void onSuccess(JSONObject r) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        // A reply without "error" counts as failed, because optBoolean defaults to true.
        boolean err = r.optBoolean("error", true);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String title = err ? "❌" : "✅";
        builder.setTitle(title);
        builder.setMessage(r.optString("message", ""));
        builder.setPositiveButton(R.string.ok, new ApiCallbackDialogListener(this, err, 0));
        builder.show();
    }

    public QuotaPurchaseCallback(BuyQuotaActivity activity) {
        this.activity = activity;
    }

    private void handleConfirm(boolean err, DialogInterface d, int w) {
        // On failure the screen stays open, so its package list remains usable.
        if (!err) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    @Override
    public void onError(String m) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("❌");
            builder.setMessage(m);
            builder.setPositiveButton(R.string.ok, null);
            builder.show();
        }
    }
}
