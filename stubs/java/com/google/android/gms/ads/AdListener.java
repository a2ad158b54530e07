// Stand-in de Google Play services (AdMob) : écouteur du chargement d'une pub.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
