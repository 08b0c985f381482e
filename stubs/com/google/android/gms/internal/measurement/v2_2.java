// Stand-in for the measurement SDK's singleton accessor (obfuscated v2_2). It keeps the options
// bundle of the first t(...) call and hands out one MeasurementApi that records every call, so a
// test can see what reached it.
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.measurement.MeasurementApi;

public class v2_2 {
    private static v2_2 instance;

    public final Bundle options;
    public final Recorder recorder = new Recorder();

    private v2_2(Bundle options) {
        this.options = options;
    }

    public static synchronized v2_2 t(Context context, String unused1, String unused2, String unused3, Bundle options) {
        if (instance == null) {
            instance = new v2_2(options);
        }
        return instance;
    }

    public MeasurementApi q() {
        return recorder;
    }

    /** Records the calls: events and userProperties as [origin, name, params or value]. */
    public static class Recorder implements MeasurementApi {
        public Boolean dataCollectionEnabled;
        public final List<List<Object>> events = new ArrayList<>();
        public final List<List<Object>> userProperties = new ArrayList<>();

        @Override
        public void setDataCollectionEnabled(boolean enabled) {
            dataCollectionEnabled = enabled;
        }

        @Override
        public void logEvent(String origin, String name, Bundle params) {
            events.add(Arrays.<Object>asList(origin, name, params));
        }

        @Override
        public void setUserProperty(String origin, String name, Object value) {
            userProperties.add(Arrays.asList(origin, name, value));
        }
    }
}
