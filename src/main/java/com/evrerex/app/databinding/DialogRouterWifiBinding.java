/*
 * Binds the router Wi-Fi dialog layout, keeping its root and its password and SSID fields after
 * confirming both exist under the root. The short inflate overload inflates with no parent and
 * never attaches, then both paths hand the new view to bind.
 */
package com.evrerex.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evrerex.app.AppResources;

public final class DialogRouterWifiBinding {
    private final LinearLayout rootView;
    public final EditText etWifiPass;
    public final EditText etWifiSsid;

    public static DialogRouterWifiBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootLayout();
    }

    /**
     * A non-null root only supplies layout parameters here, because the inflater is told not to
     * attach. addView does the attaching, so attachToParent true with a null root throws.
     */
    public static DialogRouterWifiBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToParent) {
        View rootView = inflater.inflate(AppResources.layout.dialog_router_wifi, root, false);
        if (attachToParent) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    public LinearLayout getRootLayout() {
        return rootView;
    }

    private DialogRouterWifiBinding(LinearLayout rootView, EditText etWifiPass, EditText etWifiSsid) {
        this.rootView = rootView;
        this.etWifiPass = etWifiPass;
        this.etWifiSsid = etWifiSsid;
    }

    /**
     * The password field is looked up before the SSID field, so if both are missing the error
     * names et_wifi_pass.
     */
    public static DialogRouterWifiBinding bind(View rootView) {
        int viewId = AppResources.id.et_wifi_pass;
        EditText etWifiPass = (EditText) ViewBindings.findChildViewById(rootView, viewId);
        if (etWifiPass != null) {
            viewId = AppResources.id.et_wifi_ssid;
            EditText etWifiSsid = (EditText) ViewBindings.findChildViewById(rootView, viewId);
            if (etWifiSsid != null) {
                return new DialogRouterWifiBinding((LinearLayout) rootView, etWifiPass, etWifiSsid);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
    }
}
