/*
 * Binds one invoice row layout, holding the root, two buttons, a plain status view and six text
 * views for the invoice's amount, date, id, notes, profile and status. Inflation always passes
 * through bind, which checks the nine children in a fixed order and throws on the first one
 * missing, so a returned binding never has a null field. getRoot and getRootLayout both return the
 * same single LinearLayout root.
 */
package com.evrerex.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrerex.app.AppResources;

public final class ItemInvoiceBinding {
    private final LinearLayout rootView;
    public final Button btnPay;
    public final Button btnPrint;
    /**
     * Kept as a plain View and never cast in bind, so any widget type with this id is accepted.
     */
    public final View statusBar;
    public final TextView tvInvAmount;
    public final TextView tvInvDate;
    public final TextView tvInvId;
    public final TextView tvInvNotes;
    public final TextView tvInvProfile;
    public final TextView tvInvStatus;

    public static ItemInvoiceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootLayout();
    }

    /**
     * The inflater gets root only to build the row's layout parameters and never attaches the row
     * itself. The explicit addView runs only when attachToParent is true, and root must then be
     * non-null.
     */
    public static ItemInvoiceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToParent) {
        View rootView = inflater.inflate(AppResources.layout.item_invoice, root, false);
        if (attachToParent) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    public LinearLayout getRootLayout() {
        return rootView;
    }

    private ItemInvoiceBinding(LinearLayout rootView, Button btnPay, Button btnPrint, View statusBar, TextView tvInvAmount, TextView tvInvDate, TextView tvInvId, TextView tvInvNotes, TextView tvInvProfile, TextView tvInvStatus) {
        this.rootView = rootView;
        this.btnPay = btnPay;
        this.btnPrint = btnPrint;
        this.statusBar = statusBar;
        this.tvInvAmount = tvInvAmount;
        this.tvInvDate = tvInvDate;
        this.tvInvId = tvInvId;
        this.tvInvNotes = tvInvNotes;
        this.tvInvProfile = tvInvProfile;
        this.tvInvStatus = tvInvStatus;
    }

    /**
     * The order is pay button, print button, status view, then the amount, date, id, notes,
     * profile and status text views. viewId is updated before each search, so if tv_inv_notes is
     * missing, the first six lookups succeed and the error names tv_inv_notes. A view with a
     * matching id but the wrong widget type, such as a TextView under btn_pay, throws
     * ClassCastException instead of the NullPointerException.
     */
    public static ItemInvoiceBinding bind(View rootView) {
        int viewId = AppResources.id.btn_pay;
        Button btnPay = (Button) ViewBindings.findChildViewById(rootView, viewId);
        if (btnPay != null) {
            viewId = AppResources.id.btn_print;
            Button btnPrint = (Button) ViewBindings.findChildViewById(rootView, viewId);
            if (btnPrint != null) {
                viewId = AppResources.id.status_bar;
                View statusBarView = ViewBindings.findChildViewById(rootView, viewId);
                if (statusBarView != null) {
                    viewId = AppResources.id.tv_inv_amount;
                    TextView tvInvAmount = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                    if (tvInvAmount != null) {
                        viewId = AppResources.id.tv_inv_date;
                        TextView tvInvDate = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                        if (tvInvDate != null) {
                            viewId = AppResources.id.tv_inv_id;
                            TextView tvInvId = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                            if (tvInvId != null) {
                                viewId = AppResources.id.tv_inv_notes;
                                TextView tvInvNotes = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                                if (tvInvNotes != null) {
                                    viewId = AppResources.id.tv_inv_profile;
                                    TextView tvInvProfile = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                                    if (tvInvProfile != null) {
                                        viewId = AppResources.id.tv_inv_status;
                                        TextView tvInvStatus = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                                        if (tvInvStatus != null) {
                                            // The root is cast only here, after all nine lookups
                                            // pass, so a root that is not a LinearLayout still
                                            // gets through the id checks before it fails.
                                            return new ItemInvoiceBinding((LinearLayout) rootView, btnPay, btnPrint, statusBarView, tvInvAmount, tvInvDate, tvInvId, tvInvNotes, tvInvProfile, tvInvStatus);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
    }
}
