package com.evrerex.app.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrerex.app.AppResources;
import com.evrerex.app.api.ApiClient;
import com.evrerex.app.utils.Session;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import f.f_2;
import java.util.HashMap;

import notifications.NotificationHelper;
import org.json.JSONObject;
import permissions.PermissionHelper;

public class MainActivity extends BaseActivity {

    ApiClient api;

    TextView tvBalanceVal;

    private final java.util.List<JSONObject> invoicesFiltered = new java.util.ArrayList<>();

    private int invPage = 0;

    /**
     * Returns yyyy-MM-dd where a known form is recognised, so the results compare correctly as
     * plain strings. DD-MM-YYYY and DD/MM/YYYY are reordered to YYYY-MM-DD; null or empty gives
     * "". Unrecognised input longer than 10 chars is cut to its first 10 chars unchanged.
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

    String currency = "";

    // ── سحب أحدث الجلسات ─────────────────────────────────────────
    private void openSessions() {
        java.util.HashMap<String, String> p = new java.util.HashMap<>();
        p.put("start", "1"); p.put("length", "10");
        p.put("dir", "DESC"); p.put("column", "username");
        p.put("start_date", ""); p.put("end_date", ""); p.put("text", "");
        api.post("/band", p, new ApiClient.Callback() {
            public void onSuccess(JSONObject res) {
                try {
                    // Only the first 200 characters of the reply are logged.
                    android.util.Log.d("ADV_SESSIONS", "Response: " + res.toString().substring(0, Math.min(200, res.toString().length())));
                    org.json.JSONArray data = res.optJSONArray("data");
                    StringBuilder sb = new StringBuilder();
                    if (data == null || data.length() == 0) {
                        sb.append("📭 ").append(getString(AppResources.string.no_data)).append("\n\n");
                        sb.append(getString(AppResources.string.no_sessions));
                    } else {
                        sb.append(getString(AppResources.string.session_count, data.length())).append("\n\n");
                        // At most 15 rows are shown, whatever the server returns.
                        for (int i = 0; i < Math.min(data.length(), 15); i++) {
                            JSONObject s = data.optJSONObject(i);
                            if (s == null) continue;
                            // Field names vary between servers; for each value the first key
                            // present wins, down to a literal default.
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
                    K.i_2 dialogBuilder = new K.i_2(MainActivity.this);
                    f_2 params = (f_2) dialogBuilder.f_3;
                    params.d = "🌐 " + getString(AppResources.string.sessions);
                    params.f = sb.toString();
                    dialogBuilder.e(AppResources.string.ok, null);
                    dialogBuilder.g();
                } catch (Exception e) { showResultDialog(false, "Sessions error: " + e.getMessage()); }
            }
            public void onError(String e) { showResultDialog(false, e); }
        });
    }

    /** Parsea quota strings como "500 MB", "1 GB", "2048" → MB */
    private double parseQuotaMB(String quota) {
        if (quota == null || quota.isEmpty() || quota.equals("-")) return 0;
        // Every character except digits and dots is stripped, so "1.5 GB" becomes "1.5"; text with
        // two dots fails to parse and yields 0.
        String clean = quota.replaceAll("[^0-9.]", "").trim();
        if (clean.isEmpty()) return 0;
        try {
            double val = Double.parseDouble(clean);
            String q = quota.toLowerCase();
            // The GB test runs before the TB test and also matches a bare "g", so any quota text
            // containing a "g" is read as GB. Examples: "500 MB" gives 500, "1.5 GB" gives 1536,
            // "2 TB" gives 2097152.
            if (q.contains("gb") || q.contains("جيجا") || q.contains("g")) return val * 1024;
            if (q.contains("tb") || q.contains("تيرا") || q.contains("t")) return val * 1024 * 1024;
            return val; // MB por defecto
        } catch (Exception e) { return 0; }
    }

