/*
 * Manages the drop-target overlay used to hide the floating icon. show() attaches a HideLayout
 * through WindowManager and highlights its strip while the dragged point is inside it. hide()
 * detaches it and, if the drop landed on the strip, opens the confirmation screen or closes the
 * float directly. Closing the float shuts the toolbar and starts HideSensorMananger so a shake can
 * restore it. One lazily created instance is shared, and a non-null mWindow marks the overlay as
 * added.
 */
package com.elvano.sdk.platform.module.toolbar;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.common.util.PreferenceTools;
import com.elvano.sdk.platform.config.SdkConfig;

/**
 * @description 隐藏浮标的管理类
 */
public class HideManager {
    public static HideManager getInstance() {
        return Impl.instance;
    }

    private static class Impl {
        private static HideManager instance = new HideManager();
    }

    private Context mContext;
    private int mLayoutWidth;
    private HideLayout mLayout;
    private WindowManager mWindow;
    private int mHideWidth;
    private int mHideHeight;
    private int mHideX;
    private int mHideY;

    public void show(Context context, int x, int y) {
        if (!init(context)) {
            return;
        }
        if (mLayout.getVisibility() != View.VISIBLE) {
            mLayout.setVisibility(View.VISIBLE);
        }
        // A strict bounds test against the strip rectangle cached in init. Until that posted read
        // has run, all four values are 0, so no point counts as inside.
        if (x > mHideX && x < mHideX + mHideWidth) {
            if (y > mHideY && y < mHideY + mHideHeight) {
                mLayout.setParentSelected(true);
                return;
            }
        }
        mLayout.setParentSelected(false);
    }

    public void hide() {
        if (mLayout != null) {
            if (mLayout.getVisibility() != View.GONE) {
                mLayout.setVisibility(View.GONE);

                // From API 26 the overlay is removed from the window on every hide, while mContext
                // is kept because showNotice below still needs it.
                if (Build.VERSION.SDK_INT >= 26) {
                    destroyWithOutContext();
                }
                if (mLayout.selected()) {
                    showNotice(mContext);
                }
            }
        }
    }

    public void destroyWithOutContext() {
        if (mWindow != null) {
            mWindow.removeViewImmediate(mLayout);
            mWindow = null;
        }
    }

    public void destroy() {
        if (mWindow != null) {
            mWindow.removeViewImmediate(mLayout);
            mWindow = null;
            mContext = null;
        }
    }

    public boolean init(Context context) {
        if (!SdkConfig.getInstance().showFloatClosed()) {
            return false;
        }
        if (context == null) {
            return false;
        }
        // Already added: returning early keeps repeated drag updates from adding the view twice.
        if (mWindow != null) {
            return true;
        }
        mContext = context;
        if (mLayout == null) {
            mLayout = new HideLayout(context);
        }
        // The strip's bounds are only known after layout, so they are read in a Runnable posted to
        // the view's queue rather than immediately.
        mLayout.post(new Runnable() {
            @Override
            public void run() {
                mHideWidth = mLayout.getSelectWidth();
                mHideHeight = mLayout.getSelectHeight();
                mHideX = mLayout.getSelectX();
                mHideY = mLayout.getSelectY();
            }
        });
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);
        mWindow = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = 1000;
        lp.format = PixelFormat.RGBA_8888;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The overlay height is 111/625 of the layout width, e.g. 1080 * 111 / 625 = 191 px after
        // integer division.
        lp.height = mLayoutWidth * 111 / 625;
        lp.x = 0;
        lp.y = 0;
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        // Not touch-modal and not focusable, so touches outside the overlay and key input still
        // reach the app underneath.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        mWindow.addView(mLayout, lp);
        return true;
    }

    private void closeFloat() {
        ToolBar toolBar = SdkManager.getInstance().createToolbar();
        if (toolBar == null) {
            return;
        }
        toolBar.close();
        HideSensorMananger.getInstance().open(mContext);

        // Android 8.0 及以上在隐藏浮标时释放悬浮层
        if (Build.VERSION.SDK_INT >= 26) {
            destroy();
        }
    }

    public void closeFloat(boolean notice) {
        LogStatusNewUtils.saveHideFloat(mContext, "点击确认隐藏浮窗", "clickhide");
        // notice holds the "don't remind again" choice. When it is true, the current time is saved
        // so that showNotice can skip the dialog for the next seven days.
        PreferenceTools.saveBoolean(mContext, "notice", notice, true);
        if (notice) {
            PreferenceTools.saveLong(mContext, "time",
                    System.currentTimeMillis(), true);
            LogStatusNewUtils.saveHideFloat(mContext, "最后选了不再提醒", "unotice");
        }
        closeFloat();
    }

    private void showNotice(Context context) {
        LogStatusNewUtils.saveHideFloat(context, "拖拽浮窗到隐藏区域", "dragto");
        // If the user did not opt out, the dialog is always shown. If they did, it reappears only
        // after TIME_OUT has passed since the saved time; otherwise the float is closed without
        // asking.
        boolean show = PreferenceTools.getBoolean(context, "notice", true);
        if (!show) {
            showNoticeImpl(context);
        } else {
            if (show(context)) {
                showNoticeImpl(context);
            } else {
                closeFloat();
            }
        }
    }

    private void showNoticeImpl(Context context) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model",
                "com.elvano.sdk.platform.module.toolbar.HideNoticeModel");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private static final int TIME_OUT = 1000 * 60 * 60 * 24 * 7;

    private boolean show(Context context) {
        long last = PreferenceTools.getLong(context, "time", true);
        long now = System.currentTimeMillis();
        if (now - last >= TIME_OUT) {
            return true;
        }
        return false;
    }
}
