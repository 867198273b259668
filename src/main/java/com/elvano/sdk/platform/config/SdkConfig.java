/*
 * Keeps one process-wide store of SDK state: the GameConfig and Context handed to init, the
 * logged-in account, and server config entries sorted by key. parse walks a ConfigResponse and
 * puts each InitConfig into its own slot, and it rebuilds the toolbar list from menu entries. The
 * getters only read these slots, so they return null until init, setLoginAccount or a successful
 * parse has filled them. Every caller shares the single instance from getInstance.
 */
package com.elvano.sdk.platform.config;

import android.content.Context;

import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.response.ConfigResponse;
import com.elvano.sdk.platform.module.base.response.InitConfig;

import java.util.ArrayList;
import java.util.List;

public final class SdkConfig {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static SdkConfig sSdkConfig;
    private GameConfig mGameConfig;
    private Accounts mAccount;
    private Context mContext;
    private InitConfig mPayConfig;
    /**
     * Cleared and refilled by parse and extended by addYmhyItem; getTopbarList hands out this same
     * list, so changes made by a caller show up here.
     */
    private List<InitConfig> mToolbarList;
    private InitConfig mSupportConfig;
    private InitConfig mRegisterTypeConfig;
    private InitConfig mBindMobileConfig;
    private InitConfig mRegisterProtocalConfig;
    private InitConfig mRegisterPrivacyConfig;
    private InitConfig mAdAuthenticate;
    private InitConfig mNoticeConfig;
    private InitConfig mKfTelConfig;
    private InitConfig mYmhyConfig;
    private InitConfig mFastLoginConfig;
    private InitConfig mLoginQQConfig;
    private InitConfig mLoginWXConfig;
    private InitConfig mRealConfig;
    private InitConfig mAllowPayConfig;
    private InitConfig mOfficialConfig;
    private InitConfig mAbnormalConfig;
    private InitConfig mFloatCloseConfig;

    private SdkConfig() {
        this.mToolbarList = new ArrayList<>();
    }

    /**
     * synchronized, so two threads making the first call still get one shared instance.
     */
    public final static synchronized SdkConfig getInstance() {
        if (sSdkConfig == null) {
            sSdkConfig = new SdkConfig();
        }
        return sSdkConfig;
    }

    /**
     * Stores the references as given; a second call replaces both.
     */
    public void init(GameConfig config, Context c) {
        this.mGameConfig = config;
        this.mContext = c;
    }

    public Context getContext() {
        return mContext;
    }

    public GameConfig getConfig() {
        return mGameConfig;
    }

