/*
 * Stand-in for the Garretix QC cloud-app service (http://api.vendor.example, com.garretix.sdk):
 * device registration, /0/app/start, /attach, /detach, /close and the report beacon over HTTP;
 * the control channel (TCP frames "1528" + int32 length (body + 4) + int32 type + protobuf body,
 * big-endian); and two stream servers (TCP and QCP, both plain TCP here) that the libqcp stand-in
 * (stubs/native/qcp.c) reads FLV-style tags from. It keeps the registered devices and the
 * sessions in memory and answers from what each request carries; requests must carry the
 * checksum the SDK computes. The media it streams is made up: a metadata tag, an H.264 SPS/PPS
 * for the resolution the start request names, small dummy coded frames, AAC-shaped audio packets.
 */
package stubserver;

import com.garretix.sdk.proto.Device;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServers.Request;
import stubserver.StubServers.Response;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubserver.StubServers.list;
import static stubserver.StubServers.map;

public final class QcServer {

    public static final String HOST = "api.vendor.example";
    /** The suffix the SDK appends to the register body and the prefix of every app request's body. */
    static final String REGISTER_KEY = "ANDROID_LOGIN_KEY";
    static final String APP_SECRET = "<CHECKSUM_SECRET>";
    static final int TRANSPORT_TCP = 1;
    static final int TRANSPORT_QCP = 2;

    /** One session: who started it, what it runs, its state. */
    static final class Session {
        final String id = UUID.randomUUID().toString().replace("-", "");
        final String target;
        final int width;
        final int height;
        volatile String clientId;
        volatile boolean detached;
        volatile boolean closed;

        Session(String clientId, String target, int width, int height) {
            this.clientId = clientId;
            this.target = target;
            this.width = width;
            this.height = height;
        }
    }

    /** One control-channel packet received: the session its connection keeps alive, type, body. */
    public static final class Packet {
        public final String sessionId;
        public final int type;
        public final byte[] body;

        Packet(String sessionId, int type, byte[] body) {
            this.sessionId = sessionId;
            this.type = type;
            this.body = body;
        }
    }

    /** device id -> app key */
    static final Map<String, String> DEVICES = new ConcurrentHashMap<>();
    static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();
    static final List<Packet> CONTROL = new CopyOnWriteArrayList<>();
    static final List<String> STREAM_HELLOS = new CopyOnWriteArrayList<>();
    static ServerSocket control;
    static ServerSocket tcpStream;
    static ServerSocket qcpStream;

    private QcServer() {
    }

    public static void install() {
        StubServers.route(HOST, "/0/device/register", QcServer::register);
        StubServers.route(HOST, "/0/app/start", QcServer::start);
        StubServers.route(HOST, "/0/app/attach", QcServer::attach);
        StubServers.route(HOST, "/0/app/detach", r -> end(r, false));
        StubServers.route(HOST, "/0/app/close", r -> end(r, true));
        StubServers.route(HOST, "/0/report", r -> Response.json(map("rtn", 0)));
        control = listen("qc-control", QcServer::control);
        tcpStream = listen("qc-stream-tcp", s -> stream(s, TRANSPORT_TCP));
        qcpStream = listen("qc-stream-qcp", s -> stream(s, TRANSPORT_QCP));
    }

    /** Control packets received so far, oldest first. */
    public static List<Packet> controlPackets() {
        return new ArrayList<>(CONTROL);
    }

    /** The stream handshakes received so far ("type sessionId"). */
    public static List<String> streamHellos() {
        return new ArrayList<>(STREAM_HELLOS);
    }

    // ---- HTTP ----

