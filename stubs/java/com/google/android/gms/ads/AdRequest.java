// Stand-in de Google Play services (AdMob) : une requête de pub vide.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
