package com.elvano.android.framework.widget.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Tabs for a pager: titled from the adapter; a tap turns the page and marks the tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartTabLayoutTest {

    @Test
    public void tabsAreTitledFromPagerAndTurnIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        SmartTabLayout tabLayout = new SmartTabLayout(activity);
        ViewPager pager = new ViewPager(activity);
        root.addView(tabLayout);
        root.addView(pager);
        activity.setContentView(root);
        final String[] titles = {"新游", "热门", "动作"};
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        tabLayout.setViewPager(pager);
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertEquals("热门", ((TextView) strip.getChildAt(1)).getText().toString());

        strip.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(strip.getChildAt(2).isSelected());
    }
}
