package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.monetization.IMErrorCode;

/**
 * Stand-in for InMobi's interstitial (IMInterstitial), under the name the app uses. It loads no
 * ad: load is answered on the main thread with onAdRequestFailed(NO_FILL), and the state stays
 * INIT.
 */
public class InMobiInterstitial {

    public enum State {
        INIT, LOADING, READY, ACTIVE
    }

    /** The interstitial's ad page. */
    public static final class AdPage {
        public void setSlotId(long slotId) {
        }

        public void stopLoading() {
        }

        public void destroy() {
        }

        public void show() {
        }
    }

    public final Context context;
    public final AdPage interstitial = new AdPage();
    public InMobiListener listener;
    public State state = State.INIT;
    public long slotId = -1L;
    public String slot;

    public InMobiInterstitial(Activity activity, String appId) {
        this.context = activity;
        this.slot = appId;
    }

    public InMobiInterstitial(Activity activity, long slotId) {
        this.context = activity;
        this.slotId = slotId;
    }

    public void load() {
        final InMobiListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onAdRequestFailed(IMErrorCode.NO_FILL);
            }
        });
    }
}
