/*
 * Binds the card dialog layout to typed references for two ImageViews and an EditText under a
 * LinearLayout root. inflate builds the tree from dialog_card and passes it to bind, which looks
 * up btn_dialog_ocr, btn_dialog_qr and et_card_input in that order and either constructs the
 * binding or throws a NullPointerException with the first id it could not find.
 */
package com.evrerex.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrerex.app.AppResources;

public final class DialogCardBinding {
    private final LinearLayout rootView;
    /**
     * bind casts this view to ImageView, so any ImageView subclass, such as ImageButton, with this
     * id is accepted.
     */
    public final ImageView btnDialogOcr;
    public final ImageView btnDialogQr;
    public final EditText etCardInput;

    public static DialogCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent with a null parent throws at addView; otherwise the parent only
     * provides layout params to the inflater.
     */
    public static DialogCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AppResources.layout.dialog_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    private DialogCardBinding(LinearLayout rootView, ImageView btnDialogOcr, ImageView btnDialogQr,
            EditText etCardInput) {
        this.rootView = rootView;
        this.btnDialogOcr = btnDialogOcr;
        this.btnDialogQr = btnDialogQr;
        this.etCardInput = etCardInput;
    }

    public static DialogCardBinding bind(View root) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        missingId: {
            id = AppResources.id.btn_dialog_ocr;
            ImageView btnDialogOcr = (ImageView) ViewBindings.findChildViewById(root, id);
            if (btnDialogOcr != null) {
                id = AppResources.id.btn_dialog_qr;
                ImageView btnDialogQr = (ImageView) ViewBindings.findChildViewById(root, id);
                if (btnDialogQr != null) {
                    id = AppResources.id.et_card_input;
                    EditText etCardInput = (EditText) ViewBindings.findChildViewById(root, id);
                    if (etCardInput != null) {
                        return new DialogCardBinding((LinearLayout) root, btnDialogOcr, btnDialogQr, etCardInput);
                    }
                }
            }
            // Reached only when a lookup returned null; id names that view.
            break missingId;
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
