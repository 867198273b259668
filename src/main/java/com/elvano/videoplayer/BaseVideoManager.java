/*
 * Shared state for video player managers: fullscreen tag, clicked position, mute flag, current
 * video id, mobile-network permission, a process-wide clarity setting backed by preferences, and a
 * weakly held listener. Subclasses supply releasePlayer, which release calls before it resets the
 * listener, tag, position and video id to the same values the fields start with.
 */
package com.elvano.videoplayer;

import com.elvano.android.framework.util.PreferencesUtils;
import com.elvano.videoplayer.listener.IVideoPlayerListener;

import java.lang.ref.WeakReference;

public abstract class BaseVideoManager implements VideoViewBridge {
    //是否允许使用移动网络播放
    protected boolean canMobilePlay = false;
    //全屏播放器的Tag
    protected String playTag = "";
    //点击播放器的位置
    protected int playPosition = -22;
    //是否是静音播放
    protected boolean isMute = false;
    //播放的视频的ID
    protected String mVideoId = "-1";

    //清晰度参数
    private static final String CLARITY = "clarity";
    /**
     * Static cache of the clarity preference, shared by every manager and kept across release; -1
     * means nothing has been set in this process, so clarityMode reads the stored value instead.
     */
    private static int clarityType = -1;
    //视频相关监听
    private WeakReference<IVideoPlayerListener> listener;

    /**
     * Example: after setClarity(2) this returns 2 without reading preferences; before any
     * setClarity it returns the stored value, or 0 when none is stored.
     */
    public int clarityMode() {
        if (clarityType != -1) {
            return clarityType;
        }
        return PreferencesUtils.getIntPreferences(PreferencesUtils.PreferenceType.VIDEO, CLARITY, 0);
    }

    public void setClarity(int clarity) {
        PreferencesUtils.setIntPreferences(PreferencesUtils.PreferenceType.VIDEO, CLARITY, clarity);
        clarityType = clarity;
    }

    @Override
    public IVideoPlayerListener listener() {
        return listener == null ? null : listener.get();
    }

    /**
     * Holds the listener only weakly, so the caller must keep its own reference; once the listener
     * is collected or cleared, listener() returns null and callbacks stop.
     */
    @Override
    public void setListener(IVideoPlayerListener listener) {
        if (listener == null) {
            this.listener = null;
        } else {
            this.listener = new WeakReference<>(listener);
        }
    }

    /**
     * 全屏ViewTag
     */
    @Override
    public String getPlayTag() {
        return playTag == null ? "" : playTag;
    }

    @Override
    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    @Override
    public int getPlayPosition() {
        return playPosition;
    }

    @Override
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    @Override
    public void setNeedMute(boolean needMute) {
        this.isMute = needMute;
    }

    protected abstract void releasePlayer();

    /**
     * canMobilePlay, isMute and the clarity setting are left as they are.
     */
    @Override
    public void release() {
        releasePlayer();
        setListener(null);
        setPlayPosition(-22);
        setPlayTag("");
        setPlayVid("-1");
    }

    public void setPlayVid(String vid) {
        this.mVideoId = vid;
    }

    public String getVideoId() {
        return mVideoId == null ? "" : mVideoId;
    }
    public boolean canMobilePlay() {
        return canMobilePlay;
    }

    public void setCanMobilePlay(boolean b) {
        canMobilePlay = b;
    }
}
