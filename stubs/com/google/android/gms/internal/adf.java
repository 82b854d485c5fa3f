/* Stand-in for Google Mobile Ads, which no registry serves: only the members the app calls; it never fetches an ad. */
package com.google.android.gms.internal;

import android.content.Context;

/** The interstitial engine h forwards to: it keeps what it is given and never shows an ad. */
public class adf {
    private com.google.android.gms.ads.a listener;
    private aal role;
    private com.google.android.gms.ads.reward.c rewardListener;
    private String adUnitId;
    private boolean immersive;

    public adf(Context context) {
    }

    public void a() {
    }

    public void a(com.google.android.gms.ads.a listener) {
        this.listener = listener;
    }

    public void a(aal role) {
        this.role = role;
    }

    public void a(com.google.android.gms.ads.c request) {
    }

    public void a(com.google.android.gms.ads.reward.c rewardListener) {
        this.rewardListener = rewardListener;
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(boolean enabled) {
    }

    public void b(boolean immersive) {
        this.immersive = immersive;
    }
}
