/*
 * Stand-in for the cloud-app server of the Huawei cloud-app SDK: the cloud phone that runs the
 * game and streams it, which the native engine (libjnibundle) connects to. The real wire format
 * lives in that engine; this server speaks the framing of the engine stand-in
 * stubs/native/jnibundle.c: kind (1 byte), payload length (4 bytes, big-endian), payload.
 * - 'H' hello ("key=value" lines: the engine's settings): the session is verified when it carries
 *   a token, a ticket and a 32-character session id; the server then starts the named app
 *   (package_name, launcher_activity) and answers 'S' (running state 4, session state 0); an
 *   unverified session gets session state 15, an app it cannot start running state 5.
 * - 'T' touch (action, pointer id, x, y, pressure) and 'D' data (type + bytes) are kept for
 *   reading; 'Q' ends the session.
 * - send(type, bytes) pushes a data packet (type 2 audio as 48 kHz stereo 16-bit PCM, 11 window
 *   rotation); close() ends the session from the server side.
 * install() listens on 127.0.0.1 at the port named by the system property stub.cloudapp.port (PORT
 * when unset), or at a free one when another process holds it, and sets the property to the port
 * it got: the app's order stand-in hands that address to the engine.
 */
package stubserver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class CloudAppServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 24000;
    public static final String PORT_PROPERTY = "stub.cloudapp.port";
    public static final int STATE_APP_STARTED = 4;
    public static final int STATE_APP_START_FAILED = 5;
    public static final int STATE_SESSION_INVALID = 15;

    private static final List<Session> SESSIONS = new CopyOnWriteArrayList<>();
    private static ServerSocket server;

    private CloudAppServer() {
    }

    public static synchronized void install() {
        if (server != null) {
            return;
        }
        try {
            server = listen(Integer.getInteger(PORT_PROPERTY, PORT));
        } catch (IOException busy) {
            try {
                server = listen(0);
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen on " + HOST, e);
            }
        }
        System.setProperty(PORT_PROPERTY, String.valueOf(server.getLocalPort()));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Session session = new Session(server.accept());
                    SESSIONS.add(session);
                    session.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "cloud-app-server");
        accept.setDaemon(true);
        accept.start();
    }

    private static ServerSocket listen(int port) throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        try {
            socket.bind(new InetSocketAddress(InetAddress.getByName(HOST), port));
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        return socket;
    }

    /** The port the server listens on (installing it first). */
    public static synchronized int port() {
        install();
        return server.getLocalPort();
    }

    /** Every session so far, oldest first. */
    public static List<Session> sessions() {
        return SESSIONS;
    }

    /** Waits until there are more than `before` sessions and their hello has come; returns the newest. */
    public static Session awaitSession(int before, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            if (SESSIONS.size() > before && SESSIONS.get(SESSIONS.size() - 1).conf.containsKey("mode")) {
                return SESSIONS.get(SESSIONS.size() - 1);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no cloud-app session within " + timeoutMs + " ms");
    }

    /** One engine connection. */
    public static final class Session {
        private final Socket socket;
        private final DataOutputStream out;
        private final Map<String, String> conf = new ConcurrentHashMap<>();
        private final LinkedBlockingQueue<int[]> touches = new LinkedBlockingQueue<>();
        private final List<byte[]> data = new CopyOnWriteArrayList<>();
        private volatile boolean quit;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        void start() {
            Thread reader = new Thread(this::read, "cloud-app-session");
            reader.setDaemon(true);
            reader.start();
        }

        private void read() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    int kind = in.readUnsignedByte();
                    byte[] payload = new byte[in.readInt()];
                    in.readFully(payload);
                    if (kind == 'H') {
                        hello(new String(payload, StandardCharsets.UTF_8));
                    } else if (kind == 'T') {
                        ByteBuffer b = ByteBuffer.wrap(payload);
                        touches.add(new int[] {b.getInt(), b.getInt(), b.getInt(), b.getInt(), b.getInt()});
                    } else if (kind == 'D') {
                        data.add(payload);
                    } else if (kind == 'Q') {
                        quit = true;
                        break;
                    }
                }
            } catch (IOException e) {
                // the engine went away
            } finally {
                try {
                    socket.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        }

        private void hello(String text) throws IOException {
            Map<String, String> settings = new LinkedHashMap<>();
            for (String line : text.split("\n")) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    settings.put(line.substring(0, eq), line.substring(eq + 1));
                }
            }
            boolean verified = !settings.getOrDefault("token", "").isEmpty()
                    && !settings.getOrDefault("ticket", "").isEmpty()
                    && settings.getOrDefault("session_id", "").matches("[0-9A-Za-z]{32}");
            String pkg = settings.getOrDefault("package_name", "");
            String activity = settings.getOrDefault("launcher_activity", "");
            boolean startable = !pkg.isEmpty() && (activity.startsWith(pkg + ".") || activity.startsWith("."));
            int running = !verified ? 0 : startable ? STATE_APP_STARTED : STATE_APP_START_FAILED;
            conf.putAll(settings);
            frame('S', ByteBuffer.allocate(8).putInt(running).putInt(verified ? 0 : STATE_SESSION_INVALID).array());
        }

        private synchronized void frame(int kind, byte[] payload) throws IOException {
            out.writeByte(kind);
            out.writeInt(payload.length);
            out.write(payload);
            out.flush();
        }

        /** A setting the engine sent in its hello (the app's "ip", "port", "token", "session_id", ...). */
        public String conf(String key) {
            return conf.get(key);
        }

        /** Waits for the next touch: {action, pointer id, x, y, pressure}. */
        public int[] awaitTouch(long timeoutMs) throws InterruptedException {
            int[] touch = touches.poll(timeoutMs, TimeUnit.MILLISECONDS);
            if (touch == null) {
                throw new AssertionError("no touch within " + timeoutMs + " ms");
            }
            return touch;
        }

        /** The data packets the engine sent (first byte the type). */
        public List<byte[]> data() {
            return new ArrayList<>(data);
        }

        /** Pushes a data packet of the type to the engine. */
        public void send(int type, byte[] bytes) throws IOException {
            byte[] payload = new byte[bytes.length + 1];
            payload[0] = (byte) type;
            System.arraycopy(bytes, 0, payload, 1, bytes.length);
            frame('D', payload);
        }

        /** Ends the session from the server side. */
        public void close() throws IOException {
            socket.close();
        }

        /** Whether the engine said goodbye (stopXApi). */
        public boolean awaitQuit(long timeoutMs) throws InterruptedException {
            long end = System.currentTimeMillis() + timeoutMs;
            while (!quit && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            return quit;
        }
    }
}
