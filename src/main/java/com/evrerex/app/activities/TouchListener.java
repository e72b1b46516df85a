/*
 * Supplies touch handling for views: selector 0 uses BaseActivity.invokePressEffect and any other
 * value uses AnimationHelper.handleTouchAnimation. The handler's boolean is returned unchanged,
 * and under the View.OnTouchListener contract true means the event was consumed.
 */
package com.evrerex.app.activities;

import android.view.MotionEvent;
import android.view.View;

import com.evrerex.app.utils.AnimationHelper;

public final class TouchListener implements View.OnTouchListener {

    public final int selector;

    public TouchListener(int selector) {
        this.selector = selector;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (selector) {
            case 0:
                return BaseActivity.invokePressEffect(v, event);
            default:
                return AnimationHelper.handleTouchAnimation(v, event);
        }
    }
}
