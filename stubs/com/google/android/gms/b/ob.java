// Stand-in for the ads SDK's internal class annotation (obfuscated as com.google.android.gms.b.ob).
package com.google.android.gms.b;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ob {
}
