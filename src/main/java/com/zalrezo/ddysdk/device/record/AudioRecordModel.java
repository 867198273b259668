/*
 * Feeds microphone audio to a RecordDataCallBack by wrapping an AudioMRecord and acting as its
 * listener. configure only stores the format, so it must come before start, which builds,
 * configures and starts a new recorder on each call.
 */
package com.zalrezo.ddysdk.device.record;

public class AudioRecordModel implements AudioDataListener {
    private int channelCount;
    private int encoding;
    private int bufferSize;
    private int sampleRate;
    private AudioRecorder recorder;

    private RecordDataCallBack callback;

    public void configure(int sampleRate, int encoding, int channelCount, int bufferSize) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.encoding = encoding;
        this.bufferSize = bufferSize;
    }

    /**
     * Any earlier recorder is stopped and released first, so its AudioRecord is freed before the
     * new one is created with the current settings.
     */
    public void start() {
        if (recorder != null) {
            recorder.stopRecording();
            recorder.release();
        }
        recorder = new AudioMRecord();
        recorder.setListener(this);
        recorder.configure(sampleRate, encoding, channelCount, bufferSize);
        recorder.startRecording();
    }


    public void stop() {
        if (recorder != null) {
            recorder.stopRecording();
        }
    }

    public void release() {
        if (recorder != null) {
            recorder.stopRecording();
        }
    }

    /**
     * Runs on the recorder's thread, so the callback does too; only the bytes are passed on, and
     * size and format are dropped.
     */
    @Override
    public void onAudioData(byte[] data, int size, int sampleRate,
                            int encoding, int channelCount) {
        if (callback != null) {
            callback.onRecordData(data);
        }
    }

    public void destroy() {
        if (recorder != null) {
            recorder.release();
        }
    }

    public void setCallback(RecordDataCallBack callback) {
        this.callback = callback;
    }

    public interface RecordDataCallBack {
        void onRecordData(byte[] data);
    }
}
