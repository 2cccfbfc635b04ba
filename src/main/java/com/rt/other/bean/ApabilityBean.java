package com.rt.other.bean;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a camera says it can do, parsed from the capability JSON it sends once online. An
 * unreadable JSON leaves it empty.
 */
public class ApabilityBean {
    JSONObject apability;

    public ApabilityBean(String json) {
        try {
            apability = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            Log.d("test", "apability json error " + json);
            apability = new JSONObject();
        }
    }
}
