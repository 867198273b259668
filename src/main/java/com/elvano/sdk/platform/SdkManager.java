/*
 * Single entry point a game uses for the SDK: setup, login, payment, account binding, real-name
 * checks, QR scanning and SMS login. init must come first; it resolves a channel id, stores the
 * GameConfig in SdkConfig and starts InitManager. Most public calls then pass through isInited,
 * which toasts when setup is incomplete and syncs shared account data, and many also return
 * quietly when SdkConfig holds no logged-in account. Work is delegated to UiManager, LoginManager,
 * PayManager, UpgradeManager and SendCodeManager, while the login callback is kept so
 * readAfterLogin can resume login after the agreement screen.
 */
package com.elvano.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.platform.callback.AccountCallback;
import com.elvano.sdk.platform.callback.BindCallback;
import com.elvano.sdk.platform.callback.ExtRealNameCallback;
import com.elvano.sdk.platform.callback.InitCallback;
import com.elvano.sdk.platform.callback.PayCallback;
import com.elvano.sdk.platform.callback.RealNameCallback;
import com.elvano.sdk.platform.callback.SmsLoginCallback;
import com.elvano.sdk.platform.callback.SmsSendCodeCallback;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.common.util.PreferenceTools;
import com.elvano.sdk.platform.common.util.ShareAccountUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZLogType;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.MobileCodeKey;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.base.sendcode.SendCodeManager;
import com.elvano.sdk.platform.module.init.InitManager;
import com.elvano.sdk.platform.module.login.LoginManager;
import com.elvano.sdk.platform.module.login.onLoginSmsForAppListener;
import com.elvano.sdk.platform.module.pay.Base64;
import com.elvano.sdk.platform.module.pay.PayManager;
import com.elvano.sdk.platform.module.regist.RegistManager;
import com.elvano.sdk.platform.module.toolbar.ToolBar;
import com.elvano.sdk.platform.module.upgrade.UpgradeManager;
import com.elvano.sdk.platform.third.QRCode;

import java.util.Map;

public final class SdkManager {
    /**
     * Lazily created singleton; getInstance is synchronized so concurrent first calls still create
     * one instance.
     */
    private static SdkManager sSdkManager;
    /**
     * Set by login only when the agreement must be shown first; it is not cleared afterwards, so a
     * later readAfterLogin reuses it.
     */
    private AccountCallback callback;

    public synchronized static SdkManager getInstance() {
        if (null == sSdkManager) {
            sSdkManager = new SdkManager();
        }
        return sSdkManager;
    }

    private ToolBar mToolBar;

    /**
     * 支付
     *
     * @param context
     * @param productId
     * @param productName
     * @param productPrice
     * @param transExt
     * @param callback
     */
    public void pay(Context context, String productId, String productName, String productPrice,
                    String transExt, PayCallback callback) {
        // Returns without calling the callback when no account is logged in; when payableWithAd is
        // false the request goes to LoginManager.payRealHandler instead of PayManager.
        if(isInited(context)) {
            if(SdkConfig.getInstance().getAccount() == null) return;
            if (payableWithAd()) {
                PayManager.pay(context, productId, productName, productPrice, transExt, callback);
            } else {
                LoginManager.getInstance().payRealHandler(context);
            }
        }
    }

    /**
     * A missing real-name config allows use; otherwise the config's isChare flag, and failing that
     * LoginManager's isChare, decides.
     */
    private boolean isAdUse(){
        InitConfig config = SdkConfig.getInstance().getRealConfig();
        if (config == null) {
            return true;
        } else {
            if(config.isChare()){
                return true;
            } else {
                return LoginManager.getInstance().isChare();
            }
        }
    }

    /**
     * Records the extra data through LogStatsUtils only after setup has finished.
     */
    public void submitExtendData(Context context, YZLogType type,Map<String, String> data){
        if(isInited(context)){
            LogStatsUtils.saveCps(context, type,data);
        }
    }

    /**
     * Same rule as isAdUse but driven by the allow-pay config.
     */
    private boolean payable(){
        InitConfig config = SdkConfig.getInstance().getAllowPayConfig();
        if (config == null) {
            return true;
        } else {
            if(config.isChare()){
                return true;
            } else {
                return LoginManager.getInstance().isChare();
            }
        }
    }

