/*
 * Turns a profiles reply into a chooser dialog on MainActivity and posts the chosen profile to
 * /setprofile. onSuccess builds parallel label and id arrays from the "profiles" array and gives
 * the ids to the dialog's item listener. invokeSetProfile lets code outside this class reach the
 * private setProfile. Transport errors, an empty list and a malformed entry each end as a toast.
 */
package com.evrerex.app.activities;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evrerex.app.AppResources;
import com.evrerex.app.api.ApiClient;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class ProfilesCallback implements ApiClient.Callback {
    final MainActivity activity;

    public static void invokeSetProfile(ProfilesCallback callback, String[] ids, DialogInterface dialog, int which) {
        callback.setProfile(ids, dialog, which);
    }

    public ProfilesCallback(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }

    /**
     * which is the tapped row. The labels and ids arrays share order, so ids[which] is that row's
     * profile.
     */
    private void setProfile(String[] ids, DialogInterface dialog, int which) {
        HashMap<String, String> params = new HashMap<>();
        params.put("profile_id", ids[which]);
        // The /setprofile reply is handled by the activity's defaultCallback, not by this class.
        activity.api.post("/setprofile", params, activity.defaultCallback());
    }

    @Override
    public void onError(String s) {
        // Transport errors are shown as the raw message.
        activity.toast(s);
    }

    @Override
    public void onSuccess(JSONObject response) {
        // getJSONObject throws on a non-object element; the catch below turns that into a toast.
        try {
            JSONArray profiles = response.optJSONArray("profiles");
            if(profiles != null && profiles.length() != 0) {
                String[] labels = new String[profiles.length()];
                String[] ids = new String[profiles.length()];
                for(int i = 0; i < profiles.length(); ++i) {
                    // Throws JSONException if an element is not an object, which drops the whole
                    // list.
                    JSONObject profile = profiles.getJSONObject(i);
                    // A missing profile_name shows as an empty name. The price is always labelled
                    // with the activity's currency.
                    labels[i] = profile.optString("profile_name") + " — " + profile.optString("price", "0") + " " + activity.currency;
                    // The id is kept as the string the server sent.
                    ids[i] = profile.optString("id");
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(AppResources.string.ch_profile);
                // Rows appear in array order, so a tapped index lines up with the same slot in
                // ids.
                builder.setItems(labels, new ChoiceDialogClickListener(this, ids, 0));
                // Cancel only closes the dialog, and nothing is posted.
                builder.setNegativeButton(AppResources.string.cancel, null);
                builder.show();
                return;
            }
            // Reached when "profiles" is absent or empty.
            activity.toast(activity.getString(AppResources.string.no_data));
        }
        catch(Exception exception) {
            // The exception's own message is toasted as it is.
            activity.toast(exception.getMessage());
        }
    }
}
