/*
 * Stand-in for the cloud-phone vendor's in-game SDK (com.ddy.yunserversdk.net.http.InsideHttpServerHelper):
 * the local HTTP bridge inside a game on the cloud phone, through which the phone hands the game
 * the extended commands the player's app sends. It serves HTTP on 127.0.0.1:PORT (system property
 * ddy.inside.http.port, default 18686): a POST whose JSON body is {"command": name, "data": text}
 * is answered with what the process registered under that name returns (404 for no such process).
 */
package com.ddy.yunserversdk.net.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InsideHttpServerHelper {
    public static final int PORT = Integer.getInteger("ddy.inside.http.port", 18686);
    private static final String TAG = "InsideHttpServer";

    private final Map<String, IInsideHttpServer.IProcess> processes = new ConcurrentHashMap<>();
    private volatile ServerSocket server;

    public InsideHttpServerHelper(Context context) {
    }

    public void addProcess(String command, IInsideHttpServer.IProcess process) {
        processes.put(command, process);
    }

    /** Opens the bridge; false when it cannot listen (e.g. the port is taken). */
    public synchronized boolean startServer() {
        if (server != null) {
            return true;
        }
        try {
            server = new ServerSocket(PORT, 16, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            Log.e(TAG, "cannot listen on " + PORT + ": " + e);
            return false;
        }
        final ServerSocket listening = server;
        Thread accept = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket socket = listening.accept();
                    Thread t = new Thread(() -> serve(socket), "inside-http");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "inside-http-accept");
        accept.setDaemon(true);
        accept.start();
        return true;
    }

    public synchronized void stopServer() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
            server = null;
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            int length = 0;
            String line = readLine(in);
            String requestLine = line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            byte[] body = new byte[length];
            int got = 0;
            while (got < length) {
                int n = in.read(body, got, length - got);
                if (n < 0) {
                    break;
                }
                got += n;
            }
            int status = 200;
            JsonObject answer;
            try {
                JsonObject message = JsonParser.parseString(new String(body, 0, got, StandardCharsets.UTF_8)).getAsJsonObject();
                JsonElement command = message.get("command");
                IInsideHttpServer.IProcess process = command == null ? null : processes.get(command.getAsString());
                if (process == null) {
                    status = 404;
                    answer = new JsonObject();
                    answer.addProperty("command", command == null ? "" : command.getAsString());
                    answer.addProperty("value", -1);
                } else {
                    answer = process.response(message);
                }
            } catch (RuntimeException e) {
                status = 400;
                answer = new JsonObject();
                answer.addProperty("error", String.valueOf(e));
            }
            Log.d(TAG, requestLine + " -> " + status + " " + answer);
            byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
            OutputStream os = s.getOutputStream();
            os.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: application/json; charset=utf-8\r\n"
                    + "Content-Length: " + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            os.write(out);
            os.flush();
        } catch (IOException e) {
            Log.e(TAG, "serve: " + e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c < 0 && line.size() == 0 ? null : line.toString("UTF-8");
    }
}
