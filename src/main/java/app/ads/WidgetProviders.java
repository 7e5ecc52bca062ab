/*
 * Manages the app's home-screen widgets: it keeps the fixed list of widget provider classes,
 * reports which of them are enabled, drops per-widget preference keys and stored configs when
 * widgets or providers go away, and redraws widgets. updateWidgets takes the intent queued in
 * pendingConfigIntent, builds a retry scheduler, shared load options and a helper whose flag bits
 * steer drawing, then calls updateWidget once per widget id. updateWidget loads the widget's
 * WidgetConfigStore, chooses a layout variant, draws the icon (a scaled bitmap for the shortcut
 * provider, otherwise a renderer configured through reflection), then sets the label, badges and
 * click PendingIntent and pushes the RemoteViews. Bitmaps created along the way are recycled in a
 * finally block once the views have been sent, and the stale-config sweep runs under
 * SyncLock.LOCK.
 */
package app.ads;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.telrotia.android.app.dskvzr.EditPreferencesActivity;
import jp.co.telrotia.android.app.dskvzr.ErrorActivity;
import jp.co.telrotia.android.app.dskvzr.R;
import jp.co.telrotia.android.app.dskvzr.WidgetConfigStore;

import org.json.JSONObject;

/**
 * Mostly static helpers; only updateWidgets uses the two instance fields, so each provider
 * instance keeps its own queued intent and listener.
 */
public final class WidgetProviders {
    private static final String[] providerClassNames;

    static {
        // Seventeen fully qualified receiver names; getProviderComponents and getEnabledProviders
        // both walk them in this order, so index positions in their results follow this array.
        providerClassNames = new String[]{
            "jp.co.telrotia.android.app.dskvzr.VisualizerWidgetProvider",
            "jp.co.telrotia.android.app.dskvzr.VisualizerWidgetProvider2by2",
            "jp.co.telrotia.android.app.dskvzr.VisualizerWidgetProvider2by3",
            "jp.co.telrotia.android.app.dskvzr.VisualizerWidgetProvider2by4",
            "jp.co.telrotia.android.app.dskvzr.VisualizerWidgetProvider3by3",
            "jp.co.telrotia.android.app.dskvzr.VisualizerWidgetProvider3by2",
            "jp.co.telrotia.android.app.dskvzr.VisualizerWidgetProvider4by4",
            "jp.co.telrotia.android.app.dskvzr.VisualizerWidgetProviderShortcut",
            "jp.co.telrotia.android.app.dskvzr.VisualizerWidgetProvider2by1",
            "jp.co.telrotia.android.app.dskvzr.VisualizerWidgetProvider1by2",
            "jp.co.telrotia.android.app.dskvzr.VisualizerWidgetProvider4by1",
            "jp.co.telrotia.android.app.dskvzr.VisualizerWidgetProvider4by2",
            "jp.co.telrotia.android.app.dskvzr.VisualizerWidgetProvider1by4",
            "jp.co.telrotia.android.app.dskvzr.VisualizerWidgetProvider3by1",
            "jp.co.telrotia.android.app.dskvzr.VisualizerWidgetProvider1by3",
            "jp.co.telrotia.android.app.dskvzr.VisualizerWidgetProvider3by4",
            "jp.co.telrotia.android.app.dskvzr.VisualizerWidgetProvider4by3",
        };
    }

    /**
     * Works in two phases: it first removes every "<prefs.widgetId>_id_<id>" key in one commit,
     * then handles each id on its own. For each id it refreshes badges when a badge intent is
     * stored, rebuilds a click intent from the config, and cancels a matching PendingIntent only
     * when it targets another package. Any exception in that lookup is swallowed, so deleteConfig
     * still runs for every id.
     */
    public static void deleteWidgetConfigs(Context context, int[] appWidgetIds, String tag) {
        WidgetPrefs prefs = new WidgetPrefs(context, tag);
        SharedPreferences.Editor editor = prefs.editExistence();

        for (int id : appWidgetIds) {
            // For a prefix P and widget id 42 the key is "P_id_42"; clearWidgetPrefs removes the
            // same family of keys by prefix.
            String key = prefs.widgetId + "_id_" + id;
            editor.remove(key);
        }

        // commit writes synchronously, so the existence keys are gone before any stored config is
        // deleted below.
        editor.commit();
        WidgetAppState manager = WidgetStore.createConfigManager(context);

        for (int id : appWidgetIds) {
            try {
                WidgetConfigStore store = WidgetConfigStore.load(context, manager, id);

                if (store.getBadgeIntent() != null) {
                    WidgetBadge.updateBadges(context, id, store, true);
                }

                // Main-activity intents stay as they are; all others are wrapped with a zero badge
                // id before the lookup.
                Intent intent = store.getIntent(context);
                boolean isMain = isMainIntent(intent);

                if (!isMain) {
                    intent = ShortcutIntents.wrapWithBadge(context, intent, store.getVibrationType(), 0);
                }

                // FLAG_NO_CREATE only looks up an existing PendingIntent and returns null when
                // none matches; matching uses the request code (the widget id) and the intent's
                // action, data, type, class and categories, not its extras.
                PendingIntent pending = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
                if (pending != null) {
                    String pkg = context.getPackageName();
                    String target = pending.getTargetPackage();
                    // A PendingIntent whose target is this app's own package is left in place;
                    // only one aimed at another package reaches cancel.
                    if (pkg.equals(target)) {
                        pending = null;
                    }
                }

                if (pending != null) {
                    pending.cancel();
                }
            } catch (Exception e) {
            }

            // Runs outside the try, so the stored config is removed even if loading the store or
            // rebuilding the intent failed.
            manager.deleteConfig(context, id);
        }
    }

