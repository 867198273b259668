package com.huawei.cloudappsdk.dispatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.cloudappsdk.CasTestBase;
import com.huawei.cloudappsdk.jniwrapper.JNIWrapper;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.CloudAppServer;

public class RecvPktDispatcherTest extends CasTestBase {

    @Test
    public void stoppedReceiverLeavesLaterPacketsToTheNextOne() throws Exception {
        JNIWrapper.setJniConf("ip", CloudAppServer.HOST);
        JNIWrapper.setJniConf("port", port);
        int before = CloudAppServer.sessions().size();
        assertTrue(JNIWrapper.startXApi(null, false));
        CloudAppServer.Session session = CloudAppServer.awaitSession(before, 30000);
        try {
            List<byte[]> first = new CopyOnWriteArrayList<>();
            List<byte[]> second = new CopyOnWriteArrayList<>();
            RecvPktDispatcher stopped = new RecvPktDispatcher();
            stopped.addCallback((byte) 2, first::add);
            stopped.startReceiving();
            Thread.sleep(300);
            stopped.stop();
            // a receiver waits at most its recvData timeout before it sees the stop
            Thread.sleep(500);
            session.send(2, new byte[] {5, 6});
            Thread.sleep(300);

            RecvPktDispatcher next = new RecvPktDispatcher();
            next.addCallback((byte) 2, second::add);
            next.startReceiving();
            until("packet for the running receiver", () -> !second.isEmpty());
            next.stop();
            assertTrue(first.isEmpty());
            assertArrayEquals(new byte[] {5, 6}, second.get(0));
        } finally {
            JNIWrapper.stopXApi(true);
        }
    }
}
