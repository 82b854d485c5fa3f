package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.common.internal.z;
import com.google.android.gms.internal.acs;
import com.google.android.gms.internal.adw;
import com.google.android.gms.internal.arp;
import com.google.android.gms.internal.jw;

/**
 * Holds a controller and callbacks under one lock; whichever is set second completes the link.
 */
@arp
public final class j {
    private acs b;
    private a c;
    private final Object a = new Object();

    public final acs a() {
        synchronized (this.a) {
            return this.b;
        }
    }

    public final void a(a callbacks) {
        // Rejects null, so a stored callbacks value is never null.
        z.a(callbacks, "VideoLifecycleCallbacks may not be null.");
        synchronized (this.a) {
            this.c = callbacks;
            if (this.b != null) {
                try {
                    this.b.a(new adw(callbacks));
                } catch (RemoteException e) {
                    // A remote failure is logged and not rethrown; the callbacks stay stored.
                    jw.b("Unable to call setVideoLifecycleCallbacks on video controller.", e);
                }
            }
        }
    }

    public final void a(acs controller) {
        synchronized (this.a) {
            this.b = controller;
            if (this.c != null) {
                // Re-applies the stored callbacks to the new controller; the lock is reentrant, so
                // the nested call is allowed.
                a(this.c);
            }
        }
    }

    /**
     * Callbacks with empty defaults; subclasses override only what they need.
     */
    public static class a {
        public void a() {
        }

        public void a(boolean z) {
        }

        public void b() {
        }

        public void c() {
        }

        public void d() {
        }
    }
}
