/*
 * Lets the user view and edit a maximum-shows value and a list of blocked date intervals. It loads
 * both from the artist API when created and sends them back on save. onCreate fetches the stored
 * user's availability, fills the edit text and the blockDates list, and draws one row per interval
 * with showBlockDates, while addRangeBlockDate appends empty rows. Each row's from and to labels
 * record the target label, side and BlockDate in shared fields before opening a DatePickerDialog,
 * and onDateSet reads those fields to write the chosen date. editAvailability serializes
 * blockDates with Gson and, on success, stores the updated user in preferences.
 */
package es.tormevik.app.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import es.tormevik.app.R;
import es.tormevik.app.model.BlockDate;
import es.tormevik.app.model.User;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AppUtils;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import unnamed.PreferencesHelper;
import unnamed.ServiceFactory;
import unnamed.StringUtils;

/**
 * Serves as the DatePickerDialog listener for every row, so a single onDateSet handles every from
 * and to label and tells them apart only through dateView, type and blockDate.
 */
public class EditAvailabilityActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * Loaded by loadUser in onCreate; its token authenticates both API calls, and editAvailability
     * does nothing while it is null.
     */
    public User user;
    /**
     * One dialog reused for loading and saving; every callback path dismisses it only if it is
     * still showing.
     */
    public ProgressDialog progressDialog;

    @BindView(R.id.et_show_max)
    public EditText mEditShowsMax;
    @BindView(R.id.layout_container_block_dates)
    public LinearLayout mLayoutContainerBlockDates;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    /**
     * Model behind the rows: loaded entries, rows added by addRangeBlockDate and deletions all
     * change this same list, which editAvailability serializes as it stands.
     */
    public ArrayList<BlockDate> blockDates = new ArrayList<>();
    /**
     * Label of the row whose picker was last opened; set by a row click and written by onDateSet.
     */
    public TextView dateView;
    /**
     * Either "from" or "to", telling onDateSet whether to set the start or the end of blockDate;
     * any other value makes onDateSet update only the label.
     */
    public String type = "";
    /**
     * The interval whose picker was last opened; onDateSet changes this object in place, and
     * because the same object sits in blockDates the change is included in the next save.
     */
    public BlockDate blockDate = null;


    /**
     * Must run after ButterKnife.bind, because it writes to the bound tvTitle.
     */
    public final void loadUser(){

        user = AppUtils.getSavedUser(getApplicationContext());
        tvTitle.setText(R.string.edit_availability_title);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_availability);
        // Binds fields and @OnClick handlers through EditAvailabilityActivity_ViewBinding;
        // loadUser below needs tvTitle to be bound already.
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);
        loadUser();

        // Without a network only a snackbar appears, and the field and list stay empty.
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            progressDialog.setMessage(getString(R.string.text_dialog_load));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The callback runs after the request completes; a failed request leaves the form as
            // it was created.
            ServiceFactory.getArtistApi(getApplicationContext()).getAvailability(user.getToken(), new Callback<Response>()

            {
                @Override
                public void success(Response result, Response response) {

                    String json = AppUtils.readInputToString(result.getBody());
                    JSONArray jDays;
                    JSONObject jBlockedDate;
                    JSONObject jResult;
                    try {
                        // A missing or non-object "result" gives null, which leaves the form empty
                        // without throwing.
                        jResult = new JSONObject(json).optJSONObject("result");
                        if(jResult!=null){
                            String availability = jResult.getString("availability");
                            mEditShowsMax.setText(availability);
                            // getString and getJSONArray throw JSONException when "availability"
                            // or "days_blocked" is absent, and that skips the rest of the block,
                            // including showBlockDates.
                            jDays = jResult.getJSONArray("days_blocked");
                            for(int i = 0; i < jDays.length() ; i++){
                                jBlockedDate = jDays.getJSONObject(i);
                                BlockDate bd = new BlockDate();
                                bd.setDate_start(jBlockedDate.getString("date_start"));
                                bd.setDate_end(jBlockedDate.getString("date_end"));
                                // Both dates of a server interval come from getString, so loaded
                                // entries have a non-null start and end and never block
                                // addRangeBlockDate.
                                blockDates.add(bd);
                            }
                            // Passes the field itself, so the delete buttons built there remove
                            // entries from blockDates.
                            showBlockDates(blockDates);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // Reached after both the parsed path and the JSONException path, so the dialog
                    // closes either way.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    // A null response, as with a connection failure, skips the status checks and
                    // only closes the dialog.
                    if (error.getResponse() != null) {
                        // The body is read but its text is not used.
                        AppUtils.readInputToString(error.getResponse().getBody());

                        // A 403 hands off to AppUtils.openMainActivity, a 500 shows the
                        // service-error snackbar, and any other status shows nothing.
                        if (error.getResponse().getStatus() == 403) {
                            AppUtils.openMainActivity(EditAvailabilityActivity.this);
                        } else if (error.getResponse().getStatus() == 500) {
                            AppUtils.showSnackbar(EditAvailabilityActivity.this, getResources().getString(R.string.error_service));
                        }
                    }

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                }
            });

        } else {
            AppUtils.showSnackbar(this, getResources().getString(R.string.error_internet_connection));
        }

    }


    /**
     * Rebuilds the container from scratch: it calls removeAllViews first, then inflates one
     * content_area_block_date row per element in list order. Each row holds a final reference to
     * its BlockDate, so its from and to listeners and its delete button act on that object instead
     * of on an index, which would shift after deletions.
     */
    public void showBlockDates(final ArrayList<BlockDate> arrayBlockDates) {
        mLayoutContainerBlockDates.removeAllViews();
        for (int j = 0; j < arrayBlockDates.size(); j++) {
            final BlockDate bd = arrayBlockDates.get(j);
            final LinearLayout rowLinearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.content_area_block_date, null);

            TextView tvFrom = rowLinearLayout.findViewById(R.id.tvFrom);
            // The model keeps the stored date form, and the label shows it converted by
            // AppUtils.toDisplayDate.
            tvFrom.setText(AppUtils.toDisplayDate(bd.getDate_start()));
            tvFrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AppUtils.ClickDebouncer.debounceClick(v);

                    // These three fields must be set before the picker opens, because onDateSet
                    // gets no reference to the row and reads them instead.
                    dateView = tvFrom;
                    type = "from";
                    blockDate = bd;


                    Calendar mCurrentDate = Calendar.getInstance();
                    mCurrentDate.get(Calendar.MONTH);
                    mCurrentDate.get(Calendar.DAY_OF_MONTH);
                    mCurrentDate.get(Calendar.YEAR);

                    Calendar cal = Calendar.getInstance();
                    // The picker opens on today's date from a fresh Calendar, not on the row's
                    // stored date.
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                            EditAvailabilityActivity.this,
                            cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH),
                            cal.get(Calendar.DAY_OF_MONTH)
                    );
                    // Shown through the support fragment manager with an empty tag.
                    datePickerDialog.show(getSupportFragmentManager(), "");

                }
            });

            TextView tvTo = rowLinearLayout.findViewById(R.id.tvTo);
            tvTo.setText(AppUtils.toDisplayDate(bd.getDate_end()));
            tvTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AppUtils.ClickDebouncer.debounceClick(v);

                    dateView = tvTo;
                    type = "to";
                    blockDate = bd;

                    Calendar mCurrentDate = Calendar.getInstance();
                    mCurrentDate.get(Calendar.MONTH);
                    mCurrentDate.get(Calendar.DAY_OF_MONTH);
                    mCurrentDate.get(Calendar.YEAR);

                    Calendar cal = Calendar.getInstance();
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                            EditAvailabilityActivity.this,
                            cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH),
                            cal.get(Calendar.DAY_OF_MONTH)
                    );
                    datePickerDialog.show(getSupportFragmentManager(), "");
                }
            });

            final LinearLayout lnrDelInterval = (LinearLayout) rowLinearLayout.findViewById(R.id.lnr_remove);
            // The tag carries the row's BlockDate, so the listener knows which entry to remove.
            lnrDelInterval.setTag(bd);
            lnrDelInterval.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AppUtils.ClickDebouncer.debounceClick(v);

                    // ArrayList.remove(Object) drops the first element equal to the tag and does
                    // nothing if none matches; the row view is removed either way.
                    arrayBlockDates.remove((BlockDate) lnrDelInterval.getTag());
                    mLayoutContainerBlockDates.removeView(rowLinearLayout);

                }
            });

            // Rows are added in list order, so the order on screen matches blockDates.
            mLayoutContainerBlockDates.addView(rowLinearLayout);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy before the activity uses it, so the views it
        // inflates get that library's font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Checks in order: user, a non-empty trimmed max value, network, then interval completeness.
     * Each failed check shows a snackbar and stops, except a null user, which does nothing at all.
     */
    @OnClick(R.id.lnr_save)
    public void editAvailability(View view) {

        AppUtils.ClickDebouncer.debounceClick(view);
        if (user != null) {
            if (!mEditShowsMax.getText().toString().trim().isEmpty()) {


                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    progressDialog.setMessage(getString(R.string.text_dialog_save_data));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // Holds either the Gson tree of blockDates or an empty object; its toString is
                    // what the API receives.
                    JsonElement jsonData;
                    // An empty list is sent as an empty JsonObject ("{}") rather than a JSON array.
                    if (blockDates.size() != 0) {
                        // only the last interval can still be incomplete
                        if (blockDates.get(blockDates.size()-1).getDate_start() != null
                                && blockDates.get(blockDates.size()-1).getDate_end() != null) {
                            // Gson serializes the fields of each BlockDate, so the payload is a
                            // JSON array with one object per interval, in list order.
                            Gson jsonHelper = new Gson();
                            jsonData = jsonHelper.toJsonTree(blockDates);
                        } else {
                            // The dialog was already shown above, so this early return has to
                            // close it before showing the message.
                            if (progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            // This message is a literal, not a string resource.
                            AppUtils.showSnackbar(this, "Por favor rellene las fechas");
                            return;
                        }
                    } else {
                        jsonData = new JsonObject();
                    }

                    // Sends the token, the trimmed max value as text and the intervals as a JSON
                    // string.
                    ServiceFactory.getArtistApi(getApplicationContext()).editAvailability(
                            user.getToken(),
                            mEditShowsMax.getText().toString().trim(),
                            jsonData.toString(),
                            new Callback<Response>() {
                        @Override
                        public void success(Response result, Response response) {

                            AppUtils.readInputToString(result.getBody());

                            // The local user changes only after the server accepts the edit; it is
                            // then serialized again with Gson and written under "json_user", so
                            // the stored user carries the new availability.
                            user.setAvailability(mEditShowsMax.getText().toString().trim());
                            String jsonUser = new Gson().toJson(user);
                            PreferencesHelper.putString(getApplicationContext(), "json_user", jsonUser);
                            AppUtils.showSnackbar(EditAvailabilityActivity.this, getString(R.string.text_information_updated));

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                        }

                        @Override
                        public void failure(RetrofitError error) {

                            // Same status handling as the load; a failed save leaves blockDates
                            // and the field as the user edited them.
                            if (error.getResponse() != null) {
                                AppUtils.readInputToString(error.getResponse().getBody());
                                if (error.getResponse().getStatus() == 403) {
                                    AppUtils.openMainActivity(EditAvailabilityActivity.this);
                                } else if (error.getResponse().getStatus() == 500) {
                                    AppUtils.showSnackbar(EditAvailabilityActivity.this, getResources().getString(R.string.error_service));
                                }
                            }

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                        }
                    });

                } else {
                    AppUtils.showSnackbar(this, getResources().getString(R.string.error_internet_connection));
                }

            } else {
                AppUtils.showSnackbar(this, getResources().getString(R.string.edit_availability_error_show_max));
            }
        }
    }

    /**
     * Builds "day-month-year" with a one-based month: monthOfYear 2 with dayOfMonth 5 gives "5-3-"
     * followed by the year. The normalized string goes to the label, and its AppUtils.toIsoDate
     * form becomes the start or end of blockDate, depending on type.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        final String selectedDate = dayOfMonth + "-" + (monthOfYear+1) + "-" + year;
        String normalizedDate = AppUtils.normalizeDate(selectedDate);
        // dateView, type and blockDate are the values set by the last row click.
        dateView.setText(normalizedDate);
        if(type.equals("from")){
            blockDate.setDate_start(AppUtils.toIsoDate(normalizedDate));
        } else if (type.equals("to")){
            blockDate.setDate_end(AppUtils.toIsoDate(normalizedDate));
        }

    }


    @OnClick(R.id.btn_back)
    public void goBack(View view) {
        onBackPressed();
    }

    /**
     * Adds a row only when every existing interval has both dates; otherwise it shows a snackbar
     * and adds nothing. With an empty list the loop does not run and a row is always added.
     */
    @OnClick(R.id.btn_add_interval)
    public void addRangeBlockDate(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);
        boolean canAdd = true;
        for (int i = 0; i < blockDates.size(); i++) {
            BlockDate bd = blockDates.get(i);
            if (bd.getDate_start() == null
                    || bd.getDate_end() == null) {
                canAdd = false;
                break;
            }

        }
        if (canAdd) {
            final LinearLayout rowLinearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.content_area_block_date, null);
            // A fresh interval whose dates onDateSet fills in later; until both are set, the check
            // above refuses more rows.
            final BlockDate bd = new BlockDate();

            TextView tvFrom = rowLinearLayout.findViewById(R.id.tvFrom);
            tvFrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AppUtils.ClickDebouncer.debounceClick(v);

                    dateView = tvFrom;
                    type = "from";
                    blockDate = bd;


                    Calendar mCurrentDate = Calendar.getInstance();
                    mCurrentDate.get(Calendar.MONTH);
                    mCurrentDate.get(Calendar.DAY_OF_MONTH);
                    mCurrentDate.get(Calendar.YEAR);

                    Calendar cal = Calendar.getInstance();
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                            EditAvailabilityActivity.this,
                            cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH),
                            cal.get(Calendar.DAY_OF_MONTH)
                    );
                    datePickerDialog.show(getSupportFragmentManager(), "");

                }
            });

            TextView tvTo = rowLinearLayout.findViewById(R.id.tvTo);
            tvTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AppUtils.ClickDebouncer.debounceClick(v);

                    dateView = tvTo;
                    type = "to";
                    blockDate = bd;

                    Calendar mCurrentDate = Calendar.getInstance();
                    mCurrentDate.get(Calendar.MONTH);
                    mCurrentDate.get(Calendar.DAY_OF_MONTH);
                    mCurrentDate.get(Calendar.YEAR);

                    Calendar cal = Calendar.getInstance();
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                            EditAvailabilityActivity.this,
                            cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH),
                            cal.get(Calendar.DAY_OF_MONTH)
                    );
                    datePickerDialog.show(getSupportFragmentManager(), "");
                }
            });

            final LinearLayout lnrDelInterval = (LinearLayout) rowLinearLayout.findViewById(R.id.lnr_remove);
            lnrDelInterval.setTag(bd);
            lnrDelInterval.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AppUtils.ClickDebouncer.debounceClick(v);

                    // Removes from the blockDates field directly, matching the rows from
                    // showBlockDates, which remove from the list passed to them.
                    blockDates.remove((BlockDate) lnrDelInterval.getTag());
                    mLayoutContainerBlockDates.removeView(rowLinearLayout);

                }
            });

            // The entry joins blockDates immediately, so an unfinished row already counts in the
            // completeness checks.
            blockDates.add(bd);
            mLayoutContainerBlockDates.addView(rowLinearLayout);
        } else {
            AppUtils.showSnackbar(this, getString(R.string.edit_availability_selected_dates));
        }
    }

    @OnClick(R.id.btn_info_block_dates)
    public void showInfoBlockDates(View view) {

        AppUtils.ClickDebouncer.debounceClick(view);

        // The title is the block_date string lowercased and passed through StringUtils.capitalize,
        // and it goes to AppUtils.showInfoDialog with the action key "block_dates".
        final String title = StringUtils.capitalize(getResources().getString(R.string.block_date).toLowerCase());
        final String message = getResources().getString(R.string.edit_availability_dr_info_block_dates);
        final String action = "block_dates";
        AppUtils.showInfoDialog(this, title, message, action);
    }

    @OnClick(R.id.btn_info_show_max)
    public void showInfoShowsMax(View view) {

        AppUtils.ClickDebouncer.debounceClick(view);

        // Same pattern for the max-shows help, with the action key "max_shows".
        final String title = StringUtils.capitalize(getResources().getString(R.string.show_max).toLowerCase());
        final String message = getResources().getString(R.string.edit_availability_dr_info_show_max);

        final String action = "max_shows";
        AppUtils.showInfoDialog(this, title, message, action);
    }

}
