/*
 * Wraps the reply item layout: a bubble container plus text views for sender, date and message
 * text, found once in bind so callers can set them directly. inflate creates the layout and defers
 * to bind. bind stops at the first absent id and throws, so a returned instance always has all
 * four fields set.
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

public final class ItemReplyBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout replyBubble;

  @NonNull
  public final TextView tvReplyDate;

  @NonNull
  public final TextView tvReplySender;

  @NonNull
  public final TextView tvReplyText;

  private ItemReplyBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout replyBubble,
      @NonNull TextView tvReplyDate, @NonNull TextView tvReplySender,
      @NonNull TextView tvReplyText) {
    this.rootView = rootView;
    this.replyBubble = replyBubble;
    this.tvReplyDate = tvReplyDate;
    this.tvReplySender = tvReplySender;
    this.tvReplyText = tvReplyText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReplyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false gives the root matching layout parameters. Attaching,
    // if asked for, happens separately below and needs a non-null parent.
    View root = inflater.inflate(AppResources.layout.item_reply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReplyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = AppResources.id.reply_bubble;
      // The bubble is cast to LinearLayout, so the view with this id must be one. Like the other
      // children, it is looked up among the root's descendants.
      LinearLayout replyBubble = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (replyBubble == null) {
        break missingId;
      }

      id = AppResources.id.tv_reply_date;
      TextView tvReplyDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvReplyDate == null) {
        break missingId;
      }

      id = AppResources.id.tv_reply_sender;
      TextView tvReplySender = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvReplySender == null) {
        break missingId;
      }

      id = AppResources.id.tv_reply_text;
      TextView tvReplyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvReplyText == null) {
        break missingId;
      }

      return new ItemReplyBinding((LinearLayout) rootView, replyBubble, tvReplyDate, tvReplySender,
          tvReplyText);
    }
    // Reached only through a break, where id names the first view that was absent. For example,
    // this is tv_reply_sender when the date view was found but the sender view was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
