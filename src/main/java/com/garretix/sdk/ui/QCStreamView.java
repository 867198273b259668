/*
 * Shows a live audio/video stream in a GLSurfaceView. play() builds an AudioRenderer, a
 * VideoPlayer and a QCPAgent, and the view itself is the agent's listener. onData then sends each
 * typed packet to audio, to video with frame statistics for QCVideoAnalyser, or to the listener as
 * metadata. Decoded video goes into a Surface that wraps a SurfaceTexture, which the inner
 * VideoRenderer creates and draws on the GL thread. The setters must be called before play(),
 * because stop() and onError wipe the configuration and the listener. Screenshots are read back
 * from GL inside onDrawFrame and written as a JPEG on a worker thread.
 */
package com.garretix.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.Surface;

import com.garretix.sdk.QCErrorCode;
import com.garretix.sdk.QCPAgent;
import com.garretix.sdk.audio.AudioRenderer;
import com.garretix.sdk.common.DeviceUtil;
import com.garretix.sdk.common.ErrorReporter;
import com.garretix.sdk.common.MyLog;
import com.garretix.sdk.video.QCVideoAnalyser;
import com.garretix.sdk.video.VideoPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * QC stream display view.(GLSurfaceView)
 */
public class QCStreamView extends GLSurfaceView implements QCPAgent.Listener, VideoPlayer.SizeListener {

    private static String TAG = QCStreamView.class.getSimpleName();
    private String serverHost = "";
    private int streamMode = 0;
    private boolean useTcp = false;
    private boolean playing = false;
    private String sessionId = "";
    private StreamViewListener listener = null;

    private VideoRenderer renderer;
    private Surface surface; /// 视频渲染的回调画面，通过VideoRenderer的onSurfaceCreated成功回调中设置
    private AudioRenderer audioPlayer = null;
    private VideoPlayer videoPlayer = null;
    private QCPAgent agent = null;
    /**
     * Millisecond time of the first video packet since play(). A value of 0 means none has arrived
     * yet, which is how onData fires onStreamViewSuccess only once per session.
     */
    private long firstFrameTime = 0;

    public QCStreamView(Context context) {
        super(context);
        init(context);
    }

    public QCStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化，绑定renderer
     */
    private void init(Context ctx) {
        // 设置opengl版本
        setEGLContextClientVersion(2);

        // 设置Renderer
        renderer = new VideoRenderer(ctx);
        // setRenderer starts the GL thread, but the view's Surface is only made later in
        // onSurfaceCreated, so getSurface() returns null until then. No render mode is set, so
        // GLSurfaceView's default continuous mode calls onDrawFrame over and over.
        setRenderer(renderer);
    }

    /**
     * 设置服务器的IP地址
     *
     * @param serverHost ip地址
     * @return 设置的实例
     */
    public QCStreamView setServerHost(String serverHost) {
        this.serverHost = serverHost;
        // Each setter returns this so the calls can be chained before play().
        return this;
    }

    /**
     * 设置传流方式
     *
     * @param streamMode 传流方式
     * @return 设置的实例
     */
    public QCStreamView setStreamMode(int streamMode) {
        this.streamMode = streamMode;
        return this;
    }

    /**
     * 设置是否使用TCP传输方式
     *
     * @param useTcp 是否使用tcp
     * @return 设置实例
     */
    public QCStreamView setUseTcp(boolean useTcp) {
        this.useTcp = useTcp;
        return this;
    }

