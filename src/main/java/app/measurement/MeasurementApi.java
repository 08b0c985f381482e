/*
 * Matches AnalyticsConnection's logEvent and setUserProperty in argument order, and adds a switch
 * that turns data collection on or off.
 */
package app.measurement;

import android.os.Bundle;

/**
 * The measurement service that analytics events and user properties end up in.
 */
public interface MeasurementApi {
    void setDataCollectionEnabled(boolean enabled);

    void logEvent(String origin, String name, Bundle params);

    void setUserProperty(String origin, String name, Object value);
}
