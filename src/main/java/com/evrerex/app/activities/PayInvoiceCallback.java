/*
 * Reports the outcome of an invoice request as an alert on MainActivity. A transport error shows a
 * ❌ dialog with its text, and a server reply shows ❌ or ✅ by its error flag together with the
 * server's message. The OK button gets an ApiCallbackDialogListener built from this callback and
 * the flag, and dispatchDialogClick is the hook that reloads invoices.
 */
package com.evrerex.app.activities;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evrerex.app.AppResources;
import com.evrerex.app.api.ApiClient;

import org.json.JSONObject;

class PayInvoiceCallback implements ApiClient.Callback {

	final MainActivity activity;

	public PayInvoiceCallback(MainActivity activity) {
		this.activity = activity;
	}
    @Override
	public void onError(String msg) {
		// Skip the dialog once the activity is finishing or destroyed, because showing it on a
		// dead window would throw.
		if (activity.isFinishing() || activity.isDestroyed()) return;
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle("❌");
    builder.setMessage(msg);
    // A null listener means OK only closes the error dialog.
    builder.setPositiveButton(AppResources.string.ok, null);
    builder.show();
	}

	@Override
	public void onSuccess(JSONObject response) {
		if (activity.isFinishing() || activity.isDestroyed()) return;
    // A missing "error" flag counts as a failure, so the title is ❌ and nothing reloads.
    boolean isError = response.optBoolean("error", true);
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    String title = isError ? "❌" : "✅";
    builder.setTitle(title);
    // With no message, the dialog shows only its title.
    builder.setMessage(response.optString("message", ""));
    // Reload invoices after a successful operation is acknowledged
    builder.setPositiveButton(AppResources.string.ok, new ApiCallbackDialogListener(this, isError, 3));
    builder.show();
	}

	void dispatchDialogClick(boolean isError, DialogInterface d, int w) {
         // Invoices reload only on success, and only after the user taps OK.
         if (!isError) activity.loadInvoices();
	}


}
