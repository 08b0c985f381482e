// Stand-in for an obfuscated Mobile Ads internal (an0): a plain value.
package com.google.android.gms.internal.ads;

public class an0 {
}
