/* Stand-in for Google Mobile Ads, which no registry serves: only the members the app calls; it never fetches an ad. */
package com.google.android.gms.internal;

import android.util.Log;

public final class jw {
    private jw() {
    }

    public static void b(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
