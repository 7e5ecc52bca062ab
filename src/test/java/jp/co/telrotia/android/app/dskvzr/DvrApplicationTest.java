/*
 * Checks that the Application built from the manifest is a DvrApplication whose takeInitialLaunch
 * returns true on the first call and false on the second.
 */
package jp.co.telrotia.android.app.dskvzr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DvrApplicationTest {

    @Test
    public void applicationFromManifestAnswersFirstLaunchOnce() {
        // The cast fails unless the manifest names DvrApplication as the application class.
        DvrApplication app = (DvrApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.takeInitialLaunch());
        assertFalse(app.takeInitialLaunch());
    }
}
