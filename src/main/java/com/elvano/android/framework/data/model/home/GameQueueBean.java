/*
 * Response holding a queue ticket string plus two long values, a current time and an expiry. The
 * class only stores them through its getters and setters; no unit is fixed here and nothing
 * compares the two values.
 */
package com.elvano.android.framework.data.model.home;

import com.elvano.android.framework.data.model.BaseApiResponse;

public class GameQueueBean  extends BaseApiResponse<GameQueueBean> {
    private String phoneTicket;
    private long currentTime;
    private long expire;

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public String getPhoneTicket() {
        return phoneTicket;
    }

    public void setPhoneTicket(String phoneTicket) {
        this.phoneTicket = phoneTicket;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }
}
