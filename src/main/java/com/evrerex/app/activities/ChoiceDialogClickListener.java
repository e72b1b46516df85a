/*
 * Passes a dialog button click, with one Serializable value captured at construction, to one of
 * five handlers chosen by the selector. The extra is cast to a String array for the
 * ProfilesCallback branch and to a String in every other branch.
 */
package com.evrerex.app.activities;

import android.content.DialogInterface;

import java.io.Serializable;

public final class ChoiceDialogClickListener implements DialogInterface.OnClickListener {

    public final Object target;
    public final Serializable extra;

    public final int selector;

    /**
     * target must be the type that the selector's branch casts to; a wrong pairing throws
     * ClassCastException only when the button is pressed.
     */
    public ChoiceDialogClickListener(Object target, Serializable extra, int selector) {
        this.selector = selector;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (selector) {
            case 0:
                ProfilesCallback.invokeSetProfile((ProfilesCallback)this.target, (String[])this.extra, dialog, which);
                break;
            case 1:
                BuyQuotaActivity.invokeSubmitPurchase((BuyQuotaActivity)this.target, (String)this.extra, dialog, which);
                break;
            case 2:
                ((ChangeProfileActivity)this.target).dispatchProfileConfirm((String)this.extra, dialog, which);
                break;
            case 3:
                ((InvoicesActivity)this.target).onPayConfirmed((String)this.extra, dialog, which);
                break;
            // Selectors outside 0 to 3, negatives included, reach PaymentActivity.
            default:
                ((PaymentActivity)this.target).onConfirmTransaction((String)this.extra, dialog, which);
        }
    }
}
