package com.evrerex.app.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrerex.app.R;
import com.evrerex.app.api.ApiClient;

import alertdialog.AlertParams;
import alertdialog.AppAlertDialog;
import dialogs.AlertDialogBuilder;
import java.util.HashMap;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    ApiClient api;

    final void showRenewAd() {
        // Showing a dialog on a finishing or destroyed activity fails with a window token error,
        // so the call is skipped.
        if (isFinishing() || isDestroyed()) return;
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        AlertParams params = (AlertParams) builder.params;
        params.title = "\uD83C\uDF89 " + getString(R.string.renewed_title);
        params.message = getString(R.string.renewed_msg) + " \uD83D\uDE80";
        params.positiveButtonText = getString(R.string.ok);
        // The OK button has no action of its own.
        params.positiveButtonListener = null;
        builder.show();
    }

    private void showRenewDetails(JSONObject r) {
        String name = r.optString("profile_name", "");
        String price = r.optString("price", "0");
        String currency = r.optString("currency", "");
        String quota = r.optString("quota", "");
        String down = r.optString("down", "");
        String up = r.optString("up", "");
        // Turns unit tokens into localized words, for example "3MONTHS" becomes "3 " plus the
        // months unit. An empty subscription stays empty and hides the duration row.
        String period = r.optString("subscription", "")
                .replace("MONTHS", " " + getString(R.string.months_unit))
                .replace("DAYS", " " + getString(R.string.days_unit))
                .replace("HOURS", " " + getString(R.string.hours_unit))
                .replace("MINUTES", " " + getString(R.string.minutes_unit));
        // Reads carry_quota, then carry_over, then 0. Only the exact value 1 counts as carried;
        // any other value shows a warning.
        int carryQuota = r.optInt("carry_quota", r.optInt("carry_over", 0));
        // Time carry-over falls back to the quota flag, so a response that sends only carry_quota
        // (or carry_over) applies the same setting to both.
        int carryTime = r.optInt("carry_time", carryQuota);
        String expiration = r.optString("expiration", "");
        String money = r.optString("money", "0");
        String debts = r.optString("debts", "0");
        String status = r.optString("status", "");
        String usedPretty = "", remPretty = "";
        // A non-numeric usage value throws before either string is set, leaving usedPretty empty.
        // That hides the whole usage section below.
        try {
            // Byte counts become MB by dividing by 1048576 (1024 * 1024), so 1073741824 bytes
            // gives 1024 MB. The key is read exactly as spelled.
            double mbUsed = Double.parseDouble(r.optString("val_usage_qouta", "0")) / (1024.0 * 1024.0);
            double mbRem = Double.parseDouble(r.optString("val_rem", "0")) / (1024.0 * 1024.0);
            // When used bytes are missing or zero but remaining is known, used is derived as total
            // minus remaining. For example, val_quota 10485760 and val_rem 4194304 give 10 MB - 4
            // MB = 6 MB used.
            if (mbUsed <= 0 && mbRem > 0) {
                double totalMb = Double.parseDouble(r.optString("val_quota", "0")) / (1024.0 * 1024.0);
                if (totalMb > 0) mbUsed = totalMb - mbRem;
            }
            usedPretty = fmtSizeMB(mbUsed);
            remPretty = fmtSizeMB(mbRem);
        } catch (Exception ignored) {}

        // The details are wrapped in a ScrollView so long content stays reachable inside the
        // dialog.
        android.widget.ScrollView scroll = new android.widget.ScrollView(this);
        LinearLayout c = new LinearLayout(this);
        c.setOrientation(LinearLayout.VERTICAL);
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
            // Matches by substring, either "ctiv" or the localized active label. A match shows the
            // localized label on a success background; otherwise the raw status appears on an
            // error background.
            boolean isActive = status.contains("ctiv") || status.contains(getString(R.string.active));
            tvStatus.setText(isActive ? getString(R.string.active) : status);
            tvStatus.setTextSize(11);
            tvStatus.setTextColor(Color.WHITE);
            tvStatus.setBackgroundResource(isActive ? R.drawable.bg_success : R.drawable.bg_error);
            tvStatus.setPadding(dp(10), dp(3), dp(10), dp(3));
            LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(-2, -2);
            slp.topMargin = dp(6);
            tvStatus.setLayoutParams(slp);
            c.addView(tvStatus);
        }
        addDivider(c);

        // Details rows
        addDetailRow(c, "\uD83D\uDCB0 " + getString(R.string.price_label), price + " " + currency);
        // Both an empty quota and "0" are shown as unlimited.
        if (!quota.isEmpty() && !quota.equals("0"))
            addDetailRow(c, "\uD83D\uDCCA " + getString(R.string.quota_label), quota);
        else
            addDetailRow(c, "\uD83D\uDCCA " + getString(R.string.quota_label), getString(R.string.unlimited));
        // The speed row appears only for a non-empty, non-zero download value. The upload value is
        // shown as is, even if empty.
        if (!down.isEmpty() && !down.equals("0"))
            addDetailRow(c, "\u26A1 " + getString(R.string.speed_label), "\u2193 " + down + " / \u2191 " + up);
        if (!period.isEmpty())
            addDetailRow(c, "\uD83D\uDCC5 " + getString(R.string.duration_label), period);
        if (!expiration.isEmpty())
            addDetailRow(c, "\u23F0 " + getString(R.string.expiration), expiration);
        addDetailRow(c, "\uD83D\uDCB3 " + getString(R.string.your_balance), money + " " + currency);
        // A non-numeric debt parses to 0, which hides the debt row.
        double debtsVal = 0;
        try {
            debtsVal = Double.parseDouble(debts);
        } catch (Exception ignored) {
        }
        if (debtsVal > 0)
            addDetailRow(c, "\uD83D\uDCDB " + getString(R.string.debt), debts + " " + currency);

        // Carry quota status
        TextView tvCQ = new TextView(this);
        // The positive case is a small line. Any other value gets a full-width, bold, centered
        // danger banner.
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
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the banner spans the full width.
            LinearLayout.LayoutParams cqlp = new LinearLayout.LayoutParams(-1, -2);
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
            LinearLayout.LayoutParams ctlp = new LinearLayout.LayoutParams(-1, -2);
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
        StringBuilder noteMsg = new StringBuilder();
        // price and currency fill the placeholders of renew_deduct_msg.
        noteMsg.append("\u2022 ").append(getString(R.string.renew_deduct_msg, price, currency));
        noteMsg.append("\n\u2022 ").append(getString(R.string.renew_package_msg, name));
        // Extra warnings appear under the same rule as the banners: any value other than 1.
        if (carryQuota != 1) {
            noteMsg.append("\n\u2022 \u26A0\uFE0F ").append(getString(R.string.remaining_wont_count));
        }
        if (carryTime != 1) {
            noteMsg.append("\n\u2022 \u26A0\uFE0F ").append(getString(R.string.time_wont_carry));
        }
        tvNote.setText(noteMsg.toString());
        tvNote.setPadding(0, dp(4), 0, 0);
        c.addView(tvNote);

        AlertDialogBuilder b = new AlertDialogBuilder(this);
        AlertParams params = (AlertParams) b.params;
        params.title = "\u26A1 " + getString(R.string.renew_title);
        params.view = scroll;
        params.positiveButtonText = getString(R.string.confirm_renewal);
        // Confirming does no renewal here. The click is handed to ActivityClickDispatcher with
        // code 3.
        params.positiveButtonListener = new ActivityClickDispatcher(this, 3);
        b.setNegativeButton(R.string.cancel);
        b.show();
    }

    final void showResultDialog(boolean ok, String msg) {
        // Same guard as showRenewAd, because this may run after the activity has closed.
        if (isFinishing() || isDestroyed()) return;
        AlertDialogBuilder b = new AlertDialogBuilder(this);
        AlertParams params = (AlertParams) b.params;
        params.title = ok ? "\u2705 " + getString(R.string.success) : "\u274C " + getString(R.string.error);
        params.message = msg;
        b.setPositiveButton(R.string.ok, null);
        b.show();
    }

    private void showTransferDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_transfer, null);
        EditText etUser = v.findViewById(R.id.et_user);
        EditText etAmount = v.findViewById(R.id.et_amount);
        AlertDialogBuilder b = new AlertDialogBuilder(this);
        b.setTitle(R.string.transfer_balance);
        AlertParams params = (AlertParams) b.params;
        params.view = v;
        // The send button gets no listener at build time. TransferShowListener receives the fields
        // and the dialog once it is shown.
        b.setPositiveButton(R.string.send, null);
        b.setNegativeButton(R.string.cancel);
        AppAlertDialog ad = b.create();
        ad.setOnShowListener(new TransferShowListener(etUser, etAmount, this, ad));
        ad.show();
    }

    private void showWalletDialog() {
        android.widget.ScrollView scroll = new android.widget.ScrollView(this);
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        // These paddings and margins are raw pixels, not dp(), so their on-screen size varies with
        // screen density.
        container.setPadding(50, 30, 50, 10);
        scroll.addView(container);

        // Explanation header
        TextView tvExplanation = new TextView(this);
        tvExplanation.setTextSize(12);
        tvExplanation.setTextColor(getResources().getColor(R.color.text2));
        tvExplanation.setBackgroundResource(R.drawable.bg_input);
        tvExplanation.setPadding(30, 20, 30, 20);
        // Hidden until the wallet_info response supplies text, so the dialog opens without an
        // empty box.
        tvExplanation.setVisibility(android.view.View.GONE);
        LinearLayout.LayoutParams explLp = new LinearLayout.LayoutParams(-1, -2);
        explLp.bottomMargin = 20;
        tvExplanation.setLayoutParams(explLp);
        container.addView(tvExplanation);

        // Fetch wallet info
        api.post("/wallet_info", new HashMap<>(), new ApiClient.Callback() {
            @Override
            public void onSuccess(final JSONObject o) {
                String explanation = o.optString("explanation", "");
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
        LinearLayout.LayoutParams codeLp = new LinearLayout.LayoutParams(-1, -2);
        codeLp.topMargin = 10;
        etCode.setLayoutParams(codeLp);
        container.addView(etCode);

        AlertDialogBuilder b = new AlertDialogBuilder(this);
        AlertParams params = (AlertParams) b.params;
        params.title = "\uD83D\uDCB3 " + getString(R.string.wallet_pay);
        params.view = scroll;
        // The trailing number is passed to the dispatcher. Each dialog in this class uses its own
        // value per dispatcher type, so a reused value would route to the same action.
        b.setPositiveButton(R.string.confirm, new EditTextClickDispatcher(this, etCode, 1));
        b.setNegativeButton(R.string.cancel);
        b.show();
    }

    public void changePhone(android.view.View v) {
        View vw = LayoutInflater.from(this).inflate(R.layout.dialog_input, null);
        EditText et = vw.findViewById(R.id.et_input);
        et.setHint(R.string.phone);
        et.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
        AlertDialogBuilder b = new AlertDialogBuilder(this);
        b.setTitle(R.string.phone);
        AlertParams params = (AlertParams) b.params;
        params.view = vw;
        b.setPositiveButton(R.string.save, new EditTextClickDispatcher(this, et, 0));
        b.setNegativeButton(R.string.cancel);
        b.show();
    }

    public void onNewTicket(android.view.View v) {
        View vw = LayoutInflater.from(this).inflate(R.layout.dialog_new_ticket, null);
        EditText etT = vw.findViewById(R.id.et_title);
        EditText etD = vw.findViewById(R.id.et_message);
        AlertDialogBuilder b = new AlertDialogBuilder(this);
        b.setTitle(R.string.new_ticket);
        AlertParams params = (AlertParams) b.params;
        params.view = vw;
        b.setPositiveButton(R.string.create, new TwoFieldClickDispatcher(this, etT, etD, 0));
        b.setNegativeButton(R.string.cancel);
        b.show();
    }

    public void rateService(android.view.View v) {
        EditText etR = (EditText) LayoutInflater.from(this).inflate(R.layout.dialog_input, null).findViewById(R.id.et_input);
        etR.setHint(R.string.rate_service);
        etR.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
        // A one-element array, so the star list listener and the send listener share one mutable
        // value. It starts at 5 to agree with the preselected item.
        int[] rating = {5};
        String[] stars = {"\u2B50 1", "\u2B50\u2B50 2", "\u2B50\u2B50\u2B50 3", "\u2B50\u2B50\u2B50\u2B50 4", "\u2B50\u2B50\u2B50\u2B50\u2B50 5"};
        AlertDialogBuilder b = new AlertDialogBuilder(this);
        b.setTitle(R.string.rate_service);
        DialogClickDispatcher dispatcher = new DialogClickDispatcher(rating, 2);

        AlertParams params = (AlertParams) b.params;

        // Single-choice star list, fifth item preselected
        params.items = stars;
        params.itemClickListener = dispatcher;
        // Zero-based index: 4 is the fifth entry, "5", which matches the initial rating of 5.
        params.checkedItem = 4;
        params.isSingleChoice = true;

        b.setPositiveButton(R.string.send, new RatingClickDispatcher(this, rating, etR, 1));
        b.setNegativeButton(R.string.cancel);
        b.show();
    }

    public void requestPayment(android.view.View v) {
        View vw = LayoutInflater.from(this).inflate(R.layout.dialog_wallet, null);
        EditText et1 = vw.findViewById(R.id.et_code);
        EditText et2 = vw.findViewById(R.id.et_amount);
        et1.setHint(R.string.phone);
        et2.setHint("WhatsApp");
        et2.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
        AlertDialogBuilder b = new AlertDialogBuilder(this);
        b.setTitle(R.string.request_payment);
        AlertParams params = (AlertParams) b.params;
        params.view = vw;
        b.setPositiveButton(R.string.send, new TwoFieldClickDispatcher(this, et1, et2, 2));
        b.setNegativeButton(R.string.cancel);
        b.show();
    }

    public void showSettrans(android.view.View v) {
        View vw = LayoutInflater.from(this).inflate(R.layout.dialog_wallet, null);
        EditText et1 = vw.findViewById(R.id.et_code);
        EditText et2 = vw.findViewById(R.id.et_amount);
        et1.setHint(R.string.trans_code);
        AlertDialogBuilder b = new AlertDialogBuilder(this);
        b.setTitle(R.string.wallet_pay);
        AlertParams params = (AlertParams) b.params;
        params.view = vw;
        b.setPositiveButton(R.string.send, new TwoFieldClickDispatcher(this, et1, et2, 3));
        b.setNegativeButton(R.string.cancel);
        b.show();
    }

    public void showUserTrans(android.view.View v) {
        View vw = LayoutInflater.from(this).inflate(R.layout.dialog_transfer, null);
        EditText et1 = vw.findViewById(R.id.et_user);
        EditText et2 = vw.findViewById(R.id.et_amount);
        AlertDialogBuilder b = new AlertDialogBuilder(this);
        b.setTitle(R.string.transfer_balance);
        AlertParams params = (AlertParams) b.params;
        params.view = vw;
        b.setPositiveButton(R.string.send, new TwoFieldClickDispatcher(this, et1, et2, 1));
        b.setNegativeButton(R.string.cancel);
        b.show();
    }

    private void addDetailRow(LinearLayout c, String label, String val) {
        LinearLayout row = new LinearLayout(this);
        row.setPadding(0, dp(3), 0, dp(3));
        TextView tvL = new TextView(this);
        tvL.setText(label);
        tvL.setTextSize(13);
        tvL.setTextColor(getResources().getColor(R.color.text3));
        // Width 0 with weight 1 lets the label take the free space, pushing the wrap-content value
        // to the right edge.
        tvL.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1));
        row.addView(tvL);
        TextView tvV = new TextView(this);
        tvV.setText(val);
        tvV.setTextSize(14);
        tvV.setTypeface(null, Typeface.BOLD);
        tvV.setTextColor(getResources().getColor(R.color.text1));
        row.addView(tvV);
        c.addView(row);
    }
}
