/*
 * Mutable holder for one record schedule reply, filled field by field through setters. toString
 * prints every field.
 */
package com.rt.other.bean;

/**
 * The SD card's record schedule and figures (sizes in MB).
 */
public class SDRecordParamBean {
    /**
     * Spelled conver here, while the Bundle key from CallBackRecordSch is record_cover_enable, so
     * copying must map the two by hand.
     */
    int record_conver_enable;
    int record_timer;
    int record_size;
    int record_time_enable;
    /**
     * The SDK's SD record status code, kept unchanged.
     */
    int record_sd_status;
    /**
     * sdtotal and sdfree are in MB, so used space is sdtotal minus sdfree: a total of 30000 with
     * 12000 free leaves 18000 MB used.
     */
    int sdtotal;
    int sdfree;

    public int getRecord_conver_enable() {
        return record_conver_enable;
    }

    public void setRecord_conver_enable(int record_conver_enable) {
        this.record_conver_enable = record_conver_enable;
    }

    public int getRecord_timer() {
        return record_timer;
    }

    public void setRecord_timer(int record_timer) {
        this.record_timer = record_timer;
    }

    public int getRecord_size() {
        return record_size;
    }

    public void setRecord_size(int record_size) {
        this.record_size = record_size;
    }

    public int getRecord_time_enable() {
        return record_time_enable;
    }

    public void setRecord_time_enable(int record_time_enable) {
        this.record_time_enable = record_time_enable;
    }

    public int getRecord_sd_status() {
        return record_sd_status;
    }

    public void setRecord_sd_status(int record_sd_status) {
        this.record_sd_status = record_sd_status;
    }

    public int getSdtotal() {
        return sdtotal;
    }

    public void setSdtotal(int sdtotal) {
        this.sdtotal = sdtotal;
    }

    public int getSdfree() {
        return sdfree;
    }

    public void setSdfree(int sdfree) {
        this.sdfree = sdfree;
    }

    @Override
    public String toString() {
        // Prints all seven fields as name=value pairs, in the same form as CameraBean.toString.
        return "SDRecordParamBean{" +
                "record_conver_enable=" + record_conver_enable +
                ", record_timer=" + record_timer +
                ", record_size=" + record_size +
                ", record_time_enable=" + record_time_enable +
                ", record_sd_status=" + record_sd_status +
                ", sdtotal=" + sdtotal +
                ", sdfree=" + sdfree +
                "}";
    }
}
