/*
 * Binds the activity_payment layout to typed view references. inflate builds the view tree from
 * the layout resource and passes its root to bind. bind looks up each of 32 child views by
 * resource id, casts it to its widget type, and hands them all, with the root, to the private
 * constructor. A missing id ends bind through break_, which throws, so every binding that is
 * returned holds a non-null reference in each field. The instance keeps no other state: callers
 * read the public final fields and attach getRoot() to a window or parent.
 */
package com.evrerex.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.evrerex.app.AppResources;

/**
 * View binding for the activity_payment layout.
 */
public final class ActivityPaymentBinding {

    /**
     * This is the root of the inflated tree, exposed through getRoot(). bind casts the supplied
     * view to LinearLayout, so a layout whose top element is some other type fails with
     * ClassCastException.
     */
    private final LinearLayout rootView;

    /**
     * Each public field is assigned once in the constructor and never reassigned. Each is
     * non-null, because bind rejects a missing view before the constructor runs.
     */
    public final Button btnActivateCard;
    public final ImageButton btnBack;
    /**
     * The btn_card_ocr and btn_card_qr ids are cast to ImageView. The layout may therefore declare
     * them as ImageView or as any subclass, ImageButton included.
     */
    public final ImageView btnCardOcr;
    public final ImageView btnCardQr;
    public final Button btnPay;
    public final Button btnSendTrans;
    public final Button btnVerify;
    public final EditText etAmount;
    public final EditText etCardNumber;
    public final EditText etTransNumber;
    public final LinearLayout llCardSection;
    public final LinearLayout llForm;
    public final LinearLayout llGateways;
    public final LinearLayout llManual;
    public final LinearLayout llTabs;
    public final LinearLayout llWalletSection;
    public final ProgressBar progressBar;
    public final ProgressBar progressCard;
    public final ProgressBar progressWallet;
    public final Spinner spType;
    public final Button tabCard;
    public final Button tabOnline;
    public final Button tabWallet;
    public final TextView tvCardError;
    public final TextView tvError;
    public final TextView tvGatewayInfo;
    public final TextView tvManualMsg;
    public final TextView tvManualTitle;
    public final TextView tvOrderId;
    public final TextView tvWalletError;
    public final TextView tvWalletExplanation;
    public final WebView webView;

    /**
     * Being private, the constructor is reached only through bind, after every lookup has
     * succeeded. The parameter order must match the argument list in bind's return statement. Many
     * parameters share a type (seven Buttons, six LinearLayouts, eight TextViews), so swapping two
     * of the same type would still compile but would wire fields to the wrong views.
     */
    private ActivityPaymentBinding(LinearLayout rootView,
                                   Button btnActivateCard,
                                   ImageButton btnBack,
                                   ImageView btnCardOcr,
                                   ImageView btnCardQr,
                                   Button btnPay,
                                   Button btnSendTrans,
                                   Button btnVerify,
                                   EditText etAmount,
                                   EditText etCardNumber,
                                   EditText etTransNumber,
                                   LinearLayout llCardSection,
                                   LinearLayout llForm,
                                   LinearLayout llGateways,
                                   LinearLayout llManual,
                                   LinearLayout llTabs,
                                   LinearLayout llWalletSection,
                                   ProgressBar progressBar,
                                   ProgressBar progressCard,
                                   ProgressBar progressWallet,
                                   Spinner spType,
                                   Button tabCard,
                                   Button tabOnline,
                                   Button tabWallet,
                                   TextView tvCardError,
                                   TextView tvError,
                                   TextView tvGatewayInfo,
                                   TextView tvManualMsg,
                                   TextView tvManualTitle,
                                   TextView tvOrderId,
                                   TextView tvWalletError,
                                   TextView tvWalletExplanation,
                                   WebView webView) {
        this.rootView = rootView;
        this.btnActivateCard = btnActivateCard;
        this.btnBack = btnBack;
        this.btnCardOcr = btnCardOcr;
        this.btnCardQr = btnCardQr;
        this.btnPay = btnPay;
        this.btnSendTrans = btnSendTrans;
        this.btnVerify = btnVerify;
        this.etAmount = etAmount;
        this.etCardNumber = etCardNumber;
        this.etTransNumber = etTransNumber;
        this.llCardSection = llCardSection;
        this.llForm = llForm;
        this.llGateways = llGateways;
        this.llManual = llManual;
        this.llTabs = llTabs;
        this.llWalletSection = llWalletSection;
        this.progressBar = progressBar;
        this.progressCard = progressCard;
        this.progressWallet = progressWallet;
        this.spType = spType;
        this.tabCard = tabCard;
        this.tabOnline = tabOnline;
        this.tabWallet = tabWallet;
        this.tvCardError = tvCardError;
        this.tvError = tvError;
        this.tvGatewayInfo = tvGatewayInfo;
        this.tvManualMsg = tvManualMsg;
        this.tvManualTitle = tvManualTitle;
        this.tvOrderId = tvOrderId;
        this.tvWalletError = tvWalletError;
        this.tvWalletExplanation = tvWalletExplanation;
        this.webView = webView;
    }

