/*
 * Signs a user in with email and password, and offers password recovery by email, both through a
 * remote user API with asynchronous Retrofit callbacks. onCreate inflates the layout, binds the
 * views and creates the one ProgressDialog that login and recovery share; each request shows it
 * and each callback dismisses it. login checks input and connectivity locally, then hands the
 * reply to loginCallback. On success, loginCallback parses the "result" object into a User, stores
 * the id, the token, the Gson-serialized user and a logged-in flag in preferences, and starts
 * MainActivity in a fresh task. Server errors are turned into snackbar messages by HTTP status.
 */
package es.tormevik.app.ui.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.tormevik.app.R;
import es.tormevik.app.model.User;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AppUtils;
import com.google.gson.Gson;
import unnamed.PreferencesHelper;
import unnamed.ServiceFactory;

public class LoginActivity extends AppCompatActivity {

    @BindView(R.id.etEmail)
    public EditText etEmail;
    @BindView(R.id.etPassword)
    public EditText etPassword;
    @BindView(R.id.ivBack)
    public ImageView ivBack;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;

    /**
     * Created once in onCreate and reused by login and recovery. Every callback dismisses it only
     * while it is showing, so it is never dismissed twice.
     */
    public ProgressDialog progressDialog;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy before the activity uses it, so views inflated
        // later go through the wrapped context.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492918);
        // Binding looks views up in the inflated layout, so it must follow setContentView and
        // precede initViews, which dereferences ivBack and tvTitle.
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);
        initViews();
    }

    public final void initViews() {
        ivBack.setImageDrawable(getDrawable(2131231001));
        tvTitle.setText(getString(2131821018));
    }

    @OnClick(2131296679)
    public void goBack(View v) {
        onBackPressed();
    }

    @OnClick(R.id.btEntrar)
    public void login(View v) {
        // Checks run in the order email, password, network. The first that fails shows its own
        // snackbar and no request is sent; for example, a valid email with an empty password shows
        // only the password message.
        AppUtils.ClickDebouncer.debounceClick(v);
        if (AppUtils.isValidEmail(etEmail.getText().toString())) {
            // The password is only compared with the empty string and is not trimmed, so a
            // password of one space passes this check.
            if (!etPassword.getText().toString().equals("")) {
                AppUtils.hideKeyboard(getApplicationContext(), v);
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    progressDialog.setMessage(getString(2131821052));
                    // Not cancelable, so the user cannot dismiss the progress dialog with back
                    // while the request is running.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // Asynchronous: the result arrives in loginCallback, which also dismisses the
                    // progress dialog. The third argument is the stored "registration_id", or an
                    // empty string if it was never saved.
                    ServiceFactory
                            .getUserApi(getApplicationContext())
                            .loginUser(
                                    etEmail.getText().toString(),
                                    etPassword.getText().toString(),
                                    PreferencesHelper.getString(getApplicationContext(), "registration_id", ""),
                                    loginCallback
                            );
                } else {
                    AppUtils.showSnackbar(this, this.getResources().getString(2131821126));
                }
            } else {
                AppUtils.showSnackbar(this, this.getResources().getString(2131821223));
            }
        } else {
            AppUtils.showSnackbar(this, this.getResources().getString(2131820899));
        }

    }

    @OnClick(R.id.btOlvidaPassword)
    public void forgotPassword(View v) {
        // The dialog opens whatever the connectivity; the snackbar below is only a warning, and
        // the dialog's own button checks the network again before it sends anything.
        this.showRecoverPasswordDialog();
        AppUtils.ClickDebouncer.debounceClick(v);
        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
            AppUtils.showSnackbar(this, this.getResources().getString(2131821126));
        }
    }

    public final void showRecoverPasswordDialog() {
        // A new Dialog is built on every call. Touching outside it or pressing back closes it
        // without a request.
        final Dialog dialog = new Dialog(LoginActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(2131492999);
        LinearLayout content = dialog.findViewById(com.google.android.material.R.id.content);
        final EditText emailField = dialog.findViewById(R.id.etEmail);
        Button btAceptar = dialog.findViewById(R.id.btAceptar);
        btAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.ClickDebouncer.debounceClick(v);
                // The trimmed email is only checked for being non-empty, not for format. An empty
                // field shows the same message as an invalid email in login.
                if (!emailField.getText().toString().trim().isEmpty()) {
                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                        progressDialog.setMessage(getString(2131821255));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        ServiceFactory
                                .getUserApi(getApplicationContext())
                                .recover(
                                        emailField.getText().toString().trim(),
                                        new retrofit.Callback<Response>() {
                                            @Override
                                            public void success(Response response, Response response2) {
                                                // Success is decided by the body's "status" field,
                                                // not by the HTTP code. Only the string "200" closes
                                                // the recovery dialog and shows a confirmation; any
                                                // other status leaves the dialog open with no
                                                // message.
                                                String json = AppUtils.readInputToString(response.getBody());
                                                try {
                                                    JSONObject objectResult = new JSONObject(json);
                                                    String status = objectResult.getString("status");
                                                    if (status.equals("200")) {
                                                        dialog.dismiss();
                                                        AppUtils.showSnackbar(LoginActivity.this, LoginActivity.this.getResources().getString(2131821289));
                                                    }
                                                } catch (JSONException jsonException) {
                                                    // A malformed body or a missing "status" only prints
                                                    // a trace, then falls through to the dismissal
                                                    // below.
                                                    jsonException.printStackTrace();
                                                }
                                                // Placed after the try/catch so the progress dialog
                                                // closes whether or not parsing succeeded.
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                // Failures without a response, such as no
                                                // connection, show nothing. Of the HTTP statuses,
                                                // only 500 shows a message; the error body is read
                                                // and discarded.
                                                if (error.getResponse() != null) {
                                                    AppUtils.readInputToString(error.getResponse().getBody());
                                                    if (error.getResponse().getStatus() == 500) {
                                                        AppUtils.showSnackbar(LoginActivity.this, LoginActivity.this.getResources().getString(2131821342));
                                                    }
                                                }
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                            }
                                        }
                                );
                    } else {
                        AppUtils.showSnackbar(LoginActivity.this, LoginActivity.this.getResources().getString(2131821126));
                    }

                } else {
                    AppUtils.showSnackbar(LoginActivity.this, LoginActivity.this.getResources().getString(2131820899));
                }

            }
        });
        dialog.show();
    }

    /**
     * Handles the reply to login. Setting preferences, starting MainActivity and dismissing the
     * progress dialog all run on this callback.
     */
    public retrofit.Callback<Response> loginCallback = new retrofit.Callback<Response>() {
        @Override
        public void success(Response response, Response response2) {
            String json = AppUtils.readInputToString(response.getBody());
            try {
                User user = new User();
                JSONObject objectResult = new JSONObject(json);
                // "result", "id", "email", "name" and "token" are read with getString and throw
                // JSONException if they are absent. Every other field uses optString, which yields
                // "" when the key is missing.
                JSONObject body = objectResult.getJSONObject("result");
                String id = body.getString("id");
                // Written before the remaining required fields are read. If "email", "name" or
                // "token" is missing, "id_owner" is already stored but the user is not logged in.
                PreferencesHelper.putString(LoginActivity.this.getApplicationContext(), "id_owner", id);
                String email = body.getString("email");
                String name = body.getString("name");
                String window = body.optString("surname");
                String birthday = body.optString("birthday");
                String address = body.optString("address");
                String provincia = body.optString("province");
                String nif = body.optString("nif");
                String civilStatus = body.optString("civil_status");
                String profession = body.optString("profession");
                String education = body.optString("education");
                String phone = body.optString("phone");
                String artistName = body.optString("artist_name");
                String image_perfil = body.optString("image");
                String musicStreamingService = body.optString("desc");
                String conditions = body.optString("conditions");
                String cancelPolicy = body.optString("cancel_policy");
                String technicalConditions = body.optString("technical_conditions");
                String roleId = body.optString("role_id");
                String rules = body.optString("rules");
                String questionsMandatory = body.optString("questions_mandatory");
                String artistEmail = body.optString("artist_email");
                String token = body.getString("token");


                String average = body.optString("average");
                // Relative image paths are resolved against the backend host
                if (!image_perfil.equals("")) {
                    image_perfil = "https://app.example/" + image_perfil;
                }
                String social_denomination = body.optString("social_denomination");
                String bank_account = body.optString("bank_account");
                String bank_owner = body.optString("bank_owner");
                String professional = body.optString("professional");
                String superfamous = body.optString("superfamous");
                String lat = body.optString("lat");
                String lon = body.optString("lon");

                user.setId(id);
                user.setEmail(email);
                user.setName(name);
                user.setSurname(window);
                user.setBirthday(birthday);
                user.setAddress(address);
                user.setProvince(provincia);
                user.setNif(nif);
                user.setCivil_status(civilStatus);
                user.setProfession(profession);
                user.setEducation(education);
                user.setPhone(phone);
                user.setArtist_name(artistName);
                user.setDescription(musicStreamingService);
                user.setConditions(conditions);
                user.setImage(image_perfil);
                user.setCancel_policy(cancelPolicy);
                user.setTechnical_conditions(technicalConditions);
                user.setRules(rules);
                user.setQuestions_mandatory(questionsMandatory);
                user.setArtist_email(artistEmail);
                user.setRole_id(roleId);
                user.setAverage(average);
                user.setToken(token);
                // The token is also stored under its own key, separate from the serialized user.
                PreferencesHelper.putString(LoginActivity.this.getApplicationContext(), "pref_token_user", token);

                user.setSocial_denomination(social_denomination);
                user.setBank_account(bank_account);
                user.setBank_owner(bank_owner);
                user.setProfessional(professional);
                user.setSuperfamous(superfamous);
                user.setLat(lat);
                user.setLon(lon);

                Gson jsonHelper = new Gson();
                // The whole User is serialized with Gson into "json_user". "is_logged" is set only
                // after every required field has parsed.
                String user_json = jsonHelper.toJson(user);
                PreferencesHelper.putString(LoginActivity.this.getApplicationContext(), "json_user", user_json);
                PreferencesHelper.putBoolean(LoginActivity.this.getApplicationContext(), "is_logged", true);
                Intent i = new Intent();
                i.setClass(LoginActivity.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the existing task, so back from
                // MainActivity cannot return to this screen. If an exception is thrown, this
                // activity is not started.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            // Runs after the try/catch, so the progress dialog closes even when parsing failed and
            // the user stays on this screen.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (error.getResponse() != null) {
                AppUtils.readInputToString(error.getResponse().getBody());
                // Only 400, 404 and 500 each show their own message. 403 and any other status show
                // nothing, and so does a failure with no response.
                if (error.getResponse().getStatus() == 400) {
                    AppUtils.showSnackbar(LoginActivity.this, LoginActivity.this.getResources().getString(2131821050));
                } else if (error.getResponse().getStatus() == 404) {
                    AppUtils.showSnackbar(LoginActivity.this, LoginActivity.this.getResources().getString(2131821051));
                } else if (error.getResponse().getStatus() == 403) {
                    // Forbidden: no message is shown
                } else if (error.getResponse().getStatus() == 500) {
                    AppUtils.showSnackbar(LoginActivity.this, LoginActivity.this.getResources().getString(2131820916));
                }
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };
}
