/*
 * Drives the app's Firebase messaging service and its chat client under Robolectric, with
 * AppTestSupport.chat run once for the class. Pushes are fed as data maps into a freshly set-up
 * QTAMessagingService. The tests then read the notification it posted and the intent its tap would
 * start, and build that activity to see what it shows. Chat tests use a second user, the friend,
 * who sends messages to the logged-in user; they check whether those arrive live over ChatClient's
 * socket or are fetched later. The friend's socket is closed after each test.
 */
package es.tormevik.app;

import static es.tormevik.app.AppTestSupport.await;
import static es.tormevik.app.AppTestSupport.idle;
import static es.tormevik.app.AppTestSupport.loginAs;
import static es.tormevik.app.AppTestSupport.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import androidx.fragment.app.Fragment;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;

import es.tormevik.app.sns.QTAMessagingService;
import es.tormevik.app.stub.backend.Store;
import es.tormevik.app.ui.activities.ChatActivity;
import es.tormevik.app.ui.activities.MainActivity;
import es.tormevik.app.ui.fragment.BookingFragment;

import io.socket.client.Manager;
import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ChatClient;
import unnamed.PreferencesHelper;

/**
 * Push and background jobs: the messaging service's token registration and
 * notifications, and the chat session following the home screen's life.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * Only the chat tests set this. JUnit makes a new instance per test, so it is null in the
     * others and closeFriend skips it.
     */
    private ChatJobsTest.Friend friend;

    @BeforeClass
    public static void startServers() {
        // Runs once before any test in the class, so every test shares what it sets up.
        AppTestSupport.chat();
    }

    @After
    public void closeFriend() {
        if (friend != null) {
            // Disconnects the friend so its socket does not carry into the next test.
            friend.socket.disconnect();
        }
    }

    /** A new token is registered by the worker; the arn it gets back is sent at login. */
    @Test
    public void newTokenIsRegisteredAndItsArnSentAtLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // The device is online (the worker waits for a connected network), and WorkManager is set
        // up as its start-up provider does on a device.
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
        // WorkManager is initialized here because the registration worker needs it.
        WorkManager.initialize(app, new Configuration.Builder().build());
        // The nanoTime suffix makes each token unique, so the endpoint found below belongs to this
        // run.
        Robolectric.setupService(QTAMessagingService.class).onNewToken("device-token-" + System.nanoTime());
        // The worker runs in the background; registration is done once it has stored the arn under
        // registration_id.
        await(() -> !PreferencesHelper.getString(app, "registration_id", "").isEmpty());
        String arn = PreferencesHelper.getString(app, "registration_id", "");
        // The backend maps the arn it returned to the token the service received.
        assertTrue(AppTestSupport.store().endpoints.get(arn).startsWith("device-token-"));

        Store.User me = newUser("2");
        loginAs(me);
        // Logging in after registration sends the stored arn with the user.
        assertEquals(arn, me.arn);
    }

    /**
     * A chat push shows nothing without a saved user; with one, its notification opens the
     * conversation, which fetches the messages that came while away and leaves them read.
     */
    @Test
    public void chatPushOpensTheConversationWithItsMessages() throws Exception {
        Store.User me = newUser("2");
        friend = new ChatJobsTest.Friend(newUser("4"));
        // The message is sent before the user logs in, so it can only reach the chat by being
        // fetched when the conversation opens.
        friend.say(me, "¿vienes?");
        JSONObject extras = new JSONObject().put("user_id", friend.user.id).put("user_name", friend.name())
                .put("user_image", "").put("user_modalities", "");
        // The chat notification is posted under the friend's user id, so it can be looked up
        // directly.
        int id = Integer.parseInt(friend.user.id);

        // No user is saved yet, so the service posts nothing for this push.
        push("chat", null, extras);
        assertNull(shadowOf(notifications()).getNotification(id));

        loginAs(me);
        push("chat", null, extras);
        // Robolectric keeps the intent behind the notification's PendingIntent, which is the
        // intent a tap would start.
        Intent tap = shadowOf(notifications().getActiveNotifications()[0].getNotification().contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(id, tap.getIntExtra("id_friend", -1));
        assertTrue(tap.getBooleanExtra("push", false));

        // The conversation is built from that intent, so it opens with the friend id and push flag
        // checked above.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, tap).setup().get();
        assertEquals(friend.name(), chat.tvUserName.getText().toString());
        await(() -> chat.rvChat.getChildCount() == 1);
        assertEquals("¿vienes?", ChatJobsTest.text(chat, 0));
        // Opening the conversation marked the fetched message as read.
        assertEquals(0, ChatJobsTest.chatWith(me, friend).getUnreadMessages());
    }

    /**
     * Booking pushes open the bookings tab, accepted/scored/reminder with the booking and
     * what to do; manager pushes open plain home; an unknown subject shows nothing.
     */
    @Test
    public void bookingAndManagerPushesOpenTheirScreens() throws Exception {
        loginAs(newUser("2"));
        // These subjects open the bookings tab with no booking or action. Their ids count up from
        // 9100, so each notification stays separate.
        String[] plain = {"requested", "rejected", "canceled", "cancelled_confirmed", "confirmed"};
        for (int i = 0; i < plain.length; i++) {
            Intent tap = pushed("booking", plain[i], 9100 + i, "Ana");
            assertEquals("bookings", tap.getStringExtra("go_to"));
            assertFalse(tap.getBooleanExtra("frompush", false));
        }
        // Each pair is a subject and the action extra it maps to: accepted becomes accept, and the
        // others keep their names. The booking id goes into id_booking as a string.
        String[][] acting = {{"accepted", "accept"}, {"scored", "scored"}, {"reminder", "reminder"}};
        for (int i = 0; i < acting.length; i++) {
            Intent tap = pushed("booking", acting[i][0], 9200 + i, "Ana");
            assertTrue(tap.getBooleanExtra("frompush", false));
            assertEquals(String.valueOf(9200 + i), tap.getStringExtra("id_booking"));
            assertEquals(acting[i][1], tap.getStringExtra("action"));
        }
        // All three manager subjects use id 9300, each replacing the one before; they open the
        // home activity with no tab to go to.
        for (String subject : new String[]{"manager_requested", "manager_accepted", "manager_rejected"}) {
            Intent tap = pushed("manager", subject, 9300, "Eva");
            assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
            assertFalse(tap.hasExtra("go_to"));
        }
        // An unhandled subject posts nothing under its id.
        push("booking", "unknown", new JSONObject().put("id", 9400).put("user_name", "Ana"));
        assertNull(shadowOf(notifications()).getNotification(9400));

        // Home opened from an acting push shows BookingFragment with the booking and action as
        // arguments; a plain subject shows it with no arguments.
        Fragment shown = bookingsFrom(pushed("booking", "accepted", 9500, "Ana"));
        assertEquals("9500", shown.getArguments().getString("id_booking"));
        assertEquals("accept", shown.getArguments().getString("action"));
        assertNull(bookingsFrom(pushed("booking", "requested", 9501, "Ana")).getArguments());

        // A provider's booking push lands on the provider's own bookings tab too.
        loginAs(newUser("3"));
        // Same result for user "3": the booking push opens BookingFragment without arguments.
        assertNull(bookingsFrom(pushed("booking", "requested", 9502, "Ana")).getArguments());
    }

    /**
     * The home screen starts the chat session (messages arrive live) and its end closes it
     * (messages wait in the backend until the next home screen fetches them).
     */
    @Test
    public void chatSessionFollowsTheHomeScreen() throws Exception {
        Store.User me = newUser("2");
        friend = new ChatJobsTest.Friend(newUser("4"));
        loginAs(me);
        // Building the home activity is what connects the chat session.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The friend's message can only arrive live once the app's chat login has finished.
        ChatJobsTest.awaitChatLogin();
        friend.say(me, "uno");
        await(() -> ChatJobsTest.chatWith(me, friend) != null);
        assertEquals(1, ChatJobsTest.chatWith(me, friend).getMessages().size());

        AtomicBoolean closed = new AtomicBoolean();
        // The listener is added before the home activity is torn down, so the close event cannot
        // be missed; once makes it fire a single time.
        ChatClient.INSTANCE.socket.io().once(Manager.EVENT_CLOSE, args -> closed.set(true));
        home.pause().stop().destroy();
        await(closed::get);
        assertFalse(ChatClient.INSTANCE.socket.connected());
        // Sent while the session is closed; after the looper idles the chat still holds one
        // message.
        friend.say(me, "dos");
        idle();
        assertEquals(1, ChatJobsTest.chatWith(me, friend).getMessages().size());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening the messages tab on a new home fetches the waiting message, which brings the
        // count to two, and the socket connects again.
        ChatJobsTest.messagesTab(again);
        await(() -> ChatJobsTest.chatWith(me, friend).getMessages().size() == 2);
        await(() -> ChatClient.INSTANCE.socket.connected());
    }

    /**
     * When the connection drops, socket.io reconnects and the app logs in again, so the
     * friend's next message arrives live.
     */
    @Test
    public void chatSessionComesBackAfterADrop() throws Exception {
        Store.User me = newUser("2");
        friend = new ChatJobsTest.Friend(newUser("4"));
        loginAs(me);
        Robolectric.buildActivity(MainActivity.class).setup();
        ChatJobsTest.awaitChatLogin();

        AtomicBoolean dropped = new AtomicBoolean();
        ChatClient.INSTANCE.socket.once(Socket.EVENT_DISCONNECT, args -> dropped.set(true));
        // The engine.io socket inside the Manager is private, so it is reached by reflection.
        // Closing it drops the transport without the client asking to disconnect.
        Field engine = Manager.class.getDeclaredField("engine");
        engine.setAccessible(true);
        ((io.socket.engineio.client.Socket) engine.get(ChatClient.INSTANCE.socket.io())).close();
        await(dropped::get);
        // After the drop the app logs in to chat again; the test waits for that before the friend
        // sends.
        ChatJobsTest.awaitChatLogin();
        friend.say(me, "¿sigues ahí?");
        await(() -> ChatJobsTest.chatWith(me, friend) != null);
        // The chat did not exist before this message, so it is the first one.
        assertEquals("¿sigues ahí?", ChatJobsTest.chatWith(me, friend).getMessages().get(0).getMessage());
    }

    private static NotificationManager notifications() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    /**
     * Builds the data payload the service reads: type, subject only when one is given, and extras
     * as a JSON string. Each push goes to a new service instance.
     */
    private static void push(String type, String subject, JSONObject extras) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        if (subject != null) {
            data.put("subject", subject);
        }
        data.put("extras", extras.toString());
        Robolectric.setupService(QTAMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app").setData(data).build());
    }

    /** Pushes a booking or manager event and returns what tapping its notification starts. */
    private static Intent pushed(String type, String subject, int id, String userName) throws Exception {
        push(type, subject, new JSONObject().put("id", id).put("user_name", userName));
        // Notifications are posted under the id taken from the extras.
        Notification notification = shadowOf(notifications()).getNotification(id);
        // The notification text must name the sending user.
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains(userName));
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** Opens home with the tapped intent and returns the fragment its tab container shows. */
    private static Fragment bookingsFrom(Intent tap) {
        // Built with the tapped intent, so its extras decide which tab is shown.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        idle();
        // flBottomBar holds the fragment of the current tab.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.flBottomBar);
        assertTrue(shown instanceof BookingFragment);
        return shown;
    }
}
