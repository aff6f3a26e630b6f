/*
 * Lets a signed-in user change their password from a form with current, new and confirmation
 * fields. onCreate binds the views, creates one reusable progress dialog and loads the saved user,
 * whose email is shown under the label. A confirm click checks the network, shows the dialog,
 * validates the fields and sends the old and new passwords with the user's token through
 * changePass. The Retrofit callback reports the outcome and dismisses the dialog. The user field
 * set in showUserInfo must be non-null or confirm sends nothing.
 */
package es.tormevik.app.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.tormevik.app.R;
import es.tormevik.app.model.User;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AppUtils;
import unnamed.ServiceFactory;

public class ChangePasswordActivity extends Activity{

    /**
     * Created once in onCreate and reused by every confirm attempt; each path that shows it also
     * dismisses it.
     */
    public ProgressDialog progressDialog;
    /**
     * Loaded from saved storage in showUserInfo; its token authenticates the change request, and
     * while it is null no request is sent.
     */
    public User user;

    @BindView(R.id.header_title)
    public TextView mTitleHeadbar;

    @BindView(R.id.header_image_back)
    public ImageView mImageBack;

    @BindView(R.id.text_change)
    public TextView mLabelChange;

    @BindView(R.id.edit_password)
    public EditText mEditPassword;

    @BindView(R.id.edit_password_new)
    public EditText mEditNewPassword;

    @BindView(R.id.edit_password_repeat)
    public EditText mEditConfirmPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        // Must follow setContentView so the bound views exist before showUserInfo writes to them.
        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(this);

        showUserInfo();

    }

    public final void showUserInfo() {

        mTitleHeadbar.setText(R.string.change_password_headbar_title);

        user = AppUtils.getSavedUser(getApplicationContext());
        if (user != null) {
            // The email is appended on its own line only when a saved user exists; otherwise the
            // label keeps its layout text.
            mLabelChange.setText(getResources().getString(R.string.change_password_text_change)
                    + "\n" + user.getEmail());
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @OnClick(R.id.layout_back)
    public void goBack(View view) {
        finish();
    }


    /**
     * called when the confirm button is clicked
     *
     * @param view - view
     */
    @OnClick(R.id.btn_confirm_login)
    public void confirmChangePassword(View view) {

        AppUtils.ClickDebouncer.debounceClick(view);

        // Without a network only an error snackbar appears and the dialog is never shown.
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {

            final HashMap<String, String> nuevoUsuario = new HashMap<>();

            progressDialog.setMessage(getString(R.string.WAIT_TXT));
            progressDialog.setCancelable(false);
            // The dialog is shown before validation, so the else branch below has to dismiss it
            // when the user is null or validation fails.
            progressDialog.show();
            // validateInputs returns true only when the current and new fields are both non-empty
            // and the new one equals the confirmation, so both keys below are put.
            if (user != null && validateInputs(mEditPassword, mEditNewPassword, mEditConfirmPassword)) {

                if (!mEditPassword.getText().toString().trim().isEmpty()) {
                    nuevoUsuario.put("password_old", mEditPassword.getText().toString().trim());
                }

                if (!mEditNewPassword.getText().toString().trim().isEmpty()) {
                    nuevoUsuario.put("password", mEditNewPassword.getText().toString().trim());
                }

                // The body map carries "password_old" and "password", and the saved token goes as
                // the first argument.
                ServiceFactory.getUserApi(getApplicationContext()).changePass(user.getToken(), nuevoUsuario, new Callback<Response>() {
                    @Override
                    public void success(Response response, Response response2) {

                        String result = AppUtils.readInputToString(response.getBody());

                        try {
                            // The confirmation snackbar appears only if the body parses as a JSON
                            // object; a non-JSON body just prints the stack trace and still
                            // dismisses the dialog.
                            new JSONObject(result);
                            AppUtils.showSnackbar(ChangePasswordActivity.this, getResources().getString(R.string.change_password_text_ok));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }

                    @Override
                    public void failure(RetrofitError error) {

                        // The status decides the feedback: 405 shows the sign-in error message,
                        // 403 opens the main activity, and any other status, or a failure with no
                        // response, shows nothing.
                        if (error != null && error.getResponse() != null) {
                            AppUtils.readInputToString(error.getResponse().getBody());

                            if (error.getResponse().getStatus() == 405) {
                                AppUtils.showSnackbar(ChangePasswordActivity.this, getResources().getString(R.string.signIn_login_error));
                            } else if (error.getResponse().getStatus() == 403) {
                                AppUtils.openMainActivity(ChangePasswordActivity.this);
                            }
                        }

                        // Dismissed on every failure path so the non-cancelable dialog cannot stay
                        // on screen.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                });

            } else if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } else {
            AppUtils.showSnackbar(this, getResources().getString(R.string.error_network));
        }
    }

    /**
     * Method to validate input fields.
     * @param mEditTextUser - current password EditText field
     * @param mEditTextPassword - new password EditText field
     * @param mEditConfirmPassword - new password confirmation EditText field
     */
    public final boolean validateInputs(EditText mEditTextUser,
                                 EditText mEditTextPassword,
                                 EditText mEditConfirmPassword) {

        // check if fields are empty
        if (mEditTextUser.getText().toString().trim().isEmpty() &&
            mEditTextPassword.getText().toString().trim().isEmpty() &&
            mEditConfirmPassword.getText().toString().trim().isEmpty()) {

            AppUtils.showSnackbar(this, getResources().getString(R.string.sign_up_fields_error));
            return false;
        } // check that current and new password are either both filled or both empty
        else if ((mEditTextUser.getText().toString().trim().isEmpty() &&
                    !mEditTextPassword.getText().toString().trim().isEmpty()) ||
                    (!mEditTextUser.getText().toString().trim().isEmpty() &&
                    mEditTextPassword.getText().toString().trim().isEmpty())){

            // For example, current "abc" with new and confirmation empty lands here.
            AppUtils.showSnackbar(this, getResources().getString(R.string.sign_up_fields_error));
            return false;

        }else if (!mEditTextPassword.getText().toString().trim().equals(
                mEditConfirmPassword.getText().toString().trim())
                ) {
            // new password and confirmation password don't match
            AppUtils.showSnackbar(this, getResources().getString(R.string.sign_up_field_password_not_match_error));
            // For example, current and new empty with confirmation "x" passes both earlier checks
            // and fails here.
            return false;
        }

        // Values are trimmed before comparing, so new " b" and confirmation "b " count as a match.
        return true;
    }//validateInputs
}
