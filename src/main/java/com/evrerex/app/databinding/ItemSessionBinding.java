/*
 * Holds the views of the session item layout: six text views for IP, MAC, start and stop, plus two
 * fields named tvDl and tvUl. inflate builds the layout and hands it to bind, which finds each
 * child by id and throws on the first one absent, naming it. A returned binding therefore has
 * every field set, and its root is the LinearLayout that was passed in.
 */
package com.evrerex.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrerex.app.AppResources;

public final class ItemSessionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDl;

  @NonNull
  public final TextView tvIp;

  @NonNull
  public final TextView tvMac;

  @NonNull
  public final TextView tvStart;

  @NonNull
  public final TextView tvStop;

  @NonNull
  public final TextView tvUl;

  /**
   * Private, so that instances only come from bind with every view already found.
   */
  private ItemSessionBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDl,
      @NonNull TextView tvIp, @NonNull TextView tvMac, @NonNull TextView tvStart,
      @NonNull TextView tvStop, @NonNull TextView tvUl) {
    this.rootView = rootView;
    this.tvDl = tvDl;
    this.tvIp = tvIp;
    this.tvMac = tvMac;
    this.tvStart = tvStart;
    this.tvStop = tvStop;
    this.tvUl = tvUl;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSessionBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form that inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed to false. The parent, if given, only shapes the root's layout parameters,
    // and addView below does any attaching.
    View root = inflater.inflate(AppResources.layout.item_session, parent, false);
    // Requires a non-null parent when the flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSessionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The six lookups run in a fixed order. The first null jumps past the constructor to the throw
    // with id still pointing at that lookup, so if tv_start and tv_stop were both absent, the
    // message would name only tv_start.
    missingId: {
      id = AppResources.id.tv_dl;
      TextView tvDl = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDl == null) {
        break missingId;
      }

      id = AppResources.id.tv_ip;
      TextView tvIp = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvIp == null) {
        break missingId;
      }

      id = AppResources.id.tv_mac;
      TextView tvMac = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMac == null) {
        break missingId;
      }

      id = AppResources.id.tv_start;
      TextView tvStart = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      id = AppResources.id.tv_stop;
      TextView tvStop = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvStop == null) {
        break missingId;
      }

      id = AppResources.id.tv_ul;
      TextView tvUl = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUl == null) {
        break missingId;
      }

      return new ItemSessionBinding((LinearLayout) rootView, tvDl, tvIp, tvMac, tvStart, tvStop,
          tvUl);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