    private static Response register(Request r) {
        if (!checksumOk(r, r.bodyText() + REGISTER_KEY)) {
            return fail(-5, "checksum mismatch");
        }
        JsonObject body = r.json();
        String appKey = text(body, "app_key");
        if (appKey.isEmpty() || text(body, "app").isEmpty()) {
            return fail(-4, "invalid param");
        }
        JsonObject info = body.has("client_info") ? body.getAsJsonObject("client_info") : new JsonObject();
        String deviceId = "qc" + md5(appKey + "/" + text(info, "android_id") + "/" + text(info, "model")).substring(0, 16);
        DEVICES.put(deviceId, appKey);
        return Response.json(map("rtn", 0, "device_id", deviceId, "url_prefix", "http://" + r.host,
                "test_network", list(map("ip", "127.0.0.1", "port", tcpStream.getLocalPort(),
                        "section", "local", "isp", "loopback"))));
    }

    private static Response start(Request r) {
        if (!checksumOk(r, APP_SECRET + r.bodyText())) {
            return fail(-5, "checksum mismatch");
        }
        JsonObject body = r.json();
        String clientId = text(body, "client_id");
        String target = text(body, "target");
        if (clientId.isEmpty() || target.isEmpty()) {
            return fail(-4, "invalid param");
        }
        if (!text(body, "app_key").equals(DEVICES.get(text(body, "device_id")))) {
            return fail(-5, "device not registered");
        }
        for (Session s : SESSIONS.values()) {
            if (!s.closed && s.clientId.equals(clientId) && s.target.equals(target)) {
                return fail(1004, "session exists");
            }
        }
        JsonObject info = body.has("client_info") ? body.getAsJsonObject("client_info") : new JsonObject();
        String[] size = text(info, "resolution").split("x");
        Session session = size.length == 2
                ? new Session(clientId, target, Integer.parseInt(size[0].trim()), Integer.parseInt(size[1].trim()))
                : new Session(clientId, target, 720, 1280);
        SESSIONS.put(session.id, session);
        return answer(session);
    }

    private static Response attach(Request r) {
        if (!checksumOk(r, APP_SECRET + r.bodyText())) {
            return fail(-5, "checksum mismatch");
        }
        JsonObject body = r.json();
        Session session = SESSIONS.get(text(body, "session_id"));
        if (session == null || session.closed) {
            return fail(1002, "session not found");
        }
        if (text(body, "client_id").isEmpty()) {
            return fail(-4, "invalid param");
        }
        session.clientId = text(body, "client_id");
        session.detached = false;
        return answer(session);
    }

    /** Detach keeps the session for a later attach; close ends it. Only its client may do either. */
    private static Response end(Request r, boolean close) {
        if (!checksumOk(r, APP_SECRET + r.bodyText())) {
            return fail(-5, "checksum mismatch");
        }
        JsonObject body = r.json();
        Session session = SESSIONS.get(text(body, "session_id"));
        if (session == null || session.closed) {
            return fail(1002, "session not found");
        }
        if (!session.clientId.equals(text(body, "client_id"))) {
            return fail(-5, "forbidden");
        }
        session.detached = true;
        session.closed = close;
        return Response.json(map("rtn", 0, "session_id", session.id));
    }

    private static Response answer(Session s) {
        return Response.json(map("rtn", 0, "session_id", s.id, "session_status", 1,
                "streamer_addr", list("127.0.0.1:" + qcpStream.getLocalPort()),
                "streamer_tcp_addr", list("127.0.0.1:" + tcpStream.getLocalPort()),
                "agent_addr", list("127.0.0.1:" + control.getLocalPort())));
    }

    private static Response fail(int rtn, String message) {
        return Response.json(map("rtn", rtn, "err_msg", message));
    }

    private static boolean checksumOk(Request r, String signed) {
        return md5(signed).equals(r.query.get("checksum"));
    }

    // ---- control channel ----

