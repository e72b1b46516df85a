/*
 * Drives each secondary screen end to end under Robolectric. A test logs in against a
 * SubscriberServer, builds MainActivity and clicks a dashboard control, then builds the requested
 * activity from the exact Intent the click produced, so the screen sees the caller's extras.
 * Background work is awaited with runUntil and dialogs are answered through ok(). Each job's
 * outcome is checked on screen and also by asking the server directly through api(). The fields
 * server, key and started are shared by the helpers: login must run before api(), and follow()
 * sets started, which some tests reuse to rebuild a screen or to hand a result back to its caller.
 */
package com.evrerex.app;

import static com.evrerex.app.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evrerex.app.activities.BuyQuotaActivity;
import com.evrerex.app.activities.ChangeProfileActivity;
import com.evrerex.app.activities.EventsActivity;
import com.evrerex.app.activities.InvoicesActivity;
import com.evrerex.app.activities.MainActivity;
import com.evrerex.app.activities.NotificationsActivity;
import com.evrerex.app.activities.OffersActivity;
import com.evrerex.app.activities.PaymentActivity;
import com.evrerex.app.activities.PrintActivity;
import com.evrerex.app.activities.ScannerActivity;
import com.evrerex.app.activities.SessionsActivity;
import com.evrerex.app.activities.SpeedTestActivity;
import com.evrerex.app.activities.TicketDetailActivity;
import com.evrerex.app.activities.UbiquitiActivity;
import com.evrerex.app.activities.UsageChartActivity;
import com.evrerex.app.services.AdvFirebaseService;
import com.evrerex.app.utils.DataCache;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.SubscriberServer;

