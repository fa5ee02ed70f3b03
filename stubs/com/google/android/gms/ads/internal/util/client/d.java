// Stand-in for the ads SDK's client log (obfuscated as d).
package com.google.android.gms.ads.internal.util.client;

import android.util.Log;

public final class d {
    public static void b(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
