/*
 * Immutable holder of one boolean, created through the nested builder, whose flag stays false
 * unless set before building.
 */
package com.google.android.gms.ads;

import com.google.android.gms.b.ob;

@ob
public final class k {
	private final boolean a_4;

	private k(a builder) {
		a_4 = builder.a;
	}

	public boolean a() {
		return a_4;
	}

	public static final class a {
		private boolean a = false;

		public a a(boolean value) {
			this.a = value;
			return this;
		}

		public k a() {
			return new k(this);
		}
	}
}
