package com.rt.stub;

import com.rt.model.RTVideoLive;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the SDK's live video renderer (not the real renderer): loads no library and draws
 * nothing.
 */
@Implements(RTVideoLive.class)
public class ShadowRTVideoLive {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void init() {
    }

    @Implementation
    protected static int startPlay() {
        return 0;
    }

    @Implementation
    protected static int addIPcam(String did, int index, int width, int height, int queueSize) {
        return 0;
    }

    @Implementation
    protected static int stopPlay() {
        return 0;
    }

    @Implementation
    protected static int exit() {
        return 0;
    }
}
