/*
 * Lets the user edit three texts on their saved profile (general conditions, technical conditions
 * and rules) and sends them to the artist API. onCreate binds the views, creates the progress
 * dialog and fills the fields from the user returned by AppUtils.getSavedUser. The save click
 * validates the input and calls editConditions with the user's token. On success it copies the
 * trimmed texts into the same User object and stores it again as JSON under the "json_user"
 * preference. The progress dialog is shown before the request and dismissed in both the success
 * and failure callbacks.
 */
package es.tormevik.app.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.tormevik.app.model.User;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AppUtils;
import com.google.gson.Gson;
import unnamed.PreferencesHelper;
import unnamed.ServiceFactory;

public class EditConditionsActivity extends AppCompatActivity {
    @BindView(2131297099)
    public TextView tvTitle;

    @BindView(2131296475)
    public EditText editTextGeneral;
    @BindView(2131296495)
    public EditText editTextTechnical;
    @BindView(2131296491)
    public EditText editTextRules;

    /**
     * Loaded in populateFields and null when no user is saved; in that case the save click stops
     * after validation and sends nothing.
     */
    public User user;

    /**
     * Created once in onCreate and reused for every save attempt.
     */
    public ProgressDialog progressDialog;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets the activity's inflated views receive
        // its font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the annotated ids in it;
        // populateFields then relies on the bound views being non-null.
        setContentView(2131492910);
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(EditConditionsActivity.this);
        populateFields();
    }

    @OnClick(2131296679)
    public void goBack(View view) {
        onBackPressed();
    }

    /**
     * Sets the title and copies the saved user's texts into the three fields; it runs only from
     * onCreate, after binding.
     */
    public final void populateFields() {
        tvTitle.setText(2131820862);
        user = AppUtils.getSavedUser(getApplicationContext());
        if (user != null) {
            // Only non-null, non-empty stored values are written, so missing entries leave each
            // field as the layout defines it.
            if (user.getConditions() != null && !user.getConditions().equals("")) {
                editTextGeneral.setText(user.getConditions());
            }
            if (user.getTechnical_conditions() != null && !user.getTechnical_conditions().equals("")) {
                editTextTechnical.setText(user.getTechnical_conditions());
            }
            if (user.getRules() != null && !user.getRules().equals("")) {
                editTextRules.setText(user.getRules());
            }
        }
    }

    /**
     * Save click handler: it checks the required fields, then the loaded user, then connectivity,
     * and only then starts the request.
     */
    @OnClick(2131296387)
    public void editConditionsArtist(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);

        // General and technical texts are required after trimming, while rules may be empty; for
        // example, a general text of three spaces trims to "" and shows the snackbar without
        // sending anything.
        if (editTextGeneral.getText().toString().trim().isEmpty() || editTextTechnical.getText().toString().trim().isEmpty()) {
            AppUtils.showSnackbar(EditConditionsActivity.this, getResources().getString(2131821217));
            return;
        }
        if (user == null) {
            return;
        }
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            progressDialog.setMessage(getString(2131821349));
            // The dialog is not cancelable, so it blocks the screen until one of the callbacks
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            // All three texts are trimmed before sending, and the success path stores the same
            // trimmed values locally.
            ServiceFactory.getArtistApi(getApplicationContext()).editConditions(user.getToken(), editTextGeneral.getText().toString().trim(), editTextTechnical.getText().toString().trim(), editTextRules.getText().toString().trim(), new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    AppUtils.readInputToString(response.getBody());
                    user.setConditions(editTextGeneral.getText().toString().trim());
                    user.setTechnical_conditions(editTextTechnical.getText().toString().trim());
                    user.setRules(editTextRules.getText().toString().trim());
                    // The updated in-memory user is serialized with Gson and written over
                    // "json_user", so later reads of the saved user see the new conditions.
                    String json = new Gson().toJson(user);
                    PreferencesHelper.putString(getApplicationContext(), "json_user", json);
                    AppUtils.showSnackbar(EditConditionsActivity.this, getString(2131820779));
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A network-level error has no response, so only the dialog is dismissed. A
                    // 403 sends the user to the main activity, a 500 shows an error snackbar, and
                    // any other status shows nothing.
                    if (error.getResponse() != null) {
                        AppUtils.readInputToString(error.getResponse().getBody());
                        if (error.getResponse().getStatus() == 403)
                            AppUtils.openMainActivity(EditConditionsActivity.this);
                        else if (error.getResponse().getStatus() == 500)
                            AppUtils.showSnackbar(EditConditionsActivity.this, getResources().getString(2131820916));
                    }
                    // This runs after every kind of failure, so the non-cancelable dialog does not
                    // stay on screen after the request fails.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });

        } else {
            AppUtils.showSnackbar(EditConditionsActivity.this, getResources().getString(2131821126));
        }
    }
}
