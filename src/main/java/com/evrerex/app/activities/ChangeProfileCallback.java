/*
 * Reports the result of the package change request sent from ChangeProfileActivity. Both callbacks
 * return early if the activity is finishing or destroyed, so no dialog is shown on a closed
 * window. A server reply gets a dialog titled with a tick or a cross, and a transport error gets a
 * cross and its message with a plain OK.
 */
package com.evrerex.app.activities;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evrerex.app.R;
import com.evrerex.app.api.ApiClient;

import org.json.JSONObject;

class ChangeProfileCallback implements ApiClient.Callback
{
    @Override
    public void onSuccess(final JSONObject r)
    {
        if (this.activity.isFinishing() || this.activity.isDestroyed()) return;
        // optBoolean defaults to true, so a reply with no error flag is shown as a failure; a
        // missing message falls back to the generic error or success string.
        final boolean err = r.optBoolean("error", true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        String title = err ? "❌" : "✅";
        builder.setTitle(title);
        builder.setMessage(r.optString("message", this.activity.getString(err
            	? R.string.error
                : R.string.success)));
        // عند النجاح تُغلق الصفحة بنتيجة موفقة
        builder.setPositiveButton(R.string.ok, new ApiCallbackDialogListener(this, err, 1));
        builder.show();
    }

    void dispatchSuccessDialogOk(final boolean err, final DialogInterface dialog, final int which)
    {
        // Only a successful change sets RESULT_OK and closes the activity; after an error this
        // does nothing.
        if (!err)
        {
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
        }
    }

    @Override
    public void onError(final String m)
    {
        if (this.activity.isFinishing() || this.activity.isDestroyed()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle("❌");
        builder.setMessage(m);
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }

    final ChangeProfileActivity activity;

    public ChangeProfileCallback(final ChangeProfileActivity activity)
    {
        super();
        this.activity = activity;
    }
}
