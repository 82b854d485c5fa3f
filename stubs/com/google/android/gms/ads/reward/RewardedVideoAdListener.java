/* Stand-in for Google Mobile Ads, which no registry serves: only the members the app calls; it never fetches an ad. */
package com.google.android.gms.ads.reward;

/** The rewarded-ad listener type InterstitialAd takes. */
public interface RewardedVideoAdListener {
}
