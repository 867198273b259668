package com.brisarel.appstream.jni;

import android.os.Handler;
import android.os.Looper;

/**
 * Java side of the native client. Native methods are declared here; the public callback methods
 * forward events to the listener set by setCallbackHandle. Load the native library and call
 * native_init before using an instance.
 */
public class Mobileclient {

    private Mobilecallback mStateCallback = null;
    private Handler handler = null;
    /**
     * Set to 0 in the constructor and not read or written anywhere else in this class.
     */
    private long mNativeContext;
    /**
     * Each protocol value is a distinct bit, so several can be ORed together for connect's nProto.
     * For example, PROTO_UDP | PROTO_TCP = 0x12. PROTO_UNSET sets no bit.
     */
    public static final int PROTO_UNSET = 0x00;
    public static final int PROTO_UDP = 0x02;
    public static final int PROTO_ENET = 0x04;
    public static final int PROTO_KCP = 0x08;
    public static final int PROTO_TCP = 0x10;
    /*****************************
     * 定义一些消息名称,用于回调
     *****************************/
    /*** 模拟器状态 */
    public static final int CLI_STATE_CONNECT_OK = 0;                    //连接模拟器成功
    /**
     * Values for the state argument of ClientState. Compare them by number, since they are plain
     * ints.
     */
    public static final int CLI_STATE_CONNECT_FAILE = 1;                //连接模拟器失败
    public static final int CLI_STATE_DISCONNECT = 2;                    //连接断开.
    public static final int CLI_STATE_RECONNECT_OK = 3;                //重连模拟器成功
    public static final int CLI_STATE_RECONNECT_FAILE = 4;        //重连模拟器失败
    public static final int CLI_STATE_CONNECTING = 5;                        //正在连接中

    public static final int CLI_STATE_Resource_busy = 6;                        //资源忙

    public static final int CLI_STATE_CHECK_TOKEN = 7;                        //开始输入连接密码

    public static final int CLI_STATE_CHECK_TOKEN_OK = 8;						//连接密码正确可以开始连接
    public static final int CLI_STATE_CHECK_TOKEN_FAIL = 9;					//连接密码错误
    public static final int CLI_STATE_AUTH_OK = 10;                    // 认证成功
    public static final int CLI_STATE_AUTH_FAIL = 11;                    //认证失败
    public static final int CLI_STATE_CONN_MEDIA_FIN = 12;                    //连接媒体端达到最大上限
    public static final int CLI_STATE_START_RECORD = 13;            //开始录制
    public static final int CLI_STATE_STOP_RECORD = 14;                //停止录制
    public static final int CLI_STATE_MACRO_PLAY = 15;                //回放录制
    public static final int CLI_STATE_MACRO_STOP = 16;                //停止回放
    public static final int CLI_STATE_NET_DELAY = 17;                    //网络延迟

    /********
     * 定义应用程序的状态
     ********/
    public static final int NOTIF_CLI_FOREGROUND = 1;                       //应用在前台.
    /**
     * Arguments for NotifAppState. NOTIF_CLI_FOREGROUND is 1, shown above.
     */
    public static final int NOTIF_CLI_BACKGROUND_CLOSE_ALL = 2;        //关闭所有连接.
    public static final int NOTIF_CLI_BACKGROUND_CLOSE_AUDIO = 3;      //关闭音频连接。
    public static final int NOTIF_CLI_BACKGROUND_CLOSE_VIDEO = 4;      //关闭视频连接。


    /**
     * 定时传感器数据
     */
    public static final int SENSOR_ACCELEROMETER = 1;            //加速度传感器
    /**
     * This has the same description as SENSOR_ACCELEROMETER but a different value. Keep the two
     * apart.
     */
    public static final int SENSOR_ACCELERATION = 2;                //加速度传感器
    public static final int SENSOR_ORIENTATION = 3;                //方向传感器
    public static final int SENSOR_MAGNETICFIELD = 4;            //地磁场传感器
    public static final int SENSOR_LIGHT = 5;                                    //光线传感器
    public static final int SENSOR_GRAVITY = 6;                                //重力传感器
    public static final int SENSOR_PRESSURE = 7;                        //气压传感器
    public static final int SENSOR_HUMIDITY = 8;                        //湿度传感器
    public static final int SENSOR_TEMPERATURE = 9;                //温度传感器
    public static final int SENSOR_PROXIMITY = 10;                //距离传感器
    public static final int SENSOR_GYROSCOPE = 11;                //陀螺仪传感器

    public Mobileclient() {
        // The handler is bound to the main looper, so it can be built on any thread. Every state
        // and time callback it posts then runs on the main thread.
        handler = new Handler(Looper.getMainLooper());
        mNativeContext = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        // Cleared first, so that ClientState and ClientSrvTimes stop posting to the listener while
        // disConnect runs.
        mStateCallback = null;
        disConnect();
        super.finalize();
    }

