// Stand-in de Google Play services (AdMob) : taille de bannière.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
