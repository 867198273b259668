package com.huawei.cloudappsdk.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.cloudappsdk.CasTestBase;
import com.huawei.cloudappsdk.R;
import com.huawei.cloudappsdk.ShadowPcmAudioTrack;

import org.junit.Test;

import java.util.Arrays;

import stubserver.CloudAppServer;

/** A cloud-app session from CloudAppManager.startCloudApp to quitting. */
public class CloudAppSessionTest extends CasTestBase {

    @Test
    public void sessionStreamsTouchAndAudioAndQuits() throws Exception {
        open(port, LAUNCHER, SESSION_ID);
        CloudAppServer.Session session = CloudAppServer.awaitSession(sessionsBefore, 30000);
        assertEquals(SESSION_ID, session.conf("session_id"));
        assertEquals(PKG, session.conf("package_name"));
        until("app started", () -> events.contains("started"));
        assertEquals("connected", events.get(0));
        // the poll that reports the start hides the loading view in a UI task of its own, after the report
        until("loading view hidden", () -> activity.findViewById(R.id.loadingView).getVisibility() == View.GONE);

        // a touch in the middle of the 1080 x 1920 screen lands in the middle of the 720 x 1280 app
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 540, 960, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 540, 960, 0));
        assertArrayEquals(new int[] {MotionEvent.ACTION_DOWN, 0, 360, 640, 80}, session.awaitTouch(30000));
        assertArrayEquals(new int[] {MotionEvent.ACTION_UP, 0, 360, 640, 80}, session.awaitTouch(30000));

        // audio: PCM from the server through the engine's decode call into the AudioTrack
        session.send(2, new byte[] {1, 0, 2, 0, -1, -1, 0, -128});
        until("audio written", () -> ShadowPcmAudioTrack.WRITTEN.size() >= 4);
        assertEquals(Arrays.asList((short) 1, (short) 2, (short) -1, (short) -32768), ShadowPcmAudioTrack.WRITTEN);

        // back, then 退出 in the quit dialog, stops the engine
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(dialog(R.string.cas_game_quit_app_tip_message));
        dialog(R.string.cas_game_quit_app_tip_message).findViewById(R.id.negative).performClick();
        assertTrue(activity.isFinishing());
        assertTrue("engine said goodbye", session.awaitQuit(30000));
        until("exit reported", () -> events.contains("exit"));
    }
}
