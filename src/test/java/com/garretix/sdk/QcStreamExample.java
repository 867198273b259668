package com.garretix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.elvano.app.gtarcade.base.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServers;

/**
 * README example: an app streaming a cloud app with the QC SDK. The app's start (AppApplication)
 * registers the device; the example takes that registration, starts a stream into the
 * QCStreamView the SDK hands over, shows it, taps it, then detaches and closes the session,
 * printing each SDK callback. The servers
 * and libqcp are the stand-ins in stubs/. Run it with
 * <pre>
 * mvn -B test -Dtest=QcStreamExample -Dsurefire.failIfNoSpecifiedTests=false
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QcStreamExample.StandInApp.class)
public class QcStreamExample {

    /** The app's own Application, started with the stand-in servers already up. */
    public static class StandInApp extends AppApplication {
        @Override
        public void onCreate() {
            StubServers.startAll();
            super.onCreate();
        }
    }

    /** What one run did: the registration, the session and the SDK callbacks in order. */
    public static final class Run {
        public QCRegister register;
        public QCApp app;
        public View streamView;
        public String sessionId;
        public final List<String> events = new CopyOnWriteArrayList<String>();
    }

    @Test
    public void example() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Run run = start(activity, "com.example.game", QCInterface.newQCApp().userID("player-1"));
        touch(run);
        end(run);
        for (String event : run.events) {
            System.out.println("QC example: " + event);
        }
    }

    /**
     * Takes the registration the app made at its start, then starts the package for the user of
     * the given app and waits until the stream's picture size is known.
     */
    public static Run start(final Activity activity, String packageName, QCApp app) throws Exception {
        final Run run = new Run();
        run.register = AppApplication.getRegister(activity);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return run.register.isRegistered();
            }
        });
        run.events.add("registered as " + run.register.getDeviceId());

        run.app = app.activity(activity).register(run.register).packageName(packageName)
                .listener(new Listener(activity, run));
        run.app.start();
        waitFor(run.events, "video size");
        return run;
    }

    /** A tap in the upper middle of the stream view. */
    public static void touch(Run run) {
        View view = run.streamView;
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 3f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Detaches from the session, then closes it. */
    public static void end(Run run) throws Exception {
        run.app.detach();
        waitFor(run.events, "detach success");
        run.app.close();
        waitFor(run.events, "close success");
    }

    /** Runs the main looper until an event starting with the prefix arrives (10 s at most). */
    public static void waitFor(List<String> events, final String prefix) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String event : events) {
                    if (event.startsWith(prefix)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The caller's side: shows the stream view and notes every callback. */
    static final class Listener implements QCApp.QCAppListener {
        private final Activity activity;
        private final Run run;

        Listener(Activity activity, Run run) {
            this.activity = activity;
            this.run = run;
        }

        @Override
        public void onStartSuccess(String sessionId) {
            run.sessionId = sessionId;
            run.events.add("start success " + sessionId);
        }

        @Override
        public void onStartFailed(QCErrorCode errorCode, String errorMsg) {
            run.events.add("start failed " + errorCode + " " + errorMsg);
        }

        @Override
        public void onAttachSuccess() {
            run.events.add("attach success");
        }

        @Override
        public void onAttachFailed(QCErrorCode errorCode, String errorMsg) {
            run.events.add("attach failed " + errorCode + " " + errorMsg);
        }

        @Override
        public void onDetachSuccess() {
            run.events.add("detach success");
        }

        @Override
        public void onDetachFailed(QCErrorCode errorCode, String errorMsg) {
            run.events.add("detach failed " + errorCode + " " + errorMsg);
        }

        @Override
        public void onCloseSuccess() {
            run.events.add("close success");
        }

        @Override
        public void onCloseFailed(QCErrorCode errorCode, String errorMsg) {
            run.events.add("close failed " + errorCode + " " + errorMsg);
        }

        /** On the main thread: show the view; a device then creates its surface, here we do. */
        @Override
        public void onStreamViewCreated(String sessionId, View streamView) {
            run.streamView = streamView;
            activity.setContentView(streamView);
            shadowOf(Looper.getMainLooper()).idle();
            SurfaceHolder holder = ((SurfaceView) streamView).getHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(
                    shadowOf((SurfaceView) streamView).getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(holder);
            }
            run.events.add("stream view " + streamView.getWidth() + "x" + streamView.getHeight());
        }

        @Override
        public void onVideoTouchEvent(MotionEvent event) {
            run.events.add("touch " + MotionEvent.actionToString(event.getActionMasked()));
        }

        @Override
        public void onVideoQualityChanged(boolean isAutoAdapt, int videoQuality) {
            run.events.add("quality " + videoQuality);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            run.events.add("video size " + width + "x" + height);
        }

        @Override
        public void onVideoStart() {
            run.events.add("video start");
        }

        @Override
        public void onError(QCErrorCode errorCode, String errorMsg) {
            run.events.add("error " + errorCode + " " + errorMsg);
        }

        @Override
        public void onRecvClientMsg(Object msg) {
            run.events.add("client msg " + msg);
        }
    }
}
