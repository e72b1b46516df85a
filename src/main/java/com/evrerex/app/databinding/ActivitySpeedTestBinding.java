/*
 * Binds the speed test screen's layout to typed references for its eight child views. Callers
 * either inflate, which builds the tree from the activity_speed_test layout and hands it to bind,
 * or call bind on a tree they already have. bind is the only caller of the private constructor, so
 * a returned binding has every field non-null; if any lookup finds nothing, a NullPointerException
 * naming that id is thrown instead.
 */
package com.evrerex.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrerex.app.AppResources;

public final class ActivitySpeedTestBinding {
    /**
     * Private so the root is reached through getRoot; it is the same view bind received, cast to
     * LinearLayout.
     */
    private final LinearLayout rootView;
    public final ImageButton btnBack;
    public final Button btnStartTest;
    public final LinearLayout llHistory;
    public final ProgressBar pbTest;
    public final TextView tvDlSpeed;
    public final TextView tvPing;
    public final TextView tvTestStatus;
    public final TextView tvUlSpeed;

    public static ActivitySpeedTestBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent goes to the inflater with attachToRoot false so the root still gets layout params
     * from it, while attaching is left to addView; with attachToParent true a null parent fails
     * there.
     */
    public static ActivitySpeedTestBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AppResources.layout.activity_speed_test, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    private ActivitySpeedTestBinding(LinearLayout rootView, ImageButton btnBack, Button btnStartTest,
            LinearLayout llHistory, ProgressBar pbTest, TextView tvDlSpeed, TextView tvPing,
            TextView tvTestStatus, TextView tvUlSpeed) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnStartTest = btnStartTest;
        this.llHistory = llHistory;
        this.pbTest = pbTest;
        this.tvDlSpeed = tvDlSpeed;
        this.tvPing = tvPing;
        this.tvTestStatus = tvTestStatus;
        this.tvUlSpeed = tvUlSpeed;
    }

    /**
     * Lookups run in the order below and stop at the first null, so if both btn_back and tv_ping
     * are absent only btn_back is reported.
     */
    public static ActivitySpeedTestBinding bind(View root) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        missingId: {
            id = AppResources.id.btn_back;
            ImageButton btnBack = (ImageButton) ViewBindings.findChildViewById(root, id);
            if (btnBack != null) {
                id = AppResources.id.btn_start_test;
                Button btnStartTest = (Button) ViewBindings.findChildViewById(root, id);
                if (btnStartTest != null) {
                    id = AppResources.id.ll_history;
                    LinearLayout llHistory = (LinearLayout) ViewBindings.findChildViewById(root, id);
                    if (llHistory != null) {
                        id = AppResources.id.pb_test;
                        ProgressBar pbTest = (ProgressBar) ViewBindings.findChildViewById(root, id);
                        if (pbTest != null) {
                            id = AppResources.id.tv_dl_speed;
                            TextView tvDlSpeed = (TextView) ViewBindings.findChildViewById(root, id);
                            if (tvDlSpeed != null) {
                                id = AppResources.id.tv_ping;
                                TextView tvPing = (TextView) ViewBindings.findChildViewById(root, id);
                                if (tvPing != null) {
                                    id = AppResources.id.tv_test_status;
                                    TextView tvTestStatus = (TextView) ViewBindings.findChildViewById(root, id);
                                    if (tvTestStatus != null) {
                                        id = AppResources.id.tv_ul_speed;
                                        TextView tvUlSpeed = (TextView) ViewBindings.findChildViewById(root, id);
                                        if (tvUlSpeed != null) {
                                            // Reached only after all eight lookups succeed; a root
                                            // that is not a LinearLayout then fails this cast with
                                            // ClassCastException.
                                            return new ActivitySpeedTestBinding((LinearLayout) root, btnBack, btnStartTest, llHistory, pbTest, tvDlSpeed, tvPing, tvTestStatus, tvUlSpeed);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only on a failed check, since success returns from inside the block; id
            // still holds the id that was not found.
            break missingId;
        }
        // getResourceName turns the numeric id into its full resource name for the message.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
