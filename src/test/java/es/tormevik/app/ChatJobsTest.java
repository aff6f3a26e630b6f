package es.tormevik.app;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static es.tormevik.app.AppTestSupport.await;
import static es.tormevik.app.AppTestSupport.home;
import static es.tormevik.app.AppTestSupport.idle;
import static es.tormevik.app.AppTestSupport.newUser;
import static es.tormevik.app.AppTestSupport.snackbars;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbenix.placepicker.PlacePickerActivity;

import es.tormevik.app.model.Chat;
import es.tormevik.app.model.Message;
import es.tormevik.app.stub.backend.Store;
import es.tormevik.app.ui.activities.ChatActivity;
import es.tormevik.app.ui.activities.DetailImageActivity;
import es.tormevik.app.ui.activities.MainActivity;
import es.tormevik.app.ui.activities.VideoPlayerActivity;

import io.realm.Realm;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.ChatClient;
import unnamed.FileStorage;

/**
 * Chat jobs through the app's screens and its ChatClient, against the backend and chat
 * server stand-ins. The friend on the other side is a second socket.io client.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatJobsTest {

    private final List<Friend> friends = new ArrayList<>();

    @BeforeClass
    public static void startServers() {
        AppTestSupport.chat();
    }

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps the roots it resolved in a static cache, which would keep the external
        // storage folder of an earlier test (each test has its own).
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void closeFriends() {
        for (Friend friend : friends) {
            friend.socket.disconnect();
        }
    }

    /**
     * Messages sent while I was away are fetched into a conversation row with the sender's name
     * and the unread count; a text carries no file, an attachment its file id.
     */
    @Test
    public void conversationsListShowsFetchedChatsWithUnreadCounts() throws Exception {
        Store.User me = newUser("2");
        Friend friend = friend(newUser("4"));
        friend.say(me, "hola");
        JSONObject photo = friend.upload(me, "photo.png", png(40, 30));

        MainActivity main = home(me);
        RecyclerView list = messagesTab(main);
        await(() -> list.getChildCount() == 1);

        View row = list.getChildAt(0);
        assertEquals(friend.name(), ((TextView) row.findViewById(R.id.tv_artist_name)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_message_counter)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.text_no_results).getVisibility());

        List<Message> stored = chatWith(me, friend).getMessages();
        assertEquals(Arrays.asList("text", "image"), Arrays.asList(stored.get(0).getType(), stored.get(1).getType()));
        assertNull(stored.get(0).getFile());
        assertEquals(photo.getString("file"), stored.get(1).getFile());
    }

    /**
     * A row opens the conversation with the friend's extras; it shows the stored messages and
     * zeroes the unread count, and they are still there when it is opened again.
     */
    @Test
    public void conversationOpensFromItsRow() throws Exception {
        Store.User me = newUser("2");
        Friend friend = friend(newUser("4"));
        friend.say(me, "hola");

        MainActivity main = home(me);
        ChatActivity chat = openFirstRow(main, messagesTab(main));
        assertEquals(friend.name(), chat.tvUserName.getText().toString());
        assertEquals(0, chatWith(me, friend).getUnreadMessages());
        assertEquals("hola", text(chat, 0));

        chat.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ChatActivity again = openFirstRow(main, (RecyclerView) main.findViewById(R.id.message_rv));
        assertEquals("hola", text(again, 0));
    }

    /**
     * On a 360x640 dp phone: after 10 messages the list leaves room for the text box, send,
     * attach and delete, all on screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void longConversationLeavesTheControlsOnScreen() throws Exception {
        Store.User me = newUser("2");
        Friend friend = friend(newUser("4"));
        for (int i = 1; i <= 10; i++) {
            friend.say(me, "mensaje " + i);
        }
        MainActivity main = home(me);
        ChatActivity chat = openFirstRow(main, messagesTab(main));
        await(() -> chat.rvChat.getChildCount() > 0);
        assertEquals(10, chat.rvChat.getAdapter().getItemCount());
        for (int id : new int[]{R.id.et_message, R.id.send_button, R.id.send_file_button, R.id.delete_conversation_button}) {
            AppTestSupport.assertOnScreen(chat, chat.findViewById(id));
        }
    }

    /** A text goes to the friend with my name and comes back as mine; an empty box is sent too. */
    @Test
    public void textIsSentToTheFriend() throws Exception {
        Store.User me = newUser("2");
        Friend friend = friend(newUser("4"));
        ChatActivity chat = chatFromFriendsFirstMessage(me, friend);

        chat.etMessage.setText("¿a qué hora?");
        chat.findViewById(R.id.send_button).performClick();
        JSONObject got = friend.awaitMessage("your", "¿a qué hora?");
        assertEquals(me.id, got.getString("user_id"));
        assertEquals(me.get("name") + " " + me.get("surname"), got.getString("user_name"));
        assertEquals("", chat.etMessage.getText().toString());
        await(() -> chat.rvChat.getAdapter().getItemCount() == 2);
        assertEquals(R.layout.item_text_message_mine, chat.rvChat.getAdapter().getItemViewType(1));
        assertEquals("¿a qué hora?", text(chat, 1));

        chat.findViewById(R.id.send_button).performClick();
        friend.awaitMessage("your", "");
    }

    /**
     * A photo from the gallery is scaled, saved as JPEG and uploaded in chunks; the friend gets
     * an image message whose file the server holds.
     */
    @Test
    public void photoIsSentFromGallery() throws Exception {
        Store.User me = newUser("2");
        Friend friend = friend(newUser("4"));
        ChatActivity chat = chatFromFriendsFirstMessage(me, friend);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);

        ShadowActivity.IntentForResult pick = choose(chat, R.id.dialog_file_image_library);
        assertEquals(1, pick.requestCode);
        File png = File.createTempFile("gallery", ".png");
        Files.write(png.toPath(), png(64, 48));
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        JSONObject fromGallery = friend.awaitType("your", "image", 1);
        byte[] stored = Files.readAllBytes(serverFile(fromGallery).toPath());
        Bitmap sent = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertEquals(32, sent.getWidth());
        assertTrue(fromGallery.getString("content").endsWith(".jpg"));

        await(() -> chat.rvChat.getAdapter().getItemCount() == 2);
        assertEquals(R.layout.item_media_message_mine, chat.rvChat.getAdapter().getItemViewType(1));
        assertFalse(chat.modalDialog.isShowing());
    }

    /** A camera photo, written into the file the app handed the camera, reaches the friend scaled. */
    @Test
    public void photoIsSentFromCamera() throws Exception {
        Store.User me = newUser("2");
        Friend friend = friend(newUser("4"));
        ChatActivity chat = chatFromFriendsFirstMessage(me, friend);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        handles(MediaStore.ACTION_IMAGE_CAPTURE);

        ShadowActivity.IntentForResult capture = choose(chat, R.id.dialog_file_image_camera);
        assertEquals(6, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("es.tormevik.app.provider", output.getAuthority());
        Files.write(new File(chat.filePath).toPath(), png(64, 48));
        shadowOf(chat).receiveResult(capture.intent, Activity.RESULT_OK, null);
        JSONObject got = friend.awaitType("your", "image", 1);
        byte[] stored = Files.readAllBytes(serverFile(got).toPath());
        assertEquals(32, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
        assertTrue(got.getString("content").endsWith(".jpg"));
    }

    /**
     * A recorded video goes up chunk by chunk from the offsets the server asks for and arrives
     * whole; one over 10 MiB is not sent and the screen says so.
     */
    @Test
    public void recordedVideoIsSentUnlessOverTheLimit() throws Exception {
        Store.User me = newUser("2");
        Friend friend = friend(newUser("4"));
        ChatActivity chat = chatFromFriendsFirstMessage(me, friend);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        handles(MediaStore.ACTION_VIDEO_CAPTURE);

        byte[] video = bytes(250 * 1024);
        record(chat, video);
        JSONObject got = friend.awaitType("your", "video", 1);
        assertArrayEquals(video, Files.readAllBytes(serverFile(got).toPath()));
        assertTrue(got.getString("content").endsWith(".mp4"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        record(chat, bytes(10485761));
        assertEquals(chat.getString(R.string.error_uploading_file), snackbar(chat));
        Thread.sleep(300);
        assertEquals(1, friend.count("your", "video"));
    }

    /**
     * A picked document and a picked audio file reach the friend as file and audio messages; a
     * picked document that can't be read is reported.
     */
    @Test
    public void documentAndAudioAreSent() throws Exception {
        Store.User me = newUser("2");
        Friend friend = friend(newUser("4"));
        ChatActivity chat = chatFromFriendsFirstMessage(me, friend);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);

        ShadowActivity.IntentForResult document = choose(chat, R.id.dialog_file_document);
        assertEquals(3, document.requestCode);
        shadowOf(chat).receiveResult(document.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("notes.pdf", bytes(5000)))));
        assertEquals("notes.pdf", friend.awaitType("your", "file", 1).getString("content"));
        Uri unreadable = Uri.parse("content://downloads/notes.pdf");
        shadowOf(chat.getContentResolver()).registerInputStream(unreadable, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("The download is gone");
            }
        });
        shadowOf(chat).receiveResult(document.intent, Activity.RESULT_OK, new Intent().setData(unreadable));
        assertTrue(snackbars(chat).contains(chat.getString(R.string.error_uploading_file)));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult audio = choose(chat, R.id.dialog_file_audio);
        assertEquals(4, audio.requestCode);
        shadowOf(chat).receiveResult(audio.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("voice.mp3", bytes(3000)))));
        assertEquals("voice.mp3", friend.awaitType("your", "audio", 1).getString("content"));
    }

    /** The place picker (opened on Madrid when no location is known) sends the chosen place and its address. */
    @Test
    public void locationIsSentFromThePlacePicker() throws Exception {
        Store.User me = newUser("2");
        Friend friend = friend(newUser("4"));
        ChatActivity chat = chatFromFriendsFirstMessage(me, friend);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);

        ShadowActivity.IntentForResult open = choose(chat, R.id.dialog_file_location);
        assertEquals(5, open.requestCode);
        PlacePickerActivity picker = Robolectric.buildActivity(PlacePickerActivity.class, open.intent).setup().get();
        android.view.ViewGroup screen = (android.view.ViewGroup) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        screen.getChildAt(1).performClick();
        // The address line as a geocoder may give it, quotes and line break included.
        com.dalbenix.placepicker.AddressData picked = shadowOf(picker).getResultIntent().getParcelableExtra(PlacePickerActivity.ADDRESS_INTENT);
        picked.getAddresses().get(0).setAddressLine(0, "Calle \"Mayor\" 1,\nMadrid");
        shadowOf(chat).receiveResult(open.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        JSONObject place = new JSONObject(friend.awaitType("your", "location", 1).getString("content"));
        assertEquals(40.4165, place.getDouble("lat"), 1e-6);
        assertEquals(-3.70256, place.getDouble("lon"), 1e-6);
        assertEquals("Calle \"Mayor\" 1,\nMadrid", place.getString("address"));
        await(() -> chat.rvChat.getAdapter().getItemCount() == 2);
        assertEquals(R.layout.item_location_message_mine, chat.rvChat.getAdapter().getItemViewType(1));
    }

    /**
     * Received attachments are downloaded from the backend and open where they belong: the
     * image in DetailImageActivity (after the storage permission, asked with code 7), the video in
     * VideoPlayerActivity, a document in a chooser, a place in the maps app.
     */
    @Test
    public void receivedMediaOpens() throws Exception {
        Store.User me = newUser("2");
        Friend friend = friend(newUser("4"));
        byte[] image = png(20, 20);
        JSONObject photo = friend.upload(me, "photo.png", image);
        JSONObject clip = friend.upload(me, "clip.mp4", bytes(1000));
        JSONObject guide = friend.upload(me, "guide.pdf", bytes(2000));
        friend.socket.emit("location", Integer.parseInt(me.id), "{\"lat\":41.38,\"lon\":2.17,\"address\":\"Plaza\"}");
        friend.awaitType("mine", "location", 1);

        MainActivity main = home(me);
        ChatActivity chat = openFirstRow(main, messagesTab(main));
        // A row downloads its attachment when it is bound, as it scrolls into view.
        for (int position = 0; position < 4; position++) {
            row(chat, position);
        }
        await(() -> FileStorage.getFilePath(photo.getString("file") + ".png") != null
                && FileStorage.getFilePath(photo.getString("file") + ".png") != null
                && FileStorage.getFilePath(clip.getString("file") + ".mp4") != null
                && FileStorage.getFilePath(guide.getString("file") + ".pdf") != null);
        assertArrayEquals(image, Files.readAllBytes(new File(FileStorage.getFilePath(photo.getString("file") + ".png")).toPath()));

        tap(row(chat, 0).findViewById(R.id.iv_message));
        assertEquals(7, shadowOf(chat).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        tap(row(chat, 0).findViewById(R.id.iv_message));
        Intent detail = nextScreen(chat);
        assertEquals(DetailImageActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(FileStorage.getFilePath(photo.getString("file") + ".png"), detail.getStringExtra("image"));

        tap(row(chat, 1).findViewById(R.id.iv_message));
        Intent video = nextScreen(chat);
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(FileStorage.getFilePath(clip.getString("file") + ".mp4"), video.getStringExtra("video"));

        tap(row(chat, 2).findViewById(R.id.layout_file));
        Intent chooser = nextScreen(chat);
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("es.tormevik.app.provider", view.getData().getAuthority());

        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maps, geo);
        assertEquals("Plaza", ((TextView) row(chat, 3).findViewById(R.id.tv_address)).getText().toString());
        tap(row(chat, 3).findViewById(R.id.layout_location));
        Intent map = nextScreen(chat);
        assertEquals("geo:41.38,2.17?q=Plaza", map.getData().toString());
    }

    /**
     * A message arriving while the app runs is stored, counted unread and listed at once, and
     * the app raises a notification that opens the conversation; in the open conversation the next
     * one shows at once, stays read and takes the notification away.
     */
    @Test
    public void liveMessagesAreStoredListedAndNotified() throws Exception {
        Store.User me = newUser("2");
        Friend friend = friend(newUser("4"));
        MainActivity main = home(me);
        RecyclerView list = messagesTab(main);
        awaitChatLogin();

        friend.say(me, "¿estás?");
        await(() -> list.getChildCount() == 1);
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_message_counter)).getText().toString());
        assertEquals(View.VISIBLE, list.getVisibility());

        android.app.NotificationManager notifications = main.getSystemService(android.app.NotificationManager.class);
        android.app.Notification notification = shadowOf(notifications).getNotification(Integer.parseInt(friend.user.id));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(Integer.parseInt(friend.user.id), tap.getIntExtra("id_friend", -1));
        assertEquals(friend.name(), tap.getStringExtra("user_name"));
        assertTrue(tap.getBooleanExtra("push", false));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, tap).setup().get();
        await(() -> chat.rvChat.getChildCount() == 1);
        assertEquals("¿estás?", text(chat, 0));

        friend.say(me, "te escribo");
        await(() -> chat.rvChat.getAdapter().getItemCount() == 2);
        assertEquals(0, chatWith(me, friend).getUnreadMessages());
        assertNull(shadowOf(notifications).getNotification(Integer.parseInt(friend.user.id)));
    }

    /**
     * The chat screen's delete asks first (cancel keeps the conversation, accept removes it
     * and leaves); a long press on a list row asks too, without opening the chat, and the list
     * empties.
     */
    @Test
    public void conversationIsDeletedFromChatOrList() throws Exception {
        Store.User me = newUser("2");
        Friend friend = friend(newUser("4"));
        Friend other = friend(newUser("4"));
        friend.say(me, "hola");
        other.say(me, "buenas");

        MainActivity main = home(me);
        RecyclerView list = messagesTab(main);
        await(() -> list.getChildCount() == 2);
        ChatActivity chat = openRow(main, list, 0);
        Friend opened = chat.friendId == Integer.parseInt(friend.user.id) ? friend : other;
        Friend kept = opened == friend ? other : friend;

        chat.findViewById(R.id.delete_conversation_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        assertNotNull(chatWith(me, opened));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        chat.findViewById(R.id.delete_conversation_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_accept).performClick();
        assertNull(chatWith(me, opened));
        assertTrue(chat.isFinishing());

        MainActivity back = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = messagesTab(back);
        await(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        shadowOf(back).clearNextStartedActivities();
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertNull(nextScreen(back));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ask.findViewById(R.id.text_delete_question)).getText().toString().contains(kept.name()));
        ask.findViewById(R.id.button_yes).performClick();
        assertNull(chatWith(me, kept));
        await(() -> back.findViewById(R.id.text_no_results).getVisibility() == View.VISIBLE);
    }

    // ----- helpers

    private Friend friend(Store.User user) throws Exception {
        Friend friend = new Friend(user);
        friends.add(friend);
        return friend;
    }

    /** Waits until the app's socket is connected and its login has had time to reach the server. */
    static void awaitChatLogin() {
        await(() -> ChatClient.INSTANCE.socket.connected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    static RecyclerView messagesTab(MainActivity main) {
        main.findViewById(R.id.tabMessages).performClick();
        idle();
        // The list gets a new adapter when the messages request answers: wait for that, so the rows
        // a test touches stay put.
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) unnamed.ServiceGenerator.retrofit.callFactory()).dispatcher();
        await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        idle();
        return main.findViewById(R.id.message_rv);
    }

    static ChatActivity openFirstRow(MainActivity main, RecyclerView list) {
        await(() -> list.getChildCount() == 1);
        return openRow(main, list, 0);
    }

    static ChatActivity openRow(MainActivity main, RecyclerView list, int position) {
        list.getChildAt(position).performClick();
        Intent intent = nextScreen(main);
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        idle();
        return chat;
    }

    /** The conversation a friend starts with "hola" while I am away, opened from my list. */
    private ChatActivity chatFromFriendsFirstMessage(Store.User me, Friend friend) {
        friend.say(me, "hola");
        MainActivity main = home(me);
        ChatActivity chat = openFirstRow(main, messagesTab(main));
        awaitChatLogin();
        return chat;
    }

    static Chat chatWith(Store.User me, Friend friend) {
        return Realm.getDefaultInstance().where(Chat.class).equalTo("userId", Integer.parseInt(me.id)).and()
                .equalTo("friendId", Integer.parseInt(friend.user.id)).findFirst();
    }

    static View row(ChatActivity chat, int position) {
        chat.rvChat.scrollToPosition(position);
        await(() -> chat.rvChat.findViewHolderForAdapterPosition(position) != null);
        return chat.rvChat.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(ChatActivity chat, int position) {
        return ((TextView) row(chat, position).findViewById(R.id.tv_message)).getText().toString();
    }

    /** The next screen the activity started, past its permission requests; null when none. */
    static Intent nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** A tap after the click debouncer's second has passed. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    /** Opens the attachment dialog and picks an option; returns what it started for a result. */
    private static ShadowActivity.IntentForResult choose(ChatActivity chat, int option) {
        chat.findViewById(R.id.send_file_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    /** Records a video as the camera would, into the file the app handed it. */
    private static void record(ChatActivity chat, byte[] video) throws Exception {
        ShadowActivity.IntentForResult capture = choose(chat, R.id.dialog_file_video_camera);
        assertEquals(7, capture.requestCode);
        Files.write(new File(chat.filePath).toPath(), video);
        shadowOf(chat).receiveResult(capture.intent, Activity.RESULT_OK, null);
        idle();
    }

    /** A camera app on the device for this capture action. */
    private static void handles(String action) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(pm).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addIntentFilterForActivity(camera, filter);
    }

    static String snackbar(Activity activity) {
        idle();
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The attachment's file as the chat server stored it in the folder it shares with the backend. */
    static File serverFile(JSONObject message) throws JSONException {
        return new File(System.getProperty("qta.chat.files"), message.getString("file"));
    }

    static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static byte[] bytes(int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 31 + i / 1024);
        }
        return data;
    }

    static File file(String name, byte[] content) throws Exception {
        File file = new File(Files.createTempDirectory("pick").toFile(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    /** The other side of a conversation: a user logged in to the chat server on a socket of its own. */
    static final class Friend {
        final Store.User user;
        final Socket socket;
        final List<JSONObject> messages = new CopyOnWriteArrayList<>();

        Friend(Store.User user) throws Exception {
            this.user = user;
            IO.Options options = new IO.Options();
            options.forceNew = true;
            socket = IO.socket(AppTestSupport.chat(), options);
            CountDownLatch login = new CountDownLatch(1);
            socket.on("login", args -> login.countDown());
            socket.on("message", args -> {
                try {
                    messages.add(((JSONObject) args[0]).getJSONObject("message"));
                } catch (JSONException ignored) {
                    // a status without a message
                }
            });
            socket.emit("login", Integer.parseInt(user.id));
            socket.connect();
            if (!login.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("friend not logged in");
            }
        }

        String name() {
            return user.get("name") + " " + user.get("surname");
        }

        /** Sends a text and waits until the server has stored it (its copy comes back as "mine"). */
        JSONObject say(Store.User to, String text) {
            socket.emit("message", Integer.parseInt(to.id), text);
            return awaitMessage("mine", text);
        }

        /** Uploads a file as the app does: start, then each chunk from the place the server asks for. */
        JSONObject upload(Store.User to, String name, byte[] content) {
            Emitter.Listener more = args -> {
                try {
                    JSONObject ask = (JSONObject) args[0];
                    int place = ask.getInt("place");
                    socket.emit("uploadFileChuncks", ask.getString("id"), Arrays.copyOfRange(content, place, Math.min(content.length, place + 102400)));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            };
            socket.on("uploadFileMoreDataReq", more);
            socket.emit("uploadFileStart", Integer.parseInt(to.id), name, content.length);
            JSONObject sent = awaitMessage("mine", name);
            socket.off("uploadFileMoreDataReq", more);
            return sent;
        }

        JSONObject awaitMessage(String source, String content) {
            JSONObject[] found = new JSONObject[1];
            await(() -> {
                for (JSONObject message : messages) {
                    if (message.getString("source").equals(source) && message.getString("content").equals(content)) {
                        found[0] = message;
                        return true;
                    }
                }
                return false;
            });
            return found[0];
        }

        /** Waits for the n-th message of that source and type and returns it. */
        JSONObject awaitType(String source, String type, int n) {
            await(() -> count(source, type) >= n);
            int seen = 0;
            for (JSONObject message : messages) {
                if (message.optString("source").equals(source) && message.optString("type").equals(type) && ++seen == n) {
                    return message;
                }
            }
            throw new AssertionError();
        }

        int count(String source, String type) {
            int count = 0;
            for (JSONObject message : messages) {
                if (message.optString("source").equals(source) && message.optString("type").equals(type)) {
                    count++;
                }
            }
            return count;
        }
    }
}
