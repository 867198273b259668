package com.garretix.sdk.controller;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.garretix.sdk.QCErrorCode;
import com.garretix.sdk.QcStreamExample;
import com.garretix.sdk.proto.Device;
import com.google.protobuf.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The control channel's framing ("1528", int32 body length + 4, int32 type, body) both ways. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControlChannelTest {

    private final List<String> events = new CopyOnWriteArrayList<String>();

    @Test
    public void framesGoOutWholeAndAreReadBackJoinedOrSplit() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket socket = connect(server)) {
            assertEquals("s1", Device.KeepAliveRequest.parseFrom(readKeepAlive(socket)).getSessionId());

            // a client message and a status change in one write, the status frame cut in two
            byte[] message = frame(1022, new Device.ClientMsgRequest().setContent(ByteString.copyFromUtf8("hi")).toByteArray());
            byte[] closed = frame(1023, new Device.StatusMessage().setStatus(Device.Status.CLOSED).toByteArray());
            OutputStream out = socket.getOutputStream();
            out.write(join(message, Arrays.copyOf(closed, 7)));
            out.flush();
            Thread.sleep(300);
            out.write(Arrays.copyOfRange(closed, 7, closed.length));
            out.flush();
            QcStreamExample.waitFor(events, "error");
            assertEquals(Arrays.asList("connected", "msg hi", "error " + QCErrorCode.QCErrorCode_SESSION_CLOSED), events);
        }
    }

    @Test
    public void aFrameWithAnEmptyBodyIsReadAtOnce() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket socket = connect(server)) {
            readKeepAlive(socket);
            socket.getOutputStream().write(frame(1022, new byte[0]));
            QcStreamExample.waitFor(events, "msg");
            assertEquals(Arrays.asList("connected", "msg "), events);
        }
    }

    @Test
    public void aConnectionTheServerDropsIsReported() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Socket socket = connect(server);
            readKeepAlive(socket);
            socket.close();
            QcStreamExample.waitFor(events, "error");
            assertEquals(Arrays.asList("connected", "error " + QCErrorCode.QCErrorCode_CONNECT_FAILED), events);
        }
    }

    private Socket connect(ServerSocket server) throws IOException {
        new SessionController().setHost("127.0.0.1").setPort(server.getLocalPort()).setUserId("u1").setSessionId("s1")
                .setListener(new SessionController.ControllerListener() {
                    @Override
                    public void onControllerSuccess() {
                        events.add("connected");
                    }

                    @Override
                    public void onControllerError(QCErrorCode error, String errorMsg) {
                        events.add("error " + error);
                    }

                    @Override
                    public void onClientMsg(Object data) {
                        events.add("msg " + data);
                    }
                }).connect();
        Socket socket = server.accept();
        socket.setSoTimeout(30000);
        return socket;
    }

    private static byte[] readKeepAlive(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] magic = new byte[4];
        in.readFully(magic);
        assertEquals("1528", new String(magic, StandardCharsets.US_ASCII));
        byte[] body = new byte[in.readInt() - 4];
        assertEquals(1001, in.readInt());
        in.readFully(body);
        return body;
    }

    private static byte[] frame(int type, byte[] body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("1528");
        out.writeInt(body.length + 4);
        out.writeInt(type);
        out.write(body);
        return bytes.toByteArray();
    }

    private static byte[] join(byte[] a, byte[] b) {
        byte[] both = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }
}
