/*
 * Collects a new account's details on one form and submits them, picking one of two flows from the
 * selected profile id. onCreate binds the views, then setupViews fills the label-to-code tables
 * for civil status, profile and billing and, when online, loads provinces behind a progress
 * dialog. The address, date, photo and document pickers write into shared fields (chatLocation,
 * imageBase64, mediaBitmaps, provinceId and the code strings) that register reads later. For
 * profile ids "2" and "4", register posts everything to registerUser and shows a success dialog.
 * For "3", "5" and "6" it calls checkUser and hands the collected data to
 * ModalitiesArtistActivity.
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
import android.text.Html;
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
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import es.tormevik.app.R;
import es.tormevik.app.model.ChatLocation;
import es.tormevik.app.model.MediaBitmap;
import es.tormevik.app.model.Province;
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

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AccountValidator;
import unnamed.AppUtils;
import androidx.appcompat.app.AlertDialog;
import unnamed.ImageCacheManager;
import unnamed.ImageRotator;
import com.google.gson.Gson;
import unnamed.MapPickerBuilder;
import androidx.core.content.ContextCompat;
import unnamed.PreferencesHelper;
import unnamed.ServiceFactory;
import unnamed.SpacingItemDecoration;

/**
 * Implements OnDateSetListener so the birthday picker can report the chosen date back to
 * onDateSet.
 */
