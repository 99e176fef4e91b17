/*
 * Stand-in for Google Analytics (not served here): sends nothing, only logs each hit under the
 * tag "GAv4".
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void setSessionTimeout(long seconds) {
    }

    public void send(Map<String, String> hit) {
        Map<String, String> params = new HashMap<>(hit);
        params.put("&tid", trackingId);
        if (screenName != null)
            params.put("&cd", screenName);
        Log.i("GAv4", params.toString());
    }
}
