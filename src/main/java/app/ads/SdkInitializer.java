/*
 * Sets up the SDK's helper objects around a key, a settings object and a context, loads persisted
 * settings into the settings store, and starts a background init task. init creates each helper
 * with this instance. It then stops early, marked disabled, on an OS release starting "1.", "2.0"
 * or "2.1" or on a null or empty key. Otherwise it reads one typed value per setting key from
 * shared preferences into settingsStore.values and copies settings from the given state on first
 * run. Finally it submits InitTask. Any Throwable inside init leaves the instance disabled rather
 * than propagating. reset wipes the in-memory settings, the preferences file and the statistics
 * counters.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class SdkInitializer extends SdkProvider {
    AdManager adManager;
    Context context;
    boolean initDisabled = false;
    boolean initFailed = false;
    ExecutorHolder scheduler;
    SdkLogger logger = null;
    String sdkKey = null;
    private TrackedState sdkSettings = null;
    /**
     * Starts true, so isInitialized reports true before init has run; only init's early exit and
     * catch paths clear it.
     */
    boolean initialized = true;
    AppContextHolder2 settingsStore = null;
    EventManager eventManager = null;
    StatsManager userData = null;
    TargetingReader targetingReader = null;
    private boolean legacyOs = false;
    private boolean noSdkKey = false;

    // Clears the cached and persisted settings and the stored statistics.
    final void reset() {
        AppContextHolder2 appContextHolder2 = this.settingsStore;
        synchronized (appContextHolder2.values) {
            Arrays.fill(appContextHolder2.values, (Object) null);
        }
        AppContextHolder2 appContextHolder22 = this.settingsStore;
        if (appContextHolder22.context == null) {
            throw new IllegalArgumentException("No context specified");
        }
        SharedPreferences.Editor edit = appContextHolder22.context.getSharedPreferences("com.applovin.sdk.1", 0).edit();
        edit.clear();
        edit.commit();
        this.settingsStore.save();
        StatsManager statsManager = this.userData;
        synchronized (statsManager.counters) {
            statsManager.counters.clear();
        }
        statsManager.save();
    }

    @Override // app.ads.SdkProvider
    public final String getKey() {
        return this.sdkKey;
    }

    /**
     * The key, state and context are stored before the try, so getKey and getSettings return them
     * even when setup fails.
     */
    @Override // app.ads.SdkProvider
    protected final void init(String str, TrackedState state, Context context) {
        this.sdkKey = str;
        this.sdkSettings = state;
        this.context = context;
        try {
            SdkConfig sdkConfig = new SdkConfig();
            this.logger = sdkConfig;
            this.settingsStore = new AppContextHolder2(this);
            this.scheduler = new ExecutorHolder(this);
            this.adManager = new AdManager(this);
            this.userData = new StatsManager(this);
            this.eventManager = new EventManager(this);
            this.targetingReader = new TargetingReader(this);
            // A release such as "2.2" passes this check, while "2.1-update1" marks the OS as
            // legacy.
            if (Build.VERSION.RELEASE.startsWith("1.") || Build.VERSION.RELEASE.startsWith("2.0") || Build.VERSION.RELEASE.startsWith("2.1")) {
                this.legacyOs = true;
            }
            if (str == null || str.length() <= 0) {
                this.noSdkKey = true;
            }
            // The early return keeps the helpers already built but never loads settings or submits
            // InitTask.
            if (this.legacyOs || this.noSdkKey) {
                this.initialized = false;
                this.initFailed = false;
                this.initDisabled = true;
                return;
            }
            sdkConfig.sdk = this.settingsStore;
            if (state instanceof BundleSettings) {
                sdkConfig.context = ((BundleSettings) state).context;
            }
            AppContextHolder2 appContextHolder2 = this.settingsStore;
            if (appContextHolder2.context == null) {
                throw new IllegalArgumentException("No context specified");
            }
            appContextHolder2.logger.init();
            // Stored setting names are prefixed per SDK key.
            String str2 = "com.applovin.sdk." + PackageSuffix.forKey(appContextHolder2.sdk.sdkKey) + ".";
            if (appContextHolder2.context == null) {
                throw new IllegalArgumentException("No context specified");
            }
            SharedPreferences sharedPreferences = appContextHolder2.context.getSharedPreferences("com.applovin.sdk.1", 0);
            synchronized (appContextHolder2.values) {
                // The type of each key's default value picks the preferences getter, and the
                // default is returned when nothing is stored. An exception for one key, such as a
                // default of an unhandled type, is logged and leaves that key's slot unchanged,
                // and the loop moves on.
                for (SettingKey settingKey : (List<SettingKey>) ContextKeys.all()) {
                    try {
                        String concat = str2 + settingKey.name;
                        Object obj = settingKey.defaultValue;
                        if (obj instanceof Boolean) {
                            obj = Boolean.valueOf(sharedPreferences.getBoolean(concat, ((Boolean) obj).booleanValue()));
                        } else if (obj instanceof Float) {
                            obj = Float.valueOf(sharedPreferences.getFloat(concat, ((Float) obj).floatValue()));
                        } else if (obj instanceof Integer) {
                            obj = Integer.valueOf(sharedPreferences.getInt(concat, ((Integer) obj).intValue()));
                        } else if (obj instanceof Long) {
                            obj = Long.valueOf(sharedPreferences.getLong(concat, ((Long) obj).longValue()));
                        } else if (obj instanceof String) {
                            obj = sharedPreferences.getString(concat, (String) obj);
                        } else {
                            throw new RuntimeException("SDK Error: unknown value: " + String.valueOf(obj.getClass()));
                        }
                        // A key's id must lie inside the values array, or the write throws and is
                        // logged like any other load error.
                        appContextHolder2.values[settingKey.id] = obj;
                    } catch (Exception e) {
                        SdkLogger sdkLogger2 = appContextHolder2.logger;
                        new StringBuilder("Unable to load \"").append(settingKey.name).append("\"");
                        sdkLogger2.log(e);
                    }
                }
            }
            // Setting firstRun to false and saving means later launches keep the stored settings
            // instead of rebinding from the state. A null firstRun slot makes the unboxing throw,
            // and init then ends disabled.
            if (((Boolean) this.settingsStore.get(ContextKeys.firstRun)).booleanValue()) {
                this.settingsStore.bindSettings(state);
                this.settingsStore.put(ContextKeys.firstRun, Boolean.FALSE);
                this.settingsStore.save();
            }
            this.initialized = true;
            ExecutorHolder executorHolder = this.scheduler;
            InitTask initTask = new InitTask(this);
            // The delay is zero, so the task is submitted for immediate execution.
            if (0L > 0L) {
                executorHolder.executor.schedule(initTask, 0L, TimeUnit.MILLISECONDS);
            } else {
                executorHolder.executor.submit(initTask);
            }
        } catch (Throwable th) {
            this.initialized = false;
            this.initFailed = false;
            this.initDisabled = true;
        }
    }

    @Override // app.ads.SdkProvider
    public final TrackedState getSettings() {
        return this.sdkSettings;
    }

    @Override // app.ads.SdkProvider
    public final boolean isInitialized() {
        // False when initialisation was skipped for an old OS or an empty key, or failed.
        return this.initialized;
    }

    /**
     * Returns the EventManager built in init, which exists even after an early exit; it is null
     * only before init or if setup threw first.
     */
    @Override // app.ads.SdkProvider
    public final EventManager getAdService() {
        return this.eventManager;
    }

    /**
     * Returns the SdkConfig built first in init.
     */
    @Override // app.ads.SdkProvider
    public final SdkLogger getUserService() {
        return this.logger;
    }
}
