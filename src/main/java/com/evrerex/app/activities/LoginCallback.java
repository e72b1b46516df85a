package com.evrerex.app.activities;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.text.Text;
import com.journeyapps.barcodescanner.ScanIntentResult;

/**
 * Callback for LoginActivity that acts as task listener and activity result callback.
 *
 *  - onSuccess / onFailure: receive the ML Kit {@link Text} result or its error
 *  - onActivityResult: mode 2 receives a {@link ScanIntentResult}, other modes an ActivityResult
 */
public final class LoginCallback
        implements OnSuccessListener, OnFailureListener,
                   androidx.activity.result.ActivityResultCallback {

    private final LoginActivity activity;
    /**
     * Only onActivityResult reads the mode; onSuccess and onFailure behave the same for every
     * mode.
     */
    private final int mode;

    public LoginCallback(LoginActivity activity, int mode) {
        this.activity = activity;
        this.mode     = mode;
    }

    @Override @SuppressWarnings("unchecked")
    public void onSuccess(Object o) {
        // The task must yield a Text result, or this cast throws ClassCastException.
        activity.handleOcrText((Text) o);
    }

    @Override
    public void onFailure(Exception e) {
        activity.handleOcrError(e);
    }

    @Override @SuppressWarnings("unchecked")
    public void onActivityResult(Object o) {
        switch (mode) {
            // Mode 2 expects a ScanIntentResult. Every other mode casts to ActivityResult, so a
            // wrong pairing of mode and launcher fails here.
            case 2:  activity.handleScanResult(((ScanIntentResult) o).getContents()); break;
            default: activity.handleOcrCameraResult((androidx.activity.result.ActivityResult) o); break;
        }
    }
}
