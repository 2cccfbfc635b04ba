/*
 * Static JNI bridge to the camera SDK. Loading the class loads seven native libraries in the
 * listed order, and every method after that calls straight into native code. Most calls take the
 * device ID first and address one camera. Settings calls pass every field as a separate positional
 * argument, and most methods return an int from the native side. P2PService stops a camera's
 * session with RTStopPPPP when it goes offline, and on shutdown it calls RTStopPPPP for each
 * camera before RTFree.
 */
package com.rt.model;

public class RTNativeCaller {


    static {
        // If a library cannot be found, System.loadLibrary throws UnsatisfiedLinkError during
        // class initialisation, and the class cannot be used afterwards. Loading the same names
        // again from RTVideoLive or RTVideoLocal is ignored once they are loaded.
        System.loadLibrary("SDL2");
        System.loadLibrary("mp4v2");
        System.loadLibrary("elian");
        System.loadLibrary("fdk-aac");
        System.loadLibrary("x264");
        System.loadLibrary("RtSDK");
        System.loadLibrary("RtMain");
    }


    /**
     * Bit flags: TYPE_ALL is 0x01 | 0x02 = 0x03, normal and alert together.
     */
    public final class FILE_TYPE {
        public final static int TYPE_NORMAL = 0x01;
        public final static int TYPE_ALERT = 0x02;
        public final static int TYPE_ALL = 0x03;
    }

    /**
     * Native methods bind by class name, method name and parameter types, so renaming, moving or
     * retyping any of them must be matched in the libraries. Same-typed arguments passed in the
     * wrong order still compile and link.
     */
    public native static int RTWifiSetting(String did, int enable, String ssid,
                                           int channel, int mode, int authtype, int encryp, int keyformat,
                                           int defkey, String key1, String key2, String key3, String key4, int key1Bits, int key2Bits,
                                           int key3Bits, int key4Bits, String wpaPsk);

    /**
     * Like the other settings calls, it sends one complete set of values for the camera named by
     * did.
     */
    public native static int RTDDNSSetting(String did, int nType, String name,
                                           String server2, String account, String pwd, int n, int ddns);

    public native static int RTUserSetting(String did, String pwdadmin, String nameadmin,
                                           String pwd1, String pwd2, String pwd3, String pwd4);

    public native static int RTMailSetting(String did, String mailserver, int mailport,
                                           String mailpwd, String mailuser, int toenable, String mailsender,
                                           String mailto1, String mailto2, String mailto3, String mailto4);

    /**
     * Takes the device ID and 33 ints in a fixed order; a dropped or swapped int shifts every
     * later setting.
     */
    public native static int RTAlarmSetting(String did, int maskopen,
                                            int buzzerenable, int recordenable, int ptzenable, int mailenable,
                                            int ftpenable, int gpiopreenable, int gpiopropen,
                                            int motionleveh, int motionlevel, int motionmax, int motionmin,
                                            int motionbeginh, int motionbeging, int motionendh, int motionendg,
                                            int mdbright, int maunum, int maunumlimit, int mdckhour,
                                            int mdckday, int mdckpos, int mdckdura, int mdrectime, int mdreccount,
                                            int iorectime, int audiorectime, int tmpup, int tmpdown,
                                            int humiup, int humidown, int pmup, int alarmoffset);

    public native static int RTAlarmEXSetting(String did, int gpioprealarmon,
                                              int gpioproalarmon, int gpioprebuzzeron, int gpioprerecoron,
                                              int gpioprephoteon, int gpioproalarmmail, int gpioproalarmptz,
                                              int pir, int pirswitch, int pirshadowr);

    public native static int RTDatetimeSetting(String did, int now, int tz,
                                               int ntpEnable, int ntpMode, String ntpServer);

    /**
     * The last 14 ints are start and end pairs for each day, Monday to Sunday.
     */
    public native static int RTSDRecordSetting(String did, int recordCoverEnable,
                                               int recordTimer, int recordSize, int recordTimeEnable, int alarmenable,
                                               int alarmmode, int alarmchannel, int timerenable, int timertime,
                                               int begin_time, int end_time,
                                               int Mon1start, int Mon1end, int Tues1start, int Tues1end,
                                               int Wed1start, int Wed1end, int Thur1start, int Thur1end,
                                               int Fri1start, int Fri1end, int Sat1start, int Sat1end,
                                               int Sun1start,int Sun1end);

