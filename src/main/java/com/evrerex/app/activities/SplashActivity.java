/*
 * Shows an animated splash screen, checks for an app update, and then opens the main or login
 * screen. onCreate applies the stored theme, sets up the shared API client from the saved session,
 * starts the entrance animations, and runs the update check after a delay. The check posts the
 * license id and version code to an update server on a worker thread. A positive answer leads to
 * an optional update dialog and a download into the cache directory. The download must then match
 * this app's package and signatures, may need an unknown-sources permission round trip through
 * onActivityResult, and is installed through a PackageInstaller session. The paths that continue
 * end in goNext, which reads the session to pick the next activity and finishes this one.
 */
package com.evrerex.app.activities;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateOptions;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AppCompatDelegate;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.evrerex.app.R;
import com.evrerex.app.utils.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class SplashActivity extends BaseActivity {

    private static final String UPDATE_URL = "https://downloads.example/updateapp/app_version.txt";
    /**
     * Fallback download address, which downloadApk uses only when the update server returned no
     * download URL.
     */
    private static final String APK_URL    = "https://downloads.example/updateapp/app.apk";
    /**
     * Request code for the Play update flow; onActivityResult matches on it to decide whether to
     * continue.
     */
    private static final int UPDATE_REQUEST_CODE = 100;
    private static final String TAG = "ADV_SPLASH";

    private TextView tvStatus, tvVersion;

    private AppUpdateManager appUpdateManager;
    /**
     * downloadApk also reads this value, and installApk only asks for the unknown-sources
     * permission when it is non-empty.
     */
    private String advCodeDownloadUrl = "";  // Set when the update check returns a download URL

    /**
     * Holds the verified APK while the user is in the unknown-sources settings screen;
     * onActivityResult under code 1001 installs it and then sets it back to null.
     */
    private File pendingApkFile;
    /**
     * doInstallApk sets this dialog and the three widget fields below; the session callback,
     * showInstallingMessage and showInstallFailureAndExit update them, so they always refer to the
     * most recent install.
     */
    android.app.AlertDialog installDialog;
    private android.widget.ProgressBar installProgress;
    private android.widget.TextView installPercent, installMsg;
    private android.content.BroadcastReceiver installReceiver;
    /**
     * Stays -1 until createSession returns; the session callback compares incoming ids against it
     * and ignores events from any other installer session.
     */
    private int activeSessionId = -1;
    private Session session;

    /**
     * Writes each message both to logcat at error level and to standard output under the same tag.
     */
    final void log(String msg) {
        android.util.Log.e(TAG, msg);
        System.out.println(TAG + ": " + msg);
    }

    /**
     * The Session is created first because it supplies the dark-mode flag. The theme is applied
     * before super.onCreate and setContentView so the layout inflates under it.
     */
    @Override
    public void onCreate(Bundle s) {
        session = new Session(this);
        AppCompatDelegate.setDefaultNightMode(session.isDarkMode()
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(s);
        setContentView(R.layout.activity_splash);

        // The shared ApiClient is configured only when a port was saved, and the key is applied
        // only for a logged-in session; goNext configures the client again for logged-in users
        // before leaving.
        String savedPort = session.getPort();
        if (savedPort != null && !savedPort.isEmpty()) {
            com.evrerex.app.api.ApiClient.get().setup(session.getHost(), savedPort);
            com.evrerex.app.api.ApiClient.get().setContext(this);
            if (session.isLoggedIn()) com.evrerex.app.api.ApiClient.get().setKey(session.getApiKey());
        }

        tvStatus  = findViewById(R.id.tv_splash_status);
        tvVersion = findViewById(R.id.tv_splash_version);
        // Builds the label from the package's version name and code; for example, name 2.1 and
        // code 6 give "v2.1 (6)".
        tvVersion.setText("v" + getVersionName() + " (" + getVersionCode() + ")");

        // Animate splash elements
        animateSplash();

        // Check for updates after splash animation
        new Handler().postDelayed(() -> startUpdateCheck(), 1200);
    }

    /**
     * Each view is looked up and skipped when the layout lacks it, and its start state is set
     * before animate() so it never shows at its final state first. Start delays stagger the
     * entrance: rings at 0 and 100 ms, glow 200, logo 300, particles 400 to 800, name 600, divider
     * 800, sub-text 900, loading row 1000 and version 1100. onCreate posts the update check at
     * 1200 ms, so every entrance has begun by then.
     */
    private void animateSplash() {
        View logo = findViewById(R.id.iv_splash_logo);
        View glow = findViewById(R.id.logo_glow);
        View ringOuter = findViewById(R.id.ring_outer);
        View ringInner = findViewById(R.id.ring_inner);
        View name = findViewById(R.id.tv_splash_name);
        View sub = findViewById(R.id.tv_splash_sub);
        View divider = findViewById(R.id.splash_divider);
        View loading = findViewById(R.id.ll_loading);
        // The loop below indexes this array, so its five entries must match the loop bound.
        int[] particleIds = {R.id.particle1, R.id.particle2, R.id.particle3, R.id.particle4, R.id.particle5};

        // === Rings: expand outward with fade ===
        if (ringOuter != null) {
            // Both rings grow from nothing and settle at a low alpha (0.08 outer, 0.12 inner), so
            // they stay faint behind the logo.
            ringOuter.setScaleX(0f); ringOuter.setScaleY(0f); ringOuter.setAlpha(0f);
            ringOuter.animate().scaleX(1.3f).scaleY(1.3f).alpha(0.08f)
                .setDuration(800).setInterpolator(new DecelerateInterpolator(2f)).start();
        }
        if (ringInner != null) {
            ringInner.setScaleX(0f); ringInner.setScaleY(0f); ringInner.setAlpha(0f);
            ringInner.animate().scaleX(1.1f).scaleY(1.1f).alpha(0.12f)
                .setDuration(700).setStartDelay(100).setInterpolator(new DecelerateInterpolator(2f)).start();
        }

        // === Glow: pulse effect ===
        if (glow != null) {
            glow.setScaleX(0f); glow.setScaleY(0f); glow.setAlpha(0f);
            glow.animate().scaleX(1f).scaleY(1f).alpha(0.2f)
                .setDuration(600).setStartDelay(200).setInterpolator(new DecelerateInterpolator(3f)).start();
            // The glow's entrance ends at 800 ms (200 ms delay plus 600 ms), so the looping pulse
            // posted at 900 ms starts from the settled scale of 1.
            glow.postDelayed(() -> startLogoPulse(glow), 900);
        }

        // === Logo: spring entrance with rotation ===
        if (logo != null) {
            // The overshoot interpolator lets the scale briefly pass 1 before it settles, while
            // the rotation unwinds from -20 degrees to 0.
            logo.setScaleX(0.2f); logo.setScaleY(0.2f); logo.setAlpha(0f); logo.setRotation(-20f);
            logo.animate().scaleX(1f).scaleY(1f).alpha(1f).rotation(0f)
                .setDuration(700).setStartDelay(300).setInterpolator(new OvershootInterpolator(1.2f)).start();
        }

        // === Particles: float in from different directions ===
        for (int i = 0; i < 5; i++) {
            View particle = findViewById(particleIds[i]);
            if (particle == null) continue;
            // Even-indexed particles start 40 px below their place and odd ones 40 px above; the
            // final alpha rises with the index, from 0.15 for i=0 to 0.27 for i=4.
            float startY = (i % 2 == 0) ? 40f : -40f;
            particle.setTranslationY(startY);
            particle.setAlpha(0f);
            particle.animate().translationY(0f).alpha(0.15f + i * 0.03f)
                .setDuration(600).setStartDelay(400 + i * 100).setInterpolator(new DecelerateInterpolator(2f)).start();
            // Gentle floating loop
            final int idx = i;
            // The bob loop is posted at 1000+i*100 ms, which is when this particle's entrance ends
            // (delay 400+i*100 plus 600 ms duration); for example, i=2 ends and starts bobbing at
            // 1200 ms.
            particle.postDelayed(() -> bobView(idx, particle), 1000 + i * 100);
        }

        // === Name: slide up and fade in ===
        if (name != null) {
            name.setTranslationY(40f);
            name.setAlpha(0f);
            name.animate().translationY(0f).alpha(1f)
                .setDuration(500).setStartDelay(600).setInterpolator(new DecelerateInterpolator(2.5f)).start();
        }

        // === Divider: grow from center ===
        if (divider != null) {
            divider.setScaleX(0f);
            divider.animate().scaleX(1f)
                .setDuration(400).setStartDelay(800).setInterpolator(new DecelerateInterpolator(2f))
                .withEndAction(() -> fixDividerWidth(divider)).start();
            // Fixed width of 80dp
            ViewGroup.LayoutParams dlp = divider.getLayoutParams();
            // Converts 80 dp to pixels with the screen density; at density 2.0 this gives 160 px.
            // fixDividerWidth reapplies the same width when the scale animation ends.
            dlp.width = (int)(80 * getResources().getDisplayMetrics().density);
            divider.setLayoutParams(dlp);
        }

        // === Sub-text: fade in ===
        if (sub != null) {
            sub.setTranslationY(20f);
            sub.setAlpha(0f);
            sub.animate().translationY(0f).alpha(1f)
                .setDuration(400).setStartDelay(900).setInterpolator(new DecelerateInterpolator(2f)).start();
        }

        // === Loading dots: pop in staggered ===
        if (loading != null) {
            loading.setAlpha(0f);
            loading.setTranslationY(20f);
            loading.animate().alpha(1f).translationY(0f)
                .setDuration(400).setStartDelay(1000).setInterpolator(new OvershootInterpolator(1.5f)).start();

            int[] dotIds = {R.id.dot1, R.id.dot2, R.id.dot3};
            for (int i = 0; i < 3; i++) {
                View dot = findViewById(dotIds[i]);
                if (dot != null) {
                    final int idx = i;
                    // Every dot's blink is posted at 1200 ms, and startDotBlink adds a further
                    // index*300 ms start delay, so the three dots blink in sequence.
                    dot.postDelayed(() -> startDotBlink(dot, idx), 1200);
                }
            }
        }

        // === Version text fade in ===
        if (tvVersion != null) {
            tvVersion.setAlpha(0f);
            tvVersion.animate().alpha(1f).setDuration(300).setStartDelay(1100).start();
        }
    }

    /**
     * Returns early if the activity is finishing. Otherwise it scales the glow 1 to 1.15 and back
     * over 2500 ms on both axes in one AnimatorSet, repeating without end.
     */
    void startLogoPulse(View glow) {
        if (isFinishing()) return;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(glow, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(glow, "scaleY", 1f, 1.15f, 1f);
        scaleX.setDuration(2500); scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setDuration(2500); scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.start();
    }

    void bobView(int index, View view) {
        if (isFinishing()) return;
        // Even indexes bob 15 px down and back, odd ones 15 px up. The period grows by 500 ms per
        // index (3000 ms for i=0, 5000 ms for i=4), so the particles drift out of phase.
        float dy = (index % 2 == 0) ? 15f : -15f;
        ObjectAnimator bob = ObjectAnimator.ofFloat(view, "translationY", 0f, dy, 0f);
        bob.setDuration(3000 + index * 500);
        bob.setRepeatCount(ObjectAnimator.INFINITE);
        bob.setInterpolator(new AccelerateDecelerateInterpolator());
        bob.start();
    }

    /**
     * Sets the divider to 80 dp in pixels, the same value animateSplash sets before the scale
     * animation starts.
     */
    void fixDividerWidth(View divider) {
        ViewGroup.LayoutParams lp = divider.getLayoutParams();
        lp.width = (int)(80 * getResources().getDisplayMetrics().density);
        divider.setLayoutParams(lp);
    }

    void startDotBlink(View dot, int index) {
        if (isFinishing()) return;
        // Alpha goes 0.3 to 1 and back over 1200 ms and repeats without end; the start delay of
        // index*300 ms (0, 300 or 600) applies only to the first cycle, which keeps the dots
        // offset.
        ObjectAnimator blink = ObjectAnimator.ofFloat(dot, "alpha", 0.3f, 1f, 0.3f);
        blink.setDuration(1200);
        blink.setRepeatCount(ObjectAnimator.INFINITE);
        blink.setStartDelay(index * 300);
        blink.start();
    }

    /**
     * The null check keeps status updates harmless when the layout has no status view.
     */
    private void setStatus(String s) {
        if (tvStatus != null) tvStatus.setText(s);
    }

    // === Code Update ===

    void startUpdateCheck() {
        setStatus(getString(R.string.loading));
        // The id is a fixed non-empty literal, so the server check below is taken; the same value
        // is sent as the license_id form field.
        String advcodeId = "203.0.113.19";
        log("startUpdateCheck: licenseId=[] hardcodedHosts=[" + advcodeId + "]");
        log("startUpdateCheck: advcodeId=[" + advcodeId + "] versionCode=" + getVersionCode());

        if (!advcodeId.isEmpty()) {
            checkAdvCodeUpdate(advcodeId);
        } else {
            // Fallback to Google Play
            log("startUpdateCheck: no advcode ID, using Google Play update");
            // Play Core fallback: a failure to create the manager or to fetch update info simply
            // continues to the next screen.
            try {
                appUpdateManager = AppUpdateManagerFactory.create(this);
                appUpdateManager.getAppUpdateInfo()
                    .addOnSuccessListener(this::startUpdateCheckResult)
                    .addOnFailureListener(e -> goNext());
            } catch (Exception e) { goNext(); }
        }
    }

    /**
     * For an available update, an immediate flow is started if one is offered. Otherwise a
     * flexible flow is started without waiting and the app continues at once, and a failure to
     * start it is ignored. An update already in progress always starts an immediate flow, and any
     * other status continues. A started flow reports back to onActivityResult under
     * UPDATE_REQUEST_CODE.
     */
    void startUpdateCheckResult(AppUpdateInfo info) {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            // Prefer an immediate update; otherwise start a flexible one and continue right away
            if (info.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE))) {
                setStatus(getString(R.string.update_available));
                try { appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, this, UPDATE_REQUEST_CODE); }
                catch (Exception e) { goNext(); }
            } else {
                // The flexible flow's result is not awaited; goNext runs right after the request
                // and finishes this activity.
                if (info.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE))) {
                    try { appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, this, UPDATE_REQUEST_CODE); }
                    catch (Exception e) { }
                }
                goNext();
            }
        } else if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try { appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, this, UPDATE_REQUEST_CODE); }
            catch (Exception e) { goNext(); }
        } else { goNext(); }
    }

    /**
     * Runs the request on a new thread because OkHttp's execute() blocks, with 5-second connect
     * and read timeouts. Results go back to the UI thread through safeRunOnUiThread. Each branch
     * that shows a dialog returns early, so the trailing goNext runs only when no dialog was
     * shown.
     */
    void checkAdvCodeUpdate(String licenseId) {
        log("checkAdvCodeUpdate: licenseId=[" + licenseId + "]");
        setStatus("Checking update...");

        new Thread(() -> {
            try {
                okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
                        .connectTimeout(5, java.util.concurrent.TimeUnit.SECONDS)
                        .readTimeout(5, java.util.concurrent.TimeUnit.SECONDS)
                        .build();

                // Form fields for the update server: the license id, this install's version code,
                // and a constant build number of 6.
                okhttp3.RequestBody body = new okhttp3.FormBody.Builder()
                        .add("license_id", licenseId)
                        .add("version_code", String.valueOf(getVersionCode()))
                        .add("build_number", String.valueOf(6))
                        .build();

                log("checkAdvCodeUpdate: build_number=6");
                log("checkAdvCodeUpdate: posting to licensing.example/api/check_update.php");
                // The endpoint comes from the "update_check_url" key in the "adv_settings"
                // preferences, with a built-in default when that key is absent.
                okhttp3.Request request = new okhttp3.Request.Builder()
                        .url(getSharedPreferences("adv_settings", MODE_PRIVATE).getString("update_check_url",
                                "https://licensing.example/api/check_update.php"))
                        .post(body)
                        .build();

                okhttp3.Response response = client.newCall(request).execute();
                log("checkAdvCodeUpdate: response code=" + response.code());

                // A non-2xx response, a missing body, malformed JSON or any I/O error all fall
                // through to the trailing goNext.
                if (response.isSuccessful() && response.body() != null) {
                    String respStr = response.body().string();
                    log("checkAdvCodeUpdate: response=" + respStr);
                    org.json.JSONObject json = new org.json.JSONObject(respStr);

                    // There are three outcomes. With a URL and no rebuild flag, the optional
                    // update dialog is shown. With an empty URL or rebuild_required true, an info
                    // dialog is shown and the app then continues. When update_available is false
                    // or missing, the app continues. For example,
                    // {"update_available":true,"download_url":""} leads to the info dialog.
                    if (json.optBoolean("update_available", false)) {
                        String downloadUrl = json.optString("download_url", "");
                        String msg = json.optString("message", getString(R.string.update_available));
                        String latestVersion = json.optString("latest_version_name", "");
                        boolean rebuild = json.optBoolean("rebuild_required", false);

                        log("checkAdvCodeUpdate: update_available! url=[" + downloadUrl + "] version=[" + latestVersion + "] rebuild=" + rebuild);

                        if (!downloadUrl.isEmpty() && !rebuild) {
                            // Stored on the worker thread before the dialog is posted, so
                            // downloadApk and installApk see the server URL once the user presses
                            // update.
                            advCodeDownloadUrl = downloadUrl;
                            safeRunOnUiThread(() -> showOptionalUpdate(latestVersion, msg));
                            return;
                        } else {
                            log("checkAdvCodeUpdate: rebuild required or no URL");
                            safeRunOnUiThread(() -> showInfoAndContinue(msg));
                            return;
                        }
                    } else {
                        log("checkAdvCodeUpdate: no update available");
                    }
                } else {
                    log("checkAdvCodeUpdate: response not successful or no body");
                }
            } catch (Exception e) {
                log("checkAdvCodeUpdate: ERROR " + e.getMessage());
            }
            log("checkAdvCodeUpdate: going next (no update)");
            safeRunOnUiThread(this::goNext);
        }).start();
    }

    /**
     * Reuses the update layout with its progress views hidden and shows a dialog that cannot be
     * cancelled. "Update now" dismisses it and starts a non-forced download dialog; "later"
     * continues to the next screen. An empty message falls back to the generic update-available
     * string.
     */
    void showOptionalUpdate(String version, String message) {
        log("showOptionalUpdate: version=[" + version + "] downloadUrl=[" + advCodeDownloadUrl + "]");
        android.view.View dlg = getLayoutInflater().inflate(R.layout.dialog_update, null);
        ((android.widget.TextView) dlg.findViewById(R.id.tv_update_version)).setText(getString(R.string.version_label) + " " + version);
        ((android.widget.TextView) dlg.findViewById(R.id.tv_update_message)).setText(
            message.isEmpty() ? getString(R.string.update_available) : message);
        dlg.findViewById(R.id.progress_download).setVisibility(android.view.View.GONE);
        dlg.findViewById(R.id.tv_progress_text).setVisibility(android.view.View.GONE);

        // Showing a dialog on a finishing or destroyed activity would fail, so it returns here
        // after inflating.
        if (isFinishing() || isDestroyed()) { log("showOptionalUpdate: activity finishing, abort"); return; }
        new android.app.AlertDialog.Builder(this)
                .setView(dlg)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.update_now), (d, w) -> {
                    log("showOptionalUpdate: user pressed UPDATE NOW");
                    d.dismiss();
                    showDownloadDialog(version, message, false);
                })
                .setNegativeButton(getString(R.string.later), (d, w) -> {
                    log("showOptionalUpdate: user pressed LATER");
                    goNext();
                })
                .create()
                .show();
    }

    /**
     * Starts the download dialog in forced mode, where download failures leave the dialog on
     * screen instead of continuing.
     */
    private void showForceUpdate(String version, String message) {
        showDownloadDialog(version, message, true);
    }

    /**
     * Shows the same layout with the progress bar and percent text visible and reset to 0, then
     * hands those views and the dialog to downloadApk, which updates them from its worker thread.
     */
    void showDownloadDialog(String version, String message, boolean forced) {
        log("showDownloadDialog: version=[" + version + "] force=" + forced);
        android.view.View dlg = getLayoutInflater().inflate(R.layout.dialog_update, null);
        ((android.widget.TextView) dlg.findViewById(R.id.tv_update_version)).setText(getString(R.string.downloading_version, version));
        final android.widget.TextView tvMsg = dlg.findViewById(R.id.tv_update_message);
        tvMsg.setText(message.isEmpty() ? getString(R.string.please_wait) : message);
        final android.widget.ProgressBar pb = dlg.findViewById(R.id.progress_download);
        final android.widget.TextView tvPct = dlg.findViewById(R.id.tv_progress_text);
        pb.setVisibility(android.view.View.VISIBLE);
        tvPct.setVisibility(android.view.View.VISIBLE);
        pb.setMax(100); pb.setProgress(0); tvPct.setText("0%");

        if (isFinishing() || isDestroyed()) { log("showDownloadDialog: activity finishing, abort"); return; }
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this)
            .setView(dlg).setCancelable(false).create();
        dialog.show();

        log("showDownloadDialog: dialog shown, starting download");
        downloadApk(pb, tvPct, tvMsg, dialog, forced);
    }

    private void downloadApk(android.widget.ProgressBar pb, android.widget.TextView tvPct,
                             android.widget.TextView tvMsg, android.app.AlertDialog dialog, boolean forced) {
        // The server-provided URL wins; the fixed APK_URL is used only when the server returned
        // none.
        final String url = !advCodeDownloadUrl.isEmpty() ? advCodeDownloadUrl : APK_URL;

        log("downloadApk: url=[" + url + "]");

        // Uses longer timeouts than the update check (30 s to connect, 120 s per read) because the
        // body is a whole APK.
        new Thread(() -> {
            try {
                okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
                        .connectTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
                        .readTimeout(120, java.util.concurrent.TimeUnit.SECONDS)
                        .build();

                log("downloadApk: starting HTTP request");
                okhttp3.Response response = client.newCall(
                        new okhttp3.Request.Builder().url(url).build()).execute();

                log("downloadApk: response code=" + response.code() + " hasBody=" + (response.body() != null));

                // On a non-2xx response or a missing body, the failure text is shown. A non-forced
                // download then dismisses the dialog and continues, while a forced one leaves the
                // dialog open.
                if (!response.isSuccessful() || response.body() == null) {
                    log("downloadApk: FAILED - response not successful");
                    safeRunOnUiThread(() -> applyDownloadFailure(tvMsg, forced, dialog));
                    return;
                }

                // contentLength() is -1 when the server sends no length; then no progress is
                // posted during the loop and the bar jumps to 100 in completeDownload.
                long totalBytes = response.body().contentLength();
                log("downloadApk: contentLength=" + totalBytes);
                // The file always has the same name in the cache directory, so each download
                // overwrites the previous one.
                File apkFile = new File(getCacheDir(), "update.apk");
                log("downloadApk: saving to " + apkFile.getAbsolutePath());
                InputStream is = response.body().byteStream();
                FileOutputStream fos = new FileOutputStream(apkFile);
                byte[] buffer = new byte[8192];
                long downloaded = 0;
                int read;

                while ((read = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                    downloaded += read;
                    if (totalBytes > 0) {
                        // Multiplying before dividing keeps the percentage exact in long
                        // arithmetic; for example, 5,000,000 of 20,000,000 bytes gives 500,000,000
                        // / 20,000,000 = 25. An update is posted to the UI for every chunk of up
                        // to 8192 bytes read.
                        int progress = (int)(downloaded * 100 / totalBytes);
                        safeRunOnUiThread(() -> applyDownloadProgress(pb, tvPct, progress));
                    }
                }
                fos.close();
                is.close();

                log("downloadApk: download complete, fileSize=" + apkFile.length() + " exists=" + apkFile.exists());
                safeRunOnUiThread(() -> completeDownload(pb, tvPct, tvMsg, dialog, apkFile));

            } catch (Exception e) {
                log("downloadApk: EXCEPTION " + e.getClass().getSimpleName() + ": " + e.getMessage());
                // Any exception shows the error text; a non-forced download then dismisses the
                // dialog and continues after 2 seconds.
                safeRunOnUiThread(() -> applyDownloadError(tvMsg, forced, dialog));
            }
        }).start();
    }
    /**
     * The file must first match this app's package name and signing certificates. On a mismatch it
     * is deleted, a toast is shown and the app continues. On API 26 and later, when the URL came
     * from the server and the app may not yet request installs, the file is kept in pendingApkFile
     * and the user is sent to settings, and onActivityResult resumes the flow. Otherwise the
     * install starts at once.
     */
    void installApk(File apkFile) {
        log("installApk: file=" + apkFile.getAbsolutePath() + " size=" + apkFile.length() + " exists=" + apkFile.exists());
        if (!isSignedLikeThisApp(apkFile)) {
            log("installApk: package name or signing certificate does not match this app");
            apkFile.delete();
            Toast.makeText(this, getString(R.string.install_failed), Toast.LENGTH_LONG).show();
            goNext();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            !advCodeDownloadUrl.isEmpty() &&
            !getPackageManager().canRequestPackageInstalls()) {
            log("installApk: no install permission, requesting from user");
            pendingApkFile = apkFile;
            new android.app.AlertDialog.Builder(this)
                    .setTitle("تثبيت التحديث")
                    .setMessage("لتثبيت التحديث، يجب السماح بتثبيت التطبيقات من هذا المصدر.\n\n" +
                            "فعّل الخيار ثم ارجع وسيتم التثبيت تلقائياً.")
                    .setCancelable(false)
                    .setPositiveButton("فتح الإعدادات", this::goToUnknownSourcesSettings)
                    .setNegativeButton("لاحقاً", this::skipInstallPermission)
                    .show();
            return;
        }
        doInstallApk(apkFile);
    }

    /**
     * Returns false when the archive cannot be parsed, names a different package, either side has
     * no signatures, or any call throws. The signatures are compared as sets, so order does not
     * matter: archive {A,B} against this app {B,A} matches, while {A} against {A,B} does not.
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        try {
            android.content.pm.PackageManager pm = getPackageManager();
            android.content.pm.PackageInfo archive = pm.getPackageArchiveInfo(
                    apkFile.getAbsolutePath(), android.content.pm.PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)) return false;
            android.content.pm.PackageInfo self = pm.getPackageInfo(
                    getPackageName(), android.content.pm.PackageManager.GET_SIGNATURES);
            if (archive.signatures == null || archive.signatures.length == 0
                    || self.signatures == null || self.signatures.length == 0) return false;
            return new java.util.HashSet<>(java.util.Arrays.asList(archive.signatures))
                    .equals(new java.util.HashSet<>(java.util.Arrays.asList(self.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A logged-in session reconfigures the ApiClient and targets MainActivity; otherwise the
     * target is LoginActivity. The content root shrinks to 0.92 and fades out over 350 ms before
     * launchNext runs; without a root, the activity starts immediately with a fade transition.
     */
    final void goNext() {
        Intent intent;
        if (session.isLoggedIn()) {
            com.evrerex.app.api.ApiClient.get().setup(session.getHost(), session.getPort());
            com.evrerex.app.api.ApiClient.get().setKey(session.getApiKey());
            intent = new Intent(SplashActivity.this, MainActivity.class);
        } else {
            intent = new Intent(SplashActivity.this, LoginActivity.class);
        }
        // Shrink and fade out the content before opening the next screen
        android.view.View root = findViewById(android.R.id.content);
        if (root != null) {
            root.animate().scaleX(0.92f).scaleY(0.92f).alpha(0f)
                .setDuration(350).setInterpolator(new AccelerateInterpolator(1.5f))
                .withEndAction(() -> launchNext(intent)).start();
        } else {
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }
    }

    /**
     * Finishing after startActivity keeps the splash screen off the back stack, so Back does not
     * return to it.
     */
    void launchNext(Intent intent) {
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, 0);
        finish();
    }

    // === APK Install with user permission flow ===

    private void doInstallApk(File apkFile) {
        // Installs through a PackageInstaller session. It shows a progress dialog and registers a
        // callback for this session only. A worker thread then copies the file into the session
        // and commits it with a broadcast PendingIntent handled by InstallStatusReceiver.
        log("doInstallApk: using PackageInstaller session, size=" + apkFile.length());
        // The dialog widgets are kept in fields because the session callback and the helper
        // methods update them later, from outside this method's scope.
        android.view.View dlg = getLayoutInflater().inflate(R.layout.dialog_update, null);
        ((android.widget.TextView) dlg.findViewById(R.id.tv_update_version)).setText("جاري تثبيت التحديث...");
        installMsg = dlg.findViewById(R.id.tv_update_message);
        installMsg.setText("يرجى الانتظار");
        installProgress = dlg.findViewById(R.id.progress_download);
        installPercent = dlg.findViewById(R.id.tv_progress_text);
        installProgress.setVisibility(android.view.View.VISIBLE);
        installPercent.setVisibility(android.view.View.VISIBLE);
        installProgress.setMax(100); installProgress.setProgress(0); installPercent.setText("0%");

        // Returns before any installer session is created, so no callback or thread is started for
        // a finishing activity.
        if (isFinishing() || isDestroyed()) return;
        installDialog = new android.app.AlertDialog.Builder(this)
            .setView(dlg).setCancelable(false).create();
        installDialog.show();

        android.content.pm.PackageInstaller installer = getPackageManager().getPackageInstaller();
        // Every callback method first checks the session id. Progress arrives as a fraction from 0
        // to 1 and is turned into a whole percent, so 0.42 shows as 42%. onFinished unregisters
        // the callback, dismisses the dialog, shows a toast for success or failure, and continues.
        android.content.pm.PackageInstaller.SessionCallback sessionCallback =
                new android.content.pm.PackageInstaller.SessionCallback() {
            @Override public void onCreated(int sessionId) {}
            @Override public void onBadgingChanged(int sessionId) {}
            @Override public void onActiveChanged(int sessionId, boolean active) {}
            @Override public void onProgressChanged(int sessionId, float progress) {
                if (sessionId != activeSessionId) return;
                int pct = (int)(progress * 100);
                log("doInstallApk: install progress " + pct + "%");
                safeRunOnUiThread(() -> {
                    if (installProgress != null) installProgress.setProgress(pct);
                    if (installPercent != null) installPercent.setText(pct + "%");
                });
            }
            @Override public void onFinished(int sessionId, boolean success) {
                if (sessionId != activeSessionId) return;
                // Unregistering here makes the callback handle only one finish event and stops it
                // from outliving this install.
                installer.unregisterSessionCallback(this);
                log("doInstallApk: install finished success=" + success);
                safeRunOnUiThread(() -> {
                    if (installDialog != null && installDialog.isShowing()) installDialog.dismiss();
                    if (success) {
                        Toast.makeText(SplashActivity.this, "تم التحديث بنجاح", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SplashActivity.this, getString(R.string.install_failed), Toast.LENGTH_LONG).show();
                    }
                    goNext();
                });
            }
        };
        installer.registerSessionCallback(sessionCallback);

        new Thread(() -> {
            try {
                android.content.pm.PackageInstaller.SessionParams params =
                        new android.content.pm.PackageInstaller.SessionParams(
                                android.content.pm.PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                // Declares the total size up front, matching the length passed to openWrite below.
                params.setSize(apkFile.length());
                activeSessionId = installer.createSession(params);
                log("doInstallApk: session created id=" + activeSessionId);

                android.content.pm.PackageInstaller.Session session = installer.openSession(activeSessionId);
                java.io.OutputStream out = session.openWrite("update.apk", 0, apkFile.length());
                java.io.InputStream in = new java.io.FileInputStream(apkFile);
                byte[] buffer = new byte[65536];
                long total = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    total += read;
                    // Reports the fraction staged so far; for example, after 65,536 of 131,072
                    // bytes it reports 0.5.
                    session.setStagingProgress((float)total / apkFile.length());
                }
                in.close();
                // fsync makes sure the written bytes are persisted before the stream is closed and
                // the session is committed.
                session.fsync(out);
                out.close();
                log("doInstallApk: APK written to session");
                safeRunOnUiThread(this::showInstallingMessage);

                final int sessId = activeSessionId;
                // The action includes the session id, so each install gets its own receiver
                // filter. On API 33 and later the receiver is registered as not exported, and the
                // intent is limited to this package.
                String action = "com.evrerex.INSTALL_STATUS_" + sessId;
                installReceiver = new InstallStatusReceiver(SplashActivity.this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ContextCompat.registerReceiver(SplashActivity.this, installReceiver,
                            new IntentFilter(action), ContextCompat.RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(installReceiver, new IntentFilter(action));
                }

                Intent intent = new Intent(action);
                intent.setPackage(getPackageName());
                // Using the session id as the request code keeps the PendingIntents of different
                // sessions apart, and FLAG_MUTABLE lets the installer add its status extras to the
                // broadcast.
                android.app.PendingIntent pi = android.app.PendingIntent.getBroadcast(
                        this, sessId, intent,
                        android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_MUTABLE);
                // Commit hands the staged APK to the system; the outcome arrives through the
                // broadcast receiver and through the session callback's onFinished.
                session.commit(pi.getIntentSender());
                log("doInstallApk: session committed");

            } catch (Exception e) {
                log("doInstallApk: EXCEPTION " + e.getClass().getSimpleName() + ": " + e.getMessage());
                // Any failure while creating, writing or committing the session dismisses the
                // install dialog, shows the failure toast and continues.
                safeRunOnUiThread(SplashActivity.this::showInstallFailureAndExit);
            }
        }).start();
    }

    void showInstallingMessage() {
        // The null check covers a call before doInstallApk has set up the install dialog.
        if (installMsg != null) installMsg.setText("جاري التثبيت...");
    }

    /**
     * Dismisses the install dialog only if it is showing, then reports the failure and continues
     * to the next screen.
     */
    void showInstallFailureAndExit() {
        if (installDialog != null && installDialog.isShowing()) installDialog.dismiss();
        Toast.makeText(this, getString(R.string.install_failed), Toast.LENGTH_LONG).show();
        goNext();
    }

    private int getVersionCode() {
        // Falls back to 1 if the package lookup throws, so the label and the update request always
        // have a number.
        try { return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode; }
        catch (Exception e) { return 1; }
    }

    /**
     * When the activity is finishing, it continues directly instead of showing the dialog.
     * Otherwise pressing OK continues, and an empty message falls back to the update-available
     * string.
     */
    void showInfoAndContinue(String message) {
        if (isFinishing() || isDestroyed()) { goNext(); return; }
        new android.app.AlertDialog.Builder(this)
                .setMessage(message.isEmpty() ? getString(R.string.update_available) : message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), (d, w) -> goNext())
                .create()
                .show();
    }

    private String getVersionName() {
        // Falls back to "1.0" if the package lookup throws.
        try { return getPackageManager().getPackageInfo(getPackageName(), 0).versionName; }
        catch (Exception e) { return "1.0"; }
    }

    /**
     * For the Play flow, only a result other than RESULT_OK continues here. Request 1001 is the
     * return from the unknown-sources settings screen. The permission is checked again: if
     * granted, the pending file is installed directly, since it was already verified; if denied, a
     * toast is shown and the app continues. The pending file is cleared either way, and a null
     * file means nothing is waiting.
     */
    @Override
    public void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        if (req == UPDATE_REQUEST_CODE) {
            if (res != RESULT_OK) goNext();
        } else if (req == 1001) {
            if (pendingApkFile != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    getPackageManager().canRequestPackageInstalls()) {
                    log("onActivityResult: install permission GRANTED, proceeding");
                    doInstallApk(pendingApkFile);
                } else {
                    log("onActivityResult: install permission DENIED");
                    Toast.makeText(this, "يجب السماح بتثبيت التطبيقات من هذا المصدر", Toast.LENGTH_LONG).show();
                    goNext();
                }
                pendingApkFile = null;
            }
        }
    }

    /**
     * A forced download keeps the dialog open with the failure text; a non-forced one dismisses it
     * and continues at once.
     */
    void applyDownloadFailure(android.widget.TextView tvMsg, boolean forced, android.app.AlertDialog dialog) {
        tvMsg.setText(getString(R.string.download_failed));
        if (!forced) { dialog.dismiss(); goNext(); }
    }
    /**
     * Static because it only touches the views passed in, so the posted runnable needs no activity
     * state.
     */
    static void applyDownloadProgress(android.widget.ProgressBar pb, android.widget.TextView tvPct, int progress) {
        pb.setProgress(progress);
        tvPct.setText(progress + "%");
    }
    /**
     * Shows the bar at 100% and the installing text, dismisses the download dialog, and hands the
     * file to installApk, which verifies it before installing.
     */
    void completeDownload(android.widget.ProgressBar pb, android.widget.TextView tvPct, android.widget.TextView tvMsg, android.app.AlertDialog dialog, File apkFile) {
        log("downloadApk: dismissing dialog, calling installApk");
        pb.setProgress(100);
        tvPct.setText("100%");
        tvMsg.setText(getString(R.string.downloaded_installing));
        dialog.dismiss();
        installApk(apkFile);
    }
    /**
     * Unlike applyDownloadFailure, a non-forced error keeps the dialog up for 2 seconds so the
     * error text can be read before continuing.
     */
    void applyDownloadError(android.widget.TextView tvMsg, boolean forced, android.app.AlertDialog dialog) {
        tvMsg.setText(getString(R.string.error));
        if (!forced) new Handler().postDelayed(() -> { dialog.dismiss(); goNext(); }, 2000);
    }
    /**
     * Opens this package's own unknown-sources settings page; the 1001 request code is what
     * onActivityResult checks when the user returns.
     */
    void goToUnknownSourcesSettings(android.content.DialogInterface d, int w) {
        Intent i = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(i, 1001);
    }
    /**
     * Declining the permission continues without installing the downloaded update.
     */
    void skipInstallPermission(android.content.DialogInterface d, int w) { goNext(); }
}
