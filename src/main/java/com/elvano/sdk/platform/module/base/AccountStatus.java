/*
 * Holds an account status reply. Most flags are stored as ints and exposed as booleans that are
 * true only when the stored value is exactly 1, so 0, 2 or -1 all read as false. JSONField names
 * map snake_case reply keys such as is_ad_device and session_id onto camelCase fields; fields
 * without the annotation use their own names.
 */
package com.elvano.sdk.platform.module.base;

import com.elvano.android.framework.json.annotation.JSONField;

public class AccountStatus {
    @JSONField(name = "is_ad_device")
    private int isAdDevice;
    private int exist;
    private int isBind;
    private int isMobile;
    private int type;
    private String mobile;
    @JSONField(name = "session_id")
    private String sessionId;
    @JSONField(name = "is_real")
    private int isReal;
    /**
     * The is_charge key fills the field spelled isChare, which the isChare getter and setter use.
     */
    @JSONField(name = "is_charge")
    private int isChare;
    @JSONField(name = "real_name")
    private String realName;
    private String card;
    @JSONField(name = "id_type")
    private int idType;

    /**
     * True only for 1; any other integer, including an absent key left at 0, reads as false.
     */
    public boolean isAdDevice() {
        return isAdDevice == 1;
    }

    public void setIsAdDevice(int isAdDevice) {
        this.isAdDevice = isAdDevice;
    }

    public boolean isExist() {
        return exist == 1;
    }

    public void setExist(int exist) {
        this.exist = exist;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean hasBind() {
        return isBind == 1;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    public boolean isMobile() {
        return isMobile == 1;
    }

    public void setIsMobile(int isMobile) {
        this.isMobile = isMobile;
    }

    /**
     * Unlike the flags, type is returned as the raw integer.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isReal() {
        return isReal == 1;
    }

    public void setIsReal(int isReal) {
        this.isReal = isReal;
    }

    public boolean isChare() {
        return isChare == 1;
    }

    public void setIsChare(int isChare) {
        this.isChare = isChare;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }
}
