/* Stand-in for OkSocket (com.xuhao.didi.socket.client.sdk.client.connection.NoneReconnect): no reconnection after a loss (the stand-in never reconnects). */
package com.xuhao.didi.socket.client.sdk.client.connection;

public class NoneReconnect {
}
