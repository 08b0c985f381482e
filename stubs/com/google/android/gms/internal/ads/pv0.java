// Stand-in for an obfuscated Mobile Ads internal (pv0): a dependency that gives an an0.
package com.google.android.gms.internal.ads;

public interface pv0 extends x44 {
    an0 a();
}
