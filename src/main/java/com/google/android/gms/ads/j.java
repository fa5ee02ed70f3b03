/*
 * Pairs an object of type c with a callbacks object under one lock, so whichever is set last
 * completes the hookup. Setting the c replays any stored callbacks, and setting callbacks passes
 * them, wrapped in t, to a c that is already set. A RemoteException from that call is logged and
 * swallowed.
 */
package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.c;
import com.google.android.gms.ads.internal.client.t;
import com.google.android.gms.ads.internal.util.client.d;
import com.google.android.gms.b.ob;
import com.google.android.gms.common.internal.e;

@ob
public final class j {
	private final Object a = new Object();
	private c b;
	private a c;

	public c a() {
		synchronized (a) {
			return b;
		}
	}

	public void a(c controller) {
		synchronized (a) {
			b = controller;
			if (c != null) {
				// Java locks are reentrant, so calling the callback setter while holding the same
				// lock does not deadlock.
				a(c);
			}
		}
	}

	public void a(a videoLifecycleCallbacks) {
		e.a(videoLifecycleCallbacks, "VideoLifecycleCallbacks may not be null.");
		synchronized (a) {
			c = videoLifecycleCallbacks;
			if (b == null) {
				return;
			}
			try {
				b.a(new t(videoLifecycleCallbacks));
				return;
			} catch (RemoteException remoteException) {
				d.b("Unable to call setVideoLifecycleCallbacks on video controller.", remoteException);
				return;
			}
		}
	}

	public static abstract class a {
		public void a() {

		}
	}
}
