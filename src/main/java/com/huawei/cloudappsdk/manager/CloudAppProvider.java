/*
 * CloudAppManager forwards its public calls to this contract, and CloudAppSurfaceProvider is the
 * implementation it creates. The application context must be set before startApp, because the
 * implementation uses it to register receivers.
 */
package com.huawei.cloudappsdk.manager;

import android.app.Activity;
import android.content.Context;

/**
 * @Description: Provider abstract interface for cloudApp
 */
public interface CloudAppProvider {

    public void setApplicationContext(Context appContext);

    public boolean startApp(Activity activity, CloudAppConnector connector);

    public boolean registerStatusListenor(CloudAppListenor.CloudAppStatusListenor status);

    public boolean registerLoginListenor(CloudAppListenor.LoginEventListenor login);

    public boolean registerPayListenor(CloudAppListenor.PayEventListenor pay);

    public boolean notifyLoginResult(boolean success, String loginInfo);

    public boolean notifyPayResult(boolean success);

    public void setDebugEnable(boolean isEnable);

    public void setCtrlBtnEnable(boolean isEnable);
}
