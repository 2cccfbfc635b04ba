/*
 * Stores small app settings in one private SharedPreferences file named "RTP2P", which is opened
 * again on each call. All values share one key space: notice flags use the raw tag, resolutions
 * use the tag plus "resolution", and Wi-Fi passwords use the SSID itself as the key. Each setter
 * calls commit, which writes synchronously and blocks the calling thread.
 */
package com.rt.other.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {


    public static void setCameraNoticeOpenState(Context context, String tag, boolean show) {
        SharedPreferences sp = context.getSharedPreferences("RTP2P", Context.MODE_PRIVATE);
        sp.edit().putBoolean(tag, show).commit();
    }

    public static boolean getCameraNoticeOpenState(Context context, String tag) {
        SharedPreferences sp = context.getSharedPreferences("RTP2P", Context.MODE_PRIVATE);
        // Returns false for a tag that was never set.
        return sp.getBoolean(tag, false);
    }


    public static void setCameraResoluton(Context context, String tag, int status) {
        SharedPreferences sp = context.getSharedPreferences("RTP2P", Context.MODE_PRIVATE);
        // The key is the tag with "resolution" appended, so tag "cam1" is stored under
        // "cam1resolution"; reads of an unset key return 0.
        sp.edit().putInt(tag + "resolution", status).commit();

    }

    public static int getCameraResoluton(Context context, String tag) {
        SharedPreferences sp = context.getSharedPreferences("RTP2P", Context.MODE_PRIVATE);
        return sp.getInt(tag + "resolution", 0);

    }




    public static void setWifiPwd(Context context, String ssid, String pwd) {
        SharedPreferences sp = context.getSharedPreferences("RTP2P", Context.MODE_PRIVATE);
        // The SSID is used directly as the key, so an SSID equal to a notice tag would replace
        // that stored value.
        sp.edit().putString(ssid, pwd).commit();

    }

    public static String getWifiPwd(Context context, String ssid) {
        SharedPreferences sp = context.getSharedPreferences("RTP2P", Context.MODE_PRIVATE);
        return sp.getString(ssid, "");

    }

}
