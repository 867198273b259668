/*
 * Drives one remote-control session over a SocketConnection: connect() opens the socket, and once
 * onConnected fires, a background thread runs a keepalive loop that ticks about once a second
 * while motion, key and client messages are framed by PacketBuilder and sent. Incoming packets
 * arrive through onDataReceived on the connection's receive thread and are routed by type code to
 * handlers that update keepalive state, report session closure or pass messages on to the
 * ControllerListener. State is shared by that receive thread, the keepalive thread and the caller,
 * and lock guards the keepalive counters. Setters must be called before connect(), because close()
 * clears host, port, ids and listener.
 */
package com.garretix.sdk.controller;

import android.view.MotionEvent;

import com.garretix.sdk.QCErrorCode;
import com.garretix.sdk.common.ErrorReporter;
import com.garretix.sdk.common.MyLog;
import com.garretix.sdk.net.PacketBuilder;
import com.garretix.sdk.net.SocketConnection;
import com.garretix.sdk.proto.Device;

import org.json.JSONObject;

public class SessionController implements SocketConnection.ConnectionListener{
    private static String logTag = "QCController";

    private String userId = "";
    private String sessionId = "";
    private String host = "";
    private int port = 0;
    private ControllerListener listener = null;

    private SocketConnection connection = null;
    private Thread keepAliveThread = null;
    /**
     * True until onConnected starts the keepalive thread; close() sets it back so keepAliveLoop
     * exits on its next check.
     */
    private volatile boolean stopped = true;
    /**
     * Ticks, roughly one per second, left to wait for a keepalive response before the loop gives
     * up, so 20 means about 20 seconds.
     */
    private volatile int timeoutCounter = 20;
    /**
     * Ticks until the next keepalive request while keepAliveStatus is 1. A value of -1 means no
     * request is scheduled, since the loop only decrements positive values and fires at exactly 0.
     */
    private volatile int keepAliveCountdown = -1;
    // 1: counting down to the next keepalive request, 0: waiting for the keepalive response
    private volatile int keepAliveStatus = 1;


    public interface ControllerListener{
        void onControllerSuccess();
        void onControllerError(QCErrorCode error, String errorMsg);
        void onClientMsg(Object data);

    }


    /**
     * Guards the three keepalive fields as a group, so a response handled on the receive thread
     * cannot interleave with a tick of keepAliveLoop.
     */
    private Object lock = new Object();
    private int unusedCounter = 0;
    private int motionSequence = 0;  //单调递增消息序列号，motion事件唯一

    /**
     * Pre-incremented in sendClientMsg, so the first client message carries sequence 1.
     */
    private int clientMsgSequence = 0;

    public SessionController setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public SessionController setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public SessionController setHost(String host) {
        this.host = host;
        return this;
    }

    public SessionController setPort(int port) {
        this.port = port;
        return this;
    }

