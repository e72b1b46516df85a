/*
 * Routes every LoginActivity button through one selector switch. Selectors 0 to 3 and the default
 * call setBackground, and 4 to 10 cover the password toggle, language picker, login, autologin,
 * registration dialog, QR scan and camera OCR.
 */
package com.evrerex.app.activities;

import android.view.View;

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
            case 0: {
                // Selector and background index differ by two in these four branches: selector 0
                // gives setBackground(2) and selector 3 gives setBackground(5).
                this.activity.setBackground(2);
                return;
            }
            case 1: {
                this.activity.setBackground(3);
                return;
            }
            case 2: {
                this.activity.setBackground(4);
                return;
            }
            case 3: {
                this.activity.setBackground(5);
                return;
            }
            case 4: {
                // Only the password toggle receives the clicked view; every other branch ignores
                // it.
                this.activity.togglePassword(view);
                return;
            }
            case 5: {
                this.activity.showLanguagePicker();
                return;
            }
            case 6: {
                this.activity.doLogin();
                return;
            }
            case 7: {
                this.activity.doAutologin();
                return;
            }
            case 8: {
                this.activity.showRegisterDialog();
                return;
            }
            case 9: {
                this.activity.startQrScan();
                return;
            }
            case 10: {
                this.activity.startCameraOcr();
                return;
            }
            // Any selector above 10, or negative, sets background 1. A mistyped selector therefore
            // changes the background instead of failing.
            default: {
                this.activity.setBackground(1);
            }
        }
    }
}
