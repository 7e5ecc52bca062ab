/*
 * Static factories for ActionContext. One overload needs only a context and config, and the other
 * passes a listener, options and action type straight to the matching constructor.
 */
package app.ads;

import android.content.Context;

/**
 * Static factories for {@link ActionContext} instances.
 */
public final class RequestFactory2 {

  protected static RequestFactory2 instance = new RequestFactory2();

  public static ActionContext createRequest(Context context, AdConfig2 adConfig) {
    return new ActionContext(context, adConfig);
  }

  public static ActionContext createRequest(Context context, AdConfig2 adConfig,
                                            ActionContext.RequestListener requestListener,
                                            ActionContext.RequestOptions options,
                                            ActionContext.ActionType actionType) {
    return new ActionContext(context, adConfig, requestListener, options, actionType);
  }

}
