/*
 * Acts as the activity result callback and as the ML Kit success and failure listeners for
 * ScannerActivity. onSuccess and onFailure ignore the selector and forward the recognized Text or
 * the exception; onActivityResult uses the selector to pick the result type.
 */
package com.evrerex.app.activities;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.text.Text;
import com.journeyapps.barcodescanner.ScanIntentResult;

public final class ScannerResultListener implements OnSuccessListener, OnFailureListener, ActivityResultCallback {
    public final int selector;
    public final ScannerActivity activity;

    public ScannerResultListener(ScannerActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }
    @Override
    public void onActivityResult(Object result) {
        switch (selector) {
            case 2:
                // Selector 2 expects an ActivityResult, 3 a Boolean from a permission request, and
                // every other value a ScanIntentResult. A launcher registered with the wrong
                // selector throws ClassCastException on its result.
                ScannerActivity.dispatchCameraResult(activity, (ActivityResult) result);
                return;

            case 3:
                ScannerActivity.dispatchPermissionResult(this.activity, (Boolean) result);
                return;
            default:
                ScannerActivity.dispatchBarcodeResult(activity, (ScanIntentResult) result);

        }
    }

    /**
     * Both recognition callbacks can be registered on the same task, since one instance implements
     * both interfaces.
     */
    @Override
    public void onFailure(Exception exception) {
        ScannerActivity.dispatchRecognitionError(this.activity, exception);
    }

    @Override
    public void onSuccess(Object result) {
        ScannerActivity.dispatchRecognizedText(this.activity, (Text) result);
    }
}
