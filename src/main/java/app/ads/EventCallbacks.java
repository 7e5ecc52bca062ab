/*
 * Holds Listener, a callback that takes a single cz result.
 */
package app.ads;

import com.google.android.gms.internal.cz;

public final class EventCallbacks {
    public interface Listener {
        void onResult(cz result);
    }
}
