/*
 * Binds the wallet dialog, keeping its root with the amount and code fields after bind confirms
 * both exist. Its amount field uses the same id as the transfer dialog's amount field, but each
 * bind searches only under the root it is given, so the two never mix.
 */
package com.evrerex.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evrerex.app.AppResources;

public final class DialogWalletBinding {
    private final LinearLayout rootView;
    public final EditText etAmount;
    public final EditText etCode;

    public static DialogWalletBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootLayout();
    }

    /**
     * attachToRoot is always false, and a given root only contributes layout parameters.
     * attachToParent true adds the view to root, so a null root must be paired with false.
     */
    public static DialogWalletBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToParent) {
        View rootView = inflater.inflate(AppResources.layout.dialog_wallet, root, false);
        if (attachToParent) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    public LinearLayout getRootLayout() {
        return rootView;
    }

    private DialogWalletBinding(LinearLayout rootView, EditText etAmount, EditText etCode) {
        this.rootView = rootView;
        this.etAmount = etAmount;
        this.etCode = etCode;
    }

    /**
     * Amount is searched before code, so when neither field exists the thrown message names
     * et_amount.
     */
    public static DialogWalletBinding bind(View rootView) {
        int viewId = AppResources.id.et_amount;
        EditText etAmount = (EditText) ViewBindings.findChildViewById(rootView, viewId);
        if (etAmount != null) {
            viewId = AppResources.id.et_code;
            EditText etCode = (EditText) ViewBindings.findChildViewById(rootView, viewId);
            if (etCode != null) {
                return new DialogWalletBinding((LinearLayout) rootView, etAmount, etCode);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
    }
}
