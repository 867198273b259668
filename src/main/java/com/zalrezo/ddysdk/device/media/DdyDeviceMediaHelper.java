package com.zalrezo.ddysdk.device.media;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrezo.ddy.base.marker.SdkMarker;
import com.zalrezo.ddy.base.utils.SdkLog;
import com.zalrezo.ddy.media.bean.DdyUserInfo;
import com.zalrezo.ddy.media.media.listener.IHwySDKListener;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandHelper;
import com.zalrezo.ddysdk.order.DdyOrderContract;
import com.zalrezo.ddysdk.order.DdyOrderHelper;
import com.zalrezo.ddysdk.order.base.bean.DdyOrderStatusAlterRespone;
import com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants;
import com.zalrezo.ddysdk.order.base.model.OrderRequestModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Plays the phone of an order into a container: starts the order (DdyOrderHelper), pulls its
 * stream from PullStreamParam ("host:port|channel") and shows each frame, pings the phone every
 * second and reports the round trip as "min/avg/max" of the last five.
 */
public class DdyDeviceMediaHelper implements SdkMarker {
    private static final String TAG = "sdk-media";
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IHwySDKListener listener;
    private TextView screen;
    private ViewGroup container;
    private String rate264 = "";
    private String rate265 = "";
    private volatile boolean audioOn = true;
    private volatile Socket socket;
    private volatile boolean released;
    private final long[] rtts = new long[5];
    private int rttCount;

    public DdyDeviceMediaHelper(Context context) {
        this.context = context;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            OrderRequestModel.setAppKey(info.metaData == null ? null : info.metaData.getString("DDY_SDK_APPKEY"));
        } catch (PackageManager.NameNotFoundException e) {
            SdkLog.logError(TAG, "no app info: " + e);
        }
    }

    /**
     * Puts the player's view into container; false without user info or container.
     */
    public boolean init(DdyUserInfo userInfo, IHwySDKListener listener, ViewGroup container, boolean debug) {
        if (userInfo == null || container == null) {
            return false;
        }
        this.listener = listener;
        this.container = container;
        screen = new TextView(context);
        screen.setGravity(Gravity.CENTER);
        screen.setTextColor(Color.WHITE);
        screen.setBackgroundColor(Color.BLACK);
        container.addView(screen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        SdkLog.log(TAG, "init ucid=" + userInfo.UCID + " order=" + userInfo.OrderId + " debug=" + debug);
        return true;
    }

    /** Bit rates (kbps) asked of the phone for H.264 and H.265 streams. */
    public void setPullStreamRate(String rate264, String rate265) {
        this.rate264 = rate264;
        this.rate265 = rate265;
    }

    /**
     * Starts the order and its stream; success gets the started order once the phone plays.
     */
    public void playMedia(long orderId, String ucid, String screenParams, final DdyDeviceMediaContract.Callback callback) {
        if (screen == null) {
            callback.failuer(DdyDeviceErrorConstants.DDE_Exception_Param, "init first");
            return;
        }
        DdyOrderHelper.getInstance().requestOrderStart(orderId, ucid, screenParams, new DdyOrderContract.Callback() {
            @Override
            public void onSuccess(Object info) {
                final DdyOrderStatusAlterRespone order = (DdyOrderStatusAlterRespone) info;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        pull(order, callback);
                    }
                }, "ddy-media").start();
            }

            @Override
            public void onFail(DdyOrderErrorConstants errcode, String msg) {
                callback.failuer(DdyDeviceErrorConstants.DDE_DOE_ERROR, errcode + " " + msg);
            }
        });
    }

    private void pull(final DdyOrderStatusAlterRespone order, final DdyDeviceMediaContract.Callback callback) {
        boolean playing = false;
        String[] param = order.PullStreamParam.split("\\|");
        try (Socket s = DdyDeviceCommandHelper.connect(param[0])) {
            s.setSoTimeout(0);
            socket = s;
            JsonObject play = new JsonObject();
            play.addProperty("type", "play");
            play.addProperty("OrderId", order.OrderId);
            play.addProperty("channel", param.length > 1 ? param[1] : "");
            play.addProperty("codec", order.isH265 ? "h265" : "h264");
            play.addProperty("rate", order.isH265 ? rate265 : rate264);
            play.addProperty("audio", audioOn);
            send(play);
            startPing();
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while (!released && (line = in.readLine()) != null) {
                final JsonObject json = JsonParser.parseString(line).getAsJsonObject();
                String type = json.get("type").getAsString();
                if ("playing".equals(type)) {
                    playing = true;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.success(order);
                        }
                    });
                } else if ("frame".equals(type)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            screen.setText(json.get("screen").getAsString());
                        }
                    });
                } else if ("pong".equals(type)) {
                    pong(System.currentTimeMillis() - json.get("t").getAsLong());
                }
            }
            if (!playing) {
                throw new IllegalStateException("stream closed before playing");
            }
        } catch (final Exception e) {
            SdkLog.logError(TAG, "stream " + e);
            if (!playing && !released) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.failuer(DdyDeviceErrorConstants.DDE_Exception, String.valueOf(e));
                    }
                });
            }
        }
        socket = null;
    }

    private void startPing() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!released && socket != null) {
                    JsonObject ping = new JsonObject();
                    ping.addProperty("type", "ping");
                    ping.addProperty("t", System.currentTimeMillis());
                    send(ping);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "ddy-ping").start();
    }

    private void pong(long rtt) {
        final String text;
        synchronized (rtts) {
            rtts[rttCount++ % rtts.length] = rtt;
            int n = Math.min(rttCount, rtts.length);
            long min = Long.MAX_VALUE, max = 0, sum = 0;
            for (int i = 0; i < n; i++) {
                min = Math.min(min, rtts[i]);
                max = Math.max(max, rtts[i]);
                sum += rtts[i];
            }
            text = min + "/" + ((float) sum / n) + "/" + max;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    listener.upPing(text);
                }
            }
        });
    }

    private synchronized void send(JsonObject json) {
        Socket s = socket;
        if (s == null) {
            return;
        }
        try {
            OutputStream out = s.getOutputStream();
            out.write((json + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (Exception e) {
            SdkLog.logError(TAG, "send " + e);
        }
    }

    public void turnoffAudio() {
        setAudio(false);
    }

    public void turnonAudio() {
        setAudio(true);
    }

    private void setAudio(final boolean on) {
        audioOn = on;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonObject audio = new JsonObject();
                audio.addProperty("type", "audio");
                audio.addProperty("on", on);
                send(audio);
            }
        }, "ddy-audio").start();
    }

    public void uninit() {
        released = true;
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (Exception ignored) {
            }
        }
        if (container != null && screen != null) {
            container.removeView(screen);
        }
    }
}
