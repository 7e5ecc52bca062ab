package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdSize;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.ixritia.android.ads.VPActivity;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;
import jp.co.telrotia.android.app.dskvzr.R;
import jp.co.telrotia.android.app.dskvzr.RestoreFileListActivity;
import jp.co.telrotia.android.common.am.GpsAdView;
import jp.co.telrotia.android.common.am.custom.AdBuddiz;
import jp.co.telrotia.android.common.am.custom.AdMob;
import jp.co.telrotia.android.common.am.custom.Adfurikun;
import jp.co.telrotia.android.common.am.custom.AppLovin;
import jp.co.telrotia.android.common.am.custom.AppPromo;
import jp.co.telrotia.android.common.am.custom.Dumb;
import jp.co.telrotia.android.common.am.custom.InMobi;
import jp.co.telrotia.android.common.am.custom.IntConfig;
import jp.co.telrotia.android.common.am.custom.MMedia;
import jp.co.telrotia.android.common.am.custom.MoPub;
import jp.co.telrotia.android.common.am.custom.MobFox;
import jp.co.telrotia.android.common.am.custom.Nend;
import jp.co.telrotia.android.common.am.custom.RefreshRelativeLayout;
import jp.co.telrotia.android.common.util.ActivityPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Ad banners and interstitials: the mediation custom events on the ad-SDK stand-ins, which load
 * no ad, so each event's no-fill path runs.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobTest {

    /** Records what a custom event reports to mediation. */
    static final class Recorder implements CustomEventBannerListener, CustomEventInterstitialListener {
        /**
         * Callback names in arrival order; both onReceivedAd overloads log "received", so banner
         * and interstitial logs are written in the same words.
         */
        final List<String> events = new ArrayList<String>();
        /**
         * The banner view handed to onReceivedAd(View); it stays null for interstitials and for
         * banners that only failed.
         */
        View received;

        @Override public void onReceivedAd(View view) { received = view; events.add("received"); }
        @Override public void onReceivedAd() { events.add("received"); }
        @Override public void onFailedToReceiveAd() { events.add("failed"); }
        @Override public void onPresentScreen() { events.add("present"); }
        @Override public void onDismissScreen() { events.add("dismiss"); }
        @Override public void onLeaveApplication() { events.add("leave"); }
        @Override public void onClick() { events.add("click"); }
    }

    /**
     * Built through setup once per test instance; it serves as the host Context for the custom
     * events, and its content view takes the banner in the refresh test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * idleFor moves the main looper's clock forward by the given seconds and runs every task that
     * falls due in that span; idle(0) runs only the tasks that are already due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void editorBannerAsksTheAdUnitRetriesAndStopsWithTheScreen() {
        // A launcher Intent opens the editor as the home screen would, and in this case the editor
        // shows its ad slot.
        ActivityController<DesktopVisualizerActivity> controller = Robolectric.buildActivity(DesktopVisualizerActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        ViewGroup adLayout = controller.get().findViewById(R.id.adLayout);
        assertEquals(View.VISIBLE, adLayout.getVisibility());
        // The slot's first child is expected to be the container that made the request.
        BannerAdHolder.AdContainer container = (BannerAdHolder.AdContainer) adLayout.getChildAt(0);
        // The request's extras sit under the "DFP" key and carry the slot name and placement; the
        // first placement value is checked as 320.
        android.os.Bundle extras = (android.os.Bundle) container.getResult().toExtras().getExtra("DFP");
        assertEquals("Main", extras.getString("slot"));
        assertEquals(320, extras.getIntArray("placement")[0]);
        // findOfType searches the container's view tree for the GpsAdView.
        GpsAdView banner = ViewVisibility.findOfType(container, GpsAdView.class);
        PublisherAdView publisher = banner.publisherAdView.get();
        // The unit id comes from the ad_unit_id string resource.
        assertEquals(controller.get().getString(R.string.ad_unit_id), publisher.getAdUnitId());

        // The stand-in answered the request with no fill, which resets the container's timer; the
        // refresher asks again a minute later.
        container.impressionTimer.start();
        // At 30 s the timer reads 30000 ms, so nothing reset it during the first half-minute.
        idle(30);
        assertEquals(30000L, container.impressionTimer.lastSeen());
        idle(30);
        // At 60 s it reads 0: the retry made at the minute mark, unfilled again, has just reset
        // it.
        assertEquals(0L, container.impressionTimer.lastSeen());

        // Pause and resume run twice before stop and destroy, so teardown is tested after a
        // resume.
        controller.pause().resume().pause().stop().destroy();
        // Destroying the screen releases the publisher view and detaches the banner from its
        // parent.
        assertNull(banner.publisherAdView.get());
        assertNull(banner.getParent());
        container.impressionTimer.start();
        // After destroy, a restarted timer reaches 120000 ms in 120 s; no retry reset it, which
        // shows the refresher stopped.
        idle(120);
        assertEquals(120000L, container.impressionTimer.lastSeen());
    }

    @Test
    public void historyReplayResetsTheAdFlagOnlyForThisAppsScreens() {
        // The preprocessor is given this app's package name, so only intents aimed at its own
        // classes are touched.
        AdEnabledPreprocessor preprocessor = new AdEnabledPreprocessor(activity.getPackageName(), null);
        Intent own = new Intent(activity, ActivityPicker.class).putExtra("ad-enabled", true);
        // An explicit Intent to a class in this app has ad-enabled reset to false; the default of
        // true makes a kept flag fail the check.
        assertFalse(preprocessor.process(activity, own, null).getBooleanExtra("ad-enabled", true));
        // An intent with no component keeps its flag.
        Intent implicit = new Intent(Intent.ACTION_CREATE_SHORTCUT).putExtra("ad-enabled", true);
        // The default of false means a true result proves the flag was kept.
        assertTrue(preprocessor.process(activity, implicit, null).getBooleanExtra("ad-enabled", false));
    }

    @Test
    public void screenWithAdSlotKeepsWorkingWithoutAnAd() {
        // The screen's opener asks for ads; the slot gets a banner, which the stand-in never fills.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestoreFileListActivity.class)
                .putExtra("ad-enabled", true);
        // The opener's ad-enabled extra is the only thing that asks this list screen for an ad.
        ActivityController<RestoreFileListActivity> controller =
                Robolectric.buildActivity(RestoreFileListActivity.class, intent).setup();
        RestoreFileListActivity screen = controller.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adLayout).getVisibility());
        assertNotNull(ViewVisibility.findOfType(screen.adView, GpsAdView.class));
        // The empty view still shows the a0018 text, so the list works with no files and no ad.
        assertEquals(screen.getString(R.string.a0018_list_empty),
                ((android.widget.TextView) screen.findViewById(android.R.id.empty)).getText().toString());
        // The first screen is destroyed before its Intent is reused for the next one.
        controller.pause().resume().pause().stop().destroy();
        // Opened without ads, a list screen hides its slot; the app picker lays out its own banner.
        intent.removeExtra("ad-enabled");
        // The same Intent without the extra leaves the slot GONE.
        assertEquals(View.GONE, Robolectric.buildActivity(RestoreFileListActivity.class, intent).setup().get()
                .findViewById(R.id.adLayout).getVisibility());
        // The picker is given a launcher query as EXTRA_INTENT.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), ActivityPicker.class)
                .putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // With the flag set, the picker's slot is visible and its first child is an ad container.
        ViewGroup pickerSlot = Robolectric.buildActivity(ActivityPicker.class, new Intent(pick).putExtra("ad-enabled", true))
                .setup().get().findViewById(R.id.adLayout);
        assertEquals(View.VISIBLE, pickerSlot.getVisibility());
        assertTrue(pickerSlot.getChildAt(0) instanceof BannerAdHolder.AdContainer);
        // Without the flag, the picker's slot is left with no children at all; this test checks
        // only its child count.
        assertEquals(0, ((ViewGroup) Robolectric.buildActivity(ActivityPicker.class, pick).setup().get()
                .findViewById(R.id.adLayout)).getChildCount());
    }

    @Test
    public void eachBannerEventAnswersARequest() {
        Object[][] cases = {
                {new AdMob(), "{\"unitId\":\"ca-app-pub-test/1\"}", "[failed]"},
                {new AdMob(), "{\"unitId\":\"/6499/test\"}", "[failed]"},
                {new MoPub(), "{\"unitId\":\"mopub-test\"}", "[failed]"},
                {new MobFox(), "{\"apId\":\"mobfox-test\"}", "[failed]"},
                {new AppLovin(), "{}", "[failed]"},
                {new InMobi(), "{\"appId\":\"inmobi-test\"}", "[failed]"},
                {new Nend(), "{\"apiKey\":\"k\",\"spotID\":\"1\"}", "[failed]"},
                {new Nend(), "{\"apiKey\":\"k\",\"spotID\":\"1\",\"icon\":true}", "[failed]"},
                {new MMedia(), "{\"apId\":\"mm-test\"}", "[failed]"},
                {new IntConfig(), "{\"common\":{}}", "[failed]"},
                // The placeholder shows its blank banner, then moves mediation on.
                {new Dumb(), "{}", "[received, failed]"},
                // Adfurikun wraps its view at once; the view's failure then keeps the shown slot.
                {new Adfurikun(), "{\"apId\":\"adf-test\"}", "[received]"},
        };
        // Each row gets a fresh Recorder, so its log holds that event's callbacks only.
        for (Object[] c : cases) {
            CustomEventBanner event = (CustomEventBanner) c[0];
            Recorder recorder = new Recorder();
            // The same label and banner size are used for every row, and the last two arguments
            // are null.
            event.requestBannerAd(recorder, activity, "label", (String) c[1], AdSize.BANNER, null, null);
            // Four seconds give the events time to post their delayed answers.
            idle(4);
            // The message names the class and parameter, so a failing row can be told apart from
            // others of the same class.
            assertEquals(c[0].getClass().getSimpleName() + " " + c[1], c[2], recorder.events.toString());
            if (recorder.received != null) {
                // Any view passed back for display must be the RefreshRelativeLayout wrapper.
                assertTrue(recorder.received instanceof RefreshRelativeLayout);
            }
            // Each event is destroyed before the next row runs.
            event.destroy();
        }
    }

    @Test
    public void eachInterstitialEventAnswersARequestAndAShow() {
        // The expected logs here also hold what the show step reports: MoPub and AppLovin still
        // report a dismiss after failing, and AppPromo reports present before dismiss.
        Object[][] cases = {
                {new AdMob(), "{\"unitId\":\"ca-app-pub-test/2\"}", "[failed]"},
                {new MoPub(), "{\"unitId\":\"mopub-test\"}", "[failed, dismiss]"},
                {new MobFox(), "{\"apId\":\"mobfox-test\"}", "[failed]"},
                {new AppLovin(), "{}", "[failed, dismiss]"},
                {new InMobi(), "{\"appId\":\"inmobi-test\"}", "[failed]"},
                {new MMedia(), "{\"apId\":\"mm-test\"}", "[failed]"},
                {new IntConfig(), "{}", "[failed]"},
                {new Dumb(), "{}", "[received, dismiss]"},
                {new AppPromo(), "{}", "[received, present, dismiss]"},
                // The wall screen is not declared in the app, so it is never ready.
                {new AppPromo(), "{\"firstOnly\":true}", "[failed]"},
                // No cached ad: the show fails and is closed at once, without being reported shown.
                {new AdBuddiz(), "{}", "[received, dismiss]"},
        };
        for (Object[] c : cases) {
            CustomEventInterstitial event = (CustomEventInterstitial) c[0];
            Recorder recorder = new Recorder();
            // The request runs first; each idle(1) lets the request's answer and then the show's
            // answer arrive before the log is read.
            event.requestInterstitialAd(recorder, activity, "label", (String) c[1], null, null);
            idle(1);
            event.showInterstitial();
            idle(1);
            assertEquals(c[0].getClass().getSimpleName() + " " + c[1], c[2], recorder.events.toString());
            event.destroy();
        }
        // The failed show throttles AdBuddiz: the next request is refused at once.
        Recorder recorder = new Recorder();
        // A fresh AdBuddiz instance is still refused, so the throttle lasts beyond the instance
        // whose show failed.
        new AdBuddiz().requestInterstitialAd(recorder, activity, "label", "{}", null, null);
        // The log is checked without idling, so "at once" here means before the call returns.
        assertEquals("[failed]", recorder.events.toString());
    }

    @Test
    public void settingsTurnANetworkOffBeforeItIsAsked() {
        // Three parameters that each turn AdMob off: the disabled flag, a rejects list holding the
        // running SDK level, and text that is not JSON.
        String[] params = {"{\"unitId\":\"u\",\"disabled\":true}",
                "{\"unitId\":\"u\",\"rejects\":[" + android.os.Build.VERSION.SDK_INT + "]}", "not json"};
        for (String param : params) {
            Recorder recorder = new Recorder();
            new AdMob().requestBannerAd(recorder, activity, "label", param, AdSize.BANNER, null, null);
            // Answered at once, without a request to the SDK.
            assertEquals(param, "[failed]", recorder.events.toString());
        }
        Recorder recorder = new Recorder();
        // A rejects list naming a different SDK level does not block the request.
        new AdMob().requestBannerAd(recorder, activity, "label", "{\"unitId\":\"u\",\"rejects\":[1]}",
                AdSize.BANNER, null, null);
        // Nothing has been reported right after the call, so the answer comes later; one second of
        // idling delivers the failure.
        assertEquals("[]", recorder.events.toString());
        idle(1);
        assertEquals("[failed]", recorder.events.toString());
    }

    @Test
    public void shownBannerRefreshesOnItsTimerOnlyWhileVisible() {
        Dumb dumb = new Dumb();
        Recorder recorder = new Recorder();
        // refresh is the number of seconds between refreshes, here 30.
        dumb.requestBannerAd(recorder, activity, "label", "{\"refresh\":30}", AdSize.BANNER, null, null);
        ViewGroup slot = (ViewGroup) activity.findViewById(android.R.id.content);
        // The banner is added to the activity's content view so that it counts as visible.
        slot.addView(recorder.received);
        idle(4);
        // Within 4 s the placeholder reports its blank banner, then fails so that mediation moves
        // on.
        assertEquals("[received, failed]", recorder.events.toString());
        // The refresh comes 30 s after the answer and, having no ad, moves mediation on again.
        idle(30);
        // One more "failed" entry is the refresh made at the 30 s mark.
        assertEquals("[received, failed, failed]", recorder.events.toString());
        // While the slot is hidden the timer's refresh is dropped.
        slot.setVisibility(View.GONE);
        // 35 s spans the next 30 s mark, yet the log is unchanged while the slot is GONE.
        idle(35);
        assertEquals("[received, failed, failed]", recorder.events.toString());
        dumb.destroy();
    }

    @Test
    public void videoAdPlayerOpensItsPageWhenTheVideoEnds() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VPActivity.class)
                .putExtra("videourl", "http://example.com/ad.mp4").putExtra("url", "http://example.com/page");
        // The player gets a video URL and the page to open when playback ends.
        VPActivity player = Robolectric.buildActivity(VPActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf(VPActivity.getVideoView(player));
        // Preparing the video, here with a null player, dismisses the loading dialog.
        video.getOnPreparedListener().onPrepared(null);
        assertTrue(!VPActivity.getLoadingDialog(player).isShowing());
        // Completion starts a VIEW Intent for the page URL and finishes the player.
        video.getOnCompletionListener().onCompletion(null);
        Intent page = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://example.com/page", page.getDataString());
        assertTrue(player.isFinishing());

        // Without a video the player says so, and its button closes it.
        intent.putExtra("videourl", "");
        // An empty video URL makes the player show a "no video" alert instead of playing.
        VPActivity empty = Robolectric.buildActivity(VPActivity.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("no video", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle(0) runs the finish that the button click posted.
        idle(0);
        assertTrue(empty.isFinishing());
    }
}
