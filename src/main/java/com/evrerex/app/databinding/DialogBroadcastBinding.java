/*
 * Binds the broadcast dialog layout to typed references for four text views under a LinearLayout
 * root. inflate builds the tree from dialog_broadcast and passes it to bind, which finds
 * tv_bc_icon, tv_bc_message, tv_bc_timer and tv_bc_title in that order and constructs the binding
 * only if all four exist; otherwise it throws a NullPointerException naming the first one not
 * found.
 */
package com.evrerex.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrerex.app.AppResources;

public final class DialogBroadcastBinding {
    private final LinearLayout rootView;
    public final TextView tvBcIcon;
    public final TextView tvBcMessage;
    public final TextView tvBcTimer;
    public final TextView tvBcTitle;

    public static DialogBroadcastBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot stays false in the inflate call; the parent only supplies layout params, and
     * addView attaches the root when attachToParent is true.
     */
    public static DialogBroadcastBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AppResources.layout.dialog_broadcast, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    private DialogBroadcastBinding(LinearLayout rootView, TextView tvBcIcon, TextView tvBcMessage,
            TextView tvBcTimer, TextView tvBcTitle) {
        this.rootView = rootView;
        this.tvBcIcon = tvBcIcon;
        this.tvBcMessage = tvBcMessage;
        this.tvBcTimer = tvBcTimer;
        this.tvBcTitle = tvBcTitle;
    }

    /**
     * Each id is assigned before its lookup so that, when a check fails, id holds the view that
     * was not found for the message below.
     */
    public static DialogBroadcastBinding bind(View root) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        missingId: {
            id = AppResources.id.tv_bc_icon;
            TextView tvBcIcon = (TextView) ViewBindings.findChildViewById(root, id);
            if (tvBcIcon != null) {
                id = AppResources.id.tv_bc_message;
                TextView tvBcMessage = (TextView) ViewBindings.findChildViewById(root, id);
                if (tvBcMessage != null) {
                    id = AppResources.id.tv_bc_timer;
                    TextView tvBcTimer = (TextView) ViewBindings.findChildViewById(root, id);
                    if (tvBcTimer != null) {
                        id = AppResources.id.tv_bc_title;
                        TextView tvBcTitle = (TextView) ViewBindings.findChildViewById(root, id);
                        if (tvBcTitle != null) {
                            // The root is cast only once every text view is found; a root of
                            // another class throws ClassCastException here.
                            return new DialogBroadcastBinding((LinearLayout) root, tvBcIcon, tvBcMessage, tvBcTimer, tvBcTitle);
                        }
                    }
                }
            }
            break missingId;
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
