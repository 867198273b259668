/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory and the IWXAPI it
 * makes): a plain sign-in stand-in with no WeChat app behind it. sendReq(SendAuth.Req) for a
 * registered app id signs in at once as the one WeChat user of this install and calls the app
 * back the way WeChat does: it starts <package>.wxapi.WXEntryActivity with the answer, which
 * that activity's handleIntent turns into a SendAuth.Resp (code, state). The auth code is that
 * user's id, kept in the app's preferences, so the account server's stand-in maps it to the same
 * user each time.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public final class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "wx_standin_err_code";
    private static final String EXTRA_CODE = "wx_standin_code";
    private static final String EXTRA_STATE = "wx_standin_state";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context.getApplicationContext(), appId);
    }

    private static final class StandInApi implements IWXAPI {
        private final Context context;
        private final String appId;
        private String registered;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String id) {
            registered = TextUtils.isEmpty(id) ? null : id;
            return registered != null;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            resp.code = intent.getStringExtra(EXTRA_CODE);
            resp.state = intent.getStringExtra(EXTRA_STATE);
            handler.onResp(resp);
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (registered == null || !registered.equals(appId) || !(req instanceof SendAuth.Req)) {
                return false;
            }
            Intent answer = new Intent();
            answer.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            answer.putExtra(EXTRA_CODE, userId());
            answer.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            context.startActivity(answer);
            return true;
        }

        private String userId() {
            SharedPreferences prefs = context.getSharedPreferences("wechat_standin", Context.MODE_PRIVATE);
            String id = prefs.getString("user_" + appId, null);
            if (id == null) {
                id = "wx" + UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("user_" + appId, id).apply();
            }
            return id;
        }
    }
}
