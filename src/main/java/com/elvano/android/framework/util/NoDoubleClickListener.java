/*
 * Click listener that forwards a click to the subclass's onNoDoubleClick only when more than
 * MIN_CLICK_DELAY_TIME milliseconds have passed since the last forwarded click.
 */
package com.elvano.android.framework.util;

import android.view.View;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int  MIN_CLICK_DELAY_TIME = 1000;
    private             long lastClickTime        = 0;

    @Override
    public void onClick(final View v) {
        final long currentTime = Calendar.getInstance().getTimeInMillis();
        // The comparison is strict: after a click at 5000 ms, a click at 6000 is dropped and one
        // at 6001 passes.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(final View v);
}
