/*
 * Moves the player view between its inline container and the top activity's decor view for
 * fullscreen. startWindowFullscreen saves the system UI flags, remembers the original parent,
 * reparents the view into the decor view, then builds an OrientationUtils. clearFullscreenLayout
 * releases that helper, and backToNormal restores the parent, flags and button icon. The aspect
 * ratio reported through onVideoResolution decides whether the helper is built for portrait video,
 * and a landscape configuration change enters fullscreen on its own.
 */
package com.elvano.videoplayer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.elvano.videoplayer.R;
import com.elvano.videoplayer.utils.OrientationUtils;

public abstract class VideoPlayerFullView extends VideoPlayerControlView {

    /**
     * Decor view flags captured on entering fullscreen and written back by backToNormal; they only
     * hold a useful value after startWindowFullscreen has run.
     */
    protected int mSystemUiVisibility;
    protected OrientationUtils mOrientationUtils;
    /**
     * The inline parent the view was taken from, used to put it back on exit; it is not cleared
     * afterwards.
     */
    private ViewGroup mVideoParent;

    protected boolean mRotateViewAuto = true;
    protected boolean mRotateWithSystem = true;
    private boolean isVerticalScreen;

    public VideoPlayerFullView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoPlayerFullView(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayerFullView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onVideoResolution(int width, int height) {
        // True for portrait video; for example 720x1280 gives true and 1920x1080 gives false. It
        // is read only when the next fullscreen helper is built, so it must be reported before
        // fullscreen starts to take effect.
        isVerticalScreen = height > width;
    }

    @Override
    public void onBackFullscreen() {
        clearFullscreenLayout();
    }

    public void clearFullscreenLayout() {
        // The fullscreen flag is cleared first, then the orientation helper is disabled, released
        // and nulled, then the view is reparented; mActivity must be an Activity because
        // backToNormal casts it.
        setFullscreen(false);
        if (mOrientationUtils != null) {
            mOrientationUtils.backToPortVideo();
            mOrientationUtils.setEnable(false);
            if (mOrientationUtils != null) {
                mOrientationUtils.releaseListener();
                mOrientationUtils = null;
            }
        }
        backToNormal(mActivity);
    }

    protected void backToNormal(Context context) {
        hideClarity();
        ViewGroup vp = getViewGroup();
        // Detaches the view from the decor view and makes it the only child of its old parent,
        // after all of that parent's other children are removed; skipped if fullscreen never
        // recorded a parent.
        if (mVideoParent != null && vp != null) {
            vp.removeView(this);
            setVideoContainerHeight(videoHeight);
            mVideoParent.removeAllViews();
            mVideoParent.addView(this);
        }
        setState(mCurrentState);
        if (mVideoEventListener != null && isCurrentIVideoPlayerListener()) {
            mVideoEventListener.onQuitFullscreen();
        }
        // Any Context that is not an Activity throws ClassCastException here.
        Activity act = (Activity) context;
        act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        act.getWindow().getDecorView().setSystemUiVisibility(mSystemUiVisibility);
        getFullscreenButton().setImageResource(R.drawable.video_full_screen);
        //退出全屏排除屏幕旋转带来的影响
        exitFullscreenTop();
    }

    private ViewGroup getViewGroup() {
        // Takes whichever activity is on top rather than mActivity, so the view is attached to and
        // removed from the top activity's window.
        return (ViewGroup) ActivityUtils.getTopActivity().getWindow().getDecorView();
    }

    @Override
    public void fullscreenSetting(boolean fullscreen) {
        if (fullscreen) {
            startWindowFullscreen(mActivity);
        } else {
            clearFullscreenLayout();
        }
    }

    public VideoPlayerFullView startWindowFullscreen(Context context) {
        setFullscreen(true);
        Activity act = (Activity) context;
        // Saved before being overwritten so that the exact earlier flags can be restored on exit.
        mSystemUiVisibility = act.getWindow().getDecorView().getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            act.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION//hide navigation bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        ViewGroup vp = getViewGroup();
        // Must be read before reparenting. The old parent's children are all removed and the view
        // is added to the decor view filling it; with no parent the view stays in place, but
        // orientation handling still starts.
        mVideoParent = (ViewGroup) getParent();
        if (mVideoParent != null && vp != null) {
            mVideoParent.removeAllViews();
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            vp.addView(this, lp);
        }
        resolveFullVideoShow(context);
        return this;
    }

    protected void resolveFullVideoShow(Context context) {
        setFullscreen(true);
        // A new helper is built on every entry and is released again in clearFullscreenLayout.
        mOrientationUtils = new OrientationUtils((Activity) context, this, isVerticalScreen);
        mOrientationUtils.setEnable(mRotateViewAuto);
        if (isVerticalScreen) {
            mOrientationUtils.setIsLand(1);
        }
        mOrientationUtils.resolveByClick();
        mOrientationUtils.setRotateWithSystem(mRotateWithSystem);
        if (mVideoEventListener != null && isCurrentIVideoPlayerListener()) {
            mVideoEventListener.onEnterFullscreen();
        }
        fullscreenTop();
    }

    /**
     * Not an override of View.onConfigurationChanged, so the host activity must call it and pass
     * its own helper. Landscape enters fullscreen unless already in it; any other orientation only
     * re-enables the passed helper and does not leave fullscreen.
     */
    public void onConfigurationChanged(Activity act, Configuration newConfig, OrientationUtils orientationUtils) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!isFullscreen()) {
                startWindowFullscreen(act);
            }
        } else {
            if (orientationUtils != null) {
                orientationUtils.setEnable(true);
            }
        }
    }

    public boolean isRotateViewAuto() {
        return mRotateViewAuto;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        this.mRotateViewAuto = rotateViewAuto;
        // Also applies at once to a helper that is live during fullscreen.
        if (mOrientationUtils != null) {
            mOrientationUtils.setEnable(rotateViewAuto);
        }
    }

    public boolean isRotateWithSystem() {
        return mRotateWithSystem;
    }

    public void setRotateWithSystem(boolean rotateWithSystem) {
        // Only read when the next fullscreen helper is built, so a change made during fullscreen
        // waits until then.
        this.mRotateWithSystem = rotateWithSystem;
    }
}
