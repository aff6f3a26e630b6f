/*
 * Lets the signed-in user view and edit their profile. onCreate loads the saved user and fills the
 * civil-status and billing-type label tables. When a network is available, it then shows a
 * progress dialog while the province list and the user's profile are fetched. profileCallback
 * writes the server's fields into the shared user object, and populateFields copies them into the
 * form and closes the dialog. Pickers for address (map screen, request 7), image (gallery request
 * 1, camera request 2), birthday, civil status, province and billing type store their choices in
 * fields that update reads when it validates the form by role and posts a string parameter map.
 * updateCallback then shows a success dialog that finishes with result 1.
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
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.R;
import com.dalbenix.placepicker.AddressData;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import es.tormevik.app.model.ChatLocation;
import es.tormevik.app.model.Province;
import es.tormevik.app.model.User;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AppUtils;
import unnamed.AccountValidator;
import androidx.appcompat.app.AlertDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import unnamed.ImageRotator;
import unnamed.MapPickerBuilder;
import androidx.core.content.ContextCompat;
import unnamed.PreferencesHelper;
import unnamed.ServiceFactory;

/**
 * Implements the date picker's listener so that onDateSet receives the birthday picked in the
 * dialog opened by selectBirthdate.
 */
public class EditProfileActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Recreated on every onResume; requestLastLocation does nothing while this is still null.
     */
    public FusedLocationProviderClient locationClient;
    /**
     * Set asynchronously by requestLastLocation. It stays null until that task completes, and is
     * set to null when the task fails; getAddressLocation then centres the map on fixed fallback
     * coordinates.
     */
    public Location lastLocation;

    /**
     * All view fields are injected by ButterKnife.bind in onCreate and are null before it, so
     * initViews, populateFields and the pickers must run after the bind.
     */
    @BindView(2131296580)
    public ImageView ivBack;
    @BindView(2131297099)
    public TextView tvTitle;
    @BindView(2131296481)
    public EditText etName;
    @BindView(2131296494)
    public EditText etSurname;
    @BindView(2131296458)
    public EditText etArtistEmail;
    @BindView(2131296459)
    public EditText etArtistName;
    @BindView(2131297110)
    public TextView tvAddress;
    @BindView(2131297151)
    public TextView tvProvince;
    @BindView(2131297116)
    public TextView tvBirthday;
    @BindView(2131297120)
    public TextView tvCivilStatus;
    @BindView(2131296471)
    public EditText etDni;
    @BindView(2131296485)
    public EditText etPhone;
    @BindView(2131296488)
    public EditText etProfession;
    @BindView(2131296473)
    public EditText et_Education;
    @BindView(2131296620)
    public ImageView mImageUser;
    @BindView(2131296470)
    public EditText etDescription;
    @BindView(2131296411)
    public CheckBox mCheckShowPrices;
    @BindView(2131296493)
    public EditText etSocialDenomination;
    @BindView(2131296460)
    public EditText etBankAccount;
    @BindView(2131296461)
    public EditText etBankOwner;
    /**
     * populateFields makes this visible only for role ids "3", "5" and "6", the same roles that
     * update validates with the extended artist checks.
     */
    @BindView(2131296767)
    public LinearLayout mLayoutModeArtist;
    @BindView(2131297158)
    public TextView tvTypeBilling;

    /**
     * Loaded from saved storage in initViews and overwritten field by field by profileCallback;
     * onCreate and update dereference it without a check, so a saved user must exist when the
     * activity opens.
     */
    public User user;
    /**
     * Base64 text of the last picked or captured bitmap, sent as "image" in both update requests;
     * it stays the empty string when no new image was chosen.
     */
    public String imagePath = "";
    /**
     * Shared by the initial profile load and by update; every callback dismisses it only after
     * checking that it is showing.
     */
    public ProgressDialog progressDialog;

    /**
     * Maps each localized civil-status label to its API value, so a choice in the dialog can be
     * turned back into the value sent to the server.
     */
    public HashMap<String, String> civilStatusValues = new HashMap<>();
    /**
     * Holds the same four labels in the fixed order single, married, widower, divorced;
     * populateFields relies on that order when it maps an API value to index 0 to 3.
     */
    public String[] civilStatusLabels = new String[4]; // Hardcode

    public String civilStatus = "single"; // Estado civil normalizado (valor seleccionado), ej: single | married | widower | divorced

    /**
     * Appended to by loadProvinces; each successful call adds the whole server list again rather
     * than replacing it.
     */
    public ArrayList<Province> provinces = new ArrayList<Province>();
    public String[] provinceNames; // Listado con títulos de provincias, para su uso en el select
    /**
     * Keyed by title, so if two provinces shared a title, only the id put last would be kept.
     */
    public HashMap<String, String> provinceIds = new HashMap<>(); // Almacén de parejas title-id de provincia para su envío a la API

    /**
     * The empty string means no province is chosen, and update rejects that before sending.
     */
    public String provinceId = ""; // Selección de provincia, equivale al id de provincia a enviar en petición

    /**
     * Maps each localized billing label to its API value, in the same way as civilStatusValues.
     */
    public HashMap<String, String> billingTypeValues = new HashMap<String, String>();
    /**
     * Labels in the order freelance, company, none, which the billing branch of populateFields
     * uses as indexes 0 to 2.
     */
    public String[] billingTypeLabels = new String[3]; // Hardcode
    /**
     * Starts as "freelance" and is replaced by the profile value or by a billing-type choice; only
     * the artist request sends it.
     */
    public String professional = "freelance";

    /**
     * Set after a successful update so that onBackPressed reports result 1 to the caller.
     */
    public boolean profileUpdated = false;

    /**
     * Set just before the gallery picker is launched; onActivityResult applies a gallery bitmap
     * only while this is true, then clears it, unless decoding failed and the method returned
     * early.
     */
    public boolean awaitingImagePick = false;

    /**
     * Read only for camera results on API 19 and lower; newer versions read the fixed capture file
     * instead.
     */
    public Uri cameraUri;
    /**
     * Becomes "1" when a gallery image is applied; it is sent as "image_deleted" only in the
     * artist-role request.
     */
    public String imageDeleted = "0";

    public AccountValidator validator = new AccountValidator();

    /**
     * 18 when the map opens at the device's last location, 14 when it opens on the fallback point.
     */
    public float zoomLevel = 18.0f;

    public LatLng latLng =  null;

    /**
     * Null until the map picker returns an address; when it is set, update sends its coordinates
     * instead of the saved ones.
     */
    public ChatLocation chatLocation;

    /**
     * Asks the fused location client for its cached last position; the result arrives later on
     * this activity's listener, so a tap on the address field right after resuming may still see
     * an older or null value.
     */
    public final void requestLastLocation() {
        try {
            if (locationClient != null) {
                locationClient.getLastLocation().addOnCompleteListener(this, new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        // A successful task can still return a null location when none is cached,
                        // which getAddressLocation handles in the same way as a failure.
                        if (task.isSuccessful()) {
                            lastLocation = task.getResult(); // lastLocation guarda resultado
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
     * Opens the map picker on the last known position at zoom 18. Without a position it uses fixed
     * fallback coordinates at zoom 14. The chosen address comes back through onActivityResult
     * under request code 7.
     */
    @OnClick(2131297110)
    public void getAddressLocation(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);

        if (lastLocation != null) {
            latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            zoomLevel = 18.0f;
        } else {
            latLng = new LatLng(40.4165, -3.70256);  // Madrid downtown
            zoomLevel = 14.0f;
        }

        MapPickerBuilder builder = new MapPickerBuilder();
        builder.setLocation(latLng.latitude, latLng.longitude);
        builder.setShowCurrentLocation(true);
        builder.setZoom(zoomLevel);
        builder.setShowSearchBar(true);
        builder.setShowMarker(true);
        builder.setMarkerIcon(2131230966);
        builder.setPrimaryColor(com.braintreepayments.api.R.color.colorPrimary);
        builder.setSecondaryColor(com.braintreepayments.api.R.color.colorPrimary);
        builder.setAccentColor(com.braintreepayments.api.R.color.colorPrimary);
        builder.setTitle(2131099826);
        // Request code 7 is checked first in onActivityResult, before the result code, so the
        // address branch runs for any outcome of this screen.
        startActivityForResult(builder.build(this), 7);
    }

    /**
     * Returns the raw list, so callers cast each element to Province.
     */
    public static ArrayList getProvinces(EditProfileActivity activity) {
        return activity.provinces;
    }

    /**
     * Static bridge that lets profileCallback refresh the form after it has updated the user
     * object.
     */
    public static void updateFields(EditProfileActivity activity) {
        activity.populateFields();
    }

    /**
     * Fetches the province list. On success it parses the "result" array of objects with "id" and
     * "title", appends each entry to provinces, then rebuilds provinceNames and provinceIds from
     * the whole list. This request does not close the progress dialog; the profile request does.
     */
    public void loadProvinces(final Context context, Activity activity) {

        ServiceFactory.getUtilApi(context).getProvinces(new Callback<Response>() {
            @Override
            public void success(Response serverResponse, Response response) {
                String responseDecoded = AppUtils.readInputToString(serverResponse.getBody());

                try {
                    // A missing key throws JSONException and ends the loop: rows already parsed
                    // stay in the list, but provinceNames is not rebuilt, so it stays null and
                    // selectProvince shows no dialog.
                    JSONArray jArray = new JSONObject(responseDecoded).getJSONArray("result");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject row = jArray.getJSONObject(i);

                        String id = row.getString("id");
                        String title = row.getString("title");

                        Province newProvince = new Province();
                        newProvince.setId(id);
                        newProvince.setTitle(title);
                        getProvinces(EditProfileActivity.this).add(newProvince);
                    }
                    // Sized from the full list, so names and list positions line up index for
                    // index in the selection dialog.
                    provinceNames = new String[getProvinces(EditProfileActivity.this).size()];

                    for (int i = 0; i < getProvinces(EditProfileActivity.this).size(); i++) {
                        Province p = (Province) getProvinces(EditProfileActivity.this).get(i);
                        provinceNames[i] = p.getTitle();
                        provinceIds.put(p.getTitle(), p.getId()); // Agregar provincia al mapa de ids-nombres para su posterior uso.
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // After a failure provinceNames stays null, and the province field cannot be
                // picked until the screen is opened again.
                AppUtils.showSnackbar(EditProfileActivity.this, getString(2131820722));
            }
        });

    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The picker's month is zero-based, so it is shifted by one; for example, day 7 with month
        // 0 gives the prefix "7-1-" before the year, and normalizeDate then formats that text.
        String finalText = day + "-" + (month + 1) + "-" + year;
        finalText = AppUtils.normalizeDate(finalText);
        tvBirthday.setText(finalText);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy's wrapper so the library can apply its fonts to
        // the views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * On versions above Lollipop without read permission, it only requests the permission under
     * code 5, and onRequestPermissionsResult launches the picker once it is granted. Otherwise it
     * opens an image chooser under request code 1.
     */
    @TargetApi(23)
    public void pickImage() {
        // Comprobar permiso de lectura del almacenamiento externo
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP &&
                ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);

            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);

        } else {
            // Marcar que se espera el resultado de la selección de imagen
            awaitingImagePick = true;

            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            // Request code 1 selects the gallery branch of onActivityResult.
            startActivityForResult(Intent.createChooser(intent, getString(2131820747)), 1);
        }
    }

    @OnClick(2131296620)
    public void selectImage(View view) {
        pickImage();
    }

    /**
     * Opens the date picker at today's date; the chosen day arrives in onDateSet, which writes the
     * birthday text that update validates and sends.
     */
    @OnClick(2131296512)
    public void selectBirthdate(View view) {
        final Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int year = calendar.get(Calendar.YEAR);

        Calendar current = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Shows the four civil-status labels with nothing preselected (-1). A tap stores the label on
     * screen and its API value in civilStatus; cancelling keeps the previous choice.
     */
    @OnClick(2131296514)
    public void selectCivilStatus(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);

        if (civilStatusLabels == null || civilStatusLabels.length == 0) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(2131821335);
        builder.setSingleChoiceItems(civilStatusLabels, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                tvCivilStatus.setText(civilStatusLabels[which].toString());
                // The lookup goes by label text, so it works only while the four labels are
                // distinct strings.
                civilStatus = civilStatusValues.get(civilStatusLabels[which].toString());
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Returns silently until loadProvinces has filled provinceNames. A tap shows the title and
     * keeps its id in provinceId for the update request.
     */
    @OnClick(2131296542)
    public void selectProvince(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);

        if (provinceNames == null || provinceNames.length == 0) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(2131821338);
        builder.setSingleChoiceItems(provinceNames, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                tvProvince.setText(provinceNames[which].toString());
                // The id is found through the title map, so the chosen title must be one loaded
                // from the server.
                provinceId = provinceIds.get(provinceNames[which].toString());
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Same pattern as the civil-status dialog; the chosen API value goes into professional, which
     * only the artist request sends.
     */
    @OnClick(2131296550)
    public void selectTypeBilling(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);

        if (billingTypeLabels == null || billingTypeLabels.length == 0) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(2131821339);
        builder.setSingleChoiceItems(billingTypeLabels, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                tvTypeBilling.setText(billingTypeLabels[which].toString());
                professional = billingTypeValues.get(billingTypeLabels[which].toString());
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Copies the user into the form. It sets the civil-status and billing labels only for the
     * known API values, so any other value leaves that text unchanged. It closes the progress
     * dialog at the end, even when user is null.
     */
    public final void populateFields() {
        if (user != null) {
            // An empty image path skips the network load and leaves the view's current drawable in
            // place.
            if (!user.getImage().equals("")) {
                RequestCreator rb = Picasso.with(getApplicationContext()).load(user.getImage());
                rb.placeholder(2131231031);
                rb.into(mImageUser);
            }

            etName.setText(user.getName());
            etSurname.setText(user.getSurname());
            tvAddress.setText(user.getAddress());
            tvProvince.setText(user.getProvince());
            provinceId = user.getProvinceId();

            // The sent value falls back to "single" when empty, but the label below reads the raw
            // user value, so an empty status leaves the label blank while "single" is still
            // submitted.
            civilStatus = user.getCivil_status();
            if (civilStatus.equals("")) {
                civilStatus = "single";
            } //default single si no hay valor enviado por la API

            // Taken as stored; a profile without this key gives the empty string from optString,
            // and update would then send that.
            professional = user.getProfessional();

            if (user.getCivil_status().equals("single")) {
                tvCivilStatus.setText(civilStatusLabels[0]);
            } else if (user.getCivil_status().equals("married")) {
                tvCivilStatus.setText(civilStatusLabels[1]);
            } else if (user.getCivil_status().equals("widower")) {
                tvCivilStatus.setText(civilStatusLabels[2]);
            } else if (user.getCivil_status().equals("divorced")) {
                tvCivilStatus.setText(civilStatusLabels[3]);
            }

            etPhone.setText(user.getPhone());
            tvBirthday.setText(user.getBirthday());
            etProfession.setText(user.getProfession());
            et_Education.setText(user.getEducation());
            etDni.setText(user.getNif());


            // These role ids match the "3", "5" and "6" cases that update routes to the artist
            // validation, which requires the fields filled here.
            if (user.getRole_id().equals("3") || user.getRole_id().equals("5") || user.getRole_id().equals("6")) {
                mLayoutModeArtist.setVisibility(View.VISIBLE);
                etArtistName.setText(user.getArtist_name());
                etDescription.setText(user.getDescription());
                etArtistEmail.setText(user.getArtist_email());
                etSocialDenomination.setText(user.getSocial_denomination());
                etBankAccount.setText(user.getBank_account());
                etBankOwner.setText(user.getBank_owner());

                // Only the exact string "1" checks the box; any other value, including empty,
                // unchecks it.
                if (user.getShow_prices().equals("1")) {
                    mCheckShowPrices.setChecked(true);
                } else {
                    mCheckShowPrices.setChecked(false);
                }

                if (user.getProfessional().equals("freelance")) {
                    tvTypeBilling.setText(billingTypeLabels[0]);
                } else if (user.getProfessional().equals("company")) {
                    tvTypeBilling.setText(billingTypeLabels[1]);
                } else if (user.getProfessional().equals("none")) {
                    tvTypeBilling.setText(billingTypeLabels[2]);
                }

            }

        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Handles three request codes: 7 for the map picker, 1 for the gallery and 2 for the camera.
     * Images are applied only when the result is OK; failures are reported with a snackbar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 7) {
            try {
                // Any exception in this branch, such as missing data from a cancelled picker, is
                // caught, and the address text stays as it was.
                AddressData addressData = data.getParcelableExtra("ADDRESS_INTENT");

                chatLocation = new ChatLocation();

                // An empty address list makes get(0) throw, which is caught below; a null first
                // entry falls back to the object's text form.
                if (addressData.getAddresses().get(0) != null) {
                    chatLocation.setAddress(addressData.getAddresses().get(0).getAddressLine(0));
                    tvAddress.setText(addressData.getAddresses().get(0).getAddressLine(0));
                } else {
                    chatLocation.setAddress(addressData.toString());
                    tvAddress.setText(addressData.toString());
                }
                chatLocation.setLat(addressData.getLatitude());
                chatLocation.setLon(addressData.getLongitude());

                try {
                    new JSONObject(chatLocation.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.getMessage();
            }
        } else {
            if (resultCode == RESULT_OK) {
                // Any other request code returns here without clearing awaitingImagePick.
                if (requestCode < 1 || requestCode > 2) {
                    return;
                }

                Uri imageUri = null;
                Bitmap bitmap = null;

                // Gallery branch: the image is decoded at a reduced size and then rotated using
                // its source uri before it is shown.
                if (requestCode == 1) {
                    imageUri = data.getData();
                    try {
                        bitmap = AppUtils.loadScaledBitmap(getApplicationContext(), imageUri);
                        bitmap = ImageRotator.rotate(this, imageUri, bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (bitmap == null) {
                        AppUtils.showSnackbar(this, getResources().getString(2131820903));
                        return;
                    }

                    // The bitmap is applied only when this activity launched the gallery pick, so
                    // a stray result is ignored apart from the decode.
                    if (awaitingImagePick) {

                        imagePath = AppUtils.bitmapToBase64(bitmap);
                        mImageUser.setImageBitmap(bitmap);

                        // Especifica que se ha seleccionado imagen de usuario, empleado en llamada POST
                        imageDeleted = "1";
                    }
                } else {
                    // Camera branch: on API 19 and lower it reads cameraUri; on newer versions it
                    // reads image.jpg in external storage through the package's FileProvider, the
                    // same file the capture intent in onRequestPermissionsResult writes.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        imageUri = cameraUri;
                        try {
                            bitmap = AppUtils.loadScaledBitmap(getApplicationContext(), imageUri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        File newFile = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
                        imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", newFile);
                        try {
                            bitmap = AppUtils.loadScaledBitmap(getApplicationContext(), imageUri);
                            bitmap = ImageRotator.rotate(this, newFile.getCanonicalPath(), bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Unlike the gallery branch, a camera image does not set imageDeleted to "1".
                    if (bitmap != null) {
                        imagePath = AppUtils.bitmapToBase64(bitmap);
                        mImageUser.setImageBitmap(bitmap);
                    } else {
                        AppUtils.showSnackbar(this, getResources().getString(2131820903));
                    }
                    // Returns before awaitingImagePick is cleared, which only a gallery result
                    // does.
                    return;
                }
            }
            awaitingImagePick = false;
        }
    }

    /**
     * Reports result 1 when an update succeeded during this visit, then finishes directly.
     */
    @Override
    public void onBackPressed() {
        if (profileUpdated) {
            setResult(1);
        }
        finish();
    }

    /**
     * The order matters: the layout and binding come first, then initViews, which needs the bound
     * views and loads the user. The requests run last. Provinces and the profile are requested at
     * the same time, and only the profile callbacks close the dialog; when offline nothing is
     * fetched and the form stays empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492912);
        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(this);

        initViews();

        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            progressDialog.setMessage(getString(2131820965));
            progressDialog.setCancelable(false);
            progressDialog.show();
            loadProvinces(getApplicationContext(), this);
            // Uses the saved user's token and id, so user must not be null here.
            ServiceFactory.getUserApi(getApplicationContext()).getProfile(user.getToken(), user.getId(), profileCallback);
        }
    }

    /**
     * Code 6 grants lead to a camera capture into image.jpg under request 2; code 5 grants reopen
     * the gallery picker under request 1. A denial or an unexpected result length does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 6) {
            // Exactly one permission is expected, and it must be granted.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider",
                        file));
                startActivityForResult(intent, 2);
            }
        } else if (requestCode == 5 && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Marcar que se espera el resultado de la selección de imagen
            awaitingImagePick = true;

            // Sets up the same chooser as pickImage, but without the local-only extra.
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(Intent.createChooser(intent, getString(2131820747)), 1);
        }
    }

    /**
     * Refreshes the client and the last location each time the activity returns to the front, for
     * example after the map picker closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        requestLastLocation();
    }

    @OnClick(2131296679)
    public void goBack(View v) {
        onBackPressed();
    }

    /**
     * Loads the saved user and builds the label tables. It must run before populateFields, which
     * indexes civilStatusLabels and billingTypeLabels.
     */
    public final void initViews() {
        user = AppUtils.getSavedUser(getApplicationContext());
        ivBack.setImageDrawable(getDrawable(2131231001));
        tvTitle.setText(2131820864);

        // Each string resource is used both as a map key and as an array entry, so the dialog
        // labels and the lookup keys stay in step.
        civilStatusValues.put(getString(2131821357), "single");
        civilStatusValues.put(getString(2131821057), "married");
        civilStatusValues.put(getString(2131821406), "widower");
        civilStatusValues.put(getString(2131820842), "divorced");
        civilStatusLabels[0] = getString(2131821357);
        civilStatusLabels[1] = getString(2131821057);
        civilStatusLabels[2] = getString(2131821406);
        civilStatusLabels[3] = getString(2131820842);

        billingTypeValues.put(getString(2131821386), "freelance");
        billingTypeValues.put(getString(2131821385), "company");
        billingTypeValues.put(getString(2131821387), "none");
        billingTypeLabels[0] = getString(2131821386);
        billingTypeLabels[1] = getString(2131821385);
        billingTypeLabels[2] = getString(2131821387);

    }

    /**
     * Mostrar un Dialog con el mensaje de que ha salido todo correctamente
     */
    public void showSuccessDialog() {

        // The dialog cannot be cancelled, so the user has to press the button, which sets result 1
        // and closes this screen.
        Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(2131492986);

        LinearLayout llContent = (LinearLayout) dialog.findViewById(R.id.content);
        TextView tvInfoText = (TextView) dialog.findViewById(2131296438);
        Button btnOk = (Button) dialog.findViewById(2131296395);

        String newText = getResources().getString(2131821261);

        tvInfoText.setText(newText);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);

                dialog.dismiss();
                // Result 1 tells the calling screen that the profile changed, the same code
                // onBackPressed uses.
                setResult(1);
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Validar y actualizar el perfil según el rol del usuario
     */
    @OnClick(2131296376)
    public void update(View view) {

        // Only the first failed check is reported: label keeps the message for it, and it is shown
        // once at the end.
        AppUtils.ClickDebouncer.debounceClick(view);

        AppUtils.hideKeyboard(getApplicationContext(), view);

        /* Convertir el identificador de rol a un índice */
        int roleId;
        // Maps the role string to a branch index: "2" gives 0 and "4" gives 1 (basic form); "3"
        // gives 2, "5" gives 3 and "6" gives 4 (artist form). Any other role gives -1, and nothing
        // is sent or shown.
        switch (user.getRole_id()) {
            case "2":
                roleId = 0;
                break;
            case "3":
                roleId = 2;
                break;
            case "4":
                roleId = 1;
                break;
            case "5":
                roleId = 3;
                break;
            case "6":
                roleId = 4;
                break;
            default:
                roleId = -1;
                break;
        }

        String label = null;

        switch (roleId) {
            case 0:
            case 1:

                if (etName.getText().toString().trim().isEmpty()) {
                    label = getResources().getString(2131821222);
                } else if (etSurname.getText().toString().trim().isEmpty()) {
                    label = getResources().getString(2131821228);
                } else if (tvAddress.getText().toString().trim().isEmpty()) {
                    label = getResources().getString(2131821206);
                } else if (provinceId.equals("")) {
                    label = getResources().getString(2131821226);
                } else if (etPhone.getText().toString().trim().isEmpty()) {
                    label = getResources().getString(2131821224);
                } else if (tvBirthday.getText().toString().trim().isEmpty()) {
                    label = getResources().getString(2131821211);
                } else if (etProfession.getText().toString().trim().isEmpty()) {
                    label = getResources().getString(2131821225);
                } else if (etDni.getText().toString().trim().isEmpty()) {
                    label = getResources().getString(2131821214);
                } else {

                    // The basic request sends the common fields only, with no location,
                    // image_deleted, billing or artist keys.
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("name", etName.getText().toString().trim());
                    params.put("surname", etSurname.getText().toString().trim());
                    params.put("role_id", user.getRole_id());
                    params.put("image", imagePath);
                    params.put("birthday", tvBirthday.getText().toString().trim());
                    params.put("address", tvAddress.getText().toString().trim());
                    params.put("province_id", provinceId);
                    params.put("nif", etDni.getText().toString().trim());
                    params.put("civil_status", civilStatus);
                    params.put("profession", etProfession.getText().toString().trim());
                    params.put("phone", etPhone.getText().toString().trim());

                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {

                        progressDialog.setMessage(getString(2131821394));
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        ServiceFactory.getUserApi(getApplicationContext()).updateProfile(user.getToken(), params, updateCallback);
                    } else {
                        // Offline, the request is skipped and a no-network message replaces the
                        // success path.
                        label = getResources().getString(2131821126);
                    }
                }

                break;

            case 2:
            case 3:
            case 4:

                // The artist branch checks the email format on the untrimmed text first, then the
                // same common checks as the basic form, then the artist, billing and bank fields
                // in order.
                if (!AppUtils.isValidEmail(etArtistEmail.getText().toString())) {
                    label = getResources().getString(2131820896);
                } else if (etName.getText().toString().trim().isEmpty()) {
                    label = getResources().getString(2131821222);
                } else if (etSurname.getText().toString().trim().isEmpty()) {
                    label = getResources().getString(2131821228);
                } else if (tvAddress.getText().toString().trim().isEmpty()) {
                    label = getResources().getString(2131821206);
                } else if (provinceId.equals("")) {
                    label = getResources().getString(2131821226);
                } else if (etPhone.getText().toString().trim().isEmpty()) {
                    label = getResources().getString(2131821224);
                } else if (tvBirthday.getText().toString().trim().isEmpty()) {
                    label = getResources().getString(2131821211);
                } else if (etProfession.getText().toString().trim().isEmpty()) {
                    label = getResources().getString(2131821225);
                } else if (etDni.getText().toString().trim().isEmpty()) {
                    label = getResources().getString(2131821214);
                } else if (etArtistName.getText().toString().trim().isEmpty()) {
                    label = getResources().getString(2131821208);
                } else if (etDescription.getText().toString().trim().isEmpty()) {
                    label = getResources().getString(2131821213);
                } else if (etArtistEmail.getText().toString().trim().isEmpty()) {
                    label = getResources().getString(2131821207);
                } else if (etSocialDenomination.getText().toString().trim().isEmpty()) {
                    label = getResources().getString(2131821227);
                } else if (etBankAccount.getText().toString().trim().isEmpty()) {
                    label = getResources().getString(2131821209);
                } else if (!AccountValidator.isValidIban(etBankAccount.getText().toString().trim())) {
                    label = getResources().getString(2131820627);
                } else if (etBankOwner.getText().toString().trim().isEmpty()) {
                    label = getString(2131821210);
                } else {

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("name", etName.getText().toString().trim());
                    params.put("surname", etSurname.getText().toString().trim());
                    params.put("role_id", user.getRole_id());
                    params.put("image", imagePath);
                    params.put("birthday", tvBirthday.getText().toString().trim());
                    params.put("address", tvAddress.getText().toString().trim());
                    params.put("province_id", provinceId);
                    params.put("nif", etDni.getText().toString().trim());
                    params.put("civil_status", civilStatus);
                    params.put("profession", etProfession.getText().toString().trim());
                    params.put("phone", etPhone.getText().toString().trim());
                    params.put("artist_name", etArtistName.getText().toString().trim());
                    params.put("artist_email", etArtistEmail.getText().toString().trim());
                    params.put("desc", etDescription.getText().toString().trim());
                    params.put("social_denomination", etSocialDenomination.getText().toString().trim());
                    params.put("bank_account", etBankAccount.getText().toString().trim());
                    params.put("bank_owner", etBankOwner.getText().toString().trim());
                    params.put("professional", professional);
                    params.put("image_deleted", imageDeleted);

                    // Order of location sources: a newly picked location, then the user's saved
                    // coordinates, then empty strings. After profileCallback, missing lat and lon
                    // are stored as empty strings from optString, not null, so the saved branch is
                    // taken.
                    if (chatLocation != null) { // Si se ha seleccionado una nueva ubicación, se envía dicha ubicación
                        params.put("lat", chatLocation.getLat().toString());
                        params.put("lon", chatLocation.getLon().toString());
                    } else {
                        // Si ya tenía una localización guardada y no la actualiza, que no se le pise con "" aquí.
                        if (user.getLat() != null && user.getLon() != null) {
                            params.put("lat", user.getLat());
                            params.put("lon", user.getLon());
                        } else {
                            // Si el usuario no tiene ubicación y no existe nueva, se deja "" (reset lat,lon)
                            params.put("lat", "");
                            params.put("lon", "");
                        }
                    }

                    // The checkbox is sent as the same "1"/"0" strings that populateFields reads
                    // back.
                    params.put("show_prices", (mCheckShowPrices.isChecked()) ? "1" : "0");

                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                        progressDialog.setMessage(getString(2131821394));
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        ServiceFactory.getUserApi(getApplicationContext()).updateProfileArtist(user.getToken(), null, null, params, updateCallback);
                    } else {
                        label = getResources().getString(2131821126);
                    }

                }

                break;
            default:
                break;
        }

        // Reached after every branch; a null label means a request was sent or the role matched no
        // branch.
        if (label != null) {
            AppUtils.showSnackbar(EditProfileActivity.this, label);
        }
    }

    /**
     * On success it reads and discards the body, shows the success dialog, marks the profile as
     * updated and closes the progress dialog.
     */
    public Callback<Response> updateCallback = new Callback<Response>() {
        @Override
        public void success(Response serverResponse, Response response) {
            AppUtils.readInputToString(serverResponse.getBody());
            showSuccessDialog();
            profileUpdated = true;

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Only statuses 406, 500 and 402 produce a message; other statuses, and network errors
            // without a response, just close the progress dialog.
            if (error.getResponse() != null) {
                AppUtils.readInputToString(error.getResponse().getBody());

                if (error.getResponse().getStatus() == 406) {
                    String message = EditProfileActivity.this.getResources().getString(2131821259);
                    AppUtils.showSnackbar(EditProfileActivity.this, message);
                } else if (error.getResponse().getStatus() == 500) {
                    String message = EditProfileActivity.this.getResources().getString(2131820916);
                    AppUtils.showSnackbar(EditProfileActivity.this, message);
                } else if (error.getResponse().getStatus() == 402) {
                    String message = EditProfileActivity.this.getString(2131821113);
                    AppUtils.showSnackbar(EditProfileActivity.this, message);
                }
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Parses "result" from the profile response into the shared user object. The keys "id",
     * "email", "name" and "token" are required: getString throws when one is missing, before any
     * setter runs, so the user is left unchanged and only the dialog is closed. All other keys
     * default to the empty string.
     */
    public Callback<Response> profileCallback = new Callback<Response>() {
        @Override
        public void success(Response serverResponse, Response response) {
            String responseDecoded = AppUtils.readInputToString(serverResponse.getBody());

            try {
                JSONObject json = new JSONObject(responseDecoded);
                json = json.getJSONObject("result");

                String id = json.getString("id");
                String email = json.getString("email");
                String name = json.getString("name");
                String surname = json.optString("surname");
                String birthday = json.optString("birthday");
                String address = json.optString("address");
                String province = json.optString("province");
                String province_id = json.optString("province_id");
                String nif = json.optString("nif");
                String civil_status = json.optString("civil_status");
                String profession = json.optString("profession");
                String education = json.optString("education");
                String phone = json.optString("phone");
                String artist_name = json.optString("artist_name");
                String description = json.optString("desc");
                String conditions = json.optString("conditions");
                String cancel_policy = json.optString("cancel_policy");
                String technical_conditions = json.optString("technical_conditions");
                String role_id = json.optString("role_id");
                String average = json.optString("average");
                String show_prices = json.optString("show_prices");
                String superfamous = json.optString("superfamous");
                String professional = json.optString("professional");
                String lat = json.optString("lat");
                String lon = json.optString("lon");
                String image = json.optString("image");
                // A non-empty relative image path is turned into a full address on the app's
                // server; an empty one stays empty, so populateFields skips the image load.
                if (!image.equals("")) image = "https://app.example/" + image;
                String rules = json.optString("rules");
                String questions_mandatory = json.optString("questions_mandatory");
                String artist_email = json.optString("artist_email");
                String social_denomination = json.optString("social_denomination");
                String bank_account = json.optString("bank_account");
                String bank_owner = json.optString("bank_owner");
                String token = json.getString("token");

                user.setId(id);
                user.setEmail(email);
                user.setName(name);
                user.setSurname(surname);
                user.setBirthday(birthday);
                user.setAddress(address);
                user.setProvince(province);
                user.setProvinceId(province_id);
                user.setNif(nif);
                user.setCivil_status(civil_status);
                user.setProfession(profession);
                user.setEducation(education);
                user.setPhone(phone);
                user.setArtist_name(artist_name);
                user.setDescription(description);
                user.setConditions(conditions);
                user.setImage(image);
                user.setCancel_policy(cancel_policy);
                user.setTechnical_conditions(technical_conditions);
                user.setRules(rules);
                user.setQuestions_mandatory(questions_mandatory);
                user.setArtist_email(artist_email);
                user.setRole_id(role_id);
                user.setAverage(average);
                user.setShow_prices(show_prices);
                user.setProfessional(professional);
                user.setSuperfamous(superfamous);
                user.setLat(lat);
                user.setLon(lon);
                user.setToken(token);

                // Stores the returned token in preferences under the key shown, next to the copy
                // kept on the user object.
                PreferencesHelper.putString(getApplicationContext(), "pref_token_user", token);

                user.setSocial_denomination(social_denomination);
                user.setBank_account(bank_account);
                user.setBank_owner(bank_owner);

                // populateFields fills the form and also closes the progress dialog shown in
                // onCreate.
                updateFields(EditProfileActivity.this);
            } catch (JSONException e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // A 403 status sends the user to the main screen; a 500 status shows a server-error
            // message. Every failure path closes the progress dialog.
            if (error.getResponse() != null) {
                AppUtils.readInputToString(error.getResponse().getBody());

                if (error.getResponse().getStatus() == 403) {
                    // FORBIDDEN
                    AppUtils.openMainActivity(EditProfileActivity.this);
                } else if (error.getResponse().getStatus() == 500) {
                    // Internal server error
                    AppUtils.showSnackbar(EditProfileActivity.this, getResources().getString(2131820916));
                }
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

}
