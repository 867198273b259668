package com.elvano.sdk.platform.module.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvano.sdk.platform.MainLooper;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.init.InitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServers;

/** The notice list: the site's articles from the stand-in, newest first, ten a page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoticeManagerTest {

    @Test
    public void theNoticeScreenListsTheSiteArticles() {
        StubServers.startAll();
        Application app = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().init(new GameConfig().setAppId("YOUR_APP_ID").setAppKey("YOUR_APP_KEY"), app);
        boolean[] inited = {false};
        InitManager.getInstance().init(app, () -> inited[0] = true);
        MainLooper.until("init", () -> inited[0]);

        NoticeManager.getInstance().initNewConfig(app);
        NoticeManager.getInstance().showNotice(app);
        SdkActivity screen = Robolectric.buildActivity(SdkActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = find(screen.getWindow().getDecorView(), ListView.class);
        MainLooper.until("the notices", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);

        assertEquals("sdk_notice", StubServers.last("/api/article/list").query.get("cid"));
        assertEquals(108, ((Notice) list.getAdapter().getItem(0)).getId());
        assertEquals(107, ((Notice) list.getAdapter().getItem(1)).getId());
        // ten a page, then the footer row
        assertEquals(11, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("新服“星辰”今日10:00开启"));
    }

    private static String texts(View root) {
        StringBuilder all = new StringBuilder(root instanceof TextView ? ((TextView) root).getText() + "\n" : "");
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return all.toString();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
