package com.elvano.android.framework;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

/**
 * The framework's base Application: it keeps the process-wide Context that the framework and the
 * app read through {@link #getContext()} (preferences, video player, presenters).
 */
public class UZApplication extends MultiDexApplication {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sContext = base;
    }

    /** The application context; set once the application has attached its base context. */
    public static Context getContext() {
        return sContext;
    }
}
