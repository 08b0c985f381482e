// Stand-in for Google Mobile Ads' AdError: the error type handed to failed-to-show callbacks.
package com.google.android.gms.ads;

/**
 * Empty here; the real AdError offers getCode, getMessage and getDomain.
 */
public class AdError {
}
