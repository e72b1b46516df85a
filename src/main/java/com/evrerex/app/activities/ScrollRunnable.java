/*
 * Runnable that, when run, passes its ScrollView to TicketDetailActivity.scrollToBottom. Mode 0,
 * mode 1 and any other mode all lead to this same call.
 */
package com.evrerex.app.activities;

import android.widget.ScrollView;

public final class ScrollRunnable implements Runnable {

    public final int mode;
    public final ScrollView scrollView;

    public ScrollRunnable(ScrollView scrollView, int mode) {
        this.mode = mode;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                TicketDetailActivity.scrollToBottom(this.scrollView);
                break;
            }
            case 1: {
                TicketDetailActivity.scrollToBottom(this.scrollView);
                break;
            }
            default: {
                TicketDetailActivity.scrollToBottom(this.scrollView);
                break;
            }
        }
    }
}
