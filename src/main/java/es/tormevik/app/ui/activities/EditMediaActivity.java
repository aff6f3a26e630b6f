/*
 * An Android screen for editing a user's media gallery of images, recorded or picked videos, and
 * YouTube links. onCreate binds the views, creates the shared progress dialog and runs
 * setupBottomSheet, which reads the saved user and builds the three-column grid over mediaItems.
 * It then asks the server for existing media through loadCallback. New items come from the camera
 * and gallery dialogs through onActivityResult, with videos first compressed by CompressVideoTask,
 * or from a typed YouTube link. updateMedia sends new images and videos as multipart parts,
 * together with the ids removed through addDeletedId and the YouTube URLs added in this session.
 * mediaItems is the list the adapter displays, and some users have a null placeholder at index 0
 * of it.
 */
package es.tormevik.app.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import es.tormevik.app.model.MediaBitmap;
import es.tormevik.app.model.User;
import es.tormevik.app.ui.adapter.AddMediaProfileAdapter;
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
import unnamed.FileHelper;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import unnamed.ImageRotator;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import unnamed.ServiceFactory;
import unnamed.SpacingItemDecoration;
import unnamed.StringUtils;

public class EditMediaActivity extends AppCompatActivity {

    @BindView(R.id.coordinator)
    public CoordinatorLayout mCoordinatorLayout;

    @BindView(R.id.bottom_sheet)
    public FrameLayout mBottomSheet;

    @BindView(R.id.ll_action)
    public LinearLayout mLayoutAction;

    @BindView(R.id.tv_title)
    public TextView tvTitle;

    @BindView(R.id.iv_action)
    public ImageView mImageAction;

    @BindView(R.id.et_url_youtube)
    public EditText mEditTextURLYoutube;

    @BindView(R.id.ll_media)
    public LinearLayout llMedia;

    @BindView(R.id.rv_edit_media)
    public RecyclerView rvEditMedia;

    /**
     * One dialog shared by the resource load, the upload and video compression. It is created in
     * onCreate before any of them run, and every callback dismisses it only if it is showing.
     */
    public ProgressDialog progressDialog;

    /**
     * Created only in setupBottomSheet for the matching roles, with a leading null. Otherwise it
     * stays null, and every place that adds to it checks for that first.
     */
    public ArrayList<Bitmap> pendingBitmaps;

    public User user;
    public BottomSheetBehavior bottomSheetBehavior;
    public AddMediaProfileAdapter mediaAdapter;
    /**
     * Backing list handed to AddMediaProfileAdapter. Items with an id came from the server, and
     * items without one are new and are the only ones updateMedia uploads. Index 0 may hold a null
     * placeholder, which is why the counting loops start at 1.
     */
    public ArrayList<MediaBitmap> mediaItems = new ArrayList<>();
    /**
     * Picasso holds its Targets weakly: each image Target is kept here until the activity goes,
     * so its bitmap still reaches the media list.
     */
    public ArrayList<Target> imageTargets = new ArrayList<>();
    /**
     * Holds the full URLs exactly as typed, not extracted ids. It only gains entries when a
     * YouTube thumbnail loads in this session, and updateMedia sends it as the videos_yt JSON
     * array.
     */
    public ArrayList<String> youtubeIds = new ArrayList<>();
    /**
     * Rebuilt from scratch on each updateMedia call. Keys are "images[n]" and "videos[n]", and
     * insertion order is kept, so the parts go out in list order.
     */
    public LinkedHashMap<String, TypedFile> imageParts = new LinkedHashMap<>();
    public LinkedHashMap<String, TypedFile> videoParts = new LinkedHashMap<>();
    /**
     * Set to true only after a successful upload.
     */
    public boolean uploadFinished;
    /**
     * Duplicates are not filtered, so an id added twice appears twice in the "deleted" JSON array.
     */
    public ArrayList<String> deletedIds = new ArrayList<>();

