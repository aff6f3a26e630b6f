/*
 * Screen for creating a new experience or editing an existing one. It submits the experience as
 * one request carrying form fields, a main image, extra images, at most one video and YouTube
 * links. onCreate binds the views and loads the province list; in edit mode it also fetches the
 * experience detail and its rates, whose callbacks fill the form. setupViews wires the media grid
 * to the shared media list, whose index 0 is always a null placeholder. Camera, gallery and
 * YouTube actions leave through startActivityForResult or image loaders and return through
 * onActivityResult or load callbacks, which append MediaBitmap entries; chosen videos are first
 * compressed in CompressVideoTask. createExperience validates the form, gathers fields and files
 * and sends them, and saveCallback shows a success dialog that returns RESULT_SAVED.
 */
package es.tormevik.app.ui.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import es.tormevik.app.R;
import es.tormevik.app.model.Art;
import es.tormevik.app.model.Media;
import es.tormevik.app.model.MediaBitmap;
import es.tormevik.app.model.Province;
import es.tormevik.app.model.User;
import es.tormevik.app.ui.adapter.AddMediaAdapter;
import es.tormevik.app.util.video.MediaController;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AppUtils;
import androidx.appcompat.app.AlertDialog;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.bumptech.glide.Glide;
import com.squareup.picasso.RequestCreator;
import com.bumptech.glide.RequestBuilder;
import unnamed.ImageRotator;
import com.bumptech.glide.request.target.SimpleTarget;
import unnamed.FileHelper;
import androidx.core.content.ContextCompat;
import unnamed.ServiceFactory;
import unnamed.SpacingItemDecoration;
import unnamed.StringUtils;
import com.bumptech.glide.request.transition.Transition;

/**
 * Actividad para la creación de experiencias.
 *
 */
public class CreateExperienceActivity extends AppCompatActivity {

    /**
     * Request codes that route results back into onActivityResult and onRequestPermissionsResult;
     * each value is distinct so one handler can tell the flows apart. KITKAT_WORKAROUND marks a
     * camera photo on every API level, not only on KitKat, and onActivityResult checks the SDK
     * level itself to know where the photo was written.
     */
    public static final int KITKAT_WORKAROUND = 2;
    public static final int GALLERY_INTENT = 1;
    public static final int CAMERA_PERMISSION_INTENT = 6;
    public static final int READ_EXTERNAL_PERMISSION_INTENT = 5;
    public static final int PICK_VIDEO_FROM_GALLERY = 3;
    public static final int REQUEST_VIDEO = 7;
    /**
     * The result a saved experience returns to the caller, which compares against this constant.
     */
    public static final int RESULT_SAVED = 1;

    /**
     * Parent of the bottom sheet; setupViews finds the sheet through it and passes it to
     * onLayoutChild whenever the sheet changes state.
     */
    @BindView(R.id.coordinator) public CoordinatorLayout mCoordinatorLayout;

    @BindView(R.id.activity_create_experience_container_bottom_sheet) public FrameLayout mBottomSheet;

    //Image edit
    @BindView(R.id.ivImageExperience)
    public ImageView ivImageExperience;

    //EditText
    @BindView(R.id.et_create_experience_edit_title)
    public EditText etName;

    @BindView(R.id.et_create_experience_edit_description)
    public EditText etDescription;

    @BindView(R.id.etCreateExperienceAddress)
    public EditText etAddress;

    /**
     * Duration inputs. loadRates fills them with integers, 0 when a key is absent, and
     * createExperience sends their trimmed text as "days", "hours" and "minutes" without numeric
     * checks, so an empty field goes out as an empty string.
     */
    @BindView(R.id.activity_create_experience_edit_duration_days)
    public EditText mEditDays;

    @BindView(R.id.activity_create_experience_edit_duration_hours)
    public EditText mEditHours;

    @BindView(R.id.activity_create_experience_edit_duration_minutes)
    public EditText mEditMinutes;

    /**
     * Number of performances, sent as "performances"; loadRates writes 0 when the key is missing
     * from the reply.
     */
    @BindView(R.id.activity_create_experience_edit_quantity_performances)
    public EditText mEditPerformances;

    /**
     * Maximum ticket price; enabled only while the tickets yes button is checked, and required by
     * createExperience in that case.
     */
    @BindView(R.id.activity_create_experience_edit_price_tickets_max)
    public EditText mEditPriceTicketsMax;

    /**
     * Bound to the base-price field: loadRates fills it from the server's "quantity" value and
     * createExperience sends its trimmed text as "price", refusing to submit when it is empty.
     */
    @BindView(R.id.activity_create_experience_edit_price_base)
    public EditText mEditQuantity;

    /**
     * Source of a YouTube link; extractThumbYoutube reads it and clears it as soon as the
     * thumbnail load starts, before the entry appears.
     */
    @BindView(R.id.activity_create_experience_edit_url_youtube)
    public EditText mEditTextURLYoutube;

    //TextView
    @BindView(R.id.actv_create_experience_text_title)
    public TextView tvTitle;

    /**
     * Shows the chosen province title, while provinceId holds the id that is actually sent.
     */
    @BindView(R.id.tvCreateExperienceProvince)
    public TextView tvProvince;

    /**
     * Shows the label for the current quantityType; set by setupViews, by loadRates and by the
     * selectTypeQuantity dialog.
     */
    @BindView(R.id.activity_create_experience_text_selector_type_price)
    public TextView mTextSelectorTypePrice;

    //LinearLayout
    @BindView(R.id.llEditMedia)
    public LinearLayout llMedia;

    //FrameLayout
    @BindView(R.id.activity_create_experience_frame_price_tickets)
    public FrameLayout mFrameLayoutPriceTickets;

    //RadioButton
    @BindView(R.id.activity_create_experience_radio_price_base_negotiable_no)
    public RadioButton mRBBasePriceNegotiableYes;

    /**
     * Of the tickets pair only the yes button is read: its checked state decides the "tickets"
     * field, and its listener from setupViews enables or dims the maximum price input.
     */
    @BindView(R.id.activity_create_experience_radio_tickets_no)
    public RadioButton mRBTicketsNo;

    @BindView(R.id.activity_create_experience_radio_tickets_yes)
    public RadioButton mRBTicketsYes;

    //RecyclerView
    @BindView(R.id.rv_create_experience_list_edit_media)
    public RecyclerView rvEditMedia;

    /**
     * Output Uri for camera photos on KitKat and older, kept so onActivityResult can read the file
     * the camera wrote; newer versions rebuild the FileProvider path instead of using this field.
     */
    public Uri imageUri;

    /**
     * Adapter over the same list object as media, so entries appended to media show up after
     * notifyDataSetChanged without copying.
     */
    public AddMediaAdapter mediaAdapter;

    public BottomSheetBehavior bottomSheetBehavior;

    /**
     * Absolute path of the file the camera app records a video into. onSaveInstanceState keeps it
     * because this activity may be recreated while the camera app runs, and the REQUEST_VIDEO
     * result needs it.
     */
    public String videoPath;

