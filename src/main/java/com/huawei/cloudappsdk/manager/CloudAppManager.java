package com.huawei.cloudappsdk.manager;

import android.app.Activity;
import android.content.Context;

import com.huawei.cloudappsdk.common.Logger;

/**
 * @Description: Manager class for cloudApp
 */
public class CloudAppManager {

    private static final String TAG = "CloudAppManager";
    private static volatile CloudAppManager manager; // Static instance manager
    private CloudAppProvider currentProvider = null;
    private boolean isProvideWithSurface = true;
    private CloudAppConnector currentConnector = null;
    private Context applicationContext = null;

    /**
     * @Description: CloudAppManager constructor method.set default connector and
     * provider
     */
    private CloudAppManager() {
        currentConnector = new CloudAppConnector();
        currentProvider = new CloudAppSurfaceProvider();
    }

    /**
     * @Description: Singleton method for get instance
     */
    public static CloudAppManager defaultManager() {
        if (manager == null) {
            synchronized (CloudAppManager.class) {
                if (manager == null) {
                    manager = new CloudAppManager();
                }
            }
        }
        return manager;
    }

    /**
     *
     * @Description: set application context
     * @param context
     *            application's context got
     */
    public void setApplicationContext(Context context) {
        this.applicationContext = context;
        currentProvider.setApplicationContext(context);
    }

    /**
     *
     * @Description: register cloudApp status listener
     * @param status
     *            listener
     * @return true when register success,and false failed
     */
    public boolean registerCloudAppStatusListenor(CloudAppListenor.CloudAppStatusListenor status) {
        if (status == null) {
            Logger.error(TAG, "AppStatus listenor is null.");
            return false;
        } else {
            return currentProvider.registerStatusListenor(status);
        }
    }

    /**
     *
     * @Description: register cloudApp login event listener
     * @param login
     *            listener
     * @return true when register success,and false failed
     */
    public boolean registerLoginListenor(CloudAppListenor.LoginEventListenor login) {
        if (login == null) {
            Logger.error(TAG, "Login listenor is null.");
            return false;
        } else {
            return currentProvider.registerLoginListenor(login);
        }
    }

    /**
     *
     * @Description: register cloudApp Pay event listener
     * @param pay
     *            listener
     * @return true when register success,and false failed
     */
    public boolean registerPayListenor(CloudAppListenor.PayEventListenor pay) {
        if (pay == null) {
            Logger.error(TAG, "Pay listenor is null.");
            return false;
        } else {
            return currentProvider.registerPayListenor(pay);
        }
    }

    /**
     *
     * @Description: Notify cloudApp login result
     * @param success
     *            true for success,and false failed
     * @param loginInfo
     *            result information
     * @return true when notify success,and false failed
     */
    public boolean notifyCloudAppLoginResult(boolean success, String loginInfo) {

        if (loginInfo == null || loginInfo.length() == 0) {
            return false;
        } else {
            return currentProvider.notifyLoginResult(success, loginInfo);
        }
    }

    /**
     *
     * @Description: Notify cloudApp result when pay complete
     * @param success
     *            true for success,and false failed
     * @return true when notify success,and false failed
     */
    public boolean notifyCloudAppPayResult(boolean success) {
        return currentProvider.notifyPayResult(success);
    }

    /**
     * @Description: enable printing debug information
     * @param isEnable
     *            true for open,false for not
     */
    public void enableDebugInfo(boolean isEnable) {
        currentProvider.setDebugEnable(isEnable);
    }

    /**
     * @Description: enable control button
     * @param isEnable
     *            true for open,false for not
     */
    public void enableCtrlBtn(boolean isEnable) {
        currentProvider.setCtrlBtnEnable(isEnable);
    }

    /**
     * @Description: start cloudApp
     * @param activity
     *            the activity that will launch cloudApp
     * @param cloudAccessIP
     *            cloud server's Ip
     * @param cloudAccessPort
     *            cloud server's port
     * @param cloudAccessToken
     *            cloud server's Token
     * @param cloudAccessticket
     *            cloud server's ticket
     * @param cloudParamPkgName
     *            cloud server's package name
     * @param cloudParamActName
     *            cloud server's activity name
     * @param cloudParamSessionId
     *            cloud server's session id
     * @return true when start cloudapp success,and false failed
     */
    public boolean startCloudApp(Activity activity, String cloudAccessIP, String cloudAccessPort,
                                 String cloudAccessToken, String cloudAccessticket, String cloudParamPkgName, String cloudParamActName,
                                 String cloudParamSessionId) {
        String errInfo = "";
        if (activity == null) {
            errInfo = "Activity is null.";
        } else if (cloudAccessIP == null || cloudAccessIP.length() == 0) {
            errInfo = "accessIp is null";
        } else if (cloudAccessPort == null || cloudAccessPort.length() == 0) {
            errInfo = "accessPort is null";
        } else if (cloudAccessToken == null || cloudAccessToken.length() == 0) {
            errInfo = "token is null";
        } else if (cloudAccessticket == null || cloudAccessticket.length() == 0) {
            errInfo = "ticket is null";
        } else if (cloudParamPkgName == null || cloudParamPkgName.length() == 0) {
            errInfo = "packageName is null";
        } else if (cloudParamActName == null || cloudParamActName.length() == 0) {
            errInfo = "launcherActivityName is null";
        } else if (cloudParamSessionId == null || cloudParamSessionId.length() != 32) {
            errInfo = "sessionId is invalid";
        } else {
            currentConnector.setAccessIp(cloudAccessIP);
            currentConnector.setAccessPort(cloudAccessPort);
            currentConnector.setPackageName(cloudParamPkgName);
            currentConnector.setLauncherActivityName(cloudParamActName);
            currentConnector.setToken(cloudAccessToken);
            currentConnector.setTicket(cloudAccessticket);
            currentConnector.setSessionId(cloudParamSessionId);

            currentProvider.startApp(activity, currentConnector);
            return true;
        }

        Logger.error(TAG, errInfo);
        return false;
    }

}
