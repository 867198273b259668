/*
 * Wraps the native Mobileclient for one streaming session, identified by the host ip, mobile ID
 * and token given to the constructor. connect builds a fresh native client and installs a callback
 * that forwards every event to the caller. On the way it estimates the server clock offset from
 * time reports and uses that offset to turn each video timestamp into a latency. setVideoLevel
 * maps presets from VideoParamOffset onto the encoder settings of the live client. startActivity
 * posts an HTTP request through the shared Retrofit service, which the static initializer builds
 * once per class load, and reports the returned port or an error through OnResult.
 */
package com.brisarel.appstreamlib;

import com.brisarel.appstream.jni.Mobilecallback;
import com.brisarel.appstream.jni.Mobileclient;
import com.brisarel.appstreamlib.args.HttpArgs;
import com.brisarel.appstreamlib.pojo.VideoParamOffset;
import com.brisarel.appstreamlib.pojo.req.StartActivityReq;
import com.brisarel.appstreamlib.pojo.resp.StartActivityResp;
import com.brisarel.appstreamlib.retrofitServices.RSMobile;

import com.brisarel.appstreamlib.utils.retrofitUtils.Retrofit2ConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Appstream {
    public static final int VIDEO_LEVEL_HIGH = 1;
    public static final int VIDEO_LEVEL_MEDIUM = 2;
    public static final int VIDEO_LEVEL_LOW = 3;
    public static final int VIDEO_LEVEL_LOW_FLOW = 4;
    private String ip;
    private Mobileclient mobileclient;
    private long mobileID;
    private String token;
    /**
     * Latest per-frame latency in milliseconds; it is recomputed on every video callback, is never
     * negative, and stays 0 until the first frame arrives.
     */
    private long realTimeDelay;
    private static OkHttpClient okHttpClient;
    private static long OKHTTP_TIME_OUT_SECONDS = 30L;
    private static RSMobile rsMobile;
    /**
     * Estimated clock offset in milliseconds, taken from ClientSrvTimes reports and added to each
     * video latency; it stays 0 until a usable report arrives.
     */
    private long serverTimeFixFlag;
    /**
     * Holds the preset last applied by setVideoLevel(int); it is 0 before the first call, and the
     * explicit-parameter overload leaves it unchanged.
     */
    private int encodingLevel;

    static {
        // The library must be loaded before native_init, because the native methods cannot link
        // until it is; native_init is documented as the required first call.
        System.loadLibrary("mobileclient");
        Mobileclient.native_init(false, true, "");
        // Builds the shared rsMobile that startActivity depends on.
        initRetrofit();
    }

    public Appstream(String _ip, long _mobileID, String _token) {
        this.ip = _ip;
        this.mobileID = _mobileID;
        this.token = _token;
    }

    /**
     * port is parsed with Integer.parseInt only after the old client has been disconnected and
     * replaced, so a non-numeric string throws NumberFormatException at that point.
     */
    public void connect(String port, final Mobilecallback mobilecallback) {
        // Any previous native client is disconnected before a new one takes its place.
        if (mobileclient != null) {
            mobileclient.disConnect();
        }
        mobileclient = new Mobileclient();
        mobileclient.setCallbackHandle(new Mobilecallback() {
            @Override
            public void ClientState(int action, long argc) {
                mobilecallback.ClientState(action, argc);
            }

            @Override
            public void ClientSrvTimes(long srvtime, long cltime, long nettimes) {
                // A report with a zero server or client time leaves the offset unchanged but is
                // still forwarded to the caller.
                if (srvtime != 0 && cltime != 0) {
                    // Only reports whose client time is under one second old update the offset.
                    if (System.currentTimeMillis() - cltime < 1000) {
                        // Subtracts half of nettimes from the server time, then subtracts the
                        // client time: srvtime 10000, nettimes 40 and cltime 9900 give 10000 - 20
                        // - 9900 = 80.
                        serverTimeFixFlag = srvtime - nettimes / 2 - cltime;
                    }
                }
                mobilecallback.ClientSrvTimes(srvtime, cltime, nettimes);
            }

            @Override
            public void video(byte[] data, int offset, long timestamp) {
                // Latency is the local time now, minus the frame timestamp, plus the offset: now
                // 20000, timestamp 19950 and offset 80 give 130 ms.
                realTimeDelay = System.currentTimeMillis() - timestamp + serverTimeFixFlag;
                // A negative result is clamped to 0, so getRealTimeDelay never reports below zero.
                if (realTimeDelay < 0) {
                    realTimeDelay = 0;
                }
                mobilecallback.video(data, offset, timestamp);
            }

            @Override
            public void audio(byte[] data, int offset, long timestamp, int channels, int sampleRate, int sampleSize) {
                mobilecallback.audio(data, offset, timestamp, channels, sampleRate, sampleSize);
            }
        });
        // The token goes in the UUID slot and the numeric mobile ID goes as a decimal string; the
        // band ID is 0 and only TCP is requested.
        mobileclient.connect(ip, Integer.parseInt(port), 0, token, mobileID + "", Mobileclient.PROTO_TCP);
    }

    public long getRealTimeDelay() {
        return realTimeDelay;
    }

    public int getVideoLevel(){
        return encodingLevel;
    }

    /**
     * Passes raw encoder settings straight to the native client, and returns silently if connect
     * was never called; maxFps is also given to setFrameTmThreshold, as in the preset overload.
     */
    public void setVideoLevel(int bitRate, int maxFps, int iFrameInterval, int deinterlace, int videoWidth, int videoHeight) {
        if (mobileclient == null) {
            return;
        }
        mobileclient.setVideoParam(bitRate, maxFps, iFrameInterval, deinterlace, videoWidth, videoHeight);
        mobileclient.setFrameTmThreshold(maxFps);
    }

    public void setVideoLevel(int level) {
        if (mobileclient == null) {
            return;
        }

        // The medium values are loaded first, so VIDEO_LEVEL_MEDIUM and any unknown level end up
        // with them through the default case.
        VideoParamOffset videoParamOffset = new VideoParamOffset();

        int bitRate = videoParamOffset.getBitrateMedium();
        int maxFps = videoParamOffset.getFrameMedium();
        // The key-frame interval is the preset's interval times its IDR rate; for example, 2 and 3
        // give 6.
        int iFrameInterval = videoParamOffset.getiFrameIntervalMedium() * videoParamOffset.getIdrRateMedium();
        int deinterlace = videoParamOffset.getiFrameIntervalMedium();
        int videoWidth = videoParamOffset.getWidthMedium();
        int videoHeight = videoParamOffset.getHeightMedium();

        switch (level) {
            case VIDEO_LEVEL_HIGH:
                bitRate = videoParamOffset.getBitrateHigh();
                maxFps = videoParamOffset.getFrameHigh();
                iFrameInterval = videoParamOffset.getiFrameIntervalHigh() * videoParamOffset.getIdrRateHigh();
                deinterlace = videoParamOffset.getiFrameIntervalHigh();
                videoWidth = videoParamOffset.getWidthHigh();
                videoHeight = videoParamOffset.getHeightHigh();
                encodingLevel = VIDEO_LEVEL_HIGH;
                break;
            case VIDEO_LEVEL_LOW:
                bitRate = videoParamOffset.getBitrateLow();
                maxFps = videoParamOffset.getFrameLow();
                iFrameInterval = videoParamOffset.getiFrameIntervalLow() * videoParamOffset.getIdrRateLow();
                deinterlace = videoParamOffset.getiFrameIntervalLow();
                videoWidth = videoParamOffset.getWidthLow();
                videoHeight = videoParamOffset.getHeightLow();
                encodingLevel = VIDEO_LEVEL_LOW;
                break;
            // Case order does not affect matching, so default still catches only unlisted levels;
            // it records MEDIUM and keeps the values already loaded.
            default:
                encodingLevel = VIDEO_LEVEL_MEDIUM;
                break;
            case VIDEO_LEVEL_LOW_FLOW:
                bitRate = videoParamOffset.getBitrateLowFlow();
                maxFps = videoParamOffset.getFrameLowFlow();
                iFrameInterval = videoParamOffset.getiFrameIntervalLowFlow() * videoParamOffset.getIdrRateLowFlow();
                deinterlace = videoParamOffset.getiFrameIntervalLowFlow();
                videoWidth = videoParamOffset.getWidthLowFlow();
                videoHeight = videoParamOffset.getHeightLowFlow();
                encodingLevel = VIDEO_LEVEL_LOW_FLOW;
                break;
        }
        // deinterlace is fixed at 0, which setVideoParam's documentation lists as the auto mode.
        mobileclient.setVideoParam(bitRate, maxFps, iFrameInterval, 0, videoWidth, videoHeight);
        mobileclient.setFrameTmThreshold(maxFps);
    }

    /**
     * The request is enqueued, and onResult is called later with the returned port when the
     * service code is 0, or with a message otherwise.
     */
    public void startActivity(String pkgName, String activity, String data, final OnResult onResult) {
        StartActivityReq req = new StartActivityReq();
        StartActivityReq.DataBean dataBean = new StartActivityReq.DataBean();
        dataBean.setActivity(activity);
        dataBean.setPkgname(pkgName);
        dataBean.setMobileid(mobileID);
        dataBean.setMtoken(token);
        dataBean.setData(data);
        req.setData(dataBean);
        rsMobile.startActivity(HttpArgs.getStartAcvivityUrl(ip), req).enqueue(new Callback<StartActivityResp>() {
            @Override
            public void onResponse(Call<StartActivityResp> call, Response<StartActivityResp> response) {
                if (response.isSuccessful()) {
                    StartActivityResp startActivityResp = response.body();
                    // A successful HTTP status can still carry a nonzero service code, which is
                    // reported through getMsg.
                    if (startActivityResp.getCode() == 0) {
                        StartActivityResp.DataBean dataBean = startActivityResp.getData();
                        onResult.onSuccess(dataBean.getPort());
                    } else {
                        onResult.onFaliure(startActivityResp.getMsg());
                    }
                } else {
                    // A non-2xx response is reported as "HTTP " plus its status code, for example
                    // "HTTP 500".
                    onResult.onFaliure("HTTP " + response.code());
                }

            }

            @Override
            public void onFailure(Call<StartActivityResp> call, Throwable t) {
                // Network and conversion failures pass on the throwable's message, which may be
                // null.
                onResult.onFaliure(t.getMessage());

            }
        });

    }

    public interface OnResult {
        void onSuccess(String port);
        void onFaliure(String msg);
    }

    /**
     * The client reference is kept, so later setVideoLevel calls still reach the native client
     * until connect replaces it.
     */
    public void disconnect() {
        if (mobileclient != null) {
            mobileclient.disConnect();
        }
    }

    private static void initRetrofit() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkHttp retries requests that fail to connect, and reads time out after
        // OKHTTP_TIME_OUT_SECONDS; every other timeout keeps OkHttp's default.
        builder.retryOnConnectionFailure(true);
        okHttpClient = builder.readTimeout(OKHTTP_TIME_OUT_SECONDS, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://app.stream-host.example:9090/api/")
                .addConverterFactory(new Retrofit2ConverterFactory())
                .client(okHttpClient)
                .build();

        rsMobile = retrofit.create(RSMobile.class);
    }


}
