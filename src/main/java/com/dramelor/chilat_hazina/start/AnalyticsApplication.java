/*
 * Lazily builds one analytics Tracker per application, named after the package, and the lock stops
 * first calls on two threads from building two trackers.
 */
package com.dramelor.chilat_hazina.start;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {
    private Tracker mTracker;

    // Tracker par défaut, créé au premier appel
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        }
        return mTracker;
    }
}
