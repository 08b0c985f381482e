/*
 * Immutable holder set by one constructor call. In the parcel layout, name, code and version are
 * field ids 1, 2 and 3.
 */
package app.errors;

/**
 * A named feature with its code and version (-1 when unknown), as read by StatusCreator.
 */
public class StatusInfo {
    public final String name;
    public final int code;
    public final long version;

    public StatusInfo(String name, int code, long version) {
        this.name = name;
        this.code = code;
        this.version = version;
    }
}