    /**
     * Deletes the configs of this provider's widgets and of widget ids the system no longer knows,
     * then reports the provider as enabled to the config manager.
     */
    public static void clearWidgetsOfClass(Context context, Class<?> providerClass) {
        WidgetAppState manager = WidgetStore.createConfigManager(context);
        ComponentName provider = new ComponentName(context, providerClass);
        cleanStaleWidgets(context, manager, provider);
    }

    /**
     * Unlike deleteWidgetConfigs, removes every existence key with the prefix, whatever its id,
     * then tells the config manager that the provider was disabled.
     */
    public static void clearWidgetPrefs(Context context, Class<?> providerClass, String tag) {
        WidgetPrefs prefs = new WidgetPrefs(context, tag);
        SharedPreferences.Editor editor = prefs.editExistence();
        String prefix = prefs.widgetId + "_id_";

        // getAll is only read here; removals go through the editor, so iterating its key set while
        // collecting removals does not change the map.
        Map<String, ?> all = prefs.prefs.getAll();
        for (String key : all.keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }

        editor.commit();
        ComponentName component = new ComponentName(context, providerClass);
        WidgetStore.createConfigManager(context).onProviderDisabled(context, component);
    }

    /**
     * Consumed with getAndSet(null), so each queued intent drives at most one update pass even
     * when two calls race.
     */
    public AtomicReference<Intent> pendingConfigIntent = new AtomicReference<>();
    /**
     * Read once into a local at the start of the loop, so a listener swapped mid-pass does not
     * affect the current pass.
     */
    public WidgetUpdateListener updateCallback;

    /**
     * Runs one pass over the given ids for a queued intent, recording which widgets failed so the
     * scheduler can decide on a retry, and then tells the listener whether retrying continues.
     */
    public final void updateWidgets(Context context, AppWidgetManager widgetManager,
                                     int[] appWidgetIds, Class<?> providerClass) {
        Intent intent = pendingConfigIntent.getAndSet(null);
        WidgetRetryScheduler scheduler = new WidgetRetryScheduler(providerClass);

        boolean isInitial = intent == null;
        boolean isDuplicate = false;

        if (!isInitial) {
            // The default of -1 means an intent without this extra is never treated as a
            // duplicate; with initiation 7 and scheduler.processId 7 the pass is skipped.
            int initiation = intent.getIntExtra("initiation", -1);
            if (initiation >= 0 && scheduler.processId == initiation) {
                isDuplicate = true;
            }
        }

        // Only an explicitly queued intent triggers an update
        if (isInitial || isDuplicate) {
            return;
        }

        RefreshClickListener refreshListener = new RefreshClickListener(context);
        // The stored boolean under the listener's modify key becomes the helper's first argument.
        boolean isLongMode = refreshListener.prefs.getBoolean(refreshListener.modifyKey, false);
        WidgetAppState configManager = WidgetStore.createConfigManager(context);

        // init must run before retriesLeft is read, because the helper's second argument depends
        // on it: it is true for a manual run or when no retries are left.
        scheduler.init(context, intent, appWidgetIds);
        int initialRetries = scheduler.retriesLeft;

        // One options object is shared by every widget in the pass; updateWidget overwrites its
        // size each time, and its buffer is released after the loop.
        LoadOptions loadOptions = new LoadOptions(32);
        WidgetHelper helper = new WidgetHelper(isLongMode, scheduler.manual || initialRetries <= 0);

        helper.extras = null;
        if (intent != null) {
            // When present, this bundle takes precedence over the default shared preferences for
            // each setting updateWidget reads.
            helper.extras = intent.getBundleExtra("prefs");
        }

        if (intent != null) {
            // Bit 4 of the helper flags mirrors the noBadgeRefresh extra; updateWidget reads it at
            // the end to skip WidgetBadge.updateBadges. Clearing it when the extra is false keeps
            // a leftover bit from suppressing badge updates.
            BadgeFlags flags = helper.flags;
            boolean skipBadge = intent.getBooleanExtra("noBadgeRefresh", false);

            if (skipBadge) {
                flags.bits |= 4;
            } else {
                flags.bits &= ~4;
            }
        }

        refreshListener.showNotification(context, helper.extras);

        WidgetUpdateListener callback = updateCallback;

        // For each id the config manager is notified and the recovery alarm is armed before the
        // update runs, so a crash during the update leaves the alarm in place.
        for (int widgetId : appWidgetIds) {
            configManager.onWidgetDeleted(context, widgetId);
            scheduler.scheduleRecovery(context);
            try {
                boolean success;
                try {
                    success = updateWidget(context, configManager, callback, widgetId, widgetManager, loadOptions, helper);
                } catch (OutOfMemoryError e) {
                    try {
                        System.gc();
                        System.runFinalization();
                    } catch (Throwable t) {}
                    success = updateWidget(context, configManager, callback, widgetId, widgetManager, loadOptions, helper);
                }

                SystemClock.sleep(15L);

                // A widget that returned false or threw is removed from the scheduler's ids, and
                // the loop goes on with the next id.
                if (!success) {
                    scheduler.removeId(widgetId);
                }
            } catch (Exception e) {
                scheduler.removeId(widgetId);
            } catch (Error e) {
                // Any Error cancels the recovery alarm before it propagates, so no alarm stays
                // armed for an aborted pass.
                scheduler.alarm.cancelAlarm(scheduler.alarm.pendingIntent.getAndSet(null));
                throw e;
            }
        }

        // After a full pass the recovery alarm is no longer needed; the shared decode buffer in
        // the load options is cleared so it can be collected.
        scheduler.alarm.cancelAlarm(scheduler.alarm.pendingIntent.getAndSet(null));
        loadOptions.buffer.set(null);

        // retry decides whether another pass follows; the listener is only told when the counter
        // shows more than one pass.
        boolean shouldRetry = scheduler.retry(context);

        if (shouldRetry && callback != null) {
            // With retriesLeft 16 the count is 18 - 16 = 2, which is above 1, so onRetry runs;
            // with retriesLeft 17 it is 1, so the listener is not called.
            int completedRetries = 18 - scheduler.retriesLeft;
            if (completedRetries > 1) {
                callback.onRetry(context);
            }
        } else if (callback != null) {
            // The same count gates cancelNotification when no retry follows; a null callback skips
            // both branches.
            int completedRetries = 18 - scheduler.retriesLeft;
            if (completedRetries > 1) {
                callback.cancelNotification(context);
            }
        }
    }

