package com.rt.other.bean;

import com.rt.model.RTNativeCaller;

/**
 * One file of the camera's SD card, with the counts of the list reply that carried it. The camera
 * names a recording kind_yyyyMMddHHmmss_seconds.ext, kind "alarm" for one an alarm started; a
 * picture ends in .jpg.
 */
public class RecordFileBean {
    /**
     * The file type of a picture, which TFCardAdapter shows with its own icon.
     */
    public static final int TYPE_PICTURE = 8;
    String did;
    String fileName;
    int nFileSize;
    int fileDayStartTime;
    int fileDayEndTime;
    int fileTotalTime;
    int fileCount;
    int fileTotalCount;

    public RecordFileBean(String did, String fileName, int nFileSize, int fileDayStartTime, int fileDayEndTime, int fileTotalTime, int fileCount, int fileTotalCount) {
        this.did = did;
        this.fileName = fileName;
        this.nFileSize = nFileSize;
        this.fileDayStartTime = fileDayStartTime;
        this.fileDayEndTime = fileDayEndTime;
        this.fileTotalTime = fileTotalTime;
        this.fileCount = fileCount;
        this.fileTotalCount = fileTotalCount;
    }

    public String getFileName() {
        return fileName;
    }

    public int getnFileSize() {
        return nFileSize;
    }

    /**
     * From the name: a picture, an alarm recording or a normal one.
     */
    public int getFileType() {
        String name = fileName.substring(fileName.lastIndexOf("/") + 1);
        if (name.endsWith(".jpg")) {
            return TYPE_PICTURE;
        }
        return name.startsWith("alarm_") ? RTNativeCaller.FILE_TYPE.TYPE_ALERT : RTNativeCaller.FILE_TYPE.TYPE_NORMAL;
    }
}
