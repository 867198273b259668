/*
 * Decodes an H.264 (video/avc) stream with MediaCodec and renders it to a SurfaceView's surface
 * using two threads. render() posts each packet to the VideoPusher handler thread. That thread
 * either stores a parameter-set packet and (re)configures the codec, or converts a frame to
 * Annex-B and queues it with a strictly increasing timestamp based on System.nanoTime. A separate
 * renderer thread drains output buffers, shows only the newest ready frame and reports latency
 * from that timestamp. Calls run in this order: constructor, start(), a parameter-set packet, then
 * frame packets; stop() releases the codec and resets size and parameter state.
 */
package com.garretix.sdk.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceView;

import com.garretix.sdk.common.CodecSelector;
import com.garretix.sdk.common.MyLog;
import com.garretix.sdk.common.NalUtils;
import com.garretix.sdk.ui.QCStreamView;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 视频渲染
 */
public class VideoPlayer {

    private static String TAG = "QCVideoRenderer";

    /**
     * Created lazily by reinitMediaCodec on the pusher thread and read without locking by the
     * renderer thread, hence volatile; stop() releases it under the instance lock.
     */
    private volatile MediaCodec mediaCodec = null;
    private SurfaceView surfaceView = null;
    private Thread renderThread = null;
    private SizeListener sizeListener = null;
    private FrameDecodeListener frameListener;

    /**
     * Cleared by stop(). Both threads check it, so clearing it ends the render loop and makes
     * pusher tasks still pending return early.
     */
    private volatile boolean running = false;
    /**
     * Last input timestamp in microseconds given to the codec. Frame buffers and config buffers
     * share it, which keeps input timestamps strictly increasing.
     */
    private long lastPresentationTime = 0L;
    /**
     * Parameter-set bytes from the last matching packet, kept so that a forced reinit can
     * reconfigure the codec and send them again.
     */
    private byte[] spsPpsData = null;
    /**
     * Size from the last parsed SPS; zero means no codec has been configured yet and forces a full
     * configure.
     */
    private int width = 0, height = 0;
    /**
     * Read when reinitMediaCodec creates a codec, and passed to the frame listener. An existing
     * codec is reused, so a change picks the decoder only after stop() has released the current
     * one.
     */
    private boolean softwareDecoder = false;

    /**
     * 硬解
     */
    private MediaCodecInfo hwDecoderInfo;
    /**
     * 软解
     */
    private MediaCodecInfo swDecoderInfo;
    /**
     * Keyed by input pts and holding (NAL unit type, Annex-B length). It is filled only when
     * recording is enabled. An entry is removed once its frame is output, and stop() clears it.
     */
    private volatile Map<Long, Pair<Integer, Integer>> pendingFrameInfo = null;
    private int frameCount = 0;
    /**
     * Fixed at construction. When false, pendingFrameInfo is never created and listeners get type
     * -1 and length 0.
     */
    private boolean recordFrameInfo;
    /**
     * Looper thread that handles render() packets one at a time, in the order they arrive.
     */
    private HandlerThread pusherThread;
    private RenderHandler pusherHandler;

    /**
     * Keeps the screen on, builds the view's layer and looks up the hardware and software AVC
     * decoders once. Either lookup may end as null; reinitMediaCodec then falls back to
     * createDecoderByType.
     */
    public VideoPlayer(SurfaceView surfaceView, SizeListener listener, boolean record) {
        this.surfaceView = surfaceView;
        if (this.surfaceView != null) {
            this.surfaceView.getHolder().setKeepScreenOn(true);
            this.surfaceView.buildLayer();
        }
        this.sizeListener = listener;
        this.recordFrameInfo = record;
        // 搜索硬解码器
        hwDecoderInfo = findHwDecoderInfo();
        if (hwDecoderInfo != null) {
            MyLog.d(TAG, "QCVideoRenderer: Selected AVC decoder: " + hwDecoderInfo.getName());
        } else {
            MyLog.e(TAG, "QCVideoRenderer: No AVC decoder found");
        }
        // 搜索软解码器
        swDecoderInfo = findSwDecoderInfo();
        if (swDecoderInfo != null) {
            MyLog.d(TAG, "QCVideoRenderer: Selected AVC Software decoder: " + swDecoderInfo.getName());
        } else {
            MyLog.e(TAG, "QCVideoRenderer: No AVC Software decoder found");
        }
    }

