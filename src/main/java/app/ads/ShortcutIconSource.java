/*
 * Loads a list of icon entries for another application's package and serves them by list position
 * as bitmaps, drawables or shortcut icon resources. A subclass supplies the entries through
 * queryItems. load stores them in items and, when enabled, appends square bitmap drawables found
 * by scanning a range of resource ids in the target package. The getters read from the resources
 * resolved in the constructor and fall back to this app's no-image placeholder on failure. Nested
 * types rank items against a name/target pair, rewrite pick intents, and fetch an item's drawable
 * for an ImageView.
 */
package app.ads;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;
import jp.co.telrotia.android.app.dskvzr.R;
import jp.co.telrotia.android.app.dskvzr.ThrdIconPicker;

public abstract class ShortcutIconSource {
  
  /**
   * One icon entry: a resource id in the target package, the component strings it applies to, a
   * name and label, and a sort position made of priority, then index.
   */
  public static final class ShortcutItem implements Comparable {
    
    public final int resourceId;
    /**
     * The constructor adds at most one string, and the items built by withMatchPriority and load
     * have none.
     */
    final List<String> componentNames;
    
    public final String name;
    public final String label;
    
    /**
     * Lower values sort first. DEFAULT_PRIORITY (10) means the item was not matched.
     */
    private int priority = DEFAULT_PRIORITY; // sort key
    /**
     * Tie-breaker after priority. withMatchPriority copies it to the ranked copy.
     */
    int index;
    
    public ShortcutItem(
        int resourceId, String componentName, String name, String label) {
      this.resourceId = resourceId;
      this.componentNames = new ArrayList<String>();
      this.name = name;
      this.label = label;
      if (componentName != null) {
        this.componentNames.add(componentName);
      }
    }
    
    /**
     * Parses each stored string into a ComponentName and accepts both the flattened form and the
     * ComponentName.toString form. For example, "ComponentInfo{com.a/com.a.Main}" loses its
     * 13-character prefix, then its braces, leaving "com.a/com.a.Main". Null or unparseable
     * entries are dropped.
     */
    public final ArrayList getComponents() {
      ArrayList components = new ArrayList();
      for (final String t : this.componentNames) {
        ComponentName component = null;
        if (t != null) {
          String u = t.trim();
          if (u.startsWith("ComponentInfo")) {
            u = u.substring(13);
          }
          u = u.replace("{", "");
          u = u.replace("}", "");
          u = u.trim();
          
          component = ComponentName.unflattenFromString(u);
        }
        if (component != null) {
          components.add(component);
        }
      }
      return components;
    }
    
    @Override
    public final String toString() {
      if (name != null) {
        return name;
      }
      return super.toString();
    }
    
    /**
     * Returns a ranked copy, or null. An entry equal to the pair's first value gives priority 1
     * and stops the loop. Otherwise any entry starting with the second value gives 5. The copy
     * keeps resourceId, name, label and index but has no component strings. For example, entries
     * ["com.a/.X"] with the pair ("com.a/.Y", "com.a") rank 5. Any exception also yields null.
     */
    public final ShortcutItem withMatchPriority(
        PlacementResult<String, String> nameTarget) {
      try {
        if (componentNames == null || componentNames.isEmpty()
            || PlacementResult.isInvalid(nameTarget)) {
          return null;
        }
        
        final String name = nameTarget.first;
        final String target = nameTarget.second;
        
        int priority = DEFAULT_PRIORITY;
        for (int i = 0, n = componentNames.size(); i < n; i++) {
          final String entry = componentNames.get(i);
          if (name.equals(entry)) {
            priority = 1;
            break;
          }
          // A prefix match does not break the loop, so a later exact match can still raise the
          // rank to 1.
          if (entry.startsWith(target)) {
            priority = 5;
          }
        }
        if (priority == DEFAULT_PRIORITY) {
          return null;
        }
        final ShortcutItem item = new ShortcutItem(
            this.resourceId, null, this.name, this.label);
        item.priority = priority;
        item.index = this.index;
        return item;
      } catch (final Exception e) {
        // Nop
      }
      return null;
    }
    
    @Override
    public final int compareTo(Object another) {
      // The cast throws for anything that is not a ShortcutItem. Ordering is ascending priority,
      // then ascending index, so a rank-1 item precedes a rank-5 item whatever their indexes.
      final ShortcutItem other = (ShortcutItem) another;
      if (this == other) return 0;
      
      if (this.priority != other.priority) {
        return this.priority - other.priority;
      }
      return this.index - other.index;
    }
    
  }
  