    /**
     * 设置当前会话Id
     *
     * @param sessionId 视频流传输 会话标识
     * @return 设置实例
     */
    public QCStreamView setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    /**
     * 设置回调监听器
     *
     * @param listener 回调函数：视频尺寸改变，错误回调，成功回调
     * @return 设置实例
     */
    public QCStreamView setListener(StreamViewListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 开始播放
     */
    public boolean play() {
        /// 正在播放，返回
        if (playing) {
            MyLog.w(TAG, "playing");
            return false;
        }
        /// 检查服务器地址
        if (serverHost == null || serverHost.length() == 0) {
            // Both null and empty are rejected. After stop() the host is "", so play() fails here
            // until setServerHost is called again.
            ErrorReporter.report(null, "server host must not be null");
            return false;
        }
        /// 检查会话id
        if (sessionId == null || sessionId.length() == 0) {
            // stop() sets sessionId to null, and this check catches that.
            ErrorReporter.report(null, "sessionID must not be null");
            return false;
        }

        MyLog.w(TAG, "play begin");
        // 新建音频播放器
        /// 先判断是否已创建音频、视频播放器
        if (audioPlayer != null) {
            // A player left from an earlier session is stopped before it is replaced, so the old
            // one does not keep running next to the new one.
            audioPlayer.stop();
            audioPlayer = null;
        }
        audioPlayer = new AudioRenderer();
        audioPlayer.start();

        // 新建视频播放器
        if (videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer = null;
        }
        // The view is passed for both arguments. Because it implements VideoPlayer.SizeListener,
        // size reports arrive in onSizeChanged.
        videoPlayer = new VideoPlayer(this, this);
        // DeviceUtil picks software or hardware decoding per device.
        videoPlayer.setSoftwareDecoder(DeviceUtil.isSoftwareDecoderRequired(getContext()));
        videoPlayer.start();

        // Zeroed so that the first video packet of this session resets the analyser and fires the
        // success callback.
        firstFrameTime = 0; //清空第一帧start时间戳

        // 构造agent对象（流处理核心类）
        if (agent != null) {
            agent.stop();
            agent = null;
        }
        // The players are started before the agent, so packets that arrive just after connecting
        // already have consumers. streamMode is passed to setPort as it stands.
        agent = new QCPAgent(); //　流处理的核心类（agent）
        /// agent连接服务器
        agent.setHost(serverHost)
                .setPort(streamMode)
                .setSessionId(sessionId)
                .setUseTcp(useTcp)
                .setListener(this)
                .start();

        ///　设置播放状态
        playing = true;
        // playing stays true until stop(). A second play() in the meantime returns false and
        // leaves the session untouched.
        return true;
    }

    /**
     * 断开连接，销毁resource。需要重新设置回调
     */
    public void stop() {
        MyLog.w(TAG, "stop");
        // 清空、置空
        if (agent != null) {
            // The packet source is stopped before the players that consume its data are released.
            agent.stop();
            agent = null;
        }

        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }

        if (videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer = null;
        }

        // Configuration and listener are cleared, so a caller must set the host, session id and
        // listener again before the next play().
        serverHost = "";
        streamMode = 0;
        sessionId = null;
        useTcp = false;
        playing = false;

        listener = null;
        firstFrameTime = 0;
    }

    /**
     * 渲染暂停，当前暂停音频渲染播放
     */
    public void pause() {
        // 只暂停音频播放
        if (audioPlayer != null) {
            // Only audio is paused. Video packets keep flowing to VideoPlayer, and playAudio()
            // resumes the sound.
            audioPlayer.pause();
        }
    }

    public void playAudio() {
        if (audioPlayer != null) {
            MyLog.w(TAG, "play audio");
            audioPlayer.resume();
        }
    }

    /**
     * 是否在播放
     *
     * @return 播放状态
     */
    public boolean isPlaying() {
        return playing;
    }

    /**
     * 获取视频的surface
     */
    public Surface getSurface() {
        return surface;
    }

    /**
     * 获取视频的像素宽（分辨率）
     *
     * @return 视频分辨率宽
     */
    public int getVideoWidth() {
        // Returns 0 when no session exists, either before play() or after stop().
        if (videoPlayer == null) {
            MyLog.e(TAG, "getVideoWidth video renderer is null.");
            return 0;
        }
        return videoPlayer.getWidth();
    }

    /**
     * 获取视频高
     *
     * @return 视频高
     */
    public int getVideoHeight() {
        if (videoPlayer == null) {
            MyLog.e(TAG, "getVideoHeight video renderer is null.");
            return 0;
        }
        return videoPlayer.getHeight();
    }

    /**
     * 流连接成功
     */
    @Override
    public void onConnected() {
        MyLog.v(TAG, "onConnectSuccess");
    }

    /**
     * 流连接错误
     *
     * @param errCode 错误原因
     * @param msg     错误描述
     */
    @Override
    public void onError(QCErrorCode errCode, String msg) {
        MyLog.v(TAG, "onError msg : " + msg);
        // The listener is told before stop() because stop() nulls it. Afterwards the view is idle
        // and must be configured again.
        if (listener != null)
            listener.onStreamViewError(errCode, msg);
        stop();
    }

