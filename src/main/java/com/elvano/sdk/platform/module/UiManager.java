/*
 * Facade that forwards login, account switching and registration to LoginManager and
 * RegistManager. The other methods build Intents that open SdkActivity with a "model" extra naming
 * the module class to show, plus extras for that module. The single instance is created on the
 * first getInstance call and reused afterwards.
 */
package com.elvano.sdk.platform.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.callback.AccountCallback;
import com.elvano.sdk.platform.module.login.LoginManager;
import com.elvano.sdk.platform.module.login.onLoginSmsForAppListener;
import com.elvano.sdk.platform.module.regist.RegistManager;

public class UiManager {
    private static UiManager sUiManager;

    public static UiManager getInstance() {
        // Lazy creation: the first caller builds the instance and every later call returns the
        // same object.
        if (null == sUiManager) {
            sUiManager = new UiManager();
        }
        return sUiManager;
    }

    public void guestLogin(Context context, AccountCallback cb) {
        LoginManager.getInstance().newLogin(context, cb);
    }

    public void login(Context context, AccountCallback cb) {
        LoginManager.getInstance().login(context, cb);
    }

    public void loginRequest(Context context, String mobile, String pwd) {
        // Plain login defaults to a non-registration request with type 0, and no listener is
        // passed on.
        loginRequest(context, mobile, pwd, false, 0);
    }

	public void loginRequestForApp(Context context, String mobile, String pwd, boolean isregist, int type, onLoginSmsForAppListener listener) {
        // The two empty strings fill LoginManager's fifth and sixth arguments, which this facade
        // never sets.
        LoginManager.getInstance().loginRequestForApp(context, mobile, pwd, "", "", isregist, type, listener);

    }

    public void loginRequest(Context context, String mobile, String pwd, boolean isregist, int type) {
        LoginManager.getInstance().loginRequest(context, mobile, pwd, "", "", isregist, type, null);

    }

    public void changeAccount(Context context) {
        LoginManager.getInstance().changeAccount(context, 0);
    }

    public void register(Context context, String mobile) {
        // The mobile argument is not passed on; only the context reaches RegistManager.
        RegistManager.getInstance().registAccountUI(context);
    }

    /**
     * Opens the module named by intentModel, passing the number as "mobile" and flag as "type". It
     * then finishes the calling activity so that activity leaves the back stack.
     */
    public void sendCode(Activity context, String mobilenum, String intentModel, int flag) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", intentModel);
        intent.putExtra("mobile", mobilenum);
        intent.putExtra("type", flag);
        context.startActivity(intent);
        context.finish();
    }

    public void loadWeb(Context context, String url) {
        loadWeb(context, url, false);
    }

    public void loadWeb(Context context, String url, boolean singleTop) {
        // -1 is the sentinel for keeping the default orientation.
        loadWeb(context, url, singleTop, -1);
    }

    public void loadWeb(Context context, String url, boolean singleTop, int orientation) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.platform.module.web.WebModel");
        intent.putExtra("url", url);
        intent.putExtra("theme_dialog", false);
        // The orientation extra is added only for a real value, so the module can tell that it is
        // absent.
        if (orientation != -1) {
            intent.putExtra("orientation", orientation);
        }
        // NEW_TASK lets the activity start even when context is not an Activity, such as an
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (singleTop) {
            // With SINGLE_TOP, a WebModel screen already on top is reused instead of a second one
            // being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        context.startActivity(intent);
    }

    public void readMe(Context context) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.platform.module.notice.UserAgreementModel");
        context.startActivity(intent);
    }

}
