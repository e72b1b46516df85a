/*
 * Shows a list of ticket JSON objects in a RecyclerView, with one inflated item_ticket row for
 * each entry, filled with its title, date, id and a colour-coded status badge. Tapping a row hands
 * that row's JSONObject to the OnTicketClick given at construction. A row animates in only when
 * its position is higher than any position animated so far, and resetAnimationState clears that
 * record.
 */
package com.evrerex.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrerex.app.R;
import com.evrerex.app.utils.AnimationHelper;

import java.util.List;

import org.json.JSONObject;

public class TicketsAdapter extends RecyclerView.Adapter<TicketsAdapter.VH> {

    public interface OnTicketClick {
        void onClick(JSONObject ticket);
    }

    private List<JSONObject> items;
    private OnTicketClick listener;
    /**
     * Set to -1 so that position 0 animates on its first bind.
     */
    private int lastAnimatedPosition = -1;

    public TicketsAdapter(List<JSONObject> items, OnTicketClick l) {
        this.items = items; this.listener = l;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_ticket, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(VH h, int pos) {
        JSONObject t = items.get(pos);
        h.tvTitle.setText(t.optString("title", ""));
        h.tvDate.setText(t.optString("date", ""));
        // A missing status counts as open. Any status other than closed or open is shown as
        // Replied, in green.
        String s = t.optString("status", "open");
        h.tvStatus.setText(s.equals("closed") ? "Closed" : s.equals("open") ? "Open" : "Replied");
        int sc, bg, bar;
        // Badge fills use alpha 0x20, so they are translucent tints. Closed uses the same red for
        // its text and bar, while open uses dark orange text with a lighter orange bar.
        if (s.equals("closed"))  { sc=0xFFE53935; bg=0x20E53935; bar=sc; }
        else if (s.equals("open")) { sc=0xFFEF6C00; bg=0x20FFA726; bar=0xFFFFA726; }
        else { sc=0xFF2E7D32; bg=0x2066BB6A; bar=0xFF66BB6A; }
        h.tvStatus.setTextColor(sc);
        // Calling mutate gives this row's badge its own drawable state, so the tint does not
        // spread to other rows that share the background.
        h.tvStatus.getBackground().mutate().setTint(bg);
        h.statusBar.setBackgroundColor(bar);
        h.tvTicketId.setText("#" + t.optString("id", ""));
        h.itemView.setOnClickListener(v -> listener.onClick(t));

        // Entrance animation, only for positions not animated yet
        if(pos > lastAnimatedPosition) {
            AnimationHelper.animateRecyclerItem(h.itemView, pos);
            lastAnimatedPosition = pos;
        }
        AnimationHelper.addRipplePress(h.itemView);
    }

    /**
     * After this call, binding any position animates it again.
     */
    public void resetAnimationState() { this.lastAnimatedPosition = -1; }

    @Override public int getItemCount() { return items.size(); }

    public static class VH extends RecyclerView.ViewHolder {
        TextView tvTitle, tvDate, tvStatus, tvTicketId;
        View statusBar;
        public VH(View item) {
            super(item);
            tvTitle    = item.findViewById(R.id.tv_ticket_title);
            tvDate     = item.findViewById(R.id.tv_ticket_date);
            tvStatus   = item.findViewById(R.id.tv_ticket_status);
            tvTicketId = item.findViewById(R.id.tv_ticket_id);
            statusBar  = item.findViewById(R.id.ticket_status_bar);
        }
    }
}
