package com.huawei.cloudappsdk.dispatch;

/**
 * Receives the packets of one type that RecvPktDispatcher takes from the engine with recvData
 * (type 2 is the cloud app's audio).
 */
public interface AudioDataListener {

    void onAudioData(byte[] data);
}
