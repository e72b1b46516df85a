/*
 * Prints an HTML string passed in the intent. It loads the HTML into an offscreen WebView, waits
 * for the page to finish, then hands the WebView's print adapter to the system PrintManager as an
 * A4 job under the given job name. The started flag lets only one print be dispatched.
 * printDispatched and leftForPrintUi make the activity finish once it resumes after the print UI.
 * Missing extras or a print failure end it with a toast.
 */
package com.evrerex.app.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * PrintActivity — loads HTML into an offscreen WebView and sends it
 * to Android's system PrintManager.
 */
public class PrintActivity extends Activity {

    public static final String EXTRA_HTML     = "html";
    public static final String EXTRA_JOB_NAME = "job_name";

    /**
     * onPageFinished can fire more than once for one load; this flag makes only the first call
     * schedule printing.
     */
    boolean started = false;
    boolean printDispatched = false;

    private WebView webView;
    private boolean leftForPrintUi = false;

    @Override
    public void onCreate(Bundle s) {
        super.onCreate(s);

        String html    = getIntent().getStringExtra(EXTRA_HTML);
        String jobName = getIntent().getStringExtra(EXTRA_JOB_NAME);

        // Both extras are required; either one missing ends the screen before any WebView is
        // created.
        if (html == null || jobName == null) {
            android.widget.Toast.makeText(this, "Print: missing data", android.widget.Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        FrameLayout root = new FrameLayout(this);
        setContentView(root);

        webView = new WebView(this);
        // Render at the screen's pixel size.
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels));
        // Keep the WebView offscreen while it renders.
        webView.setX(-10000f);
        root.addView(webView);

        webView.getSettings().setJavaScriptEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (started || isFinishing() || isDestroyed()) return;
                started = true;
                // Printing runs 300 ms after the page reports finished, posted on the WebView.
                view.postDelayed(() -> printPage(view, jobName), 300);
            }

        });

        // The base URL gives the page an origin against which relative URLs resolve.
        webView.loadDataWithBaseURL("https://localhost", html, "text/html", "UTF-8", null);
    }

    void printPage(WebView view, String jobName) {
        try {
            PrintManager pm = (PrintManager) getSystemService(Context.PRINT_SERVICE);
            if (pm == null) {
                android.widget.Toast.makeText(this,
                        "Printing not supported on this device",
                        android.widget.Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            android.print.PrintDocumentAdapter adapter = view.createPrintDocumentAdapter(jobName);
            PrintAttributes attrs = new PrintAttributes.Builder()
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .build();

            pm.print(jobName, adapter, attrs);
            // Set only after print returns without throwing, so only a dispatched job arms the
            // finish-on-return logic.
            printDispatched = true;
            Log.i("ADV_PRINT", "Print dispatched: " + jobName);
        } catch (Exception e) {
            Log.e("ADV_PRINT", "Print failed", e);
            android.widget.Toast.makeText(this,
                    "Print error: " + e.getClass().getSimpleName() + " — " + e.getMessage(),
                    android.widget.Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            android.view.ViewGroup parent = (android.view.ViewGroup) webView.getParent();
            // The WebView is detached from its parent before destroy is called.
            if (parent != null) { parent.removeView(webView); }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a pause after dispatch counts as leaving for the print UI; earlier pauses do not
        // finish the screen.
        if (printDispatched) {
            leftForPrintUi = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finish once the user comes back from the print UI.
        if (leftForPrintUi && !isFinishing()) {
            finish();
        }
    }
}
