package com.elvano.sdk.platform.module.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.elvano.sdk.platform.MainLooper;
import com.elvano.sdk.platform.Screens;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.base.response.Notice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServers;

/** J30: the notice list: the site's articles from the stand-in, newest first, ten a page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NoticeManagerTest {

    @Test
    public void theNoticeScreenListsTheSiteArticles() {
        Activity game = Screens.game();
        NoticeManager.getInstance().initNewConfig(game);
        NoticeManager.getInstance().showNotice(game);
        SdkActivity screen = Screens.await("NoticeModel");
        ListView list = Screens.find(screen.getWindow().getDecorView(), ListView.class, v -> true);
        MainLooper.until("the notices", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);

        assertEquals("sdk_notice", StubServers.last("/api/article/list").query.get("cid"));
        assertEquals(108, ((Notice) list.getAdapter().getItem(0)).getId());
        assertEquals(107, ((Notice) list.getAdapter().getItem(1)).getId());
        // ten a page, then the footer row
        assertEquals(11, list.getAdapter().getCount());
        assertNotNull(Screens.find(list, TextView.class, v -> "新服“星辰”今日10:00开启".contentEquals(v.getText())));
    }
}
