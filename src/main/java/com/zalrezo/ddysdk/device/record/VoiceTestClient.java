/*
 * Streams raw PCM bytes to a TCP endpoint through OkSocket and connects on demand. A send made
 * before the connection is up starts connect, if none is in progress, and keeps the bytes in
 * pendingData. The success callback then sends them through send again. OkSocket callbacks are
 * posted to the main looper, so connected and connecting change on the main thread. release sets
 * disconnected and drops the connection; a later send finds connected false and reconnects.
 */
package com.zalrezo.ddysdk.device.record;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;
import com.xuhao.didi.socket.client.sdk.client.connection.NoneReconnect;

public class VoiceTestClient {
    public static final String TAG = "VOICE_TEST";
    /**
     * Created on the first getInstance call without synchronization.
     */
    private static VoiceTestClient instance;
    private IConnectionManager connectionManager;
    private OkSocketOptions options;
    /**
     * Set by release and cleared by connect. While it and connected are both true, between release
     * and the disconnection callback, send drops its data.
     */
    private boolean disconnected = true;
    private boolean connected = false;
    private boolean connecting = false;
    private SocketActionAdapter receiver;
    /**
     * Holds only the latest buffer sent before the connection was up; each such send overwrites
     * it.
     */
    private byte[] pendingData;

    public VoiceTestClient() {
        initOptions();
    }

    public static VoiceTestClient getInstance() {
        if (instance == null) {
            instance = new VoiceTestClient();
        }
        return instance;
    }

    private void initOptions() {
        // Bound to the main looper so that every socket callback, and so every flag update, runs
        // on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // NoneReconnect means a dropped link is reopened only when send calls connect again; the
        // connection waits at most five seconds.
        options = new OkSocketOptions.Builder()
                .setReconnectionManager(new NoneReconnect())
                .setConnectTimeoutSecond(5)
                .setMaxReadDataMB(10)
                .setReadPackageBytes(100 * 1024)
                .setWritePackageBytes(100 * 1024)
                .setCallbackThreadModeToken(new OkSocketOptions.ThreadModeToken() {
                    @Override
                    public void handleCallbackEvent(ActionDispatcher.ActionRunnable runnable) {
                        handler.post(runnable);
                    }
                })
                .build();
    }

    public void connect() {
        // Every call opens a fresh manager and registers a fresh receiver in place of the previous
        // one. The host is a setting (system property ddy.voice.host) so that runs here point it
        // at this machine.
        if (connectionManager != null && receiver != null) {
            // Without unregistering, the old receiver would still fire and could change the flags
            // while the new connection is being set up.
            connectionManager.unRegisterReceiver(receiver);
        }
        connectionManager = OkSocket.open(System.getProperty("ddy.voice.host", "192.168.72.91"), 10080).option(options);
        receiver = new SocketActionAdapter() {
            @Override
            public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
                super.onSocketDisconnection(info, action, e);
                connected = false;
                connecting = false;
                Log.d(TAG, "[INFO]音频工具：断开");
            }

            @Override
            public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
                super.onSocketConnectionSuccess(info, action);
                Log.d(TAG, "[INFO]音频工具：连接成功");
                connected = true;
                connecting = false;
                if (pendingData != null) {
                    send(pendingData);
                }
            }

            @Override
            public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
                super.onSocketConnectionFailed(info, action, e);
                Log.d(TAG, "[INFO]音频工具：连接失败");
                connected = false;
                connecting = false;
            }

        };
        connectionManager.registerReceiver(receiver);
        disconnected = false;
        // Set before connecting so that a send arriving before the result does not start a second
        // connect.
        connecting = true;
        connectionManager.connect();
    }

    public void send(byte[] pcmData) {
        // Cleared first so the resend from onSocketConnectionSuccess, which calls
        // send(pendingData), does not send the same bytes again on a later success.
        pendingData = null;
        if (!connected) {
            Log.d(TAG, "[INFO]音频工具：未连接，无法发送");
            if (!connecting) {
                connect();
            }
            // Stored after connect() because the connection completes asynchronously;
            // onSocketConnectionSuccess sends it.
            pendingData = pcmData;
            return;
        }
        if (disconnected) {
            Log.d(TAG, "[INFO]音频工具：已断开，无法发送");
            return;
        }
        // isConnect is checked as well because connected is changed only by the callbacks, which
        // are posted to the main thread.
        if (connectionManager != null && connectionManager.isConnect()) {
            ByteArraySendable byteArraySendable = new ByteArraySendable(pcmData);
            connectionManager.send(byteArraySendable);
        }
    }

    public void release() {
        disconnected = true;
        Log.d(TAG, "[INFO]音频工具：释放资源");
        if (connectionManager != null) {
            // The manager is kept; disconnecting fires onSocketDisconnection, which clears
            // connected and connecting.
            connectionManager.disconnect();
        }
    }
}
