/*
 * One configuration item from the config reply, identified by key and grouped by category. Most
 * helpers answer a yes or no question by comparing key with a ConfigResponse constant, or by
 * comparing value with "0" or "1". They carry JSONField flags so they are neither written nor read
 * as properties. compareTo orders items by ascending sort.
 */
package com.elvano.sdk.platform.module.base.response;

import com.elvano.android.framework.json.annotation.JSONField;

/**
 * 初始化配置项
 */
public class InitConfig implements Comparable<InitConfig> {
    private String key;
    private String name;
    private String desc;
    private int isShow;
    private String iconUrl;
    private String activeIconUrl;
    private String category;
    private int sort;
    /**
     * Starts as the empty string, so every value-based predicate reads as false until a value is
     * set.
     */
    private String value = "";
    private String orientation;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The JSON name "isShow" is bound to this getter, which returns the int as is; the matching
     * setter is setShow.
     */
    @JSONField(name = "isShow")
    public int isShow() {
        return isShow;
    }

    public void setShow(int isShow) {
        this.isShow = isShow;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getActiveIconUrl() {
        return activeIconUrl;
    }

    public void setActiveIconUrl(String activeIconUrl) {
        this.activeIconUrl = activeIconUrl;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    @JSONField(deserialize = false, serialize = false)
    public boolean isMenu() {
        // True only when category is exactly "menu"; a null category gives false.
        return "menu".equals(category);
    }

    @JSONField(deserialize = false, serialize = false)
    public boolean isLoginItem() {
        return ConfigResponse.LOGIN.equals(key);
    }

    //adc专用 绑定手机
    @JSONField(deserialize = false, serialize = false)
    public boolean isConfirmed() {
        // Here "1" means true, while isReal, isChare and adAuthenticate are true on "0". The same
        // value field is read differently depending on which item it belongs to.
        return "1".equals(value);
    }

    //adc专用 实名认证
    @JSONField(deserialize = false, serialize = false)
    public boolean isReal() {
        // True on "0"; a value of "1" or any other string gives false.
        return "0".equals(value);
    }

    //adc专用 收费
    @JSONField(deserialize = false, serialize = false)
    public boolean isChare() {
        return "0".equals(value);
    }

    //adc专用 异常登录
    @JSONField(deserialize = false, serialize = false)
    public boolean isAbnormal() {
        // Like isConfirmed, this is true only for "1".
        return "1".equals(value);
    }

    //adc专用 ad实名
    @JSONField(deserialize = false, serialize = false)
    public boolean adAuthenticate() {
        return "0".equals(value);
    }

    //adc专用 客服
    @JSONField(deserialize = false, serialize = false)
    public boolean isServiceItem() {
        // Compares with SUPPORT ("supportUrl"), whereas isSupportItem compares with SUPPORT_XY
        // ("support").
        return ConfigResponse.SUPPORT.equals(key);
    }

    @JSONField(deserialize = false, serialize = false)
    public boolean isSupportItem() {
        return ConfigResponse.SUPPORT_XY.equals(key);
    }

    @JSONField(deserialize = false, serialize = false)
    public boolean isElvanoWap() {
        return ConfigResponse.ELVANO_WAP.equals(key);
    }

    @JSONField(deserialize = false, serialize = false)
    public boolean isAccountProtect() {
        return ConfigResponse.ACCOUNT_PROTECT.equals(key);
    }

    @JSONField(deserialize = false, serialize = false)
    public boolean isForumItem() {
        return ConfigResponse.BBS.equals(key);
    }

    @JSONField(deserialize = false, serialize = false)
    public boolean isNoticeItem() {
        return ConfigResponse.NOTICE.equals(key);
    }

    @JSONField(deserialize = false, serialize = false)
    public boolean isYzplayItem() {
        return ConfigResponse.YZPLAY.equals(key);
    }

    @JSONField(deserialize = false, serialize = false)
    public boolean isRealNameItem() {
        return ConfigResponse.REAL_NAME_FLOAT.equals(key);
    }

    public boolean isUserPrivacy() {
        // The key literal is written here and is not one of the ConfigResponse constants.
        return "userPrivacy".equals(key);
    }

    @JSONField(deserialize = false, serialize = false)
    public boolean isOfficialItem() {
        return ConfigResponse.OFFICIAL_WEBSITE.equals(key);
    }

    @JSONField(deserialize = false, serialize = false)
    public boolean floatClosed() {
        // Depends only on key, not on value, so it is true for the floatWindow item whatever its
        // value.
        return ConfigResponse.FLOAT_CLOSE.equals(key);
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public int compareTo(InitConfig another) {
        // Subtracts the sort fields. For example, sort 3 against sort 5 gives -2, so the item with
        // 3 comes first; equal sorts give 0.
        return sort - another.sort;
    }
}
