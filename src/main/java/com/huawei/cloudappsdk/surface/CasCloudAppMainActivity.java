/*
 * Hosts a full-screen session that shows a remote app's screen and sends it local touches.
 * onCreate reads connection settings from the launching Intent and binds either a SurfaceView
 * (decode types other than 2) or a CasGLSurfaceView (type 2). Each view's surface callbacks push
 * settings into JNIWrapper and call startXApi. When that start succeeds with JNI status 3, worker
 * threads poll the connection each second and refresh a debug overlay, and on the GL path they
 * also copy YUV frames into the view. Touches are rescaled through ScaleConfig, packets of type 11
 * drive rotation through uiHandler, and disconnects or background timers lead to reconnect dialogs
 * or quitGame.
 */
package com.huawei.cloudappsdk.surface;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.cloudappsdk.R;
import com.huawei.cloudappsdk.audio.AudioTrackPlayer;
import com.huawei.cloudappsdk.common.CommonDialog;
import com.huawei.cloudappsdk.common.Logger;
import com.huawei.cloudappsdk.dispatch.AudioDataListener;
import com.huawei.cloudappsdk.dispatch.RecvPktDispatcher;
import com.huawei.cloudappsdk.jniwrapper.JNIWrapper;
import com.huawei.cloudappsdk.receiver.PayInfo;
import com.huawei.cloudappsdk.receiver.SubProcessMessageReceiver;
import com.huawei.cloudappsdk.surface.menu.MagnetViewItem;
import com.huawei.cloudappsdk.surface.menu.MagnetViewListener;
import com.huawei.cloudappsdk.surface.menu.MagnetViewManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Registered with RecvPktDispatcher for packet type 11 in onCreate, and onAudioData treats those
 * packets as rotation codes. The flags that worker loops read (renderStopped, pollingStopped,
 * reconnecting) are volatile, so the loops see changes made on the main thread.
 */
public class CasCloudAppMainActivity extends FragmentActivity implements AudioDataListener {

    private static final String TAG = "CasCloudAppMainActivity";
    /**
     * Static, so all instances share it. setLogLevel refills the same four entries on every call,
     * and a repeated put just overwrites the earlier value.
     */
    private static final Map<String, Integer> logLevels = new HashMap<>();
    /**
     * What codes for uiHandler: 100 carries a rotation code in arg1 and is posted by onAudioData,
     * and 102 requests the connect-failure dialog and is posted after a failed startXApi.
     */
    private final int rotaRecvMsgCode = 100;
    private final int connectFailCode = 102;

    /**
     * Frame geometry for the GL path. surfaceCreated copies it from scaleConfig, and it sizes the
     * Y, U and V buffers. yuvFrameSizeSet records whether JNIWrapper.setYUVframeSize accepted
     * these values, and the frame loop retries that call once a second while it is false.
     */
    int yuvStride;
    int yuvHeight;
    boolean yuvFrameSizeSet;
    private int logLevel = Log.INFO;
    private String authToken;
    private String ticket;

    // 服务器IP地址
    private String serverIp;

    // 服务器端口
    private int serverPort;

    private int streamPort = 24000;
    private String packageName;
    private String launcherActivity;
    /**
     * Decode code from the Intent. readIntentData turns 0 into 1, and onCreate uses 2 to choose
     * the GL path. It is also sent to native code as decode_method and to the audio player as its
     * play mode.
     */
    private int decodeType;
    private CasGLSurfaceView glSurfaceView = null;
    private SurfaceView surfaceView = null;
    private ImageView loadingView = null;
    // 重连进度弹窗
    private ProgressDialog reconnectProgress = null;
    /**
     * Holds the remote (vm) size, the last measured device size and the per-axis scales that
     * sendTouchEvent divides by. updateScale rewrites the device size and scales on every layout
     * change of either surface view.
     */
    private ScaleConfig scaleConfig = new ScaleConfig();
    private AlertDialog.Builder dialogBuilder = null;
    // 上一个Window旋转程度
    private int winRotation = -1;
    /**
     * Main Window 的设计宽度
     */
    private int designWidth = 720;
    /**
     * Main Window 的设计高度
     */
    private int designHeight = 1280;
    /**
     * true  表示正在重连接
     * false 表示未重连接
     */
    public volatile boolean reconnecting = false;

    /**
     * Starts true. It is set false when a surface start begins or polling starts, and set true by
     * surfaceDestroyed and waitForPollingStop. The stats, frame and polling loops all exit once
     * they read true.
     */
    private volatile boolean renderStopped = true;
    /**
     * true  表示轮询已经停止
     * false 表示轮询正在运行
     */
    public volatile boolean pollingStopped = true;
    /**
     * Set by surfaceCreated and cleared by the first surfaceChanged that uses it. Only one
     * surfaceChanged per created surface therefore configures and starts the native session, and
     * later size changes return early.
     */
    private boolean surfaceReady = false;
    /***是否启用后台超时*/
    private boolean backgroundTimeoutEnabled = true;
    /**
     * true  表示已经连接到服务器
     * false 表示已经与服务器断开
     */
    public boolean connected = false;
    /***上一次连接断开的时刻*/
    private long lastDisconnectTime = 0;
    private long lastDisconnectTimeCopy = 0;
    private long pendingTime = 0;
    /***禁后台超时时长默认 1分钟*/
    private long backgroundTimeoutMs = 60000L;
    /**
     * Packet dispatcher. onRestart and a successful reconnect replace it; onPause, onNetDisconnect
     * and quitGame stop it and set it to null. Callers therefore check it for null before using
     * it.
     */
    private RecvPktDispatcher cloudSession = null;
    /**
     * Recreated together with cloudSession and registered with it for packet type 2.
     */
    private AudioTrackPlayer audioPlayer = null;
    /**
     * Registered in onCreate, and unregistered in onDestroy, only when backgroundTimeoutEnabled is
     * true.
     */
    private BackgroundTimeoutReceiver backgroundReceiver = null;
    private SubProcessMessageReceiver subProcessReceiver = null;
    /**
     * Intent value debug_enable. When it is positive the overlay is shown once the remote app
     * starts; otherwise the overlay stays hidden.
     */
    private int debugEnable = 0;
    /**
     * Intent value ctrl_btn_enable. Only the value 1 makes onStart attach and initialise the
     * floating control button.
     */
    private int controlButtonEnabled = 0;
    /***重新启动标志位*/
    private boolean restarted = false;
    /**
     * 计时是否暂停
     */
    private boolean timingPaused = false;
    /**
     * Surface销毁的时刻
     */
    private long surfaceDestroyTime = 0;
    /**
     * Kept so that showQuitDialog builds a new dialog only when none is showing, which stops
     * repeated back presses from stacking dialogs.
     */
    private CommonDialog quitDialog;
    /**
     * Sent to native code as session_id before startXApi on the SurfaceView path.
     */
    private String sessionId;


