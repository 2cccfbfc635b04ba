package com.rt.other.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * The app's one sound pool, made when the application starts.
 */
public class SoundPlayUtils {
    static SoundPool soundPool;

    public static void init(Context context) {
        if (soundPool == null) {
            soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        }
    }
}
