package com.huawei.cloudappsdk.manager;

/**
 * @Description: cloudApp listener interface
 */
public interface CloudAppListenor {

    /**
     * @Description: cloudApp listener type marker
     */
    public interface ListenorMarker {
    };

    /**
     * @Description: cloudApp status listener abstract interface
     */
    public interface CloudAppStatusListenor {
        void onCloudAppConnected();

        void onCloudAppStarted();

        void onCloudAppExit();

        void onCloudAppStartFailed();
    };

    /**
     * @Description: cloudApp login event listener abstract interface
     */
    public interface LoginEventListenor {
        void onUserDoLoginAction(String loginInfo);

        void onLoginComplete();

        void onLoginFailure();
    };

    /**
     * @Description: cloudApp pay event listener abstract interface
     */
    public interface PayEventListenor {
        void onUserDoPayAction(String payInfo);

        void onPayComplete();

        void onPayFailure();
    };
}
