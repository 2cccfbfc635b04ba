/*
 * Bridges the native SDK's callbacks to the app's event bus. getInstance creates the single object
 * and registers it with RTNativeCaller.RTSetCallbackContext, once for each new instance. Every
 * callback except video chunks builds its event through bundle(), so each event carries the keys
 * CallBackType and did, adds its own values under fixed key names and posts to EventBus's default
 * bus. Video chunks skip the bus and go straight to the listener set by setOnVideoStream, so that
 * listener must be in place before a download starts or its chunks are lost.
 */
package com.rt.model;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.rt.other.common.ContentCommon;
import com.rt.other.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * The one object handed to the SDK with RTSetCallbackContext. The SDK calls these methods from its
 * own threads; each turns its values into a Bundle with a CallBackType and posts it on EventBus,
 * where the presenters pick the types they handle. Video download chunks go to the OnVideoStream
 * listener instead.
 */
public class RTNativeCallBack {
    /**
     * The setType of CallBackSetResult, an index into SET_RESULT_TYPES.
     */
    public static final int SET_WIFI = 0;
    public static final int SET_RECORD_SCH = 1;
    public static final int SET_REC_EX = 2;
    public static final int SET_UNMOUNT_SD = 3;
    public static final int SET_FORMAT_SD = 4;
    /**
     * Entry i is the CallBackType posted for setType i, so the order must match the SET_
     * constants: SET_FORMAT_SD, which is 4, posts call_back_set_format_sd.
     */
    static final String[] SET_RESULT_TYPES = {"call_back_set_wifi", "call_back_set_record_sch",
            "call_back_set_rec_ex", "call_back_set_unmount_sd", "call_back_set_format_sd"};

    /**
     * Guarded by the class lock of the two synchronized static methods.
     */
    private static RTNativeCallBack instance;
    /**
     * Null until setOnVideoStream is called; CallBackVideoStream drops chunks while it is null.
     */
    private OnVideoStream onVideoStream;

    public interface OnVideoStream {
        /**
         * endFlag is 2 for the first chunk of a file, 1 for a middle one and 0 for the last.
         */
        void VideoStreamBack(String did, String videoName, byte[] video, int len, int endFlag);
    }

    private RTNativeCallBack() {
    }

    /**
     * Registration with the SDK happens only inside the null check, so each instance is registered
     * exactly once.
     */
    public static synchronized RTNativeCallBack getInstance(Context context) {
        if (instance == null) {
            instance = new RTNativeCallBack();
            RTNativeCaller.RTSetCallbackContext(instance);
        }
        return instance;
    }

    /**
     * Drops the instance; the next getInstance makes and registers a new one.
     */
    public static synchronized void destoryCallBack() {
        instance = null;
    }

    public void setOnVideoStream(OnVideoStream onVideoStream) {
        this.onVideoStream = onVideoStream;
    }

    /**
     * Every bus event starts from this: subscribers pick events by CallBackType and tell cameras
     * apart by did.
     */
    private static Bundle bundle(String callBackType, String did) {
        Bundle bundle = new Bundle();
        bundle.putString("CallBackType", callBackType);
        bundle.putString("did", did);
        return bundle;
    }

    public void CallBackCameraState(String did, int type, int state) {
        // The SDK's codes are passed on unchanged, with no checks.
        Bundle bundle = bundle("call_back_type_camera_state", did);
        bundle.putInt("type", type);
        bundle.putInt("state", state);
        EventBus.getDefault().post(bundle);
    }

    public void CallBackApability(String did, String apability) {
        Bundle bundle = bundle("call_back_type_param_apability", did);
        bundle.putString("apability", apability);
        EventBus.getDefault().post(bundle);
    }

    /**
     * result 0: the live stream runs; anything else: it could not start.
     */
    public void CallBackLiveStream(String did, int result) {
        // Posts a bare Bundle with only CallBackType and did: start_showlive when result is 0, and
        // camera_start_live_stream_faile for any other value, such as -1.
        EventBus.getDefault().post(bundle(result == 0 ? "start_showlive" : "camera_start_live_stream_faile", did));
    }

    public void CallBackAlarm(String did, int alarmType, String picName) {
        Bundle bundle = bundle("call_back_type_video_alert", did);
        bundle.putInt("alarmType", alarmType);
        bundle.putString("picName", picName);
        EventBus.getDefault().post(bundle);
    }

    public void CallBackSearch(String mac, String devName, String devDid, String ipAddr, int port) {
        // did and devDid both carry the found device's ID, so a subscriber can read either key.
        Bundle bundle = bundle("call_back_type_camera_search", devDid);
        bundle.putString("mac", mac);
        bundle.putString("devName", devName);
        bundle.putString("devDid", devDid);
        bundle.putString("ipAddr", ipAddr);
        bundle.putInt("port", port);
        EventBus.getDefault().post(bundle);
    }

