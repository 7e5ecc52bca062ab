/*
 * Extends the widget state base class so per-widget config files can be moved to timestamp-named
 * "tmst_" files and still be found and kept. A lazily created store links widget ids to labels:
 * when it has a label for an id, the file name becomes tmst_<label>.dat and deletion is refused.
 * getSupportLevel renames the config files the store grants, getWidgetId schedules a retrying
 * BACKUP broadcast, and the provider-enable and cleanup calls delete tmst files the store no
 * longer lists.
 */
package app.ads;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.telrotia.android.app.dskvzr.R;

final public class BackupManager extends WidgetAppState {

	public BackupManager ()
	{
		super ();
		storeRef = new AtomicReference<ComponentController> ();
	}

	/**
	 * Creates the store on first use; compareAndSet installs it only if no store has been set yet.
	 */
	private ComponentController getStore ()
	{
		ComponentController store;
		if ((store = storeRef.get ()) == null ) {
			store = new LauncherLinkStore ();
			storeRef.compareAndSet (null, store);
		}
		return store;
	}

	@Override
	final public int getSupportLevel (Context ctx)
	{
		// renames the config files of granted widgets to timestamped "tmst_" names

		FilenameFilter filter = super.getConfigFilter ();
		String [] list = ctx.getFilesDir ().list (filter);
		// Starts from the number of config files and drops one for each granted id, so the result
		// counts files not handled; e.g. 3 files with 2 granted return 1.
		int result = list.length;
		boolean done = false;
		final ComponentController store = getStore ();
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyyDDHHmmssSSSZ");

		for (String name : list) {
			int id = super.parseWidgetId (name);
			// Names the base parser maps to a negative id are left alone.
			if (id >= 0) {
				// A fresh timestamp per file, handed to the store with the id and used as the new
				// file name.
				String tmst = sdf.format (new Date ());
				if (store.isGranted (ctx, id, tmst)) {
					File source = super.getConfigFile (ctx, id);
					if (source == null) {
						--result;
						continue;
					}
					// The file stays in the app files directory; only its name changes.
					File target = ctx.getFileStreamPath ("tmst_" + tmst + ".dat");
					source.renameTo (target);
					done = true;
					--result;
					// The timestamp pattern has millisecond resolution, so waiting 1 ms gives the
					// next file a different name.
					SystemClock.sleep (1);
				}
			}
		}

		// A failure while showing the toast is swallowed so the count is still returned.
		try {
			if (done) Toast.makeText (ctx,
				ctx.getString (R.string.zaa0007_bkdone), Toast.LENGTH_SHORT).show ();
		} catch (Throwable ignore) {
		}

		return result;
	}

	@Override
	final public int getWidgetId (Context ctx, Intent request)
	{
		AlarmManager alarm = (AlarmManager) ctx.getSystemService (Context.ALARM_SERVICE);
		Intent intent = new Intent ("jp.co.telrotia.android.app.dskvzr.action.BACKUP");
		// Bound to this package, so the manifest receiver still gets it (implicit broadcasts do not).
		intent.setPackage (ctx.getPackageName ());
		// The count is the incoming extra minus one, or 10 with no intent; e.g. an extra of 3
		// gives 2, and an extra of 1 gives 0, which ends the chain.
		int retry = (request == null) ? 10 : (request.getIntExtra ("retry", 10) - 1);
		if (retry <= 0) return 0;
		intent.putExtra ("retry", retry);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so only the latest
		// retry value is pending.
		PendingIntent event = PendingIntent.getBroadcast (ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Fires 5 seconds of elapsed time later, waking the device if it sleeps.
		alarm.set (AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime () + 5 * 1000, event);
		return retry;
	}

	@Override
	final public FilenameFilter getConfigFilter ()
	{
		FilenameFilter filter = super.getConfigFilter ();
		// Wraps the base filter so listings include tmst files as well as the base config files.
		return new BackupFileFilter (this, filter);
	}

	@Override
	final public String getConfigFileName (Context ctx, int id)
	{
		return resolveFileName (ctx, id);
	}

	private String resolveFileName (Context ctx, int id)
	{
		final String label = getStore ().getLabel (ctx, id);
		// With a store label such as "abc" the name is tmst_abc.dat; without one the base name is
		// used.
		return (label == null) ? super.getConfigFileName (ctx, id) : ("tmst_" + label + ".dat");
	}

	@Override
	final public File getConfigFile (Context ctx, int id)
	{
		File file = super.getConfigFile (ctx, id);
		// The base lookup wins; only when it finds nothing is the resolved name tried, and a file
		// that does not exist yields null.
		if (file != null) return file;
		file = ctx.getFileStreamPath (resolveFileName (ctx, id));
		return (file.exists ()) ? file : null;
	}

	@Override
	final public boolean deleteConfig (Context ctx, int id)
	{
		// Files with a store label are kept: false is returned without calling the base delete.
		return (getStore ().getLabel (ctx, id) == null) ? super.deleteConfig (ctx, id) : false;
	}

	@Override
	final public int parseWidgetId (String name)
	{
		// tmst names carry a timestamp, not a widget id, so they map to -1.
		return name.startsWith ("tmst_") ? -1 : super.parseWidgetId (name);
	}

	@Override
	final public void onProviderEnabled (Context ctx, ComponentName component)
	{
		ComponentController store = getStore ();
		store.enable (ctx, component);

		// cleanup obsolete tmststamps
		HashSet<String> granted = new HashSet<String> ();
		// Timestamps the store lists as enabled or disabled for this component are kept; other
		// tmst files found below are deleted.
		for (String stmp : store.getEnabledNames (ctx, component)) granted.add (stmp);
		for (String stmp : store.getDisabledNames (ctx, component)) granted.add (stmp);
		String [] list = ctx.getFilesDir ().list (new BackupFileFilter (this, null));
		for (String name : list) {
			// Strips the 5-character "tmst_" prefix and 4-character ".dat" suffix; e.g.
			// tmst_abc1234.dat gives abc1234, while names under 12 characters give null.
			String tmst = (name == null || name.length () < 12) ? null
				: name.substring (5, name.length () - 4);
			File file;
			if (granted.contains (tmst)) {
				;
			} else if ((file = ctx.getFileStreamPath ("tmst_" + tmst + ".dat")) == null) {
				;
			} else if (file.exists ()) {
				file.delete ();
			}
		}
	}

	@Override
	final public void cleanupOrphanConfigs (Context ctx)
	{
		// sync onProviderEnabled event
		super.cleanupOrphanConfigs (ctx);
		// After the base cleanup, repeats the enable-time cleanup for each currently enabled
		// provider.
		for (ComponentName component : WidgetProviders.getEnabledProviders (ctx)) {
			onProviderEnabled (ctx, component);
		}
	}

	@Override
	final public void onProviderDisabled (Context ctx, ComponentName component)
	{
		getStore ().disable (ctx, component);
	}

	@Override
	final public void onWidgetDeleted (Context ctx, int id)
	{
		// Only notifies the store; no config file is deleted here.
		getStore ().setMode (ctx, id);
	}

	/**
	 * Holds the lazily created store that every store-based method goes through.
	 */
	private AtomicReference<ComponentController> storeRef;
}
