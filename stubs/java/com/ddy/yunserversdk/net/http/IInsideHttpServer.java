/* Stand-in for the cloud-phone vendor's in-game SDK (com.ddy.yunserversdk.net.http.IInsideHttpServer): a command handler of the local HTTP bridge. */
package com.ddy.yunserversdk.net.http;

import com.google.gson.JsonObject;

public interface IInsideHttpServer {

    interface IProcess {
        /** Answers one command; message is the request body ({"command", "data"}). */
        JsonObject response(JsonObject message);
    }
}
