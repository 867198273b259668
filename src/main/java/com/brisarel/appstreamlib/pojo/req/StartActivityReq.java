package com.brisarel.appstreamlib.pojo.req;

/**
 * Body of the shortcut request that starts an activity on the cloud phone.
 */
public class StartActivityReq {
    private DataBean data;

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String activity;
        private String pkgname;
        private long mobileid;
        private String mtoken;
        private String data;

        public void setActivity(String activity) {
            this.activity = activity;
        }

        public void setPkgname(String pkgname) {
            this.pkgname = pkgname;
        }

        public void setMobileid(long mobileid) {
            this.mobileid = mobileid;
        }

        public void setMtoken(String mtoken) {
            this.mtoken = mtoken;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
