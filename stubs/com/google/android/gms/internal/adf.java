/* Stand-in for Google Mobile Ads, which no registry serves: only the members the app calls; it never fetches an ad. */
package com.google.android.gms.internal;

import android.content.Context;

/** The interstitial engine InterstitialAd forwards to: it never loads or shows an ad. */
public class adf {

    public adf(Context context) {
    }

    public void a() {
    }

    public void a(com.google.android.gms.ads.AdListener listener) {
    }

    public void a(aal role) {
    }

    public void a(com.google.android.gms.ads.AdRequest request) {
    }

    public void a(com.google.android.gms.ads.reward.RewardedVideoAdListener rewardListener) {
    }

    public void a(String adUnitId) {
    }

    public void a(boolean enabled) {
    }

    public void b(boolean immersive) {
    }
}
