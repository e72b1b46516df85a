/*
 * Runs the payment screen, which has three sections shown one at a time by switchTab: online
 * gateway payment, card activation and wallet transfer submission. Online gateways come from
 * /payment_config and are drawn as tappable cards. processPayment posts the chosen gateway and
 * amount, then does one of three things: opens the returned redirect URL in the embedded WebView,
 * shows a manual-payment panel with an order number that verifyPayment can re-check, or finishes
 * directly. The card section takes a code that is typed, scanned from a QR code or read from a
 * photo by on-device text recognition, and posts it to /addcard; the wallet section confirms a
 * transaction number in a dialog before posting it. Views are bound once in onCreate, the network
 * callbacks update them directly, and every successful path sets RESULT_OK and finishes.
 */
package com.evrerex.app.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import com.evrerex.app.AppResources;
import com.evrerex.app.api.ApiClient;
import com.evrerex.app.utils.AnimationHelper;
import com.evrerex.app.utils.Session;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state lives in fields: currentTab, the fetched gateway list with its parallel list of
 * card views and selectedIndex, and currentOrderId from the last online payment request.
 */
public class PaymentActivity extends BaseActivity {

    private Session session;
    /**
     * Kept in step by switchTab; the error callback of loadGateways reads it to move away from the
     * online section when that tab is hidden.
     */
    private int currentTab = 0; // 0=online, 1=card, 2=wallet

    // Tabs
    private Button tabOnline, tabCard, tabWallet;

    // ======== Tab 0: Online Payment ========
    private LinearLayout llForm, llManual, llGateways;
    private WebView webView;
    private EditText etAmount;
    private Spinner spType;
    private Button btnPay, btnVerify;
    private ProgressBar progressBar;
    private TextView tvError, tvGatewayInfo, tvManualMsg, tvOrderId;
    /**
     * Set from the /online_payment response and the only input verifyPayment uses; it stays null
     * until a payment request succeeds, so the verify button does nothing before then.
     */
    private String currentOrderId;

    // ======== Tab 1: Active by Card ========
    private LinearLayout llCardSection;
    private EditText etCardNumber;
    private Button btnActivateCard;
    private ProgressBar progressCard;
    private TextView tvCardError;

    // ======== Tab 2: Wallet ========
    private LinearLayout llWalletSection;
    private EditText etTransNumber;
    private Button btnSendTrans;
    private ProgressBar progressWallet;
    private TextView tvWalletError;

    // QR & OCR
    private ActivityResultLauncher<ScanOptions> cardQrLauncher;
    private ActivityResultLauncher<Intent> cardOcrLauncher;

    /**
     * Filled by loadGateways and replaced wholesale on each successful response; its indexes line
     * up with gatewayViews and selectedIndex.
     */
    private List<Gateway> gateways = new ArrayList<>();

    /**
     * Holder for one payment option parsed from /payment_config. An amount bound of 0 means no
     * bound on that side. A commissionType of "percent" makes commissionValue a percentage, and
     * any type other than "none" makes it a fixed amount in the gateway currency.
     */
    public static class Gateway {
        String key, name, country, icon, currency;
        double minAmount, maxAmount, commissionValue;
        String commissionType;
    }