    /**
     * Returns the same LinearLayout instance that bind received, or that inflate created.
     */
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * This overload uses no parent and no attachment, so the caller must attach getRoot() itself,
     * for example with Activity.setContentView.
     */
    public static ActivityPaymentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is false, parent may be null. When it is true, a null parent throws
     * NullPointerException at addView.
     */
    public static ActivityPaymentBinding inflate(LayoutInflater inflater,
                                                 ViewGroup parent,
                                                 boolean attachToParent) {
        // attachToRoot is always false here, so the parent only supplies layout parameters, and
        // inflate returns the layout's own root rather than parent. bind depends on this, since it
        // casts that root to LinearLayout.
        View root = inflater.inflate(AppResources.layout.activity_payment, parent, false);
        if (attachToParent) {
            // Attaching happens before bind. If bind then throws for a missing view, the root
            // stays added to parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each required view beneath rootView in alphabetical order of field name, with a
     * null check after each one. The first missing id ends the call through break_. For example,
     * if both btn_pay and tv_error are absent, the exception names btn_pay, because it is checked
     * fifth and tv_error much later. findChildViewById searches only descendants of rootView and
     * returns null for a root that is not a ViewGroup, so such a root fails on btn_activate_card.
     */
    public static ActivityPaymentBinding bind(View rootView) {
        // The single id variable is overwritten before each lookup. At every break_ call it
        // therefore holds the id of the view just found missing, and that id is what the error
        // message reports.
        int id;
        id = AppResources.id.btn_activate_card;
        // Casting null succeeds, so a missing view reaches the null check. A view of the wrong
        // widget type under this id throws ClassCastException here instead of going through
        // break_.
        Button btnActivateCard = (Button) ViewBindings.findChildViewById(rootView, id);
        if (btnActivateCard == null) {
            // break_ always throws, so execution never continues past this check with a null
            // reference.
            break_(rootView, id);
        }

        id = AppResources.id.btn_back;
        ImageButton btnBack = (ImageButton) ViewBindings.findChildViewById(rootView, id);
        if (btnBack == null) {
            break_(rootView, id);
        }

        id = AppResources.id.btn_card_ocr;
        ImageView btnCardOcr = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (btnCardOcr == null) {
            break_(rootView, id);
        }

        id = AppResources.id.btn_card_qr;
        ImageView btnCardQr = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (btnCardQr == null) {
            break_(rootView, id);
        }

        id = AppResources.id.btn_pay;
        Button btnPay = (Button) ViewBindings.findChildViewById(rootView, id);
        if (btnPay == null) {
            break_(rootView, id);
        }

        id = AppResources.id.btn_send_trans;
        Button btnSendTrans = (Button) ViewBindings.findChildViewById(rootView, id);
        if (btnSendTrans == null) {
            break_(rootView, id);
        }

        id = AppResources.id.btn_verify;
        Button btnVerify = (Button) ViewBindings.findChildViewById(rootView, id);
        if (btnVerify == null) {
            break_(rootView, id);
        }

        id = AppResources.id.et_amount;
        EditText etAmount = (EditText) ViewBindings.findChildViewById(rootView, id);
        if (etAmount == null) {
            break_(rootView, id);
        }

        id = AppResources.id.et_card_number;
        EditText etCardNumber = (EditText) ViewBindings.findChildViewById(rootView, id);
        if (etCardNumber == null) {
            break_(rootView, id);
        }

        id = AppResources.id.et_trans_number;
        EditText etTransNumber = (EditText) ViewBindings.findChildViewById(rootView, id);
        if (etTransNumber == null) {
            break_(rootView, id);
        }

        id = AppResources.id.ll_card_section;
        LinearLayout llCardSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (llCardSection == null) {
            break_(rootView, id);
        }

        id = AppResources.id.ll_form;
        LinearLayout llForm = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (llForm == null) {
            break_(rootView, id);
        }

        id = AppResources.id.ll_gateways;
        LinearLayout llGateways = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (llGateways == null) {
            break_(rootView, id);
        }

        id = AppResources.id.ll_manual;
        LinearLayout llManual = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (llManual == null) {
            break_(rootView, id);
        }

        id = AppResources.id.ll_tabs;
        LinearLayout llTabs = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (llTabs == null) {
            break_(rootView, id);
        }

        id = AppResources.id.ll_wallet_section;
        LinearLayout llWalletSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (llWalletSection == null) {
            break_(rootView, id);
        }

        id = AppResources.id.progress_bar;
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
        if (progressBar == null) {
            break_(rootView, id);
        }

        id = AppResources.id.progress_card;
        ProgressBar progressCard = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
        if (progressCard == null) {
            break_(rootView, id);
        }

        id = AppResources.id.progress_wallet;
        ProgressBar progressWallet = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
        if (progressWallet == null) {
            break_(rootView, id);
        }

        id = AppResources.id.sp_type;
        // The cast requires the sp_type view to be a Spinner or one of its subclasses.
        Spinner spType = (Spinner) ViewBindings.findChildViewById(rootView, id);
        if (spType == null) {
            break_(rootView, id);
        }

        id = AppResources.id.tab_card;
        Button tabCard = (Button) ViewBindings.findChildViewById(rootView, id);
        if (tabCard == null) {
            break_(rootView, id);
        }

        id = AppResources.id.tab_online;
        Button tabOnline = (Button) ViewBindings.findChildViewById(rootView, id);
        if (tabOnline == null) {
            break_(rootView, id);
        }

        id = AppResources.id.tab_wallet;
        Button tabWallet = (Button) ViewBindings.findChildViewById(rootView, id);
        if (tabWallet == null) {
            break_(rootView, id);
        }

        id = AppResources.id.tv_card_error;
        TextView tvCardError = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvCardError == null) {
            break_(rootView, id);
        }

        id = AppResources.id.tv_error;
        TextView tvError = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvError == null) {
            break_(rootView, id);
        }

        id = AppResources.id.tv_gateway_info;
        TextView tvGatewayInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvGatewayInfo == null) {
            break_(rootView, id);
        }

