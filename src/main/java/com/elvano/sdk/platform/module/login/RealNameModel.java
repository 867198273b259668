/*
 * Real-name verification dialog. The "real_type" extra (default 2) picks one of three setups:
 * before entering the game, with account switching and closing possibly locked by config; a
 * reminder; or, for any other value, a notice before recharge. Submissions are checked locally,
 * then sent to LoginManager. Progress is reported with LoginManager's shared realType, which is
 * reset to 0 after a successful verification. onBackPressed swallows the back key when closing is
 * locked.
 */
package com.elvano.sdk.platform.module.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.login.view.RealNameLayout;

/**
 * 实名制认证
 */
public class RealNameModel extends BaseModel {
    /**
     * Holds the value read from "real_type"; it is compared against TYPE1 and TYPE2, and anything
     * else falls to the recharge branch.
     */
    private int mRealType = 1;        //弹窗样式
    private final static int TYPE1 = 1;        //进入游戏前认证，可切换账号
    private final static int TYPE2 = 2;        //认证提醒

    /**
     * Each constructor branch sets this, and onBackPressed reads it.
     */
    private boolean flag = true; //为false时拦截返回键
    RealNameLayout layout;

    private RealNameLayout.SubRealListener mSubRealListener = new RealNameLayout.SubRealListener() {
        @Override
        public void onClick(String name, int idType, String idNumber) {
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show(mSdkActivity, "姓名未填写");
                return;
            }
            if (TextUtils.isEmpty(idNumber)) {
                ToastUtils.show(mSdkActivity, "证件号码未填写");
                return;
            }
            // Only type 1 numbers get a format check with Tools.isIDNumber; the other document
            // types pass with any non-empty text.
            if (idType == 1 && Tools.isIDNumber(idNumber) == false) {
                ToastUtils.show(mSdkActivity, "身份证号码错误");
                return;
            }

            LoginManager.getInstance().realNameRequest(mSdkActivity, name, idNumber, idType, new LoginManager.RealNameInnerCallback() {
                @Override
                public void onSuccess() {
                    LogStatusNewUtils.reportRealName(mSdkActivity, LoginManager.getInstance().realType, "身份认证成功", "identitysuccess");
                    // realType is cleared only after the success report, so the report still
                    // carries the old type.
                    LoginManager.getInstance().realType = 0;
                }
            });
        }
    };

    private View.OnClickListener mChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogStatusNewUtils.reportRealName(mSdkActivity, LoginManager.getInstance().realType, "切换账号登录", "switchaccount");
            // The activity finishes first, then account switching starts with the current
            // realType.
            mSdkActivity.finish();
            LoginManager.getInstance().changeAccount(mSdkActivity, LoginManager.getInstance().realType);
        }
    };

    public RealNameModel(SdkActivity sdkActivity, Intent intent) {
        mSdkActivity = sdkActivity;

        // When the extra is absent, the dialog is the reminder variant (TYPE2).
        mRealType = intent.getIntExtra("real_type", TYPE2);
        LogStatusNewUtils.reportRealName(mSdkActivity, LoginManager.getInstance().realType, "身份认证", "identity");
        layout = new RealNameLayout(sdkActivity);
        InitConfig config = SdkConfig.getInstance().getRealConfig();

        if (TYPE1 == mRealType) {
            layout.setEnbleChange(true);
            layout.setChangeListener(mChangeListener);

            // A config value of exactly "2" hides the close button and sets flag to false. A null
            // config or any other value keeps closing allowed.
            if (config != null && "2".equals(config.getValue())) {   //配置为"2"时不可关闭
                layout.setEnableClose(false);
                flag = false;
            } else {
                layout.setEnableClose(true);
                flag = true;
            }

            layout.setTipContent("按文化部《网络游戏管理暂行办法》要求，网络游戏用户需要进行实名认证，请先实名认证后再进入游戏。", 0);
        } else if (TYPE2 == mRealType) {
            layout.setEnableClose(true);
            layout.setEnbleChange(false);
            layout.setTipContent("按文化部《网络游戏管理暂行办法》要求，网络游戏用户需要进行实名认证。", 10);
            flag = true;
        } else {
            layout.setEnableClose(true);
            layout.setEnbleChange(false);
            //充值前认证
            layout.setTipContent("按文化部《网络游戏管理暂行办法》要求，网络游戏用户需要进行实名认证方可充值，请完成实名认证后再次尝试充值。", 0);
            flag = true;
        }

        mSdkActivity.setContentView(layout);
        layout.setSubRealListener(mSubRealListener);

        // The submit listener is given a second time through setAction together with the activity.
        layout.setAction(mSdkActivity, mSubRealListener);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true marks the back key as handled, so the dialog cannot be dismissed that way
        // while closing is locked.
        if (flag == false) {
            return true;
        }

        return false;
    }
}
