/*
 * Sends Google Analytics screen views and events through one app tracker that is created on first
 * use and then cached. Both send methods get it from the synchronized getTracker. The tracker is
 * built from the analytics id string resource, with automatic activity tracking turned off and a
 * 300-second session timeout.
 */
package org.pridevan.civilmac.util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import org.pridevan.civilmac.R;

public class TrackUtil {
    /**
     * Holds trackers by name; only APP_TRACKER is ever stored here.
     */
    private static HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    public static void sendScreenTracker(Context context, String screenName) {
        // Get tracker.
        Tracker t = getTracker(TrackerName.APP_TRACKER, context);
        t.setScreenName(screenName);
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    public static void sendEventTracker(Context context, String category, String action, String label, long value ) {
        Tracker t = getTracker(TrackerName.APP_TRACKER, context);
        t.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());
    }

    /**
     * Synchronized so that two first calls at the same time cannot each create a tracker. For
     * GLOBAL_TRACKER or ECOMMERCE_TRACKER nothing is created, so this returns null.
     */
    synchronized private static Tracker getTracker(TrackerName trackerId, Context context) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            Tracker t = null;

            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker(context.getString(R.string.analytics_id));
                // With this off, screens are reported only through sendScreenTracker.
                t.enableAutoActivityTracking(false);
                // The timeout is in seconds, so a new session starts after five minutes without
                // hits.
                t.setSessionTimeout(300);
                mTrackers.put(trackerId, t);
            }
        }

        return mTrackers.get(trackerId);
    }

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }
}
