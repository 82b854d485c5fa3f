/* Stand-in for Google Mobile Ads, which no registry serves: only the members the app calls; it never fetches an ad. */
package com.google.android.gms.ads;

/** The request type h takes; a() gives what the engine loads. */
public class c {
    public final c a() {
        return this;
    }
}
