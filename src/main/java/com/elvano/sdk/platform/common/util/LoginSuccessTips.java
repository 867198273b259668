/*
 * Shows a short tip banner in its own panel window near the top of the screen, then slides it back
 * up and removes it. show() picks a usable context and removes any banner still attached from an
 * earlier call. It sizes the window from the layout width, adds a RelativeLayout wrapping a
 * TipsLayout to the WindowManager, and starts a slide-down animation. When that animation ends,
 * animatListener starts the slide-up, and endListener then detaches the window. The fields are
 * shared by show() and both listeners, so a new show() call replaces the values that pending
 * animations read.
 */
package com.elvano.sdk.platform.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.view.TipsLayout;
import com.elvano.sdk.platform.config.SdkConfig;

public class LoginSuccessTips {
    private int mLayoutWidth = 0;
    private int mTipHeight = 0;
    private int mTopHeight = 0;
    private WindowManager mWm = null;
    private TipsLayout mTipsLayout = null;
    private RelativeLayout extView = null;
    private static LoginSuccessTips instance = null;

    private LoginSuccessTips() {
    }

    public static LoginSuccessTips getInstance() {
        if (instance == null) {
            instance = new LoginSuccessTips();
        }

        return instance;
    }

    public void show(Context context, String text, int type) {
        // A null context or an SdkActivity is replaced by the context held by SdkConfig; if that
        // is also null, no tip is shown.
        if (context == null || context instanceof SdkActivity) {
            context = SdkConfig.getInstance().getContext();
        }

        if (context == null) {
            return;
        }

        // A banner from an earlier call that is still attached is removed first. The getParent()
        // check avoids removing a view that endListener has already detached.
        if (mWm != null && extView != null && extView.getParent() != null) {
            mWm.removeView(extView);
        }
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);
        mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        extView = null;

        // Sizes are fractions of a 625-unit width. For a layout width of 1080, the tip is
        // 104*1080/625 = 179 and the top offset is 50*1080/625 = 86, using integer division.
        mTipHeight = 104 * mLayoutWidth / 625;
        mTopHeight = 50 * mLayoutWidth / 625;

        int orientation = context.getResources().getConfiguration().orientation;
        // In any non-portrait orientation, the top offset is cut to a third (86 becomes 28).
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            mTopHeight = mTopHeight / 3;
        }

        // The banner slides from 99/625 of the width above its slot down to mTopHeight. Because
        // fillAfter is set, it stays down until the second animation runs.
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                -99 * mLayoutWidth / 625, mTopHeight);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(animatListener);

        mTipsLayout = new TipsLayout(context, text, type);
        extView = new RelativeLayout(context);
        extView.addView(mTipsLayout);
        extView.setMinimumWidth(660 * mLayoutWidth / 625);
        WindowManager.LayoutParams params = getLayoutParams();
        // If addView throws, the error is only printed and the animation never starts, so nothing
        // appears.
        try {
            LogUtils.i("show tips");
            mWm.addView(extView, params);
            mTipsLayout.startAnimation(animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Animation.AnimationListener animatListener = new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            // Reads mTopHeight and mLayoutWidth when the callback fires, not when show() ran. The
            // banner slides from its resting place to 90/625 of the width above the window top.
            TranslateAnimation animation2 = new TranslateAnimation(0, 0, mTopHeight,
                    -90 * mLayoutWidth / 625);
            //延时一秒
            animation2.setStartOffset(1000);
            animation2.setDuration(500);
            animation2.setFillAfter(true);
            animation2.setAnimationListener(endListener);
            mTipsLayout.startAnimation(animation2);
        }
    };

    private Animation.AnimationListener endListener = new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        // Uses removeViewImmediate so the window is gone before extView is cleared. A failure is
        // printed and the reference is still dropped.
        public void onAnimationEnd(Animation animation) {
        	if (mWm != null && extView != null && extView.getParent() != null) {
                try {
                    mWm.removeViewImmediate(extView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            extView = null;
        }
    };

    private WindowManager.LayoutParams getLayoutParams() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The window is 660/625 of the layout width, the same minimum width given to extView.
        lp.width = 660 * mLayoutWidth / 625;
        // The height is tip plus top offset, so the banner still fits after moving down by
        // mTopHeight (179 + 86 = 265 in the 1080 example).
        lp.height = mTipHeight + mTopHeight;
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        lp.format = 1;
        // The window takes no focus. Touches outside it go to windows behind. The screen stays on
        // while it shows, and the window may extend past the screen bounds.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        return lp;
    }
}
