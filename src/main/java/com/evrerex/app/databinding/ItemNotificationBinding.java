/*
 * Binds one notification row, holding the root along with an unread dot, an icon, a message, a
 * time, a title and a strip view. bind treats the root itself as the card layout, so cardLayout
 * and getRootLayout return the same object. The binding is built only when the six other children
 * are all found.
 */
package com.evrerex.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrerex.app.AppResources;

public final class ItemNotificationBinding {
    private final LinearLayout rootView;
    /**
     * This is the same object as rootView, so layout changes made through either reference affect
     * the one view.
     */
    public final LinearLayout cardLayout;
    /**
     * A plain View that is never cast, so any widget type with the dot_unread id is accepted; the
     * same holds for vStrip.
     */
    public final View dotUnread;
    public final TextView tvIcon;
    public final TextView tvMessage;
    public final TextView tvTime;
    public final TextView tvTitle;
    public final View vStrip;

    public static ItemNotificationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootLayout();
    }

    /**
     * root only supplies layout parameters to the inflater, which never attaches the view. addView
     * runs when attachToParent is true and then requires a non-null root.
     */
    public static ItemNotificationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToParent) {
        View rootView = inflater.inflate(AppResources.layout.item_notification, root, false);
        if (attachToParent) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    public LinearLayout getRootLayout() {
        return rootView;
    }

    private ItemNotificationBinding(LinearLayout rootView, LinearLayout cardLayout, View dotUnread, TextView tvIcon, TextView tvMessage, TextView tvTime, TextView tvTitle, View vStrip) {
        this.rootView = rootView;
        this.cardLayout = cardLayout;
        this.dotUnread = dotUnread;
        this.tvIcon = tvIcon;
        this.tvMessage = tvMessage;
        this.tvTime = tvTime;
        this.tvTitle = tvTitle;
        this.vStrip = vStrip;
    }

    public static ItemNotificationBinding bind(View rootView) {
        // The root layout doubles as the card layout
        LinearLayout linearLayout = (LinearLayout) rootView;
        // The root was already cast above, so a root that is not a LinearLayout fails with
        // ClassCastException before any of these lookups run. Lookups go dot, icon, message, time,
        // title, strip; if only v_strip is missing, the error names v_strip.
        int viewId = AppResources.id.dot_unread;
        View dotUnreadView = ViewBindings.findChildViewById(rootView, viewId);
        if (dotUnreadView != null) {
            viewId = AppResources.id.tv_icon;
            TextView tvIcon = (TextView) ViewBindings.findChildViewById(rootView, viewId);
            if (tvIcon != null) {
                viewId = AppResources.id.tv_message;
                TextView tvMessage = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                if (tvMessage != null) {
                    viewId = AppResources.id.tv_time;
                    TextView tvTime = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                    if (tvTime != null) {
                        viewId = AppResources.id.tv_title;
                        TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                        if (tvTitle != null) {
                            viewId = AppResources.id.v_strip;
                            View stripView = ViewBindings.findChildViewById(rootView, viewId);
                            if (stripView != null) {
                                // linearLayout is passed twice, so one object fills both rootView
                                // and cardLayout.
                                return new ItemNotificationBinding(linearLayout, linearLayout, dotUnreadView, tvIcon, tvMessage, tvTime, tvTitle, stripView);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
    }
}
