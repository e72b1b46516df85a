/*
 * Binds the ticket detail layout, whose root is a LinearLayout, to typed references for seven
 * child views such as the reply field and its buttons. inflate builds the tree from
 * activity_ticket_detail and delegates to bind, which finds each view by id in turn and either
 * builds the binding through the private constructor or throws a NullPointerException naming the
 * first id it could not find.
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

public final class ActivityTicketDetailBinding {
    /**
     * Returned by getRoot; the same LinearLayout that bind received.
     */
    private final LinearLayout rootView;
    public final ImageButton btnBack;
    public final Button btnReopen;
    public final Button btnSendReply;
    public final EditText etReply;
    public final LinearLayout llReplies;
    public final LinearLayout replyBar;
    public final TextView tvTicketTitle;

    public static ActivityTicketDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing parent while attachToRoot is false lets it supply the root's layout params without
     * attaching; attachment, when requested, happens through addView, which throws if parent is
     * null.
     */
    public static ActivityTicketDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent
    ) {
        View root = inflater.inflate(AppResources.layout.activity_ticket_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    private ActivityTicketDetailBinding(LinearLayout rootView, ImageButton btnBack, Button btnReopen,
            Button btnSendReply, EditText etReply, LinearLayout llReplies, LinearLayout replyBar,
            TextView tvTicketTitle) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnReopen = btnReopen;
        this.btnSendReply = btnSendReply;
        this.etReply = etReply;
        this.llReplies = llReplies;
        this.replyBar = replyBar;
        this.tvTicketTitle = tvTicketTitle;
    }

    /**
     * Order matters only for the error: the ids are tried from btn_back to tv_ticket_title and the
     * first that fails stops the chain, so only one absent view is ever reported per call.
     */
    public static ActivityTicketDetailBinding bind(View root) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        missingId: {
            id = AppResources.id.btn_back;
            ImageButton btnBack = (ImageButton) ViewBindings.findChildViewById(root, id);
            if (btnBack != null) {
                id = AppResources.id.btn_reopen;
                Button btnReopen = (Button) ViewBindings.findChildViewById(root, id);
                if (btnReopen != null) {
                    id = AppResources.id.btn_send_reply;
                    Button btnSendReply = (Button) ViewBindings.findChildViewById(root, id);
                    if (btnSendReply != null) {
                        id = AppResources.id.et_reply;
                        EditText etReply = (EditText) ViewBindings.findChildViewById(root, id);
                        if (etReply != null) {
                            id = AppResources.id.ll_replies;
                            LinearLayout llReplies = (LinearLayout) ViewBindings.findChildViewById(root, id);
                            if (llReplies != null) {
                                id = AppResources.id.reply_bar;
                                LinearLayout replyBar = (LinearLayout) ViewBindings.findChildViewById(root, id);
                                if (replyBar != null) {
                                    id = AppResources.id.tv_ticket_title;
                                    TextView tvTicketTitle = (TextView) ViewBindings.findChildViewById(root, id);
                                    if (tvTicketTitle != null) {
                                        // The root is cast only after all seven children are
                                        // found; a non-LinearLayout root then throws
                                        // ClassCastException.
                                        return new ActivityTicketDetailBinding((LinearLayout) root, btnBack, btnReopen, btnSendReply, etReply, llReplies, replyBar, tvTicketTitle);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Only reached after a failed check; id still names the view that was not found.
            break missingId;
        }
        // getResourceName maps the numeric id to its full resource name so the message is
        // readable.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