    /**
     * A null response, a failed one or a null config list returns early and leaves the toolbar and
     * every slot as they were. Slots are never reset, so a key missing from a later response keeps
     * the entry from an earlier parse.
     */
    public void parse(ConfigResponse response) {
        if (response == null || !response.isSuccess()) {
            return;
        }
        List<InitConfig> configs = response.getConfig();
        if (configs == null)
            return;
        mToolbarList.clear();
        // Each entry is matched against the keys in order; a later entry with a key already seen
        // overwrites that slot.
        for (InitConfig config : configs) {
            if ("gameChargeUrl".equals(config.getKey())) {
                mPayConfig = config;
            } else if ("registerBindMobile".equals(config.getKey())) {
                mBindMobileConfig = config;
            } else if ("perferLoginType".equals(config.getKey())) {
                mRegisterTypeConfig = config;
            } else if ("supportUrl".equals(config.getKey())) {
                // Taken only while no support entry is held, and held entries carry over from
                // earlier parses. The continue keeps it out of the loop's toolbar step, so support
                // is added once, after the loop.
                if (mSupportConfig == null) {
                    mSupportConfig = config;
                }
                continue;
            } else if ("support".equals(config.getKey())) {
                // Always overwrites, so [supportUrl A, support B] and [support B, supportUrl A]
                // both end with B.
                mSupportConfig = config;
                //两者都存在时优先取support字段
                continue;
            } else if ("contractUrl".equals(config.getKey())) {
                mRegisterProtocalConfig = config;
            } else if ("userPrivacyUrl".equals(config.getKey())) {
                mRegisterPrivacyConfig = config;
            } else if ("adAuthenticate".equals(config.getKey())) {
                mAdAuthenticate = config;
            } else if ("notes".equals(config.getKey())) {
                mNoticeConfig = config;
                // Sets the category on the same object that came from the response, so the change
                // is visible wherever that object is held.
                mNoticeConfig.setCategory("menu");
            } else if ("kf_tel".equals(config.getKey())) {
                mKfTelConfig = config;
            } else if ("fastlogin".equals(config.getKey())) {
                mFastLoginConfig = config;
            } else if ("qq".equals(config.getKey())) {
                mLoginQQConfig = config;
            } else if ("weixin".equals(config.getKey())) {
                mLoginWXConfig = config;
            } else if ("authenticate".equals(config.getKey())) {
                mRealConfig = config;
            } else if ("limitPurchase".equals(config.getKey())) {
                mAllowPayConfig = config;
            } else if ("portalWebsite".equals(config.getKey())) {
                mOfficialConfig = config;
            } else if ("yzplay".equals(config.getKey())) {
                // Skipped completely: it gets no slot and never reaches the toolbar.
                continue;
            } else if ("ymblUrl".equals(config.getKey())) {
                mYmhyConfig = config;
                // Stored, but the continue keeps it off the toolbar; only addYmhyItem puts it
                // there.
                continue;
            } else if ("abnormal".equals(config.getKey())) {
                mAbnormalConfig = config;
            } else if (config.floatClosed()) {
                mFloatCloseConfig = config;
            }
            // Reached by every entry the branches above did not skip with continue, including the
            // unmatched ones; it is added only if isMenu() is true.
            if (config.isMenu()) {
                mToolbarList.add(config);
            }
        }
        // Appended after the loop, so a support entry is always the last toolbar item that parse
        // adds.
        if (mSupportConfig != null) {
            mToolbarList.add(mSupportConfig);
        }
    }

    public void setLoginAccount(Accounts a) {
        this.mAccount = a;
    }

    public Accounts getAccount() {
        return mAccount;
    }

    public InitConfig getPayConfig() {
        return mPayConfig;
    }

    public InitConfig getBindConfig() {
        return mBindMobileConfig;
    }

    public InitConfig getRegisterConfig() {
        return mRegisterTypeConfig;
    }

    public List<InitConfig> getTopbarList() {
        return mToolbarList;
    }

    /**
     * The contains check stops a second copy. Because parse clears the list, this has to be called
     * again after each parse for the item to stay.
     */
    public void addYmhyItem() {
        if (mYmhyConfig != null && !mToolbarList.contains(mYmhyConfig)) {
            mToolbarList.add(mYmhyConfig);
        }
    }

    /**
     * Returns a fixed string; no value here is read from GameConfig or the server.
     */
    public String getVersion() {
        return "5.1.2";
    }

    public InitConfig getAdAuthenticate() {
        return mAdAuthenticate;
    }

    public InitConfig getSupportConfig() {
        return mSupportConfig;
    }

    public InitConfig getRegisterProtocalConfig() {
        return mRegisterProtocalConfig;
    }

    public InitConfig getRegisterPrivacyConfig() {
        return mRegisterPrivacyConfig;
    }

    public InitConfig getNoticeConfig() {
        return mNoticeConfig;
    }

    public InitConfig getKfTelConfig() {
        return mKfTelConfig;
    }

    public InitConfig getFastLoginConfig() {
        return mFastLoginConfig;
    }

    public InitConfig getLoginQQConfig() {
        return mLoginQQConfig;
    }

    public InitConfig getLoginWXConfig() {
        return mLoginWXConfig;
    }

    public InitConfig getRealConfig() {
        return mRealConfig;
    }

    public InitConfig getAllowPayConfig() {
        return mAllowPayConfig;
    }

    public InitConfig getOfficialConfig() {
        return mOfficialConfig;
    }

    public InitConfig getAbnormalConfig() {
        return mAbnormalConfig;
    }

    public InitConfig getFloatCloseConfig() {
        return mFloatCloseConfig;
    }

    /**
     * True only when a float-close entry exists and its value is exactly "1"; a null value, "0" or
     * "true" all give false.
     */
    public boolean showFloatClosed() {
        return mFloatCloseConfig != null && "1".equals(mFloatCloseConfig.getValue());
    }
}
