package com.evrerex.app.activities;

import android.view.View;

/**
 * Click listener for all LoginActivity buttons, routed by selector.
 */
public final class LoginClickListener implements View.OnClickListener {

    public final int selector;
    public final LoginActivity activity;

    public LoginClickListener(LoginActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            // Selectors 0 to 3 pick backgrounds 2 to 5, while background 1 is the default branch.
            // A selector's number is therefore one less than its background's number.
            case 0: {
                LoginActivity.onBgPick2Clicked(this.activity, view);
                return;
            }
            case 1: {
                LoginActivity.onBgPick3Clicked(this.activity, view);
                return;
            }
            case 2: {
                LoginActivity.onBgPick4Clicked(this.activity, view);
                return;
            }
            case 3: {
                LoginActivity.onBgPick5Clicked(this.activity, view);
                return;
            }
            case 4: {
                LoginActivity.onPasswordToggleClicked(this.activity, view);
                return;
            }
            case 5: {
                LoginActivity.onLanguagePickerClicked(this.activity, view);
                return;
            }
            case 6: {
                LoginActivity.onLoginButtonClicked(this.activity, view);
                return;
            }
            case 7: {
                LoginActivity.onAutologinButtonClicked(this.activity, view);
                return;
            }
            case 8: {
                LoginActivity.onRegisterButtonClicked(this.activity, view);
                return;
            }
            case 9: {
                LoginActivity.onQrButtonClicked(this.activity, view);
                return;
            }
            case 10: {
                LoginActivity.onCameraOcrClicked(this.activity, view);
                return;
            }
            // Any selector above 10 or below 0 picks background 1 rather than being ignored.
            default: {
                LoginActivity.onBgPick1Clicked(this.activity, view);
            }
        }
    }
}
