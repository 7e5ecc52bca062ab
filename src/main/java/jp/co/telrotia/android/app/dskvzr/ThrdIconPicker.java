/*
 * Shows a grid of icons from an icon source and returns the chosen icon to the caller as an
 * activity result. onCreate reads size and mode flags from the launching intent, builds the source
 * (an icon-pack loader when the type extra is "ap", otherwise an empty source) and posts its load
 * to a background worker. When loading ends, a runnable on the UI thread refreshes the grid
 * adapter or shows a failure dialog. The selected background lives in defaultBg and
 * currentDrawable, and currentDrawable is the same reference the grid adapter holds. onItemClick
 * returns either a bitmap with name extras or a shortcut icon resource, and may first go through
 * an app chooser via IconResultCallback.
 */
package jp.co.telrotia.android.app.dskvzr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.ads.AppChooserDialog;
import app.ads.AppChooserDialog.OnAppSelectedListener;
import app.ads.BackgroundWorker;
import app.ads.BaseAdActivity;
import app.ads.PlacementResult;
import app.ads.CrashReporter2;
import app.ads.CrashReporter2.ReportDialogConfig;
import app.ads.DeviceCapabilities;
import common.IconGridAdapter;
import app.ads.IconPackLoader;
import app.ads.IconPickerAdapter;
import app.ads.IconSourceFactory;
import app.ads.IconSourceFactory.EmptyIconSource;
import app.ads.PlatformFactory;
import app.ads.ShortcutIconSource;
import app.ads.ShortcutIconSource.ShortcutItem;

/**
 * Grid item clicks come back to this activity, which onCreate registers as the grid's listener.
 */
public final class ThrdIconPicker extends BaseAdActivity implements AdapterView.OnItemClickListener {

    /**
     * Set only when the launching intent carries the pick action; while false, any grid click just
     * closes the activity with no result.
     */
    private boolean pickMode = false;
    /**
     * Set when the intent has the pick-resource extra; onItemClick then returns a shortcut icon
     * resource instead of a bitmap.
     */
    private boolean shortcutMode = false;

    /**
     * Name of the selected background item. It starts from the default_bg extra, is changed by
     * applySelection, is saved under "_bg" across recreation and is copied into result intents.
     */
    String defaultBg;

    /**
     * Drawable of the selected background, or null when none. The same reference goes to the grid
     * adapter, so setting it here changes what the adapter sees without rebuilding the adapter.
     */
    AtomicReference<Drawable> currentDrawable = new AtomicReference<Drawable>();

    /**
     * Source of grid items; assigned in onCreate, loaded on the worker thread and recycled in
     * onDestroy.
     */
    ShortcutIconSource iconSource;

    /**
     * Created in onCreate on the main thread, so its posts run on the UI thread; it is handed to
     * the grid adapter.
     */
    Handler uiHandler;
    /**
     * Worker that runs the icon source load; shut down in onDestroy.
     */
    BackgroundWorker loader;

    /**
     * Builds a processor set up with the two extra keys that also carry background state into and
     * out of this activity.
     */
    static ShortcutIconSource.PickIntentProcessor backgroundExtraKeys() {
        return new ShortcutIconSource.PickIntentProcessor(
            "default_bg", "gallery_bg");
    }

