// Stand-in for an obfuscated Mobile Ads internal (rr): keeps what it was built from.
package com.google.android.gms.internal.ads;

import org.json.JSONObject;

public class rr {
    public final String id;
    public final an0 source;
    public final String type;
    public final JSONObject json;
    public final boolean first;
    public final boolean second;

    public rr(String id, an0 source, String type, JSONObject json, boolean first, boolean second) {
        this.id = id;
        this.source = source;
        this.type = type;
        this.json = json;
        this.first = first;
        this.second = second;
    }
}
