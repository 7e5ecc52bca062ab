/*
 * Immutable bundle of the inputs for one ad load: a request, a placement handle, an ad-unit
 * string, a callback object and an int, plus a single-method result callback type.
 */
package app.ads;

public final class AdLoadParams {
    public interface ResultCallback {

        void onResult(int res);
    }

    public final LoadRequest request;
    public final AdapterHandle placement;
    public final String adUnit;
    public final AdCallbackImpl extras;
    public final int flags;

    /**
     * Only the int is set; the other four fields stay null, so readers must null-check them.
     */
    public AdLoadParams(int timeoutMs) {
        this(null, null, null, null, timeoutMs);
    }

    public AdLoadParams(LoadRequest req, AdapterHandle placement, String adUnit, AdCallbackImpl extras, int timeoutMs) {
        this.request = req;
        this.placement = placement;
        this.adUnit = adUnit;
        this.extras = extras;
        // The timeoutMs argument is stored in flags unchanged.
        this.flags = timeoutMs;
    }
}
