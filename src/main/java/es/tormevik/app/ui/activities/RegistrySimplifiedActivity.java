/*
 * Runs a simplified sign-up form: the user picks a profile, fills in the fields, adds a profile
 * photo and, for some profiles, media images, then submits. selectProfile sets roleId and shows or
 * hides the artist-name field and media grid. register validates the form and, depending on
 * roleId, either calls registerUser directly or calls checkUser, whose success handler sends the
 * data on to ModalitiesArtistActivity. Image results arrive in onActivityResult, which fills
 * imageBase64 or appends to mediaBitmaps depending on pickingProfileImage. roleId, imageBase64,
 * mediaBitmaps, location and progressDialog are shared between the click handlers, the activity
 * results and the Retrofit callbacks.
 */
package es.tormevik.app.ui.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.tormevik.app.R;
import com.dalbenix.placepicker.AddressData;

import es.tormevik.app.model.ChatLocation;
import es.tormevik.app.model.MediaBitmap;
import es.tormevik.app.model.User;
import es.tormevik.app.ui.adapter.AddDocumentsAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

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
import unnamed.ImageCacheManager;
import unnamed.ImageRotator;
import com.google.gson.Gson;
import androidx.core.content.ContextCompat;
import unnamed.PreferencesHelper;
import unnamed.ServiceFactory;
import unnamed.SpacingItemDecoration;

public class RegistrySimplifiedActivity extends AppCompatActivity {

  @BindView(R.id.iv_back)
  public ImageView ivBack;
  @BindView(R.id.tv_title)
  public TextView tvTitle;

  @BindView(R.id.et_name)
  public EditText etName;
  @BindView(R.id.et_surname)
  public EditText etSurname;
  @BindView(R.id.et_phone)
  public EditText etPhone;
  @BindView(R.id.et_artist_name)
  public EditText etArtistName;
  @BindView(R.id.et_email)
  public EditText etEmail;
  @BindView(R.id.et_password)
  public EditText etPassword;
  @BindView(R.id.et_confirm_password)
  public EditText etConfirmPassword;
  @BindView(R.id.et_dni)
  public EditText etDni;
  @BindView(R.id.m_image_user)
  public ImageView mImageUser;
  @BindView(R.id.tv_profile)
  public TextView tvProfile;
  @BindView(R.id.m_layout_mode_artist)
  public LinearLayout mLayoutModeArtist;

  @BindView(R.id.cb_conditions)
  public CheckBox cbConditions;
  /**
   * Set true on the first tap of the conditions checkbox. Nothing in this class resets it, so
   * ConditionsActivity is launched at most once per activity instance.
   */
  public boolean conditionsOpened = false;

  /**
   * Created in onCreate, shown before each network request and dismissed in both the success and
   * failure branches of both callbacks.
   */
  public ProgressDialog progressDialog;

  /**
   * Empty string means no profile photo yet, and register rejects the form with error_empty_image
   * while it stays empty. Gallery results with pickingProfileImage set and camera results both
   * overwrite it.
   */
  public String imageBase64 = "";
  /**
   * Maps each localized profile label to the role id sent to the server, filled in setupViews. The
   * keys are display strings, so if two labels resolve to the same text, the later put wins.
   */
  public HashMap<String, String> roleIds = new HashMap();

  /**
   * Dialog labels in display order. The index the dialog reports is used both to read this array
   * and, through the label, to look up roleIds.
   */
  public String profileNames[] = new String[5];
  /**
   * Empty until a profile is chosen. register stops with error_empty_profile while it is empty.
   */
  public String roleId = "";

  // Añadir artista con multimedia directamente
  @BindView(R.id.ll_media)
  public LinearLayout llMedia;
  @BindView(R.id.rv_edit_media)
  public RecyclerView rvEditMedia;
  /**
   * Kept in step with mediaBitmaps. Both lists are cleared on every profile choice, so switching
   * profile discards any media already picked.
   */
  public ArrayList<Bitmap> bitmaps = new ArrayList();
  /**
   * For role ids 3, 5 and 6, slot 0 holds a null placeholder added by selectProfile, and real
   * images are appended after it. The same list object is handed to AddDocumentsAdapter.
   */
  public ArrayList<MediaBitmap> mediaBitmaps = new ArrayList<>();
  public AddDocumentsAdapter documentsAdapter;

