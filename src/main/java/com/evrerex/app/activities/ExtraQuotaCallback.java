/*
 * Fetches the purchasable extra quota profiles, lists them, confirms the chosen one and posts the
 * purchase. onSuccess builds parallel label and id arrays and shows them in a list dialog through
 * MultiDialogClickListener. confirmDialog then shows the chosen label with a confirm button wired
 * to ArrayDialogClickListener, and buyQuota posts the chosen id to /buyextraquota with the
 * activity's default callback. The static invokeConfirmDialog and invokeBuyQuota give outside
 * callers access to the two private steps. Every failure, from the API or from parsing, ends in
 * showResultDialog with false.
 */
package com.evrerex.app.activities;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evrerex.app.AppResources;
import com.evrerex.app.api.ApiClient;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

// بيجيب الباكيجات الإضافية (extra quotas) وبيعرضها للشراء
class ExtraQuotaCallback implements ApiClient.Callback {
    final MainActivity activity;

    /**
     * Static entry point to the private confirmDialog, where which is the tapped row index.
     */
    public static void invokeConfirmDialog(ExtraQuotaCallback callback, String[] texts, String[] ids, DialogInterface dialog, int which) {
        callback.confirmDialog(texts, ids, dialog, which);
    }

    /**
     * Static entry point to the private buyQuota. which is the confirmed row, and buttonWhich is
     * passed through but not read.
     */
    public static void invokeBuyQuota(ExtraQuotaCallback callback, String[] ids, int which, DialogInterface dialog, int buttonWhich) {
        callback.buyQuota(ids, which, dialog, buttonWhich);
    }

    /**
     * Asks for confirmation of the tapped row. Here which is the list index into arrays filled in
     * parallel in onSuccess, so the text and id belong to the same profile.
     */
    private void confirmDialog(String[] texts, String[] ids, DialogInterface dialog, int which) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(AppResources.string.card_confirm);
        String text = texts[which];
        builder.setMessage(text);
        // The listener captures the row index, so the purchase uses the confirmed row, not the
        // button index.
        builder.setPositiveButton(AppResources.string.confirm, new ArrayDialogClickListener(this, ids, which, 0));
        builder.setNegativeButton(AppResources.string.cancel, null);
        builder.show();
    }

    @Override
    public void onSuccess(JSONObject response) {
        // A missing "error" key is treated as failure and nothing is listed.
        if(response.optBoolean("error", true)) {
            activity.showResultDialog(false, response.optString("message", activity.getString(AppResources.string.error)));
            return;
        }
        JSONArray profiles = response.optJSONArray("profiles");
        if(profiles != null && profiles.length() != 0) {
            try {
                String[] labels = new String[profiles.length()];
                String[] ids = new String[profiles.length()];
                for(int i = 0; i < profiles.length(); ++i) {
                    JSONObject profile = profiles.getJSONObject(i);
                    // Each profile may carry its own currency; otherwise the activity's currency
                    // is shown.
                    String currency = profile.optString("currency", activity.currency);
                    // For example, prof_qouta "5" and price "100" give a two-line label: the
                    // package emoji and 5, then the money emoji, 100 and the currency.
                    labels[i] = "📦 " + profile.optString("prof_qouta", "0") + "\n💰 " + profile.optString("price", "0") + " " + currency;
                    // optInt yields 0 when "id" is absent or not numeric, so such a row would post
                    // "0".
                    ids[i] = String.valueOf(profile.optInt("id"));
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                String title = "🛒 " + activity.getString(AppResources.string.buy_gb);
                builder.setTitle(title);
                // The list listener receives this callback and both arrays, so a tapped row index
                // maps to the same label and id.
                builder.setItems(labels, new MultiDialogClickListener(this, labels, ids, 0));
                builder.setNegativeButton(AppResources.string.cancel, null);
                builder.show();
            }
            catch(Exception exception) {
                // getJSONObject throws when an entry is not an object. The message is then shown
                // and no list appears, even if earlier rows were valid.
                activity.showResultDialog(false, exception.getMessage());
            }
            return;
        }
        // Reached when "profiles" is absent or empty.
        activity.showResultDialog(false, activity.getString(AppResources.string.no_data));
    }

    public ExtraQuotaCallback(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }

    private void buyQuota(String[] profIds, int which, DialogInterface dialog, int btnWhich) {
        HashMap<String, String> params = new HashMap<>();
        // The profile comes from the row index captured at selection; the confirm button index is
        // not used.
        params.put("prof", profIds[which]);
        // Only prof is sent, and the purchase result is handled by the activity's defaultCallback,
        // not by this class.
        activity.api.post("/buyextraquota", params, activity.defaultCallback());
    }

    @Override
    public void onError(String s) {
        // Transport or API failures are shown in the same failure dialog as a server error flag.
        activity.showResultDialog(false, s);
    }
}
