package com.evrerex.app.activities;

import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.evrerex.app.api.ApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.text.Text;
import com.journeyapps.barcodescanner.ScanIntentResult;

import menu.MenuItemListener;
import navigation.ItemSelectedListener;
import update.UpdateInfo;

// يوزّع نتائج المهام والشاشات والتنقل على دوال MainActivity حسب kind.
public final class MainResultHandler
        implements OnSuccessListener, OnFailureListener, ApiClient.ReloginCallback,
                   ActivityResultCallback, MenuItemListener, ItemSelectedListener {
    /**
     * One instance serves one callback role. The same kind number routes to different targets in
     * each callback method, so read it per method.
     */
    public final int kind;
    public final MainActivity activity;

    public MainResultHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Menu selection ignores kind, so every instance handles items the same way.
     */
    @Override
    public boolean onItemSelected(MenuItem item) {
        return MainActivity.handleMenuItemSelected(activity, item);
    }

    @Override
    public void onActivityResult(Object result) {
        // The casts assume kind matches what was registered. Kinds 5 and 7 expect a
        // ScanIntentResult and all others an ActivityResult, and a mismatch throws
        // ClassCastException.
        switch (kind) {
            case 5:
                MainActivity.processRemoteScan6(activity, (ScanIntentResult) result);
                return;
            case 6:
                MainActivity.invokeActivityResult(activity, (ActivityResult) result);
                return;
            case 7:
                MainActivity.processRemoteScan7(activity, (ScanIntentResult) result);
                return;
            case 8:
                MainActivity.openFilePicker8(activity, (ActivityResult) result);
                return;
            default:
                MainActivity.openCameraIntent(activity, (ActivityResult) result);
                return;
        }
    }

    @Override
    public void doRelogin(Runnable runnable, Runnable otherRunnable) {
        MainActivity.invokeOnCreateRunnables(activity, runnable, otherRunnable);
    }

    @Override
    public void onFailure(Exception e) {
        // Only kind 3 goes to handleTaskFailure. Every other kind, including ones used for success
        // routing, reports as a voucher OCR error.
        switch (kind) {
            case 3:
                MainActivity.handleTaskFailure(activity, e);
                return;
            default:
                MainActivity.invokeProcessVoucherOcrError(activity, e);
                return;
        }
    }

    @Override
    public void onSuccess(Object result) {
        // Any kind not listed, however large, reaches the default branch and is cast to
        // UpdateInfo.
        switch (kind) {
            case 0:
                MainActivity.showCustomersPage(activity, (String) result);
                return;
            case 1:
                MainActivity.invokeCheckForUpdateResult(activity, (UpdateInfo) result);
                return;
            case 2:
                MainActivity.handleRecognizedText(activity, (Text) result);
                return;
            case 12:
                MainActivity.showPrintAutoNotice(activity, (Text) result);
                return;
            default:
                MainActivity.handleUpdateInfo(activity, (UpdateInfo) result);
                return;
        }
    }
}
