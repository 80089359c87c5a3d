/*
 * Drives the app's start-up under Robolectric in two cases. With every splash permission granted,
 * the launcher splash must hand over to home at the four-second mark. With one permission refused,
 * it must toast and finish without starting any named activity. Both cases use Screens for
 * launching, idling and following started activities.
 */
package selviria.photoeditor.manhairstylephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android would: the manifest's Application, then its launcher activity, with the permissions the
 * splash asks for granted. Prints the activity reached and writes target/screens/start.png. Run alone with
 * mvn -q test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherWithPermissionsReachesHomeAfterFourSeconds() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ManMyApplication);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Screens.SPLASH_PERMISSIONS);

        Activity splash = Screens.launch();
        assertTrue(splash instanceof ManSplashScreen);
        // The two idle steps, 3900 then 200, bracket the four-second mark: nothing is started
        // before it, and the splash is finishing just after.
        Screens.idle(3900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        Screens.idle(200);
        assertTrue(splash.isFinishing());

        Activity home = Screens.follow(splash);
        System.out.println("Reached " + home.getClass().getSimpleName());
        Screens.screenshot(home, "start");
        assertTrue(home instanceof ManMainActivity);
    }

    @Test
    public void refusedPermissionToastsAndFinishes() throws Exception {
        Activity splash = Screens.launch();
        assertEquals(201, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Only the third result is denied, which is enough to take the refusal path.
        splash.onRequestPermissionsResult(201, Screens.SPLASH_PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Premission not granted", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        Screens.idle(5000);
        // Drains every intent the splash started. One with a component would be an explicit hop to
        // another screen, so none may have one.
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }
}
