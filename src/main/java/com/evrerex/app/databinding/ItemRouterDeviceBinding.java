/*
 * Binds the router device item layout, giving typed handles to a block button and to text views
 * for a device's name, IP and MAC address. inflate produces the view tree, and bind resolves the
 * four children in a fixed order. bind throws on the first one missing, so callers never see a
 * partly filled binding.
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

public final class ItemRouterDeviceBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDeviceBlock;

  @NonNull
  public final TextView tvDeviceIp;

  @NonNull
  public final TextView tvDeviceMac;

  @NonNull
  public final TextView tvDeviceName;

  /**
   * Only bind calls this, once every lookup has returned a view of the expected type.
   */
  private ItemRouterDeviceBinding(@NonNull LinearLayout rootView, @NonNull Button btnDeviceBlock,
      @NonNull TextView tvDeviceIp, @NonNull TextView tvDeviceMac,
      @NonNull TextView tvDeviceName) {
    this.rootView = rootView;
    this.btnDeviceBlock = btnDeviceBlock;
    this.tvDeviceIp = tvDeviceIp;
    this.tvDeviceMac = tvDeviceMac;
    this.tvDeviceName = tvDeviceName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRouterDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRouterDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. Attaching goes through addView below, so inflate
    // and bind see the same root.
    View root = inflater.inflate(AppResources.layout.item_router_device, parent, false);
    // A true flag requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRouterDeviceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The checks run in this order: btn_device_block, tv_device_ip, tv_device_mac, tv_device_name.
    // If both the IP and MAC views are absent, only tv_device_ip is reported, because the first
    // break ends the block.
    missingId: {
      id = AppResources.id.btn_device_block;
      Button btnDeviceBlock = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnDeviceBlock == null) {
        break missingId;
      }

      id = AppResources.id.tv_device_ip;
      TextView tvDeviceIp = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceIp == null) {
        break missingId;
      }

      id = AppResources.id.tv_device_mac;
      TextView tvDeviceMac = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceMac == null) {
        break missingId;
      }

      id = AppResources.id.tv_device_name;
      TextView tvDeviceName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      // Casting the root requires the layout's top view to be a LinearLayout.
      return new ItemRouterDeviceBinding((LinearLayout) rootView, btnDeviceBlock, tvDeviceIp,
          tvDeviceMac, tvDeviceName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
