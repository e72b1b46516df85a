/*
 * Holds typed references to the views of the activity_list_page layout so callers can reach them
 * without looking each one up again. A caller either calls inflate, which builds the layout and
 * hands the new tree to bind, or calls bind directly on a tree that is already inflated. bind
 * resolves every child by its resource id and calls the private constructor only after all of them
 * are found, so a returned binding never has a null field. The root of the tree must be a
 * LinearLayout, because bind casts it to one.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evrerex.app.AppResources;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * All eighteen references are final and set once by the constructor, so the binding does not
 * change after bind returns it.
 */
public final class ActivityListPageBinding implements ViewBinding {
  /**
   * The top view of the inflated tree, kept private and exposed only through getRoot, which the
   * ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The public fields below appear in the same order as the constructor parameters. Each holds the
   * view that bind found for the matching id, so adding a view means adding a field, a constructor
   * parameter and a lookup step, all in the same position.
   */
  @NonNull
  public final FrameLayout adContainerList;

  @NonNull
  public final BottomNavigationView bottomNavSub;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final LinearLayout btnDateClear;

  @NonNull
  public final TextView btnDateFrom;

  @NonNull
  public final TextView btnDateTo;

  @NonNull
  public final ImageView btnRefresh;

  @NonNull
  public final Button chipAll;

  @NonNull
  public final Button chipPaid;

  @NonNull
  public final Button chipUnpaid;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final LinearLayout filterChips;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvPageTitle;

  /**
   * Private so that only bind can create an instance, and bind does so only after checking that
   * every view is present.
   */
  private ActivityListPageBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adContainerList, @NonNull BottomNavigationView bottomNavSub,
      @NonNull ImageView btnBack, @NonNull LinearLayout btnDateClear, @NonNull TextView btnDateFrom,
      @NonNull TextView btnDateTo, @NonNull ImageView btnRefresh, @NonNull Button chipAll,
      @NonNull Button chipPaid, @NonNull Button chipUnpaid, @NonNull EditText etSearch,
      @NonNull LinearLayout filterChips, @NonNull LinearLayout listContainer,
      @NonNull ProgressBar progress, @NonNull TextView tvCount, @NonNull TextView tvEmpty,
      @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.adContainerList = adContainerList;
    this.bottomNavSub = bottomNavSub;
    this.btnBack = btnBack;
    this.btnDateClear = btnDateClear;
    this.btnDateFrom = btnDateFrom;
    this.btnDateTo = btnDateTo;
    this.btnRefresh = btnRefresh;
    this.chipAll = chipAll;
    this.chipPaid = chipPaid;
    this.chipUnpaid = chipUnpaid;
    this.etSearch = etSearch;
    this.filterChips = filterChips;
    this.listContainer = listContainer;
    this.progress = progress;
    this.tvCount = tvCount;
    this.tvEmpty = tvEmpty;
    this.tvPageTitle = tvPageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here while attachToRoot is false lets the inflater build layout params from
    // the parent without adding the view. Attaching is done separately below, so the view handed
    // to bind is always the inflated layout itself and never the parent, which the inflater
    // returns when it attaches.
    View root = inflater.inflate(AppResources.layout.activity_list_page, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListPageBinding bind(@NonNull View rootView) {
    // Looks up each required child view in order; the first missing one is reported by name.
    int id;
    // A break out of this labeled block skips the constructor call and falls through to the error
    // path, with id still holding the id of the view that was not found.
    missingId: {
      id = AppResources.id.ad_container_list;
      // findChildViewById returns null when no view under rootView has this id. The cast throws
      // ClassCastException if a view with this id exists but has another type.
      FrameLayout adContainerList = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (adContainerList == null) {
        break missingId;
      }

      id = AppResources.id.bottom_nav_sub;
      BottomNavigationView bottomNavSub = (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
      if (bottomNavSub == null) {
        break missingId;
      }

      id = AppResources.id.btn_back;
      ImageView btnBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = AppResources.id.btn_date_clear;
      LinearLayout btnDateClear = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnDateClear == null) {
        break missingId;
      }

      id = AppResources.id.btn_date_from;
      TextView btnDateFrom = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnDateFrom == null) {
        break missingId;
      }

      id = AppResources.id.btn_date_to;
      TextView btnDateTo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnDateTo == null) {
        break missingId;
      }

      id = AppResources.id.btn_refresh;
      ImageView btnRefresh = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = AppResources.id.chip_all;
      Button chipAll = (Button) ViewBindings.findChildViewById(rootView, id);
      if (chipAll == null) {
        break missingId;
      }

      id = AppResources.id.chip_paid;
      Button chipPaid = (Button) ViewBindings.findChildViewById(rootView, id);
      if (chipPaid == null) {
        break missingId;
      }

      id = AppResources.id.chip_unpaid;
      Button chipUnpaid = (Button) ViewBindings.findChildViewById(rootView, id);
      if (chipUnpaid == null) {
        break missingId;
      }

      id = AppResources.id.et_search;
      EditText etSearch = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = AppResources.id.filter_chips;
      LinearLayout filterChips = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (filterChips == null) {
        break missingId;
      }

      id = AppResources.id.list_container;
      LinearLayout listContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = AppResources.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = AppResources.id.tv_count;
      TextView tvCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = AppResources.id.tv_empty;
      TextView tvEmpty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = AppResources.id.tv_page_title;
      TextView tvPageTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPageTitle == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeed. The root is cast to LinearLayout, so a
      // layout with a different root type fails here with ClassCastException.
      return new ActivityListPageBinding((LinearLayout) rootView, adContainerList, bottomNavSub,
          btnBack, btnDateClear, btnDateFrom, btnDateTo, btnRefresh, chipAll, chipPaid, chipUnpaid,
          etSearch, filterChips, listContainer, progress, tvCount, tvEmpty, tvPageTitle);
    }
    // getResourceName returns the full package:type/entry form. For example, if btn_back is absent
    // after the first two lookups succeed, id holds btn_back's id and the message ends in the
    // package name followed by :id/btn_back.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing rather than by returning null, so a caller never
    // receives a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
