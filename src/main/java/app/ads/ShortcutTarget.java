package app.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;

/**
 * What the shortcut opens: a shortcut result intent (target, name, icon) and the activity it
 * resolves to, if any.
 */
public final class ShortcutTarget {
    private Intent shortcutIntent;
    private ActivityInfo activityInfo;

    public final ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public final Intent getShortcutIntent() {
        return shortcutIntent;
    }

    /**
     * Takes either a shortcut result intent or a plain launch intent, which is wrapped as the
     * shortcut's target. Null clears the target.
     */
    public final void set(Context context, Intent intent) {
        // A plain launch intent has no EXTRA_SHORTCUT_INTENT; wrapping gives both inputs the same
        // shape.
        if (intent != null && intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT) == null) {
            intent = new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        }
        shortcutIntent = intent;
        Intent target = getTargetIntent();
        // Resolved again on every set, so activityInfo follows the current target and is null once
        // it is cleared.
        activityInfo = target == null ? null : ShortcutUtils.resolveActivity(context.getPackageManager(), target);
    }

    public final Intent getTargetIntent() {
        return shortcutIntent == null ? null : (Intent) shortcutIntent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
    }

    public final ComponentName getComponentName(Context context) {
        // A resolved activity wins over the component written in the intent.
        if (activityInfo != null) return new ComponentName(activityInfo.packageName, activityInfo.name);
        Intent target = getTargetIntent();
        return target == null ? null : target.getComponent();
    }

    /**
     * Gives an icon model with no image the target's own icon: the shortcut's bitmap, else the
     * activity's icon. Returns true when it did.
     */
    public final boolean prepare(Context context, ShareData iconModel) {
        // Any existing image source means the model already has an icon, so it is left unchanged.
        if (iconModel == null || iconModel.filePath != null || iconModel.uri != null || iconModel.content != null
                || iconModel.resolvedApp != null || iconModel.bitmap != null) {
            return false;
        }
        Bitmap bitmap = shortcutIntent == null ? null : (Bitmap) shortcutIntent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        // The shortcut's own bitmap is preferred over the activity's icon.
        if (bitmap != null) {
            iconModel.setContent(bitmap, null);
            return true;
        }
        if (activityInfo != null) {
            iconModel.resolvedApp = new ResolvedApp(activityInfo);
            return true;
        }
        return false;
    }
}
