// Stand-in de Google Play services (Analytics) : fournit des Tracker qui n'envoient rien.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    public static GoogleAnalytics getInstance(Context context) {
        // Each call returns a new instance, unlike the library, which returns a singleton.
        return new GoogleAnalytics();
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
