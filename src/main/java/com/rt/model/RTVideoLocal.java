/*
 * JNI bridge for playing a local video file. Its calls carry no device ID: they take one Surface
 * and one file path, and pass seeking, position queries and surface lifecycle events to native
 * code.
 */
package com.rt.model;

import android.view.Surface;

public class RTVideoLocal {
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

    public static native void DrawInit(Surface surface);

    public static native int exit();

    public static native int startPlay(String path);

    public static native int seekTo(int size);

    public static native double getCurrentPosition();

    public static native int stopPlay();

    public static native int onSurfaceCreated();

    public static native int onSurfaceChanged(int width, int height);

    public static native int onDrawFrame();

}
