/*
 * Bridges the host app and the cloud app screen. startApp registers two broadcast receivers, then
 * launches CasCloudAppMainActivity with the connection fields and display flags as Intent extras.
 * Status, login and pay events come back as local broadcasts; handleClientMessage switches on
 * their numeric msgType string, updates sessionActive and calls the registered listener, but only
 * while activity is set. Login and pay results travel the other way through sendSubProcessMessage
 * as a package-scoped broadcast, reusing codes 19/20 and 22/23. setApplicationContext must run
 * first, because startApp and the notify methods call methods on context.
 */
package com.huawei.cloudappsdk.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.Size;

import com.huawei.cloudappsdk.receiver.PayInfo;
import com.huawei.cloudappsdk.receiver.ProcessMessageReceiver;
import com.huawei.cloudappsdk.surface.CasCloudAppMainActivity;

/**
 * @Description: Provider class for cloudApp
 */
public class CloudAppSurfaceProvider implements CloudAppProvider {

    private FrameFormat format = null; /*
     * Pixel Format type, which support Surface,Opengl,format of frame.
     */
    private EncodeType encodeType = null;
    /**
     * Sent as the decode_type extra via getValue(). The constructor sets hardware, so the launched
     * activity receives 1.
     */
    private DecodeType decodeType = null; /* Decoder Type */
    private Size fullSize = new Size(0, 0); /* max size */
    private Size defaultSize = new Size(0, 0); /* default size */
    private int frameRate = 30; /* frame rate in fps */
    private int state = 0; /* cloudApp state */
    private CloudAppListenor.CloudAppStatusListenor statusListenor = null;
    private CloudAppListenor.LoginEventListenor loginListenor = null;
    private CloudAppListenor.PayEventListenor payListenor = null;
    private ProcessMessageReceiver processReceiver = null;
    /**
     * Cleared on every startApp and on quit (4), stop (16) or destroy (17) messages. Set by
     * connected (5) and started (6) messages.
     */
    private boolean sessionActive = false;
    private boolean ready = false;
    /**
     * Set by startApp and nulled by stopApp. Every listener callback in handleClientMessage
     * requires it to be non-null, so events arriving after a quit are logged but not delivered.
     */
    private Activity activity = null;
    /**
     * Application context from setApplicationContext. startApp, stopApp and sendSubProcessMessage
     * call methods on it, so it must be set first.
     */
    private Context context = null;

    /*
     * The flag indicates whether to display debugging information. 0: not
     * display 1: display
     */
    private int debugEnable = 0;

    /*
     * The flag indicates whether to enable control button. 0: Disable 1: enable
     */
    private int ctrlBtnEnable = 0;

    /**
     * @Description: CloudAppProvider constructor method.New instance,setDefault
     * value
     */
    public CloudAppSurfaceProvider() {
        // These values replace the field initializers; only decodeType, debugEnable and
        // ctrlBtnEnable reach the launched activity. processReceiver is created here, so
        // startApp's check on it passes whenever an activity is given.
        format = FrameFormat.FORMAT_YUV;
        encodeType = EncodeType.ENCODE_TYPE_GPU;
        decodeType = DecodeType.DECODE_TYPE_HARDWARE;
        fullSize = new Size(1080, 1920);
        defaultSize = new Size(720, 1280);
        frameRate = 30;
        state = 0;
        processReceiver = new ProcessMessageReceiver();
    }

    /**
     *
     * @Description: set application context
     * @param context
     *            application's context got
     */
    public void setApplicationContext(Context context) {
        this.context = context;
    }

