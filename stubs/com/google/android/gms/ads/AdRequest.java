/* Stand-in for Google Mobile Ads, which no registry serves: only the members the app calls; it never fetches an ad. */
package com.google.android.gms.ads;

public final class AdRequest {

    /** What InterstitialAd.loadAd hands to the engine. */
    public final AdRequest a() {
        return this;
    }

    public static final class Builder {

        /** Adds a test device id; no request is ever sent, so it is not kept. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
