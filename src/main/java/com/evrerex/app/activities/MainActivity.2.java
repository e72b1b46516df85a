package com.evrerex.app.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrerex.app.AppResources;
import com.evrerex.app.api.ApiClient;
import com.evrerex.app.utils.Session;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.mlkit.vision.text.Text;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

import f.f_2;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    Session      session;
    ApiClient    api;
    JSONObject   dashData;
    long         lastLoadTime = 0;

    private EditText pendingCardEditText = null;

    private final ActivityResultLauncher<ScanOptions> dialogQrLauncher =
        registerForActivityResult(new ScanContract(), result -> {
            if (result != null && result.getContents() != null && pendingCardEditText != null) {
                pendingCardEditText.setText(result.getContents());
                pendingCardEditText = null;
            }
        });

    private void onDialogTextRecognized(Text text) {
        String raw = text.getText().trim();
        if (raw.isEmpty()) {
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
        if (candidates.size() == 1) {
            // Only one candidate — fill directly
            if (pendingCardEditText != null) pendingCardEditText.setText(candidates.get(0));
            // Cleared after the fill so a later scan or OCR result cannot write into a field from
            // a closed dialog.
            pendingCardEditText = null;
        } else {
            // Multiple candidates — show selection dialog
            String[] items = candidates.toArray(new String[0]);
            K.i_2 builder = new K.i_2(this);
            ((f_2) builder.f_3).d = "📷 " + getString(AppResources.string.ocr_choose_number);
            builder.b(items, (dialog, which) -> onDialogOcrChoice(items, dialog, which));
            builder.g();
        }
    }

    /**
     * Uses the same candidate rules as onDialogTextRecognized, but writes to the voucher field on
     * screen and does not use pendingCardEditText.
     */
    private void onVoucherTextRecognized(Text text) {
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
            K.i_2 builder = new K.i_2(this);
            ((f_2) builder.f_3).d = "📷 " + getString(AppResources.string.ocr_choose_number);
            builder.b(items, (dialog, which) -> {
                EditText etVoucher = findViewById(AppResources.id.et_voucher);
                if (etVoucher != null) etVoucher.setText(items[which]);
            });
            builder.g();
        }
    }

    /**
     * A camera capture launched without an output URI returns only a thumbnail bitmap under the
     * "data" extra. Cancelled or empty results are ignored.
     */
    private void onVoucherOcrResult(ActivityResult result) {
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

    private void onDialogOcrResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            android.os.Bundle extras = result.getData().getExtras();
            if (extras != null) {
                Bitmap bmp = (Bitmap) extras.get("data");
                if (bmp != null) processDialogOCR(bmp);
            }
        }
    }

    private void onDashboardActionResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            // Force a fresh load to show new data
            lastLoadTime = 0;
            dashData = null;
            loadDashboard();
            // Trigger in-app review if eligible
            maybeRequestReview();
        }
    }

    private L1.b_2 appUpdateManager;

    /**
     * The counter is saved before the threshold check, so every successful action counts, even the
     * ones that do not ask for a review. From the third action on, each success tries again until
     * review_done is set.
     */
    private void maybeRequestReview() {
        SharedPreferences prefs =
            getSharedPreferences("adv_prefs", MODE_PRIVATE);

        // Already done — never ask again
        if (prefs.getBoolean("review_done", false)) return;

        // Count successful actions
        int count = prefs.getInt("success_actions", 0) + 1;
        prefs.edit().putInt("success_actions", count).apply();

        // Only ask after at least 3 successful actions
        if (count < 3) return;

        try {
            // Fall back to the activity when there is no application context
            Context appCtx = getApplicationContext();
            if (appCtx == null) appCtx = this;
            E.j_2 reviewManager = new E.j_2(new P1.g(appCtx));
            reviewManager.D()
                .addOnCompleteListener(task -> onReviewFlowRequested(reviewManager, prefs, task));
        } catch (Exception ignored) {}
    }

    /**
     * review_done is only set once the launch task completes. If the request task fails, nothing
     * is stored, and the next successful action asks again.
     */
    private void onReviewFlowRequested(P1.b_2 manager, SharedPreferences prefs, Task task) {
        if (task.isSuccessful()) {
            P1.a_2 result = (P1.a_2) task.getResult();
            E.j_2 reviewManager = (E.j_2) manager;
            P1.c_2 reviewInfo = (P1.c_2) result;
            Task<Void> launchTask;
            // When reviewInfo.f is set, no activity is started and the flow counts as finished
            // straight away.
            if (reviewInfo.f) {
                launchTask = Tasks.forResult(null);
            } else {
                Intent intent = new Intent(this, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.e);
                intent.putExtra("window_flags",
                    getWindow().getDecorView().getWindowSystemUiVisibility());
                // The receiver completes tcs when the wrapper activity reports back. That
                // completion is what marks the review as done.
                TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
                Handler handler = (Handler) reviewManager.g_2;
                intent.putExtra("result_receiver", new P1.d_2(handler, tcs));
                startActivity(intent);
                launchTask = tcs.getTask();
            }
            // addOnCompleteListener runs on failure as well as success, so the prompt is never
            // shown again after one launch attempt.
            launchTask.addOnCompleteListener(t ->
                prefs.edit().putBoolean("review_done", true).apply());
        }
    }

    private void onAppUpdateInfo(L1.a_2 info) {
        // Resume an immediate update (type 1) that is already in progress (availability 3)
        if (info.a == 3) {
            try {
                ((L1.f_2) appUpdateManager).b(info, 1, this, 1001);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void showChangePasswordDialog() {
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(50, 20, 50, 10);

        EditText etOld     = addEditField(container, getString(AppResources.string.old_password),       "");
        EditText etNew     = addEditField(container, getString(AppResources.string.new_password),       "");
        EditText etConfirm = addEditField(container, getString(AppResources.string.confirm) + " " + getString(AppResources.string.password), "");

        K.i_2 builder = new K.i_2(this);
        f_2 params = (f_2) builder.f_3;
        params.d = "🔑 " + getString(AppResources.string.change_password_title);
        params.r = container;
        // The handler takes the fields in the order new, confirm, old, not in the order they
        // appear on screen.
        builder.e(AppResources.string.confirm, (d, w) -> onChangePasswordConfirmed(etNew, etConfirm, etOld, d, w));
        builder.c(AppResources.string.cancel);
        builder.g();
    }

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

        // These are effectively final copies for the lambda, because etFirst and the other fields
        // are reassigned above and so cannot be captured directly.
        EditText f1 = etFirst, f2 = etLast, f3 = etPhone, f4 = etEmail, f5 = etAddress;

        K.i_2 builder = new K.i_2(this);
        f_2 params = (f_2) builder.f_3;
        params.d = "✏️ " + getString(AppResources.string.edit_profile_title);
        params.r = container;
        builder.e(AppResources.string.confirm,
            (d, w) -> onEditProfileConfirmed(f1, f2, f3, f4, f5, d, w));
        builder.c(AppResources.string.cancel);
        builder.g();
    }

    private void onCardDialogQrClick(EditText etCard, View v) {
        ScanOptions opts = new ScanOptions();
        opts.setPrompt(getString(AppResources.string.scan_prompt));
        opts.setBeepEnabled(true);
        opts.setOrientationLocked(false);
        dialogQrLauncher.launch(opts);
        // The scan result arrives in a later callback, so setting the target after launch still
        // comes before it.
        pendingCardEditText = etCard;
    }

    private void onCardDialogOcrClick(EditText etCard, View v) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            dialogOcrLauncher.launch(intent);
            // This is set only after launch returns. If the camera cannot be started, the previous
            // target is left unchanged.
            pendingCardEditText = etCard;
        } catch (Exception e) {
            toast(getString(AppResources.string.camera_unavailable));
        }
    }

    private void onCardDialogActivate(EditText etCard, DialogInterface d, int w) {
        String cardNumber = BaseActivity.arToEn(etCard.getText().toString().trim());
        // Empty input is ignored silently and no request is sent.
        if (cardNumber.isEmpty()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("cardnum", cardNumber);
        api.post("/addcard", params, defaultCallback());
    }

    private void onVoucherCardConfirmed(String cardNumber, EditText etVoucher, DialogInterface d, int w) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cardnum", cardNumber);
        api.post("/addcard", params, new ApiClient.Callback() {
            @Override public void onError(String msg) {
                MainActivity.this.toast(msg);
            }
            @Override public void onSuccess(JSONObject response) {
                // A missing "error" key counts as failure. The voucher is only cleared and the
                // dashboard reloaded on an explicit error=false.
                boolean err = response.optBoolean("error", true);
                String msg = response.optString("message",
                    MainActivity.this.getString(err ? AppResources.string.error : AppResources.string.success));
                MainActivity.this.showResultDialog(!err, msg);
                if (!response.optBoolean("error", true)) {
                    etVoucher.setText("");
                    MainActivity.this.loadDashboard();
                }
            }
        });
    }

    /**
     * Asks for confirmation first and shows the normalised card number as the dialog message.
     */
    private void onActivateVoucherClick(EditText etVoucher, View v) {
        String cardNumber = BaseActivity.arToEn(etVoucher.getText().toString().trim());
        if (cardNumber.isEmpty()) {
            return;
        }
        K.i_2 builder = new K.i_2(this);
        builder.f(AppResources.string.card_confirm);
        ((f_2) builder.f_3).f = cardNumber;
        builder.e(AppResources.string.confirm, (d, w) -> onVoucherCardConfirmed(cardNumber, etVoucher, d, w));
        builder.c(AppResources.string.cancel);
        builder.g();
    }

    private void onPayInvoiceConfirmed(String invoiceId, DialogInterface d, int w) {
        HashMap<String, String> params = new HashMap<>();
        params.put("invoice_id", invoiceId);
        api.post("/pay_invoice", params, new PayInvoiceCallback(this));
    }

    private void onFcmToken(String token) {
        // The token is sent only when it differs from the last one the server accepted. It is
        // recorded only on success, and errors are ignored, so a failed send is retried on the
        // next call.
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

    private void onTransferConfirmClick(EditText etRecipient, EditText etAmount, f.j_2 dialog, View v) {
        String recipient = BaseActivity.arToEn(etRecipient.getText().toString().trim());
        // A decimal comma is accepted: "12,5" becomes "12.5".
        String amountText = BaseActivity.arToEn(etAmount.getText().toString().trim()).replace(",", ".");
        if (recipient.isEmpty()) {
            etRecipient.setError(getString(AppResources.string.fill_all_fields));
            return;
        }
        double amount;
        try {
            amount = Double.parseDouble(amountText);
            // Zero and negative amounts are sent through the same error path as unparsable text.
            if (amount <= 0.0) {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            etAmount.setError(getString(AppResources.string.enter_valid_amount));
            return;
        }
        // The dialog is dismissed only after validation passes. Invalid input keeps it open with a
        // field error.
        dialog.dismiss();
        HashMap<String, String> params = new HashMap<>();
        params.put("recipient", recipient);
        // The parsed double is sent, not the typed text, so "10" goes out as "10.0".
        params.put("amount", String.valueOf(amount));
        api.post("/transfer_balance", params, defaultCallback());
    }

    private void onTransferDialogShown(f.j_2 dialog, EditText etRecipient, EditText etAmount, DialogInterface d) {
        // Own handler on the positive button, so the dialog stays open on invalid input
        dialog.j.k.setOnClickListener(v -> onTransferConfirmClick(etRecipient, etAmount, dialog, v));
    }

    private void onWalletTransactionConfirmed(String transNum, DialogInterface d, int w) {
        HashMap<String, String> params = new HashMap<>();
        params.put("transnum", transNum);
        // The endpoint path is spelled "settransacion" and is sent exactly as shown.
        api.post("/settransacion", params, defaultCallback());
    }

    private void onWalletSubmit(EditText etTrans, DialogInterface d, int w) {
        // Empty input shows a toast and no confirmation dialog.
        String transNum = BaseActivity.arToEn(etTrans.getText().toString().trim());
        if (transNum.isEmpty()) {
            toast(getString(AppResources.string.fill_all_fields));
            return;
        }
        K.i_2 builder = new K.i_2(this);
        builder.f(AppResources.string.card_confirm);
        ((f_2) builder.f_3).f = getString(AppResources.string.trans_code) + ": " + transNum;
        builder.e(AppResources.string.confirm, (dialog, which) -> onWalletTransactionConfirmed(transNum, dialog, which));
        builder.c(AppResources.string.cancel);
        builder.g();
    }

    /**
     * Requests the first 30 tickets, newest first by id.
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

    private void payInvoiceInline(String invoiceId, String amount) {
        K.i_2 builder = new K.i_2(this);
        f_2 params = (f_2) builder.f_3;
        params.d = getString(AppResources.string.pay_invoice);
        // The amount is passed through as a string and formatted together with the session
        // currency.
        params.f = getString(AppResources.string.confirm_pay_invoice, amount, new Session(this).getCurrency());
        builder.e(AppResources.string.confirm, (d, w) -> onPayInvoiceConfirmed(invoiceId, d, w));
        builder.c(AppResources.string.cancel);
        builder.g();
    }

    private void setupNotifSpinners() {
        // Value 0 means the alert is off. expiryOptions and expiryLabels are parallel arrays, and
        // the loop bounds of 9 must match their length. For example, position 4 stores 5 days.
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
        // If the stored value is not in the list, no selection is made and the spinner keeps its
        // default first position.
        for (int i = 0; i < 9; i++) {
            if (expiryOptions[i] == expiryAlertDays) {
                spExpiry.setSelection(i);
                break;
            }
        }
        // The listener is attached after the initial selection, and it stores the option value,
        // not the position.
        spExpiry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.this.session.setExpiryAlertDays(expiryOptions[position]);
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Parallel to quotaLabels, and the loop bounds of 6 must match. Position 3 stores 70 and
        // shows "70%"; 0 means off.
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
     * The QR and OCR buttons fill etCard later through pendingCardEditText, and Activate reads
     * whatever the field holds when pressed.
     */
    private void showCardDialog() {
        View view = LayoutInflater.from(this).inflate(AppResources.layout.dialog_card, null);
        EditText etCard = view.findViewById(AppResources.id.et_card_input);
        view.findViewById(AppResources.id.btn_dialog_qr).setOnClickListener(v -> onCardDialogQrClick(etCard, v));
        view.findViewById(AppResources.id.btn_dialog_ocr).setOnClickListener(v -> onCardDialogOcrClick(etCard, v));
        K.i_2 builder = new K.i_2(this);
        builder.f(AppResources.string.enter_card);
        ((f_2) builder.f_3).r = view;
        builder.e(AppResources.string.activate, (d, w) -> onCardDialogActivate(etCard, d, w));
        builder.c(AppResources.string.cancel);
        builder.g();
    }

    /**
     * These static methods only forward to the matching instance handler on the given activity.
     */
    public static void dispatchProfileClick(MainActivity activity, View view) {
        activity.onProfileActionClick(view);
    }

    public static void dispatchReviewFlowRequested(MainActivity activity, E.j_2 reviewManager,
                                                   SharedPreferences prefs, Task task) {
        activity.onReviewFlowRequested(reviewManager, prefs, task);
    }

    public static void dispatchPopupMessageAction(MainActivity activity, AlertDialog dialog, JSONArray messages, int index) {
        activity.onPopupMessageAction(dialog, messages, index);
    }

    public static void dispatchDrawerButtonClick(MainActivity activity, View view) {
        activity.onDrawerButtonClick(view);
    }

    public static void dispatchDialogOcrChoice(MainActivity activity, String[] items, DialogInterface dialog, int which) {
        activity.onDialogOcrChoice(items, dialog, which);
    }

    public static void dispatchInvoicesControlClick(MainActivity activity, View view) {
        activity.onInvoicesControlClick(view);
    }

    public static void dispatchWalletButtonClick(MainActivity activity, View view) {
        activity.onWalletButtonClick(view);
    }

    public static void dispatchTransferButtonClick(MainActivity activity, View view) {
        activity.onTransferButtonClick(view);
    }

    public static void dispatchVoucherCardConfirmed(MainActivity activity, String cardNumber, EditText etVoucher,
                                                    DialogInterface dialog, int which) {
        activity.onVoucherCardConfirmed(cardNumber, etVoucher, dialog, which);
    }

    public static void dispatchTicketsButtonClick(MainActivity activity, View view) {
        activity.onTicketsButtonClick(view);
    }

    public static void dispatchVoucherScanClick(MainActivity activity, View view) {
        activity.onVoucherScanClick(view);
    }

    public static void dispatchCardButtonClick(MainActivity activity, View view) {
        activity.onCardButtonClick(view);
    }

}
