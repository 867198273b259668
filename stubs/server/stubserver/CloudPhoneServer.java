/*
 * Stand-in for the cloud-phone services (area cloudphone):
 * - the DDY order service (http://api.cloudphone.example/ddy/order/<request>): an order is bound to
 *   the partner user (UCID) that first asks for it; answers {code (1 = done), msg, data};
 * - the DDY phones (phone.cloudphone.example:<port>, one TCP port, JSON lines): run an app, the
 *   phone's log, the extended-command channel (a command goes on to the game running on the phone
 *   through its local HTTP bridge, InsideHttpServerHelper, and the game's answer comes back; no
 *   game or no bridge, no answer) and the stream (a frame of what the screen shows every 100 ms,
 *   ping answered with pong);
 * - the Brisarel shortcut endpoint (https://127.0.0.1:8086/api/v1/mobile/shortcut): starts the app
 *   on the phone of the request's mobileid and answers the port of that phone's stream server;
 *   the stream server takes the hello of libmobileclient's stand-in (stubs/native/mobileclient.c),
 *   checks the phone id and token, and sends video frames (what the screen shows) and audio
 *   frames (silence) until the client leaves; what the client sends is kept (phoneReceived);
 * - the microphone test sink VoiceTestClient sends PCM to (127.0.0.1:10080): counts the bytes.
 */
package stubserver;

