package com.evrerex.app.activities;

import android.content.DialogInterface;

import com.evrerex.app.api.ApiClient;

/**
 * Dialog listener that sends the click back to the API callback that showed the dialog. The error
 * flag captured at construction is passed along with it.
 */
public final class ApiCallbackDialogListener implements DialogInterface.OnClickListener {

    public final ApiClient.Callback callback;

    public final boolean isError;

    public final int selector;

    public ApiCallbackDialogListener(ApiClient.Callback callback, boolean isError, int selector) {
        this.selector = selector;
        this.callback = callback;
        this.isError = isError;

    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The callback is cast to the concrete type for the selector. A mismatch throws
        // ClassCastException at click time, not when the listener is built.
        switch (selector) {
            case 0: {
                QuotaPurchaseCallback.invokeConfirm((QuotaPurchaseCallback)this.callback, this.isError, dialog, which);
                return;
            }
            case 1: {
                ((ChangeProfileCallback)this.callback).dispatchSuccessDialogOk(this.isError, dialog, which);
                return;
            }
            case 2: {
                ((InvoicesActivity.PayInvoiceResultCallback)this.callback).onResultConfirmed(this.isError, dialog, which);
                return;
            }
            case 3: {
                ((PayInvoiceCallback)this.callback).dispatchDialogClick(this.isError, dialog, which);
                return;
            }
            case 4: {
                ((OffersActivity.OfferResultCallback)this.callback).onDialogOk(this.isError, dialog, which);
                return;
            }
            // Selectors 5 and above, and negatives, reach the cancel-offer OfferResultCallback.
            default: {
                ((OffersActivity.OfferResultCallback)this.callback).onDialogOk(this.isError, dialog, which);
            }
        }
    }
}
