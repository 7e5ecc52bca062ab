/*
 * Reads screen layout values from the private "sconf" preferences. putCommonExtras copies eight of
 * them into an intent as int extras, using -1 for any key not stored. getWorkspaceRect turns the
 * four edges and the grid size into a Rect and a cell count.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;

public final class IntentHelper {
    public static void putCommonExtras(Context activityContext, Intent intent) {
        if (intent == null) {
            return;
        }
        String[] keys = {"top", "bottom", "left", "right", "hPadding", "wPadding", "cols", "rows"};
        SharedPreferences sharedPreferences = activityContext.getSharedPreferences("sconf", Context.MODE_PRIVATE);
        for (int i = 0; i < keys.length; i++) {
            int value = sharedPreferences.getInt(keys[i], -1);
            intent.putExtra(keys[i], value);
        }
    }

    public static Rect getWorkspaceRect(Context activityContext, Point cellCount) {
        SharedPreferences preferences = activityContext.getSharedPreferences("sconf", Context.MODE_PRIVATE);
        int top = preferences.getInt("top", -1);
        int bottom = preferences.getInt("bottom", -1);
        int left = preferences.getInt("left", -1);
        int right = preferences.getInt("right", -1);
        int columns = preferences.getInt("cols", -1);
        int rows = preferences.getInt("rows", -1);
        // All four edges must be stored and non-negative and both grid sizes positive, or null is
        // returned and cellCount is left as it was. For example, left 0, top 10, right 480, bottom
        // 800, cols 4 and rows 5 give Rect(0, 10, 480, 800) and cellCount (4, 5).
        if (top >= 0 && bottom >= 0 && left >= 0 && right >= 0) {
            if (columns <= 0 || rows <= 0) {
                return null;
            }
            Rect rect = new Rect(left, top, right, bottom);
            cellCount.set(columns, rows);
            return rect;
        }
        return null;
    }
}
