package es.tormevik.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import es.tormevik.app.ui.activities.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command (`mvn -q test -Dtest=AppRun`): launches the app under Robolectric from
 * QTAApplication and SplashActivity on a phone-sized screen, with the backend and chat stand-ins running (the
 * backend also serving the pictures: qta.images.url), follows it screen by screen (splash, then onboarding
 * after its 2 s, then home through the onboarding's start button), prints each screen's class and saves a
 * PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppRun {
    private int screens;

    /** The stand-ins start, and the settings point at them, before the app does. */
    @BeforeClass
    public static void startServers() {
        System.out.println("Backend stand-in: " + AppTestSupport.backend().url());
        System.out.println("Chat stand-in: " + AppTestSupport.chat());
    }

    @Test
    public void run() throws Exception {
        Activity splash = show(Robolectric.buildActivity(SplashActivity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Activity onBoarding = follow(splash);
        onBoarding.findViewById(R.id.btnStart).performClick();
        follow(onBoarding);
    }

    private Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return show(Robolectric.buildActivity(screen, next).setup().get());
    }

    private Activity show(Activity activity) throws Exception {
        // A second (less than the splash's 2 s) for the screen's data and pictures to arrive.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, (++screens) + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + screens + ": " + activity.getClass().getName() + " -> " + png.getPath());
        return activity;
    }
}
