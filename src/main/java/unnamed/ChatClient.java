/*
 * Keeps one process-wide Socket.IO chat connection and stores incoming messages in Realm.
 * connect() builds the socket over an OkHttp client that uses the platform's default trust store,
 * and start() must follow it to set the user, the main-thread Handler and the event handlers
 * before logging in. Every socket event handler reposts its work to that Handler, so Realm writes
 * and listener callbacks run on the main looper. Incoming messages are saved into a per-friend
 * Chat and then passed to the two optional listeners, while uploadFile drives a server-paced chunk
 * upload through the shared FileUploader. disconnect() clears the connected flag, which the
 * disconnect handler reads to choose between reconnecting and tearing down.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import es.tormevik.app.model.Chat;
import es.tormevik.app.model.Message;
import es.tormevik.app.model.User;

import io.realm.Realm;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single enum constant gives one shared client, and all of its fields are public and mutable, so
 * state set by start() is seen by every caller.
 */
public enum ChatClient  {
    INSTANCE;

    /**
     * Created in start(), and every event handler posts through it, so start() has to run before
     * any socket event is handled.
     */
    public Handler handler;

    /**
     * Sent with every login emit, both in start() and when the disconnect handler reconnects.
     */
    public int     userId;
    /**
     * Set to true by start() and to false by disconnect(); the disconnect handler reconnects only
     * while it is true.
     */
    public boolean connected;

    public Context         context;
    public Socket socket;

    public MessageListener listener;
    public ChatMessageListener secondListener;

    /**
     * Created in start() only if absent and then reused across uploads; the start, chunk and
     * complete handlers all read or reset it.
     */
    public FileUploader uploader;