    /**
     * 流回调（音视频数据）
     *
     * @param ts   时间戳 ／timestamp
     * @param type 音视频数据 类型
     * @param data 数据buff
     */
    @Override
    public void onData(long ts, int type, byte[] data) {
        // Packet types handled here are 8 for audio, 9 for video and 10 for metadata text. Any
        // other type is ignored.
        if (type == 8) { /// audio
            /// 写入音频数据
            if (audioPlayer != null) {
                audioPlayer.renderData(data, ts);
            }
        } else if (type == 9) { /// video
            // On the first video packet of a session, QCVideoAnalyser is restarted so its clock
            // and averages count from that frame, and success is reported once.
            if (firstFrameTime == 0) {
                QCVideoAnalyser.resetAnalyse(); //开始第一帧播放，重置QCVideoAnalyser
                firstFrameTime = System.nanoTime() / 1000000;
                if (listener != null) {
                    listener.onStreamViewSuccess();
                }
            }
            if (videoPlayer != null) {
                /// 输入视频帧
                videoPlayer.render(data);
            }
            // 更新帧率状态
            QCVideoAnalyser.FrameType frameType = (data[0] == 0x17 && data[1] == 0x00) ? QCVideoAnalyser.FrameType.FRAMETYPE_OTHER : (data[0] == 0x17 && data[1] == 0x01) ? QCVideoAnalyser.FrameType.FRAMETYPE_IFRAME : QCVideoAnalyser.FrameType.FRAMETYPE_PFRAME;
            // The frame type comes from the first two bytes: 0x17 then 0x01 counts as an I-frame,
            // 0x17 then 0x00 as other, and anything else as a P-frame, so data needs at least two
            // bytes. trackFrame rejects a timestamp lower than the last one it accepted.
            QCVideoAnalyser.trackFrame(frameType, ts, data.length);
        }  else if (type == 10) { /// metaData
            // The bytes are decoded with the platform default charset.
            String metaData = new String(data);
            MyLog.d(TAG, "onData type is 10. data : " + metaData);
            if (listener != null) {
                listener.onMetaData(metaData);
            }
        }
    }


    /**
     * 截屏
     *
     * @param screenShotListener 回调
     */
    public void takeScreenShot(ScreenShotListener screenShotListener) {
        if (renderer != null) {
            // The request is only stored. It is served on the GL thread at the next onDrawFrame,
            // and a second request before then replaces the listener.
            renderer.requestScreenShot(true, screenShotListener);
        }
    }

    /**
     * SDK在获取到视频的尺寸时，触发该事件，
     *
     * @param width  视频宽
     * @param height 视频高
     */
    @Override
    public void onSizeChanged(final int width, final int height) {
        // Passed straight on, so the listener runs on whatever thread VideoPlayer calls from.
        if (listener != null)
            listener.onVideoSizeChanged(width, height);
    }

    /**
     * 暴露给用户的接口（回调事件）
     */
    public interface StreamViewListener {
        /**
         * 视频尺寸改变
         *
         * @param width  视频宽
         * @param height 视频高
         */
        void onVideoSizeChanged(int width, int height);

        /**
         * 错误回调
         *
         * @param errCode 错误信息errCode
         * @param msg     错误描述消息
         */
        void onStreamViewError(QCErrorCode errCode, String msg);

        /**
         * 成功播放回调
         */
        void onStreamViewSuccess();

        /**
         * 在流回调中onData获取到元数据
         */
        void onMetaData(String metaDataJson);
    }

    /**
     * 视频帧渲染类（VideoRenderer），用于处理视频流的渲染
     */
    public class VideoRenderer implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer {
        private String TAG = QCStreamView.class.getSimpleName();
        private TextureRenderer frameDrawer; /// 绘图类（OpenGL）
        private SurfaceTexture surfaceTexture;

        private int viewWidth;
        private int viewHeight;
        /**
         * Set by onFrameAvailable and consumed by onDrawFrame, both under this renderer's monitor.
         */
        private boolean frameAvailable = false; /// 是否有新的视频帧待更新
        /**
         * Set by requestScreenShot and cleared by onDrawFrame once the pixels are read, so one
         * request gives one capture.
         */
        private boolean screenShotRequested = false;
        private ScreenShotListener screenShotListener;

        /**
         * 构造器
         */
        public VideoRenderer(Context ctx) {
            // GL objects are made in onSurfaceCreated rather than here, because no GL context
            // exists yet when this runs.
            frameDrawer = new TextureRenderer();
        }