    /**
     * 重连弹窗
     */
    public CommonDialog reconnectDialog;
    /**
     * Overlay views. toggleOverlay switches the visibility of statsView, serverIdView, phoneIdView
     * and sysTimeView. lagView is written only by the SurfaceView path's stats loop, and
     * toggleOverlay leaves its visibility alone.
     */
    private TextView statsView;
    private TextView serverIdView;
    private TextView phoneIdView;
    private TextView sysTimeView;
    private TextView lagView;
    /**
     * Registered through LocalBroadcastManager in onCreate and removed the same way in onDestroy.
     * It only logs message types 19, 20, 22 and 23 and takes no other action.
     */
    private BroadcastReceiver localMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!"com.huawei.cloudappsdk.CasSubLocalMessageBroadcast".equals(action)) {
                return;
            }
            Logger.debug(TAG, "Receive subLocal Broadcast Message！");
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String msgType = bundle.getString("msgType");
                String msg = bundle.getString("msg");
                Logger.debug(TAG, "Receive Broadcast msgType:" + msgType);
                // msgType arrives as a string. If it is missing or not numeric, parseInt throws
                // NumberFormatException inside onReceive.
                switch (Integer.parseInt(msgType)) {
                    case 19:
                        Logger.info(TAG, "receive apk msg LoginComplete:" + msg);
                        break;
                    case 20:
                    case 23:
                        Logger.info(TAG, "receive apk msg LoginFailure");
                        break;
                    case 22:
                        Logger.info(TAG, "receive apk msg PayComplete");

                        break;
                    default:
                        break;
                }
            }
        }
    };
    /***显示屏旋转及连接失败的UI处理*/
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        // Runs on the main thread, because the no-argument Handler is built in a field initializer
        // while the activity is constructed. Worker threads therefore route rotation and
        // connect-failure UI work through it.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case rotaRecvMsgCode:
                    Logger.info(TAG, "--->CHANGE_ROTA:%d", msg.arg1);
                    applyRotation(msg.arg1);
                    break;
                case connectFailCode:
                    showConnectFailDialog();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 更新触屏坐标映射的缩放比例
     */
    @SuppressLint("DefaultLocale")
    private void updateScale(int width, int height, boolean full) {
        // With full true the device size comes from the real display metrics. Otherwise it comes
        // from the view size passed in, swapped when the requested orientation is landscape.
        // Example: a 1920x1080 view in landscape gives deviceWidth 1080 and deviceHeight 1920.
        // With the 720x1280 vm size, scaleX is 1080/720 = 1.5 and scaleY is 1920/1280 = 1.5. If
        // the WindowManager is null, the method returns and the old scales stay.
        if (full) {
            // Take the scale from the device's real display metrics
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                Logger.error(TAG, "Get WindowManger error, use the default scale setting.");
                return;
            }
            wm.getDefaultDisplay().getRealMetrics(metrics);
            scaleConfig.deviceWidth = metrics.widthPixels;
            scaleConfig.deviceHeight = metrics.heightPixels;
        } else {
            int orientation = getRequestedOrientation();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                scaleConfig.deviceHeight = width;
                scaleConfig.deviceWidth = height;
            } else {
                scaleConfig.deviceWidth = width;
                scaleConfig.deviceHeight = height;
            }
        }
        scaleConfig.scaleX = (float) (scaleConfig.deviceWidth) / (float) (scaleConfig.vmWidth);
        scaleConfig.scaleY = (float) (scaleConfig.deviceHeight) / (float) (scaleConfig.vmHeight);
        Logger.info(TAG, String.format("Input fitting: scale vm (%d x %d), " + "scale device (%d x %d), " + "scale input (%f x %f)", scaleConfig.vmWidth, scaleConfig.vmHeight, scaleConfig.deviceWidth, scaleConfig.deviceHeight, scaleConfig.scaleX, scaleConfig.scaleY));

    }
    /**
     * Broadcasts a numeric status code, as a string, with a text, to receivers in this package on
     * the CasProcessMessageBroadcast action. Each call site pairs its code with a descriptive
     * text, for example 5 with connected and 4 with quit.
     */
    private void sendProcessMessage(int type, String msg) {
        Intent intent = new Intent("com.huawei.cloudappsdk.CasProcessMessageBroadcast");
        intent.setPackage(getPackageName());
        intent.putExtra("msgType", String.valueOf(type));
        intent.putExtra("msg", msg);
        sendBroadcast(intent, null);
    }
    /**
     * 保持长时间亮屏的方法 {@link android.R.attr#keepScreenOn}
     */
    public static void setKeepScreenOn(Activity activity, boolean isOpenLight) {
        // Only sets or clears the window flag, so it holds while this window is shown. onCreate
        // turns it on and onDestroy turns it off.
        Logger.info(TAG, "@keepScreenLongLight isOpenLight=" + isOpenLight);
        Window window = activity.getWindow();
        if (isOpenLight) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 绑定MediaCodec解码使用的SurfaceView
     */
    private void bindSurfaceView(SurfaceView view) {
        // The buffer is fixed at the 720x1280 design size whatever the view's size, so the view
        // scales the picture. applyRotation later swaps the two sides for landscape.
        SurfaceHolder holder = view.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.setFixedSize(designWidth, designHeight);
        //可以监听显示这个SubView的状态
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, final int width, final int height) {
                // Only the first change after surfaceCreated gets past this check, which keeps a
                // resize from starting a second session.
                if (!surfaceReady) {
                    return;
                }
                Logger.info(TAG, "surfaceChanged");
                surfaceReady = false;
                renderStopped = false;
                // Every setting must reach JNIWrapper before startXApi reads it. The width and
                // height here are the ones this callback reports for the surface.
                JNIWrapper.setJniConf("log_level", Integer.toString(logLevel));
                if (Build.MODEL.contains("MT7-CL00")) {
                    JNIWrapper.setJniConf("phone_model", "7");
                }
                JNIWrapper.setJniConf("width", Integer.toString(width));
                JNIWrapper.setJniConf("height", Integer.toString(height));
                // 解码方式
                JNIWrapper.setJniConf("decode_method", String.valueOf(decodeType));
                //send package name and launch activity name to cc.
                JNIWrapper.setJniConf("package_name", packageName);
                JNIWrapper.setJniConf("launcher_activity", launcherActivity);
                JNIWrapper.setJniConf("token",authToken);
                JNIWrapper.setJniConf("ticket",ticket);
                JNIWrapper.setJniConf("session_id", sessionId);
                //启动服务
                final SurfaceHolder holder = surfaceHolder;
                new Thread(new Runnable() {
                    public void run() {
                        // serverIPAddress holds the port as text, so a port of 8080 is sent as
                        // "8080". The worker sets ip, port and the identity settings again before
                        // it starts the session off the main thread.
                        final String serverIPAddress = String.valueOf(serverPort);
                        JNIWrapper.setJniConf("ip", serverIp);
                        // 当前服务器的端口号
                        JNIWrapper.setJniConf("port", serverIPAddress);
                        JNIWrapper.setJniConf("package_name", packageName);
                        JNIWrapper.setJniConf("launcher_activity", launcherActivity);
                        JNIWrapper.setJniConf("token",authToken);
                        JNIWrapper.setJniConf("session_id", sessionId);
                        Logger.info(TAG, "connect to " + serverIp + ":" + serverIPAddress);
                        // Passes restarted, which is false on the first start and true once
                        // onRestart has run.
                        if (!JNIWrapper.startXApi(holder.getSurface(), restarted)) {
                            int currentStatus = JNIWrapper.getJniStatus();
                            // After a failed start, only JNI status 10 posts the connect-failure
                            // dialog; other statuses are only logged.
                            if (currentStatus == 10) {
                                Message.obtain(uiHandler, connectFailCode).sendToTarget();
                            }
                            Logger.info(TAG, "StartXApi Fail, JniStatus:" + currentStatus);
                        } else {
                            final int currentStatus = JNIWrapper.getJniStatus();
                            Logger.info(TAG, "StartXApi Success, JniStatus:" + currentStatus);
                            // After a successful start, only status 3 marks the session connected,
                            // sends code 5 and starts polling and the stats loop. Any other status
                            // leaves connected false and starts no loops.
                            if (3 == currentStatus){
                                sendProcessMessage(5, "client send msg:connected.");
                                connected = true;
                                reconnecting = false;
                                // 轮询连接状态
                                startConnectionPolling();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        int oldRunningState = 0;
                                        int oldSessionIdState = 0;
                                        boolean appStarted;
                                        boolean appStartFailed;
                                        boolean bsessionId;
                                        // Runs every 200 ms until renderStopped becomes true. That
                                        // happens in surfaceDestroyed, in waitForPollingStop, and
                                        // through quitGame, which calls waitForPollingStop.
                                        while (!renderStopped) {
                                            SystemClock.sleep(200);
                                            final String detail = JNIWrapper.getShowDetailString();
                                            final int lag = JNIWrapper.getLag();
                                            // 获取虚拟机启动进程的状态
                                            int currentRunningState = JNIWrapper.getRunningState();
                                            // 获取启动会话的状态
                                            int currentSessionIdState = JNIWrapper.getSessionIdState();
                                            // Each flag fires only on a transition into its state,
                                            // compared with the previous pass, so a state that
                                            // stays at 4, 5 or 15 notifies once. Example:
                                            // running-state readings of 0, 4, 4 give appStarted as
                                            // false, true, false.
                                            appStarted = (currentRunningState == 4) && (currentRunningState != oldRunningState);
                                            appStartFailed = (currentRunningState == 5) && (currentRunningState != oldRunningState);
                                            bsessionId = (currentSessionIdState == 15) && (currentSessionIdState != oldSessionIdState);
                                            // 应用启动成功时通知
                                            if (appStarted) {
                                                sendProcessMessage(6, "client send msg:app_started");
                                            }
                                            // 应用启动失败时通知
                                            if (appStartFailed) {
                                                sendProcessMessage(7, "client send msg:app_start_failure");
                                            }
                                            // Copied into finals so the posted UI task sees this
                                            // pass's values; the loop variables change on the next
                                            // pass.
                                            final boolean startedNow = appStarted;
                                            final boolean failedNow = appStartFailed;
                                            final boolean sessionNow = bsessionId;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (startedNow) {
                                                        Logger.info(TAG, "----Loading View----");
                                                        loadingView.setVisibility(View.GONE);
                                                        // Set to the opposite of the wanted state, because
                                                        // toggleOverlay flips it before applying it. With
                                                        // debugEnable 1 it becomes false, the flip makes it
                                                        // true, and the overlay shows.
                                                        overlayVisible = debugEnable <= 0;
                                                        toggleOverlay();
                                                    }
                                                    if (failedNow) {
                                                        showStartAppFailDialog();
                                                    }
                                                    if (sessionNow) {
                                                        showVerifyFailDialog();
                                                    }
                                                    // 系统时间
                                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss:SSS", Locale.getDefault());
                                                    String currentTime = simpleDateFormat.format(new Date());
                                                    final String serverIPAddressTime = "SERVER_ID:" + serverIp;
                                                    final String port = "PHONE_ID:" + serverPort;
                                                    final String lagT = "LAG:" + lag + " ms";

                                                    sysTimeView.setText(currentTime);
                                                    serverIdView.setText(serverIPAddressTime);
                                                    phoneIdView.setText(port);
                                                    statsView.setText(detail);
                                                    lagView.setText(lagT);
                                                    // Lag colours: above 300 ms is red, 201 to 300 ms is
                                                    // yellow, and anything lower is white.
                                                    if (lag > 300) {
                                                        lagView.setTextColor(Color.RED);
                                                    } else if (lag > 200) {
                                                        lagView.setTextColor(Color.YELLOW);
                                                    } else {
                                                        lagView.setTextColor(Color.WHITE);
                                                    }
                                                }
                                            });
                                            // Saved after posting, so the next pass detects
                                            // changes relative to this one.
                                            oldRunningState = currentRunningState;
                                            oldSessionIdState = currentSessionIdState;
                                        }
                                    }
                                }).start();

                            }
                        }
                    }
                }).start();
            }
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder){
                Logger.info(TAG, "surfaceCreated");
                surfaceReady = true;
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder){
                Logger.info(TAG, "surfaceDestroyed");
                // Stops every loop that reads renderStopped and records when the surface went
                // away. It then starts the auto-quit timer with timingPaused cleared and stops the
                // native session with true. If the activity returns, onRestart sets timingPaused
                // so the timer ends without quitting.
                connected = false;
                renderStopped = true;
                surfaceDestroyTime = SystemClock.elapsedRealtime();
                timingPaused = false;
                startTimingThread();
                JNIWrapper.stopXApi(true);
            }
        });
    }
    /**
     * 向Cas CloudApp发送支付信息
     */
    private void sendPayInfo(PayInfo payInfo) {
        // Uses the same action as sendProcessMessage with the fixed type 21, and adds the PayInfo
        // as an extra. putExtra accepts that only because PayInfo is Serializable or Parcelable.
        Logger.info(TAG, "支付信息：" + payInfo);

        Intent intent = new Intent("com.huawei.cloudappsdk.CasProcessMessageBroadcast");
        intent.setPackage(getPackageName());
        intent.putExtra("msgType", String.valueOf(21));
        intent.putExtra("msg", "To pay!");
        intent.putExtra("payInfo", payInfo);
        sendBroadcast(intent, null);
    }
   /**
    * GL counterpart of bindSurfaceView. It uses the same one-shot start in surfaceChanged, but
    * startXApi runs directly in the callback rather than on a worker thread. After status 3 it
    * starts polling and two loops: a 100 ms stats refresher and a frame pump that copies YUV
    * planes into the view. surfaceCreated must run first, because it sets yuvStride and yuvHeight,
    * which size the frame buffers.
    */
   private void bindGlSurfaceView(final CasGLSurfaceView glSurfaceView) {

       SurfaceHolder holder = glSurfaceView.getHolder();
       holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
       holder.setFixedSize(designWidth, designHeight);
       holder.addCallback(new SurfaceHolder.Callback() {
           @Override
           public void surfaceChanged(SurfaceHolder holder, int format, final int width, final int height) {
               if (!surfaceReady) {
                   return;
               }
               Logger.info(TAG, "surfaceChanged");
               renderStopped = false;
               surfaceReady = false;
               //设置JNI的属性
               JNIWrapper.setJniConf("log_level", Integer.toString(logLevel));

               if (Build.MODEL.contains("MT7-CL00")) {
                   JNIWrapper.setJniConf("phone_model", "7");
               }
               JNIWrapper.setJniConf("width", Integer.toString(width));
               JNIWrapper.setJniConf("height", Integer.toString(height));

               final String serverIPAddress = String.valueOf(serverPort);
               JNIWrapper.setJniConf("ip", serverIp);
               // 当前服务器的端口号
               JNIWrapper.setJniConf("port", serverIPAddress);

               //设置解码方式
               JNIWrapper.setJniConf("decode_method", String.valueOf(decodeType));

               //send package name and launch activity name to cc.
               JNIWrapper.setJniConf("package_name", packageName);
               JNIWrapper.setJniConf("launcher_activity", launcherActivity);
               JNIWrapper.setJniConf("token",authToken);
               Logger.info(TAG, "connect to " + serverIp + ":" + serverIPAddress);
               //启动服务
               if (!JNIWrapper.startXApi(holder.getSurface(), restarted)) {
                   int currentStatus = JNIWrapper.getJniStatus();
                   // As on the SurfaceView path, only status 10 after a failed start posts the
                   // connect-failure dialog.
                   if (currentStatus == 10) {
                       Message.obtain(uiHandler, connectFailCode).sendToTarget();
                   }
               } else {
                   final int currentStatus = JNIWrapper.getJniStatus();
                   Logger.info(TAG, "JNIWrapper-------------start Service init ok(" + currentStatus + ")-------");
                   if (3 == currentStatus) {
                       sendProcessMessage(5,"client send msg:connected.");
                       connected = true;
                       reconnecting = false;
                       startConnectionPolling();
                       new Thread(new Runnable() {
                           @Override
                           public void run() {
                               // Refreshes the overlay every 100 ms. Unlike the SurfaceView loop,
                               // it does not track app start, session state or lag.
                               while(!renderStopped){
                                   SystemClock.sleep(100);
                                   final String detail = JNIWrapper.getShowDetailString();
                                   runOnUiThread(new Runnable() {
                                       @SuppressLint("SimpleDateFormat")
                                       @Override
                                       public void run() {
                                           SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss:SSS", Locale.getDefault());
                                           String saveTime = formatter.format(new Date());
                                           sysTimeView.setText(saveTime);
                                           String saveServerIP = "SERVER_ID:" + serverIp;
                                           serverIdView.setText(saveServerIP);
                                           String saveServerPort = "PHONE_ID：" + serverPort;
                                           phoneIdView.setText(saveServerPort);
                                           statsView.setText(detail);
                                       }
                                   });
                               }
                           }
                       }).start();

                       new Thread(new Runnable() {
                           @Override
                           public void run() {
                               // The planes are sized for 4:2:0 chroma: Y takes stride x height
                               // bytes, and U and V a quarter of that each. With the defaults of
                               // 736 and 1280, Y is 942,080 bytes and U and V are 235,520 each.
                               // The buffers are allocated once, from the values in place when the
                               // thread starts.
                               byte[] yByteArrayBuf = new byte[(yuvHeight*yuvStride)];
                               byte[] uByteArrayBuf = new byte[(yuvHeight*yuvStride)/4];
                               byte[] vByteArrayBuf = new byte[(yuvHeight*yuvStride)/4];
                               while(!renderStopped){
                                   // While the size is accepted it polls for a frame about every
                                   // 25 ms, whether or not a frame arrived. Otherwise it retries
                                   // setYUVframeSize once a second.
                                   if(yuvFrameSizeSet){
                                       if(JNIWrapper.getYUVFrame(yByteArrayBuf,uByteArrayBuf,vByteArrayBuf)) {
                                           //将帧数据交给openGL处理
                                           Logger.info(TAG, "getYUVFrame Success");
                                           glSurfaceView.setYUVData(yuvStride,yuvHeight,yByteArrayBuf,uByteArrayBuf,vByteArrayBuf);
                                       }
                                       SystemClock.sleep(25);
                                   } else {
                                       Logger.info(TAG, "Reinit setYUVframeSize");
                                       yuvFrameSizeSet = JNIWrapper.setYUVframeSize(yuvStride,yuvHeight);
                                       SystemClock.sleep(1000);
                                   }

                               }
                           }
                       }).start();
                   }
               }
           }

           @Override
           public void surfaceCreated(SurfaceHolder holder) {
               Logger.info(TAG, "surfaceCreated");
               DisplayMetrics dm = new DisplayMetrics();
               CasCloudAppMainActivity.this.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
               // Stride and height come from the ScaleConfig defaults, 736 and 1280, rather than
               // from the display. They are registered with native code before surfaceReady allows
               // a start.
               yuvStride = scaleConfig.frameStride;
               yuvHeight = scaleConfig.frameHeight;
               yuvFrameSizeSet = JNIWrapper.setYUVframeSize(yuvStride,yuvHeight);
               Logger.info(TAG, "yuvFrameStride----->" + yuvStride
                       + ", YUVFrameHeight------>" + yuvHeight);
               surfaceReady = true;

           }

           @Override
           public void surfaceDestroyed(SurfaceHolder holder) {
               Logger.info(TAG, "surfaceDestroyed");
               // Stops the loops and passes restarted to stopXApi. Unlike the SurfaceView path, it
               // does not clear connected or start the auto-quit timer.
               renderStopped = true;
               JNIWrapper.stopXApi(restarted);
           }
       });
    }
   /**
    * 设置日志级别
    *
    */
    private void setLogLevel(String level) {
        // 3 DEBUG 4 INFO 6 ERROR 7 ASSERT
        logLevels.put("debug", Log.DEBUG);
        logLevels.put("info", Log.INFO);
        logLevels.put("error", Log.ERROR);
        logLevels.put("none", Log.ASSERT);
        // n defaults to INFO, but a failed lookup never reaches Logger.setLevel(n). A level
        // missing from the map unboxes null and throws; the catch sets INFO and rethrows to the
        // caller. onCreate passes "debug", which gives Log.DEBUG, 3.
        int n = Log.INFO;

        try {
            n = logLevels.get(level).intValue();
        } catch (Throwable e) {
            Logger.setLevel(Log.INFO);
            throw e;
        }
        Logger.setLevel(n);
        Logger.info(TAG, "DEBUG CASLog level is " + Log.DEBUG);
        Logger.info(TAG, "INFO CASLog level is " + Log.INFO);
        Logger.info(TAG, "ERROR CASLog level is " + Log.ERROR);
        Logger.info(TAG, "ASSERT is " + Log.ASSERT);
        Logger.info(TAG, "CurrentLoggingLevel is " + n);
    }
    /**
     * 检查网络是否连接
     *
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo2(context);
        // False when there is no active network, or when the active one is not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo2(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    private void readIntentData() {
        Logger.info(TAG, "getIntentData");
        // Without extras, every field keeps its default: serverIp, the token and the names stay
        // null and serverPort stays 0. With extras, access_port must be a numeric string, because
        // a missing or malformed value makes parseInt throw and that aborts onCreate.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            authToken = bundle.getString("token");
            ticket = bundle.getString("ticket");
            //设置服务器的IP地址和端口
            serverIp = bundle.getString("access_ip");
            serverPort = Integer.parseInt(bundle.getString("access_port"));
            packageName = bundle.getString("package_name");
            launcherActivity = bundle.getString("launcher_activity_name");
            decodeType = bundle.getInt("decode_type");
            debugEnable = bundle.getInt("debug_enable");
            controlButtonEnabled = bundle.getInt("ctrl_btn_enable");
            sessionId = bundle.getString("session_id");
            Logger.info(TAG, "---->PackageName:" + packageName);
            Logger.info(TAG, "--->activityName:" + launcherActivity);
            Logger.info(TAG, "----->sessionId:" + sessionId);
            // A missing decode_type reads as 0 from getInt and becomes 1, so the SurfaceView path
            // is the default.
            if (decodeType == CasCloudAppMainActivity.DecodeMode.DEFAULT_DECODE.getCode()) {
                decodeType = CasCloudAppMainActivity.DecodeMode.MEDIACODEC_DECODE.getCode();
            }
        }
    }
   /**
   *初始化全屏设置
   */
    private void setFullScreen() {
        // Must run before super.onCreate and setContentView, because requestWindowFeature is
        // rejected once content is set. The sticky immersive flags hide the status and navigation
        // bars and let them return only briefly after a swipe. On API 28 and later the layout also
        // extends into the display cutout.
        Logger.info(TAG, "@setFullScreen: FEATURE_NO_TITLE & FLAG_FULLSCREEN");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(lp);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int mUIFlag = getWindow().getDecorView().getSystemUiVisibility();
        getWindow().getDecorView().setSystemUiVisibility(
                mUIFlag | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 开始后台计时
     *
     */
    private void startBackgroundAlarm() {
        // Sets a single alarm that fires backgroundTimeoutMs after now, 60 s by default, on the
        // wall clock and wakes the device. It broadcasts stop.background.running to
        // BackgroundTimeoutReceiver. Because the request code and action are the same each time, a
        // later call replaces the pending alarm instead of adding another.
        if (!backgroundTimeoutEnabled) {
            return;
        }
        long triggerStopTime = backgroundTimeoutMs;
        PendingIntent pIntent = PendingIntent.getBroadcast(CasCloudAppMainActivity.this, 0, new Intent("stop.background.running").setPackage(getPackageName()), 0);
        AlarmManager aManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Objects.requireNonNull(aManager).setExact(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + triggerStopTime), pIntent);
        Logger.debug(TAG, "startBgTimeoutAlarm");
    }

    /**
     * 取消后台计时
     */
    private void cancelBackgroundAlarm() {
        if (!backgroundTimeoutEnabled) {
            return;
        }
        // Builds an equal PendingIntent so that cancel matches the one set in
        // startBackgroundAlarm. onStart calls this, so returning to the foreground before the
        // alarm fires keeps the session alive.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent p = PendingIntent.getBroadcast(this, 0, new Intent("stop.background.running").setPackage(getPackageName()), 0);
        Objects.requireNonNull(alarmManager).cancel(p);
        Logger.debug(TAG, "cancelBgTimeoutAlarm");
    }

    /**
     * 连接服务器失败弹窗
     */
    private void showConnectFailDialog() {
        // Outside touches do not close it, and any dismissal, including the confirm button, calls
        // quitGame.
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(R.string.cas_game_tip);
        builder.setMessage(R.string.cas_game_connect_server_fail_tip_message);
        builder.setPositiveButton(R.string.cas_game_confirm_tip_message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CommonDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                quitGame();
            }
        });
        dialog.show();
    }

    /**
     * 应用启动失败弹窗
     */
    private void showStartAppFailDialog() {
        // Same pattern as showConnectFailDialog, with the start-failure text. The SurfaceView
        // stats loop shows it when the running state first reaches 5.
        Logger.info(TAG, "start app failed dialog....");
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(R.string.cas_game_tip);
        builder.setMessage(R.string.cas_game_start_app_fail_tip_message);
        builder.setPositiveButton(R.string.cas_game_confirm_tip_message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CommonDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                quitGame();
            }
        });
        dialog.show();
    }
    /**
     * Shown when the session state first reaches 15 on the SurfaceView path. As with the other
     * failure dialogs, dismissing it quits the session.
     */
    private void showVerifyFailDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(R.string.cas_game_tip);
        builder.setMessage(R.string.cas_game_verify_fail_tip_message);
        builder.setPositiveButton(R.string.cas_game_confirm_tip_message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CommonDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                quitGame();
            }
        });
        dialog.show();
    }
