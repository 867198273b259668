package com.elvano.analysis.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the last battery level (percent) that ACTION_BATTERY_CHANGED reported, for Tools.getBattery.
 */
public class BatteryReceiver extends BroadcastReceiver {
    static volatile int sLevel = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level >= 0 && scale > 0) {
            sLevel = level * 100 / scale;
        }
    }
}
