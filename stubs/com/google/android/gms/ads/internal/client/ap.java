// Stand-in for the ads SDK's internal client interface held by g (obfuscated as ap).
package com.google.android.gms.ads.internal.client;

public interface ap {
}
