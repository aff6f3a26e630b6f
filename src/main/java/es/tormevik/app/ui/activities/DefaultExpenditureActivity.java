/*
 * Lets the user add or edit one expense and hands it back as JSON to the calling screen. In
 * "default" mode it fetches an expense list from the booking API and offers the titles in a
 * single-choice dialog; picking one fills in price and description and enables them and the accept
 * button. In any other mode the user types a name, price and description freely. On accept, the
 * values become an Expenditure, serialized with Gson and returned with result code 1 together with
 * the position from the intent.
 */
package es.tormevik.app.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.tormevik.app.model.Expenditure;
import es.tormevik.app.model.User;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AppUtils;
import androidx.appcompat.app.AlertDialog;
import com.google.gson.Gson;
import unnamed.ServiceFactory;

public class DefaultExpenditureActivity extends AppCompatActivity {

  @BindView(2131297099)
  public TextView tvTitle;

  @BindView(2131297069)
  public TextView mTextSelectorTypeExpenditure;

  @BindView(2131296573)
  public ImageView mImageAction;

  @BindView(2131296672)
  public LinearLayout mLayoutAction;

  @BindView(2131296521)
  public FrameLayout mFrameLayoutDescription;

  @BindView(2131296529)
  public FrameLayout mFrameLayoutImport;

  @BindView(2131296534)
  public FrameLayout mFrameLayoutName;

  @BindView(2131296482)
  public EditText mEditNameExpenditure;

  @BindView(2131296477)
  public EditText mEditImport;

  @BindView(2131296470)
  public EditText mEditDescription;

  @BindView(2131296319)
  public Button mBtnAccept;

  public User user;

  public ProgressDialog progressDialog;

  public String selectedExpenditureId;
  public String mode = "default";
  public boolean isEdit = false;
  /**
   * expenditureList, expenditureNames and expenditureMap are filled together from one response.
   * The names array keeps the server order for the dialog, and the map finds an entry by title. If
   * two entries share a title, the later one wins, and both names resolve to it.
   */
  public ArrayList<Expenditure> expenditureList = new ArrayList<>();
  /**
   * Starts empty, so the selector ignores taps until a fetch succeeds with at least one entry.
   */
  public String[] expenditureNames = new String[0];
  public HashMap<String, Expenditure> expenditureMap = new HashMap<>();

