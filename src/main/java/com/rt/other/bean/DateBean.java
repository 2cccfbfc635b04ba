/*
 * Mutable holder for a camera's clock settings. The first four fields mirror the datetime reply,
 * and the last three hold what the screen shows and are set separately.
 */
package com.rt.other.bean;

/**
 * The camera's clock: UTC seconds, zone offset in seconds (sign as TimeSetPresenter.tzArr), NTP, and what is shown of them.
 */
public class DateBean {
    /**
     * Local time is now minus tz: with tz = 3600, a camera one hour west of GMT, a now of 7200
     * shows as 3600.
     */
    int now;
    int tz;
    /**
     * Filled from the Bundle keys ntp_enable and ntp_svr; the field name ntp_ser differs from that
     * key.
     */
    int ntp_enable;
    String ntp_ser;
    String strTime;
    String strTimeZone;
    int tzIndex;

    public int getNow() {
        return now;
    }

    public void setNow(int now) {
        this.now = now;
    }

    public int getTz() {
        return tz;
    }

    public void setTz(int tz) {
        this.tz = tz;
    }

    public int getNtp_enable() {
        return ntp_enable;
    }

    public void setNtp_enable(int ntp_enable) {
        this.ntp_enable = ntp_enable;
    }

    public String getNtp_ser() {
        return ntp_ser;
    }

    public void setNtp_ser(String ntp_ser) {
        this.ntp_ser = ntp_ser;
    }

    public String getStrTime() {
        return strTime;
    }

    public void setStrTime(String strTime) {
        this.strTime = strTime;
    }

    public String getStrTimeZone() {
        return strTimeZone;
    }

    public void setStrTimeZone(String strTimeZone) {
        this.strTimeZone = strTimeZone;
    }

    public int getTzIndex() {
        return tzIndex;
    }

    public void setTzIndex(int tzIndex) {
        this.tzIndex = tzIndex;
    }

}
