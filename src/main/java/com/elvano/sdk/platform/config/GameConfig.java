/*
 * Holds the game's settings and the current player's details for the SDK as a plain mutable
 * object. A new instance starts with the three flags true, orientation 1 and five strings empty.
 * Some setters return the same instance so they can be chained, and the others return void. No
 * value is checked or copied on the way in or out.
 */
package com.elvano.sdk.platform.config;

public final class GameConfig {
    private String mAppId;
    private String mAppKey;
    private String mChannel;
    /**
     * Defaults to 1 in the constructor and is stored as given by setOrientation, with no range
     * check.
     */
    private int mOrientation;
    private boolean mThirdLogin;
    private boolean enableGuest;
    private boolean enableDevice;
    private String mServerName;
    private String mRoleName;
    private String opId;
    /**
     * opId and the five fields after it are not set in the constructor, so they stay null until
     * their setters run; callers must check for null, unlike the five strings that start as "".
     */
    private String serverId;
    private String gameId;
    private String roleId;
    private String grade;
    private String vipGrade;
    private String ticket;

    /**
     * Defaults: e.g. new GameConfig().getAppId() gives "", while getOpId() gives null.
     */
    public GameConfig() {
        this.mThirdLogin = true;
        this.enableGuest = true;
        this.enableDevice = true;
        this.mOrientation = 1;
        this.mAppId = "";
        this.mAppKey = "";
        this.mChannel = "";
        this.mServerName = "";
        this.mRoleName = "";
    }

    public String getAppId() {
        return this.mAppId;
    }

    /**
     * Returns this so calls chain, e.g. new GameConfig().setAppId(a).setAppKey(k).setChannel(c); a
     * null argument is stored as is and replaces the "" default.
     */
    public GameConfig setAppId(String appid) {
        this.mAppId = appid;
        return this;
    }

    public String getAppKey() {
        return this.mAppKey;
    }

    public GameConfig setAppKey(String appKey) {
        this.mAppKey = appKey;
        return this;
    }

    public boolean isThirdLogin() {
        return this.mThirdLogin;
    }

    /**
     * Returns void, so unlike setAppId it cannot sit in a chain.
     */
    public void setThirdLogin(boolean mThirdLogin) {
        this.mThirdLogin = mThirdLogin;
    }

    public String getChannel() {
        return this.mChannel;
    }

    public GameConfig setChannel(String channel) {
        this.mChannel = channel;
        return this;
    }

    public int getOrientation() {
        return this.mOrientation;
    }

    public GameConfig setOrientation(int orientation) {
        this.mOrientation = orientation;
        return this;
    }

    /**
     * Returns the guest flag, which stays true unless setEnableGuest(false) is called.
     */
    public boolean enableGuest() {
        return this.enableGuest;
    }

    public GameConfig setEnableGuest(boolean enableGuest) {
        this.enableGuest = enableGuest;
        return this;
    }

    public String getServerName() {
        return this.mServerName;
    }

    public GameConfig setServerName(String serverName) {
        this.mServerName = serverName;
        return this;
    }

    public String getRoleName() {
        return this.mRoleName;
    }

    /**
     * Returns void like the player setters below, so none of them can be chained.
     */
    public void setRoleName(String roleName) {
        this.mRoleName = roleName;
    }

    public String getOpId() {
        return this.opId;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public String getServerId() {
        return this.serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getGameId() {
        return this.gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public boolean isEnableDevice() {
        return this.enableDevice;
    }

    public void setEnableDevice(boolean enableDevice) {
        this.enableDevice = enableDevice;
    }

    public String getRoleId() {
        return this.roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getGrade() {
        return this.grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getVipGrade() {
        return this.vipGrade;
    }

    public void setVipGrade(String vipGrade) {
        this.vipGrade = vipGrade;
    }

    public String getTicket() {
        return this.ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
