package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.internal.adg;
import com.google.android.gms.internal.adi;

public class i {

    public static final class a {
        private adi a;

        final adi a() {
            return this.a;
        }
    }

    /**
     * Same as the three-argument form with no settings.
     */
    public static void a(Context context, String str) {
        a(context, str, null);
    }

    @Deprecated
    public static void a(Context context, String str, a params) {
        adi settings;
        adg instance = adg.a();
        // Null params forward null settings; otherwise the wrapped adi is passed.
        if (params == null) {
            settings = null;
        } else {
            settings = params.a();
        }
        instance.a(context, str, settings);
    }
}
