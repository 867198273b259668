package com.zalrezo.ddysdk.device.record;

/**
 * A microphone recorder that hands each recorded buffer to its listener.
 */
public interface AudioRecorder {

    void setListener(AudioDataListener listener);

    /** encoding is the sample size in bits (8 or 16). */
    void configure(int sampleRate, int encoding, int channelCount, int bufferSize);

    boolean startRecording();

    boolean stopRecording();

    boolean release();
}
