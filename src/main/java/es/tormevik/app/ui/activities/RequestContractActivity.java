/*
 * Collects the details of a booking request for one artist or experience and sends it to the
 * booking API. onCreate reads the item, its rates, its type and an optional preset date from the
 * intent. It fills the views and asks the server for a price quote, and each later change of
 * capacity asks again. The address comes back from a map picker through onActivityResult into
 * chatLocation, and the date and time come from two pickers that build eventAt step by step. The
 * request button validates the form, then fetches the item's questions: a non-empty list opens the
 * questionnaire with every form value, and an empty list goes straight to submitBooking. One
 * shared progress dialog covers each of the three network calls.
 */
package es.tormevik.app.ui.activities;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.tormevik.app.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.dalbenix.placepicker.AddressData;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import es.tormevik.app.model.Art;
import es.tormevik.app.model.ChatLocation;
import es.tormevik.app.model.Rates;
import es.tormevik.app.model.User;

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
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.google.gson.Gson;
import unnamed.MapPickerBuilder;
import unnamed.ServiceFactory;
import com.google.gson.reflect.TypeToken;

/**
 * Receives the chosen day from the material date picker through onDateSet, which then opens a time
 * picker to complete the event date.
 */
public class RequestContractActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Key of the intent extra that holds the item as JSON; the other extras here are read with
     * literal keys.
     */
    private static final String ARG_JSON_ART = "json_art";

    /**
     * Shared by refreshRate, goRequest and submitBooking: each sets its own message, makes it
     * non-cancelable and shows it, and every callback dismisses it only if it is still showing.
     */
    public ProgressDialog progressDialog;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.ivImage)
    public ImageView ivImage;
    @BindView(R.id.tv_category)
    public TextView tvCategory;
    @BindView(R.id.tv_artist_name)
    public TextView tvArtistName;
    @BindView(R.id.cbConditions)
    public CheckBox cbConditions;
    @BindView(R.id.cbArtistConditions)
    public CheckBox cbArtistConditions;
    @BindView(R.id.tvInformation)
    public TextView tvInformation;
    @BindView(R.id.tv_amount)
    public TextView tvAmount;
    @BindView(R.id.tv_address)
    public TextView tvAddress;
    @BindView(R.id.etCapacity)
    public EditText etCapacity;
    @BindView(R.id.etComment)
    public EditText etComment;
    @BindView(R.id.tv_date)
    public TextView tvDate;
    @BindView(R.id.et_duration)
    public EditText etDuration;
    @BindView(R.id.mLayoutInvoice)
    public LinearLayout mLayoutInvoice;
    @BindView(R.id.mTextInvoice)
    public TextView mTextInvoice;

    @BindView(R.id.mLayoutSaleTickets)
    public LinearLayout mLayoutSaleTickets;
    @BindView(R.id.mTextPriceTicketsMaxArtistSet)
    public TextView mTextPriceTicketsMaxArtistSet;
    @BindView(R.id.mRBTicketsYes)
    public RadioButton mRBTicketsYes;
    @BindView(R.id.mEditPriceTicketsToSale)
    public EditText mEditPriceTicketsToSale;
    @BindView(R.id.mFrameLayoutPriceTickets)
    public FrameLayout mFrameLayoutPriceTickets;
    @BindView(R.id.mLayoutBasePrice)
    public LinearLayout mLayoutBasePrice;
    @BindView(R.id.mEditPriceBaseAlternative)
    public EditText mEditPriceBaseAlternative;
    @BindView(R.id.mTextPassesDurationInfo)
    public TextView mTextPassesDurationInfo;
    @BindView(R.id.mTextDaysDurationInfo)
    public TextView mTextDaysDurationInfo;
    @BindView(R.id.mTextHoursDurationInfo)
    public TextView mTextHoursDurationInfo;
    @BindView(R.id.mTextMinutesDurationInfo)
    public TextView mTextMinutesDurationInfo;

    @BindView(R.id.mRBEventEnvironmentOpen)
    public RadioButton mRBEventEnvironmentOpen;
    @BindView(R.id.mRBPublicEvent)
    public RadioButton mRBPublicEvent;

    public User user;
    public Art art;
    public Rates rates;
    /**
     * After onCreate this holds "experience" or "artist", and it picks which id key each request
     * sends.
     */
    public String typeArt = "";
    public String dateSelected = "";
    /**
     * Server-format event date, "yyyy-MM-dd" followed by " HH:mm:00" once a time is known; sent as
     * event_at.
     */
    public String eventAt = "";
    /**
     * Set by onTimeSet and read and reset by the time picker's dismiss listener, which runs after
     * it.
     */
    public boolean timeSelected = false;

    /**
     * Request code passed to the map picker and matched in onActivityResult.
     */
    public int addressRequestCode = 5;
    /**
     * Stays null until an address result arrives; submitBooking adds lat and lon only when it is
     * set.
     */
    public ChatLocation chatLocation;
    public FusedLocationProviderClient locationClient;
    /**
     * Filled asynchronously by fetchLastLocation; null when no fix is known, which makes the
     * address picker fall back to fixed coordinates.
     */
    public Location lastLocation;
    /**
     * Both are overwritten on every address tap, so values from an earlier tap never carry over.
     */
    public float mapZoom = 18.0f;
    public LatLng selectedLatLng = null;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its custom fonts to this screen's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_contract);

        // Must run before any view field is touched, including the tvDate write further down.
        ButterKnife.bind(this);

        // Created before refreshRate at the end of onCreate, which shows it straight away.
        progressDialog = new ProgressDialog(this);

        String json_art = getIntent().getStringExtra(ARG_JSON_ART);
        art = new Gson().fromJson(json_art, new TypeToken<Art>(){}.getType());

        String json_rates = getIntent().getStringExtra("json_rates");
        rates = new Gson().fromJson(json_rates, new TypeToken<Rates>(){}.getType());

        // Any value other than "experience" is normalised, so for example "band" becomes "artist".
        typeArt = getIntent().getStringExtra("type_art");
        if (!typeArt.equals("experience")) typeArt = "artist";

        dateSelected = getIntent().getStringExtra("date_selected_from_availability");
        if (dateSelected != null && !dateSelected.equals("")) {
            // A date that comes from availability (dd-MM-yyyy, as shown there) gets a noon
            // default. This makes eventAt carry a full "yyyy-MM-dd 12:00:00" value and makes
            // tvDate non-empty even if the time picker is never opened.
            eventAt = AppUtils.toIsoDate(dateSelected)+" 12:00:00";
            tvDate.setText(dateSelected+" 12:00");
        }

        // Has to come before refreshRate, because populateViews loads the saved user whose token
        // the rate request sends.
        populateViews();

        // First quote for the initial capacity; an empty capacity field is sent as quantity "1".
        refreshRate();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The client is recreated and queried on every resume, so returning to the screen
        // refreshes the last known location.
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        fetchLastLocation();
    }

    public final void fetchLastLocation() {
        try {
            if (locationClient!= null) {
                locationClient.getLastLocation()
                        .addOnCompleteListener(this, new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(Task<Location> task) {
                                // getLastLocation can succeed with a null result when no fix is
                                // cached, which leaves lastLocation null just as a failed task
                                // does.
                                if (task.isSuccessful()) {
                                    lastLocation = task.getResult();
                                } else {
                                    lastLocation = null;
                                }
                            }
                        });
            }
        } catch (SecurityException e){
            e.getMessage();
        }
    }

    public final void populateViews() {
        // Saved user whose token authorises every request here and whose artist name appears in
        // the invoice info.
        user = AppUtils.getSavedUser(getApplicationContext());

        tvTitle.setText(R.string.general_request);

        // The image is loaded only for a non-empty URL, with the placeholder shown while Picasso
        // fetches it.
        if (!art.getUrl().equals("")) {
            RequestCreator imageRequest = Picasso.with(this).load(art.getUrl());
            imageRequest.placeholder(R.drawable.placeholder);
            imageRequest.into(ivImage); // añadir la imagen a una imageView
        }

        if (art.getCategory() == null || art.getCategory().equals("")) {
            tvCategory.setVisibility(View.GONE);
            tvCategory.setText("");
        } else {
            tvCategory.setVisibility(View.VISIBLE);
            // The category string is comma-separated and at most two entries are shown, for
            // example "rock,pop,jazz" becomes "ROCK, POP...". Parts are not trimmed, so "rock,
            // pop" shows "ROCK,  POP" with the space kept.
            String[] categories = art.getCategory().split(",");
            if (categories.length == 1) {
                tvCategory.setText(categories[0].toUpperCase());
            } else if (categories.length == 2) {
                tvCategory.setText(categories[0].toUpperCase() + ", " + categories[1].toUpperCase());
            } else {
                tvCategory.setText(categories[0].toUpperCase() + ", " + categories[1].toUpperCase() + "...");
            }
        }

        tvArtistName.setText(art.getName());

        cbConditions.setText(Html.fromHtml(getString(R.string.conditions_checkbox)));
        // Each time the general box becomes checked the conditions screen opens; unchecking it
        // opens nothing.
        cbConditions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppUtils.ClickDebouncer.debounceClick(buttonView);

                    Intent conditions = new Intent();
                    conditions.setClass(RequestContractActivity.this, ConditionsActivity.class);
                    startActivity(conditions);
                }
            }
        });

        // An item with no conditions gets this box pre-checked and hidden, so goRequest's check
        // passes. Because this happens before the listener below is attached, it does not open the
        // conditions screen.
        if (art.getConditions() == null || art.getConditions().equals("")) {
            cbArtistConditions.setChecked(true);
            cbArtistConditions.setVisibility(View.GONE);
        }

        cbArtistConditions.setText(Html.fromHtml(getString(R.string.artist_conditions)));
        cbArtistConditions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppUtils.ClickDebouncer.debounceClick(buttonView);

                    // The conditions text, technical conditions and rules are all passed to the
                    // conditions screen.
                    if (!art.getConditions().equals("")) {
                        Intent conditions = new Intent(RequestContractActivity.this, ConditionsActivity.class);
                        conditions.putExtra("conditions", art.getConditions());
                        conditions.putExtra("technical_conditions", art.getTechnical_conditions());
                        conditions.putExtra("rules", art.getRules());
                        startActivity(conditions);
                    } else {
                        AppUtils.showSnackbar(RequestContractActivity.this, getString(R.string.not_available));
                    }
                }
            }
        });

        // Static price from the item, shown until refreshRate replaces it with the server total.
        tvAmount.setText(art.getPrice()+"\u20ac");

        // Refreshes the quote as the capacity changes; blank text is ignored.
        etCapacity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().trim().equals("")) {
                    // A typed "0" is replaced by "1", which fires this watcher again with "1" and
                    // triggers the refresh. Only the exact text "0" is caught, so "00" goes
                    // straight to refreshRate.
                    if (editable.toString().equals("0")) {
                        etCapacity.setText("1");
                    } else {
                        // Runs on every edit, so typing "12" sends one quote request for "1" and
                        // another for "12".
                        refreshRate();
                    }
                }
            }
        });

        // Without rates the invoice, tickets and base price sections keep their layout state, and
        // the duration texts are left untouched.
        if (rates != null) {
            // Billing info
            if (rates.getBilling().equals("1")) {
                mLayoutInvoice.setVisibility(View.VISIBLE);

                switch (rates.getBilling_type()) {
                    case "particular":
                        mTextInvoice.setText(getResources().getString(R.string.particular) + ". " + getResources().getString(R.string.info_price_invoice));
                        break;
                    case "freelance":
                        mTextInvoice.setText(getResources().getString(R.string.freelance) + ". " + getResources().getString(R.string.info_price_invoice));
                        break;
                    case "professional":
                        mTextInvoice.setText(getResources().getString(R.string.professional) + ". " + getResources().getString(R.string.info_price_invoice));
                        break;
                }
            }

            // Duration info
            if (rates.getPerformances() != 0) {
                mTextPassesDurationInfo.setVisibility(View.VISIBLE);
                mTextPassesDurationInfo.setText(rates.getPerformances()+" "+getResources().getString(R.string.passes).toLowerCase());
            } else {
                mTextPassesDurationInfo.setVisibility(View.GONE);
            }

            if (rates.getDays() != 0) {
                mTextDaysDurationInfo.setVisibility(View.VISIBLE);
                mTextDaysDurationInfo.setText(rates.getDays()+" "+getResources().getString(R.string.days).toLowerCase());
            } else {
                mTextDaysDurationInfo.setVisibility(View.GONE);
            }

            if (rates.getHours() != 0) {
                mTextHoursDurationInfo.setVisibility(View.VISIBLE);
                mTextHoursDurationInfo.setText(rates.getHours()+" "+getResources().getString(R.string.hours).toLowerCase());
            } else {
                mTextHoursDurationInfo.setVisibility(View.GONE);
            }

            if (rates.getMinutes() != 0) {
                mTextMinutesDurationInfo.setVisibility(View.VISIBLE);
                mTextMinutesDurationInfo.setText(rates.getMinutes()+" "+getResources().getString(R.string.minutes).toLowerCase());
            } else {
                mTextMinutesDurationInfo.setVisibility(View.GONE);
            }

            // Tickets info
            if (rates.getTickets().equals("1")) {
                mLayoutSaleTickets.setVisibility(View.VISIBLE);

                mTextPriceTicketsMaxArtistSet.setText(rates.getPrice_max()+getResources().getString(R.string.euro)+" / "+getString(R.string.ticket));

                // The listener fires only on changes, so the edit field's enabled state and alpha
                // start from the layout. Unchecking "yes" disables the price field and dims its
                // frame to half opacity.
                mRBTicketsYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (!isChecked) {
                            mEditPriceTicketsToSale.setEnabled(false);
                            mFrameLayoutPriceTickets.setAlpha((float) 0.5);
                        } else {
                            mEditPriceTicketsToSale.setEnabled(true);
                            mFrameLayoutPriceTickets.setAlpha((float) 1.0);
                        }
                    }
                });
            }

            // Price info
            if (rates.getPrice_deal().equals("1")) {
                mLayoutBasePrice.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posts the item id, type and quantity to the rate endpoint and shows result.total with a euro
     * sign. Offline, it shows a snackbar and never opens the dialog.
     */
    public final void refreshRate() {
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            progressDialog.setMessage(getString(R.string.refreshing_rate));
            progressDialog.setCancelable(false);
            progressDialog.show();

            HashMap<String, String> rateParams = new HashMap<>();
            // Rate and questions requests use id_experience or id_artist, while submitBooking uses
            // experience_id or artist_id.
            if (typeArt.equals("experience")) {
                rateParams.put("id_experience", art.getId());
            } else {
                rateParams.put("id_artist", art.getId());
            }
            rateParams.put("type", typeArt);
            rateParams.put("quantity", etCapacity.getText().toString().trim().isEmpty()? "1" : etCapacity.getText().toString().trim());

            ServiceFactory.getBookingApi(getApplicationContext()).getRate(user.getToken(), rateParams, new Callback<Response>() {
                @Override
                public void success(Response retrofitResponse, Response response) {
                    // If "result" or "total" is missing, the JSONException is printed and the
                    // amount text keeps its previous value.
                    String result = AppUtils.readInputToString(retrofitResponse.getBody());

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject dataObject = jsonObject.getJSONObject("result");

                        tvAmount.setText(dataObject.getString("total")+"\u20ac");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Dismissed after parsing whether or not parsing succeeded.
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                }

                @Override
                public void failure(RetrofitError error) {
                    // The error body is read but not used. A 403 goes to the main activity and a
                    // 500 shows a server error; other statuses, or a failure with no response,
                    // only close the dialog.
                    if (error.getResponse() != null) {
                        AppUtils.readInputToString(error.getResponse().getBody());

                        if (error.getResponse().getStatus() == 403) {
                            AppUtils.openMainActivity(RequestContractActivity.this);
                        } else if (error.getResponse().getStatus() == 500) {
                            AppUtils.showSnackbar(RequestContractActivity.this, getResources().getString(R.string.server_error));
                        }
                    }


                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                }
            });
        } else {
            AppUtils.showSnackbar(RequestContractActivity.this, getResources().getString(R.string.check_connection));
        }
    }

    @OnClick(R.id.tv_address)
    public void getAddressLocation(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);

        // A known location centres the picker at zoom 18. Otherwise the fixed point is used at
        // zoom 14.
        if (lastLocation != null) {
            // Picker start point and zoom are chosen per tap from the location known at that
            // moment.
            selectedLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            mapZoom = 18.0f;
        } else {
            selectedLatLng = new LatLng(40.4165, -3.70256); // Madrid center
            mapZoom = 14.0f;
        }

        // The picker requires an address and returns it through onActivityResult under
        // addressRequestCode.
        MapPickerBuilder mapPickerBuilder = new MapPickerBuilder();
        mapPickerBuilder.setLatLong(selectedLatLng.latitude, selectedLatLng.longitude);
        mapPickerBuilder.showLatLong(true);
        mapPickerBuilder.setMapZoom(mapZoom);
        mapPickerBuilder.setAddressRequired(true);
        mapPickerBuilder.hideMarkerShadow(true);
        mapPickerBuilder.setMarkerDrawable(R.drawable.ic_marker);
        mapPickerBuilder.setMarkerImageColor(R.color.colorPrimary);
        mapPickerBuilder.setFabColor(R.color.colorPrimary);
        mapPickerBuilder.setPrimaryTextColor(R.color.colorPrimary);
        mapPickerBuilder.setSecondaryTextColor(2131099826);
        Intent intent = mapPickerBuilder.build(RequestContractActivity.this);

        startActivityForResult(intent, addressRequestCode);
    }

    @OnClick(R.id.mLayoutBackButton)
    public void goBack(View view) {
        onBackPressed();
    }

    @OnClick(R.id.btnRequest)
    public void goRequest(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);

        // All four values are trimmed. tvDate is empty when nothing was picked or when the time
        // picker was dismissed without a time.
        if (tvAddress.getText().toString().trim().isEmpty() ||
                etCapacity.getText().toString().trim().isEmpty() ||
                etComment.getText().toString().trim().isEmpty() ||
                tvDate.getText().toString().trim().isEmpty()) {
            AppUtils.showSnackbar(RequestContractActivity.this, getResources().getString(R.string.all_fields_required));
        } else if (!cbConditions.isChecked() || !cbArtistConditions.isChecked()) {
            AppUtils.showSnackbar(RequestContractActivity.this, getResources().getString(R.string.conditions_warning));
        } else {
            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                progressDialog.setMessage(getString(R.string.loading_checking_add));
                progressDialog.setCancelable(false);
                progressDialog.show();

                // The questions request sends only the id and type, not the form values.
                HashMap<String, String> availabilityParams = new HashMap<>();
                if (typeArt.equals("experience")) {
                    availabilityParams.put("id_experience", art.getId());
                } else {
                    availabilityParams.put("id_artist", art.getId());
                }
                availabilityParams.put("type", typeArt);

                ServiceFactory.getBookingApi(getApplicationContext()).getQuestions(user.getToken(), availabilityParams, new Callback<Response>() {
                    @Override
                    public void success(Response retrofitResponse, Response response) {
                        String result = AppUtils.readInputToString(retrofitResponse.getBody());

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray arrayQuestions = jsonObject.getJSONArray("result");

                            // A non-empty list opens the questionnaire with every form value. The
                            // keys are close to submitBooking's but differ: "date" instead of
                            // event_at and "comments" instead of comment.
                            if (arrayQuestions.length() != 0) {
                                Intent intent = new Intent(RequestContractActivity.this, QuestionnaireActivity.class);
                                intent.putExtra("json_art", new Gson().toJson(art));
                                intent.putExtra("result", arrayQuestions.toString());
                                // A missing "required" key throws JSONException, so the
                                // questionnaire is not started and only the dialog is dismissed.
                                intent.putExtra("required", jsonObject.getString("required"));
                                intent.putExtra("date", eventAt);
                                intent.putExtra("quantity", etCapacity.getText().toString().trim());
                                intent.putExtra("address", tvAddress.getText().toString().trim());
                                intent.putExtra("comments", etComment.getText().toString().trim());
                                intent.putExtra("duration", etDuration.getText().toString().trim());
                                intent.putExtra("typeArt", typeArt);

                                intent.putExtra("environment", mRBEventEnvironmentOpen.isChecked()? "outside" : "inside");
                                intent.putExtra("event_type", mRBPublicEvent.isChecked()? "public" : "private");

                                intent.putExtra("lat", chatLocation.getLat().toString());
                                intent.putExtra("lon", chatLocation.getLon().toString());

                                // Paso de las variables
                                if (rates != null) {
                                    if (rates.getPrice_deal().equals("1")) {
                                        intent.putExtra("price_client", mEditPriceBaseAlternative.getText().toString().trim());
                                    }

                                    if (rates.getTickets().equals("1")) {
                                        if (mRBTicketsYes.isChecked()) {
                                            intent.putExtra("tickets", "1");
                                            intent.putExtra("ticket_client_price", mEditPriceTicketsToSale.getText().toString().trim());
                                        } else {
                                            intent.putExtra("tickets", "0");
                                        }
                                    }
                                }

                                startActivity(intent);
                            } else {
                                // The dialog is closed here before submitBooking shows its own
                                // one. The return skips the dismiss below, which would otherwise
                                // close the booking dialog just opened.
                                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

                                submitBooking();
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        // Same status handling as refreshRate.
                        if (error.getResponse() != null) {
                            AppUtils.readInputToString(error.getResponse().getBody());

                            if (error.getResponse().getStatus() == 403) {
                                AppUtils.openMainActivity(RequestContractActivity.this);
                            } else if (error.getResponse().getStatus() == 500) {
                                AppUtils.showSnackbar(RequestContractActivity.this, getResources().getString(R.string.server_error));
                            }
                        }

                        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                    }
                });
            } else {
                AppUtils.showSnackbar(RequestContractActivity.this, getResources().getString(R.string.check_connection));
            }
        }
    }

    @OnClick(R.id.tvCircularCalendar)
    public void selectTimeEvent(View view) {
        // Today, used as the picker's minimum date so past days cannot be chosen.
        Calendar now = Calendar.getInstance();
        int monthStart = now.get(Calendar.MONTH);
        int dayStart = now.get(Calendar.DATE);
        int yearStart = now.get(Calendar.YEAR);

        Calendar event = Calendar.getInstance();

        // This activity is the listener, so the picked day arrives in onDateSet.
        DatePickerDialog datepickerdialog = DatePickerDialog.newInstance(RequestContractActivity.this,
                event.get(Calendar.YEAR),
                event.get(Calendar.MONTH),
                event.get(Calendar.DAY_OF_MONTH));

        datepickerdialog.setMinDate(now);
        datepickerdialog.show(getSupportFragmentManager(), "");
    }

    @OnClick(R.id.mLayoutInfoAddress)
    public void showInfoAddress(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);

        // Each info dialog passes a key string as its last argument.
        AppUtils.showInfoDialog(RequestContractActivity.this,
                getString(R.string.location_title),
                getString(R.string.explanation_event_place_info),
                "place");
    }

    @OnClick(R.id.mLayoutInfoBasePrice)
    public void showInfoPriceBase(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);

        AppUtils.showInfoDialog(RequestContractActivity.this,
                getString(R.string.price_base),
                getString(R.string.info_price_client_1).replace("AADC", art.getName()),
                "base_price");
    }

    @OnClick(R.id.mLayoutInfoCancelPolicy)
    public void showInfoCancelPolicy(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);

        // Shown only when the item was parsed from the intent.
        if (art != null) {
            AppUtils.showInfoDialog(RequestContractActivity.this,
                    art.getCancel_policy_name(),
                    art.getCancel_policy_desc(),
                    "cancel_policy");
        }
    }

    @OnClick(R.id.mLayoutInfoInvoice)
    public void showInfoInvoice(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);

        if (user != null) {
            // The tax explanation is prefixed with the saved user's artist name.
            AppUtils.showInfoDialog(RequestContractActivity.this,
                    getString(R.string.tax),
                    user.getArtist_name()+" "+getString(R.string.explanation_tax),
                    "invoice");
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, so month index 2 becomes 3.
        monthOfYear = monthOfYear+1;

        String dateText = dayOfMonth+"-"+monthOfYear+"-"+year;
        // Resets eventAt to the date alone, dropping any earlier time so that only one time is
        // appended. For example, day 5 of month 3 gives "YYYY-03-05".
        eventAt = year+"-"+AppUtils.padTwoDigits(monthOfYear)+"-"+AppUtils.padTwoDigits(dayOfMonth);
        dateText = AppUtils.normalizeDate(dateText);
        // Shows the date part now; onTimeSet appends the time to this text.
        tvDate.setText(dateText);

        // The time picker opens at the current hour and minute in 24-hour mode.
        final Calendar c = Calendar.getInstance();
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(RequestContractActivity.this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The time goes onto both values, for example 9:05 appends " 09:05" to the
                        // display and " 09:05:00" to eventAt.
                        tvDate.setText(tvDate.getText().toString()+" "+AppUtils.padTwoDigits(hourOfDay) + ":" + AppUtils.padTwoDigits(minute));
                        eventAt = eventAt+" "+AppUtils.padTwoDigits(hourOfDay) + ":" + AppUtils.padTwoDigits(minute)+":00";
                        timeSelected = true;
                    }
                }, mHour, mMinute, true);
        timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Dismissing without a time clears tvDate, so validation fails until a full date
                // and time are chosen again; eventAt keeps only the date. The flag is then reset
                // for the next pick.
                if (!timeSelected) {
                    tvDate.setText("");
                }
                timeSelected = false;
            }
        });
        timePickerDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == addressRequestCode) {
            try {
                AddressData addressData = intent.getParcelableExtra("ADDRESS_INTENT");
                chatLocation = new ChatLocation();
                // The first address line is preferred, with the address data's string form used
                // otherwise. An empty address list throws here, after chatLocation has already
                // been replaced by a fresh empty object.
                if (addressData.getAddresses().get(0) != null) {
                    chatLocation.setAddress(addressData.getAddresses().get(0).getAddressLine(0));
                    tvAddress.setText(addressData.getAddresses().get(0).getAddressLine(0));
                } else {
                    chatLocation.setAddress(addressData.toString());
                    tvAddress.setText(addressData.toString());
                }
                // Coordinates are stored separately from the text, to be sent later as lat and
                // lon.
                chatLocation.setLat(addressData.getLatitude());
                chatLocation.setLon(addressData.getLongitude());

                try {
                    new JSONObject(chatLocation.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.getMessage();
            }
        }
    }

    /**
     * Posts the booking itself. It repeats goRequest's checks and is reached from there when the
     * item has no questions.
     */
    public void submitBooking() {
        if (tvAddress.getText().toString().trim().isEmpty() ||
                etCapacity.getText().toString().trim().isEmpty() ||
                etComment.getText().toString().trim().isEmpty() ||
                tvDate.getText().toString().trim().isEmpty()) {
            AppUtils.showSnackbar(RequestContractActivity.this, getResources().getString(R.string.all_fields_required));
        } else if (!cbConditions.isChecked() || !cbArtistConditions.isChecked()) {
            AppUtils.showSnackbar(RequestContractActivity.this, getResources().getString(R.string.conditions_warning));
        } else {
            progressDialog.setMessage(getString(R.string.loading_quote));
            progressDialog.setCancelable(false);
            progressDialog.show();

            HashMap<String, String> bookingParams = new HashMap<>();
            if (typeArt.equals("experience")) {
                bookingParams.put("experience_id", art.getId());
            } else {
                bookingParams.put("artist_id", art.getId());
            }
            // The type is sent alongside the id key, as in the other two requests.
            bookingParams.put("type", typeArt);

            if (etCapacity.getText().toString().trim().isEmpty()) {
                bookingParams.put("quantity", "1");
            } else {
                bookingParams.put("quantity", etCapacity.getText().toString().trim());
            }
            // Either the noon default set from the availability date or the value built by the two
            // pickers.
            bookingParams.put("event_at", eventAt);
            bookingParams.put("address", tvAddress.getText().toString().trim());
            bookingParams.put("comment", etComment.getText().toString().trim());
            bookingParams.put("duration", etDuration.getText().toString().trim());

            // Coordinates are added only after an address has come back from the picker.
            if (chatLocation != null) {
                bookingParams.put("lat", chatLocation.getLat().toString());
                bookingParams.put("lon", chatLocation.getLon().toString());
            }

            // Radio states are sent as strings: outside or inside, and public or private.
            bookingParams.put("environment", mRBEventEnvironmentOpen.isChecked()? "outside" : "inside");
            bookingParams.put("event_type", mRBPublicEvent.isChecked()? "public" : "private");

            // The client price is sent only when a price deal is allowed. The ticket fields are
            // sent only when ticket sale is enabled, with the ticket price included just when
            // "yes" is checked.
            if (rates != null) {
                if (rates.getPrice_deal().equals("1")) {
                    bookingParams.put("price_client", mEditPriceBaseAlternative.getText().toString().trim());
                }

                if (rates.getTickets().equals("1")) {
                    if (mRBTicketsYes.isChecked()) {
                        bookingParams.put("tickets", "1");
                        bookingParams.put("ticket_client_price", mEditPriceTicketsToSale.getText().toString().trim());
                    } else {
                        bookingParams.put("tickets", "0");
                    }
                }
            }

            // On success, the "result" object is forwarded as a JSON string to the confirmation
            // screen; a parse failure leaves the user here with the dialog closed.
            ServiceFactory.getBookingApi(getApplicationContext()).requestBooking(user.getToken(), bookingParams, new Callback<Response>() {
                @Override
                public void success(Response retrofitResponse, Response response) {
                    String result = AppUtils.readInputToString(retrofitResponse.getBody());

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        final JSONObject dataObject = jsonObject.getJSONObject("result");

                        Intent requestAccepted = new Intent(RequestContractActivity.this, RequestAcceptedActivity.class);
                        requestAccepted.putExtra("result", dataObject.toString());
                        startActivity(requestAccepted);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                }

                @Override
                public void failure(RetrofitError error) {
                    // Besides 403 and 500, this call maps 402 and 405 to their own messages; other
                    // statuses only close the dialog.
                    if (error.getResponse() != null) {
                        AppUtils.readInputToString(error.getResponse().getBody());

                        if (error.getResponse().getStatus() == 403) {
                            AppUtils.openMainActivity(RequestContractActivity.this);
                        } else if (error.getResponse().getStatus() == 500) {
                            AppUtils.showSnackbar(RequestContractActivity.this, getResources().getString(R.string.server_error));
                        } else if (error.getResponse().getStatus() == 402) {
                            AppUtils.showSnackbar(RequestContractActivity.this, getString(R.string.error_secure_and_simple_id_not_found_try_again));
                        } else if (error.getResponse().getStatus() == 405) {
                            AppUtils.showSnackbar(RequestContractActivity.this, getString(R.string.error_conflict_availability));
                        }
                    }

                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                }
            });
        }
    }
}
