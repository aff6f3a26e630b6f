/*
 * Shows the FAQ list. onCreate starts a request for the FAQs with the saved user's token and then
 * sets up the RecyclerView. faqsCallback turns the JSON response into Faq objects and installs a
 * FaqAdapter over them. A progress dialog covers the request and is dismissed on both success and
 * failure. Nothing is requested when no user is saved, and without a network only a snackbar
 * appears.
 */
package es.tormevik.app.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.tormevik.app.R;
import es.tormevik.app.model.Faq;
import es.tormevik.app.model.User;
import es.tormevik.app.ui.adapter.FaqAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AppUtils;
import androidx.recyclerview.widget.DividerItemDecoration;
import unnamed.ServiceFactory;

/**
 * Help activity.
 */

public class HelpActivity extends AppCompatActivity {

  @BindView(R.id.recyclerViewHelps) RecyclerView rvHelps;
  @BindView(R.id.textViewTitle) TextView tvTitle;

  private ProgressDialog progressDialog;
  private User user;

  /**
   * Filled by faqsCallback and handed to the adapter as is; entries are only ever appended, never
   * cleared.
   */
  private ArrayList<Faq> faqs = new ArrayList<>();

  /**
   * Sobreescritura del método para aplicar las fuentes de Calligraphy.
   * @param newBase contexto base
   */
  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_help);
    ButterKnife.bind(this);

    progressDialog = new ProgressDialog(this);

    // The request is only started here; Retrofit delivers the callback on the main thread after
    // onCreate returns, by which time setupViews has given the list its layout manager.
    loadFaqs();
    setupViews();
  }

  /**
   * Carga los datos iniciales de la vista.
   */
  private void setupViews() {
    tvTitle.setText(R.string.menu_option_faq);

    rvHelps.setLayoutManager(new LinearLayoutManager(this));
    // 1 is the vertical orientation constant, so a divider is drawn between rows.
    rvHelps.addItemDecoration(new DividerItemDecoration(this, 1));
  }

  private void loadFaqs() {
    user = AppUtils.getSavedUser(getApplicationContext());
    if (user != null) {
      if (AppUtils.isNetworkAvailable(getApplicationContext())) {

        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        ServiceFactory.getUtilApi(getApplicationContext()).getFaqs(user.getToken(), faqsCallback);
      } else {
        AppUtils.showSnackbar(this, getResources().getString(R.string.error_no_network_message));
      }
    }
  }

  /**
   * Assigned when the activity is constructed, so it already exists when loadFaqs passes it during
   * onCreate.
   */
  private Callback<Response> faqsCallback = new Callback<Response>() {
    @Override
    public void success(final Response response, Response response2) {
      final String responseStr = AppUtils.readInputToString(response.getBody());
      try {
        JSONObject jsonBody = new JSONObject(responseStr);
        // The body must be an object with a "result" array. A missing array, or an entry without
        // "id" or "question", throws JSONException, which skips setting the adapter, while any
        // FAQs parsed before the bad entry stay in faqs.
        JSONArray jsonResult = jsonBody.getJSONArray("result");

        for (int i = 0; i < jsonResult.length(); i++) {
          JSONObject jsonFaqTmp = jsonResult.getJSONObject(i);

          String id = jsonFaqTmp.getString("id");
          String question = jsonFaqTmp.getString("question");
          // The answer is optional; optString yields an empty string when it is missing.
          String answer = jsonFaqTmp.optString("answer");

          Faq faq = new Faq();
          faq.setId(id);
          faq.setQuestion(question);
          faq.setAnswer(answer);

          faqs.add(faq);
        }

        FaqAdapter faqAdapter = new FaqAdapter(HelpActivity.this, faqs);
        rvHelps.setAdapter(faqAdapter);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
    }

    @Override
    public void failure(final RetrofitError retrofitError) {
      if (retrofitError.getResponse() != null) {
        AppUtils.readInputToString(retrofitError.getResponse().getBody());
        // A 403 is read but produces no message, only 500 shows a snackbar, and other statuses
        // just close the dialog.
        if (retrofitError.getResponse().getStatus() == 403) {
          // unauthorized
        } else if (retrofitError.getResponse().getStatus() == 500) {
          AppUtils.showSnackbar(HelpActivity.this, getResources().getString(R.string.error_500_message));
        }
      }
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
    }
  };

  @OnClick(R.id.LinearLayout_go_back)
  public void goBack(View view) {
    onBackPressed();
  }
}