public class RegistryActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    @BindView(R.id.etEmail)
    public EditText etEmail;
    @BindView(R.id.etPassword)
    public EditText etPassword;
    @BindView(R.id.etConfirmPassword)
    public EditText etConfirmPassword;
    @BindView(R.id.etName)
    public EditText etName;
    @BindView(R.id.etSurname)
    public EditText etSurname;
    @BindView(R.id.tvAddress)
    public TextView tvAddress;
    @BindView(R.id.etPhone)
    public EditText etPhone;
    @BindView(R.id.cbConditions)
    public CheckBox cbConditions;

    /**
     * Created in onCreate before setupViews. It is shown while provinces load or a request runs,
     * and each network callback dismisses it on success and on failure.
     */
    public ProgressDialog progressDialog;

    @BindView(R.id.ivBack)
    public ImageView ivBack;
    @BindView(R.id.mImageUser)
    public ImageView mImageUser;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.tvProfile)
    public TextView tvProfile;
    @BindView(R.id.tvCivilStatus)
    public TextView tvCivilStatus;
    @BindView(R.id.tvBirthday)
    public TextView tvBirthday;
    @BindView(R.id.etDni)
    public EditText etDni;
    @BindView(R.id.tvProvince)
    public TextView tvProvince;


    /**
     * Built in selectProfile over mediaBitmaps when an artist-type profile is chosen; it stays
     * null until then.
     */
    public AddDocumentsAdapter documentsAdapter;
    /**
     * Set on the first click of cbConditions so the conditions screen opens only once per activity
     * instance.
     */
    public boolean conditionsShown = false;
    /**
     * Base64 of the chosen profile photo from the gallery or the camera. The empty string means no
     * photo yet, which register rejects for every profile.
     */
    public String imageBase64 = "";

    // Civil status

    public HashMap<String, String> civilStatusValues = new HashMap<>();
    /**
     * Holds the four labels in the order selectCivilStatus shows them; civilStatusValues maps each
     * label back to the code sent to the server.
     */
    public String[] civilStatusLabels = new String[4];
    /**
     * Civil status code sent on registration; it stays "single" if the user never picks one.
     */
    public String civilStatus = "single";


    // Provinces

    public ArrayList<Province> provinces = new ArrayList<>();
    /**
     * Filled by loadProvinces in the order the server returns them. It stays null until a
     * successful parse, and while null selectProvince returns without opening a dialog.
     */
    public String[] provinceTitles;
    /**
     * Maps province title to id, so if two provinces share a title only the later id is kept.
     */
    public HashMap<String, String> provinceIds = new HashMap<>();
    /**
     * Empty until a province is picked; register treats the empty string as a missing province.
     */
    public String provinceId = "";

    // Profile types

    public HashMap<String, String> profileIds = new HashMap<>();
    /**
     * Five labels whose order sets the dialog order in selectProfile; profileIds maps each one
     * back to its role id.
     */
    public String[] profileLabels = new String[5];
    /**
     * Role id that drives both validation and flow; the default "2" takes the direct registerUser
     * path.
     */
    public String roleId = "2";

    @BindView(R.id.llMedia)
    public LinearLayout llMedia;
    @BindView(R.id.etArtistName)
    public EditText etArtistName;
    @BindView(R.id.etArtistEmail)
    public EditText etArtistEmail;

    @BindView(R.id.llModeArtist)
    public LinearLayout mLayoutModeArtist;

    @BindView(R.id.rvEditMedia)
    public RecyclerView rvEditMedia;

    // Billing types
    @BindView(R.id.tvTypeBilling)
    public TextView tvTypeBilling;
    @BindView(R.id.etBankAccount)
    public EditText etBankAccount;
    @BindView(R.id.etBankOwner)
    public EditText etBankOwner;

    @BindView(R.id.etDescription)
    public EditText etDescription;
    @BindView(R.id.etProfession)
    public EditText etProfession;
    @BindView(R.id.etSocialDenomination)
    public EditText etSocialDenomination;

   @BindView(R.id.et_Education)
    public EditText et_Education;

    public HashMap<String, String> billingTypeValues = new HashMap<>();
    /**
     * Three billing labels for selectTypeBilling; billingTypeValues maps them to the codes
     * "freelance", "company" and "none".
     */
    public String[] billingLabels = new String[3];
    /**
     * Billing code that checkUserCallback forwards inside the user JSON; defaults to "freelance".
     */
    public String professionalType = "freelance";


    /**
     * Kept in step with mediaBitmaps: selectProfile clears both and, for artist profiles, seeds
     * each with one null entry.
     */
    public ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Document images for artist profiles, starting with a null entry. A size of 1 therefore means
     * no document has been added yet, which register reports as an empty curriculum.
     */
    public ArrayList<MediaBitmap> mediaBitmaps = new ArrayList<>();

    /* Utility */
    public boolean pickingImage = false;
    /**
     * Read by the camera result branch on API level KITKAT and below, where the photo is loaded
     * from this uri.
     */
    public Uri photoUri;

    // location fields
    public ChatLocation chatLocation;

    /**
     * Provides access to the Fused Location Provider API.
     */
    public FusedLocationProviderClient locationClient;
    /**
     * Represents a geographical location.
     */
    public Location lastLocation;

    public AccountValidator validator = new AccountValidator();
    /**
     * Zoom passed to the place picker: 18 when a last known location exists, 14 for the fixed
     * fallback point. getAddressLocation sets it on every click.
     */
    public float mapZoom = 18f;
    /**
     * Map centre for the place picker, recomputed on every address click.
     */
    public LatLng mapLatLng = null;

    /**
     * Asks the fused provider for the last known location and stores it asynchronously in
     * lastLocation, which getAddressLocation reads to centre the map. It returns at once while the
     * client is null, so it does nothing before onResume has created one.
     */
    public final void fetchLastLocation() {
        try {
            if (locationClient == null)
                return;
            // Passing this activity scopes the listener to the activity's lifecycle. A successful
            // task can still carry a null result, so lastLocation may end up null on either
            // branch.
            locationClient.getLastLocation().addOnCompleteListener(this, new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    if (task.isSuccessful()) {
                        // We have the current location
                        lastLocation = task.getResult();
                    } else {
                        lastLocation = null;
                    }
                }
            });
        } catch (SecurityException e) {
            // SecurityException is thrown when location permission is missing. It is swallowed and
            // lastLocation keeps its previous value.
            e.getMessage();
        }
    }

    /**
     * Fetches provinces and builds both lookup structures used by selectProvince: provinceTitles
     * for the dialog, and provinceIds to turn a chosen title into the id that register sends.
     * Results are appended to provinces, which is never cleared here, and setupViews calls this
     * once.
     */
    public void loadProvinces (final Context context, final Activity activity){

        ServiceFactory.getUtilApi(context).getProvinces(new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {

                String json = AppUtils.readInputToString(response.getBody());

                try {

                    JSONObject jsonData = new JSONObject(json);
                    // Expects an object whose "result" array holds objects with string "id" and
                    // "title". A missing key throws JSONException, which skips the rest of the
                    // parse, including building the title array.
                    JSONArray jsonProvinces = jsonData.getJSONArray("result");

                    for (int i = 0; i < jsonProvinces.length(); i++) {

                        JSONObject jsonProvince = jsonProvinces.getJSONObject(i);

                        String id = jsonProvince.getString("id");
                        String title = jsonProvince.getString("title");

                        Province province = new Province();
                        province.setId(id);
                        province.setTitle(title);

                        provinces.add(province);
                    }

                    // Sized from the whole provinces list, so titles and ids are rebuilt from
                    // everything parsed so far. If parsing failed before this point,
                    // provinceTitles keeps its old value, which is null at first.
                    provinceTitles = new String [provinces.size()];

                    for (int i = 0; i < provinces.size(); i ++){

                        Province province = provinces.get(i);

                        provinceTitles[i] = province.getTitle();

                        provinceIds.put(province.getTitle(), province.getId());
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // setupViews showed this dialog before the call; it is dismissed whether or not
                // parsing succeeded.
                if (progressDialog != null && progressDialog.isShowing()) {

                    progressDialog.dismiss();
                }
            }

            @Override
            public void failure(RetrofitError error) {

                // A network failure shows a snackbar and leaves provinceTitles unset, so the
                // province dialog will not open.
                AppUtils.showSnackbar(RegistryActivity.this, getString(2131820722));

                if (progressDialog != null && progressDialog.isShowing()) {

                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the layout's custom font attributes apply to
        // the inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        // Binding must come before setupViews, which reads the bound views at once.
        ButterKnife.bind(this);

        // Created before setupViews because setupViews shows it while provinces load.
        progressDialog = new ProgressDialog(this);

        setupViews();
    }



    /**
     * Launches the gallery picker for the profile photo under request code 1. When the runtime
     * READ_EXTERNAL_STORAGE permission is missing it first asks for it under request code 5, and
     * onRequestPermissionsResult repeats the launch once that code is granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void openImagePicker() {
        // The SDK check skips runtime permission handling on LOLLIPOP and below, where the
        // manifest grant is enough.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {

                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
            } else {

                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
            }
        } else {
            // Marks the next request-code-1 result as the profile photo rather than a document.
            pickingImage = true;
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            // EXTRA_LOCAL_ONLY asks the picker to offer only images already on the device.
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.selectImage)), 1);
        }
    }



    /**
     * Called once from onCreate after binding. It fills the parallel label arrays and
     * label-to-code maps from string resources, so the codes stay fixed while the labels follow
     * the device language. Index i of each array must name the same entry as the matching map key.
     */
    public final void setupViews() {

        // Toolbar title
        ivBack.setImageDrawable(getDrawable(R.drawable.ic_arrow_back_black_24dp));
        tvTitle.setText(R.string.registry);

        // Civil status

        civilStatusValues.put(getString(R.string.single), "single");
        civilStatusValues.put(getString(R.string.married), "married");
        civilStatusValues.put(getString(R.string.widower), "widower");
        civilStatusValues.put(getString(R.string.divorced), "divorced");

        civilStatusLabels[0] = getString(R.string.single);
        civilStatusLabels[1] = getString(R.string.married);
        civilStatusLabels[2] = getString(R.string.widower);
        civilStatusLabels[3] = getString(R.string.divorced);

        // Profile types

        profileIds.put(getString(R.string.b2c), "2");
        profileIds.put(getString(R.string.support), "3");
        profileIds.put(getString(R.string.collective), "4");
        profileIds.put(getString(R.string.soloArtist), "5");
        profileIds.put(getString(R.string.agency), "6");

        profileLabels[0] = getString(R.string.b2c);
        profileLabels[1] = getString(R.string.support);
        profileLabels[2] = getString(R.string.collective);
        profileLabels[3] = getString(R.string.soloArtist);
        profileLabels[4] = getString(R.string.agency);

        // Billing types
        billingTypeValues.put(getString(R.string.freelance), "freelance");
        billingTypeValues.put(getString(R.string.company), "company");
        billingTypeValues.put(getString(R.string.nonBillable), "none");

        billingLabels[0] = getString(R.string.freelance);
        billingLabels[1] = getString(R.string.company);
        billingLabels[2] = getString(R.string.nonBillable);

        // Html.fromHtml renders the markup in the conditions string as styled text in the
        // checkbox.
        cbConditions.setText(Html.fromHtml(getString(R.string.checkConditions)));

        cbConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the conditions screen is opened only once
                if (!conditionsShown) {
                    // Later clicks only toggle the box, because conditionsShown is never reset
                    // here.
                    AppUtils.ClickDebouncer.debounceClick(v);
                    conditionsShown = true;

                    Intent intent = new Intent();
                    intent.setClass(RegistryActivity.this, ConditionsActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Without network nothing is loaded and the progress dialog is not shown, so province
        // selection stays unavailable for this activity instance.
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {

            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // loadProvinces dismisses this non-cancelable dialog in both its success and failure
            // callbacks.
            loadProvinces(getApplicationContext(), this);
        }

    }

    /**
     * registerUserCallback shows this dialog on success. Its OK button closes the dialog and
     * finishes this activity. Because the dialog is cancelable, dismissing it with back or an
     * outside touch leaves the activity open.
     */
    public void showSuccessDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_alert);

        LinearLayout llButtons = dialog.findViewById(R.id.content);

        TextView tv = dialog.findViewById(R.id.tvDialog);
        tv.setText(R.string.createCorrectly);

        Button btn = dialog.findViewById(R.id.dialogButtonOK);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppUtils.ClickDebouncer.debounceClick(v);
                dialog.dismiss();
                RegistryActivity.this.finish();
            }
        });

        dialog.show();
    }

    /**
     * Opens the place picker centred on the last known location at zoom 18, or on fixed fallback
     * coordinates at zoom 14 when no location is known yet.
     */
    @OnClick(R.id.tvAddress)
    public void getAddressLocation(View v) {
        AppUtils.ClickDebouncer.debounceClick(v);
        if (lastLocation != null) {
            mapLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            mapZoom = 18f;
        } else {
            mapLatLng = new LatLng(40.416500, -3.702560);
            mapZoom = 14;
        }
        MapPickerBuilder placePickerBuilder = new MapPickerBuilder();
        // The builder takes the centre as separate latitude and longitude values.
        placePickerBuilder.setLatLong(mapLatLng.latitude, mapLatLng.longitude);
        placePickerBuilder.showLatLong(true);
        placePickerBuilder.setMapZoom(mapZoom);
        placePickerBuilder.setAddressRequired(true);
        placePickerBuilder.hideMarkerShadow(true);
        placePickerBuilder.setMarkerDrawable(R.drawable.ic_point_test);
        placePickerBuilder.setMarkerImageColor(R.color.colorPrimary);
        placePickerBuilder.setFabColor(R.color.colorPrimary);
        placePickerBuilder.setPrimaryTextColor(R.color.colorPrimary);
        placePickerBuilder.setSecondaryTextColor(R.color.white);

        // Request code 7 is the one onActivityResult handles first, before it checks resultCode.
        startActivityForResult(placePickerBuilder.build(this), 7);
    }

    @OnClick(2131296679)
    public void goBack(View view) {
        // Uses the normal back behaviour, which finishes this activity.
        onBackPressed();
    }

    /**
     * Dispatches returns from three launches: 7 from the place picker, 1 from the gallery and 2
     * from the camera.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // The place picker result is read before resultCode is checked. If data is null the
        // exception comes before chatLocation is replaced. If the extra is missing, chatLocation
        // becomes a fresh empty object, and the outer catch ends the handling.
        if (requestCode == 7) {
            try {
                // fetch location from PlacePicker
                AddressData placePickerAddress = data.getParcelableExtra("ADDRESS_INTENT");
                // create chatLocation object request
                chatLocation = new ChatLocation();
                // set address
                if (placePickerAddress.getAddresses().get(0) != null) {
                    // The first line of the first geocoded address is both stored and shown, and
                    // tvAddress is what register checks and sends as the address. An empty address
                    // list throws before this branch and is caught below.
                    chatLocation.setAddress(placePickerAddress.getAddresses().get(0).getAddressLine(0));
                    tvAddress.setText(placePickerAddress.getAddresses().get(0).getAddressLine(0));
                } else {
                    chatLocation.setAddress(placePickerAddress.toString());
                    tvAddress.setText(placePickerAddress.toString());
                }
                // set latitude and longitude
                chatLocation.setLat(placePickerAddress.getLatitude());
                chatLocation.setLon(placePickerAddress.getLongitude());
                // parse the chatLocation string as JSON
                try {
                    new JSONObject(chatLocation.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else {
            // -1 is Activity.RESULT_OK; any other result skips straight to clearing pickingImage.
            if (resultCode == -1) {

                if (requestCode == 1) { // image picked from the gallery
                    Uri selectedImageUri = data.getData();

                    Bitmap bmp = null;
                    try {
                        // Loads the bitmap with its orientation applied, using both the content
                        // uri and a file path resolved from it. An IOException leaves bmp null and
                        // ends in the error snackbar.
                        bmp = AppUtils.loadOrientedBitmap(getApplication(), selectedImageUri, AppUtils.getFilePathFromUri(selectedImageUri, getContentResolver()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (bmp != null) {

                        // pickingImage, set by openImagePicker or the code-5 permission path,
                        // routes the image to the profile photo; otherwise the image is appended
                        // as a document.
                        if (pickingImage) {
                            imageBase64 = AppUtils.bitmapToBase64(bmp);
                            mImageUser.setImageBitmap(bmp);
                        } else {

                            this.bitmaps.add(bmp);

                            MediaBitmap newMediaPair = new MediaBitmap();
                            newMediaPair.setType("image");
                            newMediaPair.setBmp(bmp);
                            // Each document keeps both the bitmap and the file that
                            // AppUtils.saveDocumentImage writes from it.
                            newMediaPair.setTypedFile(AppUtils.saveDocumentImage(null, bmp));

                            this.mediaBitmaps.add(newMediaPair);

                            // selectProfile built the adapter over mediaBitmaps, so this redraws
                            // the grid with the new entry.
                            rvEditMedia.getAdapter().notifyDataSetChanged();
                        }

                    } else {
                        AppUtils.showSnackbar(this, getResources().getString(R.string.imageError));
                        // Returning here keeps pickingImage set after a failed load.
                        return;
                    }

                } else if (requestCode == 2) { // photo taken with the camera

                    Bitmap bmp = null;

                    // On KITKAT and below the photo is read from photoUri. Newer releases read the
                    // fixed image.jpg through the FileProvider uri, which must match the file
                    // handed to the camera in onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        try {
                            bmp = AppUtils.loadScaledBitmap(getApplicationContext(), photoUri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        File photo = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
                        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", photo);

                        try {
                            bmp = AppUtils.loadScaledBitmap(getApplicationContext(), contentUri);
                            // ImageRotator corrects the orientation using the file's canonical
                            // path.
                            bmp = ImageRotator.rotate(this, photo.getCanonicalPath(), bmp);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // retorno de camara
                    if (bmp != null) {

                        imageBase64 = AppUtils.bitmapToBase64(bmp);
                        mImageUser.setImageBitmap(bmp);
                    } else {

                        AppUtils.showSnackbar(this, getResources().getString(R.string.imageError));
                    }
                    // The camera path always returns here, so a camera result never clears
                    // pickingImage.
                    return;
                } else return;
            }

            // Reached after a successful gallery load or any non-OK result, such as a cancelled
            // picker. The next code-1 result then counts as a document unless the flag is set
            // again.
            pickingImage = false;
        }
    }

    /**
     * Handles request code 6 by launching the camera into image.jpg under code 2, and code 5 by
     * launching the gallery under code 1. A denied or empty grant does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 6:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The output file and provider authority must match what the code-2 branch of
                    // onActivityResult reads back.
                    File photo = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
                    Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", photo);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                    startActivityForResult(intent, 2);
                }
                break;
            case 5:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // As in openImagePicker: the picked image is the profile photo.
                    pickingImage = true;
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.selectImage)), 1);
                }
                break;
        }
    }

    // callbacks for the register user and check user requests
    public Callback<Response> registerUserCallback = new Callback<Response>() {
        // Called when registerUser succeeds, which happens only in the direct flow for ids "2" and
        // "4". Any successful response shows the success dialog without the body text being
        // inspected.
        @Override
        public void success(Response response, Response response2) {

            String jsonPerson = AppUtils.readInputToString(response.getBody());

            showSuccessDialog();

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {

            // Only statuses 406, 500 and 402 produce a message. A failure without a response, or
            // any other status, only dismisses the progress dialog.
            if (retrofitError.getResponse() != null) {
                String errorJson = AppUtils.readInputToString(retrofitError.getResponse().getBody());

                if (retrofitError.getResponse().getStatus() == 406) {

                    AppUtils.showSnackbar(RegistryActivity.this, getResources().getString(R.string.checkDataError));

                } else if (retrofitError.getResponse().getStatus() == 500) {

                    AppUtils.showSnackbar(RegistryActivity.this, getResources().getString(R.string.serverError));

                } else if (retrofitError.getResponse().getStatus() == 402) {

                    AppUtils.showSnackbar(RegistryActivity.this, getString(R.string.emailAlreadyRegisteredError));

                }
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Continues the artist flow for ids "3", "5" and "6" after checkUser succeeds. It assembles
     * the form into a User, serialises it with Gson and starts ModalitiesArtistActivity with that
     * JSON, the password and the server's modalities.
     */
    public Callback<Response> checkUserCallback = new Callback<Response>() {
        @Override
        public void success(Response response, Response response2) {

            JSONArray jsonModalities = null;

            String jsonCheck = AppUtils.readInputToString(response.getBody());

            try {
                JSONObject jsonObjectCheck = new JSONObject(jsonCheck);
                // A missing "modalities" array leaves jsonModalities null, and the extra is then
                // omitted.
                jsonModalities = jsonObjectCheck.getJSONArray("modalities");


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Fields are trimmed the same way register validated them; birthday and address come
            // from the text views that the pickers fill.
            User auxUser = new User();
            auxUser.setEmail(etEmail.getText().toString().trim());
            auxUser.setName(etName.getText().toString().trim());
            auxUser.setSurname(etSurname.getText().toString().trim());
            auxUser.setRole_id(roleId);
            auxUser.setBirthday(tvBirthday.getText().toString().trim());
            auxUser.setAddress(tvAddress.getText().toString().trim());
            auxUser.setProvinceId(provinceId);
            auxUser.setNif(etDni.getText().toString().trim());
            auxUser.setCivil_status(civilStatus);
            auxUser.setProfession(etProfession.getText().toString().trim());
            auxUser.setEducation(et_Education.getText().toString().trim());
            auxUser.setPhone(etPhone.getText().toString().trim());
            auxUser.setArtist_name(etArtistName.getText().toString().trim());
            auxUser.setArtist_email(etArtistEmail.getText().toString().trim());
            auxUser.setDescription(etDescription.getText().toString().trim());
            auxUser.setSocial_denomination(etSocialDenomination.getText().toString().trim());
            auxUser.setBank_account(etBankAccount.getText().toString().trim());
            auxUser.setBank_owner(etBankOwner.getText().toString().trim());
            auxUser.setProfessional(professionalType);

            Gson jsonBuilder = new Gson();

            String jsonAux = jsonBuilder.toJson(auxUser);

            Intent intent = new Intent();
            intent.setClass(RegistryActivity.this, ModalitiesArtistActivity.class);

            intent.putExtra("json_aux_user", jsonAux);
            // The password travels as a separate extra, outside the Gson JSON.
            intent.putExtra("password", etPassword.getText().toString().trim());

            if (jsonModalities != null)
                intent.putExtra("modalities", jsonModalities.toString());
            // Coordinates are sent only when the place picker produced a chatLocation.
            if (chatLocation != null) {
                intent.putExtra("lat", chatLocation.getLat().toString());
                intent.putExtra("lon", chatLocation.getLon().toString());
            }

            // The photo is stored in preferences under this key rather than put in the intent.
            PreferencesHelper.putString(getApplicationContext(), "bsae64_image_aux_reg", imageBase64);

            if (mediaBitmaps != null) {
                // The document list, including its leading null entry, is handed to the
                // ImageCacheManager singleton.
                ImageCacheManager imageCacheManager = ImageCacheManager.getInstance();
                imageCacheManager.setMediaBitmaps(mediaBitmaps);
            }

            startActivity(intent);


            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {

            // Uses the same status mapping as registerUserCallback; other failures only dismiss
            // the dialog.
            if (retrofitError.getResponse() != null) {
                String errorJson = AppUtils.readInputToString(retrofitError.getResponse().getBody());

                if (retrofitError.getResponse().getStatus() == 406) {

                    AppUtils.showSnackbar(RegistryActivity.this, getResources().getString(R.string.checkDataError));

                } else if (retrofitError.getResponse().getStatus() == 500) {

                    AppUtils.showSnackbar(RegistryActivity.this, getResources().getString(R.string.serverError));

                } else if (retrofitError.getResponse().getStatus() == 402) {
                    AppUtils.showSnackbar(RegistryActivity.this, getString(R.string.emailAlreadyRegisteredError));
                }
            }


            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * A new client is taken on every resume and the last location is refreshed, so returning to
     * this screen can update the map centre that getAddressLocation uses.
     */
    @Override
    public void onResume() {
        super.onResume();
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        fetchLastLocation();
    }

    /**
     * Validates the form in a fixed order and shows only the first failing message in a snackbar.
     * When a request is sent, message stays empty. Email, password and confirmation are checked
     * for every profile, then the checks split by roleId.
     */
    @OnClick(R.id.btNext)
    public void register(View v) {

        AppUtils.ClickDebouncer.debounceClick(v);

        String message = "";

        if (AppUtils.isValidEmail(etEmail.getText().toString())) {

            if (!etPassword.getText().toString().trim().equals("")) {

                if (!etConfirmPassword.getText().toString().trim().equals("")) {

                    // Passwords are compared after trimming, so surrounding spaces are ignored,
                    // and the trimmed password is what gets sent.
                    if (etPassword.getText().toString().trim().equals(etConfirmPassword.getText().toString().trim())) {

                        AppUtils.hideKeyboard(getApplicationContext(), v);

                        switch(roleId){
                            case "2":
                            case "4":{

                                // The first empty field wins: a blank surname together with a
                                // blank phone reports only the surname.
                                if (etName.getText().toString().trim().isEmpty()) {

                                    message = getResources().getString(R.string.emptyNameError);

                                } else if (etSurname.getText().toString().trim().isEmpty()) {

                                    message = getResources().getString(R.string.emptySurnameError);

                                } else if (tvAddress.getText().toString().trim().isEmpty()) {

                                    message = getResources().getString(R.string.emptyAddress);

                                } else if (provinceId.equals("")) {

                                    message = getResources().getString(R.string.emptyProvince);

                                } else if (etPhone.getText().toString().trim().isEmpty()) {

                                    message = getResources().getString(R.string.emptyPhone);

                                } else if (tvBirthday.getText().toString().trim().isEmpty()) {

                                    message = getResources().getString(R.string.emptyBirthdate);

                                } else if (etProfession.getText().toString().trim().isEmpty()) {

                                    message = getResources().getString(R.string.emptyProfession);

                                } else if (et_Education.getText().toString().trim().isEmpty()) {

                                    message = getResources().getString(R.string.emptyEducation);

                                } else if (etDni.getText().toString().trim().isEmpty()) {

                                    message = getResources().getString(R.string.emptyDni);

                                } else if (imageBase64.equals("")) {

                                    message = getResources().getString(R.string.emptyImage);

                                } else if (!cbConditions.isChecked()) {

                                    message = getResources().getString(R.string.notAcceptedConditions);

                                } else {

                                    // The whole form goes to registerUser in one call, with "arn"
                                    // sent empty and the photo sent as base64 under "image".
                                    HashMap<String, String> parameters = new HashMap<>();
                                    parameters.put("email", etEmail.getText().toString().trim());
                                    parameters.put("password", etPassword.getText().toString().trim());
                                    parameters.put("name", etName.getText().toString().trim());
                                    parameters.put("surname", etSurname.getText().toString().trim());
                                    parameters.put("role_id", roleId);
                                    parameters.put("arn", "");
                                    parameters.put("image", imageBase64);
                                    parameters.put("birthday", tvBirthday.getText().toString().trim());
                                    parameters.put("address", tvAddress.getText().toString().trim());
                                    parameters.put("province_id", provinceId);
                                    parameters.put("nif", etDni.getText().toString().trim());
                                    parameters.put("civil_status", civilStatus);
                                    parameters.put("profession", etProfession.getText().toString().trim());
                                    parameters.put("education", et_Education.getText().toString().trim());
                                    parameters.put("phone", etPhone.getText().toString().trim());

                                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {

                                        progressDialog.setMessage(getString(R.string.registering));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();

                                        ServiceFactory.getUserApi(getApplicationContext()).registerUser(parameters, registerUserCallback);
                                    } else {

                                        // Setting message here shows the no-internet snackbar
                                        // through the shared check at the end.
                                        message = getResources().getString(R.string.noInternet);
                                    }
                                }
                                break;
                            }

                            case "3":
                            case "5":
                            case "6":{

                                // For artist profiles the artist email must be valid before
                                // anything else is checked.
                                if (!AppUtils.isValidEmail(etArtistEmail.getText().toString())) {

                                    message = getResources().getString(R.string.emptyArtistCompanyEmailError);

                                } else if (etName.getText().toString().trim().isEmpty()) {

                                    message = getResources().getString(R.string.emptyNameError);

                                } else if (etSurname.getText().toString().trim().isEmpty()) {

                                    message = getResources().getString(R.string.emptySurnameError);

                                } else if (tvAddress.getText().toString().trim().isEmpty()) {

                                    message = getResources().getString(R.string.emptyAddress);

                                } else if (provinceId.equals("")) {

                                    message = getResources().getString(R.string.emptyProvince);

                                } else if (etPhone.getText().toString().trim().isEmpty()) {

                                    message = getResources().getString(R.string.emptyPhone);

                                } else if (tvBirthday.getText().toString().trim().isEmpty()) {

                                    message = getResources().getString(R.string.emptyBirthdate);

                                } else if (etProfession.getText().toString().trim().isEmpty()) {

                                    message = getResources().getString(R.string.emptyProfession);

                                } else if (et_Education.getText().toString().trim().isEmpty()) {

                                    message = getResources().getString(R.string.emptyEducation);

                                } else if (etDni.getText().toString().trim().isEmpty()) {

                                    message = getResources().getString(R.string.emptyDni);

                                } else if (imageBase64.equals("")) {

                                    message = getResources().getString(R.string.emptyImage);

                                } else if (etArtistName.getText().toString().trim().isEmpty()) {

                                    message = getResources().getString(R.string.emptyArtistName);

                                } else if (etDescription.getText().toString().trim().isEmpty()) {

                                    message = getResources().getString(R.string.emptyArtistDescription);

                                } else if (etArtistEmail.getText().toString().trim().isEmpty()) {

                                    message = getResources().getString(R.string.emptyArtistEmail);

                                } else if (etSocialDenomination.getText().toString().trim().isEmpty()) {

                                    message = getResources().getString(R.string.emptyArtistSocialDenomination);

                                } else if (etBankAccount.getText().toString().trim().isEmpty()) {

                                    message = getResources().getString(R.string.emptyArtistBankAccount);

                                } else if (!AccountValidator.isValidIban(etBankAccount.getText().toString().trim())) {

                                    // The trimmed account text must pass
                                    // AccountValidator.isValidIban.
                                    message = getResources().getString(R.string.invalidIBAN);

                                } else if (etBankOwner.getText().toString().trim().isEmpty()) {

                                    message = getString(R.string.emptyArtistBankOwner);

                                } else if (mediaBitmaps == null || mediaBitmaps.size() == 1) {

                                    // Size 1 means the list holds only the null entry that
                                    // selectProfile added, with no document picked yet.
                                    message = getString(R.string.emptyCurriculum);

                                } else if (!cbConditions.isChecked()) {

                                    message = getResources().getString(R.string.notAcceptedConditions);

                                } else {

                                    // checkUser receives only the email, the role id under
                                    // "id_role" and the artist name; checkUserCallback carries the
                                    // rest of the form to ModalitiesArtistActivity.
                                    HashMap<String, String> parameters = new HashMap<>();
                                    parameters.put("email", etEmail.getText().toString().trim());
                                    parameters.put("id_role", roleId);
                                    parameters.put("artist_name", etArtistName.getText().toString().trim());

                                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {

                                        progressDialog.setMessage(getString(R.string.processing));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();

                                        ServiceFactory.getUserApi(getApplicationContext()).checkUser(parameters, checkUserCallback);
                                    } else {

                                        message = getResources().getString(R.string.noInternet);
                                    }
                                }
                                break;
                            }
                        }

                    } else {

                        message = getResources().getString(R.string.notMatchingPasswordsError);
                    }

                } else {

                    message = getResources().getString(R.string.emptyConfirmPasswordError);
                }
            } else {

                message = getResources().getString(R.string.emptyPasswordError);
            }
        } else {

            message = getResources().getString(R.string.emptyEmailError);
        }

        // An empty message means a request was sent, so no snackbar is shown.
        if (!message.equals("")) {

            AppUtils.showSnackbar(RegistryActivity.this, message);
        }
    }

    /**
     * Shows the picked label and maps it to roleId, which decides whether the artist section is
     * shown and resets the document lists.
     */
    @OnClick(2131296541)
    public void selectProfile(View v) {

        AppUtils.ClickDebouncer.debounceClick(v);

        if (profileLabels == null || profileLabels.length == 0) {
            return;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.selectProfile);
        // -1 opens the list with nothing preselected.
        dialog.setSingleChoiceItems(profileLabels, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                tvProfile.setText(profileLabels[which].toString());
                roleId = profileIds.get(profileLabels[which].toString());


                // A null roleId would make this switch throw, so every label needs an entry in
                // profileIds.
                switch(roleId){
                    case "2":
                    case "4":{

                        mLayoutModeArtist.setVisibility(View.GONE);
                        // Leaving the artist profiles drops any documents already picked.
                        bitmaps.clear();
                        mediaBitmaps.clear();
                        break;
                    }

                    case "3":
                    case "5":
                    case "6":{

                        mLayoutModeArtist.setVisibility(View.VISIBLE);
                        // Switching between artist profiles also clears the artist and bank
                        // fields.
                        etArtistName.setText("");
                        etArtistEmail.setText("");
                        etDescription.setText("");
                        etSocialDenomination.setText("");
                        etBankAccount.setText("");
                        etBankOwner.setText("");


                        bitmaps.clear();
                        mediaBitmaps.clear();

                        // Both lists get one null entry, and register counts it by treating size 1
                        // as no documents.
                        bitmaps.add(null);

                        mediaBitmaps.add(null);


                        rvEditMedia.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
                        // The guard keeps repeated profile changes from stacking spacing
                        // decorations on the same RecyclerView.
                        if (rvEditMedia.getItemDecorationCount() == 0) {
                            rvEditMedia.addItemDecoration(new SpacingItemDecoration(AppUtils.dpToPxRounded(8), AppUtils.dpToPxRounded(8)));
                        }

                        // A new adapter over mediaBitmaps is made each time; onActivityResult
                        // notifies it after adding a document.
                        documentsAdapter = new AddDocumentsAdapter(RegistryActivity.this, getApplicationContext(), mediaBitmaps);

                        rvEditMedia.setAdapter(documentsAdapter);


                        break;
                    }
                }

                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Picks a civil status; the shown label is mapped back through civilStatusValues to the code
     * sent on registration.
     */
    @OnClick(2131296514)
    public void selectCivilStatus(View v) {

        AppUtils.ClickDebouncer.debounceClick(v);

        if (civilStatusLabels == null || civilStatusLabels.length == 0) {
            return;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.selectCivilStatus);
        dialog.setSingleChoiceItems(civilStatusLabels, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                tvCivilStatus.setText(civilStatusLabels[which].toString());
                civilStatus = civilStatusValues.get(civilStatusLabels[which].toString());

                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    @OnClick(2131296512)
    public void selectBirthdate(View v) {

        java.util.Calendar now = java.util.Calendar.getInstance();
        int month = now.get(java.util.Calendar.MONTH);
        int day = now.get(java.util.Calendar.DAY_OF_MONTH);
        int year = now.get(java.util.Calendar.YEAR);

        java.util.Calendar calendar = java.util.Calendar.getInstance();

        // Opens the picker at today's date; the choice arrives in onDateSet.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,
                calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH),
                calendar.get(java.util.Calendar.DAY_OF_MONTH));

        datePickerDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Does nothing until loadProvinces has built provinceTitles. A pick stores the title's id in
     * provinceId.
     */
    @OnClick(2131296542)
    public void selectProvince(View v) {

        AppUtils.ClickDebouncer.debounceClick(v);

        if (provinceTitles == null || provinceTitles.length == 0) {
            return;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.selectProvince);
        dialog.setSingleChoiceItems(provinceTitles, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                tvProvince.setText(provinceTitles[which].toString());
                provinceId = provinceIds.get(provinceTitles[which].toString());

                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }


    /**
     * Picks the billing type. professionalType is sent only in the artist flow, inside the user
     * JSON.
     */
    @OnClick(2131296550)
    public void selectTypeBilling(View v) {

        AppUtils.ClickDebouncer.debounceClick(v);

        if (billingLabels == null || billingLabels.length == 0) {
            return;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.selectChargeType);
        dialog.setSingleChoiceItems(billingLabels, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                tvTypeBilling.setText(billingLabels[which].toString());
                professionalType = billingTypeValues.get(billingLabels[which].toString());

                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    @OnClick(R.id.mImageUser)
    public void selectImage(View v) {

        // openImagePicker sets pickingImage, so the result becomes the profile photo.
        openImagePicker();
    }



    /**
     * Formats the picked date as day-month-year with a 1-based month, then passes it through
     * AppUtils.normalizeDate before showing it; register sends this text as the birthday. For
     * dayOfMonth 7, monthOfYear 0 and year 1990 the raw text is "7-1-1990".
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        String textData = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
        String dataNormalized = AppUtils.normalizeDate(textData);

        this.tvBirthday.setText(dataNormalized);
    }
}
