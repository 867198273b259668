package com.elvano.videoplayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.Utils;
import com.elvano.android.framework.thread.ZZSafeThread;
import com.elvano.android.framework.thread.ZZThreadPool;
import com.elvano.android.framework.util.VerificationUtils;
import com.elvano.app.gtarcade.video.VideoPlayerViewWrapper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.AppBackend;
import stubserver.StubServers;

/** Shared by the player tests: media on a local server, the network type, a hosted player. */
public final class PlayerTestRig {

    private static int port;

    /**
     * Sets up what the app's Application does for the player and resets the shared player and the
     * click times (kept per process, while Robolectric starts each test's clock afresh).
     */
    public static VideoPlayerManager start() throws ReflectiveOperationException {
        Field clicks = VerificationUtils.class.getDeclaredField("LAST_CLICKS");
        clicks.setAccessible(true);
        ((SparseArray<?>) clicks.get(null)).clear();
        Utils.init(RuntimeEnvironment.getApplication());
        VideoPlayerManager.getInstance().releaseAll();
        VideoPlayerManager.getInstance().setCanMobilePlay(false);
        VideoPlayerManager.getInstance().audioToggle(false);
        network(ConnectivityManager.TYPE_WIFI);
        return VideoPlayerManager.getInstance();
    }

    /** Serves an MP4 of the given length and 640x360 at /media/name; returns its URL. */
    public static String media(String name, int seconds) throws Exception {
        if (port == 0) {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            StubServers.listen(port, false);
        }
        byte[] mp4 = AppBackend.mp4(seconds);
        StubServers.route("127.0.0.1", "/media/" + name, request -> new StubServers.Response(200, "video/mp4", mp4));
        return "http://127.0.0.1:" + port + "/media/" + name;
    }

    /** Makes Wi-Fi or mobile data the active connection and tells the receivers. */
    public static void network(int type) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** A player for the given video, alone in the activity's content, with a host listener as the app sets. */
    public static VideoPlayerViewWrapper player(Activity activity, String vid, VideoModel video) {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        VideoPlayerViewWrapper player = new VideoPlayerViewWrapper(activity);
        container.addView(player, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        video.setVid(vid);
        player.setVideoDetail(activity, video);
        player.setVideoEventListener(new VideoCallback());
        idle();
        return player;
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper with its clock moved on by the given time. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (without moving its clock) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(5);
        }
        if (!condition.getAsBoolean()) {
            fail("timed out waiting for " + what);
        }
    }

    /** Waits until the saves handed to the pool so far are done. */
    public static void drainPool() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        ZZThreadPool.execute(new ZZSafeThread() {
            @Override
            public void deal() {
                done.countDown();
            }
        });
        done.await(30, TimeUnit.SECONDS);
    }
}
