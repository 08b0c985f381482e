/*
 * Holds one process-wide connector that passes analytics events and user properties to a
 * MeasurementApi. Each call must first pass static checks in b_2, and a call that fails any check
 * is dropped without notice. getInstance builds the connector lazily with double-checked locking.
 * When the app has a data-collection default, getInstance subscribes to DataCollectionChange
 * events that switch collection on the shared instance. It also puts that default into the bundle
 * used to create the measurement API.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.v2_2;
import com.google.firebase.analytics.connector.internal.b_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.common.base.Preconditions;
import app.core.CoreApp;
import app.core.DataCollectionChange;
import app.events.EventSubscriber;
import app.measurement.MeasurementApi;

public class AnalyticsConnectorImpl implements AnalyticsConnection {
  final Map listeners;

  /**
   * Volatile so that a thread reading it outside the lock sees a fully built instance, which the
   * double-checked locking in getInstance relies on.
   */
  private static volatile AnalyticsConnection instance;

  final MeasurementApi analytics;

  AnalyticsConnectorImpl(MeasurementApi analytics) {
        Preconditions.checkNotNull(analytics);
        this.analytics = analytics;
        this.listeners = new ConcurrentHashMap<>();
    }

    /**
     * Returns the current instance, constructing one if necessary.
     */
  public static AnalyticsConnection getInstance(
      CoreApp firebaseApp, Context context, EventSubscriber subscriber) {
    Preconditions.checkNotNull(firebaseApp);
    Preconditions.checkNotNull(context);
    Preconditions.checkNotNull(subscriber);
    Preconditions.checkNotNull(context.getApplicationContext());
    if (instance == null) {
      synchronized (AnalyticsConnectorImpl.class) {
        if (instance == null) {
          Bundle bundle = new Bundle(1);
          if (firebaseApp.hasDataCollectionDefault()) {
            // Runnable::run runs the callback on the thread that publishes the event. The callback
            // takes the class lock so that it reads instance only after no creating block holds
            // the lock.
            subscriber.subscribe(DataCollectionChange.class, Runnable::run, event -> {
              boolean enabled = event.getPayload().enabled;
              synchronized (AnalyticsConnectorImpl.class) {
                ((AnalyticsConnectorImpl) Preconditions.checkNotNull(instance)).analytics.setDataCollectionEnabled(enabled);
              }
            });
            bundle.putBoolean("dataCollectionDefaultEnabled",
                firebaseApp.isDataCollectionDefaultEnabled());
          }

          // Assigned last, so the subscription and the bundle are ready before any other thread
          // can see a non-null instance.
          instance = new AnalyticsConnectorImpl(v2_2.t(context, null, null, null, bundle).q());
        }
      }
    }
    return instance;
  }

  /** {@inheritDoc} */
  @Override
  public void logEvent(String origin, String name, Bundle bundle) {
    // A null bundle becomes an empty one, so the checks below and the measurement call always get
    // a non-null bundle.
    if (bundle == null) {
      bundle = new Bundle();
    }
    // The checks run in order: origin, then name with bundle, then all three together. The first
    // one that returns false ends the call with nothing logged.
    if (!b_2.d(origin)) {
      return;
    }
    if (!b_2.c(name, bundle)) {
      return;
    }
    if (!b_2.b(origin, name, bundle)) {
      return;
    }
    // Applied only once all three checks pass, just before the bundle is forwarded.
    b_2.a(origin, name, bundle);
    analytics.logEvent(origin, name, bundle);
  }

  /** {@inheritDoc} */
  @Override
  public void setUserProperty(String origin, String name, Object value) {
    // Same pattern as logEvent: a failed origin check or a failed name check skips the call
    // silently.
    if (!b_2.d(origin)) {
      return;
    }
    if (!b_2.e(origin, name)) {
      return;
    }
    analytics.setUserProperty(origin, name, value);
  }

}
