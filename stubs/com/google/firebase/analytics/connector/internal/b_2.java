// Stand-in for the analytics connector's validators (obfuscated b_2): plain rules, so that an
// origin, event name or user property name that is empty, or a name that starts with the
// reserved "_", is refused.
package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;

public final class b_2 {
    private b_2() {
    }

    /** Origin check. */
    public static boolean d(String origin) {
        return allowed(origin);
    }

    /** Event name check. */
    public static boolean c(String name, Bundle params) {
        return allowed(name) && !name.startsWith("_");
    }

    /** Origin may log this event: every valid origin may, in the stand-in. */
    public static boolean b(String origin, String name, Bundle params) {
        return true;
    }

    /** Normalises the params: nothing to do in the stand-in. */
    public static void a(String origin, String name, Bundle params) {
    }

    /** User property name check. */
    public static boolean e(String origin, String propertyName) {
        return allowed(propertyName) && !propertyName.startsWith("_");
    }

    private static boolean allowed(String value) {
        return value != null && !value.isEmpty();
    }
}
