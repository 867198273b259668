/* Stand-in for OkSocket (com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter): the connection events, each doing nothing until overridden. */
package com.xuhao.didi.socket.client.sdk.client.action;

import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;

public abstract class SocketActionAdapter {

    public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
    }

    public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
    }

    public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
    }
}
