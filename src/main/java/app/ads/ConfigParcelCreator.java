/*
 * Writes and reads a ce object as a length-prefixed Parcel record of sixteen numbered fields, so
 * writeToParcel and createFromParcel must agree on each field's number and type. The writer emits
 * a header and a length slot, then each field tagged with its number. The reader loops over the
 * tags until the recorded end. Any field that is absent keeps its default, and unknown numbers are
 * skipped. Changing a number or type on only one side breaks the round trip.
 */
package app.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.cb;
import com.google.android.gms.internal.ce;
import com.google.android.gms.internal.dx;

public final class ConfigParcelCreator implements Parcelable.Creator {

    /**
     * Writes the fields in number order, and binder fields as the binder of the wrapped value.
     * After the last field it goes back to the length slot, stores the byte count of the field
     * data, then restores the position.
     */
    public static void writeToParcel(ce info, Parcel out, int flags) {
        // object header; the length placeholder is patched at the end
        out.writeInt(-45243);
        out.writeInt(0);
        // start is the first byte after the length slot, which is why the patch step seeks to
        // start - 4, the size of one int.
        int start = out.dataPosition();
        int intField1 = info.ˊ;
        // field 1, 4 bytes
        out.writeInt(262145);
        out.writeInt(intField1);
        ParcelWriter.writeParcelable(out, 2, info.ˋ, flags);
        ParcelWriter.writeBinder(out, 3, BinderUtils.wrap(info.ˎ).asBinder());
        ParcelWriter.writeBinder(out, 4, BinderUtils.wrap(info.ˏ).asBinder());
        ParcelWriter.writeBinder(out, 5, BinderUtils.wrap(info.ᐝ).asBinder());
        ParcelWriter.writeBinder(out, 6, BinderUtils.wrap(info.ʻ).asBinder());
        ParcelWriter.writeString(out, 7, info.ʼ);
        boolean boolField8 = info.ʽ;
        // field 8, 4 bytes
        out.writeInt(262152);
        // A boolean goes on the wire as a 4-byte int, 1 or 0, which matches the non-zero test in
        // case 8 of the reader.
        out.writeInt(boolField8 ? 1 : 0);
        ParcelWriter.writeString(out, 9, info.ͺ);
        ParcelWriter.writeBinder(out, 10, BinderUtils.wrap(info.ι).asBinder());
        int intField11 = info.ʾ;
        // field 11, 4 bytes
        out.writeInt(262155);
        out.writeInt(intField11);
        int intField12 = info.ʿ;
        // field 12, 4 bytes
        out.writeInt(262156);
        out.writeInt(intField12);
        ParcelWriter.writeString(out, 13, info.ˈ);
        ParcelWriter.writeParcelable(out, 14, info.ˉ, flags);
        ParcelWriter.writeBinder(out, 15, BinderUtils.wrap(info.ˌ).asBinder());
        ParcelWriter.writeString(out, 16, info.ˍ);
        int end = out.dataPosition();
        // For example, if start is 108 and end is 300, the value 192 is written at position 104.
        int length = end - start;
        out.setDataPosition(start - 4);
        out.writeInt(length);
        // Without restoring end, the next write would land at start and overwrite the first
        // field's tag.
        out.setDataPosition(end);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is the absolute position where this record's fields stop, as returned by readHeader.
        // Fields missing from the record keep the defaults set below: 0, false or null.
        int end = ParcelReader.readHeader(parcel);
        int intField1 = 0;
        cb cbField2 = null;
        IBinder binderField3 = null;
        IBinder binderField4 = null;
        IBinder binderField5 = null;
        IBinder binderField6 = null;
        String stringField7 = null;
        boolean boolField8 = false;
        String stringField9 = null;
        IBinder binderField10 = null;
        int intField11 = 0;
        int intField12 = 0;
        String stringField13 = null;
        dx dxField14 = null;
        IBinder binderField15 = null;
        String stringField16 = null;
        // Each pass reads one tag, then that field's body.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits choose the case; the whole tag is still handed to the
            // ParcelReader helpers.
            switch (65535 & header) {
                case 1:
                    // Each fixed-width field passes its tag and the 4 bytes it expects to
                    // checkSize before reading the int.
                    ParcelReader.checkSize(parcel, header, 4);
                    intField1 = parcel.readInt();
                    break;

                case 2:
                    cbField2 = ParcelReader.readParcelable(parcel, header, cb.CREATOR);
                    break;

                case 3:
                    binderField3 = ParcelReader.readBinder(parcel, header);
                    break;

                case 4:
                    binderField4 = ParcelReader.readBinder(parcel, header);
                    break;

                case 5:
                    binderField5 = ParcelReader.readBinder(parcel, header);
                    break;

                case 6:
                    binderField6 = ParcelReader.readBinder(parcel, header);
                    break;

                case 7:
                    stringField7 = ParcelReader.readString(parcel, header);
                    break;

                case 8:
                    ParcelReader.checkSize(parcel, header, 4);
                    boolField8 = parcel.readInt() != 0;
                    break;

                case 9:
                    stringField9 = ParcelReader.readString(parcel, header);
                    break;

                case 10:
                    binderField10 = ParcelReader.readBinder(parcel, header);
                    break;

                case 11:
                    ParcelReader.checkSize(parcel, header, 4);
                    intField11 = parcel.readInt();
                    break;

                case 12:
                    ParcelReader.checkSize(parcel, header, 4);
                    intField12 = parcel.readInt();
                    break;

                case 13:
                    stringField13 = ParcelReader.readString(parcel, header);
                    break;

                case 14:
                    dxField14 = ParcelReader.readParcelable(parcel, header, dx.CREATOR);
                    break;

                case 15:
                    binderField15 = ParcelReader.readBinder(parcel, header);
                    break;

                case 16:
                    stringField16 = ParcelReader.readString(parcel, header);
                    break;

                // Unknown field numbers go to skipField with their tag instead of failing the
                // read.
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        // The loop stops at or past end, so this catches a field body that ran beyond the record;
        // that case throws instead of building an object.
        if (parcel.dataPosition() != end) {
            throw new ParcelReader.ParcelException((new StringBuilder(37)).append("Overread allowed size end=").append(end).toString(), parcel);
        } else {
            return new ce(intField1, cbField2, binderField3, binderField4, binderField5, binderField6, stringField7, boolField8, stringField9, binderField10, intField11, intField12, stringField13, dxField14, binderField15, stringField16);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // Only allocates the array; every slot is null until it is filled.
        return new ce[size];
    }
}
