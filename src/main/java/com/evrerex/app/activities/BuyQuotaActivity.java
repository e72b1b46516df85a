/*
 * Lists extra-quota packages fetched from /getextraquota as cards in the shared list-page layout,
 * with its search and date controls hidden. Each card's button depends on the package price and
 * the balance passed in as "user_balance": it either offers a recharge or carries the package's
 * quota, price, currency and id toward purchase. Static invoke methods expose the private back,
 * recharge, confirm, submit and navigation handlers to listener classes. doSubmitPurchase posts
 * the chosen id to /buyextraquota and hands the reply to QuotaPurchaseCallback. The bottom bar
 * keeps home selected and leaves for MainActivity or InvoicesActivity.
 */
package com.evrerex.app.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrerex.app.R;
import com.evrerex.app.api.ApiClient;
import com.evrerex.app.utils.Session;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyQuotaActivity extends BaseActivity {

    private LinearLayout listContainer;
    private ProgressBar progress;
    private TextView tvCount, tvEmpty;
    /**
     * Comes from the "user_balance" intent extra and defaults to 0, in which case every priced
     * package offers recharge instead of purchase.
     */
    private double userBalance = 0;

    // جسور ثابتة تستدعيها أصناف المستمعين
    public static void invokeConfirmPurchase(BuyQuotaActivity activity, String profileName, double price,
                                             String currency, String profId, View parent) {
        activity.confirmPurchase(profileName, price, currency, profId, parent);
    }

    public static boolean invokeNavSelection(BuyQuotaActivity activity, MenuItem item) {
        return activity.handleNavSelection(item);
    }

    public static void invokeSubmitPurchase(BuyQuotaActivity activity, String profId, DialogInterface dialog, int which) {
        activity.doSubmitPurchase(profId, dialog, which);
    }

    public static void invokeBack(BuyQuotaActivity activity, View v) {
        activity.onBackClick(v);
    }

    public static void invokeRecharge(BuyQuotaActivity activity, View v) {
        activity.openPayment(v);
    }

    @Override public void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(R.layout.activity_list_page);

        ((TextView)findViewById(R.id.tv_page_title)).setText("🛒 " + getString(R.string.buy_gb));
        tvCount = findViewById(R.id.tv_count);
        listContainer = findViewById(R.id.list_container);
        progress = findViewById(R.id.progress);
        tvEmpty = findViewById(R.id.tv_empty);
        userBalance = getIntent().getDoubleExtra("user_balance", 0);

        findViewById(R.id.btn_back).setOnClickListener(new BuyQuotaClickListener(this, 0));
        // The shared layout also carries search and date filters; this screen hides them, and
        // refresh is made INVISIBLE rather than GONE so its space in the header is kept.
        findViewById(R.id.et_search).setVisibility(View.GONE);
        findViewById(R.id.btn_date_from).setVisibility(View.GONE);
        findViewById(R.id.btn_date_to).setVisibility(View.GONE);
        findViewById(R.id.btn_date_clear).setVisibility(View.GONE);
        View refresh = findViewById(R.id.btn_refresh);
        if (refresh != null) refresh.setVisibility(View.INVISIBLE);

        loadPackages();
        setupBottomNav();
        loadAd();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void openPayment(View v) {
        startActivity(new Intent(this, PaymentActivity.class));
    }

    private void loadPackages() {
        listContainer.removeAllViews();
        tvEmpty.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);

        HashMap<String,String> params = new HashMap<>();
        // The request carries no parameters. A reply without "error" counts as failure because
        // optBoolean defaults to true, and a missing or empty "profiles" array shows the
        // no-packages text instead of cards.
        ApiClient.get().post("/getextraquota", params, new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject r) {
                progress.setVisibility(View.GONE);
                if (r.optBoolean("error", true)) {
                    showEmpty(r.optString("message", getString(R.string.error)));
                    return;
                }
                JSONArray arr = r.optJSONArray("profiles");
                if (arr == null || arr.length() == 0) { showEmpty(getString(R.string.no_packages)); return; }
                // Shows the number of array entries, e.g. "3 " followed by the package word for
                // three entries.
                tvCount.setText(arr.length() + " " + getString(R.string.package_word));
                renderPackages(arr);
            }
            @Override public void onError(String m) { progress.setVisibility(View.GONE); showEmpty(m); }
        });
    }

    private void renderPackages(JSONArray arr) {
        listContainer.removeAllViews();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject pkg = arr.optJSONObject(i);
            // Entries that are not JSON objects are skipped without a card.
            if (pkg == null) continue;
            View card = LayoutInflater.from(this)
                    .inflate(R.layout.item_quota_package, listContainer, false);

            String name = pkg.optString("name", "");
            String quota = pkg.optString("prof_qouta", "");
            // A missing price reads as 0 and is shown as free, and a missing id gives profId "0".
            // Prices are formatted with Locale.ENGLISH so digits stay ASCII under the Arabic
            // locale, e.g. 7.5 with "USD" shows "7.50 USD".
            double price = pkg.optDouble("price", 0);
            String currency = pkg.optString("currency", "");
            String profId = String.valueOf(pkg.optInt("id"));

            ((android.widget.TextView) card.findViewById(R.id.tv_pkg_name)).setText(name);
            ((android.widget.TextView) card.findViewById(R.id.tv_pkg_quota)).setText(quota);
            ((android.widget.TextView) card.findViewById(R.id.tv_pkg_price)).setText(
                    price > 0 ? String.format(Locale.ENGLISH, "%.2f %s", price, currency) : getString(R.string.free));

            // زر الشراء → شاشة تأكيد
            android.widget.Button btnBuy = card.findViewById(R.id.btn_buy);
            // Free packages never need balance. A price above the balance, e.g. 7.50 against 5.00,
            // turns the button into a warning-tinted recharge button with the kind 1 listener; an
            // equal price, 5.00 against 5.00, still takes the purchase branch.
            if (price > 0 && price > userBalance) {
                btnBuy.setText(getString(R.string.recharge_btn));
                btnBuy.setBackgroundTintList(android.content.res.ColorStateList
                        .valueOf(getResources().getColor(R.color.warning)));
                btnBuy.setOnClickListener(new BuyQuotaClickListener(this, 1));
            } else {
                // The listener receives the quota text, not the package name, together with price,
                // currency and id.
                btnBuy.setOnClickListener(new BuyQuotaActionListener(this, quota, price, currency, profId));
            }

            listContainer.addView(card);
        }
    }

    /**
     * The message shows the given name and the price formatted as on the card. The negative button
     * has no listener, so cancelling only dismisses the dialog, while the positive-button listener
     * receives profId.
     */
    private void confirmPurchase(String profileName, double price, String currency, String profId, View parent) {
        String msg = "📦 " + profileName
                + "\n💰 " + (price > 0 ? String.format(Locale.ENGLISH, "%.2f %s", price, currency) : getString(R.string.free));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = getString(R.string.card_confirm);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.confirm, new ChoiceDialogClickListener(this, profId, 1));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Only the package id is sent, as "prof"; QuotaPurchaseCallback shows the reply and, after a
     * success is acknowledged, closes this screen with RESULT_OK.
     */
    private void doSubmitPurchase(String profId, DialogInterface dialog, int which) {
        HashMap<String, String> params = new HashMap<>();
        params.put("prof", profId);

        ApiClient.get().post("/buyextraquota", params, new QuotaPurchaseCallback(this));
    }

    /**
     * Only reveals the message; the list was already cleared when loading began.
     */
    private void showEmpty(String msg) {
        tvEmpty.setVisibility(View.VISIBLE);
        tvEmpty.setText(msg);
    }



    // ══════════════════════════════════════════════════════════════════
    // إعلان بانر
    // ══════════════════════════════════════════════════════════════════
    private void loadAd() {
        FrameLayout container = findViewById(R.id.ad_container_list);
        // Layouts without the banner container skip the ad entirely.
        if (container == null) return;
        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        container.addView(adView);
        adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    // ─── Bottom Navigation ───
    private void setupBottomNav() {
        BottomNavigationView nav = findViewById(R.id.bottom_nav_sub);
        if (nav == null) return;
        // A session value of "1" for hide_support hides the tickets item.
        if ("1".equals(new Session(this).get("hide_support")))
            nav.getMenu().findItem(R.id.nav_tickets).setVisible(false);
        // Home is selected before the listener is attached, so this setup does not run
        // handleNavSelection.
        nav.setSelectedItemId(R.id.nav_home);
        nav.setOnItemSelectedListener(new CallbackDispatcher(this, 1));
    }

    private boolean handleNavSelection(android.view.MenuItem item) {
        int id = item.getItemId();
        // Reselecting home does nothing. Any other item finishes this screen first. Tickets and
        // profile open MainActivity with an "open_tab" extra, invoices opens InvoicesActivity
        // directly, and any other id opens MainActivity with no tab. CLEAR_TOP with SINGLE_TOP
        // brings back an existing MainActivity instance instead of stacking a new one.
        if (id == R.id.nav_home) return true;
        finish();
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (id == R.id.nav_tickets) {
            mainIntent.putExtra("open_tab", "tickets");
        } else if (id == R.id.nav_profile) {
            mainIntent.putExtra("open_tab", "profile");
        } else if (id == R.id.nav_invoices) {
            startActivity(new Intent(this, InvoicesActivity.class));
            return true;
        }
        startActivity(mainIntent);
        return true;
    }

}
