/*
 * Drives MainActivity under Robolectric against a SubscriberServer on a free port, with one test
 * per job a user reaches from the screen: dashboard, renewal, borrowing, card and wallet top-ups,
 * transfers, invoices, tickets, profile actions, popups, themes, logout and silent relogin. Each
 * test stores a login through AppTestSupport.saveLogin, builds the activity in English and waits
 * for the balance header to leave its placeholder. It then clicks views and presses dialog
 * buttons, finding them by their text with the static tree-walking helpers. The call helper talks
 * to the server directly as a second client, either to change server state mid-test or to check it
 * afterwards.
 */
package com.evrerex.app;

import static com.evrerex.app.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrerex.app.activities.LoginActivity;
import com.evrerex.app.activities.MainActivity;
import com.evrerex.app.activities.PrintActivity;
import com.evrerex.app.activities.ScannerActivity;
import com.evrerex.app.activities.TicketDetailActivity;
import com.evrerex.app.api.ApiClient;
import com.evrerex.app.utils.Session;
import com.evrerex.app.views.CircularQuotaView;
import com.google.android.gms.ads.AdView;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubs.server.SubscriberServer;

/** The main screen's jobs (issue 5), each from the view a user reaches it by, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Holds the server for the current test. It is made lazily by start, or set earlier by tests
     * that need their own data file; start keeps an existing instance because it only creates one
     * when the field is null.
     */
    private SubscriberServer server;

    @After
    public void tearDown() {
        // Null when a test failed before any server existed. Stopping it here keeps the port and
        // the server's threads from carrying over into the next test.
        if (server != null) server.stop();
    }

    // ── helpers ──

    private MainActivity start(String user, String pass) throws Exception {
        // Port 0 lets the server pick a free port. Because the instance is reused, several start
        // calls in one test see the same accounts and the same state. For example, the quota test
        // logs two accounts into one server.
        if (server == null) server = SubscriberServer.start(0);
        // The credentials are stored before the activity is built, so MainActivity starts already
        // logged in instead of sending the user to the login screen.
        AppTestSupport.saveLogin(server, user, pass);
        return open(controller());
    }

    /** In English, set before the activity is made (its context takes the language then). */
    private static ActivityController<MainActivity> controller() {
        // Expected texts such as "Accepted: +10 USD" and "Sent 12.5 USD to" are English, so every
        // test depends on this call coming before buildActivity.
        new Session(AppTestSupport.context()).setLang("en");
        return Robolectric.buildActivity(MainActivity.class);
    }

    /** Starts the screen and waits for the dashboard. */
    private static MainActivity open(ActivityController<MainActivity> c) throws Exception {
        // setup runs create, start and resume, so the first dashboard request is already in flight
        // when get returns.
        MainActivity main = c.setup().get();
        // The header shows R.string.balance until the dashboard answer is bound. Any other text
        // means the first load finished. If runUntil gives up, the assertion fails instead of the
        // test going on with an empty screen.
        assertTrue(runUntil(() -> !text(main, R.id.tv_balance_header).equals(main.getString(R.string.balance))));
        return main;
    }

    /** A stand-in endpoint called as another client would (key from a fresh login when user is set). */
    private JSONObject call(String user, String pass, String ep, String form) throws Exception {
        // The method recurses once when user is set: an unauthenticated login call, whose
        // account.api_key becomes the key. With user null, pass itself is the key, which is null
        // for the login call. For example, call(null, oldKey, "details", "") probes whether an
        // earlier key is still accepted.
        String key = user == null ? pass : call(null, null, "login", "username=" + user + "&password=" + pass)
                .getJSONObject("account").getString("api_key");
        // Every endpoint sits under baseUrl plus "/app/". setDoOutput turns the request into a
        // POST with a form body.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/app/" + ep).openConnection();
        c.setDoOutput(true);
        // The key travels in the adv_auth header. With a null key the header is left off, which is
        // how the nested login call goes out.
        if (key != null) c.setRequestProperty("adv_auth", key);
        // The form is sent as a UTF-8 body, and the stream is closed before the response is read
        // so the request is complete.
        try (OutputStream out = c.getOutputStream()) { out.write(form.getBytes(StandardCharsets.UTF_8)); }
        // HttpURLConnection throws from getInputStream on an error status, so such a status fails
        // the test instead of yielding JSON.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * Searches depth first, checking the view itself before its children, and returns the first
     * TextView whose text contains the string, or null. Buttons and EditTexts are TextView
     * subclasses, so they match too. The match is a substring test, so "20 USD" would also hit a
     * view showing "120 USD".
     */
    static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /**
     * Appends every EditText in depth-first layout order and returns the same list. Tests index
     * into it, so get(0), get(1) and get(2) depend on the order of the fields in the dialog
     * layout.
     */
    static List<EditText> edits(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) edits(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** The showing dialog that holds the text, once it is there. */
    static Dialog dialogWith(String text) throws InterruptedException {
        // A one-element array lets the lambda hand the match back, since a captured local must be
        // effectively final.
        Dialog[] hit = new Dialog[1];
        runUntil(() -> {
            // getShownDialogs also keeps dialogs that were already dismissed. The isShowing check
            // keeps an old dialog with the same text from being returned.
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) { hit[0] = d; return true; }
            return false;
        });
        // A missing dialog fails here with the searched text in the message, instead of a later
        // NullPointerException.
        assertNotNull("no dialog with: " + text, hit[0]);
        return hit[0];
    }

    static View root(Dialog d) { return d.getWindow().getDecorView(); }

    /**
     * Dialogs come from either the AppCompat or the platform AlertDialog class, so the right
     * getButton is picked. Any other Dialog type throws ClassCastException. Idling the main looper
     * afterwards runs the dismissal and the work the click handler posted.
     */
    static void press(Dialog d, int which) {
        (d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(which)
                : ((android.app.AlertDialog) d).getButton(which)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity m, int id) {
        return ((TextView) m.findViewById(id)).getText().toString();
    }

    /**
     * Requires exact equality and returns false when runUntil gives up, so callers wrap it in
     * assertTrue.
     */
    static boolean shows(Activity m, int id, String text) throws InterruptedException {
        return runUntil(() -> text(m, id).equals(text));
    }

    /** An action tile of the dashboard grid, by its label. */
    static View tile(MainActivity m, int label) {
        // The label's parent is taken as the tile that carries the click listener. Null when the
        // label is absent, which the borrow test uses to show that the tile was removed.
        TextView t = find(m.findViewById(R.id.actions_container), m.getString(label));
        return t == null ? null : (View) t.getParent();
    }

    /**
     * Selecting the item by id goes through the same listener as a tap, so the tab's content loads
     * as it would for a user.
     */
    static void tab(MainActivity m, int item) {
        ((com.google.android.material.bottomnavigation.BottomNavigationView) m.findViewById(R.id.bottom_nav)).setSelectedItemId(item);
    }

    // ── jobs ──

    @Test
    public void dashboardShowsTheAccountTheOfferCountdownAndRefreshes() throws Exception {
        MainActivity main = start("omar", "omar123");
        // These figures come from the server's seeded data for this account.
        assertEquals(main.getString(R.string.online), text(main, R.id.tv_status));
        assertEquals("120 USD", text(main, R.id.tv_balance_header));
        assertTrue(shows(main, R.id.tv_days_val, "4"));
        assertEquals("⚡ 20M / 5M", text(main, R.id.tv_speed));
        assertEquals("80.0 GB / " + main.getString(R.string.unlimited), text(main, R.id.tv_quota_val));
        // the active offer's countdown ticks
        String t0 = text(main, R.id.tv_offer_time);
        // The pattern accepts 05 or 06 hours, so crossing an hour boundary between loading and
        // this check does not fail the test.
        assertTrue(t0, t0.matches("⏱ 0[56]:\\d\\d:\\d\\d"));
        // A later reading that differs proves a timer keeps rewriting the view, not just the first
        // binding.
        assertTrue(runUntil(() -> !text(main, R.id.tv_offer_time).equals(t0)));
        // the cache the status service reads
        android.content.SharedPreferences cache = main.getSharedPreferences("adv_dash_cache", Context.MODE_PRIVATE);
        // dash_json keeps the raw dashboard answer, including the username. dash_time must be a
        // positive timestamp of when it was cached.
        assertTrue(cache.getString("dash_json", "").contains("\"username\":\"omar\""));
        assertTrue(cache.getLong("dash_time", 0) > 0);
        // the gauge: a tap toggles used/remaining (kept in the session), a dot picks the style
        CircularQuotaView gauge = main.findViewById(R.id.circular_quota);
        // The test compares against whatever mode the session already had, so it holds whichever
        // way the gauge starts.
        boolean remaining = gauge.isShowRemaining();
        gauge.performClick();
        assertEquals(!remaining, gauge.isShowRemaining());
        // A fresh Session reads the stored preference, proving that the toggle was saved and not
        // only drawn.
        assertEquals(!remaining, new Session(main).isShowRemaining());
        main.findViewById(R.id.style_dot_2).performClick();
        assertEquals(2, gauge.getStyle());
        // The style is saved under gauge_style in adv_prefs. The default of 0 means a missing
        // value would fail against 2.
        assertEquals(2, main.getSharedPreferences("adv_prefs", Context.MODE_PRIVATE).getInt("gauge_style", 0));
        // renewing is refused while the offer runs
        main.findViewById(R.id.btn_renew_main).performClick();
        assertEquals(main.getString(R.string.has_active_offer_msg), ShadowToast.getTextOfLatestToast());
        // pull to refresh shows what changed on the server meanwhile
        call("ali", "ali123", "transfer_balance", "recipient=omar&amount=10");
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        assertTrue(shows(main, R.id.tv_balance_header, "130 USD"));
    }

    @Test
    public void renewDeductsThePriceAndMovesTheExpiration() throws Exception {
        // The seeded account has 50 USD, 20 days left and 12.5 of 50 GB used.
        MainActivity main = start("ali", "ali123");
        assertTrue(shows(main, R.id.tv_days_val, "20"));
        CircularQuotaView gauge = main.findViewById(R.id.circular_quota); // the arc is what the centre says: 12.5 of 50 GB used
        // The assertion runs before each click, so the first pass checks the current mode and the
        // second checks the toggled one. Used is 12.5 / 50 = 0.25 and remaining is 0.75. The
        // private progress field is read by reflection.
        for (int i = 0; i < 2; i++, gauge.performClick())
            assertEquals(gauge.isShowRemaining() ? 0.75f : 0.25f, (float) ReflectionHelpers.getField(gauge, "progress"), 0.001f);
        main.findViewById(R.id.btn_renew_main).performClick();
        Dialog details = dialogWith(main.getString(R.string.confirm_renewal));
        // The confirmation names the price. The test uses a substring match, so the text only has
        // to contain "20 USD".
        assertNotNull(find(root(details), "20 USD"));
        press(details, DialogInterface.BUTTON_POSITIVE);
        // 50 − 20 = 30 after the server deducts the price.
        assertTrue(shows(main, R.id.tv_balance_header, "30 USD"));
        // The expiration moves forward, so the 20 days left become 50.
        assertTrue(shows(main, R.id.tv_days_val, "50"));
        // A success dialog follows the refreshed figures.
        dialogWith(main.getString(R.string.renewed_title));
    }

    @Test
    public void borrowAddsCreditOnce() throws Exception {
        MainActivity main = start("ali", "ali123");
        tile(main, R.string.borrow).performClick();
        press(dialogWith(main.getString(R.string.borrow_desc)), DialogInterface.BUTTON_POSITIVE);
        // The server answers with the borrowed amount.
        dialogWith("You borrowed 5 USD");
        // 50 + 5 = 55.
        assertTrue(shows(main, R.id.tv_balance_header, "55 USD"));
        // The borrow tile is gone afterwards, so tile returns null and a second loan cannot be
        // started from the grid.
        assertNull(tile(main, R.string.borrow));
    }

    @Test
    public void voucherCardActivatesATypedOrScannedNumberOnce() throws Exception {
        MainActivity main = start("ali", "ali123");
        EditText voucher = main.findViewById(R.id.et_voucher);
        View activate = main.findViewById(R.id.btn_activate_voucher);
        // scanned: ScannerActivity hands back the number
        main.findViewById(R.id.btn_qr_scan).performClick();
        // The next activity started for a result carries both the intent and its request code.
        // receiveResult feeds the answer back through onActivityResult with that same code.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ScannerActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's answer is read from its EXTRA_RESULT extra.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(ScannerActivity.EXTRA_RESULT, "1111222233"));
        assertEquals("1111222233", voucher.getText().toString());
        // The button is enabled only once the field holds a number.
        assertTrue(activate.isEnabled());
        activate.performClick();
        // The confirmation repeats the card number before anything is sent.
        press(dialogWith("1111222233"), DialogInterface.BUTTON_POSITIVE);
        dialogWith("Accepted: +10 USD");
        // 50 + 10 = 60. The field is cleared after a success.
        assertTrue(shows(main, R.id.tv_balance_header, "60 USD"));
        assertEquals("", voucher.getText().toString());
        // typed again: a used card adds nothing
        voucher.setText("1111222233");
        activate.performClick();
        // The second confirmation is found by its title string, since the dialog text is the same
        // as before.
        press(dialogWith(main.getString(R.string.card_confirm)), DialogInterface.BUTTON_POSITIVE);
        dialogWith("already used");
        // After a refusal the typed number stays in the field.
        assertEquals("1111222233", voucher.getText().toString());
    }

    @Test
    public void cardDialogActivatesFromAQrScanAndFromAPhoto() throws Exception {
        MainActivity main = start("ali", "ali123");
        // QR scan (ZXing)
        tile(main, R.string.enter_card).performClick();
        Dialog card = dialogWith(main.getString(R.string.activate));
        // The dialog's QR button starts an external ZXing scan, whose answer comes back under the
        // "SCAN_RESULT" extra.
        card.findViewById(R.id.btn_dialog_qr).performClick();
        Intent qr = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(qr, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "4444555566"));
        assertEquals("4444555566", ((EditText) card.findViewById(R.id.et_card_input)).getText().toString());
        // Pressing the card dialog's own positive button sends the number filled in from the scan.
        press(card, DialogInterface.BUTTON_POSITIVE);
        dialogWith("Accepted: +25 USD");
        // 50 + 25 = 75.
        assertTrue(shows(main, R.id.tv_balance_header, "75 USD"));
        // photo of the card, read by the OCR stand-in
        tile(main, R.string.enter_card).performClick();
        Dialog card2 = dialogWith(main.getString(R.string.activate));
        // The photo button launches ACTION_IMAGE_CAPTURE. The camera's "data" extra is the
        // thumbnail bitmap.
        card2.findViewById(R.id.btn_dialog_ocr).performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The bitmap is a QR code of the card number, built with ZXing. The screen reads it in the
        // background, so the field is polled until the digits appear.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data",
                new BarcodeEncoder().createBitmap(new QRCodeWriter().encode("1111222233", BarcodeFormat.QR_CODE, 200, 200))));
        EditText input = card2.findViewById(R.id.et_card_input);
        assertTrue(runUntil(() -> input.getText().toString().equals("1111222233")));
        press(card2, DialogInterface.BUTTON_POSITIVE);
        dialogWith("Accepted: +10 USD");
        // 75 + 10 = 85.
        assertTrue(shows(main, R.id.tv_balance_header, "85 USD"));
    }

    @Test
    public void walletPaysByTransactionNumber() throws Exception {
        MainActivity main = start("ali", "ali123");
        tile(main, R.string.wallet_pay).performClick();
        // The wallet dialog is found by the payment provider name it shows.
        Dialog wallet = dialogWith("ZainCash");
        // The first EditText in the wallet dialog is the transaction number.
        edits(root(wallet), new ArrayList<>()).get(0).setText("TX1001");
        press(wallet, DialogInterface.BUTTON_POSITIVE);
        // A second confirmation echoes the code under its label before the server is asked.
        press(dialogWith(main.getString(R.string.trans_code) + ": TX1001"), DialogInterface.BUTTON_POSITIVE);
        dialogWith("Accepted: +15 USD");
        // 50 + 15 = 65.
        assertTrue(shows(main, R.id.tv_balance_header, "65 USD"));
    }

    @Test
    public void transferChecksTheFormThenMovesBalanceToTheOtherSubscriber() throws Exception {
        MainActivity main = start("ali", "ali123");
        tile(main, R.string.transfer_balance).performClick();
        Dialog d = dialogWith(main.getString(R.string.send));
        EditText user = d.findViewById(R.id.et_user), amount = d.findViewById(R.id.et_amount);
        // An empty form sets an error on the user field, and the dialog stays up for another try.
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertNotNull(user.getError());
        user.setText("sara");
        // Zero is rejected as an amount.
        amount.setText("0");
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertNotNull(amount.getError());
        // The positive button does not dismiss the dialog on a validation failure, so the same
        // dialog is reused.
        assertTrue(d.isShowing());
        // A comma decimal is accepted and read as 12.5.
        amount.setText("12,5");
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertFalse(d.isShowing());
        dialogWith("Sent 12.5 USD to sara");
        // 50 − 12.5 = 37.5.
        assertTrue(shows(main, R.id.tv_balance_header, "37.5 USD"));
        // The recipient, checked through a fresh login of its own, goes from 4 to 4 + 12.5 = 16.5.
        assertEquals("16.5", call("sara", "sara123", "details", "").getString("money"));
    }

    @Test
    public void invoicesTabPaysTheUnpaidOneAndPrints() throws Exception {
        MainActivity main = start("ali", "ali123");
        tab(main, R.id.nav_invoices);
        LinearLayout list = main.findViewById(R.id.ll_invoices_list);
        // The seeded data gives this account three invoices.
        assertTrue(runUntil(() -> list.getChildCount() == 3));
        assertEquals("3 " + main.getString(R.string.invoice_word), text(main, R.id.tv_invoices_count));
        // The loop climbs from the matching text to the row that is a direct child of the list, so
        // that row's own print and pay buttons are found.
        View unpaid = (View) find(list, "#1003").getParent();
        while (unpaid.getParent() != list) unpaid = (View) unpaid.getParent();
        unpaid.findViewById(R.id.btn_print).performClick();
        // Printing starts PrintActivity with the invoice rendered into an "html" extra.
        Intent print = shadowOf(main).getNextStartedActivity();
        assertEquals(PrintActivity.class.getName(), print.getComponent().getClassName());
        assertTrue(print.getStringExtra("html").contains("#1003"));
        unpaid.findViewById(R.id.btn_pay).performClick();
        // The pay confirmation comes first, then a paid notice that must be pressed too.
        press(dialogWith(main.getString(R.string.pay_invoice)), DialogInterface.BUTTON_POSITIVE);
        press(dialogWith("Invoice #1003 paid"), DialogInterface.BUTTON_POSITIVE);
        // The rebuilt list keeps three rows, but none is labelled unpaid any longer.
        assertTrue(runUntil(() -> list.getChildCount() == 3 && find(list, main.getString(R.string.unpaid)) == null));
        // The server took the invoice price: 50 − 5 = 45.
        assertEquals("45", call("ali", "ali123", "details", "").getString("money"));
        // An intent with open_tab, delivered to the running activity, switches away from the
        // invoices tab. The assertions that follow check which layouts are visible.
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("open_tab", "tickets")); // a sub-screen's tickets tab
        assertEquals(View.GONE, main.findViewById(R.id.layout_invoices).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.swipe_refresh).getVisibility());
    }

    @Test
    public void invoiceSearchDateRangeAndPagesOfTen() throws Exception {
        // 20 more invoices for ali, one a day back from yesterday: 23 in all
        StringBuilder rows = new StringBuilder();
        // The loop builds rows 2001 to 2020 in the data file's own pipe format. Row i is dated i
        // days back, so 2001 is yesterday and 2020 is twenty days back. They are appended after an
        // existing seeded row.
        for (int i = 1; i <= 20; i++) rows.append("\n").append(2000 + i).append("|ali|1|now-").append(i).append("d|1|Extra ").append(i).append("|Plus 50GB");
        Path data = Files.createTempFile("data", ".txt");
        // This is an absolute time two days back in epoch milliseconds. It replaces the relative
        // date of invoice 1003, so the app must also handle dates in milliseconds.
        long twoDaysAgo = LocalDateTime.now().minusDays(2).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // The seed file is read relative to the working directory. Both replace targets must match
        // the file exactly; otherwise replace changes nothing and the counts below fail.
        Files.writeString(data, Files.readString(Path.of("stubs/server/data.txt"))
                .replace("1003|ali|5|now-2d|", "1003|ali|5|" + twoDaysAgo + "|") // a date in milliseconds
                .replace("1006|omar|35|now-25d|1|Renewal|Unlimited", "1006|omar|35|now-25d|1|Renewal|Unlimited" + rows));
        // The test starts its own server on the edited copy. start then finds the field set and
        // reuses it.
        server = SubscriberServer.start(0, data);
        MainActivity main = start("ali", "ali123");
        tab(main, R.id.nav_invoices);
        LinearLayout list = main.findViewById(R.id.ll_invoices_list);
        // 3 seeded + 20 added = 23 invoices. In pages of ten that is 10, 10 and 3, so page one
        // holds ten rows out of three pages.
        assertTrue(runUntil(() -> list.getChildCount() == 10));
        assertEquals("1 / 3", text(main, R.id.tv_inv_page));
        // Going back from the first page stays on the first page.
        main.findViewById(R.id.btn_inv_prev).performClick();
        assertEquals("1 / 3", text(main, R.id.tv_inv_page));
        // Three steps forward from page 1 stop at the last page, which holds 23 − 20 = 3 rows.
        main.findViewById(R.id.btn_inv_next).performClick();
        main.findViewById(R.id.btn_inv_next).performClick();
        main.findViewById(R.id.btn_inv_next).performClick();
        assertEquals("3 / 3", text(main, R.id.tv_inv_page));
        assertEquals(3, list.getChildCount());
        // the search restarts at page 1
        ((EditText) main.findViewById(R.id.et_invoices_search)).setText("router");
        // One row matches, and it shows the date two days back, so it is the invoice whose date
        // was written in milliseconds.
        assertEquals(1, list.getChildCount());
        assertNotNull(find(list, LocalDate.now().minusDays(2).toString()));
        // The pager is hidden when the results fit on one page.
        assertEquals(View.GONE, main.findViewById(R.id.ll_invoices_pager).getVisibility());
        ((EditText) main.findViewById(R.id.et_invoices_search)).setText("");
        // from 5 days back to 2 days back: invoices 2002..2005 and 1003
        LocalDate from = LocalDate.now().minusDays(5), to = LocalDate.now().minusDays(2);
        // Each pair holds a date button's id and the day to pick for it.
        for (Object[] pick : new Object[][]{{R.id.btn_inv_date_from, from}, {R.id.btn_inv_date_to, to}}) {
            main.findViewById((int) pick[0]).performClick();
            // The latest dialog is the picker the click just opened.
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            LocalDate day = (LocalDate) pick[1];
            // DatePicker months are 0-based, so April (4) is passed as 3.
            picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
            press(picker, DialogInterface.BUTTON_POSITIVE);
        }
        // The from button shows the picked date after a calendar prefix.
        assertEquals("📅 " + from, text(main, R.id.btn_inv_date_from));
        assertEquals("5 " + main.getString(R.string.invoice_word), text(main, R.id.tv_invoices_count));
        assertEquals(5, list.getChildCount());
        // Clearing resets both buttons to their labels and brings back all 23 invoices.
        main.findViewById(R.id.btn_inv_date_clear).performClick();
        assertEquals(main.getString(R.string.date_from), text(main, R.id.btn_inv_date_from));
        assertEquals("23 " + main.getString(R.string.invoice_word), text(main, R.id.tv_invoices_count));
    }

    @Test
    public void ticketsTabListsOpensAndCreatesTickets() throws Exception {
        MainActivity main = start("ali", "ali123");
        tab(main, R.id.nav_tickets);
        RecyclerView rv = main.findViewById(R.id.rv_tickets);
        // The test waits for the adapter, its two tickets and laid-out rows, because performClick
        // needs a child view.
        assertTrue(runUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2 && rv.getChildCount() > 0));
        rv.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TicketDetailActivity.class.getName(), open.getComponent().getClassName());
        // The first row opens the detail screen for ticket id "2".
        assertEquals("2", open.getStringExtra("ticket_id"));
        // The new-ticket control is found by its label inside the tickets layout.
        find(main.findViewById(R.id.layout_tickets), main.getString(R.string.new_ticket)).performClick();
        Dialog d = dialogWith(main.getString(R.string.create));
        ((EditText) d.findViewById(R.id.et_title)).setText("Router light is red");
        ((EditText) d.findViewById(R.id.et_message)).setText("Since this morning.");
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertTrue(runUntil(() -> rv.getAdapter().getItemCount() == 3));
        // The list grows from 2 to 3, and the server numbers the new ticket 4.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Ticket #4 opened"));
    }

    @Test
    public void profileTabShowsEditsAndChangesThePassword() throws Exception {
        MainActivity main = start("ali", "ali123");
        tab(main, R.id.nav_profile);
        // The name field shows the account's plan name.
        assertEquals("Plus 50GB", text(main, R.id.tv_prof_name));
        assertTrue(text(main, R.id.tv_prof_email).contains("ali@example.com"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_change_pass).getVisibility());
        main.findViewById(R.id.btn_edit_profile).performClick();
        // The edit dialog is found by a stored profile value it prefills.
        Dialog edit = dialogWith("Baghdad, Karrada");
        // The first EditText of the edit dialog is the display name.
        edits(root(edit), new ArrayList<>()).get(0).setText("Alia");
        press(edit, DialogInterface.BUTTON_POSITIVE);
        dialogWith("Profile saved");
        // The welcome line picks up the new name after saving.
        assertTrue(runUntil(() -> text(main, R.id.tv_welcome).endsWith(", Alia")));
        main.findViewById(R.id.btn_change_pass).performClick();
        Dialog pass = dialogWith(main.getString(R.string.change_password_title));
        List<EditText> f = edits(root(pass), new ArrayList<>());
        // The fields are current, new and confirm, in layout order. A mismatch is caught on the
        // device with a toast, so the dialog is opened again for the second try.
        f.get(0).setText("ali123");
        f.get(1).setText("newpass");
        f.get(2).setText("other");
        press(pass, DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.passwords_mismatch), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.btn_change_pass).performClick();
        Dialog pass2 = dialogWith(main.getString(R.string.change_password_title));
        f = edits(root(pass2), new ArrayList<>());
        f.get(0).setText("ali123");
        f.get(1).setText("newpass");
        f.get(2).setText("newpass");
        press(pass2, DialogInterface.BUTTON_POSITIVE);
        dialogWith("Password changed");
        // Logging in with the new password succeeds, proving the server stored it.
        assertFalse(call(null, null, "login", "username=ali&password=newpass").getBoolean("error"));
    }

    /** A button of the profile tab, by its label. */
    static View profileButton(MainActivity m, int label) {
        // The profile tab is selected first so its layout is shown before the button is searched.
        tab(m, R.id.nav_profile);
        return find(m.findViewById(R.id.layout_profile), m.getString(label));
    }

    @Test
    public void accountSummaryShowsTheAccountInfo() throws Exception {
        MainActivity main = start("ali", "ali123");
        profileButton(main, R.string.account_info).performClick();
        Dialog info = dialogWith(main.getString(R.string.account_info));
        // The account info dialog lists the balance (50 USD) and the total sessions (4).
        assertNotNull(find(root(info), main.getString(R.string.balance) + ": 50 USD"));
        assertNotNull(find(root(info), main.getString(R.string.total_sessions) + ": 4"));
    }

    @Test
    public void rateServiceSendsTheChosenStarsAndTheComment() throws Exception {
        MainActivity main = start("ali", "ali123");
        profileButton(main, R.string.rate_service).performClick();
        // The rating dialog is found by its four-star item. List position 3 is the fourth item,
        // because positions are 0-based, which is the four-star choice.
        androidx.appcompat.app.AlertDialog rate = (androidx.appcompat.app.AlertDialog) dialogWith("⭐⭐⭐⭐ 4");
        rate.getListView().performItemClick(null, 3, 3);
        ((EditText) rate.findViewById(R.id.et_input)).setText("Fast at night");
        press(rate, DialogInterface.BUTTON_POSITIVE);
        assertTrue(runUntil(() -> "Thank you for rating the service 4 of 5".equals(ShadowToast.getTextOfLatestToast())));
        // The server's stored rows are read directly to check what was sent.
        assertEquals("4", server.rows("ratings").get(0).get("rating"));
        assertEquals("ali", server.rows("ratings").get(0).get("username"));
        assertEquals("Fast at night", server.rows("ratings").get(0).get("comment"));
    }

    @Test
    public void requestPaymentSendsBothPhoneNumbers() throws Exception {
        MainActivity main = start("ali", "ali123");
        profileButton(main, R.string.request_payment).performClick();
        Dialog request = dialogWith(main.getString(R.string.request_payment));
        ((EditText) request.findViewById(R.id.et_code)).setText("07701112222");
        ((EditText) request.findViewById(R.id.et_amount)).setText("07703334444");
        press(request, DialogInterface.BUTTON_POSITIVE);
        // The server numbers this request 1.
        dialogWith("Payment request #1 sent; we will write to 07703334444 on WhatsApp");
        // The sender's phone is stored under sender_phone.
        assertEquals("07701112222", server.rows("payment_requests").get(0).get("sender_phone"));
    }

    @Test
    public void broadcastPopupsAndQuotaAlertShowAndADismissedBroadcastStaysDismissed() throws Exception {
        // This seeded account has used its whole quota and is expired. It is built through a kept
        // controller so the screen can be paused and resumed later.
        server = SubscriberServer.start(0);
        AppTestSupport.saveLogin(server, "sara", "sara123");
        ActivityController<MainActivity> c = controller();
        MainActivity main = open(c);
        // The quota alert for full usage shows first.
        dialogWith("You have used 100% of your quota");
        // The offer popup must be answered before the later dialogs are checked.
        press(dialogWith("Try the Weekend 30GB offer."), DialogInterface.BUTTON_POSITIVE);
        dialogWith("Your subscription has expired.");
        // The broadcast is found by its text.
        Dialog broadcast = dialogWith("Eid holiday");
        press(broadcast, DialogInterface.BUTTON_POSITIVE);
        assertFalse(broadcast.isShowing());
        // Pausing and resuming reruns the resume checks that would show the popups again.
        c.pause().resume();
        // A condition that never holds makes runUntil wait its whole limit, so every posted popup
        // has time to appear.
        runUntil(() -> false);
        // Any dialog that shows the broadcast text must be the original, dismissed one, never a
        // new copy.
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertTrue(d == broadcast || find(root(d), "Eid holiday") == null);
        // The dismissal is kept in the session as the broadcast's id, "1".
        assertEquals("1", new Session(main).get("dismissed_bc_id"));
    }

    @Test
    public void themeDarkModeAndAlertThresholdsAreKeptAndFollowed() throws Exception {
        server = SubscriberServer.start(0);
        AppTestSupport.saveLogin(server, "ali", "ali123");
        ActivityController<MainActivity> c = controller();
        MainActivity main = open(c);
        // Picking a theme recreates the activity, so the controller's get returns a new instance.
        main.findViewById(R.id.theme_ocean).performClick();
        assertTrue(runUntil(() -> c.get() != main));
        TypedValue primary = new TypedValue();
        // The new activity's theme must resolve colorPrimary to the exact value expected for this
        // theme.
        c.get().getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        assertEquals(0xFF0277BD, primary.data);
        View header = ((ViewGroup) c.get().findViewById(R.id.layout_dashboard)).getChildAt(0);
        // The dashboard's first child is the header. Its gradient's first color is checked.
        assertEquals(0xFF0891B2, ((GradientDrawable) header.getBackground()).getColors()[0]);
        MainActivity ocean = c.get();
        // (screens left over from earlier tests must not follow the night mode switch)
        ((java.util.Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
        ocean.findViewById(R.id.btn_dark_mode).performClick();
        assertTrue(runUntil(() -> c.get() != ocean));
        // The night mode is a process-wide default.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // In dark mode the button shows the sun.
        assertEquals("☀️", text(c.get(), R.id.btn_dark_mode));
        ((java.util.Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
        // Dark mode is turned off again in the session, so the next activity built in this test
        // starts light.
        new Session(main).setDarkMode(false);
        tab(c.get(), R.id.nav_profile);
        Spinner quota = c.get().findViewById(R.id.spinner_quota_percent);
        assertTrue(runUntil(() -> quota.getAdapter() != null));
        // Spinner position 3 is stored as a 70 percent threshold in the session.
        quota.setSelection(3);
        assertTrue(runUntil(() -> new Session(main).getQuotaAlertPercent() == 70));
        // A fresh screen reads the threshold back and selects position 3.
        MainActivity next = start("ali", "ali123");
        tab(next, R.id.nav_profile);
        assertEquals(3, ((Spinner) next.findViewById(R.id.spinner_quota_percent)).getSelectedItemPosition());
    }

    /** Answers one more "Invalid Api key", as a request the left dashboard sent would, then lets a relogin run. */
    private static int loginsStartedAfterALateInvalidKey(Activity a) throws InterruptedException {
        // The call posts /details with whatever key ApiClient holds. The callbacks are empty
        // because only its side effect counts: an invalid-key answer that starts a relogin.
        ApiClient.get().post("/details", new HashMap<>(), new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject r) {}
            @Override public void onError(String m) {}
        });
        // One wall-clock second passes through runUntil so the answer and any relogin it starts
        // can run.
        long end = System.currentTimeMillis() + 1000;
        runUntil(() -> System.currentTimeMillis() > end);
        int logins = 0;
        // The loop drains every started intent and counts those aimed at LoginActivity. Callers
        // expect 1, so the late answer must not open a second login screen.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(LoginActivity.class.getName())) logins++;
        return logins;
    }

    @Test
    public void logoutUnregistersTheTokenThenTheKeyAndOpensOneLoginWithTheRememberedName() throws Exception {
        MainActivity main = start("ali", "ali123");
        Session s = new Session(main);
        // Remember Me keeps the name and password for the login screen and for silent relogin.
        s.setRememberMe(true, "ali", "ali123");
        // The test waits until the push token has been sent, so logout has a token to unregister.
        assertTrue(runUntil(() -> !s.get("fcm_token_sent").isEmpty()));
        String key = s.getApiKey();
        main.findViewById(R.id.btn_logout).performClick();
        press(dialogWith(main.getString(R.string.logout_confirm)), DialogInterface.BUTTON_POSITIVE);
        // Confirming logout finishes the screen.
        assertTrue(runUntil(main::isFinishing));
        assertEquals(1, loginsStartedAfterALateInvalidKey(main));
        assertFalse(s.isLoggedIn());
        // The server's push token for the account is blank, so the unregister call ran while the
        // key was still valid.
        assertEquals("", server.rows("subscribers").stream().filter(r -> r.get("username").equals("ali"))
                .findFirst().get().get("fcm_token"));
        // The old key is now refused, showing the server logout also ran.
        assertTrue(call(null, key, "details", "").getString("message").contains("Invalid Api key"));
        // A new login screen prefills the remembered name and stays open instead of forwarding on.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("ali", text(login, R.id.et_username));
        assertFalse(login.isFinishing());
        // the key ended elsewhere: /unregister_fcm is refused, then /login and /logout find no server
        MainActivity again = start("ali", "ali123");
        // The key is ended from outside, so the app's own unregister request is refused.
        call(null, new Session(again).getApiKey(), "logout", "");
        again.findViewById(R.id.btn_logout).performClick();
        synchronized (server) { // (the stand-in answers under this lock, so the refusal comes after the press)
            press(dialogWith(again.getString(R.string.logout_confirm)), DialogInterface.BUTTON_POSITIVE);
        }
        // The pause lets the refused request and the requests after it go out. Stopping the server
        // then leaves later calls nothing to connect to, yet the screen still finishes.
        Thread.sleep(1000);
        server.stop();
        assertTrue(runUntil(again::isFinishing));
        assertEquals(1, loginsStartedAfterALateInvalidKey(again));
        // no token stored, Remember Me off, the key ended elsewhere: /logout and the relogin are refused
        server = SubscriberServer.start(0);
        MainActivity bare = start("ali", "ali123");
        // s reads the same stored session as the new screen, so the test can wait on its token
        // flag.
        assertTrue(runUntil(() -> !s.get("fcm_token_sent").isEmpty()));
        // The sent flag, the stored token and the remembered credentials are cleared, so logout
        // has no token to unregister and no password to log in again with.
        s.set("fcm_token_sent", "");
        bare.getSharedPreferences("adv_prefs", 0).edit().putString("fcm_token", "").commit();
        s.setRememberMe(false, "", "");
        // The key is ended from outside before the user logs out.
        call(null, s.getApiKey(), "logout", "");
        bare.findViewById(R.id.btn_logout).performClick();
        press(dialogWith(bare.getString(R.string.logout_confirm)), DialogInterface.BUTTON_POSITIVE);
        assertTrue(runUntil(bare::isFinishing));
        // Even with /logout refused, exactly one login screen opens.
        assertEquals(1, loginsStartedAfterALateInvalidKey(bare));
        // the app is left before /unregister_fcm answers: the session still ends and the key is refused
        MainActivity left = start("ali", "ali123");
        assertTrue(runUntil(() -> !s.get("fcm_token_sent").isEmpty()));
        String leftKey = s.getApiKey();
        left.findViewById(R.id.btn_logout).performClick();
        // While the lock is held the server cannot answer, so logout is confirmed and the app is
        // exited with back before any reply comes.
        synchronized (server) {
            press(dialogWith(left.getString(R.string.logout_confirm)), DialogInterface.BUTTON_POSITIVE);
            left.getOnBackPressedDispatcher().onBackPressed();
            press(dialogWith(left.getString(R.string.exit_app_confirm)), DialogInterface.BUTTON_POSITIVE);
        }
        // The session ends anyway once the server can answer.
        assertTrue(runUntil(() -> !s.isLoggedIn()));
        // The server still ran the logout, so the key left behind is refused.
        assertTrue(call(null, leftKey, "details", "").getString("message").contains("Invalid Api key"));
    }

    @Test
    public void anExpiredKeyLogsInSilentlyAndRetriesTheCall() throws Exception {
        server = SubscriberServer.start(0);
        Session s = new Session(AppTestSupport.context());
        // saved as LoginActivity saves a host that carries its port: the port field stays empty
        s.saveLogin("ali", "expired", "127.0.0.1:" + server.port(), "", "Ali", "", "", "USD", "", "");
        // Valid remembered credentials let the app get a new key without showing the login screen.
        s.setRememberMe(true, "ali", "ali123");
        MainActivity main = open(controller());
        // The dashboard loads because the refused call was retried with the new key.
        assertEquals("50 USD", text(main, R.id.tv_balance_header));
        // The key now in the session is accepted by the server.
        assertFalse(call(null, s.getApiKey(), "details", "").getBoolean("error"));
        // a relogin that fails ends on the login screen
        s.saveLogin("ali", "expired", "127.0.0.1:" + server.port(), "", "Ali", "", "", "USD", "", "");
        // A wrong remembered password makes the silent relogin fail.
        s.setRememberMe(true, "ali", "wrong");
        MainActivity again = controller().setup().get();
        assertTrue(runUntil(again::isFinishing));
        // The failure opens exactly one login screen.
        assertEquals(1, loginsStartedAfterALateInvalidKey(again));
        assertFalse(s.isLoggedIn());
        // With the session cleared, the login screen stays open.
        assertFalse(Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());
    }

    @Test
    public void quotaAndDaysFollowTheAccount() throws Exception {
        MainActivity ali = start("ali", "ali123");
        // Usage is 12.5 / 50 = 25%, leaving 50 − 12.5 = 37.5 GB.
        assertEquals("12.5 GB / 50.0 GB", text(ali, R.id.tv_quota_val));
        assertEquals("25%", text(ali, R.id.tv_quota_percent));
        assertEquals("37.5 GB", text(ali, R.id.tv_quota_remain));
        // A second account logs into the same server.
        MainActivity sara = start("sara", "sara123");
        // An expired account shows the expired label for days, 100%, "0" left, an expired tag and
        // offline status.
        assertEquals(sara.getString(R.string.expired), text(sara, R.id.tv_days_val));
        assertEquals("100%", text(sara, R.id.tv_quota_percent));
        assertEquals("0", text(sara, R.id.tv_quota_remain));
        assertEquals(sara.getString(R.string.expired), text(sara, R.id.tv_quota_tag));
        assertEquals(sara.getString(R.string.offline), text(sara, R.id.tv_status));
    }

    @Test
    public void returningFromAnOpenedScreenReloadsAndThePlayPromptsAndAdsDoNotBreakTheScreen() throws Exception {
        server = SubscriberServer.start(0);
        AppTestSupport.saveLogin(server, "ali", "ali123");
        // The cast needs the factory to hand back the fake manager, which the test then drives.
        FakeAppUpdateManager play = (FakeAppUpdateManager) AppUpdateManagerFactory.create(AppTestSupport.context());
        play.setUpdateAvailable(2);
        ActivityController<MainActivity> c = controller();
        MainActivity main = open(c);
        // With an update on offer, the confirmation prompt is shown.
        assertTrue(play.isConfirmationDialogVisible());
        // Both ad containers hold an AdView as their first child.
        assertTrue(((ViewGroup) main.findViewById(R.id.ad_container)).getChildAt(0) instanceof AdView);
        assertTrue(((ViewGroup) main.findViewById(R.id.ad_container_bottom)).getChildAt(0) instanceof AdView);
        // Each pass opens offers, has another account send 1 USD meanwhile, then returns OK. The
        // reload must then show 51, 52 and 53 USD.
        for (int i = 1; i <= 3; i++) {
            tile(main, R.string.offers).performClick();
            Intent offers = shadowOf(main).getNextStartedActivityForResult().intent;
            call("omar", "omar123", "transfer_balance", "recipient=ali&amount=1");
            shadowOf(main).receiveResult(offers, Activity.RESULT_OK, null);
            assertTrue(shows(main, R.id.tv_balance_header, (50 + i) + " USD"));
        }
        // Pausing, resuming and idling let the screen act on the three completed returns.
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The three returns were counted under success_actions.
        assertEquals(3, main.getSharedPreferences("adv_prefs", Context.MODE_PRIVATE).getInt("success_actions", 0));
        // The count leads to review_done being set.
        assertTrue(runUntil(() -> main.getSharedPreferences("adv_prefs", Context.MODE_PRIVATE).getBoolean("review_done", false)));
        // The screen is still open, so neither the update prompt, the ads nor the review flow
        // closed it.
        assertFalse(main.isFinishing());
    }
}
