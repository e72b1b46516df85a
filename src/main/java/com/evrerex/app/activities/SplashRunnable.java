/*
 * Defers one of three calls on a print or splash activity until run. Selector 0 prints a WebView
 * with a String, 1 shows an optional update with two Strings, and any other value installs an APK
 * file.
 */
package com.evrerex.app.activities;

import android.content.pm.PackageInstaller;
import android.webkit.WebView;

import java.io.File;

public final class SplashRunnable implements Runnable {

    public final Object target;
    public final Object data;

    public final Object extra;
    public final int selector;

    public SplashRunnable(Object target, Object data, Object extra, int selector) {
        this.selector = selector;
        this.target = target;
        this.data = data;
        this.extra = extra;
    }

    /**
     * This constructor fixes selector 1, so run always leads to showOptionalUpdate. Its parameters
     * come in extra-then-data order, which is the same order run passes them.
     */
    public SplashRunnable(SplashActivity target, String extra, String data) {
        this.selector = 1;
        this.target = target;
        this.extra = extra;
        this.data = data;
    }


    @Override
    public final void run() {
        switch (selector) {
            case 0: {
                ((PrintActivity)this.target).printPage((WebView)this.data, (String) this.extra);
                return;
            }
            case 1: {
                ((SplashActivity)this.target).showOptionalUpdate((String)this.extra, (String)this.data);
                return;
            }
            // extra is not used on this path, and data must be a File.
            default: {
                ((SplashActivity)this.target).installApk((File)this.data);
            }
        }
    }
}
