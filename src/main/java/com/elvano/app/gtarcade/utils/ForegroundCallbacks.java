package com.elvano.app.gtarcade.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells when the app comes back to the foreground or goes to the background, by counting the
 * started activities. The first start of the process is not a return, so it is not reported.
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static ForegroundCallbacks instance;
    private static Application registeredOn;

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private int started = 0;
    private boolean wentBackground = false;

    /** Registers the callbacks on the application once; later calls for it return the same instance. */
    public static ForegroundCallbacks init(Application application) {
        if (instance == null || registeredOn != application) {
            instance = new ForegroundCallbacks();
            registeredOn = application;
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0 && wentBackground) {
            wentBackground = false;
            for (Listener l : listeners) {
                l.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A configuration change restarts the activity at once; that is not leaving the app.
        if (--started == 0 && !activity.isChangingConfigurations()) {
            wentBackground = true;
            for (Listener l : listeners) {
                l.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