        /**
         * Surface截屏回调接口
         *
         * @param listener 监听
         */
        public void requestScreenShot(boolean required, ScreenShotListener listener) {
            // Uses the same monitor as onDrawFrame, so the GL thread sees the flag and the
            // listener together.
            synchronized (this) {
                screenShotRequested = required;
                screenShotListener = listener;
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // updateTexImage must run on the GL thread that owns the texture, so the frame
            // callback only raises a flag and the new frame is latched here. With no new frame,
            // the last texture is drawn again.
            synchronized (this) {
                if (frameAvailable) {
                    surfaceTexture.updateTexImage(); /// 刷新视频帧
                    frameAvailable = false;
                }
            }

            frameDrawer.draw(surfaceTexture); /// 绘制视频帧

            synchronized (this) {
                /// 截屏
                if (screenShotRequested) {
                    MyLog.d(TAG, " screenshot  start ");
                    // w and h are the viewport size from onSurfaceChanged, so the capture is the
                    // view as drawn, not the video resolution.
                    int w = viewWidth;
                    int h = viewHeight;
                    int screenSize = w * h;
                    int buffer[] = new int[screenSize];
                    int bitmapBuffer[] = new int[screenSize];
                    // Pixels are read right after draw on the GL thread, so they hold the frame
                    // just drawn.
                    IntBuffer buf = IntBuffer.wrap(buffer);
                    buf.position(0);
                    // 通过OpenGL ES给定的像素读取api读取当前屏幕的图像buffer
                    GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
                    MyLog.d(TAG, " screenshot  glReadPixels w " + w + ", h " + h);
                    // 从OpenGLES下获取的rgba bitmap需要对颜色值进行替换
                    for (int i = 0; i < h; i++) {
                        for (int j = 0; j < w; j++) {
                            int pix = buffer[i * w + j];
                            // Bytes 0 and 2 of each pixel trade places while the 0xff00ff00 bits
                            // stay put. For example, 0xFF332211 becomes 0xFF112233, which swaps
                            // the red and blue positions for Bitmap's packed ints.
                            int pb = (pix >> 16) & 0xff;
                            int pr = (pix << 16) & 0xff0000;
                            int pix1 = (pix & 0xff00ff00) | pr | pb;
                            // glReadPixels returns the bottom row first, while Bitmap rows start
                            // at the top, so row i goes to row h-i-1. With h=4, row 0 lands in row
                            // 3.
                            bitmapBuffer[(h - i - 1) * w + j] = pix1;
                        }
                    }
                    screenShotRequested = false;
                    MyLog.d(TAG, " screenshot  end for");
                    // Bitmap building, scaling and file writing run on a new thread so the GL
                    // thread is not held. The thread captures the final locals w, h, buf and
                    // bitmapBuffer.
                    new Thread() {
                        public void run() {
                            try {
                                MyLog.d(TAG, " screenshot save bitmap start");
                                Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                                bmp.copyPixelsFromBuffer(buf);
                                // The output size depends only on orientation: w>h scales to
                                // 996x560, and anything else to 560x996. A 1080x1920 view becomes
                                // 560x996, and a square view also becomes 560x996.
                                Bitmap bmp2 = Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmapBuffer, w, h, Bitmap.Config.RGB_565),
                                        w > h ? 996 : 560, w > h ? 560 : 996, true); //修改图片大小

                                /// 保存图片
                                File appDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Garretix" + File.separator + "Images");
                                if (!appDir.exists()) {
                                    appDir.mkdirs();
                                }

                                // Every capture overwrites the same file name.
                                File file = new File(appDir, "surface_screenshot.jpeg");
                                FileOutputStream fos = new FileOutputStream(file);
                                try {
                                    bmp2.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                                    fos.flush();
                                } finally {
                                    // The stream is closed even if compress throws, and that
                                    // exception then reaches the catch so the listener gets it.
                                    fos.close();
                                }
                                bmp2.recycle();
                                MyLog.d(TAG, "screenshot file path " + file.getAbsolutePath());
                                // The listener gets either a path with a null error or a null path
                                // with the Throwable. It is called on this worker thread.
                                if (screenShotListener != null) {
                                    screenShotListener.screenShot(file.getAbsolutePath(), null);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                                if (screenShotListener != null) {
                                    screenShotListener.screenShot(null, e);
                                }
                            }
                        }
                    }.start();

                }
            }
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            MyLog.w(TAG, "VideoRender surfaceCreated");
            // Runs on the GL thread when the surface is first made and whenever the context is
            // recreated. Each time, a new texture, SurfaceTexture and Surface replace the old
            // ones, so a Surface fetched earlier from getSurface() is no longer the one being
            // drawn.
            frameDrawer.init();
            surfaceTexture = new SurfaceTexture(frameDrawer.getTextureId()); /// 根据纹理ID新建SurfaceTexture
            // The callback can arrive on another thread, which is why it only sets a flag.
            surfaceTexture.setOnFrameAvailableListener(this); /// 设置帧画面绘制监听器

            synchronized (this) {
                // Cleared because the new texture has no frame yet.
                frameAvailable = false;
            }

            /// 外层QCStreamView保存的Surface
            surface = new Surface(surfaceTexture);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            /// 根据SurfaceView的尺寸变化调整OpenGL（像素）
            GLES20.glViewport(0, 0, width, height);
            // Kept for the screenshot size in onDrawFrame.
            viewWidth = width;
            viewHeight = height;
        }

        /**
         * 有新的视频帧可用时触发
         */
        @Override
        synchronized public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            // Synchronized on the renderer, the same lock as the blocks in onDrawFrame.
            frameAvailable = true;
        }
    }

    public interface ScreenShotListener {
        /**
         * path is non-null on success, and error is non-null on failure.
         */
        void screenShot(String path, Throwable error);
    }
}
