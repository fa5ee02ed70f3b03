/*
 * Holds one reference of type ap and returns it from a getter.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.internal.client.ap;
import com.google.android.gms.b.ob;

@ob
public final class g {
	private ap a;

	public ap a() {
		return this.a;
	}
}
