/*
 * Drives the signed-in home screen. A bottom bar switches between panes, and many account actions
 * open an AlertDialog whose button posts form fields through ApiClient. The /details answer lands
 * in dashData through DashboardCallback, and loadProfile, the edit dialogs and the renew check
 * read flags from it with parseSetting. Many successful actions go through defaultCallback, which
 * shows a result dialog and zeroes lastLoadTime and dashData so that loadDashboard skips its
 * 30-second throttle. Scanner, camera and OCR results come back through launchers registered at
 * construction and fill either the voucher field or pendingCardEditText. onCreate must set night
 * mode, theme, the ApiClient host, port, key and relogin callback before setContentView and
 * initViews, and onResume then repeats the lighter checks.
 */
package com.evrerex.app.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrerex.app.AppResources;
import com.evrerex.app.R;
import com.evrerex.app.api.ApiClient;
import com.evrerex.app.services.AdvFirebaseService;
import com.evrerex.app.services.StatusNotificationService;
import com.evrerex.app.utils.AnimationHelper;
import com.evrerex.app.utils.DataCache;
import com.evrerex.app.utils.Session;
import com.evrerex.app.views.CircularQuotaView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

import com.evrerex.app.services.NotificationHelper;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Main screen with bottom tabs for dashboard, tickets, invoices and profile. It handles
 * notification deep links, silent re-login, popup admin messages and the status service.
 * It keeps the dashboard response in dashData for the profile view to read.
 */
public class MainActivity extends BaseActivity {

    private static final String BANNER_ID = "YOUR_BANNER_AD_UNIT_ID";
    private static final int INV_PAGE_SIZE = 10; // الفواتير 10 بالصفحة

    // ───────── Views ─────────
    BottomNavigationView bottomNav;
    /**
     * Kept in a field so that onNewIntent and onResume can detach it while they select a tab in
     * code, then put the same instance back. While it is attached, setSelectedItemId also runs
     * onBottomNavItemSelected's animations and loads.
     */
    private NavigationBarView.OnItemSelectedListener navListener;

    /**
     * Pane for the home tab. applyHeaderGradient paints its first child as the header, and
     * initViews casts it to LinearLayout to find the card that moves with scrolling.
     */
    View layoutDashboard;

    /**
     * Wraps the scrolling panes. onBottomNavItemSelected hides it for the invoices tab and shows
     * it again for the others. Its first child is cast to ScrollView for the parallax listener,
     * and loadDashboard stops its spinner when a load is skipped.
     */
    SwipeRefreshLayout swipeRefresh;

    // Dashboard View Holders
    TextView tvStatus, tvStatusSub, tvExpiration, tvSpeed, tvQuotaVal, tvDaysVal, tvBalanceVal, tvWelcome, tvProfileName;
    TextView tvUlVal, tvDlVal;
    View statusDot;
    AnimatorSet statusDotAnimator;
    /**
     * The renew button's pulse and the low balance's breathing, cancelled before a refresh starts
     * them again.
     */
    Animator renewPulseAnimator, balanceBreathAnimator;
    ProgressBar pbQuota;
    private ValueAnimator shimmerAnimator;

    /**
     * Posts the offer countdown when set. onDestroy removes offerCountdownRunnable from it, so no
     * tick runs after the activity is gone.
     */
    Handler offerCountdownHandler;
    Runnable offerCountdownRunnable;

    // ───────── State ─────────
    ApiClient api;
    /**
     * The same Session object that onCreate reads for night mode before super.onCreate. It is
     * assigned right after that call, so every later method shares it.
     */
    Session session;
    private AppUpdateManager appUpdateManager;
    /**
     * SharedPreferences holds change listeners weakly, so the listener is kept in this field to
     * stay registered. onDestroy unregisters this exact instance.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener msgPrefListener;
    /**
     * The last /details response, or null when there is no usable data. When it is null,
     * loadDashboard fetches even inside the 30-second window and loadProfile returns at once.
     * parseSetting returns its default for a null object, so showEditProfileDialog builds no
     * fields.
     */
    JSONObject dashData;
    /**
     * Sent as the user_balance extra whenever BuyQuotaActivity is opened. It stays 0 until
     * something assigns it.
     */
    double currentBalance = 0;
    /**
     * Written to the saved instance state and restored from it, so a recreate carries the value
     * over.
     */
    boolean dashboardAnimated = false;
    /**
     * buildActionButtons plays the staggered entrance only while this is false, then sets it.
     * onSaveInstanceState keeps it, so a theme or dark-mode recreate does not play the animation
     * again.
     */
    private boolean actionButtonsAnimated = false;
    double previousBalance = -1;
    int previousDays = -1;
    
