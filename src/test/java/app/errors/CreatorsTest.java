/*
 * Writes objects byte by byte in ParcelReader's header layout and checks what
 * ConnectionResultCreator and StatusCreator build from them. The cases cover unknown fields
 * between known ones, missing fields, a declared size too small for its fields and a wrong outer
 * id.
 */
package app.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

import app.parcel.ParcelReader;

/** Both creators decode parcels written here in ParcelReader's layout. */
@RunWith(RobolectricTestRunner.class)
public class CreatorsTest {
    /**
     * JUnit creates a new test instance for each method, so every test starts with an empty
     * parcel.
     */
    private final Parcel parcel = Parcel.obtain();

    /** A header with the size in the long form (0xFFFF, then the size), filled in after body. */
    private void block(int id, Consumer<Parcel> body) {
        parcel.writeInt(0xFFFF0000 | id);
        int sizeAt = parcel.dataPosition();
        parcel.writeInt(0);
        body.accept(parcel);
        int end = parcel.dataPosition();
        parcel.setDataPosition(sizeAt);
        // The size counts only the bytes after the size int. For a body of one int field (8
        // bytes), sizeAt is 4 and end is 16, so the size is 16 - 4 - 4 = 8.
        parcel.writeInt(end - sizeAt - 4);
        // Restores the write position so the next write follows the block instead of overwriting
        // its body.
        parcel.setDataPosition(end);
    }

    /** An int field with the size in the header's high 16 bits. */
    private void intField(int id, int value) {
        // Short form: 4 << 16 | 2 is 0x00040002, which reads as field 2 with 4 bytes.
        parcel.writeInt(4 << 16 | id);
        parcel.writeInt(value);
    }

    private Object read(android.os.Parcelable.Creator<?> creator) {
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void connectionResultReadsEveryFieldAndSkipsUnknownOnes() {
        PendingIntent intent = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                new Intent("resolve"), PendingIntent.FLAG_IMMUTABLE);
        block(ParcelReader.OBJECT_HEADER, p -> {
            intField(1, 7);
            // Field 9 is unknown here, so reading must skip its whole long-form body and still
            // pick up field 2 after it.
            block(9, q -> q.writeString("unknown"));
            intField(2, 4);
            block(3, q -> PendingIntent.writePendingIntentOrNullToParcel(intent, q));
            block(4, q -> q.writeString("needs update"));
        });
        int end = parcel.dataPosition();
        // A trailing int outside the object; the last assertion shows that reading stopped at the
        // object's end without taking it.
        parcel.writeInt(99); // not part of the object

        ConnectionResultInfo info = (ConnectionResultInfo) read(new ConnectionResultCreator());
        assertEquals(7, info.versionCode);
        assertEquals(4, info.statusCode);
        assertEquals(intent, info.pendingIntent);
        assertEquals("needs update", info.message);
        assertEquals(end, parcel.dataPosition());
    }

    @Test
    public void statusReadsEveryFieldAndSkipsUnknownOnes() {
        block(ParcelReader.OBJECT_HEADER, p -> {
            block(1, q -> q.writeString("maps"));
            // Field 7 is unknown to StatusCreator and is skipped.
            intField(7, 1);
            intField(2, 3);
            // A long field whose size of 8 is in the short form, written by hand because intField
            // only writes 4 bytes.
            parcel.writeInt(8 << 16 | 3);
            parcel.writeLong(1L << 40);
        });
        StatusInfo info = (StatusInfo) read(new StatusCreator());
        assertEquals("maps", info.name);
        assertEquals(3, info.code);
        assertEquals(1L << 40, info.version);
    }

    @Test
    public void absentFieldsKeepTheirDefaults() {
        // Both creators read this single-field parcel, because field 2 is the status code in each.
        block(ParcelReader.OBJECT_HEADER, p -> intField(2, 5));
        ConnectionResultInfo result = (ConnectionResultInfo) read(new ConnectionResultCreator());
        assertEquals(0, result.versionCode);
        assertEquals(5, result.statusCode);
        assertNull(result.pendingIntent);
        assertNull(result.message);

        StatusInfo status = (StatusInfo) read(new StatusCreator());
        assertNull(status.name);
        assertEquals(5, status.code);
        // A missing version field gives -1, not 0.
        assertEquals(-1, status.version);
    }

    @Test(expected = BadParcelableException.class)
    public void aFieldRunningPastTheObjectsEndIsRefused() {
        // The object starts at 4 and so ends at 10, but the int field after it runs to 12, past
        // that end.
        parcel.writeInt(6 << 16 | ParcelReader.OBJECT_HEADER); // 6 bytes, but the field takes 8
        intField(2, 5);
        read(new StatusCreator());
    }

    @Test(expected = BadParcelableException.class)
    public void aWrongObjectHeaderIsRefused() {
        // The outer block has id 1 instead of OBJECT_HEADER, and the creator must refuse it.
        block(1, p -> intField(2, 5));
        read(new ConnectionResultCreator());
    }
}
