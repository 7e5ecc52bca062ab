/*
 * Serializes a DetectedActivity into a Parcel as a length-prefixed record of three int fields,
 * rebuilds it, and creates typed arrays as its Parcelable creator. The writer reserves the
 * record's length word and fills it in after the fields. The reader accepts the fields in any
 * order and skips unknown ids.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.DetectedActivity;

public final class DetectedActivityCreator
  implements Parcelable.Creator
{
  public static void writeToParcel(DetectedActivity detectedactivity, Parcel parcel)
  {
    // object header; its length word is filled in at the end
    parcel.writeInt(-45243);
    parcel.writeInt(0);
    int i = parcel.dataPosition();
    
    // field headers: (size << 16) | field id
    int j = detectedactivity.ˋ;
    // 262145 is 4 << 16 | 1, 263144 below is 4 << 16 | 1000, and 262146 is 4 << 16 | 2.
    parcel.writeInt(262145);
    parcel.writeInt(j);
    
    j = detectedactivity.ˊ;
    parcel.writeInt(263144);
    parcel.writeInt(j);
    
    j = detectedactivity.ˎ;
    parcel.writeInt(262146);
    parcel.writeInt(j);
    
    int end = parcel.dataPosition();
    int length = end - i;
    // Patch the reserved length word, then return to the end so later data follows the record.
    parcel.setDataPosition(i - 4);
    parcel.writeInt(length);
    parcel.setDataPosition(end);
  }
  
  @Override
  public final Object[] newArray(int i)
  {
    return new DetectedActivity[i];
  }
  
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    int i = ParcelReader.readHeader(parcel);
    
    int j = 0;
    int k = 0;
    int l = 0;
    while (parcel.dataPosition() < i) {
      int i1 = parcel.readInt();
      switch (i1 & 0xFFFF) {
      case 1: 
        ParcelReader.checkSize(parcel, i1, 4);
        j = parcel.readInt();
        break;
      
      case 1000: 
        ParcelReader.checkSize(parcel, i1, 4);
        k = parcel.readInt();
        break;
      
      case 2: 
        ParcelReader.checkSize(parcel, i1, 4);
        l = parcel.readInt();
        break;
      
      default: 
        ParcelReader.skipField(parcel, i1);
      }
    }
    // Rejects a field that ran past the record end.
    if (parcel.dataPosition() != i) {
      throw new ParcelReader.ParcelException("Overread allowed size end=" + i, parcel);
    }
    // The value of field 1000 goes first and field 1 second in the constructor, and missing fields
    // stay 0.
    return new DetectedActivity(k, j, l);
  }
}
