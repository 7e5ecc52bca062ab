package jp.co.telrotia.android.app.dskvzr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class H12ProbeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void probe() {
        for (int which : new int[]{0, 2}) {
            DesktopVisualizerActivity a = Robolectric.buildActivity(DesktopVisualizerActivity.class,
                    new Intent(Intent.ACTION_MAIN).setClass(app, DesktopVisualizerActivity.class)).setup().get();
            a.findViewById(R.id.a001_iconselection_button).performClick();
            android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("PROBE dialog " + shadowOf(d).getTitle());
            shadowOf(d).clickOnItem(which);
            ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
            System.out.println("PROBE " + which + " -> " + (r == null ? null : r.intent + " " + r.requestCode));
            android.app.AlertDialog d2 = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("PROBE latest " + (d2 == d ? "same" : shadowOf(d2).getTitle()) + " toast " + ShadowToast.getTextOfLatestToast());
        }
    }
}
