/*
 * Binds the splash screen layout to typed references: a FrameLayout root, eighteen child views
 * found by id, and the root itself exposed a second time as splashRoot. inflate builds the tree
 * from the activity_splash layout and passes it to bind; bind walks the ids in a fixed order,
 * stopping at the first that is not found and throwing a NullPointerException naming it. Only bind
 * calls the private constructor, so every field of a returned binding is non-null.
 */
package com.evrerex.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrerex.app.AppResources;

public final class ActivitySplashBinding {
    /**
     * Private and returned by getRoot; holds the same FrameLayout object as the public splashRoot
     * field.
     */
    private final FrameLayout rootView;
    /**
     * Like logoGlow, the particles, the rings and splashDivider, this is typed only as View
     * because bind does not cast it, so any view class with this id is accepted.
     */
    public final View dot1;
    public final View dot2;
    public final View dot3;
    public final ImageView ivSplashLogo;
    public final LinearLayout llLoading;
    public final View logoGlow;
    public final View particle1;
    public final View particle2;
    public final View particle3;
    public final View particle4;
    public final View particle5;
    public final View ringInner;
    public final View ringOuter;
    public final View splashDivider;
    /**
     * Not looked up by id: bind fills it from the root view, so it and getRoot return the same
     * object.
     */
    public final FrameLayout splashRoot;
    public final TextView tvSplashName;
    public final TextView tvSplashStatus;
    public final TextView tvSplashSub;
    public final TextView tvSplashVersion;

    /**
     * Inflates with no parent, so the root is neither attached nor given layout params from a
     * container.
     */
    public static ActivitySplashBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is always false in the inflater call so that attaching happens only through
     * addView below, and only when asked; the parent still supplies layout params. A true flag
     * with a null parent throws at addView.
     */
    public static ActivitySplashBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AppResources.layout.activity_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Receives the root twice, as rootView and as splashRoot, from bind's constructor call.
     */
    private ActivitySplashBinding(FrameLayout rootView, View dot1, View dot2,
            View dot3, ImageView ivSplashLogo, LinearLayout llLoading, View logoGlow,
            View particle1, View particle2, View particle3, View particle4,
            View particle5, View ringInner, View ringOuter, View splashDivider,
            FrameLayout splashRoot, TextView tvSplashName, TextView tvSplashStatus,
            TextView tvSplashSub, TextView tvSplashVersion) {
        this.rootView = rootView;
        this.dot1 = dot1;
        this.dot2 = dot2;
        this.dot3 = dot3;
        this.ivSplashLogo = ivSplashLogo;
        this.llLoading = llLoading;
        this.logoGlow = logoGlow;
        this.particle1 = particle1;
        this.particle2 = particle2;
        this.particle3 = particle3;
        this.particle4 = particle4;
        this.particle5 = particle5;
        this.ringInner = ringInner;
        this.ringOuter = ringOuter;
        this.splashDivider = splashDivider;
        this.splashRoot = splashRoot;
        this.tvSplashName = tvSplashName;
        this.tvSplashStatus = tvSplashStatus;
        this.tvSplashSub = tvSplashSub;
        this.tvSplashVersion = tvSplashVersion;
    }