    /**
     * Fixed slot identifier that the base activity asks for.
     */
    @Override
    protected String getSlotId() {
        return "IcnPicker";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // crash reporter
        ReportDialogConfig reportDialogConfig = new ReportDialogConfig(
                R.string.report_title, R.string.report_message,
                android.R.string.yes, android.R.string.no);
        // The crash reporter is set up first, before any layout or loading work in this method.
        CrashReporter2.install(getApplicationContext(),
                getString(R.string.report_mailtitle),
                getString(R.string.report_logfile), reportDialogConfig);

        uiHandler = new Handler();
        loader = new BackgroundWorker();

        final Intent intent = getIntent();
        final int defaultIconSize = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        final int iconSize = intent.getIntExtra("iconsize", defaultIconSize);
        // A missing, zero or negative iconsize extra falls back to the platform app icon size. For
        // example, an extra of 0 with a 48 px default gives 48.
        final int actualIconSize = (iconSize > 0 ? iconSize : defaultIconSize);
        final String dataType = intent.getStringExtra("type");
        final ComponentName srcSource = intent.<ComponentName>getParcelableExtra("target");
        // Only the icon-pack source uses this flag; it defaults to false.
        final boolean collectAllDrawables = intent.getBooleanExtra("pickalldrawables", false);

        setContentView(R.layout.i039_icn_picker);
        // Columns are one icon wide and auto-fit, and spare width is spread evenly as spacing.
        // Rows are a third of the icon size apart, for example 16 px for 48 px icons.
        final GridView grid = (GridView)findViewById(R.id.icon_grid);

        // fit as many columns as possible
        grid.setNumColumns(GridView.AUTO_FIT);
        // set column width
        grid.setColumnWidth(actualIconSize);
        // set stretch mode
        grid.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
        // gap between rows
        grid.setVerticalSpacing(actualIconSize / 3);
        grid.setOnItemClickListener(this);

        // Some layouts may lack the toggle, hence the null check. Checked shows the tiled
        // background behind the grid; unchecked shows opaque black.
        final ToggleButton bgtoglbtn = (ToggleButton)findViewById(R.id.i040_bgtoggle);
        if (bgtoglbtn != null) {
            bgtoglbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        grid.setBackgroundResource(R.drawable.zaa0011_bg_tile);
                    } else {
                        grid.setBackgroundColor(0xFF000000);
                    }
                }
            });
            // Only a true extra is applied. setChecked then fires the listener above, so the grid
            // background changes as well.
            final boolean galleryTile = intent.getBooleanExtra("gallery_bg", false);
            if (galleryTile) {
                bgtoglbtn.setChecked(galleryTile);
            }
        }

        // Only the "ap" type gets a real loader; any other or missing type gets an empty source.
        if ("ap".equals(dataType)) {
            iconSource = new IconPackLoader(
                    ThrdIconPicker.this,
                    srcSource,
                    actualIconSize,
                    collectAllDrawables);
        } else {
            iconSource = new IconSourceFactory.EmptyIconSource();
        }

        // pass package name
        final ComponentName pickActionTarget =
            intent.<ComponentName>getParcelableExtra("pick_action_target");
        // Set before loading is queued, so the source already has the target component when load
        // runs.
        iconSource.setComponent(pickActionTarget);

        // The background button is hidden while the source reports no items. doresult computes its
        // visibility again after loading.
        final View bg = findViewById(R.id.i039_bg);
        if (bg != null) {
            bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBackgroundDialog();
                }
            });
            final List<ShortcutItem> items = iconSource.getItems();
            final int sz = (items == null ? 0 : items.size());
            bg.setVisibility(sz <= 0 ? View.GONE : View.VISIBLE);
        }

        // onRestoreInstanceState may later overwrite this value with the saved one.
        defaultBg = intent.getStringExtra("default_bg");

        // The adapter shares the UI handler, the worker, the source and the background reference
        // with this activity.
        final IconGridAdapter adapter = new IconGridAdapter(
            ThrdIconPicker.this,
            actualIconSize,
            uiHandler,
            loader,
            iconSource,
            currentDrawable);
        grid.setAdapter(adapter);

        // this flag is for application/shortcut selection.
        if ("jp.co.telrotia.android.app.dvrmdl.ACTION_PICK".equals(intent.getAction())) {
            pickMode = true;
        }

        // this flag is for shortcut selection.
        if (intent.hasExtra("jp.co.telrotia.android.app.dvrmdl.ACTION_PICK_RES")) {
            shortcutMode = true;
        }

        // Stays up until doresult dismisses it on the UI thread.
        final ProgressDialog loading = ProgressDialog.show(this, null, getString(R.string.loding_title));

        // Runs on the UI thread after loading. With zero items it shows dialog 1000 and
        // invalidates the adapter; otherwise it tells the adapter to refresh. Exceptions are
        // swallowed, and the progress dialog is dismissed in finally either way.
        final Runnable doresult = new Runnable() {
            @Override
            public void run() {
                try {
                    // set data
                    final int sz = (iconSource.items == null ? 0 : iconSource.items.size());
                    if (sz <= 0) {
                        showDialog(1000);
                        adapter.notifyDataSetInvalidated();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    final View bg = findViewById(R.id.i039_bg);
                    if (bg != null) {
                        final List<ShortcutItem> bgItems = iconSource.getItems();
                        final int bgSize = (bgItems == null ? 0 : bgItems.size());
                        bg.setVisibility(bgSize <= 0 ? View.GONE : View.VISIBLE);
                    }
                } catch (Exception ignored) {
                } finally {
                    try { loading.dismiss(); } catch (Exception e) {} // ignore any exception
                }
            }
        };
        // Runs on the worker thread. Its finally block posts doresult to the UI thread even if
        // load throws, unless the activity is already finishing.
        final Runnable dopost = new Runnable() {
            @Override
            public void run() {
                try {
                    iconSource.load();
                } finally {
                    try {
                        // Skips view updates and dialogs for an activity that is already closing.
                        if (isFinishing()) {
                            return;
                        }
                        runOnUiThread(doresult);
                    } catch (Exception ignored) {}
                }
            }
        };

        // loading
        loader.post(dopost, false);
        // Ad setup from the base activity starts after the load has been queued.
        setupAd();
    }

    /**
     * Dialog 1000 reports that no icons were loaded. It cannot be cancelled, and OK closes the
     * activity, so the user never stays on an empty grid. Other ids go to the base class.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case 1000: {
            final AlertDialog.Builder b = PlatformFactory.getPlatform().createDialog(
                this, 102);
            b.setIcon(android.R.drawable.ic_dialog_alert);
            b.setCancelable(false);
            b.setTitle(R.string.a0017_title_failed);
            // The message text is chosen by a device capability check.
            b.setMessage(DeviceCapabilities.lacksBitmapDrawableCtor()
                ? R.string.a0017_message_failed_cupcake
                : R.string.a0017_message_failed);
            b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!isFinishing()) {
                        finish();
                    }
                }
            });
            dialog = b.create();
            break;
        }
        default: {
            dialog = super.onCreateDialog(id);
            break;
        }
        }
        return dialog;
    }

    /**
     * Re-applies the background named by defaultBg on every resume, so currentDrawable matches it
     * after recreation. If no item matches, the current selection stays.
     */
    @Override
    protected void onResume() {
        // restore selected background
        final ShortcutItem defaultBgItem = iconSource.findItem(defaultBg);
        if (defaultBgItem != null) {
            applySelection(defaultBgItem);
        }

        super.onResume();
    }

    /**
     * Only the background name is saved; onResume rebuilds the drawable from it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("_bg", defaultBg);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        defaultBg = savedInstanceState.getString("_bg");
    }

    /**
     * super.onDestroy sits in finally, so base teardown still runs if stopping the worker or
     * recycling throws. The null checks cover an onCreate that ended before assigning these
     * fields.
     */
    @Override
    protected void onDestroy() {
        try {
            if (loader != null) {
                loader.quit2();
            }
            if (iconSource != null) {
                iconSource.recycle();
            }
        } finally {
            super.onDestroy();
        }
    }

    /**
     * Attaches this activity to the platform object each time it starts.
     */
    @Override
    protected void onStart() {
        super.onStart();
        PlatformFactory.getPlatform().attach(this);
    }

    /**
     * The picker menu is inflated only when the source has items; with none, the base menu is
     * used.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final List<ShortcutItem> items = iconSource.getItems();
        final int sz = (items == null ? 0 : items.size());
        if (sz <= 0) {
            return super.onCreateOptionsMenu(menu);
        }

        getMenuInflater().inflate(R.menu.picker_menu, menu);

        return true;
    }

    /**
     * A menu id the platform claims cancels and closes the picker, and the backgrounds item opens
     * the background list. Every non-null item is reported as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return super.onOptionsItemSelected(item);
        }

        if (PlatformFactory.getPlatform().handleMenuItem(item.getItemId())) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (item.getItemId() == R.id.menu_backgrounds) {
            showBackgroundDialog();
        }

        return true;
    }

    /**
     * Apply selected background.
     */
    void applySelection(ShortcutItem item) {
        // A null item leaves the current background unchanged.
        if (item == null) {
            return;
        }

        Drawable d = null;
        // A resource id of 0 clears the drawable, but the item's name still becomes defaultBg.
        if (item.resourceId != 0) {
            d = iconSource.getDrawable(item.resourceId);
        }
        defaultBg = item.name;
        currentDrawable.set(d);
    }

    /**
     * Display background list
     */
    void showBackgroundDialog() {
        final AlertDialog.Builder b = new AlertDialog.Builder(this);
        final IconPickerAdapter adapter = new IconPickerAdapter(this);
        adapter.addItems(iconSource);

        b.setNegativeButton(android.R.string.cancel, null);
        b.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each adapter entry is a pair whose first element is the ShortcutItem.
                final PlacementResult entry = (PlacementResult)adapter.getItem(which);
                final ShortcutItem item = (ShortcutItem)entry.first;
                applySelection(item);

                final GridView grid = (GridView)findViewById(R.id.icon_grid);
                final ListAdapter a = grid.getAdapter();
                // notifyDataSetChanged exists only on BaseAdapter, hence the type check.
                if (a instanceof BaseAdapter) {
                    ((BaseAdapter)a).notifyDataSetChanged();
                }
            }
        });
        b.show();
    }

    /**
     * Icon click event.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Outside pick mode a click only closes the activity and sets no result.
        if (!pickMode) {
            finish();
            return;
        }

        final Intent ret = new Intent();

        // normal pick mode
        if (!shortcutMode) {
            // Bitmap path: fetch the clicked icon from the grid adapter's source, optionally
            // render it with the background, then return it directly or after an app chooser.
            Bitmap bmp = null;
            ShortcutItem clsInfo = null;
            try {
                // get icon and label
                final PlacementResult src = ((IconGridAdapter)parent.getAdapter()).iconSource.getIconBitmap(position);
                bmp = (Bitmap)src.second;
                clsInfo = (ShortcutItem)src.first;

                // A missing bitmap or item shows a failure toast and returns without finishing, so
                // the user can pick again. If the toast throws, the null checks below decide the
                // outcome.
                if ((bmp == null) || (clsInfo == null)) {
                    try {
                        Toast.makeText(ThrdIconPicker.this, R.string.a0017_toast_fail, Toast.LENGTH_SHORT).show();
                        return;
                    } catch (Exception e) {}
                }

                // create icon with background
                final Drawable bg = currentDrawable.get();
                // With a background selected, the whole grid cell is drawn into a new ARGB bitmap
                // of the view's size, so the returned icon matches the cell as shown on screen.
                if ((bmp != null) && (bg != null)) {
                    // draw the item view with its background
                    final Bitmap newbmp = Bitmap.createBitmap(
                            view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    view.draw(new Canvas(newbmp));

                    // use new icon
                    bmp = newbmp;
                }
            } catch (Exception ignored) {}

            // Reached when fetching the icon threw before clsInfo was set; returns without a
            // result and without finishing.
            if (clsInfo == null) {
                return;
            }

            // check action component
            final ArrayList<ComponentName> comps = clsInfo.getComponents();
            // When the item lists components, the app chooser opens and IconResultCallback
            // finishes the result after it closes, whether the user picks or cancels.
            if (comps.size() > 0) {
                final int color = getResources().getColor(R.color.alert_adapter_text_color_notmal_theme);
                final IconResultCallback cb = new IconResultCallback(ret, bmp, clsInfo.label, defaultBg);
                final AppChooserDialog dlg = new AppChooserDialog(this, cb, comps);
                dlg.setTitleColor(Integer.valueOf(color));
                dlg.forceShow = true;
                dlg.show(getString(R.string.a0017_title_corr));
                return;
            } else if (bmp != null) {
                ret.putExtra("icon", bmp);

                putIconExtras(ret, clsInfo.label, defaultBg);
                putDefaultBackground(ret);

                setResult(RESULT_OK, ret);
            } else {
                // Neither components nor a bitmap: the result is cancelled.
                setResult(RESULT_CANCELED, ret);
            }
        }

        // shortcut mode
        else {
            // Shortcut mode returns a resource reference instead of a bitmap. Background extras
            // are added, but no name extras.
            final Intent.ShortcutIconResource res = ((IconGridAdapter)parent.getAdapter()).iconSource.getShortcutIconResource(position);

            if (res != null) {
                ret.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, res);

                putDefaultBackground(ret);

                setResult(RESULT_OK, ret);
            } else {
                setResult(RESULT_CANCELED, ret);
            }
        }
        // Reached on every path that does not return early; the chooser and failure branches
        // return above without finishing here.
        finish();
    }

    /**
     * Finishes the bitmap result once the app chooser closes, using the intent, bitmap and names
     * captured at click time. Any prefcomps extra set on that intent by onComponentSelected before
     * the chooser closes is part of the result.
     */
    public final class IconResultCallback implements OnAppSelectedListener {
        private final Intent ret;
        private final Bitmap bmp;
        private final String checkedIcon;
        private final String checkedBg;

        IconResultCallback(Intent ret, Bitmap bmp, String checkedIcon, String checkedBg) {
            this.ret = ret;
            this.bmp = bmp;
            this.checkedIcon = checkedIcon;
            this.checkedBg = checkedBg;
        }

        /**
         * Both chooser outcomes end here with RESULT_OK and the same icon extras.
         */
        private void finishWithResult() {
            ret.putExtra("icon", bmp);

            putIconExtras(ret, checkedIcon, checkedBg);
            putDefaultBackground(ret);

            setResult(RESULT_OK, ret);
            finish();
        }

        @Override
        public void onSelected(Intent intent) {
            finishWithResult();
        }

        @Override
        public void onCanceled() {
            finishWithResult();
        }

        @Override
        public void onComponentSelected(ComponentName component) {
            // Replaces any earlier prefcomps extra with a one-element list holding the chosen
            // component.
            final ArrayList<ComponentName> list = new ArrayList<ComponentName>();
            list.add(component);
            ret.putParcelableArrayListExtra("prefcomps", list);
        }
    }

    /**
     * add extra bg resource
     */
    final void putDefaultBackground(Intent intent) {
        // The background name is added only when non-empty. A checked toggle adds gallery_bg=true,
        // and onCreate reads both extras back on a later launch.
        if (!TextUtils.isEmpty(defaultBg) && (intent != null)) {
            intent.putExtra("default_bg", defaultBg);
        }
        final ToggleButton toggl = (ToggleButton)findViewById(R.id.i040_bgtoggle);
        if ((toggl != null) && toggl.isChecked()) {
            intent.putExtra("gallery_bg", true);
        }
    }

    final void putIconExtras(Intent intent, String iconName, String bgName) {
        // Name extras are written only when the source reports a package name. For the background,
        // its display label is looked up by name and sent instead of the name, and it is skipped
        // when the item or label is missing.
        final String pkgname = iconSource.getPackageName();
        if (TextUtils.isEmpty(pkgname)) {
            return;
        }
        intent.putExtra("thr_pkgname", pkgname);
        if (!TextUtils.isEmpty(iconName)) {
            intent.putExtra("thr_icnname", iconName);
        }
        if (!TextUtils.isEmpty(bgName)) {
            final ShortcutItem item = iconSource.findItem(bgName);
            final String label = (item == null ? null : item.label);
            if (!TextUtils.isEmpty(label)) {
                intent.putExtra("thr_bgname", label);
            }
        }
    }

}
