package app.ads;

import android.content.Context;

import java.util.Map;

/**
 * Base class for an ad adapter driven by {@link ViewComponent}.
 */
public abstract class WidgetPlugin {

    /**
     * ViewComponent passes itself as loader, so results must come back through its AdListener
     * callbacks.
     */
    public abstract void load(
            Context context, ViewComponent loader, Map localExtras,
            Map serverParams
    );

    public abstract void pause();

    public abstract void destroy();

    /**
     * Interface for callback to inform the caller of ad state changes
     */
    public interface AdListener {

        void onAdLoaded();

        void onAdFailed(AdErrorCode errorCode);

        void onAdPaused();

        void onAdResumed();

        void onAdClosed();

    }

}
