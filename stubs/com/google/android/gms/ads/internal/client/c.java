// Stand-in for the ads SDK's video controller (obfuscated as c); the ads service hands it in.
package com.google.android.gms.ads.internal.client;

import android.os.RemoteException;

public interface c {
    /**
     * Sets the video lifecycle callbacks; the call crosses to the ads service and may fail.
     */
    void a(t callbacks) throws RemoteException;
}
