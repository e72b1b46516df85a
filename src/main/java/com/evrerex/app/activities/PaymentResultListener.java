/*
 * One object serves as both an ML Kit text-recognition success listener and an activity result
 * callback for PaymentActivity. onSuccess ignores the selector and always passes the recognized
 * Text on.
 */
package com.evrerex.app.activities;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.text.Text;
import com.journeyapps.barcodescanner.ScanIntentResult;

public final class PaymentResultListener implements OnSuccessListener, ActivityResultCallback {
    public final int selector;
    public final PaymentActivity activity;

    public PaymentResultListener(PaymentActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object obj) {
        activity.onOcrTextRecognized((Text) obj);
    }

    @Override
    public void onActivityResult(Object obj) {
        // Selector 1 expects a ScanIntentResult from the barcode scanner launcher; any other value
        // treats the result as an ActivityResult for OCR. A wrong pairing throws
        // ClassCastException.
        switch (selector) {
            case 1:
                activity.onQrScanResult((ScanIntentResult) obj);
                break;
            default:
                activity.onOcrResult((ActivityResult) obj);
                break;
        }
    }
}
