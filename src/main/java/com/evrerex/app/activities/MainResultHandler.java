/*
 * One class implements five callback interfaces, so MainActivity can use a single object type for
 * task results, activity results, relogin requests and bottom-navigation selections. The kind
 * chosen at construction picks the MainActivity method inside onSuccess, onFailure and
 * onActivityResult, while navigation and relogin ignore it. The interfaces are raw types, so
 * results arrive as Object and each branch casts to the type it expects. A kind paired with the
 * wrong result type fails with ClassCastException at the cast.
 */
package com.evrerex.app.activities;

import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.evrerex.app.api.ApiClient;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.text.Text;
import com.journeyapps.barcodescanner.ScanIntentResult;

// يوزّع نتائج المهام والشاشات والتنقل على دوال MainActivity حسب kind.
public final class MainResultHandler
        implements OnSuccessListener, OnFailureListener, ApiClient.ReloginCallback,
                   ActivityResultCallback, NavigationBarView.OnItemSelectedListener {
    public final int kind;
    public final MainActivity activity;

    public MainResultHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Kind is ignored; every selection goes to onBottomNavItemSelected, and its boolean
        // decides whether the item shows as selected.
        return activity.onBottomNavItemSelected(item);
    }

    @Override
    public void onActivityResult(Object result) {
        // Kinds 5 to 8 go to the scan and OCR handlers; every other kind, including 0 to 4,
        // reaches onDashboardActionResult with the result cast to ActivityResult.
        switch (kind) {
            case 5:
                activity.onVoucherScanned((ScanIntentResult) result);
                return;
            case 6:
                activity.onVoucherOcrResult((ActivityResult) result);
                return;
            case 7:
                activity.onCardScanned((ScanIntentResult) result);
                return;
            case 8:
                activity.onDialogOcrResult((ActivityResult) result);
                return;
            default:
                activity.onDashboardActionResult((ActivityResult) result);
                return;
        }
    }

    @Override
    public void doRelogin(Runnable onSuccess, Runnable onFailed) {
        // Both runnables are passed through unchanged, whatever the kind.
        activity.onReloginRequest(onSuccess, onFailed);
    }

    @Override
    public void onFailure(Exception e) {
        // Only kind 3 goes to onCardOcrError. Every other kind, including ones used for success
        // routing, reports as a voucher OCR error.
        switch (kind) {
            case 3:
                activity.onCardOcrError(e);
                return;
            default:
                activity.onVoucherOcrError(e);
                return;
        }
    }

    @Override
    public void onSuccess(Object result) {
        // Any kind not listed, however large, reaches the default branch and is cast to
        // AppUpdateInfo.
        switch (kind) {
            // Kinds 2 and 12 both receive recognized Text but go to different handlers.
            case 0:
                activity.onFcmToken((String) result);
                return;
            case 1:
                activity.onUpdateInfoReceived((AppUpdateInfo) result);
                return;
            case 2:
                activity.onDialogTextRecognized((Text) result);
                return;
            case 12:
                activity.onVoucherTextRecognized((Text) result);
                return;
            default:
                activity.onAppUpdateInfo((AppUpdateInfo) result);
                return;
        }
    }
}
