/*
 * Stand-in for the servers the app and its SDKs talk to (the *.example hosts): one small
 * in-process HTTP server on 127.0.0.1:80 and one HTTPS server on 127.0.0.1:443 (and any other
 * port a URL names), shared by all hosts. stubs/hosts points the hosts at 127.0.0.1; each area's
 * stand-in (see startAll) registers its routes by host and path prefix. The tests and the start
 * command call startAll(). Every request is recorded, so a test can read what a server received.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServers {

    /** Answers one request; return null to answer 404. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** The area stand-ins, each with a static install() that registers its routes (absent ones are skipped). */
    private static final String[] AREAS = {
        "stubserver.AppBackend",
        "stubserver.AccountServer",
        "stubserver.AnalyticsServer",
        "stubserver.CloudAppServer",
        "stubserver.QcServer",
        "stubserver.CloudPhoneServer",
        "stubserver.SdkExtrasServer",
    };

    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
    private static final Map<Integer, HttpServer> SERVERS = new ConcurrentHashMap<>();
    private static final List<Request> RECEIVED = new CopyOnWriteArrayList<>();
    private static final Gson GSON = new Gson();
    private static boolean started;

    private StubServers() {
    }

    /** Starts the servers on 80 and 443 and installs every area's routes, once per process. */
    public static synchronized void startAll() {
        if (started) {
            return;
        }
        listen(80, false);
        listen(443, true);
        for (String area : AREAS) {
            Class<?> installer;
            try {
                installer = Class.forName(area);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                installer.getMethod("install").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot install " + area, e);
            }
        }
        started = true;
    }

    /** Opens a server on 127.0.0.1:port (https with the stand-in certificate in stubs/tls). */
    public static synchronized void listen(int port, boolean https) {
        if (SERVERS.containsKey(port)) {
            return;
        }
        try {
            InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
            HttpServer server;
            if (https) {
                HttpsServer secure = HttpsServer.create(address, 64);
                secure.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                server = secure;
            } else {
                server = HttpServer.create(address, 64);
            }
            server.createContext("/", StubServers::dispatch);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server-" + port);
                t.setDaemon(true);
                return t;
            }));
            server.start();
            SERVERS.put(port, server);
        } catch (Exception e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
    }

    /** Registers a handler for requests to host (any port) whose path starts with pathPrefix. */
    public static void route(String host, String pathPrefix, Handler handler) {
        ROUTES.put(host + pathPrefix, handler);
    }

    /** Every request received so far, oldest first. */
    public static List<Request> received() {
        return Collections.unmodifiableList(RECEIVED);
    }

    /** The newest request whose path starts with pathPrefix, or null. */
    public static Request last(String pathPrefix) {
        for (int i = RECEIVED.size() - 1; i >= 0; i--) {
            if (RECEIVED.get(i).path.startsWith(pathPrefix)) {
                return RECEIVED.get(i);
            }
        }
        return null;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            RECEIVED.add(request);
            Handler best = null;
            int bestLength = -1;
            for (Map.Entry<String, Handler> e : ROUTES.entrySet()) {
                String key = e.getKey();
                if ((request.host + request.path).startsWith(key) && key.length() > bestLength) {
                    best = e.getValue();
                    bestLength = key.length();
                }
            }
            Response response = best == null ? null : best.handle(request);
            if (response == null) {
                response = new Response(404, "text/plain", "no stand-in for " + request.host + request.path);
            }
            response.headers.forEach((k, v) -> exchange.getResponseHeaders().add(k, v));
            exchange.getResponseHeaders().add("Content-Type", response.contentType);
            exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        } catch (Exception e) {
            byte[] text = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, text.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(text);
            }
        } finally {
            exchange.close();
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "standin".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(stubsDir() + "/tls/standin.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** The stubs/ folder: from -Dstubs.dir, else ./stubs. */
    public static String stubsDir() {
        return System.getProperty("stubs.dir", "stubs");
    }

    /** One received request: method, host, path, query and form/JSON parameters, body. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String h = exchange.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "");
            path = exchange.getRequestURI().getRawPath();
            query = parseForm(exchange.getRequestURI().getRawQuery());
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            body = out.toByteArray();
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as JSON, or an empty object when it is not JSON. */
        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(bodyText());
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        /** A parameter from the query, a form body or a JSON body, in that order; null if absent. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            String type = headers.getOrDefault("content-type", "");
            if (type.contains("json")) {
                JsonElement e = json().get(name);
                return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            if (type.startsWith("application/x-www-form-urlencoded") || type.isEmpty()) {
                return parseForm(bodyText()).get(name);
            }
            return null;
        }

        /** The last path segment. */
        public String lastSegment() {
            return path.substring(path.lastIndexOf('/') + 1);
        }

        @Override
        public String toString() {
            return method + " " + host + path + " " + query + " " + bodyText();
        }
    }

    /** An answer: status, content type, body and extra headers. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public Response(int status, String contentType, String body) {
            this(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /** 200 with the object written as JSON (a Map, a JsonElement or a bean). */
        public static Response json(Object value) {
            String text = value instanceof JsonElement ? value.toString() : GSON.toJson(value);
            return new Response(200, "application/json; charset=utf-8", text);
        }
    }

    /** Parses a=b&c=d (URL-encoded) into an ordered map. */
    public static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
                map.put(key, value);
            }
        }
        return map;
    }

    /** A JSON object built from alternating keys and values. */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }

    /** A list of the given values. */
    public static List<Object> list(Object... values) {
        List<Object> list = new ArrayList<>();
        Collections.addAll(list, values);
        return list;
    }
}