    /**
     * Stays -1 until a gateway is chosen; processPayment refuses to run while it is outside the
     * list range.
     */
    private int selectedIndex = -1;
    /**
     * Card views in the same order as gateways, so position i in one is gateway i in the other.
     */
    private List<View> gatewayViews = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_payment);
        session = new Session(this);

        findViewById(AppResources.id.btn_back).setOnClickListener(v -> handleBack());
        // System back and the toolbar button share handleBack, so back first closes an open
        // payment page before it leaves the screen.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override public void handleOnBackPressed() { handleBack(); }
        });

        // Bind views
        llForm = findViewById(AppResources.id.ll_form);
        llManual = findViewById(AppResources.id.ll_manual);
        llGateways = findViewById(AppResources.id.ll_gateways);
        webView = findViewById(AppResources.id.web_view);
        etAmount = findViewById(AppResources.id.et_amount);
        spType = findViewById(AppResources.id.sp_type);
        btnPay = findViewById(AppResources.id.btn_pay);
        btnVerify = findViewById(AppResources.id.btn_verify);
        progressBar = findViewById(AppResources.id.progress_bar);
        tvError = findViewById(AppResources.id.tv_error);
        tvGatewayInfo = findViewById(AppResources.id.tv_gateway_info);

        tvManualMsg = findViewById(AppResources.id.tv_manual_msg);
        tvOrderId = findViewById(AppResources.id.tv_order_id);

        // Card section views
        llCardSection = findViewById(AppResources.id.ll_card_section);
        etCardNumber = findViewById(AppResources.id.et_card_number);
        btnActivateCard = findViewById(AppResources.id.btn_activate_card);
        progressCard = findViewById(AppResources.id.progress_card);
        tvCardError = findViewById(AppResources.id.tv_card_error);

        // Wallet section views
        llWalletSection = findViewById(AppResources.id.ll_wallet_section);
        etTransNumber = findViewById(AppResources.id.et_trans_number);
        btnSendTrans = findViewById(AppResources.id.btn_send_trans);
        progressWallet = findViewById(AppResources.id.progress_wallet);
        tvWalletError = findViewById(AppResources.id.tv_wallet_error);

        // Tabs
        tabOnline = findViewById(AppResources.id.tab_online);
        tabCard = findViewById(AppResources.id.tab_card);
        tabWallet = findViewById(AppResources.id.tab_wallet);
        tabOnline.setOnClickListener(v -> switchTab(0));
        tabCard.setOnClickListener(v -> switchTab(1));
        tabWallet.setOnClickListener(v -> switchTab(2));

        // Ripple animations
        AnimationHelper.addRipplePress(tabOnline);
        AnimationHelper.addRipplePress(tabCard);
        AnimationHelper.addRipplePress(tabWallet);
        AnimationHelper.addRipplePress(btnPay);
        AnimationHelper.addRipplePress(btnActivateCard);
        AnimationHelper.addRipplePress(btnSendTrans);
        AnimationHelper.addRipplePress(findViewById(AppResources.id.btn_card_qr));
        AnimationHelper.addRipplePress(findViewById(AppResources.id.btn_card_ocr));

        // Type spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item,
                new String[]{getString(AppResources.string.recharge_balance), getString(AppResources.string.renew_subscription)});
        // Item order matters: processPayment maps position 0 to "recharge" and any other position
        // to "renew".
        spType.setAdapter(adapter);

        // Pay button
        btnPay.setOnClickListener(v -> processPayment());

        // Verify button
        btnVerify.setOnClickListener(v -> verifyPayment());

        // WebView setup (لصفحة الدفع الخارجية)
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript and DOM storage are turned on for the hosted payment page that is shown after
        // a redirect.
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Runs for every page that finishes loading and judges the outcome only from
            // substrings of its URL. A URL containing "payment=success" or "approved" closes the
            // screen with RESULT_OK. One containing "cancel" or "failed" restores the form and
            // tabs with an error. Any other URL leaves the page open. The success test runs first,
            // so a URL that matches both sets counts as success.
            @Override public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                if (url.contains("payment=success") || url.contains("approved")) {
                    if (!isFinishing() && !isDestroyed()) {
                        Toast.makeText(PaymentActivity.this, getString(AppResources.string.payment_success), Toast.LENGTH_LONG).show();
                    }
                    setResult(RESULT_OK);
                    finish();
                } else if (url.contains("cancel") || url.contains("failed")) {
                    webView.setVisibility(View.GONE);
                    llForm.setVisibility(View.VISIBLE);
                    findViewById(AppResources.id.ll_tabs).setVisibility(View.VISIBLE);
                    showError(tvError, getString(AppResources.string.payment_cancelled));
                }
            }
        });

        // Card tab logic
        btnActivateCard.setOnClickListener(v -> activateCard());
        setupCardScanners();

        // Wallet tab logic
        btnSendTrans.setOnClickListener(v -> sendTransaction());

        // Hide online tab initially, show card tab by default
        tabOnline.setVisibility(View.GONE);
        // The online tab starts hidden and appears only once loadGateways finds at least one
        // gateway; until then the card section is the default.
        switchTab(1); // Default: Card tab

        // Load gateways for online tab
        loadGateways();

        // Handle open_tab extra
        String openTab = getIntent().getStringExtra("open_tab");
        // An "open_tab" extra of "card" or "wallet" overrides the default, and any other value
        // keeps the card tab. Calling switchTab(1) a second time does no harm because a section
        // that is already visible is not animated again.
        if ("card".equals(openTab)) {
            switchTab(1);
        } else if ("wallet".equals(openTab)) {
            switchTab(2);
        }
    }

    // ===================================================
    //  Tab switching
    // ===================================================

    void switchTab(int tab) {
        // There is no range check: tab must be 0, 1 or 2, because the tab buttons and the sections
        // below are matched to it by array position.
        currentTab = tab;

        // Update tab button styles
        Button[] tabs = {tabOnline, tabCard, tabWallet};
        for (int i = 0; i < tabs.length; i++) {
            if (i == tab) {
                tabs[i].setBackgroundResource(AppResources.drawable.bg_btn_primary);
                tabs[i].setTextColor(getResources().getColor(AppResources.color.on_primary));
            } else {
                tabs[i].setBackgroundResource(AppResources.drawable.bg_input);
                tabs[i].setTextColor(getResources().getColor(AppResources.color.text1));
            }
        }

        // Show/hide sections
        View[] sections = {llForm, llCardSection, llWalletSection};

        for (int i = 0; i < sections.length; i++) {
            if (i == tab) {
                // Only a section that was hidden is faded in, so tapping the current tab again
                // does not replay the animation.
                if (sections[i].getVisibility() != View.VISIBLE) {
                    sections[i].setVisibility(View.VISIBLE);
                    AnimationHelper.fadeSlideUp(sections[i], 0);
                }
            } else {
                sections[i].setVisibility(View.GONE);
            }
        }

        // Load wallet explanation if on wallet tab
        if (tab == 2) {
            // The explanation is fetched again on every switch to the wallet tab, including the
            // switch caused by an open_tab extra.
            loadWalletExplanation();
        }
    }

    // ===================================================
    //  TAB 0: Online Payment (gateways + manual methods)
    // ===================================================

    private void loadGateways() {
        // /payment_config takes no parameters; an empty map still goes through the same post call.
        Map<String, String> params = new HashMap<>();
        ApiClient.get().post("/payment_config", params, new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject response) {
                // A missing "error" key counts as an error. On that path the gateway list, the
                // cards and the tab visibility all stay as they were.
                if (response.optBoolean("error", true)) return;
                // Clearing first means a later successful response replaces the list rather than
                // adding to it.
                gateways.clear();
                JSONArray arr = response.optJSONArray("gateways");
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject gw = arr.optJSONObject(i);
                        // Entries that are not JSON objects are skipped. Missing fields default to
                        // empty text, USD, zero bounds and commission type "none".
                        if (gw == null) continue;
                        Gateway g = new Gateway();
                        g.key = gw.optString("gateway_key", "");
                        g.name = gw.optString("gateway_name", "");
                        g.country = gw.optString("country", "");
                        g.icon = gw.optString("icon", "");
                        g.currency = gw.optString("currency", "USD");
                        g.minAmount = gw.optDouble("min_amount", 0);
                        g.maxAmount = gw.optDouble("max_amount", 0);
                        g.commissionType = gw.optString("commission_type", "none");
                        g.commissionValue = gw.optDouble("commission_value", 0);
                        gateways.add(g);
                    }
                }
                // This fallback is used only when the array is absent or yields no entries. PayPal
                // and Stripe entries are built from config flags, and each flag is accepted under
                // either of two key spellings. Both entries share payment_currency and the
                // min_amount/max_amount pair, which default here to 1 and 1000 rather than 0.
                if (gateways.isEmpty()) {
                    JSONObject config = response.optJSONObject("config");
                    if (config != null) {
                        if (config.optInt("enable_paypal", 0) == 1 || config.optInt("paypal_enabled", 0) == 1) {
                            Gateway g = new Gateway();
                            g.key = "paypal"; g.name = "PayPal"; g.icon = "paypal";
                            g.currency = config.optString("payment_currency", "USD");
                            g.minAmount = config.optDouble("min_amount", 1); g.maxAmount = config.optDouble("max_amount", 1000);
                            gateways.add(g);
                        }
                        if (config.optInt("enable_stripe", 0) == 1 || config.optInt("stripe_enabled", 0) == 1) {
                            Gateway g = new Gateway();
                            g.key = "stripe"; g.name = "Stripe (Visa/MC)"; g.icon = "stripe";
                            g.currency = config.optString("payment_currency", "USD");
                            g.minAmount = config.optDouble("min_amount", 1); g.maxAmount = config.optDouble("max_amount", 1000);
                            gateways.add(g);
                        }
                    }
                }
                // Cards are rebuilt before any selection because selectGateway styles gatewayViews
                // by index.
                buildGatewayCards();
                if (!gateways.isEmpty()) {
                    tabOnline.setVisibility(View.VISIBLE);
                    // The first gateway is preselected so processPayment has a valid selectedIndex
                    // without a tap.
                    selectGateway(0);
                }
            }
            // On failure the online tab is hidden, and if it was the active tab the card tab takes
            // over so no empty section stays on screen.
            @Override public void onError(String message) {
                tabOnline.setVisibility(View.GONE);
                if (currentTab == 0) switchTab(1);
            }
        });
    }

    private void buildGatewayCards() {
        // Both the layout and gatewayViews are cleared, so the view list never holds cards from an
        // older response.
        llGateways.removeAllViews();
        gatewayViews.clear();
        // dp converts to pixels with the display density; for example, density 2.75 turns 8 into
        // 22.
        int pad = dp(8);

        for (int i = 0; i < gateways.size(); i++) {
            Gateway gw = gateways.get(i);

            LinearLayout card = new LinearLayout(this);
            card.setOrientation(LinearLayout.HORIZONTAL);
            card.setBackgroundResource(AppResources.drawable.bg_card);
            card.setPadding(dp(14), dp(14), dp(14), dp(14));
            card.setGravity(Gravity.CENTER_VERTICAL);
            card.setElevation(dp(2));

            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cardParams.bottomMargin = pad;
            card.setLayoutParams(cardParams);

            TextView tvIcon = new TextView(this);
            tvIcon.setTextSize(20);
            tvIcon.setGravity(Gravity.CENTER);
            tvIcon.setWidth(dp(40));
            tvIcon.setHeight(dp(40));
            tvIcon.setBackgroundResource(AppResources.drawable.bg_stat_blue);
            // The icon text comes from getGatewayIcon, which matches on both the icon and the key.
            tvIcon.setText(getGatewayIcon(gw.icon, gw.key));
            card.addView(tvIcon);

            LinearLayout textCol = new LinearLayout(this);
            textCol.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            textParams.leftMargin = dp(12);
            textCol.setLayoutParams(textParams);

            TextView tvName = new TextView(this);
            tvName.setText(gw.name);
            tvName.setTextSize(14);
            tvName.setTypeface(null, android.graphics.Typeface.BOLD);
            tvName.setTextColor(getResources().getColor(AppResources.color.text1));
            textCol.addView(tvName);

            TextView tvMeta = new TextView(this);
            // The meta line is the currency alone or the currency followed by the country. For
            // example, EGP with country EG gives "EGP — EG", while country "ALL" or an empty
            // country shows just "EGP".
            tvMeta.setText(gw.currency + (gw.country.isEmpty() || "ALL".equals(gw.country) ? "" : " — " + gw.country));
            tvMeta.setTextSize(11);
            tvMeta.setTextColor(getResources().getColor(AppResources.color.text2));
            textCol.addView(tvMeta);

            card.addView(textCol);

            TextView tvCheck = new TextView(this);
            tvCheck.setText("✓");
            tvCheck.setTextSize(18);
            tvCheck.setTextColor(getResources().getColor(AppResources.color.primary));
            tvCheck.setTypeface(null, android.graphics.Typeface.BOLD);
            tvCheck.setVisibility(View.INVISIBLE);
            // The "check" tag is how selectGateway finds this mark again without keeping a
            // separate reference.
            tvCheck.setTag("check");
            card.addView(tvCheck);

            // Copied into a final local so each click lambda captures its own position.
            final int idx = i;
            card.setOnClickListener(v -> selectGateway(idx));
            card.setClickable(true);
            card.setFocusable(true);

            // Entrances are staggered: card i starts i*80 ms late, so the third card waits 160 ms.
            AnimationHelper.fadeSlideUp(card, i * 80);
            AnimationHelper.addRipplePress(card);

            llGateways.addView(card);
            gatewayViews.add(card);
        }
    }

    private void selectGateway(int index) {
        // index must be valid for gateways; callers pass either 0 after a non-empty load or a
        // card's own position.
        selectedIndex = index;

        for (int i = 0; i < gatewayViews.size(); i++) {
            View v = gatewayViews.get(i);
            boolean selected = (i == index);

            // Every card is animated on each call: the selected one goes to full opacity and 2%
            // larger, the rest to 60% opacity at normal size.
            v.animate()
             .alpha(selected ? 1f : 0.6f)
             .scaleX(selected ? 1.02f : 1f)
             .scaleY(selected ? 1.02f : 1f)
             .setDuration(200)
             .start();

            TextView check = v.findViewWithTag("check");
            if (check != null) {
                // The check mark pops in with an overshoot only when it was not already showing,
                // so tapping the selected card again does not replay the pop.
                if (selected && check.getVisibility() != View.VISIBLE) {
                    check.setVisibility(View.VISIBLE);
                    check.setScaleX(0f);
                    check.setScaleY(0f);
                    check.animate().scaleX(1f).scaleY(1f).setDuration(250)
                         .setInterpolator(new OvershootInterpolator(2f))
                         .start();
                } else if (!selected) {
                    check.setVisibility(View.INVISIBLE);
                }
            }
        }

        Gateway gw = gateways.get(index);
        StringBuilder info = new StringBuilder();

        // Bounds are shown when either one is positive, using the min_max_amount string with the
        // currency appended. For example, min 10 and max 500 in USD fills that string with "10"
        // and "500", followed by " USD".
        if (gw.minAmount > 0 || gw.maxAmount > 0) {
            info.append(getString(AppResources.string.min_max_amount, formatAmount(gw.minAmount), formatAmount(gw.maxAmount)));
            info.append(" ").append(gw.currency);
        }

        // Commission appears only when the type is not "none" and the value is positive. For
        // "percent", a value of 2.5 prints as "2.50%"; any other type prints as a fixed amount in
        // the gateway currency.
        if (!"none".equals(gw.commissionType) && gw.commissionValue > 0) {
            if (info.length() > 0) info.append("\n");
            info.append(getString(AppResources.string.commission)).append(": ");
            if ("percent".equals(gw.commissionType)) {
                info.append(formatAmount(gw.commissionValue)).append("%");
            } else {
                info.append(formatAmount(gw.commissionValue)).append(" ").append(gw.currency);
            }
        }

        // With neither bounds nor commission the info line is hidden, so it never keeps stale text
        // from the previously selected gateway.
        if (info.length() > 0) {
            tvGatewayInfo.setText(info.toString());
            tvGatewayInfo.setVisibility(View.VISIBLE);
        } else {
            tvGatewayInfo.setVisibility(View.GONE);
        }
    }

    private String getGatewayIcon(String icon, String key) {
        // Null parts become empty, and the icon and key are joined and lower-cased so either one
        // can supply the match. For example, icon "" and key "Zain_Cash" give "zain_cash", which
        // hits the "zain" test.
        String k = ((icon != null ? icon : "") + (key != null ? key : "")).toLowerCase();
        // The first match wins, so the order of these tests decides the result when the text
        // contains more than one listed substring; anything unmatched gets the card symbol.
        if (k.contains("paypal")) return "🅿";
        if (k.contains("stripe") || k.contains("visa")) return "💳";
        if (k.contains("zain")) return "📱";
        if (k.contains("paymob")) return "💰";
        if (k.contains("fawry")) return "🏪";
        if (k.contains("kuraimi")) return "🏦";
        if (k.contains("jawwal")) return "📞";
        if (k.contains("palpay")) return "💲";
        if (k.contains("neo")) return "⚡";
        if (k.contains("reflect")) return "🏦";
        if (k.contains("maal")) return "💱";
        if (k.contains("plutu") || k.contains("sadad")) return "💳";
        if (k.contains("lypay")) return "🏳";
        if (k.contains("sham")) return "💵";
        if (k.contains("syriatel")) return "📲";
        return "💳";
    }

    private String formatAmount(double val) {
        // Whole numbers print without decimals and others with exactly two: 50.0 gives "50" and
        // 12.5 gives "12.50". Locale.US keeps the dot as the decimal separator whatever the device
        // locale.
        if (val == (long) val) return String.valueOf((long) val);
        return String.format(Locale.US, "%.2f", val);
    }

    void processPayment() {
        // Guards against both the initial -1 and an index left over from a longer list.
        if (selectedIndex < 0 || selectedIndex >= gateways.size()) {
            showError(tvError, getString(AppResources.string.select_gateway));
            return;
        }

        // The amount is normalized with arToEn before parsing, and that normalized text, not the
        // parsed number, is what gets sent.
        String amountStr = arToEn(etAmount.getText().toString().trim());

        if (amountStr.isEmpty()) {
            showError(tvError, getString(AppResources.string.fill_all_fields));
            return;
        }

        Gateway gw = gateways.get(selectedIndex);
        double amount;
        // Text that does not parse as a double reuses the fill-all-fields message.
        try { amount = Double.parseDouble(amountStr); } catch (NumberFormatException e) {
            showError(tvError, getString(AppResources.string.fill_all_fields));
            return;
        }

        // A bound of 0 turns off that side of the check, so with min 5 and max 0 an amount of 1000
        // passes. The error text always shows both bounds.
        if (gw.minAmount > 0 && amount < gw.minAmount) {
            showError(tvError, getString(AppResources.string.min_max_amount,
                    formatAmount(gw.minAmount), formatAmount(gw.maxAmount)));
            return;
        }
        if (gw.maxAmount > 0 && amount > gw.maxAmount) {
            showError(tvError, getString(AppResources.string.min_max_amount,
                    formatAmount(gw.minAmount), formatAmount(gw.maxAmount)));
            return;
        }

        tvError.setVisibility(View.GONE);
        // The pay button is disabled while the request runs so repeated taps do not post twice;
        // both callbacks enable it again.
        btnPay.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        int typeIndex = spType.getSelectedItemPosition();
        Map<String, String> params = new HashMap<>();
        params.put("amount", amountStr);
        // Depends on the spinner order set in onCreate.
        params.put("payment_type", typeIndex == 0 ? "recharge" : "renew");
        params.put("gateway", gw.key);

        ApiClient.get().post("/online_payment", params, new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject response) {
                btnPay.setEnabled(true);
                // A missing "error" key is treated as failure here too.
                if (response.optBoolean("error", true)) {
                    progressBar.setVisibility(View.GONE);
                    showError(tvError, response.optString("message", getString(AppResources.string.error)));
                    return;
                }
                currentOrderId = response.optString("order_id", "");
                boolean isManual = response.optBoolean("manual", false);
                String redirectUrl = response.optString("redirect_url", "");

                // A redirect URL takes precedence over the manual flag. The form and tabs are
                // hidden, and the progress bar keeps showing until the WebView's onPageFinished
                // hides it.
                if (!redirectUrl.isEmpty()) {
                    llForm.setVisibility(View.GONE);
                    findViewById(AppResources.id.ll_tabs).setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(redirectUrl);
                } else if (isManual) {
                    progressBar.setVisibility(View.GONE);
                    llManual.setVisibility(View.VISIBLE);
                    btnPay.setVisibility(View.GONE);
                    tvManualMsg.setText(response.optString("message", getString(AppResources.string.payment_pending)));
                    if (!currentOrderId.isEmpty()) {
                        tvOrderId.setText(getString(AppResources.string.order_number, currentOrderId));
                        tvOrderId.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With neither a redirect nor the manual flag, the server message, or the
                    // generic success text, is shown as a toast.
                    progressBar.setVisibility(View.GONE);
                    String msg = response.optString("message", getString(AppResources.string.success));
                    if (!isFinishing() && !isDestroyed()) {
                        Toast.makeText(PaymentActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                    if (msg.toLowerCase().contains("success") || !response.optBoolean("error", false)) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
            // On a transport failure the button and progress bar are restored and the message is
            // shown inline.
            @Override public void onError(String message) {
                btnPay.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                showError(tvError, message);
            }
        });
    }

    void verifyPayment() {
        // Does nothing, silently, until a /online_payment call has stored an order id.
        if (currentOrderId == null || currentOrderId.isEmpty()) return;

        btnVerify.setEnabled(false);
        // The button shows the verifying label while the request runs; both callbacks restore its
        // label and enable it again.
        btnVerify.setText(getString(AppResources.string.verifying));

        Map<String, String> params = new HashMap<>();
        params.put("order_id", currentOrderId);

        ApiClient.get().post("/verify_payment", params, new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject response) {
                btnVerify.setEnabled(true);
                btnVerify.setText(getString(AppResources.string.verify_payment));
                String status = response.optString("status", "");
                String message = response.optString("message", "");
                // Only the status "completed" closes the screen with RESULT_OK. Any other status
                // just shows the server message as a toast and leaves the manual panel up for
                // another check.
                if ("completed".equals(status)) {
                    if (!isFinishing() && !isDestroyed()) {
                        Toast.makeText(PaymentActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                    setResult(RESULT_OK);
                    finish();
                } else {
                    if (!isFinishing() && !isDestroyed()) {
                        Toast.makeText(PaymentActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                }
            }
            @Override public void onError(String msg) {
                btnVerify.setEnabled(true);
                btnVerify.setText(getString(AppResources.string.verify_payment));
                if (!isFinishing() && !isDestroyed()) {
                    Toast.makeText(PaymentActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // ===================================================
    //  TAB 1: Activate by Card
    // ===================================================

    private void setupCardScanners() {
        // Both launchers are registered from onCreate because registerForActivityResult has to be
        // called before the activity is started, not at click time.
        cardQrLauncher = registerForActivityResult(
                new ScanContract(),
                new PaymentResultListener(this, 1)
        );

        cardOcrLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new PaymentResultListener(this, 0)
        );

        findViewById(AppResources.id.btn_card_qr).setOnClickListener(new PaymentClickListener(this, 0));

        findViewById(AppResources.id.btn_card_ocr).setOnClickListener(new PaymentClickListener(this, 1));
    }

    void onQrScanResult(ScanIntentResult result) {
        // A cancelled scan returns null contents and leaves the field as it was. Otherwise the
        // scanned text replaces the field unchanged, without the cleanup OCR applies.
        if (result.getContents() != null) {
            etCardNumber.setText(result.getContents());
        }
    }

    void onOcrResult(ActivityResult result) {
        // ACTION_IMAGE_CAPTURE without an output URI returns only a small thumbnail bitmap in the
        // "data" extra, and that is what is read here.
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Bitmap bitmap = (Bitmap) result.getData().getExtras().get("data");
            if (bitmap != null) {
                try {
                    // Rotation 0 is passed, so the bitmap is recognised as it is oriented.
                    // Recognition runs asynchronously, so the catch covers only errors raised
                    // while setting it up, not failures the task reports later.
                    InputImage inputImage = InputImage.fromBitmap(bitmap, 0);
                    TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
                            .process(inputImage)
                            .addOnSuccessListener(new PaymentResultListener(this, 0));
                } catch (Exception e) {
                    Toast.makeText(PaymentActivity.this, "OCR Error", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    void onOcrTextRecognized(Text text) {
        String detected = text.getText();
        // Everything except ASCII letters and digits is stripped; for example, "1234-5678 AB"
        // becomes "12345678AB". If nothing is left, the field is not touched.
        String cleaned = detected.replaceAll("[^0-9a-zA-Z]", "");
        if (!cleaned.isEmpty()) {
            etCardNumber.setText(cleaned);
        }
    }

    void onCardQrClick(View v) {
        ScanOptions options = new ScanOptions();
        // Orientation is unlocked so the scanner follows device rotation, and a beep confirms a
        // read.
        options.setPrompt(getString(AppResources.string.scan_prompt));
        options.setBeepEnabled(true);
        options.setOrientationLocked(false);
        cardQrLauncher.launch(options);
    }

    void onCameraCaptureClick(View v) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // launch throws when no app can handle the capture intent; that case is shown as a
            // toast rather than crashing the screen.
            cardOcrLauncher.launch(intent);
        } catch (Exception e) {
            Toast.makeText(PaymentActivity.this,
                    getString(AppResources.string.camera_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    void activateCard() {
        // The code is normalized with arToEn; an empty code shakes the field and sends nothing.
        String cardNum = arToEn(etCardNumber.getText().toString().trim());
        if (cardNum.isEmpty()) {
            showError(tvCardError, getString(AppResources.string.fill_all_fields));
            AnimationHelper.shake(etCardNumber);
            return;
        }

        tvCardError.setVisibility(View.GONE);
        // The button stays disabled and the progress bar visible until one of the callbacks runs.
        btnActivateCard.setEnabled(false);
        progressCard.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<>();
        params.put("cardnum", cardNum);

        ApiClient.get().post("/addcard", params, new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject response) {
                btnActivateCard.setEnabled(true);
                progressCard.setVisibility(View.GONE);
                String message = response.optString("message", "");
                // A missing "error" key counts as failure, and on both branches an empty server
                // message falls back to the generic text.
                if (response.optBoolean("error", true)) {
                    showError(tvCardError, message.isEmpty() ? getString(AppResources.string.error) : message);
                    AnimationHelper.shake(etCardNumber);
                } else {
                    if (!isFinishing() && !isDestroyed()) {
                        Toast.makeText(PaymentActivity.this,
                                message.isEmpty() ? getString(AppResources.string.success) : message,
                                Toast.LENGTH_LONG).show();
                    }
                    // On success the field is cleared, then the screen closes with RESULT_OK.
                    etCardNumber.setText("");
                    setResult(RESULT_OK);
                    finish();
                }
            }
            @Override public void onError(String msg) {
                btnActivateCard.setEnabled(true);
                progressCard.setVisibility(View.GONE);
                showError(tvCardError, msg);
            }
        });
    }

    // ===================================================
    //  TAB 2: Wallet (Manual Transfer)
    // ===================================================

    private void loadWalletExplanation() {
        ApiClient.get().post("/wallet_info", new java.util.HashMap<>(), new ApiClient.Callback() {
            @Override
            public void onSuccess(org.json.JSONObject response) {
                // The response can arrive after the screen has closed, so views are touched only
                // while the activity is alive.
                if (isFinishing() || isDestroyed()) return;
                String explanation = response.optString("explanation", "");
                TextView tvExplanation = findViewById(AppResources.id.tv_wallet_explanation);
                // An empty explanation leaves the view in whatever state the layout gives it.
                if (tvExplanation != null && !explanation.isEmpty()) {
                    tvExplanation.setText(explanation);
                    tvExplanation.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onError(String message) {
                // صامت
            }
        });
    }

    void sendTransaction() {
        String transNum = arToEn(etTransNumber.getText().toString().trim());
        // Empty input is rejected before any dialog is shown.
        if (transNum.isEmpty()) {
            showError(tvWalletError, getString(AppResources.string.fill_all_fields));
            AnimationHelper.shake(etTransNumber);
            return;
        }

        // Confirm dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Nothing is sent until the user confirms. The positive button's listener receives
        // transNum, and Cancel just dismisses the dialog.
        builder.setTitle(AppResources.string.card_confirm);
        String message = getString(AppResources.string.trans_code) + ": " + transNum;
        builder.setMessage(message);
        builder.setPositiveButton(AppResources.string.confirm, new ChoiceDialogClickListener(this, transNum, 4));
        builder.setNegativeButton(AppResources.string.cancel, null);
        builder.show();
    }

    void onConfirmTransaction(String transNum, DialogInterface dialog, int which) {
        // The request follows the same flow as activateCard: controls stay locked until a callback
        // runs, a missing "error" key counts as failure, and success clears the field and finishes
        // with RESULT_OK.
        tvWalletError.setVisibility(View.GONE);
        btnSendTrans.setEnabled(false);
        progressWallet.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<>();
        params.put("transnum", transNum);

        ApiClient.get().post("/settransacion", params, new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject response) {
                btnSendTrans.setEnabled(true);
                progressWallet.setVisibility(View.GONE);
                String msg = response.optString("message", "");
                if (response.optBoolean("error", true)) {
                    showError(tvWalletError, msg.isEmpty() ? getString(AppResources.string.error) : msg);
                } else {
                    if (!isFinishing() && !isDestroyed()) {
                        Toast.makeText(PaymentActivity.this,
                                msg.isEmpty() ? getString(AppResources.string.success) : msg,
                                Toast.LENGTH_LONG).show();
                    }
                    etTransNumber.setText("");
                    setResult(RESULT_OK);
                    finish();
                }
            }
            @Override public void onError(String msg) {
                btnSendTrans.setEnabled(true);
                progressWallet.setVisibility(View.GONE);
                showError(tvWalletError, msg);
            }
        });
    }

    // ===================================================
    //  Utility
    // ===================================================

    private void showError(TextView textView, String message) {
        // All three sections use this, each passing its own error view; the shake draws attention
        // even when the view was already showing.
        textView.setText(message);
        textView.setVisibility(View.VISIBLE);
        AnimationHelper.shake(textView);
    }

    void handleBack() {
        // While a payment page is open, back returns to the form and tabs instead of leaving the
        // screen. The page is only hidden and no result is set.
        if (webView.getVisibility() == View.VISIBLE) {
            webView.setVisibility(View.GONE);
            llForm.setVisibility(View.VISIBLE);
            findViewById(AppResources.id.ll_tabs).setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    private int dp(int value) {
        // Truncates rather than rounds: at density 2.75, 14 becomes 38 because 38.5 is cut down.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
