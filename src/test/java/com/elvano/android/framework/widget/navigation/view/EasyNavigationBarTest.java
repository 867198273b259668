package com.elvano.android.framework.widget.navigation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * The bottom tabs as MainActivity builds them: the first page shows, a tab click shows its page
 * and hides the other (which hears it is no longer seen), unless the listener consumes the click.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasyNavigationBarTest {

    @Test
    public void tabClickSwitchesPagesUnlessConsumed() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EasyNavigationBar bar = new EasyNavigationBar(activity);
        activity.setContentView(bar);
        Page home = new Page();
        Page user = new Page();
        List<Integer> clicks = new ArrayList<>();
        boolean[] consume = {false};
        bar.titleItems(new String[]{"推荐", "我的"})
                .normalIconItems(new int[]{android.R.drawable.star_off, android.R.drawable.star_off})
                .selectIconItems(new int[]{android.R.drawable.star_on, android.R.drawable.star_on})
                .fragmentList(Arrays.<Fragment>asList(home, user)).iconSize(28)
                .normalTextColor(Color.GRAY).selectTextColor(Color.RED).navigationHeight(70).tabTextSize(10)
                .addAsFragment(true).fragmentManager(activity.getSupportFragmentManager()).canScroll(true).mode(3)
                .onTabClickListener((view, position) -> {
                    clicks.add(position);
                    return consume[0];
                }).build();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(home.isSupportVisible());
        assertTrue(user.isHidden());

        ViewGroup tabs = (ViewGroup) bar.getChildAt(bar.getChildCount() - 1);
        View userTab = tabs.getChildAt(1);
        userTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(1), clicks);
        assertTrue(home.isHidden());
        assertFalse(home.isSupportVisible());
        assertEquals(1, home.invisibleCount);
        assertTrue(user.isSupportVisible());

        consume[0] = true;
        tabs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bar.getCurrentPosition());
        assertTrue(home.isHidden());
    }

    public static class Page extends SupportFragment {
        int invisibleCount;

        @Override
        public void onSupportInvisible() {
            invisibleCount++;
        }
    }
}
