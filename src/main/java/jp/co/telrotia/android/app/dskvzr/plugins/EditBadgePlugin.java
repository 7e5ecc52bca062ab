/*
 * Lets the user configure a widget badge and returns it to a host automation app as a plugin
 * setting. onCreate fills the form from any saved setting, and onClick either opens
 * WidgetListActivity to pick a widget or checks the form and packs it into the result. The picked
 * widget id comes back through onActivityResult and is put in the form by onResume. The keys
 * written in onClick are the ones onCreate and FireBadgeReceiver read back.
 */
package jp.co.telrotia.android.app.dskvzr.plugins;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.atomic.AtomicInteger;

import jp.co.telrotia.android.app.dskvzr.R;
import jp.co.telrotia.android.app.dskvzr.WidgetListActivity;

import app.ads.ArrayUtil;
import app.ads.PlatformFactory;
import app.ads.WidgetHelper;

public class EditBadgePlugin extends Activity implements OnClickListener {
    /**
     * Holds a widget id picked in WidgetListActivity until onResume can show it; 0 means nothing
     * is pending.
     */
    private AtomicInteger pendingWidgetId = new AtomicInteger(0);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i042_badgeedit);
        // Canceled is the default result, so the back key, the cancel button and a failed menu
        // action all leave the saved setting unchanged. Only a valid OK overwrites it.
        setResult(RESULT_CANCELED);
        findViewById(R.id.cancel_button).setOnClickListener(this);
        findViewById(R.id.ok_button).setOnClickListener(this);
        findViewById(R.id.btn_select_widget).setOnClickListener(this);

        final Intent intent = getIntent();
        // When a saved setting is edited again, the host passes it back inside EXTRA_BUNDLE.
        final Bundle setting = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        // Merging the saved bundle into the intent's own extras lets the reads below treat a fresh
        // launch and a re-edit the same way.
        if (setting != null) intent.putExtras(setting);
        int i;
        String s;
        // 0 is AppWidgetManager.INVALID_APPWIDGET_ID, so a missing id leaves the field empty. The
        // saved key "appWidgetId" equals EXTRA_APPWIDGET_ID, so it is found here.
        if ((i = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)) != 0) {
            ((TextView) findViewById(R.id.i042_appwidgetId)).setText(Integer.toString(i));
        }

        if ((s = intent.getStringExtra("badgeText")) != null) {
            ((TextView) findViewById(R.id.i042_badge_text)).setText(s);
        }

        // Defaults to true because onClick stores "rot" only when it is false.
        boolean b = intent.getBooleanExtra("rot", true);
        ((CheckBox) findViewById(R.id.i042_rot)).setChecked(b);

        // The saved text is matched against the same string array onClick reads from, so a spinner
        // choice round-trips as its text, with 0 passed as the fallback position.
        int sl = ArrayUtil.indexOf(this, R.array.a0019_badgelocations_item, intent.getStringExtra("badgeLocation"), 0);
        ((Spinner) findViewById(R.id.i042_badge_location_spinner)).setSelection(sl);

        int sc = ArrayUtil.indexOf(this, R.array.a0019_badgecolors_item, intent.getStringExtra("badgeColor"), 0);
        ((Spinner) findViewById(R.id.i042_badge_color_spinner)).setSelection(sc);
    }

    @Override
    public void onClick(View v) {
        // Returns without finish so the form stays open; the choice arrives through
        // onActivityResult with request code 100.
        if (v.getId() == R.id.btn_select_widget) {
            {
                final Intent launchIntent = new Intent();
                launchIntent.setClass(this, WidgetListActivity.class);
                startActivityForResult(launchIntent, 100);
            }
            return;
        } else if (v.getId() == R.id.ok_button) {
            // Starts at -1 and is replaced only when the id field is non-blank.
            int widgetId = -1;
            String widgetLocation = null;
            String widgetColor = null;
            boolean rot = true;
            String msg = null;

            final String s = ((TextView) findViewById(R.id.i042_appwidgetId)).getText().toString();
            if (TextUtils.isEmpty(s.trim())) {
                msg = getString(R.string.a0019_invalid_widgetId);
            } else {
                widgetId = Integer.parseInt(s);

                int locationPosition = ((Spinner) findViewById(R.id.i042_badge_location_spinner)).getSelectedItemPosition();
                // getSelectedItemPosition gives -1 when nothing is selected. Both bounds checks
                // leave the value null instead of indexing outside the array.
                if (locationPosition >= 0) {
                    String[] items = getResources().getStringArray(R.array.a0019_badgelocations_item);
                    if (locationPosition < items.length) {
                        widgetLocation = items[locationPosition];
                    }
                }

                int colorPosition = ((Spinner) findViewById(R.id.i042_badge_color_spinner)).getSelectedItemPosition();
                if (colorPosition >= 0) {
                    String[] items = getResources().getStringArray(R.array.a0019_badgecolors_item);
                    if (colorPosition < items.length) {
                        widgetColor = items[colorPosition];
                    }
                }

                // Null from isSimpleStyle rejects the id with a0019_nodvr_widget. For a
                // simple-style widget, location position 4 is rejected with
                // a0019_center_unsupported.
                Boolean simple = WidgetHelper.isSimpleStyle(this, widgetId);
                if (simple == null) {
                    msg = getString(R.string.a0019_nodvr_widget);
                } else if (simple && locationPosition == 4) {
                    msg = getString(R.string.a0019_center_unsupported);
                } else {
                    // The checkbox is read only when every check passed. On a failure rot keeps
                    // true, but that value is not saved.
                    rot = ((CheckBox) findViewById(R.id.i042_rot)).isChecked();
                }
            }

            if (msg != null) {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                // Returns before finish so the user can correct the form after the toast.
                return;
            } else {
                String badgeText = ((TextView) findViewById(R.id.i042_badge_text)).getText().toString();
                final Bundle bundle = new Bundle();
                bundle.putInt("appWidgetId", widgetId);
                bundle.putString("badgeLocation", widgetLocation);
                bundle.putString("badgeText", badgeText);
                bundle.putString("badgeColor", widgetColor);
                // Leaving out rot when it is true keeps the bundle small, and readers fall back to
                // true.
                if (!rot) { // rot=true はデフォルトなので、falseのときのみ追加する。
                    bundle.putBoolean("rot", rot);
                }

                final Intent resultIntent = new Intent();
                resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle);
                // The summary the host shows. For example, id 12, location L, text "3" and color C
                // give "12, L: 3 [C]".
                resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", widgetId + ", " + widgetLocation + ": " + badgeText + " [" + widgetColor + "]");
                // Names badgeText as the extra whose variables the host may substitute before
                // firing.
                resultIntent.putExtra("net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS", "badgeText");

                setResult(RESULT_OK, resultIntent);
            }
        }
        // Reached by the cancel button with the canceled result, or by a valid OK with RESULT_OK.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if (intent != null) {
                        int i;
                        // A zero or missing id is ignored so an earlier choice is kept.
                        if ((i = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)) != 0) {
                            pendingWidgetId.set(i);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        int id;
        // onActivityResult runs before onResume. getAndSet(0) shows a picked id exactly once and
        // clears it.
        if ((id = pendingWidgetId.getAndSet(0)) != 0) {
            ((TextView) findViewById(R.id.i042_appwidgetId)).setText(Integer.toString(id));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) return super.onOptionsItemSelected(item);
        // When the platform handles the item, the screen closes with a canceled result. Any other
        // item is still reported as consumed.
        if (PlatformFactory.getPlatform().handleMenuItem(item.getItemId())) {
            setResult(RESULT_CANCELED);
            finish();
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attaches the platform each time the activity becomes visible.
        PlatformFactory.getPlatform().attach(this);
    }

}
