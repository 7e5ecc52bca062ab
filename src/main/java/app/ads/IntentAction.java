/*
 * An IntentCarryingException that also keeps an integer action code passed at construction.
 */
package app.ads;

import android.content.Intent;

public final class IntentAction extends IntentCarryingException {
    private final int code;

    public IntentAction(int action_code, String message, Intent intent) {
        super(message, intent);
        this.code = action_code;
    }
}
