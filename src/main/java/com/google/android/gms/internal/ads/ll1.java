/*
 * Combines two x44 values into a k44 whose D call builds a new rr from a random UUID string, the
 * first value's a() result, "native", an empty JSON object, false and true.
 */
package com.google.android.gms.internal.ads;

import java.util.UUID;

import org.json.JSONObject;

public final class ll1 implements k44 {
    private final x44 a;
    private final x44 b;

    public ll1(x44 first, x44 second) {
        this.a = first;
        this.b = second;
    }

    @Override
    public final Object D() {
        an0 instance = ((pv0) this.a).a();
        b5.t_2.r();
        String uuid = UUID.randomUUID().toString();
        JSONObject object = new JSONObject();
        return new rr(uuid, instance, "native", object, false, true);
    }
}
