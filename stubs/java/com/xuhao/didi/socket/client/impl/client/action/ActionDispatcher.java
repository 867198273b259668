/* Stand-in for OkSocket (com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher): the runnable that delivers one connection event. */
package com.xuhao.didi.socket.client.impl.client.action;

public class ActionDispatcher {

    public abstract static class ActionRunnable implements Runnable {
    }
}
