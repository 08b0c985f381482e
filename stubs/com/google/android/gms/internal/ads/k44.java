// Stand-in for an obfuscated Mobile Ads internal (k44): a provider whose D() builds a value.
package com.google.android.gms.internal.ads;

public interface k44 {
    Object D();
}
