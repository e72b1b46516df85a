/*
 * Turns an ApiClient response to a login request into calls on LoginActivity. A response whose
 * error flag is false is passed to handleLoginSuccess with the activity's first host and this
 * callback's port. Error responses and network failures clear loading, show a message and shake
 * the card; an exception only clears loading and shows a failure.
 */
package com.evrerex.app.activities;

import com.evrerex.app.AppResources;
import com.evrerex.app.api.ApiClient;

import org.json.JSONObject;

/**
 * الاستجابة لـ /login: تفسر رد السيرفر، تحفظ البيانات، وتُرسل تقرير التثبيت.
 */
class LoginResultCallback implements ApiClient.Callback {
    final LoginActivity loginActivity;
    final String port;

    public LoginResultCallback(LoginActivity loginActivity, String port) {
        this.loginActivity = loginActivity;
        this.port = port;
    }

    @Override
    public void onSuccess(JSONObject res) {
            try {
                if (!res.optBoolean("error", true)) {
                    // Passes getEffectiveHost(), the first configured host, rather than the host
                    // that answered.
                    loginActivity.handleLoginSuccess(res, loginActivity.getEffectiveHost(), port);
                } else {
                    loginActivity.setLoading(false);
                    // A missing "message" falls back to the generic login-failed string.
                    loginActivity.showError(res.optString("message", loginActivity.getString(AppResources.string.login_failed)));
                    loginActivity.shake(loginActivity.loginCard);
                }
            } catch (Exception e) {
                loginActivity.setLoading(false);
                loginActivity.showError(loginActivity.getString(AppResources.string.login_failed));
            }
        }

        @Override
        public void onError(String error) {
            loginActivity.setLoading(false);
            loginActivity.showError(error);
            loginActivity.shake(loginActivity.loginCard);
        }
    }
