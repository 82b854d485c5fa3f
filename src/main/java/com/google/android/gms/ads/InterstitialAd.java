/*
 * A public ad wrapper that forwards each call to one adf object, built from the context in the
 * constructor, and keeps no other state.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.common.internal.z;
import com.google.android.gms.internal.aal;
import com.google.android.gms.internal.adf;

public final class InterstitialAd {
    private final adf engine;

    public InterstitialAd(Context context) {
        this.engine = new adf(context);
        z.a(context, "Context cannot be null");
    }

    public final void show() {
        this.engine.a();
    }

    public final void setAdListener(AdListener listener) {
        this.engine.a(listener);
        // A listener that is also an aal is passed on a second time under that type. A null
        // listener clears that second registration too, so the two registrations stay in step.
        if (listener != null && (listener instanceof aal)) {
            this.engine.a((aal) listener);
        } else if (listener == null) {
            this.engine.a((aal) null);
        }
    }

    public final void loadAd(AdRequest request) {
        this.engine.a(request.a());
    }

    public final void setRewardedVideoAdListener(RewardedVideoAdListener callback) {
        this.engine.a(callback);
    }

    public final void setAdUnitId(String str) {
        this.engine.a(str);
    }

    public final void a(boolean enabled) {
        this.engine.a(true);
    }

    public final void setImmersiveMode(boolean enabled) {
        this.engine.b(enabled);
    }
}
