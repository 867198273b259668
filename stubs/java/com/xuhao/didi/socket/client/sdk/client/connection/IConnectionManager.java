/* Stand-in for OkSocket (com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager): one TCP connection. */
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

public interface IConnectionManager {

    IConnectionManager option(OkSocketOptions options);

    void registerReceiver(SocketActionAdapter receiver);

    void unRegisterReceiver(SocketActionAdapter receiver);

    void connect();

    boolean isConnect();

    void send(ISendable sendable);

    void disconnect();
}
