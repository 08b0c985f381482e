/*
 * Runs AnalyticsConnectorImpl against fakes: a CoreApp that reports an enabled data-collection
 * default, and an EventSubscriber that queues a publish instead of delivering it at once. It then
 * checks which logEvent and setUserProperty calls reach the recorder of the object v2_2.t returns,
 * and that a DataCollectionChange delivered through the captured handler turns collection off.
 */
package app.analytics;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.v2_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import app.core.CoreApp;
import app.core.DataCollectionChange;
import app.events.Event;
import app.events.EventHandler;
import app.events.EventSubscriber;

/** One test: the connector is a process-wide singleton. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsConnectorImplTest {
    @Test
    public void passesWhatTheChecksAllowToMeasurementAndForwardsDataCollectionChanges() {
        List<Runnable> publish = new ArrayList<>();
        CoreApp app = new CoreApp() {
            public boolean hasDataCollectionDefault() { return true; }
            public boolean isDataCollectionDefaultEnabled() { return true; }
        };
        EventSubscriber subscriber = new EventSubscriber() {
            @SuppressWarnings("unchecked")
            public <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
                assertEquals(DataCollectionChange.class, type);
                // Wrapping the handler in a runnable lets the test choose when the change is
                // published; running it goes through the executor the connector supplied.
                publish.add(() -> executor.execute(() ->
                        ((EventHandler<DataCollectionChange>) handler).handle(new Event<>(new DataCollectionChange(false)))));
            }
        };
        AnalyticsConnection connection =
                AnalyticsConnectorImpl.getInstance(app, RuntimeEnvironment.getApplication(), subscriber);
        v2_2 measurement = v2_2.t(null, null, null, null, null);
        v2_2.Recorder recorder = measurement.recorder;
        // The default from CoreApp shows up in the measurement's options bundle under
        // dataCollectionDefaultEnabled.
        assertTrue(measurement.options.getBoolean("dataCollectionDefaultEnabled"));

        Bundle params = new Bundle();
        params.putString("chapter", "3");
        // Of the seven calls below, only this event, the no_params event and the "ur" property
        // reach the recorder. An empty or null origin, or a name that starts with an underscore,
        // drops the call.
        connection.logEvent("app", "open_chapter", params);
        connection.logEvent("", "open_chapter", params);
        connection.logEvent("app", "_reserved", params);
        connection.logEvent("app", "no_params", null);
        connection.setUserProperty("app", "language", "ur");
        connection.setUserProperty(null, "language", "en");
        connection.setUserProperty("app", "_reserved", "en");

        assertEquals(2, recorder.events.size());
        assertEquals(asList("app", "open_chapter", params), recorder.events.get(0));
        assertEquals("no_params", recorder.events.get(1).get(1));
        // A null params argument is recorded as an empty Bundle rather than null.
        assertTrue(((Bundle) recorder.events.get(1).get(2)).isEmpty());
        assertEquals(asList(asList("app", "language", "ur")), recorder.userProperties);

        // Exactly one subscription has been made by this point, and the subscribe fake has already
        // checked that it was for DataCollectionChange.
        assertEquals(1, publish.size());
        publish.get(0).run();
        // Publishing enabled=false turns collection off, overriding the enabled default CoreApp
        // reported.
        assertEquals(Boolean.FALSE, recorder.dataCollectionEnabled);
    }
}
