/*
 * Each call takes the origin before the name, in the same argument order as MeasurementApi's two
 * matching calls.
 */
package app.analytics;

import android.os.Bundle;

/**
 * Logs analytics events and user properties on behalf of an origin.
 */
public interface AnalyticsConnection {
    void logEvent(String origin, String name, Bundle params);

    void setUserProperty(String origin, String name, Object value);
}
