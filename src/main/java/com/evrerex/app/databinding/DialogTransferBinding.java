/*
 * Binds the transfer dialog, holding its root and the amount and user fields once bind has found
 * both by id. Callers reach the widgets through the public fields, and reach the root through
 * getRoot or getRootLayout, which return the same LinearLayout.
 */
package com.evrerex.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evrerex.app.AppResources;

public final class DialogTransferBinding {
    private final LinearLayout rootView;
    public final EditText etAmount;
    public final EditText etUser;

    public static DialogTransferBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootLayout();
    }

    /**
     * Passing root with attachToRoot false gives the inflated view the parent's layout parameters
     * without adding it. The attaching happens below and needs a non-null root.
     */
    public static DialogTransferBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToParent) {
        View rootView = inflater.inflate(AppResources.layout.dialog_transfer, root, false);
        if (attachToParent) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    public LinearLayout getRootLayout() {
        return rootView;
    }

    private DialogTransferBinding(LinearLayout rootView, EditText etAmount, EditText etUser) {
        this.rootView = rootView;
        this.etAmount = etAmount;
        this.etUser = etUser;
    }

    /**
     * Lookups run amount, then user, and viewId tracks the current one. So when only the user
     * field is missing, the message names et_user.
     */
    public static DialogTransferBinding bind(View rootView) {
        int viewId = AppResources.id.et_amount;
        EditText etAmount = (EditText) ViewBindings.findChildViewById(rootView, viewId);
        if (etAmount != null) {
            viewId = AppResources.id.et_user;
            EditText etUser = (EditText) ViewBindings.findChildViewById(rootView, viewId);
            if (etUser != null) {
                return new DialogTransferBinding((LinearLayout) rootView, etAmount, etUser);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
    }
}
