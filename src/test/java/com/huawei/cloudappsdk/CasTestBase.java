package com.huawei.cloudappsdk;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.huawei.cloudappsdk.manager.CloudAppListenor;
import com.huawei.cloudappsdk.manager.CloudAppManager;
import com.huawei.cloudappsdk.surface.CasCloudAppMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.CloudAppServer;

/**
 * Opens the cloud-app screen the way the app does (CloudAppManager.startCloudApp) against the
 * stand-in engine and server. The display is 1080 x 1920 px, so the touch scale is 1.5. All
 * tests share one sandbox (the shadows are set in robolectric.properties): the engine library
 * can be loaded by one class loader only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w540dp-h960dp-xhdpi")
public abstract class CasTestBase {

    protected static final String PKG = "com.example.game";
    protected static final String LAUNCHER = "com.example.game.MainActivity";
    protected static final String SESSION_ID = "0123456789abcdef0123456789ABCDEF";

    /** What the status listener was told, in order. */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    protected ActivityController<CasCloudAppMainActivity> controller;
    protected CasCloudAppMainActivity activity;
    protected int sessionsBefore;
    protected String port;

    @Before
    public void startServer() {
        port = String.valueOf(CloudAppServer.port());
        synchronized (ShadowPcmAudioTrack.WRITTEN) {
            ShadowPcmAudioTrack.WRITTEN.clear();
        }
    }

    @After
    public void quitSession() throws InterruptedException {
        if (activity != null && !activity.isFinishing()) {
            activity.quitGame();
        }
        idle();
        // no thread of the screen may outlive its test: the next test may run in another sandbox
        until("the screen's threads end", () -> Thread.getAllStackTraces().entrySet().stream()
                .noneMatch(e -> e.getKey() != Thread.currentThread() && Arrays.stream(e.getValue())
                        .anyMatch(f -> f.getClassName().startsWith("com.huawei.cloudappsdk."))));
    }

    /** startCloudApp as HomeFragment calls it, then the screen it opens with its surface up. */
    protected void open(String port, String launcherActivity, String sessionId) {
        Application app = RuntimeEnvironment.getApplication();
        CloudAppManager manager = CloudAppManager.defaultManager();
        manager.setApplicationContext(app);
        manager.registerCloudAppStatusListenor(new CloudAppListenor.CloudAppStatusListenor() {
            public void onCloudAppConnected() { events.add("connected"); }
            public void onCloudAppStarted() { events.add("started"); }
            public void onCloudAppExit() { events.add("exit"); }
            public void onCloudAppStartFailed() { events.add("startFailed"); }
        });
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(manager.startCloudApp(home, CloudAppServer.HOST, port, "token-1", "ticket-1",
                PKG, launcherActivity, sessionId));
        Intent intent = shadowOf(home).getNextStartedActivity();
        sessionsBefore = CloudAppServer.sessions().size();
        controller = Robolectric.buildActivity(CasCloudAppMainActivity.class, intent).setup();
        activity = controller.get();
        idle();
        SurfaceView view = activity.findViewById(R.id.surfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 720, 1280);
        }
    }

    /** Opens a session that the server accepts and waits until the app runs in it. */
    protected CloudAppServer.Session openRunning() throws InterruptedException {
        open(port, LAUNCHER, SESSION_ID);
        CloudAppServer.Session session = CloudAppServer.awaitSession(sessionsBefore, 30000);
        until("app started", () -> events.contains("started"));
        return session;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (60 s at most). */
    protected static void until(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** The showing dialog of this screen whose title or message is the string, or null. */
    protected Dialog dialog(int textRes) {
        String text = activity.getString(textRes);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == activity
                    && (hasText(d, R.id.title, text) || hasText(d, R.id.message, text))) {
                return d;
            }
        }
        return null;
    }

    private static boolean hasText(Dialog d, int id, String text) {
        TextView view = d.findViewById(id);
        return view != null && text.contentEquals(view.getText());
    }
}
