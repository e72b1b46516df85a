package com.evrerex.app.activities;

import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrerex.app.R;
import com.evrerex.app.api.ApiClient;
import com.evrerex.app.utils.AnimationHelper;
import com.evrerex.app.utils.DataCache;
import com.evrerex.app.utils.Session;

import alertdialog.DialogBuilder;
import alertparams.AlertParams;
import appupdate.AppUpdateManager;
import appupdate.AppUpdateTaskHolder;
import appupdatefactory.UpdateManagerFactory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    Session session; ApiClient api;
    JSONObject dashData;
    private boolean actionButtonsAnimated = false;
    // ── قائمة الفواتير الكاملة ────────────────────────
    private final List<JSONObject> invoicesAll      = new ArrayList<>();
    /**
     * Holds the subset of invoicesAll that passes the current search and date filters. It is
     * rebuilt from scratch on every filter change.
     */
    private final List<JSONObject> invoicesFiltered = new ArrayList<>();
    /**
     * Compared as-is against lower-cased invoice text.
     */
    private String invSearch   = "";
    private String invDateFrom = "";
    private String invDateTo   = "";
    private AppUpdateManager appUpdateManager;
    /**
     * Appended after every invoice amount.
     */
    long lastLoadTime=0; String currency="";

    // ── مساعد: فاصل أفقي ───────────────────
    private void addDivider(LinearLayout parent) {
        View d = new View(this);
        d.setBackgroundColor(0xFFE2E8F0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, dp(1));
        lp.topMargin = dp(10);
        lp.bottomMargin = dp(10);
        d.setLayoutParams(lp);
        parent.addView(d);
    }

    // ── مساعد: حقل تحرير مع عنوان ───────────────
    private EditText addEditField(LinearLayout parent, String label, String value) {
        TextView tv = new TextView(this); tv.setText(label);
        tv.setTextSize(12); tv.setTextColor(getResources().getColor(R.color.text3));
        // This padding is in raw pixels, not dp, unlike the dp() sizes used elsewhere.
        tv.setPadding(0, 16, 0, 4); parent.addView(tv);
        EditText et = new EditText(this); et.setText(value); et.setHint(label);
        et.setTextSize(15); et.setPadding(20, 20, 20, 20);
        et.setBackground(getDrawable(R.drawable.bg_input));
        parent.addView(et);
        return et;
    }

    // ── تحديد ألوان الهيدر حسب الثيم ─────────────────────────
    private void applyHeaderGradient() {
        String theme = session.getTheme();
        int[] colors = getHeaderColors(theme);
        // الهيدر هو أول عنصر داخل layout_dashboard
        View dashboard = findViewById(R.id.layout_dashboard);
        if (dashboard == null) return;
        View header = null;
        if (dashboard instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) dashboard;
            // The header is taken to be the first child of the dashboard. Reordering that layout
            // changes which view gets the gradient.
            if (vg.getChildCount() > 0) header = vg.getChildAt(0);
        }
        if (header != null) {
            float dp = getResources().getDisplayMetrics().density;
            float r  = 28 * dp;
            android.graphics.drawable.GradientDrawable gd =
                new android.graphics.drawable.GradientDrawable(
                    android.graphics.drawable.GradientDrawable.Orientation.TL_BR,
                    new int[]{colors[0], colors[1]});
            // Radii pairs run top-left, top-right, bottom-right, bottom-left, so only the bottom
            // corners are rounded.
            gd.setCornerRadii(new float[]{0,0, 0,0, r,r, r,r});
            header.setBackground(gd);
        }
    }

    // ── تصفية الفواتير حسب البحث ونطاق التاريخ ثم إعادة العرض ─────
    private void applyInvoiceFilters() {
        invoicesFiltered.clear();
        for (JSONObject inv : invoicesAll) {
            // The search term is matched against the whole serialized JSON, field names included,
            // so a term such as "price" matches every invoice. Only the invoice side is
            // lower-cased, so invSearch must already be lower case.
            if (!invSearch.isEmpty() && !inv.toString().toLowerCase().contains(invSearch)) continue;
            String d = normalizeInvDate(inv.optString("renewal_date", inv.optString("date_operation", "")));
            // The date bounds are compared as strings. This is correct only when d and both bounds
            // share one zero-padded, year-first form. An invoice with an empty date passes both
            // bounds.
            if (!invDateFrom.isEmpty() && !d.isEmpty() && d.compareTo(invDateFrom) < 0) continue;
            if (!invDateTo.isEmpty() && !d.isEmpty() && d.compareTo(invDateTo) > 0) continue;
            invoicesFiltered.add(inv);
        }
        TextView tvCount = (TextView) findViewById(R.id.tv_invoices_count);
        if (tvCount != null) tvCount.setText(invoicesFiltered.size() + " " + getString(R.string.invoice_word));
        renderInvoicesPage();
    }

    // ── تطبيق الثيم المحفوظ ─────────────────
    private void applySavedTheme() {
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
        // setTheme only affects views inflated afterwards, so this must run before setContentView.
        // Unknown names fall back to the base theme.
        setTheme(resId);
    }


    // ── تطبيق الثيم وإعادة إنشاء الشاشة + حفظ ألوان الهيدر ───
    private void applyTheme(String theme) {
        session.setTheme(theme);
        // حفظ ألوان الهيدر
        int[] colors = getHeaderColors(theme);
        // The colors are stored before recreate() so the new instance can read them.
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
        LinearLayout c = (LinearLayout) findViewById(R.id.actions_container);
        if (c == null) return;
        c.removeAllViews();

        // بناء قائمة الأزرار
        java.util.ArrayList<ActionBtn> btns = new java.util.ArrayList<>();
        // The card entry button is always shown. The others depend on their flags.
        btns.add(new ActionBtn(R.drawable.ic_card,          getString(R.string.enter_card),       new MainActionClickListener(this, 0),        true));
        btns.add(new ActionBtn(R.drawable.ic_borrow,        getString(R.string.borrow),          new MainFlagClickListener(this, showPause, 0), hasPool));
        btns.add(new ActionBtn(R.drawable.ic_quota,         getString(R.string.buy_gb),      new MainFlagClickListener(this, showPause, 1), hasQuota));
        btns.add(new ActionBtn(R.drawable.ic_wallet,        getString(R.string.wallet_pay),        new MainActionClickListener(this, 1),    hasUsageByDate));
        btns.add(new ActionBtn(R.drawable.ic_transfer,      getString(R.string.transfer_balance),    new MainActionClickListener(this, 2),     showQuotaTransfer));
        // Offers show when either price or pause is enabled.
        btns.add(new ActionBtn(R.drawable.ic_card,          getString(R.string.offers),             new MainActionClickListener(this, 3),       showPrice || showPause));
        btns.add(new ActionBtn(R.drawable.ic_profile_change, getString(R.string.ch_profile),               new MainFlagClickListener(this, showPause, 2),      showChangeProf));
        // تجميع في صفوف × 3 أعمدة
        java.util.ArrayList<ActionBtn> visible = new java.util.ArrayList<>();
        for (ActionBtn b : btns) if (b.show) visible.add(b);

        // Visible buttons are laid out three per row. For example, 7 visible gives 3 rows, with
        // the last row holding 1 tile and 2 spacers.
        for (int i = 0; i < visible.size(); i += 3) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            ((LinearLayout.LayoutParams) row.getLayoutParams()).bottomMargin = (int)(4 * getResources().getDisplayMetrics().density);

            for (int j = 0; j < 3; j++) {
                int idx = i + j;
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
                    // Width 0 with weight 1 splits the row equally among the three cells.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2, 1f);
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
                    LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(-1, -2);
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
                    // The spacer takes the same weight and margins as a tile, so tiles in a short
                    // last row keep the same width as full rows.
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
            actionButtonsAnimated = true;
            int delay = 0;
            // الحاويات الفرعية (rows) أولاً ثم الأبناء
            for (int r = 0; r < c.getChildCount(); r++) {
                View child = c.getChildAt(r);
                if (child instanceof android.view.ViewGroup) {
                    android.view.ViewGroup row = (android.view.ViewGroup) child;
                    for (int j = 0; j < row.getChildCount(); j++) {
                        // Each tile starts 70 ms after the previous one, from a 680 ms base. 7
                        // tiles finish starting at 1100 ms.
                        AnimationHelper.scaleInBounce(row.getChildAt(j), 680 + delay);
                        delay += 70;
                    }
                }
            }
        }
    }

    // ── حساب الأيام المتبقية حتى تاريخ الانتهاء ──────
    final String calculateDaysLeft(String expDate, String expTs) {
        try {
            // An empty or "-" expiry means no expiry.
            if (expDate.isEmpty() || expDate.equals("-")) return "∞";
            // حاول تحليل كصيغ مختلفة
            SimpleDateFormat[] fmts = {
                new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH),
                new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.ENGLISH),
                new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH),
            };
            // Non-lenient parsing rejects values like month 13 instead of rolling them over. Order
            // matters: parse() ignores trailing text, so the date-only pattern must come after the
            // ones with time, or the time would be dropped.
            for (SimpleDateFormat f : fmts) f.setLenient(false);
            Date d = null;
            for (SimpleDateFormat f : fmts) {
                try { d = f.parse(expDate); break; } catch (Exception ignored) {}
            }
            if (d == null) return expDate; // عرض كما هو
            long diff = d.getTime() - System.currentTimeMillis();
            if (diff <= 0) return getString(R.string.expired);
            // Integer division truncates. 36 hours left shows "1", and anything under a day but
            // still positive shows "0".
            long days = diff / (1000L * 60 * 60 * 24);
            return days + " " + getString(R.string.days);
        } catch (Exception ignored) {}
        return expDate;
    }

    private void bindInvoiceCard(LinearLayout container, JSONObject inv) {
        // The card is inflated without attaching, then added at the end, so it gets the
        // container's layout params.
        View card = LayoutInflater.from(this).inflate(R.layout.item_invoice, container, false);

        // ── قراءة البيانات مع أسماء حقول بديلة ──
        String id     = inv.optString("ID", inv.optString("id", "#"));
        String amt    = inv.optString("price_invoice", inv.optString("amount", "0"));
        String date   = formatInvTimestamp(inv.optString("renewal_date", inv.optString("date_operation", "-")));
        // الحالة: paid_unpaid=1 أو status="مدفوعة" → مدفوعة
        String st     = inv.optString("status", inv.optString("paid_unpaid", ""));
        String desc   = inv.optString("notes", "");
        String prf    = inv.optString("profile", inv.optString("id_profile", ""));

        // && binds tighter than ||, so this reads: "1", or the paid word without the negation
        // word. The unpaid label also contains the paid word, which is why the negation check is
        // needed. A present status field hides paid_unpaid.
        boolean paid = st.equals("1") || st.contains("مدفوع") && !st.contains("غير");

        // شريط الحالة اللوني
        android.view.View statusBar = card.findViewById(R.id.status_bar);
        if (statusBar != null) statusBar.setBackgroundColor(
            getResources().getColor(paid ? R.color.success : R.color.warning));

        ((TextView) card.findViewById(R.id.tv_inv_id)).setText(id.startsWith("#") ? id : "#"+id);
        ((TextView) card.findViewById(R.id.tv_inv_amount)).setText(amt+" "+currency);
        ((TextView) card.findViewById(R.id.tv_inv_date)).setText(date);
        TextView tvSt = card.findViewById(R.id.tv_inv_status);
        tvSt.setText(getString(paid ? R.string.paid : R.string.unpaid));
        tvSt.setTextColor(getResources().getColor(paid ? R.color.success : R.color.warning));

        TextView tvDesc = card.findViewById(R.id.tv_inv_notes);
        // The notes and profile views only change when there is data, so they stay as the layout
        // leaves them otherwise.
        if(!desc.isEmpty()){tvDesc.setText(desc);tvDesc.setVisibility(View.VISIBLE);}

        TextView tvPrf = card.findViewById(R.id.tv_inv_profile);
        if(!prf.isEmpty()){tvPrf.setText(prf);tvPrf.setVisibility(View.VISIBLE);}

        Button btnPay = card.findViewById(R.id.btn_pay);
        // The pay button is made visible and wired only for unpaid invoices.
        if (!paid) {
            btnPay.setVisibility(android.view.View.VISIBLE);
            // The "#" is stripped again before paying. An invoice with no id falls back to "#",
            // which leaves this empty.
            String invTamp = id.replace("#","").trim();
            btnPay.setOnClickListener(new MainNavClickListener(
                MainActivity.this, invTamp, amt, 2));
        }

        card.findViewById(R.id.btn_print).setOnClickListener(
            new MainClearClickListener(MainActivity.this, inv, 1));

        container.addView(card);
    }

    private String formatInvTimestamp(String raw) {
        try {
            if (raw.matches("\\d+")) {
                long ts = Long.parseLong(raw);
                // Digit strings above 1,000,000,000 are taken as Unix seconds and formatted in the
                // device time zone. Shorter digit strings fall through to the truncation below.
                if (ts > 1_000_000_000L)
                    return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                        .format(new Date(ts * 1000L));
            }
            // Keeps only the first 10 characters, the date part of a "yyyy-MM-dd HH:mm:ss" value.
            return raw.substring(0, Math.min(10, raw.length()));
        } catch (Exception e) { return raw; }
    }
    private void checkAdServersAccess(Runnable onAllowed) {
        // The work runs on a new background thread, not the UI thread.
        new Thread(new MainReadyHandler(MainActivity.this, onAllowed, 0)).start();
    }

    // ── فحص رسالة البث ─────────────────────────────────────────────
    private void checkBroadcast() {
        api.post("/get_broadcast", new HashMap<>(), new ApiClient.Callback() {
            public void onSuccess(JSONObject r) {
                if (!r.optBoolean("has_broadcast", false)) return;
                String bcId = r.optString("broadcast_id", "");
                String lastSeen = session.get("dismissed_bc_id");
                // Only a non-empty id that was dismissed is skipped. A broadcast without an id is
                // shown every time.
                if (!bcId.isEmpty() && bcId.equals(lastSeen)) return;

                String title   = r.optString("title","");
                String message = r.optString("message","");
                String type    = r.optString("type","info");
                // A missing auto_close means the dialog closes itself, after 10 seconds unless
                // told otherwise.
                boolean shouldClose = r.optInt("auto_close",1)==1;
                int sec = r.optInt("auto_close_seconds",10);
                showBroadcastDialog(title, message, type, shouldClose, sec, bcId);
            }
            public void onError(String error) {}
        });
    }

    // ── فحص توفر تحديث للتطبيق ─────────────────────────────────────
    private void checkForUpdate() {
        appUpdateManager = UpdateManagerFactory.create(this);
        ((AppUpdateTaskHolder) appUpdateManager).getUpdateInfo()
            .addOnSuccessListener(new MainUpdateSuccessListener(this, 1));
    }

    // ── إشعارات الإدارة والرسائل المنبثقة وعدّاد غير المقروء ─────────
    private void checkPopupMessages() {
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
                // Popups are shown one by one starting at index 0.
                if (popups != null && popups.length() > 0) showPopupMessages(popups, 0);
                // Runs even without new notifications. A missing count sets the badge to 0.
                updateNotifBadge(r.optInt("unread_count", 0));
            }
            public void onError(String e) {}
        });
    }

    // ── تنبيه الحصة ──────────────────────────────
    private void checkQuotaAlert() {
        api.post("/quota_alert", new HashMap<>(), new ApiClient.Callback() {
            public void onSuccess(JSONObject r) {
                // A missing "error" key counts as failure, so nothing is shown.
                if(r.optBoolean("error",true)) return;
                boolean alert = r.optBoolean("alert",false);
                String msg    = r.optString("message","");
                if(!alert||msg.isEmpty()) return;
                DialogBuilder builder = new DialogBuilder(MainActivity.this);
                AlertParams params = (AlertParams) builder.params;
                params.title = "\u26a0\ufe0f " + getString(R.string.quota);
                params.message = msg;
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
        return new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject r) {
                // A missing "error" key is treated as failure, as in the other calls.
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
            toast(getString(R.string.has_active_offer_msg)); return;
        }
        final ProgressDialog pd = new ProgressDialog(this);
        // The dialog can be cancelled, but the callbacks still run and dismiss it.
        pd.setMessage(getString(R.string.loading)); pd.setCancelable(true); pd.show();
        api.post("/renew_info", new HashMap<>(), new ApiClient.Callback() {
            public void onSuccess(JSONObject r) {
                pd.dismiss();
                if (r.optBoolean("error", true)) {
                    // Avoids showing a toast from an activity that is closing or gone.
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
        int icon; String label; View.OnClickListener click; boolean show;
        ActionBtn(int i, String l, View.OnClickListener c, boolean s) {
            icon=i; label=l; click=c; show=s;
        }
    }

    private String fmtSizeMB(double mb) {
        if(mb<=0) return "0";
        // Units are binary (1024). 2,097,152 MB gives "2.00 TB", 1536 gives "1.5 GB", and 153,600
        // gives "150 GB". Zero and negative values give "0". The decimal separator follows the
        // default locale.
        if(mb>=1024*1024) return String.format("%.2f TB",mb/(1024*1024));
        if(mb>=1024)      return mb/1024>=100 ? String.format("%.0f GB",mb/1024) : String.format("%.1f GB",mb/1024);
        return mb>=100 ? String.format("%.0f MB",mb) : String.format("%.1f MB",mb);
    }

}
