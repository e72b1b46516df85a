/*
 * Gives typed access to the compact status notification layout: text views named nName, nBalance,
 * nDays, nPercent, nRemain and nStatusDot, a progress bar and a refresh image. inflate builds the
 * tree, and bind looks up the eight children in order, throwing on the first absent one, so a
 * returned binding has every field set. It shares six ids with the expanded status binding but
 * also needs n_percent and n_remain, which that binding does not look up.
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

public final class NotificationStatusBinding {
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
  public final TextView nPercent;

  @NonNull
  public final ProgressBar nProgress;

  @NonNull
  public final TextView nRemain;

  @NonNull
  public final TextView nStatusDot;

  /**
   * Private, reached only from bind once all eight views are resolved.
   */
  private NotificationStatusBinding(@NonNull LinearLayout rootView, @NonNull TextView nBalance,
      @NonNull ImageView nBtnRefresh, @NonNull TextView nDays, @NonNull TextView nName,
      @NonNull TextView nPercent, @NonNull ProgressBar nProgress, @NonNull TextView nRemain,
      @NonNull TextView nStatusDot) {
    this.rootView = rootView;
    this.nBalance = nBalance;
    this.nBtnRefresh = nBtnRefresh;
    this.nDays = nDays;
    this.nName = nName;
    this.nPercent = nPercent;
    this.nProgress = nProgress;
    this.nRemain = nRemain;
    this.nStatusDot = nStatusDot;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false, and the parent only provides layout parameters. addView below attaches
    // when asked and throws if the parent is null.
    View root = inflater.inflate(AppResources.layout.notification_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationStatusBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each break exits with id set to the failing lookup. A tree holding only the ids the expanded
    // binding needs would pass n_balance through n_name here and stop at n_percent, which becomes
    // the reported name.
    missingId: {
      id = AppResources.id.n_balance;
      TextView nBalance = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nBalance == null) {
        break missingId;
      }

      id = AppResources.id.n_btn_refresh;
      // The refresh handle is cast to ImageView and n_progress to ProgressBar, so the layout must
      // use those types, or subclasses of them, for these ids.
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

      id = AppResources.id.n_percent;
      TextView nPercent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nPercent == null) {
        break missingId;
      }

      id = AppResources.id.n_progress;
      ProgressBar nProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (nProgress == null) {
        break missingId;
      }

      id = AppResources.id.n_remain;
      TextView nRemain = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nRemain == null) {
        break missingId;
      }

      id = AppResources.id.n_status_dot;
      TextView nStatusDot = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nStatusDot == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new NotificationStatusBinding((LinearLayout) rootView, nBalance, nBtnRefresh, nDays,
          nName, nPercent, nProgress, nRemain, nStatusDot);
    }
    // Reached only through a break, never after the return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