    public void setCallbackHandle(Mobilecallback listener) {
        // Uses the same lock as the null checks in ClientState and ClientSrvTimes, so a listener
        // swap and a check never interleave.
        synchronized (this) {
            mStateCallback = listener;
        }
    }

    // 状态回调函数
    public void ClientState(final int state, final long argc) {
        // Posts asynchronously; this method returns before the listener runs.
        synchronized (this) {
            if(this.mStateCallback!=null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads mStateCallback when the runnable runs on the main thread, not when
                        // it was posted. It therefore calls whichever listener is set at that
                        // moment.
                        Mobilecallback cb = mStateCallback;
                        if (cb != null) cb.ClientState(state, argc);
                    }
                });
            }
        }
    }

    // 时间回调函数
    public void ClientSrvTimes(final long srvtime,final long cltime,final long nettimes) {
        // Same lock-and-post pattern as ClientState. The listener receives the three values
        // unchanged.
        synchronized (this) {
            if(this.mStateCallback!=null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Mobilecallback cb = mStateCallback;
                        if (cb != null) cb.ClientSrvTimes(srvtime,cltime,nettimes);
                    }
                });
            }
        }
    }

    /**
     * 视频回调函数.从jni 回调.这是个流函数，数据需要拼包
     *
     * @param addr      视频数据
     * @param len       数据大小
     * @param timestamp 时间戳
     */
    public void onVideoRefresh(byte[] addr, int len, long timestamp) {
        // Unlike state and time, video and audio are delivered synchronously on the calling
        // thread, with no lock and no handler. A listener that blocks holds up that thread.
        Mobilecallback cb = mStateCallback;
        if (cb != null) {
            // The data length len is passed in the parameter the interface calls offset.
            cb.video(addr, len, timestamp);
        }
    }

    /**
     * 音频回调函数.从jni 回调.
     *
     * @param addr       音频数据
     * @param size       数据大小
     * @param timestamp  时间戳
     * @param channels   音频通道 1:单声道;2:双声道
     * @param sampleRate 采样率44100
     * @param bytewidth  采样位数（16）
     */
    public void onAudioRefresh(byte[] addr, int size, int channels, int sampleRate, int bytewidth, long timestamp) {
        Mobilecallback cb = mStateCallback;
        if (cb != null) {
            // The order changes here: the interface takes timestamp before channels, and bytewidth
            // is passed as sampleSize.
            cb.audio(addr, size, timestamp, channels, sampleRate, bytewidth);
        }
    }

    /************** client native interface *****************/


    /**
     * Set protocol type.
     *
     * @param type protocol type, refer to PROTO_XXX.
     * @return The operation result.
     */
    public native int changeConn(int type);

    /**
     * Get version information.
     *
     * @return string contain version information.
     */
    public native static String getVerionInfo();

    /**
     * Set connect to the simulator service
     *
     * @param sIP      The server IP address
     * @param iPort    The server port
     * @param inBandID bandid inBandID, default 0
     * @param UUID     simulatorId
     * @param MobileID Mobile ID
     * @param nProto   Protocol type used in connection, a combination of any protocol in PROTO_UNSET, PROTO_UDP, PROTO_ENET, PROTO_KCP, PROTO_TCP.
     * @return The operation result
     */
    public native int connect(String sIP, int iPort, long inBandID, String UUID, String MobileID, int nProto);

    /**
     * Send touch event to simulator service.
     * The actionType parameter contains action type in the low 16bit, and a combination of any touch relative operation in the high 16bit.
     * Please refer to MultiControlActionType in mobile_com.h.
     *
     * @param actionType refer to TouchActionType in mobile_com.h.
     * @param slot       The slot index. Specially for multi touch.
     * @param x          The x position.
     * @param y          The y position.
     * @param timeDelay  Time delay from last action.
     * @param timestamp  Timestamp.
     * @return The operation result.
     */
    public native int clientTouch(int actionType, int slot, int x, int y, long timeDelay, long timestamp);

    /**
     * Send audio data to simulator service.
     *
     * @param channels   Channels number.
     * @param sampleRate The sample rate.
     * @param sampleSize The sample data size.
     * @param format     The audio format.
     * @param timestamp  Time stamp.
     * @param data       The pcm audio data.
     * @param size       The pcm data size.
     * @return The operation result.
     */
    public native int clientAudio(int channels, int sampleRate, int sampleSize, int format, long timestamp, byte[] data, int size);

    /**
     * No values are checked in Java; every argument goes straight to native code.
     */
    public native int clientGPS(double latitude, double longitude, double altitude, double accuracy, double speed, double bearing, int updateType, String provider, String UTMString);

    /**
     * size is passed separately from updateData and is never compared with updateData.length here.
     */
    public native int clientSensor(int updateType, float[] updateData, int size);

    /**
     * Request a I-Frame (key frame).
     *
     * @return The operation result.
     */
    public native int requestIFrame();

    /**
     * Disconnect current connection.
     *
     * @return The operation result.
     */
    public native int disConnect();

    /**
     * Get current connect state.
     *
     * @return -1 not connect,1 in connect state,0 disconnect.
     */
    public native int getConnectState();

    /**
     * Send multi-control address information to nsp.
     *
     * @param strServiceReg Service registration information.
     * @param port          Listen port.
     * @param inBandID      Inband-id
     * @param strUUID       Simulator ID
     * @param strMobileID   Mobile ID
     * @return The operation result.
     */
    public native int multiControlConnect(String strServiceReg, int port, long inBandID, String strUUID, String strMobileID);

    /**
     * Disconnect current multi-control service.
     *
     * @param strServiceReg Service registration information.
     * @return The operation result.
     */
    public native int multiControlDisconnect(String strServiceReg);

    /**
     * Send multi audio data to simulator.
     * If nChannedNum is 1, the pData is Mono audio data, if nChannedNum is 2, the pData is Stereo interleaved data.
     *
     * @param strServiceReg Service registration information.
     * @param iChannel      Channel number.
     * @param iSamplerRate  Sample rate.
     * @param iSampleSize   Sample size.
     * @param iAudioFmt     Audio format refer to AudioFormat in mobile_com.h.
     * @param iTistamp      Time stamp.
     * @param pData         PCM data.
     * @param iSize         PCM data size.
     * @return The operation result.
     */
    public native int multiControlAudio(String strServiceReg, int iChannel, int iSamplerRate, int iSampleSize, int iAudioFmt, long iTistamp, byte[] pData, int iSize);

    /**
     * Send multi touch event to simulator.
     *
     * @param strServiceReg Service registration information.
     * @param pEvents       Touch event array.
     * @return The operation result.
     */
    public native int multiControlTouch(String strServiceReg, TouchEvent[] pEvents);

    /**
     * Send multi control position information.
     *
     * @param strServiceReg Service registration information.
     * @return The operation result.
     */
    public native int multiControlGPS(String strServiceReg, double latitude, double longitude, double altitude, double accuracy, double speed, double bearing, int updateType, String provider, String UTMString);

    /**
     * Send multi control sensor information.
     *
     * @param strServiceReg Service registration information.
     * @param srcType       Sensor type refer to MultiControl_UpdateSrcType in mobile_com.h.
     * @param data          Sensor data.
     * @param size          Sensor data size.
     * @return The operation result.
     */
    public native int multiControlSensor(String strServiceReg, int srcType, float[] data, int size);

    /**
     * Set the profile parameter.
     * The bitrate is the target bit rate in Kbps, such as 1024.
     * The maxfps is the max frame rate in fps, such as 25.
     * The keyframe interval is in second, and 0 meens only first frame is key frame, others are all P frames.
     * The deintelace is the deintelace mode, 0 meens auto, 1 meens do deintelace, 2 meens not, and 3 meens bottf field first, 4 meens top field first.
     * The video height and width is the target size, specially 0 value for the source size.
     *
     * @param bitRate            Target bit rate in kbps
     * @param maxFps             Max frame rate in fps,0xff is source frame rate.
     * @param iFrameInterval     The interval like GOP in seconds
     * @param deinterlace        Deinterlace mode. 0 - Auto, 1 - don't, 2 - do de-interlace, 3 - bottom field first, 4 - top-field first.
     * @param videoWidth         The target video width in pixel, 0 is original width.
     * @param videoHeight        The target video width in pixel, 0 is original width.
     * @return The operation result.
     */
    public native int setVideoParam(int bitRate, int maxFps, int iFrameInterval, int deinterlace, int videoWidth, int videoHeight);

    /**
     * Set the video delay threshold to control the video actual bitrate.
     *
     * @param milseconds The threshold of milseconds.
     */
    public native int setFrameTmThreshold(int milseconds);

    /**
     * Set the video frame width and height.
     *
     * @param width  The video frame width.
     * @param height The video frame height.
     */

    public native int setFrameWidthHeight(int width, int height);

    /**
     * Notify APP state .
     *
     * @param appState The APP  state .
     *                 //应用在前台.
     *                 //define NOTIF_CLI_FOREGROUND   1
     *                 //关闭所有连接.
     *                 //define NOTIF_CLI_BACKGROUND_CLOSE_ALL  2
     *                 //关闭音频连接。
     *                 //define NOTIF_CLI_BACKGROUND_CLOSE_AUDIO   3
     *                 //关闭视频连接。
     *                 //define NOTIF_CLI_BACKGROUND_CLOSE_VIDEO   4
     */
    public native int NotifAppState(int appState);

    /**
     * Client Init,call this function firstly to set SO load path and singleton instance must to call.
     *
     * @param isDebug Call and set the debug or release mode
     * @param bPrivate Call and set the messge pirvate mode or not
     * @param strSOPath 设置SO加载路径
     */
    public static final native void native_init(boolean isDebug,boolean bPrivate,String strSOPath);

}
