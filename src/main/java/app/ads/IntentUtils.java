/*
 * Helpers that test and rewrite the actions of call and dial intents, relying on IntentFilterUtil
 * for matching and filtering. One action string is not written out. decode rebuilds it from
 * encodedBytes, always with encodedBytes[9] as all three keys. wrapShortcut uses that string to
 * replace the CALL_PRIVILEGED action of a shortcut's inner intent when the target package lacks
 * that permission.
 */
package app.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class IntentUtils {
    private static final byte[] encodedBytes = {44, -34, -78, 107, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7,
            22, -6, 11, 4, -59, 26, 3, 16, 5};
    private static int seed = 246;

    /**
     * True when IntentFilterUtil.matchesAny finds the intent matching either the decoded action or
     * CALL_PRIVILEGED.
     */
    public static boolean isCallPrivileged(Intent intent) {
        String[] actions = new String[2];
        byte key = encodedBytes[9];
        actions[0] = decode(key, key, key);
        actions[1] = "android.intent.action.CALL_PRIVILEGED";
        return IntentFilterUtil.matchesAny(intent, actions);
    }

    public static Intent toDialIntent(Intent intent) {
        return IntentFilterUtil.filter(intent, Intent.ACTION_DIAL);
    }


    public static boolean isDial(Intent intent) {
        return IntentFilterUtil.matchesAny(intent, new String[]{Intent.ACTION_DIAL});
    }

    /**
     * Same as toDialIntent, but filters on the decoded action instead of ACTION_DIAL.
     */
    public static Intent withFallbackAction(Intent intent) {
        byte key = encodedBytes[9];
        return IntentFilterUtil.filter(intent, decode(key, key, key));
    }

    /**
     * Returns the intent unchanged unless its shortcut extra is a CALL_PRIVILEGED intent and the
     * target package lacks that permission. In that case it returns a copy whose extra holds a
     * copy of the inner intent with the decoded action. The caller's intent is never modified, and
     * a null intent or context comes straight back.
     */
    public static Intent wrapShortcut(Context context, Intent intent, ComponentName componentName) {
        if ((intent == null) || (context == null)) {
            return intent;
        }
        ComponentName targetComponent = intent.getComponent();
        // The intent's own component wins; componentName is only the fallback source of the
        // package to check.
        if (targetComponent == null) {
            targetComponent = componentName;
        }
        Intent shortcutIntent = (Intent) intent.getParcelableExtra("android.intent.extra.shortcut.INTENT");

        if ((targetComponent == null) || (shortcutIntent == null) || (!"android.intent.action.CALL_PRIVILEGED".equals(shortcutIntent.getAction()))) {
            return intent;
        }

        String packageName = targetComponent.getPackageName();
        PackageManager packageManager = context.getPackageManager();

        if ((packageName == null) || (packageManager == null)) {
            return intent;
        }

        // A package already holding CALL_PRIVILEGED can run the inner intent as it is, so no
        // rewrite is done.
        if (packageManager.checkPermission("android.permission.CALL_PRIVILEGED", packageName) == PackageManager.PERMISSION_GRANTED) {
            return intent;
        }

        Intent callIntent = new Intent(shortcutIntent);
        byte key = encodedBytes[9];
        callIntent.setAction(decode(key, key, key));
        Intent wrapped = new Intent(intent);
        wrapped.putExtra("android.intent.extra.shortcut.INTENT", callIntent);
        return wrapped;
    }

    // Rebuilds a string from encodedBytes, each byte being a delta to the previous character.
    private static String decode(int lengthKey, int offsetKey, int valueKey) {
        int pos = 0;
        // Each key sets a value linearly: the output length, the first character and the starting
        // index in encodedBytes.
        int length = lengthKey * 3 + 26;
        int value = valueKey * 4 + 97;
        int offset = offsetKey * 3 + 4;
        byte[] source = encodedBytes;
        byte[] result = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = last + offset++ - 5;
        }
        while (true) {
            result[pos] = (byte) value;
            if (pos == last) {
                // new String(byte[], int hibyte) sets each char's high byte to 0, so each
                // character is the low 8 bits of value.
                return new String(result, 0);
            }
            byte delta = source[offset];
            pos++;
            offset++;
            value = value + delta - 5;
        }
    }
}
