/*
 * JNI bridge for live video rendering, with camera streams addressed by device ID. DrawInit ties a
 * camera to an Android Surface, and addIPcam registers it with an index, a frame size and a queue
 * size. The remaining calls query or control that camera's queue, traffic, audio, recording and
 * frame rate. It loads the same seven libraries as RTNativeCaller.
 */
package com.rt.model;

import android.view.Surface;

public class RTVideoLive {

    static {
        System.loadLibrary("SDL2");
        System.loadLibrary("mp4v2");
        System.loadLibrary("elian");
        System.loadLibrary("fdk-aac");
        System.loadLibrary("x264");
        System.loadLibrary("RtSDK");
        System.loadLibrary("RtMain");
    }

    public static native void init();

    public static native void DrawInit(String did, Surface surface);

    public static native int exit();

    public static native int startPlay();

    public static native int stopPlay();

    public static native int addIPcam(String did, int index, int width, int height, int queueSize);

    public static native int getQueueSize(String did, int width);

    public static native int setAudioOpenState(String did, int openState);

    public static native int getCurCacheFrameNum(String did);

    public static native int clearQueueSize(String did, int width);

    public static native int getDisplayTraffic(String did);

    public static native int getReceiveTraffic(String did);

    public static native int startRecVideo(String did, String filePath, int width, int height);

    public static native int stopRecVideo(String did);

    public static native int getFPS(String did);

}
