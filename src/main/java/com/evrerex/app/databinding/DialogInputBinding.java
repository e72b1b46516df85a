/*
 * Binds the input dialog layout, a LinearLayout root holding one EditText, to a typed reference;
 * inflate builds the tree from dialog_input and bind looks up et_input, throwing a
 * NullPointerException naming that id if it is absent.
 */
package com.evrerex.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evrerex.app.AppResources;

public final class DialogInputBinding {
    private final LinearLayout rootView;
    public final EditText etInput;

    public static DialogInputBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogInputBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AppResources.layout.dialog_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    private DialogInputBinding(LinearLayout rootView, EditText etInput) {
        this.rootView = rootView;
        this.etInput = etInput;
    }

    /**
     * With a single view there is no chain of checks, so a plain if replaces the labelled block;
     * the cast to LinearLayout comes after the lookup, so an absent et_input is reported before a
     * wrong root class.
     */
    public static DialogInputBinding bind(View root) {
        int id = AppResources.id.et_input;
        EditText etInput = (EditText) ViewBindings.findChildViewById(root, id);
        if (etInput == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new DialogInputBinding((LinearLayout) root, etInput);
    }
}
