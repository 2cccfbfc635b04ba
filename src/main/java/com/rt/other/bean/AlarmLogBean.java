/*
 * Plain holder for one alarm as a list shows it, filled and read through its setters and getters,
 * with no logic of its own.
 */
package com.rt.other.bean;

/**
 * One alarm of a camera. mediaType is 0 with no media, 1 for a picture and 2 for a video.
 */
public class AlarmLogBean {
    /**
     * Matches the did column of the alarm table, which ties the alarm to its camera.
     */
    String did;
    String camName;
    String content;
    /**
     * Together with did, this is the pair that delAlarmLog deletes by.
     */
    String createtime;
    String picName;
    boolean oldVersion;
    boolean read;
    /**
     * Meant to hold only 0, 1 or 2, as the class comment describes; nothing here checks it.
     */
    int mediaType;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getCamName() {
        return camName;
    }

    public void setCamName(String camName) {
        this.camName = camName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public void setOldVersion(boolean oldVersion) {
        this.oldVersion = oldVersion;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