    public Emitter.Listener loginListener   = new Emitter.Listener() {
        @Override
        public void call( Object... args ) {
            ChatClient.this.handler.post(new Runnable() {
                @Override
                public void run() { System.out.println("LOGIN"); }
            });
        }
    };
    public Emitter.Listener messageListener = new Emitter.Listener() {
        @Override
        public void call( final Object... args ) {
            ChatClient.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The server's reply arrives as one JSON object in the first argument.
                        JSONObject jsonObject = (JSONObject) args[0];

                        // Status 200 carries the message under "message", 403 is forwarded to
                        // onStatus, and any other status is ignored.
                        if (jsonObject.getInt("status") == 200) {
                            jsonObject = jsonObject.getJSONObject("message");

                            Message message;
                            // Only non-text types read a "file" field. A text payload needs no
                            // file key, but any other type without one throws JSONException and
                            // nothing is stored.
                            if (jsonObject.getString("type").equals("text"))
                                message = new Message(
                                        AppUtils.parseDateTime(jsonObject.getString("sent_at")),
                                        jsonObject.getString("type"),
                                        jsonObject.getString("content"),
                                        jsonObject.getString("source"),
                                        jsonObject.getString("user_id"),
                                        jsonObject.getString("user_name"),
                                        jsonObject.getString("user_image"),
                                        jsonObject.getString("user_modalities")
                                );
                            else
                                message = new Message(
                                        AppUtils.parseDateTime(jsonObject.getString("sent_at")),
                                        jsonObject.getString("type"),
                                        jsonObject.getString("content"),
                                        jsonObject.getString("file"),
                                        jsonObject.getString("source"),
                                        jsonObject.getString("user_id"),
                                        jsonObject.getString("user_name"),
                                        jsonObject.getString("user_image"),
                                        jsonObject.getString("user_modalities")
                                );

                            Realm realm = Realm.getDefaultInstance();
                            try {
                                // Messages are stored only when a user is saved; otherwise the
                                // message is dropped and neither listener is called.
                                User     user  = AppUtils.getSavedUser(context);

                                if (user != null) {
                                    // The lookup runs before the transaction opens and matches a
                                    // chat on both the local user id and the sender's user_id.
                                    Chat chat = realm.where(Chat.class).equalTo("userId", Integer.valueOf(user.getId())).and().equalTo("friendId", Integer.valueOf(jsonObject.getInt("user_id"))).findFirst();

                                    // The transaction must be open before the next lines, because
                                    // a chat found by the query is a managed object being
                                    // modified.
                                    realm.beginTransaction();
                                    // A new chat takes the sender's name, image and modalities
                                    // from the message.
                                    if (chat == null)
                                        chat = new Chat(Integer.valueOf(user.getId()).intValue(),
                                                jsonObject.getInt("user_id"),
                                                message.getUser_name(),
                                                message.getUser_image(),
                                                message.getModalities()
                                        );
                                    chat.getMessages().add(message);
                                    // Every stored message raises the unread count by one, so a
                                    // chat at 2 goes to 3.
                                    chat.setUnreadMessages(chat.getUnreadMessages() + 1);
                                    // Inserts a new chat or updates the existing one together with
                                    // the added message.
                                    realm.copyToRealmOrUpdate(chat);
                                    realm.commitTransaction();

                                    // Only messages whose source is "your" reach secondListener,
                                    // which gets the sender's name, image and modalities from the
                                    // raw JSON.
                                    if (secondListener != null && message.getSource().equals("your"))
                                        secondListener.onNewMessage(chat.getFriendId(),
                                                jsonObject.getString("user_name"),
                                                jsonObject.getString("user_image"),
                                                jsonObject.getString("user_modalities")
                                        );

                                    // listener hears about every stored message, whatever its
                                    // source.
                                    if (listener != null)
                                        listener.onMessage(chat.getFriendId(), message);
                                }
                            } finally {
                                // If a step inside the transaction threw, the write is rolled back
                                // before closing, so no half-written chat is kept.
                                if (realm.isInTransaction())
                                    realm.cancelTransaction();
                                realm.close();
                            }
                        } else if (jsonObject.getInt("status") == 403) {
                            if (listener != null)
                                listener.onStatus(jsonObject.getInt("status"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    public Emitter.Listener uploadStartListener    = new Emitter.Listener() {
        @Override
        public void call( final Object... args ) {
            ChatClient.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = (JSONObject) args[0];
                        int        status     = jsonObject.getInt("status");

                        if (listener != null)
                            listener.onStatus(status);

                        // The status is reported first; any status other than 200 then resets the
                        // uploader and abandons the upload.
                        if (status != 200)
                            uploader.reset();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };
    public Emitter.Listener uploadChunkListener    = new Emitter.Listener() {
        @Override
        public void call( final Object... args ) {
            ChatClient.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject data       = (JSONObject) args[0];
                        String     debug_info = String.format("Uploading %d completed. offset at: %d",
                                data.getInt("percent"),
                                data.getInt("place")
                        );

                        // The server names the byte offset it wants next in "place", and the
                        // uploader moves there before reading, so the server sets the chunk order.
                        uploader.setOffset(data.getInt("place"));
                        // The reply goes out under this exact event name with the upload id taken
                        // from the server's request.
                        socket.emit("uploadFileChuncks",
                                data.getString("id"),
                                uploader.readChunk()
                        );

                        if (listener != null)
                            listener.onUploadProgress(data.getInt("percent"), false);
                    } catch (JSONException | IOException | NullPointerException e) {
                        // A failed JSON read or chunk read is printed, and no chunk is sent for
                        // this request.
                        e.printStackTrace();
                    }
                }
            });
        }
    };
    public Emitter.Listener uploadCompleteListener = new Emitter.Listener() {
        @Override
        public void call( final Object... args ) {
            ChatClient.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Removing the three upload handlers here means the next uploadFile call
                    // registers them again through its hasListeners checks.
                    ChatClient.this.socket.off("uploadFileStart");
                    ChatClient.this.socket.off("uploadFileMoreDataReq");
                    ChatClient.this.socket.off("uploadFileCompleteRes");

                    if (listener != null)
                        listener.onUploadProgress(100, true);

                    try {
                        // The local file is deleted once the server reports completion.
                        uploader.getFile().getCanonicalFile().delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    uploader.reset();
                }
            });
        }
    };

