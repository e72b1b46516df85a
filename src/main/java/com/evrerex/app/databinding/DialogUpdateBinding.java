/*
 * Binds the update dialog, holding a progress bar and three text views along with the root, so
 * code can write the update details and download progress straight to them. Inflation always
 * finishes in bind, which accepts the layout only when all four views are found and otherwise
 * throws, naming the first absent one.
 */
package com.evrerex.app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrerex.app.AppResources;

public final class DialogUpdateBinding {
    private final LinearLayout rootView;
    /**
     * Typed as ProgressBar, so the view with this id must be a ProgressBar or a subclass, or the
     * cast in bind throws.
     */
    public final ProgressBar progressDownload;
    public final TextView tvProgressText;
    public final TextView tvUpdateMessage;
    public final TextView tvUpdateVersion;

    public static DialogUpdateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootLayout();
    }

    /**
     * The inflater never attaches; root only provides layout parameters. The view is added to root
     * by hand when attachToParent is true, which requires root to be non-null.
     */
    public static DialogUpdateBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToParent) {
        View rootView = inflater.inflate(AppResources.layout.dialog_update, root, false);
        if (attachToParent) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    public LinearLayout getRootLayout() {
        return rootView;
    }

    private DialogUpdateBinding(LinearLayout rootView, ProgressBar progressDownload, TextView tvProgressText, TextView tvUpdateMessage, TextView tvUpdateVersion) {
        this.rootView = rootView;
        this.progressDownload = progressDownload;
        this.tvProgressText = tvProgressText;
        this.tvUpdateMessage = tvUpdateMessage;
        this.tvUpdateVersion = tvUpdateVersion;
    }

    /**
     * The search order is progress bar, progress text, message, then version. If only the version
     * view is missing, the three earlier lookups succeed and the message names tv_update_version.
     * rootView is cast to LinearLayout only after all four lookups pass.
     */
    public static DialogUpdateBinding bind(View rootView) {
        int viewId = AppResources.id.progress_download;
        ProgressBar progressDownload = (ProgressBar) ViewBindings.findChildViewById(rootView, viewId);
        if (progressDownload != null) {
            viewId = AppResources.id.tv_progress_text;
            TextView tvProgressText = (TextView) ViewBindings.findChildViewById(rootView, viewId);
            if (tvProgressText != null) {
                viewId = AppResources.id.tv_update_message;
                TextView tvUpdateMessage = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                if (tvUpdateMessage != null) {
                    viewId = AppResources.id.tv_update_version;
                    TextView tvUpdateVersion = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                    if (tvUpdateVersion != null) {
                        return new DialogUpdateBinding((LinearLayout) rootView, progressDownload, tvProgressText, tvUpdateMessage, tvUpdateVersion);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
    }
}