    public VideoPlayer(SurfaceView surfaceView, SizeListener listener) {
        this(surfaceView, listener, false);
    }

    private boolean isRecordingEnabled() {
        return recordFrameInfo;
    }

    /**
     * Removes and returns the info for one pts. The field is read once into a local, so a
     * concurrent stop() that sets it to null cannot cause a null dereference between the check and
     * the use.
     */
    private Pair<Integer, Integer> takeFrameInfo(long pts) {
        Map<Long, Pair<Integer, Integer>> info = pendingFrameInfo;
        return info != null ? info.remove(pts) : null;
    }

    private MediaCodecInfo findHwDecoderInfo() {
        // Asks CodecSelector first with an extra argument of 8, and on null retries with the mime
        // type alone.
        MediaCodecInfo info = CodecSelector.findDecoder("video/avc", 8);
        if (info == null) {
            info = CodecSelector.findDecoder("video/avc");
        }
        return info;
    }

    /**
     * 查找软解码器
     */
    private MediaCodecInfo findSwDecoderInfo() {
        MediaCodecInfo swInfo = null;
        try {
            // A failed lookup is logged and leaves the result null, which hasSoftwareDecoder then
            // reports as false.
            swInfo = CodecSelector.findSoftwareDecoder("video/avc", 8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return swInfo;
    }

    public void setSoftwareDecoder(boolean softwareDecoder) {
        MyLog.d(TAG, "setSoftwareDecoder : " + softwareDecoder);
        this.softwareDecoder = softwareDecoder;
    }

    public boolean hasSoftwareDecoder() {
        return swDecoderInfo != null;
    }

    /**
     * Sets running before any thread starts, so that the loop and render() accept work. The pusher
     * thread and handler last until stop(), while a new renderer thread is created on every call.
     */
    public void start() {
        MyLog.w(TAG, "start");
        running = true;
        if (pusherThread == null) {
            pusherThread = new HandlerThread("VideoPusher");
            pusherThread.start();
        }
        if (pusherHandler == null) {
            pusherHandler = new RenderHandler(pusherThread.getLooper());
        }
        renderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                while (running) {
                    try {
                        // There is no codec until the first parameter-set packet has been
                        // processed, so the loop polls every 100 ms.
                        if (mediaCodec == null) {
                            Thread.sleep(100);
                            continue;
                        }
                        // Waits up to 50 ms (the timeout is in microseconds) for a decoded frame.
                        int outIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 50_000);
                        mediaCodec.getOutputBuffers();
                        switch (outIndex) {
                            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                break;
                            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                mediaCodec.getOutputFormat();
                                break;
                            case MediaCodec.INFO_TRY_AGAIN_LATER:
                                break;
                            default:
                                // The remaining negative codes are status values with no buffer to
                                // release.
                                if (outIndex < 0) {
                                    break;
                                }
                                long pts = bufferInfo.presentationTimeUs;
                                // 可能丢帧，有更多的缓冲区，只用最后一顿得pts
                                while (true) {
                                    // Drains frames that are already decoded, using a zero
                                    // timeout. Each older buffer is released without rendering and
                                    // its frame info is removed, so the map does not keep growing.
                                    // For example, if buffers for pts 100 and 200 are both ready,
                                    // 100 is dropped and only 200 is shown.
                                    int moreIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
                                    if (moreIndex >= 0) {
                                        mediaCodec.releaseOutputBuffer(outIndex, false);
                                        takeFrameInfo(pts);
                                        outIndex = moreIndex;
                                        pts = bufferInfo.presentationTimeUs;
                                    } else {
                                        break;
                                    }
                                }
                                // Passing true sends the buffer to the configured surface.
                                mediaCodec.releaseOutputBuffer(outIndex, true);
                                long nowUs = System.nanoTime() / 1000;
                                // pts came from System.nanoTime()/1000 when the frame was queued,
                                // so this is the time from queuing to display on one clock. For
                                // example, queued at 5000000 µs and shown at 5033000 µs gives 5033
                                // - 5000 = 33 ms.
                                long latencyMs = nowUs / 1000 - pts / 1000;
                                // 记录和渲染分开
                                Pair<Integer, Integer> frameInfo = takeFrameInfo(pts);
                                if (frameListener != null) {
                                    // Defaults used when recording is off or the entry has already
                                    // been removed.
                                    int frameType = -1;
                                    int frameLen = 0;
                                    if (frameInfo != null) {
                                        frameType = frameInfo.first;
                                        frameLen = frameInfo.second;
                                    }
                                    frameListener.onFrameDecoded(softwareDecoder, latencyMs, frameType, frameLen);
                                }
                                QCVideoAnalyser.trackDecodeLatency(latencyMs);
                                break;
                        }
                    } catch (Exception e) {
                        MyLog.e(TAG, "render loop exception : " + e.getMessage());
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ie) {
                            break;
                        }
                    }
                }
            }
        });
        renderThread.setName("Video - Renderer (MediaCodec)");
        renderThread.setPriority(Thread.NORM_PRIORITY + 2);
        renderThread.start();
    }

    /**
     * Serves only as a Looper-bound target for post(); it handles no messages.
     */
    private final class RenderHandler extends Handler {

        public RenderHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

    /**
     * running is cleared and the threads stopped before the codec is released under the instance
     * lock, which waits for any pusher task already holding that lock. Size and parameter data are
     * reset, so after the next start a new parameter-set packet is needed to build a codec.
     */
    public void stop() {
        MyLog.w(TAG, "stop");
        running = false;
        if (renderThread != null) {
            renderThread.interrupt();
            renderThread = null;
        }

        if (pusherHandler != null) {
            pusherHandler = null;
        }

        if (pusherThread != null) {
            // Quitting the looper discards Runnables that render() has posted but that have not
            // yet run.
            pusherThread.getLooper().quit();
            pusherThread.interrupt();
            pusherThread = null;
        }

        synchronized (this) {
            if (mediaCodec != null) {
                try {
                    mediaCodec.stop();
                    mediaCodec.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaCodec = null;
            }
        }
        spsPpsData = null;
        width = 0;
        height = 0;

        if (pendingFrameInfo != null) {
            pendingFrameInfo.clear();
            pendingFrameInfo = null;
        }
    }

    /**
     * Checks state and returns at once, while the packet is handled later on the pusher thread.
     * The array is captured by reference, not copied, so the caller must not change it after the
     * call.
     */
    public void render(final byte[] data) {
        if (!running) {
            MyLog.e(TAG, "please start render before render data.");
            return;
        }
        if (renderThread == null || !renderThread.isAlive()) {
            MyLog.e(TAG, "render thread is dead.");
            return;
        }
        if (pusherHandler == null) {
            MyLog.e(TAG, "pusher handler is null.");
            return;
        }
        // 放子线程处理
        pusherHandler.post(new Runnable() {
            @Override
            public void run() {
                // Locking on the player keeps feeding and reconfiguring from overlapping the codec
                // release in stop().
                synchronized (VideoPlayer.this) {
                    try {
                        if (!running || data == null || data.length <= 0) {
                            return;
                        }
                        long nowUs = System.nanoTime() / 1000;
                        // Forces strictly increasing timestamps, so each pending frame-info key
                        // stays distinct; e.g. last 1000 and now 1000 gives 1001.
                        if (nowUs <= lastPresentationTime) {
                            nowUs = lastPresentationTime + 1;
                        }
                        lastPresentationTime = nowUs;
                        // Packets whose first two bytes are 23 and 0 are treated as the
                        // parameter-set packet. A copy of the extracted bytes is kept and a
                        // non-forced reinit runs, so if the size is unchanged only the config
                        // buffer is sent again.
                        if (data[0] == 23 && data[1] == 0) { // sps pps data
                            byte[] spsAndPpsData = NalUtils.extractSpsPps(data);
                            spsPpsData = new byte[spsAndPpsData.length];
                            System.arraycopy(spsAndPpsData, 0, spsPpsData, 0, spsAndPpsData.length);
                            reinitMediaCodec(false);
                        } else {
                            // Frames that arrive before any parameter set are dropped.
                            if (mediaCodec == null) {
                                MyLog.e(TAG, "renderData error. mMediaCodec is null. data.length " + data.length);
                                return;
                            }
                            final ByteBuffer[] buffers = mediaCodec.getInputBuffers();
                            int inputIndex = mediaCodec.dequeueInputBuffer(100_000);
                            if (inputIndex >= 0) {
                                final ByteBuffer buffer = buffers[inputIndex];
                                ((Buffer) buffer).clear();
                                // If the conversion returns null, a bare four-byte start code is
                                // still queued, and its type is then -1.
                                byte[] startCodeData = NalUtils.toAnnexB(data);
                                if (startCodeData == null) {
                                    startCodeData = new byte[]{0, 0, 0, 1};
                                }
                                buffer.put(startCodeData);
                                // The low five bits of the byte after the four-byte start code
                                // give the NAL unit type, e.g. 0x65 & 0x1f = 5.
                                int frameType = startCodeData.length > 4 ? startCodeData[4] & 0x1f : -1;
                                if (isRecordingEnabled()) {
                                    // 记录帧的基本信息
                                    if (pendingFrameInfo == null) {
                                        pendingFrameInfo = new ConcurrentHashMap<Long, Pair<Integer, Integer>>();
                                    }
                                    // Keyed by the same timestamp passed to queueInputBuffer,
                                    // which the renderer reads back as presentationTimeUs.
                                    pendingFrameInfo.put(nowUs, new Pair<Integer, Integer>(frameType, startCodeData.length));
                                }
                                // Checked again because stop() clears running without the lock; if
                                // it is now false, the dequeued buffer is not queued.
                                if (running) {
                                    mediaCodec.queueInputBuffer(inputIndex, 0, startCodeData.length, nowUs, 0);
                                }
                            } else {
                                // The packet is dropped, not retried, when no input buffer frees
                                // up within 100 ms.
                                MyLog.e(TAG, "dequeueInputBuffer timeout. inputBufferIndex = " + inputIndex);
                                return;
                            }
                        }
                    } catch (IllegalStateException ise) {
                        // Any failure rebuilds the codec from the stored parameter set with a
                        // forced reconfigure, and the failing packet is lost.
                        MyLog.e(TAG, "dequeueInputBuffer " + "IllegalStateException. reinit mediacodec.");
                        reinitMediaCodec(true);
                    } catch (Exception e) {
                        MyLog.e(TAG, "dequeueInputBuffer " + "Exception : " + e.getMessage());
                        reinitMediaCodec(true);
                    }
                }
            }
        });

    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Called only from pusher tasks that hold the instance lock. It parses the stored parameter
     * set and reconfigures the codec when forced, not yet configured or resized. It then queues
     * the parameter bytes as a codec-config buffer and notifies the size listener; errors are
     * logged and leave the current state as it is.
     */
    private void reinitMediaCodec(boolean forceReinit) {
        try {
            if (spsPpsData == null || spsPpsData.length == 0) {
                MyLog.e(TAG, "reinitMediaCodec sps pps is null.");
                return;
            }

            final NalUtils.SpsInfo spsInfo = parseSpsPps(spsPpsData);

            if (spsInfo == null) {
                MyLog.e(TAG, "reinitMediaCodec sps pps init failed.");
                return;
            }

            // A 1280x720 codec that receives a 1920x1080 SPS takes this branch, while the same
            // 1280x720 again goes straight to re-sending the config.
            if (forceReinit || width == 0 || height == 0 || width != spsInfo.width || height != spsInfo.height) { // resolution changed
                MyLog.w(TAG, "reinitMediaCodec begin.");

                width = spsInfo.width;
                height = spsInfo.height;

                // An existing codec is reused across reconfigures. The software decoder is chosen
                // only when it was requested and found, and a failed creation falls back to the
                // platform default decoder for the mime type.
                if (mediaCodec == null) {
                    MediaCodecInfo codecInfo;
                    if (softwareDecoder && hasSoftwareDecoder()) {
                        codecInfo = swDecoderInfo;
                    } else {
                        codecInfo = hwDecoderInfo;
                    }
                    if (codecInfo != null) {
                        String decoderName = codecInfo.getName();
                        try {
                            mediaCodec = MediaCodec.createByCodecName(decoderName);
                            MyLog.d(TAG, "reinitMediaCodec: decoderName = " + decoderName);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyLog.e(TAG, "reinitMediaCodec: createByCodecName  error");
                            mediaCodec = MediaCodec.createDecoderByType("video/avc");
                        }
                    } else {
                        mediaCodec = MediaCodec.createDecoderByType("video/avc");
                    }
                }

                long time1 = System.currentTimeMillis();
                // Returns the codec to an unconfigured state before configure().
                mediaCodec.stop();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mediaCodec.reset();
                }

                final MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", width, height);
                Surface surface = null;
                if (surfaceView != null) {
                    // QCStreamView supplies its own surface, other views use their holder's
                    // surface, and a null view configures the codec with no surface.
                    if (surfaceView instanceof QCStreamView) {
                        surface = ((QCStreamView) surfaceView).getSurface();
                    } else {
                        surface = surfaceView.getHolder().getSurface();
                    }
                }
                mediaCodec.configure(mediaFormat, surface, null, 0);
                mediaCodec.start();

                long time2 = System.currentTimeMillis();
                MyLog.w(TAG, "reinitMediaCodec VideoPlayer_start : " + (time2 - time1));
            }

            MyLog.w(TAG, "reinitMediaCodec dequeue codec config. codec name : " + mediaCodec.getName());
            final ByteBuffer[] buffers = mediaCodec.getInputBuffers();
            // sps pps 作为 codec config 送入解码器
            int inputBufferIndex = mediaCodec.dequeueInputBuffer(100_000);
            if (inputBufferIndex >= 0) {
                final ByteBuffer buffer = buffers[inputBufferIndex];
                ((Buffer) buffer).clear();
                buffer.put(spsPpsData);
                // The config buffer uses the same strictly increasing clock as the frames.
                if (running) {
                    long nowUs = System.nanoTime() / 1000;
                    if (nowUs <= lastPresentationTime) {
                        nowUs = lastPresentationTime + 1;
                    }
                    lastPresentationTime = nowUs;
                    mediaCodec.queueInputBuffer(inputBufferIndex, 0, spsPpsData.length, nowUs, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                }
            }

            // Called on every reinit that parses the SPS, even when the size has not changed.
            if (sizeListener != null) {
                sizeListener.onSizeChanged(width, height);
            }

        } catch (Exception e) {
            e.printStackTrace();
            MyLog.e(TAG, "reinitMediaCodec exception. error : " + e.getMessage());
        }
    }

    /**
     * Drops the first four bytes before parsing. Arrays shorter than four bytes throw, and the
     * caller's catch logs the error.
     */
    private NalUtils.SpsInfo parseSpsPps(final byte[] spsPpsData) {
        byte[] cleanSpsPPs = new byte[spsPpsData.length - 4];
        System.arraycopy(spsPpsData, 4, cleanSpsPPs, 0, cleanSpsPPs.length);
        return NalUtils.parseSps(cleanSpsPPs);
    }

    public interface SizeListener {
        public void onSizeChanged(int width, int height);
    }

    /**
     * Receives the decoder type, the latency in ms, and the recorded NAL type and Annex-B length,
     * or -1 and 0 when nothing was recorded.
     */
    public interface FrameDecodeListener {
        public void onFrameDecoded(boolean softwareDecoder, long delay, int frameType, int frameLen);
    }
}
