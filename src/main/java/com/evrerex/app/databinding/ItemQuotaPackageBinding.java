/*
 * Gives typed access to the views of the quota package item layout: a buy button and eight text
 * views for the package name, price, quota, speed, duration and similar details. Instances come
 * only from the static factories. inflate builds the layout and passes it to bind, and bind can
 * also wrap a view tree that already exists. Because bind fails on the first absent child, every
 * public field is non-null once an instance exists.
 */
package com.evrerex.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrerex.app.AppResources;

public final class ItemQuotaPackageBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBuy;

  @NonNull
  public final TextView tvPkgCarry;

  @NonNull
  public final TextView tvPkgDesc;

  @NonNull
  public final TextView tvPkgDuration;

  @NonNull
  public final TextView tvPkgIcon;

  @NonNull
  public final TextView tvPkgName;

  @NonNull
  public final TextView tvPkgPrice;

  @NonNull
  public final TextView tvPkgQuota;

  @NonNull
  public final TextView tvPkgSpeed;

  private ItemQuotaPackageBinding(@NonNull LinearLayout rootView, @NonNull Button btnBuy,
      @NonNull TextView tvPkgCarry, @NonNull TextView tvPkgDesc, @NonNull TextView tvPkgDuration,
      @NonNull TextView tvPkgIcon, @NonNull TextView tvPkgName, @NonNull TextView tvPkgPrice,
      @NonNull TextView tvPkgQuota, @NonNull TextView tvPkgSpeed) {
    this.rootView = rootView;
    this.btnBuy = btnBuy;
    this.tvPkgCarry = tvPkgCarry;
    this.tvPkgDesc = tvPkgDesc;
    this.tvPkgDuration = tvPkgDuration;
    this.tvPkgIcon = tvPkgIcon;
    this.tvPkgName = tvPkgName;
    this.tvPkgPrice = tvPkgPrice;
    this.tvPkgQuota = tvPkgQuota;
    this.tvPkgSpeed = tvPkgSpeed;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuotaPackageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the root gets no layout parameters from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuotaPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, and the parent only lets the inflater build layout parameters
    // suited to it. Attaching is done by the addView call below, so the root returned is the same
    // view either way.
    View root = inflater.inflate(AppResources.layout.item_quota_package, parent, false);
    // With attachToParent true and a null parent, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuotaPackageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any break leaves this block with id still set to the lookup that failed. For example, if
    // tv_pkg_desc is absent, btn_buy and tv_pkg_carry pass, id becomes tv_pkg_desc, and that is
    // the name reported. Only the first absent view is named.
    missingId: {
      id = AppResources.id.btn_buy;
      Button btnBuy = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnBuy == null) {
        break missingId;
      }

      id = AppResources.id.tv_pkg_carry;
      TextView tvPkgCarry = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPkgCarry == null) {
        break missingId;
      }

      id = AppResources.id.tv_pkg_desc;
      TextView tvPkgDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPkgDesc == null) {
        break missingId;
      }

      id = AppResources.id.tv_pkg_duration;
      TextView tvPkgDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPkgDuration == null) {
        break missingId;
      }

      id = AppResources.id.tv_pkg_icon;
      TextView tvPkgIcon = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPkgIcon == null) {
        break missingId;
      }

      id = AppResources.id.tv_pkg_name;
      TextView tvPkgName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPkgName == null) {
        break missingId;
      }

      id = AppResources.id.tv_pkg_price;
      TextView tvPkgPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPkgPrice == null) {
        break missingId;
      }

      id = AppResources.id.tv_pkg_quota;
      TextView tvPkgQuota = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPkgQuota == null) {
        break missingId;
      }

      id = AppResources.id.tv_pkg_speed;
      TextView tvPkgSpeed = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPkgSpeed == null) {
        break missingId;
      }

      // The root itself is cast, so a top-level view that is not a LinearLayout fails with
      // ClassCastException even when every child was found.
      return new ItemQuotaPackageBinding((LinearLayout) rootView, btnBuy, tvPkgCarry, tvPkgDesc,
          tvPkgDuration, tvPkgIcon, tvPkgName, tvPkgPrice, tvPkgQuota, tvPkgSpeed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