    // Balance Change Launcher
    final ActivityResultLauncher<Intent> balanceChangeLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onDashboardActionResult(result));
    // ── قائمة الفواتير الكاملة ────────────────────────
    private final List<JSONObject> invoicesAll = new ArrayList<>();
    /**
     * The subset of invoicesAll that passes the current search and date bounds.
     * applyInvoiceFilters rebuilds it in full, and renderInvoicesPage shows ten entries at a time,
     * starting at invPage times ten.
     */
    private final List<JSONObject>    invoicesFiltered = new ArrayList<>();
    /**
     * Search text, lower-cased and trimmed. An empty string turns the search filter off.
     */
    private       String              invSearch        = "";
    /**
     * Lower date bound as yyyy-MM-dd, or empty for no bound. applyInvoiceFilters compares it with
     * String.compareTo against normalizeInvDate output; this orders correctly because both strings
     * are zero-padded and year-first.
     */
    private       String              invDateFrom      = "";
    /**
     * Inclusive upper date bound in the same yyyy-MM-dd form. Empty means no upper bound.
     */
    private       String              invDateTo        = "";
    /**
     * renderInvoicesPage clamps this into the valid range before slicing. A value left too high
     * after filtering therefore shows the last page.
     */
    private       int                 invPage          = 0;   // 0-based index
    /**
     * Set by the first wireInvoicesControls call, so each later loadInvoices does not add another
     * search TextWatcher to the field.
     */
    private       boolean             invoicesWired    = false;

    /**
     * loadDashboard sets this before posting /details. While it is true, every further call posts
     * nothing and only stops the refresh spinner. onDestroy resets it.
     */
    boolean isLoading = false;
    /**
     * Time in milliseconds of the last /details request. Setting it to 0 lets the next
     * loadDashboard call pass the 30-second check.
     */
    long lastLoadTime = 0;

    private View layoutTickets;
    private View layoutInvoices;
    private View layoutProfile;
    /**
     * Profile tab text views, filled by loadProfile. getRealPhone later overwrites tvProfMobile
     * when its request returns a phone.
     */
    private TextView tvProfName, tvProfMobile, tvProfBalance, tvProfExp, tvProfSpeed, tvProfUser;

    // ───────── Scanners ─────────
    // Field that receives the result of a card scan or card OCR
    private EditText pendingCardEditText = null;

    /**
     * Launchers are created as field initializers because registerForActivityResult has to run
     * before the activity is started. This one runs a barcode scan and hands the result to
     * onVoucherScanned for the voucher field.
     */
    private final ActivityResultLauncher<ScanOptions> voucherQrLauncher = registerForActivityResult(
            new ScanContract(),
            result -> onVoucherScanned(result));
    /**
     * Starts a camera capture without an output file, so the camera returns a small bitmap in the
     * data extra. onVoucherOcrResult passes that bitmap to processVoucherOCR.
     */
    private final ActivityResultLauncher<Intent> voucherOcrLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onVoucherOcrResult(result));
    // ScannerActivity (QR first, then photo OCR) returns the text under "scan_result".
    private final ActivityResultLauncher<Intent> scannerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onScannerResult(result));

    /**
     * Lets onResume register the FCM token and check popups and quota alerts once per activity
     * instance. A recreate starts it over at false.
     */
    private boolean popupsCheckedThisSession = false;
    /**
     * The first onResume comes right after onCreate has already called loadDashboard. This flag
     * skips the reload on that resume and forces the home tab once instead.
     */
    private boolean isFirstResume = true;
    /**
     * Keeps the launch intent's open_page request from opening the notifications screen again on
     * every resume.
     */
    private boolean intentHandled = false;

    // إنشاء الفاتورة بصيغة HTML — بدون أي رابط أو اسم شركة خارجي
    private String buildInvoiceHtml(String invNo, String user, String date, String amount, String currency, boolean isPaid,
            String plan, String notes) {
        // Builds a complete right-to-left HTML page for PrintActivity. user, plan and notes have
        // their angle brackets replaced by entities, and a null user or plan becomes an empty
        // string.
        String appName = getString(R.string.app_name);
        String statusText = isPaid ? getString(R.string.paid) : getString(R.string.unpaid);
        String userSafe = user != null
                ? user.replace("<", "&lt;").replace(">", "&gt;") : "";
        String planSafe = plan != null
                ? plan.replace("<", "&lt;").replace(">", "&gt;") : "";

        // The amount fills both the single line item and the total row. The notes block appears
        // only for a non-empty value other than "-", which is the default printInvoiceInline
        // passes when an invoice has no notes.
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

    /**
     * Currency suffix used by bindInvoiceCard, by loadProfile and as refreshBalance's fallback.
     * showRenewDetails declares a local of the same name, so the renew dialog uses the currency
     * from its own response.
     */
    String currency = "";

    /**
     * This does the same as onBuyQuotaActionClicked but without the active-offer check. The
     * current balance goes along as "user_balance", and the result comes back through
     * onDashboardActionResult.
     */
    private void onBuyQuotaClicked(View v) {
        Intent intent = new Intent(this, BuyQuotaActivity.class);
        intent.putExtra("user_balance", currentBalance);
        balanceChangeLauncher.launch(intent);
    }

    private void onScanVoucherQrClicked(View v) {
        // Accepts every barcode type with the orientation locked. The result reaches
        // onVoucherScanned through voucherQrLauncher.
        ScanOptions options = new ScanOptions();
        options.setPrompt(getString(R.string.scan_prompt));
        options.setBeepEnabled(true);
        options.setOrientationLocked(true);
        options.setDesiredBarcodeFormats(com.journeyapps.barcodescanner.ScanOptions.ALL_CODE_TYPES);
        voucherQrLauncher.launch(options);
    }

    void onCaptureVoucherClicked(View v) {
        try {
            // launch throws when no app can take pictures; the catch turns that into a
            // camera-unavailable toast.
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            voucherOcrLauncher.launch(cameraIntent);
        } catch (Exception e) {
            toast(getString(R.string.camera_unavailable));
        }
    }

    void onChangePhoneConfirmed(EditText etPhone, DialogInterface d, int w) {
        // An empty phone sends nothing and shows nothing, since the dialog has already closed.
        String phone = etPhone.getText().toString().trim();
        if (phone.isEmpty())
            return;
        HashMap<String, String> bd = new HashMap<>();
        bd.put("phone", phone);
        api.post("/ch_phone", bd, defaultCallback());
    }

    /**
     * With an active offer the purchase screen does not open. Otherwise it opens with the current
     * balance, and a RESULT_OK return reloads the dashboard through onDashboardActionResult.
     */
    void onBuyQuotaActionClicked(boolean hasActiveOffer, View v) {
        if (hasActiveOffer) {
            toast(getString(R.string.has_active_offer_msg));
            return;
        }
        Intent intent = new Intent(this, BuyQuotaActivity.class);
        intent.putExtra("user_balance", currentBalance);
        balanceChangeLauncher.launch(intent);
    }

    /**
     * Uses the same active-offer gate as onBuyQuotaActionClicked, then opens ChangeProfileActivity
     * through the launcher whose RESULT_OK reloads the dashboard.
     */
    void onChangeProfileActionClicked(boolean hasActiveOffer, View v) {
        if (hasActiveOffer) {
            toast(getString(R.string.has_active_offer_msg));
            return;
        }
        balanceChangeLauncher.launch(new Intent(this, ChangeProfileActivity.class));
    }

    /**
     * Starts the flexible update flow only when an update is available and the store allows the
     * flexible type. Request code 1001 is the same one onAppUpdateInfo uses for immediate updates.
     * A failure to start is only logged.
     */
    void onUpdateInfoReceived(AppUpdateInfo appInfo) {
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
     * onDashboardActionResult.
     */
    void onOffersActionClicked(View v) {
        balanceChangeLauncher.launch(new Intent(this, OffersActivity.class));
    }

    /**
     * Only asks for confirmation. The network and session work starts in onLogoutConfirm once the
     * user confirms.
     */
    private void doLogout() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.logout)
                .setMessage(R.string.logout_confirm)
                .setPositiveButton(R.string.confirm, (d, w) -> onLogoutConfirm(d, w))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Confirming posts /gmoney through defaultCallback, so a success reloads the dashboard.
     */
    private void doBorrow() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.borrow)
                .setMessage(R.string.borrow_desc)
                .setPositiveButton(R.string.confirm, (d, w) -> onBorrowConfirm(d, w))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Registered on the OnBackPressedDispatcher in initViews. On any tab other than home, back
     * only switches to home. On home it asks first, and confirming closes every activity in the
     * task.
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
                .setPositiveButton(R.string.confirm, (d, w) -> onExitConfirm(d, w))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Fills the card dialog's field with the scan and clears pendingCardEditText, so a later
     * result has no target. A cancelled scan has null contents and changes nothing.
     */
    private final ActivityResultLauncher<ScanOptions> dialogQrLauncher =
        registerForActivityResult(new ScanContract(), result -> {
            if (result != null && result.getContents() != null && pendingCardEditText != null) {
                pendingCardEditText.setText(result.getContents());
                pendingCardEditText = null;
            }
        });

    /**
     * Turns ML Kit text into candidate card numbers, one per non-blank line. For example, "1234
     * 5678\n\n  9012" gives two candidates, "1234 5678" and "9012", and opens a picker whose
     * choice goes to onCardOcrPick.
     */
    void onDialogTextRecognized(Text text) {
        String raw = text.getText().trim();
        if (raw.isEmpty()) {
            // Empty recognition leaves pendingCardEditText set, so a second capture still targets
            // the same field.
            toast(getString(AppResources.string.ocr_no_number));
            return;
        }
        // Split by newlines — each non-empty line is a candidate number
        String[] lines = raw.split("\n");
        java.util.List<String> candidates = new java.util.ArrayList<>();
        for (String line : lines) {
            String trimmed = line.trim();
            if (!trimmed.isEmpty()) candidates.add(trimmed);
        }
        // raw is trimmed and non-empty, so there is always at least one candidate, and the other
        // branch always has two or more.
        if (candidates.size() == 1) {
            // Only one candidate — fill directly
            if (pendingCardEditText != null) pendingCardEditText.setText(candidates.get(0));
            pendingCardEditText = null;
        } else {
            // Multiple candidates — show selection dialog
            String[] items = candidates.toArray(new String[0]);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("📷 " + getString(AppResources.string.ocr_choose_number));
            builder.setItems(items, (dialog, which) -> onCardOcrPick(items, dialog, which));
            builder.show();
        }
    }

    /**
     * Splits lines the same way as onDialogTextRecognized, but fills et_voucher, looked up again
     * at fill time. pendingCardEditText is left untouched.
     */
    void onVoucherTextRecognized(Text text) {
        String raw = text.getText().trim();
        if (raw.isEmpty()) {
            toast(getString(AppResources.string.ocr_no_number));
            return;
        }
        String[] lines = raw.split("\n");
        java.util.List<String> candidates = new java.util.ArrayList<>();
        for (String line : lines) {
            String trimmed = line.trim();
            if (!trimmed.isEmpty()) candidates.add(trimmed);
        }
        if (candidates.size() == 1) {
            // Only one candidate — fill voucher directly
            EditText etVoucher = findViewById(AppResources.id.et_voucher);
            if (etVoucher != null) etVoucher.setText(candidates.get(0));
        } else {
            // Multiple candidates — show selection dialog
            String[] items = candidates.toArray(new String[0]);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("📷 " + getString(AppResources.string.ocr_choose_number));
            builder.setItems(items, (dialog, which) -> {
                EditText etVoucher = findViewById(AppResources.id.et_voucher);
                if (etVoucher != null) etVoucher.setText(items[which]);
            });
            builder.show();
        }
    }

    /**
     * Writes ScannerActivity's text into the voucher field. A cancelled scan returns another
     * result code and leaves the field as it was.
     */
    private void onScannerResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            EditText etVoucher = findViewById(AppResources.id.et_voucher);
            if (etVoucher != null) etVoucher.setText(result.getData().getStringExtra(ScannerActivity.EXTRA_RESULT));
        }
    }

    /**
     * ACTION_IMAGE_CAPTURE without an output URI returns a thumbnail bitmap under the data extra.
     * If the extra is absent, nothing is recognised.
     */
    void onVoucherOcrResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            android.os.Bundle extras = result.getData().getExtras();
            if (extras != null) {
                Bitmap bmp = (Bitmap) extras.get("data");
                if (bmp != null) processVoucherOCR(bmp);
            }
        }
    }

    private final ActivityResultLauncher<Intent> dialogOcrLauncher =
        registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onDialogOcrResult
        );

    /**
     * The card dialog's counterpart of onVoucherOcrResult. The thumbnail goes to processDialogOCR,
     * whose result fills pendingCardEditText.
     */
    void onDialogOcrResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            android.os.Bundle extras = result.getData().getExtras();
            if (extras != null) {
                Bitmap bmp = (Bitmap) extras.get("data");
                if (bmp != null) processDialogOCR(bmp);
            }
        }
    }

    /**
     * Any RESULT_OK from the balance-changing screens clears dashData and lastLoadTime so the
     * reload is not throttled. If a load is already in flight, loadDashboard still sends nothing.
     * Each such success also counts toward the rating prompt.
     */
    void onDashboardActionResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            // Force a fresh load to show new data
            lastLoadTime = 0;
            dashData = null;
            loadDashboard();
            // Trigger in-app review if eligible
            maybeRequestReview();
        }
    }


    /**
     * Counts successful actions in adv_prefs and asks for the Play rating flow from the third one
     * on. Counts 1 and 2 return early, and count 3 requests the flow. If that request fails,
     * review_done stays false and the next success tries again with count 4.
     */
    private void maybeRequestReview() {
        SharedPreferences prefs =
            getSharedPreferences("adv_prefs", MODE_PRIVATE);

        // Already done — never ask again
        if (prefs.getBoolean("review_done", false)) return;

        // Count successful actions
        int count = prefs.getInt("success_actions", 0) + 1;
        // apply writes in the background, and the count is stored before the flow is requested, so
        // it is kept even if the flow fails.
        prefs.edit().putInt("success_actions", count).apply();

        // Only ask after at least 3 successful actions
        if (count < 3) return;

        try {
            // Fall back to the activity when there is no application context
            Context appCtx = getApplicationContext();
            if (appCtx == null) appCtx = this;
            ReviewManager reviewManager = ReviewManagerFactory.create(appCtx);
            reviewManager.requestReviewFlow()
                .addOnCompleteListener(task -> onReviewFlowRequested(reviewManager, prefs, task));
        } catch (Exception ignored) {}
    }

    /**
     * The flow is launched only after requestReviewFlow has succeeded, because launching needs the
     * ReviewInfo that request returns.
     */
    private void onReviewFlowRequested(ReviewManager manager, SharedPreferences prefs, Task task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
            Task<Void> launchTask;
            launchTask = manager.launchReviewFlow(this, reviewInfo);
            // The launch task completes whether or not the prompt was shown. review_done is
            // therefore set after the first launch either way, and maybeRequestReview never
            // requests the flow again.
            launchTask.addOnCompleteListener(t ->
                prefs.edit().putBoolean("review_done", true).apply());
        }
    }

    /**
     * Resumes only an update that is already running in immediate mode; every other state is
     * ignored.
     */
    void onAppUpdateInfo(AppUpdateInfo info) {
        // Resume an immediate update that is already in progress
        if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, this, 1001);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The three fields go to submitPasswordChange. AlertDialog buttons close the dialog on click,
     * so a rejected entry has to be typed again in a new dialog.
     */
    private void showChangePasswordDialog() {
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(50, 20, 50, 10);

        EditText etOld     = addEditField(container, getString(AppResources.string.old_password),       "");
        EditText etNew     = addEditField(container, getString(AppResources.string.new_password),       "");
        EditText etConfirm = addEditField(container, getString(AppResources.string.confirm) + " " + getString(AppResources.string.password), "");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("🔑 " + getString(AppResources.string.change_password_title));
        builder.setView(container);
        builder.setPositiveButton(AppResources.string.confirm, (d, w) -> submitPasswordChange(etNew, etConfirm, etOld, d, w));
        builder.setNegativeButton(AppResources.string.cancel, null);
        builder.show();
    }

    /**
     * Adds only the fields whose dashData flag parses as 1, prefilled from dashData.
     * submitProfileEdit skips fields left null, so the request carries only the keys that were
     * shown.
     */
    private void showEditProfileDialog() {
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(50, 20, 50, 10);

        // Get allowed fields from app settings
        boolean editName    = parseSetting(dashData, "edit_name", 0) == 1;
        boolean editPhone   = parseSetting(dashData, "edit_phone", 0) == 1;
        boolean editEmail   = parseSetting(dashData, "edit_email", 0) == 1;
        boolean editAddress = parseSetting(dashData, "edit_address", 0) == 1;

        EditText etFirst = null, etLast = null, etPhone = null, etEmail = null, etAddress = null;

        if (editName) {
            etFirst = addEditField(container, getString(AppResources.string.first_name), dashData.optString("firstname", ""));
            etLast  = addEditField(container, getString(AppResources.string.last_name),  dashData.optString("lastname", ""));
        }
        if (editPhone)
            etPhone = addEditField(container, getString(AppResources.string.phone), dashData.optString("mobile", ""));
        if (editEmail)
            etEmail = addEditField(container, getString(AppResources.string.email), dashData.optString("email", ""));
        if (editAddress)
            etAddress = addEditField(container, getString(AppResources.string.address), dashData.optString("address", ""));

        // These copies exist because the lambda below may only capture effectively final locals,
        // and the originals are reassigned above.
        EditText firstField = etFirst, lastField = etLast, phoneField = etPhone,
                emailField = etEmail, addressField = etAddress;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("✏️ " + getString(AppResources.string.edit_profile_title));
        builder.setView(container);
        builder.setPositiveButton(AppResources.string.confirm,
            (d, w) -> submitProfileEdit(firstField, lastField, phoneField, emailField, addressField,
                    d, w));
        builder.setNegativeButton(AppResources.string.cancel, null);
        builder.show();
    }

    /**
     * pendingCardEditText is set after launch. The result arrives later on the main thread, so the
     * field is already set when dialogQrLauncher reads it.
     */
    void onCardDialogQrClick(EditText etCard, View v) {
        ScanOptions opts = new ScanOptions();
        opts.setPrompt(getString(AppResources.string.scan_prompt));
        opts.setBeepEnabled(true);
        opts.setOrientationLocked(false);
        dialogQrLauncher.launch(opts);
        pendingCardEditText = etCard;
    }

    /**
     * If launch throws, pendingCardEditText is never set, so no old target is left behind.
     */
    void onCardDialogOcrClick(EditText etCard, View v) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            dialogOcrLauncher.launch(intent);
            pendingCardEditText = etCard;
        } catch (Exception e) {
            toast(getString(AppResources.string.camera_unavailable));
        }
    }

    /**
     * The text passes through BaseActivity.arToEn before the empty check, and an empty card number
     * sends nothing. The reply goes through defaultCallback.
     */
    void onCardDialogActivate(EditText etCard, DialogInterface d, int w) {
        String cardNumber = BaseActivity.arToEn(etCard.getText().toString().trim());
        if (cardNumber.isEmpty()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("cardnum", cardNumber);
        api.post("/addcard", params, defaultCallback());
    }

    /**
     * Unlike defaultCallback, this callback clears the voucher field on success and zeroes only
     * lastLoadTime, leaving dashData and DataCache in place. A response without an error key
     * counts as a failure.
     */
    private void onVoucherCardConfirmed(String cardNumber, EditText etVoucher, DialogInterface d, int w) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cardnum", cardNumber);
        api.post("/addcard", params, new ApiClient.Callback() {
            @Override public void onError(String msg) {
                MainActivity.this.toast(msg);
            }
            @Override public void onSuccess(JSONObject response) {
                boolean err = response.optBoolean("error", true);
                String msg = response.optString("message",
                    MainActivity.this.getString(err ? AppResources.string.error : AppResources.string.success));
                MainActivity.this.showResultDialog(!err, msg);
                if (!response.optBoolean("error", true)) {
                    etVoucher.setText("");
                    MainActivity.this.lastLoadTime = 0;
                    MainActivity.this.loadDashboard();
                }
            }
        });
    }

    /**
     * The confirmation shows the normalized number as its message, so the user sees exactly what
     * will be posted to /addcard.
     */
    void onActivateVoucherClick(EditText etVoucher, View v) {
        String cardNumber = BaseActivity.arToEn(etVoucher.getText().toString().trim());
        if (cardNumber.isEmpty()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AppResources.string.card_confirm);
        builder.setMessage(cardNumber);
        builder.setPositiveButton(AppResources.string.confirm, (d, w) -> onVoucherCardConfirmed(cardNumber, etVoucher, d, w));
        builder.setNegativeButton(AppResources.string.cancel, null);
        builder.show();
    }

    /**
     * The reply is handled by PayInvoiceCallback.
     */
    void onPayInvoiceConfirmed(String invoiceId, DialogInterface d, int w) {
        HashMap<String, String> params = new HashMap<>();
        params.put("invoice_id", invoiceId);
        api.post("/pay_invoice", params, new PayInvoiceCallback(this));
    }

    /**
     * Posts the token only when it differs from the one last accepted. fcm_token_sent is written
     * only after a successful reply, so a failed post is tried again the next time a token
     * arrives.
     */
    void onFcmToken(String token) {
        if (token != null && !token.isEmpty() && !token.equals(session.get("fcm_token_sent"))) {
            HashMap<String, String> params = new HashMap<>();
            params.put("fcm_token", token);
            api.post("/register_fcm", params, new ApiClient.Callback() {
                @Override public void onError(String msg) {}

                @Override public void onSuccess(JSONObject response) {
                    if (!response.optBoolean("error", true)) {
                        MainActivity.this.session.set("fcm_token_sent", token);
                    }
                }
            });
        }
    }

    /**
     * Validates before closing, so the dialog stays open on bad input. Commas become dots, so
     * "12,5" parses as 12.5. The amount is sent again as String.valueOf(double), so "10" goes out
     * as "10.0". An empty recipient marks the recipient field; an unparsable, zero or negative
     * amount marks the amount field.
     */
    void onTransferConfirmClick(EditText etRecipient, EditText etAmount, AlertDialog dialog, View v) {
        String recipient = BaseActivity.arToEn(etRecipient.getText().toString().trim());
        String amountText = BaseActivity.arToEn(etAmount.getText().toString().trim()).replace(",", ".");
        if (recipient.isEmpty()) {
            etRecipient.setError(getString(AppResources.string.fill_all_fields));
            return;
        }
        double amount;
        try {
            amount = Double.parseDouble(amountText);
            if (amount <= 0.0) {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            etAmount.setError(getString(AppResources.string.enter_valid_amount));
            return;
        }
        dialog.dismiss();
        HashMap<String, String> params = new HashMap<>();
        params.put("recipient", recipient);
        params.put("amount", String.valueOf(amount));
        api.post("/transfer_balance", params, defaultCallback());
    }

    /**
     * getButton returns null until the dialog has been shown, so the listener can only be swapped
     * in from the show callback.
     */
    void onTransferDialogShown(AlertDialog dialog, EditText etRecipient, EditText etAmount, DialogInterface d) {
        // Own handler on the positive button, so the dialog stays open on invalid input
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> onTransferConfirmClick(etRecipient, etAmount, dialog, v));
    }

    void onWalletTransactionConfirmed(String transNum, DialogInterface d, int w) {
        HashMap<String, String> params = new HashMap<>();
        params.put("transnum", transNum);
        api.post("/settransacion", params, defaultCallback());
    }

    /**
     * An empty code is refused with a toast. Otherwise a second dialog repeats the code for
     * confirmation, and only that confirmation posts it.
     */
    void onWalletSubmit(EditText etTrans, DialogInterface d, int w) {
        String transNum = BaseActivity.arToEn(etTrans.getText().toString().trim());
        if (transNum.isEmpty()) {
            toast(getString(AppResources.string.fill_all_fields));
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AppResources.string.card_confirm);
        builder.setMessage(getString(AppResources.string.trans_code) + ": " + transNum);
        builder.setPositiveButton(AppResources.string.confirm, (dialog, which) -> onWalletTransactionConfirmed(transNum, dialog, which));
        builder.setNegativeButton(AppResources.string.cancel, null);
        builder.show();
    }

    /**
     * Asks for the first 30 tickets, newest id first, and TicketsCallback fills the list. Each
     * call sets a fresh LinearLayoutManager, replacing the previous one.
     */
    private void loadTickets() {
        RecyclerView rvTickets = findViewById(AppResources.id.rv_tickets);
        rvTickets.setLayoutManager(new LinearLayoutManager(this));
        HashMap<String, String> params = new HashMap<>();
        params.put("start", "0");
        params.put("length", "30");
        params.put("dir", "DESC");
        params.put("column", "id");
        api.post("/complaints", params, new TicketsCallback(this, rvTickets));
    }

    /**
     * Reads the currency from a fresh Session rather than from the currency field. Confirming
     * posts /pay_invoice.
     */
    private void payInvoiceInline(String invoiceId, String amount) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(AppResources.string.pay_invoice));
        builder.setMessage(getString(AppResources.string.confirm_pay_invoice, amount, new Session(this).getCurrency()));
        builder.setPositiveButton(AppResources.string.confirm, (d, w) -> onPayInvoiceConfirmed(invoiceId, d, w));
        builder.setNegativeButton(AppResources.string.cancel, null);
        builder.show();
    }

    /**
     * Each spinner pairs a value array with a label array of the same length, and index 0 means
     * off and stores 0. The stored value selects its matching label. A pick writes back the value
     * at that index; for example, position 4 of the expiry list stores 5 days.
     */
    private void setupNotifSpinners() {
        int[] expiryOptions = {0, 1, 2, 3, 5, 7, 10, 14, 30};
        String[] expiryLabels = new String[9];
        expiryLabels[0] = getString(AppResources.string.alert_off);
        for (int i = 1; i < 9; i++) {
            expiryLabels[i] = getString(AppResources.string.days_before, expiryOptions[i]);
        }
        Spinner spExpiry = findViewById(AppResources.id.spinner_expiry_days);
        ArrayAdapter<String> expiryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, expiryLabels);
        expiryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spExpiry.setAdapter(expiryAdapter);
        int expiryAlertDays = session.getExpiryAlertDays();
        for (int i = 0; i < 9; i++) {
            if (expiryOptions[i] == expiryAlertDays) {
                spExpiry.setSelection(i);
                break;
            }
        }
        spExpiry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.this.session.setExpiryAlertDays(expiryOptions[position]);
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Quota alert thresholds in percent; position 3, for example, stores 70.
        int[] quotaOptions = {0, 50, 60, 70, 80, 90};
        String[] quotaLabels = new String[6];
        quotaLabels[0] = getString(AppResources.string.alert_off);
        for (int i = 1; i < 6; i++) {
            quotaLabels[i] = quotaOptions[i] + "%";
        }
        Spinner spQuota = findViewById(AppResources.id.spinner_quota_percent);
        ArrayAdapter<String> quotaAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, quotaLabels);
        quotaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spQuota.setAdapter(quotaAdapter);
        int quotaAlertPercent = session.getQuotaAlertPercent();
        for (int i = 0; i < 6; i++) {
            if (quotaOptions[i] == quotaAlertPercent) {
                spQuota.setSelection(i);
                break;
            }
        }
        spQuota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.this.session.setQuotaAlertPercent(quotaOptions[position]);
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * The QR and camera buttons inside the dialog point pendingCardEditText at this dialog's
     * field. Activate posts whatever the field holds when it is pressed.
     */
    private void showCardDialog() {
        View view = LayoutInflater.from(this).inflate(AppResources.layout.dialog_card, null);
        EditText etCard = view.findViewById(AppResources.id.et_card_input);
        view.findViewById(AppResources.id.btn_dialog_qr).setOnClickListener(v -> onCardDialogQrClick(etCard, v));
        view.findViewById(AppResources.id.btn_dialog_ocr).setOnClickListener(v -> onCardDialogOcrClick(etCard, v));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AppResources.string.enter_card);
        builder.setView(view);
        builder.setPositiveButton(AppResources.string.activate, (d, w) -> onCardDialogActivate(etCard, d, w));
        builder.setNegativeButton(AppResources.string.cancel, null);
        builder.show();
    }

    /**
     * These static dispatch methods give code that holds a MainActivity a public route to its
     * private or package-private handlers. Each one only forwards its arguments.
     */
    public static void dispatchProfileClick(MainActivity activity, View view) {
        activity.onEditProfileClick(view);
    }

    public static void dispatchReviewFlowRequested(MainActivity activity, ReviewManager reviewManager,
                                                   SharedPreferences prefs, Task task) {
        activity.onReviewFlowRequested(reviewManager, prefs, task);
    }

    /**
     * Forwards to onPopupAutoDismiss, which moves to index + 1 only if the dialog is still
     * showing.
     */
    public static void dispatchPopupMessageAction(MainActivity activity, AlertDialog dialog, JSONArray messages, int index) {
        activity.onPopupAutoDismiss(dialog, messages, index);
    }

    public static void dispatchMessagesClick(MainActivity activity, View view) {
        activity.onMessagesClick(view);
    }

    public static void dispatchDialogOcrChoice(MainActivity activity, String[] items, DialogInterface dialog, int which) {
        activity.onCardOcrPick(items, dialog, which);
    }

    /**
     * Despite the name, this calls onInvRefreshClick, which reloads all invoices from the server.
     */
    public static void dispatchInvoicesControlClick(MainActivity activity, View view) {
        activity.onInvRefreshClick(view);
    }

    public static void dispatchWalletButtonClick(MainActivity activity, View view) {
        activity.onWalletClick(view);
    }

    public static void dispatchTransferButtonClick(MainActivity activity, View view) {
        activity.onTransferClick(view);
    }

    public static void dispatchVoucherCardConfirmed(MainActivity activity, String cardNumber, EditText etVoucher,
                                                    DialogInterface dialog, int which) {
        activity.onVoucherCardConfirmed(cardNumber, etVoucher, dialog, which);
    }

    public static void dispatchTicketsButtonClick(MainActivity activity, View view) {
        activity.onSupportClick(view);
    }

    public static void dispatchVoucherScanClick(MainActivity activity, View view) {
        activity.onScanVoucherQrClicked(view);
    }

    public static void dispatchCardButtonClick(MainActivity activity, View view) {
        activity.onCardClick(view);
    }

    /**
     * Showing a dialog on a finishing or destroyed activity throws, so the guard returns first.
     */
    final void showRenewAd() {
        if (isFinishing() || isDestroyed()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\uD83C\uDF89 " + getString(R.string.renewed_title));
        builder.setMessage(getString(R.string.renewed_msg) + " \uD83D\uDE80");
        builder.setPositiveButton(getString(R.string.ok), null);
        builder.show();
    }

    /**
     * Builds the confirmation dialog from a /renew_info answer; doRenew opens it only when error
     * is false. Rows with empty or "0" values are skipped or replaced, and the two carry flags
     * decide both the banners and the warning lines.
     */
    private void showRenewDetails(JSONObject r) {
        String name = r.optString("profile_name", "");
        String price = r.optString("price", "0");
        String currency = r.optString("currency", "");
        String quota = r.optString("quota", "");
        String down = r.optString("down", "");
        String up = r.optString("up", "");
        // Unit tokens are replaced in order; for example, "1MONTHS" becomes "1 " followed by the
        // localized months word.
        String period = r.optString("subscription", "")
                .replace("MONTHS", " " + getString(R.string.months_unit))
                .replace("DAYS", " " + getString(R.string.days_unit))
                .replace("HOURS", " " + getString(R.string.hours_unit))
                .replace("MINUTES", " " + getString(R.string.minutes_unit));
        // carry_quota wins, then carry_over, then 0. carry_time falls back to carryQuota, so a
        // response that holds only carry_over=1 sets both flags to 1.
        int carryQuota = r.optInt("carry_quota", r.optInt("carry_over", 0));
        int carryTime = r.optInt("carry_time", carryQuota);
        String expiration = r.optString("expiration", "");
        String money = r.optString("money", "0");
        String debts = r.optString("debts", "0");
        String status = r.optString("status", "");
        String usedPretty = "", remPretty = "";
        try {
            // Byte counts divided by 1024² give MB. When used is zero but remaining is positive,
            // used is derived: val_quota 10737418240 (10240 MB) with 4096 MB left gives 6144 MB,
            // shown as "6.0 GB". A parse failure leaves usedPretty empty, which hides the usage
            // block.
            double mbUsed = Double.parseDouble(r.optString("val_usage_qouta", "0")) / (1024.0 * 1024.0);
            double mbRem = Double.parseDouble(r.optString("val_rem", "0")) / (1024.0 * 1024.0);
            if (mbUsed <= 0 && mbRem > 0) {
                double totalMb = Double.parseDouble(r.optString("val_quota", "0")) / (1024.0 * 1024.0);
                if (totalMb > 0) mbUsed = totalMb - mbRem;
            }
            usedPretty = fmtSizeMB(mbUsed);
            remPretty = fmtSizeMB(mbRem);
        } catch (Exception ignored) {}

        android.widget.ScrollView scroll = new android.widget.ScrollView(this);
        LinearLayout c = new LinearLayout(this);
        c.setOrientation(LinearLayout.VERTICAL);
        // dp truncates, so at density 2.75 dp(20) is 55 pixels and dp(3) is 8.
        c.setPadding(dp(20), dp(16), dp(20), dp(8));
        scroll.addView(c);

        // Package name + status badge
        TextView tvPkg = new TextView(this);
        tvPkg.setText("\uD83D\uDCE6 " + name);
        tvPkg.setTextSize(17);
        tvPkg.setTypeface(null, Typeface.BOLD);
        tvPkg.setTextColor(getResources().getColor(R.color.primary));
        c.addView(tvPkg);
        if (!status.isEmpty()) {
            TextView tvStatus = new TextView(this);
            // Matches by substring, either "ctiv" or the localized active label, unless the status
            // says inactive ("nactiv" or "غير"). A match shows the localized label on a success
            // background; otherwise the raw status appears on an error background. The text takes
            // the status colour, as the dashboard's tag does.
            boolean isActive = (status.contains("ctiv") || status.contains(getString(R.string.active)))
                    && !status.contains("nactiv") && !status.contains("غير");
            tvStatus.setText(isActive ? getString(R.string.active) : status);
            tvStatus.setTextSize(11);
            tvStatus.setTextColor(getResources().getColor(isActive ? R.color.success : R.color.danger));
            tvStatus.setBackgroundResource(isActive ? R.drawable.bg_success : R.drawable.bg_error);
            tvStatus.setPadding(dp(10), dp(3), dp(10), dp(3));
            LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            slp.topMargin = dp(6);
            tvStatus.setLayoutParams(slp);
            c.addView(tvStatus);
        }
        addDivider(c);

        // Details rows
        addDetailRow(c, "\uD83D\uDCB0 " + getString(R.string.price_label), price + " " + currency);
        // An empty or "0" quota is shown as unlimited.
        if (!quota.isEmpty() && !quota.equals("0"))
            addDetailRow(c, "\uD83D\uDCCA " + getString(R.string.quota_label), quota);
        else
            addDetailRow(c, "\uD83D\uDCCA " + getString(R.string.quota_label), getString(R.string.unlimited));
        // The speed row needs a download value other than "0"; the upload value is shown as given.
        if (!down.isEmpty() && !down.equals("0"))
            addDetailRow(c, "\u26A1 " + getString(R.string.speed_label), "\u2193 " + down + " / \u2191 " + up);
        if (!period.isEmpty())
            addDetailRow(c, "\uD83D\uDCC5 " + getString(R.string.duration_label), period);
        if (!expiration.isEmpty())
            addDetailRow(c, "\u23F0 " + getString(R.string.expiration), expiration);
        addDetailRow(c, "\uD83D\uDCB3 " + getString(R.string.your_balance), money + " " + currency);
        // An unparsable debt counts as 0, and the debt row appears only for a positive amount.
        double debtsVal = 0;
        try {
            debtsVal = Double.parseDouble(debts);
        } catch (Exception ignored) {
        }
        if (debtsVal > 0)
            addDetailRow(c, "\uD83D\uDCDB " + getString(R.string.debt), debts + " " + currency);

        // Carry quota status
        TextView tvCQ = new TextView(this);
        // Only a flag of exactly 1 gives the small green line. Any other value, including a
        // missing flag that defaulted to 0, gives the red banner.
        if (carryQuota == 1) {
            tvCQ.setPadding(0, dp(8), 0, 0);
            tvCQ.setTextSize(12);
            tvCQ.setText("\u2705 " + getString(R.string.carry_quota_label) + ": " + getString(R.string.yes_carry));
            tvCQ.setTextColor(getResources().getColor(R.color.success));
        } else {
            tvCQ.setPadding(dp(12), dp(10), dp(12), dp(10));
            tvCQ.setTextSize(16);
            tvCQ.setTypeface(null, Typeface.BOLD);
            tvCQ.setText("\u26A0\uFE0F " + getString(R.string.carry_quota_label) + ": " + getString(R.string.no_carry) + " \u26A0\uFE0F");
            tvCQ.setTextColor(Color.WHITE);
            tvCQ.setBackgroundColor(getResources().getColor(R.color.danger));
            tvCQ.setGravity(Gravity.CENTER);
            // The banner spans the full width.
            LinearLayout.LayoutParams cqlp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cqlp.topMargin = dp(10);
            tvCQ.setLayoutParams(cqlp);
        }
        c.addView(tvCQ);

        // Carry time status
        TextView tvCT = new TextView(this);
        if (carryTime == 1) {
            tvCT.setPadding(0, dp(4), 0, 0);
            tvCT.setTextSize(12);
            tvCT.setText("\u2705 " + getString(R.string.carry_time_label) + ": " + getString(R.string.yes_carry));
            tvCT.setTextColor(getResources().getColor(R.color.success));
        } else {
            tvCT.setPadding(dp(12), dp(10), dp(12), dp(10));
            tvCT.setTextSize(16);
            tvCT.setTypeface(null, Typeface.BOLD);
            tvCT.setText("\u26A0\uFE0F " + getString(R.string.carry_time_label) + ": " + getString(R.string.no_carry) + " \u26A0\uFE0F");
            tvCT.setTextColor(Color.WHITE);
            tvCT.setBackgroundColor(getResources().getColor(R.color.danger));
            tvCT.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams ctlp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ctlp.topMargin = dp(6);
            tvCT.setLayoutParams(ctlp);
        }
        c.addView(tvCT);

        // Usage
        if (!usedPretty.isEmpty()) {
            addDivider(c);
            TextView tvUsageTitle = new TextView(this);
            tvUsageTitle.setText("\uD83D\uDCC8 " + getString(R.string.current_usage));
            tvUsageTitle.setTextSize(13);
            tvUsageTitle.setTypeface(null, Typeface.BOLD);
            tvUsageTitle.setTextColor(getResources().getColor(R.color.text1));
            tvUsageTitle.setPadding(0, 0, 0, dp(4));
            c.addView(tvUsageTitle);
            addDetailRow(c, getString(R.string.used_label), usedPretty);
            addDetailRow(c, getString(R.string.remaining_label), remPretty);
        }

        // Note
        addDivider(c);
        TextView tvNote = new TextView(this);
        tvNote.setTextSize(12);
        tvNote.setTextColor(getResources().getColor(R.color.text3));
        // The warning lines repeat the carry flags from the banners, adding one line for each flag
        // that is not 1.
        StringBuilder noteMsg = new StringBuilder();
        noteMsg.append("\u2022 ").append(getString(R.string.renew_deduct_msg, price, currency));
        noteMsg.append("\n\u2022 ").append(getString(R.string.renew_package_msg, name));
        if (carryQuota != 1) {
            noteMsg.append("\n\u2022 \u26A0\uFE0F ").append(getString(R.string.remaining_wont_count));
        }
        if (carryTime != 1) {
            noteMsg.append("\n\u2022 \u26A0\uFE0F ").append(getString(R.string.time_wont_carry));
        }
        tvNote.setText(noteMsg.toString());
        tvNote.setPadding(0, dp(4), 0, 0);
        c.addView(tvNote);

        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle("\u26A1 " + getString(R.string.renew_title));
        b.setView(scroll);
        // Confirming does no renewal here. The click is handed to DialogClickListener with
        // code 3.
        b.setPositiveButton(getString(R.string.confirm_renewal), new DialogClickListener(this, 3));
        b.setNegativeButton(R.string.cancel, null);
        b.show();
    }

    /**
     * Shared result dialog for defaultCallback and other callbacks. It returns silently once the
     * activity is finishing, since showing would throw.
     */
    final void showResultDialog(boolean ok, String msg) {
        if (isFinishing() || isDestroyed()) return;
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(ok ? "\u2705 " + getString(R.string.success) : "\u274C " + getString(R.string.error));
        b.setMessage(msg);
        b.setPositiveButton(R.string.ok, null);
        b.show();
    }

    private void showTransferDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_transfer, null);
        EditText etUser = v.findViewById(R.id.et_user);
        EditText etAmount = v.findViewById(R.id.et_amount);
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(R.string.transfer_balance);
        b.setView(v);
        // The send button gets no listener at build time. DialogShowListener receives the fields
        // and the dialog once it is shown.
        b.setPositiveButton(R.string.send, null);
        b.setNegativeButton(R.string.cancel, null);
        // create is used instead of show so the show listener can be attached before the dialog
        // appears.
        AlertDialog ad = b.create();
        ad.setOnShowListener(new DialogShowListener(etUser, etAmount, this, ad));
        ad.show();
    }

    /**
     * The dialog opens at once. /wallet_info fills in and reveals the explanation whenever it
     * answers, and an error leaves it hidden. Confirm goes to MainDialogClickListener with code 1
     * and the code field.
     */
    private void showWalletDialog() {
        android.widget.ScrollView scroll = new android.widget.ScrollView(this);
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(50, 30, 50, 10);
        scroll.addView(container);

        // Explanation header
        TextView tvExplanation = new TextView(this);
        tvExplanation.setTextSize(12);
        tvExplanation.setTextColor(getResources().getColor(R.color.text2));
        tvExplanation.setBackgroundResource(R.drawable.bg_input);
        tvExplanation.setPadding(30, 20, 30, 20);
        tvExplanation.setVisibility(android.view.View.GONE);
        LinearLayout.LayoutParams explLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        explLp.bottomMargin = 20;
        tvExplanation.setLayoutParams(explLp);
        container.addView(tvExplanation);

        // Fetch wallet info
        api.post("/wallet_info", new HashMap<>(), new ApiClient.Callback() {
            @Override
            public void onSuccess(final JSONObject o) {
                String explanation = o.optString("explanation", "");
                // The text is shown only when the explanation is non-empty and the activity is
                // still alive.
                if (!explanation.isEmpty() && !isFinishing() && !isDestroyed()) {
                    tvExplanation.setText(explanation);
                    tvExplanation.setVisibility(android.view.View.VISIBLE);
                }
            }

            @Override
            public void onError(String err) {
            }
        });

        // Input field
        TextView tvLabel = new TextView(this);
        tvLabel.setText(getString(R.string.trans_code));
        tvLabel.setTextSize(13);
        tvLabel.setTextColor(getResources().getColor(R.color.text2));
        tvLabel.setTypeface(null, Typeface.BOLD);
        container.addView(tvLabel);

        EditText etCode = new EditText(this);
        etCode.setHint(getString(R.string.trans_code));
        etCode.setTextSize(16);
        etCode.setGravity(Gravity.CENTER);
        etCode.setPadding(20, 24, 20, 24);
        etCode.setBackground(getDrawable(R.drawable.bg_input));
        LinearLayout.LayoutParams codeLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        codeLp.topMargin = 10;
        etCode.setLayoutParams(codeLp);
        container.addView(etCode);

        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle("\uD83D\uDCB3 " + getString(R.string.wallet_pay));
        b.setView(scroll);
        b.setPositiveButton(R.string.confirm, new MainDialogClickListener(this, etCode, 1));
        b.setNegativeButton(R.string.cancel, null);
        b.show();
    }

    /**
     * Save goes to MainDialogClickListener with code 0 and the phone field.
     */
    public void changePhone(android.view.View v) {
        View vw = LayoutInflater.from(this).inflate(R.layout.dialog_input, null);
        EditText et = vw.findViewById(R.id.et_input);
        et.setHint(R.string.phone);
        et.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(R.string.phone);
        b.setView(vw);
        b.setPositiveButton(R.string.save, new MainDialogClickListener(this, et, 0));
        b.setNegativeButton(R.string.cancel, null);
        b.show();
    }

    /**
     * Create goes to DialogButtonListener with code 0 and the title and message fields.
     */
    public void onNewTicket(android.view.View v) {
        View vw = LayoutInflater.from(this).inflate(R.layout.dialog_new_ticket, null);
        EditText etT = vw.findViewById(R.id.et_title);
        EditText etD = vw.findViewById(R.id.et_message);
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(R.string.new_ticket);
        b.setView(vw);
        b.setPositiveButton(R.string.create, new DialogButtonListener(this, etT, etD, 0));
        b.setNegativeButton(R.string.cancel, null);
        b.show();
    }

    public void rateService(android.view.View v) {
        // The field is taken from a freshly inflated dialog_input. getRootView on a view that is
        // not yet attached returns the root of that inflated tree, which then becomes the dialog
        // body.
        EditText etR = LayoutInflater.from(this).inflate(R.layout.dialog_input, null).findViewById(R.id.et_input);
        etR.setHint(R.string.rate_service);
        etR.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
        // A one-element array, so the choice listener and the send listener share a value both can
        // change. It starts at 5.
        int[] rating = {5};
        String[] stars = {"\u2B50 1", "\u2B50\u2B50 2", "\u2B50\u2B50\u2B50 3", "\u2B50\u2B50\u2B50\u2B50 4", "\u2B50\u2B50\u2B50\u2B50\u2B50 5"};
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(R.string.rate_service);
        b.setView(etR.getRootView());
        // Maps the zero-based choice to a rating of which + 1.
        DialogInterface.OnClickListener dispatcher = (d, which) -> updateRatingFromChoice(rating, d, which);

        // Single-choice star list, fifth item preselected
        // Zero-based index: 4 is the fifth entry, "5", which matches the initial rating of 5.
        b.setSingleChoiceItems(stars, 4, dispatcher);

        // Send goes to MultiDialogClickListener with code 1, the rating holder and the comment
        // field.
        b.setPositiveButton(R.string.send, new MultiDialogClickListener(this, rating, etR, 1));
        b.setNegativeButton(R.string.cancel, null);
        b.show();
    }

    /**
     * Reuses the wallet layout: the code field takes the sender phone, and the amount field takes
     * a second phone number with phone input. Send goes to DialogButtonListener with code 2.
     */
    public void requestPayment(android.view.View v) {
        View vw = LayoutInflater.from(this).inflate(R.layout.dialog_wallet, null);
        EditText et1 = vw.findViewById(R.id.et_code);
        EditText et2 = vw.findViewById(R.id.et_amount);
        et1.setHint(R.string.phone);
        et2.setHint("WhatsApp");
        et2.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(R.string.request_payment);
        b.setView(vw);
        b.setPositiveButton(R.string.send, new DialogButtonListener(this, et1, et2, 2));
        b.setNegativeButton(R.string.cancel, null);
        b.show();
    }

    /**
     * Reuses the wallet layout with the transaction code in the first field. Send goes to
     * DialogButtonListener with code 3.
     */
    public void showSettrans(android.view.View v) {
        View vw = LayoutInflater.from(this).inflate(R.layout.dialog_wallet, null);
        EditText et1 = vw.findViewById(R.id.et_code);
        EditText et2 = vw.findViewById(R.id.et_amount);
        et1.setHint(R.string.trans_code);
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(R.string.wallet_pay);
        b.setView(vw);
        b.setPositiveButton(R.string.send, new DialogButtonListener(this, et1, et2, 3));
        b.setNegativeButton(R.string.cancel, null);
        b.show();
    }

    /**
     * Uses the same transfer layout as showTransferDialog, but the send button closes the dialog
     * on click and hands both fields to DialogButtonListener with code 1.
     */
    public void showUserTrans(android.view.View v) {
        View vw = LayoutInflater.from(this).inflate(R.layout.dialog_transfer, null);
        EditText et1 = vw.findViewById(R.id.et_user);
        EditText et2 = vw.findViewById(R.id.et_amount);
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(R.string.transfer_balance);
        b.setView(vw);
        b.setPositiveButton(R.string.send, new DialogButtonListener(this, et1, et2, 1));
        b.setNegativeButton(R.string.cancel, null);
        b.show();
    }

    /**
     * The label gets width 0 and weight 1 and takes the free space, which pushes the bold value to
     * the far end of the row.
     */
    private void addDetailRow(LinearLayout c, String label, String val) {
        LinearLayout row = new LinearLayout(this);
        row.setPadding(0, dp(3), 0, dp(3));
        TextView tvL = new TextView(this);
        tvL.setText(label);
        tvL.setTextSize(13);
        tvL.setTextColor(getResources().getColor(R.color.text3));
        tvL.setLayoutParams(new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        row.addView(tvL);
        TextView tvV = new TextView(this);
        tvV.setText(val);
        tvV.setTextSize(14);
        tvV.setTypeface(null, Typeface.BOLD);
        tvV.setTextColor(getResources().getColor(R.color.text1));
        row.addView(tvV);
        c.addView(row);
    }


    // ── مساعد: فاصل أفقي ───────────────────
    private void addDivider(LinearLayout parent) {
        View d = new View(this);
        d.setBackgroundColor(0xFFE2E8F0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(1));
        lp.topMargin = dp(10);
        lp.bottomMargin = dp(10);
        d.setLayoutParams(lp);
        parent.addView(d);
    }

    // ── مساعد: حقل تحرير مع عنوان ───────────────
    private EditText addEditField(LinearLayout parent, String label, String value) {
        // The label doubles as the hint, so a cleared field still shows what it is for.
        TextView tv = new TextView(this); tv.setText(label);
        tv.setTextSize(12); tv.setTextColor(getResources().getColor(R.color.text3));
        tv.setPadding(0, 16, 0, 4); parent.addView(tv);
        EditText et = new EditText(this); et.setText(value); et.setHint(label);
        et.setTextSize(15); et.setPadding(20, 20, 20, 20);
        et.setBackground(getDrawable(R.drawable.bg_input));
        parent.addView(et);
        return et;
    }

    // ── تحديد ألوان الهيدر حسب الثيم ─────────────────────────
    private void applyHeaderGradient() {
        // Theme names not listed fall back to the default colour pair. The header is the
        // dashboard's first child, so a dashboard with no children is left unchanged.
        String theme = session.getTheme();
        int[] colors = getHeaderColors(theme);
        // الهيدر هو أول عنصر داخل layout_dashboard
        View dashboard = findViewById(R.id.layout_dashboard);
        if (dashboard == null) return;
        View header = null;
        if (dashboard instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) dashboard;
            if (vg.getChildCount() > 0) header = vg.getChildAt(0);
        }
        if (header != null) {
            float dp = getResources().getDisplayMetrics().density;
            float r  = 28 * dp;
            android.graphics.drawable.GradientDrawable gd =
                new android.graphics.drawable.GradientDrawable(
                    android.graphics.drawable.GradientDrawable.Orientation.TL_BR,
                    new int[]{colors[0], colors[1]});
            // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the bottom corners are rounded, by 28 dp.
            gd.setCornerRadii(new float[]{0,0, 0,0, r,r, r,r});
            header.setBackground(gd);
        }
    }

    // ── تصفية الفواتير حسب البحث ونطاق التاريخ ثم إعادة العرض ─────
    private void applyInvoiceFilters() {
        // The search matches anywhere in the invoice's lower-cased JSON text, keys included. Dates
        // come from renewal_date, else date_operation, and an invoice whose date normalizes to
        // empty passes both bounds. Both bounds are inclusive because only dates strictly before
        // or after them are skipped.
        invoicesFiltered.clear();
        for (JSONObject inv : invoicesAll) {
            if (!invSearch.isEmpty() && !inv.toString().toLowerCase().contains(invSearch)) continue;
            String d = normalizeInvDate(inv.optString("renewal_date", inv.optString("date_operation", "")));
            if (!invDateFrom.isEmpty() && !d.isEmpty() && d.compareTo(invDateFrom) < 0) continue;
            if (!invDateTo.isEmpty() && !d.isEmpty() && d.compareTo(invDateTo) > 0) continue;
            invoicesFiltered.add(inv);
        }
        TextView tvCount = findViewById(R.id.tv_invoices_count);
        // The count shows the filtered total, not the size of the page.
        if (tvCount != null) tvCount.setText(invoicesFiltered.size() + " " + getString(R.string.invoice_word));
        renderInvoicesPage();
    }

    // ── تطبيق الثيم المحفوظ ─────────────────
    private void applySavedTheme() {
        // setTheme must run before setContentView inflates views, which is why onCreate calls this
        // first. Any name not listed uses the base theme.
        String t = session.getTheme();
        int resId;
        switch (t) {
            case "emerald": resId = R.style.Theme_EvreRex_Emerald; break;
            case "sunset":  resId = R.style.Theme_EvreRex_Sunset;  break;
            case "purple":  resId = R.style.Theme_EvreRex_Purple;  break;
            case "amber":   resId = R.style.Theme_EvreRex_Amber;   break;
            case "rose":    resId = R.style.Theme_EvreRex_Rose;    break;
            case "ocean":   resId = R.style.Theme_EvreRex_Ocean;   break;
            default:        resId = R.style.Theme_EvreRex;         break;
        }
        setTheme(resId);
    }


    // ── تطبيق الثيم وإعادة إنشاء الشاشة + حفظ ألوان الهيدر ───
    private void applyTheme(String theme) {
        // The colours are saved before recreate. recreate runs onCreate again, so applySavedTheme
        // and applyHeaderGradient pick up the new theme.
        session.setTheme(theme);
        // حفظ ألوان الهيدر
        int[] colors = getHeaderColors(theme);
        session.setHeaderColors(colors[0], colors[1]);
        recreate();
    }

    // ══════════════════════════════════════════════════════════════
    // أزرار الإجراءات في Grid 3 أعمدة
    // ══════════════════════════════════════════════════════════════
    final void buildActionButtons(boolean hasPool, boolean showQuotaTransfer,
            boolean hasUsageByDate, boolean showRechInv,
            boolean showPrice,
            boolean showPause, boolean hasQuota,
            boolean showChangeProf) {
        // Rebuilds the grid on every call: seven candidate tiles are filtered by their flags and
        // laid out three per row. The flag names do not all match the tiles: wallet follows
        // hasUsageByDate, offers shows when showPrice or showPause is set, and showPause is passed
        // into three toggle listeners.
        LinearLayout c = findViewById(R.id.actions_container);
        if (c == null) return;
        // Clearing first keeps repeated dashboard loads from stacking duplicate rows.
        c.removeAllViews();

        // بناء قائمة الأزرار
        java.util.ArrayList<ActionBtn> btns = new java.util.ArrayList<>();
        // The card-entry tile is always shown.
        btns.add(new ActionBtn(R.drawable.ic_card,          getString(R.string.enter_card),       new MainClickListener(this, 0),        true));
        btns.add(new ActionBtn(R.drawable.ic_borrow,        getString(R.string.borrow),          new MainToggleClickListener(this, showPause, 0), hasPool));
        btns.add(new ActionBtn(R.drawable.ic_quota,         getString(R.string.buy_gb),      new MainToggleClickListener(this, showPause, 1), hasQuota));
        btns.add(new ActionBtn(R.drawable.ic_wallet,        getString(R.string.wallet_pay),        new MainClickListener(this, 1),    hasUsageByDate));
        btns.add(new ActionBtn(R.drawable.ic_transfer,      getString(R.string.transfer_balance),    new MainClickListener(this, 2),     showQuotaTransfer));
        btns.add(new ActionBtn(R.drawable.ic_card,          getString(R.string.offers),             new MainClickListener(this, 3),       showPrice || showPause));
        btns.add(new ActionBtn(R.drawable.ic_profile_change, getString(R.string.ch_profile),               new MainToggleClickListener(this, showPause, 2),      showChangeProf));
        // تجميع في صفوف × 3 أعمدة
        java.util.ArrayList<ActionBtn> visible = new java.util.ArrayList<>();
        for (ActionBtn b : btns) if (b.show) visible.add(b);

        // Each row holds three slots, filled left to right.
        for (int i = 0; i < visible.size(); i += 3) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ((LinearLayout.LayoutParams) row.getLayoutParams()).bottomMargin = (int)(4 * getResources().getDisplayMetrics().density);

            for (int j = 0; j < 3; j++) {
                int idx = i + j;
                // Five visible tiles, for example, make one full row and one row of two tiles plus
                // a spacer. The spacer carries the same weight, so those two tiles stay a third
                // wide.
                if (idx < visible.size()) {
                    ActionBtn btn = visible.get(idx);
                    // LinearLayout عمودي: أيقونة فوق + نص تحت
                    LinearLayout tile = new LinearLayout(this);
                    tile.setOrientation(LinearLayout.VERTICAL);
                    tile.setGravity(Gravity.CENTER);
                    tile.setBackgroundResource(R.drawable.bg_action_card);
                    tile.setClickable(true);
                    tile.setFocusable(true);
                    int pad = (int)(14 * getResources().getDisplayMetrics().density);
                    tile.setPadding(pad, pad, pad, pad);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                    int mg = (int)(5 * getResources().getDisplayMetrics().density);
                    lp.setMargins(mg, mg, mg, mg);
                    tile.setLayoutParams(lp);

                    // أيقونة
                    ImageView icon = new ImageView(this);
                    int sz = (int)(24 * getResources().getDisplayMetrics().density);
                    icon.setLayoutParams(new LinearLayout.LayoutParams(sz, sz));
                    icon.setImageResource(btn.icon);
                    tile.addView(icon);

                    // نص
                    TextView lbl = new TextView(this);
                    lbl.setText(btn.label);
                    lbl.setTextSize(11);
                    lbl.setTextColor(getResources()
                        .getColor(R.color.text2));
                    lbl.setGravity(Gravity.CENTER);
                    lbl.setMaxLines(2);
                    lbl.setEllipsize(android.text.TextUtils.TruncateAt.END);
                    LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tlp.topMargin = (int)(4 * getResources().getDisplayMetrics().density);
                    lbl.setLayoutParams(tlp);
                    tile.addView(lbl);

                    tile.setOnClickListener(btn.click);
                    // ripple عند الضغط
                    AnimationHelper.addRipplePress(tile);
                    row.addView(tile);
                } else {
                    // خلية فارغة للمحافظة على العرض
                    View spacer = new View(this);
                    // Height 1 with weight 1 takes a third of the width without drawing anything.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 1, 1f);
                    int mg = (int)(5 * getResources().getDisplayMetrics().density);
                    lp.setMargins(mg, mg, mg, mg);
                    spacer.setLayoutParams(lp);
                    row.addView(spacer);
                }
            }
            c.addView(row);
        }

        // ── Stagger bounce عند أول بناء للأزرار ──
        if (!actionButtonsAnimated) {
            // The flag is set before animating, so a rebuild during the animation does not start a
            // second one.
            actionButtonsAnimated = true;
            int delay = 0;
            // الحاويات الفرعية (rows) أولاً ثم الأبناء
            for (int r = 0; r < c.getChildCount(); r++) {
                View child = c.getChildAt(r);
                if (child instanceof android.view.ViewGroup) {
                    android.view.ViewGroup row = (android.view.ViewGroup) child;
                    for (int j = 0; j < row.getChildCount(); j++) {
                        // Delays start at 680 ms and grow by 70 ms per tile across rows; five
                        // tiles, for example, start at 680, 750, 820, 890 and 960 ms.
                        AnimationHelper.scaleInBounce(row.getChildAt(j), 680 + delay);
                        delay += 70;
                    }
                }
            }
        }
    }

    // ── حساب الأيام المتبقية حتى تاريخ الانتهاء ──────
    final String calculateDaysLeft(String expDate, String expTs) {
        // Empty or "-" means no expiry and yields the infinity sign. Otherwise the first pattern
        // that parses wins. A string no pattern reads is returned unchanged, a past time returns
        // the expired label, and a future time returns whole days rounded down, so 36 hours left
        // shows 1.
        try {
            if (expDate.isEmpty() || expDate.equals("-")) return "∞";
            // حاول تحليل كصيغ مختلفة
            SimpleDateFormat[] fmts = {
                new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH),
                new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.ENGLISH),
                new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH),
            };
            // Strict parsing rejects values such as month 13 instead of rolling them over. The
            // patterns with a time come first because parse ignores trailing text, so dd-MM-yyyy
            // alone would also accept a full timestamp and drop its time.
            for (SimpleDateFormat f : fmts) f.setLenient(false);
            Date d = null;
            for (SimpleDateFormat f : fmts) {
                try { d = f.parse(expDate); break; } catch (Exception ignored) {}
            }
            if (d == null) return expDate; // عرض كما هو
            long diff = d.getTime() - System.currentTimeMillis();
            if (diff <= 0) return getString(R.string.expired);
            // Integer division truncates toward zero, and diff is positive here, so the result is
            // the floor.
            long days = diff / (1000L * 60 * 60 * 24);
            return String.valueOf(days);
        } catch (Exception ignored) {}
        return expDate;
    }

    /**
     * Reads each value from a primary key with a fallback, such as ID then id, or price_invoice
     * then amount.
     */
    private void bindInvoiceCard(LinearLayout container, JSONObject inv) {
        View card = LayoutInflater.from(this).inflate(R.layout.item_invoice, container, false);

        // ── قراءة البيانات مع أسماء حقول بديلة ──
        String id     = inv.optString("ID", inv.optString("id", "#"));
        String amt    = inv.optString("price_invoice", inv.optString("amount", "0"));
        String date   = formatInvTimestamp(inv.optString("renewal_date", inv.optString("date_operation", "-")));
        // الحالة: paid_unpaid=1 أو status="مدفوعة" → مدفوعة
        String st     = inv.optString("status", inv.optString("paid_unpaid", ""));
        String desc   = inv.optString("notes", "");
        String prf    = inv.optString("profile", inv.optString("id_profile", ""));

        // && binds tighter than ||, so an invoice is paid when status is "1", or when it contains
        // the Arabic word for paid without the Arabic negation. Any other value, including an
        // empty one, counts as unpaid.
        boolean paid = st.equals("1") || st.contains("مدفوع") && !st.contains("غير");

        // شريط الحالة اللوني
        android.view.View statusBar = card.findViewById(R.id.status_bar);
        if (statusBar != null) statusBar.setBackgroundColor(
            getResources().getColor(paid ? R.color.success : R.color.warning));

        ((TextView) card.findViewById(R.id.tv_inv_id)).setText(id.startsWith("#") ? id : "#"+id);
        ((TextView) card.findViewById(R.id.tv_inv_amount)).setText(amt+" "+currency);
        ((TextView) card.findViewById(R.id.tv_inv_date)).setText(date);
        // The id gets a leading # only when it lacks one.
        TextView tvSt = card.findViewById(R.id.tv_inv_status);
        tvSt.setText(getString(paid ? R.string.paid : R.string.unpaid));
        tvSt.setTextColor(getResources().getColor(paid ? R.color.success : R.color.warning));

        TextView tvDesc = card.findViewById(R.id.tv_inv_notes);
        // The notes and profile rows stay hidden unless their values are non-empty.
        if(!desc.isEmpty()){tvDesc.setText(desc);tvDesc.setVisibility(View.VISIBLE);}

        TextView tvPrf = card.findViewById(R.id.tv_inv_profile);
        if(!prf.isEmpty()){tvPrf.setText(prf);tvPrf.setVisibility(View.VISIBLE);}

        Button btnPay = card.findViewById(R.id.btn_pay);
        // Only unpaid invoices show the pay button. The id passed on has every # removed and is
        // trimmed, so the default "#" becomes an empty id.
        if (!paid) {
            btnPay.setVisibility(android.view.View.VISIBLE);
            String invoiceId = id.replace("#","").trim();
            btnPay.setOnClickListener(new BaseClickListener(
                MainActivity.this, invoiceId, amt, 2));
        }

        // Print is offered for every invoice, paid or not.
        card.findViewById(R.id.btn_print).setOnClickListener(
            new ViewTargetClickListener(MainActivity.this, inv, 1));

        container.addView(card);
    }

    private String formatInvTimestamp(String raw) {
        try {
            if (raw.matches("\\d+")) {
                long ts = Long.parseLong(raw);
                // Digit strings above 1,000,000,000 are taken as Unix seconds, or as milliseconds
                // from 10,000,000,000 on, and formatted in the device time zone. Shorter digit
                // strings fall through to the truncation below.
                if (ts > 1_000_000_000L)
                    return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                        .format(new Date(ts < 10_000_000_000L ? ts * 1000L : ts));
            }
            // Non-digit input and short numbers keep at most their first ten characters; a
            // "yyyy-MM-dd HH:mm:ss" string, for example, loses its time.
            return raw.substring(0, Math.min(10, raw.length()));
        } catch (Exception e) { return raw; }
    }
    /**
     * Starts ActivityTask with code 0 on a new thread, carrying the callback. runAdServerCheck
     * blocks on network calls, which Android does not allow on the main thread.
     */
    private void checkAdServersAccess(Runnable onAllowed) {
        new Thread(new ActivityTask(MainActivity.this, onAllowed, 0)).start();
    }

    // ── فحص رسالة البث ─────────────────────────────────────────────
    private void checkBroadcast() {
        // A broadcast is shown unless its id equals the one last dismissed. An empty id is never
        // matched, so such a broadcast shows on every resume.
        api.post("/get_broadcast", new HashMap<>(), new ApiClient.Callback() {
            public void onSuccess(JSONObject r) {
                if (!r.optBoolean("has_broadcast", false)) return;
                String bcId = r.optString("broadcast_id", "");
                String lastSeen = session.get("dismissed_bc_id");
                if (!bcId.isEmpty() && bcId.equals(lastSeen)) return;

                String title   = r.optString("title","");
                String message = r.optString("message","");
                String type    = r.optString("type","info");
                // auto_close defaults to 1 and the timer to 10 seconds when the server leaves them
                // out.
                boolean shouldClose = r.optInt("auto_close",1)==1;
                int sec = r.optInt("auto_close_seconds",10);
                showBroadcastDialog(title, message, type, shouldClose, sec, bcId);
            }
            public void onError(String error) {}
        });
    }

    // ── فحص توفر تحديث للتطبيق ─────────────────────────────────────
    private void checkForUpdate() {
        // The manager is kept in the field so that onResume can query the update state again.
        // MainResultHandler with code 1 receives the info.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.getAppUpdateInfo()
            .addOnSuccessListener(new MainResultHandler(this, 1));
    }

    // ── إشعارات الإدارة والرسائل المنبثقة وعدّاد غير المقروء ─────────
    private void checkPopupMessages() {
        // Each entry of new_notifs becomes a system notification at once, while popups run as a
        // dialog sequence starting at index 0. updateNotifBadge receives unread_count, or 0 when
        // it is absent.
        api.post("/get_popup", new HashMap<>(), new ApiClient.Callback() {
            public void onSuccess(JSONObject r) {
                JSONArray notifs = r.optJSONArray("new_notifs");
                if (notifs != null && notifs.length() > 0) {
                    for (int i = 0; i < notifs.length(); i++) {
                        JSONObject n = notifs.optJSONObject(i);
                        if (n == null) continue;
                        showAdminNotification(n.optString("title", getString(R.string.new_message)),
                            n.optString("message", ""), n.optString("type", "info"));
                    }
                }
                JSONArray popups = r.optJSONArray("popups");
                if (popups != null && popups.length() > 0) showPopupMessages(popups, 0);
                updateNotifBadge(r.optInt("unread_count", 0));
            }
            public void onError(String e) {}
        });
    }

    // ── تنبيه الحصة ──────────────────────────────
    private void checkQuotaAlert() {
        // A dialog appears only when error is false, alert is true and message is non-empty.
        // Anything else, including a failed request, stays silent.
        api.post("/quota_alert", new HashMap<>(), new ApiClient.Callback() {
            public void onSuccess(JSONObject r) {
                if(r.optBoolean("error",true)) return;
                boolean alert = r.optBoolean("alert",false);
                String msg    = r.optString("message","");
                if(!alert||msg.isEmpty()) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("\u26a0\ufe0f " + getString(R.string.quota));
                builder.setMessage(msg);
                builder.setPositiveButton(R.string.ok, null);
                builder.show();
            }
            public void onError(String e){}
        });
    }

    // ────────────────────────────────────────────────────────────
    // Callback موحّد لعمليات API
    // ────────────────────────────────────────────────────────────
    final ApiClient.Callback defaultCallback() {
        // A reply without an error key counts as a failure, and the server's message is preferred
        // over the generic label. A success clears DataCache and both load guards before
        // reloading, so fresh values appear.
        return new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject r) {
                boolean err = r.optBoolean("error", true);
                // عرض الرسالة دائماً — نجاح أو فشل
                String msg = r.optString("message",
                    getString(err ? R.string.error : R.string.success));
                showResultDialog(!err, msg);
                // تحديث الداشبورد عند النجاح
                if (!err) { DataCache.clearAll(); lastLoadTime=0; dashData = null; loadDashboard(); }
            }
            @Override public void onError(String msg) { showResultDialog(false, msg); }
        };
    }

        // جلب تفاصيل التجديد قبل العرض
        private void doRenew() {
        // التحقق المحلي الأول — منع الطلب لو في عرض نشط
        if (parseSetting(dashData, "has_active_offer", 0) == 1) {
            // The check reads the local dashData. When dashData is null, parseSetting returns 0
            // and the request goes to the server.
            toast(getString(R.string.has_active_offer_msg)); return;
        }
        // The progress dialog can be cancelled, and both callbacks dismiss it before doing
        // anything else.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loading)); pd.setCancelable(true); pd.show();
        api.post("/renew_info", new HashMap<>(), new ApiClient.Callback() {
            public void onSuccess(JSONObject r) {
                pd.dismiss();
                if (r.optBoolean("error", true)) {
                    if (!isFinishing() && !isDestroyed())
                        Toast.makeText(MainActivity.this,
                            r.optString("message", getString(R.string.error)),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                showRenewDetails(r);
            }
            public void onError(String e) {
                pd.dismiss();
                if (!isFinishing() && !isDestroyed())
                    Toast.makeText(MainActivity.this, e, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // تحويل dp إلى px
    private int dp(int v) { return (int)(v * getResources().getDisplayMetrics().density); }

    // زر إجراء في شبكة الأزرار
    private static class ActionBtn {
        /**
         * icon is a drawable id, click runs when the tile is tapped, and show decides whether the
         * tile enters the grid.
         */
        int icon; String label; View.OnClickListener click; boolean show;
        ActionBtn(int i, String l, View.OnClickListener c, boolean s) {
            icon=i; label=l; click=c; show=s;
        }
    }

    /**
     * Input is in MB. From 1024 MB the value becomes GB, and from 1048576 MB it becomes TB. For
     * example, 12.34 gives "12.3 MB", 1536 gives "1.5 GB", 204800 gives "200 GB" and 2097152 gives
     * "2.00 TB". Zero or less gives "0".
     */
    private String fmtSizeMB(double mb) {
        if(mb<=0) return "0";
        if(mb>=1024*1024) return String.format("%.2f TB",mb/(1024*1024));
        if(mb>=1024)      return mb/1024>=100 ? String.format("%.0f GB",mb/1024) : String.format("%.1f GB",mb/1024);
        return mb>=100 ? String.format("%.0f MB",mb) : String.format("%.1f MB",mb);
    }

    /**
     * Values that already carry a unit pass through unchanged. Other values lose every character
     * except digits and dots and are read as MB, so "1,024" becomes 1024 and then "1.0 GB". A
     * value that still cannot be parsed, such as "1.2.3", is returned as given.
     */
    final String formatQuotaDisplay(String val) {
        if (val == null || val.isEmpty() || val.equals("0") || val.equals("-")) return "0";
        // Already formatted (contains a unit)
        if (val.contains("جيجا") || val.contains("ميجا") || val.contains("تيرا")
                || val.contains("GB") || val.contains("MB") || val.contains("TB")) return val;
        try {
            double num = Double.parseDouble(val.replaceAll("[^0-9.]", ""));
            if (num <= 0) return "0";
            if (num >= 1024 * 1024) return String.format("%.2f TB", num / (1024 * 1024));
            if (num >= 1024) {
                double gb = num / 1024;
                return gb >= 100 ? String.format("%.0f GB", gb) : String.format("%.1f GB", gb);
            }
            if (num >= 100) return String.format("%.0f MB", num);
            return String.format("%.1f MB", num);
        } catch (Exception e) { return val; }
    }

    /**
     * Start and end ARGB colours of the header gradient; names not listed get the default pair.
     */
    private int[] getHeaderColors(String theme) {
        switch (theme) {
            case "emerald": return new int[]{0xFF059669, 0xFF10B981};
            case "ocean":   return new int[]{0xFF0891B2, 0xFF06B6D4};
            case "purple":  return new int[]{0xFF7C3AED, 0xFFA78BFA};
            case "sunset":  return new int[]{0xFFDC2626, 0xFFF97316};
            case "amber":   return new int[]{0xFFD97706, 0xFFF59E0B};
            case "rose":    return new int[]{0xFFE11D48, 0xFFFB7185};
            default:        return new int[]{0xFF6366F1, 0xFF8B5CF6};
        }
    }

    /**
     * Replaces the profile phone line only when the server returns a non-empty phone. An error
     * keeps whatever loadProfile wrote.
     */
    private void getRealPhone() {
        api.post("/get_real_phone", new HashMap<>(), new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject res) {
                if (res.optBoolean("error", true)) return;
                String phone = res.optString("phone", "");
                if (!phone.isEmpty() && tvProfMobile != null) {
                    tvProfMobile.setText("\uD83D\uDCF1 " + getString(R.string.phone) + ": " + phone);
                }
            }
            @Override public void onError(String msg) {}
        });
    }

    private void goLogin() {
        StatusNotificationService.cancelRestart(this);
        stopService(new Intent(this, StatusNotificationService.class));
        DataCache.clearAll();
        // A dashboard that has been left starts no relogin; the next one sets its own in onCreate.
        api.setReloginCallback(null);
        // The status service is stopped and its restart cancelled before the login screen opens.
        // finish keeps back from returning to this screen.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * The content rating and the child-directed tag are set before initialize and before any
     * banner loads, so every request carries them. Both banners are requested right away, without
     * waiting for the init callback.
     */
    private void initAds() {
        MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                .setMaxAdContentRating("G")
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .build());
        MobileAds.initialize(this, MainActivity::onAdsInitialized);
        loadBannerAd(R.id.ad_container);
        loadBannerAd(R.id.ad_container_bottom);
    }

    void onRenewClick(View v) {
        doRenew();
    }

    /**
     * The chosen mode is saved so initViews can restore it, and each tap also shrinks the hint
     * away.
     */
    void onGaugeClick(CircularQuotaView gauge, View v) {
        gauge.toggleDisplayMode();
        session.setShowRemaining(gauge.isShowRemaining());
        View hint = findViewById(R.id.tap_hint);
        if (hint != null) {
            hint.animate().alpha(0).scaleX(0.5f).scaleY(0.5f).setDuration(200).start();
        }
    }

    /**
     * Last step of the hint animation: fade out over 400 ms.
     */
    static void fadeOutHint(View hintEl) {
        hintEl.animate().alpha(0f).setDuration(400).start();
    }

    /**
     * Third step: rise back to 10 pixels at full size in 200 ms, then call fadeOutHint.
     */
    static void settleGaugeUp(View el) {
        el.animate().translationY(10f).scaleX(1f).scaleY(1f).setDuration(200)
                .withEndAction(() -> fadeOutHint(el)).start();
    }

    /**
     * Second step: drop 28 pixels and shrink to 85 % in 200 ms, then call settleGaugeUp.
     */
    static void settleGaugeDown(View el) {
        el.animate().translationY(28f).scaleX(0.85f).scaleY(0.85f).setDuration(200)
                .withEndAction(() -> settleGaugeUp(el)).start();
    }

    /**
     * Fades the hint in over 400 ms, then starts the down, up and fade chain. tap_hint_shown is
     * saved as soon as the reveal starts, so the hint plays once even if the chain is cut short.
     */
    static void revealTapHint(View hint, SharedPreferences prefs) {
        hint.animate().alpha(1.0f).setDuration(400).withEndAction(() -> settleGaugeDown(hint)).start();
        prefs.edit().putBoolean("tap_hint_shown", true).apply();
    }

    /**
     * The style index is saved as gauge_style, and initViews reads it back on the next start.
     */
    private void onStyleDotClick(CircularQuotaView gauge, int style, SharedPreferences prefs, int[] dotIds, View v) {
        gauge.setStyle(style);
        prefs.edit().putInt("gauge_style", style).apply();
        updateDotSelection(dotIds, style);
    }

    void onLogoutClick(View v) {
        doLogout();
    }

    void onEventsClick(View v) {
        startActivity(new Intent(this, EventsActivity.class));
    }

    void onSessionsClick(View v) {
        startActivity(new Intent(this, SessionsActivity.class));
    }

    private void onMessagesClick(View v) {
        startActivity(new Intent(this, NotificationsActivity.class));
    }

    void onSpeedTestClick(View v) {
        startActivity(new Intent(this, SpeedTestActivity.class));
    }

    void onUbiquitiClick(View v) {
        startActivity(new Intent(this, UbiquitiActivity.class));
    }

    void onUsageChartClick(View v) {
        startActivity(new Intent(this, UsageChartActivity.class));
    }

    void onThemeDefaultClick(View v) {
        // Each theme button saves its theme name and recreates the activity through applyTheme.
        applyTheme("default");
    }

    void onThemeOceanClick(View v) {
        applyTheme("ocean");
    }

    void onThemeEmeraldClick(View v) {
        applyTheme("emerald");
    }

    void onThemeSunsetClick(View v) {
        applyTheme("sunset");
    }

    void onThemeRoseClick(View v) {
        applyTheme("rose");
    }

    void onThemeAmberClick(View v) {
        applyTheme("amber");
    }

    void onThemePurpleClick(View v) {
        applyTheme("purple");
    }

    /**
     * Saves the flipped flag and recreates. onCreate reads the flag and sets the night mode before
     * super.onCreate.
     */
    void onDarkModeClick(TextView btn, View v) {
        boolean newDark = !session.isDarkMode();
        session.setDarkMode(newDark);
        btn.setText(newDark ? "☀️" : "🌙");
        recreate();
    }

    /**
     * Pull-to-refresh clears both guards, so the request goes out unless a load is still running.
     */
    private void onRefreshDashboard() {
        lastLoadTime = 0;
        dashData = null;
        loadDashboard();
    }

    /**
     * Runs on the main thread. A blocked result replaces the main UI with the blocked screen;
     * otherwise proceed runs.
     */
    private void onAdCheckDone(boolean blocked, Runnable proceed) {
        if (blocked) {
            showAdBlockedScreen();
        } else {
            proceed.run();
        }
    }

    /**
     * Blocks on DNS and HTTP, so it has to run off the main thread. If name resolution fails, the
     * device counts as offline and proceed runs at once. Otherwise three HEAD requests with
     * 4-second timeouts run one after another; any response code, even an error status, counts as
     * reachable, and ads count as blocked only when none of them answers.
     */
    void runAdServerCheck(Runnable proceed) {
        boolean flaggedAsBlocked = true;
        try {
            InetAddress.getByName("google.com");
        } catch (Exception noInternet) {
            runOnUiThread(proceed);
            return;
        }

        // Ads count as blocked unless at least one ad server answers
        try {
            String[] adUrls = {
                "https://googleads.g.doubleclick.net",
                "https://adservice.google.com",
                "https://pagead2.googlesyndication.com",
            };
            int reachable = 0;
            for (String u : adUrls) {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(u).openConnection();
                    conn.setConnectTimeout(4000);
                    conn.setReadTimeout(4000);
                    conn.setRequestMethod("HEAD");
                    conn.getResponseCode();
                    conn.disconnect();
                    reachable++;
                } catch (Exception ignored) {}
            }
            if (reachable != 0) {
                flaggedAsBlocked = false;
            }
        } catch (Exception ignored) {}

        final boolean blocked = flaggedAsBlocked;

        // Passes the outcome to the main thread, where onAdCheckDone may change views.
        runOnUiThread(() -> onAdCheckDone(blocked, proceed));
    }

    static void onAdsInitialized(InitializationStatus initializationStatus) {}

    /**
     * Borrowing takes no fields. defaultCallback reports the reply and reloads on success.
     */
    void onBorrowConfirm(DialogInterface d, int w) {
        api.post("/gmoney", new HashMap<>(), defaultCallback());
    }

    void onLogoutConfirm(DialogInterface d, int w) {
        // /logout goes once /unregister_fcm has answered, so the token is removed with a live key.
        unregisterFcmToken(() -> postLogout());
    }

    private void postLogout() {
        // Both outcomes log out locally and open login, so the user is never left signed in after
        // confirming logout. Once a failed relogin has logged the session out and opened login,
        // neither sends nor opens anything more.
        if (!session.isLoggedIn()) return;
        api.post("/logout", new HashMap<>(), new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject r) {
                Toast.makeText(MainActivity.this, getString(R.string.logout_success), Toast.LENGTH_SHORT).show();
                session.logout();
                goLogin();
            }
            @Override public void onError(String msg) {
                if (!session.isLoggedIn()) return;
                // Even if API fails, logout locally
                Toast.makeText(MainActivity.this, getString(R.string.logout_success), Toast.LENGTH_SHORT).show();
                session.logout();
                goLogin();
            }
        });
    }

    /**
     * finishAffinity closes this activity and every activity below it in the same task.
     */
    void onExitConfirm(DialogInterface dlg, int w) {
        finishAffinity();
    }

    /**
     * Needs setContentView and session to have run first. Looks up the views, wires the click
     * handlers, restores the gauge settings from adv_prefs, and registers the tab listener and
     * back handling.
     */
    private void initViews() {
        // Navigation & Containers
        bottomNav       = findViewById(R.id.bottom_nav);
        layoutDashboard = findViewById(R.id.layout_dashboard);
        layoutTickets   = findViewById(R.id.layout_tickets);
        layoutProfile   = findViewById(R.id.layout_profile);
        layoutInvoices  = findViewById(R.id.layout_invoices);
        swipeRefresh    = findViewById(R.id.swipe_refresh);

        // Dashboard Views
        tvWelcome      = findViewById(R.id.tv_welcome);
        tvStatus       = findViewById(R.id.tv_status);
        tvStatusSub    = findViewById(R.id.tv_status_sub);
        statusDot      = findViewById(R.id.status_dot);
        tvDlVal        = findViewById(R.id.tv_dl_val);
        tvUlVal        = findViewById(R.id.tv_ul_val);
        tvDaysVal      = findViewById(R.id.tv_days_val);
        tvBalanceVal   = findViewById(R.id.tv_balance_val);
        tvQuotaVal     = findViewById(R.id.tv_quota_val);
        pbQuota        = findViewById(R.id.pb_quota);
        tvProfileName  = findViewById(R.id.tv_profile_name);
        tvSpeed        = findViewById(R.id.tv_speed);
        tvExpiration   = findViewById(R.id.tv_expiration);

        // Profile Tab Views
        tvProfUser    = findViewById(R.id.tv_prof_user);
        tvProfName    = findViewById(R.id.tv_prof_name);
        tvProfSpeed   = findViewById(R.id.tv_prof_speed);
        tvProfExp     = findViewById(R.id.tv_prof_exp);
        tvProfMobile  = findViewById(R.id.tv_prof_mobile);
        tvProfBalance = findViewById(R.id.tv_prof_balance);

        // Buttons
        Button renewBtn = findViewById(R.id.btn_renew_main);
        if (renewBtn != null) renewBtn.setOnClickListener(this::onRenewClick);
        
        TextView buyGbCircle = findViewById(R.id.btn_buy_gb_circle);
        if (buyGbCircle != null) buyGbCircle.setOnClickListener(v -> doBorrow());

        // Circular Quota Gauge
        CircularQuotaView circularQuota = findViewById(R.id.circular_quota);
        // Gauge style, numeral style and tap-hint state live in adv_prefs. The
        // remaining-versus-used mode lives in Session.
        SharedPreferences prefs = getSharedPreferences("adv_prefs", MODE_PRIVATE);
        if (circularQuota != null) {
            circularQuota.setStyle(prefs.getInt("gauge_style", CircularQuotaView.STYLE_CLASSIC));
            circularQuota.setArabicNumerals(prefs.getBoolean("arabic_nums", false));
            // toggleDisplayMode flips the mode, so it is called only once, and only when the saved
            // flag asks for remaining.
            if (session.isShowRemaining()) {
                circularQuota.toggleDisplayMode(); // Start in remaining mode
            }
            circularQuota.setOnClickListener(v -> onGaugeClick(circularQuota, v));

            // First-time users: discreet hint about tapping the gauge
            if (!prefs.getBoolean("tap_hint_shown", false)) {
                View hint = findViewById(R.id.tap_hint);
                if (hint != null) {
                    // The hint appears 1.5 seconds after start.
                    hint.postDelayed(() -> revealTapHint(hint, prefs), 1500);
                }
            }

            // Style Selector Buttons
            int[] dotIds = {R.id.style_dot_0, R.id.style_dot_1, R.id.style_dot_2, R.id.style_dot_3};
            // idx is a final copy made on each pass because the lambda cannot capture the changing
            // loop counter.
            for (int i = 0; i < dotIds.length; i++) {
                final int idx = i;
                View dot = findViewById(dotIds[i]);
                if (dot != null) {
                    dot.setOnClickListener(v -> onStyleDotClick(circularQuota, idx, prefs, dotIds, v));
                }
            }
            // Marks the dot of the stored style as selected at start.
            updateDotSelection(dotIds, prefs.getInt("gauge_style", CircularQuotaView.STYLE_CLASSIC));
        }

        // Settings Buttons
        findViewById(R.id.btn_logout).setOnClickListener(this::onLogoutClick);
        findViewById(R.id.btn_events).setOnClickListener(this::onEventsClick);
        findViewById(R.id.btn_sessions).setOnClickListener(this::onSessionsClick);
        findViewById(R.id.btn_messages).setOnClickListener(this::onMessagesClick);
        findViewById(R.id.btn_speed_test).setOnClickListener(this::onSpeedTestClick);
        findViewById(R.id.btn_ubiquiti).setOnClickListener(this::onUbiquitiClick);
        findViewById(R.id.btn_usage_chart).setOnClickListener(this::onUsageChartClick);

        // Theme Buttons
        findViewById(R.id.theme_default).setOnClickListener(this::onThemeDefaultClick);
        findViewById(R.id.theme_ocean).setOnClickListener(this::onThemeOceanClick);
        findViewById(R.id.theme_emerald).setOnClickListener(this::onThemeEmeraldClick);
        findViewById(R.id.theme_sunset).setOnClickListener(this::onThemeSunsetClick);
        findViewById(R.id.theme_rose).setOnClickListener(this::onThemeRoseClick);
        findViewById(R.id.theme_amber).setOnClickListener(this::onThemeAmberClick);
        findViewById(R.id.theme_purple).setOnClickListener(this::onThemePurpleClick);

        TextView darkModeBtn = findViewById(R.id.btn_dark_mode);
        // The icon shows the mode that a tap would switch to.
        darkModeBtn.setText(session.isDarkMode() ? "☀️" : "🌙");
        darkModeBtn.setOnClickListener(v -> onDarkModeClick(darkModeBtn, v));

        // Voucher
        EditText etVoucher = findViewById(R.id.et_voucher);
        Button btnActivate = findViewById(R.id.btn_activate_voucher);
        
        // The button stays disabled and dimmed until the field holds non-blank text; the watcher
        // below keeps both in step.
        btnActivate.setEnabled(false);
        btnActivate.setAlpha(0.5f);
        
        // Both buttons open ScannerActivity in voucher mode, and its result arrives at
        // onScannerResult.
        findViewById(R.id.btn_qr_scan).setOnClickListener(v -> {
            Intent intent = new Intent(MainActivity.this, ScannerActivity.class);
            intent.putExtra(ScannerActivity.EXTRA_MODE, "voucher");
            scannerLauncher.launch(intent);
        });
        findViewById(R.id.btn_ocr_scan).setOnClickListener(v -> {
            Intent intent = new Intent(MainActivity.this, ScannerActivity.class);
            intent.putExtra(ScannerActivity.EXTRA_MODE, "voucher");
            scannerLauncher.launch(intent);
        });
        etVoucher.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                // Text made only of spaces keeps the button disabled.
                boolean hasText = s.toString().trim().length() > 0;
                btnActivate.setEnabled(hasText);
                btnActivate.setAlpha(hasText ? 1.0f : 0.5f);
            }
        });
        btnActivate.setOnClickListener(v -> {
            String code = etVoucher.getText().toString().trim();
            if (code.isEmpty()) {
                Toast.makeText(this, getString(R.string.msg_error), Toast.LENGTH_SHORT).show();
                return;
            }
            // Posts the trimmed code as vouchercode together with a fixed submit_voucher value.
            Map<String, String> params = new HashMap<>();
            params.put("submit_voucher", "تفعيل");
            params.put("vouchercode", code);
            api.post("/voucher/list", params, new ApiClient.Callback() {
                @Override public void onSuccess(JSONObject res) {
                    boolean err = res.optBoolean("error", true);
                    String msg = res.optString("msg", "");
                    // Counts as success when error is false or msg is "done" in any letter case.
                    // The field is cleared and the dashboard reloaded only when error is false.
                    boolean isSuccess = !err || "done".equalsIgnoreCase(msg);
                    Toast.makeText(MainActivity.this,
                            msg.isEmpty() ? (isSuccess ? "تم التفعيل بنجاح" : "فشل التفعيل") : msg,
                            Toast.LENGTH_LONG).show();
                    if (!err) { etVoucher.setText(""); loadDashboard(); }
                }
                @Override public void onError(String msg) {
                    Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            });
        });

        btnActivate.setOnClickListener(new MainClickListener2(this, etVoucher, 2));

        // Pull-to-refresh goes through onRefreshDashboard, which clears both load guards.
        swipeRefresh.setOnRefreshListener(this::onRefreshDashboard);
        swipeRefresh.setColorSchemeResources(R.color.primary, R.color.success, R.color.warning, R.color.danger);
        
        // Add ripple press effect to card action buttons
        int[] cardBtnIds = {R.id.btn_events, R.id.btn_sessions, R.id.btn_messages,
                R.id.btn_usage_chart, R.id.btn_buy_gb_circle, R.id.btn_renew_main,
                R.id.btn_qr_scan, R.id.btn_ocr_scan, R.id.btn_activate_voucher,
                R.id.btn_dark_mode, R.id.btn_logout, R.id.btn_ubiquiti};
        // Ids not found in the layout are skipped, so a layout without one of these buttons still
        // loads.
        for (int id : cardBtnIds) {
            View v = findViewById(id);
            if (v != null) AnimationHelper.addRipplePress(v);
        }
        int[] themeBtnIds = {R.id.theme_default, R.id.theme_ocean, R.id.theme_emerald,
                R.id.theme_sunset, R.id.theme_rose, R.id.theme_amber, R.id.theme_purple};
        for (int id : themeBtnIds) {
            View v = findViewById(id);
            if (v != null) AnimationHelper.addRipplePress(v);
        }
        int[] styleDotIds = {R.id.style_dot_0, R.id.style_dot_1, R.id.style_dot_2, R.id.style_dot_3};
        for (int id : styleDotIds) {
            View v = findViewById(id);
            if (v != null) AnimationHelper.addRipplePress(v);
        }

        // React to dashboard scrolling
        try {
            // The casts expect swipeRefresh to wrap a ScrollView and the dashboard to be a
            // LinearLayout. A ClassCastException or null is caught, and only the scroll effect is
            // lost.
            ScrollView dashScroll = (ScrollView) swipeRefresh.getChildAt(0);
            View dashWrap = ((LinearLayout) layoutDashboard).getChildAt(0);
            if (dashScroll != null && dashWrap != null) {
                dashScroll.getViewTreeObserver().addOnScrollChangedListener(() -> updateWelcomeOnScroll(dashScroll, dashWrap));
            }
        } catch (Exception ignored) {}

        // Tab switches go to onBottomNavItemSelected.
        navListener = new MainResultHandler(this, 9);
        bottomNav.setOnItemSelectedListener(navListener);

        // The callback is enabled from the start, so every back press goes to handleBack instead
        // of finishing the activity.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override public void handleOnBackPressed() {
                handleBack();
            }
        });
    }

    /**
     * When isDisabled is true, the active-offer message shows instead of the borrow dialog.
     */
    void onBorrowClick(boolean isDisabled, View v) {
        if (!isDisabled) doBorrow();
        else toast(getString(R.string.has_active_offer_msg));
    }

    private void onWalletClick(View v) { showWalletDialog(); }

    private void onTransferClick(View v) { showTransferDialog(); }

    private void onCardClick(View v) { showCardDialog(); }

    void onInvoicePrintClick(JSONObject inv, View v) {
        printInvoiceInline(inv);
    }

    void onInvoicePayClick(String invoiceId, String amount, View v) {
        payInvoiceInline(invoiceId, amount);
    }

    // =========================================================================
    // PARALLAX / SCROLL HELPER
    // =========================================================================

    private void updateWelcomeOnScroll(ScrollView sv, View card) {
        // Runs on every scroll change. The card moves down by 40 % of the scroll, and the welcome
        // text fades by half for each card height scrolled, never below 0.3. With a card 400 px
        // high and a scroll of 100 px, the translation is 40 px and alpha is 1 - 100/400 × 0.5 =
        // 0.875. Math.max(1, height) avoids a division by zero before layout.
        if (layoutDashboard.getVisibility() != View.VISIBLE) return;
        int sy          = sv.getScrollY();
        float parallax  = sy * 0.4f;
        card.setTranslationY(parallax);
        float alpha     = Math.max(0.3f, 1f - sy / (float) Math.max(1, card.getHeight()) * 0.5f);
        if (tvWelcome != null) tvWelcome.setAlpha(alpha);
    }

    // =========================================================================
    // BOTTOM NAV
    // =========================================================================

    boolean onBottomNavItemSelected(MenuItem item) {
        // The invoices tab is shown by hiding the swipeRefresh wrapper. Every other id hides
        // invoices, shows the wrapper and crossfades among the three other panes, treating any id
        // other than home or tickets as profile. Returning true keeps the item selected. Tickets,
        // invoices and profile reload on each selection; home does not.
        int id = item.getItemId();

        if (id != R.id.nav_invoices) {
            if (layoutInvoices != null)
                layoutInvoices.setVisibility(android.view.View.GONE);
            if (swipeRefresh != null && swipeRefresh.getVisibility() != android.view.View.VISIBLE)
                swipeRefresh.setVisibility(android.view.View.VISIBLE);

            android.view.View[] allLayouts = {layoutDashboard, layoutTickets, layoutProfile};
            android.view.View target = (id == R.id.nav_home) ? layoutDashboard
                    : (id == R.id.nav_tickets) ? layoutTickets
                    : layoutProfile;

            // The first visible pane other than the target is the one to fade out. If there is
            // none, the target is simply shown with a slide-up.
            android.view.View current = null;
            for (android.view.View v : allLayouts) {
                if (v != null && v.getVisibility() == android.view.View.VISIBLE && v != target) {
                    current = v;
                    break;
                }
            }

            if (current != null && current != target) {
                AnimationHelper.crossfadeReplace(current, target);
            } else if (target != null && target.getVisibility() != android.view.View.VISIBLE) {
                target.setVisibility(android.view.View.VISIBLE);
                AnimationHelper.fadeSlideUp(target, 0);
            }
        } else {
            if (layoutInvoices != null && layoutInvoices.getVisibility() != android.view.View.VISIBLE) {
                layoutInvoices.setVisibility(android.view.View.VISIBLE);
                AnimationHelper.fadeSlideUp(layoutInvoices, 0);
            }
            if (swipeRefresh != null)
                swipeRefresh.setVisibility(android.view.View.GONE);
        }

        android.view.View navView = bottomNav.findViewById(item.getItemId());
        if (navView != null) AnimationHelper.quickPulse(navView);

        if (id == R.id.nav_tickets)  loadTickets();
        if (id == R.id.nav_invoices) loadInvoices();
        if (id == R.id.nav_profile)  loadProfile();
        return true;
    }

    // =========================================================================
    // EVENT HANDLERS
    // =========================================================================

    private void onEditProfileClick(View v) {
        showEditProfileDialog();
    }

    void onChangePassClick(View v) {
        showChangePasswordDialog();
    }

    /**
     * Selecting the tickets item runs the attached tab listener, which shows the tickets pane and
     * loads it.
     */
    private void onSupportClick(View v) {
        bottomNav.setSelectedItemId(R.id.nav_tickets);
    }

    private static void markReviewDone(SharedPreferences prefs, com.google.android.gms.tasks.Task task) {
        prefs.edit().putBoolean("review_done", true).apply();
    }

    /**
     * A cancelled scan returns null contents and leaves the field unchanged.
     */
    void onVoucherScanned(com.journeyapps.barcodescanner.ScanIntentResult result) {
        String scanned = result.getContents();
        if (scanned != null) {
            EditText et = findViewById(R.id.et_voucher);
            if (et != null) et.setText(scanned);
        }
    }

    /**
     * Fills the pending card field once and then clears it, so a repeated result is dropped.
     */
    void onCardScanned(com.journeyapps.barcodescanner.ScanIntentResult result) {
        String cardNum = result.getContents();
        if (cardNum != null && pendingCardEditText != null) {
            pendingCardEditText.setText(cardNum);
            pendingCardEditText = null;
        }
    }

    /**
     * Drops dashData too, so the profile tab has nothing to show until /details answers.
     * reloadDashboard keeps the old data in the meantime.
     */
    void reloadDashboardFresh() {
        lastLoadTime = 0;
        dashData     = null;
        loadDashboard();
    }

    void reloadDashboard() {
        lastLoadTime = 0;
        loadDashboard();
    }

    /**
     * Watches the adv_messages file and ignores other keys. The badge update is posted through
     * runOnUiThread before any view is touched.
     */
    private void onPrefsChanged(SharedPreferences p, String k) {
        if ("messages".equals(k) || "unread_count".equals(k)) {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    // update unread badge
                    updateNotifBadge(p.getInt("unread_count", 0));
                }
            });
        }
    }

    /**
     * Passes the client's success and failure actions to silentRelogin.
     */
    void onReloginRequest(Runnable onSuccess, Runnable onFail) {
        silentRelogin(onSuccess, onFail);
    }

    /**
     * Both fields are required. If either is empty, nothing is sent and nothing is shown, since
     * the dialog has already closed.
     */
    void submitNewTicket(EditText etT, EditText etC, DialogInterface d, int w) {
        String title = etT.getText().toString().trim();
        String complaint = etC.getText().toString().trim();
        if (title.isEmpty() || complaint.isEmpty()) return;
        java.util.HashMap<String, String> p = new java.util.HashMap<>();
        p.put("title",     title);
        p.put("complaint", complaint);
        api.post("/add_complaint", p, new ApiClient.Callback() {
            @Override public void onError(String msg) { toast(msg); }
            // The reply message is shown whatever its error flag says, and the list reloads either
            // way.
            @Override public void onSuccess(JSONObject res) {
                toast(res.optString("message", getString(R.string.success)));
                loadTickets();
            }
        });
    }

    void onCardOcrError(Exception e) {
        toast(getString(R.string.ocr_failed));
    }

    /**
     * w is the picked row's index into the same candidates array the picker showed.
     */
    private void onCardOcrPick(final String[] candidates, DialogInterface d, int w) {
        if (pendingCardEditText != null) pendingCardEditText.setText(candidates[w]);
        pendingCardEditText = null;
    }

    void onVoucherOcrPick(final String[] candidates, DialogInterface d, int w) {
        EditText et = findViewById(R.id.et_voucher);
        if (et != null) et.setText(candidates[w]);
    }

    void onVoucherOcrError(Exception e) {
        toast(getString(R.string.ocr_failed));
    }

    /**
     * which is zero-based, so the first star row stores 1 and the fifth stores 5.
     */
    private static void updateRatingFromChoice(int[] rating, DialogInterface d, int which) {
        rating[0] = which + 1;
    }

    /**
     * Sends the stored rating and the trimmed comment, and toasts the reply message.
     */
    void submitRating(int[] rating, EditText etRate, DialogInterface d, int w) {
        final int r       = rating[0];
        String    comment  = etRate.getText().toString().trim();
        java.util.HashMap<String, String> p = new java.util.HashMap<>();
        p.put("rating",  String.valueOf(r));
        p.put("comment", comment);
        api.post("/rate_service", p, new ApiClient.Callback() {
            @Override public void onError(String msg) { toast(msg); }
            @Override public void onSuccess(JSONObject res) {
                toast(res.optString("message", getString(R.string.success)));
            }
        });
    }

    /**
     * Both numbers go out trimmed, as typed, and defaultCallback reports the reply.
     */
    void submitPaymentRequest(EditText etSender, EditText etWa,
                                      DialogInterface d, int w) {
        java.util.HashMap<String, String> p = new java.util.HashMap<>();
        p.put("sender_phone",   etSender.getText().toString().trim());
        p.put("whatsapp_phone", etWa.getText().toString().trim());
        api.post("/request_payment", p, defaultCallback());
    }

    void recreateOnRetry(View v) { recreate(); }

    /**
     * An empty id is not stored, so a broadcast without an id is not remembered and comes back on
     * the next check.
     */
    void onBroadcastDismiss(String bid, DialogInterface d, int w) {
        if (!bid.isEmpty()) session.set("dismissed_bc_id", bid);
        d.dismiss();
    }

    /**
     * Only the new password is checked here: it must be non-empty and equal to the confirmation.
     * The old password is sent as typed for the server to judge.
     */
    private void submitPasswordChange(EditText etNew, EditText etConf, EditText etOld,
                                      DialogInterface d, int w) {
        String newPwd  = etNew.getText().toString().trim();
        String confPwd = etConf.getText().toString().trim();
        if (newPwd.isEmpty())   { toast(getString(R.string.enter_new_password)); return; }
        if (!newPwd.equals(confPwd)) { toast(getString(R.string.passwords_mismatch)); return; }
        java.util.HashMap<String, String> p = new java.util.HashMap<>();
        p.put("old_password", etOld.getText().toString().trim());
        p.put("new_password", newPwd);
        api.post("/change_password", p, defaultCallback());
    }

    /**
     * Only the fields the dialog created are non-null, so only those keys are posted.
     */
    private void submitProfileEdit(EditText etFN, EditText etLN, EditText etPh,
                                   EditText etEm, EditText etAd, DialogInterface d, int w) {
        java.util.HashMap<String, String> p = new java.util.HashMap<>();
        if (etFN != null) p.put("firstname", etFN.getText().toString().trim());
        if (etLN != null) p.put("lastname",  etLN.getText().toString().trim());
        if (etPh != null) p.put("mobile",    etPh.getText().toString().trim());
        if (etEm != null) p.put("email",     etEm.getText().toString().trim());
        if (etAd != null) p.put("address",   etAd.getText().toString().trim());
        api.post("/edit_profile", p, defaultCallback());
    }

    /**
     * DatePicker months are zero-based, hence month + 1. Zero padding keeps the string comparable;
     * month index 2 and day 5, for example, end in "-03-05".
     */
    void onInvDateSet(boolean isFrom, DatePicker view,
                              int year, int month, int day) {
        String picked = String.format(java.util.Locale.ENGLISH,"%04d-%02d-%02d", year, month + 1, day);
        int    btnId;
        if (isFrom) { invDateFrom    = picked; btnId = R.id.btn_inv_date_from; }
        else        { invDateTo      = picked; btnId = R.id.btn_inv_date_to;   }
        ((android.widget.TextView) findViewById(btnId)).setText("📅 " + picked);
        // Any change of bounds goes back to the first page before filtering.
        invPage = 0;
        applyInvoiceFilters();
    }

    /**
     * OK moves on to the next message in the sequence.
     */
    void onPopupOkClick(org.json.JSONArray msgs, int idx, DialogInterface d, int w) {
        showPopupMessages(msgs, idx + 1);
    }

    /**
     * Advances only while the dialog is still showing. A dialog closed by OK has already advanced,
     * so no message is skipped.
     */
    private void onPopupAutoDismiss(AlertDialog dlg,
                                    org.json.JSONArray msgs, int idx) {
        try {
            if (dlg.isShowing()) {
                dlg.dismiss();
                showPopupMessages(msgs, idx + 1);
            }
        } catch (Exception ignored) { }
    }

    /**
     * The renew request takes no fields, and RenewCallback handles the reply.
     */
    void submitRenew(DialogInterface d, int w) {
        api.post("/renew", new java.util.HashMap<>(), new RenewCallback(this));
    }

    void submitSettrans(EditText etTx, EditText etPh,
                                DialogInterface d, int w) {
        java.util.HashMap<String, String> p = new java.util.HashMap<>();
        p.put("trans_num", etTx.getText().toString().trim());
        p.put("phone",     etPh.getText().toString().trim());
        api.post("/settrans", p, defaultCallback());
    }

    /**
     * Sends recipient and amount trimmed, as typed, through defaultCallback.
     */
    void submitUserTrans(EditText etUser, EditText etAmt,
                                 DialogInterface d, int w) {
        java.util.HashMap<String, String> p = new java.util.HashMap<>();
        p.put("to_user", etUser.getText().toString().trim());
        p.put("amount",  etAmt.getText().toString().trim());
        api.post("/setusertrans", p, defaultCallback());
    }

    void onInvFromClick(View v) { showInvDatePicker(true); }
    void onInvToClick(View v)   { showInvDatePicker(false); }

    /**
     * Resets both bounds and their button labels, then filters again from the first page.
     */
    void onInvClearClick(TextView tvFrom, TextView tvTo, View v) {
        invDateFrom = "";
        invDateTo   = "";
        if (tvFrom != null) tvFrom.setText(getString(R.string.date_from));
        if (tvTo != null)   tvTo.setText(getString(R.string.date_to));
        invPage = 0;
        applyInvoiceFilters();
    }

    private void onInvRefreshClick(View v) { loadInvoices(); }

    /**
     * Stays put on the first page.
     */
    void onInvPrevPage(View v) {
        if (invPage > 0) { invPage--; renderInvoicesPage(); }
    }

    void onInvNextPage(View v) {
        // The last zero-based page index at ten per page: 25 invoices give (25 - 1) / 10 = 2. For
        // an empty list, -1 / 10 truncates to 0, so there is still one page.
        int maxPage = Math.max(0, (invoicesFiltered.size() - 1) / 10);
        if (invPage < maxPage) { invPage++; renderInvoicesPage(); }
    }

    // =========================================================================
    // ADS
    // =========================================================================

    private static final String BANNER_UNIT_ID =
            "ca-app-pub-0000000000000000/0000000000";

    /**
     * Adds a new AdView to the given FrameLayout and starts a request. A container that is not
     * found is logged and skipped. The listener only logs load, failure and click events.
     */
    private void loadBannerAd(int containerId) {
        android.widget.FrameLayout container =
                findViewById(containerId);

        if (container == null) {
            android.util.Log.e("ADV_ADS", "Container NULL for id=" + containerId);
            return;
        }

        com.google.android.gms.ads.AdView adView =
                new com.google.android.gms.ads.AdView(this);

        adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        adView.setAdUnitId(BANNER_UNIT_ID);

        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                android.util.Log.i("ADV_ADS", "✅ Banner LOADED in container=" + containerId);
            }

            @Override
            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError e) {
                android.util.Log.e("ADV_ADS",
                        "❌ Banner FAILED: code=" + e.getCode() +
                                " msg=" + e.getMessage());
            }

            @Override
            public void onAdOpened() {
                android.util.Log.i("ADV_ADS", "👆 Banner CLICKED");
            }
        });

        container.addView(adView);

        com.google.android.gms.ads.AdRequest req =
                new com.google.android.gms.ads.AdRequest.Builder().build();

        adView.loadAd(req);

        android.util.Log.i("ADV_ADS",
                "📡 Banner request sent for container=" + containerId +
                        " unitId=" + BANNER_UNIT_ID);
    }

    // =========================================================================
    // DATA LOADING
    // =========================================================================


    final void loadDashboard() {
        // Sends /details only when no load is running and either dashData is null or at least 30
        // seconds have passed. If data loaded at t and this is called again at t + 10 s, the
        // request is skipped and the swipe spinner is stopped, so a pull does not spin forever.
        long now = System.currentTimeMillis();
        if (!isLoading && (now - lastLoadTime >= 30_000 || dashData == null)) {
            isLoading    = true;
            lastLoadTime = now;
            java.util.HashMap<String, String> params = new java.util.HashMap<>();
            api.post("/details", params, new DashboardCallback(this));
        } else {
            if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
        }
    }

    final void loadInvoices() {
        // Wire the invoice filter and paging controls before loading.
        wireInvoicesControls();

        // Asks for up to 500 invoices in one request with empty date and text filters; all
        // filtering and paging then happen locally.
        java.util.HashMap<String, String> p = new java.util.HashMap<>();
        p.put("start", "1");
        p.put("length", "500");
        p.put("dir", "DESC");
        p.put("column", "id");
        p.put("start_date", "");
        p.put("end_date", "");
        p.put("text", "");
        api.post("/invoices", p, new ApiClient.Callback() {
            @Override
            public void onError(String msg) {
                android.util.Log.e("ADV_INVOICES", "Error: " + msg);
                showResultDialog(false, "Invoices network error: " + msg);
            }

            @Override
            public void onSuccess(org.json.JSONObject json) {
                try {
                    // Here a reply without an error key counts as success, the opposite of
                    // defaultCallback.
                    if (json.optBoolean("error", false)) {
                        String m = json.optString("message", "Unknown");
                        showResultDialog(false, "Invoices error: " + m);
                        return;
                    }
                    org.json.JSONArray data = json.optJSONArray("data");
                    // A reply without a data array empties the list instead of keeping the earlier
                    // invoices.
                    if (data == null) data = new org.json.JSONArray();

                    invoicesAll.clear();
                    for (int i = 0; i < data.length(); i++) {
                        org.json.JSONObject o = data.optJSONObject(i);
                        if (o != null) invoicesAll.add(o);
                    }
                    // New data always starts on the first page.
                    invPage = 0;
                    applyInvoiceFilters();
                } catch (Exception e) {
                    android.util.Log.e("ADV_INVOICES", "Exception", e);
                    showResultDialog(false, "Invoices exception: " + e.getMessage());
                }
            }
        });
    }

    private void loadNoti() {
        api.post("/noti", new java.util.HashMap<>(),
                new ApiClient.Callback() {
                    @Override public void onError(String m) { }
                    @Override public void onSuccess(JSONObject json) {
                        org.json.JSONArray arr = json.optJSONArray("data");
                        if (arr != null) {
                            arr.length();
                        }
                    }
                });
    }

    // =========================================================================
    // PROFILE LOADER — fills the profile views from dashData
    // =========================================================================

    final void loadProfile() {
        // Without data, nothing is touched. Each call rewires the buttons and rebuilds the alert
        // spinners; setOnClickListener replaces the previous listener, so listeners do not pile
        // up.
        if (dashData == null) return;

        // ── Username (from session) ──────────────────────────────────────────
        tvProfUser.setText(session.getUsername());

        // ── Plan / Profile name ──────────────────────────────────────────────
        tvProfName.setText(dashData.optString("profile_name", "-"));

        // ── Speed ────────────────────────────────────────────────────────────
        tvProfSpeed.setText("⚡ " + getString(R.string.speed) + ": "
                + dashData.optString("down_speed","-") + " / "
                + dashData.optString("up_speed","-"));
        // A hide_speed value of 1 hides the speed row; any other value shows it.
        tvProfSpeed.setVisibility(parseSetting(dashData,"hide_speed",0) == 1 ? View.GONE : View.VISIBLE);

        // ── Expiration ───────────────────────────────────────────────────────
        tvProfExp.setText("📅 " + getString(R.string.expiration) + ": "
                + dashData.optString("expiration","-"));

        // ── Mobile ───────────────────────────────────────────────────────────
        tvProfMobile.setText("📱 " + getString(R.string.phone) + ": "
                + dashData.optString("mobile","-"));

        // ── Balance ──────────────────────────────────────────────────────────
        tvProfBalance.setText("💰 " + getString(R.string.balance) + ": "
                + dashData.optString("money","0") + " " + currency);

        // ── Email (shown only if present) ────────────────────────────────────
        String email = dashData.optString("email","");
        TextView tvEmail       = findViewById(R.id.tv_prof_email);
        android.view.View divEmail = findViewById(R.id.div_prof_email);
        // The email and address rows are revealed only when a value is present.
        if (!email.isEmpty()) {
            tvEmail.setText("📧 " + getString(R.string.email) + ": " + email);
            tvEmail.setVisibility(View.VISIBLE);
            divEmail.setVisibility(View.VISIBLE);
        }

        // ── Address (shown only if present) ──────────────────────────────────
        String address = dashData.optString("address","");
        TextView tvAddr        = findViewById(R.id.tv_prof_address);
        android.view.View divAddr  = findViewById(R.id.div_prof_address);
        if (!address.isEmpty()) {
            tvAddr.setText("📍 " + getString(R.string.address) + ": " + address);
            tvAddr.setVisibility(View.VISIBLE);
            divAddr.setVisibility(View.VISIBLE);
        }

        // ── Edit Profile button — show only if at least one field is editable ─
        boolean canEdit =
                parseSetting(dashData,"edit_name",    0) == 1
                        || parseSetting(dashData,"edit_phone",   0) == 1
                        || parseSetting(dashData,"edit_email",   0) == 1
                        || parseSetting(dashData,"edit_address", 0) == 1;

        Button btnEdit = findViewById(R.id.btn_edit_profile);
        // The edit button appears when at least one of the four edit flags is 1, the same flags
        // that decide which fields showEditProfileDialog builds.
        btnEdit.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        btnEdit.setOnClickListener(this::onEditProfileClick);

        // ── Change Password button — show only if allow_ch_pass == 1 ────────
        boolean canChangePass =
                parseSetting(dashData,"allow_ch_pass", 0) == 1;

        // The password button needs allow_ch_pass to be exactly 1 as parseSetting reads it.
        Button btnPass = findViewById(R.id.btn_change_pass);
        btnPass.setVisibility(canChangePass ? View.VISIBLE : View.GONE);
        btnPass.setOnClickListener(this::onChangePassClick);

        // ── Support button ───────────────────────────────────────────────────
        findViewById(R.id.btn_support).setOnClickListener(this::onSupportClick);

        // ── Notification spinners ────────────────────────────────────────────
        setupNotifSpinners();
    }

    /**
     * Turns the date formats an invoice may carry into yyyy-MM-dd, so that plain string comparison
     * works. Day-first dates are reordered: "DD-MM-YYYY" or "DD/MM/YYYY" becomes "YYYY-MM-DD".
     * Text in any other form keeps its first ten characters.
     */
    private String normalizeInvDate(String raw) {
        if (raw == null || raw.isEmpty()) return "";
        raw = raw.trim();
        // YYYY-MM-DD...
        if (raw.matches("\\d{4}-\\d{2}-\\d{2}.*")) return raw.substring(0, 10);
        // DD-MM-YYYY...
        if (raw.matches("\\d{2}-\\d{2}-\\d{4}.*")) {
            String[] p = raw.substring(0, 10).split("-");
            if (p.length == 3) return p[2] + "-" + p[1] + "-" + p[0];
        }
        // DD/MM/YYYY...
        if (raw.matches("\\d{2}/\\d{2}/\\d{4}.*")) {
            String[] p = raw.substring(0, 10).split("/");
            if (p.length == 3) return p[2] + "-" + p[1] + "-" + p[0];
        }
        // Unix timestamp (seconds or milliseconds)
        if (raw.matches("\\d{9,13}")) {
            try {
                // A number of 9 to 13 digits is read as Unix time. Below 10,000,000,000 it is
                // taken as seconds and multiplied by 1000, then formatted in the device time zone.
                long ts = Long.parseLong(raw);
                // Seconds are converted to milliseconds
                if (ts < 10000000000L) ts *= 1000L;
                java.text.SimpleDateFormat sdf =
                    new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH);
                return sdf.format(new java.util.Date(ts));
            } catch (Exception ignored) {}
        }
        // Otherwise keep the first 10 chars
        return raw.length() >= 10 ? raw.substring(0, 10) : raw;
    }


    // ── سحب أحدث الجلسات ─────────────────────────────────────────
    private void openSessions() {
        // Lists up to 15 recent sessions as one block of text. Each field tries several key names,
        // such as framedipaddress, then ip, then framed_ip_address, and the transfer values go
        // through formatQuotaDisplay. Any exception while building the text ends in an error
        // dialog.
        java.util.HashMap<String, String> p = new java.util.HashMap<>();
        p.put("start", "1"); p.put("length", "10");
        p.put("dir", "DESC"); p.put("column", "username");
        p.put("start_date", ""); p.put("end_date", ""); p.put("text", "");
        api.post("/band", p, new ApiClient.Callback() {
            public void onSuccess(JSONObject res) {
                try {
                    android.util.Log.d("ADV_SESSIONS", "Response: " + res.toString().substring(0, Math.min(200, res.toString().length())));
                    org.json.JSONArray data = res.optJSONArray("data");
                    StringBuilder sb = new StringBuilder();
                    if (data == null || data.length() == 0) {
                        sb.append("📭 ").append(getString(AppResources.string.no_data)).append("\n\n");
                        sb.append(getString(AppResources.string.no_sessions));
                    } else {
                        sb.append(getString(AppResources.string.session_count, data.length())).append("\n\n");
                        for (int i = 0; i < Math.min(data.length(), 15); i++) {
                            JSONObject s = data.optJSONObject(i);
                            if (s == null) continue;
                            String ip     = s.optString("framedipaddress", s.optString("ip", s.optString("framed_ip_address","-")));
                            String start  = s.optString("acctstarttime",   s.optString("start", s.optString("start_time","-")));
                            String stop   = s.optString("acctstoptime",    s.optString("stop_time",""));
                            String dl     = s.optString("acctinputoctets",  s.optString("download", s.optString("input_octets","0")));
                            String ul     = s.optString("acctoutputoctets", s.optString("upload", s.optString("output_octets","0")));
                            String mac    = s.optString("callingstationid", s.optString("mac",""));
                            sb.append("━━━━━━━━━━━━━━━━━━━━━━\n");
                            sb.append("📡 IP: ").append(ip).append("\n");
                            sb.append("⏰ ").append(getString(AppResources.string.session_start)).append(": ").append(start).append("\n");
                            if (!stop.isEmpty()) sb.append("⏱ ").append(getString(AppResources.string.session_end)).append(": ").append(stop).append("\n");
                            sb.append("↓ ").append(getString(AppResources.string.session_download)).append(": ").append(formatQuotaDisplay(dl)).append("\n");
                            sb.append("↑ ").append(getString(AppResources.string.session_upload)).append(": ").append(formatQuotaDisplay(ul)).append("\n");
                            if (!mac.isEmpty()) sb.append("📱 MAC: ").append(mac).append("\n");
                            sb.append("\n");
                        }
                    }
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
                    dialogBuilder.setTitle("🌐 " + getString(AppResources.string.sessions));
                    dialogBuilder.setMessage(sb.toString());
                    dialogBuilder.setPositiveButton(AppResources.string.ok, null);
                    dialogBuilder.show();
                } catch (Exception e) { showResultDialog(false, "Sessions error: " + e.getMessage()); }
            }
            public void onError(String e) { showResultDialog(false, e); }
        });
    }

    /** Parsea quota strings como "500 MB", "1 GB", "2048" → MB */
    private double parseQuotaMB(String quota) {
        // Reads a number plus a lower-cased unit hint. Any "g" means GB and any "t" means TB,
        // checked in that order: "500 MB" gives 500, "2 GB" gives 2048 and "1 TB" gives 1048576.
        // If the digits and dots do not parse, the result is 0.
        if (quota == null || quota.isEmpty() || quota.equals("-")) return 0;
        String clean = quota.replaceAll("[^0-9.]", "").trim();
        if (clean.isEmpty()) return 0;
        try {
            double val = Double.parseDouble(clean);
            String q = quota.toLowerCase();
            if (q.contains("gb") || q.contains("جيجا") || q.contains("g")) return val * 1024;
            if (q.contains("tb") || q.contains("تيرا") || q.contains("t")) return val * 1024 * 1024;
            return val; // MB por defecto
        } catch (Exception e) { return 0; }
    }

    /**
     * Reads a flag that may be a number, a boolean or a string. Integers are returned as they are
     * and other numbers are truncated, so 1.9 gives 1. "1" or "true" gives 1, "0", "false" or ""
     * gives 0, and other text is parsed as an int. A missing key, a null object or unparsable text
     * such as "yes" gives defaultVal.
     */
    final int parseSetting(JSONObject obj, String key, int defaultVal) {
        try {
            if (obj.has(key)) {
                Object val = obj.get(key);
                if (val instanceof Integer) return (int) val;
                if (val instanceof Number)  return ((Number) val).intValue();
                String s = val.toString().trim();
                if (s.equals("1") || s.equalsIgnoreCase("true")) return 1;
                if (s.equals("0") || s.equalsIgnoreCase("false") || s.isEmpty()) return 0;
                return Integer.parseInt(s);
            }
        } catch (Exception ignored) {}
        return defaultVal;
    }

    /**
     * Builds the invoice HTML with the session's username and currency and passes it to
     * PrintActivity, with a job name of Invoice_ followed by the id.
     */
    private void printInvoiceInline(JSONObject inv) {
        Session sess = new Session(this);
        String id        = inv.optString("ID", inv.optString("id", ""));
        String amount    = inv.optString("price_invoice", inv.optString("amount", "0"));
        String date      = inv.optString("renewal_date", inv.optString("date_operation", "-"));
        String status    = inv.optString("paid_unpaid", inv.optString("status", ""));
        boolean isPaid   = status.equals("1") || status.contains("مدفوع") && !status.contains("غير");
        String curr      = sess.getCurrency();
        String html      = buildInvoiceHtml(id, sess.getUsername(), date, amount, curr, isPaid,
                               inv.optString("profile", inv.optString("id_profile", "-")),
                               inv.optString("notes", "-"));
        Intent pi = new Intent(this, PrintActivity.class);
        pi.putExtra("html",     html);
        pi.putExtra("job_name", "Invoice_" + id);
        startActivity(pi);
    }

    // ── OCR ──────────────────────────────────────────────────────
    private void processDialogOCR(Bitmap bmp) {
        // The bitmap is read with rotation 0, so it is treated as upright. MainResultHandler codes
        // 2 and 3 receive the text and the failure.
        toast(getString(AppResources.string.ocr_reading));
        InputImage img = InputImage.fromBitmap(bmp, 0);
        TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
            .process(img)
            .addOnSuccessListener(new MainResultHandler(this, 2))
            .addOnFailureListener(new MainResultHandler(this, 3));
    }

    /**
     * Runs the same recognition as processDialogOCR, with handler codes 12 and 13 for the voucher
     * field.
     */
    private void processVoucherOCR(Bitmap bmp) {
        toast(getString(AppResources.string.ocr_reading));
        InputImage img = InputImage.fromBitmap(bmp, 0);
        TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
            .process(img)
            .addOnSuccessListener(new MainResultHandler(this, 12))
            .addOnFailureListener(new MainResultHandler(this, 13));
    }

    /**
     * Prefers money over balance, and the reply's currency over the field. An error reply leaves
     * the text as it was.
     */
    private void refreshBalance() {
        api.post("/getBalance", new HashMap<>(), new ApiClient.Callback() {
            public void onSuccess(JSONObject res) {
                if (res.optBoolean("error", true)) return;
                String key = res.has("money") ? "money" : "balance";
                tvBalanceVal.setText(res.optString(key, "0") + " " + res.optString("currency", currency));
            }
            public void onError(String e) {}
        });

    }

    /**
     * The token arrives at MainResultHandler with code 0. An exception from the messaging setup is
     * swallowed, so start-up continues.
     */
    private void registerFcmToken() {
        try {
            FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(new MainResultHandler(this, 0));
        } catch (Exception ignored) {}
    }

    // ── Invoices card helpers ──────────────────────────────────────

    private void renderInvoicesPage() {
        // Shows the slice of invoicesFiltered for invPage. Without the list view there is nothing
        // to draw, and with no results the empty view shows and the pager hides.
        LinearLayout ll     = findViewById(AppResources.id.ll_invoices_list);
        View         empty  = findViewById(AppResources.id.invoices_empty);
        LinearLayout pager  = findViewById(AppResources.id.ll_invoices_pager);
        TextView tvPage     = findViewById(AppResources.id.tv_inv_page);
        Button btnPrev      = findViewById(AppResources.id.btn_inv_prev);
        Button btnNext      = findViewById(AppResources.id.btn_inv_next);
        if (ll == null) return;
        ll.removeAllViews();
        int total = invoicesFiltered.size();
        if (total == 0) {
            if (empty != null) empty.setVisibility(View.VISIBLE);
            if (pager != null) pager.setVisibility(View.GONE);
            return;
        }
        if (empty != null) empty.setVisibility(View.GONE);

        // Ceiling division, so 25 results give 3 pages. invPage is clamped into range; page 5 with
        // 12 results, for example, becomes 1 and shows items 10 and 11. The pager shows only when
        // there is more than one page, and each arrow dims to 0.35 at its end.
        int totalPages = (total + 10 - 1) / 10;
        if (invPage >= totalPages) invPage = totalPages - 1;
        if (invPage < 0) invPage = 0;
        int start = invPage * 10;
        int end   = Math.min(start + 10, total);

        for (int i = start; i < end; i++) bindInvoiceCard(ll, invoicesFiltered.get(i));

        if (pager != null) {
            pager.setVisibility(totalPages > 1 ? View.VISIBLE : View.GONE);
            if (tvPage != null) tvPage.setText((invPage + 1) + " / " + totalPages);
            if (btnPrev != null) btnPrev.setAlpha(invPage > 0 ? 1f : 0.35f);
            if (btnNext != null) btnNext.setAlpha(invPage < totalPages - 1 ? 1f : 0.35f);
        }
    }

    private void requestNotificationPermission() {
        // Android 13+ requires runtime permission for notifications
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The runtime notification permission exists from Android 13 on; older versions grant
            // it at install. Request code 1002 identifies the request.
            if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                String[] perms = {"android.permission.POST_NOTIFICATIONS"};
                ActivityCompat.requestPermissions(this, perms, 1002);
            }
        }
    }


    // ── شاشة حظر التطبيق ────────────────────────────────────────
    private void showAdBlockedScreen() {
        // إخفاء الـ layout الرئيسي
        if (findViewById(AppResources.id.swipe_refresh) != null)
            findViewById(AppResources.id.swipe_refresh).setVisibility(android.view.View.GONE);
        // Hides the main content and the navigation, then lays a full-screen message with a retry
        // button over the content root. Retry goes to MainClickListener with code 9.
        if (findViewById(AppResources.id.bottom_nav) != null)
            findViewById(AppResources.id.bottom_nav).setVisibility(android.view.View.GONE);

        // بناء شاشة الحظر برمجياً
        android.widget.LinearLayout container = new android.widget.LinearLayout(this);
        container.setOrientation(android.widget.LinearLayout.VERTICAL);
        container.setGravity(android.view.Gravity.CENTER);
        container.setPadding(60, 0, 60, 0);
        container.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
            android.widget.LinearLayout.LayoutParams.MATCH_PARENT));

        // أيقونة
        android.widget.TextView icon = new android.widget.TextView(this);
        icon.setText("🚫");
        icon.setTextSize(60);
        icon.setGravity(android.view.Gravity.CENTER);
        container.addView(icon);

        // عنوان
        android.widget.TextView title = new android.widget.TextView(this);
        title.setText("تعذر تشغيل التطبيق");
        title.setTextSize(20);
        title.setTypeface(null, android.graphics.Typeface.BOLD);
        title.setGravity(android.view.Gravity.CENTER);
        title.setTextColor(getResources().getColor(AppResources.color.text1));
        android.widget.LinearLayout.LayoutParams tp = new android.widget.LinearLayout.LayoutParams(
            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        tp.topMargin = 30;
        title.setLayoutParams(tp);
        container.addView(title);

        // رسالة
        android.widget.TextView msg = new android.widget.TextView(this);
        msg.setText("بعض الخدمات المطلوبة محظورة على هذه الشبكة.\nيرجى التواصل مع مزود الخدمة لحل المشكلة.");
        msg.setTextSize(14);
        msg.setGravity(android.view.Gravity.CENTER);
        msg.setTextColor(getResources().getColor(AppResources.color.text2));
        android.widget.LinearLayout.LayoutParams mp = new android.widget.LinearLayout.LayoutParams(
            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        mp.topMargin = 20;
        msg.setLayoutParams(mp);
        container.addView(msg);

        // زر إعادة المحاولة
        android.widget.Button retry = new android.widget.Button(this);
        retry.setText("🔄 إعادة المحاولة");
        retry.setTextSize(14);
        retry.setTextColor(0xFFFFFFFF);
        retry.setBackgroundResource(AppResources.drawable.bg_btn_primary);
        retry.setAllCaps(false);
        android.widget.LinearLayout.LayoutParams bp = new android.widget.LinearLayout.LayoutParams(
            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
            (int)(48 * getResources().getDisplayMetrics().density));
        bp.topMargin = 40;
        retry.setLayoutParams(bp);
        retry.setOnClickListener(new MainClickListener(this, 9));
        container.addView(retry);

        ((android.view.ViewGroup) findViewById(android.R.id.content)).addView(container);
    }

    /**
     * Plays the default notification sound once through MediaPlayer, then posts a high-importance
     * notification whose tap opens MainActivity, with the title as its summary.
     */
    private void showAdminNotification(String title, String body, String type) {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        try {
            android.media.MediaPlayer mp = android.media.MediaPlayer.create(this, soundUri);
            if (mp != null) {
                mp.setVolume(1f, 1f);
                mp.setOnCompletionListener(new PlayerCompletionListener(0));
                mp.start();
            }
        } catch (Exception ignored) {}

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // createNotificationChannel on an existing id can change only the name and
            // description, so the sound and vibration set here apply only when the channel is
            // first created.
            NotificationChannel ch = new NotificationChannel("adv_push_msg", getString(AppResources.string.admin_messages), NotificationManager.IMPORTANCE_HIGH);
            ch.setDescription(getString(AppResources.string.admin_messages_desc));
            NotificationHelper.configurePushChannel(ch);
            ch.setVibrationPattern(new long[]{0, 500, 200, 500});
            NotificationHelper.applyCommonSettings(ch);
            NotificationHelper.applyAlertSettings(ch);

            android.media.AudioAttributes audioAttributes = new android.media.AudioAttributes.Builder()
                .setUsage(android.media.AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
            ch.setSound(soundUri, audioAttributes);

            nm.createNotificationChannel(ch);
        }

        // CLEAR_TOP removes any activities above an existing MainActivity when the notification is
        // tapped.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents from Android 12 on. UPDATE_CURRENT
        // refreshes the extras of the single request code 0.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = NotificationHelper.createBuilder(this, "adv_push_msg");
        } else {
            builder = new Notification.Builder(this);
            builder.setSound(soundUri);
            builder.setVibrate(new long[]{0, 500, 200, 500});
            builder.setPriority(Notification.PRIORITY_HIGH);
        }

        // An empty title falls back to the app name, and the collapsed text joins title and body
        // with " - ".
        String finalTitle = title.isEmpty() ? getString(AppResources.string.app_name) : title;
        String bodyText = finalTitle + (body.isEmpty() ? "" : " - " + body);

        Notification n = builder
            .setSmallIcon(AppResources.drawable.ic_logo)
            .setContentTitle(getString(AppResources.string.app_name))
            .setContentText(bodyText)
            .setStyle(new Notification.BigTextStyle()
                .setBigContentTitle(getString(AppResources.string.app_name))
                .setSummaryText(finalTitle)
                .bigText(body))
            .setAutoCancel(true)
            .setContentIntent(pi)
            .setDefaults(Notification.DEFAULT_ALL)
            .build();

        // The id is the current time in milliseconds modulo 10000, so it lies between 0 and 9999.
        // Two posts whose times differ by a multiple of 10 seconds get the same id, and the later
        // one replaces the earlier.
        nm.notify((int) (System.currentTimeMillis() % 10000), n);
    }

    // ── Dialog de broadcast del admin con botón Done ──────────────
    private void showBroadcastDialog(String title, String message, String type,
                                     boolean autoClose, int seconds, String id) {
        // Plays a ringtone, posts the same text as a system notification, then shows a custom
        // dialog whose icon follows type: danger, warning, success, or info for anything else.
        try {
            android.media.Ringtone r = RingtoneManager.getRingtone(
                this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            r.play();
        } catch (Exception ignored) {}

        showAdminNotification(title, message, type);

        String icon;
        if (type.equals("danger"))      icon = "🔴";
        else if (type.equals("warning"))     icon = "\u26a0\ufe0f";
        else if (type.equals("success"))   icon = "✅";
        else                                icon = "\u2139\ufe0f";

        View dv = getLayoutInflater().inflate(AppResources.layout.dialog_broadcast, null);
        TextView tvIcon    = dv.findViewById(AppResources.id.tv_bc_icon);
        TextView tvTitle   = dv.findViewById(AppResources.id.tv_bc_title);
        TextView tvMsg     = dv.findViewById(AppResources.id.tv_bc_message);
        final TextView tvTimer = dv.findViewById(AppResources.id.tv_bc_timer);

        tvIcon.setText(icon); tvTitle.setText(title); tvMsg.setText(message);

        final AlertDialog dialog = new AlertDialog.Builder(this)
            .setView(dv)
            .setCancelable(true)
            .create();
        // Done goes to MainDialogClickListener2 with code 1 and the broadcast id.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(AppResources.string.done),
            new MainDialogClickListener2(this, id, 1));

        // Without auto-close, the timer text is hidden and the dialog stays until the user closes
        // it.
        if (!autoClose) tvTimer.setVisibility(View.GONE);
        dialog.show();
        if (autoClose) {
            // Ticks each second showing the whole seconds left, then dismisses the dialog if it is
            // still showing. A failure to set the text or dismiss, such as after the activity is
            // gone, is swallowed.
            new CountDownTimer(seconds * 1000L, 1000) {
                public void onTick(long ms) {
                    try { tvTimer.setText(getString(AppResources.string.disappears_in, (int)(ms / 1000))); }
                    catch (Exception ignored) {}
                }
                public void onFinish() {
                    try { if (dialog.isShowing()) dialog.dismiss(); } catch (Exception ignored) {}
                }
            }.start();
        }
    }

    // ── Dialog comprar quota ──────────────────────────────────────
    private void showBuyGBDialog() {
        // ExtraQuotaCallback handles the returned extra quota options.
        api.post("/getextraquota", new HashMap<>(), new ExtraQuotaCallback(this));
    }

    // ── Dialog cambio de perfil ───────────────────────────────────
    private void showChangeProfileDialog() {
        // ProfilesCallback handles the returned profiles.
        api.post("/getprofiles", new HashMap<>(), new ProfilesCallback(this));
    }

    // ── DatePicker de facturas ────────────────────────────────────
    private void showInvDatePicker(final boolean isFrom) {
        // Opens on today's date. DateSetListener with code 2 and isFrom receives the pick.
        java.util.Calendar cal = java.util.Calendar.getInstance();
        new DatePickerDialog(this, new DateSetListener(this, isFrom, 2),
            cal.get(java.util.Calendar.YEAR),
            cal.get(java.util.Calendar.MONTH),
            cal.get(java.util.Calendar.DAY_OF_MONTH)).show();
    }

    // ── Silent re-login ───────────────────────────────────────────
    private void silentRelogin(final Runnable onSuccess, final Runnable onFail) {
        final String user = session.getUsername();
        final String pass = session.getSavedPassword();
        final String port = session.getPort();
        // Without a username the session has already ended and there is nothing to retry with, so
        // this goes straight to the login screen (the port may be empty: LoginActivity saves "" for
        // a host that carries its own). On the other failure paths the session ends first; on
        // every one goLogin runs, then onFail.
        if (user.isEmpty()) {
            goLogin();
            if (onFail != null) onFail.run();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("username", user);
        params.put("password", pass);
        // Posts the saved username and password to /login. On success the new api_key goes to the
        // client before onSuccess runs, so anything onSuccess sends again uses it. The session
        // keeps its host and port and takes fresh account details.
        api.post("/login", params, new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject root) {
                try {
                    if (!root.optBoolean("error", true)) {
                        // getJSONObject and getString throw when account or api_key is absent, and
                        // the catch treats that like a rejected login.
                        JSONObject account = root.getJSONObject("account");
                        String newKey = account.getString("api_key");
                        api.setKey(newKey);
                        session.saveLogin(user, newKey, session.getHost(), port,
                                account.optString("firstname", user),
                                account.optString("lastname", ""),
                                account.optString("mobile", ""),
                                account.optString("currency", ""),
                                account.optString("profile_name", ""),
                                account.optString("profile_id", ""));
                        if (onSuccess != null) onSuccess.run();
                    } else {
                        session.logout();
                        goLogin();
                        if (onFail != null) onFail.run();
                    }
                } catch (Exception e) {
                    session.logout();
                    goLogin();
                    if (onFail != null) onFail.run();
                }
            }
            @Override public void onError(String msg) {
                session.logout();
                goLogin();
                if (onFail != null) onFail.run();
            }
        });
    }

    /**
     * Shows popup messages one at a time. An index past the end stops the chain, and a non-object
     * entry ends it there. Each message plays a sound, posts a system notification and opens a
     * dialog. OK, or ten seconds without action, moves on to index + 1.
     */
    private void showPopupMessages(JSONArray messages, int index) {
        if (index >= messages.length()) return;
        JSONObject msg = messages.optJSONObject(index);
        if (msg == null) return;
        final String title   = msg.optString("title", "");
        final String message = msg.optString("message", "");
        final String type    = msg.optString("type", "info");

        // Play default notification sound
        try {
            android.net.Uri soundUri = android.media.RingtoneManager.getDefaultUri(
                    android.media.RingtoneManager.TYPE_NOTIFICATION);
            android.media.Ringtone r = android.media.RingtoneManager.getRingtone(this, soundUri);
            r.play();
        } catch (Exception ignored) {}

        // Post to notification panel
        showAdminNotification(title, message, type);

        // Icons by type: danger, warning, success, or info for anything else.
        String emoji = type.equals("danger")  ? "🔴"
                : type.equals("warning") ? "⚠️"
                : type.equals("success") ? "✅" : "ℹ️";
        AlertDialog dlg = new AlertDialog.Builder(this)
                .setTitle(emoji + " " + title)
                .setMessage(message)
                .setPositiveButton(AppResources.string.ok, (d, w) ->
                        showPopupMessages(messages, index + 1))
                .setCancelable(true)
                .create();
        dlg.show();

        // Auto-dismiss after 10s and show next
        new Handler().postDelayed(() -> {
            // new Handler() binds to the current thread's looper, which is the main one here. Only
            // a dialog still showing is dismissed and advanced, so a message closed by OK is not
            // advanced twice.
            if (dlg.isShowing()) {
                dlg.dismiss();
                showPopupMessages(messages, index + 1);
            }
        }, 10000);
    }

    // ── Foreground service ────────────────────────────────────────

    private void startStatusService() {
        // From Android 8, a service started from here has to be started as a foreground service,
        // which then has to call startForeground. A failure to start is only logged.
        try {
            Intent svc = new Intent(this, StatusNotificationService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                startForegroundService(svc);
            else startService(svc);
        } catch (Exception e) {
            Log.e("ADV_NOTIF", "Failed to start service: " + e.getMessage());
        }
    }

    private void unregisterFcmToken(Runnable then) {
        // Removes this device's FCM token from the server, then runs then (at once without a token)
        try {
            SharedPreferences fcmPrefs = getSharedPreferences("adv_prefs", MODE_PRIVATE);
            // The token is read from fcm_token in adv_prefs, falling back to the last token the
            // server accepted.
            String fcmToken = fcmPrefs.getString("fcm_token", "");
            if (fcmToken.isEmpty())
                fcmToken = session.get("fcm_token_sent");
            if (!fcmToken.isEmpty()) {
                java.util.Map<String, String> params = new java.util.HashMap<>();
                params.put("fcm_token", fcmToken);
                // Either result runs then, and any exception is swallowed, so a failure never
                // blocks the caller.
                api.post("/unregister_fcm", params, new ApiClient.Callback() {
                    @Override public void onSuccess(org.json.JSONObject r) { then.run(); }
                    @Override public void onError(String m) { then.run(); }
                });
                return;
            }
        } catch (Exception ignored) {}
        then.run();
    }

    /**
     * The active dot is drawn 1.4 times larger and the others at normal size. activeIndex is the
     * stored gauge_style, used directly as an index into four slots.
     */
    private void updateDotSelection(int[] dotIds, int activeIndex) {
        // Room for four dots
        float[] scales = {1.0f, 1.0f, 1.0f, 1.0f};
        scales[activeIndex] = 1.4f;
        for (int i = 0; i < dotIds.length; i++) {
            View dot = findViewById(dotIds[i]);
            if (dot != null) {
                dot.setScaleX(scales[i]);
                dot.setScaleY(scales[i]);
            }
        }
    }

    private void updateNotifBadge(int count) {
    }

    // ── Invoices ──────────────────────────────────────────────────

    private void wireInvoicesControls() {
        // Runs once per activity; every later call returns here. The search watcher lower-cases
        // its text to match applyInvoiceFilters and goes back to page 0 on each keystroke.
        if (invoicesWired) return;
        invoicesWired = true;
        EditText search = findViewById(AppResources.id.et_invoices_search);
        if (search != null) {
            search.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
                public void onTextChanged(CharSequence s, int a, int b, int c) {}
                public void afterTextChanged(Editable s) {
                    invSearch = s.toString().toLowerCase().trim(); invPage = 0; applyInvoiceFilters();
                }
            });
        }

        TextView tvFrom = findViewById(AppResources.id.btn_inv_date_from);
        TextView tvTo   = findViewById(AppResources.id.btn_inv_date_to);

        if (tvFrom != null) tvFrom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                DatePickerDialog dp = new DatePickerDialog(MainActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(android.widget.DatePicker view, int y, int m, int d) {
                                String formattedDate = String.format(java.util.Locale.US, "%04d-%02d-%02d", y, m+1, d);
                                tvFrom.setText(formattedDate);
                                tvFrom.setTag(formattedDate);
                                applyInvoiceFilters();
                            }
                        },
                        c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dp.show();
            }
        });

        if (tvTo != null) tvTo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                DatePickerDialog dp = new DatePickerDialog(MainActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(android.widget.DatePicker view, int y, int m, int d) {
                                String formattedDate = String.format(java.util.Locale.US, "%04d-%02d-%02d", y, m+1, d);
                                tvTo.setText(formattedDate);
                                tvTo.setTag(formattedDate);
                                applyInvoiceFilters();
                            }
                        },
                        c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dp.show();
            }
        });

        View clear = findViewById(AppResources.id.btn_inv_date_clear);
        if (clear != null) clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (tvFrom!=null) tvFrom.setTag("");
                if (tvTo!=null) tvTo.setTag("");
                applyInvoiceFilters();
            }
        });

        // Refresh reloads from the server, which resets the page and applies the filters again.
        View invRefresh = findViewById(AppResources.id.btn_invoices_refresh);
        if (invRefresh != null) invRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { loadInvoices(); }
        });

        Button prev = findViewById(AppResources.id.btn_inv_prev);
        Button next = findViewById(AppResources.id.btn_inv_next);
        if (prev != null) prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { invPage--; applyInvoiceFilters(); }
        });
        if (next != null) next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { invPage++; applyInvoiceFilters(); }
        });
        // The date, clear and paging controls are served by the handlers that set the filter
        // fields.
        if (tvFrom != null) tvFrom.setOnClickListener(new MainClickListener(this, 4));
        if (tvTo != null) tvTo.setOnClickListener(new MainClickListener(this, 5));
        if (clear != null) clear.setOnClickListener(new BaseClickListener(this, tvFrom, tvTo, 1));
        if (prev != null) prev.setOnClickListener(new MainClickListener(this, 7));
        if (next != null) next.setOnClickListener(new MainClickListener(this, 8));
    }

    // ── Account Summary ───────────────────────────────────────────

    public void openAccountSummary(View v) {
        // Shows one block of text built from the summary object. An error reply toasts its
        // message, and a reply without a summary shows nothing.
        api.post("/account_summary", new HashMap<String, String>(), new ApiClient.Callback() {
            public void onSuccess(JSONObject r) {
                if (r.optBoolean("error", true)) { toast(r.optString("message")); return; }
                JSONObject s = r.optJSONObject("summary");
                if (s == null) return;
                StringBuilder sb = new StringBuilder();
                sb.append(getString(AppResources.string.username)).append(": ").append(s.optString("username")).append("\n")
                        .append(getString(AppResources.string.package_name)).append(": ").append(s.optString("profile")).append("\n")
                        .append(getString(AppResources.string.status)).append(": ").append(s.optString("status")).append("\n")
                        .append(getString(AppResources.string.balance)).append(": ").append(s.optString("balance")).append(" ").append(s.optString("currency")).append("\n")
                        .append(getString(AppResources.string.member_since)).append(": ").append(s.optInt("days_member")).append(" ").append(getString(AppResources.string.days)).append("\n")
                        .append(getString(AppResources.string.download)).append(": ").append(s.optString("total_download")).append("\n")
                        .append(getString(AppResources.string.upload)).append(": ").append(s.optString("total_upload")).append("\n")
                        .append(getString(AppResources.string.total_sessions)).append(": ").append(s.optInt("total_sessions")).append("\n")
                        .append("⏱ ").append(s.optInt("total_hours")).append(" ");

                // The hours label is appended last to finish the final line.
                String finalMsg = sb.append(getString(AppResources.string.hours)).toString();

                AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                dialog.setTitle(AppResources.string.account_info);
                dialog.setMessage(finalMsg);
                dialog.setPositiveButton(AppResources.string.ok, null);
                dialog.show();
            }
            public void onError(String m) { toast(m); }
        });
    }

    // ── Usage Chart ──────────────────────────────────────────────

    public void openBandHistory(View v) {
        startActivity(new Intent(this, UsageChartActivity.class));
    }

    /**
     * Lists up to 15 date rows with download and upload as the server sends them. An empty answer
     * toasts the no-data message.
     */
    public void openBand(View v) {
        Map<String, String> p = new HashMap<>();
        p.put("start", "0");
        p.put("length", "15");
        p.put("column", "date");
        api.post("/band", p, new ApiClient.Callback() {
            public void onSuccess(JSONObject r) {
                JSONArray data = r.optJSONArray("data");
                if (data == null || data.length() == 0) { toast(getString(AppResources.string.no_data)); return; }
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < Math.min(data.length(), 15); i++) {
                    JSONObject e = data.optJSONObject(i); if (e == null) continue;
                    sb.append(e.optString("date", "")).append("\n");
                    sb.append("↓ ").append(e.optString("download","0"))
                            .append("  ↑ ").append(e.optString("upload","0")).append("\n\n");
                }
                AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                dialog.setTitle(AppResources.string.usage_chart);
                dialog.setMessage(sb.toString());
                dialog.setPositiveButton(AppResources.string.ok, null);
                dialog.show();
            }
            public void onError(String m) { toast(m); }
        });
    }

    // ── Events ────────────────────────────────────────────────────

    public void openEvents(View v) {
        // Lists up to 15 events, each line holding its type and time from the first key present.
        // An error or empty reply shows an error dialog with up to 200 characters of the raw
        // reply.
        Map<String, String> p = new HashMap<>();
        p.put("start", "1");
        p.put("length", "20");
        p.put("dir", "DESC");
        p.put("column", "date_action");
        p.put("start_date", "");
        p.put("end_date", "");
        p.put("text", "");
        api.post("/events", p, new ApiClient.Callback() {
            public void onSuccess(JSONObject r) {
                try {
                    Log.d("ADV_EVENTS", "Response: " + r.toString());

                    // A reply without an error key counts as success here.
                    if (r.optBoolean("error", false)) {
                        showResultDialog(false, "Events error: " + r.optString("message", "Unknown"));
                        return;
                    }

                    JSONArray data = r.optJSONArray("data");
                    if (data == null || data.length() == 0) {
                        showResultDialog(false, "No events data. Raw: " +
                                r.toString().substring(0, Math.min(200, r.toString().length())));
                        return;
                    }

                    StringBuilder sb = new StringBuilder();
                    int max = Math.min(data.length(), 15);
                    for (int i = 0; i < max; i++) {
                        JSONObject e = data.optJSONObject(i);
                        if (e == null) continue;
                        String action = e.optString("event_type",
                                e.optString("operation", e.optString("type", "")));
                        String date = e.optString("date", e.optString("time", ""));
                        sb.append("• ").append(action).append(" — ").append(date).append("\n");
                    }

                    AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                    dialog.setTitle(AppResources.string.events);
                    dialog.setMessage(sb.toString());
                    dialog.setPositiveButton(AppResources.string.ok, null);
                    dialog.show();
                } catch (Exception ex) {
                    Log.e("ADV_EVENTS", "Exception", ex);
                    showResultDialog(false, "Events exception: " + ex.getMessage());
                }
            }
            public void onError(String m) {
                Log.e("ADV_EVENTS", "Error: " + m);
                showResultDialog(false, "Events network error: " + m);
            }
        });
    }

    /**
     * Null or empty text is ignored, and nothing shows once the activity is finishing.
     */
    @Override public void toast(String s) {
        if (s != null && !s.isEmpty() && !isFinishing() && !isDestroyed()) {
            Toast.makeText(this, s, Toast.LENGTH_LONG).show();
        }
    }

    public void toggleInternet(View v) {
    }

    // ── Verify Code ───────────────────────────────────────────────

    public void verifyCode(String phone, String code, final ApiClient.Callback cb) {
        // Passes the caller's callback straight through; nothing here reads the reply.
        Map<String, String> p = new HashMap<>();
        p.put("phone", phone);
        p.put("code",  code);
        api.post("/verify_code", p, cb);
    }

    // ── Life-cycle ────────────────────────────────────────────────

    @Override public void onCreate(Bundle saved) {
        Session tmpSession = new Session(this);
        // Runs before super.onCreate. A local Session is used because the session field is
        // assigned only afterwards.
        AppCompatDelegate.setDefaultNightMode(tmpSession.isDarkMode()
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(saved);
        // Keeps the screen on while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        session = tmpSession;
        api     = ApiClient.get();

        // A static hook for the messaging service, set here and cleared in onDestroy. It may run
        // on another thread, so its work is posted to the UI thread: reload the dashboard, reload
        // the profile if that tab is open, and show a payment dialog.
        AdvFirebaseService.dashboardRefreshListener = new Runnable() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    loadDashboard();
                    // If currently on profile tab, reload profile
                    if (bottomNav != null
                            && bottomNav.getSelectedItemId() == AppResources.id.nav_profile) {
                        loadProfile();
                    }
                    new AlertDialog.Builder(getWindow().getContext())
                            .setTitle(getString(AppResources.string.payment_success))
                            .setMessage(getString(R.string.payment_plan_updated))
                            .setPositiveButton(getString(AppResources.string.ok), null)
                            .show();
                });
            }
        };

        msgPrefListener = (prefs, key) -> {
            if ("has_unread".equals(key)) {
                boolean hasUnread = prefs.getBoolean("has_unread", false);
                updateNotifBadge(hasUnread ? 1 : 0);
            }
        };
        msgPrefListener = this::onPrefsChanged;
        getSharedPreferences("adv_messages", MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(msgPrefListener);

        // Without a login, goLogin opens the login screen and finishes this activity before any
        // layout is set. onDestroy still runs afterwards and unregisters the listener and clears
        // the static hook.
        if (!session.isLoggedIn()) { goLogin(); return; }

        // The restored flags keep the dashboard and button entrance animations from playing again
        // after a recreate.
        if (saved != null) {
            dashboardAnimated = saved.getBoolean("dashboardAnimated", false);
            actionButtonsAnimated = saved.getBoolean("actionButtonsAnimated", false);
        }

        applySavedTheme();
        enableEdgeToEdge();
        // The client needs host, port and key before the first request, which loadDashboard sends
        // below.
        api.setup(session.getHost(), session.getPort());
        api.setKey(session.getApiKey());

        // After the client re-logs in (onReloginRequest), the queued requests are sent again. If
        // re-login fails, the user is sent to the login screen.
        api.setReloginCallback(new MainResultHandler(this, 10));

        // Inflated after the theme has been applied, so the views pick up its attributes.
        setContentView(AppResources.layout.activity_main);

        // Check for app update
        checkForUpdate();

        // initViews needs the inflated layout and fills the fields that applyHeaderGradient,
        // loadDashboard and the tab handlers use.
        initViews();
        applyHeaderGradient();
        initAds();
        requestNotificationPermission();
        loadDashboard();
        // The status service starts last, once the session and client are configured.
        startStatusService();
    }

    @Override public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this intent from now on.
        setIntent(intent);
        // Handle notification tap → navigate to correct tab
        String openPage = intent.getStringExtra("open_page");
        // open_page set to notifications opens the notifications screen and skips any tab change.
        if ("notifications".equals(openPage)) {
            startActivity(new android.content.Intent(this, NotificationsActivity.class));
            return;
        }

        String openTab = intent.getStringExtra("open_tab");
        if (openTab != null && bottomNav != null) {
            // The tab listener is detached so the selection made in code neither crossfades nor
            // loads twice. The panes are set directly, the one needed load is called by hand, and
            // then the listener is reattached.
            bottomNav.setOnItemSelectedListener(null);
            // Every tab below hides invoices and shows swipeRefresh, as the tab listener does.
            layoutInvoices.setVisibility(View.GONE);
            if (swipeRefresh != null) swipeRefresh.setVisibility(View.VISIBLE);
            // tickets and profile load their data; any other value shows home without reloading
            // it.
            switch (openTab) {
                case "tickets":
                    bottomNav.setSelectedItemId(AppResources.id.nav_tickets);
                    layoutDashboard.setVisibility(View.GONE);
                    layoutTickets.setVisibility(View.VISIBLE);
                    layoutProfile.setVisibility(View.GONE);
                    loadTickets();
                    break;
                case "profile":
                    bottomNav.setSelectedItemId(AppResources.id.nav_profile);
                    layoutDashboard.setVisibility(View.GONE);
                    layoutTickets.setVisibility(View.GONE);
                    layoutProfile.setVisibility(View.VISIBLE);
                    loadProfile();
                    break;
                default:
                    bottomNav.setSelectedItemId(AppResources.id.nav_home);
                    layoutDashboard.setVisibility(View.VISIBLE);
                    layoutTickets.setVisibility(View.GONE);
                    layoutProfile.setVisibility(View.GONE);
                    break;
            }
            bottomNav.setOnItemSelectedListener(navListener);
        }
    }


    @Override public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Check app update state
        if (appUpdateManager != null) {
            // Checks the update state on every resume once checkForUpdate has created the manager.
            // MainResultHandler code 14 receives the info.
            appUpdateManager.getAppUpdateInfo()
                    .addOnSuccessListener(new com.evrerex.app.activities.MainResultHandler(this, 14));
        }

        // Normal resume logic
        if (session.isLoggedIn()) {
            SharedPreferences sp = getSharedPreferences("adv_radius_session", MODE_PRIVATE);
            // pending_refresh in adv_radius_session is consumed once: it is removed and both
            // guards are cleared, so the next loadDashboard fetches fresh data.
            if (sp.getBoolean("pending_refresh", false)) {
                sp.edit().remove("pending_refresh").apply();
                lastLoadTime = 0;
                dashData = null;
            }

            // Skipped on the first resume, since onCreate has just loaded.
            if (!isFirstResume) {
                loadDashboard();
                if (bottomNav != null && bottomNav.getSelectedItemId() == AppResources.id.nav_profile)
                    loadProfile();
            }

            // Handle notification page intent (first launch via notification)
            if (!intentHandled && getIntent() != null) {
                String openPage = getIntent().getStringExtra("open_page");
                if ("notifications".equals(openPage)) {
                    intentHandled = true;
                    startActivity(new android.content.Intent(this, NotificationsActivity.class));
                }
            }

            // The broadcast check runs on every resume; the other checks below run once per
            // instance.
            checkBroadcast();

            // Register FCM token once per session
            if (!popupsCheckedThisSession) {
                popupsCheckedThisSession = true;
                registerFcmToken();
                checkPopupMessages();
                checkQuotaAlert();
            }
        }

        // Reset to home tab on first open
        if (isFirstResume) {
            isFirstResume = false;
            // Forces the home tab once, with the listener detached so no animation or load runs,
            // and sets the panes directly.
            if (bottomNav != null && bottomNav.getSelectedItemId() != AppResources.id.nav_home) {
                bottomNav.setOnItemSelectedListener(null);
                bottomNav.setSelectedItemId(AppResources.id.nav_home);
                layoutDashboard.setVisibility(View.VISIBLE);
                layoutTickets.setVisibility(View.GONE);
                layoutInvoices.setVisibility(View.GONE);
                layoutProfile.setVisibility(View.GONE);
                if (swipeRefresh != null) swipeRefresh.setVisibility(View.VISIBLE);
                bottomNav.setOnItemSelectedListener(navListener);
            }
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Stops the offer countdown so it does not run after destruction.
        if (offerCountdownHandler != null && offerCountdownRunnable != null)
            offerCountdownHandler.removeCallbacks(offerCountdownRunnable);
        // Clearing the static hook means the messaging service no longer holds this activity.
        AdvFirebaseService.dashboardRefreshListener = null;
        if (msgPrefListener != null)
            getSharedPreferences("adv_messages", MODE_PRIVATE)
                    .unregisterOnSharedPreferenceChangeListener(msgPrefListener);
        // Reset loading guards
        isLoading     = false;
        lastLoadTime  = 0;
        dashData      = null;
    }

    /**
     * Only the two animation flags are saved; everything else is loaded again.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("dashboardAnimated", dashboardAnimated);
        outState.putBoolean("actionButtonsAnimated", actionButtonsAnimated);
    }

}