    public void CallBackCameraStatus(String did, String sysver, String devname, String devid, int alarmstatus,
                                     int sdcardstatus, int sdcardtotalsize, int sdcardremainsize) {
        Bundle bundle = bundle("call_back_type_param_camera_status", did);
        bundle.putString("sysver", sysver);
        bundle.putString("devname", devname);
        bundle.putString("devid", devid);
        bundle.putInt("alarmstatus", alarmstatus);
        bundle.putInt("sdcardstatus", sdcardstatus);
        bundle.putInt("sdcardtotalsize", sdcardtotalsize);
        bundle.putInt("sdcardremainsize", sdcardremainsize);
        EventBus.getDefault().post(bundle);
    }

    public void CallBackCameraParams(String did, int resolution, int brightness, int contrast, int hue,
                                     int saturation, int flip, int mainFram, int subFram, int mode) {
        // Keys keep the parameter names. CameraParamsBean's constructor takes subFram before
        // mainFram, so whoever builds one from this Bundle must not swap them.
        Bundle bundle = bundle("call_back_type_param_camera", did);
        bundle.putInt("resolution", resolution);
        bundle.putInt("brightness", brightness);
        bundle.putInt("contrast", contrast);
        bundle.putInt("hue", hue);
        bundle.putInt("saturation", saturation);
        bundle.putInt("flip", flip);
        bundle.putInt("mainFram", mainFram);
        bundle.putInt("subFram", subFram);
        bundle.putInt("mode", mode);
        EventBus.getDefault().post(bundle);
    }

    /**
     * now: UTC seconds; tz: the zone offset in seconds, west of GMT positive.
     */
    public void CallBackDatetime(String did, int now, int tz, int ntpEnable, String ntpSvr) {
        Bundle bundle = bundle("call_back_type_param_datetime", did);
        bundle.putInt("now", now);
        bundle.putInt("tz", tz);
        // The keys differ from the parameter names here: ntpEnable goes under ntp_enable and
        // ntpSvr under ntp_svr.
        bundle.putInt("ntp_enable", ntpEnable);
        bundle.putString("ntp_svr", ntpSvr);
        EventBus.getDefault().post(bundle);
    }

    public void CallBackNetwork(String did, String ipaddr, String netmask, String gateway, String dns1,
                                String dns2, int dhcp, int port, int rtspport) {
        Bundle bundle = bundle("call_back_type_param_network", did);
        bundle.putString("ipaddr", ipaddr);
        bundle.putString("netmask", netmask);
        bundle.putString("gateway", gateway);
        bundle.putString("dns1", dns1);
        bundle.putString("dns2", dns2);
        bundle.putInt("dhcp", dhcp);
        bundle.putInt("port", port);
        bundle.putInt("rtspport", rtspport);
        EventBus.getDefault().post(bundle);
    }

    public void CallBackWifi(String did, int enable, String ssid, int channel, int authtype, String key1,
                             String key2, String key3, String key4, String wpaPsk) {
        Bundle bundle = bundle("call_back_type_param_wifi", did);
        bundle.putInt("enable", enable);
        bundle.putString("ssid", ssid);
        bundle.putInt("channel", channel);
        bundle.putInt("authtype", authtype);
        bundle.putString("key1", key1);
        bundle.putString("key2", key2);
        bundle.putString("key3", key3);
        bundle.putString("key4", key4);
        // wpaPsk is stored under wpa_psk, while key1 to key4 keep their names.
        bundle.putString("wpa_psk", wpaPsk);
        EventBus.getDefault().post(bundle);
    }

    public void CallBackWifiScan(String did, String ssid, String mac, int security, int dbm0, int dbm1, int mode, int channel) {
        // Each call posts one scanned network as its own event, so a subscriber gathers a list
        // from several events.
        Bundle bundle = bundle("call_back_type_wifi_scan", did);
        bundle.putString("ssid", ssid);
        bundle.putString("mac", mac);
        bundle.putInt("security", security);
        bundle.putInt("dbm0", dbm0);
        bundle.putInt("dbm1", dbm1);
        bundle.putInt("mode", mode);
        bundle.putInt("channel", channel);
        EventBus.getDefault().post(bundle);
    }

    /**
     * status 1: the setting was taken.
     */
    public void CallBackSetResult(String did, int setType, int status) {
        // setType must be 0 to 4. Any other value throws ArrayIndexOutOfBoundsException on the
        // SDK's thread before anything is posted.
        Bundle bundle = bundle(SET_RESULT_TYPES[setType], did);
        bundle.putInt("status", status);
        EventBus.getDefault().post(bundle);
    }

