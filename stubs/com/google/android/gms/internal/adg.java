/* Stand-in for Google Mobile Ads, which no registry serves: only the members the app calls; it never fetches an ad. */
package com.google.android.gms.internal;

import android.content.Context;

public class adg {
    private static final adg INSTANCE = new adg();

    public static adg a() {
        return INSTANCE;
    }

    public void a(Context context, String applicationId, adi settings) {
    }
}
