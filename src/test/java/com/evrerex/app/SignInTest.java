/*
 * Exercises SplashActivity and LoginActivity against a local SubscriberServer built from a data
 * file. It covers the update offer, password and device-based login, registration, QR and photo
 * login, and the language and background choices. startServer must run before any activity is
 * built: it writes the server's host and update URL into "adv_settings" and reports a device
 * address no subscriber owns. next waits through Launcher.runUntilNextStart for the next activity
 * a screen starts and gives its class name, or null. tearDown stops the server unless a test
 * already stopped it and cleared the field.
 */
package com.evrerex.app;

import static com.evrerex.app.AppTestSupport.context;
import static com.evrerex.app.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evrerex.app.activities.LoginActivity;
import com.evrerex.app.activities.MainActivity;
import com.evrerex.app.activities.SplashActivity;
import com.evrerex.app.utils.Session;
import com.evrerex.app.views.MatrixRainView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import stubs.server.SubscriberServer;

/** Start, update check and the sign-in jobs of SplashActivity and LoginActivity, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private SubscriberServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /**
     * data is the path of the file the server serves its accounts, plans and update offer from.
     */
    private void startServer(String data) throws Exception {
        server = SubscriberServer.start(0, data);
        // commit is synchronous, so activities built afterwards read these settings.
        context().getSharedPreferences("adv_settings", 0).edit()
                .putString("server_hosts", "127.0.0.1:" + server.port())
                .putString("update_check_url", server.baseUrl() + "/api/check_update.php").commit();
        // Resets the device address on every start, so a known address set by an earlier test
        // never carries over.
        deviceIp("10.9.9.9"); // no subscriber's device, so the silent auto-login at start finds none
    }

    /** Starts the app against the stand-in, whose data decides whether an update is offered. */
    private SplashActivity splash(String data) throws Exception {
        startServer(data);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Stops at whichever comes first, the update dialog or the next screen. The result is
        // ignored, and callers assert which one happened.
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null || shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    private static String next(Activity activity) throws Exception {
        // Null when nothing was started before the wait ended.
        Intent next = Launcher.runUntilNextStart(activity);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void noUpdateOfferedGoesToTheNextScreen() throws Exception {
        // A copy of the default data with the offered version code lowered from 2 to 1, which this
        // test expects not to trigger the update dialog.
        Path data = Files.createTempFile("data", ".txt");
        data.toFile().deleteOnExit();
        Files.writeString(data, Files.readString(Path.of("stubs/server/data.txt"))
                .replace("update_version_code=2", "update_version_code=1"));
        SplashActivity splash = splash(data.toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(LoginActivity.class.getName(), next(splash));
    }

    @Test
    public void offeredUpdateShowsTheDialogAndLaterGoesOn() throws Exception {
        SplashActivity splash = splash("stubs/server/data.txt");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 1.1.0 is ready: faster dashboard and fixes.",
                ((TextView) dialog.findViewById(R.id.tv_update_message)).getText().toString());
        // The negative button postpones the update, and the splash must still continue to login.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginActivity.class.getName(), next(splash));
    }

    @Test
    public void updateNowDownloadsAndRefusesAFileNotSignedLikeTheApp() throws Exception {
        SplashActivity splash = splash("stubs/server/data.txt");
        // Accepting downloads the file. Because its signature differs from the app's, the install
        // must fail with a toast, the cached update.apk must be gone, and the flow continues to
        // login.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), next(splash));
        assertEquals(splash.getString(R.string.install_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(splash.getCacheDir(), "update.apk").exists());
    }

    /** LoginActivity started against the stand-in, which only the server_hosts setting names. */
    private static LoginActivity login() {
        // A new activity on every call, so anything it reads at creation, such as remembered
        // fields, reflects the latest Session.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(Activity a, String user, String pass) {
        ((EditText) a.findViewById(R.id.et_username)).setText(user);
        ((EditText) a.findViewById(R.id.et_password)).setText(pass);
    }

    /** Both login buttons usable again and the login button no longer dimmed. */
    private static boolean buttonsReady(Activity a) {
        // Alpha must be exactly 1f, because anything less means the login button is still dimmed
        // from the last request.
        return a.findViewById(R.id.btn_autologin).isEnabled() && a.findViewById(R.id.btn_login).getAlpha() == 1f;
    }

    /**
     * Null while the error view is hidden, so the runUntil comparisons stay false until an error
     * is shown.
     */
    private static String error(Activity a) {
        TextView tv = a.findViewById(R.id.tv_error);
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
    }

    @Test
    public void passwordLoginOpensMainAndRememberMeFillsTheFieldsNextTime() throws Exception {
        startServer("stubs/server/data.txt");
        LoginActivity login = login();
        type(login, "ali", "ali123");
        ((CheckBox) login.findViewById(R.id.cb_remember)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), next(login));
        Session session = new Session(context());
        assertTrue(session.isLoggedIn());
        assertEquals("ali", session.getUsername());
        // Logging out must keep the remembered username and password, which the next LoginActivity
        // fills in.
        session.logout();
        LoginActivity again = login();
        assertTrue(((CheckBox) again.findViewById(R.id.cb_remember)).isChecked());
        assertEquals("ali", ((EditText) again.findViewById(R.id.et_username)).getText().toString());
        assertEquals("ali123", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void loginErrorsAreShownAndTheScreenStays() throws Exception {
        startServer("stubs/server/data.txt");
        LoginActivity login = login();
        // Empty fields are rejected on the screen itself, before any request is made.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.fill_all_fields), error(login));
        type(login, "ali", "nope");
        login.findViewById(R.id.btn_login).performClick();
        // This text comes from the server's reply, unlike the local messages checked before and
        // after it.
        assertTrue(runUntil(() -> "The username or password is wrong".equals(error(login))));
        assertTrue(runUntil(() -> buttonsReady(login)));
        // Stopping the server makes the next attempt fail with err_connection. Clearing the field
        // keeps tearDown from stopping it twice.
        server.stop();
        server = null;
        type(login, "ali", "ali123");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(runUntil(() -> login.getString(R.string.err_connection).equals(error(login))));
        assertTrue(runUntil(() -> buttonsReady(login)));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new Session(context()).isLoggedIn());
    }

    /** The device's address as Robolectric's WifiManager reports it to the app. */
    private static void deviceIp(String ip) throws Exception {
        // Robolectric's WifiManager reports this connection info, which is how the app learns the
        // device's address.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf((WifiManager) context().getSystemService(android.content.Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @Test
    public void silentAutologinAtStartFindsTheSubscriberByTheDevice() throws Exception {
        startServer("stubs/server/data.txt");
        // A subscriber's known device address makes LoginActivity sign in at creation, without any
        // click.
        deviceIp("10.0.2.16");
        LoginActivity login = login();
        assertEquals(MainActivity.class.getName(), next(login));
        assertEquals("Sara", new Session(context()).getFirstname());
    }

    @Test
    public void autologinButtonFailsForAnUnknownDeviceAndSignsInAKnownOne() throws Exception {
        startServer("stubs/server/data.txt");
        LoginActivity login = login();
        // The unknown address from startServer must give login_failed and start nothing.
        login.findViewById(R.id.btn_autologin).performClick();
        assertTrue(runUntil(() -> login.getString(R.string.login_failed).equals(error(login))));
        assertNull(shadowOf(login).getNextStartedActivity());
        deviceIp("10.0.2.15");
        login.findViewById(R.id.btn_autologin).performClick();
        assertEquals(MainActivity.class.getName(), next(login));
        assertEquals("Ali", new Session(context()).getFirstname());
    }

    @Test
    public void registerAnAccountFromTheOfferedPlansThenLogInWithIt() throws Exception {
        startServer("stubs/server/data.txt");
        LoginActivity login = login();
        // The register section is visible only once the server's plans have been fetched, so the
        // test waits for it.
        assertTrue(runUntil(() -> login.findViewById(R.id.register_section).getVisibility() == View.VISIBLE));
        login.findViewById(R.id.btn_register).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.Spinner plans = dialog.findViewById(R.id.sp_reg_profile);
        assertEquals("Plus 50GB", plans.getAdapter().getItem(1));
        plans.setSelection(1);
        ((EditText) dialog.findViewById(R.id.et_reg_name)).setText("nour");
        ((EditText) dialog.findViewById(R.id.et_reg_pass)).setText("nour123");
        ((EditText) dialog.findViewById(R.id.et_reg_phone)).setText("07700000000");
        // A successful registration must copy the new password into the login screen's field,
        // ready for a normal login.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditText password = login.findViewById(R.id.et_password);
        assertTrue(runUntil(() -> password.getText().toString().equals("nour123")));
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), next(login));
        assertEquals("Plus 50GB", new Session(context()).getProfileName());
    }

    /** The activity the app started for a result (the host's scanner or camera). */
    private static Intent launched(Activity a) {
        // Clearing the started activities afterwards keeps this for-result launch from being seen
        // by later lookups.
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return intent;
    }

    @Test
    public void logInFromAScannedQrCodeAndFromAPhotoOfTheCard() throws Exception {
        startServer("stubs/server/data.txt");
        LoginActivity login = login();
        login.findViewById(R.id.btn_qr_login).performClick();
        Intent scan = launched(login);
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // The scanner's SCAN_RESULT carries the username and password separated by a colon.
        shadowOf(login).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "omar:omar123"));
        assertEquals(MainActivity.class.getName(), next(login));
        assertEquals("omar", new Session(context()).getUsername());

        new Session(context()).logout();
        LoginActivity photo = login();
        photo.findViewById(R.id.btn_ocr_login).performClick();
        Intent camera = launched(photo);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A QR code holding the username and password on two lines, returned as the camera's
        // "data" bitmap. The app must decode it and ask for confirmation before logging in.
        Bitmap card = new BarcodeEncoder().createBitmap(new QRCodeWriter().encode("sara\nsara123", BarcodeFormat.QR_CODE, 200, 200));
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", card));
        assertTrue(runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), next(photo));
        assertEquals("sara", new Session(context()).getUsername());
    }

    @Test
    public void switchLanguageAndLoginBackground() throws Exception {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        // Before any choice is made, the login button shows its Arabic text.
        assertEquals("تسجيل الدخول", ((TextView) c.get().findViewById(R.id.btn_login)).getText().toString());
        // The third background picker must store 3 in Session.
        c.get().findViewById(R.id.bg_pick_3).performClick();
        assertEquals(3, new Session(context()).getLoginBg());
        c.get().findViewById(R.id.btn_lang).performClick();
        android.widget.ListView languages = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picking list item 1 must switch the screen to English.
        languages.performItemClick(null, 1, 1);
        runUntil(() -> true);
        LoginActivity english = c.get();
        assertEquals("Log in", ((TextView) english.findViewById(R.id.btn_login)).getText().toString());
        assertEquals("English", ((TextView) english.findViewById(R.id.tv_lang)).getText().toString());
        // Background 3 must be drawn by a MatrixRainView as the container's first child, and the
        // choice must outlast the language change.
        assertTrue(((ViewGroup) english.findViewById(R.id.bg_container)).getChildAt(0) instanceof MatrixRainView);
    }
}
