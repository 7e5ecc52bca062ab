/*
 * Wraps a banner view in a RelativeLayout with a minimum size, centred content and, in debug mode,
 * a corner label naming the ad source. The factory converts the ad size from dp to pixels, and
 * onMeasure uses those pixels as the smallest space offered to children. Open, close and refresh
 * queries go to the RefreshableContent given at build time. The static clearAdView and
 * releaseAdView let ad listeners reuse a banner's existing layout or reload its host. destroyAds
 * tears down nested layouts and destroys the custom event once.
 */
package jp.co.telrotia.android.common.am.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdSize;
import com.google.ads.mediation.customevent.CustomEvent;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import jp.co.telrotia.android.common.am.GpsAdView;

import app.ads.ActionCallbacks;
import app.ads.AdRequestExtras;
import app.ads.AutoRefreshHandler;
import app.ads.ImpressionChecker;
import app.ads.LoggingFlags;
import app.ads.StateSource;
import app.ads.ValueHolder;
import app.ads.ViewVisibility;

/**
 * バナー広告を包むレイアウト
 */
public final class RefreshRelativeLayout<T extends View> extends RelativeLayout
        implements ActionCallbacks, ImpressionChecker {
    /**
     * Content that both takes action callbacks and decides on refresh; getLabel supplies the debug
     * label text.
     */
    public interface RefreshableContent<AD extends View> extends ActionCallbacks {
        boolean shouldRefresh(long curExpireMillis, long prevXmitMillis);

        String getLabel();
    }

    /**
     * Raw-typed overload with no type id, so the debug label shows only getLabel(). The handler
     * goes to buildLayout as its RefreshableContent.
     */
    public static RefreshRelativeLayout create(final Context context, final CustomEvent event,
            final AdSize adSize, final View content,
            final AutoRefreshHandler adRefresher) {
        return buildLayout(
                context,
                event,
                adSize.getWidth(),
                adSize.getHeight(),
                content,
                adRefresher, null);
    }

    public static <T extends View> RefreshRelativeLayout<T> create(final Context context,
            final CustomEvent event,
            final AdSize adSize,
            final T content,
            final RefreshableContent<T> adRefresher,
            final String currentTypeId) {
        return buildLayout(
                context,
                event,
                adSize.getWidth(),
                adSize.getHeight(),
                content,
                adRefresher, currentTypeId);
    }

    /**
     * For example, a 320x50 ad at density 2.0 gives a minimum of 640x100 pixels; the (int) cast
     * drops fractions.
     */
    private static <T extends View> RefreshRelativeLayout<T> buildLayout(final Context context,
            final CustomEvent event,
            final int adWidth, final int adHeight,
            final T content,
            final RefreshableContent<T> adRefresher, final String currentTypeId) {
        final DisplayMetrics d = context.getResources().getDisplayMetrics();
        final int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adWidth, d);
        final int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adHeight, d);
        final RefreshRelativeLayout<T> result = new RefreshRelativeLayout<T>(context, event,
                width, height, adRefresher);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // addView throws if the content already has a parent; the error is swallowed and the
        // layout is returned without that content.
        try {
            result.addView(content, params);
        } catch (Exception e) {
        }
        final RefreshableContent<T> layoutContent = result.content;
        // The label is added only when debug logging is on at build time and the content has a
        // label. Later updates find it through labelTag.
        if (LoggingFlags.debugEnabled.get() && null != layoutContent) {
            final String adLabel = layoutContent.getLabel();
            if (null != adLabel) {
                final int padding = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 3, d);
                final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.setMargins(0, 0, 0, padding);
                final TextView tv = new TextView(result.getContext());
                tv.setTag(labelTag);
                // Vertical padding is a third of the horizontal: at density 2.0, 6 pixels become
                // 2.
                tv.setPadding(padding, padding / 3, padding, padding / 3);
                // Text is the label alone, or label and type id joined by a colon, such as
                // "MobFox:3".
                tv.setText(TextUtils.isEmpty(currentTypeId) ? adLabel
                        : adLabel + ":" + currentTypeId);
                tv.setTextColor(Color.WHITE);
                tv.setBackgroundColor(0xb0ff0000);
                try {
                    result.addView(tv, lp);
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * Does nothing when the layout has no label view, for example when debug logging was off at
     * build time.
     */
    private static void updateLabel(final RefreshRelativeLayout<?> layout, final String currentTypeId) {
        final View view = layout.findViewWithTag(labelTag);
        final TextView labelView = null == view || !TextView.class.isInstance(view) ? null
                : TextView.class.cast(view);
        final RefreshableContent<?> layoutContent = layout.content;
        if (null != layoutContent && null != labelView) {
            labelView.setText(TextUtils.isEmpty(currentTypeId) ? layoutContent.getLabel()
                    : layoutContent.getLabel() + ":" + currentTypeId);
        }
    }

    /**
     * A private object compared by identity, so only label views made here carry this tag.
     */
    private static final Object labelTag = new Object();

    private final RefreshableContent<T> content;
    private final int width, height;
    private final ActionCallbacks contentListener;
    /**
     * Holds the custom event so destroyAds can take it out with getAndSet(null) and destroy it
     * once.
     */
    private final ValueHolder<CustomEvent> eventHolder;

    private RefreshRelativeLayout(final Context context, final CustomEvent event,
            final int width, final int height,
            final RefreshableContent<T> adRefresher) {
        super(context);
        this.content = adRefresher;
        // The same object serves as refresh source and action listener.
        this.contentListener = adRefresher;
        this.width = width;
        this.height = height;
        this.eventHolder = new ValueHolder<CustomEvent>(true, event);
    }

    @Override
    public final void onOpen() {
        if (null != contentListener) {
            contentListener.onOpen();
        }
    }

    @Override
    public final void onClose() {
        if (null != contentListener) {
            contentListener.onClose();
        }
    }

    @Override
    public final boolean shouldRefresh(final long curExpireMillis, final long prevXmitMillis) {
        // With no content the layout never asks for a refresh.
        return null == content ? false : content.shouldRefresh(curExpireMillis, prevXmitMillis);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Debug only: colours the label from the host GpsAdView's refresher. Attempt count 1 gives
        // one colour and any other count the other, and only when the ad unit id starts with "/".
        if (LoggingFlags.debugEnabled.get()) {
            final View labelView = findViewWithTag(labelTag);
            final TextView labelText = null == labelView || !TextView.class.isInstance(labelView) ? null
                    : TextView.class.cast(labelView);
            if (null == labelText) {
                return;
            }
            final GpsAdView gpsAdView = ViewVisibility.findOfType(this, GpsAdView.class);
            if (null == gpsAdView) {
                return;
            }
            final Object tag = gpsAdView.getTag();
            final AutoRefreshHandler refresher = null == tag || !AutoRefreshHandler.class.isInstance(tag) ? null
                    : AutoRefreshHandler.class.cast(tag);
            // DFPリクエストとは限らない
            final AdView adView = gpsAdView.adView.get();
            final PublisherAdView publisherAdView = gpsAdView.publisherAdView.get();
            final String adUnitId;
            if (null != adView) {
                adUnitId = adView.getAdUnitId();
            } else if (null != publisherAdView) {
                adUnitId = publisherAdView.getAdUnitId();
            } else {
                adUnitId = null;
            }
            if (null != refresher && null != adUnitId && adUnitId.startsWith("/")) {
                labelText.setBackgroundColor(refresher.attemptCount.get() == 1 ? 0xb000a000
                        : 0xb00000ff);
            }
        }
        // 表示位置を下段に合わせる
        try {
            // Moves the layout to the bottom only when its parent uses FrameLayout params. Setting
            // the params again makes the change take effect.
            final ViewGroup.LayoutParams params = this.getLayoutParams();
            final FrameLayout.LayoutParams adjusted = params == null
                    || !FrameLayout.LayoutParams.class.isInstance(params) ? null
                    : FrameLayout.LayoutParams.class.cast(params);
            if (adjusted != null) {
                adjusted.gravity = Gravity.BOTTOM;
                this.setLayoutParams(adjusted);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Passes no type id, so any debug label is left unchanged.
     */
    public static boolean clearGpsAdView(final CustomEventBannerListener listener,
            final GpsAdView adView) {
        return clearAdView(listener, adView, null);
    }

    /**
     * Returns true when the ad view is already attached: it resets the StateSource found by
     * ViewVisibility.findOfType and, in debug mode, updates the label of a RefreshRelativeLayout
     * parent. Returns false for a null listener, a null view or a detached view, and then the
     * caller must build a new layout.
     */
    public static boolean clearAdView(final CustomEventBannerListener listener,
            final ViewGroup adView, final String currentTypeId) {
        if (null != listener && null != adView) {
            final ViewParent parent = adView.getParent();
            if (null == parent) {
                return false;
            }
            final StateSource adContainerHost = ViewVisibility.findOfType(adView,
                    StateSource.class);
            if (null != adContainerHost) {
                adContainerHost.reset();
            }
            if (LoggingFlags.debugEnabled.get() && null != currentTypeId
                    && parent instanceof RefreshRelativeLayout) {
                updateLabel((RefreshRelativeLayout<?>) parent, currentTypeId);
            }
            return true;
        }
        return false;
    }

    /**
     * A null listener gives false with no callback. An attached view gives true, even if the
     * reload below throws. A null or detached view reports failure and gives false.
     */
    public static boolean releaseAdView(final CustomEventBannerListener listener,
            final ViewGroup adView) {
        if (null == listener) {
            return false;
        }
        if (null != adView && null != adView.getParent()) {
            try {
                if (adView.getParent() != null) {
                    final GpsAdView gpsAdView = ViewVisibility.findOfType(adView, GpsAdView.class);
                    AdRequestExtras adExtras = null;
                    final StateSource adContainerHost = ViewVisibility.findOfType(adView,
                            StateSource.class);
                    if (null != adContainerHost) {
                        adExtras = adContainerHost.getResult();
                    }
                    if (null != gpsAdView) {
                        final Object tag = gpsAdView.getTag();
                        final AutoRefreshHandler refresher = null == tag
                                || !AutoRefreshHandler.class.isInstance(tag) ? null
                                : AutoRefreshHandler.class.cast(tag);
                        // A refresher stored in the GpsAdView tag gets an immediate refresh.
                        // Otherwise the ad view reloads with the extras from the StateSource,
                        // which stay null when none is found.
                        if (null != refresher) {
                            refresher.scheduleRefresh(0L);
                        } else {
                            gpsAdView.loadAd(adExtras);
                        }
                    }
                }
            } catch (Exception e) {
            }
            return true;
        }
        listener.onFailedToReceiveAd();
        return false;
    }

    public final void destroyAds() {
        try {
            View toBeRestored = null;
            // Finds the debug label so it can be put back after all views are removed; if several
            // children carry the tag, the last one wins.
            if (LoggingFlags.debugEnabled.get()) {
                for (int i = 0, lm = this.getChildCount(); i < lm; ++i) {
                    final View child = this.getChildAt(i);
                    if (labelTag == child.getTag()) {
                        toBeRestored = child;
                    }
                }
            }

            // Nested layouts are destroyed first, even when this layout's event is already gone.
            this.destroyChildAds();

            final CustomEvent event = this.eventHolder.value.getAndSet(null);
            // A second call finds the event already taken and returns without removing views.
            if (null == event) {
                return;
            }

            // Views are removed and the label restored in finally, so this also happens when
            // event.destroy throws and the catch returns.
            try {
                event.destroy();
            } catch (Throwable e) {
                return;
            } finally {
                this.removeAllViews();
                if (LoggingFlags.debugEnabled.get() && null != toBeRestored) {
                    this.addView(toBeRestored);
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Checks only direct children; deeper layouts are reached by recursing through destroyAds.
     */
    private void destroyChildAds() {
        for (int i = 0, lm = this.getChildCount(); i < lm; ++i) {
            final RefreshRelativeLayout<?> potentialLayout = ViewVisibility.castOrNull(
                    RefreshRelativeLayout.class, this.getChildAt(i));
            if (null != potentialLayout) {
                potentialLayout.destroyAds();
            }
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, final int heightMeasureSpec) {
        // Enforces the minimum size. An UNSPECIFIED spec has size 0, so with a 640 pixel minimum
        // each child is measured AT_MOST 640.
        final int parWidth = Math.max(MeasureSpec.getSize(widthMeasureSpec), this.width);
        final int parHeight = Math.max(MeasureSpec.getSize(heightMeasureSpec), this.height);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(parWidth, MeasureSpec.AT_MOST);
        final int childHeight = MeasureSpec.makeMeasureSpec(parHeight, MeasureSpec.AT_MOST);
        int width = 0, height = 0;
        for (int i = 0, lm = this.getChildCount(); i < lm; ++i) {
            final View child = this.getChildAt(i);
            child.measure(widthMeasureSpec, childHeight);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The layout then measures itself at most as large as its largest child. With children
        // measured at 600x100 it gets at most 600x100; with no children it gets 0x0.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }
}
