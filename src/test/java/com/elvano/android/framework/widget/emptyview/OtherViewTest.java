package com.elvano.android.framework.widget.emptyview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.elvano.android.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * OtherView with OtherViewHolder, as the app's base screens join them: loading, then the empty
 * view, whose image retries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OtherViewTest {

    @Test
    public void showsEmptyViewAndItsImageRetries() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OtherView otherView = new OtherView(activity);
        activity.setContentView(otherView);
        final int[] retries = {0};
        OtherViewHolder holder = new OtherViewHolder(activity);
        holder.setOnEmptyClickListener(() -> retries[0]++);
        otherView.setHolder(holder);

        otherView.showLoadingView();
        assertEquals(View.VISIBLE, holder.mLoadingView.getVisibility());
        assertEquals(View.GONE, holder.mEmptyView.getVisibility());

        otherView.showEmptyView(EmptyEnum.NetEmpty);
        assertEquals(View.VISIBLE, otherView.getVisibility());
        assertEquals(View.VISIBLE, holder.mEmptyView.getVisibility());
        assertEquals(View.GONE, holder.mLoadingView.getVisibility());
        assertEquals(activity.getString(R.string.other_net_error),
                ((TextView) otherView.findViewById(R.id.tvEmpty)).getText().toString());
        assertEquals(activity.getString(R.string.other_click_retry),
                ((TextView) otherView.findViewById(R.id.mTextTips)).getText().toString());

        assertTrue(otherView.findViewById(R.id.ivEmpty).performClick());
        assertEquals(1, retries[0]);

        otherView.showContentView();
        assertEquals(View.GONE, otherView.getVisibility());
    }

    @Test
    public void contentEmptyShowsTheDefaultText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OtherView otherView = new OtherView(activity);
        otherView.setHolder(new OtherViewHolder(activity));

        otherView.showEmptyView();

        assertEquals(activity.getString(R.string.other_no_content),
                ((TextView) otherView.findViewById(R.id.tvEmpty)).getText().toString());
    }
}
