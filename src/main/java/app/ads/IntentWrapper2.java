/*
 * Redirects call intents to whichever activity handles the custom CALL_PHONE action.
 * wrapCallIntent passes through intents that IntentUtils.isCallPrivileged rejects. When nothing
 * resolves the custom action, it falls back to IntentUtils.toDialIntent. Otherwise it builds a
 * copy aimed at the resolved component that carries the original flags and action as extras.
 * resolveCallActivity performs the same lookup for the visualizer activity.
 */
package app.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;

public final class IntentWrapper2 {

    private static int seed = 70;

    private static final byte[] data = {23, 32, -25, 78, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 26, 3, 16, 5};

    /**
     * Builds a string of 26 + 3*sizeIndex characters. The first character is 97 + 3*charBase, and
     * each later one adds the next table byte, starting at index offset + 5, minus 5. The
     * String(byte[], int) constructor turns each byte into a char, using the given value as the
     * high byte.
     */
    private static String decodeConstant(final int sizeIndex, final int offset, final int charBase) {
        int position = offset + 4;
        final byte[] table = IntentWrapper2.data;
        final byte[] array = new byte[26 + sizeIndex * 3];
        int current = 97 + charBase * 3;
        int index = 0;
        final int last = array.length - 1;
        if (table == null) {
            current = current + last - 5;
        }
        while (true) {
            array[index] = (byte) current;
            if (index == last) {
                break;
            }
            ++position;
            ++index;
            current = current + table[position] - 5;
        }
        return new String(array, 0);
    }

    public static ComponentName resolveCallActivity(final DesktopVisualizerActivity desktopVisualizerActivity) {
        return new Intent("jp.co.telrotia.android.app.dskvzr.action.CALL_PHONE").resolveActivity(desktopVisualizerActivity.getPackageManager());
    }

    public static Intent wrapCallIntent(final Context context, final Intent intent) {
        if (!IntentUtils.isCallPrivileged(intent)) {
            return intent;
        }
        final ComponentName resolveActivity = new Intent("jp.co.telrotia.android.app.dskvzr.action.CALL_PHONE").resolveActivity(context.getPackageManager());
        Intent intent2;
        if (resolveActivity == null) {
            intent2 = IntentUtils.toDialIntent(intent);

        } else {
            (intent2 = new Intent(intent)).setAction("jp.co.telrotia.android.app.dskvzr.action.CALL_PHONE");
            intent2.addCategory(Intent.CATEGORY_DEFAULT);
            intent2.setComponent(resolveActivity);
            // Flags are read before the extra flags are added, so the receiver gets the caller's
            // own flags in "oflags".
            final int flags = intent2.getFlags();
            intent2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_FORWARD_RESULT
                    | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent2.putExtra("oflags", flags);
            final String action;
            if ((action = intent.getAction()) != null && !IntentWrapper2.decodeConstant(data[9], data[8], data[9]).equals(action)) {
                intent2.putExtra("oact", action);
            }
        }
        return intent2;
    }
}
