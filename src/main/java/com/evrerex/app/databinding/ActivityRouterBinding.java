/*
 * Binds the activity_router layout to 16 typed child views plus its LinearLayout root. inflate
 * creates the tree from the layout resource and optionally adds it to a parent, then calls bind.
 * bind looks up each id in a fixed order, casts the result, and throws through break_ on the first
 * id it cannot find. The private constructor only stores the references, so a returned binding has
 * every field set to a non-null view.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrerex.app.AppResources;

/**
 * Holds final references only. No listeners or other state are kept, so a binding reflects
 * whatever tree it was built from.
 */
public final class ActivityRouterBinding {

    /**
     * Exposed through getRoot(). bind produces it by casting the view it is given to LinearLayout.
     */
    private final LinearLayout rootView;

    /**
     * The public fields are final and non-null after bind, since every lookup is checked before
     * construction.
     */
    public final ImageButton btnBack;
    public final Button btnRouterBlock;
    public final Button btnRouterReboot;
    public final Button btnRouterRefresh;
    public final Button btnRouterWifi;
    /**
     * btn_show_log is cast to ImageButton, so the layout must declare it as ImageButton or a
     * subclass, or the cast throws ClassCastException.
     */
    public final ImageButton btnShowLog;
    public final LinearLayout llActions;
    public final LinearLayout llDevices;
    public final ProgressBar pbRouter;
    /**
     * Typed as plain View. Any widget class under status_indicator is accepted, and no cast can
     * fail for it.
     */
    public final View statusIndicator;
    /**
     * The cast requires sv_router to be a ScrollView or a subclass.
     */
    public final ScrollView svRouter;
    public final TextView tvDevicesTitle;
    public final TextView tvGateway;
    public final TextView tvRouterLog;
    public final TextView tvRouterStatus;
    public final TextView tvRouterType;

