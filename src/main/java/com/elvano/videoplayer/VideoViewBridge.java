/*
 * Defines the contract a player manager offers views: fullscreen tag, clicked position, listener,
 * mute flag and release.
 */
package com.elvano.videoplayer;

import com.elvano.videoplayer.listener.IVideoPlayerListener;

public interface VideoViewBridge {

    String getPlayTag();

    void setPlayTag(String tag);

    int getPlayPosition();

    void setPlayPosition(int position);

    IVideoPlayerListener listener();

    void setListener(IVideoPlayerListener listener);

    void setNeedMute(boolean needMute);

    void release();
}
