/*
 * Binds the usage chart layout to typed references: three period buttons, a back button, two
 * LinearLayout containers and a title text. inflate builds the tree from activity_usage_chart and
 * passes it to bind, which resolves each id in order and either returns a binding from the private
 * constructor, with every field non-null, or throws a NullPointerException naming the first id not
 * found.
 */
package com.evrerex.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrerex.app.AppResources;

public final class ActivityUsageChartBinding {
    /**
     * Exposed through getRoot; bind supplies it by casting the view it was given.
     */
    private final LinearLayout rootView;
    public final Button btn14d;
    public final Button btn30d;
    public final Button btn7d;
    public final ImageButton btnBack;
    public final LinearLayout llChart;
    public final LinearLayout llLegend;
    public final TextView tvChartTitle;

    public static ActivityUsageChartBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater gets the parent only for layout params, as attachToRoot is false; attaching is
     * done by addView when attachToParent is true, and fails on a null parent.
     */
    public static ActivityUsageChartBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(AppResources.layout.activity_usage_chart, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    private ActivityUsageChartBinding(LinearLayout rootView, Button btn14d, Button btn30d, Button btn7d,
            ImageButton btnBack, LinearLayout llChart, LinearLayout llLegend, TextView tvChartTitle) {
        this.rootView = rootView;
        this.btn14d = btn14d;
        this.btn30d = btn30d;
        this.btn7d = btn7d;
        this.btnBack = btnBack;
        this.llChart = llChart;
        this.llLegend = llLegend;
        this.tvChartTitle = tvChartTitle;
    }

    /**
     * The ids run btn_14d, btn_30d, btn_7d, btn_back, ll_chart, ll_legend, tv_chart_title; if
     * btn_7d and ll_legend are both absent, the exception names btn_7d because the chain stops
     * there.
     */
    public static ActivityUsageChartBinding bind(View root) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        missingId: {
            id = AppResources.id.btn_14d;
            Button btn14d = (Button) ViewBindings.findChildViewById(root, id);
            if (btn14d != null) {
                id = AppResources.id.btn_30d;
                Button btn30d = (Button) ViewBindings.findChildViewById(root, id);
                if (btn30d != null) {
                    id = AppResources.id.btn_7d;
                    Button btn7d = (Button) ViewBindings.findChildViewById(root, id);
                    if (btn7d != null) {
                        id = AppResources.id.btn_back;
                        ImageButton btnBack = (ImageButton) ViewBindings.findChildViewById(root, id);
                        if (btnBack != null) {
                            id = AppResources.id.ll_chart;
                            LinearLayout llChart = (LinearLayout) ViewBindings.findChildViewById(root, id);
                            if (llChart != null) {
                                id = AppResources.id.ll_legend;
                                LinearLayout llLegend = (LinearLayout) ViewBindings.findChildViewById(root, id);
                                if (llLegend != null) {
                                    id = AppResources.id.tv_chart_title;
                                    TextView tvChartTitle = (TextView) ViewBindings.findChildViewById(root, id);
                                    if (tvChartTitle != null) {
                                        // Cast happens last, so a root that is not a LinearLayout
                                        // surfaces as ClassCastException only when every child
                                        // exists.
                                        return new ActivityUsageChartBinding((LinearLayout) root, btn14d, btn30d, btn7d, btnBack, llChart, llLegend, tvChartTitle);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Success returns inside the block, so only a failed check falls through to here with
            // id set to the absent view.
            break missingId;
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
