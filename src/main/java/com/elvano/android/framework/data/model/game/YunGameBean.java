package com.elvano.android.framework.data.model.game;

import com.elvano.android.framework.data.model.BaseApiResponse;

/**
 * An order for a cloud game: which partner runs it (partnerType 1 Qiyun, 2 Huawei cloud app,
 * 3 DDY cloud phone, 4 Appstream) and what the client needs to connect.
 */
public class YunGameBean extends BaseApiResponse<YunGameBean> {

    private int id;
    private int partnerType;
    private String token;
    private int openDebug;
    private String phoneIp;
    private int phonePort;
    private String account;
    private String packageName;
    private String launcherActivityName;
    private String sessionId;
    private String phoneId;
    private long playExpiresTime;
    private String kbpsH264;
    private String kbpsH265;
    private boolean showPing;
    private String clientIp;
    private String mobileToken;

    public int getId() {
        return id;
    }

    public int getPartnerType() {
        return partnerType;
    }

    public String getToken() {
        return token;
    }

    public int getOpenDebug() {
        return openDebug;
    }

    public String getPhoneIp() {
        return phoneIp;
    }

    public int getPhonePort() {
        return phonePort;
    }

    public String getAccount() {
        return account;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLauncherActivityName() {
        return launcherActivityName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public long getPlayExpiresTime() {
        return playExpiresTime;
    }

    public String getKbpsH264() {
        return kbpsH264;
    }

    public String getKbpsH265() {
        return kbpsH265;
    }

    public boolean isShowPing() {
        return showPing;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getMobileToken() {
        return mobileToken;
    }
}
