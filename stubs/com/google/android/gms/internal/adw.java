/* Stand-in for Google Mobile Ads, which no registry serves: only the members the app calls; it never fetches an ad. */
package com.google.android.gms.internal;

import com.google.android.gms.ads.VideoController;

/** Wraps the video lifecycle callbacks handed to a controller. */
public class adw {

    public adw(VideoController.VideoLifecycleCallbacks callbacks) {
    }
}
