/* Stand-in for the cloud-phone vendor SDK (com.zalrezo.ddy.net.callback.UiDataCallback): the answer of a request, given on the main thread. */
package com.zalrezo.ddy.net.callback;

public interface UiDataCallback {

    void uiDataSuccess(Object t);

    void uiDataError(Exception e);
}
