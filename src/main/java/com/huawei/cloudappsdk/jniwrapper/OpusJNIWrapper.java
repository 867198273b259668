/*
 * Declares native Opus calls: createOpusDecoder returns a long, which opusDecode takes along with
 * input bytes and a PCM buffer.
 */
package com.huawei.cloudappsdk.jniwrapper;

/**
 * @Description: Opus 解码器
 */
public class OpusJNIWrapper {

    /**
     * 初始化解码器
     */
    public native static long createOpusDecoder();

    // opus解码
    public native static int opusDecode(long decoderPtr, byte[] data, int len, short[] pcm);

    static {
        System.loadLibrary("jnibundle");
    }
}
