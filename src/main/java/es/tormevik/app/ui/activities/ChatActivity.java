/*
 * Shows one conversation between the saved user and the friend whose id arrives in the launching
 * intent, keeping the conversation and its messages in Realm and listing them through a
 * ChatAdapter. setupChat finds or creates the Chat row, refreshes its header fields, and registers
 * the activity with ChatClient, which then calls onStatus, onMessage and onUploadProgress. Typed
 * text goes straight to ChatClient, while attachments are chosen in a dialog that starts another
 * activity; onActivityResult turns each result into an upload or a location message, and picked
 * videos are first compressed in VideoCompressTask. The ChatClient listener is cleared when the
 * user backs out or deletes the conversation.
 */
package es.tormevik.app.ui.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.dalbenix.placepicker.AddressData;

import es.tormevik.app.R;
import es.tormevik.app.model.Chat;
import es.tormevik.app.model.ChatLocation;
import es.tormevik.app.model.Message;
import es.tormevik.app.model.User;
import es.tormevik.app.ui.adapter.ChatAdapter;
import es.tormevik.app.util.video.MediaController;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.MessageListener;
import androidx.appcompat.app.AlertDialog;
import com.squareup.picasso.RequestCreator;
import unnamed.AppUtils;
import com.google.gson.JsonElement;
import retrofit2.Call;
import retrofit2.Callback;
import com.google.gson.JsonObject;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import unnamed.MapPickerBuilder;
import unnamed.ServiceGenerator;
import unnamed.ApiService;
import io.realm.Realm;
import retrofit2.Response;
import com.squareup.picasso.Picasso;
import unnamed.ChatClient;
import unnamed.ImageRotator;
import unnamed.FileHelper;
import io.realm.Sort;

/**
 * Implements MessageListener so that, once registered in setupChat, ChatClient can report status
 * codes, new messages and upload progress to this screen.
 */
