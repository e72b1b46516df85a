/*
 * Holds typed references to the views of the main activity layout, so callers can reach them
 * without looking each one up by ID. The static inflate methods build the view tree from
 * AppResources.layout.activity_main and pass its root to bind. bind looks up every required child
 * in a fixed order and stops at the first one that is absent. If all are found, it passes them to
 * the private constructor. If one is missing, it throws a NullPointerException that names the
 * resource ID, so a caller either gets a complete binding or an exception and never a partly
 * filled one.
 */
package com.evrerex.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrerex.app.AppResources;
import com.evrerex.app.views.CircularQuotaView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Each instance is an immutable bundle of view references. Every field is final and is set once by
 * the private constructor. The only way to get an instance is through bind, directly or via
 * inflate, so each field points at a view that bind has already found and checked for null.
 */
public final class ActivityMainBinding {
  /**
   * Kept private and exposed through getRoot and getRootView. bind casts the incoming root to
   * LinearLayout, so this reference always has that type.
   */
  private final LinearLayout rootView;

  /**
   * Each public field below refers to one child view. bind found it under the root by its resource
   * ID and cast it to the declared type. Callers can read these fields without null checks,
   * because bind refuses to build a binding while any lookup returns null.
   */
  public final LinearLayout actionsContainer;

  public final FrameLayout adContainer;

  public final FrameLayout adContainerBottom;

  public final BottomNavigationView bottomNav;

  public final Button btnActivateVoucher;

  /**
   * Declared as TextView rather than Button, so bind's cast only requires that the view with this
   * ID be a TextView or a subclass of it. Since Button extends TextView, either widget in the
   * layout satisfies the cast.
   */
  public final TextView btnBuyGbCircle;

  public final Button btnChangePass;

  public final TextView btnDarkMode;

  public final Button btnEditProfile;

  public final Button btnEvents;

  /**
   * Typed LinearLayout, so the view with this ID must be a LinearLayout or a subclass. Any other
   * widget type makes the cast in bind throw ClassCastException rather than the missing-view
   * NullPointerException.
   */
  public final LinearLayout btnInvDateClear;

  public final TextView btnInvDateFrom;

  public final TextView btnInvDateTo;

  public final Button btnInvNext;

  public final Button btnInvPrev;

  public final ImageView btnInvoicesRefresh;

  public final ImageView btnLogout;

  public final Button btnMessages;

  public final ImageView btnOcrScan;

  public final ImageView btnQrScan;

  public final Button btnRenewMain;

  public final Button btnSessions;

  public final Button btnSpeedTest;

  public final Button btnSupport;

  /**
   * Also typed LinearLayout. Changing this element in the layout to a different widget class means
   * changing this field, the constructor parameter and the cast in bind together.
   */
  public final LinearLayout btnToggleInternet;

  public final Button btnUbiquiti;

  public final Button btnUsageChart;

  public final LinearLayout cardAccountInfo;

  public final LinearLayout cardActiveOffer;

  public final LinearLayout cardBalance;

  public final LinearLayout cardDays;

  public final LinearLayout cardQuota;

  public final LinearLayout cardStatus;

  public final LinearLayout cardVoucher;

  /**
   * Uses the app's own CircularQuotaView class. The element with this ID in the layout must be
   * that class or a subclass for the cast in bind to succeed.
   */
  public final CircularQuotaView circularQuota;

  /**
   * Typed as plain View, so bind applies no cast and any widget carrying this ID is accepted. Only
   * its presence is checked.
   */
  public final View divProfAddress;

  public final View divProfEmail;

  public final EditText etInvoicesSearch;

  public final EditText etVoucher;

  public final LinearLayout invoicesEmpty;

  public final LinearLayout layoutDashboard;

  public final LinearLayout layoutInvoices;

  public final LinearLayout layoutProfile;

  public final LinearLayout layoutTickets;

  public final LinearLayout llInvoicesList;

  public final LinearLayout llInvoicesPager;

  public final FrameLayout mainContainer;

  public final LinearLayout offerQuotaRow;

  public final ProgressBar pbOfferQuota;

  public final ProgressBar pbQuota;

  public final LinearLayout rowExtraActions;

  /**
   * Holds only the reference found by bind. Nothing in this class configures the list, so any
   * setup on it is left to the code that uses the binding.
   */
  public final RecyclerView rvInvoices;

  public final RecyclerView rvTickets;

  public final Spinner spinnerExpiryDays;

  public final Spinner spinnerQuotaPercent;

