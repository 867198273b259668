package com.huawei.cloudappsdk.surface.menu;

import android.app.Activity;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Keeps the floating control button of the activity that is attached: init puts a MagnetViewItem
 * in a MagnetWindow over the activity's content, detachActivity takes it away.
 */
public class MagnetViewManager {

    private static final MagnetViewManager INSTANCE = new MagnetViewManager();
    private static final int BUTTON_SIZE_DP = 48;

    private Activity activity;
    private MagnetViewItem magnetViewItem;
    private MagnetWindow magnetWindow;

    public static MagnetViewManager getInstance() {
        return INSTANCE;
    }

    public void attachActivity(Activity activity) {
        if (this.activity != activity) {
            detachActivity(this.activity);
        }
        this.activity = activity;
    }

    public void detachActivity(Activity activity) {
        if (activity == null || this.activity != activity) {
            return;
        }
        if (magnetWindow != null) {
            magnetWindow.remove();
        }
        magnetWindow = null;
        magnetViewItem = null;
        this.activity = null;
    }

    /** Shows the button on the attached activity, once. */
    public void init(Activity activity) {
        if (this.activity != activity || magnetViewItem != null) {
            return;
        }
        magnetViewItem = new MagnetViewItem(activity);
        magnetWindow = new MagnetWindow((ViewGroup) activity.getWindow().getDecorView(), magnetViewItem);
    }

    public MagnetViewItem getMagnetViewItem() {
        return magnetViewItem;
    }

    public MagnetWindow getMagnetWindow() {
        return magnetWindow;
    }

    /**
     * The area over the content that holds the button: it starts at the right edge, a third of
     * the way down, and moves to the rect the button reports.
     */
    public static class MagnetWindow {
        private final ViewGroup host;
        private final MagnetViewItem item;
        private final FrameLayout.LayoutParams params;

        MagnetWindow(ViewGroup host, MagnetViewItem item) {
            this.host = host;
            this.item = item;
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BUTTON_SIZE_DP,
                    host.getResources().getDisplayMetrics());
            params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.LEFT);
            int width = host.getResources().getDisplayMetrics().widthPixels;
            int height = host.getResources().getDisplayMetrics().heightPixels;
            params.leftMargin = width - size;
            params.topMargin = height / 3;
            host.addView(item, params);
        }

        public void updateRect(Rect rect) {
            params.leftMargin = rect.left;
            params.topMargin = rect.top;
            params.width = rect.width();
            params.height = rect.height();
            item.setLayoutParams(params);
        }

        public void setEnabled(boolean enabled) {
            item.setEnabled(enabled);
        }

        void remove() {
            host.removeView(item);
        }
    }
}
