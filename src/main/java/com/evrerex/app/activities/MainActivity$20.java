package com.evrerex.app.activities;

import com.evrerex.app.AppResources;
import com.evrerex.app.api.ApiClient;

import alert.AlertParams;
import dialog.AlertDialogBuilder;

import org.json.JSONObject;

class MainActivity$20 implements ApiClient.Callback {

	final MainActivity activity;

	public MainActivity$20(MainActivity activity) {
		this.activity = activity;
	}
    @Override
	public void onError(String p1) {
		// Skip the dialog once the activity is finishing or destroyed, because showing it on a
		// dead window would throw.
		if (activity.isFinishing() || activity.isDestroyed()) return;
    AlertDialogBuilder builder = new AlertDialogBuilder(activity);
    AlertParams params = (AlertParams) builder.params;
    params.title = "❌";
    params.message = p1;
    builder.setPositiveButton(AppResources.string.ok, null);
    builder.show();
	}

	@Override
	public void onSuccess(JSONObject p1) {
		if (activity.isFinishing() || activity.isDestroyed()) return;
    // A missing "error" flag counts as a failure, so the title is ❌ and nothing reloads.
    boolean errNew = p1.optBoolean("error", true);
    AlertDialogBuilder builder = new AlertDialogBuilder(activity);
    String title = errNew ? "❌" : "✅";
    AlertParams params = (AlertParams) builder.params;
    params.title = title;
    params.message = p1.optString("message", "");
    // Reload invoices after a successful operation is acknowledged
    builder.setPositiveButton(AppResources.string.ok, (d, w) -> {
         // Invoices reload only on success, and only after the user taps OK.
         if (!errNew) activity.loadInvoices();
        });
    builder.show();
	}


}
