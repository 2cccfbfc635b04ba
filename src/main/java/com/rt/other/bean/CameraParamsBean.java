/*
 * Fixed snapshot of the video parameters a camera reported, of which only mode can be read back.
 */
package com.rt.other.bean;

/**
 * The camera's video parameters. mode is the power line frequency in Hz (50 or 60).
 */
public class CameraParamsBean {
    int resolution;
    int brightness;
    int contrast;
    int hue;
    int saturation;
    int flip;
    int subFram;
    int mainFram;
    int mode;

    /**
     * Takes subFram before mainFram, the reverse of CallBackCameraParams, so arguments must be
     * passed in this order.
     */
    public CameraParamsBean(int resolution, int brightness, int contrast, int hue, int saturation, int flip, int subFram, int mainFram, int mode) {
        this.resolution = resolution;
        this.brightness = brightness;
        this.contrast = contrast;
        this.hue = hue;
        this.saturation = saturation;
        this.flip = flip;
        this.subFram = subFram;
        this.mainFram = mainFram;
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
