package com.rt.other.common;

import android.os.Environment;

/**
 * Where the app keeps its files on external storage. Every path ends in "/".
 */
public class ContentCommon {
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RTP2P/";
    public static final String ERROR_LOG_PATH = ROOT_PATH + "log/";
    public static final String PHONE_DEVICE_Thumbnail_PAHT = ROOT_PATH + "thumbnail/";
    public static final String PHONE_SNAPSHOT_PATH = ROOT_PATH + "snapshot/";
    public static final String PHONE_RECORD_PATH = ROOT_PATH + "record/";
}
