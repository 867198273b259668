package com.brisarel.appstreamlib.pojo.resp;

/**
 * Answer of the shortcut request: code 0 and the port of the phone's stream, or an error code
 * and message.
 */
public class StartActivityResp {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String port;

        public String getPort() {
            return port;
        }
    }
}