    /**
     * Holds SyncLock.LOCK for the whole sweep, so listing files and deleting configs do not
     * interleave with other code that takes the same lock.
     */
    private static void cleanStaleWidgets(Context context, WidgetAppState configManager,
                                           ComponentName providerName) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

        synchronized (SyncLock.LOCK) {
            File filesDir = context.getFilesDir();
            FilenameFilter filter = configManager.getConfigFilter();

            // A null files dir or a failed list counts as zero files; onProviderEnabled is still
            // called.
            String[] files = filesDir == null ? null : filesDir.list(filter);
            int fileCount = files == null ? 0 : files.length;

            for (int i = 0; i < fileCount; i++) {
                // Names the filter accepts but that do not yield an id (a negative result) are
                // skipped.
                int widgetId = configManager.parseWidgetId(files[i]);
                if (widgetId >= 0) {
                    AppWidgetProviderInfo info = widgetManager.getAppWidgetInfo(widgetId);

                    // A config is deleted when the system has no widget with that id, or when the
                    // widget belongs to this provider; widgets of other providers keep their
                    // configs.
                    if (info == null || providerName.equals(info.provider)) {
                        configManager.deleteConfig(context, widgetId);
                    }
                }
            }

            configManager.onProviderEnabled(context, providerName);
        }
    }

    /**
     * Builds one component per listed class name, in array order, without checking whether the
     * component is enabled.
     */
    public static ComponentName[] getProviderComponents(Context context) {
        ComponentName[] result = new ComponentName[providerClassNames.length];

        for (int i = 0; i < providerClassNames.length; i++) {
            result[i] = new ComponentName(context, providerClassNames[i]);
        }

        return result;
    }

    private static boolean isComponentEnabled(PackageManager pm, ComponentName component) {
        try {
            int state = pm.getComponentEnabledSetting(component);
            // With the default state the manifest's enabled attribute decides; disabled receivers
            // can still be looked up.
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                ActivityInfo info = pm.getReceiverInfo(component, PackageManager.GET_DISABLED_COMPONENTS);
                return info.enabled;
            }
            // Any explicit disabled state returns false.
            return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        } catch (PackageManager.NameNotFoundException e) {
            // A receiver missing from the manifest counts as disabled.
            return false;
        }
    }

    /**
     * Keeps only the components that isComponentEnabled accepts, in array order; the result may be
     * empty but is never null.
     */
    public static ComponentName[] getEnabledProviders(Context context) {
        PackageManager pm = context.getPackageManager();
        ArrayList<ComponentName> enabled = new ArrayList<>(providerClassNames.length);

        for (String className : providerClassNames) {
            ComponentName component = new ComponentName(context, className);
            if (isComponentEnabled(pm, component)) {
                enabled.add(component);
            }
        }

        return enabled.toArray(new ComponentName[enabled.size()]);
    }

    /**
     * True for the five shortcut layouts, including the cupcake, modified and boldface variants;
     * updateWidget uses it for sizing, legacy mode and the badge call.
     */
    private static boolean isShortcutLayout(int layoutRes) {
        return layoutRes == R.layout.i012_widgetshortcut_cupcake ||
               layoutRes == R.layout.i010_widgetshortcut ||
               layoutRes == R.layout.i032_widgetshortcut_mod ||
               layoutRes == R.layout.i035_widgetshortcut_bf ||
               layoutRes == R.layout.i035_widgetshortcut_mod_bf;
    }

    /**
     * A null intent or one without a component gives false; only the class name is compared with
     * the empty activity's name, not the package.
     */
    public static boolean isMainIntent(Intent intent) {
        ComponentName component = intent != null ? intent.getComponent() : null;
        return component != null && ComponentRefs.emptyActivity.getName().equals(component.getClassName());
    }

    /**
     * The same class-name test as isMainIntent, applied to ActivityInfo.name; null gives false.
     */
    public static boolean isMainActivity(ActivityInfo activityInfo) {
        return activityInfo != null && ComponentRefs.emptyActivity.getName().equals(activityInfo.name);
    }

    /**
     * Type 99 selects bg_label_02; types 0 to 3 index the array, and anything else falls back to
     * index 0. For example 2 gives bg_label_04 and 7 gives bg_label_01.
     */
    public static int getLabelBackground(int labelBgType) {
        if (labelBgType == 99) {
            return R.drawable.zaa0003_bg_label_02;
        }

        int[] backgrounds = new int[]{
            R.drawable.zaa0003_bg_label_01,
            R.drawable.zaa0003_bg_label_03,
            R.drawable.zaa0003_bg_label_04,
            R.drawable.zaa0003_bg_label_05,
        };

        int index = labelBgType < 0 || labelBgType >= 4 ? 0 : labelBgType;
        return backgrounds[index];
    }

    /**
     * Returns a resolved color value rather than a resource id; types outside 0 to 4 fall back to
     * white, so 3 gives red and -1 gives white.
     */
    public static int getLabelColor(Context context, int labelColType) {
        int[] colorIds = new int[]{
            R.color.zaa003_solid_white,
            R.color.zaa003_solid_black,
            R.color.zaa003_solid_blue,
            R.color.zaa003_solid_red,
            R.color.zaa003_solid_green,
        };

        int index = labelColType < 0 || labelColType >= 5 ? 0 : labelColType;
        Resources resources = context.getResources();
        return resources.getColor(colorIds[index]);
    }

    /**
     * Redraws one widget and returns whether its icon state counts as a success; false means the
     * system no longer knows the widget. The steps run in a fixed order: load the store, compute
     * size and layout, draw the icon, set label and click intent, send the views. Cleanup in
     * finally always runs.
     */
    public static boolean updateWidget(Context context, WidgetAppState configManager,
                                        WidgetUpdateListener callback, int widgetId,
                                        AppWidgetManager widgetManager, LoadOptions loadOptions,
                                        WidgetHelper helper) throws FileNotFoundException {
        // Loads the store before the provider check, so a missing config file throws
        // FileNotFoundException even for a widget the system has dropped.
        WidgetConfigStore store = WidgetConfigStore.load(context, configManager, widgetId);
        boolean isCupcake = DeviceCapabilities.lacksBitmapDrawableCtor();
        AppWidgetProviderInfo info = widgetManager.getAppWidgetInfo(widgetId);

        // Nothing is drawn and the finally block is not reached, because the try only starts after
        // the bitmap is loaded.
        if (info == null) {
            return false;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Bundle extras = helper.extras;

        int iconState = store.getIconState(context);
        // Success starts true only when bit 1 is set and bit 2 is clear: state 1 gives true, 3 and
        // 0 give false.
        boolean stateSuccess = (iconState & 1) != 0 && (iconState & 2) == 0;

        ActivityHelper platform = PlatformFactory.getPlatform();
        float density = platform.getDensity(context);
        // Density is clamped to at least 1.0, so 0.75 becomes 1.0.
        if (density <= 1.0F) {
            density = 1.0F;
        }

        int height = info.minHeight;
        int width = info.minWidth;

        String key = context.getString(R.string.pkey_use_source_bounds);
        boolean useSourceBounds = EditPreferencesActivity.supportsSourceBounds();

        // When extras exist they alone decide; a missing key falls back to the platform default
        // and the shared preferences are not read.
        if (extras != null) {
            useSourceBounds = extras.getBoolean(key, useSourceBounds);
        } else if (prefs != null) {
            useSourceBounds = prefs.getBoolean(key, useSourceBounds);
        }

        // Source bounds use the stored pixel size at density 1.0. The inset is Math.round(density
        // * 3) * 2 pixels per dimension: density 2.0 gives 12, density 1.5 gives round(4.5) = 5,
        // times 2 = 10. A non-positive stored size falls back to the provider's minimum size, but
        // density stays 1.0.
        if (useSourceBounds) {
            density = 1.0F;
            height = store.getHeight();
            width = store.getWidth();

            if (height > 0 && width > 0) {
                if (!store.isNoPadding()) {
                    float density2 = context.getResources().getDisplayMetrics().density;
                    int inset = Math.round(density2 * 3.0F) * 2;
                    height -= inset;
                    width -= inset;
                }
            } else {
                height = info.minHeight;
                width = info.minWidth;
            }
        }

        // An "initial" extra on the stored intent marks a widget that has not been configured yet;
        // several later steps treat it differently.
        boolean isNew = store.getIntent(context).getBooleanExtra("initial", false);
        boolean noLabel = TextUtils.isEmpty(store.getTitle());
        int layoutId = info.initialLayout;
        boolean boldface = store.isBoldface();

        // Layout selection runs in stages, and each stage matches the output of the earlier ones.
        // Example: a010, not cupcake, no padding, long formatting, not new, boldface with a label
        // becomes i019, then i033, then i035_widget1by1_nopad_mod_bf.
        if (layoutId == R.layout.i010_widgetshortcut && isCupcake) {
            layoutId = R.layout.i012_widgetshortcut_cupcake;
        } else if (layoutId == R.layout.a010_widget1by1 && isCupcake) {
            layoutId = R.layout.i011_widget1by1_cupcake;
        }

        if (layoutId == R.layout.a010_widget1by1 && !isCupcake && store.isNoPadding()) {
            layoutId = R.layout.i019_widget1by1_nopad;
        }

        // Bit 2 of the helper flags selects the modified layouts, the ID info text and the
        // configure click target.
        boolean isLongFormatting = (helper.flags.bits & 2) != 0;
        if (isLongFormatting && !isNew) {
            if (layoutId == R.layout.a010_widget1by1) {
                layoutId = R.layout.i031_widget1by1_mod;
            } else if (layoutId == R.layout.i019_widget1by1_nopad) {
                layoutId = R.layout.i033_widget1by1_nopad_mod;
            } else if (layoutId == R.layout.i010_widgetshortcut) {
                layoutId = R.layout.i032_widgetshortcut_mod;
            }
        }

        // The boldface stage runs only when a label exists, so a label-less widget keeps a plain
        // layout for the no-label stage.
        if (boldface && !noLabel) {
            if (layoutId == R.layout.a010_widget1by1) {
                layoutId = R.layout.i035_widget1by1_bf;
            } else if (layoutId == R.layout.i031_widget1by1_mod) {
                layoutId = R.layout.i035_widget1by1_mod_bf;
            } else if (layoutId == R.layout.i010_widgetshortcut) {
                layoutId = R.layout.i035_widgetshortcut_bf;
            } else if (layoutId == R.layout.i032_widgetshortcut_mod) {
                layoutId = R.layout.i035_widgetshortcut_mod_bf;
            } else if (layoutId == R.layout.i019_widget1by1_nopad) {
                layoutId = R.layout.i035_widget1by1_nopad_bf;
            } else if (layoutId == R.layout.i033_widget1by1_nopad_mod) {
                layoutId = R.layout.i035_widget1by1_nopad_mod_bf;
            }
        }

        // Only the plain and no-padding 1x1 layouts have no-label variants; a modified or cupcake
        // layout without a label keeps its layout and hides the label views further down.
        if (noLabel && layoutId == R.layout.a010_widget1by1) {
            layoutId = R.layout.i035_widget1by1_nl;
        } else if (noLabel && layoutId == R.layout.i019_widget1by1_nopad) {
            layoutId = R.layout.i035_widget1by1_nopad_nl;
        }

        boolean isShortcutLayout = false;
        boolean filterScaled = true;
        boolean useLegacy = false;

        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        Bitmap resultBitmap = null;
        boolean largeSs = false;

        // Only the shortcut provider class gets the icon-sized square; other providers with a
        // shortcut layout keep their size and go through the renderer branch, because the local
        // flag stays false for them.
        if (isShortcutLayout(layoutId)) {
            String className = info.provider.getClassName();
            boolean isShortcutProvider = ComponentRefs.visualizerWidgetProviderShortcut.getName().equals(className);

            if (isShortcutProvider) {
                Drawable defaultIcon = context.getPackageManager().getDefaultActivityIcon();
                int iconHeight = defaultIcon.getIntrinsicHeight();
                int iconWidth = defaultIcon.getIntrinsicWidth();
                // The size comes from the larger side of the default activity icon; with large
                // shortcut mode on a configured widget it becomes 1.5 times that (48 gives 72),
                // and bitmap filtering is turned off when scaling.
                int maxDimension = Math.max(iconHeight, iconWidth);

                String largeSsKey = context.getString(R.string.pkey_large_ss);

                if (extras != null) {
                    largeSs = extras.getBoolean(largeSsKey, false);
                } else if (prefs != null) {
                    largeSs = prefs.getBoolean(largeSsKey, false);
                }

                if (largeSs && !isNew) {
                    maxDimension = (int) (maxDimension * 1.5);
                    filterScaled = false;
                }

                height = width = maxDimension;

                views.setInt(R.id.widgetImageButton, "setMaxWidth", maxDimension);
                views.setInt(R.id.widgetImageButton, "setMaxHeight", maxDimension);
                isShortcutLayout = true;
            }
        }

        // Shortcut layouts always use legacy mode; other layouts read the flag from extras, or
        // else from the shared preferences, defaulting to false.
        if (!isShortcutLayout(layoutId)) {
            String key2 = context.getString(R.string.pkey_use_legacy);
            boolean legacyMode = false;

            if (extras != null) {
                legacyMode = extras.getBoolean(key2, false);
            } else if (prefs != null) {
                legacyMode = prefs.getBoolean(key2, false);
            }

            if (legacyMode) {
                useLegacy = true;
            } else {
                useLegacy = false;
            }
        } else {
            useLegacy = true;
        }

        // The target size goes into the shared options before getBitmap reads them; each call
        // overwrites the size left by the previous widget.
        if (loadOptions != null) {
            loadOptions.width = width;
            loadOptions.height = height;
            loadOptions.sizeSet = true;
        }

        BitmapLoader bitmapLoader = store.getBitmap(context, loadOptions, true);

        try {
            // If the stored state was not a success, loader flag bit 1 or bit 2 can still make it
            // one.
            if (!stateSuccess) {
                boolean hasImage = (bitmapLoader.flags.bits & 1) != 0;
                stateSuccess = hasImage;

                if (!stateSuccess) {
                    boolean isError = (bitmapLoader.flags.bits & 2) != 0;
                    stateSuccess = isError;
                }
            }

            // Draws only when the state is not a success or helper bit 1 forces a redraw, and only
            // when the loader has an image.
            if ((!stateSuccess || (helper.flags.bits & 1) != 0) && bitmapLoader.hasImage()) {
                int logicalHeight = height;
                int logicalWidth = width;

                if (isShortcutLayout) {
                    Bitmap original = bitmapLoader.getBitmap();
                    Bitmap scaled = null;

                    if (original != null) {
                        int origHeight = original.getHeight();
                        // Scales to the target height while keeping the aspect ratio: a 96x64
                        // original at height 72 gets width round(96 * 72 / 64) = 108.
                        int targetWidth = Math.round((float)original.getWidth() * (float)logicalHeight / (float)origHeight);
                        int targetHeight = logicalHeight;

                        scaled = Bitmap.createScaledBitmap(original, targetWidth, targetHeight, filterScaled);

                        // createScaledBitmap can return the same object when no scaling is needed,
                        // so the original is recycled only when a new bitmap was made.
                        if (scaled != original && original != null && !original.isRecycled()) {
                            original.recycle();
                        }
                    }

                    // Kept in resultBitmap so the finally block recycles it after the views have
                    // been sent.
                    resultBitmap = scaled;
                    views.setImageViewBitmap(R.id.widgetImageButton, scaled);
                } else {
                    // The renderer is configured through reflection
                    ShareData.Callback retainerFactory;
                    try {
                        // Each reflective step loads the class by name and invokes one method. On
                        // failure it rethrows the cause, which for an InvocationTargetException is
                        // the exception the invoked method threw. The steps run in a fixed order:
                        // construct, pass the image URI, pass the component and stored size, the
                        // optional memory value, the extras, the source-bounds flag, and finally
                        // the legacy flag.
                        Class<?> factoryClass = ReflectiveDexLoader.loadClass("o.\u02a2");
                        retainerFactory = (ShareData.Callback) factoryClass.getDeclaredConstructor().newInstance();
                    } catch (Throwable t) {
                        throw sneakyThrow(t.getCause());
                    }

                    ShareData imageData = store.getIconModel();
                    Uri imageUri = imageData.uri;

                    try {
                        Class<?> payloadClass = ReflectiveDexLoader.loadClass("o.\u098c");
                        Method payloadMethod = payloadClass.getDeclaredMethod("\u02ca", Context.class, ShareData.Callback.class, Uri.class);
                        // A null receiver marks a static call; the new instance is passed in as an
                        // argument.
                        payloadMethod.invoke(null, context, retainerFactory, imageUri);
                    } catch (Throwable t) {
                        throw sneakyThrow(t.getCause());
                    }

                    ComponentName component = info.provider;
                    int componentWidth = store.getWidth();
                    int componentHeight = store.getHeight();

                    try {
                        Class<?> factoryClass = ReflectiveDexLoader.loadClass("o.\u02a2");
                        Method factoryMethod = factoryClass.getMethod("\u02ca", Context.class, ComponentName.class, int.class, int.class);
                        factoryMethod.invoke(retainerFactory, context, component, componentWidth, componentHeight);
                    } catch (Throwable t) {
                        throw sneakyThrow(t.getCause());
                    }

                    if (store.isOverrideMemory()) {
                        int memoryAssign = store.getMemoryAssign();

                        try {
                            Class<?> factoryClass = ReflectiveDexLoader.loadClass("o.\u02a2");
                            Method memMethod = factoryClass.getMethod("\u02cb", int.class);
                            memMethod.invoke(retainerFactory, memoryAssign);
                        } catch (Throwable t) {
                            throw sneakyThrow(t.getCause());
                        }
                    }

                    try {
                        Class<?> factoryClass = ReflectiveDexLoader.loadClass("o.\u02a2");
                        Method configMethod = factoryClass.getMethod("\u02ca", Context.class, Bundle.class);
                        configMethod.invoke(retainerFactory, context, extras);
                    } catch (Throwable t) {
                        throw sneakyThrow(t.getCause());
                    }

                    try {
                        Class<?> factoryClass = ReflectiveDexLoader.loadClass("o.\u02a2");
                        Method sourceBoundsMethod = factoryClass.getMethod("\u02ce", int.class);
                        // The boolean is sent as 1 or 0 because the method takes an int.
                        int sourceBoundsFlag = useSourceBounds ? 1 : 0;
                        sourceBoundsMethod.invoke(retainerFactory, sourceBoundsFlag);
                    } catch (Throwable t) {
                        throw sneakyThrow(t.getCause());
                    }

                    try {
                        Class<?> factoryClass = ReflectiveDexLoader.loadClass("o.\u02a2");
                        Method legacyMethod = factoryClass.getMethod("\u02ca", boolean.class);
                        legacyMethod.invoke(retainerFactory, useLegacy);
                    } catch (Throwable t) {
                        throw sneakyThrow(t.getCause());
                    }

                    // Both loaders draw into the same image button; legacy mode uses the direct
                    // loader, otherwise a factory-backed remote loader is used.
                    IconLoader iconLoader;
                    if (useLegacy) {
                        iconLoader = new DirectIconLoader(views, R.id.widgetImageButton, imageData, bitmapLoader);
                    } else {
                        IconLoaderFactory loaderFactory = new IconLoaderFactory();
                        iconLoader = new RemoteImageLoader(loaderFactory, views, R.id.widgetImageButton, imageData, bitmapLoader);
                    }

                    // The theme color and preferences are applied, and start is called, before
                    // loadBitmap asks for the image.
                    int themeColor = platform.getThemeColor(context);
                    iconLoader.setThemeColor(themeColor);
                    iconLoader.readPreferences(context, extras, prefs);
                    iconLoader.start();

                    try {
                        // Arguments go in as height, then width, then density; the returned bitmap
                        // is recycled in finally.
                        resultBitmap = iconLoader.loadBitmap(retainerFactory, logicalHeight, logicalWidth, density);
                    } catch (Throwable t) {
                        throw sneakyThrow(t);
                    }
                }
            }

            // No-label layouts skip this block entirely; the cupcake 1x1 and shortcut layouts only
            // toggle the label text and never touch the label background.
            if (layoutId != R.layout.i035_widget1by1_nl && layoutId != R.layout.i035_widget1by1_nopad_nl) {
                boolean isShortcutFormat = layoutId == R.layout.i011_widget1by1_cupcake ||
                                           layoutId == R.layout.i012_widgetshortcut_cupcake;
                if (noLabel) {
                    views.setViewVisibility(R.id.widgetLabel, View.GONE);
                    if (!isShortcutFormat) {
                        views.setViewVisibility(R.id.widgetLabelBackground, View.GONE);
                    }
                } else {
                    String label = store.getTitle();
                    views.setTextViewText(R.id.widgetLabel, label);
                    views.setViewVisibility(R.id.widgetLabel, View.VISIBLE);

                    if (!isShortcutFormat) {
                        views.setViewVisibility(R.id.widgetLabelBackground, View.VISIBLE);
                        int bgResId = getLabelBackground(store.getLabelbgType());
                        views.setImageViewResource(R.id.widgetLabelBackground, bgResId);
                        int colorResId = getLabelColor(context, store.getLabelColType());
                        // The value is already a resolved color, which setTextColor expects.
                        views.setTextColor(R.id.widgetLabel, colorResId);
                    }
                }
            }

            if (!isCupcake) {
                boolean isLongFormat = (helper.flags.bits & 2) != 0;
                // On a configured widget in long format the text reads, for example, "ID:42" then
                // "72 x 72" on a second line; the size line is left out when either side is not
                // positive.
                if (isLongFormat && !isNew && store != null) {
                    StringBuilder infoText = new StringBuilder();
                    infoText.append("ID:").append(widgetId);

                    if (height > 0 && width > 0) {
                        infoText.append("\n").append(width).append(" x ").append(height);
                    }

                    String text = infoText.toString();
                    views.setTextViewText(R.id.widgetInfoText, text);
                }
            }

            WidgetBadge badge = null;
            // Badges are only built when the device has source bounds; a failed query leaves the
            // config null, so no badge widget id is derived from it.
            if (DeviceCapabilities.hasSourceBounds()) {
                badge = new WidgetBadge(views, store.isNoPadding());
                BadgeStore badgeStore = new BadgeStore(widgetId);
                JSONObject cfg = null;
                try {
                    cfg = badgeStore.queryBadge(context);
                } catch (Exception e) {
                }
                badge.config = cfg;
            }

            int vibrationType = store.getVibrationType();
            Intent pendingIntent = null;
            boolean isMainActivity = false;

            boolean isLongFormat = (helper.flags.bits & 2) != 0;
            // Long format makes a click open the configure screen for this widget, marked as
            // initial or modify, and wrapped with a zero badge id.
            if (isLongFormat) {
                pendingIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                pendingIntent.setClass(context, ComponentRefs.desktopVisualizerActivity);
                pendingIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                pendingIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                if (isNew) {
                    pendingIntent.putExtra("initial", true);
                } else {
                    pendingIntent.putExtra("modify", true);
                }

                pendingIntent = ShortcutIntents.wrapWithBadge(context, pendingIntent, vibrationType, 0);
            } else {
                // When loader bit 2 is set and the store has a launch intent, the click goes to
                // the error screen with that intent and code 1.
                boolean hasError = (bitmapLoader.flags.bits & 2) != 0;
                Intent launchIntent = null;
                if (hasError) {
                    launchIntent = store.getLaunchIntent(context);
                }

                if (launchIntent != null) {
                    pendingIntent = ShortcutIntents.wrapWithBadge(context, ErrorActivity.createErrorIntent(context, 1, launchIntent), vibrationType, 0);
                } else {
                    pendingIntent = store.getIntent(context);

                    isMainActivity = isMainIntent(pendingIntent);
                    int badgeWidgetId = 0;

                    if (badge != null && badge.config != null) {
                        JSONObject cfg = badge.config;
                        boolean hasBadges = false;

                        // The first of five badge positions that has text and whose rotation flag
                        // is not false sets the badge id; optString with a null fallback gives
                        // null when the key is missing, and a missing rotation flag counts as
                        // true.
                        if (cfg.optString("blt", null) != null && cfg.optBoolean("blrot", true)) {
                            hasBadges = true;
                        } else if (cfg.optString("brt", null) != null && cfg.optBoolean("brrot", true)) {
                            hasBadges = true;
                        } else if (cfg.optString("tlt", null) != null && cfg.optBoolean("tlrot", true)) {
                            hasBadges = true;
                        } else if (cfg.optString("trt", null) != null && cfg.optBoolean("trrot", true)) {
                            hasBadges = true;
                        } else if (cfg.optString("center", null) != null && cfg.optBoolean("crot", true)) {
                            hasBadges = true;
                        }

                        if (hasBadges) {
                            badgeWidgetId = widgetId;
                        }
                    }

                    // Non-main intents are wrapped twice, the second time with the badge id. A
                    // main intent with badges becomes a bridge-activity intent that carries
                    // rmbadge and the widget id, and stops counting as main so it stays clickable.
                    // A main intent without badges gets no click intent at all.
                    if (!isMainActivity) {
                        pendingIntent = IntentWrapper2.wrapCallIntent(context, pendingIntent);
                        pendingIntent = ShortcutIntents.wrapWithBadge(context, pendingIntent, vibrationType, badgeWidgetId);
                    } else if (badgeWidgetId != 0) {
                        if (badgeWidgetId != 0) {
                            pendingIntent = new Intent();
                            pendingIntent.setClass(context, ComponentRefs.bridgeActivity);
                            pendingIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                            if (badgeWidgetId != 0) {
                                pendingIntent.putExtra("rmbadge", true);
                                pendingIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, badgeWidgetId);
                            }
                        } else {
                            pendingIntent = null;
                        }

                        isMainActivity = false;
                    }

                    if (isMainActivity) {
                        pendingIntent = null;
                    }
                }
            }

            boolean hasTargetPackageMismatch = false;
            Intent configIntent = null;

            if (pendingIntent != null) {
                // Uses the same lookup as deleteWidgetConfigs: an existing PendingIntent for this
                // widget id whose target is another package causes the intent to be wrapped in the
                // app's Main action below.
                PendingIntent check = PendingIntent.getActivity(context, widgetId, pendingIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
                if (check != null) {
                    hasTargetPackageMismatch = !context.getPackageName().equals(check.getTargetPackage());
                } else {
                    hasTargetPackageMismatch = false;
                }
            }

            if (hasTargetPackageMismatch) {
                configIntent = new Intent("jp.co.telrotia.android.app.dskvzr.action.Main");
                configIntent.addCategory(Intent.CATEGORY_DEFAULT);
                configIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, pendingIntent);
            } else if (pendingIntent != null) {
                // The clone takes the NEW_TASK flag below, so pendingIntent itself is left
                // unchanged.
                configIntent = (Intent)pendingIntent.clone();
            }

            PendingIntent activityIntent = null;
            if (configIntent != null) {
                // FLAG_CANCEL_CURRENT drops any earlier PendingIntent, so a refreshed target replaces
                // the old extras.
                configIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityIntent = PendingIntent.getActivity(context, widgetId, configIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }

            // A main-activity widget gets -1 and so drawable 0; stored types 1 to 3 choose styles,
            // any other non-negative type gets the default style, and a negative stored type also
            // leaves 0. A new widget always shows the configure style.
            int effectType = isMainActivity ? -1 : store.getEffectType();
            int drawableId = 0;

            if (effectType == 1) {
                drawableId = R.drawable.widget_style_blue;
            } else if (effectType == 2) {
                drawableId = R.drawable.zaa0005_08_widget_style_green;
            } else if (effectType == 3) {
                drawableId = R.drawable.zaa0018_widget_style;
            } else if (effectType >= 0) {
                drawableId = R.drawable.widget_style;
            }

            if (isNew) {
                drawableId = R.drawable.zaa0009_conf_style;
            }

            views.setImageViewResource(R.id.widgetImage, drawableId);

            if (activityIntent != null) {
                views.setOnClickPendingIntent(R.id.widgetImage, activityIntent);
            }

            // Without device admin info the empty layout is pushed first and the code waits 15 ms
            // before the real update; with it, both images are disabled for a main-activity widget
            // instead.
            if (!DeviceCapabilities.hasDeviceAdminInfo()) {
                int emptyLayout = R.layout.i030_widget1by1_empty;
                RemoteViews emptyViews = new RemoteViews(context.getPackageName(), emptyLayout);
                widgetManager.updateAppWidget(widgetId, emptyViews);
                SystemClock.sleep(15L);
            }

            if (DeviceCapabilities.hasDeviceAdminInfo()) {
                views.setBoolean(R.id.widgetImage, "setEnabled", !isMainActivity);
                views.setBoolean(R.id.widgetImageButton, "setEnabled", !isMainActivity);
            }

            // Badges are applied to the views before the single updateAppWidget call, so they
            // arrive with the same update.
            if (badge != null) {
                if (isShortcutLayout(layoutId)) {
                    badge.applyScreenBadges(context, largeSs);
                } else {
                    badge.applyBadges(context);
                }
            }

            widgetManager.updateAppWidget(widgetId, views);

            // Helper bit 4, set from the noBadgeRefresh extra, skips the badge refresh.
            boolean skipBadgeUpdate = (helper.flags.bits & 4) != 0;
            if (!skipBadgeUpdate) {
                WidgetBadge.updateBadges(context, widgetId, store, false);
            }

            // The result reflects the icon state and loader flags, not whether anything was drawn.
            return stateSuccess;

        } finally {
            if (callback != null) {
                // The listener sees the final success value, even when the draw threw; its
                // exceptions are swallowed so the bitmap cleanup still runs.
                boolean failed = !stateSuccess;
                try {
                    callback.onUpdate(context, failed, helper, bitmapLoader);
                } catch (Exception e) {
                }
            }

            if (bitmapLoader != null) {
                // The loader's bitmap is taken atomically and recycled only once, even if another
                // holder clears the reference too.
                Bitmap b = bitmapLoader.bitmapRef.value.getAndSet(null);
                if (b != null) {
                    b.recycle();
                }
            }

            // The check prevents a second recycle of a bitmap that the scaling path already
            // recycled.
            if (resultBitmap != null && !resultBitmap.isRecycled()) {
                resultBitmap.recycle();
            }
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no ClassCastException occurs and checked
        // exceptions pass through unchanged; the RuntimeException return type only lets callers
        // write throw sneakyThrow(t) so the compiler sees the branch end.
        throw (T) thrown;
    }
}
