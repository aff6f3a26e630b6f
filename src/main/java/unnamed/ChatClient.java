package unnamed;

import android.content.Context;
import android.os.Handler;

import es.tormevik.app.model.Chat;
import es.tormevik.app.model.Message;
import es.tormevik.app.model.User;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared client. connect() must run before start(), because only connect() assigns socket.
 */
public enum ChatClient  {
    INSTANCE;

    public Handler handler;

    public int     userId;
    public boolean connected;

    public Context         context;
    public sg0 socket;

    public MessageListener listener;
    public SecondListener  secondListener;

    public FileUploader uploader;

    /**
     * Each callback posts its work to handler, which start() binds to the main looper, so
     * listeners are called on the main thread.
     */
    public vg0.a loginListener   = new vg0.a() {
        @Override
        public void a( Object... args ) {
            ChatClient.this.handler.post(new Runnable() {
                @Override
                public void run() { System.out.println("LOGIN"); }
            });
        }
    };
    public vg0.a messageListener = new vg0.a() {
        @Override
        public void a( final Object... args ) {
            ChatClient.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = (JSONObject) args[0];

                        // Only status 200 carries a message; 403 goes to the listener's onStatus
                        // and any other status is dropped.
                        if (jsonObject.getInt("status") == 200) {
                            jsonObject = jsonObject.getJSONObject("message");

                            Message message;
                            // Non-text messages carry an extra file field, so they use the longer
                            // constructor.
                            if (jsonObject.getString("type").equals("text"))
                                message = new Message(
                                        AppUtils.parseDate(jsonObject.getString("sent_at")),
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
                                        AppUtils.parseDate(jsonObject.getString("sent_at")),
                                        jsonObject.getString("type"),
                                        jsonObject.getString("content"),
                                        jsonObject.getString("file"),
                                        jsonObject.getString("source"),
                                        jsonObject.getString("user_id"),
                                        jsonObject.getString("user_name"),
                                        jsonObject.getString("user_image"),
                                        jsonObject.getString("user_modalities")
                                );

                            je0 realm = je0.B();
                            User     user  = AppUtils.getUser(context);

                            if (user != null) {
                                // The chat is keyed by the local user's id and the sender's
                                // user_id as friendId.
                                Chat chat = (Chat) realm.d(Chat.class).a("userId", Integer.valueOf(user.getId())).a().a("friendId", Integer.valueOf(jsonObject.getInt("user_id"))).c();

                                realm.beginTransaction();
                                // The first message from a sender creates the chat inside the open
                                // transaction.
                                if (chat == null)
                                    chat = new Chat(Integer.valueOf(user.getId()).intValue(),
                                            jsonObject.getInt("user_id"),
                                            message.getUser_name(),
                                            message.getUser_image(),
                                            message.getModalities()
                                    );
                                chat.getMessages().add(message);
                                // Every received message raises the unread count by one.
                                chat.setUnreadMessages(chat.getUnreadMessages() + 1);
                                realm.b(chat);
                                realm.c();

                                // secondListener hears only messages whose source is "your";
                                // listener hears all of them.
                                if (secondListener != null && message.getSource().equals("your"))
                                    secondListener.onChatReceived(chat.getFriendId(),
                                            jsonObject.getString("user_name"),
                                            jsonObject.getString("user_image"),
                                            jsonObject.getString("user_modalities")
                                    );

                                if (listener != null)
                                    listener.onMessage(chat.getFriendId(), message);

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

    public vg0.a uploadStartListener    = new vg0.a() {
        @Override
        public void a( final Object... args ) {
            ChatClient.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = (JSONObject) args[0];
                        int        status     = jsonObject.getInt("status");

                        if (listener != null)
                            listener.onStatus(status);

                        // Any start status other than 200 resets the uploader; the listener sees
                        // the status first.
                        if (status != 200)
                            uploader.reset();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };
    public vg0.a uploadChunkListener    = new vg0.a() {
        @Override
        public void a( final Object... args ) {
            ChatClient.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject data       = (JSONObject) args[0];
                        String     debug_info = String.format("Uploading %d completed. offset at: %d",
                                data.getInt("percent"),
                                data.getInt("place")
                        );

                        // The server's place value sets the offset before each chunk is read, so
                        // the server decides where the next chunk starts.
                        uploader.setOffset(data.getInt("place"));
                        socket.a("uploadFileChuncks",
                                data.getString("id"),
                                uploader.readChunk()
                        );

                        if (listener != null)
                            listener.onUploadProgress(data.getInt("percent"), false);
                    } catch (JSONException | IOException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };
    public vg0.a uploadCompleteListener = new vg0.a() {
        @Override
        public void a( final Object... args ) {
            ChatClient.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    ChatClient.this.socket.b("uploadFileStart");
                    ChatClient.this.socket.b("uploadFileMoreDataReq");
                    ChatClient.this.socket.b("uploadFileCompleteRes");

                    if (listener != null)
                        listener.onUploadProgress(100, true);

                    try {
                        // The uploaded file is deleted from disk once the upload completes, before
                        // the uploader is reset.
                        uploader.getFile().getCanonicalFile().delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    uploader.reset();
                }
            });
        }
    };

    public vg0.a disconnectListener = new vg0.a() {
        @Override
        public void a( Object... args ) {
            ChatClient.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // connected stays true while a session is wanted, so a disconnect event not
                    // caused by disconnect() repeats the login steps of start().
                    if (connected) {
                        if (!ChatClient.this.socket.a("login"))
                            ChatClient.this.socket.b("login", ChatClient.this.loginListener);

                        if (!ChatClient.this.socket.a("message"))
                            ChatClient.this.socket.b("message", ChatClient.this.messageListener);

                        ChatClient.this.socket.a("login", userId);
                        ChatClient.this.socket.c();
                    } else {
                        ChatClient.this.socket.a();
                        ChatClient.this.socket.f();
                    }
                }
            });
        }
    };

    public void connect() {
        try {
            // A null KeyStore selects the platform's default trust anchors; the cast needs the
            // first trust manager to be an X509TrustManager.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            SSLContext  sslContext  = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            zl0.b        builder = new zl0.b();
            builder.a(sslContext.getSocketFactory(), trustManager);
            zl0 httpClient = builder.a();

            pg0.a((im0.a) httpClient);
            pg0.a((gl0.a) httpClient);

            socket = pg0.a("https://chat.example:4444/");
        } catch (URISyntaxException | NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            // Setup failures are rethrown unchecked, and socket keeps its previous value.
            throw new RuntimeException(e);
        }
    }

    /**
     * Needs connect() first. Setting connected lets a later disconnect event restore the session.
     */
    public void start( Context context, int userId ) {
        this.userId = userId;
        this.context = context;

        this.connected = true;
        this.handler = new Handler(context.getMainLooper());

        // One uploader is created and reused across later start() calls.
        if (this.uploader == null)
            this.uploader = new FileUploader();

        if (!this.socket.a("login"))
            this.socket.b("login", this.loginListener);

        if (!this.socket.a("message"))
            this.socket.b("message", this.messageListener);

        this.socket.a("login", userId);
        this.socket.c();
    }

    public void disconnect() {
        // Cleared first so disconnectListener takes the teardown branch instead of repeating the
        // login steps.
        this.connected = false;
        if (!this.socket.a("disconnect"))
            this.socket.b("disconnect", this.disconnectListener);

        if (this.socket.d())
            this.socket.a("disconnect", new Object[0]);
    }

    public void sendMessage( int sendTo, String message ) {
        this.socket.a("message", sendTo, message);
    }

    public void sendLocation( int sendTo, String location ) {
        this.socket.a("location", sendTo, location);
    }

    public void setListener( MessageListener listener ) {
        this.listener = listener;
    }

    public void setSecondListener( SecondListener listener ) {
        this.secondListener = listener;
    }

    public boolean uploadFile( int sendTo, File file ) {
        boolean result = false;

        // setFile runs before the size check, so a file over 10 MiB (10485760 bytes) still
        // replaces the uploader's file while false is returned.
        this.uploader.setFile(file);
        // Files larger than 10 MiB are not uploaded
        if (this.uploader.getSize() <= 10485760L) {
            if (!this.socket.a("uploadFileStart"))
                this.socket.b("uploadFileStart", this.uploadStartListener);
            if (!this.socket.a("uploadFileMoreDataReq"))
                this.socket.b("uploadFileMoreDataReq", this.uploadChunkListener);
            if (!this.socket.a("uploadFileCompleteRes"))
                this.socket.b("uploadFileCompleteRes", this.uploadCompleteListener);

            // Chunks follow as uploadFileMoreDataReq events reach uploadChunkListener.
            this.socket.a("uploadFileStart",
                    sendTo,
                    this.uploader.getName(),
                    this.uploader.getSize()
            );

            // true only means the start request was sent; completion arrives as
            // onUploadProgress(100, true).
            result = true;
        }

        return result;
    }

}
