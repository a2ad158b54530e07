// Stand-in de Google Play services (Analytics) : les hits sont abandonnés.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    /**
     * The hit is dropped here, unlike Analytics, which sends it.
     */
    public void send(Map<String, String> params) {
    }
}
