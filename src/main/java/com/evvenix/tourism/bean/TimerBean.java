/*
 * All three times stay as strings and must be parsed, for example with Long.parseLong, before any
 * comparison. Comparing them as text misorders values of different lengths: "999" sorts after
 * "1000".
 */
package com.evvenix.tourism.bean;

/**
 * Coupon sale times (open, close and server now), in milliseconds as text.
 */
public class TimerBean extends BaseBean {
    private static final long serialVersionUID = 410853966154120133L;

    private String openTime;
    private String closeTime;
    private String nowTime;

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getNowTime() {
        return nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }
}
