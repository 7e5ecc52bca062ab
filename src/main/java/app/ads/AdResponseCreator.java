/*
 * Converts cz ad responses to and from a Parcel in a tagged-field layout. An object header carries
 * the payload length, and each field is preceded by an int whose low 16 bits are its id and whose
 * high bits give its size. readResponse walks fields until the recorded end, dispatches on the id
 * and skips ids it does not know, then requires that it stopped exactly at the end. writeResponse
 * emits the same ids and back-patches the length. The Creator methods expose readResponse so
 * Parcel can rebuild cz objects and arrays.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.cz;

import java.util.ArrayList;

public final class AdResponseCreator implements Parcelable.Creator {
    public static cz readResponse(Parcel parcel) {
        // The returned value is the exclusive end position of this object's payload, and it bounds
        // the field loop below.
        int end = ParcelReader.readHeader(parcel);
        // Any field absent from the parcel keeps these zero, false or null defaults in the
        // constructed cz.
        int id = 0;

        String content = null;
        String url = null;

        ArrayList<String> urlsList = null;
        int number = 0;
        ArrayList<String> numberList = null;
        long longValue = 0;
        boolean bool = false;

        long check = 0;
        ArrayList<String> stringList = null;
        long offset = 0;
        int time = 0;
        String debugInfo = null;
        long pingInterval = 0;
        String reportUrl = null;

        boolean writeable = false;
        String editable = null;
        String mediated = null;

        while (parcel.dataPosition() < end) {
            int fieldHeader = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (65535 & fieldHeader) {
                case 1:
                    // Fixed-width fields pass the expected byte size, 4 for readInt and 8 for
                    // readLong, matching the high bits the writer puts in the header.
                    ParcelReader.assertFieldSize(parcel, fieldHeader, 4);
                    id = parcel.readInt();
                    break;
                case 2:
                    content = ParcelReader.readString(parcel, fieldHeader);
                    break;
                case 3:
                    url = ParcelReader.readString(parcel, fieldHeader);
                    break;
                case 4:
                    urlsList = ParcelReader.readStringList(parcel, fieldHeader);
                    break;
                case 5:
                    ParcelReader.assertFieldSize(parcel, fieldHeader, 4);
                    number = parcel.readInt();
                    break;
                case 6:
                    numberList = ParcelReader.readStringList(parcel, fieldHeader);
                    break;
                case 7:
                    ParcelReader.assertFieldSize(parcel, fieldHeader, 8);
                    longValue = parcel.readLong();
                    break;
                case 8:
                    ParcelReader.assertFieldSize(parcel, fieldHeader, 4);
                    // Booleans travel as ints, and any non-zero value reads as true.
                    bool = parcel.readInt() != 0;
                    break;
                case 9:
                    ParcelReader.assertFieldSize(parcel, fieldHeader, 8);
                    check = parcel.readLong();
                    break;
                case 10:
                    stringList = ParcelReader.readStringList(parcel, fieldHeader);
                    break;
                case 11:
                    ParcelReader.assertFieldSize(parcel, fieldHeader, 8);
                    offset = parcel.readLong();
                    break;
                case 12:
                    ParcelReader.assertFieldSize(parcel, fieldHeader, 4);
                    time = parcel.readInt();
                    break;
                case 13:
                    debugInfo = ParcelReader.readString(parcel, fieldHeader);
                    break;
                case 14:
                    ParcelReader.assertFieldSize(parcel, fieldHeader, 8);
                    pingInterval = parcel.readLong();
                    break;
                case 15:
                    reportUrl = ParcelReader.readString(parcel, fieldHeader);
                    break;
                // Ids 16, 17 and 20 have no case, so they fall to the default branch like any
                // other unknown id.
                case 18:
                    ParcelReader.assertFieldSize(parcel, fieldHeader, 4);
                    writeable = parcel.readInt() != 0;
                    break;
                case 19:
                    editable = ParcelReader.readString(parcel, fieldHeader);
                    break;
                case 21:
                    mediated = ParcelReader.readString(parcel, fieldHeader);
                    break;
                default:
                    // Skipping by header lets a parcel that carries ids not listed here still
                    // parse.
                    ParcelReader.skipField(parcel, fieldHeader);
                    break;
            }
        }
        // Landing anywhere but exactly on end means a field claimed more bytes than the object
        // holds, so the read fails instead of returning a partial cz.
        if (parcel.dataPosition() == end) {
            return new cz(id, content, url, urlsList, number, numberList, longValue, bool, check, stringList, offset, time, debugInfo, pingInterval, reportUrl, writeable, editable, mediated);
        } else {
            throw new ParcelReader.ParcelException("Overread allowed size end=" + end, parcel);
        }
    }

    public static void writeResponse(cz response, Parcel parcel) {
        // object header followed by a length placeholder that is filled in at the end
        parcel.writeInt(-45243);
        parcel.writeInt(0);
        // data marks where the payload starts, just after the length slot, and is the base for the
        // length computed below.
        int data = parcel.dataPosition();

        // 262145 is (4 << 16) | 1, a 4-byte field with id 1; likewise 262149 is (4 << 16) | 5 for
        // id 5.
        parcel.writeInt(262145);
        parcel.writeInt(response.ˊ);
        ParcelWriter.writeStringField(parcel, 2, response.ˋ);
        ParcelWriter.writeStringField(parcel, 3, response.ˎ);
        ParcelWriter.writeStringListField(parcel, 4, response.ˏ);
        parcel.writeInt(262149);
        parcel.writeInt(response.ᐝ);
        ParcelWriter.writeStringListField(parcel, 6, response.ʻ);
        // 524295 is (8 << 16) | 7, an 8-byte field with id 7; the other 524xxx headers encode ids
        // 9, 11 and 14 the same way.
        parcel.writeInt(524295);
        parcel.writeLong(response.ʼ);
        parcel.writeInt(262152);
        parcel.writeInt(response.ʽ ? 1 : 0);
        parcel.writeInt(524297);
        parcel.writeLong(response.ͺ);
        ParcelWriter.writeStringListField(parcel, 10, response.ι);
        parcel.writeInt(524299);
        parcel.writeLong(response.ʾ);

        parcel.writeInt(262156);
        parcel.writeInt(response.ʿ);
        ParcelWriter.writeStringField(parcel, 13, response.ˈ);
        parcel.writeInt(524302);
        parcel.writeLong(response.ˉ);
        ParcelWriter.writeStringField(parcel, 15, response.ˌ);
        // Id 19 is written before id 18, which the reader tolerates because it dispatches by id
        // rather than by position.
        ParcelWriter.writeStringField(parcel, 19, response.ˑ);
        // 262162 is (4 << 16) | 18, the 4-byte boolean field with id 18.
        parcel.writeInt(262162);
        parcel.writeInt(response.ˍ ? 1 : 0);
        ParcelWriter.writeStringField(parcel, 21, response.ـ);
        int rowLength = parcel.dataPosition();

        // Payload length excludes both header ints; for example, if data is 108 and rowLength is
        // 400, then 292 is written at position 104.
        int length = rowLength - data;
        parcel.setDataPosition(data - 4);
        parcel.writeInt(length);
        // Restoring the position leaves the parcel cursor after this object, so later writes
        // append rather than overwrite.
        parcel.setDataPosition(rowLength);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return readResponse(parcel);
    }

    @Override
    final public Object[] newArray(int size) {
        return new cz[size];
    }
}
