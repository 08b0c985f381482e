/*
 * Reads a StatusInfo (name, code, version) from a Parcel of tagged fields. It skips unknown field
 * ids and stops at the end position given by the object header.
 */
package app.errors;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

public final class StatusCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        String name = null;
        // Stays -1 when field 3 is absent, so that case differs from a real version of 0.
        long version = -1;
        int code = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 1) {
                name = ParcelReader.createString(parcel, header);
            } else if (fieldId == 2) {
                code = ParcelReader.readInt(parcel, header);
            } else if (fieldId != 3) {
                ParcelReader.skipUnknownField(parcel, header);
            } else {
                version = ParcelReader.readLong(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new StatusInfo(name, code, version);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StatusInfo[size];
    }
}
