/* Stand-in for Google Mobile Ads, which no registry serves: only the members the app calls; it never fetches an ad. */
package com.google.android.gms.internal;

import android.os.RemoteException;

/** The video controller VideoController links its callbacks to. */
public interface acs {
    void a(adw callbacks) throws RemoteException;
}
