package jp.co.telrotia.android.app.dskvzr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads.AppListActivity;
import jp.co.telrotia.android.common.util.ActivityPicker;

/**
 * Picking images, icons and apps: the file picker, the ZIP browser, icon packs and the app list,
 * each returning the result the editor reads.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main looper until the condition holds; the pickers load on worker threads. */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Installs an app with a launcher activity, as the app list would find it on a device. */
    private ComponentName installLauncherApp(String packageName, String label) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = packageName;
        ai.nonLocalizedLabel = label;
        PackageInfo pi = new PackageInfo();
        pi.packageName = packageName;
        pi.versionCode = 3;
        pi.applicationInfo = ai;
        shadowOf(app.getPackageManager()).installPackage(pi);
        ActivityInfo activity = shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        activity.exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    private static int positionOf(ListAdapter adapter, ComponentName component) {
        AppListActivity.AppListAdapter apps = (AppListActivity.AppListAdapter) adapter;
        for (int i = 0; i < apps.getCount(); i++) {
            Intent intent = apps.createIntent(i);
            if (intent != null && component.equals(intent.getComponent())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void appPickedFromTheListIsReturnedAndItsLabelCached() throws Exception {
        final ComponentName notes = installLauncherApp("com.example.notes", "Notes");
        // The intent ActivityLauncher.startPicker sends.
        Intent base = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Intent intent = new Intent(app, ActivityPicker.class)
                .putExtra(Intent.EXTRA_INTENT, base)
                .putExtra(Intent.EXTRA_TITLE, "Select an app")
                .putExtra("ad-enabled", false);
        final ActivityPicker picker = Robolectric.buildActivity(ActivityPicker.class, intent).setup().get();
        assertEquals("Select an app", picker.getTitle().toString());

        final ListView list = picker.getListView();
        waitFor(() -> positionOf(list.getAdapter(), notes) >= 0);
        int position = positionOf(list.getAdapter(), notes);
        list.performItemClick(null, position, position);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(notes, result.getComponent());
        assertEquals(Intent.ACTION_MAIN, result.getAction());
        assertTrue(result.hasCategory(Intent.CATEGORY_LAUNCHER));

        // The labels went to the app-list cache provider, under the base intent's action.
        Uri list2 = Uri.parse("content://jp.co.telrotia.android.app.dvrmdl.appcacheprovider/list/"
                + Locale.getDefault() + "/" + Intent.ACTION_MAIN);
        Cursor cursor = app.getContentResolver().query(list2, new String[] {"l", "p", "c", "v"}, null, null, null);
        assertNotNull(cursor);
        boolean found = false;
        while (cursor.moveToNext()) {
            found |= "Notes".equals(cursor.getString(0)) && "com.example.notes".equals(cursor.getString(1))
                    && cursor.getInt(3) == 3;
        }
        cursor.close();
        assertTrue("label cached", found);
    }
}