    /**
     * Ad devices are judged only by the ad-authenticate config, others by the allow-pay rule; a
     * missing config allows payment in both branches, e.g. a non-ad device whose config has
     * isChare false gets LoginManager's isChare result.
     */
    private boolean payableWithAd(){
        if(LoginManager.getInstance().isAdDevice()){
            InitConfig config = SdkConfig.getInstance().getAdAuthenticate();
            if (config == null) {
                return true;
            } else {
                if (config.adAuthenticate()) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            InitConfig config = SdkConfig.getInstance().getAllowPayConfig();
            if (config == null) {
                return true;
            } else {
                if (config.isChare()) {
                    return true;
                } else {
                    return LoginManager.getInstance().isChare();
                }
            }
        }
    }


    /**
     * 游客登录
     *
     * @param context
     * @param callback
     */
    public void guestLogin(Context context, AccountCallback callback) {
        if(isInited(context)) {
            UiManager.getInstance().guestLogin(context, callback);
        }
    }


    public void init(Context context,GameConfig gameConfig, InitCallback initCallback) {
        // A null config shows a toast and stops before anything is initialized.
        if (gameConfig == null) {
            ToastUtils.show(context, "请进行必要的初始化配置");
            return;
        }
        LogStatsUtils.init(context);
        // Channel resolution order: the CPS id, then the YZ id when that is empty or "0", then
        // appId plus "_0_0" when still empty, e.g. appId 1001 with both ids empty gives
        // "1001_0_0".
        String channel = Tools.getCpsId(context);
        if (TextUtils.isEmpty(channel) || "0".equals(channel)) {
            channel = Tools.getYZCpsId(context);
        }
        if(TextUtils.isEmpty(channel)) channel = (gameConfig.getAppId()) + "_0_0";
        LogUtils.d("cpsId="+channel);
        // The channel is set before SdkConfig.init so the config it receives already carries it.
        gameConfig.setChannel(channel);
        SdkConfig.getInstance().init(gameConfig,context);

        InitManager.getInstance().init(context, initCallback);
        LogUtils.allowE = true;
    }

    /**
     * Both agreement cases (unread, new privacy text) store the callback, so readAfterLogin can
     * resume login after reading.
     */
    public void login(Context context, AccountCallback accountCallback) {
        // isRead is a stored preference flag; a false flag or a changed privacy version sends the
        // user to the agreement screen instead of logging in directly.
        if(isInited(context)) {
            if (!isRead(context)) {
                this.callback = accountCallback;
                UiManager.getInstance().readMe(context);
            } else if (hasNewPrivacy(context)) {
                this.callback = accountCallback;
                UiManager.getInstance().readMe(context);
            } else {
                UiManager.getInstance().login(context, accountCallback);
            }
        }
    }

    /**
     * Does nothing if login never stored a callback.
     */
    public void readAfterLogin(Context context){
        if(callback!=null) UiManager.getInstance().login(context, callback);
    }

    private boolean isRead(Context context){
        return PreferenceTools.getBoolean(context, "isRead");
    }

    /**
     * True when the privacy config's desc differs from the stored privacyVersion, e.g. desc "3"
     * against stored "2"; with no privacy config it reports false.
     */
    private boolean hasNewPrivacy(Context context) {
        InitConfig initConfig = SdkConfig.getInstance().getRegisterPrivacyConfig();
        if (null != initConfig) {
            return !initConfig.getDesc().equals(PreferenceTools.getString(context, "privacyVersion"));
        }

        return false;
    }

    /**
     * Syncs the shared account even when setup is incomplete, then returns the InitManager flag.
     */
    private boolean isInited(Context context){
        boolean isInited = InitManager.getInstance().isInited();
        if(!isInited){
            ToastUtils.show(context, "未初始化");
        }
        ShareAccountUtils.getInstance().syncAccount(context);
        return isInited;
    }

    public void enterGame(Activity activity) {
        // createToolbar is called twice but returns the same cached instance; before setup it
        // returns null and nothing is shown.
        if (null != createToolbar()) {
            createToolbar().showYmhy(activity);
        }
    }

    /**
     * Synchronized so one ToolBar is created and then reused; returns null until setup finishes.
     */
    public synchronized ToolBar createToolbar() {
        if (!InitManager.getInstance().isInited()) return null;
        if (mToolBar == null) {
            mToolBar = new ToolBar();
        }

        return mToolBar;
    }

    public void changeAccount(Context context) {
        if(isInited(context))
            UiManager.getInstance().changeAccount(context);
    }

    /**
     * Unlike most calls here, this skips the setup check.
     */
    public void showPrivacyPolicyView(Context context) {
        UiManager.getInstance().readMe(context);
    }

    public void isBind(Context context, BindCallback bindCallback) {
        if(isInited(context)) {
            if(SdkConfig.getInstance().getAccount() == null) return;
            UpgradeManager.getInstance().isBind(context, bindCallback);
        }
    }

    public void bind(Context context, BindCallback bindCallback) {
        if(isInited(context)) {
            if(SdkConfig.getInstance().getAccount() == null) return;
            // Marks the authorization type as GAME before the bind request starts.
            LogStatusNewUtils.auType = LogStatusNewUtils.AUType.GAME;
            UpgradeManager.getInstance().bind(context, bindCallback);
        }
    }

    public void hasRealNameAccount(Context context, RealNameCallback callback) {
        if(isInited(context)) {
            if(SdkConfig.getInstance().getAccount() == null) return;
            LoginManager.getInstance().hasRealNameAccount(context, callback);
        }
    }


    public void showRealNameView(Context context, RealNameCallback callback) {
        if(isInited(context)) {
            if(SdkConfig.getInstance().getAccount() == null) return;
            LoginManager.getInstance().setRealCallback(callback);
            LoginManager.getInstance().otherRealHandler(context);
        }
    }

    /**
     * Unlike the other account calls, a missing setup or account is reported through the callback,
     * so the callback must be non-null here.
     */
    public void realNameAuthentication(Context context, String name, String pid, ExtRealNameCallback callback) {
        if(isInited(context) && SdkConfig.getInstance().getAccount() != null) {
            LoginManager.getInstance().extRealNameRequest(context, name, pid, callback);
        } else {
            callback.onResult(false, null, null, "当前未登录，请先登录");
        }
    }

    public void scanQRCode(Activity activity){
        if(isInited(activity)){
            QRCode.scan(activity);
        } else {
            LogUtils.e("qrcode is not init");
        }
    }

    /**
     * Only QR scan results that carry data are handled; result_type 1 is a scan to decode, 2 a
     * failure, and other values are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 256: QR code scan request
        if (requestCode != QRCode.REQUEST_CODE || data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }
        if (bundle.getInt("result_type") == 1) {
            String result = bundle.getString("result_string");
            LogUtils.d("二维码源码:" + result);
            // The scanned text is Base64-decoded; a null decode counts as a failed QR login, and
            // the bytes become a String in the platform default charset.
            byte[] encode = Base64.decode(result);
            if(encode == null){
                LogUtils.e("二维码扫码encode为空");
                LoginManager.getInstance().qrLoginFailed();
                return;
            }
            String qrcode = new String(encode, 0, encode.length);
            LogUtils.d("二维码扫描结果：" + qrcode);
            LoginManager.getInstance().qrLoginUI(qrcode);

        } else if (bundle.getInt("result_type") == 2) {
            LoginManager.getInstance().qrLoginFailed();
        }
    }

    /**
     * Opens the privacy page at the config's value; nothing happens without that config.
     */
    public void privacy(Context context) {
        InitConfig config = SdkConfig.getInstance().getRegisterPrivacyConfig();
        if (config != null) {
            UiManager.getInstance().loadWeb(context,config.getValue());
        }
    }


    public void requestSmsForLogin(Context context, String phone, int type, SmsSendCodeCallback codeCallback){
        if(isInited(context)) {
            // Adapts the send-code listener to the game callback: the superclass failure handler
            // runs first, only the message is passed on, and a null callback is tolerated.
            SendCodeManager.getInstance().requestVerifyCode(context, phone, type, new OnRequestListener<String>() {
                @Override
                public void onSuccess(String s) {
                    if(codeCallback != null) codeCallback.onSuccess(s);
                }

                @Override
                public void onFailed(int code, String msg) {
                    super.onFailed(code, msg);
                    if (codeCallback != null) codeCallback.onFailed(msg);
                }
            });
        }
    }

    public void verificationCodeForLogin(Context context, String phone, String code, String token, final int type, final SmsLoginCallback callback){
        if(isInited(context)) {
            // After the captcha check succeeds its mobile code key drives either registration or
            // login; failures from the check or from that second request reach the callback as a
            // message only.
            SendCodeManager.getInstance().checkCaptcha(context, phone, type, code, token, "", new OnRequestListener<MobileCodeKey>() {
                @Override
                public void onSuccess(MobileCodeKey mobileCodeKey) {
                    // 1: register captcha, otherwise login
                    if (type == 1) {
                        RegistManager.getInstance().registerMobileRequestForApp(context, phone, mobileCodeKey.getMobileCodeKey(), new onLoginSmsForAppListener() {
                            @Override
                            public void onError(int code, String msg) {
                                if (callback != null) callback.onFailed(msg);
                            }

                            @Override
                            public void onSuccess(Accounts accounts) {
                                if (callback != null) callback.onSuccess(accounts);
                            }
                        });
                    } else {
                        LoginManager.getInstance().mobileLoginRequestForApp(context, phone, mobileCodeKey.getMobileCodeKey(), new onLoginSmsForAppListener() {
                            @Override
                            public void onError(int code, String msg) {
                                if (callback != null) callback.onFailed(msg);
                            }

                            @Override
                            public void onSuccess(Accounts accounts) {
                                if (callback != null) callback.onSuccess(accounts);
                            }
                        });
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    super.onFailed(code, msg);
                    if (callback != null) callback.onFailed(msg);
                }
            });
        }
    }
}