// 调试信息显示开关
    private boolean overlayVisible;

    /**
     * Touches views, so it must run on the main thread. It flips overlayVisible and applies the
     * result to four of the five overlay views; lagView is not changed.
     */
    public void toggleOverlay() {
        overlayVisible = !overlayVisible;
        statsView.setVisibility(overlayVisible ? View.VISIBLE : View.INVISIBLE);
        serverIdView.setVisibility(overlayVisible ? View.VISIBLE : View.INVISIBLE);
        phoneIdView.setVisibility(overlayVisible ? View.VISIBLE : View.INVISIBLE);
        sysTimeView.setVisibility(overlayVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Unregistration mirrors the conditions in onCreate. backgroundReceiver is removed only
        // when the timeout is enabled, and the local receiver is removed through
        // LocalBroadcastManager, where it was registered.
        cancelBackgroundAlarm();
        if (backgroundTimeoutEnabled) {
            unregisterReceiver(backgroundReceiver);
        }
        if (localMessageReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(localMessageReceiver);
        }
        if (subProcessReceiver != null) {
            unregisterReceiver(subProcessReceiver);
        }
        sendProcessMessage(17, "Fullscreen Activity OnDestory");
        setKeepScreenOn(this, false);
        Logger.debug(TAG, "zpy:    onDestroy");
        System.out.println("CasCloudAppMainActivity --- onDestroy ---");
        super.onDestroy();
    }

    /**
     * 按云端窗口的旋转码调整Surface尺寸与屏幕方向
     */
    public void applyRotation(int code) {
        // Repeated codes are ignored, so only a change reaches native code and the window. Codes 0
        // to 3 map to portrait, landscape, reverse portrait and reverse landscape, and the
        // landscape codes swap the fixed buffer to 1280 x 720. Any other code still goes to native
        // code and is stored in winRotation, but it leaves the orientation and the buffer
        // unchanged.
        if (winRotation != code) {
            JNIWrapper.setWinRotation(code);
            int ori = -1;
            switch (code) {
                case 0://Portrait
                    ori = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    surfaceView.getHolder().setFixedSize(designWidth, designHeight);
                    break;
                case 1://Landscape
                    ori = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    surfaceView.getHolder().setFixedSize(designHeight, designWidth);
                    break;
                case 2://Reverse Portrait
                    ori = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    surfaceView.getHolder().setFixedSize(designWidth, designHeight);
                    break;
                case 3://Reverse Landscape
                    ori = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    surfaceView.getHolder().setFixedSize(designHeight, designWidth);
                    break;
                default:
                    break;
            }
            if (ori != -1) {
                this.setRequestedOrientation(ori);
            }
            winRotation = code;
        }
    }


    @Override
    public void onAudioData(byte[] packet) {
        Logger.info(TAG, "onNewPacket....");
        System.out.println(Arrays.toString(packet));
        // Reads only the first byte, as an unsigned value from 0 to 255, and uses it as the
        // rotation code. The message goes through uiHandler because applyRotation changes views
        // and orientation. An empty packet throws ArrayIndexOutOfBoundsException at the index.
        int j = packet[0] & 0xFF;
        Message msg = new Message();
        msg.what = rotaRecvMsgCode;
        msg.arg1 = j;
        uiHandler.sendMessage(msg);
        Logger.error(TAG, "Set rotation " + j);
    }

    /**
     * 处理触屏功能
     */
    public boolean sendTouchEvent(int pointerId, int act, int x, int y, int pressure) {
        // 设备坐标映射到虚拟机坐标
        int newX = 0;
        // The branch follows the requested orientation set by applyRotation, not the sensor.
        // Coordinates are rotated into the remote portrait frame and then divided by the scales.
        // In portrait with both scales at 1.5, a touch at (540, 960) becomes (360, 640). In
        // landscape with deviceWidth 1080, x 1500 and y 300 give newX (1080 - 300) / 1.5 = 520 and
        // newY 1500 / 1.5 = 1000. Unsupported orientations log an error and send (0, 0).
        int newY = 0;
        boolean result;
        int orientation =  getRequestedOrientation();
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT://竖屏
            {
                newX = (int)(x / scaleConfig.scaleX);
                newY = (int)(y / scaleConfig.scaleY);
            }
            break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT://反向竖屏
            {
                newX = (int)((scaleConfig.deviceWidth - x) / scaleConfig.scaleX);
                newY = (int)((scaleConfig.deviceHeight - y) / scaleConfig.scaleY);
            }
            break;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE://横屏
            {
                newX = (int)((scaleConfig.deviceWidth - y) / scaleConfig.scaleX);
                newY = (int)(x / scaleConfig.scaleY);
            }
            break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE://反向横屏
            {
                newX = (int)(y / scaleConfig.scaleX);
                newY = (int)((scaleConfig.deviceHeight - x) / scaleConfig.scaleY);
            }
            break;
            default:
            {
                Logger.error(TAG, "sendTouchEvent----("+orientation+")----Not supported.");
            }
            break;
        }
        // 打印时间戳 time nanosecond
        Long timestamp = System.currentTimeMillis()*1000;
        Long timestampNano = System.nanoTime();
        timestamp += ((timestampNano - timestampNano / 1000000 * 1000000) / 1000);
        final String time = "sendTouchEvent (" + newX + "," + newY + "," + pressure + ") current time = " + timestamp;
        Logger.info("[java]", time);
        // A false result is logged and then returned to the caller unchanged.
        result = JNIWrapper.sendTouchEvent(act, pointerId, newX, newY, pressure);
        if (!result) {
            Logger.error(TAG, "Touch Event Not Sent!");
        }
        return result;
    }

    /**
     * Sends only the pointer that caused the action. Pressure is divided by factor, so
     * onTouchEvent's factor of 1/80 turns a pressure of 1.0 into 80.
     */
    public boolean sendMotionEvent(MotionEvent event, double factor) {
        int action = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        return sendTouchEvent(event.getPointerId(actionIndex), action, (int) event.getX(actionIndex), (int) event.getY(actionIndex), (int) (event.getPressure(event.getActionIndex()) / factor));
    }
    /**
     * The polling loop calls this once a second on the main thread. It acts only when connected
     * changes to disconnected, so the reconnect dialog appears once per drop. It records the time
     * that reconnect measures its 13-second window from.
     */
    public void checkConnection() {
        boolean currentConnectStatus = JNIWrapper.getConnectStatus();
        if (connected && !currentConnectStatus) {
            connected = false;
            lastDisconnectTime = SystemClock.elapsedRealtime();
            if (reconnectProgress != null && reconnectProgress.isShowing()) {
                reconnectProgress.dismiss();
            }
            showReconnectDialog();
        }
    }
    /**
     * Returns at once while a reconnect is already under way. Otherwise it stops all loops and
     * blocks until polling ends, which can take up to about the loop's one-second sleep. It then
     * drops the dispatcher and asks native code to rebuild. reconnecting is set only at the end,
     * so a later call returns early.
     */
    public void onNetDisconnect() {
        Logger.info("reconnectCloudGame", "onNetDisconnect");
        if (reconnecting) {
            return;
        }
        waitForPollingStop();
        if (cloudSession != null) {
            cloudSession.removeCallback(Byte.valueOf((byte) 2));
            cloudSession.stop();
            cloudSession = null;
        }
        JNIWrapper.rebuild();
        Logger.info("reconnectCloudGame", "rebuild end");
        reconnecting = true;
    }

    /**
     * reconnect calls JNIWrapper off the main thread and hands its UI work back through
     * runOnUiThread.
     */
    public void startReconnectThread() {
        new Thread(new Runnable() {
            public void run() {
                CasCloudAppMainActivity.this.reconnect();
            }
        }).start();
    }

    /**
     * Setting renderStopped also ends the stats loops and the GL path's frame loop, not just
     * connection polling.
     */
    public void waitForPollingStop() {
        // Waits in 100 ms steps until the polling thread, which checks renderStopped after each
        // one-second sleep, sets pollingStopped. If polling was never started, pollingStopped is
        // already true and this returns at once.
        renderStopped = true;
        while (!pollingStopped) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Logger.info(TAG, "sleep interrupted");
            }
        }
    }

    /**
     * 重连服务器
     */
    public void reconnect() {
        // Pushes the log level, address, port and a data directory to native code before
        // reconnecting.
        JNIWrapper.setJniConf("log_level", Integer.toString(logLevel));

        if (Build.MODEL.startsWith("FRD-AL10")) {
        } else if (Build.MODEL.startsWith("MHA-AL00")) {
        }
        if (Build.MODEL.contains("MT7-CL00")) {
            JNIWrapper.setJniConf("phone_model", "7");
        }
        JNIWrapper.setJniConf("ip", serverIp);//当前服务器的IP地址
        JNIWrapper.setJniConf("port", Integer.toString(serverPort));
        JNIWrapper.setJniConf("root_data_dir", "/storage/emulated/0/");

        // If more than 13,000 ms have passed since checkConnection saw the disconnect, the fail
        // dialog is posted here and JNIWrapper.reconnect is not attempted.
        if (SystemClock.elapsedRealtime() - lastDisconnectTime > 13000L) {
            runOnUiThread(new Runnable() {
                public void run() {
                    reconnectProgress.dismiss();
                    CasCloudAppMainActivity.this.showReconnectFailDialog();
                }
            });
            return;
        }
        // On success with status 3, the main thread restores connected, builds a new dispatcher
        // with audio on type 2, restarts polling and closes the progress dialog.
        if (JNIWrapper.reconnect()) {
            if (JNIWrapper.getJniStatus() == 3) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        connected = true;
                        reconnecting = false;
                        cloudSession = new RecvPktDispatcher();
                        // 音频回调初始化
                        audioPlayer = new AudioTrackPlayer();
                        cloudSession.addCallback(Byte.valueOf((byte) 2), audioPlayer);
                        cloudSession.startReceiving();
                        startConnectionPolling();
                        Logger.error("reconnectCloudGame", "done");
                        if (reconnectProgress != null && reconnectProgress.isShowing()) {
                            reconnectProgress.dismiss();
                        }
                    }
                });
            }
        } else {
            // After a failed reconnect, status 10 inside the 13-second window offers the reconnect
            // dialog again, and past the window shows the failure dialog. Status 9 always shows
            // the failure dialog. Example: with a drop seen at t = 100 s, a status-10 failure at t
            // = 110 s offers reconnect again, and the same failure at t = 114 s gives up.
            int jniStatus = JNIWrapper.getJniStatus();
            if (jniStatus == 10){
                if (SystemClock.elapsedRealtime() - lastDisconnectTime > 13000L) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            reconnectProgress.dismiss();
                            CasCloudAppMainActivity.this.showReconnectFailDialog();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            reconnectProgress.dismiss();
                            CasCloudAppMainActivity.this.showReconnectDialog();
                        }
                    });
                }
            } else if (9 == jniStatus) {
                //弹窗
                runOnUiThread(new Runnable() {
                    public void run() {
                        reconnectProgress.dismiss();
                        CasCloudAppMainActivity.this.showReconnectFailDialog();
                    }
                });
            }
        }
    }


    /**
     * Reached from every failure dialog, the quit button, the auto-quit timer and the background
     * timeout. It clears connected, stops the dispatcher, waits for polling to end, and sets
     * result -1 (Activity.RESULT_OK). It then sends code 4 and finishes.
     */
    public void quitGame() {
        Logger.debug(TAG, "stop cloud game");
        connected = false;
        if (cloudSession != null) {
            cloudSession.stop();
            cloudSession = null;
        }
        waitForPollingStop();
        setResult(-1);
        sendProcessMessage(4, "send msg to server: Quit Cloudapp");
        finish();
        // stopXApi(false) runs on its own thread after finish, so the main thread does not wait on
        // the native stop.
        new Thread(new Runnable() {
            public void run() {
                if (cloudSession != null) {
                    cloudSession.removeCallback(Byte.valueOf((byte) 2));
                }
                JNIWrapper.stopXApi(false);
            }
        }).start();
    }

    /**
     * Returns early while a polling thread is running, which pollingStopped false indicates.
     * Clearing renderStopped here also lets the stats and frame loops keep running. The thread
     * posts checkConnection once a second.
     */
    public void startConnectionPolling() {
        if (!pollingStopped) {
            return;
        }
        renderStopped = false;
        pollingStopped = false;
        new Thread(new Runnable() {
            public void run() {
                while (!renderStopped) {
                    SystemClock.sleep(1000);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            checkConnection();
                        }
                    });
                }
                // Set after the loop ends, so waitForPollingStop returns only once this thread has
                // stopped posting checks. A check already posted may still run after that.
                CasCloudAppMainActivity.this.pollingStopped = true;
            }
        }).start();
    }

    /**
     * Each call starts a new thread that posts a check every second until timingPaused is true.
     * surfaceDestroyed clears the flag before calling this.
     */
    public void startTimingThread() {
        new Thread(new Runnable() {
            public void run() {
                while (!timingPaused) {
                    SystemClock.sleep(1000);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // elapsedRealtime is unaffected by wall-clock changes. If the surface
                            // was destroyed at time T, the first one-second tick after T + 58 s
                            // quits, unless onRestart has set timingPaused first. Quitting ends the timer,
                            // and ticks already posted when it quit do nothing.
                            long mils = SystemClock.elapsedRealtime() - surfaceDestroyTime;
                            Logger.info(TAG, "----startTimingThread----:");
                            if (!timingPaused && mils > (58 * 1000)) {
                                //自动退游戏
                                timingPaused = true;
                                quitGame();
                            }
                        }
                    });

                }
            }
        }).start();
    }

    // 用户点击弹框界面两键
    public void showQuitDialog() {
        // Builds a new dialog only when none is showing. The negative button quits, and the
        // positive button only dismisses.
        if (quitDialog == null || !quitDialog.isShowing()) {
            View view = View.inflate(CasCloudAppMainActivity.this, R.layout.cas_set_ui_level, null);
            view.setAlpha(0.7f);
            CommonDialog.Builder builder = new CommonDialog.Builder(CasCloudAppMainActivity.this);
            builder.setTitle(R.string.cas_game_quit_app_tip_message);
            builder.setContentView(view);
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    quitGame();
                }
            });
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            // The window background is white at alpha 60 of 255, about 24 percent opaque, and the
            // content view sits at 0.7 alpha.
            ColorDrawable d = new ColorDrawable(Color.WHITE);
            d.setAlpha(60);
            quitDialog = builder.create();
            quitDialog.setCancelable(true);
            quitDialog.getWindow().setBackgroundDrawable(d);
            // Runs on every dismissal of this dialog and broadcasts a PayInfo built from fixed
            // strings through sendPayInfo, as type 21.
            quitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    PayInfo info = new PayInfo("关羽皮肤", "2", "60");
                    sendPayInfo(info);
                }
            });
            quitDialog.show();
        }
    }
    // 显示重连界面
    public void showReconnectDialog() {
        // Stores the dialog in the reconnectDialog field so the reconnect button can dismiss it.
        // The isNetworkAvailable call is made, but its result is not used.
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        isNetworkAvailable(this);
        builder.setMessage(R.string.cas_game_disconnect_tip_message);
        builder.setTitle(R.string.cas_game_tip);
        builder.setNegativeButton("重连", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Logger.info("reconnectCloudGame", "reconnect dialog, user select reconnect game");
                reconnectDialog.dismiss();
                // reconnectProgress was built in onCreate, so it exists here. It is shown before
                // onNetDisconnect, which blocks the main thread while polling stops, and the
                // worker that starts afterwards dismisses it on every result except a success
                // whose status is not 3.
                reconnectProgress.show();
                onNetDisconnect();
                startReconnectThread();
            }
        });
        builder.setPositiveButton(R.string.cas_game_quit_tip_message, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Logger.info("reconnectCloudGame", "reconnect dialog, user select exit game");
                CasCloudAppMainActivity.this.quitGame();
            }
        });

        reconnectDialog = builder.create();
        reconnectDialog.setCanceledOnTouchOutside(false);
        reconnectDialog.show();
    }
    /**
     * The local reconnectDialog shadows the field, so the field still points at the last dialog
     * from showReconnectDialog. Any dismissal of this dialog quits.
     */
    public void showReconnectFailDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(R.string.cas_game_tip);
        builder.setMessage(R.string.cas_game_reconnect_server_fail_tip_message);
        builder.setPositiveButton(R.string.cas_game_confirm_tip_message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CommonDialog reconnectDialog = builder.create();
        reconnectDialog.setCanceledOnTouchOutside(false);
        reconnectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                quitGame();
            }
        });
        reconnectDialog.show();
    }

    /**
     * Order matters. setFullScreen must run before super.onCreate and setContentView. Views are
     * looked up after setContentView. readIntentData runs before decodeType is used for the audio
     * mode and the path choice. The surface binding comes last, so its callbacks find every field
     * set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "-=-=-=-=-=-=-=-=-=-");
        setFullScreen();                                        //设置全屏
        // Starts in portrait, so the first layout pass in updateScale treats the view size as
        // portrait. applyRotation may change the orientation later.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏

        //其实上面此处就隐藏了状态栏与底部导航栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cas_activity_fullscreen);            //设置主视图

        //设置屏幕长亮
        setKeepScreenOn(this, true);
        //设置日志级别
        setLogLevel("debug");

        //获取主view surfaceView
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        glSurfaceView = (CasGLSurfaceView) findViewById(R.id.gl_surfaceView);
        //各种信息view
        statsView = (TextView) findViewById(R.id.textRate);
        serverIdView = (TextView) findViewById(R.id.serverId);
        phoneIdView = (TextView) findViewById(R.id.phoneId);
        sysTimeView = (TextView) findViewById(R.id.sysTime);
        lagView = (TextView) findViewById(R.id.lag);
        //重连转圈窗
        reconnectProgress = new ProgressDialog(this);
        reconnectProgress.setMessage("正在尝试重新连接，请稍后");
        reconnectProgress.setIndeterminate(true);
        reconnectProgress.setCancelable(false);
        //loading View
        loadingView = (ImageView) findViewById(R.id.loadingView);

        //Surface尺寸变化时更新触屏坐标转换公式
        surfaceView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Logger.info("onLayoutChange", String.format("{%d %d %d %d}, " + "{%d %d %d %d}", left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
                // Passes the new view size with full false, so the scales follow the view rather
                // than the display.
                updateScale(right - left, bottom - top, false);
            }
        });

        glSurfaceView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Logger.info("[layoutchange]:", String.format("{%d %d %d %d}, " + "{%d %d %d %d}", left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
                updateScale(right - left, bottom - top, false);
            }
        });
        //初始化输入法参数
        Rect rect = new Rect();
        surfaceView.getWindowVisibleDisplayFrame(rect);
        Logger.error("[IME__]", "onGlobalLayout, Surface view: " + rect.toShortString());
        Logger.error("[IME__]", "surface view top: " + surfaceView.getTop());
        Logger.error("[IME__]", "surface view bottom: " + surfaceView.getBottom());
        // app缓存
        File filePath = getFilesDir();
        Logger.info(TAG, "getCacheDir " + getCacheDir().toString());
        // This logs null if external storage is unavailable.
        Logger.info(TAG, "getExternalCacheDir " + getExternalCacheDir());
        Logger.info(TAG, "getFilesDir " + filePath.toString());

        //初始化调试信息显示状态
        overlayVisible = false;
        //读取Intent
        readIntentData();

        // 音频回调函数的初始化
        audioPlayer = new AudioTrackPlayer();
        // The play mode follows decodeType, which readIntentData has already changed from 0 to 1.
        audioPlayer.setPlayMode(decodeType);
        //注册回调
        cloudSession = new RecvPktDispatcher();
        // Type 2 packets go to the audio player, and type 11 packets go to this activity's
        // onAudioData for rotation. startReceiving is called only after both callbacks are added.
        cloudSession.addCallback(Byte.valueOf((byte) 2), audioPlayer);//窗口音频回调
        cloudSession.addCallback(Byte.valueOf((byte) 11), this);//窗口旋转回调
        cloudSession.startReceiving();

        // 配置注册广播监听函数
        if (localMessageReceiver != null) {
            IntentFilter intentFilter = new IntentFilter("com.huawei.cloudappsdk.CasSubLocalMessageBroadcast");
            //注册广播
            LocalBroadcastManager.getInstance(this).registerReceiver(localMessageReceiver, intentFilter);
        }
        // Registered on the activity context for CasSubProcessMessageBroadcast and unregistered in
        // onDestroy.
        subProcessReceiver = new SubProcessMessageReceiver();
        if (subProcessReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.huawei.cloudappsdk.CasSubProcessMessageBroadcast");
            registerReceiver(subProcessReceiver, intentFilter);
        }
        //JNI配置
        JNIWrapper.setJniConf("save_texture", "false");


        // Fixed settings are sent once here. The per-connection settings are sent in the surface
        // callbacks and in reconnect.
        JNIWrapper.setJniConf("socket_type", "0");
        JNIWrapper.setJniConf("stat_verbose", "false");
        JNIWrapper.setJniConf("esGL", "false");

        //后台超时计时器
        if (backgroundTimeoutEnabled) {
            // Receives the alarm that startBackgroundAlarm sets in onStop.
            backgroundReceiver = new BackgroundTimeoutReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("stop.background.running");
            registerReceiver(backgroundReceiver, intentFilter);//在广播接收者列表中进行动态注册
        }

        // Only one view stays visible and gets callbacks: decode type 2 uses the GL view, and
        // every other value uses the SurfaceView.
        if (decodeType == DecodeMode.FFMPEG_DECODE.getCode()) {
            surfaceView.setVisibility(View.GONE);
            bindGlSurfaceView(glSurfaceView);
        } else {
            glSurfaceView.setVisibility(View.GONE);
            bindSurfaceView(surfaceView);
        }
    }   // onCreate 终

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the quit dialog instead of finishing, so a confirmed exit goes through
        // quitGame's cleanup. The app-switch and home codes return true and are treated as handled
        // if they arrive; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showQuitDialog();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_APP_SWITCH) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return false;
    }
    @Override
    public void onPause() {
        Logger.info(TAG, Long.toString(System.currentTimeMillis()));
        // Mutes audio and drops the dispatcher each time the activity leaves the foreground, and
        // onRestart builds a new one. setMute is called on the AudioTrackPlayer class, not on one
        // player.
        AudioTrackPlayer.setMute(true);
        sendProcessMessage(14, "Fullscreen Activity OnPause");
        super.onPause();
        Logger.info(TAG, "onPause");
        if (cloudSession != null) {
            cloudSession.removeCallback(Byte.valueOf((byte) 2));
            cloudSession.stop();
            cloudSession = null;
        }
        System.out.println("CasCloudAppMainActivity --- onPause ---");
    }
    /**
     * Activity重新启动时执行，早于onResume
     */
    @Override
    public void onRestart() {
        System.out.println("CasCloudAppMainActivity --- onRestart ---");
        super.onRestart();
        // restarted is passed to the next startXApi. Setting timingPaused ends the auto-quit
        // thread started in surfaceDestroyed. onRestart runs before onStart and onResume, so the
        // new dispatcher is in place before audio is unmuted.
        restarted = true;
        timingPaused = true;
        cloudSession = new RecvPktDispatcher();
        // 音频回调
        audioPlayer = new AudioTrackPlayer();
        cloudSession.addCallback(Byte.valueOf((byte) 2), audioPlayer);
        cloudSession.startReceiving();
    }
    @Override
    public void onResume() {
        // Only unmutes here. The dispatcher was recreated in onRestart, or built in onCreate on
        // the first start.
        AudioTrackPlayer.setMute(false);
        sendProcessMessage(15, "Fullscreen Activity OnResume");
        super.onResume();
        Logger.info(TAG, "onResume");
        System.out.println("CasCloudAppMainActivity --- onResume ---");
    }

    @Override
    public void onStart() {
        Logger.info(TAG, "onStart");
        super.onStart();
        // Only ctrl_btn_enable 1 attaches the floating button. Its listener passes the item's rect
        // to the magnet window and enables the window whenever the item reports a change.
        if (controlButtonEnabled == 1) {
            MagnetViewManager.getInstance().attachActivity(this); // 绑定Activity
            MagnetViewManager.getInstance().init(this);   // 初始化控制按钮
            if (MagnetViewManager.getInstance().getMagnetViewItem() != null) {
                MagnetViewManager.getInstance().getMagnetViewItem().setbg(R.mipmap.circle);
                MagnetViewManager.getInstance().getMagnetViewItem().setMagnetViewListener(new MagnetViewListener() {
                    @Override
                    public void onMagnetViewChanged(MagnetViewItem item) {
                        MagnetViewManager.getInstance().getMagnetWindow().updateRect(item.getmRect());
                        MagnetViewManager.getInstance().getMagnetWindow().setEnabled(true);
                    }
                });
            }
        }
        // A stop followed by a start before the alarm fires cancels the pending quit.
        cancelBackgroundAlarm();//取消定时器
    }
    @Override
    public void onStop() {
        Logger.info(TAG, Long.toString(System.currentTimeMillis()));
        super.onStop();
        Logger.info(TAG, "onStop");
        // Detaches whatever the value of controlButtonEnabled, then sends code 16.
        MagnetViewManager.getInstance().detachActivity(this); // 解绑定Activity
        sendProcessMessage(16, "Fullscreen Activity OnStop");
        // Together with the receiver's own delay, a stay in the background ends the session about
        // 2 x backgroundTimeoutMs after onStop, 120 s by default. That holds unless onStart runs
        // before the alarm fires.
        startBackgroundAlarm();
        System.out.println("CasCloudAppMainActivity --- onStop ---");
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Input_Method
        if (RemoteInputConnection.editorActionPending.get()) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Logger.error("RInputConnection", "FullscreenMode on.");
            RemoteInputConnection.editorActionPending.set(false);
            return false;
        }
        // 当前动作获取
        int action = event.getActionMasked();
        // rst starts true, so actions not handled below still report true. For moves it keeps only
        // the result of the last sendTouchEvent call.
        boolean rst = true;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A factor of 1/80.0 multiplies pressure by 80, so a pressure of 0.5 becomes 40.
                rst = sendMotionEvent(event, 1 / 80.0);
                break;
            case MotionEvent.ACTION_MOVE:
                // Sends the batched history samples oldest first for every pointer, then the
                // current sample, so intermediate positions are not lost. Dividing pressure by
                // 0.0125 is the same as multiplying it by 80. Example: 3 history entries and 2
                // pointers make 8 calls.
                int historySize = event.getHistorySize();
                int nPointer = event.getPointerCount();
                for (int i = 0; i < historySize; ++i)
                    for (int j = 0; j < nPointer; ++j)
                        rst = sendTouchEvent(event.getPointerId(j), action, (int) event.getHistoricalX(j, i), (int) event.getHistoricalY(j, i), (int) (event.getHistoricalPressure(j, i) / 0.0125));
                for (int j = 0; j < nPointer; ++j)
                    rst = sendTouchEvent(event.getPointerId(j), action, (int) event.getX(j), (int) event.getY(j), (int) (event.getPressure(j) / 0.0125));
                break;
            default:
                break;
        }
        return rst;
    }

    /**
     * The codes match the decode_type Intent value. Only getCode is read, and readIntentData maps
     * code 0 to 1.
     */
    public enum DecodeMode {
        DEFAULT_DECODE("MEDIACODEC_DECODE", 0),
        MEDIACODEC_DECODE("MEDIACODEC_DECODE", 1),
        FFMPEG_DECODE("FFMPEG_DECODE", 2);
        private String name;
        private int code;

        DecodeMode(String name, int code) {
            this.name = name;
            this.code = code;
        }

        public int getCode(){
            return code;
        }
    }
    /**
     * An inner class, so it can call quitGame on this activity. It is registered on the activity
     * context, so onReceive runs on the main thread, and the Handler it creates posts there. The
     * action is checked only when the delayed task runs, another backgroundTimeoutMs later, so
     * other actions do nothing.
     */
    public class BackgroundTimeoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            Logger.debug("RECEIVED", "background running timeout exit game");
            System.out.println("backgroud ---- recieved ---- exit");
            final String action = intent.getAction();

            // Quit is performed after the background timeout.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Logger.error("RECEIVED", "PERFORMED");
                    if ("stop.background.running".equals(action)) {
                        quitGame();
                    }
                }
            }, backgroundTimeoutMs);
        }
    }
    /**
     * Defaults describe a 1080 x 1920 portrait device and a 720 x 1280 remote screen. scaleX and
     * scaleY start at 1.0 until updateScale recomputes them.
     */
    private class ScaleConfig {
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        int deviceWidth = 1080; // portrait
        int deviceHeight = 1920;
        int vmWidth = 720;
        int vmHeight = 1280;
        /**
         * Only the GL path's surfaceCreated reads frameStride and frameHeight, to size the YUV
         * buffers.
         */
        int frameStride = 736;
        int frameHeight = 1280;
    }
}
