/*
 * Keeps a controller and a callbacks object under one lock and links them whichever order they are
 * set in: callbacks given before any controller are stored and handed over once a(acs) supplies
 * one.
 */
package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.common.internal.z;
import com.google.android.gms.internal.acs;
import com.google.android.gms.internal.adw;
import com.google.android.gms.internal.arp;
import com.google.android.gms.internal.jw;

@arp
public final class VideoController {
    private acs controller;
    private VideoLifecycleCallbacks callbacks;
    private final Object lock = new Object();

    public final acs a() {
        synchronized (this.lock) {
            return this.controller;
        }
    }

    public final void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        // Null callbacks are rejected by this check before the lock is taken.
        z.a(callbacks, "VideoLifecycleCallbacks may not be null.");
        synchronized (this.lock) {
            this.callbacks = callbacks;
            // With no controller yet, the callbacks are only stored; a(acs) passes them on later.
            if (this.controller != null) {
                try {
                    this.controller.a(new adw(callbacks));
                } catch (RemoteException e) {
                    jw.b("Unable to call setVideoLifecycleCallbacks on video controller.", e);
                }
            }
        }
    }

    public final void a(acs controller) {
        synchronized (this.lock) {
            this.controller = controller;
            if (this.callbacks != null) {
                // Called while already holding the lock; Java monitors are reentrant, so the
                // nested synchronized block does not deadlock.
                setVideoLifecycleCallbacks(this.callbacks);
            }
        }
    }

    /**
     * Every method is an empty default, so a subclass overrides only the events it needs.
     */
    public static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }

        public void onVideoMute(boolean muted) {
        }

        public void onVideoPause() {
        }

        public void onVideoPlay() {
        }

        public void onVideoStart() {
        }
    }
}
