/*
 * Loads an interstitial by trying a list of ad ids in turn until one loads. Message 0x64 takes the
 * next id, builds an InterstitialAdHolder for the requesting activity and attaches an
 * InterstitialAdListener. That listener either reports success and deactivates the loader, or
 * posts 0x64 again. While the app is inactive, the step is parked in viewHolder as a NextAdTask
 * that re-posts 0x64. Once the active flag is cleared, later messages do nothing.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loader for interstitial ads, trying the ad ids in order.
 *
 */
/* package */ final class InterstitialLoader {

    interface LoadListener {
        void onLoaded(InterstitialAdHolder holder);
    }

    /* package */ final AppContextHolder requester;

    /* package */ final LoadListener listener;

    /* package */ final Iterator<String> adIds;

    /* package */ final ViewHolder viewHolder;

    /* package */ final AtomicBoolean active = new AtomicBoolean(true);

    final class NextAdTask extends RetryTask {
        @Override
        protected void run() {
            handler.sendEmptyMessage(0x64);
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the loader.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (!active.get()) {
                return;
            }

            switch (msg.what) {
            case 0x64:
                if (!ViewVisibility.isActive(requester.get())) {
                    viewHolder.set(new NextAdTask());
                    return;
                }

                // Once the ids run out, nothing more happens: no callback fires and the loader
                // stays active.
                if (listener != null && adIds.hasNext()) {
                    String adId = adIds.next();

                    InterstitialAdHolder holder = null;
                    try {
                        Object ref = requester.get();
                        // A requester that is not an Activity passes null to create.
                        holder = InterstitialAdHolder.create(
                                (ref != null && Activity.class.isInstance(ref))
                                        ? Activity.class.cast(ref) : null, adId);
                    } catch (Exception e) { }

                    // If creation throws or returns null, the chain stops here without trying the
                    // remaining ids.
                    if (holder == null) {
                        return;
                    }
                    InterstitialAdListener listener =
                            new InterstitialAdListener(InterstitialLoader.this, holder);
					if (holder.interstitialAd != null) {
						holder.interstitialAd.setAdListener(listener);
					} else if (holder.publisherAd != null) {
						holder.publisherAd.setAdListener(listener);
					}
                    holder.load();
                }
                break;
            default:
                break;
            }
        }
    };

    /* package */ InterstitialLoader(Activity activity, LoadListener l,
            String adId, String... adIds) {
		this.requester = new AppContextHolder(activity);
        this.viewHolder = new ViewHolder(activity);

        this.listener = l;
        this.adIds = toIterator(adId, adIds);
    }

    /**
     * The first id comes before the varargs and nulls are dropped, so "a" with {null, "b"} yields
     * a, b. The constructor posts no message, so loading starts only when 0x64 is sent to handler.
     */
    private static Iterator<String> toIterator(
            String adId, String... adIds) {
        List<String> list = new ArrayList<String>();

        if (adId != null) {
            list.add(adId);
        }

        if (adIds != null) {
            for (String id : adIds) {
                if (id != null) {
                    list.add(id);
                }
            }
        }
        return list.iterator();
    }
}
