// Stand-in for the Play services argument checks (obfuscated as e).
package com.google.android.gms.common.internal;

public final class e {
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
