/*
 * Sets up process-wide services when the process starts, posts a notification for new chat
 * messages, and starts or stops the chat client as activities come and go. onCreate runs its steps
 * in this order: crash reporting, the initializers, the job queue, fonts, image address rewriting,
 * the Realm default configuration and the chat client, and it registers the lifecycle callbacks
 * last. The static instance exposes the single application object. imageUrl is shared by Picasso
 * and Glide, so both image libraries load from the same place.
 */
package es.tormevik.app;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.crashlytics.android.Crashlytics;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.log.CustomLogger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import es.tormevik.app.model.User;
import es.tormevik.app.ui.activities.ChatActivity;
import es.tormevik.app.ui.activities.MainActivity;

import rebus.permissionutils.R;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import unnamed.AppInitializer;
import unnamed.AppUtils;
import unnamed.ChatClient;
import unnamed.ChatMessageListener;
import unnamed.ContextInitializer;
import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import unnamed.LibraryInitializer;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.NotificationCompat;

import java.io.InputStream;

public class QTAApplication extends MultiDexApplication implements ChatMessageListener, Application.ActivityLifecycleCallbacks {
    /**
     * Assigned only in onActivityDestroyed. refreshUser reads the saved user into a local of the
     * same name and leaves this field unchanged.
     */
    public User currentUser;
    /**
     * Set by the constructor, which runs before onCreate, so it is null only before the
     * application object exists.
     */
    public static QTAApplication instance = null;

    public QTAApplication() {
        instance = this;
    }

    public static QTAApplication getInstance() {
        return instance;
    }

    public final void initJobManager(){
        // The custom logger reports debugging as enabled but drops every message, so the job
        // queue's logging produces no output.
        Configuration config = new Configuration.Builder(this)
                .customLogger(new CustomLogger() {
                    @Override
                    public boolean isDebugEnabled() {
                        return true;
                    }
                    @Override
                    public void d(String text, Object... args) {
                    }

                    @Override
                    public void e(Throwable t, String text, Object... args) {
                    }

                    @Override
                    public void e(String text, Object... args) {
                    }
                })
                .minConsumerCount(1)//always keep at least one consumer alive
                .maxConsumerCount(3)//up to 3 consumers at a time
                .loadFactor(3)//3 jobs per consumer
                .consumerKeepAlive(120)//wait 2 minute
                .build();
        JobManager jobManager = new JobManager(this, config);
    }

    @Override
    public void onNewMessage(int idfriend, String userName, String userImage, String userModalities) {
        // Notification channels exist only from API 26. The channel id here must match the one
        // given to the builder below, and creating a channel whose id already exists does not add
        // a second one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            NotificationChannel notificationChannel = new NotificationChannel(getPackageName() + "_chat_message",
                    getPackageName(),
                    NotificationManager.IMPORTANCE_HIGH);
            final NotificationManager mNotificationManager =
                    getSystemService(NotificationManager.class);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        Intent notificationIntent = new Intent(this, ChatActivity.class);
        notificationIntent.putExtra("id_friend", idfriend);
        notificationIntent.putExtra("user_name", userName);
        notificationIntent.putExtra("user_image", userImage);
        notificationIntent.putExtra("modalities", userModalities);
        notificationIntent.putExtra("push", true);
        // With CLEAR_TOP, if ChatActivity is already in the task, the activities above it are
        // finished.
        notificationIntent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using idfriend as the request code keeps each friend's PendingIntent separate, so one
        // friend's extras do not overwrite another's. FLAG_ONE_SHOT lets the intent be sent only
        // once.
        PendingIntent intent = PendingIntent.getActivity(this, idfriend,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getPackageName() + "_chat_message");
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(getString(2131821150, userName));
        builder.setSmallIcon(2131231016);
        builder.setContentIntent(intent);
        // The notification is removed once tapped. notify reuses idfriend as its id, so a newer
        // message from the same friend replaces the older notification.
        builder.setAutoCancel(true);

        // Will display the notification in the notification bar
        notificationManager.notify(idfriend, builder.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set up before every other step, so a crash in any of them happens with crash reporting
        // already running.
        Fabric.with(this, new Crashlytics());
        ContextInitializer.init(getApplicationContext());
        AppInitializer.init(this);

        LibraryInitializer.init(this);

        //Init job manager:
        initJobManager();

        //Init caligraphy:
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Lato-Reg.ttf")
                .setFontAttrId(2130968839)
                .build());