    /**
     *
     * @Description: launch cloud app activity
     * @param activity
     *            the activity which launch cloudApp
     * @param connector
     *            cloudServer's connect information
     */
    public boolean startApp(final Activity activity, final CloudAppConnector connector) {
        this.activity = activity;
        sessionActive = false;

        // localReceiver's field initializer runs during construction, so it is already non-null
        // here. Registering through LocalBroadcastManager means only in-process broadcasts with
        // this action reach handleClientMessage.
        if (this.localReceiver != null && this.activity != null) {
            IntentFilter intentFilter = new IntentFilter("com.huawei.cloudappsdk.CasLocalMessageBroadcast");
            LocalBroadcastManager.getInstance(this.activity).registerReceiver(this.localReceiver, intentFilter);
        }

        // processReceiver listens for a separate action through the application context, so it is
        // not limited to in-process broadcasts. context must already be set.
        if (this.processReceiver != null && this.activity != null) {
            IntentFilter pm = new IntentFilter();
            pm.addAction("com.huawei.cloudappsdk.CasProcessMessageBroadcast");
            context.registerReceiver(this.processReceiver, pm);
        }

        // The launch is posted to the UI thread, so it may run after startApp has already returned
        // true. Any exception while building or starting the Intent is only logged and never
        // reaches the caller.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Intent intent = new Intent();
                    intent.putExtra("token", connector.getToken());

                    intent.putExtra("ticket", connector.getTicket());

                    intent.putExtra("package_name", connector.getPackageName());

                    intent.putExtra("launcher_activity_name", connector.getLauncherActivityName());

                    intent.putExtra("access_ip", connector.getAccessIp());

                    intent.putExtra("access_port", connector.getAccessPort());

                    intent.putExtra("session_id", connector.getSessionId());

                    intent.putExtra("decode_type", decodeType.getValue());

                    // Both flags travel as ints: 1 when enabled, 0 otherwise, as set by
                    // setDebugEnable and setCtrlBtnEnable.
                    intent.putExtra("debug_enable", debugEnable);

                    intent.putExtra("ctrl_btn_enable", ctrlBtnEnable);

                    intent.setClass(activity, CasCloudAppMainActivity.class);

                    activity.startActivity(intent);
                    Log.d("CloudAppSurfaceProvider", "Navigate to CasCloudAppMainActivity....");
                } catch (Exception ex) {
                    Log.d("CloudAppSurfaceProvider", "Navigate Exception--=" + ex);
                }
            }
        });
        return true;
    }

    /**
     *
     * @Description: register callback to listenor cloudApp status
     * @param status
     *            listenor
     */
    public boolean registerStatusListenor(CloudAppListenor.CloudAppStatusListenor status) {
        // A later registration replaces the previous listener. null is accepted here, while
        // CloudAppManager rejects it before calling.
        statusListenor = status;
        return true;
    }

    /**
     *
     * @Description: register callback to listenor login event
     * @param login
     *            listenor
     */
    public boolean registerLoginListenor(CloudAppListenor.LoginEventListenor login) {
        loginListenor = login;
        return true;
    }

    /**
     *
     * @Description: register callback to listenor pay event
     * @param pay
     *            listenor
     */
    public boolean registerPayListenor(CloudAppListenor.PayEventListenor pay) {
        payListenor = pay;
        return true;
    }

    /**
     *
     * @Description: notify login result
     * @param success
     *            true-success false-failed
     * @param loginInfo
     *            info about login
     */
    public boolean notifyLoginResult(boolean success, String loginInfo) {
        int msgType = 0;
        String msg = "";
        // Success maps to 19 and failure to 20, the same codes handleClientMessage treats as
        // LoginComplete and LoginFailure. For example, notifyLoginResult(false, info) broadcasts
        // msgType "20" with the text "notify LoginFailure!".
        if (success == true) {
            msgType = 19;
            msg = "notify LoginComplete!";
        } else {
            msgType = 20;
            msg = "notify LoginFailure!";
        }

        sendSubProcessMessage(msgType, msg);

        return true;
    }

    /**
     *
     * @Description: notify pay result
     * @param success
     *            true-success false-failed
     */
    public boolean notifyPayResult(boolean success) {
        int msgType = 0;
        String msg = "";
        // Success sends 22 and failure sends 23, matching the PayComplete and PayFailure cases in
        // handleClientMessage. The method returns true because the broadcast reports nothing back.
        if (success == true) {
            msgType = 22;
            msg = "notify PayComplete!";
        } else {
            msgType = 23;
            msg = "notify PayFailure!";
        }

        sendSubProcessMessage(msgType, msg);

        return true;
    }

    public void stopApp(CloudAppConnector connector, CloudAppListenor.ListenorMarker marker) {
        // handleClientMessage calls stopApp with two nulls on a quit message. Both receivers are
        // unregistered inside this one check, so it depends on startApp having registered both
        // while an activity was present. Nulling activity afterwards stops every listener callback
        // until the next startApp.
        if (this.localReceiver != null && this.activity != null) {
            LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.localReceiver);
            this.context.unregisterReceiver(this.processReceiver);
        }
        this.activity = null;
    }

    /**
     *
     * @Description: set Debug Enable
     */
    public void setDebugEnable(boolean enable) {
        // Stored as 1 or 0 because it is passed to the launched activity as an int extra. A change
        // takes effect only at the next startApp.
        debugEnable = enable == true ? 1 : 0;
    }

    /**
     *
     * @Description: set Ctrl button enable
     */
    public void setCtrlBtnEnable(boolean enable) {
        ctrlBtnEnable = enable == true ? 1 : 0;
    }

    /**
     *
     * @Description: set session active
     */
    public void setSessionActive(boolean active) {
        sessionActive = active;
    }


    private void sendSubProcessMessage(int messageType, String message) {
        // setPackage limits delivery to receivers in this app's own package. msgType is sent as a
        // decimal string, the same form handleClientMessage parses on the way in.
        Intent subprocess = new Intent("com.huawei.cloudappsdk.CasSubProcessMessageBroadcast");
        subprocess.setPackage(this.context.getPackageName());
        subprocess.putExtra("msgType", String.valueOf(messageType));
        subprocess.putExtra("msg", message);
        this.context.sendBroadcast(subprocess, null);
    }

    private void handleClientMessage(Bundle bundle) {
        // msgType arrives as a decimal string. A missing or non-numeric value makes parseInt
        // throw, and the exception propagates out of onReceive.
        int msgType = Integer.parseInt(bundle.getString("msgType"));
        String logmsg = "";

        switch (msgType) {
            // The exit callback must come before stopApp, because stopApp nulls activity and the
            // listener check would then skip the callback.
            case 4:
                logmsg = "recive client msg QuitApp!";
                this.setSessionActive(false);
                if ((this.statusListenor != null) && (this.activity != null)) {
                    this.statusListenor.onCloudAppExit();
                }

                this.stopApp(null, null);
                break;
            case 5:
                logmsg = "recive client msg Connected!";
                this.setSessionActive(true);
                if ((this.statusListenor != null) && (this.activity != null)) {
                    this.statusListenor.onCloudAppConnected();
                }
                break;
            // Codes 8, 11, 14 and 15 are only logged; none of them changes state or calls a
            // listener.
            case 8:
                logmsg = "recive client msg Disconnected!";
                break;
            case 11:
                logmsg = "recive client msg ActivityOnCreate!";
                break;
            case 6:
                logmsg = "recive client msg AppStarted!";
                this.setSessionActive(true);
                if ((this.statusListenor != null) && (this.activity != null)) {
                    this.statusListenor.onCloudAppStarted();
                }
                break;
            case 7:
                logmsg = "recive client msg AppStartFailure!";
                if ((this.statusListenor != null) && (this.activity != null)) {
                    this.statusListenor.onCloudAppStartFailed();
                }
                break;
            case 15:
                logmsg = "recive client msg ActivityOnResume!";
                break;
            case 14:
                logmsg = "recive client msg ActivityOnPause!";
                break;
            // Stop and destroy clear sessionActive, but unlike quit (4), neither calls a listener
            // nor unregisters receivers.
            case 16:
                logmsg = "recive client msg ActivityOnStop!";
                this.setSessionActive(false);
                break;
            case 17:
                logmsg = "recive client msg ActivityOnDestory!";
                this.setSessionActive(false);
                break;
            case 18:

                logmsg = "recive client msg LoginAction!";
                if ((this.loginListenor != null) && (this.activity != null)) {
                    // loginInfo is read only when a listener will receive it. It is passed on
                    // as-is, so it is null if the extra is absent.
                    String loginInfo = bundle.getString("loginInfo");

                    this.loginListenor.onUserDoLoginAction(loginInfo);
                }
                break;
            case 19:

                logmsg = "recive client msg LoginComplete!";
                if ((this.loginListenor != null) && (this.activity != null)) {
                    this.loginListenor.onLoginComplete();
                }
                break;
            case 20:
                logmsg = "recive client msg LoginFailure!";
                if ((this.loginListenor != null) && (this.activity != null)) {
                    this.loginListenor.onLoginFailure();
                }
                break;
            case 21:
                logmsg = "recive client msg PayAction!";
                // PayInfo arrives as a Serializable extra and is given to the listener as its
                // toString text. Without it, no pay callback is made.
                PayInfo payinfo = (PayInfo) bundle.getSerializable("payInfo");
                if (payinfo != null) {
                    payinfo.getOrderId();
                }
                if ((payinfo != null) && (this.payListenor != null) && (this.activity != null)) {
                    this.payListenor.onUserDoPayAction(payinfo.toString());
                }
                break;
            case 22:
                logmsg = "recive client msg PayComplete!";
                if ((this.payListenor != null) && (this.activity != null)) {
                    this.payListenor.onPayComplete();
                }
                break;
            case 23:
                logmsg = "recive client msg PayFailure!";
                if ((this.payListenor != null) && (this.activity != null)) {
                    this.payListenor.onPayFailure();
                }
                break;
            default:
                // Unknown codes return here, so they skip the log line that handled codes get.
                return;
        }

        Log.d("CloudAppSurfaceProvider", logmsg);
    }

    /**
     * Receives the local broadcasts registered in startApp. The action is checked again, and an
     * Intent without extras is dropped. The whole Bundle is passed on so handlers can read extras
     * such as loginInfo or payInfo.
     */
    private BroadcastReceiver localReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            if ("com.huawei.cloudappsdk.CasLocalMessageBroadcast".equals(intent.getAction())) {
                Log.d("CloudAppSurfaceProvider", "Receive Local Broadcast Message！");
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String msgType = bundle.getString("msgType");
                    String msg = bundle.getString("msg");

                    Log.d("CloudAppSurfaceProvider", "Receive Broadcast msgType:" + msgType);
                    CloudAppSurfaceProvider.this.handleClientMessage(bundle);
                }
            }
        }
    };
}
