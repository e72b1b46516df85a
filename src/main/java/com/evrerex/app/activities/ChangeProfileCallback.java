package com.evrerex.app.activities;

import android.app.Activity;

import com.evrerex.app.R;
import com.evrerex.app.api.ApiClient;

import f.f_2;

import org.json.JSONObject;

/**
 * Shows the /setprofile result in a dialog. A missing "error" key counts as failure, and a missing
 * message falls back to a generic text.
 */
class ChangeProfileCallback implements ApiClient.Callback
{
    @Override
    public void onSuccess(final JSONObject r)
    {
        // No dialog is shown once the page is finishing or destroyed, since its window may already
        // be gone.
        if (this.activity.isFinishing() || this.activity.isDestroyed()) return;
        final boolean err = r.optBoolean("error", true);
        K.i_2 builder = new K.i_2(this.activity);
        String title = err ? "❌" : "✅";
        f_2 params = (f_2) builder.f_3;
        params.d = title;
        params.f = r.optString("message", this.activity.getString(err
            	? R.string.error
                : R.string.success));
        // عند النجاح تُغلق الصفحة بنتيجة موفقة
        builder.e(R.string.ok, (dialog, which) -> {
            // Only success closes the page with RESULT_OK. After a failure the user stays on the
            // page.
            if (!err)
            {
                this.activity.setResult(Activity.RESULT_OK);
                this.activity.finish();
            }
        });
        builder.g();
    }

    @Override
    public void onError(final String m)
    {
        if (this.activity.isFinishing() || this.activity.isDestroyed()) return;

        K.i_2 builder = new K.i_2(this.activity);
        f_2 params = (f_2) builder.f_3;
        params.d = "❌";
        params.f = m;
        builder.e(R.string.ok, null);
        builder.g();
    }

    final ChangeProfileActivity activity;

    public ChangeProfileCallback(final ChangeProfileActivity activity)
    {
        super();
        this.activity = activity;
    }
}
