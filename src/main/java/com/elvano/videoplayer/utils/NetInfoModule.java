package com.elvano.videoplayer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.elvano.android.framework.util.InternetUtil;

/**
 * Watches the connection while its host is resumed and reports the connection type to the
 * listener: 0 none, 1 Wi-Fi, 2 mobile data. Like the system's connectivity broadcast, which is
 * sticky, a new registration first reports the current type.
 */
public class NetInfoModule {

    public interface NetChangeListener {
        void changed(int type);
    }

    private final Context context;
    private final NetChangeListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            report();
        }
    };

    private final Runnable reportCurrent = new Runnable() {
        @Override
        public void run() {
            report();
        }
    };

    public NetInfoModule(Context context, NetChangeListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public int getCurrentNetType() {
        return InternetUtil.getNetworkState(context);
    }

    private void report() {
        if (registered) {
            listener.changed(getCurrentNetType());
        }
    }

    public void onHostResume() {
        if (registered) {
            return;
        }
        registered = true;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        handler.post(reportCurrent);
    }

    public void onHostPause() {
        if (!registered) {
            return;
        }
        registered = false;
        handler.removeCallbacks(reportCurrent);
        context.unregisterReceiver(receiver);
    }
}
