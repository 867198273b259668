package com.huawei.cloudappsdk.surface.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A menu of sub action buttons that opens around a main action view. In window mode the items sit
 * in their own window (the content view) over the screen; otherwise they are added to the
 * activity's content. A MenuAnimationHandler places the items and takes them away again.
 */
public class FloatingActionMenu {

    private final View mainActionView;
    private final boolean windowMode;
    private FrameLayout contentView;

    public FloatingActionMenu(View mainActionView, boolean windowMode) {
        this.mainActionView = mainActionView;
        this.windowMode = windowMode;
    }

    public boolean isWindowMode() {
        return windowMode;
    }

    /**
     * The view that holds the items; in window mode its layout params are the window's
     * WindowManager.LayoutParams.
     */
    public ViewGroup getContentView() {
        if (contentView == null) {
            Context context = mainActionView.getContext();
            contentView = new FrameLayout(context);
            if (windowMode) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                params.token = mainActionView.getWindowToken();
                contentView.setLayoutParams(params);
                windowManager().addView(contentView, params);
            } else {
                ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(contentView,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return contentView;
    }

    /** The centre of the main action view, in screen coordinates. */
    public Point getCenter() {
        int[] location = new int[2];
        mainActionView.getLocationOnScreen(location);
        return new Point(location[0] + mainActionView.getMeasuredWidth() / 2,
                location[1] + mainActionView.getMeasuredHeight() / 2);
    }

    public void removeItemView(View view) {
        getContentView().removeView(view);
    }

    public void removeFromWindow() {
        if (windowMode && contentView != null) {
            windowManager().removeView(contentView);
            contentView = null;
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) mainActionView.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /** A sub action view and the place and size it takes when the menu is open. */
    public static class MenuItem {
        public View view;
        public int x;
        public int y;
        public int width;
        public int height;

        public MenuItem(View view, int width, int height) {
            this.view = view;
            this.width = width;
            this.height = height;
        }
    }
}
