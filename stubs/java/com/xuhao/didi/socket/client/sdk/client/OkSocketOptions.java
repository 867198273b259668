/* Stand-in for OkSocket (com.xuhao.didi.socket.client.sdk.client.OkSocketOptions): the connect timeout and the thread that gets the events (other settings are kept and unused: packets go out as given). */
package com.xuhao.didi.socket.client.sdk.client;

import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher;
import com.xuhao.didi.socket.client.sdk.client.connection.NoneReconnect;

public class OkSocketOptions {
    int connectTimeoutSecond = 3;
    ThreadModeToken callbackThreadModeToken;

    public int getConnectTimeoutSecond() {
        return connectTimeoutSecond;
    }

    public ThreadModeToken getCallbackThreadModeToken() {
        return callbackThreadModeToken;
    }

    public abstract static class ThreadModeToken {
        public abstract void handleCallbackEvent(ActionDispatcher.ActionRunnable runnable);
    }

    public static class Builder {
        private final OkSocketOptions options = new OkSocketOptions();

        public Builder setReconnectionManager(NoneReconnect reconnectionManager) {
            return this;
        }

        public Builder setConnectTimeoutSecond(int seconds) {
            options.connectTimeoutSecond = seconds;
            return this;
        }

        public Builder setMaxReadDataMB(int mb) {
            return this;
        }

        public Builder setReadPackageBytes(int bytes) {
            return this;
        }

        public Builder setWritePackageBytes(int bytes) {
            return this;
        }

        public Builder setCallbackThreadModeToken(ThreadModeToken token) {
            options.callbackThreadModeToken = token;
            return this;
        }

        public OkSocketOptions build() {
            return options;
        }
    }
}
