package com.zalrezo.ddysdk.device.extendcommand;

/**
 * The extended-command channel to the phone: free commands ("cmd", "msg") to the apps on it,
 * and their answers. Callbacks come on the main thread.
 */
public interface DdyDeviceExCommandContract {

    interface IPresenter {
        void sendMsg(String cmd, String msg);
    }

    interface Callback {
        void onFailure(IPresenter iPresenter, String reason);

        void onSended(IPresenter iPresenter);

        void onConnected(IPresenter iPresenter);

        void onClosed(IPresenter iPresenter, String reason);

        void onMessage(IPresenter iPresenter, String cmd, String msg);
    }
}