    private static void control(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        byte[] magic = new byte[4];
        String sessionId = "";
        while (true) {
            in.readFully(magic);
            if (!"1528".equals(new String(magic, StandardCharsets.US_ASCII))) {
                return;
            }
            int length = in.readInt();
            int type = in.readInt();
            byte[] body = new byte[length - 4];
            in.readFully(body);
            if (type == 1001) {
                sessionId = Device.KeepAliveRequest.parseFrom(body).getSessionId();
            }
            CONTROL.add(new Packet(sessionId, type, body));
            if (type == 1001) {
                Session session = SESSIONS.get(sessionId);
                if (session == null || session.closed) {
                    frame(out, 1023, new Device.StatusMessage().setStatus(Device.Status.CLOSED).toByteArray());
                } else {
                    frame(out, 0x8000 | 1001, new Device.KeepAliveResponse().setResult(new Device.Result()).toByteArray());
                }
            } else if (type == 1022) {
                Device.ClientMsgRequest request = Device.ClientMsgRequest.parseFrom(body);
                frame(out, 33790, new Device.ClientMsgResponse().setResult(new Device.Result())
                        .setContent(request.getContent()).toByteArray());
            }
        }
    }

    private static void frame(DataOutputStream out, int type, byte[] body) throws IOException {
        out.write("1528".getBytes(StandardCharsets.US_ASCII));
        out.writeInt(body.length + 4);
        out.writeInt(type);
        out.write(body);
        out.flush();
    }

    // ---- stream ----