import com.ddy.yunserversdk.net.http.InsideHttpServerHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class CloudPhoneServer {
    static final String DDY_API = "api.cloudphone.example";
    static final String DDY_PHONE = "phone.cloudphone.example";

    private static final Map<Long, Order> ORDERS = new ConcurrentHashMap<>();
    private static final Map<Long, Phone> PHONES = new ConcurrentHashMap<>();
    private static final List<String> PHONE_RECEIVED = new CopyOnWriteArrayList<>();
    private static final AtomicLong VOICE_BYTES = new AtomicLong();
    private static final AtomicInteger PIDS = new AtomicInteger(1000);
    private static int ddyPort;

    private CloudPhoneServer() {
    }

    public static void install() {
        StubServers.route(DDY_API, "/ddy/order/", CloudPhoneServer::order);
        ddyPort = listen(0, CloudPhoneServer::ddyPhone);
        StubServers.listen(8086, true);
        StubServers.route("127.0.0.1", "/api/v1/mobile/shortcut", CloudPhoneServer::shortcut);
        try {
            listen(10080, socket -> {
                try (InputStream in = socket.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        VOICE_BYTES.addAndGet(n);
                    }
                }
            });
        } catch (IllegalStateException e) {
            System.err.println("CloudPhoneServer: no voice sink: " + e.getCause());
        }
    }

    /** What the Brisarel phones received from their clients, oldest first ("<port> <line>"). */
    public static List<String> phoneReceived() {
        return Collections.unmodifiableList(PHONE_RECEIVED);
    }

    /** The PCM bytes the voice sink received so far. */
    public static long voiceBytes() {
        return VOICE_BYTES.get();
    }

    // ---------------------------------------------------------------- DDY orders

    private static final class Order {
        final long id;
        final String ucid;
        volatile String app = "";
        final List<String> log = new CopyOnWriteArrayList<>();

        Order(long id, String ucid) {
            this.id = id;
            this.ucid = ucid;
        }
    }

    private static StubServers.Response order(StubServers.Request request) {
        JsonObject body = request.json();
        long id = body.has("OrderId") ? body.get("OrderId").getAsLong() : 0;
        String name = request.lastSegment();
        if ("streamServer".equals(name)) {
            Order order = ORDERS.get(id);
            return order == null ? result(1002, "订单不存在", null)
                    : result(1, "ok", StubServers.map("AnboxStreamUrl", "tcp://" + DDY_PHONE + ":" + ddyPort, "ServerType", 1));
        }
        String ucid = body.has("UCID") ? body.get("UCID").getAsString() : "";
        String appKey = body.has("AppKey") ? body.get("AppKey").getAsString() : "";
        if (id <= 0 || ucid.isEmpty() || appKey.isEmpty()) {
            return result(1001, "参数错误", null);
        }
        Order order = ORDERS.computeIfAbsent(id, k -> new Order(k, ucid));
        if (!order.ucid.equals(ucid)) {
            return result(1003, "订单不属于该用户", null);
        }
        order.log.add("order " + name);
        String host = DDY_PHONE + ":" + ddyPort;
        switch (name) {
            case "detail":
                return result(1, "ok", StubServers.map("OrderId", id, "DeviceTcpHost", host));
            case "start":
            case "replace":
                return result(1, "ok", StubServers.map("OrderId", id, "DeviceTcpHost", host,
                        "PullStreamTcpUrl", "tcp://" + host, "YunDeviceType", 2,
                        "HDIPArg", DDY_PHONE + "|" + ddyPort + "|hd", "SDIPArg", DDY_PHONE + "|" + ddyPort + "|sd"));
            case "reboot":
            case "reset":
                order.app = "";
                return result(1, "ok", StubServers.map("OrderId", id, "status", name));
            case "manualReplace":
            case "retryDataRecovery":
            case "attemptRepair":
                return result(1, "ok", StubServers.map("OrderId", id, "status", name));
            default:
                return null;
        }
    }

    private static StubServers.Response result(int code, String msg, Object data) {
        return StubServers.Response.json(StubServers.map("code", code, "msg", msg, "data", data));
    }

    // ---------------------------------------------------------------- DDY phones

    private static void ddyPhone(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String first = in.readLine();
        if (first == null) {
            return;
        }
        JsonObject command = JsonParser.parseString(first).getAsJsonObject();
        String type = command.get("type").getAsString();
        Order order = ORDERS.get(command.get("OrderId").getAsLong());
        OutputStream out = socket.getOutputStream();
        if (order == null) {
            line(out, StubServers.map("type", type, "code", 1, "msg", "no such order"));
            return;
        }
        order.log.add("phone " + first);
        switch (type) {
            case "runApp":
                order.app = command.get("pkg").getAsString() + "/" + command.get("activity").getAsString();
                line(out, StubServers.map("code", 0, "msg", "ok", "data", PIDS.incrementAndGet()));
                break;
            case "logcat":
                line(out, StubServers.map("code", 0, "msg", "ok", "data", String.join("\n", order.log)));
                break;
            case "excmd-open":
                line(out, StubServers.map("type", "opened"));
                String text;
                while ((text = in.readLine()) != null) {
                    JsonObject message = JsonParser.parseString(text).getAsJsonObject();
                    order.log.add("phone " + text);
                    JsonObject answer = order.app.isEmpty() ? null
                            : toGame(message.get("cmd").getAsString(), message.get("msg").getAsString());
                    if (answer != null) {
                        String cmd = answer.has("command") ? answer.get("command").getAsString() : message.get("cmd").getAsString();
                        line(out, StubServers.map("type", "excmd", "cmd", cmd, "msg", answer.toString()));
                    }
                }
                break;
            case "play":
                stream(socket, in, out, order, command.get("audio").getAsBoolean());
                break;
            default:
                line(out, StubServers.map("code", 1, "msg", "unknown " + type));
        }
    }

    /** Hands a command to the game's local HTTP bridge; null when no game takes it. */
    private static JsonObject toGame(String cmd, String data) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + InsideHttpServerHelper.PORT + "/").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            JsonObject body = new JsonObject();
            body.addProperty("command", cmd);
            body.addProperty("data", data);
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            if (c.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static void stream(Socket socket, BufferedReader in, OutputStream out, Order order, boolean audio) throws IOException {
        boolean[] audioOn = {audio};
        Thread frames = new Thread(() -> {
            try {
                line(out, StubServers.map("type", "playing"));
                for (int n = 1; !socket.isClosed(); n++) {
                    String screen = order.app.isEmpty() ? "desktop" : order.app;
                    line(out, StubServers.map("type", "frame", "n", n, "screen", screen, "audio", audioOn[0]));
                    Thread.sleep(100);
                }
            } catch (IOException | InterruptedException e) {
                // the player left
            }
        }, "ddy-phone-frames");
        frames.setDaemon(true);
        frames.start();
        String text;
        while ((text = in.readLine()) != null) {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            String type = message.get("type").getAsString();
            if ("ping".equals(type)) {
                line(out, StubServers.map("type", "pong", "t", message.get("t").getAsLong()));
            } else if ("audio".equals(type)) {
                audioOn[0] = message.get("on").getAsBoolean();
            }
        }
    }

    private static void line(OutputStream out, Object json) throws IOException {
        String text = new String(StubServers.Response.json(json).body, StandardCharsets.UTF_8) + "\n";
        synchronized (out) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    // ---------------------------------------------------------------- Brisarel phones

    private static final class Phone {
        final long mobileId;
        volatile String token;
        volatile String app;
        int port;

        Phone(long mobileId) {
            this.mobileId = mobileId;
        }
    }

    private static StubServers.Response shortcut(StubServers.Request request) {
        JsonObject data = request.json().has("data") ? request.json().getAsJsonObject("data") : new JsonObject();
        long mobileId = data.has("mobileid") ? data.get("mobileid").getAsLong() : 0;
        String token = data.has("mtoken") ? data.get("mtoken").getAsString() : "";
        String pkg = data.has("pkgname") ? data.get("pkgname").getAsString() : "";
        if (mobileId <= 0 || token.isEmpty() || pkg.isEmpty()) {
            return StubServers.Response.json(StubServers.map("code", 1, "msg", "mobileid, mtoken and pkgname are required"));
        }
        Phone phone = PHONES.computeIfAbsent(mobileId, id -> {
            Phone p = new Phone(id);
            p.port = listen(0, socket -> brisarelStream(p, socket));
            return p;
        });
        phone.token = token;
        phone.app = pkg + "/" + (data.has("activity") ? data.get("activity").getAsString() : "");
        return StubServers.Response.json(StubServers.map("code", 0, "msg", "ok",
                "data", StubServers.map("port", String.valueOf(phone.port))));
    }

    private static void brisarelStream(Phone phone, Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        String hello = in.readLine();
        String[] words = hello == null ? new String[0] : hello.split(" ");
        PHONE_RECEIVED.add(phone.port + " " + hello);
        if (words.length < 3 || !words[1].equals(String.valueOf(phone.mobileId)) || !words[2].equals(phone.token)) {
            out.write(("DENY token\n").getBytes(StandardCharsets.US_ASCII));
            return;
        }
        out.write(("OK " + System.currentTimeMillis() + "\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
        Thread frames = new Thread(() -> {
            try {
                for (int n = 1; !socket.isClosed(); n++) {
                    byte[] video = (phone.app + " frame " + n).getBytes(StandardCharsets.UTF_8);
                    synchronized (out) {
                        out.writeByte('V');
                        out.writeLong(System.currentTimeMillis());
                        out.writeInt(video.length);
                        out.write(video);
                        if (n % 2 == 0) {
                            byte[] pcm = new byte[44100 / 25 * 4];
                            out.writeByte('A');
                            out.writeLong(System.currentTimeMillis());
                            out.writeInt(6 + pcm.length);
                            out.writeByte(2);
                            out.writeInt(44100);
                            out.writeByte(16);
                            out.write(pcm);
                        }
                        out.flush();
                    }
                    Thread.sleep(40);
                }
            } catch (IOException | InterruptedException e) {
                // the client left
            }
        }, "brisarel-phone-frames");
        frames.setDaemon(true);
        frames.start();
        String text;
        while ((text = in.readLine()) != null) {
            PHONE_RECEIVED.add(phone.port + " " + text);
        }
    }

    // ---------------------------------------------------------------- sockets

    private interface Connection {
        void serve(Socket socket) throws IOException;
    }

    /** Listens on 127.0.0.1:port (0: any free port), one daemon thread per connection; the port. */
    private static int listen(int port, Connection connection) {
        ServerSocket server;
        try {
            server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on " + port, e);
        }
        daemon("cloudphone-accept-" + server.getLocalPort(), () -> {
            while (true) {
                Socket socket;
                try {
                    socket = server.accept();
                } catch (IOException e) {
                    return;
                }
                daemon("cloudphone-" + server.getLocalPort(), () -> {
                    try (Socket s = socket) {
                        connection.serve(s);
                    } catch (IOException | RuntimeException e) {
                        // the peer left
                    }
                });
            }
        });
        return server.getLocalPort();
    }

    private static void daemon(String name, Runnable body) {
        Thread t = new Thread(body, name);
        t.setDaemon(true);
        t.start();
    }
}
