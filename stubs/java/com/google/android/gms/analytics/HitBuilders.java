// Stand-in de Google Play services (Analytics) : construit un hit vide.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class EventBuilder {
        public Map<String, String> build() {
            return new HashMap<String, String>();
        }
    }
}
