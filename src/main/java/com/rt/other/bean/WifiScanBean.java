/*
 * A mutable record of one scan result reported for a camera. It has eight package-private fields
 * with plain getters and setters, and a toString that prints every field in declaration order.
 * Nothing is validated or derived; ints stay 0 and strings null until set.
 */
package com.rt.other.bean;

/**
 * One access point that the camera sees. security is the auth type code.
 */
public class WifiScanBean {
    String did;
    String ssid;
    String mac;
    int security;
    /**
     * dbm0 and dbm1 are two separate readings kept exactly as given; neither is computed from the
     * other.
     */
    int dbm0;
    int dbm1;
    int mode;
    int channel;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getSecurity() {
        return security;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public int getDbm0() {
        return dbm0;
    }

    public void setDbm0(int dbm0) {
        this.dbm0 = dbm0;
    }

    public int getDbm1() {
        return dbm1;
    }

    public void setDbm1(int dbm1) {
        this.dbm1 = dbm1;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    @Override
    public String toString() {
        // A ssid or mac that was never set prints as 'null' inside the quotes.
        return "WifiScanBean{" +
                "did='" + did + '\'' +
                ", ssid='" + ssid + '\'' +
                ", mac='" + mac + '\'' +
                ", security=" + security +
                ", dbm0=" + dbm0 +
                ", dbm1=" + dbm1 +
                ", mode=" + mode +
                ", channel=" + channel +
                "}";
    }
}
