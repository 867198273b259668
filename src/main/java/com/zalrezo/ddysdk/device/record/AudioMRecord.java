/*
 * Captures microphone PCM through Android's AudioRecord and hands it to an AudioDataListener in
 * chunks of bufferSize bytes, on a background thread. configure must run first: it stores the
 * format and builds the AudioRecord once. startRecording starts that recorder and then launches an
 * AudioRecordThread, which reads chunks through readFully and reports each full chunk with the
 * stored rate, encoding and channel count. stopRecording clears the thread's flag and stops the
 * recorder. release also frees the AudioRecord and nulls it, so a later configure can build a new
 * one.
 */
package com.zalrezo.ddysdk.device.record;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

public class AudioMRecord implements AudioRecorder {
    /**
     * Only a channel count equal to this gives stereo input; any other count, such as 1 or 6, is
     * recorded as mono.
     */
    private static final int CHANNEL_COUNT = 2;

    /**
     * Set once by configure and nulled only by release; while it is non-null, configure ignores
     * new parameters.
     */
    private AudioRecord audioRecord = null;
    private AudioRecordThread recordThread = null;
    /**
     * Byte size of each chunk sent to the listener, and also the lower bound for the AudioRecord's
     * internal buffer.
     */
    private int bufferSize;
    private int encoding;
    private int sampleRate;
    private int channelCount;
    private AudioDataListener dataListener;

    @Override
    public void setListener(AudioDataListener listener) {
        dataListener = listener;
    }

    @TargetApi(16)
    @Override
    public void configure(int sampleRate, int encoding, int channelCount, int bufferSize) {
        // Returns early while a recorder exists, so the stored format, which the reading thread
        // keeps reporting, changes only after release.
        if (this.audioRecord != null) {
            return;
        }

        this.sampleRate = sampleRate;
        this.encoding = encoding;
        this.channelCount = channelCount;
        this.bufferSize = bufferSize;

        int channelConfig = (this.channelCount == CHANNEL_COUNT) ? AudioFormat.CHANNEL_IN_STEREO :
                AudioFormat.CHANNEL_IN_MONO;

        // encoding 为采样位数，8 表示 8 位 PCM
        int audioEncoding = this.encoding == 8 ?
                AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;

        // For an unsupported rate, channel and encoding combination, getMinBufferSize returns an
        // error code. configure then returns with audioRecord still null, so startRecording
        // returns false.
        int minBufferSize = AudioRecord.getMinBufferSize(this.sampleRate, channelConfig,
                audioEncoding);

        if (minBufferSize == AudioRecord.ERROR || minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
            return;
        }

        // Example: a minimum of 3840 and a bufferSize of 4096 give max(7680, 4096) = 7680, while a
        // bufferSize of 16384 would be used as given.
        int internalBufferSize = Math.max(minBufferSize * 2, this.bufferSize);

        try {
            if (audioRecord == null) {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, this.sampleRate,
                        channelConfig, audioEncoding, internalBufferSize);
            }
        } catch (IllegalArgumentException e) {
            // The AudioRecord constructor throws IllegalArgumentException for rejected parameters;
            // the exception is swallowed and audioRecord stays null.
            return;
        }

        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            return;
        }
    }

    @Override
    public boolean startRecording() {
        if (audioRecord == null) {
            return false;
        }

        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            return false;
        }

        // The thread is created only once the recorder reports RECORDSTATE_RECORDING, which run
        // checks again before its loop.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            return false;
        }
        recordThread = new AudioRecordThread("AudioRecordJavaThread");
        recordThread.start();
        return true;
    }

    @Override
    public boolean stopRecording() {
        // stopThread only clears the running flag and does not wait: the thread leaves its loop
        // after its current read returns.
        if (recordThread != null) {
            recordThread.stopThread();
            recordThread = null;
        }
        if (audioRecord != null) {
            // stop is skipped for an uninitialized recorder, because AudioRecord.stop throws
            // IllegalStateException in that state.
            if (audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED) {
                audioRecord.stop();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean release() {
        if (recordThread != null) {
            recordThread.stopThread();
            recordThread = null;
        }

        // audioRecord is nulled even when it was never initialized, so configure can build a new
        // one; a readFully still in progress sees the null and returns.
        if (audioRecord != null) {
            if (audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED) {
                audioRecord.stop();
                audioRecord.release();
            }
            audioRecord = null;
            return true;
        }
        return false;
    }

    private class AudioRecordThread extends Thread {
        /**
         * volatile because stopThread writes it from the caller's thread while run and readFully
         * read it on this thread; readFully also clears it when a read fails.
         */
        private volatile boolean running = true;

        public AudioRecordThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            AudioRecord record = audioRecord;
            if (record == null || record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
                return;
            while (running) {
                try {
                    // A fresh array is made for each chunk, so a listener that keeps the array it
                    // gets will not see it overwritten by the next read.
                    byte[] data = new byte[bufferSize];
                    int bytesRequired = data.length;
                    int readCount = readFully(data, 0, bytesRequired);
                    if (dataListener != null) {
                        // Only complete chunks go out, and none once stopped: the 0 returned after
                        // a stop and the partial count returned after a release or read error are
                        // both dropped.
                        if (readCount == data.length && running) {
                            dataListener.onAudioData(data, bufferSize, sampleRate, encoding, channelCount);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including one thrown by the listener, is printed, and the
                    // loop goes on while running is still true.
                    e.printStackTrace();
                }
            }
        }

        public void stopThread() {
            running = false;
        }

        // 读满 length 字节；线程停止时返回 0，录音对象释放时返回已读字节数
        private int readFully(byte[] toRead, int offset, int length) {
            int totalReadCount = 0;
            // AudioRecord.read may return fewer bytes than asked for, so reads repeat with an
            // advancing offset. Example: length 4096 filled by reads of 1920, 1920 and 256 ends at
            // totalReadCount 4096.
            while (totalReadCount < length) {
                if (!running)
                    return 0;
                if (audioRecord == null)
                    return totalReadCount;
                int availableBytes = length - totalReadCount;
                int requiredCount = availableBytes;

                int result = audioRecord.read(toRead, offset, requiredCount);
                // A negative result is an AudioRecord error code; clearing running ends run's loop
                // too.
                if (result < 0) {
                    running = false;
                    return totalReadCount;
                }

                totalReadCount += result;
                offset += result;
            }
            return length;
        }
    }
}
