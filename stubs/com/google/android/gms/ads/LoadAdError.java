// Stand-in for Google Mobile Ads' LoadAdError: a load failure with its message.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    private final String message;

    /**
     * Takes only a message; the real LoadAdError is also built from a code, domain, cause and
     * response info.
     */
    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