    public SessionController setListener(ControllerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Requires host and sessionId. A live connection is kept as is, and any earlier one is closed
     * before a new SocketConnection starts. Success or failure is reported later, on the
     * connection thread, through onConnected or onConnectError. userId is not checked here, but
     * isConnected rejects an empty one, so without it every send is dropped.
     */
    public void connect() {
        if (host == null || host.length() == 0){
            ErrorReporter.reportError(null, "host must not be null.");
            return;
        }
        if (sessionId == null || sessionId.length() == 0){
            ErrorReporter.reportError(null, "sessionid must not be null.");
            return;
        }

        if (isConnected()){
            MyLog.w(logTag, "start connected.");
            return;
        }

        if (connection != null){
            connection.close();
            connection = null;
        }

        MyLog.w(logTag, "start.");
        //创建新的连接
        connection = new SocketConnection();
        connection.setHost(host).setPort(port).setListener(this).connect();
    }

    /**
     * Resets the controller to its unconfigured state, so the setters must be called again before
     * the next connect().
     */
    public void close() {
        MyLog.w(logTag, "close.");
        if (connection != null){
            connection.close();
            connection = null;
        }
        host = "";
        port = 0;
        sessionId = "";
        userId = "";
        listener = null;
        // Set before the keepalive thread is interrupted, so that when its sleep is cut short the
        // loop sees the flag and exits instead of ticking again.
        stopped = true;
        timeoutCounter = 20;
        keepAliveCountdown = -1;
        keepAliveStatus = 1;

        if (keepAliveThread != null){
            try {
                keepAliveThread.interrupt();
                keepAliveThread.join(3000);
            }catch (Exception e){
                e.printStackTrace();
            }
            keepAliveThread = null;
        }
    }

    /**
     * Drops the event when not connected. Exceptions are only logged, so the caller never sees a
     * failure.
     */
    public void sendMotionEvent(MotionEvent event, int width, int height, boolean needSerial){
        try {
            if (!isConnected()){
                MyLog.e(logTag, "sendMotionEvent connection closed.");
                return;
            }
            // the larger dimension is passed first
            if (width < height){
                // XOR swap of the two ints: width 720 and height 1280 become width 1280 and height
                // 720. Equal values skip the swap because the test is strict.
                width = width ^ height;
                height = height ^ width;
                width = width ^ height;
            }
            // The pre-increment makes the first motion event carry sequence 1.
            byte[] data = PacketBuilder.buildMotionEvent(sessionId, userId, width, height, needSerial, event, 0, ++this.motionSequence);
            // The serial executor writes motion packets one at a time in submission order, unlike
            // the thread pool used by sendPacket.
            connection.sendPacketSerial(data, 1002);
        }catch (Exception e){
            e.printStackTrace();
            MyLog.e(logTag, "sendMotionEvent exception : " + e.getMessage());
        }
    }

    public void sendKeyEvent(int key){
        try{
            if (!isConnected()){
                MyLog.e(logTag, "sendKeyEvent connection closed.");
                return;
            }
            byte[] data = PacketBuilder.buildKeyEvent(sessionId, userId, key);
            // Key packets go through the thread pool, so their write order relative to other
            // packets is not fixed.
            connection.sendPacket(data, 1003);
        }catch (Exception e){
            e.printStackTrace();
            MyLog.e(logTag, "sendKeyEvent exception : " + e.getMessage());
        }
    }

    /**
     * Runs on the connection thread once the socket is up. The state starts as waiting (status 0,
     * 20 ticks) because sendKeepAlive fires a request at once, so the first response must arrive
     * within about 20 seconds.
     */
    @Override
    public void onConnected() {
        MyLog.w(logTag, "onConnectSuccess ");
        if (listener != null){
            listener.onControllerSuccess();
        }
        stopped = false;
        keepAliveStatus = 0;
        timeoutCounter = 20;
        keepAliveCountdown = -1;
        keepAliveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                keepAliveLoop();
            }
        });
        keepAliveThread.setName("QCController keep alive");
        keepAliveThread.start();

        sendKeepAlive();
    }

    /**
     * Runs on the socket receive thread. Each type code is routed to its handler, and unknown
     * codes are logged and ignored.
     */
    @Override
    public void onDataReceived(int type, byte[] data) {
        switch (type) {
            case 1022:
                handleClientMsgReq(data);
                break;
            case 1023:
                handleStatusChange(data);
                break;
            case 33769:
                handleKeepAliveResp(data);
                break;
            case 33773:
                handleSwitchResolutionResp(data);
                break;
            case 33790:
                handleClientMsgResp(data);
                break;
            default:
                MyLog.w(logTag, "onReceiveData unknown proto type : " + type);
                break;
        }
    }

    /**
     * The listener is notified before close(), because close() clears the listener field.
     */
    @Override
    public void onConnectError(String s) {
        MyLog.e(logTag, "onConnectError msg : " + s);
        if (listener != null) {
            listener.onControllerError(QCErrorCode.QCErrorCode_CONNECT_FAILED, s);
        }
        close();
    }

    /**
     * Connected means both ids are non-empty and a SocketConnection exists and is not closed.
     * SocketConnection also reports closed while a connect attempt is still pending.
     */
    private boolean isConnected() {
        if (sessionId == null || sessionId.length() == 0){
            MyLog.e(logTag, "isConnected sessionid is null.");
            return false;
        }
        if (userId == null || userId.length() == 0){
            MyLog.e(logTag, "isConnected userid is null.");
            return false;
        }
        if (connection == null){
            MyLog.e(logTag, "isConnected connection is null.");
            return false;
        }
        if (connection.isClosed()){
            MyLog.e(logTag, "isConnected connection closed.");
            return false;
        }
        return true;
    }

    /**
     * Queues a keepalive packet on the thread pool. Failures are only logged; a lost reply is
     * caught by the timeout in keepAliveLoop.
     */
    private void sendKeepAlive() {
        try {
            if (!isConnected()){
                MyLog.e(logTag, "sendKeepAliveReq error. not connected.");
                return;
            }
            MyLog.w(logTag, "sendKeepAliveReq");
            byte[] data = PacketBuilder.buildKeepAlive(sessionId, userId, 0);
            connection.sendPacket(data, 1001);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void handleStatusChange(byte[] data) {
        MyLog.w(logTag, "recevied msg，notify status change req");
        try {
            Device.StatusMessage statusMessage = Device.StatusMessage.parseFrom(data);
            int status = statusMessage.getStatus().getNumber();
            MyLog.w(logTag, "parse status : " + status);

            // A status of 2 or -1 ends the session: the listener hears SESSION_CLOSED and the
            // controller closes. Other values are only logged.
            if (status == 2 || status == -1){
                if (listener != null){
                    listener.onControllerError(QCErrorCode.QCErrorCode_SESSION_CLOSED, "session closed.");
                }
                close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Marks the request as answered: status goes back to counting down, the next request is due in
     * 15 ticks and the timeout budget is refilled.
     */
    private void handleKeepAliveResp(byte[] data) {
        MyLog.w(logTag, "recevied msg，keep alive resp");
        try {
            synchronized (lock){
                keepAliveStatus = 1;
                keepAliveCountdown = 15;
                timeoutCounter = 20;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void handleSwitchResolutionResp(byte[] data) {
        MyLog.w(logTag, "recevied msg，switch resolution resp");
    }

    /**
     * The content bytes are decoded with the platform default charset, and the resulting String is
     * handed to the listener.
     */
    private void handleClientMsgReq(byte[] data) {
        MyLog.w(logTag, "recevied msg，send client msg req");
        try {
            Device.ClientMsgRequest request = Device.ClientMsgRequest.parseFrom(data);
            String msg = new String(request.getContent().toByteArray());
            MyLog.d(logTag, "client msg from device request : " + msg);
            if (listener != null) {
                listener.onClientMsg(msg);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The result code goes to the single responseCallback field, which holds whatever callback the
     * latest sendClientMsg call supplied.
     */
    private void handleClientMsgResp(byte[] data) {
        MyLog.w(logTag, "recevied msg，send client msg resp");
        try {
            Device.ClientMsgResponse response = Device.ClientMsgResponse.parseFrom(data);

            int code = response.getResult().getCode();
            String msg = new String(response.getContent().toByteArray());
            if (responseCallback != null) {
                responseCallback.onResponse(code);
            }
            MyLog.d(logTag, "client msg from device response : " + msg + ", code : " + code);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Worked cycle: after a response the countdown is 15, so the 15th tick reaches 0, sends a
     * request and switches to waiting with 20 ticks. If no response arrives, the 20th waiting tick
     * reaches 0 and the loop breaks. Any status other than 0 or 1 also breaks.
     */
    private void keepAliveLoop() {
        while (true){
            if (stopped){
                MyLog.w(logTag, "LoopKeepAlive closed.");
                break;
            }

            long startTime = System.currentTimeMillis();
            synchronized (lock){


            if (keepAliveStatus == 1){
                if (keepAliveCountdown > 0){
                    keepAliveCountdown -= 1;
                }
                if (keepAliveCountdown == 0){
                    keepAliveStatus = 0;
                    timeoutCounter = 20;
                    keepAliveCountdown = -1;
                    sendKeepAlive();
                }

            }else if (keepAliveStatus == 0){
                MyLog.w(logTag, "LoopKeepAlive status waiting.");
                //waiting for keepalive resp from server.
                if (timeoutCounter > 0){
                    timeoutCounter -= 1;
                }
                if (timeoutCounter == 0){
                    MyLog.w(logTag, "LoopKeepAlive after timeout");
                    break;
                }

            } else {
                MyLog.e(logTag, "LoopKeepAlive status error! status : " + keepAliveStatus);
                break;
            }
            }

            // Keeps each iteration about one second from its start. If the tick took 30 ms, the
            // thread sleeps 970 ms; if it took longer than a second, it does not sleep.
            long interval = 1000 + startTime - System.currentTimeMillis();
            //至少保证keep alive 1s的间隔
            if (interval > 0){
                try{
                    Thread.sleep(interval);
                }catch (Exception e){
                    // An interrupt from close() lands here. The loop then continues and exits on
                    // the stopped check.
                    e.printStackTrace();
                }
            }
        }
        //close
        if (!stopped){
            // Only a break caused by timeout or a bad status gets here with stopped false. An exit
            // through close() has already set the flag, so the error is not reported again.
            if (listener != null){
                listener.onControllerError(QCErrorCode.QCErrorCode_TIMEOUT, "keep alive timeout.");
            }
            close();
        }
    }


    /**
     * Shared by all sendClientMsg calls, and each call replaces it.
     */
    public ResponseCallback responseCallback;

    public interface ResponseCallback{
        public void onResponse(int code);
    }
    // client msg
    public void sendClientMsg(String clientType, String msg, int timeOutMilliSec, ResponseCallback responseCallback) {
        // The callback is stored even when the send is then dropped as not connected. The payload
        // is a JSON object with type, sequence and content, framed by PacketBuilder together with
        // the timeout.
        this.responseCallback = responseCallback;
        MyLog.d(logTag, "sendClientMsg ----  sessionId:" + sessionId+" clientId:"+userId+" msg:"+msg+" timeout:"+timeOutMilliSec);
        try {
            if (!isConnected()){
                MyLog.e(logTag, "sendClientMsg error. not connected.");
                return;
            }
            JSONObject avpairs = new JSONObject();
            avpairs.put("type", clientType);
            avpairs.put("sequence", ++clientMsgSequence);
            avpairs.put("content", msg);
            MyLog.w(logTag, "sendClientMsg");
            byte[] data = PacketBuilder.buildClientMsg(sessionId, userId, avpairs.toString(), timeOutMilliSec);
            connection.sendPacket(data, 1022);
        }catch (Exception e){
            e.printStackTrace();
            MyLog.w(logTag, "sendClientMsg  Exception");
        }
    }
}
