/*
 * Wraps the inflated register dialog layout and keeps direct references to its three text fields
 * and its spinner, so callers can read and set them without repeated id lookups. Both inflate
 * overloads end in bind, which finds each child by id under the root and throws on the first one
 * that is absent. The private constructor runs only after every lookup succeeds, so each instance
 * holds four non-null views tied to one root.
 */
package com.evrerex.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.evrerex.app.AppResources;

public final class DialogRegisterBinding {
    private final LinearLayout rootView;
    public final EditText etRegName;
    public final EditText etRegPass;
    public final EditText etRegPhone;
    public final Spinner spRegProfile;

    public static DialogRegisterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootLayout();
    }

    /**
     * Passing root with attachToRoot false lets the parent supply layout parameters without adding
     * the view. The view is added by hand afterwards, so attachToParent true requires a non-null
     * root, or addView throws a NullPointerException.
     */
    public static DialogRegisterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToParent) {
        View rootView = inflater.inflate(AppResources.layout.dialog_register, root, false);
        if (attachToParent) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    public LinearLayout getRootLayout() {
        return rootView;
    }

    private DialogRegisterBinding(LinearLayout rootView, EditText etRegName, EditText etRegPass, EditText etRegPhone, Spinner spRegProfile) {
        this.rootView = rootView;
        this.etRegName = etRegName;
        this.etRegPass = etRegPass;
        this.etRegPhone = etRegPhone;
        this.spRegProfile = spRegProfile;
    }

    /**
     * viewId is reassigned before each lookup, so when the chain stops it names the first missing
     * view. For example, if et_reg_name is found but et_reg_pass is absent, the message reports
     * et_reg_pass. A root that is not a LinearLayout, or a child of the wrong widget type, fails
     * with ClassCastException instead.
     */
    public static DialogRegisterBinding bind(View rootView) {
        int viewId = AppResources.id.et_reg_name;
        EditText etRegName = (EditText) ViewBindings.findChildViewById(rootView, viewId);
        if (etRegName != null) {
            viewId = AppResources.id.et_reg_pass;
            EditText etRegPass = (EditText) ViewBindings.findChildViewById(rootView, viewId);
            if (etRegPass != null) {
                viewId = AppResources.id.et_reg_phone;
                EditText etRegPhone = (EditText) ViewBindings.findChildViewById(rootView, viewId);
                if (etRegPhone != null) {
                    viewId = AppResources.id.sp_reg_profile;
                    Spinner spRegProfile = (Spinner) ViewBindings.findChildViewById(rootView, viewId);
                    if (spRegProfile != null) {
                        return new DialogRegisterBinding((LinearLayout) rootView, etRegName, etRegPass, etRegPhone, spRegProfile);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
    }
}
