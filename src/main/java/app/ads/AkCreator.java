/*
 * Reads and writes ak objects in a parcel as tagged fields. The parcel holds an object header
 * whose length is patched in after writing, then fields that each start with an int header
 * carrying a field id and a payload size. readFromParcel loops up to the end position taken from
 * the header, dispatching on field id and skipping unknown ids, while writeToParcel emits ids 1 to
 * 8 in order. createFromParcel and newArray let this class serve as the Parcelable creator.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ak;

public final class AkCreator
  implements Parcelable.Creator
{
  public static ak readFromParcel(Parcel paramParcel)
  {
    // i is the parcel position where this object's fields end; the loop must finish exactly there.
    int i = ParcelReader.readHeader(paramParcel);
    int j = 0;
    String str = null;
    int k = 0;
    int m = 0;
    boolean bool = false;
    int i1 = 0;
    int i2 = 0;
    ak[] arrayOfak = null;
    while (paramParcel.dataPosition() < i)
    {
      int i3 = paramParcel.readInt();
      // The low 16 bits select the field; ids 1 and 3 to 7 must have 4-byte payloads, checked
      // before each readInt.
      switch (0xFFFF & i3)
      {
      default:
        ParcelReader.skipField(paramParcel, i3);
        break;
      case 1:
        ParcelReader.checkSize(paramParcel, i3, 4);
        j = paramParcel.readInt();
        break;
      case 2:
        str = ParcelReader.readString(paramParcel, i3);
        break;
      case 3:
        ParcelReader.checkSize(paramParcel, i3, 4);
        k = paramParcel.readInt();
        break;
      case 4:
        ParcelReader.checkSize(paramParcel, i3, 4);
        m = paramParcel.readInt();
        break;
      case 5:
        ParcelReader.checkSize(paramParcel, i3, 4);
        // Field 5 is a boolean stored as an int, with any non-zero value read as true.
        bool = paramParcel.readInt() != 0;
        break;
      case 6:
        ParcelReader.checkSize(paramParcel, i3, 4);
        i1 = paramParcel.readInt();
        break;
      case 7:
        ParcelReader.checkSize(paramParcel, i3, 4);
        i2 = paramParcel.readInt();
        break;
      case 8:
      {
        AkCreator localAkCreator = ak.CREATOR;
        int i4;
        // the field size sits in the upper half of the header unless it is flagged as extended, then it follows as its own int
        if ((i3 & ~0xFFFF) != -65536)
          i4 = i3 >> 16 & 0xFFFF;
        else
          i4 = paramParcel.readInt();
        int i5 = paramParcel.dataPosition();
        Object[] arrayOfObject;
        if (i4 == 0)
        {
          // A zero-size field leaves the array null without reading anything.
          arrayOfObject = null;
        }
        else
        {
          arrayOfObject = paramParcel.createTypedArray(localAkCreator);
          // Jump to the field start plus its declared size, so the next header is read where the
          // writer ended this field.
          paramParcel.setDataPosition(i5 + i4);
        }
        arrayOfak = (ak[])arrayOfObject;
        break;
      }
      }
    }
    if (paramParcel.dataPosition() != i)
      throw new ParcelReader.ParcelException("Overread allowed size end=" + i, paramParcel);
    return new ak(j, str, k, m, bool, i1, i2, arrayOfak);
  }

  public static void writeToParcel(ak paramak, Parcel paramParcel, int paramInt)
  {
    // object header; its length is patched in once all fields are written
    paramParcel.writeInt(-45243);
    paramParcel.writeInt(0);
    // i marks where field data begins; the length patched at i - 4 is measured from here.
    int i = paramParcel.dataPosition();
    int j = paramak.ˊ;
    // field headers hold the payload size in the upper 16 bits and the field id in the lower 16 bits
    paramParcel.writeInt(262145);
    paramParcel.writeInt(j);
    ParcelWriter.writeStringField(paramParcel, 2, paramak.ˋ);
    int k = paramak.ˎ;
    // For example 262147 is 4 << 16 | 3, a 4-byte payload for field 3.
    paramParcel.writeInt(262147);
    paramParcel.writeInt(k);
    int m = paramak.ˏ;
    paramParcel.writeInt(262148);
    paramParcel.writeInt(m);
    boolean bool1 = paramak.ᐝ;
    paramParcel.writeInt(262149);
    paramParcel.writeInt(bool1 ? 1 : 0);
    int i1 = paramak.ʻ;
    paramParcel.writeInt(262150);
    paramParcel.writeInt(i1);
    int i2 = paramak.ʼ;
    paramParcel.writeInt(262151);
    paramParcel.writeInt(i2);
    ak[] arrayOfak = paramak.ʽ;
    // A null array writes no field 8 at all, which the reader turns back into null.
    if (arrayOfak != null)
    {
      // This header has all upper 16 bits set, the extended marker the reader checks for, so the
      // array's byte size follows as its own int.
      paramParcel.writeInt(-65528);
      paramParcel.writeInt(0);
      int i5 = paramParcel.dataPosition();
      int i6 = arrayOfak.length;
      paramParcel.writeInt(i6);
      for (int i7 = 0; i7 < i6; i7++)
      {
        ak localak = arrayOfak[i7];
        if (localak == null)
        {
          // A null element is written as a single zero int.
          paramParcel.writeInt(0);
        }
        else
        {
          ParcelWriter.writeParcelable(paramParcel, localak, paramInt);
        }
      }
      int i8 = paramParcel.dataPosition();
      int i9 = i8 - i5;
      paramParcel.setDataPosition(i5 - 4);
      paramParcel.writeInt(i9);
      paramParcel.setDataPosition(i8);
    }
    int i4 = paramParcel.dataPosition();
    int i3 = i4 - i;
    paramParcel.setDataPosition(i - 4);
    paramParcel.writeInt(i3);
    paramParcel.setDataPosition(i4);
  }

  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    return readFromParcel(paramParcel);
  }

  @Override
  public final Object[] newArray(int paramInt)
  {
    return new ak[paramInt];
  }
}
