package com.elvano.sdk.platform.module.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvano.sdk.platform.MainLooper;
import com.elvano.sdk.platform.Screens;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.module.notice.NoticeManager;
import com.elvano.sdk.platform.module.notice.layout.view.NoticeCircle;
import com.elvano.sdk.platform.module.pay.PayManagerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The floating toolbar the game opens: its windows, its menu and the screens its items open, hide and shake. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToolBarTest {
    private Activity game;
    private ToolBar toolBar;

    @After
    public void leaveGame() {
        toolBar.destroy();
    }

    @Before
    public void enterGame() {
        game = PayManagerTest.signedIn();
        MainLooper.until("the new notice", () -> NoticeManager.getInstance().isNew());
        SdkManager.getInstance().enterGame(game);
        toolBar = SdkManager.getInstance().createToolbar();
        toolBar.open(game);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBallsMenuOpensTheScreensOfItsItems() {
        ImageLayout ball = window(ImageLayout.class);
        ListLayout menu = window(ListLayout.class);
        assertTrue(ball.isShown());
        assertFalse(menu.isShown());
        assertNotNull(Screens.find(ball, NoticeCircle.class, v -> true));

        touch(ball, MotionEvent.ACTION_DOWN, 20, 20);
        touch(ball, MotionEvent.ACTION_UP, 20, 20);
        assertTrue(menu.isShown());
        HorizontalListView list = Screens.find(menu, HorizontalListView.class, v -> true);
        // a guest: the protect item offers the upgrade; the game's entry (enterGame) is on the menu
        assertNotNull(item(list, "账号升级"));
        assertNotNull(item(list, "游戏百科"));
        assertNotNull(item(list, "注销"));

        TopBarItemLayout notices = item(list, "公告");
        assertNotNull(Screens.find(notices, NoticeCircle.class, v -> true));
        tap(list, notices);
        Screens.await("NoticeModel");
        assertFalse(NoticeManager.getInstance().isNew());
        assertNull(Screens.find(notices, NoticeCircle.class, v -> true));

        tap(list, item(list, "账号升级"));
        Screens.await("UpgradeMobileModel");

        tap(list, item(list, "客服中心"));
        SdkActivity support = Screens.await("WebModel");
        String url = support.getIntent().getStringExtra("url");
        assertTrue(url, url.startsWith("https://sdk.platform.example/pages/support?sequence=1&app_id=YOUR_APP_ID&sessionId="));
    }

    @Test
    public void draggedOntoTheHideZoneItHidesUntilTheDeviceIsShaken() {
        ImageLayout ball = window(ImageLayout.class);
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        int[] at = new int[2];
        ball.getLocationOnScreen(at);
        // a finger on the ball, dragged to the middle of the screen: the hide zone shows at the top
        touch(ball, MotionEvent.ACTION_DOWN, 20, 20, at[0] + 20, at[1] + 20);
        drag(ball, at, at[0] + 20, at[1] + 20, 160, 120);
        ViewGroup zone = (ViewGroup) window(HideLayout.class).getChildAt(1);
        assertNotNull(Screens.find(zone, TextView.class, v -> "拖动到此处隐藏".contentEquals(v.getText())));
        // dropped on the zone
        int x = (int) (zone.getX() + zone.getWidth() / 2);
        int y = (int) (zone.getY() + zone.getHeight() / 2);
        drag(ball, at, 160, 120, x, y);
        touch(ball, MotionEvent.ACTION_UP, x - at[0], y - at[1], x, y);

        SdkActivity notice = Screens.await("HideNoticeModel");
        Screens.click(notice, "隐藏");
        assertFalse(toolBar.isShown());
        assertNull(window(ImageLayout.class));

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {20f, 0f, 9.8f}).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toolBar.isShown());
    }

    @Test
    public void aNewScreenTakesTheBallOverAndItShowsOnce() {
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        toolBar.open(next);
        toolBar.open(game, 0, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toolBar.isShown());
        assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE)))
                .getViews().stream().filter(ImageLayout.class::isInstance).count());
    }

    /** The added window of that type, or null. */
    private <T extends View> T window(Class<T> type) {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    private static TopBarItemLayout item(HorizontalListView list, String label) {
        return Screens.find(list, TopBarItemLayout.class,
                v -> Screens.find(v, TextView.class, t -> label.contentEquals(t.getText())) != null);
    }

    private static void tap(HorizontalListView list, View item) {
        int x = item.getLeft() + item.getWidth() / 2;
        touch(list, MotionEvent.ACTION_DOWN, x, 10);
        touch(list, MotionEvent.ACTION_UP, x, 10);
    }

    /** The finger moved on the screen from (x0, y0) to (x1, y1), as seen by the view's window at "at". */
    private static void drag(View view, int[] at, int x0, int y0, int x1, int y1) {
        for (int i = 1; i <= 4; i++) {
            int x = x0 + (x1 - x0) * i / 4;
            int y = y0 + (y1 - y0) * i / 4;
            touch(view, MotionEvent.ACTION_MOVE, x - at[0], y - at[1], x, y);
        }
    }

    private static void touch(View view, int action, int x, int y) {
        touch(view, action, x, y, x, y);
    }

    private static void touch(View view, int action, float x, float y, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        event.offsetLocation(x - rawX, y - rawY);
        view.dispatchTouchEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
