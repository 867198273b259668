package com.zalrezo.ddysdk.device.record;

/**
 * Receives recorded PCM, on the recording thread.
 */
public interface AudioDataListener {

    void onAudioData(byte[] data, int size, int sampleRate, int encoding, int channelCount);
}
