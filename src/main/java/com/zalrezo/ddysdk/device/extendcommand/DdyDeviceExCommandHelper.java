package com.zalrezo.ddysdk.device.extendcommand;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrezo.ddy.base.marker.SdkMarker;
import com.zalrezo.ddy.base.utils.SdkLog;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandHelper;
import com.zalrezo.ddysdk.order.base.bean.DdyOrderInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One extended-command channel: a connection to the order's phone (DeviceTcpHost) opened with
 * {"type":"excmd-open"}, then JSON lines {"type":"excmd", cmd, msg} both ways. After uninit no
 * callback comes.
 */
public class DdyDeviceExCommandHelper implements DdyDeviceExCommandContract.IPresenter, SdkMarker {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private DdyDeviceExCommandContract.Callback callback;
    private volatile Socket socket;
    private volatile boolean closed;

    public void init(final DdyOrderInfo orderInfo, DdyDeviceExCommandContract.Callback callback) {
        this.callback = callback;
        if (orderInfo == null) {
            post(0, "orderInfo == null", null, null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                read(orderInfo);
            }
        }, "ddy-excommand").start();
    }

    private void read(DdyOrderInfo orderInfo) {
        String reason = "closed by phone";
        try (Socket s = DdyDeviceCommandHelper.connect(orderInfo.DeviceTcpHost)) {
            s.setSoTimeout(0);
            socket = s;
            JsonObject open = new JsonObject();
            open.addProperty("type", "excmd-open");
            open.addProperty("OrderId", orderInfo.OrderId);
            write(open);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject json = JsonParser.parseString(line).getAsJsonObject();
                String type = json.get("type").getAsString();
                if ("opened".equals(type)) {
                    post(2, null, null, null);
                } else if ("excmd".equals(type)) {
                    post(4, null, json.get("cmd").getAsString(), json.get("msg").getAsString());
                }
            }
        } catch (Exception e) {
            if (socket == null) {
                post(0, String.valueOf(e), null, null);
                return;
            }
            reason = String.valueOf(e);
        }
        post(3, reason, null, null);
    }

    @Override
    public void sendMsg(final String cmd, final String msg) {
        writer.execute(new Runnable() {
            @Override
            public void run() {
                JsonObject json = new JsonObject();
                json.addProperty("type", "excmd");
                json.addProperty("cmd", cmd);
                json.addProperty("msg", msg);
                try {
                    write(json);
                    post(1, null, null, null);
                } catch (Exception e) {
                    post(0, String.valueOf(e), null, null);
                }
            }
        });
    }

    private synchronized void write(JsonObject json) throws Exception {
        Socket s = socket;
        if (s == null) {
            throw new IllegalStateException("not connected");
        }
        SdkLog.log("sdk-excommand", "send " + json);
        OutputStream out = s.getOutputStream();
        out.write((json + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    public void uninit() {
        closed = true;
        writer.shutdown();
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** event: 0 failure, 1 sent, 2 connected, 3 closed, 4 message. */
    private void post(final int event, final String reason, final String cmd, final String msg) {
        final DdyDeviceExCommandHelper self = this;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    return;
                }
                switch (event) {
                    case 0:
                        callback.onFailure(self, reason);
                        break;
                    case 1:
                        callback.onSended(self);
                        break;
                    case 2:
                        callback.onConnected(self);
                        break;
                    case 3:
                        callback.onClosed(self, reason);
                        break;
                    default:
                        callback.onMessage(self, cmd, msg);
                        break;
                }
            }
        });
    }
}
