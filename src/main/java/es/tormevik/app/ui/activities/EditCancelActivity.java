/*
 * Loads the artist's cancellation policies from the API, shows them as radio buttons with the
 * current one checked, and sends the chosen policy id on save. selectedPolicyId is shared state:
 * onCreate sets it from the response, showPolicies checks the matching button, each button's
 * listener overwrites it when checked, and updateCancelPolicy sends it. loadUser must run after
 * ButterKnife.bind, since it writes to the bound title.
 */
package es.tormevik.app.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.tormevik.app.R;
import es.tormevik.app.model.CancelPolicy;
import es.tormevik.app.model.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AppUtils;
import unnamed.ServiceFactory;

public class EditCancelActivity extends AppCompatActivity{
    public User user;
    public ProgressDialog progressDialog;
    @BindView(R.id.rg_cancel_policity)
    public RadioGroup radioGroup;

    /**
     * Id of the policy to save, compared as a string with each policy's id; it stays empty until a
     * load succeeds.
     */
    public String selectedPolicyId = "";
    /**
     * Refilled on each successful load; the clear happens only after id_cancel_policy parses.
     */
    public ArrayList<CancelPolicy> policies = new ArrayList<>();
    @BindView(R.id.btn_save)public Button mBtnSave;
    @BindView(R.id.tv_title)public TextView tvTitle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_cancel);
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);
        loadUser();

            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            progressDialog.setMessage(getString(R.string.text_dialog_load_cancel_policy));
            progressDialog.setCancelable(false);
            progressDialog.show();

            ServiceFactory.getArtistApi(getApplicationContext()).getCancelPolicy(user.getToken(), new Callback<Response>()

            {
                @Override
                public void success(Response result, Response response) {

                    String json = AppUtils.readInputToString(result.getBody());
                    JSONObject cancelPolicy;
                    try {
                        cancelPolicy = new JSONObject(json);
                        // getString throws JSONException when "id_cancel_policy" is absent, which
                        // skips the list parsing and leaves policies as it was, empty on the first
                        // load.
                        selectedPolicyId = cancelPolicy.getString("id_cancel_policy");
                        policies.clear();

                        // optJSONArray gives null for a missing or non-array "result", and the
                        // loop condition then stops at once, so an absent list gives no buttons.
                        JSONArray jCancelPolicies = cancelPolicy.optJSONArray("result");
                        for(int i = 0; jCancelPolicies != null && i < jCancelPolicies.length(); i++){
                            JSONObject jCancelPolicy = jCancelPolicies.getJSONObject(i);
                            CancelPolicy cPolicy = new CancelPolicy();
                            cPolicy.setId(jCancelPolicy.getString("id"));
                            cPolicy.setTitle(jCancelPolicy.getString("title"));
                            cPolicy.setText(jCancelPolicy.getString("text"));
                            policies.add(cPolicy);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs whether parsing succeeded or failed, so the save button's visibility is
                    // set either way.
                    showPolicies();

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    if (error.getResponse() != null) {
                        AppUtils.readInputToString(error.getResponse().getBody());

                        if (error.getResponse().getStatus() == 403) {
                            AppUtils.openMainActivity(EditCancelActivity.this);
                        } else if (error.getResponse().getStatus() == 500) {
                            AppUtils.showSnackbar(EditCancelActivity.this, getResources().getString(R.string.error_service));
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
     * Appends one radio button per policy to whatever radioGroup already holds. With no policies
     * the save button is hidden, so nothing can be sent.
     */
    public void showPolicies(){
        if(policies != null){
            if(policies.size() == 0){
                mBtnSave.setVisibility(View.GONE);
            } else {
                mBtnSave.setVisibility(View.VISIBLE);
            }
            for (int j = 0; j < policies.size(); j++) {
                final CancelPolicy cPolicy = policies.get(j);
                final android.widget.RadioButton rowRadioButton = (android.widget.RadioButton) getLayoutInflater().inflate(R.layout.content_radio_button, null);

                // The label is the title with its HTML markup removed and uppercased, then ". ",
                // then the text converted by Html.fromHtml and joined as plain text.
                rowRadioButton.setText(Html.fromHtml(cPolicy.getTitle()).toString().toUpperCase() + ". " + Html.fromHtml(cPolicy.getText()));
                rowRadioButton.setTag(cPolicy.getId());
                // RadioGroup keeps one button checked by view id, so each policy id must parse as
                // an int, or Integer.valueOf throws NumberFormatException, and must be unique in
                // the list.
                rowRadioButton.setId(Integer.valueOf(cPolicy.getId()));
                rowRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {
                            // Only the check event changes the selection; the uncheck event fired
                            // on the previously checked button is ignored.
                            selectedPolicyId = rowRadioButton.getTag().toString();
                        }
                    }
                });

                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                // A 32 dp top margin, converted to pixels by AppUtils.dpToPxRounded.
                params.setMargins(0, AppUtils.dpToPxRounded(32), 0, 0);

                params.gravity = Gravity.TOP;

                rowRadioButton.setLayoutParams(params);

                // Checking the button before addView already fires the listener, which sets
                // selectedPolicyId again to the same value.
                if(cPolicy.getId().equals(selectedPolicyId)) rowRadioButton.setChecked(true);

                radioGroup.addView(rowRadioButton);
            }

        }
    }


    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @OnClick(R.id.btn_back)
    public void goBack(View view) {
        onBackPressed();
    }


    /**
     * Sends whatever selectedPolicyId holds at click time; on success it shows a snackbar and the
     * screen stays open.
     */
    @OnClick(R.id.btn_save)
    public void updateCancelPolicy(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            progressDialog.setMessage(getString(R.string.text_dialog_update_data));
            progressDialog.setCancelable(false);
            progressDialog.show();

            ServiceFactory.getArtistApi(getApplicationContext()).updateCancelPolicy(user.getToken(), selectedPolicyId, new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {

                    AppUtils.readInputToString(result.getBody());
                    AppUtils.showSnackbar(EditCancelActivity.this, getString(R.string.edit_cancel_success));

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                }

                @Override
                public void failure(RetrofitError error) {

                    if (error.getResponse() != null) {
                        AppUtils.readInputToString(error.getResponse().getBody());
                        // A 403 hands off to AppUtils.openMainActivity and a 500 shows the
                        // service-error snackbar; other statuses and null responses only close the
                        // dialog.
                        if (error.getResponse().getStatus() == 403) {
                            AppUtils.openMainActivity(EditCancelActivity.this);
                        } else if (error.getResponse().getStatus() == 500) {
                            AppUtils.showSnackbar(EditCancelActivity.this, getResources().getString(R.string.error_service));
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
     * Sets the title before reading the stored user, whose token both API calls need.
     */
    public final void loadUser(){

        tvTitle.setText(R.string.edit_cancel_policity);
        user = AppUtils.getSavedUser(getApplicationContext());

    }

}
