/*
 * Filters a list of activity entries. Each entry whose intent data uses the tel scheme is replaced
 * by two entries: one acting on the number, ordered 0, and one opening an SMS addressed to it,
 * ordered 1. Both keep the original's extras and icon. All other entries pass through in their
 * original order, and a null or empty list is returned as it was given.
 */
package app.ads;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class TelLinkExpander implements IntentDispatcher.Filter2 {
   private static final byte[] encodedTable = {76, -39, 44, -87, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 26, 3, 16, 5};
   private static int mask = 61;

   @Override
   public final List<ActivityItem> apply(List<ActivityItem> originalItems) {
      if (originalItems != null && originalItems.size() > 0) {
         List<ActivityItem> expandedItems = new ArrayList<ActivityItem>();
         int size = originalItems.size();

         for (int i = 0; i < size; i++) {
            ActivityItem original = originalItems.get(i);
            Uri data = original.intent.getData();
            // A "tel" link becomes two entries: one for the number itself and one for an SMS to it
            if (data != null && "tel".equals(data.getScheme())) {
               byte marker = encodedTable[9];
               // The action for the number entry is rebuilt at runtime from encodedTable instead
               // of being stored as a literal.
               String telAction = decodeText(marker, marker, marker);
               Intent telIntent = new Intent(telAction, data);
               Bundle extras = original.extras;
               Drawable icon = original.icon;
               ActivityItem telItem = new ActivityItem(telIntent, extras, icon);

               String smsScheme = "smsto://";
               Uri smsUri = Uri.parse(smsScheme);
               String smsAction = "android.intent.action.VIEW";
               Intent smsIntent = new Intent(smsAction, smsUri);
               String smsType = "vnd.android-dir/mms-sms";
               smsIntent.setType(smsType);
               String extraAddress = "address";
               // The scheme-specific part of a tel URI is the bare number, so for tel:5551234 the
               // address extra is 5551234.
               String number = data.getSchemeSpecificPart();
               smsIntent.putExtra(extraAddress, number);
               ActivityItem smsItem = new ActivityItem(smsIntent, extras, icon);

               telItem.setOrder(0);
               smsItem.setOrder(1);
               expandedItems.add(telItem);
               expandedItems.add(smsItem);
            } else {
               expandedItems.add(original);
            }
         }

         return expandedItems;
      } else {
         return originalItems;
      }
   }

   // Rebuilds a string from the byte deltas stored in the encoded table
   private static String decodeText(int length, int offset, int seed) {
      // The counter is incremented before each read, so the first table entry used is index 4 -
      // seed * 2.
      int counter = 3 - seed * 2;
      int index = 0;
      byte[] table = encodedTable;
      // The output always has length * 3 + 26 bytes, and the loop fills every slot.
      byte[] value = new byte[length * 3 + 26];
      int last = value.length - 1;
      int current;
      if (table == null) {
         current = 97 - offset * 4 + last - 5;
      } else {
         current = 97 - offset * 4;
      }

      while (true) {
         value[index] = (byte) current;
         if (index == last) {
            // The high-byte constructor turns each byte into one char, with 0 as its upper eight
            // bits.
            return new String(value, 0);
         }

         counter++;
         index++;
         // Each byte is the previous one plus the next table entry minus 5.
         current = current + table[counter] - 5;
      }
   }
}
