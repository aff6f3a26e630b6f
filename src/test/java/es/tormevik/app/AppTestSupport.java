package es.tormevik.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import es.tormevik.app.stub.backend.BackendServer;
import es.tormevik.app.stub.backend.Store;
import es.tormevik.app.ui.activities.LoginActivity;
import es.tormevik.app.ui.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import unnamed.PreferencesHelper;

/**
 * What the app's tests share: one backend stand-in per test JVM (the app caches its REST adapters in
 * static fields, so every test talks to the same server), a wait that runs the main looper while
 * the app's network callbacks arrive, and what a person does on the screens (taps, dialogs,
 * snackbars, the network switched off and on).
 */
public final class AppTestSupport {
    private static BackendServer backend;
    private static final AtomicInteger users = new AtomicInteger();

    private AppTestSupport() {
    }

    /** Starts the backend stand-in once, with the seed file, and points the app's settings (api, images) at it. */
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
            System.setProperty("qta.images.url", backend.url());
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
        // A session saved before (another user's) does not count.
        PreferencesHelper.putBoolean(RuntimeEnvironment.getApplication(), "is_logged", false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.etEmail.setText(user.email());
        login.etPassword.setText(user.password);
        login.findViewById(R.id.btEntrar).performClick();
        await(() -> PreferencesHelper.getBoolean(RuntimeEnvironment.getApplication(), "is_logged", false));
    }

    /** The backend stand-in's shared state. */
    public static Store store() {
        return backend().store();
    }

    /** Logs the user in (see loginAs) and starts the home screen. */
    public static MainActivity home(Store.User user) {
        loginAs(user);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs what the main looper has queued. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and lets the main looper run (ButterKnife takes one tap per main-looper turn). */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** Asserts that the view has a height and stands whole inside the activity's window (a phone-sized screen). */
    public static void assertOnScreen(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(view.getHeight() > 0);
        assertTrue(at[1] + view.getHeight() <= activity.getWindow().getDecorView().getHeight());
    }

    /** Lays the list out on a 480x800 screen. */
    public static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** Lays the list out and returns the row at that position. */
    public static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The newest dialog on screen that holds a view with this id, or null. */
    public static Dialog dialogWith(int viewId) {
        idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Waits for a dialog on screen that holds a view with this id and returns it. */
    public static Dialog awaitDialog(int viewId) {
        await(() -> dialogWith(viewId) != null);
        return dialogWith(viewId);
    }

    /** Taps the item at the position in the latest list dialog. */
    public static void chooseItem(int position) {
        idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The texts of the snackbars shown in the activity's window, after the main looper ran. */
    public static List<String> snackbars(Activity activity) {
        idle();
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static NetworkInfo network;

    /** Takes the device's active network away (keeping it), or gives the kept one back. */
    public static void online(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!connected) {
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(connected ? network : null);
    }

    /**
     * Gives the network back if a test took it away, and runs what the last clicks posted
     * (ButterKnife re-enables clicks with a posted runnable; one left in the queue would block
     * clicks in the next test).
     */
    public static void restore() {
        if (network != null) {
            online(true);
        }
        idle();
    }

    /** Writes a small real PNG image to the file. */
    public static File png(File file) throws IOException {
        file.getParentFile().mkdirs();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", bytes);
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes.toByteArray());
        out.close();
        return file;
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
