/*
 * Forwards ad initialization to the shared instance returned by adg.a(), passing the context, the
 * string argument and any settings held in a Settings object.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.internal.adg;
import com.google.android.gms.internal.adi;

public class MobileAds {

    public static final class Settings {
        private adi settings;

        final adi getSettings() {
            return this.settings;
        }
    }

    public static void initialize(Context context, String str) {
        initialize(context, str, null);
    }

    @Deprecated
    public static void initialize(Context context, String str, Settings params) {
        adi settings;
        adg instance = adg.a();
        // Without a Settings object, null is passed on instead of settings.
        if (params == null) {
            settings = null;
        } else {
            settings = params.getSettings();
        }
        instance.a(context, str, settings);
    }
}
