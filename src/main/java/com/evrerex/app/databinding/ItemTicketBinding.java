/*
 * Binds the ticket item layout: a status bar view plus text views for the ticket's id, title,
 * status and date. inflate creates the view tree and passes it to bind. bind resolves the five
 * children and either returns a binding with all of them set or throws, naming the first one
 * missing.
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

public final class ItemTicketBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View ticketStatusBar;

  @NonNull
  public final TextView tvTicketDate;

  @NonNull
  public final TextView tvTicketId;

  @NonNull
  public final TextView tvTicketStatus;

  @NonNull
  public final TextView tvTicketTitle;

  /**
   * Reached only from bind, after all five lookups have succeeded.
   */
  private ItemTicketBinding(@NonNull LinearLayout rootView, @NonNull View ticketStatusBar,
      @NonNull TextView tvTicketDate, @NonNull TextView tvTicketId,
      @NonNull TextView tvTicketStatus, @NonNull TextView tvTicketTitle) {
    this.rootView = rootView;
    this.ticketStatusBar = ticketStatusBar;
    this.tvTicketDate = tvTicketDate;
    this.tvTicketId = tvTicketId;
    this.tvTicketStatus = tvTicketStatus;
    this.tvTicketTitle = tvTicketTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTicketBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs the layout parameters. Any attaching is done by addView below, which
    // needs a non-null parent.
    View root = inflater.inflate(AppResources.layout.item_ticket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTicketBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = AppResources.id.ticket_status_bar;
      // ticketStatusBar is kept as a plain View with no cast, so any view type with this id is
      // accepted. The text fields below are cast to TextView, and a view of another type there
      // throws ClassCastException.
      View ticketStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (ticketStatusBar == null) {
        break missingId;
      }

      id = AppResources.id.tv_ticket_date;
      TextView tvTicketDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTicketDate == null) {
        break missingId;
      }

      id = AppResources.id.tv_ticket_id;
      TextView tvTicketId = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTicketId == null) {
        break missingId;
      }

      id = AppResources.id.tv_ticket_status;
      TextView tvTicketStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTicketStatus == null) {
        break missingId;
      }

      id = AppResources.id.tv_ticket_title;
      TextView tvTicketTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTicketTitle == null) {
        break missingId;
      }

      // The root cast assumes the layout's top view is a LinearLayout.
      return new ItemTicketBinding((LinearLayout) rootView, ticketStatusBar, tvTicketDate,
          tvTicketId, tvTicketStatus, tvTicketTitle);
    }
    // id here is whichever lookup broke out of the block, so only the first absent view is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
