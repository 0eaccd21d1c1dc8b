/*
 * Checks that starting the app under Robolectric runs the ProjApp startup and that the splash
 * screen's layout holds the logo view. Before each test setUp calls StandIn.start(), and tearDown
 * calls StandIn.stop() afterwards.
 */
package ir.caldenix.quiz.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatDelegate;

import com.nostra13.universalimageloader.core.ImageLoader;

import ir.caldenix.quiz.R;
import ir.caldenix.quiz.StandIn;
import ir.caldenix.quiz.splash.ui.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts through ProjApp and shows the launcher activity with its logo. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void startsFromProjAppToTheSplashWithItsLogo() {
        // Robolectric creates the manifest's application class before the test body runs, so this
        // checks that class is ProjApp.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ProjApp);
        // The ImageLoader singleton reports isInited only after it has been initialised, so this
        // shows app startup configured it.
        assertTrue(ImageLoader.getInstance().isInited());
        // No night mode stored yet: the default 2 (always night) is applied app-wide.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // create() runs only onCreate, which inflates the layout, and that is enough for
        // findViewById.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertNotNull(splash.findViewById(R.id.image_logo));
    }
}
