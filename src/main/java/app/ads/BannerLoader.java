/*
 * Loads InMobi banners for a mediation custom event by trying a queue of ad sizes one at a time.
 * The constructor reads options from the request config's JSON and builds the queue. Each handler
 * message with what == 100 releases the banner held in bannerRef and takes the next size. It then
 * builds and configures a BannerView2, stores it in bannerRef and currentBanner, attaches a
 * BannerListener and starts loading. When the queue is empty or no banner can be built,
 * RefreshRelativeLayout.releaseAdView is called with the listener instead.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.google.ads.AdSize;
import com.google.ads.mediation.customevent.CustomEvent;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.inmobi.commons.AnimationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.telrotia.android.common.am.custom.InMobi;
import jp.co.telrotia.android.common.am.custom.RefreshRelativeLayout;

import org.json.JSONObject;

public final class BannerLoader {

    public BannerLoader(final Activity activity, final InMobi customEvent, AtomicReference bannerRef, AdRequestConfig config, String appId, int[] sizeIds, AdSize[] sizes, final CustomEventBannerListener listener) {
        this.currentBanner = new AtomicReference<InMobiBannerItem>();
        // Holds -1 until the handler picks a size.
        this.currentSize = new AtomicInteger(-1);
        // A positive slotId makes createBanner use the slot constructor. A missing key gives -1.
        this.slotId = config.config.optLong("slotId", -1L);
        this.customEvent = customEvent;
        this.listener = listener;
        this.appId = appId;
        this.activityRef = new AppContextHolder(activity);
        this.config = config;
        this.bannerRef = bannerRef;
        boolean burst = config.config.optBoolean("burst", true);
        boolean shuffle = config.config.optBoolean("shuffle", false);
        boolean use4 = config.config.optBoolean("use4", true);
        List<PlacementResult<Integer, AdSize>> sizeList = new ArrayList<PlacementResult<Integer, AdSize>>();
        // Pairs ids and sizes by index up to the shorter array, so 3 ids and 2 sizes queue only 2
        // pairs.
        for (int i = 0, count = Math.min(sizeIds.length, sizes.length); i < count; i++) {
            sizeList.add(PlacementResult.of(Integer.valueOf(sizeIds[i]), sizes[i]));
        }
        // Unless use4 is false, size id 4 with a 300x50 AdSize is appended after the given sizes.
        if (use4) {
            sizeList.add(PlacementResult.of(Integer.valueOf(4), new AdSize(300, 50)));
        }
        if (shuffle) {
            Collections.shuffle(sizeList);
        }
        // With burst off, only the first entry (after any shuffle) is kept, so a single size is
        // ever tried.
        if (!burst) {
            sizeList = sizeList.subList(0, 1);
        }
        if (LoggingFlags.debugEnabled.get()) {
            List<Integer> sizeNames = new ArrayList<Integer>();
            for (PlacementResult<Integer, AdSize> entry : sizeList) {
                sizeNames.add(entry.first);
            }
            new StringBuilder("InMobi use size: ").append(sizeNames);
        }
        // The handler consumes this iterator and it is never reset, so each size is tried at most
        // once per loader.
        this.sizeIterator = sizeList.iterator();
        this.handler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }
                label0: {
                    if (msg.what == 100) {
                        try {
                            // The previous banner is released before every attempt, including the
                            // last one that finds the queue empty.
                            InMobi.releaseBanner(bannerRef);
                            if (!sizeIterator.hasNext()) {
                                RefreshRelativeLayout.releaseAdView(listener, (ViewGroup) null);
                                break label0;
                            }
                            PlacementResult item = sizeIterator.next();
                            Integer sizeId = (Integer) item.first;
                            new StringBuilder("InMobi instantiating banner: ").append(sizeId).append(", factory=")
                                    .append(System.identityHashCode(BannerLoader.this));
                            BannerView2 banner = createBanner(sizeId.intValue());
                            // createBanner returns null when the activity is gone or construction
                            // throws.
                            if (banner == null) {
                                RefreshRelativeLayout.releaseAdView(listener, (ViewGroup) null);
                                break label0;
                            }
                            currentSize.set(sizeId.intValue());
                            bannerRef.set(banner);
                            int autoRefresh;
                            InMobiBannerItem currentItem;
                            JSONObject json = config.config;
                            // Hardware acceleration is enabled only when the ha flag is true. An
                            // exception from it is ignored, so loading still proceeds.
                            if (banner != null && json != null) {
                                try {
                                    if (json.optBoolean("ha")) {
                                        HardwareAccel.getInstance().enable(banner);
                                    }
                                } catch (Exception e) {
                                }
                            }
                            autoRefresh = config.config.optInt("refresh", -1);
                            banner.setAnimationType(AnimationType.ROTATE_HORIZONTAL_AXIS);
                            // The banner's own refresh is turned off; the refresh config value is
                            // passed to InMobiBannerItem instead.
                            banner.setRefreshInterval(-1);
                            // The forceSec default follows refresh. A missing or negative refresh
                            // gives 20, and a refresh of 0 or more, such as 30, gives -20. An
                            // explicit forceSec overrides both.
                            currentItem = new InMobiBannerItem(banner, autoRefresh, config.config.optInt("forceSec", config.config.optInt("refresh", -1) < 0 ? 20 : -20));
                            currentBanner.set(currentItem);
                            // The listener receives the placement AdSize, whether the size id is
                            // 10 or more, and the wbcheck flag (default true).
                            banner.setIMBannerListener(new BannerListener(BannerLoader.this, (AdSize) item.second, sizeId.intValue() >= 10, config.config.optBoolean("wbcheck", true)));
                            new StringBuilder("Loading InMobi banner: size=").append(sizeId).append(", placement=")
                                    .append(item.second).append(", id=").append(System.identityHashCode(banner));
                            banner.load(true);
                            new StringBuilder("Done InMobi banner: size=").append(sizeId).append(", id=")
                                    .append(System.identityHashCode(banner));
                        } catch (Throwable t) {
                        }
                    }
                }
                // Every message, including 100, is still passed on to Handler.handleMessage.
                super.handleMessage(msg);
            }
        };
    }

    final BannerView2 createBanner(int sizeId) {
        try {
            // The activity is reached through a held reference and may be gone; in that case no
            // banner is made.
            Activity activity = (Activity) this.activityRef.ref.get();
            if (activity != null) {
                if (this.slotId > 0L) {
                    BannerView2 banner = new BannerView2(activity, this.slotId);
                    banner.setAppId(this.appId);
                    banner.setAdSize(sizeId);
                    return banner;
                } else {
                    return new BannerView2(activity, this.appId, sizeId);
                }
            } else {
                return null;
            }
        } catch (Throwable ex) {
            return null;
        }
    }

    final void scheduleRefresh() {
        // Does nothing before the handler has set a banner. Otherwise it puts a fresh
        // RefreshRetryTask of that item into the item's holder.
        InMobiBannerItem item = this.currentBanner.get();
        if (item != null) {
            item.holder.set(item.new RefreshRetryTask());
        }
    }

    private final AppContextHolder activityRef;
    final CustomEventBannerListener listener;
    final Iterator<PlacementResult<Integer, AdSize>> sizeIterator;
    final AdRequestConfig config;
    public final Handler handler;
    final AtomicInteger currentSize;
    final CustomEvent customEvent;
    private final String appId;
    private final long slotId;
    final AtomicReference<BannerView2> bannerRef;
    public final AtomicReference<InMobiBannerItem> currentBanner;

}
