/*
 * Declares the playback lifecycle callbacks a player view receives; VideoPlayerStateView takes
 * this interface on, and VideoPlayerFullView uses onVideoResolution and onBackFullscreen to drive
 * its fullscreen layout.
 */
package com.elvano.videoplayer.listener;

import android.os.Bundle;

public interface IVideoPlayerListener {

    void startPrepare();

    void onPrepared();

    void onLoading();

    void onPlaying();

    void onPause();

    void onCompleted();

    void onResume();

    void onNormal();

    void onBackFullscreen();

    void onNetStatus(int netStatus);

    void onStart();

    void onPlayingProgress(Bundle bundle);

    void onVideoResolution(int width, int height);

    void onPlayOtherVideo();
}