    public void CallBackRecordSch(String did, int recordCoverEnable, int recordTimer, int recordTimeEnable,
                                  int recordSdStatus, int sdtotal, int sdfree, int recordSize) {
        Bundle bundle = bundle("call_back_type_record_Sch", did);
        // Keys are in snake case, and this one is record_cover_enable, while the matching
        // SDRecordParamBean field is spelled record_conver_enable.
        bundle.putInt("record_cover_enable", recordCoverEnable);
        bundle.putInt("record_timer", recordTimer);
        bundle.putInt("record_time_enable", recordTimeEnable);
        bundle.putInt("record_sd_status", recordSdStatus);
        bundle.putInt("sdtotal", sdtotal);
        bundle.putInt("sdfree", sdfree);
        bundle.putInt("record_size", recordSize);
        EventBus.getDefault().post(bundle);
    }

    public void CallBackRecordEx(String did, int sdRecMode, int fullRecTime, int alarmRecTime,
                                 int timelapseRecTime, int timelapseRecEnable) {
        Bundle bundle = bundle("call_back_type_record_ex", did);
        bundle.putInt("sdRecMode", sdRecMode);
        bundle.putInt("fullRecTime", fullRecTime);
        bundle.putInt("alarmRecTime", alarmRecTime);
        bundle.putInt("timelapseRecTime", timelapseRecTime);
        bundle.putInt("timelapseRecEnable", timelapseRecEnable);
        EventBus.getDefault().post(bundle);
    }

    public void CallBackRecordMode(String did, int motionRecEnable, int timeRecEnable) {
        Bundle bundle = bundle("call_back_type_record_mode", did);
        bundle.putInt("motionRecEnable", motionRecEnable);
        bundle.putInt("timeRecEnable", timeRecEnable);
        EventBus.getDefault().post(bundle);
    }

    /**
     * Bit i of calendar set: day i + 1 of the month holds recordings.
     */
    public void CallBackRecordCalendar(String did, int calendar) {
        Bundle bundle = bundle("call_back_type_record_calendar", did);
        // Example: calendar 5 is binary 101, with bits 0 and 2 set, so days 1 and 3 of the month
        // have recordings.
        bundle.putInt("calendar", calendar);
        EventBus.getDefault().post(bundle);
    }

    public void CallBackFileList(String did, String filename, int nFileSize, int fileDayStartTime, int fileDayEndTime,
                                 int fileTotalTime, int fileCount, int fileTotalCount) {
        // One event per file, each repeating the reply's fileCount and fileTotalCount.
        Bundle bundle = bundle("call_back_type_file_list", did);
        bundle.putString("filename", filename);
        bundle.putInt("nFileSize", nFileSize);
        bundle.putInt("fileDayStartTime", fileDayStartTime);
        bundle.putInt("fileDayEndTime", fileDayEndTime);
        bundle.putInt("fileTotalTime", fileTotalTime);
        bundle.putInt("fileCount", fileCount);
        bundle.putInt("fileTotalCount", fileTotalCount);
        EventBus.getDefault().post(bundle);
    }

    /**
     * state 1: the file is not being sent (missing or stopped); otherwise fileSize bytes follow.
     */
    public void CallBackDownLoadState(String did, String filename, int state, int type, int fileSize) {
        Bundle bundle = bundle("call_back_type_download_file_state", did);
        bundle.putString("filename", filename);
        bundle.putInt("state", state);
        bundle.putInt("type", type);
        bundle.putInt("fileSize", fileSize);
        EventBus.getDefault().post(bundle);
    }

    public void CallBackVideoStream(String did, String videoName, byte[] video, int len, int endFlag) {
        // Runs on the SDK's thread with no EventBus hop, so the listener is called on that thread;
        // without a listener the chunk is lost.
        if (onVideoStream != null) {
            onVideoStream.VideoStreamBack(did, videoName, video, len, endFlag);
        }
    }

    /**
     * A downloaded picture: saved under PHONE_SNAPSHOT_PATH, then its path is posted.
     */
    public void CallBackPicture(String did, String picName, byte[] data, int len) {
        File dir = new File(ContentCommon.PHONE_SNAPSHOT_PATH);
        // mkdirs returns false when the folder already exists, so its result is not checked; a
        // real failure surfaces when the stream opens below.
        dir.mkdirs();
        // The path is plain concatenation, so PHONE_SNAPSHOT_PATH must end with a separator.
        String filename = ContentCommon.PHONE_SNAPSHOT_PATH + Utils.formatUrl(picName);
        try (FileOutputStream out = new FileOutputStream(filename)) {
            // Only the first len bytes of data are written. A len larger than data.length throws
            // and ends in the catch.
            out.write(data, 0, len);
        } catch (Exception e) {
            Log.e("test", "picture not saved " + filename, e);
            return;
        }
        // Posted only after try-with-resources has closed the stream, so the file is complete when
        // subscribers read it.
        Bundle bundle = bundle("call_back_type_alarm_picture", did);
        bundle.putString("filename", filename);
        EventBus.getDefault().post(bundle);
    }
}
