/* Stand-in for Google Mobile Ads, which no registry serves: only the members the app calls; it never fetches an ad. */
package com.google.android.gms.ads;

public final class AdSize {
    /** The standard banner. */
    public static final AdSize BANNER = new AdSize();
}
