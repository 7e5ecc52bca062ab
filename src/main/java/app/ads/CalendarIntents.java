/*
 * Reports whether an activity can handle inserting a calendar event: it needs API level 14 or
 * later and at least one activity matching an ACTION_INSERT intent of the event item type.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class CalendarIntents {
    public static boolean canInsertCalendarEvent(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && context.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.item/event"), 0).size() > 0) {
            return true;
        }
        return false;
    }
}
