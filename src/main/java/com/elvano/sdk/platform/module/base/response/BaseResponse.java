/*
 * Base for server replies, holding the status code and the description text. The constants name
 * the known codes, grouped by range: common codes from -1 to 99, login and registration from 100
 * to 199, binding from 200 to 299. Status 0 alone means success.
 */
package com.elvano.sdk.platform.module.base.response;

import com.elvano.android.framework.json.annotation.JSONField;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    /**
     * 所有接口状态码描述<br/>
     * 公共状态码:-1～99<br/>
     * 登录注册:100～199<br/>
     * 绑定解绑:200～299<br/>
     * @see #STATUS_ACCOUNT_UNEXIST
     * @see #STATUS_ACCOUNT_ERROR
     * @see #STATUS_ACCOUNT_EXIST
     * @see #STATUS_ACCOUNT_ILLEGAL
     * @see #STATUS_CDKEY
     * @see #STATUS_CAPTCHA
     * @see #STATUS_EXCESS_LOGIN
     * @see #STATUS_EXCESS_REGISTER
     * @see #STATUS_EXCESS_SEND_MSG
     * @see #STATUS_INVALID_TOKEN
     * @see #STATUS_DB_EXCEPTION
     * @see #STATUS_SIGN_ERROR
     * @see #STATUS_PARAM_ERROR
     * @see #STATUS_SERVER_SAVE_MSG_ERROR
     * @see #STATUS_SERVER_SAVE_CODE_ERROR
     * @see #STATUS_SEND_CODE_ERROR
     * @see #STATUS_MOBILE_KEY_CODE_ERROR
     * @see #STATUS_PASSPORT_ERROR
     */
    public static final int STATUS_SUCCESS = 0;

    /**
     * -1 is the only negative code and falls in the common range.
     */
    public static final int STATUS_DB_EXCEPTION = -1;
    public static final int STATUS_SIGN_ERROR = 1;
    public static final int STATUS_PARAM_ERROR = 2;
    public static final int STATUS_SERVER_SAVE_MSG_ERROR = 3;
    public static final int STATUS_SERVER_SAVE_CODE_ERROR = 4;
    public static final int STATUS_SEND_CODE_ERROR = 5;
    public static final int STATUS_MOBILE_KEY_CODE_ERROR = 6;
    public static final int STATUS_PASSPORT_ERROR = 7;
    public static final int STATUS_NETWORK_ERROR = 9;
    public static final int STATUS_INVALID_TOKEN = 10;

    public static final int STATUS_MSG_ERROR = 13;

    /**
     * Codes 14 to 16 each cover one kind of excessive request: sending messages, logging in and
     * registering.
     */
    public static final int STATUS_EXCESS_SEND_MSG = 14;
    public static final int STATUS_EXCESS_LOGIN = 15;
    public static final int STATUS_EXCESS_REGISTER = 16;
    public static final int STATUS_CAPTCHA = 17;
    public static final int STATUS_EXCESS_SESSION = 18;
    public static final int STATUS_NEED_VERIFY = 19;
    /**
     * Codes from 101 upward belong to the login and registration range.
     */
    public static final int STATUS_ACCOUNT_EXIST = 101;
    public static final int STATUS_ACCOUNT_ILLEGAL = 102;
    public static final int STATUS_PASSWORD_ERROR = 105;
    public static final int STATUS_CDKEY = 109;
    /**
     * 201 and 207 fall in the binding range.
     */
    public static final int STATUS_ACCOUNT_UNEXIST = 201;
    public static final int STATUS_ACCOUNT_ERROR = 207;


    /**
     * Fixed so serialized objects stay compatible while the field layout does.
     */
    private static final long serialVersionUID = -812595676326382403L;
    /**
     * An unset status stays at 0, so a fresh object reports isSuccess as true.
     */
    private int status;
    private String desc;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Excluded from JSON in both directions, so no "success" property is written or read.
     */
    @JSONField(deserialize = false, serialize = false)
    public boolean isSuccess() {
        return status == STATUS_SUCCESS;
    }

    public boolean isCdKey() {
        // True only for status 109.
        return status == STATUS_CDKEY;
    }
}
