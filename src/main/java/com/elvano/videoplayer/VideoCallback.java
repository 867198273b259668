/*
 * A no-op implementation of VideoEventListener in which every callback has an empty body. A caller
 * can extend it and override only the events it needs instead of implementing each method.
 */
package com.elvano.videoplayer;

import com.elvano.videoplayer.listener.VideoEventListener;

public class VideoCallback implements VideoEventListener {
    @Override
    public void onPlayOtherVideo() {
    }

    @Override
    public void onFirstPlay() {
    }

    @Override
    public void onPlaying(String vid, String seekTime) {
    }

    @Override
    public void onclickReplay() {
    }

    @Override
    public void onAutoPlayNext() {
    }

    @Override
    public void onValidRead() {
    }

    @Override
    public void onCompleteVideo() {
    }

    @Override
    public void onDragProgress() {
    }

    @Override
    public void onClickShare(int type) {
    }

    @Override
    public void onClickStart() {
    }

    @Override
    public void onClickStop() {
    }

    @Override
    public void onMobileNetPlay() {
    }

    @Override
    public void onEnterFullscreen() {
    }

    @Override
    public void onQuitFullscreen() {
    }

}