  /**
   * This field and the dot and theme fields that follow are plain View references. Like the other
   * untyped fields, bind checks them only for presence and not for widget class.
   */
  public final View statusDot;

  public final View styleDot0;

  public final View styleDot1;

  public final View styleDot2;

  public final View styleDot3;

  /**
   * Comes from androidx appcompat. The layout element must be a SwitchCompat or a subclass,
   * otherwise the cast in bind fails with ClassCastException.
   */
  public final SwitchCompat swInternet;

  /**
   * Comes from the androidx swiperefreshlayout library. Like every other field, it is guaranteed
   * non-null once bind returns.
   */
  public final SwipeRefreshLayout swipeRefresh;

  public final TextView tapHint;

  public final View themeAmber;

  public final View themeDefault;

  public final View themeEmerald;

  public final View themeOcean;

  public final View themePurple;

  public final View themeRose;

  public final View themeSunset;

  public final LinearLayout ticketsEmpty;

  public final TextView tvBalanceHeader;

  public final TextView tvBalanceVal;

  public final TextView tvDaysVal;

  public final TextView tvDebtsInfo;

  public final TextView tvDlVal;

  public final TextView tvExpiration;

  public final TextView tvExpiryCard;

  public final TextView tvInternetLabel;

  public final TextView tvInvPage;

  public final TextView tvInvoicesCount;

  public final TextView tvOfferName;

  public final TextView tvOfferQuota;

  public final TextView tvOfferTime;

  public final TextView tvProfAddress;

  public final TextView tvProfBalance;

  public final TextView tvProfEmail;

  public final TextView tvProfExp;

  public final TextView tvProfMobile;

  public final TextView tvProfName;

  public final TextView tvProfSpeed;

  public final TextView tvProfUser;

  public final TextView tvProfileName;

  public final TextView tvQuotaPercent;

  public final TextView tvQuotaRemain;

  public final TextView tvQuotaTag;

  public final TextView tvQuotaVal;

  public final TextView tvSpeed;

  public final TextView tvStatus;

  public final TextView tvStatusSub;

  public final TextView tvTicketsCount;

  public final TextView tvTotalVal;

  public final TextView tvUlVal;

  /**
   * Last of the child-view fields. Its ID is also the last lookup in bind, so it is reported as
   * missing only when every earlier lookup has succeeded.
   */
  public final TextView tvWelcome;

