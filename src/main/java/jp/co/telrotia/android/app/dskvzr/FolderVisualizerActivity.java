/*
 * Lets the user build a live folder shortcut. The user picks a live folder provider, then picks an
 * icon from an installed app or from a validated icon pack, and the finished intent is returned as
 * the activity result. Each pick goes out through startActivityForResult and comes back in
 * onActivityResult, which stores folderIntent or iconApp, or queues an icon pack on imageLoader;
 * onLoad sets iconpack afterwards. Each onResume runs setupScreen, which refreshes labels and
 * images from these fields and enables OK only when a folder and an icon source are both set. The
 * picked state is kept across recreation in the saved instance Bundle.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.LiveFolders;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.atomic.AtomicBoolean;

import app.ads.ActivityLauncher;
import app.ads.IconUtils;
import app.ads.ShortcutUtils;
import jp.co.telrotia.android.common.bugreport.ReportingExceptionHandler;
import jp.co.telrotia.android.common.util.AboutUtils;
import jp.co.telrotia.android.common.util.Logger;
import jp.co.telrotia.android.common.util.ResourceUtils;

/**
 * Short cut installer.
 */
public class FolderVisualizerActivity extends Activity implements DialogInterface.OnClickListener, Constants, ImageLoaderListener {
	/**
	 * Request codes must stay distinct, because onActivityResult routes each result by its code
	 * alone.
	 */
	static final int REQUEST_PREFERENCE = 100;
	static final int REQUEST_PICKSELECTFOLDER = 101;
	static final int REQUEST_PICKICONAPP = 102;
	static final int REQUEST_PICKFOLDER = 103;
	static final int REQUEST_PICKICONPACK = 104;
	
	/**
	 * Hidden at first and swapped with dummyName once a folder is chosen, so the name field only
	 * appears when it has a label to show.
	 */
	EditText name;
	View dummyName;
	TextView iconLabel;
	ActivityInfo iconApp;
	IconpackResource iconpack;
	Intent folderIntent;
	TextView launchAppLabel;
	ImageLoader imageLoader;
	Button okButton;
	private ReportingExceptionHandler handler;
	/**
	 * Shared with EulClickListener, which sets it on agreement; stays false until the user accepts
	 * the current EUL_VERSION.
	 */
	AtomicBoolean eul = new AtomicBoolean();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ReportingExceptionHandler.MessageMetaData meta = new ReportingExceptionHandler.MessageMetaData(
				R.string.report_title,
				R.string.report_message,
				R.string.report_yes,
				R.string.report_no
		);
		handler = ReportingExceptionHandler.setHandler(
				this,
				getString(R.string.report_mailtitle),
				false,
				getString(R.string.report_logfile),
				meta
		);
		
		ResourceUtils.invokeGC();
		setContentView(R.layout.a102_regfol);
		imageLoader = new ImageLoader(getApplicationContext(), this);
		
