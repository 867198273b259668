/*
 * Config reply that is stored in the "config" table. Its JSON "data" array is read into InitConfig
 * items. The string constants are the key values that InitConfig's predicates compare against to
 * recognise each item, so changing one changes which item that predicate matches.
 */
package com.elvano.sdk.platform.module.base.response;

import com.elvano.android.framework.db.annotation.Id;
import com.elvano.android.framework.db.annotation.Table;
import com.elvano.android.framework.json.annotation.JSONField;

import java.util.List;

@Table(name = "config")
public class ConfigResponse extends BaseResponse {

    private static final long serialVersionUID = 2588959691355355419L;
    /**
     * 微信快速登录
     */
    public static final String LOGIN_WX = "weixin";
    /**
     * QQ快速登录
     */
    public static final String LOGIN_QQ = "qq";
    /**
     * 快速登录开关
     */
    public static final String FAST_LOGIN = "fastlogin";
    /**
     * 公告界面
     */
    public static final String NOTICE = "notes";

    /**
     * Matched by InitConfig.isLoginItem.
     */
    public static final String LOGIN = "loginStatus";
    /**
     * 账号安全接口开关
     */
    public static final String ACCOUNT_PROTECT = "protectStatus";
    /**
     * 论坛开关
     */
    public static final String BBS = "forumStatus";
    /**
     * isSupportItem tests this "support" key, while isServiceItem tests SUPPORT.
     */
    public static final String SUPPORT_XY = "support";
    /**
     * 官网平台
     */
    public static final String OFFICIAL_WEBSITE = "portalWebsite";
    /**
     * The key that InitConfig.isServiceItem tests for.
     */
    public static final String SUPPORT = "supportUrl";
    public static final String CHARGE = "gameChargeUrl";
    public static final String ELVANO_WAP = "elvanoWap";
    /**
     * 渠道包默认登录注册方式
     */
    public static final String REGISTER_TYPE = "perferLoginType";

    /**
     * 注册时候是否需要跳转绑定手机号码界面
     */
    public static final String BIND_MOBILE = "registerBindMobile";
    /**
     * Matched by InitConfig.isYzplayItem.
     */
    public static final String YZPLAY = "yzplay";
    /**
     * 登录注册协议地址
     */
    public static final String REGISTER = "contractUrl";
    /**
     * 防沉迷协议地址
     */
    public static final String YMHY = "ymblUrl";
    /**
     * 实名制
     */
    public static final String REAL_NAME = "authenticate";
    /**
     * isRealNameItem tests this key, not REAL_NAME.
     */
    public static final String REAL_NAME_FLOAT = "authentication";
    //adc专用
    public static final String ALLOW_PAY = "limitPurchase";
    public static final String ABNORMAL = "abnormal";
    public static final String KFTEL = "kf_tel";
    /**
     * InitConfig.floatClosed is true for the item carrying this key.
     */
    public static final String FLOAT_CLOSE = "floatWindow";
    /**
     * rowid
     */
    @Id
    private int id;
    /**
     * Items from the JSON "data" array land here, in the order the server sent them.
     */
    @JSONField(name = "data")
    private List<InitConfig> config;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<InitConfig> getConfig() {
        return config;
    }

    public void setConfig(List<InitConfig> config) {
        this.config = config;
    }
}
