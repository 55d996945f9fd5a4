// Stand-in for Google Analytics v3: GoogleAnalytics, the singleton handing out one Tracker per tracking id.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Map<String, Tracker> trackers = new HashMap<>();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public synchronized Tracker getTracker(String trackingId) {
        Tracker tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker();
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }

    /** Marks the tracker closed and forgets it; a later getTracker makes a new one. */
    public synchronized void closeTracker(String trackingId) {
        Tracker tracker = trackers.remove(trackingId);
        if (tracker != null) {
            tracker.close();
        }
    }
}