public class ChatActivity extends AppCompatActivity  implements MessageListener {


    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_user_name)
    public TextView tvUserName;
    @BindView(R.id.m_image_user)
    public ImageView mImageUser;
    @BindView(R.id.tv_modalities_user)
    public TextView  tvModalitiesUser;
    @BindView(R.id.et_message)
    public EditText etMessage;
    @BindView(R.id.rv_chat)
    public RecyclerView rvChat;


    /**
     * Realm-managed conversation for the pair (saved user id, friendId), owned by realm; it is
     * read by the delete dialog and by onMessage, so it must be set before either can run.
     */
    public Chat chat;
    /**
     * Target of every send and upload and the filter for incoming messages; it is -1 when the
     * intent lacks the extra.
     */
    public int friendId;

    public User user;
    /**
     * These three intent values are written into chat each time setupChat runs, even when the chat
     * already exists.
     */
    public String userImage;
    public String userName;
    public String modalities;
    public ChatAdapter chatAdapter;
    /**
     * Shown, and not cancelable, only while VideoCompressTask compresses a picked video.
     */
    public ProgressDialog progressDialog;
    /**
     * Opened in setupChat and closed in onDestroy; chat and the adapter's sorted results depend on
     * it staying open.
     */
    public Realm realm;

    /**
     * Shown when an upload reports progress 0 and dismissed when it reports finished.
     */
    public AlertDialog modalDialog;

    /**
     * onActivityResult switches on the literal values 1 to 7, not on these fields, so changing a
     * value here without changing the matching case breaks that attachment type.
     */
    public int requestPlacePicker = 5;
    public  int requestPickImage = 1;
    public int requestPickVideo = 2;
    public int requestCaptureImage = 6;
    public int requestCaptureVideo = 7;

    public int requestPickAudio = 4;
    public int requestPickFile =3;

    /**
     * Path of the file a camera intent writes into; it is saved in onSaveInstanceState so the
     * result can still be read if the activity is recreated while the camera runs.
     */
    public String filePath;

    public FusedLocationProviderClient locationClient;

    /**
     * Refreshed on every onResume. It stays null until the lookup succeeds with a known location,
     * and the location picker then falls back to a fixed centre.
     */
    public Location lastLocation;

    /**
     * Created with the activity, so the delayed scroll runnables it posts run on the main thread
     * and may touch rvChat.
     */
    public final Handler handler = new Handler();

    /**
     * True from onResume until onStop or onBackPressed; onMessage cancels the notification only
     * while it is true.
     */
    public boolean active = true;

    /**
     * photoUri is the content URI handed to the camera and photoFile the file behind it; result
     * case 6 needs both, one to load the bitmap and one to read its rotation.
     */
    public Uri photoUri = null;
    public File photoFile = null;


    /**
     * Starting camera zoom and centre for the map picker, set again on each tap of the location
     * option.
     */
    public float zoomLevel = 18f;
    public LatLng markerPosition = null;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets views inflated by this activity receive
        // its font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target after recreation. photoFile is rebuilt only when both the URI
        // and the path survived, because case 6 uses them together.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("file_path");
            photoUri = savedInstanceState.getParcelable("photo_uri");
            if (photoUri != null && filePath != null) photoFile = new File(filePath);
        }
        // The layout must exist before ButterKnife.bind looks up the annotated views, and
        // setupChat uses those views, so the order here matters.
        setContentView(R.layout.activity_chat);
        getWindow().setBackgroundDrawableResource(R.drawable.project_background_container_orange);
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);
        setupChat();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("file_path", filePath);
        outState.putParcelable("photo_uri", photoUri);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chatAdapter != null) {

            chatAdapter.stopPlayback();
        }
        // Closing realm invalidates chat and the adapter's results, which is why the adapter's
        // playback is stopped first.
        realm.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
        // A new location client is taken on each resume, and the last known location is then
        // fetched asynchronously.
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        updateLastLocation();
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

    /**
     * Reads the friend data from the intent, opens realm, and, when a user is saved, loads or
     * creates the Chat, fills the header, attaches the adapter and registers with ChatClient.
     */
    public final void setupChat(){
        modalDialog = AppUtils.buildProgressDialog(this);
        friendId = getIntent().getIntExtra("id_friend", -1);
        userImage = getIntent().getStringExtra("user_image");
        userName = getIntent().getStringExtra("user_name");
        modalities = getIntent().getStringExtra("modalities");
        rvChat.setLayoutManager(new LinearLayoutManager(this));
        realm = Realm.getDefaultInstance();

        user = AppUtils.getSavedUser(getApplicationContext());

        // Gaining focus forwards to the click handler, so both focusing and tapping the box run
        // the same delayed scroll to the last message.
        etMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus)
                    etMessage.callOnClick();
            }
        });
        etMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scroll runs 100 ms later instead of at once. With an empty list it targets
                // position 0 rather than -1.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (rvChat.getAdapter() != null)
                            rvChat.smoothScrollToPosition((rvChat.getAdapter().getItemCount() != 0) ? rvChat.getAdapter().getItemCount() - 1 : 0);
                    }
                }, 100);
            }
        });

        // Without a saved user, no chat is loaded, no adapter is set and the activity is not
        // registered with ChatClient.
        if (user != null) {
            chat = realm.where(Chat.class).equalTo("userId", Integer.valueOf( user.getId())).and()
                    .equalTo("friendId", friendId).findFirst();

            // The stored messages stay: they are the conversations' history.

            if (chat == null) {
                // A new chat is created in its own transaction, because a managed Realm object can
                // only be changed inside a write transaction.
                realm.beginTransaction();
                chat = realm.createObject(Chat.class);
                chat.setUserId(Integer.valueOf( user.getId()));
                chat.setFriendId(friendId);
                chat.setUser_image(userImage);
                chat.setUser_name(userName);
                chat.setModalities(modalities);

                realm.commitTransaction();
            }

            // Each time the chat opens, its unread count drops to 0 and its header fields take the
            // intent values; a missing extra replaces the stored value with null.
            realm.beginTransaction();

            chat.setUnreadMessages(0);
            chat.setFriendId(friendId);
            chat.setUser_image(userImage);
            chat.setUser_name(userName);
            chat.setModalities(modalities);

            realm.commitTransaction();

            tvUserName.setText(chat.getUser_name());

            // The avatar URL is the service base followed by the stored image path, and the
            // placeholder shows until Picasso finishes loading.
            RequestCreator request = Picasso.with(getApplicationContext()).load("https://app.chatservice.example/" + chat.getUser_image());
            request.placeholder(R.drawable.rectangle);
            request.into(mImageUser);

            // Modalities are stored comma-separated and at most two are shown, upper-cased, with
            // "..." after them when there are more. For example, "yoga,pilates,swim" becomes
            // "YOGA, PILATES...". Spaces around the commas are not trimmed.
            if (chat.getModalities() == null || chat.getModalities().equals("")) {
                tvModalitiesUser.setText("");
                tvModalitiesUser.setVisibility(View.GONE);
            } else {
                if (!chat.getModalities().equals("")) {
                    tvModalitiesUser.setVisibility(View.VISIBLE);
                    String[] modalities = chat.getModalities().split(",");

                    if (modalities.length == 1) {

                        tvModalitiesUser.setText(modalities[0].toUpperCase());
                    } else if (modalities.length == 2){

                        tvModalitiesUser.setText(modalities[0].toUpperCase() + ", " + modalities[1].toUpperCase());
                    } else {

                        tvModalitiesUser.setText(modalities[0].toUpperCase() + ", " + modalities[1].toUpperCase() + "...");
                    }
                } else {
                    tvModalitiesUser.setVisibility(View.GONE);
                    tvModalitiesUser.setText("");
                }
            }

            // apertura de chat desde push...
            if (getIntent().getBooleanExtra("push", false)) {
                // A chat opened from a push first pulls messages from the server; they arrive
                // later and refresh the adapter when stored.
                fetchMessages();
            }

            // The adapter gets live Realm results sorted by sentAt, oldest first. It is created on
            // the first run, and any later run only refreshes it.
            if (chatAdapter == null) {

                chatAdapter = new ChatAdapter(this, getApplicationContext(), user, chat.getMessages().sort("sentAt", Sort.ASCENDING));

                rvChat.setAdapter(chatAdapter);

            } else {
                chatAdapter.notifyDataSetChanged();
            }

            // After the initial load, the list scrolls to the newest message 250 ms later.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rvChat.getAdapter() != null)
                        rvChat.smoothScrollToPosition((rvChat.getAdapter().getItemCount() != 0) ? rvChat.getAdapter().getItemCount() - 1 : 0);
                }
            }, 250);

            // From this point ChatClient calls back into this activity; onBackPressed and a
            // confirmed delete set the listener back to null.
            ChatClient.INSTANCE.setListener(this);
        }
    }


    /**
     * Hands the box text to ChatClient for friendId, then clears the box. Nothing is written to
     * Realm here.
     */
    @OnClick({R.id.ib_send, R.id.iv_send})
    public void send() {



        ChatClient.INSTANCE.sendMessage(friendId, etMessage.getText().toString());

        etMessage.setText("");
    }

    /**
     * Opens the attachment dialog only when write storage permission is granted; otherwise it
     * requests that permission with code 3 and shows nothing, so the user has to tap again.
     */
    @OnClick({R.id.ib_file, R.id.iv_file})
    public void sendFile() {



        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Clears the previous capture path so an older file is not reused by a later result.
            filePath = "";
            AlertDialog alertDialog;
            View view = this.getLayoutInflater().inflate(R.layout.dialog_send_file, null);
            TextView fileDialogImageLibrary = view.findViewById(R.id.dialog_file_image_library);
            TextView fileDialogImageCamera = view.findViewById(R.id.dialog_file_image_camera);
            TextView fileDialogVideoLibrary = view.findViewById(R.id.dialog_file_video_library);
            TextView fileDialogVideoCamera = view.findViewById(R.id.dialog_file_video_camera);
            TextView fileDialogDocument = view.findViewById(R.id.dialog_file_document);
            TextView fileDialogAudio = view.findViewById(R.id.dialog_file_audio);
            TextView fileDialogLocation = view.findViewById(R.id.dialog_file_location);


            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setView(view);
            alertDialog = dialog.create();


            fileDialogImageLibrary.setOnClickListener(v -> {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK);
                pickPhoto.setType("image/*");
                startActivityForResult(Intent.createChooser(pickPhoto, getString(R.string.seek_an_image)), requestPickImage);
                alertDialog.dismiss();
            });

            fileDialogImageCamera.setOnClickListener(view1 -> {
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intent.resolveActivity(getPackageManager()) != null) {

                        // The file is created before the camera starts. Its path and FileProvider
                        // URI are kept in fields so case 6 can read the photo, and the authority
                        // must match the provider declared for the app.
                        photoFile = FileHelper.createImageFile();
                        filePath = photoFile.getAbsolutePath();
                        photoUri = FileProvider.getUriForFile(getApplicationContext(), "es.tormevik.app.provider", photoFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(intent, requestCaptureImage);
                    }
                }

                alertDialog.dismiss();
            });

            fileDialogVideoLibrary.setOnClickListener(view12 -> {
                Intent videoIntent = new Intent(Intent.ACTION_PICK);
                videoIntent.setType("video/*");
                videoIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                startActivityForResult(Intent.createChooser(videoIntent, getString(R.string.seek_a_video)), requestPickVideo);
                alertDialog.dismiss();
            });

            fileDialogVideoCamera.setOnClickListener(v -> {
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    // Video capturado con la camara
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

                    //Se define el tamaño máximo del video
                    intent.putExtra("android.intent.extra.sizeLimit", 10000000);

                    if (intent.resolveActivity(getPackageManager()) != null) {

                        // Only the path is kept for the video; case 7 uploads this file as it is,
                        // without compression.
                        File videoFile = FileHelper.createVideoFile();
                        filePath = videoFile.getAbsolutePath();

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ChatActivity.this, "es.tormevik.app.provider", videoFile));
                        startActivityForResult(intent, requestCaptureVideo);
                    }
                }

                alertDialog.dismiss();
            });

            fileDialogDocument.setOnClickListener(view13 -> {
                String[] mimetypes = {"application/pdf", "application/msword", "application/vnd.ms-powerpoint", "application/vnd.ms-excel", "text/plain"};
                Intent documentsIntent = new Intent(Intent.ACTION_GET_CONTENT);
                documentsIntent.addCategory(Intent.CATEGORY_OPENABLE);


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    documentsIntent.setType(mimetypes.length == 1 ? mimetypes[0] : "*/*");
                    if (mimetypes.length > 0) {
                        documentsIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                    }
                } else {
                    String mimeTypes = "";
                    for (String mimeType : mimetypes) {
                        mimeTypes += mimeType + "|";
                    }
                    documentsIntent.setType(mimeTypes.substring(0, mimeTypes.length() - 1));
                }
                documentsIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                startActivityForResult(Intent.createChooser(documentsIntent, getString(R.string.seek_adocument)), requestPickFile);
                alertDialog.dismiss();
            });

            fileDialogAudio.setOnClickListener(view14 -> {
                Intent audioIntent = new Intent();
                audioIntent.setType("audio/*");
                audioIntent.setAction(Intent.ACTION_GET_CONTENT);
                audioIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                // Asks for read access to the returned content URI so that case 4 can resolve it
                // to a path.
                audioIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(Intent.createChooser(audioIntent, getString(R.string.seek_audio)), requestPickAudio);
                alertDialog.dismiss();
            });

            fileDialogLocation.setOnClickListener(view15 -> {
                // The picker centres on the last known location at zoom 18; without one it uses a
                // fixed point at zoom 14.
                if (lastLocation != null) {

                    markerPosition = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                    zoomLevel = 18f;

                } else {
                    markerPosition = new LatLng(40.416500,-3.702560);
                    zoomLevel = 14f;
                }
                MapPickerBuilder builder = new MapPickerBuilder();
                builder.setCenter(markerPosition.latitude, markerPosition.longitude);
                builder.setShowMyLocation(true);
                builder.setZoom(zoomLevel);
                builder.setShowSearch(true);
                builder.setShowFab(true);
                builder.setMarkerIcon(R.drawable.marker_img);
                builder.setToolbarColor(R.color.colorPrimary);
                builder.setStatusBarColor(R.color.colorPrimary);
                builder.setIconColor(R.color.colorPrimary);
                builder.setTitleColor(2131099826);
                // The chosen place comes back to onActivityResult as request code 5.
                startActivityForResult(builder.build(this), requestPlacePicker);
                alertDialog.dismiss();
            });

            alertDialog.show();

        } else {
            // Code 3 here is a permission request code, not one of the activity request codes.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pickers are ignored, and no snackbar is shown for them.
        if (resultCode != RESULT_OK) return;
        Bitmap bitmap;
        // The flag starts true, each case sets it false on failure, and one snackbar at the end
        // reports it. Case 2 leaves it true because VideoCompressTask reports its own errors.
        boolean isFinishedWithoutError = true;
        File file;
        switch (requestCode) {

            // Picked image: it is scaled, passed through ImageRotator with its URI, written to a
            // new file and uploaded. A null file counts as a failure.
            case 1:

                Uri pickedImage = data.getData();
                try {
                    bitmap = ImageRotator.rotate(this, pickedImage, AppUtils.loadScaledBitmap(getApplicationContext(), pickedImage));
                    file = FileHelper.saveToFile(bitmap);
                    if (file != null) {

                        isFinishedWithoutError = ChatClient.INSTANCE.uploadFile(friendId, file);
                    } else {
                        isFinishedWithoutError = false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    isFinishedWithoutError = false;
                }
                break;

            // Picked video: the compressed directory is ensured and the URI resolved to a file,
            // and compression and upload then run off the main thread.
            case 2:
                FileHelper.ensureCompressedDir();
                Uri pickedVideo = data.getData();
                file = FileHelper.getMediaFile("video", this, pickedVideo);
                //Realiza la compresion del video en el AsyncTask
                VideoCompressTask vct = new VideoCompressTask();
                vct.setFile(file);
                vct.execute();

                break;

            // Document: a path that cannot be resolved, or a URISyntaxException, leaves the flag
            // false and shows the upload error.
            case 3:
                isFinishedWithoutError = false;
                try {
                    String documentPath = FileHelper.getPath(getApplicationContext(), data.getData());
                    if (documentPath != null) {
                        isFinishedWithoutError = ChatClient.INSTANCE.uploadFile(friendId, new File(documentPath));
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

                break;
            // Audio: any exception, including the NullPointerException from new File when the path
            // resolves to null, is swallowed and reported only through the false flag.
            case 4:
                isFinishedWithoutError = false;
                try {
                    Uri pickedAudio = data.getData();
                    file = new File(FileHelper.getPath(getApplicationContext(), pickedAudio));
                    isFinishedWithoutError = ChatClient.INSTANCE.uploadFile(friendId, file);
                } catch (Exception e) {
                }
                break;

            // Location: the first address line is used when present, otherwise
            // addressData.toString(). ChatLocation's string is parsed as JSON before sending, so a
            // string that fails to parse is only printed. An empty address list throws into the
            // outer catch and nothing is shown.
            case 5:
                try {
                    AddressData addressData = data.getParcelableExtra("ADDRESS_INTENT");
                    ChatLocation chatLocation = new ChatLocation();
                    chatLocation.setAddress(addressData.getAddresses().get(0) != null ? addressData.getAddresses().get(0).getAddressLine(0) : addressData.toString());
                    chatLocation.setLat(addressData.getLatitude());
                    chatLocation.setLon(addressData.getLongitude());
                    try {
                        JSONObject data2 = new JSONObject(chatLocation.toString());
                        ChatClient.INSTANCE.sendLocation(friendId, data2.toString());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception e) {
                    e.getMessage();
                }

                break;

            // Camera photo: it relies on photoUri and photoFile, which may have been restored in
            // onCreate, and reads its rotation from the file's canonical path.
            case 6:

                try {
                    bitmap = AppUtils.loadScaledBitmap(getApplicationContext(), photoUri);
                    bitmap = ImageRotator.rotate(this, photoFile.getCanonicalPath(), bitmap);
                    file = FileHelper.saveToFile(bitmap);
                    if (file != null) {
                        isFinishedWithoutError = ChatClient.INSTANCE.uploadFile(friendId, file);
                    } else {
                        isFinishedWithoutError = false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    isFinishedWithoutError = false;
                }

                break;

            // Camera video: the file at filePath, the path set before the camera started, is
            // uploaded without compression.
            case 7:
                isFinishedWithoutError = ChatClient.INSTANCE.uploadFile(friendId, new File(filePath));
                break;

            default:
                isFinishedWithoutError = false;
                break;
        }
        if (!isFinishedWithoutError) {
            AppUtils.showSnackbar(this, getString(R.string.error_uploading_file));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Reacts only to request code 7 when the permission is granted, by redrawing the whole
        // list.
        if (requestCode == 7 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && rvChat.getAdapter() != null) {
            rvChat.getAdapter().notifyDataSetChanged();
        }
    }

    @OnClick(R.id.iv_back)
    public void goBack() {
        onBackPressed();
    }


    // Obtiene los mensajes del usuario y los guarda en los chats correspondientes
    public final void fetchMessages() {
        // Pulls every message for the saved user. Each result becomes a Message marked "your", and
        // non-text types also carry the "file" field. Each message is appended to the chat keyed
        // by its sender's user_id, which is created when missing.
        ApiService service = ServiceGenerator.createService(ApiService.class);
        Call<JsonObject> call = service.getMessages(Integer.valueOf(user.getId()));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                Message message;
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        for (JsonElement jsonNode : response.body().getAsJsonArray("results")) {

                            // Text messages use the constructor without a file argument; every
                            // other type passes the "file" value.
                            if (jsonNode.getAsJsonObject().get("type").getAsString().equals("text")){
                                message = new Message(AppUtils.parseDateTime(jsonNode.getAsJsonObject().get("sent_at").getAsString()),
                                        jsonNode.getAsJsonObject().get("type").getAsString(),
                                        jsonNode.getAsJsonObject().get("content").getAsString(),
                                        "your",
                                        jsonNode.getAsJsonObject().get("user_id").getAsString(),
                                        jsonNode.getAsJsonObject().get("user_name").getAsString(),
                                        jsonNode.getAsJsonObject().get("user_image").getAsString(),
                                        jsonNode.getAsJsonObject().get("modalities").getAsString());
                                }
                            else {
                                message = new Message(AppUtils.parseDateTime(jsonNode.getAsJsonObject().get("sent_at").getAsString()),
                                        jsonNode.getAsJsonObject().get("type").getAsString(),
                                        jsonNode.getAsJsonObject().get("content").getAsString(),
                                        jsonNode.getAsJsonObject().get("file").getAsString(),
                                        "your",
                                        jsonNode.getAsJsonObject().get("user_id").getAsString(),
                                        jsonNode.getAsJsonObject().get("user_name").getAsString(),
                                        jsonNode.getAsJsonObject().get("user_image").getAsString(),
                                        jsonNode.getAsJsonObject().get("modalities").getAsString());
                                }
                            // A Realm instance is opened and closed for each message, and its
                            // write covers both the lookup result and a newly built Chat.
                            if (getUser(ChatActivity.this) != null) {
                                Realm realmDatabase = Realm.getDefaultInstance();
                                Chat chat = realmDatabase.where(Chat.class).equalTo("userId", Integer.valueOf( getUser(ChatActivity.this).getId())).and().equalTo("friendId", Integer.valueOf(jsonNode.getAsJsonObject().get("user_id").getAsInt())).findFirst();

                                realmDatabase.beginTransaction();
                                if (chat == null) {
                                    chat = new Chat(Integer.valueOf(getUser(ChatActivity.this).getId()), jsonNode.getAsJsonObject().get("user_id").getAsInt(), message.getUser_name(), message.getUser_image(), message.getModalities());
                                }
                                chat.getMessages().add(message);
                                // The unread counter grows only for chats other than the one on
                                // screen.
                                if (chat.getFriendId() != friendId) chat.setUnreadMessages(chat.getUnreadMessages() + 1);
                                chat.setUser_name(message.getUser_name());
                                chat.setUser_image(message.getUser_image());
                                chat.setModalities(message.getModalities());
                                realmDatabase.copyToRealmOrUpdate(chat);
                                realmDatabase.commitTransaction();
                                realmDatabase.close();
                            }
                        }
                        // One refresh after the loop lets the adapter's live results show
                        // everything just stored.
                        if (rvChat.getAdapter() != null) {
                            rvChat.getAdapter().notifyDataSetChanged();
                        }
                    }
                }

            }

            // A failed request is ignored and leaves the list as it was.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable error) {
            }
        });
    }


    /**
     * The listener is tied to this activity, so Play services drops it when the activity stops. A
     * successful task can still yield null when no location is known. A SecurityException, raised
     * without location permission, leaves lastLocation unchanged.
     */
    public final void updateLastLocation() {
        try {
            if (locationClient != null) {
                locationClient.getLastLocation()
                        .addOnCompleteListener(this, new OnCompleteListener <Location>() {
                            @Override
                            public void onComplete(@NonNull Task<Location> task) {
                                if (task.isSuccessful()) {
                                    lastLocation = task.getResult();
                                } else {
                                    lastLocation = null;
                                }
                            }
                        });
            }
        } catch (SecurityException e) {
            e.getMessage();
        }
    }

    /**
     * Static accessors used from the anonymous listeners and the inner task to reach this
     * instance's fields.
     */
    public static User getUser(ChatActivity c) {
        return c.user;
    }

    public static Chat getChat(ChatActivity c) {
        return c.chat;
    }

    public static int getFriendId(ChatActivity c) {
        return c.friendId;
    }


    /**
     * Shows a blocking dialog, compresses the picked video through MediaController in the
     * background, then uploads the compressed output on the main thread.
     */
    public class VideoCompressTask extends AsyncTask<Void, Void, Boolean> {
        public File file;

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.send_file_compressing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(Void... params) {
            try {

                // A null file returns false, which onPostExecute reports as the no-connection
                // message.
                if (getFile() != null) {
                    if (getFile().getPath() == null && getFile().getPath().equals("")) {
                        return false;
                    }
                    // convertVideo returns whether compression succeeded. Its output is not
                    // returned here; onPostExecute reads it from a fixed file.
                    return MediaController.getInstance().convertVideo(getFile().getPath());
                }
                return false;
            } catch (RuntimeException ignore) {
                return false;
            }
        }
        @Override
        public void onPostExecute(Boolean v) {
            super.onPostExecute(v);
            if(v) {
                // The compressed output is expected as compressed_video.mp4 in a fixed folder
                // under external storage.
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + "QTA/Compressed/", "compressed_video.mp4");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    // A false upload result shows the upload error, and an exception during upload
                    // shows the no-connection message.
                    if (!ChatClient.INSTANCE.uploadFile(getFriendId(ChatActivity.this), file)) {
                        AppUtils.showSnackbar(ChatActivity.this, getString(R.string.error_uploading_file));
                    }
                } catch (Exception e) {
                    AppUtils.showSnackbar(ChatActivity.this, getString(R.string.no_connection_internet));
                }


            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                AppUtils.showSnackbar(ChatActivity.this, getResources().getString(R.string.no_connection_internet));
            }

        }

    }

    @OnClick(R.id.ib_delete)
    public void deleteConversation(View view) {
        // Debouncing keeps a quick second tap from opening a second dialog.
        AppUtils.ClickDebouncer.debounceClick(view);
        final Dialog dialog = new Dialog(ChatActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_logout_user);
        LinearLayout content = dialog.findViewById(R.id.content);
        TextView textViewContent = dialog.findViewById(R.id.text_view_content);

        textViewContent.setText(getResources().getString(R.string.delete_conversation_lb) + chat.getUser_name() + getResources().getString(R.string.delete_conversation_lb_2));

        Button cancel = dialog.findViewById(R.id.button_cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.ClickDebouncer.debounceClick(view);
                    dialog.dismiss();
                }
            });

        Button accept = dialog.findViewById(R.id.button_accept);
        accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.ClickDebouncer.debounceClick(view);
                    dialog.dismiss();
                    AppUtils.showSnackbar(ChatActivity.this, getString(R.string.deleting_chat));
                    Realm realm = Realm.getDefaultInstance();
                    // deleteFromRealm needs an open write transaction, and it is opened here
                    // before the chat is checked.
                    realm.beginTransaction();
                    // A chat that is no longer valid, for example one already deleted, is left
                    // alone and a notice is shown instead.
                    if (getChat(ChatActivity.this).isValid()) {
                        getChat(ChatActivity.this).deleteFromRealm();
                        // The listener is cleared before leaving, so ChatClient stops calling
                        // onMessage, which reads the deleted chat.
                        ChatClient.INSTANCE.setListener(null);
                        goBack();
                    } else {
                        AppUtils.showSnackbar(ChatActivity.this, getString(R.string.contact_no_deleted));
                    }

                    realm.commitTransaction();
                    realm.close();
                }
            });

        dialog.show();

    }

    /**
     * Marks the screen inactive, detaches from ChatClient and finishes directly, without calling
     * super.
     */
    @Override
    public void onBackPressed() {
        active = false;
        ChatClient.INSTANCE.setListener(null);
        finish();
    }

    /**
     * Only codes 400 and 403 show a message, and every other code returns without any effect.
     */
    @Override
    public void onStatus(int code) {
        int errorCode = 0;
        switch (code) {
            case 400:
                errorCode = R.string.chat_error_400;
                break;
            case 403:
                errorCode = R.string.chat_error_403;
                break;
            default:
                return;
        }

        AppUtils.showSnackbar(this, getString(errorCode));
    }

    /**
     * Acts only on messages whose sender id equals friendId. It resets the unread count, reloads
     * chat, gives the adapter freshly sorted results and scrolls to the newest item.
     */
    @Override
    public void onMessage(int code, Message message) {

        if (friendId == Integer.valueOf(message.getUser_id())) {
            realm.beginTransaction();
            chat.setUnreadMessages(0);
            realm.commitTransaction();
            chat.load();

            if (rvChat.getAdapter() != null) {
                ((ChatAdapter) rvChat.getAdapter()).updateMessages(chat.getMessages().sort("sentAt", Sort.ASCENDING));
                rvChat.smoothScrollToPosition((rvChat.getAdapter().getItemCount() != 0) ? rvChat.getAdapter().getItemCount() - 1 : 0);
            }

            if (active) {
                // The code passed in is used as the notification id, so the matching notification
                // is removed while the screen is active.
                cancelNotification(getApplicationContext(), code);
            }

        }
    }

    public static void cancelNotification(Context context, int notificationId) {
        ((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).cancel(notificationId);
    }

    @Override
    public void onUploadProgress(int process, boolean finished) {

        if (finished) {
            modalDialog.dismiss();
        } else {
            if (process == 0) {
                modalDialog.show();
            }
        }
    }

}