    /**
     * Base64 text of a newly picked main image; empty until one is picked. createExperience turns
     * it into imageFile when submitting.
     */
    public String imagePath = "";
    public TypedFile imageFile = null;
    /**
     * Pricing unit sent as "quantity_type": one of "performance", "person" or "unit", set by
     * loadRates or the type dialog, and "performance" when never chosen.
     */
    public String quantityType = "performance";
    /**
     * Bitmaps of added media; setupViews starts it with a null entry, mirroring the placeholder in
     * media.
     */
    public ArrayList<Bitmap> bitmaps;
    /**
     * Entries shown in the media grid. setupViews puts a null placeholder at index 0, so every
     * loop over it here starts at 1 and every size limit counts the placeholder.
     */
    public ArrayList<MediaBitmap> media = new ArrayList<>();
    /**
     * Picasso holds its Targets weakly: each image Target is kept here until the activity goes,
     * so its bitmap still reaches the media list.
     */
    public ArrayList<Target> imageTargets = new ArrayList<>();
    /**
     * Links of YouTube videos added on this screen, in order; createExperience sends them as one
     * JSON array under "videos_yt". Links of YouTube entries loaded from the server are not put
     * here.
     */
    public ArrayList<String> youtubeUrls = new ArrayList<>();

    /**
     * Filled by loadProvinces. provinceNames holds the titles in the same order for the selection
     * dialog and provinceIds maps each title to its id, so two provinces with the same title both
     * resolve to the id of the later one.
     */
    public ArrayList<Province> provinces = new ArrayList<>();
    public HashMap<String, String> provinceIds = new HashMap<>();
    public String[] provinceNames;

    /**
     * Id of the chosen province; while it is empty createExperience refuses to submit.
     */
    public String provinceId = "";
    /**
     * One dialog reused for every blocking wait: loading detail and rates, saving, encoding video.
     * Callbacks dismiss it only when it is showing.
     */
    public ProgressDialog progressDialog;
    /**
     * True while a gallery pick is for the main image rather than an extra media entry; read by
     * the GALLERY_INTENT branch of onActivityResult.
     */
    public boolean selectingMainImage = false;
    /**
     * File parts for extra images, keyed "images[0]", "images[1]" and so on in insertion order;
     * cleared and rebuilt on each submit.
     */
    public LinkedHashMap<String, TypedFile> imageFiles = new LinkedHashMap<>();
    /**
     * Compressed video set by CompressVideoTask. While it is non-null the video options in both
     * pick dialogs are hidden, and it is passed to both the create and the update call.
     */
    public TypedFile videoFile = null;
    public User user;
    /**
     * Read from the "edit" intent extra in onCreate; decides the title, whether detail and rates
     * are loaded, the extra edit fields and whether update or create is called.
     */
    public boolean editMode = false;
    public String experienceId = "";
    /**
     * Filled by detailCallback and read by populateFields; in create mode it stays as constructed.
     */
    public Art experience = new Art();

    /**
     * Becomes "1" once a new main image is picked. In edit mode it is sent as "image_deleted", and
     * it decides whether createExperience requires imagePath.
     */
    public String imageDeleted = "0";
    /**
     * Ids of server media to remove; createExperience sends them in edit mode as one JSON array
     * string, for example ["4","9"].
     */
    public ArrayList<String> deletedMediaIds = new ArrayList<>();

