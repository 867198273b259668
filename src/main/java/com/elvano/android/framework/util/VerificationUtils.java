package com.elvano.android.framework.util;

import android.os.SystemClock;
import android.util.SparseArray;

public class VerificationUtils {

    /** Time of the last accepted click, per key. */
    private static final SparseArray<Long> LAST_CLICKS = new SparseArray<>();

    /**
     * True when a click under this key comes less than intervalMs after the last accepted one; such
     * a click is dropped and does not restart the window.
     */
    public static synchronized boolean isFastDoubleClick(int intervalMs, int key) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICKS.get(key);
        if (last != null && now >= last && now - last < intervalMs) {
            return true;
        }
        LAST_CLICKS.put(key, now);
        return false;
    }
}
