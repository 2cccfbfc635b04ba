/*
 * Read-only snapshot of one camera status reply, set once in the constructor and exposed through
 * getters.
 */
package com.rt.other.bean;

/**
 * The camera's status reply: firmware version, names, alarm and SD card state, sizes in MB.
 */
public class CameraStatusBean {
    String sysver;
    String devname;
    String devid;
    int alarmstatus;
    /**
     * The SDK's SD card code, kept exactly as received.
     */
    int sdcardstatus;
    int sdcardtotalsize;
    int sdcardremainsize;

    /**
     * Parameters follow the order of RTNativeCallBack.CallBackCameraStatus and its Bundle keys, so
     * each value can be copied across in turn.
     */
    public CameraStatusBean(String sysver, String devname, String devid, int alarmstatus, int sdcardstatus, int sdcardtotalsize, int sdcardremainsize) {
        this.sysver = sysver;
        this.devname = devname;
        this.devid = devid;
        this.alarmstatus = alarmstatus;
        this.sdcardstatus = sdcardstatus;
        this.sdcardtotalsize = sdcardtotalsize;
        this.sdcardremainsize = sdcardremainsize;
    }

    public String getSysver() {
        return sysver;
    }

    public String getDevname() {
        return devname;
    }

    public String getDevid() {
        return devid;
    }

    public int getAlarmstatus() {
        return alarmstatus;
    }

    public int getSdcardstatus() {
        return sdcardstatus;
    }

    public int getSdcardtotalsize() {
        return sdcardtotalsize;
    }

    public int getSdcardremainsize() {
        return sdcardremainsize;
    }
}
