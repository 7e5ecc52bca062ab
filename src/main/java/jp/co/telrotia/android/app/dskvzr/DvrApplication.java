/*
 * Application object holding process-wide state that activities reach through two interfaces. It
 * keeps a one-shot initial-launch flag, a cached device class used to pick a display mode, and the
 * time something was last marked shown, which computeBackoff uses. The atomic fields let these be
 * read and changed from any thread without locks.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import app.ads.AdSession;
import common.SessionIdProvider;

/**
 * Desktop Visualizer application entry point.
 */
public class DvrApplication extends Application implements SessionIdProvider, AdSession {
    /**
     * -1 means markShown has not run yet, and computeBackoff then returns 0.
     */
    private final AtomicLong stopTime = new AtomicLong( -1L );
    private final AtomicBoolean initialLaunch = new AtomicBoolean( true );
    private final AtomicReference<Integer> cachedDeviceClass = new AtomicReference<Integer>();

    @Override
    public String getSessionId() {
        return null;
    }

    // --- AdSession ---

    @Override
    public final boolean takeInitialLaunch() {
        // Only the first call after construction or after resetInitialLaunch returns true;
        // concurrent callers cannot both get true.
        return initialLaunch.compareAndSet( true, false );
    }

    @Override
    public final void resetInitialLaunch() {
        initialLaunch.set( true );
    }

    @Override
    public final int getDisplayMode( int supportedModes ) {
        Integer cached = cachedDeviceClass.get();
        if ( cached == null ) {
            // Read from resources once and cached: 2 for a large device, otherwise 1.
            cached = getResources().getBoolean( R.integer.device_large )
                ? 2
                : 1;
            cachedDeviceClass.set( cached );
        }
        int mode = cached;
        // Example: with a cached 2, bit 4 set in supportedModes and the portrait resource true,
        // the result is 4. A cached 1 ignores the bits.
        if ( mode != 1 && ((supportedModes & 4) != 0) ) {
            if (getResources().getBoolean( R.integer.device_portrait )) {
                return 4;
            }
        }
        return mode;
    }

    @Override
    public final void markShown() {
        stopTime.set( SystemClock.elapsedRealtime() );
    }

    @Override
    public final long computeBackoff( long backoffMillis ) {
        long lastTime = stopTime.get();
        // Remaining wait in milliseconds. Shown at 10000, backoff 5000 and now 12000 gives 3000. A
        // negative result means the back-off has already passed.
        return lastTime < 0 ? 0 : lastTime + backoffMillis - SystemClock.elapsedRealtime();
    }

    @Override
    public void startActivity( Intent intent ) {
        try {
            // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. Any
            // failure to start is swallowed, so the caller gets no signal.
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            super.startActivity( intent );
        }
        catch ( Exception ignored ) {
        }
    }
}
