/*
 * Lets the user edit profile fields and change their password, each with its own button, request
 * and message line. onCreate binds the views, fills the profile fields from intent extras and
 * gives the back, save and change-password buttons ProfileEditClickListener actions 0, 1 and 2,
 * which reach the private handlers through the static dispatch methods. Saving posts the trimmed
 * fields to /edit_profile and, on success, copies name and mobile into the Session and sets
 * RESULT_OK. A password change is checked locally before it is posted to /change_password. Each
 * request disables its button until one of its callbacks runs.
 */
package com.evrerex.app.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrerex.app.R;
import com.evrerex.app.api.ApiClient;
import com.evrerex.app.utils.Session;

import java.util.HashMap;

import org.json.JSONObject;

public class ProfileEditActivity extends BaseActivity {

    private Session session;
    private EditText etFirst, etLast, etEmail, etPhone, etAddress;
    private EditText etOldPass, etNewPass;
    private Button btnSave, btnChangePass;
    private TextView tvSaveMsg, tvPassMsg;

    // Entry points used by ProfileEditClickListener
    public static void dispatchBackClick(ProfileEditActivity activity, View view) {
        activity.handleBackClick(view);
    }

    public static void dispatchSaveClick(ProfileEditActivity activity, View view) {
        activity.handleSaveClick(view);
    }

    public static void dispatchChangePassClick(ProfileEditActivity activity, View view) {
        activity.handleChangePassClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        // The session is created before any listener is attached, so saveProfile can rely on it.
        session = new Session(this);

        findViewById(R.id.btn_back).setOnClickListener(new ProfileEditClickListener(this, 0));

        etFirst     = findViewById(R.id.et_first);
        etLast      = findViewById(R.id.et_last);
        etEmail     = findViewById(R.id.et_email);
        etPhone     = findViewById(R.id.et_phone);
        etAddress   = findViewById(R.id.et_address);
        etOldPass   = findViewById(R.id.et_old_pass);
        etNewPass   = findViewById(R.id.et_new_pass);
        btnSave     = findViewById(R.id.btn_save);
        btnChangePass = findViewById(R.id.btn_change_pass);
        tvSaveMsg   = findViewById(R.id.tv_save_msg);
        tvPassMsg   = findViewById(R.id.tv_pass_msg);

        // Pre-fill from intent
        String first   = getIntent().getStringExtra("firstname");
        String last    = getIntent().getStringExtra("lastname");
        String email   = getIntent().getStringExtra("email");
        String mobile  = getIntent().getStringExtra("mobile");
        String address = getIntent().getStringExtra("address");

        // A missing extra gives an empty field.
        etFirst.setText(first   != null ? first   : "");
        etLast.setText(last     != null ? last    : "");
        etEmail.setText(email   != null ? email   : "");
        etPhone.setText(mobile  != null ? mobile  : "");
        etAddress.setText(address != null ? address : "");

        btnSave.setOnClickListener(new ProfileEditClickListener(this, 1));
        btnChangePass.setOnClickListener(new ProfileEditClickListener(this, 2));
    }

    private void handleBackClick(View view) { finish(); }

    private void handleSaveClick(View view) { saveProfile(); }

    private void handleChangePassClick(View view) { changePassword(); }

    private void saveProfile() {
        // Disabling the button stops a second tap from sending a duplicate request; both callbacks
        // re-enable it. Hiding the message clears the result of an earlier attempt.
        btnSave.setEnabled(false);
        tvSaveMsg.setVisibility(View.GONE);

        // Values are trimmed before sending, so "  Sam " is posted as "Sam" and an all-space field
        // as an empty string.
        HashMap<String, String> params = new HashMap<>();
        params.put("firstname", etFirst.getText().toString().trim());
        params.put("lastname",  etLast.getText().toString().trim());
        params.put("email",     etEmail.getText().toString().trim());
        params.put("mobile",    etPhone.getText().toString().trim());
        params.put("address",   etAddress.getText().toString().trim());

        ApiClient.get().post("/edit_profile", params, new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject res) {
                btnSave.setEnabled(true);
                // A reply with no "error" key counts as a failure: {"message":"ok"} is shown in
                // the danger colour and the session is left alone.
                boolean isErr = res.optBoolean("error", true);
                // The server's message wins when present; only without one is the fallback string
                // picked by outcome.
                String msg = res.optString("message",
                    isErr ? getString(R.string.error) : getString(R.string.profile_updated));

                tvSaveMsg.setText(msg);
                tvSaveMsg.setTextColor(getResources().getColor(
                    isErr ? R.color.danger : R.color.success));
                tvSaveMsg.setVisibility(View.VISIBLE);

                if (!isErr) {
                    // The session takes the values that were sent, so edits made while the request
                    // is in flight don't reach it. Email and address are not stored here, and
                    // profile name and id are passed back unchanged.
                    session.updateProfile(
                        params.get("firstname"),
                        params.get("lastname"),
                        params.get("mobile"),
                        session.getProfileName(),
                        session.getProfileId()
                    );
                    // Set only on success, so leaving after a failed save returns the default
                    // result.
                    setResult(RESULT_OK);
                }
            }
            @Override
            public void onError(String error) {
                // A failed request leaves the session unchanged and shows the error string as
                // given.
                btnSave.setEnabled(true);
                tvSaveMsg.setText(error);
                tvSaveMsg.setTextColor(getResources().getColor(R.color.danger));
                tvSaveMsg.setVisibility(View.VISIBLE);
            }
        });
    }

    private void changePassword() {
        // Both passwords are trimmed, so one made only of spaces counts as empty and outer spaces
        // are never sent.
        String oldPass = etOldPass.getText().toString().trim();
        String newPass = etNewPass.getText().toString().trim();

        if (oldPass.isEmpty() || newPass.isEmpty()) {
            tvPassMsg.setText(R.string.fill_all_fields);
            tvPassMsg.setTextColor(getResources().getColor(R.color.danger));
            tvPassMsg.setVisibility(View.VISIBLE);
            return;
        }
        // The length is checked after trimming: "abc " becomes "abc", length 3, and is rejected.
        // Both checks return before the button is disabled, so it stays usable.
        if (newPass.length() < 4) {
            tvPassMsg.setText("Min 4 chars");
            tvPassMsg.setTextColor(getResources().getColor(R.color.danger));
            tvPassMsg.setVisibility(View.VISIBLE);
            return;
        }

        btnChangePass.setEnabled(false);
        tvPassMsg.setVisibility(View.GONE);

        HashMap<String, String> params = new HashMap<>();
        params.put("old_password", oldPass);
        params.put("new_password", newPass);
        // The new password goes out under two keys, "new_password" and "password".
        params.put("password", newPass);

        ApiClient.get().post("/change_password", params, new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject res) {
                btnChangePass.setEnabled(true);
                boolean isErr = res.optBoolean("error", true);
                String msg = res.optString("message",
                    isErr ? getString(R.string.error) : getString(R.string.password_changed));

                tvPassMsg.setText(msg);
                tvPassMsg.setTextColor(getResources().getColor(
                    isErr ? R.color.danger : R.color.success));
                tvPassMsg.setVisibility(View.VISIBLE);

                // The fields are cleared only on success, so after a failure the user can retry
                // without retyping.
                if (!isErr) {
                    etOldPass.setText("");
                    etNewPass.setText("");
                }
            }
            @Override
            public void onError(String error) {
                btnChangePass.setEnabled(true);
                tvPassMsg.setText(error);
                tvPassMsg.setTextColor(getResources().getColor(R.color.danger));
                tvPassMsg.setVisibility(View.VISIBLE);
            }
        });
    }
}
