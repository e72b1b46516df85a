// Stand-in for the Play Store's in-app update service (a host program this host lacks): hands on to
// the library's own FakeAppUpdateManager, one shared instance for the application. It offers no
// update until a test's own call sets one (setUpdateAvailable); the build leaves the library's
// factory out so that this one is seen.
package com.google.android.play.core.appupdate;

import android.content.Context;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

public final class AppUpdateManagerFactory {
    private static Context owner;
    private static FakeAppUpdateManager manager;

    private AppUpdateManagerFactory() {}

    public static synchronized AppUpdateManager create(Context context) {
        Context app = context.getApplicationContext();
        if (manager == null || owner != app) {
            owner = app;
            manager = new FakeAppUpdateManager(app);
        }
        return manager;
    }
}
