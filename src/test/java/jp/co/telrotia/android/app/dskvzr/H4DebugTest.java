package jp.co.telrotia.android.app.dskvzr;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;
import app.ads.*;

@RunWith(RobolectricTestRunner.class)
public class H4DebugTest {
    @Test
    public void debug() throws Throwable {
        android.app.Application app = RuntimeEnvironment.getApplication();
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, VisualizerWidgetProvider2by2.class);
        info.minWidth = 110; info.minHeight = 110; info.initialLayout = R.layout.a010_widget1by1;
        shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(7, info);
        WidgetAppState appState = WidgetStore.createConfigManager(app);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        intent.setClass(app, DesktopVisualizerActivity.class);
        intent.putExtra("initial", true);
        WidgetConfigStore tmp = new WidgetConfigStore("", intent, app.getPackageName(), R.drawable.zaa0008_conf, null);
        tmp.save(app, appState, 7, false);
        WidgetProviders.updateWidget(app, appState, null, 7, AppWidgetManager.getInstance(app), null, new WidgetHelper());
    }
}
