/*
 * Reads a ConnectionResultInfo from a Parcel written as a header followed by tagged fields. Fields
 * may come in any order, unknown field ids are skipped, and missing fields keep their defaults.
 */
package app.errors;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

public final class ConnectionResultCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
        // The return value is the data position where this object's fields end, and it bounds the
        // loop below.
        int end = ParcelReader.validateObjectHeader(parcel);
        int statusCode = 0;
        int versionCode = 0;
        PendingIntent pendingIntent = null;
        String message = null;
        // Each pass reads one field header and uses its field id to choose how to read the
        // payload. Fields that never appear leave the defaults: 0 for both ints and null for the
        // intent and the message.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 1) {
                versionCode = ParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                statusCode = ParcelReader.readInt(parcel, header);
            } else if (fieldId == 3) {
                pendingIntent = ParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
            } else if (fieldId != 4) {
                ParcelReader.skipUnknownField(parcel, header);
            } else {
                message = ParcelReader.createString(parcel, header);
            }
        }
        // Checks that reading stopped exactly at the end position taken from the header.
        ParcelReader.ensureAtEnd(parcel, end);
        return new ConnectionResultInfo(versionCode, statusCode, pendingIntent, message);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ConnectionResultInfo[size];
    }
}
