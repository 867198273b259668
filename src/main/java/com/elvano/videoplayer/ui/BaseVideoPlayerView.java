/*
 * Base frame layout for the player views, and the holder of the integer play-state codes that
 * VideoPlayerStateView.setState switches on. All three constructors chain to the three-argument
 * one, which prepares an inflater, a background and match-parent layout params for subclasses.
 */
package com.elvano.videoplayer.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elvano.videoplayer.R;
import com.elvano.videoplayer.VideoViewBridge;

public abstract class BaseVideoPlayerView extends FrameLayout {

    /**
     * State codes 0 to 8 kept in mCurrentState by subclasses; READY has no case in setState, so
     * setting it only stores the code, clears keep-screen-on and calls updateState.
     */
    public static final int NORMAL = 0;

    public static final int PREPARE = 1;

    public static final int READY = 2;

    public static final int LOADING = 3;

    public static final int PLAY = 4;

    public static final int PAUSE = 5;

    public static final int COMPLETE = 6;

    public static final int ERROR = 7;

    public static final int POP = 8;

    protected LayoutInflater mLayoutInflater;
    protected LayoutParams mLayoutParams;


    public BaseVideoPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public BaseVideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs before any subclass constructor body, so mLayoutInflater is already set when
        // VideoPlayerStateView inflates its layout.
        initView(context);
    }

    private void initView(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        setBackgroundResource(R.drawable.shape_base_view_background);
        mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public abstract VideoViewBridge getVideoManager();

    /**
     * A separate overload from the private initView(Context); the constructors here never call it.
     */
    public abstract void initView();

}
