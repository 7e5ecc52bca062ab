/*
 * Wraps exactly one Google Mobile Ads banner view inside a RelativeLayout that centers it, and
 * forwards listener, size, load and lifecycle calls to that view. The view is a PublisherAdView
 * when the ad unit id starts with "/", and an AdView otherwise. The two views sit in
 * AtomicReferences: create fills one of them, and destroy clears both with getAndSet. Every
 * forwarding method therefore reads both references and acts only on the non-null one, so calls
 * made after destroy reach nothing. reattachLayout tears the ads down and moves a given layout
 * into this view. It then asks the AutoRefreshHandler stored in the view tag, or else an enclosing
 * GpsAdView, to schedule the next refresh.
 */
package jp.co.telrotia.android.common.am;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.customevent.CustomEventExtras;

import java.util.concurrent.atomic.AtomicReference;

import jp.co.telrotia.android.common.am.custom.RefreshRelativeLayout;

import app.ads.AdRequestExtras;
import app.ads.AdSizeConverter;
import app.ads.AutoRefreshHandler;
import app.ads.LoggingFlags;
import app.ads.ViewVisibility;

public class GpsAdView extends RelativeLayout {
    /**
     * Set only through create and cleared by destroy; at most one of this and publisherAdView is
     * non-null at any time.
     */
    public final AtomicReference<AdView> adView;
    public final AtomicReference<PublisherAdView> publisherAdView;

    private GpsAdView(Activity activity, AdView adView,
            PublisherAdView publisherAdView) {
        super(activity);
        this.adView = new AtomicReference<AdView>(adView);
        this.publisherAdView = new AtomicReference<PublisherAdView>(
                publisherAdView);
    }

    /**
     * Returns null when either argument is null or the activity is finishing, so callers must
     * check the result. An id such as "/123/banner" yields a PublisherAdView; an id without the
     * leading slash yields an AdView.
     */
    public static GpsAdView create(Activity context, String adUnitId) {
        if (adUnitId == null || context == null) {
            return null;
        }
        Activity activity = context instanceof Activity ? context : null;
        if (activity != null && activity.isFinishing()) {
            return null;
        }
        AdView adView = null;
        PublisherAdView publisherAdView = null;
        if (adUnitId.startsWith("/")) {
            publisherAdView = new PublisherAdView(context);
            publisherAdView.setAdUnitId(adUnitId);
        } else {
            adView = new AdView(context);
            adView.setAdUnitId(adUnitId);
        }
        GpsAdView result = new GpsAdView(context, adView, publisherAdView);
        // One WRAP_CONTENT, centered params object serves both addView calls, and only one of
        // those calls runs because only one reference was filled.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        AdView v1 = result.adView.get();
        PublisherAdView v2 = result.publisherAdView.get();
        if (v1 != null) {
            result.addView(v1, layoutParams);
        }
        if (v2 != null) {
            result.addView(v2, layoutParams);
        }
        return result;
    }

    public void setAdListener(AdListener adListener) {
        AdView v1 = adView.get();
        PublisherAdView v2 = publisherAdView.get();
        if (v1 != null) {
            v1.setAdListener(adListener);
        }
        if (v2 != null) {
            v2.setAdListener(adListener);
        }
    }

    /**
     * Builds a request of the matching type: a plain AdRequest for an AdView, or a
     * PublisherAdRequest with manual impressions enabled for a PublisherAdView. A null extras
     * attaches no network extras. Returns quietly once destroy has cleared both views.
     */
    public final void loadAd(AdRequestExtras extras) {
        AdView v1 = adView.get();
        PublisherAdView v2 = publisherAdView.get();
        if (v1 == null && v2 == null) {
            return;
        }
        CustomEventExtras networkExtras = null;
        if (extras != null) {
            networkExtras = extras.toExtras();
        }
        if (v1 != null) {
            AdRequest.Builder builder = new AdRequest.Builder();
            if (networkExtras != null) {
                builder.addNetworkExtras(networkExtras);
            }
            v1.loadAd(builder.build());
        } else if (v2 != null) {
            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
            builder.setManualImpressionsEnabled(true);
            if (networkExtras != null) {
                builder.addNetworkExtras(networkExtras);
            }
            v2.loadAd(builder.build());
        }
    }

