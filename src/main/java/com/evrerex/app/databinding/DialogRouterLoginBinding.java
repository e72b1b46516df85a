/*
 * Holds the router login dialog's root and its three text fields, found once by id so callers can
 * read the entered values directly. Inflation always goes through bind, which checks the fields in
 * the order ip, pass, user and builds the binding only when all three exist.
 */
package com.evrerex.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evrerex.app.AppResources;

public final class DialogRouterLoginBinding {
    private final LinearLayout rootView;
    public final EditText etRouterIp;
    public final EditText etRouterPass;
    public final EditText etRouterUser;

    public static DialogRouterLoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootLayout();
    }

    /**
     * root is passed to the inflater only for layout parameters, with attachToRoot false. The
     * separate addView call means attachToParent true must come with a non-null root.
     */
    public static DialogRouterLoginBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToParent) {
        View rootView = inflater.inflate(AppResources.layout.dialog_router_login, root, false);
        if (attachToParent) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    public LinearLayout getRootLayout() {
        return rootView;
    }

    private DialogRouterLoginBinding(LinearLayout rootView, EditText etRouterIp, EditText etRouterPass, EditText etRouterUser) {
        this.rootView = rootView;
        this.etRouterIp = etRouterIp;
        this.etRouterPass = etRouterPass;
        this.etRouterUser = etRouterUser;
    }

    /**
     * Each failed lookup leaves viewId at the id just searched, so the thrown message names the
     * first missing field. For example, it names et_router_pass when the IP field exists but the
     * password field does not.
     */
    public static DialogRouterLoginBinding bind(View rootView) {
        int viewId = AppResources.id.et_router_ip;
        EditText etRouterIp = (EditText) ViewBindings.findChildViewById(rootView, viewId);
        if (etRouterIp != null) {
            viewId = AppResources.id.et_router_pass;
            EditText etRouterPass = (EditText) ViewBindings.findChildViewById(rootView, viewId);
            if (etRouterPass != null) {
                viewId = AppResources.id.et_router_user;
                EditText etRouterUser = (EditText) ViewBindings.findChildViewById(rootView, viewId);
                if (etRouterUser != null) {
                    return new DialogRouterLoginBinding((LinearLayout) rootView, etRouterIp, etRouterPass, etRouterUser);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
    }
}