    public Emitter.Listener disconnectListener = new Emitter.Listener() {
        @Override
        public void call( Object... args ) {
            ChatClient.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // While connected is still true the drop is treated as unexpected: missing
                    // handlers are restored and the user logs in again before reconnecting.
                    if (connected) {
                        if (!ChatClient.this.socket.hasListeners("login"))
                            ChatClient.this.socket.on("login", ChatClient.this.loginListener);

                        if (!ChatClient.this.socket.hasListeners("message"))
                            ChatClient.this.socket.on("message", ChatClient.this.messageListener);

                        ChatClient.this.socket.emit("login", userId);
                        ChatClient.this.socket.connect();
                    } else {
                        // Once disconnect() has cleared the flag, every handler is removed and the
                        // socket is closed.
                        ChatClient.this.socket.off();
                        ChatClient.this.socket.disconnect();
                    }
                }
            });
        }
    };

    public void connect() {
        try {
            // Initialising with a null KeyStore loads the platform's default trusted certificates,
            // and the first trust manager is used for both the SSLContext and OkHttp.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            SSLContext  sslContext  = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            OkHttpClient httpClient = builder.build();

            // Socket.IO is told to use this OkHttp client for both websocket and HTTP transports,
            // so sockets created afterwards go through it.
            IO.setDefaultOkHttpWebSocketFactory((WebSocket.Factory) httpClient);
            IO.setDefaultOkHttpCallFactory((Call.Factory) httpClient);

            // The server address comes from the qta.chat.url system property, with a built-in
            // default otherwise.
            socket = IO.socket(System.getProperty("qta.chat.url", "https://chat.example:4444/"));
        } catch (URISyntaxException | NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            // Checked setup failures are rethrown unchecked, which leaves socket unset.
            throw new RuntimeException(e);
        }
    }

    /**
     * Requires connect() first, because every step below uses socket.
     */
    public void start( Context context, int userId ) {
        this.userId = userId;
        this.context = context;

        this.connected = true;
        this.handler = new Handler(context.getMainLooper());

        if (this.uploader == null)
            this.uploader = new FileUploader();

        // The hasListeners guards keep repeated start() calls from registering a handler twice,
        // which would process each event twice.
        if (!this.socket.hasListeners("login"))
            this.socket.on("login", this.loginListener);

        if (!this.socket.hasListeners("message"))
            this.socket.on("message", this.messageListener);

        if (!this.socket.hasListeners("disconnect"))
            this.socket.on("disconnect", this.disconnectListener);

        this.socket.emit("login", userId);
        this.socket.connect();
    }

    public void disconnect() {
        // The flag is cleared before emitting, so the disconnect handler takes the teardown
        // branch.
        this.connected = false;
        if (!this.socket.hasListeners("disconnect"))
            this.socket.on("disconnect", this.disconnectListener);

        // Nothing is emitted when the socket is not connected, and the flag stays false.
        if (this.socket.connected())
            this.socket.emit("disconnect", new Object[0]);
    }

    public void sendMessage( int sendTo, String message ) {
        this.socket.emit("message", sendTo, message);
    }

    public void sendLocation( int sendTo, String location ) {
        this.socket.emit("location", sendTo, location);
    }

    public void setListener( MessageListener listener ) {
        this.listener = listener;
    }

    public void setSecondListener( ChatMessageListener listener ) {
        this.secondListener = listener;
    }

    /**
     * Returns true only when the file is accepted and the start request sent: 5,000,000 bytes is
     * under the 10,485,760-byte limit and returns true, while 12,000,000 returns false and nothing
     * is emitted.
     */
    public boolean uploadFile( int sendTo, File file ) {
        boolean result = false;

        // The file is set before the size check because getSize() is read from the uploader.
        this.uploader.setFile(file);
        // Files larger than 10 MiB are not uploaded
        if (this.uploader.getSize() <= 10485760L) {
            if (!this.socket.hasListeners("uploadFileStart"))
                this.socket.on("uploadFileStart", this.uploadStartListener);
            if (!this.socket.hasListeners("uploadFileMoreDataReq"))
                this.socket.on("uploadFileMoreDataReq", this.uploadChunkListener);
            if (!this.socket.hasListeners("uploadFileCompleteRes"))
                this.socket.on("uploadFileCompleteRes", this.uploadCompleteListener);

            // The start request carries the recipient, file name and size; the server's reply on
            // the same event is handled by uploadStartListener.
            this.socket.emit("uploadFileStart",
                    sendTo,
                    this.uploader.getName(),
                    this.uploader.getSize()
            );

            result = true;
        }

        return result;
    }

}
