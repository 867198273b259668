package com.garretix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import com.garretix.sdk.proto.Device;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.QcServer;
import stubserver.StubServers;

/** From the app's start: register, stream into a QCStreamView, touch, client message, detach, attach, close, session loss. */
@RunWith(RobolectricTestRunner.class)
@Config(application = QcStreamExample.StandInApp.class)
public class QcStreamTest {

    private final List<Integer> nalTypes = new CopyOnWriteArrayList<Integer>();
    private final AtomicInteger audioBytes = new AtomicInteger();
    private Activity activity;

    @Before
    public void setUp() {
        // Robolectric's codecs pass data through; these note what reaches the decoder and the track
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1024, 1024,
                (in, out) -> {
                    nalTypes.add(in.get(in.position() + 4) & 0x1f);
                    out.put(in);
                }));
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> audioBytes.addAndGet(data.length));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void streamsTheTagsTakesATouchAndEndsTheSession() throws Exception {
        QcStreamExample.Run run = QcStreamExample.start(activity, "com.example.racing", QCInterface.newQCApp().userID("player-2"));
        // the app's start registered its key and kept the device id the stand-in gave, which start sends
        assertEquals("YOUR_QCLOUD_APP_KEY", StubServers.last("/0/device/register").param("app_key"));
        assertEquals(run.register.getDeviceId(), StubServers.last("/0/app/start").param("device_id"));
        assertTrue(QcServer.streamHellos().contains("1 " + run.sessionId)); // TCP, as the answer chose
        assertTrue(run.events.contains("video size 720x1280"));
        QcStreamExample.waitFor(() -> audioBytes.get() > 0 && nalTypes.contains(7) && nalTypes.contains(5));

        QcStreamExample.waitFor(() -> !packets(1001, run.sessionId).isEmpty()); // control channel up
        QcStreamExample.touch(run);
        QcStreamExample.waitFor(() -> packets(1002, run.sessionId).size() == 2);
        Device.MotionEventRequest down = Device.MotionEventRequest.parseFrom(packets(1002, run.sessionId).get(0));
        assertEquals(run.sessionId, down.getSessionId());
        assertEquals(MotionEvent.ACTION_DOWN, down.getAction());
        assertEquals(run.streamView.getWidth() / 2f, down.getPointersList().get(0).getX(), 0.01f);

        QcStreamExample.end(run);
        assertEquals(run.sessionId, StubServers.last("/0/app/detach").param("session_id"));
        assertEquals(run.sessionId, StubServers.last("/0/app/close").param("session_id"));
        QcStreamExample.waitFor(() -> StubServers.received().stream().anyMatch(r -> r.path.equals("/0/report")
                && "qua_info".equals(r.param("type")) && run.sessionId.equals(r.param("ss"))));
    }

    @Test
    public void qcpStreamClientMessageAttachAndASessionClosedElsewhere() throws Exception {
        QcStreamExample.Run run = QcStreamExample.start(activity, "com.example.cards", QCInterface.newQCApp().userID("player-3").qcp(true));
        assertTrue(QcServer.streamHellos().contains("2 " + run.sessionId));

        QcStreamExample.waitFor(() -> !packets(1001, run.sessionId).isEmpty());
        run.app.sendClientMsg("{\"gold\":5}", "pay", 3000);
        QcStreamExample.waitFor(() -> packets(1022, run.sessionId).size() == 1);
        JSONObject sent = new JSONObject(Device.ClientMsgRequest.parseFrom(packets(1022, run.sessionId).get(0)).getContent().toStringUtf8());
        assertEquals("pay", sent.getString("type"));
        assertEquals("{\"gold\":5}", sent.getString("content"));

        // while the session lives, the same user can't start the app again, but can attach once detached
        QcStreamExample.Run again = new QcStreamExample.Run();
        newApp(run, again).packageName("com.example.cards").start();
        QcStreamExample.waitFor(again.events, "start failed " + QCErrorCode.QCErrorCode_SESSION_EXISTS);
        run.app.detach();
        QcStreamExample.waitFor(run.events, "detach success");
        newApp(run, again).sessionID(run.sessionId).attach();
        QcStreamExample.waitFor(again.events, "video size 720x1280");
        assertTrue(QcServer.streamHellos().contains("1 " + run.sessionId));

        // closed from elsewhere, the session's stream ends and the listener hears of it
        QCInterface.newQCApp().activity(activity).register(run.register).userID("player-3").sessionID(run.sessionId).close();
        QcStreamExample.waitFor(again.events, "error " + QCErrorCode.QCErrorCode_REVLOOP_FAILED);
    }

    private QCApp newApp(QcStreamExample.Run run, QcStreamExample.Run events) {
        return QCInterface.newQCApp().activity(activity).register(run.register).userID("player-3")
                .listener(new QcStreamExample.Listener(activity, events));
    }

    /** Bodies of the control packets of one type the stand-in received for a session. */
    private static List<byte[]> packets(int type, String sessionId) {
        List<byte[]> bodies = new CopyOnWriteArrayList<byte[]>();
        for (QcServer.Packet packet : QcServer.controlPackets()) {
            if (packet.type == type && packet.sessionId.equals(sessionId)) {
                bodies.add(packet.body);
            }
        }
        return bodies;
    }
}
