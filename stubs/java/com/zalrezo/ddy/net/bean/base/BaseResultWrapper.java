/* Stand-in for the cloud-phone vendor SDK (com.zalrezo.ddy.net.bean.base.BaseResultWrapper): one answer of the vendor's servers, code 1 meaning success. */
package com.zalrezo.ddy.net.bean.base;

public class BaseResultWrapper {
    public int code;
    public String msg;
    public Object data;
}
