/*
 * Binds the activity_profile_edit layout to 12 typed view references. Either inflate overload
 * builds the tree and passes its root to bind. bind checks each id in turn and then constructs the
 * binding around the root cast to LinearLayout. The first id that cannot be found ends the call
 * through break_, so no partially filled binding is ever returned.
 */
package com.evrerex.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrerex.app.AppResources;

/**
 * Instances are immutable holders. All fields are final and set only by the private constructor.
 */
public final class ActivityProfileEditBinding {

    private final LinearLayout rootView;

    /**
     * Every field is non-null once construction completes, because bind throws before the
     * constructor runs if any view is missing.
     */
    public final ImageButton btnBack;
    public final Button btnChangePass;
    public final Button btnSave;
    public final EditText etAddress;
    public final EditText etEmail;
    public final EditText etFirst;
    public final EditText etLast;
    public final EditText etNewPass;
    public final EditText etOldPass;
    public final EditText etPhone;
    public final TextView tvPassMsg;
    public final TextView tvSaveMsg;

    /**
     * The parameter order must match the call in bind. Seven parameters are EditText, so two of
     * them swapped would compile but bind, say, etOldPass to the new-password field.
     */
    private ActivityProfileEditBinding(LinearLayout rootView,
                                       ImageButton btnBack,
                                       Button btnChangePass,
                                       Button btnSave,
                                       EditText etAddress,
                                       EditText etEmail,
                                       EditText etFirst,
                                       EditText etLast,
                                       EditText etNewPass,
                                       EditText etOldPass,
                                       EditText etPhone,
                                       TextView tvPassMsg,
                                       TextView tvSaveMsg) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnChangePass = btnChangePass;
        this.btnSave = btnSave;
        this.etAddress = etAddress;
        this.etEmail = etEmail;
        this.etFirst = etFirst;
        this.etLast = etLast;
        this.etNewPass = etNewPass;
        this.etOldPass = etOldPass;
        this.etPhone = etPhone;
        this.tvPassMsg = tvPassMsg;
        this.tvSaveMsg = tvSaveMsg;
    }

    /**
     * Returns the LinearLayout root held by this binding, not a new view.
     */
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout parameters from a container until the
     * caller attaches it.
     */
    public static ActivityProfileEditBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true needs a non-null parent, or addView throws NullPointerException. With
     * false, parent may be null.
     */
    public static ActivityProfileEditBinding inflate(LayoutInflater inflater,
                                                     ViewGroup parent,
                                                     boolean attachToParent) {
        // Inflating with attach false makes the call return the layout root itself, which bind
        // expects to be a LinearLayout.
        View root = inflater.inflate(AppResources.layout.activity_profile_edit, parent, false);
        if (attachToParent) {
            // The root is added to parent before bind checks the children. A missing view
            // therefore leaves the root attached when the exception is thrown.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks ids alphabetically, from btn_back to tv_save_msg, and reports only the first missing
     * one. For example, if et_email and tv_pass_msg are both absent, the error names et_email.
     */
    public static ActivityProfileEditBinding bind(View rootView) {
        int id;
        // id is reassigned before every lookup, so break_ always receives the id that just failed.
        id = AppResources.id.btn_back;
        ImageButton btnBack = (ImageButton) ViewBindings.findChildViewById(rootView, id);
        if (btnBack == null) {
            // break_ never returns normally, so a null never reaches the constructor.
            break_(rootView, id);
        }

        id = AppResources.id.btn_change_pass;
        Button btnChangePass = (Button) ViewBindings.findChildViewById(rootView, id);
        if (btnChangePass == null) {
            break_(rootView, id);
        }

        id = AppResources.id.btn_save;
        Button btnSave = (Button) ViewBindings.findChildViewById(rootView, id);
        if (btnSave == null) {
            break_(rootView, id);
        }

        id = AppResources.id.et_address;
        EditText etAddress = (EditText) ViewBindings.findChildViewById(rootView, id);
        if (etAddress == null) {
            break_(rootView, id);
        }

        id = AppResources.id.et_email;
        EditText etEmail = (EditText) ViewBindings.findChildViewById(rootView, id);
        if (etEmail == null) {
            break_(rootView, id);
        }

        id = AppResources.id.et_first;
        EditText etFirst = (EditText) ViewBindings.findChildViewById(rootView, id);
        if (etFirst == null) {
            break_(rootView, id);
        }

        id = AppResources.id.et_last;
        EditText etLast = (EditText) ViewBindings.findChildViewById(rootView, id);
        if (etLast == null) {
            break_(rootView, id);
        }

        id = AppResources.id.et_new_pass;
        EditText etNewPass = (EditText) ViewBindings.findChildViewById(rootView, id);
        if (etNewPass == null) {
            break_(rootView, id);
        }

        id = AppResources.id.et_old_pass;
        EditText etOldPass = (EditText) ViewBindings.findChildViewById(rootView, id);
        if (etOldPass == null) {
            break_(rootView, id);
        }

        id = AppResources.id.et_phone;
        EditText etPhone = (EditText) ViewBindings.findChildViewById(rootView, id);
        if (etPhone == null) {
            break_(rootView, id);
        }

        id = AppResources.id.tv_pass_msg;
        TextView tvPassMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvPassMsg == null) {
            break_(rootView, id);
        }

        id = AppResources.id.tv_save_msg;
        TextView tvSaveMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvSaveMsg == null) {
            break_(rootView, id);
        }

        // A root that is not a LinearLayout throws ClassCastException here, after all twelve child
        // views were found.
        return new ActivityProfileEditBinding((LinearLayout) rootView, btnBack,
                btnChangePass, btnSave, etAddress, etEmail, etFirst,
                etLast, etNewPass, etOldPass, etPhone, tvPassMsg, tvSaveMsg);
    }

    // Fails for a required view that is missing from the layout.
    private static void break_(View rootView, int id) {
        // The resource name lets the message identify the id together with its package rather than
        // a raw integer.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
