package es.tormevik.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import es.tormevik.app.stub.backend.BackendServer;
import es.tormevik.app.stub.backend.Store;
import es.tormevik.app.ui.activities.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.PreferencesHelper;

/**
 * What the app's tests share: one backend stand-in per test JVM (the app caches its REST adapters in
 * static fields, so every test talks to the same server), and a wait that runs the main looper while
 * the app's network callbacks arrive.
 */
public final class AppTestSupport {
    private static BackendServer backend;
    private static final AtomicInteger users = new AtomicInteger();

    private AppTestSupport() {
    }

    /** Starts the backend stand-in once, with the seed file, and points the app's setting at it. */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            try {
                backend = new BackendServer("stubs/es/tormevik/app/stub/backend/seed.json", 0);
                backend.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("qta.api.url", backend.url());
        }
        return backend;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not reached in 10 s");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new account of that role in the backend stand-in, with a unique email and password "secret1". */
    public static Store.User newUser(String roleId) {
        Store.User user = backend().store().addUser(roleId, "user" + users.incrementAndGet() + "@test.es", "secret1");
        user.set("name", "Name" + user.id);
        user.set("surname", "Surname" + user.id);
        return user;
    }

    /** Logs the user in through LoginActivity, as a person would, and waits for the saved session. */
    public static void loginAs(Store.User user) {
        backend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.etEmail.setText(user.email());
        login.etPassword.setText(user.password);
        login.findViewById(R.id.btEntrar).performClick();
        await(() -> PreferencesHelper.getBoolean(RuntimeEnvironment.getApplication(), "is_logged", false));
    }
}