    /**
     * ViewBindings.findChildViewById searches the views under root rather than root itself, which
     * is why splashRoot comes from a cast below instead of a lookup. Each null check must pass
     * before the next id is tried, so the first absent id in this order is the one reported.
     */
    public static ActivitySplashBinding bind(View root) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        missingId: {
            // Assigning id before each lookup keeps it equal to the id being tried, which is what
            // the message after the block reports.
            id = AppResources.id.dot1;
            View dot1 = ViewBindings.findChildViewById(root, id);
            if (dot1 != null) {
                id = AppResources.id.dot2;
                View dot2 = ViewBindings.findChildViewById(root, id);
                if (dot2 != null) {
                    id = AppResources.id.dot3;
                    View dot3 = ViewBindings.findChildViewById(root, id);
                    if (dot3 != null) {
                        id = AppResources.id.iv_splash_logo;
                        ImageView ivSplashLogo = (ImageView) ViewBindings.findChildViewById(root, id);
                        if (ivSplashLogo != null) {
                            id = AppResources.id.ll_loading;
                            LinearLayout llLoading = (LinearLayout) ViewBindings.findChildViewById(root, id);
                            if (llLoading != null) {
                                id = AppResources.id.logo_glow;
                                View logoGlow = ViewBindings.findChildViewById(root, id);
                                if (logoGlow != null) {
                                    id = AppResources.id.particle1;
                                    View particle1 = ViewBindings.findChildViewById(root, id);
                                    if (particle1 != null) {
                                        id = AppResources.id.particle2;
                                        View particle2 = ViewBindings.findChildViewById(root, id);
                                        if (particle2 != null) {
                                            id = AppResources.id.particle3;
                                            View particle3 = ViewBindings.findChildViewById(root, id);
                                            if (particle3 != null) {
                                                id = AppResources.id.particle4;
                                                View particle4 = ViewBindings.findChildViewById(root, id);
                                                if (particle4 != null) {
                                                    id = AppResources.id.particle5;
                                                    View particle5 = ViewBindings.findChildViewById(root, id);
                                                    if (particle5 != null) {
                                                        id = AppResources.id.ring_inner;
                                                        View ringInner = ViewBindings.findChildViewById(root, id);
                                                        if (ringInner != null) {
                                                            id = AppResources.id.ring_outer;
                                                            View ringOuter = ViewBindings.findChildViewById(root, id);
                                                            if (ringOuter != null) {
                                                                id = AppResources.id.splash_divider;
                                                                View splashDivider = ViewBindings.findChildViewById(root, id);
                                                                if (splashDivider != null) {
                                                                    // Cast only after the first fourteen lookups
                                                                    // succeed: a root that is not a FrameLayout but
                                                                    // lacks dot1 gives the NullPointerException for
                                                                    // dot1, not a ClassCastException.
                                                                    FrameLayout splashRoot = (FrameLayout) root;
                                                                    id = AppResources.id.tv_splash_name;
                                                                    TextView tvSplashName = (TextView) ViewBindings.findChildViewById(root, id);
                                                                    if (tvSplashName != null) {
                                                                        id = AppResources.id.tv_splash_status;
                                                                        TextView tvSplashStatus = (TextView) ViewBindings.findChildViewById(root, id);
                                                                        if (tvSplashStatus != null) {
                                                                            id = AppResources.id.tv_splash_sub;
                                                                            TextView tvSplashSub = (TextView) ViewBindings.findChildViewById(root, id);
                                                                            if (tvSplashSub != null) {
                                                                                id = AppResources.id.tv_splash_version;
                                                                                TextView tvSplashVersion = (TextView) ViewBindings.findChildViewById(root, id);
                                                                                if (tvSplashVersion != null) {
                                                                                    // splashRoot is passed twice, filling both the
                                                                                    // private rootView and the public splashRoot field.
                                                                                    return new ActivitySplashBinding(splashRoot, dot1, dot2, dot3, ivSplashLogo, llLoading, logoGlow, particle1, particle2, particle3, particle4, particle5, ringInner, ringOuter, splashDivider, splashRoot, tvSplashName, tvSplashStatus, tvSplashSub, tvSplashVersion);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Only a failed null check gets here, because the innermost success returns; id names
            // the view that was not found.
            break missingId;
        }
        // The local reuses the label's name, which Java permits since statement labels and
        // variables are in separate namespaces; getResourceName expands the id into the full
        // resource name used in the message.
        String missingId = root.getResources().getResourceName(id);
        // Thrown instead of returning a binding with null fields, keeping every field usable
        // without a null check.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