  // To edition
  public String expenditureTitle = "";
  /**
   * These values prefill the form only when the intent's edit flag is set. position is echoed back
   * unchanged in the result and stays 0 when not editing.
   */
  public String expenditurePrice = "";
  public String expenditureDescription = "";
  public int position = 0;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2131492915);
    ButterKnife.bind(this);

    progressDialog = new ProgressDialog(this);

    // mode decides the whole setup in initViews: "default" means picking from the server list, and
    // any other value means a free-form expense.
    mode = getIntent().getStringExtra("mode");
    isEdit = getIntent().getBooleanExtra("edit", false);

    if (isEdit) {
      expenditureTitle = getIntent().getStringExtra("title");
      expenditurePrice = getIntent().getStringExtra("price");
      expenditureDescription = getIntent().getStringExtra("description");
      position = getIntent().getIntExtra("position", 0);
    }

    initViews();
  }

  /**
   * Init layout objects
   */
  public final void initViews() {
    user = AppUtils.getSavedUser(getApplicationContext());

    if (mode.equals("default")) {
      tvTitle.setText(getString(2131820806));

      // Set enabled and disabled views
      mFrameLayoutDescription.setAlpha(0.5f);
      mFrameLayoutImport.setAlpha(0.5f);
      mBtnAccept.setAlpha(0.5f);

      // Price, description and accept stay disabled and dimmed until a type is chosen, because
      // their values come from the chosen entry.
      mEditImport.setEnabled(false);
      mEditDescription.setEnabled(false);
      mBtnAccept.setEnabled(false);

      // When editing, the previous title, price and description are shown and the inputs are
      // unlocked at once, without waiting for the dialog.
      if (isEdit) {
        mTextSelectorTypeExpenditure.setText(expenditureTitle);
        mTextSelectorTypeExpenditure.setTextColor(getResources().getColor(2131099745));
        mEditImport.setText(expenditurePrice);
        mEditDescription.setText(expenditureDescription);
        mEditImport.setEnabled(true);
        mEditDescription.setEnabled(true);
        mFrameLayoutDescription.setAlpha(1f);
        mFrameLayoutImport.setAlpha(1f);
        mBtnAccept.setAlpha(1f);
        mBtnAccept.setEnabled(true);
      }

      if (AppUtils.isNetworkAvailable(getApplicationContext())) {

        progressDialog.setMessage(getString(2131820961));
        progressDialog.setCancelable(false);
        // Because it cannot be cancelled, the progress dialog blocks the screen until the request
        // ends; both success and failure dismiss it.
        progressDialog.show();

        ServiceFactory.getBookingApi(getApplicationContext())
                .getExpenses(user.getToken(), new Callback<Response>() {
          @Override
          public void success(Response response, Response response2) {
            // The body is read as raw text and parsed by hand. The code expects an object whose
            // result array holds objects with id, title, desc and price strings.
            String json = AppUtils.readInputToString(response.getBody());

            try {
              JSONObject r = new JSONObject(json);
              JSONArray res = r.getJSONArray("result");

              // The names array is sized before the loop. If an entry lacks a key, the
              // JSONException ends the loop, leaving the later slots null and the list and map
              // partly filled.
              expenditureNames = new String[res.length()];
              if (res.length() != 0) {
                for (int i = 0; i < res.length(); i++) {
                  JSONObject expenditureObj = res.getJSONObject(i);
                  Expenditure expenditure = new Expenditure();
                  expenditure.setId(expenditureObj.getString("id"));
                  expenditure.setTitle(expenditureObj.getString("title"));
                  expenditure.setDesc(expenditureObj.getString("desc"));
                  expenditure.setPrice(expenditureObj.getString("price"));
                  expenditureList.add(expenditure);

                  expenditureNames[i] = expenditureObj.getString("title");
                  expenditureMap.put(expenditureObj.getString("title"), expenditure);
                }
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }

            // Dismissal runs whether parsing succeeded or not, since the catch block does not
            // return.
            if (progressDialog != null) {
              if (progressDialog.isShowing()) {
                progressDialog.dismiss();
              }
            }
          }

          @Override
          public void failure(RetrofitError error) {
            if (error.getResponse() != null) {
              AppUtils.readInputToString(error.getResponse().getBody());
              // A 403 status opens the main activity and a 500 shows a snackbar. Any other status,
              // or an error with no response, only closes the progress dialog.
              if (error.getResponse().getStatus() == 403) {
                AppUtils.openMainActivity(DefaultExpenditureActivity.this);
              } else if (error.getResponse().getStatus() == 500) {
                AppUtils.showSnackbar(DefaultExpenditureActivity.this, getResources()
                        .getString(2131820916));
              }
            }

            if (progressDialog != null) {
              if (progressDialog.isShowing()) {
                progressDialog.dismiss();
              }
            }
          }
        });
      } else {
        // Without a network the request is skipped, so the list stays empty and tapping the
        // selector does nothing.
        AppUtils.showSnackbar(this, getResources().getString(2131821126));
      }

    } else {
      tvTitle.setText(getString(2131821167));

      // Other mode swaps the selector for a free-text name field and enables every input at once,
      // since nothing has to be fetched.
      mTextSelectorTypeExpenditure.setVisibility(View.GONE);
      mFrameLayoutName.setVisibility(View.VISIBLE);
      // Set enabled views
      mEditImport.setEnabled(true);
      mEditDescription.setEnabled(true);
      mBtnAccept.setEnabled(true);

      if (isEdit) {
        mEditNameExpenditure.setText(expenditureTitle);
        mEditImport.setText(expenditurePrice);
        mEditDescription.setText(expenditureDescription);
      }
    }
  }

  @Override
  public void attachBaseContext(Context newBase) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  @OnClick(2131297069)
  public void selectTypeExpenditure(View view) {
    AppUtils.ClickDebouncer.debounceClick(view);
    if (expenditureNames.length != 0) {
      AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
      // which is an index into expenditureNames, and the chosen title then looks the entry up in
      // the map. An initial selection of -1 means no item is preselected.
      dialogBuilder.setSingleChoiceItems(expenditureNames, -1, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
          mTextSelectorTypeExpenditure.setText(expenditureNames[which]);
          mTextSelectorTypeExpenditure.setTextColor(getResources().getColor(2131099745));
          selectedExpenditureId = expenditureMap.get(expenditureNames[which]).getId();

          // Set import and description
          mEditImport.setText(expenditureMap.get(expenditureNames[which]).getPrice());
          mEditDescription.setText(expenditureMap.get(expenditureNames[which]).getDesc());
          mEditImport.setEnabled(true);
          mEditDescription.setEnabled(true);
          // Set visible views
          mFrameLayoutDescription.setAlpha(1f);
          mFrameLayoutImport.setAlpha(1f);
          mBtnAccept.setAlpha(1f);
          mBtnAccept.setEnabled(true);
          dialogInterface.dismiss();
        }
      });
      dialogBuilder.create().show();
    }
  }


  @OnClick(2131296319)
  public void addExpenditureToList(View view) {
    AppUtils.ClickDebouncer.debounceClick(view);

    Expenditure expenditure;
    Intent i;

    // Price and description can be edited once a type is chosen, so both must be non-blank, or a
    // snackbar is shown and the screen stays open. The title is taken from the selector text.
    if (mode.equals("default")) {
      if (mEditImport.getText().toString().trim().isEmpty()
              || mEditDescription.getText().toString().trim().isEmpty()) {
        AppUtils.showSnackbar(this, getResources().getString(2131821217));
        return;
      }
      expenditure = new Expenditure();
      expenditure.setTitle(mTextSelectorTypeExpenditure.getText().toString().trim());
      expenditure.setDesc(mEditDescription.getText().toString().trim());
      expenditure.setPrice(mEditImport.getText().toString().trim());
      expenditure.setMode("default");

      // The result carries the expense as Gson JSON under json_expenditure, plus the original
      // position; the mode field records which form produced it.
      i = new Intent();
      i.putExtra("json_expenditure", new Gson().toJson(expenditure));
      i.putExtra("position", position);
      setResult(1, i);

      finish();
    } else {
      // All three fields must be non-blank after trimming. Otherwise the same snackbar is shown
      // and the screen stays open.
      if (!mEditNameExpenditure.getText().toString().trim().isEmpty()
              && !mEditImport.getText().toString().trim().isEmpty()
              && !mEditDescription.getText().toString().trim().isEmpty()) {

        expenditure = new Expenditure();
        expenditure.setTitle(mEditNameExpenditure.getText().toString().trim());
        expenditure.setDesc(mEditDescription.getText().toString().trim());
        expenditure.setPrice(mEditImport.getText().toString().trim());
        expenditure.setMode("other");

        i = new Intent();
        i.putExtra("json_expenditure", new Gson().toJson(expenditure));
        i.putExtra("position", position);
        setResult(1, i);

        finish();
      } else {
        AppUtils.showSnackbar(this, getResources().getString(2131821217));
      }
    }
  }

  /**
   * Leaving through back sets no result, so the caller receives no expense.
   */
  @OnClick(2131296679)
  public void goBack(View view) {
    onBackPressed();
  }
}
