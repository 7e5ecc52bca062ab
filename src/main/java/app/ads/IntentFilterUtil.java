package app.ads;

import android.content.Intent;

/**
 * Action tests and rewrites on intents.
 */
public final class IntentFilterUtil {

    /**
     * Returns a copy of the intent with the given action, or null for a null intent.
     */
    public static Intent filter(Intent intent, String action) {
        if (intent == null) return null;
        // Works on a copy, so the caller's intent keeps its own action.
        Intent copy = new Intent(intent);
        copy.setAction(action);
        return copy;
    }

    /**
     * The widget ids in the extra key, given as an int or an int array; null when it holds neither.
     */
    public static int[] getWidgetIds(Intent intent, String key) {
        // getExtras is null when the intent has no extras; the intent itself must not be null.
        Object value = intent.getExtras() == null ? null : intent.getExtras().get(key);
        // A single id is wrapped so callers get an array.
        if (value instanceof Integer) return new int[]{(Integer) value};
        return value instanceof int[] ? (int[]) value : null;
    }

    public static boolean matchesAny(Intent intent, String[] actions) {
        String action = intent == null ? null : intent.getAction();
        // A null intent, or one without an action, never matches.
        if (action == null) return false;
        for (String a : actions) {
            if (action.equals(a)) return true;
        }
        return false;
    }
}
