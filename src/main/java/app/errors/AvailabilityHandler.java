/*
 * A Handler that, for message code 1, checks API availability on the application context. It shows
 * an error notification only when the user can resolve the problem. Any other message code is
 * logged as a warning.
 */
package app.errors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.handler.LooperHandler;

@SuppressLint("HandlerLeak")
final class AvailabilityHandler extends LooperHandler {
    final ApiAvailability availability;
    private final Context appContext;
    public AvailabilityHandler(ApiAvailability availability, Context context) {
        // A Handler needs a Looper. Threads without one fall back to the main looper, so
        // construction works from any thread.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        this.availability = availability;
        // Keeps the application context, so the handler does not hold on to a shorter-lived
        // context passed in.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                int googlePlayServicesAvailable = this.availability.checkAvailability(this.appContext);
                // An error the user cannot resolve ends the call without any notification.
                if (this.availability.isUserResolvableError(googlePlayServicesAvailable)) {
                    this.availability.showErrorNotification(this.appContext, googlePlayServicesAvailable);
                    return;
                }
                return;
            default:
                // Starts with a capacity of 50, which fits the fixed prefix plus the message code.
                StringBuilder stringBuilder = new StringBuilder(50);
                stringBuilder.append("Don't know how to handle this message: ");
                stringBuilder.append(message.what);
                Log.w("GoogleApiAvailability", stringBuilder.toString());
        }
    }

}
