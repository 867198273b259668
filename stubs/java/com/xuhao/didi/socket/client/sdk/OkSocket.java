/* Stand-in for OkSocket (com.xuhao.didi.socket.client.sdk.OkSocket): opens a TCP connection on a plain socket; connect and send run on worker threads, events go through the options' thread token. */
package com.xuhao.didi.socket.client.sdk;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class OkSocket {

    private OkSocket() {
    }

    public static IConnectionManager open(String ip, int port) {
        return new Manager(new ConnectionInfo(ip, port));
    }

    private static final class Manager implements IConnectionManager {
        private final ConnectionInfo info;
        private final List<SocketActionAdapter> receivers = new CopyOnWriteArrayList<>();
        private final ExecutorService io = Executors.newSingleThreadExecutor();
        private OkSocketOptions options = new OkSocketOptions.Builder().build();
        private volatile Socket socket;

        Manager(ConnectionInfo info) {
            this.info = info;
        }

        @Override
        public IConnectionManager option(OkSocketOptions options) {
            this.options = options;
            return this;
        }

        @Override
        public void registerReceiver(SocketActionAdapter receiver) {
            receivers.add(receiver);
        }

        @Override
        public void unRegisterReceiver(SocketActionAdapter receiver) {
            receivers.remove(receiver);
        }

        @Override
        public void connect() {
            io.execute(() -> {
                Socket s = new Socket();
                try {
                    s.connect(new InetSocketAddress(info.getIp(), info.getPort()), options.getConnectTimeoutSecond() * 1000);
                } catch (Exception e) {
                    dispatch(2, e);
                    return;
                }
                socket = s;
                dispatch(1, null);
                Thread reader = new Thread(() -> watch(s), "oksocket-read");
                reader.setDaemon(true);
                reader.start();
            });
        }

        /** Reads (and drops) what the peer sends until it closes. */
        private void watch(Socket s) {
            Exception error = null;
            try (InputStream in = s.getInputStream()) {
                byte[] buffer = new byte[4096];
                while (in.read(buffer) >= 0) {
                    // nothing is expected from the peer
                }
            } catch (Exception e) {
                error = e;
            }
            if (socket == s) {
                socket = null;
                dispatch(3, error);
            }
        }

        @Override
        public boolean isConnect() {
            return socket != null;
        }

        @Override
        public void send(ISendable sendable) {
            io.execute(() -> {
                Socket s = socket;
                if (s == null) {
                    return;
                }
                try {
                    s.getOutputStream().write(sendable.parse());
                    s.getOutputStream().flush();
                } catch (Exception e) {
                    close(e);
                }
            });
        }

        @Override
        public void disconnect() {
            io.execute(() -> close(null));
        }

        private void close(Exception e) {
            Socket s = socket;
            socket = null;
            if (s == null) {
                return;
            }
            try {
                s.close();
            } catch (Exception ignored) {
            }
            dispatch(3, e);
        }

        /** event: 1 connected, 2 connect failed, 3 disconnected. */
        private void dispatch(int event, Exception e) {
            ActionDispatcher.ActionRunnable runnable = new ActionDispatcher.ActionRunnable() {
                @Override
                public void run() {
                    for (SocketActionAdapter r : receivers) {
                        if (event == 1) {
                            r.onSocketConnectionSuccess(info, "connect");
                        } else if (event == 2) {
                            r.onSocketConnectionFailed(info, "connect", e);
                        } else {
                            r.onSocketDisconnection(info, "disconnect", e);
                        }
                    }
                }
            };
            OkSocketOptions.ThreadModeToken token = options.getCallbackThreadModeToken();
            if (token != null) {
                token.handleCallbackEvent(runnable);
            } else {
                runnable.run();
            }
        }
    }
}
