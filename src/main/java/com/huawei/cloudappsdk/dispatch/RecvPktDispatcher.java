/*
 * Pulls packets from the native layer by type and passes each one to the listener registered for
 * that type. Types 2 and 11 each get their own thread that waits in recvData, while every other
 * registered type is polled in turn by one shared thread that pauses 10 ms between rounds. The
 * listener map is static and shared by all instances, but the stop flag and the state that stop()
 * waits on belong to each instance. Listeners run on these receiving threads, and the listeners
 * for types 2 and 11 are looked up only once, when startReceiving runs.
 */
package com.huawei.cloudappsdk.dispatch;

import com.huawei.cloudappsdk.common.Logger;
import com.huawei.cloudappsdk.jniwrapper.JNIWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class RecvPktDispatcher {

    private static final Map<Byte,AudioDataListener> callbacks = new ConcurrentHashMap<>();
    /** recvData's wait for a packet, so a receiver sees stopRequested soon after stop(). */
    private static final int RECV_TIMEOUT_MS = 100;

    public RecvPktDispatcher(){

    }

    class ReceiveTask implements Runnable{
        AudioDataListener callback;
        Byte type;

        ReceiveTask(Byte type,AudioDataListener callback){
            this.callback = callback;
            this.type = type;
        }
        @Override
        public void run() {
            int ret;
            // Reused for every read; each packet is copied into an array of exactly ret bytes, so
            // the listener can keep it while the buffer is refilled.
            byte[] buffer = new byte[1024 * 1024];
            while (!stopRequested) {
                ret = JNIWrapper.recvData(type, buffer, RECV_TIMEOUT_MS);
                // Non-positive results deliver nothing, and the loop goes back to checking the
                // stop flag.
                if (ret > 0) {
                    byte[] data = new byte[ret];
                    System.arraycopy(buffer, 0, data, 0, ret);
                    callback.onAudioData(data);
                }

            }
            // Tells stop() that this receiver has exited.
            activeReceivers.decrementAndGet();
        }
    }
    private volatile boolean stopRequested = false;
    private volatile boolean finished = true;
    private final AtomicInteger activeReceivers = new AtomicInteger();
    public void stop(){
        stopRequested = true;
        // Checks every 100 ms until the polling thread has set finished and every dedicated
        // receiver has decremented the count; an interrupt is logged and the wait goes on.
        while(!finished || activeReceivers.get() > 0){
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ex) {
                Logger.info("CasRecvPktDispatcher","sleep interrupted");
                continue;
            }
        }
    }

    /**
     * Dedicated threads that have already started keep the listener they captured.
     */
    public void removeCallback(Byte type){
        Logger.error("CasRecvPktDispatcher","callback removed " + type);
        callbacks.remove(type);
    }

    public void addCallback(Byte type,AudioDataListener callback){
        Logger.error("CasRecvPktDispatcher","callback added " + type);
        callbacks.put(type,callback);
    }

    public void startReceiving(){
        AudioDataListener dtp = callbacks.get((byte)2);
        if(dtp!=null){
            activeReceivers.incrementAndGet();
            new Thread(new ReceiveTask((byte)2,dtp)).start();
        }
        AudioDataListener sa = callbacks.get((byte)11);
        if(sa!=null){
            activeReceivers.incrementAndGet();
            new Thread(new ReceiveTask((byte)11,sa)).start();
        }
        // Skips the polling thread when no other type is registered: with only type 2 the map has
        // one entry and dtp is set, so it returns. With types 2 and 11 and nothing else the size
        // is 2, so the thread still starts and skips both entries each round.
        if(callbacks.isEmpty() || (callbacks.entrySet().size()<2 && (dtp!=null || sa!=null))) {
            finished = true;
            return;
        }
        finished = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int ret;
                byte[] buffer = new byte[1024 * 1024];
                while(!stopRequested) {
                    for (Map.Entry<Byte,AudioDataListener> entry : callbacks.entrySet()) {
                        if(entry.getKey().equals((byte)2) ||
                                entry.getKey().equals((byte)11))
                            continue;
                        Logger.info("CAS_STAT", "Start get data for type: "+entry.getKey());
                        ret = JNIWrapper.recvData(entry.getKey(), buffer, RECV_TIMEOUT_MS);
                        if(ret <= 0) continue;
                        Logger.info("CAS_STAT", "End get data for type: "+entry.getKey()," pktLen: "+ret);
                        byte[] data = new byte[ret];
                        System.arraycopy(buffer, 0, data, 0, ret);
                        entry.getValue().onAudioData(data);
                    }
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException ex) {
                        Logger.info("CasRecvPktDispatcher","sleep interrupted, it's OK");
                        continue;
                    }
                }
                RecvPktDispatcher.this.finished = true;
            }
        }).start();

    }
}
