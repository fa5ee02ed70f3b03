// Stand-in for the ads SDK's video lifecycle callbacks wrapper (obfuscated as t): the side the
// video controller calls, handing each call on to the app's j.a.
package com.google.android.gms.ads.internal.client;

import com.google.android.gms.ads.j;

public class t {
    private final j.a callbacks;

    public t(j.a callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Video ended.
     */
    public void a() {
        callbacks.a();
    }
}
