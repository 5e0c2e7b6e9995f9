/*
 * Builds the app-wide analytics tracker lazily from the tracking id string resource. getTracker is
 * synchronized, so two threads making the first call at once still create only one tracker.
 */
package com.music.soundeffect;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the app-wide analytics tracker, made on first use.
 */
public class App extends Application {
    private Tracker tracker;

    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        }
        return tracker;
    }
}
