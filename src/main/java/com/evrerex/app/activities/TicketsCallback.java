/*
 * Fills MainActivity's tickets RecyclerView from a reply's "data" array. Every element becomes a
 * JSONObject in a list, then the count label and empty view are updated and a new TicketsAdapter
 * is set. Tapping an item opens TicketDetailActivity with that ticket's id and title. Any
 * exception on this path, a malformed element included, becomes a toast with its message.
 */
package com.evrerex.app.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrerex.app.AppResources;
import com.evrerex.app.adapters.TicketsAdapter;
import com.evrerex.app.api.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

class TicketsCallback implements ApiClient.Callback {

    final RecyclerView rv;

    final MainActivity activity;

	public TicketsCallback(MainActivity activity, RecyclerView view) {
		this.activity = activity;
		this.rv = view;
	}
    @Override
	public void onError(String msg) {
		activity.toast(msg);
	}

	@Override
	public void onSuccess(JSONObject response) {
		try {
 JSONArray arr = response.optJSONArray("data");
 // A response without "data" is treated as an empty list, so the count reads "0 tickets" and the
 // empty view shows.
 if (arr == null) arr = new JSONArray();
 java.util.List < JSONObject > tickets = new java.util.ArrayList<> ();
 // getJSONObject throws if an element is not an object, and the catch below shows that as a toast.
 for (int i = 0;
 i < arr.length();
 i ++) tickets.add(arr.getJSONObject(i));

 TextView tvCount = activity.findViewById(AppResources.id.tv_tickets_count);
 // Both views are looked up in the activity's layout and may be absent, hence the null checks;
 // three tickets show as "3 tickets".
 if (tvCount != null) tvCount.setText(tickets.size() + " tickets");

 View emptyT = activity.findViewById(AppResources.id.tickets_empty);
 // The list and the empty view are toggled together so they are never both visible.
 if (tickets.isEmpty()) {
  rv.setVisibility(View.GONE);
  if (emptyT != null) emptyT.setVisibility(View.VISIBLE);
 } else {
  rv.setVisibility(View.VISIBLE);
  if (emptyT != null) emptyT.setVisibility(View.GONE);
 }

 // Tapping a ticket opens its detail screen
 TicketsAdapter adapter = new TicketsAdapter(tickets, ticket -> {
  Intent intent = new Intent(activity, TicketDetailActivity.class);
  // A missing id or title is passed as an empty string.
  intent.putExtra("ticket_id", ticket.optString("id"));
  intent.putExtra("title", ticket.optString("title"));
  activity.startActivity(intent);
 });
 // A new adapter replaces the old one on every load.
 rv.setAdapter(adapter);
} catch (Exception e) {
 activity.toast(e.getMessage());
}
	}

}
