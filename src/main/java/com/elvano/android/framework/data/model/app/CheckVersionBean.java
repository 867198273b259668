package com.elvano.android.framework.data.model.app;

import com.elvano.android.framework.data.model.BaseApiResponse;

/**
 * Reply of the version check.
 */
public class CheckVersionBean extends BaseApiResponse<CheckVersionBean.DataBean> {

    public static class DataBean {
        /** "0" no update, "2" a forced update, else an optional one. */
        private String appStatus;
        private String versionName;
        private String apkUrl;
        private String upgradePoint;

        public String getAppStatus() {
            return appStatus;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getApkUrl() {
            return apkUrl;
        }

        public String getUpgradePoint() {
            return upgradePoint;
        }
    }
}
