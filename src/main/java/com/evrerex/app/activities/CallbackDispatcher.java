/*
 * Forwards a bottom navigation selection to BuyQuotaActivity by passing the stored activity and
 * the tapped item to the static invokeNavSelection. Its boolean result goes back to the bar, which
 * uses it to decide whether the item shows as selected.
 */
package com.evrerex.app.activities;

import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.navigation.NavigationBarView;

/**
 * Bottom-navigation listener of BuyQuotaActivity. Selector 1 hands the selected item to
 * BuyQuotaActivity.invokeNavSelection.
 */
public final class CallbackDispatcher implements NavigationBarView.OnItemSelectedListener {

    public final BuyQuotaActivity activity;
    public final int selector;

    public CallbackDispatcher(BuyQuotaActivity activity, int selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return BuyQuotaActivity.invokeNavSelection(this.activity, item);
    }
}
