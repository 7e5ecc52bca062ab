/*
 * Serializes an ActivityRecognitionResult into a Parcel as a length-prefixed record of id-tagged
 * fields, rebuilds it from one, and creates typed arrays as its Parcelable creator. The writer
 * emits a header, an optional list field and three fixed-size fields, then fills in each reserved
 * length word. The reader walks field headers up to the record end in any order and skips unknown
 * ids. It decodes the nested list entries through DetectedActivity.CREATOR.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.List;

public final class ActivityRecognitionResultCreator
  implements Parcelable.Creator
{
  public static void writeToParcel(ActivityRecognitionResult activityrecognitionresult, Parcel parcel)
  {
    // object header; its length word is filled in at the end
    parcel.writeInt(-45243);
    parcel.writeInt(0);
    // Length is measured from here, just past the placeholder, so it excludes the header and the
    // length word itself.
    int i = parcel.dataPosition();
    
    List<DetectedActivity> detactlzes = activityrecognitionresult.ˋ;
    // A null list omits field 1 entirely, and the reader then leaves the list null.
    if (detactlzes != null) {
      // field 1 with a separate length word, filled in after the list
      parcel.writeInt(-65535);
      parcel.writeInt(0);
      int j = parcel.dataPosition();
      int size = detactlzes.size();
      parcel.writeInt(size);
      for (int n = 0; n < size; n++) {
        Parcelable item = detactlzes.get(n);
        if (item == null) {
          // A null entry is written as a single 0 int in place of the item.
          parcel.writeInt(0);
        } else {
          ParcelWriter.writeItem(parcel, item, 0);
        }
      }
      int end = parcel.dataPosition();
      int length = end - j;
      // Seek back over the placeholder and overwrite it with the real length, then restore the end
      // position so later writes append instead of overwriting the list.
      parcel.setDataPosition(j - 4);
      parcel.writeInt(length);
      parcel.setDataPosition(end);
    }
    // field headers: (size << 16) | field id
    int k = activityrecognitionresult.ˊ;
    // 263144 is 4 << 16 | 1000, a 4-byte int under id 1000, which the reader passes as the
    // constructor's first argument.
    parcel.writeInt(263144);
    parcel.writeInt(k);
    
    long l = activityrecognitionresult.ˎ;
    // 524290 is 8 << 16 | 2 and 524291 below is 8 << 16 | 3, matching the 8-byte size checks in
    // the reader.
    parcel.writeInt(524290);
    parcel.writeLong(l);
    
    l = activityrecognitionresult.ˏ;
    parcel.writeInt(524291);
    parcel.writeLong(l);
    
    int end = parcel.dataPosition();
    int length = end - i;
    parcel.setDataPosition(i - 4);
    parcel.writeInt(length);
    parcel.setDataPosition(end);
  }
  
  @Override
  public final Object[] newArray(int i)
  {
    return new ActivityRecognitionResult[i];
  }
  
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    // The returned value is the record's end position, and the loop below stops there.
    int i = ParcelReader.readHeader(parcel);
    
    List<DetectedActivity> detactlzes = null;
    int j = 0;
    long l1 = 0L;
    long l2 = 0L;
    while (parcel.dataPosition() < i) {
      int k = parcel.readInt();
      switch (k & 0xFFFF) {
      case 1: {
        DetectedActivityCreator creator = DetectedActivity.CREATOR;
        // the length is in the upper half of the header unless it is 0xFFFF
        int size;
        // Field 1 as written carries 0xFFFF in its upper half, so this branch reads the separate
        // length word.
        if ((~0xFFFF & k) != -65536) {
          size = k >> 16 & 0xFFFF;
        } else {
          size = parcel.readInt();
        }
        int start = parcel.dataPosition();
        // A zero-length field leaves the list null and consumes nothing more.
        if (size == 0) {
          detactlzes = null;
          break;
        }
        detactlzes = parcel.createTypedArrayList(creator);
        // Jump to the declared field end, however much the list read actually consumed.
        parcel.setDataPosition(start + size);
        break;
      }
      
      case 2: 
        ParcelReader.checkSize(parcel, k, 8);
        l1 = parcel.readLong();
        break;
      
      case 3: 
        ParcelReader.checkSize(parcel, k, 8);
        l2 = parcel.readLong();
        break;
      
      case 1000: 
        ParcelReader.checkSize(parcel, k, 4);
        j = parcel.readInt();
        break;
      
      default: 
        ParcelReader.skipField(parcel, k);
      }
    }
    // Ending past the record end means a field length ran over the record.
    if (parcel.dataPosition() != i) {
      throw new ParcelReader.ParcelException("Overread allowed size end=" + i, parcel);
    }
    // Fields that were absent keep their defaults: 0 and a null list.
    return new ActivityRecognitionResult(j, detactlzes, l1, l2);
  }
}
