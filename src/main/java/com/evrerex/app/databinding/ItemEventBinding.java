/*
 * Binds one event row layout, holding its date, detail and type text views with the root so each
 * row can be filled without id lookups. bind confirms all three exist under the root before the
 * private constructor stores them. If any one is missing it throws, so a partial binding is never
 * produced.
 */
package com.evrerex.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrerex.app.AppResources;

public final class ItemEventBinding {
    private final LinearLayout rootView;
    public final TextView tvDate;
    public final TextView tvDetail;
    public final TextView tvType;

    public static ItemEventBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootLayout();
    }

    /**
     * root is given to the inflater only so the row gets the parent's layout parameters. The row
     * is attached only when attachToParent is true, which then needs a non-null root.
     */
    public static ItemEventBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToParent) {
        View rootView = inflater.inflate(AppResources.layout.item_event, root, false);
        if (attachToParent) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    public LinearLayout getRootLayout() {
        return rootView;
    }

    private ItemEventBinding(LinearLayout rootView, TextView tvDate, TextView tvDetail, TextView tvType) {
        this.rootView = rootView;
        this.tvDate = tvDate;
        this.tvDetail = tvDetail;
        this.tvType = tvType;
    }

    /**
     * Lookups follow date, detail, type, and viewId always holds the id last searched. So a layout
     * lacking only tv_type produces an exception naming tv_type.
     */
    public static ItemEventBinding bind(View rootView) {
        int viewId = AppResources.id.tv_date;
        TextView tvDate = (TextView) ViewBindings.findChildViewById(rootView, viewId);
        if (tvDate != null) {
            viewId = AppResources.id.tv_detail;
            TextView tvDetail = (TextView) ViewBindings.findChildViewById(rootView, viewId);
            if (tvDetail != null) {
                viewId = AppResources.id.tv_type;
                TextView tvType = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                if (tvType != null) {
                    return new ItemEventBinding((LinearLayout) rootView, tvDate, tvDetail, tvType);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
    }
}
