package com.evrerex.app.activities;

import android.view.View;

/** Focus listener that forwards focus changes to LoginActivity. */
public final class LoginFocusListener implements View.OnFocusChangeListener {
    @Override public final void onFocusChange(View v, boolean hasFocus) {
        // Holds no state, so one instance can serve every field.
        LoginActivity.animateFieldFocus(v, hasFocus);
    }
}
