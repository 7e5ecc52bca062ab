package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.google.ads.AdSize;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.telrotia.android.common.am.custom.AdMob;
import jp.co.telrotia.android.common.am.custom.Dumb;
import jp.co.telrotia.android.common.am.custom.MoPub;
import jp.co.telrotia.android.common.am.custom.MobFox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Ad banners: the mediation custom events on the ad-SDK stand-ins, which load no ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobTest {

    /** Records what a custom event reports to mediation. */
    static final class Recorder implements CustomEventBannerListener {
        final List<String> events = new ArrayList<String>();
        View received;

        @Override public void onReceivedAd(View view) { received = view; events.add("received"); }
        @Override public void onFailedToReceiveAd() { events.add("failed"); }
        @Override public void onPresentScreen() { events.add("present"); }
        @Override public void onDismissScreen() { events.add("dismiss"); }
        @Override public void onLeaveApplication() { events.add("leave"); }
        @Override public void onClick() { events.add("click"); }
    }

    @Test
    public void eachCustomEventReportsNoFill() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Object[][] cases = {
                {new AdMob(), "{\"unitId\":\"ca-app-pub-test/1\"}"},
                {new MoPub(), "{\"unitId\":\"mopub-test\"}"},
                {new MobFox(), "{\"apId\":\"mobfox-test\"}"},
        };
        for (Object[] c : cases) {
            CustomEventBanner event = (CustomEventBanner) c[0];
            Recorder recorder = new Recorder();
            event.requestBannerAd(recorder, activity, "label", (String) c[1], AdSize.BANNER, null, null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals(event.getClass().getSimpleName(), "[failed]", recorder.events.toString());
            event.destroy();
        }
    }

    @Test
    public void placeholderNetworkShowsItsBannerThenMovesOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dumb dumb = new Dumb();
        Recorder recorder = new Recorder();
        dumb.requestBannerAd(recorder, activity, "label", "{}", AdSize.BANNER, null, null);
        assertEquals("[received]", recorder.events.toString());
        assertTrue(recorder.received instanceof jp.co.telrotia.android.common.am.custom.RefreshRelativeLayout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("[received, failed]", recorder.events.toString());
        dumb.destroy();
    }
}
