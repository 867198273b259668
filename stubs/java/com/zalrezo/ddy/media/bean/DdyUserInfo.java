/* Stand-in for the cloud-phone vendor SDK (com.zalrezo.ddy.media.bean.DdyUserInfo): who plays (the partner's user id) on which cloud-phone order. */
package com.zalrezo.ddy.media.bean;

public class DdyUserInfo {
    public String UCID;
    public long OrderId;
}