  private static final int DEFAULT_PRIORITY = 10;
  
  /**
   * When set, load appends the scanned target-package drawables to the queried items.
   */
  private final boolean loadAllDrawables;
  
  protected final Resources resources;
  protected final boolean fallbackEnabled;
  
  protected final Context context;
  
  /**
   * Supplies the package whose resources are read and scanned, and the package name put into
   * shortcut icon resources.
   */
  protected final ComponentName packageComponent;
  
  protected ComponentName component; // Current component
  
  /**
   * The requested density, passed as-is to getDensityDrawable.
   */
  protected final int density;
  
  /**
   * The closest supported density for the requested one. It is 0 when the context is null or
   * resolution fails, and 0 disables density-specific decoding in getIconBitmap and getDrawable.
   */
  protected final int screenDensity;
  
  /**
   * An immutable empty list until load succeeds and replaces it.
   */
  public List<ShortcutItem> items = Collections.emptyList();
  
  /**
   * Resolves density and the target package's resources inside one try. A failure leaves resources
   * null, which makes load return false. If the package manager is null, this app's own resources
   * are used instead.
   */
  protected ShortcutIconSource(
      ThrdIconPicker context, ComponentName appComponent, int density,
      boolean loadAllDrawables) {
    
    this.context = context;
    this.packageComponent = appComponent;
    this.loadAllDrawables = loadAllDrawables;
    
    Resources resources = null;
    this.density = density;
    int screenDensity = 0;
    
    try {
      screenDensity = (context == null) ? 0 :
        ShortcutUtils.getClosestDensity(context.getResources(), density);
      final PackageManager pm = (context == null) ? null :
        context.getPackageManager();
      resources = (pm == null)
        ? context.getResources()
        : pm.getResourcesForApplication(appComponent.getPackageName());
    } catch (final Exception e) {
      // ignored
    }
    
    this.screenDensity = screenDensity;
    this.resources = resources;
    
    this.fallbackEnabled = !DeviceCapabilities.lacksBitmapDrawableCtor();
    
    // The placeholders come from this app's resources, not the target package's, so they do not
    // depend on what the target contains.
    final Resources appResources = this.context.getResources();
    this.placeholderDrawable =
        appResources.getDrawable(R.drawable.zaa0022_noimage);
    this.placeholderBitmap =
        BitmapFactory.decodeResource(
            appResources, R.drawable.zaa0022_noimage);
  }
  
  /**
   * Returns the base entries, or null. When loadAllDrawables is set, the scanned items are
   * appended to this same list.
   */
  protected abstract ArrayList queryItems();
  
  /**
   * Returns false when resources are missing or anything throws. Otherwise it publishes the list
   * to items and returns true.
   */
  public final boolean load() {
    if (this.resources == null) {
      return false;
    }
    try {
      List<ShortcutItem> items = queryItems();
      if (items == null) {
        items = Collections.emptyList();
      } else if (this.loadAllDrawables) {
        // Listed resource ids are indexed so that the scan skips ids the query already returned.
        final SparseArray<ShortcutItem> keys = new SparseArray<ShortcutItem>();
        final Map<String, ShortcutItem> names = new HashMap<String,
            ShortcutItem>();
        for (final ShortcutItem item : items) {
          if (item.resourceId != 0) {
            keys.put(item.resourceId, item);
          } else if (item.label != null) {
            names.put(item.label, item);
          }
        }
        try {
          final Resources res = this.context.getPackageManager()
            .getResourcesForApplication(this.packageComponent.getPackageName());
          final List<PlacementResult<String, Integer>> list = new
              ArrayList<PlacementResult<String, Integer>>();
          // The loop walks ids from this app's first drawable id up to a fixed bound, reading each
          // id from the target package's resources.
          final int first0 = R.drawable.aaa_bg_label;
          final int last0 = 2130903039;
  
          for (int i = first0; i <= last0; i++) {
            if (keys.get(i, null) != null) {
              continue;
            }
            try {
              final Drawable drawable = res.getDrawable(i);
              if (!(drawable instanceof BitmapDrawable)) {
                continue;
              }
              // Only square bitmap drawables are kept. Other drawable types and non-square bitmaps
              // are skipped without ending the scan.
              if (drawable.getIntrinsicHeight() !=
                  drawable.getIntrinsicWidth()) {
                continue;
              }
              final String resName = res.getResourceName(i);
              // A missing name or any lookup exception ends the whole scan, so the first
              // unresolvable id is treated as the end of the range.
              if (resName == null) {
                break;
              }
              final int slash = resName.lastIndexOf('/');
              // Keeps the entry name after the type, for example "pkg:drawable/icon_a" becomes
              // "icon_a", which is used as the new item's label.
              final String name = resName.substring(slash + 1);
              list.add(PlacementResult.of(name, i));
            } catch (final Exception e) {
              break;
            }
          }
          if (list.size() > 0) {
            final List<ShortcutItem> list2 = new ArrayList<ShortcutItem>();
            for (final PlacementResult<String, Integer> pair : list) {
              final ShortcutItem t = new ShortcutItem(
                  pair.second, null, null, pair.first);
              list2.add(t);
            }
            // Scanned items go after the queried ones, so they take later positions.
            items.addAll(list2);
          }
        } catch (final Exception e) {
          // ignored
        }
      }
      this.items = items;
      return true;
    } catch (final Throwable th) {
      return false;
    }
  }
  
