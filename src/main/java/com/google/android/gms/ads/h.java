package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.c;
import com.google.android.gms.common.internal.z;
import com.google.android.gms.internal.aal;
import com.google.android.gms.internal.adf;

/**
 * Public wrapper that forwards each call to one adf instance.
 */
public final class h {
    private final adf a;

    public h(Context context) {
        this.a = new adf(context);
        // The check runs after adf is already built from the context.
        z.a(context, "Context cannot be null");
    }

    public final void a() {
        this.a.a();
    }

    public final void a(a listener) {
        this.a.a(listener);
        // A listener that is also an aal is registered a second time in that role; a null clears
        // both.
        if (listener != null && (listener instanceof aal)) {
            this.a.a((aal) listener);
        } else if (listener == null) {
            this.a.a((aal) null);
        }
    }

    public final void a(com.google.android.gms.ads.c request) {
        this.a.a(request.a());
    }

    public final void a(c callback) {
        this.a.a(callback);
    }

    public final void a(String str) {
        this.a.a(str);
    }

    public final void a(boolean enabled) {
        // The argument is ignored; true is always passed on.
        this.a.a(true);
    }

    public final void b(boolean enabled) {
        this.a.b(enabled);
    }
}
