// Stand-in for an obfuscated Mobile Ads internal (x44): the dependency type ll1 is built from.
package com.google.android.gms.internal.ads;

public interface x44 {
}
