/*
 * Holds the views of the expanded status notification layout: a refresh image, a progress bar and
 * nine text views. Among them are nPackage and the used and remaining pairs nUsedPct, nUsedVal,
 * nRemainPct and nRemainVal. inflate creates the layout and passes it to bind, which resolves the
 * eleven children in a fixed order and throws on the first one absent. It shares n_balance,
 * n_btn_refresh, n_days, n_name, n_progress and n_status_dot with the compact status binding, and
 * looks up five ids in place of n_percent and n_remain.
 */
package com.evrerex.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrerex.app.AppResources;

public final class NotificationStatusExpandedBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nBalance;

  @NonNull
  public final ImageView nBtnRefresh;

  @NonNull
  public final TextView nDays;

  @NonNull
  public final TextView nName;

  @NonNull
  public final TextView nPackage;

  @NonNull
  public final ProgressBar nProgress;

  @NonNull
  public final TextView nRemainPct;

  @NonNull
  public final TextView nRemainVal;

  @NonNull
  public final TextView nStatusDot;

  @NonNull
  public final TextView nUsedPct;

  @NonNull
  public final TextView nUsedVal;

  /**
   * Private; only bind calls it, with all eleven views already found.
   */
  private NotificationStatusExpandedBinding(@NonNull LinearLayout rootView,
      @NonNull TextView nBalance, @NonNull ImageView nBtnRefresh, @NonNull TextView nDays,
      @NonNull TextView nName, @NonNull TextView nPackage, @NonNull ProgressBar nProgress,
      @NonNull TextView nRemainPct, @NonNull TextView nRemainVal, @NonNull TextView nStatusDot,
      @NonNull TextView nUsedPct, @NonNull TextView nUsedVal) {
    this.rootView = rootView;
    this.nBalance = nBalance;
    this.nBtnRefresh = nBtnRefresh;
    this.nDays = nDays;
    this.nName = nName;
    this.nPackage = nPackage;
    this.nProgress = nProgress;
    this.nRemainPct = nRemainPct;
    this.nRemainVal = nRemainVal;
    this.nStatusDot = nStatusDot;
    this.nUsedPct = nUsedPct;
    this.nUsedVal = nUsedVal;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationStatusExpandedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationStatusExpandedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed to false, and a given parent only yields layout parameters. addView below
    // attaches on request and throws when the parent is null.
    View root = inflater.inflate(AppResources.layout.notification_status_expanded, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationStatusExpandedBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The order here fixes which id is reported. A tree holding only the ids the compact binding
    // needs would pass n_balance, n_btn_refresh, n_days and n_name, then stop at n_package.
    missingId: {
      id = AppResources.id.n_balance;
      TextView nBalance = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nBalance == null) {
        break missingId;
      }

      id = AppResources.id.n_btn_refresh;
      ImageView nBtnRefresh = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (nBtnRefresh == null) {
        break missingId;
      }

      id = AppResources.id.n_days;
      TextView nDays = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nDays == null) {
        break missingId;
      }

      id = AppResources.id.n_name;
      TextView nName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nName == null) {
        break missingId;
      }

      id = AppResources.id.n_package;
      TextView nPackage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nPackage == null) {
        break missingId;
      }

      id = AppResources.id.n_progress;
      // n_progress must be a ProgressBar and n_btn_refresh an ImageView. A view of another type
      // under either id throws ClassCastException rather than the missing-view error.
      ProgressBar nProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (nProgress == null) {
        break missingId;
      }

      id = AppResources.id.n_remain_pct;
      TextView nRemainPct = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nRemainPct == null) {
        break missingId;
      }

      id = AppResources.id.n_remain_val;
      TextView nRemainVal = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nRemainVal == null) {
        break missingId;
      }

      id = AppResources.id.n_status_dot;
      TextView nStatusDot = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nStatusDot == null) {
        break missingId;
      }

      id = AppResources.id.n_used_pct;
      TextView nUsedPct = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nUsedPct == null) {
        break missingId;
      }

      id = AppResources.id.n_used_val;
      TextView nUsedVal = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nUsedVal == null) {
        break missingId;
      }

      // The root is cast as well, so the layout's top view must be a LinearLayout.
      return new NotificationStatusExpandedBinding((LinearLayout) rootView, nBalance, nBtnRefresh,
          nDays, nName, nPackage, nProgress, nRemainPct, nRemainVal, nStatusDot, nUsedPct,
          nUsedVal);
    }
    // id holds only the first failed lookup, so a tree missing several of these views reports just
    // one of them per call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
