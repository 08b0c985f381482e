/*
 * Gives a creator the steps to read one object. It calls validateObjectHeader first, which returns
 * the end position. Then, for each field, it calls readHeader, uses getFieldId to pick the field,
 * and calls one of the readers or skipUnknownField, repeating until dataPosition reaches that end.
 * ensureAtEnd comes last. Every reader reads the long-form size int itself, so callers never
 * handle sizes. Every failure is thrown as BadParcelableException.
 */
package app.parcel;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads objects written field by field into a Parcel.
 *
 * Layout: every header is one int, the field id in its low 16 bits and the size in bytes of what
 * follows in its high 16 bits; a size of 0xFFFF means the real size follows as the next int.
 * An object starts with a header whose id is OBJECT_HEADER and whose size covers all its fields;
 * each field is a header followed by its value. An int takes 4 bytes, a long 8, a String or a
 * Parcelable what Parcel.writeString / writeToParcel wrote; a size of 0 stands for null.
 */
public final class ParcelReader {
    /**
     * Compared only with the id part of an object's first header; any other id makes
     * validateObjectHeader throw.
     */
    public static final int OBJECT_HEADER = 0x4F45;

    private ParcelReader() {
    }

    /** Reads the object header and returns the position where the object's fields end. */
    public static int validateObjectHeader(Parcel parcel) {
        int header = readHeader(parcel);
        if (getFieldId(header) != OBJECT_HEADER) {
            throw new BadParcelableException("Expected object header, got 0x" + Integer.toHexString(header));
        }
        int size = readSize(parcel, header);
        // Taken after the header, and after the long-form size int if there is one, so the size
        // counts bytes from here.
        int start = parcel.dataPosition();
        int end = start + size;
        // A long-form size can be any int. A negative or huge value makes end wrap below start or
        // pass dataSize: with start 8 and size 0x7FFFFFFF, the sum wraps negative and is refused.
        if (end < start || end > parcel.dataSize()) {
            throw new BadParcelableException("Object size " + size + " does not fit the parcel");
        }
        return end;
    }

    public static int readHeader(Parcel parcel) {
        return parcel.readInt();
    }

    public static int getFieldId(int header) {
        // Low 16 bits only: header 0x00040002 gives id 2, and its high half 4 is the size.
        return header & 0xFFFF;
    }

    public static int readInt(Parcel parcel, int header) {
        // checkSize reads the long-form size int if present, so the next readInt lands on the
        // value itself.
        checkSize(parcel, header, 4);
        return parcel.readInt();
    }

    public static long readLong(Parcel parcel, int header) {
        checkSize(parcel, header, 8);
        return parcel.readLong();
    }

    public static String createString(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        // A size of 0 means null and no value follows, so nothing more is read.
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        String value = parcel.readString();
        // Jumps to start + size instead of trusting where readString stopped, so the declared size
        // decides where the next field begins.
        parcel.setDataPosition(start + size);
        return value;
    }

    public static <T extends Parcelable> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readSize(parcel, header);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        T value = creator.createFromParcel(parcel);
        // Same rule as createString: the declared size, not how much the creator read, sets the
        // next position.
        parcel.setDataPosition(start + size);
        return value;
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        // Moves past the value without reading it; the size alone is enough.
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static void ensureAtEnd(Parcel parcel, int end) {
        // Catches a field that ran past the declared end as well as fields left unread before it.
        if (parcel.dataPosition() != end) {
            throw new BadParcelableException("Object should end at " + end + " but reading stopped at " + parcel.dataPosition());
        }
    }

    /** The size the header gives, reading the following int when the header says so. */
    private static int readSize(Parcel parcel, int header) {
        // The unsigned shift keeps a header with the top bit set from going negative: 0xFFFF0002
        // >>> 16 is 0xFFFF, the long-form marker.
        int size = header >>> 16;
        return size == 0xFFFF ? parcel.readInt() : size;
    }

    private static void checkSize(Parcel parcel, int header, int expected) {
        int size = readSize(parcel, header);
        if (size != expected) {
            throw new BadParcelableException("Expected size " + expected + " got " + size + " for field " + getFieldId(header));
        }
    }
}
