/*
 * Writes fields into a Parcel in a tagged, length-prefixed form. Each field method writes nothing
 * for a null value. writeParcelable writes a parcelable with only a length prefix and no id
 * header.
 */
package app.ads;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

// Each field is written as a header (0xFFFF0000 | id), a length placeholder and the payload;
// the placeholder is patched with the payload size once the payload has been written.
public final class ParcelWriter {

    public static void writeBundleField(Parcel dest, int id, Bundle bundle) {
        if (bundle == null) {
            return;
        }

        // Trace from position 0: the header is at 0, the placeholder at 4, and the payload starts
        // at 8. A payload ending at 28 gives length 20, which is written at 4, and then the
        // position returns to 28.
        dest.writeInt(id | 0xFFFF0000);
        dest.writeInt(0);

        int start = dest.dataPosition();
        dest.writeBundle(bundle);
        int end = dest.dataPosition();
        int length = end - start;
        // start - INT_LEN is the placeholder's position, since writeInt advanced by 4 bytes.
        dest.setDataPosition(start - INT_LEN);
        dest.writeInt(length);
        // Restoring the end position makes the next write append after the payload instead of
        // overwriting it.
        dest.setDataPosition(end);
    }

    public static void writeBinderField(Parcel dest, int id, IBinder binder) {
        if (binder == null) {
            return;
        }

        dest.writeInt(id | 0xFFFF0000);
        dest.writeInt(0);

        int start = dest.dataPosition();
        dest.writeStrongBinder(binder);
        int end = dest.dataPosition();
        int length = end - start;
        dest.setDataPosition(start - INT_LEN);
        dest.writeInt(length);
        dest.setDataPosition(end);
    }

    public static void writeParcelableField(Parcel dest, int id, Parcelable parcelable, int flags) {
        if (parcelable == null) {
            return;
        }

        dest.writeInt(id | 0xFFFF0000);
        dest.writeInt(0);

        int start = dest.dataPosition();
        // The parcelable writes itself with the caller's flags, and all of its bytes count in the
        // length.
        parcelable.writeToParcel(dest, flags);
        int end = dest.dataPosition();
        int length = end - start;
        dest.setDataPosition(start - INT_LEN);
        dest.writeInt(length);
        dest.setDataPosition(end);
    }

    public static void writeStringField(Parcel dest, int id, String string) {
        if (string == null) {
            return;
        }

        dest.writeInt(id | 0xFFFF0000);
        dest.writeInt(0);

        int start = dest.dataPosition();
        dest.writeString(string);
        int end = dest.dataPosition();
        int length = end - start;
        dest.setDataPosition(start - INT_LEN);
        dest.writeInt(length);
        dest.setDataPosition(end);
    }

    public static void writeStringListField(Parcel dest, int id, final List<String> list) {
        if (list == null) {
            return;
        }

        dest.writeInt(id | 0xFFFF0000);
        dest.writeInt(0);

        int start = dest.dataPosition();
        dest.writeStringList(list);
        int end = dest.dataPosition();
        int length = end - start;
        dest.setDataPosition(start - INT_LEN);
        dest.writeInt(length);
        dest.setDataPosition(end);
    }

    /**
     * Writes a placeholder int, then the object, then overwrites the placeholder with the object's
     * byte length, e.g. 12 for an object that writes three ints.
     */
    public static <T extends Parcelable> void writeParcelable(Parcel dest, final T value, int flags) {
        int start = dest.dataPosition();
        dest.writeInt(1);

        int startObj = dest.dataPosition();
        value.writeToParcel(dest, flags);
        int end = dest.dataPosition();

        dest.setDataPosition(start);
        int objectLength = end - startObj;
        dest.writeInt(objectLength);
        dest.setDataPosition(end);
    }

    /**
     * Byte size of one int written by Parcel.writeInt.
     */
    static private final int INT_LEN = 4;

}
