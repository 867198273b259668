package com.elvano.videoplayer.utils.audiofocus;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

/**
 * Requests and gives up the audio focus for a player, and moves the player as the focus moves:
 * a lasting loss stops it, a short loss pauses it (and a regain resumes it), a loss that allows
 * ducking lowers its volume unless the request asks to pause instead.
 */
public class AudioFocusHelper {

    private static final float DUCK_VOLUME = 0.2f;

    private final AudioManager audioManager;
    private AudioFocusRequestCompat currentRequest;
    private boolean resumeOnFocusGain;

    public AudioFocusHelper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public AudioManager.OnAudioFocusChangeListener getListenerForPlayer(final AudioFocusAwarePlayer player) {
        return new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        player.setVolume(1.0f);
                        if (resumeOnFocusGain) {
                            resumeOnFocusGain = false;
                            player.audioPlay();
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        if (currentRequest == null || !currentRequest.willPauseWhenDucked()) {
                            player.setVolume(DUCK_VOLUME);
                            break;
                        }
                        // pauses, as for a short loss
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        if (player.isAudioPlaying()) {
                            resumeOnFocusGain = true;
                            player.audioPause();
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        resumeOnFocusGain = false;
                        player.audioStop();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public boolean requestAudioFocus(AudioFocusRequestCompat request) {
        currentRequest = request;
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioFocusRequest frameworkRequest = (AudioFocusRequest) request.getFrameworkRequest();
            if (frameworkRequest == null) {
                AudioFocusRequest.Builder builder = new AudioFocusRequest.Builder(request.getFocusGain())
                        .setOnAudioFocusChangeListener(request.getOnAudioFocusChangeListener())
                        .setWillPauseWhenDucked(request.willPauseWhenDucked());
                if (request.getAudioAttributesCompat() != null) {
                    builder.setAudioAttributes((AudioAttributes) request.getAudioAttributesCompat().unwrap());
                }
                frameworkRequest = builder.build();
                request.setFrameworkRequest(frameworkRequest);
            }
            result = audioManager.requestAudioFocus(frameworkRequest);
        } else {
            int stream = request.getAudioAttributesCompat() == null
                    ? AudioManager.STREAM_MUSIC : request.getAudioAttributesCompat().getLegacyStreamType();
            result = audioManager.requestAudioFocus(request.getOnAudioFocusChangeListener(), stream, request.getFocusGain());
        }
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonAudioFocus(AudioFocusRequestCompat request) {
        resumeOnFocusGain = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (request.getFrameworkRequest() != null) {
                audioManager.abandonAudioFocusRequest((AudioFocusRequest) request.getFrameworkRequest());
            }
        } else {
            audioManager.abandonAudioFocus(request.getOnAudioFocusChangeListener());
        }
    }

    /**
     * When the media volume is off, turns it up to the given share of its maximum, so unmuting is
     * heard.
     */
    public void openAudio(float share) {
        if (getSystemCurrentVolume() <= 0) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(1, Math.round(max * share)), 0);
        }
    }

    public int getSystemCurrentVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
}
