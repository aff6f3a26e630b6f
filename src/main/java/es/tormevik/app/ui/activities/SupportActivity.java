/*
 * Lets the user report a support incident: a required comment plus an optional photo taken from
 * the gallery or the camera, uploaded with the saved user's token. Tapping the image opens a
 * chooser dialog. Each source first checks its runtime permission; if the permission is missing,
 * it requests it and resumes the same launch in onRequestPermissionsResult. onActivityResult turns
 * the chosen or captured picture into a bitmap, shows it, and stores the resulting TypedFile in
 * photoFile, which sendReport later uploads. The camera file path is rebuilt from captureTime, so
 * that field must keep its value between launch and result.
 */
package es.tormevik.app.ui.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.tormevik.app.R;
import es.tormevik.app.model.User;

import java.io.File;
import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AppUtils;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import unnamed.ImageRotator;
import androidx.core.content.ContextCompat;
import unnamed.ServiceFactory;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class SupportActivity extends AppCompatActivity {

    @BindView(R.id.tv_title)
    public TextView tvTitle;

    @BindView(R.id.imageIncidencias)
    public ImageView mImageIncidencias;

    @BindView(R.id.etComentarioIncidencias)
    public EditText editTextComment;

    /**
     * Created once in onCreate and reused for every send. It is shown non-cancelable while a
     * report is in flight and dismissed by either Retrofit callback or by onDestroy.
     */
    public ProgressDialog progressDialog;
    /**
     * Last bitmap delivered by Glide for a gallery pick; the camera branch does not set it.
     */
    public Bitmap photo;
    /**
     * Base64 text of the gallery bitmap, set only in the gallery branch.
     */
    public String imagePath;
    /**
     * File attached to the next report. It stays null until an image is picked or captured, so a
     * report can go out without one, and it is cleared after a successful send.
     */
    public TypedFile photoFile = null;
    public User user;
    /**
     * Capture timestamp in seconds and the only varying part of the camera file name; for example,
     * 1234567890 gives IMG_1234567890.jpg at the external storage root.
     */
    public long captureTime;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font handling to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492930);
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);
        // Restoring captureTime keeps the camera path rebuilt in onActivityResult equal to the one
        // handed to the camera app, even if the activity was recreated while that app was in
        // front; the current value is the fallback.
        if (savedInstanceState != null) {
            captureTime = savedInstanceState.getLong("captureTime", captureTime);
        }
        initData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("captureTime", captureTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The bitmap belongs to Glide, which can hand it out again from its cache, so only the
        // reference is dropped.
        photo = null;
    }

    public final void initData() {
        // Loads the stored user whose token authenticates sendIncidence, so this must run before
        // any send.
        tvTitle.setText(2131821365);
        user = AppUtils.getSavedUser(getApplicationContext());
    }

    @TargetApi(23)
    public void openGallery() {
        // Runtime permissions are only checked above Lollipop; older devices go straight to the
        // picker. When the permission is missing, it is requested with code 5 and the method
        // returns, and onRequestPermissionsResult opens the same picker once it is granted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                shouldShowRequestPermissionRationale(
                        Manifest.permission.READ_EXTERNAL_STORAGE);

                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        5);
                return;
            }
        }
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        // Request code 1 marks the gallery result in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, getString(2131820747)), 1);
    }

    @OnClick({ R.id.imageIncidencias })
    public void selectImage(View view) {
        showImageSourceDialog();
    }

    public final void showImageSourceDialog() {
        // The dialog has no title bar and a transparent window, so only its layout shows, and
        // tapping outside cancels it. Each option dismisses the dialog before launching its
        // source.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(2131492981);
        TextView tvImageGallery = (TextView) dialog.findViewById(R.id.TextViewGallery);
        TextView tvImageCamera = (TextView) dialog.findViewById(R.id.TextViewCamera);

        tvImageGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                openGallery();
            }
        });

        tvImageCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                openCamera();
            }
        });
        dialog.show();
    }

    @TargetApi(23)
    public void openCamera() {
        // Same permission pattern as openGallery, but a missing camera permission is requested
        // with code 6.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {

                shouldShowRequestPermissionRationale(
                        Manifest.permission.READ_EXTERNAL_STORAGE);

                requestPermissions(
                        new String[]{Manifest.permission.CAMERA},
                        6);
                return;
            }
        }

        // A fresh timestamp per capture gives each photo its own file name, and the same value
        // finds the file again when the result arrives.
        captureTime = System.currentTimeMillis() / 1000;
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String fullPath = Environment.getExternalStorageDirectory() + File.separator + "IMG_" + captureTime + ".jpg";
        File image = new File(fullPath);
        String authority = getPackageName() + ".provider";
        // The camera app writes the full image to this content URI, built from the package's
        // ".provider" FileProvider authority, instead of returning it in the result intent.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, authority, image));
        startActivityForResult(captureIntent, 2);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Cancelled or failed camera results stop here. Gallery results pass on any result code
        // and go on only when data is non-null.
        if (resultCode != RESULT_OK && requestCode != 1) {
            return;
        }
        if (requestCode == 1) {
            if (data != null) {
                Uri imageUri = data.getData();

                // Glide decodes the picked URI asynchronously, fitted to 256x256, so the fields
                // below change after this method returns. A report sent before the callback runs
                // goes out with the previous photoFile.
                RequestBuilder<Bitmap> request = Glide.with(getApplicationContext()).asBitmap();
                request.load(imageUri);
                request.into(new SimpleTarget<Bitmap>(256, 256) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        photo = bitmap;
                        if (photo != null) {
                            imagePath = AppUtils.bitmapToBase64(photo);
                            mImageIncidencias.setImageBitmap(photo);
                            photoFile = AppUtils.saveExperienceImage(photoFile, photo);
                        } else {
                            AppUtils.showSnackbar(SupportActivity.this, getResources().getString(2131820903));
                        }
                    }
                });
                return;
            }
        } else if (requestCode == 2) {
            // The path is rebuilt from captureTime rather than stored, so it matches what
            // openCamera passed as EXTRA_OUTPUT.
            String fullPath = Environment.getExternalStorageDirectory() + File.separator + "IMG_" + captureTime + ".jpg";
            File file = new File(fullPath);
            String authority = getPackageName() + ".provider";
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), authority, file);
            Bitmap scalledBitmap = null;
            try {
                // The captured file is loaded scaled down, then rotated using the file's own path.
                // If loading throws, the bitmap stays null and a snackbar is shown; if rotating
                // throws, the unrotated bitmap is kept.
                scalledBitmap = AppUtils.loadScaledBitmap(getApplicationContext(), uri);
                scalledBitmap = ImageRotator.rotate(SupportActivity.this, file.getCanonicalPath(), scalledBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (scalledBitmap != null) {
                AppUtils.bitmapToBase64(scalledBitmap);
                mImageIncidencias.setImageBitmap(scalledBitmap);
                photoFile = AppUtils.saveExperienceImage(photoFile, scalledBitmap);
            } else {
                AppUtils.showSnackbar(this, getResources().getString(2131820903));
            }
        }
    }

    @OnClick(R.id.goBackSessionDetail)
    public void goBack(View view) {
        onBackPressed();
    }

    @OnClick(R.id.sendReport)
    public void sendReport(final View view) {
        AppUtils.ClickDebouncer clickDebouncer = null;
        if (clickDebouncer != null) {
            clickDebouncer.debounceClick(view);
        }
        // A blank or whitespace-only comment is rejected with a snackbar; the photo is optional.
        if (!editTextComment.getText().toString().trim().isEmpty()) {
            // Without a network the send stops before the dialog is shown, so there is nothing
            // left to dismiss.
            if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                AppUtils.showSnackbar(this, getResources().getString(2131821126));
                return;
            }
            progressDialog.setMessage(getString(2131821341));
            // Non-cancelable, so the spinner stays up while the request runs; both callbacks
            // dismiss it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Sends the token, the current photoFile (which may be null) and the trimmed comment;
            // Retrofit then calls success or failure.
            ServiceFactory.getUtilApi(getApplicationContext())
                    .sendIncidence(user.getToken(), photoFile, editTextComment.getText().toString().trim(), new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    AppUtils.readInputToString(response.getBody());
                    // On success the form is reset: the bitmap reference is dropped, the placeholder image
                    // is restored, and the file and comment are cleared, so the next report starts
                    // empty.
                    if (photo != null && !photo.isRecycled()) {
                        photo = null;
                    }
                    mImageIncidencias.setImageResource(2131231029);
                    photoFile = null;
                    editTextComment.setText("");
                    AppUtils.showSnackbar(SupportActivity.this, getString(2131821366));
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Only errors that carry a response are inspected. A 403 sends the user to the
                    // main activity and a 500 shows an error snackbar. Other statuses, and errors
                    // with no response, just close the dialog.
                    if (error.getResponse() != null) {
                        AppUtils.readInputToString(error.getResponse().getBody());
                        if (error.getResponse().getStatus() == 403) {
                            AppUtils.openMainActivity(SupportActivity.this);
                        } else if (error.getResponse().getStatus() == 500) {
                            AppUtils.showSnackbar(SupportActivity.this, getResources().getString(2131820916));
                        }
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            AppUtils.showSnackbar(this, getString(2131821220));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 6: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // After a single granted result, this repeats openCamera's launch with a new
                    // timestamp and the same request code 2.
                    captureTime = System.currentTimeMillis() / 1000;
                    final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    String fullPath = Environment.getExternalStorageDirectory() + File.separator + "IMG_" + captureTime + ".jpg";
                    File image = new File(fullPath);
                    String authority = getPackageName() + ".provider";
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), authority, image));
                    startActivityForResult(captureIntent, 2);
                }
                break;
            }
            case 5: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // After a single granted result, this repeats openGallery's picker launch with
                    // request code 1.
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    startActivityForResult(Intent.createChooser(intent, getString(2131820747)), 1);
                }
                break;
            }
            default:
                break;
        }
    }
}
