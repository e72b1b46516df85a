/*
 * Sends ProfileEditActivity clicks to static dispatch methods that take the activity and the
 * clicked view: selector 0 for back, 1 for save and any other value for changing the password.
 */
package com.evrerex.app.activities;

import android.view.View;

public final class ProfileEditClickListener implements View.OnClickListener {

    public final int selector;
    public final ProfileEditActivity activity;

    public ProfileEditClickListener(ProfileEditActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0: {
                ProfileEditActivity.dispatchBackClick(this.activity, view);
                return;
            }
            case 1: {
                ProfileEditActivity.dispatchSaveClick(this.activity, view);
                return;
            }
            // A negative or out-of-range selector reaches dispatchChangePassClick.
            default: {
                ProfileEditActivity.dispatchChangePassClick(this.activity, view);
            }
        }
    }
}
