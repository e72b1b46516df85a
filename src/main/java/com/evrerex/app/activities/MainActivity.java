package com.evrerex.app.activities;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrerex.app.R;
import com.evrerex.app.api.ApiClient;
import com.evrerex.app.utils.Session;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    private static final String BANNER_ID = "YOUR_BANNER_AD_UNIT_ID";
    private static final int INV_PAGE_SIZE = 10; // الفواتير 10 بالصفحة

    // ───────── Views ─────────
    BottomNavigationView bottomNav;
    private NavigationBarView.OnItemSelectedListener navListener;

    View layoutDashboard;

    SwipeRefreshLayout swipeRefresh;

    // Dashboard View Holders
    TextView tvStatus, tvStatusSub, tvExpiration, tvSpeed, tvQuotaVal, tvDaysVal, tvBalanceVal, tvWelcome, tvProfileName;
    TextView tvUlVal, tvDlVal;
    View statusDot;
    AnimatorSet statusDotAnimator;
    ProgressBar pbQuota;
    private ValueAnimator shimmerAnimator;

    Handler offerCountdownHandler;
    Runnable offerCountdownRunnable;

    // ───────── State ─────────
    ApiClient api;
    Session session;
    private AppUpdateManager appUpdateManager;
    private SharedPreferences.OnSharedPreferenceChangeListener msgPrefListener;
    JSONObject dashData;
    double currentBalance = 0;
    boolean dashboardAnimated = false;
    private boolean actionButtonsAnimated = false;
    /**
     * These start at -1, a value a balance or day count set from the dashboard is not expected to
     * take.
     */
    double previousBalance = -1;
    int previousDays = -1;
    
    // Balance Change Launcher
    final ActivityResultLauncher<Intent> balanceChangeLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onBalanceChangeResult(result));
    private final List<JSONObject> invoicesAll = new ArrayList<>();
    private final List<JSONObject>    invoicesFiltered = new ArrayList<>();
    private       String              invSearch        = "";
    private       String              invDateFrom      = "";
    private       String              invDateTo        = "";
    /**
     * With 10 invoices per page, page 0 holds items 0 to 9 and page 2 holds items 20 to 29.
     */
    private       int                 invPage          = 0;   // 0-based index
    private       boolean             invoicesWired    = false;

    boolean isLoading = false;
    long lastLoadTime = 0;

    private View layoutTickets;
    private View layoutInvoices;
    private View layoutProfile;
    private TextView tvProfName, tvProfMobile, tvProfBalance, tvProfExp, tvProfSpeed, tvProfUser;

    // ───────── Scanners ─────────
    private EditText pendingCardEditText = null;

    /**
     * QR scans and camera photos each have two launchers, one for the voucher screen and one for
     * the dialog. This lets each result reach its own handler without checking where the scan
     * began.
     */
    private final ActivityResultLauncher<ScanOptions> voucherQrLauncher = registerForActivityResult(
            new ScanContract(),
            result -> onVoucherQrScanned(result));
    private final ActivityResultLauncher<Intent> voucherOcrLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onVoucherPhotoTaken(result));
    private final ActivityResultLauncher<ScanOptions> dialogQrLauncher = registerForActivityResult(
            new ScanContract(),
            result -> onDialogQrScanned(result));
    private final ActivityResultLauncher<Intent> dialogOcrLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onDialogPhotoTaken(result));

    private boolean popupsCheckedThisSession = false;
    private boolean isFirstResume = true;
    private boolean intentHandled = false;

    // إنشاء الفاتورة بصيغة HTML — بدون أي رابط أو اسم شركة خارجي
    private String buildInvoiceHtml(String invNo, String user, String date, String amount, String currency, boolean isPaid,
            String plan, String notes) {
        String appName = getString(R.string.app_name);
        String statusText = isPaid ? getString(R.string.paid) : getString(R.string.unpaid);
        // Only user, plan and notes get "<" and ">" replaced with entities, and a null user or
        // plan prints as an empty string. The escape runs once, so these fields cannot open tags
        // in the page.
        String userSafe = user != null
                ? user.replace("<", "&lt;").replace(">", "&gt;") : "";
        String planSafe = plan != null
                ? plan.replace("<", "&lt;").replace(">", "&gt;") : "";

        // The page is right-to-left Arabic, so header cells align right and the invoice number
        // block aligns left. The single plan line and the total row both show the same amount and
        // currency.
        return "<!doctype html><html dir='rtl' lang='ar'><head>" +
                "<meta charset='UTF-8'>" +
                "<title>Invoice #" + invNo + "</title>" +
                "<style>" +
                "@page{margin:16mm}*{box-sizing:border-box;margin:0;padding:0}" +
                "body{font-family:'Tajawal','Segoe UI',sans-serif;color:#1E293B;background:#fff;font-size:14px;line-height:1.5}" +
                ".sheet{max-width:720px;margin:0 auto}" +
                ".head{background:linear-gradient(135deg,#6366F1 0%,#8B5CF6 100%);color:#fff;padding:28px 32px;border-radius:16px 16px 0 0}" +
                ".head .row{display:flex;justify-content:space-between;align-items:flex-start}" +
                ".head h1{font-size:22px;font-weight:800;letter-spacing:.3px}" +
                ".head .sub{font-size:12px;opacity:.85;margin-top:4px}" +
                ".head .invno{text-align:left;font-size:13px;opacity:.9}" +
                ".head .invno b{font-size:20px;display:block;margin-top:2px}" +
                ".body{border:1px solid #E5E7EB;border-top:none;border-radius:0 0 16px 16px;padding:28px 32px}" +
                ".meta{display:flex;justify-content:space-between;gap:24px;margin-bottom:22px;padding-bottom:18px;border-bottom:1px dashed #E5E7EB}" +
                ".meta .col{flex:1}.meta label{display:block;font-size:11px;color:#94A3B8;text-transform:uppercase;letter-spacing:.5px;margin-bottom:4px}" +
                ".meta .val{font-size:14px;color:#1E293B;font-weight:600}" +
                "table{width:100%;border-collapse:collapse;margin-top:8px}" +
                "th{text-align:right;padding:12px 14px;background:#F8FAFC;color:#64748B;font-size:12px;font-weight:600;border-bottom:2px solid #6366F1}" +
                "td{padding:14px;border-bottom:1px solid #F1F5F9;font-size:14px}" +
                ".total-row td{background:#F5F3FF;font-weight:700;border-top:2px solid #6366F1;border-bottom:none}" +
                ".total-row .amount{font-size:20px;color:#6366F1}" +
                ".badge{display:inline-block;padding:5px 14px;border-radius:999px;font-size:12px;font-weight:700}" +
                ".paid{background:#DCFCE7;color:#16A34A}.unpaid{background:#FFEDD5;color:#EA580C}" +
                ".notes{margin-top:22px;padding:14px 16px;background:#F8FAFC;border-right:3px solid #6366F1;border-radius:8px;font-size:13px;color:#475569}" +
                ".notes label{display:block;font-size:11px;color:#94A3B8;text-transform:uppercase;margin-bottom:4px;font-weight:600}" +
                "</style></head><body>" +
                "<div class='sheet'>" +
                "<div class='head'><div class='row'><div>" +
                "<h1>" + appName + "</h1>" +
                "<div class='sub'>" + userSafe + "</div>"
                +
                "</div><div class='invno'>" + getString(R.string.invoice_header) + "<b>#" + invNo + "</b></div></div></div>"
                +
                "<div class='body'>" +
                "<div class='meta'>" +
                "<div class='col'><label>التاريخ</label><div class='val'>" + date + "</div></div>" +
                "<div class='col'><label>الباقة</label><div class='val'>" + planSafe + "</div></div>" +
                "<div class='col'><label>الحالة</label><div class='val'><span class='badge " +
                (isPaid ? "paid" : "unpaid") + "'>" + statusText + "</span></div></div>" +
                "</div>" +
                "<table><tr><th>البند</th><th>المبلغ</th></tr>" +
                "<tr><td>اشتراك " + planSafe + "</td><td>" + amount + " " + currency + "</td></tr>" +
                "<tr class='total-row'><td>الإجمالي</td><td class='amount'>" + amount + " " + currency + "</td></tr>" +
                "</table>" +
                (notes != null && !notes.isEmpty() && !"-".equals(notes) ? "<div class='notes'><label>ملاحظات</label>"
                        + notes.replace("<", "&lt;").replace(">", "&gt;") + "</div>"
                        : "")
                +
                "</div></div></body></html>";
    }

    String currency = "";

    /**
     * This does the same as onBuyQuotaActionClicked but without the active-offer check. The
     * current balance goes along as "user_balance", and the result comes back through
     * onBalanceChangeResult.
     */
    private void onBuyQuotaClicked(View v) {
        Intent intent = new Intent(this, BuyQuotaActivity.class);
        intent.putExtra("user_balance", currentBalance);
        balanceChangeLauncher.launch(intent);
    }

    private void onScanVoucherQrClicked(View v) {
        ScanOptions options = new ScanOptions();
        options.setPrompt(getString(R.string.scan_prompt));
        options.setBeepEnabled(true);
        options.setOrientationLocked(true);
        options.setDesiredBarcodeFormats(com.journeyapps.barcodescanner.ScanOptions.ALL_CODE_TYPES);
        voucherQrLauncher.launch(options);
    }

    private void onCaptureVoucherClicked(View v) {
        // If no app can take a photo, launching the capture intent throws. The catch turns that
        // into a toast instead of a crash.
        try {
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            voucherOcrLauncher.launch(cameraIntent);
        } catch (Exception e) {
            toast(getString(R.string.camera_unavailable));
        }
    }

    private void onChangePhoneConfirmed(EditText etPhone, DialogInterface d, int w) {
        // The phone number is trimmed, and a blank entry closes the dialog without sending
        // anything. Nothing else about the number is checked before posting.
        String phone = etPhone.getText().toString().trim();
        if (phone.isEmpty())
            return;
        HashMap<String, String> bd = new HashMap<>();
        bd.put("phone", phone);
        api.post("/ch_phone", bd, defaultCallback());
    }

    /**
     * While an offer is active, buying quota and changing profile are refused with a toast.
     * Neither screen is opened.
     */
    private void onBuyQuotaActionClicked(boolean hasActiveOffer, View v) {
        if (hasActiveOffer) {
            toast(getString(R.string.has_active_offer_msg));
            return;
        }
        Intent intent = new Intent(this, BuyQuotaActivity.class);
        intent.putExtra("user_balance", currentBalance);
        balanceChangeLauncher.launch(intent);
    }

    private void onChangeProfileActionClicked(boolean hasActiveOffer, View v) {
        if (hasActiveOffer) {
            toast(getString(R.string.has_active_offer_msg));
            return;
        }
        balanceChangeLauncher.launch(new Intent(this, ChangeProfileActivity.class));
    }

    /**
     * Only a flexible update is requested, and only when one is available and allowed. 1001 is the
     * request code handed to the flow. A failure to start is printed and the screen carries on.
     */
    private void onUpdateInfoReceived(AppUpdateInfo appInfo) {
        if (appInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                appInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            try {
                appUpdateManager.startUpdateFlowForResult(
                        appInfo,
                        AppUpdateType.FLEXIBLE,
                        this,
                        1001);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offers opens through the balance-change launcher too, so returning from it goes through
     * onBalanceChangeResult.
     */
    private void onOffersActionClicked(View v) {
        balanceChangeLauncher.launch(new Intent(this, OffersActivity.class));
    }

    /**
     * Cancel has no listener and only closes the dialog. Logging out happens only on confirm.
     */
    private void doLogout() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.logout)
                .setMessage(R.string.logout_confirm)
                .setPositiveButton(R.string.confirm, (d, w) -> onLogoutConfirmed(d, w))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * As with logout, borrowing happens only on confirm.
     */
    private void doBorrow() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.borrow)
                .setMessage(R.string.borrow_desc)
                .setPositiveButton(R.string.confirm, (d, w) -> onBorrowConfirmed(d, w))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Back on any tab other than home first returns to home. Only back pressed on home, or with no
     * bottom bar, asks before leaving.
     */
    private void handleBack() {
        // لو في مكان تاني غير الداشبورد، ارجع للداشبورد
        if (bottomNav != null && bottomNav.getSelectedItemId() != R.id.nav_home) {
            bottomNav.setSelectedItemId(R.id.nav_home);
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.exit_app))
                .setMessage(getString(R.string.exit_app_confirm))
                .setPositiveButton(R.string.confirm, (d, w) -> onExitConfirmed(d, w))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
