/*
 * Binds one offer row, holding the LinearLayout root, an activate button, and six text views for
 * the offer's description, duration, icon, name, quota and speed. Both inflate overloads hand the
 * inflated view to bind, which accepts it only when all seven children are found and otherwise
 * throws, naming the first absent id. The fields are final and set only by the private
 * constructor, so each binding stays tied to one root.
 */
package com.evrerex.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrerex.app.AppResources;

public final class ItemOfferBinding {
    private final LinearLayout rootView;
    /**
     * Must be a Button or a subclass under btn_offer_activate, or the cast in bind throws
     * ClassCastException.
     */
    public final Button btnOfferActivate;
    public final TextView tvOfferDesc;
    public final TextView tvOfferDuration;
    /**
     * Declared as a TextView, so whatever the layout places under this id must be a TextView.
     */
    public final TextView tvOfferIcon;
    public final TextView tvOfferName;
    public final TextView tvOfferQuota;
    public final TextView tvOfferSpeed;

    public static ItemOfferBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootLayout();
    }

    /**
     * The inflater receives root only to build layout parameters and never attaches the view. The
     * explicit addView that follows requires a non-null root whenever attachToParent is true.
     */
    public static ItemOfferBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToParent) {
        View rootView = inflater.inflate(AppResources.layout.item_offer, root, false);
        if (attachToParent) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    public LinearLayout getRootLayout() {
        return rootView;
    }

    private ItemOfferBinding(LinearLayout rootView, Button btnOfferActivate, TextView tvOfferDesc, TextView tvOfferDuration, TextView tvOfferIcon, TextView tvOfferName, TextView tvOfferQuota, TextView tvOfferSpeed) {
        this.rootView = rootView;
        this.btnOfferActivate = btnOfferActivate;
        this.tvOfferDesc = tvOfferDesc;
        this.tvOfferDuration = tvOfferDuration;
        this.tvOfferIcon = tvOfferIcon;
        this.tvOfferName = tvOfferName;
        this.tvOfferQuota = tvOfferQuota;
        this.tvOfferSpeed = tvOfferSpeed;
    }

    /**
     * Searches run button, description, duration, icon, name, quota, speed, and viewId is set
     * before each one. So if the quota view is missing, the first five succeed and the message
     * names tv_offer_quota.
     */
    public static ItemOfferBinding bind(View rootView) {
        int viewId = AppResources.id.btn_offer_activate;
        Button btnOfferActivate = (Button) ViewBindings.findChildViewById(rootView, viewId);
        if (btnOfferActivate != null) {
            viewId = AppResources.id.tv_offer_desc;
            TextView tvOfferDesc = (TextView) ViewBindings.findChildViewById(rootView, viewId);
            if (tvOfferDesc != null) {
                viewId = AppResources.id.tv_offer_duration;
                TextView tvOfferDuration = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                if (tvOfferDuration != null) {
                    viewId = AppResources.id.tv_offer_icon;
                    TextView tvOfferIcon = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                    if (tvOfferIcon != null) {
                        viewId = AppResources.id.tv_offer_name;
                        TextView tvOfferName = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                        if (tvOfferName != null) {
                            viewId = AppResources.id.tv_offer_quota;
                            TextView tvOfferQuota = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                            if (tvOfferQuota != null) {
                                viewId = AppResources.id.tv_offer_speed;
                                TextView tvOfferSpeed = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                                if (tvOfferSpeed != null) {
                                    // Reached only when all seven lookups returned non-null. The
                                    // root cast here throws ClassCastException if the layout's
                                    // root is not a LinearLayout.
                                    return new ItemOfferBinding((LinearLayout) rootView, btnOfferActivate, tvOfferDesc, tvOfferDuration, tvOfferIcon, tvOfferName, tvOfferQuota, tvOfferSpeed);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
    }
}
