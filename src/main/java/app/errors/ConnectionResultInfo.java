/*
 * Immutable holder whose four fields are set once by the constructor. In the parcel layout they
 * are field ids 1 to 4 in declaration order, and a field missing from the parcel stays 0 or null.
 */
package app.errors;

import android.app.PendingIntent;

/**
 * The outcome of a connection attempt, as read by ConnectionResultCreator.
 */
public class ConnectionResultInfo {
    public final int versionCode;
    public final int statusCode;
    public final PendingIntent pendingIntent;
    public final String message;

    public ConnectionResultInfo(int versionCode, int statusCode, PendingIntent pendingIntent, String message) {
        this.versionCode = versionCode;
        this.statusCode = statusCode;
        this.pendingIntent = pendingIntent;
        this.message = message;
    }
}
