/*
 * Runs an in-process HTTP server through InsideHttpServerHelper that accepts a login command
 * carrying account JSON. initHttpServer creates the helper, registers a yzsdk_login handler and
 * starts the server. The handler parses the account, logs out any current account and sets the new
 * one as the logged-in account. startHttpServer and stopHttpServer do nothing until initHttpServer
 * has run.
 */
package com.elvano.sdk.platform.module.login;

import android.content.Context;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ddy.yunserversdk.net.http.IInsideHttpServer;
import com.ddy.yunserversdk.net.http.InsideHttpServerHelper;
import com.google.gson.JsonObject;
import com.elvano.android.framework.DbUtils;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.Accounts;

public class DDYServiceManager {
    private static DDYServiceManager intstance;

    private DDYServiceManager() {
    }

    public static synchronized DDYServiceManager getInstance() {
        if (intstance == null) {
            intstance = new DDYServiceManager();
        }

        return intstance;
    }

    private InsideHttpServerHelper insideHttpServerHelper = null;



    public void initHttpServer(final Context context){
        insideHttpServerHelper = new InsideHttpServerHelper(context);
        // The message must hold a string data field; it is parsed into Accounts with Gson and
        // echoed back along with the command name and the value 1000.
        insideHttpServerHelper.addProcess("yzsdk_login", new IInsideHttpServer.IProcess() {
            @Override
            public JsonObject response(JsonObject message) {
                JsonObject apiJsonResult = new JsonObject();
                String apiName = "yzsdk_login";
                apiJsonResult.addProperty("command",apiName);
                Accounts accounts = GsonUtils.fromJson(message.get("data").getAsString(),Accounts.class);
                // A data string that Gson turns into null is still echoed, but no login happens.
                if(accounts != null){
                    saveAccount(context, accounts);
                }
                apiJsonResult.addProperty("data", message.get("data").getAsString());
                apiJsonResult.addProperty("value", 1000);
                return apiJsonResult;
            }
        });
        startHttpServer();
    }

    public void startHttpServer(){
        if(insideHttpServerHelper != null){
            boolean result = insideHttpServerHelper.startServer();
            // Shows a toast reporting whether the server started.
            ToastUtils.showShort("启动服务 " + result);
        }

    }

    public void stopHttpServer(){
        if(insideHttpServerHelper != null){
            insideHttpServerHelper.stopServer();
        }
    }


    private DbUtils mDbUtils;

    /**
     * 保存用户信息
     */
    private void saveAccount(Context context, Accounts account) {
        if(SdkConfig.getInstance().getAccount() != null){
            LoginManager.getInstance().logout(context);
        }

        // 设置登录账号并添加标记
        SdkConfig.getInstance().setLoginAccount(account);
        LoginManager.getInstance().setFlag(context, true);
    }
}
