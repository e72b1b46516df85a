// Stand-in for the Play Store's in-app review service (a host program this host lacks): hands on to
// the library's own FakeReviewManager, one shared instance for the application, whose review flow
// completes without showing anything; the build leaves the library's factory out so that this one
// is seen.
package com.google.android.play.core.review;

import android.content.Context;

import com.google.android.play.core.review.testing.FakeReviewManager;

public final class ReviewManagerFactory {
    private static Context owner;
    private static FakeReviewManager manager;

    private ReviewManagerFactory() {}

    public static synchronized ReviewManager create(Context context) {
        Context app = context.getApplicationContext();
        if (manager == null || owner != app) {
            owner = app;
            manager = new FakeReviewManager(app);
        }
        return manager;
    }
}