        id = AppResources.id.tv_manual_msg;
        TextView tvManualMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvManualMsg == null) {
            break_(rootView, id);
        }

        id = AppResources.id.tv_manual_title;
        TextView tvManualTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvManualTitle == null) {
            break_(rootView, id);
        }

        id = AppResources.id.tv_order_id;
        TextView tvOrderId = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvOrderId == null) {
            break_(rootView, id);
        }

        id = AppResources.id.tv_wallet_error;
        TextView tvWalletError = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvWalletError == null) {
            break_(rootView, id);
        }

        id = AppResources.id.tv_wallet_explanation;
        TextView tvWalletExplanation = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvWalletExplanation == null) {
            break_(rootView, id);
        }

        id = AppResources.id.web_view;
        // web_view is the last lookup. A layout missing only this view still performs the 31
        // earlier lookups before failing here.
        WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
        if (webView == null) {
            break_(rootView, id);
        }

        // The root is cast to LinearLayout only after all 32 lookups pass. A wrong root type
        // therefore shows up as ClassCastException only when every child id was found.
        return new ActivityPaymentBinding((LinearLayout) rootView, btnActivateCard,
                btnBack, btnCardOcr, btnCardQr, btnPay,
                btnSendTrans, btnVerify, etAmount, etCardNumber,
                etTransNumber, llCardSection, llForm, llGateways,
                llManual, llTabs, llWalletSection, progressBar,
                progressCard, progressWallet, spType, tabCard,
                tabOnline, tabWallet, tvCardError, tvError,
                tvGatewayInfo, tvManualMsg, tvManualTitle, tvOrderId,
                tvWalletError, tvWalletExplanation, webView);
    }

    // Fails for a required view that is missing from the layout.
    private static void break_(View rootView, int id) {
        // getResourceName returns the full name in package:type/entry form, so the message
        // identifies the id together with its package.
        String resourceName = rootView.getResources().getResourceName(id);
        // This unchecked exception propagates out of bind and both inflate overloads. Nothing in
        // this class catches it.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
