package com.elvano.videoplayer.utils.audiofocus;

/**
 * A player that {@link AudioFocusHelper} pauses, resumes, stops or ducks as the audio focus moves.
 */
public interface AudioFocusAwarePlayer {

    boolean isAudioPlaying();

    void audioPlay();

    void audioPause();

    void audioStop();

    void setVolume(float volume);
}