  public List<ShortcutItem> getItems() {
    return Collections.emptyList();
  }
  
  /**
   * Returns null for an out-of-range position. It tries a density-specific decode when
   * screenDensity is positive, then a default decode. A decode that throws yields the placeholder,
   * and one that returns null leaves a null bitmap in the pair.
   */
  public final PlacementResult<ShortcutItem, Bitmap> getIconBitmap(int position) {
    ShortcutItem item;
    try {
      item = this.items.get(position);
    } catch (Exception e) {
      return null;
    }
    BitmapFactory.Options opts = new BitmapFactory.Options();
    opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
    try {
      Bitmap bitmap = null;
      int resId = item.resourceId;
      if (this.screenDensity > 0) {
        bitmap = ShortcutUtils.decodeDensityBitmap(
            this.resources, this.screenDensity, resId, opts);
      }
      if (bitmap == null) {
        bitmap = BitmapFactory.decodeResource(this.resources, resId, opts);
      }
      return PlacementResult.of(item, bitmap);
    } catch (Throwable th) {
      return PlacementResult.of(item, this.placeholderBitmap);
    }
  }
  
  /**
   * Builds the package name and full resource name used for launcher shortcut icons. Returns null
   * for a bad position or an unknown resource id.
   */
  public final Intent.ShortcutIconResource getShortcutIconResource(int position) {
    ShortcutItem item;
    try {
      item = this.items.get(position);
    } catch (Exception e) {
      return null;
    }
    final Intent.ShortcutIconResource sir = new Intent.ShortcutIconResource();
    sir.packageName = this.packageComponent.getPackageName();
    try {
      sir.resourceName = this.resources.getResourceName(item.resourceId);
    } catch (final Resources.NotFoundException e) {
      return null;
    }
    return sir;
  }
  
  /**
   * Matches by name against getItems(), not against items, so with the base getItems it finds
   * nothing.
   */
  public final ShortcutItem findItem(String name) {
    if (TextUtils.isEmpty(name)) {
      return null;
    }
    // Items with a null name never match, because the comparison is made on the argument's equals.
    for (final ShortcutItem i : getItems()) {
      if (name.equals(i.name)) {
        return i;
      }
    }
    return null;
  }
  
  /**
   * Tries a density-specific drawable first when screenDensity is positive, passing the requested
   * density, then the default lookup. Any Throwable returns the placeholder.
   */
  public final Drawable getDrawable(int drawableId) {
    try {
      Drawable d = null;
      if (this.screenDensity > 0) {
        d = ShortcutUtils.getDensityDrawable(
            resources, drawableId, this.density);
      }
      if (d != null) {
        return d;
      }
      return this.resources.getDrawable(drawableId);
    } catch (final Throwable th) {
      return this.placeholderDrawable;
    }
  }
  
  /**
   * Only the placeholder bitmap is recycled, and getIconBitmap's fallback returns that same
   * bitmap, so call this last.
   */
  public final void recycle() {
    if (this.placeholderBitmap != null &&
        !this.placeholderBitmap.isRecycled()) {
      this.placeholderBitmap.recycle();
    }
  }
  
  public final String getPackageName() {
    return this.packageComponent.getPackageName();
  }
  
  public final void setComponent(ComponentName component) {
    this.component = component;
  }
  