		name = (EditText) findViewById(R.id.a001_shortcut_text);
		dummyName = findViewById(R.id.a001_shortcut_text_dummy);
		name.setVisibility(View.GONE);
		dummyName.setVisibility(View.VISIBLE);
		okButton = (Button) findViewById(R.id.ok_button);
		// Enabled later by setupScreen, once a folder and an icon source both exist.
		okButton.setEnabled(false);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* create a shortcut intent */
				boolean error = false;
				try {
					Intent shortcutIntent = makeShortcutIntent();
					setResult(RESULT_OK, shortcutIntent);
				} catch (OutOfMemoryError e) {
					error = true;
					Toast.makeText(FolderVisualizerActivity.this, R.string.a001_cannotdecode, Toast.LENGTH_SHORT).show();
				} catch (Exception ign) {
					error = true;
					Toast.makeText(FolderVisualizerActivity.this, R.string.msg_failed, Toast.LENGTH_SHORT).show();
					Logger.e("DVR", "Failed to create folder.", ign);
				} finally {
					// The activity only closes after the result was set; on any failure it stays
					// open so the user can try again.
					if (!error) {
						finish();
					}
				}
			}
		});
		
		Button cancel = (Button) findViewById(R.id.cancel_button);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		View targetButton = findViewById(R.id.a001_selapp_button);
		launchAppLabel = (TextView) targetButton;
		targetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts a two-step pick: the chosen provider's intent comes back under
				// REQUEST_PICKSELECTFOLDER and is then launched again under REQUEST_PICKFOLDER.
				pickFolder(REQUEST_PICKSELECTFOLDER);
			}
		});
		
		View iconButton = findViewById(R.id.a001_iconselection_button);
		iconLabel = (TextView)iconButton;
		iconButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showIconSelection();
			}
		});
	}
	
	void showIconSelection() {
		String[] types = getResources().getStringArray(R.array.a102_types);
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.a001_select_icon_title);
		b.setNegativeButton(R.string.button_cancel, null);
		b.setItems(types, this);
		b.setCancelable(true);
		b.create().show();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// which is the index into R.array.a102_types: 0 picks an app's icon, 1 asks an icon pack
		// for one.
		if (which == 0) {
			pickActivity(REQUEST_PICKICONAPP);
		} else if (which == 1) {
			Intent intent = new Intent(ACTION_PICK);
			// Tells the icon pack which exchange format version this app speaks, here SDK_VERSION
			// 2.
			intent.putExtra(EXTRA_SDKVERSION, SDK_VERSION);
			Intent target = Intent.createChooser(intent, getString(R.string.a001_select_iconpack_title));
			if (target != null) {
				try {
					startActivityForResult(intent, REQUEST_PICKICONPACK);
				} catch (ActivityNotFoundException e) {
					// Reached when no installed activity handles ACTION_PICK.
					Toast.makeText(this, R.string.a001_no_iconpack, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Select the application.
	 */
	void pickActivity(int requestCode) {
		/* Pick the target application here. */
		Intent targetIntent = new Intent(Intent.ACTION_MAIN);
		// Limits the picker to launchable activities, whose icons can then be used.
		targetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		new ActivityLauncher(this, false, null)
				.startPicker(
						getString(R.string.a001_selapp),
						targetIntent,
						requestCode
				);
	}
	
	void pickFolder(int requestCode) {
		Intent targetIntent = new Intent(LiveFolders.ACTION_CREATE_LIVE_FOLDER);
		new ActivityLauncher(this, false, null)
				.startPicker(
						getString(R.string.a102_selfolder),
						targetIntent,
						requestCode
				);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Choosing an app icon drops any icon pack, so only one icon source is active at a time.
		if (requestCode == REQUEST_PICKICONAPP && data != null && resultCode == RESULT_OK) {
			iconApp = ShortcutUtils.resolveActivity(getPackageManager(), data);
			iconpack = null;
		} else if (requestCode == REQUEST_PICKSELECTFOLDER && data != null && resultCode == RESULT_OK) {
			// The returned intent is the live folder provider's create activity; starting it
			// yields the actual folder intent.
			startActivityForResult(data, REQUEST_PICKFOLDER);
		} else if (requestCode == REQUEST_PICKFOLDER && data != null && resultCode == RESULT_OK) {
			folderIntent = data;
		} else if (requestCode == REQUEST_PICKICONPACK && data != null && resultCode == Activity.RESULT_OK) {
			// The icon pack result is used only if checkAString accepts it; iconpack itself is not
			// set here but later in onLoad.
			if (checkAString(data)) {
				IconpackResource pending =
					new IconpackResource(
						data.getStringExtra(EXTRA_PKG),
						data.getIntExtra(EXTRA_RESID, 0),
						data.getStringExtra(EXTRA_RESNAME),
						data.getStringExtra(EXTRA_ASSETNAME)
				);
				imageLoader.pendingLoad(new ImageLoaderPending(pending));
			}
		}
	}
	
	/**
	 * Accepts the result when its package and auth extras match a fixed pair (auth compared
	 * case-insensitively) or when auth equals KUtils.getAString(pkg). Otherwise it shows an alert
	 * and returns false.
	 */
	private boolean checkAString(Intent intent) {
		String pkg = (intent == null) ? null : intent.getStringExtra(EXTRA_PKG);
		String auth = (intent == null) ? null : intent.getStringExtra(EXTRA_AUTH);
		boolean ret = false;
		if ("jp.co.telrotia.android.iconpack.okinawa001".equals(pkg) &&
				"c13434abedeaee6b54cf70ff3320cebaabffae07".equalsIgnoreCase(auth)) {
			ret = true;
		} else {
			boolean severe = false;
			if (pkg != null && auth != null) {
				try {
					String hash = KUtils.getAString(pkg);
					if (hash != null && hash.equalsIgnoreCase(auth)) {
						ret = true;
					}
 				} catch (Exception e) {
 					// An exception during the lookup selects a separate check-error message
 					// instead of the invalid-pack message.
 					severe = true;
 				}
			}
			if (ret == false) {
				/* Alert! */
				AlertDialog.Builder b = new AlertDialog.Builder(this);
				b.setTitle(R.string.a001_invalid_iconpack_title);
				b.setMessage(severe ? R.string.a001_iconpack_check_error : R.string.a001_invalid_iconpack);
				b.setIcon(android.R.drawable.ic_dialog_alert);
				b.setNegativeButton(R.string.button_ok, null);
				b.create().show();
			}
		}
		return ret;
	}
	
	private void setIconImage(ActivityInfo info, int viewId) {
		/* set an icon */
		try {
			ImageView v = (ImageView) findViewById(viewId);
			v.setImageDrawable(info.loadIcon(getPackageManager()));
		} catch (Exception e) {
			// ignore
		}
	}
	
	private void setIconImage(Intent intent, int viewId) {
		/* set an icon */
		try {
			ImageView v = (ImageView) findViewById(viewId);
			// A bitmap extra wins over a resource extra; if neither is present the view is left
			// unchanged.
			Bitmap b = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
			if (b != null) {
				v.setImageBitmap(b);
			} else {
				Intent.ShortcutIconResource res = (Intent.ShortcutIconResource)intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
				if (res != null) {
					Resources resources = getPackageManager().getResourcesForApplication(res.packageName);
					// The resource name is fully qualified, so getIdentifier is called without a
					// default type or package.
					int id = resources.getIdentifier(res.resourceName, null, null);
					v.setImageDrawable(resources.getDrawable(id));
				}
			}
		} catch (Exception e) {
			// ignore
		}
	}
	
	private void setupScreen() {
		ResourceUtils.invokeGC();
		if (iconApp != null) {
			CharSequence label = ShortcutUtils.getLabelOrDefault(getPackageManager(), iconApp);
			iconLabel.setText(label);
			setIconImage(iconApp, R.id.a001_iconimage);
		}
		if (folderIntent != null) {
			String label = folderIntent.getStringExtra(LiveFolders.EXTRA_LIVE_FOLDER_NAME);
			launchAppLabel.setText(label);
			name.setText(label);
			dummyName.setVisibility(View.GONE);
			name.setVisibility(View.VISIBLE);
			
			Intent intent = new Intent();
			// Repackages the folder's own icon resource as a shortcut icon resource so the
			// resource branch of setIconImage can draw it.
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, (Parcelable) folderIntent.getParcelableExtra(LiveFolders.EXTRA_LIVE_FOLDER_ICON));
			setIconImage(intent, R.id.a001_appimage);
		}
		imageLoader.load(this);
		// This enable rule is the precondition makeShortcutIntent relies on: folderIntent is
		// non-null and at least one icon source is set.
		okButton.setEnabled(folderIntent != null && (iconApp != null || iconpack != null));
		
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		iconApp = savedInstanceState.getParcelable("i");
		folderIntent = savedInstanceState.getParcelable("si");
		// resumeFrom returns null when no "ip" bundle was saved, which happens whenever iconpack
		// was null.
		iconpack = IconpackResource.resumeFrom(savedInstanceState.getBundle("ip"));
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putParcelable("i", iconApp);
		outState.putParcelable("si", folderIntent);
		if (iconpack != null) {
			outState.putBundle("ip", iconpack.saveToBundle());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (!eul.get()) {
			// Runs on every resume until the user agrees, so the dialog returns if the activity
			// comes back without agreement.
			checkEUL(eul);
		}
		// On the resume that shows the EUL dialog the flag is still false, so the bug report
		// dialog waits for a later resume.
		if (eul.get() && handler != null) {
			/* This invocation may be heavy ... */
			handler.showBugReportDialogIfExist(this);
		}
		try {
			setupScreen();
		} catch (OutOfMemoryError e) {
			Toast.makeText(this, R.string.a001_cannotdecode, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.options_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		if (item != null) {
			switch(item.getItemId()) {
			case R.id.menu_about: {
				Dialog dlg = AboutUtils.createAboutDialog(this);
				dlg.show();
				ret = true;
				break;
			}
			case R.id.menu_help: {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(getString(R.string.help_asset)));
				startActivity(intent);
				ret = true;
				break;
			}
			}
		}
		// False for unhandled items lets the platform handle them.
		return ret;
	}
	
	private float getDensity() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Scale from dp to pixels, e.g. 2.0 on a screen where 1 dp is 2 px.
		return metrics.density;
	}
	

	Intent makeShortcutIntent() throws Exception {
		// Works on a clone so the stored folderIntent keeps no icon extras if this is called
		// again.
		Intent folderIntent = (Intent) this.folderIntent.clone();
		
		Intent.ShortcutIconResource iconResource = new Intent.ShortcutIconResource();
		if (iconpack != null && !TextUtils.isEmpty(iconpack.assetPath)) {
			/* Pass bitmap icon to the launcher */
			ResourceUtils.invokeGC();
			// The icon pack asset is sent as a bitmap fitted to a 48 dp square; e.g. density 1.5
			// gives (int)(48.0 * 1.5) = 72 px.
			folderIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,
					IconUtils.fitToSquare(
							IconUtils.buildAdView(this, null, iconpack.packageName, iconpack.resourceId).getBitmap(),
							(int)(48.0f * getDensity())
					));
			ResourceUtils.invokeGC();
		} else if (iconpack != null) {
			iconResource.packageName = iconpack.packageName;
			iconResource.resourceName = iconpack.resourceName;
		} else {
			// Without an icon pack, iconApp must be non-null here; its icon resource id is turned
			// into the full resource name the launcher resolves.
			iconResource.packageName = iconApp.packageName;
			int resourceId = iconApp.getIconResource();
			iconResource.resourceName = getPackageManager().getResourcesForApplication(iconApp.applicationInfo).getResourceName(resourceId);
		}
		
		folderIntent.putExtra(LiveFolders.EXTRA_LIVE_FOLDER_ICON, iconResource);
		return folderIntent;
	}

	@Override
	public void onError(Throwable t) {
		int resid;
		// Out of memory gets the decode-failure text; every other error gets the generic failure
		// text.
		if (t instanceof OutOfMemoryError) {
			resid = R.string.a001_cannotdecode;
		} else {
			resid = R.string.msg_failed;
		}
		Toast.makeText(this, resid, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoad(Bitmap bitmap, ImageLoaderPending pending) {
		Object o = pending.getPendingObject();
		if (o instanceof IconpackResource) {
			iconLabel.setText(R.string.a001_iconpack);
			IconpackResource ir = (IconpackResource)o;
			// Copies the pending resource into iconpack and clears iconApp, so the icon pack
			// becomes the sole icon source.
			iconpack = new IconpackResource(ir.packageName, ir.resourceId, ir.resourceName, ir.assetPath);
			iconApp = null;
			if (bitmap != null) {
				ImageView v = (ImageView) findViewById(R.id.a001_iconimage);
				v.setImageBitmap(bitmap);
			} else {
				// Without a decoded bitmap, the icon pack's named resource is drawn through the
				// resource branch of setIconImage.
				Intent intent = new Intent();
				Intent.ShortcutIconResource res = new Intent.ShortcutIconResource();
				res.packageName = iconpack.packageName;
				res.resourceName = iconpack.resourceName;
				intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, res);
				setIconImage(intent, R.id.a001_iconimage);
			}
		}
	}
	
	/**
	 * Check and popup the EUL.
	 * @param status Set true if the user approved the EUL. false if not approved.
	 * This value will never be <code>null</code>.
	 */
	private void checkEUL(AtomicBoolean status) {
		String key = getString(R.string.pref_key_eul);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		int agree = prefs.getInt(key, 0);
		// Stored value is the last EUL version agreed to; the default 0 is below EUL_VERSION 1, so
		// the dialog shows until the user agrees once.
		if (agree >= EUL_VERSION) {
			status.set(true);
		} else {
			status.set(false);
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			// Not cancelable, so the user must press agree or decline.
			b.setCancelable(false);
			b.setTitle(R.string.eul_title);
			DialogInterface.OnClickListener listener =
				new EulClickListener(this, status, prefs, key);
			b.setNegativeButton(R.string.eul_decline, listener);
			b.setPositiveButton(R.string.eul_agree, listener);
			b.setMessage(R.string.eul);
			b.create().show();
		}
	}
	
	private static class EulClickListener implements DialogInterface.OnClickListener {
		private final SharedPreferences prefs;
		private final String key;
		private final Activity activity;
		private final AtomicBoolean status;
		
		EulClickListener(Activity activity, AtomicBoolean status, SharedPreferences prefs, String key) {
			this.prefs = prefs;
			this.key = key;
			this.activity = activity;
			this.status = status;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			if (which == DialogInterface.BUTTON_POSITIVE) {
				SharedPreferences.Editor e = prefs.edit();
				// Records the agreed version, so raising EUL_VERSION makes every user agree again.
				e.putInt(key, Constants.EUL_VERSION);
				e.commit();
				status.set(true);
			} else {
				// Declining closes the activity, because nothing else is usable without agreement.
				activity.finish();
			}
		}
	}
}
