/*
 * start can write the server address into the adv_settings preferences before any activity exists,
 * so SplashActivity reads it from its first launch. It then loops: idle one second, save a
 * screenshot, wait for the next started activity, build that activity from the captured intent,
 * and repeat. At most ten screens are visited, and the run ends early when nothing is started
 * within the wait or the intent has no component.
 */
package com.evrerex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.evrerex.app.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part of starting the app (the host is Robolectric): starts SplashActivity, lets the
 * main looper run, follows each activity the app starts and saves a PNG of each screen it reaches
 * under target/screens/. Run: mvn test -Dtest=Launcher [-Dlauncher.server=127.0.0.1:8099], where
 * launcher.server points the app's server and update-check settings at the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    /** Real seconds to wait for the next screen before the run ends on the current one. */
    private static final long WAIT_SECONDS = Long.getLong("launcher.wait", 15);

    @Test
    public void start() throws Exception {
        String server = System.getProperty("launcher.server");
        if (server != null) {
            // commit writes synchronously, so the values are stored before SplashActivity is built
            // below.
            RuntimeEnvironment.getApplication().getSharedPreferences("adv_settings", 0).edit()
                    .putString("server_hosts", server)
                    .putString("update_check_url", "http://" + server + "/api/check_update.php").commit();
        }
        // setup takes the activity through create, start, resume and becoming visible, so the
        // first screen has a size to draw.
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int screen = 1; current != null && screen <= 10; screen++) {
            // One second of simulated time lets delayed posts and animations settle before the
            // screenshot.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Names such as 1-SplashActivity.png keep the files in visit order.
            save(current, new File(dir, screen + "-" + current.getClass().getSimpleName() + ".png"));
            Intent next = runUntilNextStart(current);
            System.out.println("Launcher: screen " + screen + " " + current.getClass().getName());
            if (next == null || next.getComponent() == null) break;
            // Only explicit component intents are followed, and the class must be an Activity or
            // asSubclass throws.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The new activity is built with the captured intent, so its extras reach it.
            current = Robolectric.buildActivity(type, next).setup().get();
        }
    }

    /** Lets the main looper and the app's background work run until the app starts an activity. */
    static Intent runUntilNextStart(Activity activity) throws InterruptedException {
        long end = System.nanoTime() + Duration.ofSeconds(WAIT_SECONDS).toNanos();
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The activity's own started intents are checked first, then the application's,
            // because an app can start activities from either context.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            // A short real sleep lets background threads progress between idle rounds.
            Thread.sleep(20);
        }
        return null;
    }

    static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Falls back to 1080x1920 when the decor view has not been measured.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080, height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Bitmap.compress ignores the quality of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
