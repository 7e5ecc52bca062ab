/*
 * Chooses the widget config manager. BackupManager is used when the pkey_enable_sense_hack
 * preference is on and LauncherLinkStore reports the launcher installed, and WidgetAppState
 * otherwise. The launcher check runs once and its result is cached in a static field for later
 * calls.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.concurrent.atomic.AtomicReference;

import jp.co.telrotia.android.app.dskvzr.R;

public final class WidgetStore {
  
  public static WidgetAppState createConfigManager(Context context) {
    final SharedPreferences prefs = PreferenceManager
        .getDefaultSharedPreferences(context);
    final String key = context.getString(R.string.pkey_enable_sense_hack);
    final boolean senseHackEnabled = prefs.getBoolean(key, false);
    if (senseHackEnabled && isSenseSupported(context)) {
      return new BackupManager();
    }
    return new WidgetAppState();
  }
  
  private static final AtomicReference<Boolean> senseSupported
      = new AtomicReference<Boolean>();
  
  public static boolean isSenseSupported(Context context) {
    Boolean supported = senseSupported.get();
    if (supported != null) {
      return supported;
    }
    supported = LauncherLinkStore.isHtcLauncherInstalled(context);
    // compareAndSet keeps the first stored result if calls race, while each caller returns the
    // value it computed itself.
    senseSupported.compareAndSet(null, supported);
    return supported;
  }
}
