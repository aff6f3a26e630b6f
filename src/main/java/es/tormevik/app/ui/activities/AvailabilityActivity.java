/*
 * Lets the user pick a date for an artist or experience passed in the intent, asks the booking API
 * whether it is available, and forwards the choice to RequestContractActivity. onCreate binds
 * views and runs setupScreen, which reads the art JSON, the type and the saved user from intent
 * extras and storage. Pressing the date button opens a picker whose callback, onDateSet, shows the
 * date and sends the availability request. The response decides the label text, its colour and
 * whether the ask button shows; that button's handler passes art, type, rates and date on.
 */
package es.tormevik.app.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import es.tormevik.app.R;
import es.tormevik.app.model.Art;
import es.tormevik.app.model.User;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AppUtils;
import com.google.gson.Gson;
import unnamed.ServiceFactory;
import com.google.gson.reflect.TypeToken;

public class AvailabilityActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
	@BindView (R.id.image_back) public ImageView mImageBack;
	@BindView (R.id.title_headbar) public TextView mTextTitle;
	@BindView (R.id.layout_select) public LinearLayout mLayoutSelect;
	@BindView (R.id.layout_selected) public LinearLayout mLayoutSelected;
	@BindView (R.id.text_date_selected) public TextView mTextDateSelected;
	@BindView (R.id.label_available_or_not) public TextView mLabelAvailableOrNot;
	@BindView (R.id.label_select) public TextView mLabelSelect;
	@BindView (R.id.btn_ask) public Button mBtnAsk;
	@BindView(R.id.layout_action) public LinearLayout mLayoutAction;
	@BindView(R.id.image_refresh) public ImageView mImageRefresh;

	/**
	 * Created in onCreate, shown while the availability request runs and dismissed in both the
	 * success and failure callbacks.
	 */
	public ProgressDialog progressDialog;
	public User user;
	public Art art;
	/**
	 * After setupScreen this is only ever "experience" or "artist", and it decides which id key
	 * goes to the API.
	 */
	public String artType = "";
	/**
	 * Year-month-day form with two-digit month and day, set in onDateSet and sent as the request's
	 * "date" value.
	 */
	public String selectedDate = "";

	@Override
	public void attachBaseContext(Context newBase) {
		// Wrapping the base context lets Calligraphy apply custom fonts to every view inflated by
		// this activity.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@OnClick (R.id.go_back)
	public void goBack(View v) {
		this.onBackPressed();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.availability_layout);
		// Must follow setContentView so the annotated views exist; setupScreen then relies on
		// these bound fields.
		ButterKnife.bind(this);
		progressDialog = new ProgressDialog(this);
		setupScreen();
	}

	public final void setupScreen() {
		mTextTitle.setText(R.string.title_availability);
		mImageBack.setImageDrawable(getDrawable(R.drawable.icon_headbar_arrow));

		mLayoutAction.setVisibility(View.GONE);
		user = AppUtils.getSavedUser(getApplicationContext());
		mLabelSelect.setText(Html.fromHtml(getResources().getString(R.string.text_select_date)));

		// The art arrives as JSON in the "json_art" extra and is rebuilt with Gson through a
		// TypeToken for Art.
		String artJsonFromIntent = getIntent().getStringExtra("json_art");
		Type typeArt = new TypeToken<Art>(){}.getType();
		art = new Gson().fromJson(artJsonFromIntent, typeArt);

		artType = getIntent().getStringExtra("type_art");
		// Any type other than "experience" is mapped to "artist", so later branches only need to
		// handle these two values.
		if(!artType.equals("experience")){
			artType = "artist";
		}

	}

	@OnClick (R.id.btn_date) public void date(View view) {
		Calendar currentDate = Calendar.getInstance();
		Calendar minDate = Calendar.getInstance();
		// The picker opens on today's date and reports its choice back to onDateSet through this
		// activity.
		DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,
				currentDate.get(Calendar.YEAR),currentDate.get(Calendar.MONTH),currentDate.get(Calendar.DAY_OF_MONTH));
		// The minimum is today, so past dates cannot be chosen.
		datePickerDialog.setMinDate(minDate);
		datePickerDialog.show(getSupportFragmentManager(),"");

	}
	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
		mLayoutSelect.setVisibility(View.GONE);
		mLayoutSelected.setVisibility(View.VISIBLE);
		// Calendar months are zero-based, hence the +1: monthOfYear 2 and dayOfMonth 5 give "5-3-"
		// plus the year here, and "-03-05" after the year in selectedDate.
		String dateSelected = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
		selectedDate = year +"-"+ AppUtils.padTwoDigits(monthOfYear + 1 )+"-"+AppUtils.padTwoDigits(dayOfMonth);
		String formattedDate = AppUtils.normalizeDate(dateSelected);
		mTextDateSelected.setText(formattedDate);
		// The views switch to the selected state before this check, so without a connection the
		// date still shows but only a snackbar reports the problem.
		if (AppUtils.isNetworkAvailable(getApplicationContext())){
			progressDialog.setMessage(getString(R.string.message_sending_data));
			// Not cancelable, so the user cannot dismiss it and act while the request is pending.
			progressDialog.setCancelable(false);
			progressDialog.show();
			HashMap<String, String> dataToSend = new HashMap<>();
			if (artType.equals("experience")) {
				dataToSend.put("id_experience",art.getId());
			}else {
				dataToSend.put("id_artist", art.getId());
			}
			dataToSend.put("type",artType);
			dataToSend.put("date",selectedDate);
			// The saved user's token authenticates the call, and the map carries the id key, the
			// type and the date.
			ServiceFactory.getBookingApi(getApplicationContext()).checkAvailabity(user.getToken(), dataToSend, new Callback<Response>() {
				@Override
				public void success(Response response, Response response2) {
					String jsonFromApi = AppUtils.readInputToString(response.getBody());
					try {
						// Success needs only a body that parses as a JSON object; its content is
						// not read, and a parse failure leaves the label and button unchanged.
						new JSONObject(jsonFromApi);
						mLabelAvailableOrNot.setText(R.string.available);
						mLabelAvailableOrNot.setTextColor(getResources().getColor(R.color.notification_color_5));
						mBtnAsk.setVisibility(View.VISIBLE);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (null != progressDialog && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}

				@Override
				public void failure(RetrofitError error) {
					// Without a response, as when the request never reached the server, nothing is
					// shown and only the dialog is dismissed.
					if (error.getResponse() != null) {
						AppUtils.readInputToString(error.getResponse().getBody());
						// 403 sends the user to the main activity; 500 and 400 show error
						// snackbars; 402 also marks the date unavailable and hides the ask button;
						// other statuses show nothing.
						if (error.getResponse().getStatus() == 403) {
							AppUtils.openMainActivity(AvailabilityActivity.this);
						} else if (error.getResponse().getStatus() == 500) {
							AppUtils.showSnackbar(AvailabilityActivity.this, getResources().getString(R.string.error_server));
						} else if (error.getResponse().getStatus() == 400) {
							AppUtils.showSnackbar(AvailabilityActivity.this, getResources().getString(R.string.error_booking_db));
						} else if (error.getResponse().getStatus() == 402) {
							AppUtils.showSnackbar(AvailabilityActivity.this, getResources().getString(R.string.error_not_availability));
							mLabelAvailableOrNot.setText(R.string.not_available);
							mLabelAvailableOrNot.setTextColor(getResources().getColor(R.color.color_not_available));
							mBtnAsk.setVisibility(View.GONE);
						}
					}

					if (null != progressDialog && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			});
		}else {
			AppUtils.showSnackbar(this,getResources().getString(R.string.error_no_connection));
		}

	}

	/**
	 * Forwards the normalized type, the art serialized again with Gson and the untouched
	 * "json_rates" extra from this activity's own intent.
	 */
	@OnClick (R.id.btn_ask) public void setDate(View view) {
		// Extra debouncing on top of the binding's listener guards against starting the next
		// activity twice.
		AppUtils.ClickDebouncer.debounceClick(view);
		Intent intent = new Intent(this,RequestContractActivity.class);
		intent.putExtra("type_art",artType);
		intent.putExtra("json_art",new Gson().toJson(art));
		intent.putExtra("json_rates",getIntent().getStringExtra("json_rates"));
		// Sends the displayed date text (dd-MM-yyyy); RequestContractActivity turns it into the
		// year-month-day value of the request.
		intent.putExtra("date_selected_from_availability",mTextDateSelected.getText().toString().trim());
		startActivity(intent);
	}
}
