package com.evrerex.app.activities;

import android.content.DialogInterface;

import com.evrerex.app.api.ApiClient;

/**
 * Dialog listener that sends the click back to the API callback that showed the dialog. The flag
 * captured at construction is passed along with it.
 */
public final class ApiCallbackDialogListener implements DialogInterface.OnClickListener {

    public final ApiClient.Callback callback;

    public final boolean flag;

    public final int selector;

    public ApiCallbackDialogListener(ApiClient.Callback callback, boolean flag, int selector) {
        this.selector = selector;
        this.callback = callback;
        this.flag = flag;

    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The callback is cast to the concrete type for the selector. A mismatch throws
        // ClassCastException at click time, not when the listener is built.
        switch (selector) {
            case 0: {
                QuotaPurchaseCallback.invokeConfirm((QuotaPurchaseCallback)this.callback, this.flag, dialog, which);
                return;
            }
            case 1: {
                ((ChangeProfileCallback)this.callback).dispatchSuccessDialogOk(this.flag, dialog, which);
                return;
            }
            case 2: {
                ((InvoicesActivity.PayInvoiceResultCallback)this.callback).onResultConfirmed(this.flag, dialog, which);
                return;
            }
            case 3: {
                ((PayInvoiceCallback)this.callback).dispatchDialogClick(this.flag, dialog, which);
                return;
            }
            case 4: {
                ((OffersActivity.OfferResultCallback)this.callback).onDialogOk(this.flag, dialog, which);
                return;
            }
            // Selectors 5 and above, and negatives, reach the cancel-offer OfferResultCallback.
            default: {
                ((OffersActivity.OfferResultCallback)this.callback).onDialogOk(this.flag, dialog, which);
            }
        }
    }
}
