/*
 * Routes a dialog button click, with an item collection and a position captured at construction,
 * to one of two handlers chosen by the selector. Selector 0 casts items to a String array for
 * ExtraQuotaCallback; any other value casts it to a JSONArray for MainActivity.onPopupOkClick.
 */
package com.evrerex.app.activities;

import android.content.DialogInterface;

import org.json.JSONArray;

public final class ArrayDialogClickListener implements DialogInterface.OnClickListener {

    public final Object target;
    public final Object items;

    public final int position;

    public final int selector;

    public ArrayDialogClickListener(Object target, Object items, int position, int selector) {
        this.selector = selector;
        this.target = target;
        this.items = items;
        this.position = position;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // If the selector and the items type don't match, the cast throws ClassCastException when
        // the button is pressed, not when the listener is built.
        switch (selector) {
            case 0: {
                ExtraQuotaCallback.invokeBuyQuota((ExtraQuotaCallback)this.target, (String[])this.items, this.position, dialog, which);
                return;
            }
            default: {
                ((MainActivity)this.target).onPopupOkClick((JSONArray)this.items, this.position, dialog, which);
            }
        }
    }
}
