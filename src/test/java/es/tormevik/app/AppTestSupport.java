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
        // Not before the main looper exists (chat() runs in @BeforeClass): ButterKnife's class
        // would fail to initialise.
        if (Looper.getMainLooper() != null) {
            clicksEnabled();
        }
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

    private static String chatUrl;

    /**
     * Starts the chat server stand-in once (`node stubs/chat-server/server.js`, after
     * `npm ci --prefix stubs/chat-server`), reporting to the backend stand-in and sharing a files
     * folder with it, and points -Dqta.chat.url at it. Call it before the app starts (@BeforeClass):
     * QTAApplication.onCreate reads the setting. The server stops when the JVM exits.
     */
    public static synchronized String chat() {
        if (chatUrl == null) {
            try {
                java.io.File files = java.nio.file.Files.createTempDirectory("chat-files").toFile();
                Process node = new ProcessBuilder("node", "stubs/chat-server/server.js", "0", backend().url(), files.getPath())
                        .redirectErrorStream(true).start();
                Runtime.getRuntime().addShutdownHook(new Thread(node::destroy));
                java.io.BufferedReader out = new java.io.BufferedReader(new java.io.InputStreamReader(node.getInputStream()));
                String line = out.readLine();
                if (line == null || !line.startsWith("listening ")) {
                    throw new IllegalStateException("chat server did not start: " + line);
                }
                Thread drain = new Thread(() -> {
                    try {
                        while (out.readLine() != null) {
                        }
                    } catch (java.io.IOException ignored) {
                    }
                });
                drain.setDaemon(true);
                drain.start();
                chatUrl = line.substring(10);
                System.setProperty("qta.chat.files", files.getPath());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("qta.chat.url", chatUrl);
        }
        return chatUrl;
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

    /**
     * ButterKnife turns clicks off until a runnable on the main looper turns them on again; a test that
     * ends in between leaves them off for the next test, whose looper starts empty. Each test starts
     * with them on.
     */
    private static void clicksEnabled() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
