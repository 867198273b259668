/*
 * Declares callbacks for user actions and playback events, such as first play, replay, dragging,
 * entering or leaving fullscreen, sharing by type and auto-playing the next video.
 */
package com.elvano.videoplayer.listener;

public interface VideoEventListener {

    void onFirstPlay();

    void onValidRead();

    void onclickReplay();

    void onDragProgress();

    void onEnterFullscreen();

    void onQuitFullscreen();

    void onCompleteVideo();

    void onMobileNetPlay();

    void onClickShare(int type);

    void onPlaying(String userId, String alumniId);

    void onAutoPlayNext();

    void onClickStart();

    void onClickStop();

    void onPlayOtherVideo();
}