    public native static int RTSDRecordEXSetting(String did, int sdRecMode,
                                                 int fullRecTime, int alarmRecTime, int timelapseRecEnable,
                                                 int timelapseRecTime);

    public native static int RTStartPlayBack(String did, String sfList, int start);

    public native static int RTStopPlayBack(String did);

    public native static int RTFtpSetting(String did, String ftpserver, String servicedir,
                                          String username, String pwd, int mode, int ftptime, int ftpenable);

    public native static int RTSetRecordMode(String did, int motionRecEnable, int timeRecEnable);

    /**
     * Date and time go as separate ints, plus a zone string.
     */
    public native static int RTSynchMobileTime(String did, int year, int month, int day,
                                               int hour, int minute, int second, String zone);

    public native static int RTSetGEOG(String did, int GEOG, int Lantitude, int Longitude);

    public native static int RTInitial(String did);

    public static native int RTStartPPPP(String deviceID, String usr, String pwd);

    /**
     * P2PService calls this for each camera on shutdown and whenever a camera reports a state
     * other than 2.
     */
    public static native int RTStopPPPP(String deviceID);

    public static native int RTStartLivestream(String did, int channel);

    public static native int RTStopLivestream(String did);

    public static native int RTStartTalk(String did);

    public static native int RTStopTalk(String did);

    public static native int RTStartAudio(String did, int nMode);

    public static native int RTStopAudio(String did);

    /**
     * Returns nothing, so the caller gets no status for the command.
     */
    public static native void RTCameraControl(String did, int command, int param);

    /**
     * Search start and stop take no arguments and return nothing.
     */
    public static native void RTStartSearch();

    public static native void RTStopSearch();

    public static native int RTTalkAudioData(String did, byte[] data, int length);

    public static native int RTGetSystemParams(String did, int mode);

    public static native void RTSetCallbackContext(Object callBack);

    public static native int RTStartDownLoadPicture(String did, String filename);

    public static native int RTStopDownLoadPicture(String did);

    public static native int RTSnapJpeg(String did);

    public static native int RTStartRecMp4(String did);

    /**
     * Unlike RTStartRecMp4, it takes no device ID.
     */
    public static native int RTStopRecMp4();

    public static native int RTStartDownLoadVideo(String did, String filename);

    public static native int RTStopDownLoadVideo(String did, String filename);

    public static native int RTGetP2PApability(String did);

    public static native void RTInit(String did);

    public static native int RTGetTrafficSize();

    public static native int RTGetTimeStamp();

    public static native int RTGetSDRecordCalendar(String did, int month);

    public static native int RTGetSDCardRecordFileList(String did, String startTime,
                                                       String endTime, int page, int fileType, int pageSize);

    /**
     * Same arguments as RTGetSDCardRecordFileList plus a trailing showType.
     */
    public static native int RTGetSDCardRecordFileListNew(String did, String startTime,
                                                          String endTime, int page, int fileType, int pageSize, int showType);

    public static native int RTRebootDevice(String did);

    public static native int RTResetDevice(String did);

    public static native int RTFormatSD(String did);

    public static native int RTUninstallSD(String did);

    /**
     * Takes no device ID, unlike RTSetResolution below.
     */
    public static native int RTResetVideoSize(int type);

    public static native int RTSetResolution(String did, int type);

    /**
     * The Smart calls take Wi-Fi network name and password rather than a camera session; only
     * SmartStartConnection also takes a device ID.
     */
    public static native int SmartInitConnection(String wifissid, int timeout, int tmstoresid);

    public static native int SmartStartConnection(String wifipwd, String wifissid, String deviceid, byte flag);

    public static native int SmartStopConnection();

    public static native int SmartGetLibVersion();

    public static native int SmartGetProtoVersion();

    public static native int RTPTZControl(String did, int type);

    public static native int RTtestSaveAudio(String did, int type);

    /**
     * P2PService calls this after stopping every camera session with RTStopPPPP.
     */
    public static native void RTFree();

}