  /**
   * Private, so bind is the only caller. Many parameters share the same type, for example the long
   * run of TextView parameters. Swapping two of them in bind's call would still compile but would
   * silently wire a field to the wrong view, so the parameter order here and the argument order in
   * bind must change together.
   */
  private ActivityMainBinding(LinearLayout rootView,
      LinearLayout actionsContainer, FrameLayout adContainer,
      FrameLayout adContainerBottom, BottomNavigationView bottomNav,
      Button btnActivateVoucher, TextView btnBuyGbCircle,
      Button btnChangePass, TextView btnDarkMode, Button btnEditProfile,
      Button btnEvents, LinearLayout btnInvDateClear,
      TextView btnInvDateFrom, TextView btnInvDateTo, Button btnInvNext,
      Button btnInvPrev, ImageView btnInvoicesRefresh,
      ImageView btnLogout, Button btnMessages, ImageView btnOcrScan,
      ImageView btnQrScan, Button btnRenewMain, Button btnSessions,
      Button btnSpeedTest, Button btnSupport,
      LinearLayout btnToggleInternet, Button btnUbiquiti,
      Button btnUsageChart, LinearLayout cardAccountInfo,
      LinearLayout cardActiveOffer, LinearLayout cardBalance,
      LinearLayout cardDays, LinearLayout cardQuota,
      LinearLayout cardStatus, LinearLayout cardVoucher,
      CircularQuotaView circularQuota, View divProfAddress,
      View divProfEmail, EditText etInvoicesSearch, EditText etVoucher,
      LinearLayout invoicesEmpty, LinearLayout layoutDashboard,
      LinearLayout layoutInvoices, LinearLayout layoutProfile,
      LinearLayout layoutTickets, LinearLayout llInvoicesList,
      LinearLayout llInvoicesPager, FrameLayout mainContainer,
      LinearLayout offerQuotaRow, ProgressBar pbOfferQuota,
      ProgressBar pbQuota, LinearLayout rowExtraActions,
      RecyclerView rvInvoices, RecyclerView rvTickets,
      Spinner spinnerExpiryDays, Spinner spinnerQuotaPercent,
      View statusDot, View styleDot0, View styleDot1,
      View styleDot2, View styleDot3, SwitchCompat swInternet,
      SwipeRefreshLayout swipeRefresh, TextView tapHint,
      View themeAmber, View themeDefault, View themeEmerald,
      View themeOcean, View themePurple, View themeRose,
      View themeSunset, LinearLayout ticketsEmpty,
      TextView tvBalanceHeader, TextView tvBalanceVal,
      TextView tvDaysVal, TextView tvDebtsInfo, TextView tvDlVal,
      TextView tvExpiration, TextView tvExpiryCard,
      TextView tvInternetLabel, TextView tvInvPage,
      TextView tvInvoicesCount, TextView tvOfferName,
      TextView tvOfferQuota, TextView tvOfferTime,
      TextView tvProfAddress, TextView tvProfBalance,
      TextView tvProfEmail, TextView tvProfExp, TextView tvProfMobile,
      TextView tvProfName, TextView tvProfSpeed, TextView tvProfUser,
      TextView tvProfileName, TextView tvQuotaPercent,
      TextView tvQuotaRemain, TextView tvQuotaTag, TextView tvQuotaVal,
      TextView tvSpeed, TextView tvStatus, TextView tvStatusSub,
      TextView tvTicketsCount, TextView tvTotalVal, TextView tvUlVal,
      TextView tvWelcome) {
    // The constructor stores its arguments without checks. Non-nullness and the declared types are
    // already enforced by the null tests and casts in bind.
    this.rootView = rootView;
    this.actionsContainer = actionsContainer;
    this.adContainer = adContainer;
    this.adContainerBottom = adContainerBottom;
    this.bottomNav = bottomNav;
    this.btnActivateVoucher = btnActivateVoucher;
    this.btnBuyGbCircle = btnBuyGbCircle;
    this.btnChangePass = btnChangePass;
    this.btnDarkMode = btnDarkMode;
    this.btnEditProfile = btnEditProfile;
    this.btnEvents = btnEvents;
    this.btnInvDateClear = btnInvDateClear;
    this.btnInvDateFrom = btnInvDateFrom;
    this.btnInvDateTo = btnInvDateTo;
    this.btnInvNext = btnInvNext;
    this.btnInvPrev = btnInvPrev;
    this.btnInvoicesRefresh = btnInvoicesRefresh;
    this.btnLogout = btnLogout;
    this.btnMessages = btnMessages;
    this.btnOcrScan = btnOcrScan;
    this.btnQrScan = btnQrScan;
    this.btnRenewMain = btnRenewMain;
    this.btnSessions = btnSessions;
    this.btnSpeedTest = btnSpeedTest;
    this.btnSupport = btnSupport;
    this.btnToggleInternet = btnToggleInternet;
    this.btnUbiquiti = btnUbiquiti;
    this.btnUsageChart = btnUsageChart;
    this.cardAccountInfo = cardAccountInfo;
    this.cardActiveOffer = cardActiveOffer;
    this.cardBalance = cardBalance;
    this.cardDays = cardDays;
    this.cardQuota = cardQuota;
    this.cardStatus = cardStatus;
    this.cardVoucher = cardVoucher;
    this.circularQuota = circularQuota;
    this.divProfAddress = divProfAddress;
    this.divProfEmail = divProfEmail;
    this.etInvoicesSearch = etInvoicesSearch;
    this.etVoucher = etVoucher;
    this.invoicesEmpty = invoicesEmpty;
    this.layoutDashboard = layoutDashboard;
    this.layoutInvoices = layoutInvoices;
    this.layoutProfile = layoutProfile;
    this.layoutTickets = layoutTickets;
    this.llInvoicesList = llInvoicesList;
    this.llInvoicesPager = llInvoicesPager;
    this.mainContainer = mainContainer;
    this.offerQuotaRow = offerQuotaRow;
    this.pbOfferQuota = pbOfferQuota;
    this.pbQuota = pbQuota;
    this.rowExtraActions = rowExtraActions;
    this.rvInvoices = rvInvoices;
    this.rvTickets = rvTickets;
    this.spinnerExpiryDays = spinnerExpiryDays;
    this.spinnerQuotaPercent = spinnerQuotaPercent;
    this.statusDot = statusDot;
    this.styleDot0 = styleDot0;
    this.styleDot1 = styleDot1;
    this.styleDot2 = styleDot2;
    this.styleDot3 = styleDot3;
    this.swInternet = swInternet;
    this.swipeRefresh = swipeRefresh;
    this.tapHint = tapHint;
    this.themeAmber = themeAmber;
    this.themeDefault = themeDefault;
    this.themeEmerald = themeEmerald;
    this.themeOcean = themeOcean;
    this.themePurple = themePurple;
    this.themeRose = themeRose;
    this.themeSunset = themeSunset;
    this.ticketsEmpty = ticketsEmpty;
    this.tvBalanceHeader = tvBalanceHeader;
    this.tvBalanceVal = tvBalanceVal;
    this.tvDaysVal = tvDaysVal;
    this.tvDebtsInfo = tvDebtsInfo;
    this.tvDlVal = tvDlVal;
    this.tvExpiration = tvExpiration;
    this.tvExpiryCard = tvExpiryCard;
    this.tvInternetLabel = tvInternetLabel;
    this.tvInvPage = tvInvPage;
    this.tvInvoicesCount = tvInvoicesCount;
    this.tvOfferName = tvOfferName;
    this.tvOfferQuota = tvOfferQuota;
    this.tvOfferTime = tvOfferTime;
    this.tvProfAddress = tvProfAddress;
    this.tvProfBalance = tvProfBalance;
    this.tvProfEmail = tvProfEmail;
    this.tvProfExp = tvProfExp;
    this.tvProfMobile = tvProfMobile;
    this.tvProfName = tvProfName;
    this.tvProfSpeed = tvProfSpeed;
    this.tvProfUser = tvProfUser;
    this.tvProfileName = tvProfileName;
    this.tvQuotaPercent = tvQuotaPercent;
    this.tvQuotaRemain = tvQuotaRemain;
    this.tvQuotaTag = tvQuotaTag;
    this.tvQuotaVal = tvQuotaVal;
    this.tvSpeed = tvSpeed;
    this.tvStatus = tvStatus;
    this.tvStatusSub = tvStatusSub;
    this.tvTicketsCount = tvTicketsCount;
    this.tvTotalVal = tvTotalVal;
    this.tvUlVal = tvUlVal;
    // After this assignment every field is set. Because all of them are final, the binding cannot
    // later be pointed at other views.
    this.tvWelcome = tvWelcome;
  }

