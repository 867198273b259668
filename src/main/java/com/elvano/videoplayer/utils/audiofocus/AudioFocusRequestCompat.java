package com.elvano.videoplayer.utils.audiofocus;

import android.media.AudioManager;
import android.support.v4.media.AudioAttributesCompat;

/**
 * An audio focus request that works on every API level: {@link AudioFocusHelper} turns it into an
 * {@code AudioFocusRequest} from API 26 and into the older call before.
 */
public class AudioFocusRequestCompat {

    private final int focusGain;
    private final AudioManager.OnAudioFocusChangeListener listener;
    private final boolean willPauseWhenDucked;
    private final AudioAttributesCompat audioAttributes;
    private Object frameworkRequest;

    private AudioFocusRequestCompat(Builder builder) {
        focusGain = builder.focusGain;
        listener = builder.listener;
        willPauseWhenDucked = builder.willPauseWhenDucked;
        audioAttributes = builder.audioAttributes;
    }

    public int getFocusGain() {
        return focusGain;
    }

    public AudioManager.OnAudioFocusChangeListener getOnAudioFocusChangeListener() {
        return listener;
    }

    public boolean willPauseWhenDucked() {
        return willPauseWhenDucked;
    }

    public AudioAttributesCompat getAudioAttributesCompat() {
        return audioAttributes;
    }

    /** The framework request built for this one (API 26 and later), kept so abandon gets the same. */
    Object getFrameworkRequest() {
        return frameworkRequest;
    }

    void setFrameworkRequest(Object frameworkRequest) {
        this.frameworkRequest = frameworkRequest;
    }

    public static final class Builder {
        private final int focusGain;
        private AudioManager.OnAudioFocusChangeListener listener;
        private boolean willPauseWhenDucked;
        private AudioAttributesCompat audioAttributes;

        public Builder(int focusGain) {
            this.focusGain = focusGain;
        }

        public Builder setOnAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setWillPauseWhenDucked(boolean willPauseWhenDucked) {
            this.willPauseWhenDucked = willPauseWhenDucked;
            return this;
        }

        public Builder setAudioAttributes(AudioAttributesCompat audioAttributes) {
            this.audioAttributes = audioAttributes;
            return this;
        }

        public AudioFocusRequestCompat build() {
            return new AudioFocusRequestCompat(this);
        }
    }
}