  /**
   * Two hooks for the icon picker. The first adds the pick target and the load-all flag to a
   * result intent. The second decides whether a new picker launch must be rebuilt from a previous
   * intent.
   */
  public static final class PickIntentProcessor
      implements ActivityResultTracker.Preprocessor, ActivityResultTracker.ResultProcessor {
    
    private final String textExtraKey;
    private final String flagExtraKey;
    
    public PickIntentProcessor(String textExtraKey, String flagExtraKey) {
      this.textExtraKey = textExtraKey;
      this.flagExtraKey = flagExtraKey;
    }
    
    /**
     * Passes the intent through untouched when the context or intent is null, or when there is no
     * "target" component. If the target's package is installed, it replaces "pick_action_target"
     * with the settings' component and adds "pickalldrawables" from the preference. Returns null
     * when the package lookup throws.
     */
    @Override
    public final Intent process(Activity context, Intent resultIntent,
        ActivityResultTracker.ProcessingContext processingContext) {
      if (context != null && resultIntent != null) {
        final ComponentName target = resultIntent.getParcelableExtra(
            "target");
        if (target == null) {
          return resultIntent;
        }
        try {
          final ShortcutTarget settings = processingContext.settings;
          final PackageInfo pi = context.getPackageManager()
            .getPackageInfo(target.getPackageName(), 0);
          if (pi != null) {
            final String key = "pick_action_target";
            // The old value is removed first, so a null settings component leaves no stale target
            // behind.
            resultIntent.removeExtra(key);
            ComponentName leftTarget =
                (settings == null) ? null
                    : settings.getComponentName(context);
            if (leftTarget != null) {
              resultIntent.putExtra(key, leftTarget);
            }
            final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
            final String prefKey =
                context.getString(R.string.pkey_thr_load_all);
            final boolean pick = prefs.getBoolean(
                prefKey, false);
            resultIntent.putExtra("pickalldrawables", pick);
            return resultIntent;
          }
        } catch (Exception e) {
          // nop
        }
        return null;
      }
      return resultIntent;
    }
    
    /**
     * Returns null unless fromIntent names ThrdIconPicker and its text or flag extras differ from
     * toIntent's. In that case it returns a copy of fromIntent carrying toIntent's text and flag,
     * with the old pick target removed. For example, to-text "a" and from-text "b" give a copy
     * with "a".
     */
    @Override
    public final Intent process(DesktopVisualizerActivity context, Intent
        fromIntent, Intent toIntent) {
      if (toIntent == null) {
        return null;
      }
      final ComponentName cn = new ComponentName(
          context, ThrdIconPicker.class);
      if (!cn.equals(fromIntent.getComponent())) {
        return null;
      }
      final String k = this.textExtraKey;
      final String v1 = toIntent.getStringExtra(k);
      String v2 = fromIntent.getStringExtra(k);
      final String k2 = this.flagExtraKey;
      final boolean f1 = toIntent.getBooleanExtra(k2, false);
      boolean f2 = fromIntent.getBooleanExtra(k2, false);
      Intent i = null;
      if (!TextUtils.isEmpty(v1) || !TextUtils.isEmpty(v2) || f1 || f2) {
        // A null v1 always rebuilds. For example, with both texts null and both flags true, the
        // outer test passes on the flags and the copy is made even though nothing differs.
        if (v1 == null || !v1.equals(v2) || f1 != f2) {
          i = new Intent(fromIntent);
          i.removeExtra(k);
          i.removeExtra(k2);
          i.removeExtra("pick_action_target");
          
          if (!TextUtils.isEmpty(v1)) {
            i.putExtra(k, v1);
          }
          if (f1) {
            i.putExtra(k2, f1);
          }
        }
      }
      return i;
    }
  }
  
  /**
   * preHandlerJob looks up the item's drawable through the owner's getDrawable. doInHandler
   * expects an ImageView as its view and a Drawable as its filtered argument, and sets that
   * drawable.
   */
  public static final class IconLoadTask extends
      HandlerJob {
    
    private final ShortcutIconSource owner;
    
    public IconLoadTask(
        ShortcutIconSource owner, Handler handler, ImageView view,
        ShortcutItem item) {
      super(handler, view, item);
      this.owner = owner;
    }
    
    @Override
    protected final void doInHandler(View view, Object arg,
        Object filtered) {
      final Drawable drawable = (Drawable) filtered;
      final ImageView iv = (ImageView) view;
      iv.setImageDrawable(drawable);
    }
    
    @Override
    protected final Object preHandlerJob(Object arg) {
      final ShortcutItem item = (ShortcutItem) arg;
      return this.owner.getDrawable(item.resourceId);
    }
    
  }
  
  /**
   * This app's no-image drawable and bitmap, returned by getDrawable and getIconBitmap on failure.
   */
  protected final Drawable placeholderDrawable;
  protected final Bitmap placeholderBitmap;
  
}
