/*
 * Receives the client's connection state codes, server and client time reports, and timestamped
 * video and audio data.
 */
package com.brisarel.appstream.jni;

public interface Mobilecallback {
    void ClientState(int action, long argc);         //客户端状态
    void ClientSrvTimes(long srvtime,long cltime,long nettimes);
    void video(byte[] data, int offset, long timestamp);
    void audio(byte[] data, int offset, long timestamp, int channels, int sampleRate, int sampleSize);
}
