/*
 * Redraws an offer's remaining time in a TextView and reposts itself on the activity's
 * offerCountdownHandler once a second until the time runs out. It stops without drawing once the
 * activity is finishing or destroyed, and never schedules past zero.
 */
package com.evrerex.app.activities;

import android.widget.TextView;

import java.util.Locale;

class OfferCountdownRunnable implements Runnable {

	final TextView tvOfferTime;

	/**
	 * In epoch seconds, because run compares it with currentTimeMillis divided by 1000.
	 */
	final long startedAt;

	final DashboardCallback callback;

	final long initialSec;

	public OfferCountdownRunnable(DashboardCallback callback, long startedAt, long initialSec, TextView view) {
		this.callback = callback;
		this.startedAt = startedAt;
		this.initialSec = initialSec;
		this.tvOfferTime = view;
	}
    @Override
	public void run() {
    // Updates the offer countdown once per second until it reaches zero
    if (callback.activity.isFinishing() || callback.activity.isDestroyed()) return;
    // Elapsed time comes from wall-clock seconds since startedAt, so late ticks don't make the
    // display drift.
    long elapsed = (System.currentTimeMillis() / 1000L) - startedAt;
    // Clamped at zero, so a countdown checked after initialSec has passed shows zeros instead of a
    // negative time.
    long remaining = Math.max(0, initialSec - elapsed);
    long days = remaining / 86400;
    long hours = (remaining % 86400) / 3600;
    long mins  = (remaining % 3600) / 60;
    long secs  = remaining % 60;
    // For example, 90061 s shows "1d 1h 01:01" and 3725 s shows "01:02:05".
    String timeStr = days > 0
        ? String.format(Locale.US, "%dd %dh %02d:%02d", days, hours, mins, secs)
        : String.format(Locale.US, "%02d:%02d:%02d", hours, mins, secs);
    tvOfferTime.setText("⏱ " + timeStr);
    // At zero, "00:00:00" is still drawn once, then rescheduling stops.
    if (remaining > 0) {
     callback.activity.offerCountdownHandler.postDelayed(this, 1000);
    }
	}


}
