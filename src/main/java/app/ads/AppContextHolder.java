/*
 * Wraps an Android Context by handing it to the ContextHolderBase constructor.
 */
package app.ads;

import android.content.Context;

public final class AppContextHolder extends ContextHolderBase<Context> {
    public AppContextHolder(Context contextReference) {
        super(contextReference);
    }
}