    /**
     * Requests the province list and, on success, fills provinces, provinceNames and provinceIds
     * from the "result" array of the reply; either outcome closes the progress dialog.
     */
    public void loadProvinces(Context context, Activity activity) {
        Callback<Response> provincesCallback = new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                // Each item needs "id" and "title". A missing key throws JSONException and stops
                // parsing; if that happens in the first loop provinceNames stays null and
                // selectProvince shows nothing.
                String json = AppUtils.readInputToString(response.getBody());
                JSONArray result;
                try {
                    result = new JSONObject(json).getJSONArray("result");
                    for (int i = 0; i < result.length(); i++){
                        JSONObject provinceJson = result.getJSONObject(i);

                        String id = provinceJson.getString("id");
                        String title = provinceJson.getString("title");

                        Province province = new Province();
                        province.setId(id);
                        province.setTitle(title);

                        provinces.add(province);
                    }

                    //Textos de provincias:
                    provinceNames = new String[provinces.size()];

                    for(int i=0; i < provinces.size(); i++) {
                        Province pItem = provinces.get(i);
                        String pTitle = pItem.getTitle();
                        provinceNames[i] = pTitle;
                        // Keyed by title because the selection dialog hands back only a row index,
                        // which selectProvince turns into a title and then into an id.
                        provinceIds.put(pItem.getTitle(), pItem.getId());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissed whether or not parsing succeeded, so a malformed reply does not leave
                // the dialog on screen.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // After a failed request provinceNames stays null, so the province selector does
                // not open.
                AppUtils.showSnackbar(CreateExperienceActivity.this, CreateExperienceActivity.this.getString(R.string.error_loading_provinces));
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        };

        ServiceFactory.getUtilApi(context).getProvinces(provincesCallback);
    }

    /**
     * Shared by the create and the update call. Success shows the dialog that finishes with
     * RESULT_SAVED; failure maps the HTTP status to an action.
     */
    public Callback<Response> saveCallback = new Callback<Response>() {
        @Override
        public void success(Response response, Response response2) {

            showSuccessDialog();

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (error.getResponse() != null) {

                AppUtils.readInputToString(error.getResponse().getBody());

                // 403 sends the user back to the main screen and 500 and 400 show messages; any
                // other status, or a network failure without a response, only closes the progress
                // dialog.
                if (error.getResponse().getStatus() == 403 /* Forbidden */) {
                    AppUtils.openMainActivity(CreateExperienceActivity.this);
                } else if (error.getResponse().getStatus() == 500) {
                    AppUtils.showSnackbar(CreateExperienceActivity.this, getResources().getString(R.string.error_from_server));
                } else if (error.getResponse().getStatus() == 400 /* Bad request */) {
                    String message = CreateExperienceActivity.this.getString(R.string.error_invalid_data);
                    AppUtils.showSnackbar(CreateExperienceActivity.this, message);
                }
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * For edit mode: parses the detail reply into experience and appends the server's images,
     * videos and YouTube links to media, then calls populateFields.
     */
    public Callback<Response> detailCallback = new Callback<Response>() {
        @Override
        public void success(Response response, Response response2) {
            String json = AppUtils.readInputToString(response.getBody());

            try {
                JSONObject resultJson = new JSONObject(json);
                JSONObject obj = resultJson.getJSONObject("result");

                String id = obj.getString("id");
                String title = obj.getString("title");
                String desc = obj.getString("desc");
                // optString gives "" when "image" is absent, which keeps url empty so
                // populateFields skips loading a main image; any other value is made absolute with
                // the server prefix.
                String image = obj.optString("image");

                String url = "";

                if (!image.equals(""))
                    url = "https://app.service.example/" + image;
                else
                    url = image;

                String price = obj.getString("price");
                String address = obj.getString("address");
                String province_id = obj.getString("province_id");
                String province_name = obj.getString("province_name");
                String average = obj.getString("average");

                ArrayList<Media> media = new ArrayList<>();
                /**
                 * MEDIA aquí se añade a la lista global
                 */

                //Imagenes de experiencia
                JSONArray imagesArray = obj.getJSONArray("images");

                // Server images get their id and type "image" but no TypedFile; createExperience
                // uploads only images without an id, so these are not sent again.
                if(imagesArray.length() != 0){
                    for(int i = 0; i < imagesArray.length(); i++) {

                        JSONObject imgItem = imagesArray.getJSONObject(i);
                        try {
                            final MediaBitmap mediaBitmap = new MediaBitmap();
                            mediaBitmap.setId(imgItem.getString("id"));
                            mediaBitmap.setType("image");

                            final String urlImage = "https://app.service.example/" + imgItem.getString("url");
                            // The entry joins media at once with no bitmap; onBitmapLoaded fills
                            // it later and refreshes the grid. If the load fails the entry stays
                            // without a bitmap.
                            Picasso.with(CreateExperienceActivity.this.getApplicationContext())
                                    .load(urlImage)
                                    .into(new Target() {
                                        { imageTargets.add(this); }
                                        @Override
                                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                                            mediaBitmap.setBmp(bitmap);
                                            mediaAdapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onBitmapFailed(@Nullable Drawable errorDrawable) {

                                        }

                                        @Override
                                        public void onPrepareLoad(@Nullable Drawable placeholder) {

                                        }
                                    });
                            mediaBitmap.setTypedFile(null);
                            // Qualified with the class name because the local media list declared
                            // above shadows the field.
                            CreateExperienceActivity.this.media.add(mediaBitmap);

                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }

                //Videos de experiencia
                JSONArray videosArray = obj.getJSONArray("videos");

                // Each server video also gets its id and a null TypedFile; once present it hides
                // the video options in the pick dialogs, which look for "video" and "video_yt"
                // entries.
                if(videosArray.length() != 0){
                    for(int i = 0; i < videosArray.length(); i++) {

                        JSONObject videoItem = videosArray.getJSONObject(i);
                        try {
                            MediaBitmap mediaBitmap = new MediaBitmap();
                            mediaBitmap.setId(videoItem.getString("id"));
                            mediaBitmap.setType("video");
                            final String urlVideo = "https://app.service.example/" + videoItem.getString("url");
                            // The entry is appended now, and its bitmap is filled in when the
                            // frame arrives.
                            AppUtils.loadVideoFrame(urlVideo, mediaBitmap, rvEditMedia);
                            mediaBitmap.setTypedFile(null);
                            CreateExperienceActivity.this.media.add(mediaBitmap);

                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }

                //Videos de Youtube
                JSONArray youtubeArray = obj.getJSONArray("videos_yt");

                // YouTube entries are stored as "video_yt" with their thumbnail; their links are
                // not copied to youtubeUrls, so a later submit sends only links added on this
                // screen.
                if(youtubeArray.length() != 0){
                    for(int i = 0; i < youtubeArray.length(); i++) {

                        JSONObject videoItem = youtubeArray.getJSONObject(i);
                        try {
                            final MediaBitmap mediaBitmap = new MediaBitmap();
                            mediaBitmap.setId(videoItem.getString("id"));
                            mediaBitmap.setType("video_yt");

                            // The stored link is turned into a thumbnail address through
                            // getYoutubeThumbUrl.
                            String video = getYoutubeThumbUrl(videoItem.getString("url"));

                            Picasso.with(CreateExperienceActivity.this.getApplicationContext())
                                    .load(video)
                                    .into(new Target() {
                                        { imageTargets.add(this); }
                                        @Override
                                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                                            mediaBitmap.setBmp(bitmap);
                                            mediaAdapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onBitmapFailed(@Nullable Drawable errorDrawable) {

                                        }

                                        @Override
                                        public void onPrepareLoad(@Nullable Drawable placeholder) {

                                        }
                                    });
                            mediaBitmap.setTypedFile(null);
                            CreateExperienceActivity.this.media.add(mediaBitmap);

                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }

                if (media.size() != 0) {
                    experience.setMedia(media);
                }

                // Copies the parsed values into experience for populateFields; category and
                // favourite are set to "" and false rather than read from the reply.
                experience.setId(id);
                experience.setCategory("");
                experience.setDescription(desc);
                experience.setFavourite(false);
                experience.setName(title);
                experience.setPrice(price);
                experience.setAddress(address);
                experience.setRate(average);
                experience.setUrl(url);

                experience.setProvince(province_name);
                experience.setProvince_id(province_id);

                // Reached only when every required key parsed; a JSONException skips filling the
                // form but the dialog is still closed below.
                populateFields();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Same handling as saveCallback, except that 404 shows a not-found message where
            // saveCallback handles 400.
            if (error.getResponse() != null) {

                AppUtils.readInputToString(error.getResponse().getBody());

                if (error.getResponse().getStatus() == 403 /* Forbidden */) {
                    AppUtils.openMainActivity(CreateExperienceActivity.this);
                } else if (error.getResponse().getStatus() == 500) {
                    AppUtils.showSnackbar(CreateExperienceActivity.this, getResources().getString(R.string.error_from_server));
                } else if (error.getResponse().getStatus() == 404) {
                    String message = CreateExperienceActivity.this.getString(R.string.not_found_data);
                    AppUtils.showSnackbar(CreateExperienceActivity.this, message);
                }
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };


    /**
     * Wraps the base context with Calligraphy so its font settings apply to the views this
     * activity inflates.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Nos permite rellenar todos campos con los valores de la experiencia que quieres editar
     */
    public final void populateFields() {
        // Copies experience into the form. provinceId is set as well, so the required-province
        // check in createExperience passes without reopening the selector.
        if (experience != null) {
            etName.setText(experience.getName());
            etAddress.setText(experience.getAddress());
            etDescription.setText(experience.getDescription());
            tvProvince.setText(experience.getProvince());
            provinceId = experience.getProvince_id();//Set the id
            // An empty url means the experience has no main image, so the image view keeps its
            // current drawable; otherwise Picasso loads it with a placeholder.
            if (!experience.getUrl().equals("")) {
                RequestCreator request = Picasso.with(getApplicationContext()).load(experience.getUrl());
                request.placeholder(R.drawable.placeholder);
                request.into(ivImageExperience);
            }

            // Server media were appended to the shared list before this call, so one refresh shows
            // whatever bitmaps have loaded; later arrivals refresh the grid themselves.
            mediaAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Records a server media id for removal; the ids are sent only on update, as the "deleted"
     * field.
     */
    public void addDeletedMediaId(String id) {
        deletedMediaIds.add(id);
    }

    /**
     * Abre el dialog de cámara
     * @param items
     */
    public final void showCameraDialog(final List<MediaBitmap> items) {

        // Borderless cancelable dialog offering photo or video capture; items is the media list,
        // used only to decide whether the video choice is shown.
        final Dialog dialog = new Dialog(CreateExperienceActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_pick_camera_selection);

        TextView tvPhoto = (TextView) dialog.findViewById(R.id.tv_dialog_pick_photo);
        tvPhoto.setText(getString(R.string.photo));

        TextView tvVideo = (TextView) dialog.findViewById(R.id.tv_dialog_pick_video);
        tvVideo.setText(getString(R.string.video));

        //Compruebo las imágenes por el tipo
        if (hasNoVideoFile()) {
            // The video choice stays only if no compressed local video is attached and no entry
            // from index 1 on is "video" or "video_yt", so at most one video is attached. Index 0
            // is skipped because it holds the null placeholder.
            boolean videoPresent = false;
            for (int i = 1; i < items.size(); i++) {
                MediaBitmap item = items.get(i);

                if (item.getType().equals("video") || (item.getType().equals("video_yt"))) {
                    videoPresent = true;
                    break;
                }
            }
            if (videoPresent) {
                tvVideo.setVisibility(View.GONE);
            }
        } else {
            tvVideo.setVisibility(View.GONE);
        }

        tvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                Intent cameraIntent;

                // On KitKat and older the camera writes to a file Uri that imageUri keeps; newer
                // versions need a content Uri from the app's FileProvider, whose authority is the
                // package name plus ".provider". onActivityResult reads the same two paths back.
                if (currentapiVersion <= android.os.Build.VERSION_CODES.KITKAT){
                    cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photo = new File(Environment.getExternalStorageDirectory(),  "Photo.png");
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                    imageUri = Uri.fromFile(photo);

                } else {
                    cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photo = new File(Environment.getExternalStorageDirectory()
                            + File.separator
                            + "image.jpg");

                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(getApplicationContext(),
                                    getApplicationContext().getPackageName() + ".provider",
                                    photo));
                }
                // Both branches use KITKAT_WORKAROUND, so onActivityResult tells them apart by SDK
                // level rather than by request code.
                startActivityForResult(cameraIntent, KITKAT_WORKAROUND);

            }
        });

        tvVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Instantiate an Intent to capture a video.
                if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {

                    // Asks the camera app to stop recording at 10000000 bytes.
                    Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    takeVideoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 10000000);
                    // Ensure that there's a camera activity to handle the intent
                    if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
                        // Create the File where the video should go
                        File photoFile = FileHelper.createVideoFile();
                        // Set before launching so onActivityResult, and onSaveInstanceState across
                        // recreation, know where the video was written. Nothing is launched when
                        // no app can handle the intent.
                        videoPath = photoFile.getAbsolutePath();
                        Uri photoURI = FileProvider.getUriForFile(CreateExperienceActivity.this,
                                "es.tormevik.app.provider",
                                photoFile);
                        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takeVideoIntent, REQUEST_VIDEO);
                    }
                }

            }
        });

        dialog.show();
    }

    /**
     * True while no compressed video from CompressVideoTask is attached; clearVideoFile makes it
     * true again.
     */
    public boolean hasNoVideoFile(){
        return (videoFile == null);
    };


    /**
     * Abre el dialog de galería
     * @param items
     */
    public final void showGalleryDialog(final List<MediaBitmap> items) {
        // Same visibility rules as showCameraDialog, but the choices launch pickers whose results
        // arrive under GALLERY_INTENT and PICK_VIDEO_FROM_GALLERY.
        final Dialog dialog = new Dialog(CreateExperienceActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_pick_gallery_selection);

        TextView tvPhoto = (TextView) dialog.findViewById(R.id.tv_dialog_pick_gallery_photo);
        // In this layout the video row is the view with id tv_dialog_pick_photo.
        TextView tvVideo = (TextView) dialog.findViewById(R.id.tv_dialog_pick_photo);

        //Compruebo las imágenes por el tipo
        if (hasNoVideoFile()) {
            boolean videoPresent = false;
            for (int i = 1; i < items.size(); i++) {
                MediaBitmap item = items.get(i);

                if (item.getType().equals("video") || (item.getType().equals("video_yt"))) {
                    videoPresent = true;
                    break;
                }
            }
            if (videoPresent) {
                tvVideo.setVisibility(View.GONE);
            }
        } else {
            tvVideo.setVisibility(View.GONE);
        }

        tvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves selectingMainImage as it is; while it is false, the picked image is added
                // to media instead of replacing the main image.
                dialog.dismiss();
                Intent photoPickerIntent = new Intent();
                photoPickerIntent.setType("image/*");
                photoPickerIntent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.select_image)), GALLERY_INTENT);
            }
        });
        tvVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent videoPickerIntent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                // Asks the picker for videos already stored on the device.
                videoPickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                videoPickerIntent.setType("video/*");
                startActivityForResult(Intent.createChooser(videoPickerIntent, getString(R.string.select_video)), PICK_VIDEO_FROM_GALLERY);
            }
        });

        dialog.show();
    }

    /**
     * Builds the YouTube thumbnail address from the id that AppUtils.getYoutubeVideoId extracts;
     * fetchYoutubeThumbnail builds the same address inline.
     */
    public String getYoutubeThumbUrl(String url) {
        return "http://img.youtube.com/vi/" + AppUtils.getYoutubeVideoId(url) + "/0.jpg";
    }

    /**
     * Loads pricing, ticket and duration settings for experienceId and writes them into the form;
     * needs user, which onCreate loads first, and shows a message instead when offline.
     */
    public final void loadRates() {

        if (AppUtils.isNetworkAvailable(getApplicationContext())) {

            Callback<Response> ratesCallback = new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    String json = AppUtils.readInputToString(response.getBody());

                    try {
                        // A reply without a "result" object leaves every field unchanged.
                        JSONObject resultJson = (new JSONObject(json)).optJSONObject("result");

                        if (resultJson != null) {

                            String quantity = resultJson.optString("quantity");
                            quantityType = resultJson.optString("quantity_type");
                            int performances = resultJson.optInt("performances");
                            int days = resultJson.optInt("days");
                            int hours = resultJson.optInt("hours");
                            int minutes = resultJson.optInt("minutes");
                            // These three use getString, so if any of them is missing a
                            // JSONException skips every setText below, while quantityType, already
                            // assigned above, keeps its new value.
                            String ticketsPriceMax = resultJson.getString("price_max");
                            String ticketsAvailable = resultJson.getString("tickets");
                            String negociablePrice = resultJson.getString("price_deal");

                            // An empty type falls back to "performance". A value other than the
                            // three known ones leaves the label as it was, and that value is still
                            // sent back on submit.
                            if (quantityType.equals("")){
                                quantityType = "performance";
                                mTextSelectorTypePrice.setText(getString(R.string.action_tickets_on_sale_for));
                            }

                            // Asigno el tipo de precio
                            switch (quantityType) {
                                case "performance":
                                    mTextSelectorTypePrice.setText(getString(R.string.action_tickets_on_sale_for));
                                    break;
                                case "person":
                                    mTextSelectorTypePrice.setText(getString(R.string.action_price_per_person));
                                    break;
                                case "unit":
                                    mTextSelectorTypePrice.setText(getString(R.string.action_price_per_unit));
                                    break;
                            }

                            // Asigno el valor de la cantidad de la oferta
                            mEditQuantity.setText(quantity);
                            mEditPerformances.setText(String.valueOf(performances));

                            // Asigno el valor de los días, horas y minutos
                            mEditDays.setText(String.valueOf(days));
                            mEditHours.setText(String.valueOf(hours));
                            mEditMinutes.setText(String.valueOf(minutes));

                            // Asignar el precio máximo de las entradas
                            mEditPriceTicketsMax.setText(ticketsPriceMax);

                            // Only "1" means tickets on. The enable and alpha changes repeat what
                            // the setupViews listener does, because setChecked(false) on an
                            // unchecked button fires no change event.
                            if (ticketsAvailable.equals("1")) {
                                mRBTicketsYes.setChecked(true);
                                mEditPriceTicketsMax.setEnabled(true);
                                mFrameLayoutPriceTickets.setAlpha(1.0f);
                            } else {
                                mRBTicketsYes.setChecked(false);
                                mEditPriceTicketsMax.setEnabled(false);
                                mFrameLayoutPriceTickets.setAlpha(0.5f);
                            }

                            // Any value other than "1" leaves the radio button as it is rather
                            // than clearing it.
                            if (negociablePrice.equals("1")) {
                                mRBBasePriceNegotiableYes.setChecked(true);
                            }

                            mEditQuantity.setText(quantity);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (error.getResponse() != null) {

                        AppUtils.readInputToString(error.getResponse().getBody());

                        if (error.getResponse().getStatus() == 403 /* Forbidden */) {
                            AppUtils.openMainActivity(CreateExperienceActivity.this);
                        } else if (error.getResponse().getStatus() == 500) {
                            AppUtils.showSnackbar(CreateExperienceActivity.this, getResources().getString(R.string.error_from_server));
                        }
                    }

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            };

            // Uses the saved user's token for authorisation.
            ServiceFactory.getExperiencesApi(getApplicationContext()).getRates(user.getToken(), experienceId, ratesCallback);

        } else {
            AppUtils.showSnackbar(this, getResources().getString(R.string.no_internet_connection));
        }
    }

    /**
     * Validates the form, builds the form fields and file parts, and sends create or update; every
     * early return or error message leaves nothing sent.
     */
    @OnClick(R.id.btnCreateExperience)
    public void createExperience(final View v) {
        AppUtils.ClickDebouncer.debounceClick(v);
        HashMap<String, String> data = new HashMap<>();

        // Title, address, description, province and base price are required; text that is blank
        // after trimming counts as missing.
        if (!etName.getText().toString().trim().isEmpty()
                && !etAddress.getText().toString().trim().isEmpty()
                && !etDescription.getText().toString().trim().isEmpty()
                && !provinceId.equals("")
                && !mEditQuantity.getText().toString().trim().isEmpty()) {
            data.put("title", etName.getText().toString().trim());
            data.put("address", etAddress.getText().toString().trim());
            data.put("province_id", provinceId);
            data.put("desc", etDescription.getText().toString().trim());
            data.put("price", mEditQuantity.getText().toString().trim());

            data.put("quantity_type", quantityType);

            // Procesar datos del tiempo
            data.put("performances", mEditPerformances.getText().toString().trim());
            // Sent exactly as typed after trimming; no range or number check happens here.
            data.put("days", mEditDays.getText().toString().trim());
            data.put("hours", mEditHours.getText().toString().trim());
            data.put("minutes", mEditMinutes.getText().toString().trim());

            // Procesar el disponer de entradas
            if (mRBTicketsYes.isChecked()) {
                // With tickets on, a maximum price is required and sent; with tickets off
                // "price_max" is left out entirely.
                data.put("tickets", "1");

                // Valor máximo de las entradas
                if (mEditPriceTicketsMax.getText().toString().trim().equals("")) {

                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }

                    String errorMsg = getString(R.string.error_message_price_tickets_max_empty);
                    AppUtils.showSnackbar(this, errorMsg);
                    return;
                }
                data.put("price_max", mEditPriceTicketsMax.getText().toString().trim());
            } else {
                data.put("tickets", "0");
            }

            if (mRBBasePriceNegotiableYes.isChecked()) {
                data.put("price_deal", "1");
            } else {
                data.put("price_deal", "0");
            }

            // Edit-only fields: the experience id, whether the main image was replaced, and the
            // ids of media to delete.
            if(editMode){
                data.put("id", experience.getId());
                data.put("image_deleted", imageDeleted);
                JSONArray jsonArray = new JSONArray(deletedMediaIds);
                data.put("deleted", jsonArray.toString());
            }

            // Main image: after a new pick, imageFile is rebuilt from imagePath. In create mode
            // having no pick is an error; in edit mode imageFile stays null and the update goes
            // out without it.
            if(imageDeleted.equals("1")){
                if(!imagePath.equals("")){
                    imageFile = AppUtils.saveBase64ExperienceImage(imageFile, imagePath);
                }
            }
            else {
                if (imagePath.equals("")) {
                    if(!editMode) {
                        String errorImageMsg = getResources().getString(R.string.error_image_empty);
                        AppUtils.showSnackbar(CreateExperienceActivity.this, errorImageMsg);
                        return;
                    }
                }
                else {
                    imageFile = AppUtils.saveBase64ExperienceImage(imageFile, imagePath);
                }
            }

            // Cleared on each attempt so parts from an earlier refused submit do not stay in the
            // map.
            imageFiles.clear();

            if (media.size() != 0) {
                int counter = 0;
                // Starts past the placeholder and sends only "image" entries. In edit mode those
                // with a server id are skipped without advancing counter, so keys stay
                // consecutive: placeholder, image id "7", new image, video, new image gives
                // images[0] and images[1].
                for (int i = 1; i < media.size(); i++) {
                    if (media.get(i).getType().equals("image")) {
                        if(editMode){
                            //Las imágenes que ya tienen un ID, no las añado al formData
                            if(media.get(i).getId() == null) {
                                imageFiles.put("images[" + counter + "]", media.get(i).getTypedFile());
                            }
                            else{
                                continue;
                            }
                        }
                        else{
                            imageFiles.put("images[" + counter + "]", media.get(i).getTypedFile());
                        }
                        counter++;
                    }
                }
            }

            // The field is left out when no link was added.
            JSONArray jsonArray = new JSONArray(youtubeUrls);
            if (jsonArray.length() != 0) {
                data.put("videos_yt", jsonArray.toString());
            }

            // The limit counts the placeholder: size 6 (five items) is refused here, so a submit
            // carries at most four media entries.
            if((media.size() > 5)) {
                String errorImageMsg = getString(R.string.error_too_many_images);
                AppUtils.showSnackbar(CreateExperienceActivity.this, errorImageMsg);
            }
            else {
                // Update is sent even when imageFile is null, which is the case whenever the main
                // image was not replaced.
                if(editMode){
                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                        progressDialog.setMessage(getString(R.string.editing_experience));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        ServiceFactory.getExperiencesApi(getApplicationContext()).updateExperience(user.getToken(), imageFiles, videoFile, imageFile, data, saveCallback);
                    } else {
                        AppUtils.showSnackbar(CreateExperienceActivity.this, getResources().getString(R.string.no_internet_connection));
                    }
                }
                else {
                    // A null imageFile after conversion stops creation with the
                    // error_image_too_small message.
                    if (imageFile == null) {
                        String errorImageMsg = getString(R.string.error_image_too_small);
                        AppUtils.showSnackbar(CreateExperienceActivity.this, errorImageMsg);
                    } else {
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            progressDialog.setMessage(getString(R.string.creating_experience));
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            ServiceFactory.getExperiencesApi(getApplicationContext()).createExperience(user.getToken(), imageFiles, videoFile, imageFile, data, saveCallback);
                        } else {
                            AppUtils.showSnackbar(CreateExperienceActivity.this, getResources().getString(R.string.no_internet_connection));
                        }
                    }
                }


            }


        } else {
            String errorDataMsg = getResources().getString(R.string.all_fields_required);
            AppUtils.showSnackbar(CreateExperienceActivity.this, errorDataMsg);
        }
    }

    public ArrayList<String> getYoutubeUrls() {
        return youtubeUrls;
    }

    /**
     * Tapping the main image starts the main-image pick flow, including the permission request
     * when needed.
     */
    @OnClick(R.id.ivImageExperience)
    public void selectImage(View v) {
        pickImage();
    }

    @OnClick(R.id.activity_create_experience_container_province)
    public void selectProvince (final View v){

        AppUtils.ClickDebouncer.debounceClick(v);

        // Does nothing until loadProvinces has filled provinceNames with at least one title.
        if(provinceNames != null && provinceNames.length != 0) {

            //Preparo el AlertDialog
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.province);

            //Creo el dialog de selección de la provincia en función del tamaño de la array list
            builder.setSingleChoiceItems(provinceNames, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tvProvince.setText(provinceNames[which].toString());
                    // Maps the chosen row back to an id through its title, so provinceNames and
                    // provinceIds must come from the same load.
                    provinceId = provinceIds.get(provinceNames[which].toString());

                    dialog.dismiss();
                }
            });

            builder.setCancelable(true);
            builder.show();
        }
    }

    @OnClick(R.id.activity_create_experience_text_selector_type_price)
    public void selectTypeQuantity(View v){
        AppUtils.ClickDebouncer.debounceClick(v);

        // The order of this string array must match the switch below: rows 0, 1 and 2 become
        // "performance", "person" and "unit"; any other row changes only the label.
        final String[] types = getResources().getStringArray(R.array.create_experience_quantity_types);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(types, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTextSelectorTypePrice.setText(types[which]);
                switch (which) {
                    case 0:
                        quantityType = "performance";
                        break;
                    case 1:
                        quantityType = "person";
                        break;
                    case 2:
                        quantityType = "unit";
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Click expand de bottom para añadir foto o vídeo
     */
    @OnClick(R.id.ivPickFromCamera)
    public void pickFromCamera(final View v){
        // The count includes the placeholder: with four items attached size is 5 and the dialog
        // still opens; with five items size is 6 and the message is shown instead.
        AppUtils.ClickDebouncer.debounceClick(v);

        // Comprueba si se ha alcanzado el máximo de elementos
        if((media.size() > 5)){
            AppUtils.showSnackbar(CreateExperienceActivity.this, getResources().getString(R.string.error_too_many_images));
        }else{
            showCameraDialog(media);
        }
    }

    /**
     * Click expand de bottom para añadir foto de galería o vídeo
     */
    @OnClick(R.id.ivPickFromGallery)
    public void pickFromGallery(final View v){
        // Same limit as pickFromCamera, counted the same way.
        AppUtils.ClickDebouncer.debounceClick(v);

        // Comprueba si se ha alcanzado el máximo de elementos
        if((media.size() > 5)){
            AppUtils.showSnackbar(CreateExperienceActivity.this, getResources().getString(R.string.error_too_many_images));
        } else{
            showGalleryDialog(media);
        }
    }

    /**
     * Starts a gallery pick for the main image. On versions newer than Lollipop without read
     * permission it only requests the permission and returns; onRequestPermissionsResult starts
     * the pick once it is granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void pickImage() {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_PERMISSION_INTENT);
                return;
            }
        }

        // Set before launching so the GALLERY_INTENT result replaces the main image instead of
        // adding a media entry.
        selectingMainImage = true;

        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.select_image)), GALLERY_INTENT);
    }

    @OnClick(R.id.activity_create_experience_button_fetch_youtube_thumb)
    public void extractThumbYoutube(View v){
        AppUtils.ClickDebouncer.debounceClick(v);

        // Only one video of any kind is allowed: a local video, a server video or a YouTube link
        // already in media blocks a new link.
        boolean videoPresent = false;
        for (int i = 1; i < media.size(); i++) {
            MediaBitmap item = media.get(i);

            if (item.getType().equals("video_yt") || (item.getType().equals("video"))) {
                videoPresent = true;
                break;
            }
        }
        if(videoPresent) {
            AppUtils.showSnackbar(CreateExperienceActivity.this, getString(R.string.more_than_one_vide_range_error));
            return;
        }

        // The field is cleared right away; the entry appears later and only if the thumbnail
        // loads.
        String url = mEditTextURLYoutube.getText().toString().trim();
        fetchYoutubeThumbnail(url);
        mEditTextURLYoutube.setText("");
    }

    /**
     * Loads the thumbnail as a Bitmap with Glide. When it arrives, adds a "video_yt" entry
     * carrying the link and a saved image file, records the link in youtubeUrls and refreshes the
     * grid; if the load fails nothing is added.
     */
    public void fetchYoutubeThumbnail(final String url) {
        String youtubeId = AppUtils.getYoutubeVideoId(url);
        String cover = "http://img.youtube.com/vi/" + youtubeId + "/0.jpg";

        RequestBuilder<Bitmap> builder = Glide.with(getApplicationContext())
                .asBitmap();
        builder.load(cover);
        builder.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (bitmaps != null) bitmaps.add(resource);

                MediaBitmap m = new MediaBitmap();

                m.setType("video_yt");
                m.setBmp(resource);
                m.setUrl(url);
                m.setTypedFile(AppUtils.saveExperienceImage(null, resource));
                youtubeUrls.add(url);

                media.add(m);
                rvEditMedia.getAdapter().notifyDataSetChanged();
            }
        });
    }

    /**
     * Detaches the compressed video, so hasNoVideoFile is true again and the video options
     * reappear in the pick dialogs.
     */
    public void clearVideoFile(){
        videoFile = null;
    }

    /**
     * Must run after ButterKnife.bind and before any result handler touches media or rvEditMedia,
     * because it creates the placeholder and the adapter.
     */
    public final void setupViews() {

        mTextSelectorTypePrice.setText(getResources().getString(R.string.action_tickets_on_sale_for));
        mRBTicketsYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    mEditPriceTicketsMax.setEnabled(false);
                    mFrameLayoutPriceTickets.setAlpha(0.5f);
                } else {
                    mEditPriceTicketsMax.setEnabled(true);
                    mFrameLayoutPriceTickets.setAlpha(1.0f);
                }
            }
        });

        if(!editMode)
            tvTitle.setText(R.string.create_experience);
        else{
            tvTitle.setText(R.string.edit_experience);
        }

        llMedia.setVisibility(View.VISIBLE);

        // The sheet starts hidden; expandBottomSheet opens it.
        bottomSheetBehavior = BottomSheetBehavior.from(mCoordinatorLayout.findViewById(R.id.activity_create_experience_container_bottom_sheet));
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Each state change forces a new layout of the sheet inside the coordinator.
                mBottomSheet.requestLayout();

                bottomSheetBehavior.onLayoutChild(mCoordinatorLayout, mBottomSheet, ViewCompat.LAYOUT_DIRECTION_LTR);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        // Index 0 of both lists is null; every loop over media begins at 1 and the size limits
        // count this slot.
        bitmaps = new ArrayList<>();
        bitmaps.add(null);
        media.add(null);

        // Three columns, with 8 dp spacing in both directions.
        rvEditMedia.setLayoutManager(new GridLayoutManager(this, 3));
        rvEditMedia.addItemDecoration(new SpacingItemDecoration(AppUtils.dpToPxRounded(8), AppUtils.dpToPxRounded(8)));
        // The adapter receives the activity as well as the list it displays.
        mediaAdapter = new AddMediaAdapter(this, this.getApplicationContext(), media);
        rvEditMedia.setAdapter(mediaAdapter);
    }

    /**
     * Each help button opens an info dialog whose title is the label lowercased and then
     * capitalized, plus its help text and a tag string.
     */
    @OnClick(R.id.activity_create_experience_edit_btn_help)
    public void showInfoShowPrice (final View v) {
        AppUtils.ClickDebouncer.debounceClick(v);

        //Mostrar dialog de información
        String capitalizedTitle = StringUtils.capitalize(getResources().getString(R.string.text_edit_price_base).toLowerCase());
        final String info = getResources().getString(R.string.hint_edit_price_base);
        AppUtils.showInfoDialog(this, capitalizedTitle, info, "show_price");
    }

    @OnClick(R.id.activity_create_experience_edit_btn_help_duration)
    public void showInfoDuration (final View v) {
        AppUtils.ClickDebouncer.debounceClick(v);

        //Mostrar dialog de información
        String capitalizedTitle = StringUtils.capitalize(getResources().getString(R.string.text_duration).toLowerCase());
        final String info = getResources().getString(R.string.hint_duration);
        AppUtils.showInfoDialog(this, capitalizedTitle, info, "duration");
    }

    @OnClick(R.id.activity_create_experience_edit_btn_help_base_price)
    public void showInfoSaleTickets (final View v) {
        AppUtils.ClickDebouncer.debounceClick(v);

        //Mostrar dialog de información
        String capitalizedTitle = StringUtils.capitalize(getResources().getString(R.string.text_tickets_on_sale_for).toLowerCase());
        final String info = getResources().getString(R.string.hint_tickets_on_sale_for);
        AppUtils.showInfoDialog(this, capitalizedTitle, info, "base_price");
    }

    @OnClick(R.id.activity_create_experience_edit_btn_help_price_negotiable)
    public void showInfoBasePriceNegotiable (final View v) {
        AppUtils.ClickDebouncer.debounceClick(v);

        //Mostrar dialog de información
        String capitalizedTitle = StringUtils.capitalize(getResources().getString(R.string.text_base_price_negotiable).toLowerCase());
        final String info = getResources().getString(R.string.hint_base_price_negotiable);
        AppUtils.showInfoDialog(this, capitalizedTitle, info, "sale_tickets");
    }

    @OnClick(R.id.activity_create_experience_include_menu_toolbar_layout_menu_button_back)
    public void goBack(View v){
        onBackPressed();
    }

    /**
     * Opens the sheet hidden in setupViews; bottomSheetBehavior must already exist, so setupViews
     * has to have run.
     */
    public void expandBottomSheet() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Not cancelable, so the only way out is the button, which returns RESULT_SAVED and closes the
     * screen.
     */
    public void showSuccessDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_success);
        LinearLayout linear = (LinearLayout) dialog.findViewById(R.id.content);

        TextView tvSuccessMessage = (TextView) dialog.findViewById(R.id.tv_dialog_success_message);
        // The message depends on editMode, matching whichever call was made.
        tvSuccessMessage.setText(editMode ? R.string.experience_edited : R.string.experience_created);

        Button dialogButton = (Button) dialog.findViewById(R.id.btnSuccessOne);

        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                AppUtils.ClickDebouncer.debounceClick(v);

                dialog.dismiss();
                setResult(RESULT_SAVED);
                finish();
            }
        });
        dialog.show();

    }

    /**
     * Handles successful results by request code; a result that is not OK only resets
     * selectingMainImage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Activity.RESULT_OK (-1), not RESULT_SAVED, because the launched apps report the platform
        // value.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GALLERY_INTENT) {
                // The bitmap is read with orientation correction from the Uri and its resolved
                // file path; an IOException leaves it null and ends with a conversion message.
                Uri selectedImage = data.getData();

                Bitmap bitmap = null;
                try {
                    bitmap = AppUtils.loadOrientedBitmap(
                            this.getApplication(),
                            selectedImage,
                            AppUtils.getFilePathFromUri(selectedImage, this.getContentResolver()));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Bitmap ratioBitmap;

                if (bitmap == null) {
                    AppUtils.showSnackbar(CreateExperienceActivity.this, getResources().getString(R.string.error_image_conversion));
                    return;
                } else {
                    // A main-image pick keeps the bitmap as Base64 in imagePath for submit and
                    // sets imageDeleted; any other pick becomes an "image" entry with a saved
                    // file.
                    if (selectingMainImage) {
                        imagePath = AppUtils.bitmapToBase64(bitmap);
                        ivImageExperience.setImageBitmap(bitmap);
                        imageDeleted = "1";
                    } else {
                        ratioBitmap = bitmap;
                        bitmaps.add(ratioBitmap);

                        MediaBitmap m = new MediaBitmap();
                        m.setType("image");
                        m.setBmp(ratioBitmap);
                        m.setTypedFile(AppUtils.saveExperienceImage(null, ratioBitmap));
                        media.add(m);
                        rvEditMedia.getAdapter().notifyDataSetChanged();
                    }
                }
            } else if (requestCode == KITKAT_WORKAROUND) {
                // Camera photo: the file is read back from the same place showCameraDialog chose
                // for this SDK level; on newer versions it is also rotated using the file's path.
                Bitmap bitmap = null;

                int currentapiVersion = android.os.Build.VERSION.SDK_INT;

                if (currentapiVersion <= android.os.Build.VERSION_CODES.KITKAT){
                    try {
                        bitmap = AppUtils.loadScaledBitmap(getApplicationContext(), imageUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else{

                    File photo = new File(Environment.getExternalStorageDirectory()
                            + File.separator
                            + "image.jpg");

                    // This local imageUri shadows the field, which is used only on KitKat and
                    // older.
                    Uri imageUri = FileProvider.getUriForFile(getApplicationContext(),
                            getApplicationContext().getPackageName() + ".provider",
                            photo);

                    try {
                        bitmap = AppUtils.loadScaledBitmap(getApplicationContext(), imageUri);

                        bitmap = ImageRotator.rotate(this,
                                photo.getCanonicalPath(),
                                bitmap);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // A missing or unreadable photo shows the conversion error instead of adding an
                // entry.
                if (bitmap != null) {
                    if (bitmaps != null) bitmaps.add(bitmap);

                    MediaBitmap m = new MediaBitmap();
                    m.setType("image");
                    m.setBmp(bitmap);
                    m.setTypedFile(AppUtils.saveExperienceImage(null, bitmap));

                    media.add(m);
                    rvEditMedia.getAdapter().notifyDataSetChanged();
                } else {
                    String errorImageMsg = getResources().getString(R.string.error_image_conversion);
                    AppUtils.showSnackbar(CreateExperienceActivity.this, errorImageMsg);
                }
                // Returns here, so the camera branch does not reach the selectingMainImage reset
                // below.
                return;
            } else if (requestCode == PICK_VIDEO_FROM_GALLERY) {

                // A picked video is resolved to a File and compressed before anything is attached.
                File mediaFile = FileHelper.getMediaFile("video", this, data.getData());
                CompressVideoTask compressVideoTask = new CompressVideoTask();
                compressVideoTask.setFile(mediaFile);
                compressVideoTask.execute();
                return;

            } else if (requestCode == REQUEST_VIDEO) {
                // Relies on videoPath set before launch, restored in onCreate if the activity was
                // recreated meanwhile.
                File mediaFile = new File(videoPath);
                CompressVideoTask compressVideoTask = new CompressVideoTask();
                compressVideoTask.setFile(mediaFile);
                compressVideoTask.execute();
                return;
            } else {
                // Other request codes return without changes.
                return;
            }
        }

        // Reached after a successful gallery pick and after any result that is not RESULT_OK, so a
        // cancelled main-image pick does not turn the next gallery pick into a main-image one.
        selectingMainImage = false;
    }

    /**
     * Compresses one video off the main thread with MediaController, then on the main thread adds
     * it as the "video" entry and sets videoFile. setFile must be called before execute.
     */
    public class CompressVideoTask extends AsyncTask<Void, Void, Boolean> {

        public File file;

        public File getFile() {
            return file;
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // Returns whether the conversion succeeded; onPostExecute reads the output from a
            // fixed path rather than from this call.
            boolean status = MediaController.getInstance().convertVideo(getFile().getPath());
            return status;
        }

        public void setFile(File file) {
            this.file = file;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // Temporary files are cleared whether or not conversion worked.
            FileHelper.clearTempFiles();

            if (aBoolean) {
                // The compressed file is looked up under a fixed folder and name on external
                // storage, so each conversion writes to the same file.
                File compressedVideo = new File(Environment.getExternalStorageDirectory() + File.separator + "QTA/Compressed/", "compressed_video.mp4");
                Bitmap bitmap;

                bitmap = ThumbnailUtils.createVideoThumbnail(compressedVideo.getAbsolutePath(),
                        MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                bitmaps.add(bitmap);

                MediaBitmap m = new MediaBitmap();
                m.setType("video");
                m.setBmp(bitmap);

                // Setting videoFile hides the video options in both pick dialogs and makes the
                // file part of the next submit.
                videoFile = new TypedFile("video/*", compressedVideo);
                m.setTypedFile(videoFile);

                media.add(m);
                rvEditMedia.getAdapter().notifyDataSetChanged();
            } else {
                AppUtils.showSnackbar(CreateExperienceActivity.this, getResources().getString(R.string.video_error));
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Reuses the shared progress dialog, which onPostExecute closes.
            progressDialog.setMessage(getString(R.string.encoding_video));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Only videoPath is put in the bundle here, for the REQUEST_VIDEO result after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("video_path", videoPath);
    }

    /**
     * Order matters: views are bound first, user and progressDialog exist before any request, and
     * the detail request is sent before setupViews; its Retrofit callback arrives later on the
     * main thread and needs the adapter and placeholder that setupViews creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera video path when the activity was recreated while the camera app ran.
        if (savedInstanceState != null) {
            videoPath = savedInstanceState.getString("video_path");
        }
        setContentView(R.layout.activity_create_experience);
        ButterKnife.bind(this);
        user = AppUtils.getSavedUser(this.getApplicationContext());
        progressDialog = new ProgressDialog(this);
        loadProvinces(this.getApplicationContext(), this);
        editMode = getIntent().getBooleanExtra("edit", false);

        if(editMode){
            // Id of the experience to edit, from the "id_experience" extra; used by getDetail and
            // loadRates.
            experienceId = getIntent().getStringExtra("id_experience");

            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                progressDialog.setMessage(getString(R.string.retrieving_experience));
                progressDialog.setCancelable(false);
                progressDialog.show();
                ServiceFactory.getExperiencesApi(getApplicationContext()).getDetail(user.getToken(), experienceId, detailCallback);
            } else {
                AppUtils.showSnackbar(CreateExperienceActivity.this, getResources().getString(R.string.no_internet_connection));
            }
        }

        setupViews();

        // loadRates shares progressDialog with the detail load; whichever finishes first closes
        // it.
        if(editMode){
            loadRates();
        }
    }


    /**
     * Re-launches the blocked action once the one permission asked for is granted; a denial does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_INTENT) {

            // Camera case: starts the same FileProvider capture that showCameraDialog uses on
            // newer versions, under KITKAT_WORKAROUND.
            if ((grantResults.length == 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                //Lanzo la cámara de nuevo
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File photo = new File(Environment.getExternalStorageDirectory()
                        + File.separator
                        + "image.jpg");

                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(getApplicationContext(),
                                getApplicationContext().getPackageName() + ".provider",
                                photo));
                startActivityForResult(cameraIntent, KITKAT_WORKAROUND);
            }
        }else if (requestCode == READ_EXTERNAL_PERMISSION_INTENT) {

            if ((grantResults.length == 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Gallery case: repeats the end of pickImage, setting selectingMainImage so the
                // result replaces the main image.
                selectingMainImage = true;
                //Lanzo la galería de nuevo
                Intent photoPickerIntent = new Intent();
                photoPickerIntent.setType("image/*");
                photoPickerIntent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.select_image)), GALLERY_INTENT);
            }
        }
    }

}
