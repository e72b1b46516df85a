/*
 * Binds the new ticket dialog layout to typed references for its two EditTexts, the message and
 * the title, under a LinearLayout root. inflate builds the tree from dialog_new_ticket and
 * delegates to bind, which returns a binding only when both views are found and otherwise throws a
 * NullPointerException naming the absent id.
 */
package com.evrerex.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evrerex.app.AppResources;

public final class DialogNewTicketBinding {
    private final LinearLayout rootView;
    public final EditText etMessage;
    public final EditText etTitle;

    public static DialogNewTicketBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent gives the root its layout params without attaching it; addView attaches when
     * asked and throws on a null parent.
     */
    public static DialogNewTicketBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AppResources.layout.dialog_new_ticket, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    private DialogNewTicketBinding(LinearLayout rootView, EditText etMessage, EditText etTitle) {
        this.rootView = rootView;
        this.etMessage = etMessage;
        this.etTitle = etTitle;
    }

    /**
     * et_message is tried before et_title, so a layout lacking both reports et_message.
     */
    public static DialogNewTicketBinding bind(View root) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        missingId: {
            id = AppResources.id.et_message;
            EditText etMessage = (EditText) ViewBindings.findChildViewById(root, id);
            if (etMessage != null) {
                id = AppResources.id.et_title;
                EditText etTitle = (EditText) ViewBindings.findChildViewById(root, id);
                if (etTitle != null) {
                    return new DialogNewTicketBinding((LinearLayout) root, etMessage, etTitle);
                }
            }
            // Only reached when a check fails; success returns from inside the block.
            break missingId;
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
