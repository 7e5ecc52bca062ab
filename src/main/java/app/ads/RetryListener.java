/*
 * Retries failed ad requests on behalf of an AdLoader. A retryable error uses up one unit of the
 * loader's retryCount and reschedules the loader on the session scheduler after the stored
 * RETRY_DELAY. Any other error, or an error when retryCount is zero, goes to the loader's onError.
 * A success first sets retryCount to zero.
 */
package app.ads;

import org.json.JSONObject;

final class RetryListener implements ResponseListener {
    final AdLoader loader;
    final SdkInitializer session;
    final String requestId;

    RetryListener(AdLoader loader, SdkInitializer session, String requestId) {
        this.loader = loader;
        this.session = session;
        this.requestId = requestId;
    }

    @Override
    public final void onError(int statusCode) {
        // Retry only outside the 200..499 range and not for status -103.
        boolean retryable = statusCode < 200 || statusCode >= 500;
        // For example, 503 with retryCount 2 reschedules and leaves 1, while 404, -103 or a
        // retryCount of 0 go straight to the loader's onError.
        if(retryable && statusCode != -103 && this.loader.retryCount > 0) {
            long delay = (Long) this.session.settingsStore.get(ContextKeys.RETRY_DELAY);
            --this.loader.retryCount;
            // Once the last retry is used, AdLoader.access$000 runs before the final reschedule.
            if(this.loader.retryCount == 0) {
                AdLoader.access$000(this.loader);
            }

            this.session.scheduler.schedule(this.loader, LoadPriority.BACKGROUND, delay);
        }
        else {
            this.loader.onError(statusCode);
        }
    }

    @Override
    public final void onSuccess(JSONObject response, int statusCode) {
        this.loader.retryCount = 0;
        this.loader.onSuccess(response, statusCode);
    }
}
