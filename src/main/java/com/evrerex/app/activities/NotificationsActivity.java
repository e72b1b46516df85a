/*
 * Shows a list of notifications that joins those fetched from the server with messages kept
 * locally in the "adv_messages" preferences under the "messages" key. loadMessages posts a request
 * for up to 50 entries; on success it fills the shared messages list with server entries, appends
 * local ones newest first, trims, displays, and then marks everything read on the server and
 * locally. On error only local messages are shown. NotifAdapter reads the outer messages field on
 * every call, so replacing that list in trimMessages is still seen by the adapter.
 */
package com.evrerex.app.activities;

import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrerex.app.AppResources;
import com.evrerex.app.api.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationsActivity extends BaseActivity {

    private static final String PREF_NAME = "adv_messages";
    private static final int MAX_MESSAGES = 50;

    /**
     * The list, empty placeholder and spinner are shown one at a time: the spinner while loading,
     * then the list or the placeholder.
     */
    private RecyclerView rvNotifications;
    private LinearLayout llEmpty;
    private ProgressBar progressBar;
    private NotifAdapter adapter;
    /**
     * Server entries come first, followed by local ones; this order decides which entries survive
     * trimming to 50.
     */
    private List<JSONObject> messages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_notifications);

        // ── Back button ─────────────────────────────────────────
        findViewById(AppResources.id.btn_back).setOnClickListener(v -> finish());

        // ── Views ────────────────────────────────────────────────
        rvNotifications = findViewById(AppResources.id.rv_notifications);
        llEmpty = findViewById(AppResources.id.ll_empty);
        progressBar = findViewById(AppResources.id.progress_bar);

        // ── RecyclerView ─────────────────────────────────────────
        rvNotifications.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NotifAdapter();
        rvNotifications.setAdapter(adapter);

        // ── Load messages ────────────────────────────────────────
        loadMessages();
    }

    // ── Load from server + merge local Firebase messages ─────────
    private void loadMessages() {
        progressBar.setVisibility(View.VISIBLE);
        // Hides both result views until a callback calls showResults, so stale content is not
        // shown during a reload.
        rvNotifications.setVisibility(View.GONE);
        llEmpty.setVisibility(View.GONE);

        // ── Try loading from server first ────────────────────────
        HashMap<String, String> params = new HashMap<>();
        params.put("start", "0");
        params.put("length", String.valueOf(MAX_MESSAGES));

        // Results arrive only through this callback; each branch clears the list before refilling
        // it.
        ApiClient.get().post("/notifications", params, new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // ── Server messages ──────────────────────────────
                messages.clear();
                JSONArray arr = data.optJSONArray("notifications");
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.optJSONObject(i);
                        if (obj != null) messages.add(obj);
                    }
                }

                // ── Local Firebase messages (adv_messages pref) ──
                addLocalMessages();

                trimMessages();
                // Rows are drawn before the read marking below, so entries still look unread on
                // this visit and appear read on the next load.
                showResults();

                // ── Mark all as read on server ───────────────────
                HashMap<String, String> p = new HashMap<String, String>() {{
                    put("action", "mark_read");
                }};
                ApiClient.get().post("/notifications", p, new ApiClient.Callback() {
                    @Override public void onSuccess(JSONObject r) {}
                    @Override public void onError(String e) {}
                });

                // ── Mark local messages as read ──────────────────
                markLocalMessagesRead();
            }

            @Override
            public void onError(String error) {
                // ── Server failed: show only local Firebase messages ──
                messages.clear();
                // On failure the list holds only local messages, with no read marking on either
                // side.
                addLocalMessages();
                trimMessages();
                showResults();
            }
        });
    }

    // ── Add locally saved messages ───────────────────────────────
    private void addLocalMessages() {
        // Any parse or storage error is swallowed; entries added before the failure stay in the
        // list.
        try {
            SharedPreferences prefs =
                    getSharedPreferences(PREF_NAME, MODE_PRIVATE);
            String msgsJson = prefs.getString("messages", "[]");
            JSONArray local = new JSONArray(msgsJson);

            // ── Add in reverse so newest is first ────────────────
            for (int i = local.length() - 1; i >= 0; i--) {
                JSONObject msg = local.getJSONObject(i);
                // Sets a tag on the parsed copy only; the stored string is not rewritten here.
                msg.put("source", "firebase");  // Mark as Firebase
                messages.add(msg);
            }
        } catch (Exception ignored) {}
    }

    // ── Mark local Firebase messages as read ─────────────────────
    private void markLocalMessagesRead() {
        try {
            SharedPreferences prefs =
                    getSharedPreferences(PREF_NAME, MODE_PRIVATE);
            String msgsJson = prefs.getString("messages", "[]");
            JSONArray local = new JSONArray(msgsJson);

            // Every stored entry gets is_read true, which the adapter treats as read.
            for (int i = 0; i < local.length(); i++) {
                local.getJSONObject(i).put("is_read", true);
            }

            // The unread counter is reset together with the rewritten messages in one asynchronous
            // apply.
            prefs.edit()
                    .putString("messages", local.toString())
                    .putInt("unread_count", 0)
                    .apply();
        } catch (Exception ignored) {}
    }

    // ── Trim to max messages ─────────────────────────────────────
    private void trimMessages() {
        // Keeps the first 50 entries; a list of 60 drops the last 10, which are the oldest local
        // ones.
        if (messages.size() > MAX_MESSAGES) {
            messages = new ArrayList<>(messages.subList(0, MAX_MESSAGES));
        }
        // Runs on every trim so stored messages stay capped even when none of them were displayed.
        trimLocalStorage();
    }

    private void trimLocalStorage() {
        try {
            SharedPreferences prefs =
                    getSharedPreferences(PREF_NAME, MODE_PRIVATE);
            String msgsJson = prefs.getString("messages", "[]");
            JSONArray local = new JSONArray(msgsJson);

            // Keeps the newest 50 stored entries, those at the end; with 70 stored, indexes 20 to
            // 69 are kept.
            if (local.length() > MAX_MESSAGES) {
                JSONArray trimmed = new JSONArray();
                for (int i = local.length() - MAX_MESSAGES; i < local.length(); i++) {
                    trimmed.put(local.getJSONObject(i));
                }
                prefs.edit().putString("messages", trimmed.toString()).apply();
            }
        } catch (Exception ignored) {}
    }

    private void showResults() {
        progressBar.setVisibility(View.GONE);
        // An empty list shows the placeholder; otherwise the adapter is refreshed from the current
        // messages field.
        if (messages.isEmpty()) {
            rvNotifications.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            rvNotifications.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    private int dp(int d) {
        // Converts dp to pixels, truncating; at density 2.0 dp(12) gives 24, at 1.5 dp(1) gives 1.
        return (int) (d * getResources().getDisplayMetrics().density);
    }

    // ── ADAPTER ──────────────────────────────────────────────────
    public class NotifAdapter extends RecyclerView.Adapter<NotifAdapter.VH> {

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(AppResources.layout.item_notification, parent, false);
            return new VH(v);
        }

        @Override
        public void onBindViewHolder(VH h, int pos) {
            JSONObject msg = messages.get(pos);

            String title = msg.optString("title", "");
            // Server and local entries may use different keys, so "message" falls back to "text"
            // and "time" falls back to "date".
            String message = msg.optString("message", msg.optString("text", ""));
            String type = msg.optString("type", "info");
            String time = msg.optString("time", msg.optString("date", ""));
            // An entry counts as read if either is_read is true or read equals 1.
            boolean isRead = msg.optBoolean("is_read", false) || msg.optInt("read", 0) == 1;

            h.tvTitle.setText(title);
            h.tvMessage.setText(message);
            h.tvTime.setText(time);
            // The time line is hidden when both time keys are absent or empty.
            h.tvTime.setVisibility(time.isEmpty() ? View.GONE : View.VISIBLE);

            // ── Type styling ─────────────────────────────────────
            String icon; int accentColor;
            // Any type other than success, warning or danger, including the missing-key default
            // "info", gets the blue info style.
            switch (type) {
                case "success": icon = "✅"; accentColor = 0xFF27AE60; break;
                case "warning": icon = "⚠️"; accentColor = 0xFFF39C12; break;
                case "danger": icon = "🔴"; accentColor = 0xFFE74C3C; break;
                default: icon = "ℹ️"; accentColor = 0xFF3498DB; break;
            }
            h.tvIcon.setText(icon);

            // ── Accent strip ─────────────────────────────────────
            GradientDrawable stripBg = new GradientDrawable();
            stripBg.setColor(accentColor);
            stripBg.setCornerRadius(dp(2));
            h.vStrip.setBackground(stripBg);

            // ── Card opacity by read state ────────────────────────
            h.itemView.setAlpha(isRead ? 0.6f : 1.0f);
            h.tvTitle.setTypeface(null, isRead ? android.graphics.Typeface.NORMAL : android.graphics.Typeface.BOLD);
            h.dotUnread.setVisibility(isRead ? View.GONE : View.VISIBLE);

            // ── Card background ──────────────────────────────────
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(dp(12));
            if (!isRead) {
                bg.setColor(0x14000000);
                // Keeps the accent's RGB and sets alpha to 0x30, since & binds before |;
                // 0xFF27AE60 becomes 0x3027AE60.
                bg.setStroke(dp(1), (accentColor & 0x00FFFFFF | 0x30000000));
            } else {
                // Read cards get a fainter fill than unread ones and no outline.
                bg.setColor(0x08000000);
            }
            h.cardLayout.setBackground(bg);
        }

        @Override
        public int getItemCount() { return messages.size(); }

        public class VH extends RecyclerView.ViewHolder {
            LinearLayout cardLayout;
            View vStrip, dotUnread;
            TextView tvIcon, tvTitle, tvMessage, tvTime;

            public VH(View v) {
                super(v);
                cardLayout = v.findViewById(AppResources.id.card_layout);
                vStrip = v.findViewById(AppResources.id.v_strip);
                dotUnread = v.findViewById(AppResources.id.dot_unread);
                tvIcon = v.findViewById(AppResources.id.tv_icon);
                tvTitle = v.findViewById(AppResources.id.tv_title);
                tvMessage = v.findViewById(AppResources.id.tv_message);
                tvTime = v.findViewById(AppResources.id.tv_time);
            }
        }
    }
}
