/*
 * Abstract ad network adapter: subclasses load an ad for a request and release it later, and the
 * nested callback reports loading, failure, click, close and expiry.
 */
package app.ads;

import android.content.Context;

import java.util.Map;

public abstract class AdAdapter {
   public abstract void load(Context context, NetworkRequest request, Map options, Map extras);

   public abstract void release();

   public interface AdAdapterCallback {
      void onAdLoaded(AdContent content);

      void onAdFailed(AdErrorCode errorCode);

      void onAdClicked();

      void onAdClosed();

      void onAdExpired();
   }
}
