/*
 * Drives SplashActivity under Robolectric and checks which screen it opens, using the intent it
 * starts next. With no flag stored it opens OnBoardingActivity, and with is_logged stored it opens
 * MainActivity. A splash destroyed before its delay opens nothing.
 */
package es.tormevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import es.tormevik.app.ui.activities.MainActivity;
import es.tormevik.app.ui.activities.OnBoardingActivity;
import es.tormevik.app.ui.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import unnamed.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The manifest's application starts, and the launcher opens onboarding or home after 2 s;
     * a splash left before then opens nothing.
     */
    @Test
    public void splashLeadsToOnboardingOrHome() {
        AppTestSupport.backend();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof QTAApplication);

        assertEquals(OnBoardingActivity.class.getName(), nextAfterSplash().getComponent().getClassName());

        // The flag is written to the same application, so only the second splash sees it, while
        // the first had none and went to onboarding.
        PreferencesHelper.putBoolean(app, "is_logged", true);
        assertEquals(MainActivity.class.getName(), nextAfterSplash().getComponent().getClassName());

        // Destroyed right after setup; idling 2100 ms, past the point where the other runs launch,
        // shows its pending launch was dropped.
        SplashActivity left = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNull(shadowOf(left).getNextStartedActivity());
    }

    private static Intent nextAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1900 ms in, nothing is started; the next 200 ms (2100 in all) must start it, so the
        // launch falls between 1.9 and 2.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        // Still holds the intent: the null check above found the queue empty then, so it consumed
        // nothing.
        return shadowOf(splash).getNextStartedActivity();
    }
}