  /**
   * Returns the root typed only as View, delegating to getRootView. Callers that need only a View,
   * for example to set it as an activity's content, can use this without depending on the
   * LinearLayout type.
   */
  public View getRoot() {
    return getRootView();
  }

  /**
   * Returns the same object as getRoot but keeps the LinearLayout type. That type is guaranteed by
   * the cast in bind.
   */
  public LinearLayout getRootView() {
    return rootView;
  }

  /**
   * Convenience form that inflates with no parent and no attachment. With a null parent,
   * LayoutInflater cannot build layout parameters for the root from a parent, so the caller must
   * add the returned root somewhere itself, for example as the activity's content view.
   */
  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it in one step. When attachToParent is true the parent must be
   * non-null, because parent.addView is then called on it directly and a null parent throws
   * NullPointerException there.
   */
  public static ActivityMainBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. When parent is non-null, LayoutInflater still
    // uses it to create layout parameters for the root, so the root fits the parent even though it
    // is not yet added. Attaching, if asked, is done separately in the next step.
    View root = inflater.inflate(AppResources.layout.activity_main, parent, false);
    // Adding the root by hand after inflating keeps the return value the same in both cases. The
    // inflated root is what gets bound, whether or not it was attached.
    if (attachToParent) {
      parent.addView(root);
    }
    // The views are resolved only after the tree exists, and when attachToParent is true only
    // after it has been added to the parent. A missing view therefore throws from bind with the
    // root already attached to parent.
    return bind(root);
  }

  /**
   * Accepts any already inflated root, not only one from inflate. Each required child is looked up
   * through ViewBindings.findChildViewById, which searches beneath rootView and returns null when
   * no view has the ID. The result is a full binding or a NullPointerException naming the first ID
   * that could not be found.
   */
  public static ActivityMainBinding bind(View rootView) {
    // Declared outside the labeled block so that it survives the break. Each step writes its ID
    // here before the lookup, so after a break it still holds the ID that failed and the error
    // message can name it.
    int id;
    // Labeled block used as a single exit for every failed lookup. Each null test breaks out to
    // the error path below the block. Falling through to the end of the block is impossible
    // because the block ends in a return.
    missingId: {
      // Lookups run in this fixed order, which decides which ID is reported when several are
      // missing. For example, if both bottom_nav and tv_status are absent, the fourth lookup
      // (bottom_nav) fails first and tv_status is never checked.
      id = AppResources.id.actions_container;
      // The cast happens before the null test, and a null passes any cast. So an absent view
      // reaches the null check, while a present view of the wrong class throws ClassCastException
      // here instead of the missing-view exception.
      LinearLayout actionsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      // Stops at the first absent view. No later lookups run and no partial binding is built.
      if (actionsContainer == null) {
        break missingId;
      }

      id = AppResources.id.ad_container;
      FrameLayout adContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = AppResources.id.ad_container_bottom;
      FrameLayout adContainerBottom = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (adContainerBottom == null) {
        break missingId;
      }

      id = AppResources.id.bottom_nav;
      BottomNavigationView bottomNav = (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = AppResources.id.btn_activate_voucher;
      Button btnActivateVoucher = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnActivateVoucher == null) {
        break missingId;
      }

      // Cast to TextView to match the field type. A Button in the layout would pass this cast,
      // since Button is a TextView subclass.
      id = AppResources.id.btn_buy_gb_circle;
      TextView btnBuyGbCircle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnBuyGbCircle == null) {
        break missingId;
      }

      id = AppResources.id.btn_change_pass;
      Button btnChangePass = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnChangePass == null) {
        break missingId;
      }

      id = AppResources.id.btn_dark_mode;
      TextView btnDarkMode = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnDarkMode == null) {
        break missingId;
      }

      id = AppResources.id.btn_edit_profile;
      Button btnEditProfile = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnEditProfile == null) {
        break missingId;
      }

      id = AppResources.id.btn_events;
      Button btnEvents = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnEvents == null) {
        break missingId;
      }

      // Cast to LinearLayout even though the field name begins with btn. It is the widget class in
      // the layout, not the name, that must match.
      id = AppResources.id.btn_inv_date_clear;
      LinearLayout btnInvDateClear = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnInvDateClear == null) {
        break missingId;
      }

      id = AppResources.id.btn_inv_date_from;
      TextView btnInvDateFrom = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnInvDateFrom == null) {
        break missingId;
      }

      id = AppResources.id.btn_inv_date_to;
      TextView btnInvDateTo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnInvDateTo == null) {
        break missingId;
      }

      id = AppResources.id.btn_inv_next;
      Button btnInvNext = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnInvNext == null) {
        break missingId;
      }

      id = AppResources.id.btn_inv_prev;
      Button btnInvPrev = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnInvPrev == null) {
        break missingId;
      }

      id = AppResources.id.btn_invoices_refresh;
      ImageView btnInvoicesRefresh = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnInvoicesRefresh == null) {
        break missingId;
      }

      id = AppResources.id.btn_logout;
      ImageView btnLogout = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = AppResources.id.btn_messages;
      Button btnMessages = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnMessages == null) {
        break missingId;
      }

      id = AppResources.id.btn_ocr_scan;
      ImageView btnOcrScan = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnOcrScan == null) {
        break missingId;
      }

      id = AppResources.id.btn_qr_scan;
      ImageView btnQrScan = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnQrScan == null) {
        break missingId;
      }

      id = AppResources.id.btn_renew_main;
      Button btnRenewMain = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnRenewMain == null) {
        break missingId;
      }

      id = AppResources.id.btn_sessions;
      Button btnSessions = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSessions == null) {
        break missingId;
      }

      id = AppResources.id.btn_speed_test;
      Button btnSpeedTest = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSpeedTest == null) {
        break missingId;
      }

      id = AppResources.id.btn_support;
      Button btnSupport = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSupport == null) {
        break missingId;
      }

      id = AppResources.id.btn_toggle_internet;
      LinearLayout btnToggleInternet = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnToggleInternet == null) {
        break missingId;
      }

      id = AppResources.id.btn_ubiquiti;
      Button btnUbiquiti = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnUbiquiti == null) {
        break missingId;
      }

      id = AppResources.id.btn_usage_chart;
      Button btnUsageChart = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnUsageChart == null) {
        break missingId;
      }

      id = AppResources.id.card_account_info;
      LinearLayout cardAccountInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (cardAccountInfo == null) {
        break missingId;
      }

      id = AppResources.id.card_active_offer;
      LinearLayout cardActiveOffer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (cardActiveOffer == null) {
        break missingId;
      }

      id = AppResources.id.card_balance;
      LinearLayout cardBalance = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (cardBalance == null) {
        break missingId;
      }

      id = AppResources.id.card_days;
      LinearLayout cardDays = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (cardDays == null) {
        break missingId;
      }

      id = AppResources.id.card_quota;
      LinearLayout cardQuota = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (cardQuota == null) {
        break missingId;
      }

      id = AppResources.id.card_status;
      LinearLayout cardStatus = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (cardStatus == null) {
        break missingId;
      }

      id = AppResources.id.card_voucher;
      LinearLayout cardVoucher = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (cardVoucher == null) {
        break missingId;
      }

      // The layout element must be the app's CircularQuotaView class for this cast to succeed. A
      // plain View with the same ID would throw ClassCastException here.
      id = AppResources.id.circular_quota;
      CircularQuotaView circularQuota = (CircularQuotaView) ViewBindings.findChildViewById(rootView, id);
      if (circularQuota == null) {
        break missingId;
      }

      id = AppResources.id.div_prof_address;
      // No cast, because the field is typed View. Only the null test can fail for this ID.
      View divProfAddress = ViewBindings.findChildViewById(rootView, id);
      if (divProfAddress == null) {
        break missingId;
      }

      id = AppResources.id.div_prof_email;
      View divProfEmail = ViewBindings.findChildViewById(rootView, id);
      if (divProfEmail == null) {
        break missingId;
      }

      id = AppResources.id.et_invoices_search;
      EditText etInvoicesSearch = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etInvoicesSearch == null) {
        break missingId;
      }

      id = AppResources.id.et_voucher;
      EditText etVoucher = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etVoucher == null) {
        break missingId;
      }

      id = AppResources.id.invoices_empty;
      LinearLayout invoicesEmpty = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (invoicesEmpty == null) {
        break missingId;
      }

      id = AppResources.id.layout_dashboard;
      LinearLayout layoutDashboard = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutDashboard == null) {
        break missingId;
      }

      id = AppResources.id.layout_invoices;
      LinearLayout layoutInvoices = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutInvoices == null) {
        break missingId;
      }

      id = AppResources.id.layout_profile;
      LinearLayout layoutProfile = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutProfile == null) {
        break missingId;
      }

      id = AppResources.id.layout_tickets;
      LinearLayout layoutTickets = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutTickets == null) {
        break missingId;
      }

      id = AppResources.id.ll_invoices_list;
      LinearLayout llInvoicesList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llInvoicesList == null) {
        break missingId;
      }

      id = AppResources.id.ll_invoices_pager;
      LinearLayout llInvoicesPager = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llInvoicesPager == null) {
        break missingId;
      }

      id = AppResources.id.main_container;
      FrameLayout mainContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = AppResources.id.offer_quota_row;
      LinearLayout offerQuotaRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (offerQuotaRow == null) {
        break missingId;
      }

      id = AppResources.id.pb_offer_quota;
      ProgressBar pbOfferQuota = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (pbOfferQuota == null) {
        break missingId;
      }

      id = AppResources.id.pb_quota;
      ProgressBar pbQuota = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (pbQuota == null) {
        break missingId;
      }

      id = AppResources.id.row_extra_actions;
      LinearLayout rowExtraActions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rowExtraActions == null) {
        break missingId;
      }

      // Each list view is stored exactly as found. This lookup only confirms the view exists and
      // is a RecyclerView.
      id = AppResources.id.rv_invoices;
      RecyclerView rvInvoices = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvInvoices == null) {
        break missingId;
      }

      id = AppResources.id.rv_tickets;
      RecyclerView rvTickets = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvTickets == null) {
        break missingId;
      }

      id = AppResources.id.spinner_expiry_days;
      Spinner spinnerExpiryDays = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (spinnerExpiryDays == null) {
        break missingId;
      }

      id = AppResources.id.spinner_quota_percent;
      Spinner spinnerQuotaPercent = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (spinnerQuotaPercent == null) {
        break missingId;
      }

      // Like the other plain View lookups that follow, this one checks presence only and accepts
      // any widget class.
      id = AppResources.id.status_dot;
      View statusDot = ViewBindings.findChildViewById(rootView, id);
      if (statusDot == null) {
        break missingId;
      }

      id = AppResources.id.style_dot_0;
      View styleDot0 = ViewBindings.findChildViewById(rootView, id);
      if (styleDot0 == null) {
        break missingId;
      }

      id = AppResources.id.style_dot_1;
      View styleDot1 = ViewBindings.findChildViewById(rootView, id);
      if (styleDot1 == null) {
        break missingId;
      }

      id = AppResources.id.style_dot_2;
      View styleDot2 = ViewBindings.findChildViewById(rootView, id);
      if (styleDot2 == null) {
        break missingId;
      }

      id = AppResources.id.style_dot_3;
      View styleDot3 = ViewBindings.findChildViewById(rootView, id);
      if (styleDot3 == null) {
        break missingId;
      }

      // A SwitchCompat cast. A platform Switch would not pass it unless it is a SwitchCompat
      // subclass, which the platform class is not.
      id = AppResources.id.sw_internet;
      SwitchCompat swInternet = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (swInternet == null) {
        break missingId;
      }

      id = AppResources.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = AppResources.id.tap_hint;
      TextView tapHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tapHint == null) {
        break missingId;
      }

      // These theme lookups each require a distinct ID to be present. Any one of them missing
      // stops the bind and is reported by name.
      id = AppResources.id.theme_amber;
      View themeAmber = ViewBindings.findChildViewById(rootView, id);
      if (themeAmber == null) {
        break missingId;
      }

      id = AppResources.id.theme_default;
      View themeDefault = ViewBindings.findChildViewById(rootView, id);
      if (themeDefault == null) {
        break missingId;
      }

      id = AppResources.id.theme_emerald;
      View themeEmerald = ViewBindings.findChildViewById(rootView, id);
      if (themeEmerald == null) {
        break missingId;
      }

      id = AppResources.id.theme_ocean;
      View themeOcean = ViewBindings.findChildViewById(rootView, id);
      if (themeOcean == null) {
        break missingId;
      }

      id = AppResources.id.theme_purple;
      View themePurple = ViewBindings.findChildViewById(rootView, id);
      if (themePurple == null) {
        break missingId;
      }

      id = AppResources.id.theme_rose;
      View themeRose = ViewBindings.findChildViewById(rootView, id);
      if (themeRose == null) {
        break missingId;
      }

      id = AppResources.id.theme_sunset;
      View themeSunset = ViewBindings.findChildViewById(rootView, id);
      if (themeSunset == null) {
        break missingId;
      }

      // Lookups continue with the same pattern: write the ID, find the view, cast it and break on
      // null.
      id = AppResources.id.tickets_empty;
      LinearLayout ticketsEmpty = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (ticketsEmpty == null) {
        break missingId;
      }

      id = AppResources.id.tv_balance_header;
      TextView tvBalanceHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceHeader == null) {
        break missingId;
      }

      id = AppResources.id.tv_balance_val;
      TextView tvBalanceVal = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceVal == null) {
        break missingId;
      }

      id = AppResources.id.tv_days_val;
      TextView tvDaysVal = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDaysVal == null) {
        break missingId;
      }

      id = AppResources.id.tv_debts_info;
      TextView tvDebtsInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDebtsInfo == null) {
        break missingId;
      }

      id = AppResources.id.tv_dl_val;
      TextView tvDlVal = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDlVal == null) {
        break missingId;
      }

      id = AppResources.id.tv_expiration;
      TextView tvExpiration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvExpiration == null) {
        break missingId;
      }

      id = AppResources.id.tv_expiry_card;
      TextView tvExpiryCard = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvExpiryCard == null) {
        break missingId;
      }

      id = AppResources.id.tv_internet_label;
      TextView tvInternetLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvInternetLabel == null) {
        break missingId;
      }

      id = AppResources.id.tv_inv_page;
      TextView tvInvPage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvInvPage == null) {
        break missingId;
      }

      id = AppResources.id.tv_invoices_count;
      TextView tvInvoicesCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvInvoicesCount == null) {
        break missingId;
      }

      id = AppResources.id.tv_offer_name;
      TextView tvOfferName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOfferName == null) {
        break missingId;
      }

      id = AppResources.id.tv_offer_quota;
      TextView tvOfferQuota = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOfferQuota == null) {
        break missingId;
      }

      id = AppResources.id.tv_offer_time;
      TextView tvOfferTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOfferTime == null) {
        break missingId;
      }

      id = AppResources.id.tv_prof_address;
      TextView tvProfAddress = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvProfAddress == null) {
        break missingId;
      }

      id = AppResources.id.tv_prof_balance;
      TextView tvProfBalance = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvProfBalance == null) {
        break missingId;
      }

      id = AppResources.id.tv_prof_email;
      TextView tvProfEmail = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvProfEmail == null) {
        break missingId;
      }

      id = AppResources.id.tv_prof_exp;
      TextView tvProfExp = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvProfExp == null) {
        break missingId;
      }

      id = AppResources.id.tv_prof_mobile;
      TextView tvProfMobile = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvProfMobile == null) {
        break missingId;
      }

      id = AppResources.id.tv_prof_name;
      TextView tvProfName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvProfName == null) {
        break missingId;
      }

      id = AppResources.id.tv_prof_speed;
      TextView tvProfSpeed = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvProfSpeed == null) {
        break missingId;
      }

      id = AppResources.id.tv_prof_user;
      TextView tvProfUser = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvProfUser == null) {
        break missingId;
      }

      id = AppResources.id.tv_profile_name;
      TextView tvProfileName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvProfileName == null) {
        break missingId;
      }

      id = AppResources.id.tv_quota_percent;
      TextView tvQuotaPercent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvQuotaPercent == null) {
        break missingId;
      }

      id = AppResources.id.tv_quota_remain;
      TextView tvQuotaRemain = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvQuotaRemain == null) {
        break missingId;
      }

      id = AppResources.id.tv_quota_tag;
      TextView tvQuotaTag = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvQuotaTag == null) {
        break missingId;
      }

      id = AppResources.id.tv_quota_val;
      TextView tvQuotaVal = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvQuotaVal == null) {
        break missingId;
      }

      id = AppResources.id.tv_speed;
      TextView tvSpeed = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      id = AppResources.id.tv_status;
      TextView tvStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = AppResources.id.tv_status_sub;
      TextView tvStatusSub = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvStatusSub == null) {
        break missingId;
      }

      id = AppResources.id.tv_tickets_count;
      TextView tvTicketsCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTicketsCount == null) {
        break missingId;
      }

      id = AppResources.id.tv_total_val;
      TextView tvTotalVal = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTotalVal == null) {
        break missingId;
      }

      id = AppResources.id.tv_ul_val;
      TextView tvUlVal = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUlVal == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means all the required IDs resolved to non-null
      // views.
      id = AppResources.id.tv_welcome;
      TextView tvWelcome = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWelcome == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root itself is cast to LinearLayout here, so
      // a root of any other class throws ClassCastException, but only after all the child lookups
      // have passed. The argument order must match the constructor's parameter order exactly.
      return new ActivityMainBinding((LinearLayout) rootView, actionsContainer, adContainer,
          adContainerBottom, bottomNav, btnActivateVoucher, btnBuyGbCircle, btnChangePass,
          btnDarkMode, btnEditProfile, btnEvents, btnInvDateClear, btnInvDateFrom, btnInvDateTo,
          btnInvNext, btnInvPrev, btnInvoicesRefresh, btnLogout, btnMessages, btnOcrScan,
          btnQrScan, btnRenewMain, btnSessions, btnSpeedTest, btnSupport, btnToggleInternet,
          btnUbiquiti, btnUsageChart, cardAccountInfo, cardActiveOffer, cardBalance, cardDays,
          cardQuota, cardStatus, cardVoucher, circularQuota, divProfAddress, divProfEmail,
          etInvoicesSearch, etVoucher, invoicesEmpty, layoutDashboard, layoutInvoices, layoutProfile,
          layoutTickets, llInvoicesList, llInvoicesPager, mainContainer, offerQuotaRow, pbOfferQuota,
          pbQuota, rowExtraActions, rvInvoices, rvTickets, spinnerExpiryDays, spinnerQuotaPercent,
          statusDot, styleDot0, styleDot1, styleDot2, styleDot3, swInternet, swipeRefresh, tapHint,
          themeAmber, themeDefault, themeEmerald, themeOcean, themePurple, themeRose, themeSunset,
          ticketsEmpty, tvBalanceHeader, tvBalanceVal, tvDaysVal, tvDebtsInfo, tvDlVal, tvExpiration,
          tvExpiryCard, tvInternetLabel, tvInvPage, tvInvoicesCount, tvOfferName, tvOfferQuota,
          tvOfferTime, tvProfAddress, tvProfBalance, tvProfEmail, tvProfExp, tvProfMobile,
          tvProfName, tvProfSpeed, tvProfUser, tvProfileName, tvQuotaPercent, tvQuotaRemain,
          tvQuotaTag, tvQuotaVal, tvSpeed, tvStatus, tvStatusSub, tvTicketsCount, tvTotalVal,
          tvUlVal, tvWelcome);
    }
    // Reached only through a break, with id holding the failed lookup. getResourceName turns it
    // into a name of the form package:type/entry. For example, if only ad_container is absent, the
    // first lookup succeeds, the second breaks, and the name ends in id/ad_container.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException with the resource name appended, so a missing view shows up
    // at bind time with the offending ID in the message rather than as a later null dereference in
    // caller code.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
