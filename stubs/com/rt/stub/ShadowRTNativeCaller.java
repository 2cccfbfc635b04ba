package com.rt.stub;

import com.rt.model.RTNativeCallBack;
import com.rt.model.RTNativeCaller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.function.Consumer;

/**
 * Stand-in for the SDK's native calls (not the real SDK): loads no library and implements the
 * calls the app makes against the simulated cameras of CameraNet. Calls to a camera that is not
 * plugged, or not connected where a session is needed, get no answer, as from a camera out of
 * reach. Parameters are named by what the app passes in each position.
 */
@Implements(RTNativeCaller.class)
public class ShadowRTNativeCaller {

    /**
     * Under Robolectric this empty body replaces the static initializer of RTNativeCaller, so none
     * of that class's own static setup runs.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * Runs the call on the SDK thread when the camera is plugged (and connected, if asked).
     */
    static void onCamera(String did, boolean needSession, Consumer<StubCamera> call) {
        StubCamera camera = CameraNet.cameras.get(did);
        if (camera != null && (!needSession || camera.connected)) {
            CameraNet.send(() -> call.accept(camera));
        }
    }

    @Implementation
    protected static void RTSetCallbackContext(Object callBack) {
        CameraNet.callBack = (RTNativeCallBack) callBack;
    }

    @Implementation
    protected static int RTStartPPPP(final String did, final String user, final String pwd) {
        if (CameraNet.cameras.containsKey(did)) {
            onCamera(did, false, camera -> camera.login(user, pwd));
        } else {
            CameraNet.send(() -> CameraNet.callBack.CallBackCameraState(did, 0, did.matches("[A-Za-z0-9-]+") ? 6 : 5));
        }
        return 0;
    }

    @Implementation
    protected static int RTStopPPPP(String did) {
        StubCamera camera = CameraNet.cameras.get(did);
        if (camera != null) {
            camera.connected = false;
        }
        return 0;
    }

    @Implementation
    protected static void RTFree() {
        for (StubCamera camera : CameraNet.cameras.values()) {
            camera.connected = false;
        }
    }

    @Implementation
    protected static int RTGetP2PApability(final String did) {
        onCamera(did, true, camera -> CameraNet.callBack.CallBackApability(did, "{\"sdcard\":1,\"audio\":1,\"ptz\":0}"));
        return 0;
    }

    @Implementation
    protected static int RTSynchMobileTime(String did, final int year, final int month, final int day, final int hour,
                                           final int minute, final int second, final String zone) {
        onCamera(did, true, camera -> camera.synchMobileTime(year, month, day, hour, minute, second, zone));
        return 0;
    }

    @Implementation
    protected static void RTStartSearch() {
        CameraNet.searching = true;
        for (final StubCamera camera : CameraNet.cameras.values()) {
            CameraNet.send(() -> {
                if (CameraNet.searching) {
                    CameraNet.callBack.CallBackSearch(camera.mac, camera.name, camera.did, camera.ip, 81);
                }
            });
        }
    }

    @Implementation
    protected static void RTStopSearch() {
        CameraNet.searching = false;
    }

    @Implementation
    protected static int RTSetGEOG(String did, final int first, final int second, final int third) {
        onCamera(did, false, camera -> camera.geog = new int[]{first, second, third});
        return 0;
    }

    @Implementation
    protected static int RTStartLivestream(final String did, int channel) {
        final StubCamera camera = CameraNet.cameras.get(did);
        CameraNet.send(() -> CameraNet.callBack.CallBackLiveStream(did, camera != null && camera.connected ? 0 : -1));
        return 0;
    }

    @Implementation
    protected static int RTStopLivestream(String did) {
        return 0;
    }

    @Implementation
    protected static int RTGetSystemParams(String did, final int mode) {
        onCamera(did, true, camera -> camera.getSystemParams(mode));
        return 0;
    }

    /**
     * command 3: the power line frequency.
     */
    @Implementation
    protected static void RTCameraControl(String did, final int command, final int param) {
        onCamera(did, true, camera -> {
            if (command == 3) {
                camera.powHz = param;
            }
        });
    }

