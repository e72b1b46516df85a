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
                BuyQuotaActivity$2.confirmDialogResult((BuyQuotaActivity$2)this.callback, this.flag, dialog, which);
                return;
            }
            case 1: {
                ChangeProfileActivity$4.dispatchSuccessDialogOk((ChangeProfileActivity$4)this.callback, this.flag, dialog, which);
                return;
            }
            case 2: {
                InvoicesActivity$3.onResultConfirmed((InvoicesActivity$3)this.callback, this.flag, dialog, which);
                return;
            }
            case 3: {
                MainActivity$20.dispatchDialogClick((MainActivity$20)this.callback, this.flag, dialog, which);
                return;
            }
            case 4: {
                OffersActivity$3.onDialogOk((OffersActivity$3)this.callback, this.flag, dialog, which);
                return;
            }
            // Selectors 5 and above, and negatives, reach OffersActivity$4.
            default: {
                OffersActivity$4.onDialogOk((OffersActivity$4)this.callback, this.flag, dialog, which);
            }
        }
    }
}
