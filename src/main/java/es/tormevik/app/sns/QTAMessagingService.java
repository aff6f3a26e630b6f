/*
 * Turns incoming push data messages into system notifications and hands refreshed messaging tokens
 * to background work. onMessageReceived branches on the type and subject entries of the data map
 * and parses the JSON string under extras with Gson. It then builds an Intent for ChatActivity or
 * MainActivity, wraps it in a one-shot PendingIntent and passes it to showNotification, which
 * creates the channel where the platform needs one before posting. A notification appears only
 * when type is present, a saved user exists, and type and subject match a handled case. onNewToken
 * queues RegisterTokenWorker to run once the device is online.
 */
package es.tormevik.app.sns;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import es.tormevik.app.model.User;
import es.tormevik.app.ui.activities.ChatActivity;
import es.tormevik.app.ui.activities.MainActivity;

import es.tormevik.app.R;

import unnamed.AppUtils;
import com.google.gson.Gson;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import io.realm.Realm;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import com.google.gson.JsonObject;
import androidx.work.WorkManager;

/**
 * The service holds no fields; each callback works only from its arguments, the saved user and
 * system services.
 */
public class QTAMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // type picks the outer branch and subject the inner one; both come from the message's data
        // map and are null when the key is absent.
        String type = remoteMessage.getData().get("type");
        String subject = remoteMessage.getData().get("subject");
        // A Realm instance is opened for each message and closed at the end of the method.
        Realm baseRealm = Realm.getDefaultInstance();
        // When AppUtils returns no saved user, the message is ignored whatever its type.
        User user = AppUtils.getSavedUser(getApplicationContext());

        if(type != null && user != null) {

            // A type with no case here, or a known type whose subject matches nothing, falls
            // through without a notification.
            switch (type) {
                case "chat":

                    Gson jhChat = new Gson();
                    // extras is a JSON string inside the data map; user_id, user_name, user_image
                    // and user_modalities must all be present, since get returns null for a
                    // missing key and the getAs call would then throw.
                    JsonObject chatData = jhChat.fromJson(remoteMessage.getData().get("extras"), JsonObject.class);

                    // The sender's data goes into the Intent as extras, and push is set to true on
                    // every chat launch from here.
                    Intent intentChat = new Intent(this, ChatActivity.class);
                    intentChat.putExtra("id_friend", chatData.get("user_id").getAsInt());
                    intentChat.putExtra("user_name", chatData.get("user_name").getAsString());
                    intentChat.putExtra("user_image", chatData.get("user_image").getAsString());
                    intentChat.putExtra("modalities", chatData.get("user_modalities").getAsString());
                    intentChat.putExtra("push", true);
                    // If a ChatActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes the
                    // activities above it rather than stacking a new copy on top.
                    intentChat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // The sender's user_id is the request code, so each sender gets a distinct
                    // PendingIntent even though the Intents differ only by extras; FLAG_ONE_SHOT
                    // lets it fire once.
                    PendingIntent piChat = PendingIntent.getActivity(this, chatData.get("user_id").getAsInt(), intentChat, PendingIntent.FLAG_ONE_SHOT);

                    // user_id is also the notification id: with user_id 42, a second message from
                    // that user replaces notification 42 instead of adding another.
                    showNotification(chatData.get("user_id").getAsInt(), "chat_message", getString(R.string.notification_chat_message, chatData.get("user_name").getAsString()), piChat);

                    break;
                // Booking pushes always open MainActivity with go_to set to bookings; the
                // notification id is the booking id from extras, so a later push about the same
                // booking replaces its earlier notification.
                case "booking":
                    // A null subject skips the inner switch, and an unknown subject posts nothing.
                    if (subject != null) {
                        switch (subject) {
                            case "requested":
                                Gson jhBookingRequested = new Gson();
                                // extras must hold id and user_name here; id is read as an int for
                                // the notification.
                                JsonObject rbBookingRequested = jhBookingRequested.fromJson(remoteMessage.getData().get("extras"), JsonObject.class);

                                Intent intentRequested = new Intent();
                                intentRequested.setClass(this, MainActivity.class);
                                intentRequested.putExtra("go_to", "bookings");
                                // NEW_TASK together with CLEAR_TASK clears the existing task and
                                // starts MainActivity as its new root.
                                intentRequested.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                // The booking subjects that carry only go_to share request code
                                // 0 (their intents are the same); those with a booking and an
                                // action, and manager ones, use the id, since extras are ignored
                                // when PendingIntents are matched.
                                PendingIntent piRequested = PendingIntent.getActivity(this, 0, intentRequested, PendingIntent.FLAG_ONE_SHOT);

                                // user_name fills the placeholder in this subject's string
                                // resource.
                                showNotification(rbBookingRequested.get("id").getAsInt(), "booking_channel", getString(R.string.notification_booking_requested, rbBookingRequested.get("user_name").getAsString()), piRequested);
                                break;
                            // Same shape as requested, with only the message text differing.
                            case "rejected":
                                Gson jhBookingrejected = new Gson();
                                JsonObject rbBookingrejected = jhBookingrejected.fromJson(remoteMessage.getData().get("extras"), JsonObject.class);

                                Intent intentBookingrejected = new Intent();
                                intentBookingrejected.setClass(this, MainActivity.class);
                                intentBookingrejected.putExtra("go_to", "bookings");
                                intentBookingrejected.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                PendingIntent piBookingrejected = PendingIntent.getActivity(this, 0, intentBookingrejected, PendingIntent.FLAG_ONE_SHOT);

                                showNotification(rbBookingrejected.get("id").getAsInt(), "booking_channel", getString(R.string.notification_booking_rejected, rbBookingrejected.get("user_name").getAsString()), piBookingrejected);
                                break;
                            // accepted, scored and reminder add frompush, the booking id as a
                            // String and an action value; their id is then read both as text and
                            // as an int, so it must be numeric.
                            case "accepted":
                                Gson jhBookingAccepted = new Gson();
                                JsonObject rbBookingAccepted = jhBookingAccepted.fromJson(remoteMessage.getData().get("extras"), JsonObject.class);

                                Intent intentAccepted = new Intent();
                                intentAccepted.setClass(this, MainActivity.class);
                                intentAccepted.putExtra("go_to", "bookings");
                                intentAccepted.putExtra("frompush", true);
                                intentAccepted.putExtra("id_booking", rbBookingAccepted.get("id").getAsString());
                                intentAccepted.putExtra("action", "accept");
                                intentAccepted.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                // Example: extras with id 17 give id_booking "17", request code 17
                                // and notification id 17.
                                PendingIntent piAccepted = PendingIntent.getActivity(this, rbBookingAccepted.get("id").getAsInt(), intentAccepted, PendingIntent.FLAG_ONE_SHOT);

                                showNotification(rbBookingAccepted.get("id").getAsInt(), "booking_channel", getString(R.string.notification_booking_accepted, rbBookingAccepted.get("user_name").getAsString()), piAccepted);
                                break;
                            // canceled, cancelled_confirmed and confirmed build the same plain
                            // go_to Intent as requested and differ only in the message resource.
                            case "canceled":
                                Gson jhBookingCanceled = new Gson();
                                JsonObject rbBookingCanceled = jhBookingCanceled.fromJson(remoteMessage.getData().get("extras"), JsonObject.class);

                                Intent intentCanceled = new Intent();
                                intentCanceled.setClass(this, MainActivity.class);
                                intentCanceled.putExtra("go_to", "bookings");
                                intentCanceled.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                PendingIntent piCanceled = PendingIntent.getActivity(this, 0, intentCanceled, PendingIntent.FLAG_ONE_SHOT);

                                showNotification(rbBookingCanceled.get("id").getAsInt(), "booking_channel", getString(R.string.notification_booking_canceled, rbBookingCanceled.get("user_name").getAsString()), piCanceled);
                                break;
                            case "scored":
                                Gson jhBookingScored = new Gson();
                                JsonObject rbBookingScored = jhBookingScored.fromJson(remoteMessage.getData().get("extras"), JsonObject.class);

                                Intent intentScored = new Intent();
                                intentScored.setClass(this, MainActivity.class);
                                intentScored.putExtra("go_to", "bookings");
                                intentScored.putExtra("frompush", true);
                                intentScored.putExtra("id_booking", rbBookingScored.get("id").getAsString());
                                // action is scored here, while accepted sends accept and reminder
                                // sends reminder.
                                intentScored.putExtra("action", "scored");
                                intentScored.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                PendingIntent piScored = PendingIntent.getActivity(this, rbBookingScored.get("id").getAsInt(), intentScored, PendingIntent.FLAG_ONE_SHOT);

                                showNotification(rbBookingScored.get("id").getAsInt(), "booking_channel", getString(R.string.notification_booking_scored, rbBookingScored.get("user_name").getAsString()), piScored);

                                break;
                            case "cancelled_confirmed":
                                Gson jhBookingCanceledConf = new Gson();
                                JsonObject rbBookingCanceledConf = jhBookingCanceledConf.fromJson(remoteMessage.getData().get("extras"), JsonObject.class);

                                Intent intentCanceledConf = new Intent();
                                intentCanceledConf.setClass(this, MainActivity.class);
                                intentCanceledConf.putExtra("go_to", "bookings");
                                intentCanceledConf.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                PendingIntent piCanceledConf = PendingIntent.getActivity(this, 0, intentCanceledConf, PendingIntent.FLAG_ONE_SHOT);

                                // cancelled_confirmed uses the
                                // notification_booking_accepted_canceled text.
                                showNotification(rbBookingCanceledConf.get("id").getAsInt(), "booking_channel", getString(R.string.notification_booking_accepted_canceled, rbBookingCanceledConf.get("user_name").getAsString()), piCanceledConf);
                                break;
                            case "confirmed":
                                Gson jhBookingConfirmed = new Gson();
                                JsonObject rbBookingConfirmed = jhBookingConfirmed.fromJson(remoteMessage.getData().get("extras"), JsonObject.class);

                                Intent intentConfirmed = new Intent();
                                intentConfirmed.setClass(this, MainActivity.class);
                                intentConfirmed.putExtra("go_to", "bookings");
                                intentConfirmed.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                PendingIntent piConfirmed = PendingIntent.getActivity(this, 0, intentConfirmed, PendingIntent.FLAG_ONE_SHOT);

                                showNotification(rbBookingConfirmed.get("id").getAsInt(), "booking_channel", getString(R.string.notification_booking_confirmed, rbBookingConfirmed.get("user_name").getAsString()), piConfirmed);
                                break;
                            case "reminder":
                                Gson jhBookingReminder = new Gson();
                                JsonObject rbBookingReminder = jhBookingReminder.fromJson(remoteMessage.getData().get("extras"), JsonObject.class);

                                Intent intentReminder = new Intent();
                                intentReminder.setClass(this, MainActivity.class);
                                intentReminder.putExtra("go_to", "bookings");
                                intentReminder.putExtra("frompush", true);
                                intentReminder.putExtra("id_booking", rbBookingReminder.get("id").getAsString());
                                intentReminder.putExtra("action", "reminder");
                                intentReminder.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                PendingIntent piReminder = PendingIntent.getActivity(this, rbBookingReminder.get("id").getAsInt(), intentReminder, PendingIntent.FLAG_ONE_SHOT);

                                showNotification(rbBookingReminder.get("id").getAsInt(), "booking_channel", getString(R.string.notification_booking_reminder, rbBookingReminder.get("user_name").getAsString()), piReminder);
                                break;
                        }
                    }
                    break;
                // Manager pushes open MainActivity with no extras and, unlike booking ones, check
                // that extras has an id before building anything; a missing id posts nothing.
                case "manager":
                    if (subject != null) {
                        switch (subject) {
                            case "manager_requested":
                                JsonObject requested_data = new Gson().fromJson(remoteMessage.getData().get("extras"), JsonObject.class);
                                if(requested_data.get("id") != null) {
                                    // id is read as a String and parsed with Integer.valueOf for
                                    // both the request code and the notification id, so a
                                    // non-numeric id throws NumberFormatException.
                                    String id = requested_data.get("id").getAsString();

                                    // No go_to or other extra is set, so this Intent opens
                                    // MainActivity as a plain launch.
                                    Intent intentManagerRequested = new Intent(this, MainActivity.class);
                                    intentManagerRequested.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    PendingIntent pi_manager_requested = PendingIntent.getActivity(this, Integer.valueOf(id), intentManagerRequested, PendingIntent.FLAG_ONE_SHOT);

                                    // user_name is not checked the way id is, so extras must still
                                    // carry it.
                                    showNotification(Integer.valueOf(id), "manager_channel", getString(R.string.manager_request_message, requested_data.get("user_name").getAsString()), pi_manager_requested);
                                }
                                break;
                            // Same steps as manager_requested, with the accepted message.
                            case "manager_accepted":
                                JsonObject accepted_data = new Gson().fromJson(remoteMessage.getData().get("extras"), JsonObject.class);
                                if(accepted_data.get("id") != null) {
                                    String id = accepted_data.get("id").getAsString();

                                    Intent intentManagerAccepted = new Intent(this, MainActivity.class);
                                    intentManagerAccepted.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    PendingIntent pi_manager_accepted = PendingIntent.getActivity(this, Integer.valueOf(id), intentManagerAccepted, PendingIntent.FLAG_ONE_SHOT);

                                    showNotification(Integer.valueOf(id), "manager_channel", getString(R.string.manager_accepted_message, accepted_data.get("user_name").getAsString()), pi_manager_accepted);
                                }
                                break;
                            // Same steps again, with the rejected message.
                            case "manager_rejected":
                                JsonObject rejected_data = new Gson().fromJson(remoteMessage.getData().get("extras"), JsonObject.class);
                                if(rejected_data.get("id") != null) {
                                    String id = rejected_data.get("id").getAsString();

                                    Intent intentManagerRejected = new Intent(this, MainActivity.class);
                                    intentManagerRejected.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    PendingIntent pi_manager_rejected = PendingIntent.getActivity(this, Integer.valueOf(id), intentManagerRejected, PendingIntent.FLAG_ONE_SHOT);

                                    showNotification(Integer.valueOf(id), "manager_channel", getString(R.string.manager_rejected_message, rejected_data.get("user_name").getAsString()), pi_manager_rejected);
                                }
                                break;
                        }
                    }
            }
        }

        // Closes the Realm opened at the start; it is reached after every branch that completes
        // normally.
        baseRealm.close();
    }

    @Override
    public void onNewToken(String token) {
        // The key token must match the one RegisterTokenWorker reads from its input data.
        Data data = new Data.Builder().putString("token", token).build();

        // NetworkType.CONNECTED accepts any working connection, metered included.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // Register the token with the backend once a network connection is available
        OneTimeWorkRequest registerWork = new OneTimeWorkRequest.Builder(RegisterTokenWorker.class)
                .setConstraints(constraints)
                .setInputData(data)
                .build();

        // Each call enqueues a new request, so two quick token changes give two separate
        // registrations.
        WorkManager.getInstance(this).enqueue(registerWork);
    }

    /**
     * Posts one notification: it makes sure the channel exists on Android O and later, then builds
     * an auto-cancelling notification with the app name as title and the message as expandable
     * text, posted under id.
     */
    public final void showNotification(int id, String channel, String message, PendingIntent pi) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The channel id is the package name plus _ plus the channel argument, so chat_message
            // becomes <package>_chat_message, and the package name is also the channel name shown
            // in settings.
            NotificationChannel notificationChannel = new NotificationChannel(getPackageName() + "_" + channel, getPackageName(), NotificationManager.IMPORTANCE_HIGH);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Calling this on each notification creates the channel only once; for an existing id
            // Android keeps the importance already in place, so IMPORTANCE_HIGH applies only on
            // first creation.
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationManagerCompat nm = NotificationManagerCompat.from(this);

        // The builder takes the same channel id; below Android O the id is ignored.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getPackageName() + "_" + channel)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setContentIntent(pi)
                .setAutoCancel(true);

        // BigTextStyle lets a long message expand instead of being cut to one line.
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(message);
        builder.setStyle(bigText);

        // notify is called without a tag, so any earlier notification from this app with the same
        // id is replaced whatever its channel; a chat user id and a booking id that happen to be
        // equal share one slot.
        nm.notify(id, builder.build());

    }
}
