/*
 * Dispatches a dialog click, with two values captured at construction, to one of four handlers.
 * The selector fixes the casts: two String arrays for ExtraQuotaCallback, an int array and an
 * EditText for submitRating, a String and an EditText for the voucher card, and two Strings for
 * SplashActivity.
 */
package com.evrerex.app.activities;

import android.content.DialogInterface;
import android.widget.EditText;

import java.io.Serializable;

public final class MultiDialogClickListener implements DialogInterface.OnClickListener {

    public final Object target;
    public final Serializable extra;
    public final Object value;
    public final int selector;

    /**
     * extra and value must have the types that the chosen branch casts to; a mismatch throws
     * ClassCastException at click time.
     */
    public MultiDialogClickListener(Object target, Serializable extra, Object value, int selector) {
        this.selector = selector;
        this.target = target;
        this.extra = extra;
        this.value = value;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (selector) {
            case 0: {
                ExtraQuotaCallback.invokeConfirmDialog((ExtraQuotaCallback)this.target, (String[])this.extra, (String[])this.value, dialog, which);
                return;
            }
            case 1: {
                ((MainActivity)this.target).submitRating((int[])this.extra, (EditText)this.value, dialog, which);
                return;
            }
            case 2: {
                MainActivity.dispatchVoucherCardConfirmed((MainActivity)this.target, (String)this.extra, (EditText)this.value, dialog, which);
                return;
            }
            // Any selector above 2, or negative, reaches SplashActivity. It gets false as a fixed
            // third argument and receives neither dialog nor which.
            default: {
                ((SplashActivity)this.target).showDownloadDialog((String)this.extra, (String)this.value, false);
            }
        }
    }
}
