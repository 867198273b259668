/*
 * Declares the native streaming library's entry points as static methods: start and stop on a
 * Surface, reconnect, status queries, YUV frame reads, touch injection and typed byte messages.
 * sendInputMethodData is the only Java-side helper; it encodes a CasMessage and hands it to
 * sendData.
 */
package com.huawei.cloudappsdk.jniwrapper;

import android.util.Log;
import android.view.Surface;

import com.huawei.cloudappsdk.common.CasMessage;

public class JNIWrapper {
    private static boolean libraryLoaded = false;

    static {
        // ffmpeg is loaded before jnibundle. If either load throws, class initialization fails and
        // libraryLoaded is never set.
        System.loadLibrary("ffmpeg");
        System.loadLibrary("jnibundle");
        libraryLoaded = true;
    }

    public native static boolean startXApi(Surface surface, boolean isUseFrame);
    public native static void stopXApi(boolean bSync);
    public native static boolean reconnect();
    public native static boolean rebuild();
    public native static int getLag();
    public native static String getShowDetailString();
    public native static boolean getConnectStatus();
    public native static void setJniConf(String key, String value);
    public native static int getRunningState();
    public native static int getSessionIdState();
    public native static int getJniStatus();

    public native static boolean setYUVframeSize(int width, int height);
    public native static boolean getYUVFrame(byte[] outbufY, byte[] outbufU, byte[] outbufV);
    public native static boolean sendTouchEvent(int actionId, int id, int x, int y, int pressure);
    public native static boolean setWinRotation(int rotation);

    public native static boolean sendData(byte type, byte[] data, int len);
    public native static int recvData(byte type, byte[] data, int timeMs);

    public static void sendInputMethodData(byte type, CasMessage message)
    {
        if (type == 14 && !libraryLoaded)
        {
            return;
        }

        if(type == 14)
            Log.d("RInputConnection", "Send input method data.");
        // encode returns null for a message it refuses, which is logged here as too long.
        // Otherwise the whole encoded array is sent, with its length passed explicitly.
        byte[] byteArr = CasMessage.encode(message);
        if (byteArr == null) {
            Log.e("RInputConnection", "Input method data too long, not sent.");
            return;
        }
        sendData(type, byteArr, byteArr.length);
    }
}