    /**
     * The argument order in bind's return statement must match these parameters. Five of them are
     * TextView and four are Button, so a mismatch between two of the same type would compile but
     * point fields at the wrong views.
     */
    private ActivityRouterBinding(LinearLayout rootView,
                                  ImageButton btnBack,
                                  Button btnRouterBlock,
                                  Button btnRouterReboot,
                                  Button btnRouterRefresh,
                                  Button btnRouterWifi,
                                  ImageButton btnShowLog,
                                  LinearLayout llActions,
                                  LinearLayout llDevices,
                                  ProgressBar pbRouter,
                                  View statusIndicator,
                                  ScrollView svRouter,
                                  TextView tvDevicesTitle,
                                  TextView tvGateway,
                                  TextView tvRouterLog,
                                  TextView tvRouterStatus,
                                  TextView tvRouterType) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnRouterBlock = btnRouterBlock;
        this.btnRouterReboot = btnRouterReboot;
        this.btnRouterRefresh = btnRouterRefresh;
        this.btnRouterWifi = btnRouterWifi;
        this.btnShowLog = btnShowLog;
        this.llActions = llActions;
        this.llDevices = llDevices;
        this.pbRouter = pbRouter;
        this.statusIndicator = statusIndicator;
        this.svRouter = svRouter;
        this.tvDevicesTitle = tvDevicesTitle;
        this.tvGateway = tvGateway;
        this.tvRouterLog = tvRouterLog;
        this.tvRouterStatus = tvRouterStatus;
        this.tvRouterType = tvRouterType;
    }

    /**
     * Returns the stored LinearLayout root itself.
     */
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and no attachment, leaving the caller to attach getRoot().
     */
    public static ActivityRouterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must be non-null or addView throws NullPointerException.
     * With false, parent may be null.
     */
    public static ActivityRouterBinding inflate(LayoutInflater inflater,
                                                ViewGroup parent,
                                                boolean attachToParent) {
        // Attach is passed as false so that inflate returns the layout's own root rather than
        // parent. That root is what bind casts and stores.
        View root = inflater.inflate(AppResources.layout.activity_router, parent, false);
        if (attachToParent) {
            // Attaching precedes binding, so if bind throws, the root remains in parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the 16 ids in alphabetical order of field name and stops at the first one missing.
     * For example, if pb_router and tv_gateway are both absent, the message names pb_router, the
     * ninth lookup. findChildViewById searches below rootView only, so the root's own id is never
     * matched.
     */
    public static ActivityRouterBinding bind(View rootView) {
        // id is reassigned before each lookup, so the value passed to break_ is always the id that
        // just failed.
        int id;
        id = AppResources.id.btn_back;
        ImageButton btnBack = (ImageButton) ViewBindings.findChildViewById(rootView, id);
        if (btnBack == null) {
            // break_ always throws, so a null lookup result never reaches the constructor.
            break_(rootView, id);
        }

        id = AppResources.id.btn_router_block;
        Button btnRouterBlock = (Button) ViewBindings.findChildViewById(rootView, id);
        if (btnRouterBlock == null) {
            break_(rootView, id);
        }

        id = AppResources.id.btn_router_reboot;
        Button btnRouterReboot = (Button) ViewBindings.findChildViewById(rootView, id);
        if (btnRouterReboot == null) {
            break_(rootView, id);
        }

        id = AppResources.id.btn_router_refresh;
        Button btnRouterRefresh = (Button) ViewBindings.findChildViewById(rootView, id);
        if (btnRouterRefresh == null) {
            break_(rootView, id);
        }

        id = AppResources.id.btn_router_wifi;
        Button btnRouterWifi = (Button) ViewBindings.findChildViewById(rootView, id);
        if (btnRouterWifi == null) {
            break_(rootView, id);
        }

        id = AppResources.id.btn_show_log;
        ImageButton btnShowLog = (ImageButton) ViewBindings.findChildViewById(rootView, id);
        if (btnShowLog == null) {
            break_(rootView, id);
        }

        id = AppResources.id.ll_actions;
        LinearLayout llActions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (llActions == null) {
            break_(rootView, id);
        }

        id = AppResources.id.ll_devices;
        LinearLayout llDevices = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (llDevices == null) {
            break_(rootView, id);
        }

        id = AppResources.id.pb_router;
        ProgressBar pbRouter = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
        if (pbRouter == null) {
            break_(rootView, id);
        }

        id = AppResources.id.status_indicator;
        // No cast is applied, because the field type is View.
        View statusIndicator = ViewBindings.findChildViewById(rootView, id);
        if (statusIndicator == null) {
            break_(rootView, id);
        }

        id = AppResources.id.sv_router;
        ScrollView svRouter = (ScrollView) ViewBindings.findChildViewById(rootView, id);
        if (svRouter == null) {
            break_(rootView, id);
        }

        id = AppResources.id.tv_devices_title;
        TextView tvDevicesTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvDevicesTitle == null) {
            break_(rootView, id);
        }

        id = AppResources.id.tv_gateway;
        TextView tvGateway = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvGateway == null) {
            break_(rootView, id);
        }

        id = AppResources.id.tv_router_log;
        TextView tvRouterLog = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvRouterLog == null) {
            break_(rootView, id);
        }

        id = AppResources.id.tv_router_status;
        TextView tvRouterStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvRouterStatus == null) {
            break_(rootView, id);
        }

        id = AppResources.id.tv_router_type;
        TextView tvRouterType = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvRouterType == null) {
            break_(rootView, id);
        }

        // The LinearLayout cast of the root happens only after all 16 children were found, so a
        // wrong root type surfaces last, as ClassCastException.
        return new ActivityRouterBinding((LinearLayout) rootView, btnBack,
                btnRouterBlock, btnRouterReboot, btnRouterRefresh,
                btnRouterWifi, btnShowLog, llActions, llDevices,
                pbRouter, statusIndicator, svRouter, tvDevicesTitle,
                tvGateway, tvRouterLog, tvRouterStatus, tvRouterType);
    }

    // Fails for a required view that is missing from the layout.
    private static void break_(View rootView, int id) {
        // getResourceName yields the package:type/entry name, so the message names the missing
        // view's id by its resource name.
        String resourceName = rootView.getResources().getResourceName(id);
        // The unchecked exception propagates out of bind and both inflate overloads to their
        // callers.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
