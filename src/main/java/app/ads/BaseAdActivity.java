package app.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.ImpressionTracker;
import jp.co.telrotia.android.app.dskvzr.R;

/**
 * An activity with an ad slot (the view R.id.adLayout of its content). setupAd() asks the ad
 * controller for a banner for getSlotId() and lays it out in the slot; without ads the slot is
 * hidden.
 */
public abstract class BaseAdActivity extends Activity {
    /** The ad slot while ads are shown, else null. */
    protected View adView;

    private ImpressionTracker adController;

    protected abstract String getSlotId();

    /** Ads are shown when the opener asked for them ("ad-enabled"). */
    protected boolean shouldAdEnabled() {
        return getIntent() != null && getIntent().getBooleanExtra("ad-enabled", false);
    }

    protected void setupAd() {
        ViewGroup slot = (ViewGroup) findViewById(R.id.adLayout);
        adController = AdSetup.attachAd(this, slot, shouldAdEnabled(), getSlotId());
        // adView is the slot only while a controller exists, so subclasses can test it for ads.
        adView = adController == null ? null : slot;
    }

    @Override
    protected void onPause() {
        // The ads pause first. finally makes sure super.onPause() runs even if the helper throws,
        // as the platform requires.
        try {
            AdLifecycleHelper.onPause(adController);
        } finally {
            super.onPause();
        }
    }

    @Override
    protected void onResume() {
        // super runs first, then the ads resume, the reverse of onPause.
        super.onResume();
        AdLifecycleHelper.onResume(adController);
    }

    @Override
    protected void onStop() {
        try {
            AdLifecycleHelper.onStop();
        } finally {
            super.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            AdLifecycleHelper.onDestroy(adController);
            // Cleared, so a later finish() passes null to the helper.
            adController = null;
        } finally {
            super.onDestroy();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(), with the controller still held if onDestroy has not run yet.
        AdLifecycleHelper.onFinish(adController);
    }
}
