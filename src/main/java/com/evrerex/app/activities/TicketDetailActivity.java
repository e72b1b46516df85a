/*
 * Every request goes through ApiClient.get() with ticketParams. Each success that changes the
 * ticket ends in loadReplies, which redraws the whole list from the server instead of appending
 * locally. renderReplies also owns the closed state: it swaps the reply bar for the reopen button
 * and scrolls to the end. The send and reopen buttons are disabled while their request runs and
 * enabled again on either outcome.
 */
package com.evrerex.app.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrerex.app.R;
import com.evrerex.app.api.ApiClient;
import com.evrerex.app.utils.Session;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One support ticket: its replies (/complaint_replies), a reply box (/reply_complaint) and, once
 * the ticket is closed, a reopen button (/reopen_complaint). Started with the extras ticket_id and
 * title from MainActivity's tickets list and from AdvFirebaseService's ticket_reply notification.
 */
public class TicketDetailActivity extends BaseActivity {

    /**
     * Read from the intent and may be null; ticketParams then sends an empty ticket_id.
     */
    private String ticketId;
    private LinearLayout llReplies;
    private ScrollView scrollView;
    private View replyBar;
    private EditText etReply;
    private Button btnSend, btnReopen;

    @Override
    public void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(R.layout.activity_ticket_detail);
        ticketId = getIntent().getStringExtra("ticket_id");
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tv_ticket_title)).setText(title != null ? title : "");
        llReplies  = findViewById(R.id.ll_replies);
        // Relies on the replies layout being the direct child of a ScrollView, or this cast
        // throws.
        scrollView = (ScrollView) llReplies.getParent();
        replyBar   = findViewById(R.id.reply_bar);
        etReply    = findViewById(R.id.et_reply);
        btnSend    = findViewById(R.id.btn_send_reply);
        btnReopen  = findViewById(R.id.btn_reopen);
        findViewById(R.id.btn_back).setOnClickListener(new TicketClickListener(this, 0));
        btnSend.setOnClickListener(new TicketClickListener(this, 1));
        btnReopen.setOnClickListener(new TicketClickListener(this, 2));
        loadReplies();
    }

    /**
     * Static helpers that act on the activity passed in.
     */
    static void onBackClick(TicketDetailActivity a, View v) { a.finish(); }

    static void onSendClick(TicketDetailActivity a, View v) { a.sendReply(); }

    static void onReopenClick(TicketDetailActivity a, View v) { a.reopen(); }

    /**
     * FOCUS_DOWN scrolls to the end of the content, where the last reply row is added.
     */
    static void scrollToBottom(ScrollView sv) { sv.fullScroll(View.FOCUS_DOWN); }

    private HashMap<String, String> ticketParams() {
        HashMap<String, String> p = new HashMap<>();
        p.put("ticket_id", ticketId != null ? ticketId : "");
        return p;
    }

    private void loadReplies() {
        ApiClient.get().post("/complaint_replies", ticketParams(), new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject r) {
                // Only an explicit true error flag is treated as failure here. A missing flag
                // renders normally, unlike the callbacks that default to error.
                if (r.optBoolean("error", false)) { toast(r.optString("message", getString(R.string.msg_error))); return; }
                renderReplies(r);
            }
            @Override public void onError(String msg) { toast(msg); }
        });
    }

    private void renderReplies(JSONObject r) {
        // Cleared first, so every load replaces the rows instead of adding to them.
        llReplies.removeAllViews();
        JSONArray arr = r.optJSONArray("replies");
        if (arr == null || arr.length() == 0) {
            TextView tv = new TextView(this);
            tv.setText(R.string.waiting_admin_reply);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(getResources().getColor(R.color.text3));
            llReplies.addView(tv);
        } else for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            // Non-object entries are skipped instead of stopping the render.
            if (o == null) continue;
            String sender = o.optString("sender", "");
            // A reply is the admin's when is_admin is true or 1, or when sender is "admin".
            boolean admin = o.optBoolean("is_admin", false) || o.optInt("is_admin", 0) == 1
                    || "admin".equalsIgnoreCase(sender);
            View item = LayoutInflater.from(this).inflate(R.layout.item_reply, llReplies, false);
            // Admin replies sit at the start, the user's own at the end.
            ((LinearLayout) item).setGravity(admin ? Gravity.START : Gravity.END);
            item.findViewById(R.id.reply_bubble).setBackgroundResource(admin ? R.drawable.bg_reply_admin : R.drawable.bg_reply_user);
            // A bare role word in sender gives way to a label: the admin mark or the user's name.
            String name = sender.isEmpty() || "admin".equalsIgnoreCase(sender) || "user".equalsIgnoreCase(sender)
                    ? (admin ? getString(R.string.admin) : new Session(this).getUsername()) : sender;
            ((TextView) item.findViewById(R.id.tv_reply_sender)).setText(name);
            ((TextView) item.findViewById(R.id.tv_reply_text)).setText(o.optString("message", ""));
            ((TextView) item.findViewById(R.id.tv_reply_date)).setText(o.optString("date", ""));
            llReplies.addView(item);
        }
        // A closed ticket takes no replies; it shows the reopen button instead.
        boolean closed = "closed".equalsIgnoreCase(r.optString("status", ""));
        replyBar.setVisibility(closed ? View.GONE : View.VISIBLE);
        btnReopen.setVisibility(closed ? View.VISIBLE : View.GONE);
        // The closed notice is toasted again on every reload of a closed ticket.
        if (closed) toast(getString(R.string.ticket_is_closed));
        // Deferred through post, so the scroll runs after this render has returned.
        scrollView.post(new ScrollRunnable(scrollView, 0));
    }

    private void sendReply() {
        String text = etReply.getText().toString().trim();
        // Blank or whitespace-only text sends nothing and gives no feedback.
        if (text.isEmpty()) return;
        HashMap<String, String> p = ticketParams();
        p.put("message", text);
        // Stays disabled until a response arrives, so repeated taps cannot post the same reply
        // twice.
        btnSend.setEnabled(false);
        ApiClient.get().post("/reply_complaint", p, new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject r) {
                btnSend.setEnabled(true);
                boolean err = r.optBoolean("error", false);
                toast(r.optString("message", getString(err ? R.string.msg_error : R.string.success)));
                // On error, the typed text stays in the box for another try.
                if (err) return;
                etReply.setText("");
                // The reload shows the new reply as the server stored it.
                loadReplies();
            }
            @Override public void onError(String msg) { btnSend.setEnabled(true); toast(msg); }
        });
    }

    private void reopen() {
        // Disabled for the same reason as send: one request at a time.
        btnReopen.setEnabled(false);
        ApiClient.get().post("/reopen_complaint", ticketParams(), new ApiClient.Callback() {
            @Override public void onSuccess(JSONObject r) {
                btnReopen.setEnabled(true);
                boolean err = r.optBoolean("error", false);
                toast(r.optString("message", getString(err ? R.string.msg_error : R.string.success)));
                // The reload is what brings back the reply bar, through renderReplies, once the
                // server reports a status other than closed.
                if (!err) loadReplies();
            }
            @Override public void onError(String msg) { btnReopen.setEnabled(true); toast(msg); }
        });
    }
}