    /**
     * Reads a flag or number of any JSON type. Integers pass through; other numbers are truncated
     * (2.9 gives 2). "1"/"true" give 1, and "0"/"false"/"" give 0. A missing key, a null obj or
     * non-numeric text gives defaultVal.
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

    private void printInvoiceInline(JSONObject inv) {
        Session sess = new Session(this);
        String id        = inv.optString("ID", inv.optString("id", ""));
        String amount    = inv.optString("price_invoice", inv.optString("amount", "0"));
        String date      = inv.optString("renewal_date", inv.optString("date_operation", "-"));
        String status    = inv.optString("paid_unpaid", inv.optString("status", ""));
        // && binds tighter than ||, so this reads: status "1", or the paid word is present and the
        // negating word is absent.
        boolean isPaid   = status.equals("1") || status.contains("مدفوع") && !status.contains("غير");
        String curr      = sess.getCurrency();
        // Currency and username come from the stored session, not from the invoice.
        String html      = buildInvoiceHtml(id, sess.getUsername(), date, amount, curr, isPaid,
                               inv.optString("profile", inv.optString("id_profile", "-")),
                               inv.optString("notes", "-"));
        // The invoice is rendered to HTML here and passed whole to PrintActivity.
        Intent pi = new Intent(this, PrintActivity.class);
        pi.putExtra("html",     html);
        pi.putExtra("job_name", "Invoice_" + id);
        startActivity(pi);
    }

    // ── OCR ──────────────────────────────────────────────────────
    private void processDialogOCR(Bitmap bmp) {
        toast(getString(AppResources.string.ocr_reading));
        // Rotation 0: the bitmap is assumed to be upright already.
        InputImage img = InputImage.fromBitmap(bmp, 0);
        TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
            .process(img)
            .addOnSuccessListener(new MainResultHandler(this, 2))
            .addOnFailureListener(new MainResultHandler(this, 3));
    }

    private void processVoucherOCR(Bitmap bmp) {
        toast(getString(AppResources.string.ocr_reading));
        InputImage img = InputImage.fromBitmap(bmp, 0);
        TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
            .process(img)
            .addOnSuccessListener(new MainResultHandler(this, 12))
            .addOnFailureListener(new MainResultHandler(this, 13));
    }

    private void refreshBalance() {
        api.post("/getBalance", new HashMap<>(), new ApiClient.Callback() {
            public void onSuccess(JSONObject res) {
                // "error" defaults to true, so a reply without that flag is ignored like a failed
                // one. "money" is preferred over "balance", and the currency falls back to the
                // stored one.
                if (res.optBoolean("error", true)) return;
                String key = res.has("money") ? "money" : "balance";
                tvBalanceVal.setText(res.optString(key, "0") + " " + res.optString("currency", currency));
            }
            // Failures leave the last shown balance in place.
            public void onError(String e) {}
        });

    }

    private void registerFcmToken() {
        try {
            // The token itself is handled in MainResultHandler with code 0. Exceptions thrown here
            // are swallowed so the screen keeps working without messaging.
            FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(new MainResultHandler(this, 0));
        } catch (Exception ignored) {}
    }

    // ── Invoices card helpers ──────────────────────────────────────

    private void renderInvoicesPage() {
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

        // Ten invoices per page, rounded up: 23 invoices make 3 pages, and the last shows items
        // 20–22.
        int totalPages = (total + 10 - 1) / 10;
        // Clamps the page after the filtered list shrinks; the < 0 check covers the initial state
        // and any negative value.
        if (invPage >= totalPages) invPage = totalPages - 1;
        if (invPage < 0) invPage = 0;
        int start = invPage * 10;
        int end   = Math.min(start + 10, total);

        for (int i = start; i < end; i++) bindInvoiceCard(ll, invoicesFiltered.get(i));

        if (pager != null) {
            // With a single page the pager stays hidden.
            pager.setVisibility(totalPages > 1 ? View.VISIBLE : View.GONE);
            if (tvPage != null) tvPage.setText((invPage + 1) + " / " + totalPages);
            // The end buttons are only dimmed, not disabled.
            if (btnPrev != null) btnPrev.setAlpha(invPage > 0 ? 1f : 0.35f);
            if (btnNext != null) btnNext.setAlpha(invPage < totalPages - 1 ? 1f : 0.35f);
        }
    }

    private void requestNotificationPermission() {
        // Android 13+ requires runtime permission for notifications
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            if (PermissionHelper.checkPermission(this) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                String[] perms = {"android.permission.POST_NOTIFICATIONS"};
                PermissionHelper.requestPermissions(this, perms);
            }
        }
    }


    // ── شاشة حظر التطبيق ────────────────────────────────────────
    private void showAdBlockedScreen() {
        // إخفاء الـ layout الرئيسي
        if (findViewById(AppResources.id.swipe_refresh) != null)
            findViewById(AppResources.id.swipe_refresh).setVisibility(android.view.View.GONE);
        if (findViewById(AppResources.id.bottom_nav) != null)
            findViewById(AppResources.id.bottom_nav).setVisibility(android.view.View.GONE);

        // بناء شاشة الحظر برمجياً
        android.widget.LinearLayout container = new android.widget.LinearLayout(this);
        container.setOrientation(android.widget.LinearLayout.VERTICAL);
        container.setGravity(android.view.Gravity.CENTER);
        // Padding and margins here are raw pixels; only the button height is converted from 48dp.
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
        // MainClickListener code 9 handles the retry.
        retry.setOnClickListener(new MainClickListener(this, 9));
        container.addView(retry);

        ((android.view.ViewGroup) findViewById(android.R.id.content)).addView(container);
    }

    private void showAdminNotification(String title, String body, String type) {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        try {
            // The tone is also played directly here, in addition to the channel or builder sound;
            // a null player means nothing is played.
            android.media.MediaPlayer mp = android.media.MediaPlayer.create(this, soundUri);
            if (mp != null) {
                mp.setVolume(1f, 1f);
                mp.setOnCompletionListener(new PlayerCompletionListener(0));
                mp.start();
            }
        } catch (Exception ignored) {}

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.bindManager(nm);
            NotificationHelper.prepareChannel();
            NotificationChannel ch = NotificationHelper.createChannel(getString(AppResources.string.admin_messages));
            ch.setDescription(getString(AppResources.string.admin_messages_desc));
            NotificationHelper.registerChannel(ch);
            // Sound, vibration and other channel settings have to be set before
            // createNotificationChannel; Android ignores most changes to an existing channel's
            // behaviour.
            ch.setVibrationPattern(new long[]{0, 500, 200, 500});
            NotificationHelper.configureChannel(ch);
            NotificationHelper.configureChannelExtras(ch);

            android.media.AudioAttributes audioAttributes = new android.media.AudioAttributes.Builder()
                .setUsage(android.media.AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
            ch.setSound(soundUri, audioAttributes);

            NotificationHelper.finishChannel(ch);
            nm.createNotificationChannel(ch);
        }

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later. CLEAR_TOP brings
        // back the existing MainActivity rather than stacking a new one.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = NotificationHelper.createBuilder(this);
        } else {
            builder = new Notification.Builder(this);
            builder.setSound(soundUri);
            builder.setVibrate(new long[]{0, 500, 200, 500});
            builder.setPriority(Notification.PRIORITY_HIGH);
        }

        String finalTitle = title.isEmpty() ? getString(AppResources.string.app_name) : title;
        // The collapsed text joins title and body; the expanded view shows the body alone, with
        // the title as its summary line.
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

        // The id is the current time modulo 10000, so it stays in 0–9999 and a later notification
        // landing on the same remainder replaces the earlier one instead of stacking.
        nm.notify((int) (System.currentTimeMillis() % 10000), n);
    }

    // ── Dialog de broadcast del admin con botón Done ──────────────
    private void showBroadcastDialog(String title, String message, String type,
                                     boolean autoClose, int seconds, String id) {
        try {
            // getRingtone can return null; the resulting exception is swallowed and no tone plays.
            android.media.Ringtone r = RingtoneManager.getRingtone(
                this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            r.play();
        } catch (Exception ignored) {}

        showAdminNotification(title, message, type);

        String icon;
        // Any type other than danger, warning or success gets the info icon. A null type throws
        // here.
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
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(AppResources.string.done),
            new MainDialogClickListener2(this, id, 1));

        // The timer label is hidden before show() when the dialog does not close itself.
        if (!autoClose) tvTimer.setVisibility(View.GONE);
        dialog.show();
        if (autoClose) {
            // Multiply as long so large second counts cannot overflow int.
            new CountDownTimer(seconds * 1000L, 1000) {
                public void onTick(long ms) {
                    // ms / 1000 truncates, so the first tick of a 5-second timer can show 4.
                    try { tvTimer.setText(getString(AppResources.string.disappears_in, (int)(ms / 1000))); }
                    catch (Exception ignored) {}
                }
                public void onFinish() {
                    // Guarded because the dialog may already be closed, or the activity gone, when
                    // the timer ends.
                    try { if (dialog.isShowing()) dialog.dismiss(); } catch (Exception ignored) {}
                }
            }.start();
        }
    }

    // ── Dialog comprar quota ──────────────────────────────────────
    private void showBuyGBDialog() {
        api.post("/getextraquota", new HashMap<>(), new Callback2(this));
    }

    // ── Dialog cambio de perfil ───────────────────────────────────
    private void showChangeProfileDialog() {
        api.post("/getprofiles", new HashMap<>(), new Callback3(this));
    }

    // ── DatePicker de facturas ────────────────────────────────────
    private void showInvDatePicker(final boolean isFrom) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        // Opens on today's date; isFrom tells the listener which end of the invoice range is being
        // set.
        new DatePickerDialog(this, new DateSetListener(this, isFrom, 2),
            cal.get(java.util.Calendar.YEAR),
            cal.get(java.util.Calendar.MONTH),
            cal.get(java.util.Calendar.DAY_OF_MONTH)).show();
    }
}