    /**
     * Set only on the KitKat-and-older photo path, where onActivityResult reads it back for
     * request code 2.
     */
    public Uri cameraUri;
    /**
     * Path of the video file the recorder writes to. It is saved across recreation in
     * onSaveInstanceState so request code 7 can still find the file, and it is reset to "" after
     * compression.
     */
    public String cameraFilePath;

    public ArrayList<String> getYoutubeIds() {
        return youtubeIds;
    }

    public void addDeletedId(String id) {
        deletedIds.add(id);
    }

    /**
     * Shows the take-photo and record-video choices, hiding whichever one has reached its limit
     * for the given list.
     */
    public final void showCameraDialog(final List<MediaBitmap> mediaItemList) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_take_profile_media);

        TextView tvPhoto = (TextView) dialog.findViewById(R.id.tv_photo);
        tvPhoto.setText(getString(R.string.take_photo));

        TextView tvVideo = (TextView) dialog.findViewById(R.id.tv_video);
        tvVideo.setText(getString(R.string.record_video));

        // Counting starts at index 1 to skip the slot used for the placeholder, and every
        // non-"image" type counts as a video, video_yt included. For example, [null, image, video,
        // video_yt] gives one image and two videos.
        int imageNumber = 0;
        int videoNumber = 0;
        for (int i = 1; i < mediaItemList.size(); i++) {
            if (mediaItemList.get(i).getType().equals("image")) {
                imageNumber++;
            } else {
                videoNumber++;
            }
        }
        // The photo option hides only at exactly ten images, while the video option hides at five
        // or more.
        if (imageNumber == 10) {
            tvPhoto.setVisibility(View.GONE);
        } else {
            tvPhoto.setVisibility(View.VISIBLE);
        }
        if (videoNumber >= 5) {
            tvVideo.setVisibility(View.GONE);
        } else {
            tvVideo.setVisibility(View.VISIBLE);
        }
        tvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = null;
                // On KitKat and older the camera gets a plain file Uri, remembered in cameraUri.
                // Newer versions need a FileProvider content Uri, and onActivityResult rebuilds
                // the same image.jpg path instead of storing it.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = new File(Environment.getExternalStorageDirectory(), "Photo.png");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    cameraUri = Uri.fromFile(file);
                } else {
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
                    Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                }
                // Request code 2 is decoded in onActivityResult, case 2.
                startActivityForResult(intent, 2);
            }
        });

        tvVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Without any camera the tap only closes the dialog.
                if (EditMediaActivity.this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    File videoFile = null;
                    Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    // EXTRA_SIZE_LIMIT is in bytes, so recordings are capped near 10,000,000
                    // bytes.
                    takeVideoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 10000000);
                    // The output file is created only once a recorder app exists. Its path is kept
                    // in cameraFilePath because the result for code 7 carries no file.
                    if (takeVideoIntent.resolveActivity(EditMediaActivity.this.getPackageManager()) != null) {
                        videoFile = FileHelper.createVideoFile();
                        cameraFilePath = videoFile.getAbsolutePath();
                        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(EditMediaActivity.this, "es.tormevik.app.provider", videoFile));
                        startActivityForResult(takeVideoIntent, 7);
                    }
                }
            }
        });

        dialog.show();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its fonts to every view this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Called after the server load. It notifies the current adapter, then replaces it with a new
     * adapter over the same mediaItems list. The decoration is added only when none exists, so the
     * spacing setupBottomSheet already added is not doubled.
     */
    public final void setupRecyclerView() {
        mediaAdapter.notifyDataSetChanged();

        rvEditMedia.setLayoutManager(new GridLayoutManager(this, 3));
        if (rvEditMedia.getItemDecorationCount() == 0) {
            rvEditMedia.addItemDecoration(new SpacingItemDecoration(AppUtils.dpToPxRounded(8), AppUtils.dpToPxRounded(8)));
        }

        mediaAdapter = new AddMediaProfileAdapter(this, getApplicationContext(), mediaItems);

        rvEditMedia.setAdapter(mediaAdapter);
    }

    public void loadYoutubeThumbnail(final String videoUrl) {

        final String quality = "0";
        final String DEFAULT_YOUTUBE_IMAGE_FORMAT = "http://img.youtube.com/vi/";
        String thumbUrl = DEFAULT_YOUTUBE_IMAGE_FORMAT + AppUtils.getYoutubeVideoId(videoUrl) + "/" + quality + ".jpg";
        // Glide is bound to the application context, so the request is not tied to this activity's
        // lifecycle.
        RequestBuilder<Bitmap> request = Glide.with(getApplicationContext()).asBitmap();
        request.load(thumbUrl);

        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (pendingBitmaps != null) {
                    pendingBitmaps.add(resource);
                }

                MediaBitmap file = new MediaBitmap();
                file.setType("video_yt");
                file.setBmp(resource);
                file.setUrl(videoUrl);
                // The thumbnail is saved into a TypedFile, but updateMedia skips video_yt items
                // when building parts; the server learns of them only through youtubeIds.
                file.setTypedFile(AppUtils.saveExperienceImage(null, resource));

                youtubeIds.add(videoUrl);
                mediaItems.add(file);
                rvEditMedia.getAdapter().notifyDataSetChanged();
            }
        };
        request.into(target);
    }

    /**
     * Same limit rules as showCameraDialog. The image option opens a picker with request code 1,
     * and the video option picks from the device's video store with request code 3.
     */
    public final void showGalleryDialog(final List<MediaBitmap> mediaItemList) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_gallery_profile_media);

        TextView tvPhoto = (TextView) dialog.findViewById(R.id.tv_gallery_image);

        TextView tvVideo = (TextView) dialog.findViewById(R.id.tv_photo);

        int imageNumber = 0;
        int videoNumber = 0;
        for (int i = 1; i < mediaItemList.size(); i++) {
            if (mediaItemList.get(i).getType().equals("image")) {
                imageNumber++;
            } else {
                videoNumber++;
            }
        }
        if (imageNumber == 10) {
            tvPhoto.setVisibility(View.GONE);
        } else {
            tvPhoto.setVisibility(View.VISIBLE);
        }
        if (videoNumber >= 5) {
            tvVideo.setVisibility(View.GONE);
        } else {
            tvVideo.setVisibility(View.VISIBLE);
        }

        tvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent pickIntent = new Intent();
                pickIntent.setType("image/*");
                pickIntent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(pickIntent, getString(R.string.images_select)), 1);
            }
        });

        tvVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent videoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                // Asks the picker to offer only media already on the device.
                videoIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                videoIntent.setType("video/*");
                startActivityForResult(Intent.createChooser(videoIntent, getString(R.string.video_select)), 3);
            }
        });

        dialog.show();
    }

    /**
     * Builds the same thumbnail URL as loadYoutubeThumbnail and is used for YouTube entries loaded
     * from the server.
     */
    public String getYoutubeThumbUrl(String videoUrl) {
        final String quality = "0";
        final String DEFAULT_YOUTUBE_IMAGE_FORMAT = "http://img.youtube.com/vi/";
        return DEFAULT_YOUTUBE_IMAGE_FORMAT + AppUtils.getYoutubeVideoId(videoUrl) + "/" + quality + ".jpg";
    }

    /**
     * Must run after ButterKnife.bind and before the load callback, because it sets user, which
     * onCreate and updateMedia read for the token, and it creates the first adapter.
     */
    public final void setupBottomSheet() {
        tvTitle.setText(getString(R.string.section_media));
        mLayoutAction.setVisibility(View.VISIBLE);
        mImageAction.setImageResource(R.drawable.ic_arrow_back);
        bottomSheetBehavior = BottomSheetBehavior.from(mCoordinatorLayout.findViewById(R.id.bottom_sheet));
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setBottomSheetCallback(
                new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(View bottomSheet, int newState) {
                        // On every state change the sheet is laid out again, left to right, so its
                        // content is measured for the new state.
                        mBottomSheet.requestLayout();
                        bottomSheetBehavior.onLayoutChild(mCoordinatorLayout, mBottomSheet, ViewCompat.LAYOUT_DIRECTION_LTR);
                    }

                    @Override
                    public void onSlide(View bottomSheet, float slideOffset) {

                    }
                }
        );

        user = AppUtils.getSavedUser(getApplicationContext());

        // For these roles, index 0 of both lists gets a null placeholder. The counting loops skip
        // it by starting at 1, and updateMedia skips it with a null check.
        if (user != null && (user.getRole_id().equals("3") || user.getRole_id().equals("5") || user.getRole_id().equals("6"))) {
            pendingBitmaps = new ArrayList<>();
            pendingBitmaps.add(null);
            mediaItems.add(null);
        }
        rvEditMedia.setLayoutManager(new GridLayoutManager(this, 3));
        rvEditMedia.addItemDecoration(new SpacingItemDecoration(AppUtils.dpToPxRounded(8), AppUtils.dpToPxRounded(8)));

        mediaAdapter = new AddMediaProfileAdapter(this, getApplicationContext(), mediaItems);

        rvEditMedia.setAdapter(mediaAdapter);
        rvEditMedia.setNestedScrollingEnabled(false);

    }

    /**
     * Depends on setupBottomSheet having created bottomSheetBehavior.
     */
    public void expandBottomSheet() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * The dialog cannot be cancelled. Continue returns result code 1 to the caller and closes this
     * screen.
     */
    public void showUploadSuccessDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_upload_success);
        LinearLayout mLayout = (LinearLayout) dialog.findViewById(R.id.content);

        TextView mTextDialogTitle = dialog.findViewById(R.id.tv_dialog_title);
        mTextDialogTitle.setText(R.string.upload_success_msg);

        Button btnContinue = (Button) dialog.findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);
                dialog.dismiss();
                setResult(1);
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Only "image", "video" and "video_yt" are counted. The snackbar appears only when both limits
     * are exactly full, ten images and five videos. Otherwise the dialog opens and hides whichever
     * option is full, so with ten images and three videos only recording is offered.
     */
    @OnClick(R.id.btn_pick_from_camera)
    public void pickFromCamera(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);
        int imageNumber = 0;
        int videoNumber = 0;
        for (int i = 1; i < mediaItems.size(); i++) {
            MediaBitmap mediaBitmap = mediaItems.get(i);
            if (mediaBitmap.getType().equals("image")) {
                imageNumber++;
            } else if (mediaBitmap.getType().equals("video") || mediaBitmap.getType().equals("video_yt")) {
                videoNumber++;
            }
        }

        if (imageNumber == 10 && videoNumber == 5) {
            String message = getResources().getString(R.string.media_gallery_limit_error);
            AppUtils.showSnackbar(EditMediaActivity.this, message);
        } else {
            showCameraDialog(mediaItems);
        }
    }

    /**
     * Same counting and limit rule as pickFromCamera, but it opens the gallery dialog.
     */
    @OnClick(R.id.btn_pick_from_gallery)
    public void pickFromGallery(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);
        int imageNumber = 0;
        int videoNumber = 0;
        for (int i = 1; i < mediaItems.size(); i++) {
            MediaBitmap mediaBitmap = mediaItems.get(i);
            if (mediaBitmap.getType().equals("image")) {
                imageNumber++;
            } else if (mediaBitmap.getType().equals("video") || mediaBitmap.getType().equals("video_yt")) {
                videoNumber++;
            }
        }

        if (imageNumber == 10 && videoNumber == 5) {
            String message = getResources().getString(R.string.media_gallery_limit_error);
            AppUtils.showSnackbar(EditMediaActivity.this, message);
        } else {
            showGalleryDialog(mediaItems);
        }
    }

    @OnClick(R.id.ll_action)
    public void showInfo(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);
        AppUtils.showInfoDialog(this, StringUtils.capitalize(getResources().getString(R.string.info_edit_profile_media)), getResources().getString(R.string.label_cancel), "info_edit_media");
    }

    /**
     * Counts every non-image item from index 1 and refuses at five or more. Otherwise it clears
     * the field right away, and the entry appears only when its thumbnail arrives.
     */
    @OnClick(R.id.iv_extract_thumbnail_youtube)
    public void extractThumbYoutube(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);
        int videoNumber = 0;
        for (int i = 1; i < mediaItems.size(); i++) {
            if (!mediaItems.get(i).getType().equals("image")) {
                videoNumber++;
            }
        }

        if (videoNumber >= 5) {
            String message = getResources().getString(R.string.msg_video_restriction);
            AppUtils.showSnackbar(this, message);
        } else {
            loadYoutubeThumbnail(mEditTextURLYoutube.getText().toString().trim());
            mEditTextURLYoutube.setText("");
        }
    }

    @OnClick(R.id.iv_go_back)
    public void goBack(View view) {
        onBackPressed();
    }

    /**
     * On success the response body is read and discarded, then the success dialog opens. On
     * failure a message appears only for statuses 406, 500 and 402, and other statuses or errors
     * without a response only close the progress dialog.
     */
    public Callback<Response> uploadCallback = new Callback<Response>() {
        @Override
        public void success(Response result, Response response) {
            AppUtils.readInputToString(result.getBody());
            showUploadSuccessDialog();
            uploadFinished = true;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (error.getResponse() != null) {
                AppUtils.readInputToString(error.getResponse().getBody());
                if (error.getResponse().getStatus() == 406) {
                    String message = getResources().getString(R.string.email_format_error);
                    AppUtils.showSnackbar(EditMediaActivity.this, message);
                } else if (error.getResponse().getStatus() == 500) {
                    String message = getResources().getString(R.string.vpn_error);
                    AppUtils.showSnackbar(EditMediaActivity.this, message);
                } else if (error.getResponse().getStatus() == 402) {
                    String message = getResources().getString(R.string.payment_vpn_error);
                    AppUtils.showSnackbar(EditMediaActivity.this, message);
                }
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Validates and sends the gallery changes, with the progress dialog open until uploadCallback
     * runs.
     */
    @OnClick(R.id.btn_update)
    public void updateMedia(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);
        boolean valid = true;
        String message = "";

        HashMap<String, String> deleted = new HashMap<>();
        // The "deleted" field is always sent; with no deletions it is the text [].
        JSONArray array = new JSONArray(deletedIds);
        deleted.put("deleted", array.toString());
        imageParts.clear();
        videoParts.clear();

        // Only items without an id are uploaded, and each type has its own index. For example,
        // [null, image id "4", image, video, image] gives images[0], videos[0] and images[1];
        // video_yt items never become parts.
        if (mediaItems.size() != 0) {
            int imageIndex = 0;
            int videoIndex = 0;
            for (int i = 0; i < mediaItems.size(); i++) {
                if (mediaItems.get(i) != null) {
                    if (mediaItems.get(i).getType().equals("image")) {
                        if (mediaItems.get(i).getId() == null) {
                            imageParts.put("images" + "[" + imageIndex + "]", mediaItems.get(i).getTypedFile());
                            imageIndex += 1;
                        }
                    } else if (mediaItems.get(i).getType().equals("video")) {
                        if (mediaItems.get(i).getId() == null) {
                            videoParts.put("videos" + "[" + videoIndex + "]", mediaItems.get(i).getTypedFile());
                            videoIndex++;
                        }
                    }
                }
            }
        }

        // The limit counts the whole list, including the placeholder and the server items, so 17
        // entries fail.
        if (mediaItems.size() > 16) {
            valid = false;
            message = getString(R.string.media_gallery_limit_error);
        }

        if (!valid) {
            AppUtils.showSnackbar(this, message);
        } else {
            JSONArray array2 = new JSONArray(youtubeIds);
            // videos_yt is added only when this session added YouTube links.
            if (array2.length() != 0) {
                deleted.put("videos_yt", array2.toString());
            }

            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                progressDialog.setMessage(getString(R.string.section_update_loading));
                progressDialog.setCancelable(false);
                progressDialog.show();

                ServiceFactory.getArtistApi(getApplicationContext()).updateMediaArtist(user.getToken(), imageParts, videoParts, deleted, uploadCallback);
            } else {
                message = getResources().getString(R.string.error_internet_connection);
                AppUtils.showSnackbar(this, message);
            }
        }
    }

    /**
     * Appends server images, then videos, then YouTube entries to mediaItems, after any
     * placeholder, with bitmaps filled in later. A missing array key throws JSONException, which
     * skips the remaining sections and setupRecyclerView. A failing single item is caught and
     * skipped while the loop continues.
     */
    public Callback<Response> loadCallback = new Callback<Response>() {
        @Override
        public void success(Response result, Response response) {
            String json = AppUtils.readInputToString(result.getBody());
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
                ArrayList<MediaBitmap> mediaBmps = new ArrayList<>();

                JSONArray jsonArrayImages = jsonObjectResult.getJSONArray("images");
                if (jsonArrayImages.length() != 0) {
                    for (int i = 0; i < jsonArrayImages.length(); i++) {
                        JSONObject jsonObjectImages = jsonArrayImages.getJSONObject(i);
                        try {
                            final MediaBitmap media = new MediaBitmap();
                            media.setId(jsonObjectImages.getString("id"));
                            media.setType("image");
                            // The item is added before its bitmap arrives. onBitmapLoaded fills
                            // it in and refreshes the adapter; a failed load leaves it without a
                            // bitmap.
                            Picasso.with(EditMediaActivity.this.getApplicationContext())
                                    .load("https://media.example/" + jsonObjectImages.getString("url"))
                                    .into(new Target() {
                                        { imageTargets.add(this); }
                                        @Override
                                        public void onPrepareLoad(Drawable placeholder) {
                                        }

                                        @Override
                                        public void onBitmapFailed(Drawable errorDrawable) {
                                        }

                                        @Override
                                        public void onBitmapLoaded(Bitmap resource, Picasso.LoadedFrom info) {
                                            media.setBmp(resource);
                                            mediaAdapter.notifyDataSetChanged();
                                        }
                                    });
                            // Server items have an id and no file, so updateMedia never re-uploads
                            // them.
                            media.setTypedFile(null);
                            mediaItems.add(media);

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }

                JSONArray jsonArrayVideos = jsonObjectResult.getJSONArray("videos");
                if (jsonArrayVideos.length() != 0) {
                    for (int i = 0; i < jsonArrayVideos.length(); i++) {
                        JSONObject jsonObjectVideos = jsonArrayVideos.getJSONObject(i);
                        try {
                            final MediaBitmap media = new MediaBitmap();
                            media.setId(jsonObjectVideos.getString("id"));
                            media.setType("video");
                            // Like the images and the YouTube entries, the item is added before
                            // its bitmap arrives.
                            AppUtils.loadVideoFrame("https://media.example/" + jsonObjectVideos.getString("url"), media, rvEditMedia);
                            media.setTypedFile(null);
                            mediaItems.add(media);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }

                JSONArray jsonArrayYT = jsonObjectResult.getJSONArray("videos_yt");
                if (jsonArrayYT.length() != 0) {
                    for (int i = 0; i < jsonArrayYT.length(); i++) {
                        JSONObject jsonObjectYT = jsonArrayYT.getJSONObject(i);
                        try {
                            final MediaBitmap media = new MediaBitmap();
                            media.setId(jsonObjectYT.getString("id"));
                            media.setType("video_yt");
                            // The server's "url" value is turned into a thumbnail address with
                            // getYoutubeThumbUrl.
                            Picasso.with(EditMediaActivity.this.getApplicationContext())
                                    .load(getYoutubeThumbUrl(jsonObjectYT.getString("url")))
                                    .into(new Target() {
                                        { imageTargets.add(this); }
                                        @Override
                                        public void onPrepareLoad(Drawable placeholder) {
                                        }

                                        @Override
                                        public void onBitmapFailed(Drawable errorDrawable) {
                                        }

                                        @Override
                                        public void onBitmapLoaded(Bitmap resource, Picasso.LoadedFrom info) {
                                            media.setBmp(resource);
                                            mediaAdapter.notifyDataSetChanged();
                                        }
                                    });
                            media.setTypedFile(null);


                            mediaItems.add(media);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }


                // The adapter is rebuilt only after all three sections are appended.
                setupRecyclerView();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs even when parsing failed, so the dialog is never left open.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (error.getResponse() != null) {
                AppUtils.readInputToString(error.getResponse().getBody());
                // A 403 sends the user to the main activity through AppUtils.openMainActivity, and
                // a 500 shows a snackbar. Other statuses are silent.
                if (error.getResponse().getStatus() == 403) {
                    AppUtils.openMainActivity(EditMediaActivity.this);
                } else if (error.getResponse().getStatus() == 500) {
                    String message = getResources().getString(R.string.vpn_error);
                    AppUtils.showSnackbar(EditMediaActivity.this, message);
                }
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Only cameraFilePath survives recreation. cameraUri and the media list are not saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_file_path", cameraFilePath);
    }

    /**
     * The order matters: the path is restored first, the views are bound before setupBottomSheet
     * touches them, and the progress dialog exists before any callback dismisses it. When offline,
     * nothing is loaded and no message is shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraFilePath = savedInstanceState.getString("camera_file_path");
        }
        setContentView(R.layout.activity_edit_media);
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);
        setupBottomSheet();

        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            progressDialog.setMessage(getString(R.string.loading_module_resources));
            progressDialog.setCancelable(false);
            progressDialog.show();
            ServiceFactory.getArtistApi(getApplicationContext()).getResources(user.getToken(), loadCallback);
        }
    }

    @Override
    public void onDestroy() {
        // Temporary files from FileHelper are removed before the activity itself is torn down.
        FileHelper.clearTempFiles();
        super.onDestroy();
    }

    /**
     * Results other than RESULT_OK are ignored. Codes 1 and 2 set mediaBitmap as a marker so the
     * shared block at the end builds the image item. Codes 3 and 7 hand off to CompressVideoTask,
     * which appends its own item later.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            MediaBitmap mediaBitmap = null;
            Bitmap bmp = null;

            switch (requestCode) {
                case 1:
                    final Uri returnUri = data.getData();
                    try {
                        // On an IOException bmp stays null, and the user gets the
                        // unsupported-content snackbar.
                        bmp = AppUtils.loadOrientedBitmap(this.getApplication(), returnUri, AppUtils.getFilePathFromUri(returnUri, getContentResolver()));
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                    if (bmp != null) {
                        if (pendingBitmaps != null) {
                            pendingBitmaps.add(bmp);
                        }
                        mediaBitmap = new MediaBitmap();
                    } else {
                        String message = getResources().getString(R.string.media_unsupported_content);
                        AppUtils.showSnackbar(EditMediaActivity.this, message);
                    }
                    break;
                case 2:
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        Uri uri = cameraUri;
                        try {
                            bmp = AppUtils.loadScaledBitmap(getApplicationContext(), uri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Rebuilds the image.jpg path given to the camera in showCameraDialog,
                        // then rotates the bitmap with ImageRotator using that file's canonical
                        // path.
                        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
                        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
                        try {
                            bmp = AppUtils.loadScaledBitmap(getApplicationContext(), contentUri);
                            bmp = ImageRotator.rotate(this, file.getCanonicalPath(), bmp);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bmp != null) {
                        if (pendingBitmaps != null) {
                            pendingBitmaps.add(bmp);
                        }
                        mediaBitmap = new MediaBitmap();
                    } else {
                        String message = getResources().getString(R.string.media_unsupported_content);
                        AppUtils.showSnackbar(EditMediaActivity.this, message);
                    }
                    break;
                case 3:
                    final Uri uri = data.getData();
                    // The picked Uri is resolved to a File, whose name becomes the name of the
                    // compressed output.
                    final File org_file = FileHelper.getMediaFile("video", this, uri);

                    String compressedVideoName = org_file.getName();
                    CompressVideoTask compressVideoTask = new CompressVideoTask(compressedVideoName);
                    compressVideoTask.setFile(org_file);
                    compressVideoTask.execute();

                    break;
                case 7:
                    // Relies on cameraFilePath from showCameraDialog, or as restored in onCreate
                    // after recreation.
                    File file = new File(cameraFilePath);
                    compressedVideoName = file.getName();
                    compressVideoTask = new CompressVideoTask(compressedVideoName);
                    compressVideoTask.setFile(file);
                    compressVideoTask.execute();

                    break;
            }

            if (mediaBitmap != null) {
                mediaBitmap.setType("image");
                mediaBitmap.setBmp(bmp);
                TypedFile typedFile = null;
                // The bitmap is saved to a file so the new image, which has no id, is included by
                // updateMedia.
                typedFile = AppUtils.saveExperienceImage(typedFile, bmp);
                mediaBitmap.setTypedFile(typedFile);
                mediaItems.add(mediaBitmap);
                rvEditMedia.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Codes 5 and 6 launch the same image picker (result code 1) and camera capture (result code
     * 2) as the dialogs, only when exactly one permission was asked and it was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 5:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent pickIntent = new Intent();
                    pickIntent.setType("image/*");
                    pickIntent.setAction(Intent.ACTION_PICK);
                    startActivityForResult(Intent.createChooser(pickIntent, getString(R.string.images_select)), 1);
                }
                break;
            case 6:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
                    Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                    startActivityForResult(intent, 2);
                }
                break;

        }

    }

    /**
     * Compresses a video with the MediaController singleton in the background, with the shared
     * progress dialog open. It then adds the result as a "video" item, or shows an error. Create
     * it with the output name and call setFile before execute.
     */
    public class CompressVideoTask extends AsyncTask<Void, Void, Boolean> {
        public File file;
        public String fileName;

        public CompressVideoTask(String fileName) {
            this.fileName = fileName;
        }

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }


        @Override
        public Boolean doInBackground(Void... params) {
            boolean result;
            try {
                if (getFile() != null) {
                    if (getFile().getPath() == null && getFile().getPath().equals("")) {
                        result = false;
                    } else {
                        result = MediaController.getInstance().compressVideo(getFile().getPath(), fileName);
                    }
                } else {
                    result = false;
                }
                return result;
            } catch (RuntimeException e) {
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {
                // Temporary files are cleared first. The compressed output is then read from
                // QTA/Compressed/ under external storage, using the name given to the constructor.
                FileHelper.clearTempFiles();
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + "QTA/Compressed/", fileName);
                // createVideoThumbnail returns null when it cannot decode the file, and the item
                // is still added with that null bitmap.
                Bitmap bmp = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(),
                        MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);

                if (pendingBitmaps != null) {
                    pendingBitmaps.add(bmp);
                }
                MediaBitmap mediaBitmap = new MediaBitmap();
                mediaBitmap.setType("video");
                mediaBitmap.setBmp(bmp);
                // The compressed file becomes the upload part, and without an id updateMedia sends
                // it as a videos[n] part.
                TypedFile typedFile = new TypedFile("video/*", file);
                mediaBitmap.setTypedFile(typedFile);
                mediaItems.add(mediaBitmap);
                EditMediaActivity.this.rvEditMedia.getAdapter().notifyDataSetChanged();

            } else {
                String message = EditMediaActivity.this.getResources().getString(R.string.video_error);
                AppUtils.showSnackbar(EditMediaActivity.this, message);
            }
            // Cleared on both success and failure, before the progress dialog closes.
            cameraFilePath = "";
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.video_loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
