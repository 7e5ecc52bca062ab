/*
 * A banner custom event for AdMob mediation. requestBannerAd parses serverParameter into settings,
 * resolves an id, creates and starts a banner view, then feeds it through a wrapper listener. The
 * wrapper forwards callbacks and, on each received ad, creates or reuses the Refresher held on the
 * outer instance and reschedules it. It then hands the mediation listener a RefreshRelativeLayout
 * around the view. destroy clears the shared refresher and adMobAd, so a later request starts a
 * new Refresher.
 */
package jp.co.telrotia.android.common.am.custom;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

import jp.tjkapp.adfurikunsdk.AdBannerView;
import jp.tjkapp.adfurikunsdk.AdfurikunAdMob;

import app.ads.AdRequestConfig;
import app.ads.AdRequestExtras;
import app.ads.Refresher;

public class Adfurikun implements CustomEventBanner {
  /**
   * Swapped out with getAndSet(null) in destroy, so only one caller ever destroys a given ad.
   */
  private AtomicReference<AdfurikunAdMob> adMobAd = new AtomicReference<AdfurikunAdMob>();

  AdRequestConfig settings;
  AtomicReference<Refresher> refresher = new AtomicReference<Refresher>();

  public final class BannerListenerWrapper implements CustomEventBannerListener {
    private final AtomicReference<WeakReference<View>> viewRef =
        new AtomicReference<WeakReference<View>>();

    private final CustomEventBannerListener listener;
    private final AdSize size;
    private final boolean wbCheck;

    BannerListenerWrapper(CustomEventBannerListener listener, AdSize size, boolean wbCheck) {
      this.listener = listener;
      this.size = size;
      this.wbCheck = wbCheck;
    }

    @Override public final void onDismissScreen() {
      listener.onDismissScreen();
    }

    @Override public final void onFailedToReceiveAd() {
      RefreshRelativeLayout.releaseAdView(listener, (ViewGroup) viewRef.get().get());
    }

    @Override public final void onLeaveApplication() {
      listener.onLeaveApplication();
    }

    @Override public final void onPresentScreen() {
      listener.onPresentScreen();
    }

    @Override public final void onClick() {
      listener.onClick();
    }

    @Override public final void onReceivedAd(View view) {
      // compareAndSet keeps only the first view received, which is the one onFailedToReceiveAd
      // later releases.
      viewRef.compareAndSet(null, new WeakReference<View>(view));

      Refresher refresher = Adfurikun.this.refresher.get();
      if (refresher == null) {
        // The forceSec default depends on refresh: with no refresh key, refresh is -1 and forceSec
        // defaults to 20; with refresh 30, forceSec defaults to -20.
        refresher = Refresher.create(this, view, settings.config.optInt("refresh", -1),
            settings.config.optInt("forceSec", settings.config.optInt("refresh", -1) < 0 ? 20 : -20));

        // Stored on the outer instance so later receipts reuse this Refresher instead of creating
        // another.
        Adfurikun.this.refresher.set(refresher);
      }

      String placement = null;
      if (refresher != null) {
        if (wbCheck) refresher.attachView(view);
        // 保留中のメッセージ(5)を破棄してから再スケジュール
        refresher.removeMessages(5);
        // Every received ad restarts the countdown at the Refresher's interval, so refreshes are
        // timed from the latest ad.
        refresher.scheduleRefresh(refresher.intervalMs);
        placement = refresher.getPlacement();
      }

      // When clearAdView returns true, no layout is created and the listener gets no onReceivedAd
      // from this call.
      if (RefreshRelativeLayout.clearAdView(listener, (ViewGroup) view, placement)) return;

      RefreshRelativeLayout trLayout =
          RefreshRelativeLayout.create(view.getContext(), Adfurikun.this, size, view, refresher, placement);
      listener.onReceivedAd(trLayout);
    }
  }

  // ------------------------------------------------------------------------

  @Override public void destroy() {
    // getAndSet(null) makes a second destroy a no-op for the refresher.
    Refresher refresher = this.refresher.getAndSet(null);
    if (refresher != null) refresher.stop();
    //要検討
    AdfurikunAdMob ad = adMobAd.getAndSet(null);
    if (ad != null) {
      ad.destroy();
    }
  }

  @Override public void requestBannerAd(CustomEventBannerListener listener, Activity activity,
      String label, String serverParameter, AdSize size, MediationAdRequest mediationAdRequest,
      Object customEventExtra) {
    try {
      AdSize adSize = AdRequestExtras.sizeFromExtras(customEventExtra, size);
      settings = new AdRequestConfig(serverParameter);

      settings.networkName.set("adfurikun");
      // The true argument and the activity are passed to shouldAbort, which decides alone whether
      // to stop here.
      if (settings.shouldAbort(listener, activity, true)) return;

      // 設定用のIDがなければ即時失敗
      String apId =
          settings.lookupId(null, "idMap", adSize, customEventExtra);
      if (apId == null) {
        // The generic idMap lookup wins; apId and apIdMap are tried only when it yields null.
        apId = settings.lookupId("apId", "apIdMap", adSize, customEventExtra);
      }
      if (apId == null) {
        listener.onFailedToReceiveAd();
        return;
      }

      // バナーを読みに行く
      AdBannerView adView = Refresher.createBanner(listener, activity, apId);

      // パラメタを変換してダウンストリームに渡す
      BannerListenerWrapper distributor =
          new BannerListenerWrapper(listener, adSize, settings.config.optBoolean("wbcheck", true));

      // リスナーを差し込み,解釈用のラッパを差し替え
      Refresher.setListener(adView, distributor);

      // 解釈を開始
      Refresher.start(adView);
      // Called right after start rather than from an SDK callback, so wrapping and refresh
      // scheduling begin at once.
      distributor.onReceivedAd(adView);
    } catch (Exception e) {
      // 誤ったパラメタだと型の変換時などに失敗する
      listener.onFailedToReceiveAd();
    }
  }
}
