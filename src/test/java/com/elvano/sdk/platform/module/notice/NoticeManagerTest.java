package com.elvano.sdk.platform.module.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvano.sdk.platform.MainLooper;
import com.elvano.sdk.platform.Screens;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.layout.items.AudioItem;
import com.elvano.sdk.platform.module.notice.layout.items.BaseItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import stubserver.StubServers;

/** The notice list: the site's articles from the stand-in, newest first, ten a page. */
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

    @Test
    public void aNoticeOfYesterdayIsDatedYesterdayAtAnyHour() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(new SimpleTimeZone(12 * 3600000, "UTC+12"));
        try {
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            String day = new SimpleDateFormat("yyyy-MM-dd ").format(yesterday.getTime());
            // local midnight and UTC midnight lie 12 hours apart: one of the two hours crosses it
            for (String time : new String[] {"11:00", "13:00"}) {
                Notice notice = new Notice();
                notice.setCreate_time(day + time + ":00");
                BaseItem item = new BaseItem(screen, null);
                item.setNotice(notice);
                screen.setContentView(item);
                assertNotNull(time, Screens.find(item, TextView.class, v -> ("昨天 " + time).contentEquals(v.getText())));
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aTappedAudioRowThatWasNotBoundLastLeavesItsLoadingState() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://notice.test/voice.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(screen, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        LinearLayout rows = new LinearLayout(screen);
        for (int i = 0; i < 2; i++) {
            Notice notice = new Notice();
            notice.setUrl(url);
            notice.setCreate_time("2024-05-01 10:00:00");
            AudioItem item = new AudioItem(screen, null);
            item.setNotice(notice);
            rows.addView(item);
        }
        screen.setContentView(rows);
        // the first row is tapped; the second was bound last
        ImageView bubble = rows.getChildAt(0).findViewById(10);
        bubble.performClick();
        Drawable loading = bubble.getDrawable();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotSame(loading, bubble.getDrawable());
        assertTrue(((AnimationDrawable) bubble.getDrawable()).isRunning());
    }
}