    @Implementation
    protected static int RTDatetimeSetting(String did, final int now, final int tz, final int ntpEnable, int ntpMode,
                                           final String ntpServer) {
        onCamera(did, true, camera -> camera.datetimeSetting(now, tz, ntpEnable, ntpServer));
        return 0;
    }

    @Implementation
    protected static int RTWifiSetting(String did, final int enable, final String ssid, final int channel, int mode,
                                       final int authtype, int encryp, int keyformat, int defkey, final String key1,
                                       final String key2, final String key3, final String key4, int key1Bits,
                                       int key2Bits, int key3Bits, int key4Bits, final String wpaPsk) {
        onCamera(did, true, camera -> camera.wifiSetting(enable, ssid, channel, authtype, key1, key2, key3, key4, wpaPsk));
        return 0;
    }

    @Implementation
    protected static int RTSDRecordSetting(final String did, final int recordCoverEnable, final int recordTimer,
                                           final int recordSize, final int recordTimeEnable, int alarmenable,
                                           int alarmmode, int alarmchannel, int timerenable, int timertime,
                                           int begin_time, int end_time, int Mon1start, int Mon1end, int Tues1start,
                                           int Tues1end, int Wed1start, int Wed1end, int Thur1start, int Thur1end,
                                           int Fri1start, int Fri1end, int Sat1start, int Sat1end, int Sun1start,
                                           int Sun1end) {
        onCamera(did, true, camera -> {
            camera.recordCover = recordCoverEnable;
            camera.recordTimer = recordTimer;
            camera.recordSize = recordSize;
            camera.recordTimeEnable = recordTimeEnable;
            CameraNet.callBack.CallBackSetResult(did, RTNativeCallBack.SET_RECORD_SCH, 1);
        });
        return 0;
    }

    @Implementation
    protected static int RTSDRecordEXSetting(final String did, final int sdRecMode, final int fullRecTime,
                                             final int alarmRecTime, final int timelapseRecEnable,
                                             final int timelapseRecTime) {
        onCamera(did, true, camera -> {
            camera.recordEx = new int[]{sdRecMode, fullRecTime, alarmRecTime, timelapseRecEnable, timelapseRecTime};
            CameraNet.callBack.CallBackSetResult(did, RTNativeCallBack.SET_REC_EX, 1);
        });
        return 0;
    }

    @Implementation
    protected static int RTSetRecordMode(String did, final int motionRecEnable, final int timeRecEnable) {
        onCamera(did, true, camera -> {
            camera.motionRecEnable = motionRecEnable;
            camera.timeRecEnable = timeRecEnable;
        });
        return 0;
    }

    @Implementation
    protected static int RTFormatSD(String did) {
        onCamera(did, true, StubCamera::formatSd);
        return 0;
    }

    @Implementation
    protected static int RTUninstallSD(final String did) {
        onCamera(did, true, camera -> {
            camera.sdStatus = 2;
            CameraNet.callBack.CallBackSetResult(did, RTNativeCallBack.SET_UNMOUNT_SD, 1);
        });
        return 0;
    }

    @Implementation
    protected static int RTGetSDRecordCalendar(String did, final int month) {
        onCamera(did, true, camera -> camera.recordCalendar(month));
        return 0;
    }

    @Implementation
    protected static int RTGetSDCardRecordFileListNew(String did, final String startTime, final String endTime,
                                                      final int page, final int fileType, final int pageSize,
                                                      int showType) {
        onCamera(did, true, camera -> camera.recordFileList(startTime, endTime, page, fileType, pageSize));
        return 0;
    }

    @Implementation
    protected static int RTStartDownLoadPicture(String did, final String filename) {
        onCamera(did, true, camera -> camera.downLoadPicture(filename));
        return 0;
    }

    @Implementation
    protected static int RTStartDownLoadVideo(String did, final String filename) {
        onCamera(did, true, camera -> camera.downLoadVideo(filename));
        return 0;
    }

    /**
     * Takes effect at once: no further chunk of that file is sent.
     */
    @Implementation
    protected static int RTStopDownLoadVideo(String did, String filename) {
        StubCamera camera = CameraNet.cameras.get(did);
        if (camera != null) {
            camera.downloading = null;
        }
        return 0;
    }
}
