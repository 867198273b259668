package com.zalrezo.ddysdk.device.command;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrezo.ddy.base.marker.SdkMarker;
import com.zalrezo.ddy.base.utils.SdkLog;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.zalrezo.ddysdk.order.base.bean.DdyOrderInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Commands to the order's phone: one JSON line to its command address (DeviceTcpHost,
 * "host:port"), one JSON line back, {code (0 = done), msg, data}.
 */
public class DdyDeviceCommandHelper implements SdkMarker {
    private static DdyDeviceCommandHelper instance;
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DdyDeviceCommandHelper() {
    }

    public static DdyDeviceCommandHelper getInstance() {
        if (instance == null) {
            instance = new DdyDeviceCommandHelper();
        }
        return instance;
    }

    /**
     * Starts pkg's activity on the phone; success gets the started process id.
     */
    public void runApp(DdyOrderInfo orderInfo, String pkg, String activity, String msg,
                       final DdyDeviceCommandContract.Callback<Integer> callback) {
        if (orderInfo == null || TextUtils.isEmpty(pkg)) {
            callback.failuer(DdyDeviceErrorConstants.DDE_Exception_Param, "orderInfo or pkg empty");
            return;
        }
        JsonObject command = new JsonObject();
        command.addProperty("type", "runApp");
        command.addProperty("pkg", pkg);
        command.addProperty("activity", activity);
        command.addProperty("msg", msg);
        send(orderInfo, command, DdyDeviceErrorConstants.DDE_App_Net_Failure, new DdyDeviceCommandContract.Callback<JsonObject>() {
            @Override
            public void success(JsonObject answer) {
                callback.success(answer.get("data").getAsInt());
            }

            @Override
            public void failuer(DdyDeviceErrorConstants errcode, String msg) {
                callback.failuer(errcode, msg);
            }
        });
    }

    /**
     * Sends command to the phone of orderInfo on a worker thread. A phone that cannot be reached
     * fails with netError, a refused command with DDE_Exception and the phone's message.
     */
    static void send(final DdyOrderInfo orderInfo, final JsonObject command, final DdyDeviceErrorConstants netError,
                     final DdyDeviceCommandContract.Callback<JsonObject> callback) {
        command.addProperty("OrderId", orderInfo.OrderId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonObject answer = null;
                String error;
                try (Socket socket = connect(orderInfo.DeviceTcpHost)) {
                    OutputStream out = socket.getOutputStream();
                    out.write((command + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    String line = new BufferedReader(new InputStreamReader(socket.getInputStream(),
                            StandardCharsets.UTF_8)).readLine();
                    answer = line == null ? null : JsonParser.parseString(line).getAsJsonObject();
                    error = answer == null ? "no answer" : null;
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                SdkLog.log("sdk-device", command.get("type").getAsString() + " -> " + (error == null ? answer : error));
                final JsonObject result = answer;
                final String netMsg = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (netMsg != null) {
                            callback.failuer(netError, netMsg);
                        } else if (result.get("code").getAsInt() != 0) {
                            callback.failuer(DdyDeviceErrorConstants.DDE_Exception, result.get("msg").getAsString());
                        } else {
                            callback.success(result);
                        }
                    }
                });
            }
        }, "ddy-command").start();
    }

    /** A socket to "host:port", with a 10 s connect and read timeout. */
    public static Socket connect(String hostPort) throws Exception {
        int colon = hostPort.lastIndexOf(':');
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(hostPort.substring(0, colon),
                Integer.parseInt(hostPort.substring(colon + 1))), 10000);
        socket.setSoTimeout(10000);
        return socket;
    }
}