/**
 * The other screens' jobs (BuyQuota, ChangeProfile, Offers, Payment, Events, Sessions, Invoices, Print,
 * Notifications, SpeedTest, Ubiquiti, Scanner, UsageChart, TicketDetail), each screen started from the
 * Intent its caller builds, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Started by login with start(0), or earlier by a test that needs its own data file; login
     * reuses an existing one, and tearDown stops it.
     */
    private SubscriberServer server;
    /**
     * API key from the latest login; api() sends it as the adv_auth header.
     */
    private String key;
    /** The Intent the last follow() started its activity from. */
    private Intent started;

    @Before public void setUp() { DataCache.clearAll(); }

    /**
     * Only a test that logged in or started a server has one to stop.
     */
    @After public void tearDown() { if (server != null) server.stop(); }

    private void login(String user, String pass) throws Exception {
        // Reusing an existing server lets a test log in a second account against the same data,
        // and keeps a server started with a custom data file.
        if (server == null) server = SubscriberServer.start(0);
        // The api_key from the JSON that saveLogin returns is kept for direct api() calls.
        key = AppTestSupport.saveLogin(server, user, pass).getString("api_key");
    }

    /** MainActivity with its dashboard loaded. */
    private MainActivity main(String user, String pass) throws Exception {
        login(user, pass);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting until the tile labelled enter_card exists serves as the sign that the dashboard
        // has loaded; the assertion fails if runUntil gives up first.
        assertTrue(runUntil(() -> tile(m, R.string.enter_card) != null));
        return m;
    }

    /** The dashboard's action tile labelled with the string, or null. */
    private static View tile(Activity a, int label) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches substrings without regard to case, so the loop below keeps
        // only an exact match, and each match is cast to TextView; the label's parent is returned
        // as the tile.
        a.findViewById(R.id.actions_container).findViewsWithText(found, a.getString(label), View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (((TextView) v).getText().toString().equals(a.getString(label))) return (View) v.getParent();
        // Returning null rather than throwing lets callers poll for the tile with runUntil.
        return null;
    }

    /** Clicks the view and starts the activity it asked for from the Intent it built. */
    private <T extends Activity> T follow(Activity from, View click, Class<T> type) {
        click.performClick();
        // getNextStartedActivity also removes the Intent from the shadow's queue, so a later call
        // on the same activity sees the next one.
        started = shadowOf(from).getNextStartedActivity();
        // Fails early if the click opened a different screen, before anything is built from the
        // Intent.
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Building from the captured Intent passes the caller's extras (balance, ticket id, mode)
        // through unchanged; setup() drives the activity from create through resume.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static boolean dialogSays(String text) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // A missing, dismissed or message-less dialog counts as not saying the text, so the check
        // can be polled before the dialog exists; the cast assumes the latest dialog is an
        // androidx AlertDialog.
        TextView m = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return m != null && m.getText().toString().contains(text);
    }

    /** Presses the latest dialog's positive button (its listener runs through the main looper). */
    private static void ok() {
        ((android.app.Dialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in's answer to an endpoint, as the logged-in user (reads the state a job left). */
    private JSONObject api(String endpoint, String form) throws Exception {
        // Posts form fields straight to baseUrl/app/<endpoint>, bypassing the app, so a test can
        // read server state after a job, such as money and val_quota from details.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/app/" + endpoint).openConnection();
        // setDoOutput with getOutputStream makes HttpURLConnection send a POST even when the form
        // is empty.
        c.setDoOutput(true);
        c.setRequestProperty("adv_auth", key);
        try (OutputStream out = c.getOutputStream()) { out.write(form.getBytes(StandardCharsets.UTF_8)); }
        // A non-2xx status makes getInputStream throw, which fails the test; the body must parse
        // as one JSON object.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** GET as a browser does: the final URL (after redirects) and the page. */
    private static Map.Entry<String, String> get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // getURL read after the body is fetched gives the location reached after followed
        // redirects, which onGatewayPage reports as the page the WebView ended on.
        return Map.entry(c.getURL().toString(), body);
    }

    private static ViewGroup list(Activity a) { return a.findViewById(R.id.list_container); }

    /**
     * Compared as a string ("0", "2") because the count label's text is what the list screens are
     * checked by.
     */
    private static String count(Activity a) { return ((TextView) a.findViewById(R.id.tv_count)).getText().toString(); }

    private static int withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Counts views whose text contains the string, ignoring case, so an expected count of 1
        // also proves the text is not shown twice.
        return found.size();
    }

    /** Picks a day in a list screen's from/to date picker. */
    private static void pickDate(Activity a, int button, LocalDate day) {
        a.findViewById(button).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from 0 to 11 and LocalDate's from 1 to 12, hence the minus one.
        d.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // The positive button fires the date-set callback; idling the looper lets the list
        // refilter before the caller reads it.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A camera thumbnail showing a QR code with the text (the text-recognition stand-in reads it). */
    private static Bitmap photoOf(String text) throws Exception {
        // ZXing encodes the text into a 200x200 matrix in which m.get(x, y) is true for a dark
        // module.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] px = new int[200 * 200];
        // Pixels are row-major: (x, y) sits at y*200+x, so (5, 2) is index 405. This is the order
        // createBitmap expects when the stride equals the width.
        for (int y = 0; y < 200; y++) for (int x = 0; x < 200; x++) px[y * 200 + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
        return Bitmap.createBitmap(px, 200, 200, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void buyExtraQuotaAndTheDashboardRefreshes() throws Exception {
        MainActivity main = main("ali", "ali123");
        BuyQuotaActivity buy = follow(main, tile(main, R.string.buy_gb), BuyQuotaActivity.class);
        // The dashboard passes a balance of 50 as a double extra; 0 is only the fallback if it is
        // missing.
        assertEquals(50.0, started.getDoubleExtra("user_balance", 0), 0);
        // Two packages are expected, and index 1 is the one that adds 20 GB.
        assertTrue(runUntil(() -> list(buy).getChildCount() == 2));
        list(buy).getChildAt(1).findViewById(R.id.btn_buy).performClick();
        // The first ok confirms the purchase; the second dismisses the success dialog, after which
        // the screen must be finishing with RESULT_OK.
        ok();
        assertTrue(runUntil(() -> dialogSays("Added 20 GB")));
        ok();
        assertTrue(buy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
        // 70L << 30 is 70 GiB in bytes (70 × 1,073,741,824 = 75,161,927,680), the quota after 20
        // GB was added; the long shift avoids int overflow.
        assertEquals(70L << 30, api("details", "").getLong("val_quota"));
        // Delivering RESULT_OK back to MainActivity with the same Intent must refresh the header,
        // which then starts with 40, ten less than the 50 passed in.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        TextView balance = main.findViewById(R.id.tv_balance_header);
        assertTrue(runUntil(() -> balance.getText().toString().startsWith("40")));
    }

    @Test
    public void changePlanWithSearch() throws Exception {
        MainActivity main = main("ali", "ali123");
        ChangeProfileActivity ch = follow(main, tile(main, R.string.ch_profile), ChangeProfileActivity.class);
        assertTrue(runUntil(() -> list(ch).getChildCount() == 4)); // current plan, heading, two others
        // new_data_msg formatted with an empty argument and trimmed gives the label's fixed text,
        // so withText finds it whatever the amount.
        String newData = ch.getString(R.string.new_data_msg, "").trim();
        assertEquals(1, withText(list(ch).getChildAt(2), newData));
        assertEquals(0, withText(list(ch).getChildAt(3), newData)); // the unlimited plan ("0") adds no 0 MB
        ((TextView) ch.findViewById(R.id.et_search)).setText("basic");
        // Checked without waiting, so filtering must happen as the text changes; three rows remain
        // for "basic".
        assertEquals(3, list(ch).getChildCount());
        ViewGroup card = (ViewGroup) list(ch).getChildAt(2);
        // The card's last child is treated as its select button.
        card.getChildAt(card.getChildCount() - 1).performClick();
        ok();
        assertTrue(runUntil(() -> dialogSays("Your plan is now Basic 10GB")));
        ok();
        assertEquals(Activity.RESULT_OK, shadowOf(ch).getResultCode());
        // A profile_id of 1 on the server confirms that the change took effect, not just that the
        // dialog appeared.
        assertEquals("1", api("details", "").getString("profile_id"));
    }

    /** A refused purchase or plan change shows the server's reason, and OK leaves the screen open. */
    @Test
    public void refusedPurchaseAndPlanChangeStayOnTheScreen() throws Exception {
        MainActivity main = main("sara", "sara123");
        BuyQuotaActivity buy = follow(main, tile(main, R.string.buy_gb), BuyQuotaActivity.class);
        assertTrue(runUntil(() -> list(buy).getChildCount() == 2));
        list(buy).getChildAt(0).findViewById(R.id.btn_buy).performClick(); // 3 USD of her 4
        ok();
        // The refusal reason from the server, containing "expired", shows in the dialog.
        assertTrue(runUntil(() -> dialogSays("expired")));
        ok();
        // Unlike the success path, dismissing a refusal leaves the screen open.
        assertFalse(buy.isFinishing());
        // follow() on main again gets the new Intent, because getNextStartedActivity already
        // removed the BuyQuota one.
        ChangeProfileActivity ch = follow(main, tile(main, R.string.ch_profile), ChangeProfileActivity.class);
        assertTrue(runUntil(() -> list(ch).getChildCount() == 4));
        ViewGroup card = (ViewGroup) list(ch).getChildAt(2);
        card.getChildAt(card.getChildCount() - 1).performClick();
        ok();
        assertTrue(runUntil(() -> dialogSays("is less than the price")));
        ok();
        assertFalse(ch.isFinishing());
        // A balance still at 4 proves that neither refused request charged anything.
        assertEquals("4", api("details", "").getString("money"));
    }

    @Test
    public void activateAnOffer() throws Exception {
        MainActivity main = main("ali", "ali123");
        OffersActivity of = follow(main, tile(main, R.string.offers), OffersActivity.class);
        assertTrue(runUntil(() -> list(of).getChildCount() == 4)); // heading and three offers
        // Row 0 is the heading, so index 1 is the first offer.
        list(of).getChildAt(1).findViewById(R.id.btn_offer_activate).performClick();
        ok();
        assertTrue(runUntil(() -> dialogSays("Night Booster is active")));
        ok();
        assertTrue(runUntil(() -> list(of).getChildCount() == 5)); // the active offer's card on top
        of.findViewById(R.id.btn_refresh).performClick();
        of.findViewById(R.id.btn_refresh).performClick(); // the second load starts before the first answers
        // The count must settle at 5 after the double refresh, not at a larger number with a
        // second set of rows.
        assertTrue(runUntil(() -> list(of).getChildCount() == 5));
        // Sleeping gives the slower load time to answer, and idling then runs its callback; a
        // count still at 5 shows the late answer added no rows.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, list(of).getChildCount());
        // Activating an offer sets RESULT_OK even though the screen stays open.
        assertEquals(Activity.RESULT_OK, shadowOf(of).getResultCode());
        // With an offer active, the other offers' activate buttons are disabled; row 2 is an offer
        // card because the active card now sits on top.
        assertFalse(list(of).getChildAt(2).findViewById(R.id.btn_offer_activate).isEnabled());
    }

    @Test
    public void offerCountdownAndCancel() throws Exception {
        MainActivity main = main("omar", "omar123");
        OffersActivity of = follow(main, tile(main, R.string.offers), OffersActivity.class);
        // This account already has an active offer, so the list holds its card, the heading and
        // three offers.
        assertTrue(runUntil(() -> list(of).getChildCount() == 5));
        ViewGroup active = (ViewGroup) list(of).getChildAt(0);
        // The active card's fourth child holds the countdown text.
        TextView timer = (TextView) active.getChildAt(3);
        String before = timer.getText().toString();
        // The countdown has the form label: HH:MM:SS with 5 or 6 hours left, e.g. ": 05:59:12".
        assertTrue(before, before.matches(".*: 0[56]:[0-5]\\d:[0-5]\\d"));
        Thread.sleep(1100); // the countdown reads the wall clock at each one-second tick
        // idleFor moves the looper clock on a second so the tick runs; zero-padded HH:MM:SS sorts
        // like time, so a smaller string means less time left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(timer.getText().toString().compareTo(before) < 0);
        // The active card's last child acts as its cancel button.
        active.getChildAt(active.getChildCount() - 1).performClick();
        ok();
        assertTrue(runUntil(() -> dialogSays("Night Booster cancelled")));
        ok();
        assertTrue(runUntil(() -> list(of).getChildCount() == 4));
        // has_active_offer at 0 on the server confirms the cancel, matching the card's removal (5
        // rows back to 4).
        assertEquals(0, api("details", "").getInt("has_active_offer"));
    }

    /** Sara (balance 4) cannot afford the Weekend offer (6): its button opens PaymentActivity. */
    private PaymentActivity payment() throws Exception {
        MainActivity main = main("sara", "sara123");
        OffersActivity of = follow(main, tile(main, R.string.offers), OffersActivity.class);
        assertTrue(runUntil(() -> list(of).getChildCount() == 4));
        // Index 2 skips the heading and the first offer.
        return follow(of, list(of).getChildAt(2).findViewById(R.id.btn_offer_activate), PaymentActivity.class);
    }

    @Test
    public void payByCardFromQrOrPhoto() throws Exception {
        PaymentActivity pay = payment();
        TextView number = pay.findViewById(R.id.et_card_number);
        // The QR button starts a scanner; its result is faked with the SCAN_RESULT extra, which
        // the screen puts into the card number field at once.
        pay.findViewById(R.id.btn_card_qr).performClick();
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "1111222233"));
        assertEquals("1111222233", number.getText().toString());
        pay.findViewById(R.id.btn_card_ocr).performClick();
        // The photo path returns a camera thumbnail under the data extra, and the number appears
        // only after background work, hence runUntil.
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", photoOf("4444555566")));
        assertTrue(runUntil(() -> number.getText().toString().equals("4444555566")));
        pay.findViewById(R.id.btn_activate_card).performClick();
        // Activating the card must finish the screen once the server answers.
        assertTrue(runUntil(pay::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // The expected 29 is the starting 4 plus the 25 the card adds in the server data.
        assertEquals("29", api("details", "").getString("money"));
    }

    @Test
    public void payByWalletFromBuyQuotaRecharge() throws Exception {
        MainActivity main = main("sara", "sara123");
        BuyQuotaActivity buy = follow(main, tile(main, R.string.buy_gb), BuyQuotaActivity.class);
        assertTrue(runUntil(() -> list(buy).getChildCount() == 2));
        Activity pay = follow(buy, list(buy).getChildAt(1).findViewById(R.id.btn_buy), PaymentActivity.class); // 10 > 4
        // The wallet tab's explanation arrives asynchronously, so the test waits for the provider
        // name to appear in it.
        pay.findViewById(R.id.tab_wallet).performClick();
        TextView explanation = pay.findViewById(R.id.tv_wallet_explanation);
        assertTrue(runUntil(() -> explanation.getText().toString().contains("ZainCash")));
        ((TextView) pay.findViewById(R.id.et_trans_number)).setText("TX1002");
        // Sending the transaction number asks for confirmation first, hence ok().
        pay.findViewById(R.id.btn_send_trans).performClick();
        ok();
        assertTrue(runUntil(pay::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // The expected 34 is the starting 4 plus the 30 that transaction TX1002 carries in the
        // server data.
        assertEquals("34", api("details", "").getString("money"));
    }

    /** The host's part: the user taps a link on the gateway's page, and the WebView reports the page it ends on. */
    private void onGatewayPage(WebView web, String link) throws Exception {
        // Fetches the page the WebView last loaded and finds the anchor with the given id; the
        // pattern needs id immediately before href in the same tag.
        Matcher m = Pattern.compile("id=\"" + link + "\" href=\"([^\"]+)\"").matcher(get(shadowOf(web).getLastLoadedUrl()).getValue());
        assertTrue(m.find());
        // The captured href is relative, so it is joined to the base URL; the URL reached after
        // redirects is handed to onPageFinished, and the screen reacts to that page.
        shadowOf(web).getWebViewClient().onPageFinished(web, get(server.baseUrl() + m.group(1)).getKey());
    }

    @Test
    public void payOnlineThroughTheGatewayPage() throws Exception {
        PaymentActivity pay = payment();
        View online = pay.findViewById(R.id.tab_online);
        // The online tab becomes visible asynchronously, so the test waits before clicking it.
        assertTrue(runUntil(() -> online.getVisibility() == View.VISIBLE));
        online.performClick();
        TextView amount = pay.findViewById(R.id.et_amount), error = pay.findViewById(R.id.tv_error);
        amount.setText("2");
        pay.findViewById(R.id.btn_pay).performClick();
        // An amount of 2 is below the 5 to 500 range and is refused with min_max_amount in
        // tv_error.
        assertEquals(pay.getString(R.string.min_max_amount, "5", "500"), error.getText().toString());
        amount.setText("20");
        pay.findViewById(R.id.btn_pay).performClick();
        WebView web = pay.findViewById(R.id.web_view);
        // String.valueOf copes with a null URL before anything has loaded; each order gets a new
        // number, ORD1001 and then ORD1002.
        assertTrue(runUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("ORD1001")));
        // The back link ends on a page the screen treats as a cancel: it shows payment_cancelled
        // and shows the tabs again for another try.
        onGatewayPage(web, "back");
        assertEquals(pay.getString(R.string.payment_cancelled), error.getText().toString());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_tabs).getVisibility());
        // Paying again creates a fresh order rather than reusing the cancelled one.
        pay.findViewById(R.id.btn_pay).performClick();
        assertTrue(runUntil(() -> shadowOf(web).getLastLoadedUrl().endsWith("ORD1002")));
        // The pay link completes the order; the screen finishes within onPageFinished, so no wait
        // is needed.
        onGatewayPage(web, "pay");
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // The expected 24 is the starting 4 plus the 20 paid.
        assertEquals("24", api("details", "").getString("money"));
    }

    @Test
    public void payByManualOrderAndVerify() throws Exception {
        PaymentActivity pay = payment();
        View online = pay.findViewById(R.id.tab_online);
        assertTrue(runUntil(() -> online.getVisibility() == View.VISIBLE));
        online.performClick();
        ((ViewGroup) pay.findViewById(R.id.ll_gateways)).getChildAt(1).performClick();
        ((TextView) pay.findViewById(R.id.et_amount)).setText("50");
        // With the gateway at index 1 chosen above, paying 50 shows an order number in tv_order_id
        // instead of loading a page.
        pay.findViewById(R.id.btn_pay).performClick();
        TextView order = pay.findViewById(R.id.tv_order_id);
        assertTrue(runUntil(() -> order.getVisibility() == View.VISIBLE));
        assertEquals(pay.getString(R.string.order_number, "ORD1001"), order.getText().toString());
        pay.findViewById(R.id.btn_verify).performClick();
        // Before approval, verifying shows a toast that the money has not arrived and keeps the
        // screen open.
        assertTrue(runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("not arrived yet")));
        assertFalse(pay.isFinishing());
        get(server.baseUrl() + "/gateway/approve?order=ORD1001"); // the provider's staff confirm the transfer
        // Once ORD1001 is approved on the server, the same verify succeeds and finishes the
        // screen.
        pay.findViewById(R.id.btn_verify).performClick();
        assertTrue(runUntil(pay::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // The expected 54 is the starting 4 plus the 50 ordered.
        assertEquals("54", api("details", "").getString("money"));
    }

    @Test
    public void eventsSearchDatesAndRefresh() throws Exception {
        MainActivity main = main("ali", "ali123");
        EventsActivity ev = follow(main, main.findViewById(R.id.btn_events), EventsActivity.class);
        // More than three rows shows the events have loaded; exact numbers are then read from
        // tv_count.
        assertTrue(runUntil(() -> list(ev).getChildCount() > 3));
        ((TextView) ev.findViewById(R.id.et_search)).setText("renew");
        // tv_count updates as the search text changes: two events mention renew.
        assertEquals("2", count(ev));
        // A start date 15 days back keeps one of the two renew events; adding an end date 11 days
        // back leaves none, so the date filters combine with the search.
        pickDate(ev, R.id.btn_date_from, LocalDate.now().minusDays(15));
        assertEquals("1", count(ev));
        pickDate(ev, R.id.btn_date_to, LocalDate.now().minusDays(11));
        assertEquals("0", count(ev));
        // Clearing the dates keeps the search; gmoney then makes the server record an event that
        // the loaded list does not yet have.
        ev.findViewById(R.id.btn_date_clear).performClick();
        api("gmoney", ""); // a new event on the server
        ((TextView) ev.findViewById(R.id.et_search)).setText("borrow");
        // No loaded event matches borrow before the refresh.
        assertEquals("0", count(ev));
        ev.findViewById(R.id.btn_refresh).performClick();
        // Refresh reloads from the server, and the new event now matches.
        assertTrue(runUntil(() -> count(ev).equals("1")));
    }

    @Test
    public void sessionsSearchDatesAndSizes() throws Exception {
        MainActivity main = main("ali", "ali123");
        SessionsActivity se = follow(main, main.findViewById(R.id.btn_sessions), SessionsActivity.class);
        // The server data holds four sessions for this account.
        assertTrue(runUntil(() -> count(se).equals("4")));
        // Child 0 is the newest, so the list runs newest first.
        View newest = list(se).getChildAt(0);
        // 350 MB and 40 MB print in MB, while the third row's 2.5 GB prints in GB, each with one
        // decimal; String.format uses the default locale, so the decimal separator matches the
        // screen's.
        assertEquals("↓ " + String.format("%.1f MB", 350.0), ((TextView) newest.findViewById(R.id.tv_dl)).getText().toString());
        assertEquals("↑ " + String.format("%.1f MB", 40.0), ((TextView) newest.findViewById(R.id.tv_ul)).getText().toString());
        assertEquals("↓ " + String.format("%.1f GB", 2.5), ((TextView) list(se).getChildAt(2).findViewById(R.id.tv_dl)).getText().toString());
        pickDate(se, R.id.btn_date_from, LocalDate.now().minusDays(3));
        // A start date 3 days back leaves two sessions.
        assertEquals("2", count(se));
        ((TextView) se.findViewById(R.id.et_search)).setText("10.0.2.99");
        // The address search applies on top of the date filter, and no session has 10.0.2.99.
        assertEquals("0", count(se));
    }

    @Test
    public void invoicesSearchPayAndPrint() throws Exception {
        // Epoch milliseconds for two days before now, in the local zone; the screen must show this
        // as that local date.
        long twoDaysAgo = LocalDateTime.now().minusDays(2).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // Edits a temporary copy so the shared data file stays unchanged for other tests.
        Path data = Files.createTempFile("data", ".txt");
        Files.writeString(data, Files.readString(Path.of("stubs/server/data.txt"))
                .replace("1003|ali|5|now-2d|", "1003|ali|5|" + twoDaysAgo + "|")); // a date in milliseconds
        // The server starts here with the edited data, and login below reuses it instead of
        // starting the default one.
        server = SubscriberServer.start(0, data);
        MainActivity main = main("ali", "ali123");
        EventsActivity ev = follow(main, main.findViewById(R.id.btn_events), EventsActivity.class);
        ((BottomNavigationView) ev.findViewById(R.id.bottom_nav_sub)).setSelectedItemId(R.id.nav_invoices);
        // Selecting nav_invoices starts InvoicesActivity; it is built from that Intent by hand
        // because follow() needs a view to click.
        InvoicesActivity inv = Robolectric.buildActivity(InvoicesActivity.class, shadowOf(ev).getNextStartedActivity()).setup().get();
        // Three invoices are expected for this account.
        assertTrue(runUntil(() -> list(inv).getChildCount() == 3));
        ((TextView) inv.findViewById(R.id.et_search)).setText("router");
        // Filtering applies at once, and only one invoice mentions router.
        assertEquals(1, list(inv).getChildCount());
        // The millisecond date prints as the yyyy-MM-dd of the local day.
        assertEquals(LocalDate.now().minusDays(2).toString(),
                ((TextView) list(inv).getChildAt(0).findViewById(R.id.tv_inv_date)).getText().toString());
        // An end date three days back excludes the two-day-old invoice.
        pickDate(inv, R.id.btn_date_to, LocalDate.now().minusDays(3));
        assertEquals(0, list(inv).getChildCount());
        // With the router search still set, clearing the dates brings back that one invoice at
        // index 0.
        inv.findViewById(R.id.btn_date_clear).performClick();
        list(inv).getChildAt(0).findViewById(R.id.btn_pay).performClick();
        ok();
        // Invoice 1003 is the router invoice whose date was edited above.
        assertTrue(runUntil(() -> dialogSays("Invoice #1003 paid")));
        ok();
        // After payment the list refreshes and still has one row, now showing the paid status.
        assertTrue(runUntil(() -> list(inv).getChildCount() == 1 && ((TextView) list(inv).getChildAt(0)
                .findViewById(R.id.tv_inv_status)).getText().toString().equals(inv.getString(R.string.paid))));
        list(inv).getChildAt(0).findViewById(R.id.btn_print).performClick();
        Intent print = shadowOf(inv).getNextStartedActivity();
        // The print Intent carries job_name Invoice_1003.
        assertEquals("Invoice_1003", print.getStringExtra("job_name"));
        ActivityController<PrintActivity> pc = Robolectric.buildActivity(PrintActivity.class, print).setup();
        // The WebView is reached as the first child of the first child of the content view.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) pc.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // The invoice HTML goes in through loadDataWithBaseURL and must contain the invoice number
        // in bold.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<b>#1003</b>"));
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://localhost/"); // the host's part: the page is laid out
        // After the page is laid out and 300 ms of looper time pass, the activity must still be
        // open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(pc.get().isFinishing());
        pc.pause().resume(); // back from the system print dialog
        // The resume after the pause is what makes the screen finish.
        assertTrue(pc.get().isFinishing());
    }

    @Test
    public void notificationsWithPushedMessagesMarkedRead() throws Exception {
        MainActivity main = main("ali", "ali123");
        // The extras mimic a data message delivered through ACTION_MESSAGING_EVENT.
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("title", "Speed upgrade")
                .putExtra("message", "Your line now runs at 20 Mbps.").putExtra("type", "success");
        // create and startCommand hand the Intent to the service as the system would.
        Robolectric.buildService(AdvFirebaseService.class, push).create().startCommand(0, 1);
        // Pushed messages are kept as JSON text under the messages key of the adv_messages
        // preferences.
        SharedPreferences stored = main.getSharedPreferences("adv_messages", 0);
        assertTrue(runUntil(() -> stored.getString("messages", "").contains("Speed upgrade")));
        NotificationsActivity n = follow(main, main.findViewById(R.id.btn_messages), NotificationsActivity.class);
        RecyclerView rv = n.findViewById(R.id.rv_notifications);
        assertTrue(runUntil(() -> rv.getAdapter().getItemCount() == 3)); // two from the server, one pushed
        // Opening the screen must mark everything read on the server; an exception counts as not
        // yet, so runUntil keeps polling.
        BooleanSupplier allRead = () -> {
            try { return api("notifications", "").getInt("unread_count") == 0; } catch (Exception e) { return false; }
        };
        assertTrue(runUntil(allRead));
        // The pushed message is also marked read in the local store.
        assertTrue(stored.getString("messages", "").contains("\"is_read\":true"));
    }

    @Test
    public void speedTestAgainstTheSettingsAddresses() throws Exception {
        MainActivity main = main("ali", "ali123");
        // Points the three speed test addresses at the local server; commit writes synchronously,
        // so the values are stored before the screen opens.
        main.getSharedPreferences("adv_settings", 0).edit().putString("speedtest_ping_url", server.baseUrl() + "/speedtest/ping")
                .putString("speedtest_download_url", server.baseUrl() + "/speedtest/download?bytes=16M")
                .putString("speedtest_upload_url", server.baseUrl() + "/speedtest/upload").commit();
        SpeedTestActivity st = follow(main, main.findViewById(R.id.btn_speed_test), SpeedTestActivity.class);
        ViewGroup history = st.findViewById(R.id.ll_history);
        assertTrue(runUntil(() -> history.getChildCount() == 3)); // two saved tests and a divider
        st.findViewById(R.id.btn_start_test).performClick();
        // A finished test adds two views, for five in all.
        assertTrue(runUntil(() -> history.getChildCount() == 5));
        // The new test is first in the server's list.
        JSONObject saved = api("speed_test", "").getJSONArray("tests").getJSONObject(0);
        // ping is checked with >= because 0 is a valid result against a local server.
        assertTrue(saved.toString(), saved.getDouble("download") > 0 && saved.getDouble("upload") > 0 && saved.getInt("ping") >= 0);
        // The history line must print the same download and upload strings that the server saved.
        assertEquals(1, withText(history, "↓ " + saved.getString("download") + " Mbps  ↑ " + saved.getString("upload")));
    }

    @Test
    public void ubiquitiFromTheRadioOnTheLanAndFromTheServer() throws Exception {
        MainActivity main = main("sara", "sara123"); // the server has no live data: the app asks the radio
        UbiquitiActivity lan = follow(main, main.findViewById(R.id.btn_ubiquiti), UbiquitiActivity.class);
        // Three rows are expected; the loop allows up to six runUntil rounds because one round is
        // shorter than the first attempt's timeout.
        BooleanSupplier shown = () -> list(lan).getChildCount() == 3;
        for (int i = 0; i < 6 && !shown.getAsBoolean(); i++) runUntil(shown); // https is tried first and times out
        // Model name and signal level come from the radio's reply.
        assertEquals(1, withText(list(lan), "NanoStation M5"));
        assertEquals(1, withText(list(lan), "-72 dBm"));
        // A second account on the same server; its key replaces the first one in the key field.
        login("ali", "ali123");
        // The earlier Intent is reused to build a fresh screen for the second account, whose data
        // the server holds.
        UbiquitiActivity srv = Robolectric.buildActivity(UbiquitiActivity.class, started).setup().get();
        assertTrue(runUntil(() -> list(srv).getChildCount() == 3));
        assertEquals(1, withText(list(srv), "LiteBeam 5AC Gen2"));
    }

    @Test
    public void scannerTriesQrFirstThenReadsAPhoto() throws Exception {
        MainActivity main = main("ali", "ali123");
        // Camera permission plus an activity registered for ACTION_IMAGE_CAPTURE lets the
        // scanner's photo fallback resolve to an app.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(camera, capture);
        ScannerActivity sc = follow(main, main.findViewById(R.id.btn_qr_scan), ScannerActivity.class);
        // The dashboard's scan button asks for voucher mode through EXTRA_MODE.
        assertEquals("voucher", started.getStringExtra(ScannerActivity.EXTRA_MODE));
        shadowOf(sc).receiveResult(shadowOf(sc).getNextStartedActivity(), Activity.RESULT_CANCELED, null); // no QR code
        // After the QR scan is cancelled, the scanner starts the camera capture.
        Intent photo = shadowOf(sc).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.getAction());
        // The code in the thumbnail is read back and returned as the result.
        shadowOf(sc).receiveResult(photo, Activity.RESULT_OK, new Intent().putExtra("data", photoOf("4444555566")));
        assertTrue(runUntil(sc::isFinishing));
        // Handing the scanner's result back to MainActivity fills et_voucher.
        shadowOf(main).receiveResult(started, shadowOf(sc).getResultCode(), shadowOf(sc).getResultIntent());
        assertEquals("4444555566", ((TextView) main.findViewById(R.id.et_voucher)).getText().toString());
        // A second scanner built from the same Intent: a successful QR scan returns its text under
        // EXTRA_RESULT directly, with no photo step.
        ScannerActivity qr = Robolectric.buildActivity(ScannerActivity.class, started).setup().get();
        shadowOf(qr).receiveResult(shadowOf(qr).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "1111222233"));
        assertEquals("1111222233", shadowOf(qr).getResultIntent().getStringExtra(ScannerActivity.EXTRA_RESULT));
        // A third run cancels the scan and then returns a photo result with no data extra; the
        // scanner still finishes.
        ScannerActivity none = Robolectric.buildActivity(ScannerActivity.class, started).setup().get();
        shadowOf(none).receiveResult(shadowOf(none).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        shadowOf(none).receiveResult(shadowOf(none).getNextStartedActivity(), Activity.RESULT_OK, new Intent()); // no thumbnail
        assertTrue(none.isFinishing());
    }

    @Test
    public void usageChartForSevenFourteenAndThirtyDays() throws Exception {
        MainActivity main = main("ali", "ali123");
        UsageChartActivity uc = follow(main, main.findViewById(R.id.btn_usage_chart), UsageChartActivity.class);
        ViewGroup legend = uc.findViewById(R.id.ll_legend), chart = uc.findViewById(R.id.ll_chart);
        assertTrue(runUntil(() -> legend.getChildCount() == 6)); // two totals, four days with traffic
        // The default range is seven days, one bar each.
        assertEquals(7, chart.getChildCount());
        assertEquals(1, withText(legend, ": 4.82 GB")); // 1.2 GB + 2.5 GB + 800 MB + 350 MB downloaded
        // 580.0 MB is the upload total over the same days.
        assertEquals(1, withText(legend, ": 580.0 MB"));
        // Switching ranges redraws at once: 30 bars, then 14.
        uc.findViewById(R.id.btn_30d).performClick();
        assertEquals(30, chart.getChildCount());
        uc.findViewById(R.id.btn_14d).performClick();
        assertEquals(14, chart.getChildCount());
    }

    @Test
    public void ticketReopenAndReply() throws Exception {
        // Only a login is needed, since the ticket screen is built directly rather than reached
        // through the dashboard.
        login("ali", "ali123");
        Intent i = new Intent(AppTestSupport.context(), TicketDetailActivity.class).putExtra("ticket_id", "2")
                .putExtra("title", "Change my router password"); // as the tickets tab opens a ticket
        TicketDetailActivity t = Robolectric.buildActivity(TicketDetailActivity.class, i).setup().get();
        ViewGroup replies = t.findViewById(R.id.ll_replies);
        View reopen = t.findViewById(R.id.btn_reopen), bar = t.findViewById(R.id.reply_bar);
        // Ticket 2 loads with two replies, showing reopen and hiding the reply bar.
        assertTrue(runUntil(() -> replies.getChildCount() == 2 && reopen.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, bar.getVisibility());
        // Reopening must show the reply bar.
        reopen.performClick();
        assertTrue(runUntil(() -> bar.getVisibility() == View.VISIBLE));
        ((TextView) t.findViewById(R.id.et_reply)).setText("Thanks, it works.");
        t.findViewById(R.id.btn_send_reply).performClick();
        // Sending adds the reply, for three in the list.
        assertTrue(runUntil(() -> replies.getChildCount() == 3));
        // The server reports the ticket as open after the reopen and reply.
        assertEquals("open", api("complaint_replies", "ticket_id=2").getString("status"));
    }
}
