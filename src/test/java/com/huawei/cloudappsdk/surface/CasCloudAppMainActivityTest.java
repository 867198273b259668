package com.huawei.cloudappsdk.surface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.huawei.cloudappsdk.CasTestBase;
import com.huawei.cloudappsdk.R;
import com.huawei.cloudappsdk.ShadowPcmAudioTrack;
import com.huawei.cloudappsdk.manager.CloudAppListenor;
import com.huawei.cloudappsdk.manager.CloudAppManager;
import com.huawei.cloudappsdk.surface.menu.MagnetViewItem;
import com.huawei.cloudappsdk.surface.menu.MagnetViewManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.CloudAppServer;

/** The rules the cloud-app screen rests on: touch mapping, state polling, connection watch, timeouts. */
public class CasCloudAppMainActivityTest extends CasTestBase {

    private int[] move(CloudAppServer.Session session, int x, int y) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        return session.awaitTouch(30000);
    }

    private void rotate(CloudAppServer.Session session, int code, int orientation) throws Exception {
        session.send(11, new byte[] {(byte) code});
        until("orientation " + orientation, () -> activity.getRequestedOrientation() == orientation);
    }

    @Test
    public void touchesAreScaledAndFollowTheCloudWindowRotation() throws Exception {
        CloudAppServer.Session session = openRunning();
        // 1080 x 1920 screen, 720 x 1280 app: scale 1.5
        assertArrayEquals(new int[] {MotionEvent.ACTION_MOVE, 0, 200, 400, 80}, move(session, 300, 600));
        rotate(session, 1, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertArrayEquals(new int[] {MotionEvent.ACTION_MOVE, 0, 320, 200, 80}, move(session, 300, 600));
        rotate(session, 2, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        assertArrayEquals(new int[] {MotionEvent.ACTION_MOVE, 0, 520, 880, 80}, move(session, 300, 600));
        rotate(session, 3, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        assertArrayEquals(new int[] {MotionEvent.ACTION_MOVE, 0, 400, 1080, 80}, move(session, 300, 600));
    }

    @Test
    public void appThatCannotStartShowsTheFailDialogAndQuits() throws Exception {
        open(port, "com.other.MainActivity", SESSION_ID);
        CloudAppServer.Session session = CloudAppServer.awaitSession(sessionsBefore, 30000);
        until("start-fail dialog", () -> dialog(R.string.cas_game_start_app_fail_tip_message) != null);
        until("start failure reported", () -> events.contains("startFailed"));
        assertFalse(events.contains("started"));
        dialog(R.string.cas_game_start_app_fail_tip_message).findViewById(R.id.positive).performClick();
        until("quit on dismiss", activity::isFinishing);
        assertTrue(session.awaitQuit(30000));
    }

    @Test
    public void sessionTheServerRejectsShowsTheVerifyDialog() throws Exception {
        open(port, LAUNCHER, "0123456789abcdef-123456789abcdef");
        until("verify-fail dialog", () -> dialog(R.string.cas_game_verify_fail_tip_message) != null);
        assertFalse(events.contains("started"));
    }

    @Test
    public void serverThatCannotBeReachedShowsTheConnectFailDialog() throws Exception {
        open("1", LAUNCHER, SESSION_ID);
        until("connect-fail dialog", () -> dialog(R.string.cas_game_connect_server_fail_tip_message) != null);
        assertFalse(events.contains("connected"));
        dialog(R.string.cas_game_connect_server_fail_tip_message).findViewById(R.id.positive).performClick();
        until("quit on dismiss", activity::isFinishing);
    }

    @Test
    public void serverClosingTheSessionOffersReconnect() throws Exception {
        CloudAppServer.Session session = openRunning();
        session.close();
        until("disconnect dialog", () -> dialog(R.string.cas_game_disconnect_tip_message) != null);
        int before = CloudAppServer.sessions().size();
        dialog(R.string.cas_game_disconnect_tip_message).findViewById(R.id.negative).performClick();
        CloudAppServer.Session again = CloudAppServer.awaitSession(before, 30000);
        assertEquals("reconnect", again.conf("mode"));
        assertEquals(SESSION_ID, again.conf("session_id"));
        until("connected again", () -> activity.connected);
        again.send(2, new byte[] {7, 0});
        until("audio after reconnect", () -> ShadowPcmAudioTrack.WRITTEN.contains((short) 7));
    }

    @Test
    public void reconnectAfterThirteenSecondsFails() throws Exception {
        CloudAppServer.Session session = openRunning();
        session.close();
        until("disconnect dialog", () -> dialog(R.string.cas_game_disconnect_tip_message) != null);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(14));
        dialog(R.string.cas_game_disconnect_tip_message).findViewById(R.id.negative).performClick();
        until("reconnect-fail dialog", () -> dialog(R.string.cas_game_reconnect_server_fail_tip_message) != null);
        // the engine does not reconnect behind the dialog, though the server is up
        until("reconnect attempt done", () -> Thread.getAllStackTraces().values().stream().noneMatch(s -> Arrays.stream(s)
                .anyMatch(f -> f.getClassName().startsWith("com.huawei.cloudappsdk.") && f.getMethodName().equals("reconnect"))));
        idle();
        assertFalse(activity.connected);
        dialog(R.string.cas_game_reconnect_server_fail_tip_message).findViewById(R.id.positive).performClick();
        until("quit on dismiss", activity::isFinishing);
    }

    @Test
    public void lostSurfaceQuitsAfter58Seconds() throws Exception {
        CloudAppServer.Session session = openRunning();
        SurfaceView view = activity.findViewById(R.id.surfaceView);
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(view.getHolder());
        }
        assertTrue("engine stopped with the surface", session.awaitQuit(30000));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(57));
        Thread.sleep(1500);
        idle();
        assertFalse(activity.isFinishing());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        until("quit after 58 s", activity::isFinishing);

        // the timer ends with the quit: a next session keeps its engine
        CloudAppServer.Session next = openRunning();
        Thread.sleep(2500);
        assertFalse(next.awaitQuit(0));
    }

    @Test
    public void backgroundQuitsOneMinuteAfterTheAlarm() throws Exception {
        openRunning();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        controller.pause().stop();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(System.currentTimeMillis() + 60000, alarm.triggerAtTime, 5000);
        controller.restart();
        assertNull("back in time: alarm cancelled", alarms.getNextScheduledAlarm());

        controller.pause().stop();
        Intent fired = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        activity.sendBroadcast(fired);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void controlButtonSnapsToTheNearerEdge() throws Exception {
        CloudAppManager.defaultManager().enableCtrlBtn(true);
        try {
            openRunning();
        } finally {
            CloudAppManager.defaultManager().enableCtrlBtn(false);
        }
        MagnetViewItem button = MagnetViewManager.getInstance().getMagnetViewItem();
        assertEquals(activity.getWindow().getDecorView(), button.getParent());
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1000, 700, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, 900, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 900, 0));
        assertEquals(0, button.getmRect().left);
        assertEquals(button.getTop() + 200, button.getmRect().top);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) button.getLayoutParams()).leftMargin);
        controller.pause().stop();
        assertNull(button.getParent());
    }

    @Test
    public void closingTheQuitDialogRelaysThePayInfo() throws Exception {
        List<String> pays = new ArrayList<>();
        CloudAppManager.defaultManager().registerPayListenor(new CloudAppListenor.PayEventListenor() {
            public void onUserDoPayAction(String payInfo) { pays.add(payInfo); }
            public void onPayComplete() { }
            public void onPayFailure() { }
        });
        openRunning();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog(R.string.cas_game_quit_app_tip_message).cancel();
        until("pay action relayed", () -> !pays.isEmpty());
        assertEquals("PayInfo{orderId=关羽皮肤, subject=2, amount=60}", pays.get(0));
        assertFalse(activity.isFinishing());
    }
}