  @BindView(R.id.fl_artist_name)
  public FrameLayout flArtistName;
  @BindView(R.id.tv_artist_name)
  public TextView tvArtistName;
  /**
   * Read only for camera results on KitKat and older, in place of the FileProvider uri.
   */
  public Uri photoUri;

  /**
   * Decides whether a gallery result becomes the profile photo (true) or a new media item (false).
   * It is cleared at the end of onActivityResult after a gallery image loads or after a non-OK
   * result, but not after a failed image load or a camera result.
   */
  public boolean pickingProfileImage = false;
  // End añadir artiste con multimedia directamente

  public ChatLocation location;

  /**
   * Continues flows that were waiting on a runtime permission. Code 5 is the storage read
   * requested by openImagePicker and code 6 is the camera. Each case proceeds only if exactly one
   * permission came back granted; a denial does nothing.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case 5: {
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

          // As in openImagePicker: the picked image is the profile photo.
          pickingProfileImage = true;
          Intent i = new Intent();
          i.setType("image/*");
          i.setAction(Intent.ACTION_PICK);
          // Request code 1 makes onActivityResult load the picked image. Since the flag above is
          // true, that image becomes the profile photo.
          startActivityForResult(Intent.createChooser(i, getString(R.string.select_picture)), 1);

        }
        break;
      }
      case 6: {
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

          Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

          // This path must match the one rebuilt in onActivityResult case 2, which reads the photo
          // back from this same file.
          File file = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");

          // With EXTRA_OUTPUT, the camera writes the full image to the file rather than returning
          // data in the intent. The FileProvider authority is the package name plus ".provider".
          camera.putExtra(MediaStore.EXTRA_OUTPUT,
              FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file));
          startActivityForResult(camera, 2);

        }
        break;
      }
    }
  }

  /**
   * setContentView must run before ButterKnife.bind, and bind before setupViews, because
   * setupViews uses the bound views.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_registry_simplified);
    ButterKnife.bind(this);
    progressDialog = new ProgressDialog(this);
    setupViews();
  }

  /**
   * Wraps the base context with Calligraphy so its font handling applies to this activity's views.
   */
  @Override
  public void attachBaseContext(Context newBase) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  /**
   * Fills roleIds and profileNames from the same five strings, so any label picked in the dialog
   * finds its id. For example, index 2 is the artist label, which maps to "4".
   */
  public final void setupViews() {
    ivBack.setImageDrawable(getDrawable(R.drawable.ic_arrow_left));
    tvTitle.setText(R.string.desc_registration_simplified);

    roleIds.put(getString(R.string.spectator), "2");
    roleIds.put(getString(R.string.curator), "3");
    roleIds.put(getString(R.string.artist), "4");
    roleIds.put(getString(R.string.venue), "5");
    roleIds.put(getString(R.string.institucion), "6");

    profileNames[0] = getString(R.string.spectator);
    profileNames[1] = getString(R.string.curator);
    profileNames[2] = getString(R.string.artist);
    profileNames[3] = getString(R.string.venue);
    profileNames[4] = getString(R.string.institucion);

    // Html.fromHtml renders the markup in the acceptPolicy string as styled text on the checkbox.
    cbConditions.setText(Html.fromHtml(getString(R.string.acceptPolicy)));

    // CompoundButton toggles its checked state before calling this listener, so the first tap both
    // checks the box and opens the conditions screen.
    cbConditions.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (!conditionsOpened) {
          AppUtils.ClickDebouncer.debounceClick(view);
          conditionsOpened = true;
          Intent intent = new Intent();
          intent.setClass(RegistrySimplifiedActivity.this, ConditionsActivity.class);
          startActivity(intent);
        }
      }
    });
  }

  /**
   * Handles the checkUser reply for role ids 3, 5 and 6. It hands the form on to
   * ModalitiesArtistActivity instead of registering here.
   */
  public Callback<Response> checkUserCallback = new Callback<Response>() {
    @Override
    public void success(Response result, Response response) {
      String responseString = AppUtils.readInputToString(result.getBody());

      JSONArray modalities = null;
      try {
        JSONObject object = new JSONObject(responseString);
        // If the body is not JSON or lacks a "modalities" array, modalities stays null and the
        // "modalities" extra is left off the intent.
        modalities = object.getJSONArray("modalities");
      } catch (JSONException e) {
        e.printStackTrace();
      }

      User user = new User();
      user.setEmail(etEmail.getText().toString().trim());
      user.setName(etName.getText().toString().trim());
      user.setSurname(etSurname.getText().toString().trim());
      user.setRole_id(roleId);
      user.setNif(etDni.getText().toString().trim());
      user.setPhone(etPhone.getText().toString().trim());
      user.setArtist_name(etArtistName.getText().toString().trim());

      Gson helper = new Gson();

      // The user is passed as Gson JSON under "json_aux_user", with the password in its own extra
      // because User is not given one here.
      String userJson = helper.toJson(user);

      Intent intent = new Intent();
      intent.setClass(RegistrySimplifiedActivity.this, ModalitiesArtistActivity.class);
      intent.putExtra("json_aux_user", userJson);
      intent.putExtra("password", etPassword.getText().toString().trim());

      if (modalities != null) {
        intent.putExtra("modalities", modalities.toString());
      }

      // location is set only by a place-picker result (request 7). Without one, no lat or lon
      // extras are sent.
      if (location != null) {
        intent.putExtra("lat", location.getLat().toString());
        intent.putExtra("lon", location.getLon().toString());
      }

      // The profile photo is handed over through preferences under this key, not as an intent
      // extra.
      PreferencesHelper.putString(getApplicationContext(), "bsae64_image_aux_reg", imageBase64);

      if (mediaBitmaps != null) {
        // The next screen receives the media through the ImageCacheManager singleton, including
        // the null placeholder at slot 0.
        ImageCacheManager.getInstance().setMediaBitmaps(mediaBitmaps);
      }

      // This activity is not finished, so going back from the next screen returns to the filled-in
      // form.
      startActivity(intent);

      if (progressDialog != null) {
        if (progressDialog.isShowing()) progressDialog.dismiss();
      }

    }

    // Only statuses 406, 500 and 402 produce a message. Other statuses, and errors with no
    // response such as network failures, only dismiss the progress dialog.
    @Override
    public void failure(RetrofitError error) {
      if (error.getResponse() != null) {
        String responseString = AppUtils.readInputToString(error.getResponse().getBody());
        if (error.getResponse().getStatus() == 406) {
          AppUtils.showSnackbar(RegistrySimplifiedActivity.this, getResources().getString(R.string.error_already_exists_name));
        } else if (error.getResponse().getStatus() == 500) {
          AppUtils.showSnackbar(RegistrySimplifiedActivity.this, getResources().getString(R.string.error_internal_server_error));
        } else if (error.getResponse().getStatus() == 402) {
          AppUtils.showSnackbar(RegistrySimplifiedActivity.this, getString(R.string.error_limit_profile));
        }
      }

      if (progressDialog != null) {
        if (progressDialog.isShowing()) progressDialog.dismiss();
      }
    }
  };

  /**
   * Checks run in a fixed order: profile, email format, password, confirmation, match, then the
   * role-specific fields. Only the first failure is kept in error and shown in one snackbar at the
   * end. Passwords are compared after trimming, so "abc " and "abc" count as equal.
   */
  @OnClick(R.id.btn_register)
  public void register(View view) {
    AppUtils.ClickDebouncer.debounceClick(view);

    String error = "";

    if (!roleId.equals("")) {
      if (AppUtils.isValidEmail(etEmail.getText().toString())) {
        if (!etPassword.getText().toString().trim().equals("")) {
          if (!etConfirmPassword.getText().toString().trim().equals("")) {
            if (etPassword.getText().toString().trim().equals(etConfirmPassword.getText().toString().trim())) {
              AppUtils.hideKeyboard(getApplicationContext(), view);

              // Maps roleId to a branch index: "2"→0, "4"→1, "3"→2, "5"→3, "6"→4. A roleId outside
              // these leaves -1, matches no case below, and ends with no request and no message.
              int roleI = -1;
              switch (roleId) {
                case "2": {
                  roleI = 0;
                  break;
                }
                case "4": {
                  roleI = 1;
                  break;
                }
                case "3": {
                  roleI = 2;
                  break;
                }
                case "5": {
                  roleI = 3;
                  break;
                }
                case "6": {
                  roleI = 4;
                  break;
                }
              }

              switch (roleI) {
                // Role ids "2" and "4" register directly and need name, surname, phone, photo and
                // the accepted conditions. The breaks inside the chain only leave the switch
                // early, with the same effect as the final break.
                case 0:
                case 1: {
                  if (etName.getText().toString().trim().isEmpty()) {
                    error = getResources().getString(R.string.error_empty_name);
                    break;
                  } else if (etSurname.getText().toString().trim().isEmpty()) {
                    error = getResources().getString(R.string.error_empty_surname);
                    break;
                  } else if (etPhone.getText().toString().trim().isEmpty()) {
                    error = getResources().getString(R.string.error_empty_phone);
                    break;
                  } else if (imageBase64.equals("")) {
                    error = getResources().getString(R.string.error_empty_image);
                    break;
                  } else if (!cbConditions.isChecked()) {
                    error = getResources().getString(R.string.error_empty_conditions);
                    break;
                  } else {
                    HashMap<String, String> registerForm = new HashMap();

                    registerForm.put("email", etEmail.getText().toString().trim());
                    registerForm.put("password", etPassword.getText().toString().trim());
                    registerForm.put("name", etName.getText().toString().trim());
                    registerForm.put("surname", etSurname.getText().toString().trim());
                    registerForm.put("role_id", roleId);
                    // "arn" is always sent as an empty string from this form.
                    registerForm.put("arn", "");
                    registerForm.put("image", imageBase64);
                    registerForm.put("phone", etPhone.getText().toString().trim());
                    // Connectivity is checked first, so with no network the dialog is never shown
                    // and error_network is reported instead.
                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                      progressDialog.setMessage(getString(R.string.register_loading));
                      progressDialog.setCancelable(false);
                      progressDialog.show();
                      ServiceFactory.getUserApi(getApplicationContext()).registerUser(registerForm, registerUserCallback);
                    } else {
                      error = getResources().getString(R.string.error_network);
                    }
                  }
                  break;
                }
                // Role ids "3", "5" and "6" also need the artist name, DNI and at least one media
                // item. They go through checkUser first.
                case 2:
                case 3:
                case 4: {
                  if (etName.getText().toString().trim().isEmpty()) {
                    error = getResources().getString(R.string.error_empty_name);
                  } else if (etSurname.getText().toString().trim().isEmpty()) {
                    error = getResources().getString(R.string.error_empty_surname);
                  } else if (etPhone.getText().toString().trim().isEmpty()) {
                    error = getResources().getString(R.string.error_empty_phone);
                  } else if (etArtistName.getText().toString().trim().isEmpty()) {
                    error = getResources().getString(R.string.error_empty_name_artist);
                  } else if (etDni.getText().toString().trim().isEmpty()) {
                    error = getResources().getString(R.string.error_empty_dni);
                  } else if (imageBase64.equals("")) {
                    error = getResources().getString(R.string.error_empty_image);
                  } else if (mediaBitmaps == null || mediaBitmaps.size() == 1) {
                    error = getString(R.string.error_empty_multimedia);
                  } else if (!cbConditions.isChecked()) {
                    error = getResources().getString(R.string.error_empty_conditions);
                  } else {
                    // checkUser receives only the email, the role under the key "id_role" (not
                    // "role_id" as in registerUser) and the artist name. The rest of the form
                    // travels on to the next screen in checkUserCallback.
                    HashMap<String, String> registerForm = new HashMap();

                    registerForm.put("email", etEmail.getText().toString().trim());
                    registerForm.put("id_role", roleId);
                    registerForm.put("artist_name", etArtistName.getText().toString().trim());
                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                      progressDialog.setMessage(getString(R.string.check_user_email));
                      progressDialog.setCancelable(false);
                      progressDialog.show();
                      ServiceFactory.getUserApi(getApplicationContext()).checkUser(registerForm, checkUserCallback);
                    } else {
                      error = getResources().getString(R.string.error_network);
                    }
                  }
                  break;
                }
              }

            } else {
              error = getResources().getString(R.string.error_mismatch_passwords);
            }
          } else {
            error = getResources().getString(R.string.error_empty_confirm_password);
          }
        } else {
          error = getResources().getString(R.string.error_empty_password);
        }
      } else {
        error = getResources().getString(R.string.error_bad_email_format);
      }
    } else {
      error = getString(R.string.error_empty_profile);
    }
    // error stays empty when a request was sent, or when roleId matched no branch.
    if (!error.isEmpty()) {
      AppUtils.showSnackbar(this, error);
    }
  }

  /**
   * Handles the direct-registration reply. On success the progress dialog is closed after the
   * success dialog opens. Failures use the same status-to-message mapping as checkUserCallback.
   */
  public Callback<Response> registerUserCallback = new Callback<Response>() {
    @Override
    public void success(Response result, Response response) {
      String responseString = AppUtils.readInputToString(result.getBody());

      showSuccessDialog();

      if (progressDialog != null) {
        if (progressDialog.isShowing()) progressDialog.dismiss();
      }
    }

    @Override
    public void failure(RetrofitError error) {
      if (error.getResponse() != null) {
        String responseString = AppUtils.readInputToString(error.getResponse().getBody());
        if (error.getResponse().getStatus() == 406) {
          AppUtils.showSnackbar(RegistrySimplifiedActivity.this, getResources().getString(R.string.error_already_exists_name));
        } else if (error.getResponse().getStatus() == 500) {
          AppUtils.showSnackbar(RegistrySimplifiedActivity.this, getResources().getString(R.string.error_internal_server_error));
        } else if (error.getResponse().getStatus() == 402) {
          AppUtils.showSnackbar(RegistrySimplifiedActivity.this, getString(R.string.error_limit_profile));
        }
      }

      if (progressDialog != null) {
        if (progressDialog.isShowing()) progressDialog.dismiss();
      }
    }
  };

  /**
   * Opens a single-choice dialog with nothing preselected. Each choice updates the label and
   * roleId and rebuilds the media section from scratch.
   */
  @OnClick(R.id.ll_profile)
  public void selectProfile(View view) {
    AppUtils.ClickDebouncer.debounceClick(view);

    if (profileNames == null || profileNames.length == 0) {
      return;
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.select_profile);
    builder.setSingleChoiceItems(profileNames, -1, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Whatever is in profileNames is shown as the label, and roleIds gives its id, so for
        // example choosing the venue label sets roleId to "5".
        tvProfile.setText(profileNames[which].toString());
        roleId = roleIds.get(profileNames[which].toString());
        int roleI = -1;
        switch (roleId) {
          case "2": {
            roleI = 0;
            break;
          }
          case "4": {
            roleI = 1;
            break;
          }
          case "3": {
            roleI = 2;
            break;
          }
          case "5": {
            roleI = 3;
            break;
          }
          case "6": {
            roleI = 4;
            break;
          }
        }

        switch (roleI) {
          // Role ids "2" and "4" hide the artist-name field and media grid and empty both lists,
          // so no stale media survives a switch to these profiles.
          case 0:
          case 1: {
            flArtistName.setVisibility(View.GONE);
            mLayoutModeArtist.setVisibility(View.GONE);
            bitmaps.clear();
            mediaBitmaps.clear();
            break;
          }
          case 2: {
            tvArtistName.setText(getResources().getString(R.string.nombre_curador));
            mLayoutModeArtist.setVisibility(View.VISIBLE);
            flArtistName.setVisibility(View.VISIBLE);
            bitmaps.clear();
            mediaBitmaps.clear();
            // The null entry occupies slot 0 in both lists, and register counts on it through the
            // size()==1 check.
            bitmaps.add(null);
            mediaBitmaps.add(null);
            // Three columns; a new layout manager is set on each choice.
            rvEditMedia.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
            // The count check adds the spacing decoration only once, so choosing a profile
            // repeatedly does not stack extra spacing.
            if (rvEditMedia.getItemDecorationCount() == 0) {
              rvEditMedia.addItemDecoration(new SpacingItemDecoration(AppUtils.dpToPxRounded(8), AppUtils.dpToPxRounded(8)));
            }
            // A new adapter is bound to the freshly reset list each time, which the gallery result
            // later refreshes with notifyDataSetChanged.
            documentsAdapter = new AddDocumentsAdapter(RegistrySimplifiedActivity.this, getApplicationContext(), mediaBitmaps);
            rvEditMedia.setAdapter(documentsAdapter);
            break;
          }
          case 3: {
            tvArtistName.setText(getResources().getString(R.string.nombre_venue));
            mLayoutModeArtist.setVisibility(View.VISIBLE);
            flArtistName.setVisibility(View.VISIBLE);
            bitmaps.clear();
            mediaBitmaps.clear();
            bitmaps.add(null);
            mediaBitmaps.add(null);
            rvEditMedia.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
            if (rvEditMedia.getItemDecorationCount() == 0) {
              rvEditMedia.addItemDecoration(new SpacingItemDecoration(AppUtils.dpToPxRounded(8), AppUtils.dpToPxRounded(8)));
            }
            documentsAdapter = new AddDocumentsAdapter(RegistrySimplifiedActivity.this, getApplicationContext(), mediaBitmaps);
            rvEditMedia.setAdapter(documentsAdapter);
            break;
          }
          case 4: {
            tvArtistName.setText(getResources().getString(R.string.nombre_artist_byna));
            mLayoutModeArtist.setVisibility(View.VISIBLE);
            flArtistName.setVisibility(View.VISIBLE);
            bitmaps.clear();
            mediaBitmaps.clear();
            bitmaps.add(null);
            mediaBitmaps.add(null);
            rvEditMedia.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
            if (rvEditMedia.getItemDecorationCount() == 0) {
              rvEditMedia.addItemDecoration(new SpacingItemDecoration(AppUtils.dpToPxRounded(8), AppUtils.dpToPxRounded(8)));
            }
            documentsAdapter = new AddDocumentsAdapter(RegistrySimplifiedActivity.this, getApplicationContext(), mediaBitmaps);
            rvEditMedia.setAdapter(documentsAdapter);
            break;
          }
        }
        dialog.dismiss();
      }
    });
    builder.setCancelable(true);
    builder.show();
  }

  /**
   * Runtime permission checks apply only from Marshmallow on, so on Lollipop and older the picker
   * opens at once. Otherwise, without the permission, both branches request READ_EXTERNAL_STORAGE
   * with code 5 and the flow resumes in onRequestPermissionsResult.
   */
  @TargetApi(Build.VERSION_CODES.M)
  public void openImagePicker() {
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP || ContextCompat.checkSelfPermission(getApplicationContext(),
        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

      pickingProfileImage = true;

      Intent i = new Intent();
      i.setType("image/*");
      i.setAction(Intent.ACTION_PICK);
      // The LOCAL_ONLY extra asks pickers to offer only images already on the device.
      i.putExtra("android.intent.extra.LOCAL_ONLY", true);
      startActivityForResult(Intent.createChooser(i, getString(R.string.select_picture)), 1);

    } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
      requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 5);
    } else {
      requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 5);
    }
  }

  /**
   * Tapping the avatar always goes through openImagePicker, so the result is treated as the
   * profile photo.
   */
  @OnClick(R.id.m_image_user)
  public void selectImage(View view) {
    openImagePicker();
  }

  /**
   * Request 7 is handled whatever the resultCode; any exception there is swallowed. For example, a
   * cancelled pick with null data throws before location is replaced, so the previous location
   * stays. An empty address list throws after location has already become a new ChatLocation with
   * nothing set.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Result of the place picker
    if (requestCode == 7) {
      try {
        AddressData addressData = data.getParcelableExtra("ADDRESS_INTENT");
        location = new ChatLocation();

        if (addressData.getAddresses().get(0) != null) {
          location.setAddress(addressData.getAddresses().get(0).getAddressLine(0));
        } else {
          location.setAddress(addressData.toString());
        }

        location.setLat(addressData.getLatitude());
        location.setLon(addressData.getLongitude());

        try {
          JSONObject object = new JSONObject(location.toString());
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } catch (Exception e) {
        e.getMessage();
      }
    } else {
      if (resultCode == RESULT_OK) {

        // Only RESULT_OK results for codes 1 and 2 are processed; other codes return without
        // clearing pickingProfileImage.
        switch (requestCode) {
          case 1:
            Uri uri = data.getData();
            Bitmap bitmap = null;
            try {
              String filepath = AppUtils.getFilePathFromUri(uri, getContentResolver());
              // loadOrientedBitmap receives both the uri and the resolved file path. An
              // IOException leaves bitmap null and leads to the error snackbar below.
              bitmap = AppUtils.loadOrientedBitmap(getApplication(), uri, filepath);

            } catch (IOException e) {
              e.printStackTrace();
            }

            if (bitmap != null) {
              if (pickingProfileImage) {
                imageBase64 = AppUtils.bitmapToBase64(bitmap);
                mImageUser.setImageBitmap(bitmap);
              } else {
                // A media image is appended to both lists, wrapped as a MediaBitmap of type
                // "image" with a TypedFile from saveDocumentImage. This needs rvEditMedia to have
                // an adapter, which selectProfile sets for role ids 3, 5 and 6.
                bitmaps.add(bitmap);
                MediaBitmap mediaBmp = new MediaBitmap();
                mediaBmp.setType("image");
                mediaBmp.setBmp(bitmap);

                TypedFile file = null;
                mediaBmp.setTypedFile(AppUtils.saveDocumentImage(file, bitmap));

                mediaBitmaps.add(mediaBmp);
                rvEditMedia.getAdapter().notifyDataSetChanged();
              }
            } else {
              AppUtils.showSnackbar(this, getResources().getString(R.string.error_loading_image));
              // Returning here skips the pickingProfileImage reset at the end of this method.
              return;
            }

            break;
          // A camera result always becomes the profile photo, whatever pickingProfileImage holds.
          // The image is read back from the output file, not from the intent data.
          case 2:
            uri = null;
            bitmap = null;

            // KitKat and older use photoUri. Newer versions rebuild the FileProvider uri for the
            // same image.jpg and then correct the rotation using the file's canonical path.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
              try {
                bitmap = AppUtils.loadScaledBitmap(getApplicationContext(), photoUri);
              } catch (IOException e) {
                e.printStackTrace();
              }
            } else {
              File file = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
              uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);

              try {
                bitmap = AppUtils.loadScaledBitmap(getApplicationContext(), uri);
                bitmap = ImageRotator.rotate(RegistrySimplifiedActivity.this, file.getCanonicalPath(), bitmap);
              } catch (IOException e) {
                e.printStackTrace();
              }
            }

            if (bitmap != null) {
              imageBase64 = AppUtils.bitmapToBase64(bitmap);
              mImageUser.setImageBitmap(bitmap);
            } else {
              AppUtils.showSnackbar(this, getResources().getString(R.string.error_loading_image));
            }
            return;
          default:
            return;
        }
      }
      // Reached after a successful gallery load or any non-OK result, so the next gallery pick
      // starts with the flag cleared.
      pickingProfileImage = false;
    }
  }

  /**
   * Delegates to onBackPressed, which this class does not override, so the screen closes as on a
   * back press.
   */
  @OnClick(2131296679)
  public void goBack(View view) {
    onBackPressed();
  }

  /**
   * Shows a titleless dialog with the success text. Its button dismisses the dialog and finishes
   * the activity; cancelling the dialog instead leaves the form open.
   */
  public void showSuccessDialog() {
    final Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setCancelable(true);
    dialog.setContentView(R.layout.dialog_success);

    LinearLayout content = dialog.findViewById(R.id.content);
    TextView tvContent = dialog.findViewById(R.id.tv_content);
    Button btn = dialog.findViewById(R.id.btn_dialog);
    tvContent.setText(R.string.content_dialog_success);

    btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);
        dialog.dismiss();

        finish();
      }
    });

    dialog.show();
  }
}