        //Init image loaders: they load the app's pictures through imageUrl.
        initImageServer();

        //Init database:
        Realm.init(this);
        RealmConfiguration.Builder configBuilder = new RealmConfiguration.Builder();
        configBuilder.name("qta.realm");
        // Changing the stored model classes needs this version raised together with a migration,
        // or opening the realm fails.
        configBuilder.schemaVersion(1L);
        // Must be set before any lifecycle callback runs refreshUser, because refreshUser opens
        // the default instance.
        Realm.setDefaultConfiguration(configBuilder.build());

        //Init chat client:
        ChatClient.INSTANCE.connect();
        // Hands this object to the chat client as its ChatMessageListener, the interface that
        // declares onNewMessage.
        ChatClient.INSTANCE.setSecondListener(this);
        this.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A ChatActivity triggers refreshUser twice when first shown: once here at creation and
        // again when it resumes.
        if (activity instanceof MainActivity || activity instanceof ChatActivity){
            refreshUser();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof ChatActivity){
            refreshUser();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the destruction of MainActivity stops the chat. The saved user is reloaded into
        // currentUser, and the client is disconnected only when a user exists.
        if (activity instanceof MainActivity){
            currentUser = AppUtils.getSavedUser(getApplicationContext());
            if (currentUser != null){
                ChatClient.INSTANCE.disconnect();
            }
        }
    }

    /**
     * The address a picture is loaded from: with the setting qta.images.url (an image server, such as
     * a stand-in on this machine) the same path on that server; without it, or for a YouTube
     * thumbnail, the url itself.
     */
    public static String imageUrl(String url) {
        // Read on every call, so setting or clearing the property takes effect for the next image
        // without a restart.
        String server = System.getProperty("qta.images.url");
        Uri uri = Uri.parse(url);
        // Three cases keep the url unchanged: the property is unset, the scheme is neither http
        // nor https (for example a file or content uri, or no scheme at all), or the host is
        // img.youtube.com.
        if (server == null || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) || "img.youtube.com".equals(uri.getHost())) {
            return url;
        }
        // Trailing slashes are stripped from the server, then the url's encoded path and query are
        // appended, dropping its scheme, host, port and fragment. For example, a server ending in
        // /img/ with path /a/b.jpg and query w=2 gives .../img/a/b.jpg?w=2.
        return server.replaceAll("/+$", "") + uri.getEncodedPath() + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery());
    }

    /**
     * Picasso's instance and Glide's http loader, both sending their requests to imageUrl.
     */
    public final void initImageServer() {
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).requestTransformer(new Picasso.RequestTransformer() {
                @Override
                public Request transformRequest(Request request) {
                    // Requests with no uri, such as those for a resource id, pass through
                    // untouched.
                    return request.uri == null ? request : request.buildUpon().setUri(Uri.parse(imageUrl(request.uri.toString()))).build();
                }
            }).build());
        } catch (IllegalStateException e) {
            // Picasso keeps one instance per process: a test runner's next application finds it set.
        }
        // replace removes every loader registered for GlideUrl to InputStream, so each http image
        // that Glide fetches goes through the loader below.
        Glide.get(this).getRegistry().replace(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factory) {
                return new ModelLoader<GlideUrl, InputStream>() {
                    final HttpGlideUrlLoader http = new HttpGlideUrlLoader();

                    @Override
                    public LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
                        // Builds a new GlideUrl from the rewritten string and leaves the HTTP
                        // fetch to the wrapped loader.
                        return http.buildLoadData(new GlideUrl(imageUrl(url.toStringUrl())), width, height, options);
                    }

                    @Override
                    public boolean handles(GlideUrl url) {
                        // Accepts every GlideUrl, because whether to rewrite is decided inside
                        // imageUrl.
                        return true;
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }

    public final void refreshUser(){
        Realm realm = Realm.getDefaultInstance();
        User currentUser = AppUtils.getSavedUser(getApplicationContext());
        if (currentUser != null){
            // The chat client is started only when a user is saved on the device, using that
            // user's id passed through Integer.valueOf.
            ChatClient.INSTANCE.start(getApplicationContext(), Integer.valueOf(currentUser.getId()));
        }
        realm.close();
    }
}