    /**
     * For a PublisherAdView the single size is passed to setAdSizes, so it becomes the only size
     * that view is given.
     */
    public void setAdSize(AdSize adSize) {
        AdView v1 = adView.get();
        PublisherAdView v2 = publisherAdView.get();
        if (v1 != null) {
            v1.setAdSize(adSize);
        }
        if (v2 != null) {
            v2.setAdSizes(adSize);
        }
    }

    /**
     * Overload for the legacy com.google.ads AdSize; AdSizeConverter turns it into the gms type
     * before delegating.
     */
    public void setAdSize(com.google.ads.AdSize adSize) {
        setAdSize(AdSizeConverter.toGmsAdSize(adSize));
    }

    public final void pause() {
        AdView v1 = adView.get();
        PublisherAdView v2 = publisherAdView.get();
        if (v1 != null) {
            v1.pause();
        }
        if (v2 != null) {
            v2.pause();
        }
    }

    public final void resume() {
        AdView v1 = adView.get();
        PublisherAdView v2 = publisherAdView.get();
        if (v1 != null) {
            v1.resume();
        }
        if (v2 != null) {
            v2.resume();
        }
    }

    /**
     * Both references are cleared first, so a second destroy or a later forwarding call finds
     * nothing to act on. Before an inner view is destroyed, the nearest RefreshRelativeLayout
     * ancestor, if there is one, is asked to destroyAds. Any Throwable raised during teardown is
     * swallowed.
     */
    public final void destroy() {
        AdView v = adView.getAndSet(null);
        PublisherAdView pv = publisherAdView.getAndSet(null);
        try {
            if (v != null) {
                RefreshRelativeLayout ancestor = ViewVisibility
                        .findAncestor(RefreshRelativeLayout.class, this);
                if (ancestor != null) {
                    ancestor.destroyAds();
                }
                v.removeAllViews();
                v.destroy();
            }
            if (pv != null) {
                RefreshRelativeLayout ancestor = ViewVisibility
                        .findAncestor(RefreshRelativeLayout.class, this);
                if (ancestor != null) {
                    ancestor.destroyAds();
                }
                pv.removeAllViews();
                pv.destroy();
            }
        } catch (Throwable th) {
        }
    }

    /**
     * The order matters: the ads are destroyed and the children removed, and only then is layout
     * detached from its current parent so it can be added back as the centered child. If
     * scheduling throws, layout is still added back before the exception is rethrown. The outer
     * catch then only prints the trace when debug logging is on. A null layout skips the detach
     * and add steps but still triggers scheduling.
     */
    public final void reattachLayout(RelativeLayout layout, long delay) {
        try {
            destroy();
            removeAllViews();
            ViewParent parent = layout == null ? null : layout.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(layout);
            }
            try {
                // Hand this view to its refresher, or else to an enclosing GpsAdView.
                Object tag = getTag();
                AutoRefreshHandler refresher = tag instanceof AutoRefreshHandler ? (AutoRefreshHandler) tag : null;
                if (refresher != null) {
                    // A negative delay schedules nothing; a stopped refresher ignores the request.
                    if (delay >= 0L) {
                        refresher.scheduleRefresh(delay);
                    }
                } else {
                    // With no refresher tag, the request climbs to the nearest enclosing
                    // GpsAdView. That view adopts this one as its layout and repeats the lookup
                    // with the same delay.
                    ViewParent viewParent = getParent();
                    GpsAdView ancestor = ViewVisibility.findEnclosing(
                            viewParent instanceof View ? (View) viewParent : null, GpsAdView.class);
                    if (ancestor != null) {
                        ancestor.reattachLayout(this, delay);
                    }
                }
            } catch (Throwable th) {
                if (layout != null) {
                    try {
                        LayoutParams params = new LayoutParams(
                                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        params.addRule(CENTER_IN_PARENT);
                        addView(layout, params);
                    } catch (Throwable ignored) {
                    }
                }
                throw th;
            }
            if (layout != null) {
                try {
                    LayoutParams params = new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.addRule(CENTER_IN_PARENT);
                    addView(layout, params);
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable th) {
            if (LoggingFlags.debugEnabled.get()) {
                th.printStackTrace();
            }
        }
    }
}
