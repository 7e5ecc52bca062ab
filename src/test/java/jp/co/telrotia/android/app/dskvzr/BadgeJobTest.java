/*
 * Covers the badge features of home-screen widgets end to end. configuredWidget adds a widget,
 * runs its configuration activity, saves a target, an image and a badge app, and forces a first
 * redraw. Badges then arrive by broadcast, by direct provider insert or by a Locale FIRE_SETTING.
 * The tests check each step in two places: the JSON row stored in the badges provider
 * (storedBadge) and the TextView in the widget's current views (shownBadge). The broadcast helper
 * drains the main looper after each send, so receivers and the redraws they trigger have run
 * before any assertion.
 */
package jp.co.telrotia.android.app.dskvzr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.ads.ShareData;
import app.ads.WidgetStore;
import jp.co.telrotia.android.app.dskvzr.plugins.EditBadgePlugin;
import jp.co.telrotia.android.app.dskvzr.plugins.FireBadgeReceiver;

/**
 * Badges on widgets: the badge API receiver, the badge provider, the bridge tap that clears a
 * badge, and the Locale/Tasker plug-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BadgeJobTest {

    /**
     * Badge rows are addressed by appending the widget id, for example id 60 gives .../id/60.
     */
    private static final String PROVIDER = "content://jp.co.telrotia.android.app.dskvzr.badgesprovider/id/";
    /**
     * The extra under which the Locale plug-in protocol carries a setting bundle, both in the
     * editor's result and in FIRE_SETTING.
     */
    private static final String LOCALE_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow lets tests bind widgets without a launcher and read back the views built from
     * each update.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    /**
     * A new test instance is created for each test method, so ids restart at 60; a test that
     * configures three widgets gets 60, 61 and 62.
     */
    private int nextId = 60;

    @Before
    public void showEachUpdateAsItsRemoteViewsHoldIt() {
        // With recreation on, getViewFor returns views rebuilt from the latest RemoteViews rather
        // than views patched in place by earlier updates. A badge that an update leaves out
        // therefore really disappears from the result.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
    }

    /** Adds a widget as the launcher does and configures it with a target and a badge app. */
    private int configuredWidget(Class<?> provider, Intent badgeApp) throws Exception {
        // Binding first matters: the configuration activity gets the id as a widget that already
        // exists, just as it does after a launcher places one.
        AppWidgetProviderInfo info = WidgetJobTest.providerInfo(app, provider);
        int id = nextId++;
        widgets.addBoundWidget(id, info);
        Robolectric.buildActivity(NewWidgetActivity.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();

        // A 48×48 green PNG in the app's files dir serves as the widget image, so the drawn widget
        // has a real file behind it.
        File png = new File(app.getFilesDir(), "icon.png");
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(png)) {
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareData image = new ShareData();
        image.filePath = png.getPath();
        WidgetConfigStore store = new WidgetConfigStore("Mail", new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/mail")), image);
        // The badge app intent saved here is what REFRESH_BADGE_WIDGETS filters are later matched
        // against.
        store.setBadgeIntent(badgeApp, false, null);
        store.save(app, WidgetStore.createConfigManager(app), id, true);
        // The explicit refresh draws the widget from the saved config before any badge exists, so
        // each test starts from a drawn widget with no badge.
        broadcast(new Intent("jp.co.telrotia.android.app.dskvzr.ACTION_REFRESH").setClass(app, WidgetRefresher.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        return id;
    }

    /** Sends a broadcast and lets the receivers the manifest routes it to run, with every broadcast they send on. */
    private void broadcast(Intent intent) {
        // sendBroadcast only queues delivery in Robolectric; nothing runs until the main looper is
        // idled.
        app.sendBroadcast(intent);
        // One idle runs every queued task, including broadcasts and updates that the receivers
        // post while running, so the whole chain settles before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a badge app sends back: the widget id and the badge as conf JSON. */
    private void setBadge(int id, String conf) throws Exception {
        // setPackage keeps the broadcast implicit but limits delivery to this app, so the
        // manifest's receiver for ACTION_SETBADGE gets it.
        broadcast(new Intent("jp.co.telrotia.android.app.dskvzr.ACTION_SETBADGE").setPackage(app.getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra("conf", conf));
    }

    private JSONObject storedBadge(int id) throws Exception {
        try (Cursor c = app.getContentResolver().query(Uri.parse(PROVIDER + id), null, null, null, null)) {
            // A missing row gives null; otherwise the JSON text in column "b" is parsed, and
            // malformed text would throw JSONException.
            return c.moveToFirst() ? new JSONObject(c.getString(c.getColumnIndexOrThrow("b"))) : null;
        }
    }

    private TextView shownBadge(int id) {
        TextView badge = widgets.getViewFor(id).findViewById(R.id.badge);
        // Null covers both a missing badge view and a hidden one, so assertNull means "no badge
        // visible".
        return badge == null || badge.getVisibility() != View.VISIBLE ? null : badge;
    }

    @Test
    public void badgeFromTheBadgeAppIsStoredAndDrawnAndATapThroughTheBridgeClearsIt() throws Exception {
        int id = configuredWidget(VisualizerWidgetProvider2by2.class, new Intent("com.example.badges.MAIL_COUNT"));
        assertNull(shownBadge(id));

        // The conf uses a position key and "bgcolor"; the assertions below expect the text stored
        // under "brt" and the color under "brc".
        setBadge(id, new JSONObject().put("bottom-right", "3").put("bgcolor", "blue").toString());
        JSONObject stored = storedBadge(id);
        assertEquals("3", stored.getString("brt"));
        assertEquals("blue", stored.getString("brc"));
        TextView badge = shownBadge(id);
        assertNotNull(badge);
        assertEquals("3", badge.getText().toString());
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((FrameLayout.LayoutParams) badge.getLayoutParams()).gravity);
        // The shadow records which drawable resource the background was inflated from, which is
        // how the color choice is checked.
        assertEquals(R.drawable.zaa0025_bg_badge_b, shadowOf(badge.getBackground()).getCreatedFromResId());

        // The click fires the pending intent that the widget's RemoteViews set on the image;
        // idling then lets the started activity be recorded.
        assertTrue(widgets.getViewFor(id).findViewById(R.id.widgetImage).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), tapped.getComponent().getClassName());
        assertTrue(tapped.getBooleanExtra("rmbadge", false));
        // Only create() is run; the bridge is expected to start the target and clear the badge
        // during creation.
        Robolectric.buildActivity(BridgeActivity.class, tapped).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("https://example.com/mail"), shadowOf(app).getNextStartedActivity().getData());
        // Both the stored row and the drawn badge must be gone, so the bridge has to clear the
        // provider and also redraw the widget.
        assertNull(storedBadge(id));
        assertNull(shownBadge(id));
    }

    @Test
    public void refreshWithAFilterRedrawsOnlyTheWidgetsOfThatBadgeApp() throws Exception {
        int mail = configuredWidget(VisualizerWidgetProvider2by2.class, new Intent("com.example.badges.MAIL_COUNT"));
        int sms = configuredWidget(VisualizerWidgetProvider2by2.class, new Intent("com.example.badges.SMS_COUNT"));
        Intent workMail = new Intent("com.example.badges.MAIL_COUNT", Uri.parse("content://com.example.badges/work"));
        int work = configuredWidget(VisualizerWidgetProvider2by2.class, workMail);
        // The rows are there, but no widget has been redrawn with them yet.
        for (int id : new int[] {mail, sms, work}) {
            ContentValues row = new ContentValues();
            row.put("_id", id);
            row.put("b", "{\"tlt\":\"7\"}");
            app.getContentResolver().insert(Uri.parse(PROVIDER + id), row);
            assertNull(shownBadge(id));
        }

        // The filter intent has no data, so it matches the plain MAIL_COUNT widget but not the one
        // whose badge intent carries a content URI, and not SMS_COUNT.
        broadcast(new Intent("jp.co.telrotia.android.app.dskvzr.REFRESH_BADGE_WIDGETS").setPackage(app.getPackageName())
                .putExtra("filters", new Parcelable[] {new Intent("com.example.badges.MAIL_COUNT")}));
        assertEquals("7", shownBadge(mail).getText().toString());
        assertNull(shownBadge(sms));
        assertNull(shownBadge(work));

        // A badge intent with data matches a filter with the same data.
        broadcast(new Intent("jp.co.telrotia.android.app.dskvzr.REFRESH_BADGE_WIDGETS").setPackage(app.getPackageName())
                .putExtra("filters", new Parcelable[] {workMail}));
        // The earlier refresh left this widget undrawn, so its badge now shows only because the
        // second filter matched.
        assertEquals("7", shownBadge(work).getText().toString());
    }

    @Test
    public void malformedConfKeepsTheStoredBadgeAndRedrawsNothing() throws Exception {
        int id = configuredWidget(VisualizerWidgetProvider2by2.class, new Intent("com.example.badges.MAIL_COUNT"));
        // The first conf is valid and already uses the stored key, which gives a drawn badge of
        // "3" as the baseline.
        setBadge(id, "{\"brt\":\"3\"}");
        // The broadcast count before the bad conf lets the loop below check only what the bad conf
        // caused.
        int before = shadowOf(app).getBroadcastIntents().size();

        // The JSON is left unterminated, so parsing fails.
        setBadge(id, "{\"brt\": 4");
        assertEquals("3", storedBadge(id).getString("brt"));
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        // No broadcast sent after the bad conf may target WidgetRefresher; otherwise the widget
        // would have been redrawn.
        for (Intent sent : all.subList(before, all.size())) {
            assertFalse(sent.toString(), sent.getComponent() != null
                    && WidgetRefresher.class.getName().equals(sent.getComponent().getClassName()));
        }
        // The widget still shows "3" from the earlier valid update.
        assertEquals("3", shownBadge(id).getText().toString());
    }

    @Test
    public void localeFiresTheSavedSettingAndABadgeKeptOnTapStays() throws Exception {
        int id = configuredWidget(VisualizerWidgetProviderShortcut.class, new Intent("com.example.badges.MAIL_COUNT"));
        // The setting as EditBadgePlugin saves it, with "clear on tap" unchecked.
        Bundle setting = new Bundle();
        setting.putInt("appWidgetId", id);
        setting.putString("badgeLocation", "top-left");
        setting.putString("badgeText", "12");
        setting.putString("badgeColor", "green");
        setting.putBoolean("rot", false);
        // Delivery is explicit to FireBadgeReceiver, unlike the last test, which checks how the
        // manifest routes the action.
        broadcast(new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING").setClass(app, FireBadgeReceiver.class)
                .putExtra(LOCALE_BUNDLE, setting));

        JSONObject stored = storedBadge(id);
        assertEquals("12", stored.getString("tlt"));
        assertEquals("green", stored.getString("tlc"));
        // The "rot" false in the bundle is expected to be stored as "tlrot" false, next to the
        // text and color keys of the same position.
        assertFalse(stored.getBoolean("tlrot"));
        // A shortcut-style widget holds its badges in the area over the icon.
        TextView badge = shownBadge(id);
        assertEquals("12", badge.getText().toString());
        assertEquals(R.id.sc_badgeCenter, ((View) badge.getParent()).getId());

        // A badge kept on tap gives the widget no bridge: the tap opens the target directly.
        assertTrue(widgets.getViewFor(id).findViewById(R.id.widgetImage).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        // No rmbadge extra means the tap started the target directly; the stored text stays "12".
        assertFalse(tapped.getBooleanExtra("rmbadge", false));
        assertEquals("12", storedBadge(id).getString("tlt"));
    }

    @Test
    public void pluginEditorReturnsTheSettingThatLocaleFires() throws Exception {
        int id = configuredWidget(VisualizerWidgetProvider2by2.class, new Intent("com.example.badges.MAIL_COUNT"));
        // Locale opens the editor that the manifest names for EDIT_SETTING.
        Intent edit = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING").setPackage(app.getPackageName());
        // Resolving the action through the package manager checks that the manifest routes
        // EDIT_SETTING to EditBadgePlugin.
        assertEquals(EditBadgePlugin.class.getName(), app.getPackageManager().resolveActivity(edit, 0).activityInfo.name);
        Activity plugin = Robolectric.buildActivity(EditBadgePlugin.class, edit).setup().get();
        ((TextView) plugin.findViewById(R.id.i042_appwidgetId)).setText(Integer.toString(id));
        ((TextView) plugin.findViewById(R.id.i042_badge_text)).setText("5");
        ((Spinner) plugin.findViewById(R.id.i042_badge_location_spinner)).setSelection(1);
        ((Spinner) plugin.findViewById(R.id.i042_badge_color_spinner)).setSelection(1);
        // The clear-on-tap checkbox starts checked when the editor opens without a saved bundle.
        assertTrue(((CheckBox) plugin.findViewById(R.id.i042_rot)).isChecked());
        plugin.findViewById(R.id.ok_button).performClick();
        // Pressing OK has to set RESULT_OK and attach the setting bundle under the Locale extra.
        assertEquals(Activity.RESULT_OK, shadowOf(plugin).getResultCode());
        Bundle setting = shadowOf(plugin).getResultIntent().getBundleExtra(LOCALE_BUNDLE);
        // Editing the saved setting again starts from it.
        Activity again = Robolectric.buildActivity(EditBadgePlugin.class, new Intent(edit).putExtra(LOCALE_BUNDLE, setting)).setup().get();
        assertEquals("5", ((TextView) again.findViewById(R.id.i042_badge_text)).getText().toString());
        // Reopening with the saved bundle must restore both the text and the spinner position, not
        // just the text.
        assertEquals(1, ((Spinner) again.findViewById(R.id.i042_badge_location_spinner)).getSelectedItemPosition());

        // The bundle goes back out exactly as the editor produced it, so editor and receiver must
        // agree on its keys.
        broadcast(new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING").setPackage(app.getPackageName())
                .putExtra(LOCALE_BUNDLE, setting));
        JSONObject stored = storedBadge(id);
        // Position 1 in the location and color spinners is expected to come out as the "trt" text
        // key and the color "red".
        assertEquals("5", stored.getString("trt"));
        assertEquals("red", stored.getString("trc"));
        assertEquals("5", shownBadge(id).getText().toString());
    }
}