    /** Streams 30 video and audio tags a second to a client of an open session, at most ten minutes. */
    private static void stream(Socket socket, int transport) throws IOException {
        String[] hello = readLine(socket.getInputStream()).split(" ");
        STREAM_HELLOS.add(String.join(" ", hello));
        Session s = hello.length == 2 ? SESSIONS.get(hello[1]) : null;
        if (s == null || s.closed || !hello[0].equals(String.valueOf(transport))) {
            return;
        }
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.write(new byte[]{'F', 'L', 'V', 1, 5, 0, 0, 0, 9});
        out.writeInt(0);
        String meta = "{\"width\":" + s.width + ",\"height\":" + s.height
                + ",\"framerate\":30,\"audiosamplerate\":48000,\"audiochannels\":2}";
        tag(out, 10, 0, meta.getBytes(StandardCharsets.UTF_8));
        tag(out, 9, 0, avcSequenceHeader(s.width, s.height));
        tag(out, 8, 0, new byte[]{(byte) 0xAF, 0, 0x11, (byte) 0x90}); // AAC LC, 48 kHz, stereo
        for (int frame = 0; frame < 30 * 600 && !s.closed; frame++) {
            int ts = frame * 1000 / 30;
            boolean key = frame % 30 == 0;
            byte[] nal = filler(key ? 0x65 : 0x41, frame, key ? 160 : 60);
            ByteArrayOutputStream video = new ByteArrayOutputStream();
            video.write(new byte[]{(byte) (key ? 0x17 : 0x27), 1, 0, 0, 0}, 0, 5);
            video.write(new byte[]{0, 0, (byte) (nal.length >> 8), (byte) nal.length}, 0, 4);
            video.write(nal, 0, nal.length);
            tag(out, 9, ts, video.toByteArray());
            byte[] aac = filler(0x21, frame, 48);
            aac[0] = (byte) 0xAF;
            aac[1] = 1;
            tag(out, 8, ts, aac);
            out.flush();
            try {
                Thread.sleep(33);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void tag(DataOutputStream out, int type, int ts, byte[] body) throws IOException {
        out.write(new byte[]{(byte) type, (byte) (body.length >> 16), (byte) (body.length >> 8), (byte) body.length,
                (byte) (ts >> 16), (byte) (ts >> 8), (byte) ts, (byte) (ts >> 24), 0, 0, 0});
        out.write(body);
        out.writeInt(body.length + 11);
    }

    private static byte[] filler(int first, int seed, int length) {
        byte[] bytes = new byte[length];
        bytes[0] = (byte) first;
        for (int i = 1; i < length; i++) {
            bytes[i] = (byte) (seed * 31 + i * 7 | 1);
        }
        return bytes;
    }

    /** FLV AVC sequence header: an AVCDecoderConfigurationRecord with one Baseline SPS and one PPS. */
    static byte[] avcSequenceHeader(int width, int height) {
        int mbWidth = (width + 15) / 16;
        int mbHeight = (height + 15) / 16;
        Bits sps = new Bits().u(0x67, 8).u(66, 8).u(0xC0, 8).u(31, 8)
                .ue(0).ue(0).ue(2).ue(1).u(0, 1).ue(mbWidth - 1).ue(mbHeight - 1).u(1, 1).u(1, 1);
        boolean crop = mbWidth * 16 != width || mbHeight * 16 != height;
        sps.u(crop ? 1 : 0, 1);
        if (crop) {
            sps.ue(0).ue((mbWidth * 16 - width) / 2).ue(0).ue((mbHeight * 16 - height) / 2);
        }
        byte[] spsNal = sps.u(0, 1).trailing();
        byte[] ppsNal = new Bits().u(0x68, 8).ue(0).ue(0).u(0, 1).u(0, 1).ue(0).ue(0).ue(0).u(0, 1).u(0, 2)
                .se0().se0().se0().u(1, 1).u(0, 1).u(0, 1).trailing();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0x17, 0, 0, 0, 0, 1, spsNal[1], spsNal[2], spsNal[3], (byte) 0xFF, (byte) 0xE1}, 0, 11);
        out.write(spsNal.length >> 8);
        out.write(spsNal.length);
        out.write(spsNal, 0, spsNal.length);
        out.write(1);
        out.write(ppsNal.length >> 8);
        out.write(ppsNal.length);
        out.write(ppsNal, 0, ppsNal.length);
        return out.toByteArray();
    }

    /** An RBSP bit writer (exp-Golomb codes) that escapes the finished NAL unit. */
    private static final class Bits {
        private final StringBuilder bits = new StringBuilder();

        Bits u(int value, int n) {
            for (int i = n - 1; i >= 0; i--) {
                bits.append((value >> i) & 1);
            }
            return this;
        }

        Bits ue(int value) {
            int n = 32 - Integer.numberOfLeadingZeros(value + 1);
            return u(0, n - 1).u(value + 1, n);
        }

        Bits se0() {
            return ue(0);
        }

        /** Stop bit, zero padding to a byte, emulation prevention after the header byte. */
        byte[] trailing() {
            bits.append('1');
            while (bits.length() % 8 != 0) {
                bits.append('0');
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int zeros = 0;
            for (int i = 0; i < bits.length(); i += 8) {
                int b = Integer.parseInt(bits.substring(i, i + 8), 2);
                if (i > 0 && zeros >= 2 && b <= 3) {
                    out.write(3);
                    zeros = 0;
                }
                zeros = b == 0 ? zeros + 1 : 0;
                out.write(b);
            }
            return out.toByteArray();
        }
    }

    // ---- helpers ----

    private static ServerSocket listen(String name, SocketHandler handler) {
        try {
            ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Thread acceptor = new Thread(() -> {
                while (true) {
                    Socket socket;
                    try {
                        socket = server.accept();
                    } catch (IOException e) {
                        return;
                    }
                    Thread worker = new Thread(() -> {
                        try (Socket s = socket) {
                            handler.handle(s);
                        } catch (IOException e) {
                            // the client went away
                        }
                    }, name);
                    worker.setDaemon(true);
                    worker.start();
                }
            }, name + "-accept");
            acceptor.setDaemon(true);
            acceptor.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen for " + name, e);
        }
    }

    private interface SocketHandler {
        void handle(Socket socket) throws IOException;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (line.length() > 512) {
                break;
            }
            line.append((char) c);
        }
        return line.toString();
    }

    private static String text(JsonObject object, String name) {
        JsonElement e = object.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
