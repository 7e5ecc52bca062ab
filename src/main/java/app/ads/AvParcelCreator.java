/*
 * Writes an av object into a Parcel as a length-prefixed run of numbered fields and rebuilds one
 * from that layout. writeToParcel emits a header with a back-filled length slot, then each field
 * as an int header followed by its value. createFromParcel reads headers up to the recorded end
 * and dispatches on the field id. Both methods must agree on ids: 10, 12 and 15 carry strings, and
 * the other ids up to 14 carry one int each.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.av;

public final class AvParcelCreator implements Parcelable.Creator {
  public static void writeToParcel(av into, Parcel dest) {
    // object header; its length is patched in once all fields are written
    dest.writeInt(-45243);
    dest.writeInt(0);
    // start is the first byte after the zero placeholder, which the patch below finds again at
    // start - 4.
    int start = dest.dataPosition();
    // 262145 is (4 << 16) | 1. The low 16 bits give field id 1, which the reader recovers with
    // header & 0xffff, and the upper half is 4, the byte size of the int that follows. Each int
    // header here is 262144 plus its id.
    dest.writeInt(262145);
    dest.writeInt(into.ˊ);
    dest.writeInt(262146);
    dest.writeInt(into.ˋ);
    dest.writeInt(262147);
    dest.writeInt(into.ˎ);
    dest.writeInt(262148);
    dest.writeInt(into.ˏ);
    dest.writeInt(262149);
    dest.writeInt(into.ᐝ);
    dest.writeInt(262150);
    dest.writeInt(into.ʻ);
    dest.writeInt(262151);
    dest.writeInt(into.ʼ);
    dest.writeInt(262152);
    dest.writeInt(into.ʽ);
    dest.writeInt(262153);
    dest.writeInt(into.ͺ);
    ParcelWriter.writeStringField(dest, 10, into.ι);
    dest.writeInt(262155);
    dest.writeInt(into.ʾ);
    ParcelWriter.writeStringField(dest, 12, into.ʿ);
    dest.writeInt(262157);
    dest.writeInt(into.ˈ);
    dest.writeInt(262158);
    dest.writeInt(into.ˉ);
    ParcelWriter.writeStringField(dest, 15, into.ˌ);
    int end = dest.dataPosition();
    // Store the body length in the placeholder, then return to the end so later writes append
    // after this object; e.g. fields spanning 120 bytes put 120 over the 0.
    dest.setDataPosition(start - 4);
    dest.writeInt(end - start);
    dest.setDataPosition(end);
  }
  
  @Override
  public final Object createFromParcel(Parcel parcel) {
    // end is the absolute position where this object's body stops; ids missing from the parcel
    // keep the 0 or null defaults below.
    int end = ParcelReader.readSizeHeader(parcel);
    String field10 = null;
    String field12 = null;
    String field15 = null;
    int field1 = 0;
    int field2 = 0;
    int field3 = 0;
    int field4 = 0;
    int field5 = 0;
    int field6 = 0;
    int field7 = 0;
    int field8 = 0;
    int field9 = 0;
    int field11 = 0;
    int field13 = 0;
    int field14 = 0;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      switch (header & 0xffff) {
        // Unknown ids are skipped by their declared size.
        default:
          ParcelReader.skipField(parcel, header);
          break;
        case 1:
          ParcelReader.checkFieldSize(parcel, header, 4);
          field1 = parcel.readInt();
          break;
        case 2:
          ParcelReader.checkFieldSize(parcel, header, 4);
          field2 = parcel.readInt();
          break;
        case 3:
          ParcelReader.checkFieldSize(parcel, header, 4);
          field3 = parcel.readInt();
          break;
        case 4:
          ParcelReader.checkFieldSize(parcel, header, 4);
          field4 = parcel.readInt();
          break;
        case 5:
          ParcelReader.checkFieldSize(parcel, header, 4);
          field5 = parcel.readInt();
          break;
        case 6:
          ParcelReader.checkFieldSize(parcel, header, 4);
          field6 = parcel.readInt();
          break;
        case 7:
          ParcelReader.checkFieldSize(parcel, header, 4);
          field7 = parcel.readInt();
          break;
        case 8:
          ParcelReader.checkFieldSize(parcel, header, 4);
          field8 = parcel.readInt();
          break;
        case 9:
          ParcelReader.checkFieldSize(parcel, header, 4);
          field9 = parcel.readInt();
          break;
        case 10:
          field10 = ParcelReader.readString(parcel, header);
          break;
        case 11:
          ParcelReader.checkFieldSize(parcel, header, 4);
          field11 = parcel.readInt();
          break;
        case 12:
          field12 = ParcelReader.readString(parcel, header);
          break;
        case 13:
          ParcelReader.checkFieldSize(parcel, header, 4);
          field13 = parcel.readInt();
          break;
        case 14:
          ParcelReader.checkFieldSize(parcel, header, 4);
          field14 = parcel.readInt();
          break;
        case 15:
          field15 = ParcelReader.readString(parcel, header);
          break;
      }
    }
    // Reading must stop exactly at end; an overshoot means the size header and the fields
    // disagree.
    if (parcel.dataPosition() != end)
      throw new ParcelReader.ParcelException("Overread allowed size end=" + end, parcel);
    return new av(field1, field2, field3, field4, field5, field6, field7, field8, field9, field10, field11, field12, field13, field14, field15);
  }
  
  @Override
  public final Object[] newArray(int i) {
    return new av[i];
  }
}
