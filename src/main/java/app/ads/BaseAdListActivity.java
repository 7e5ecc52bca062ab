package app.ads;

import android.app.ListActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ImpressionTracker;
import jp.co.telrotia.android.app.dskvzr.R;

/**
 * A list activity with an ad slot under its list (layout a202_activity_list). setupAd() asks the
 * ad controller for a banner for getSlotId() and lays it out in the slot; without ads the slot is
 * hidden.
 */
public abstract class BaseAdListActivity extends ListActivity {
    /** The ad slot while ads are shown, else null. */
    protected View adView;

    /**
     * Null while no ad is attached, and again after onDestroy. It is still passed to
     * AdLifecycleHelper as is.
     */
    private ImpressionTracker adController;

    protected abstract String getSlotId();

    protected void onSetContentView() {
        setContentView(R.layout.a202_activity_list);
    }

    /** Sets the text the list shows while it is empty. */
    protected void setEmptyMessage(String message) {
        View empty = findViewById(android.R.id.empty);
        if (empty instanceof TextView) {
            ((TextView) empty).setText(message);
        }
    }

    /** Ads are shown when the opener asked for them ("ad-enabled"). */
    protected boolean shouldAdEnabled() {
        return getIntent() != null && getIntent().getBooleanExtra("ad-enabled", false);
    }

    protected void setupAd() {
        ViewGroup slot = (ViewGroup) findViewById(R.id.adLayout);
        adController = AdSetup.attachAd(this, slot, shouldAdEnabled(), getSlotId());
        // adView is non-null only when attachAd returned a controller, so a null adView means no
        // ad is shown.
        adView = adController == null ? null : slot;
    }

    @Override
    protected void onPause() {
        // super.onPause must run even if the ad step throws; Android fails an activity that skips
        // it.
        try {
            AdLifecycleHelper.onPause(adController);
        } finally {
            super.onPause();
        }
    }

    @Override
    protected void onResume() {
        // super first, so the activity is resumed before the ad resumes.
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
            // Cleared so a later finish() passes null rather than a destroyed controller.
            adController = null;
        } finally {
            super.onDestroy();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(), once the finish has been requested.
        AdLifecycleHelper.onFinish(adController);
    }
}
