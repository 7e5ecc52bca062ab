/*
 * Provides action-bar and accessibility helpers for activities, each wrapped so that a missing API
 * or any failure yields false or a silent no-op instead of an exception. The logo and icon are set
 * by looking up a single-int-argument method by name on the action bar's runtime class and
 * invoking it by reflection.
 */
package app.ads;

import android.app.ActionBar;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import java.lang.reflect.Method;

import jp.co.telrotia.android.app.dskvzr.DesktopVisualizerActivity;
import jp.co.telrotia.android.app.dskvzr.R;

public abstract class ActionBarHelper implements ActivityHelper {


    /**
     * Returns true only on API 14 or later when accessibility is on, script injection is not set
     * to 1, and no web key bindings setting exists; any exception returns false.
     */
    @Override
    public final boolean needsAccessibilityFallback(final DesktopVisualizerActivity activity) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                return false;
            }
            final AccessibilityManager accessibilityManager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (accessibilityManager == null || !accessibilityManager.isEnabled()) {
                return false;
            }
            final ContentResolver contentResolver = activity.getContentResolver();
            // A missing setting defaults to 0, so an absent value counts as injection being off.
            final boolean scriptInjection = Settings.Secure.getInt(contentResolver, "accessibility_script_injection", 0) == 1;
            final String keyBindings = Settings.Secure.getString(contentResolver, "accessibility_web_content_key_bindings");
            return !scriptInjection && null == keyBindings;
        } catch (final Exception ex) {
            return false;
        }
    }


    /**
     * Returns false when there is no action bar or when lookup or invocation fails; on success the
     * logo replaces the title.
     */
    @Override
    public final boolean applyLogo(final DesktopVisualizerActivity activity) {
        final Class clazz;
        final Method method;
        final ActionBar actionBar;
        actionBar = activity.getActionBar();
        if (actionBar == null) {
            return false;
        }
        try {
            clazz = actionBar.getClass();
            // getMethod throws rather than returning null when setLogo is absent, so that case
            // reaches the catch and returns false.
            method = clazz.getMethod("setLogo", Integer.TYPE);
            if (method != null) {
                method.invoke(actionBar, R.drawable.zaa0005_04_yokologo);
            }
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            return true;
        } catch (final Exception ex) {
        }
        return false;
    }


    /**
     * Does nothing, without reporting, when the activity has no action bar or the reflective
     * setIcon call fails.
     */
    @Override
    public final void setIconResource(final ListActivity activity, final int resId) {
        final Class clazz;
        final Method method;
        final ActionBar actionBar;
        actionBar = activity.getActionBar();
        if (actionBar == null) {
            return;
        }
        try {
            clazz = actionBar.getClass();
            method = clazz.getMethod("setIcon", Integer.TYPE);
            if (method != null) {
                method.invoke(actionBar, resId);
                return;
            }
        } catch (final Exception ex) {
        }
    }
}
