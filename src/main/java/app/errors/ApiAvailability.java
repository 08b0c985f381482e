/*
 * Works with a plain int code: checkAvailability returns one, and the other two methods each take
 * one as errorCode.
 */
package app.errors;

import android.content.Context;

/**
 * Tells whether a service the app relies on is available, and notifies the user about an error
 * they can resolve.
 */
public interface ApiAvailability {
    int checkAvailability(Context context);

    boolean isUserResolvableError(int errorCode);

    void showErrorNotification(Context context, int errorCode);
}
