package com.evrerex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrerex.app.activities.LoginActivity;
import com.evrerex.app.activities.MainActivity;
import com.evrerex.app.activities.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.SubscriberServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private SubscriberServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void splashOpensLoginWithoutASavedLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Launcher.runUntilNextStart(splash);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mainActivityShowsTheDashboardForASavedLogin() throws Exception {
        server = SubscriberServer.start(0);
        AppTestSupport.saveLogin(server, "ali", "ali123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_dashboard).getVisibility());
        TextView balance = main.findViewById(R.id.tv_balance_header);
        assertTrue(AppTestSupport.runUntil(() -> balance.getText().toString().startsWith("50")));
    }
}
