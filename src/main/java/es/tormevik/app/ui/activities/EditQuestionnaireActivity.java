/*
 * Lets the signed-in user edit a list of questions fetched from the server and save them back with
 * a mandatory flag. onCreate reads the saved user in setupViews and then requests the questions.
 * The callback fills the shared questions list, and renderQuestions builds one row per entry. Each
 * row's tag is its QuestionForm, so the text watcher, the radio listeners and the close icon all
 * edit or remove that same object in the list. sendQuestions checks that every entry has a type
 * and text, serializes the list with Gson and posts it with "1" or "0" for the checkbox.
 */
package es.tormevik.app.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.tormevik.app.R;
import es.tormevik.app.model.QuestionForm;
import es.tormevik.app.model.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import com.google.gson.Gson;
import unnamed.AppUtils;
import unnamed.ServiceFactory;

public class EditQuestionnaireActivity extends AppCompatActivity {

  @BindView(R.id.tvTitle)
  public TextView tvTitle;
  @BindView(R.id.cb_mandatory_profile_answer)
  public CheckBox mCheckBoxMandatoryAnswer;

  @BindView(R.id.ll_questions)
  public LinearLayout llQuestions;

  public User currentUser;
  public ProgressDialog progressDialog;
  /**
   * Shared model for the screen. Rows hold references to these elements through their tags, so
   * edits in the views write straight into these objects, and this list is what gets serialized on
   * save.
   */
  public ArrayList<QuestionForm> questions = new ArrayList<QuestionForm>();

  /**
   * Wraps the base context with Calligraphy so its font handling applies to this activity's
   * inflated views.
   */
  @Override public void attachBaseContext(Context newBase) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_questions);
    // Binding must happen before setupViews, which writes to tvTitle.
    ButterKnife.bind(this);
    progressDialog = new ProgressDialog(this);
    // setupViews loads currentUser, whose token the request below needs, so it must run first.
    setupViews();
    if (AppUtils.isNetworkAvailable(getApplicationContext())) {
      progressDialog.setMessage(getString(R.string.loading_msg));
      progressDialog.setCancelable(false);
      progressDialog.show();
      ServiceFactory.getArtistApi(getApplicationContext())
      .getQuestions(currentUser.getToken(), new Callback<Response>() {
        @Override public void success(Response response, Response response2) {
          String responseString = AppUtils.readInputToString(response.getBody());
          try {
            JSONObject jsonObject = new JSONObject(responseString);
            // The server sends the flag as a string. Only "0" and "1" change the checkbox; any
            // other value leaves it as it is.
            String mandatory = jsonObject.getString("mandatory");
            JSONArray json_questions = jsonObject.getJSONArray("questions");
            // An empty array adds nothing to the list, skips rendering and leaves the checkbox
            // untouched.
            if (json_questions.length() != 0) {
              for (int counter = 0; counter < json_questions.length(); counter++) {
                JSONObject question = json_questions.getJSONObject(counter);
                QuestionForm questionForm = new QuestionForm();
                questionForm.setType(question.getString("type"));
                questionForm.setQuestion(question.getString("question"));
                questions.add(questionForm);
              }
              renderQuestions();
              if (mandatory.equals("0")) {
                mCheckBoxMandatoryAnswer.setChecked(false);
              } else if (mandatory.equals("1")) {
                mCheckBoxMandatoryAnswer.setChecked(true);
              }
            }
          } catch (JSONException e) {
            // A parse error is only printed. If it happens partway through the loop, the entries
            // added so far stay in the list, but renderQuestions is not reached.
            e.printStackTrace();
          }
          // Runs after parsing whether or not it failed, so the dialog always closes on success.
          if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
          }
        }

        @Override public void failure(RetrofitError error) {
          // Errors without a response, such as a network failure, only close the dialog. A 403
          // opens the main activity, a 500 shows a server-error message, and other statuses show
          // nothing.
          if (error.getResponse() != null) {
            String responseBodyString =
                AppUtils.readInputToString(error.getResponse().getBody());
            if (error.getResponse().getStatus() == 403) {
              AppUtils.openMainActivity(EditQuestionnaireActivity.this);
            } else if (error.getResponse().getStatus() == 500) {
              AppUtils.showSnackbar(EditQuestionnaireActivity.this,
                  getResources().getString(R.string.error_server));
            }
          }
          if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
          }
        }
      });
    } else {
      AppUtils.showSnackbar(EditQuestionnaireActivity.this,
          getResources().getString(R.string.no_internet_connection));
    }
  }

  public final void setupViews() {
    tvTitle.setText(R.string.publicprofile);
    currentUser = AppUtils.getSavedUser(getApplicationContext());
  }

  /**
   * Clears the container, then adds one wired row per element of questions, in list order.
   */
  public void renderQuestions() {
    llQuestions.removeAllViews();
    if (questions != null) {
      for (int i = 0; i < questions.size(); i++) {
        final QuestionForm question = questions.get(i);

        final LinearLayout row = (LinearLayout) getLayoutInflater().inflate(R.layout.row_questionnaire, null);
        // Listeners read the model back from the row's tag rather than from a list index, so
        // removing other rows never changes which object a row edits.
        row.setTag(question);
        ImageView row_questionnaire_close_icon = (ImageView) row.findViewById(R.id.row_questionnaire_close_icon);
        final EditText row_questionnaire_question = (EditText) row.findViewById(R.id.row_questionnaire_question);
        row_questionnaire_question.setText(question.getQuestion());
        row_questionnaire_question.addTextChangedListener(new TextWatcher() {
          @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }
          @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
          }
          // Stores trimmed text on every change, so whitespace-only input becomes "" and fails the
          // completeness check in sendQuestions.
          @Override public void afterTextChanged(Editable s) {
            QuestionForm questionForm = (QuestionForm) row.getTag();
            questionForm.setQuestion(s.toString().trim());
          }
        });

        RadioButton row_questionnaire_linear = (RadioButton) row.findViewById(R.id.row_questionnaire_linear);
        RadioButton row_questionnaire_check = (RadioButton) row.findViewById(R.id.row_questionnaire_check);
        // "bool" selects the linear button; any other type, including "text", selects the check
        // button. The listeners are attached after this, so the initial selection does not rewrite
        // the type.
        if (question.getType().equals("bool")) {
          row_questionnaire_linear.setChecked(true);
        } else {
          row_questionnaire_check.setChecked(true);
        }
        // The two listeners mirror each other. Linear checked gives "bool" and unchecked gives
        // "text", while check checked gives "text" and unchecked gives "bool". Either event from
        // one switch therefore stores the same type.
        row_questionnaire_linear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            QuestionForm questionForm = (QuestionForm) row.getTag();
            questionForm.setType(isChecked? "bool" : "text");
          }
        });
        row_questionnaire_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            QuestionForm questionForm = (QuestionForm) row.getTag();
            questionForm.setType(isChecked ? "text" : "bool");
          }
        });
        row_questionnaire_close_icon.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            llQuestions.removeView(row);
            // Removes the first list element equal to this row's form, so the next save no longer
            // sends it.
            questions.remove((QuestionForm) row.getTag());
          }
        });

        // Index getChildCount()-4 inserts the row ahead of the container's last four children. For
        // example, with 6 children it goes in at position 2.
        llQuestions.addView(row, llQuestions.getChildCount()-4);

      }
    }
  }

  /**
   * Appends a new QuestionForm and a row wired exactly like those in renderQuestions. Nothing sets
   * its type or text here, and no radio button is checked, so the entry keeps QuestionForm's
   * defaults until the user types and picks a type.
   */
  @OnClick(R.id.btn_addQuestion) public void addQuestion(final View view) {
    final QuestionForm question = new QuestionForm();
    questions.add(question);

    final LinearLayout row = (LinearLayout) getLayoutInflater().inflate(R.layout.row_questionnaire, null);
    row.setTag(question);
    ImageView row_questionnaire_close_icon = (ImageView) row.findViewById(R.id.row_questionnaire_close_icon);
    EditText row_questionnaire_question = (EditText) row.findViewById(R.id.row_questionnaire_question);
    row_questionnaire_question.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
      @Override public void afterTextChanged(Editable s) {
        QuestionForm questionForm = (QuestionForm) row.getTag();
        questionForm.setQuestion(s.toString().trim());
      }
    });

    RadioButton row_questionnaire_linear = (RadioButton) row.findViewById(R.id.row_questionnaire_linear);
    row_questionnaire_linear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        QuestionForm questionForm = (QuestionForm) row.getTag();
        questionForm.setType(isChecked? "bool" : "text");
      }
    });
    RadioButton row_questionnaire_check = (RadioButton) row.findViewById(R.id.row_questionnaire_check);
    row_questionnaire_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        QuestionForm questionForm = (QuestionForm) row.getTag();
        questionForm.setType(isChecked? "text" : "bool");
      }
    });
    row_questionnaire_close_icon.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        llQuestions.removeView(row);
        questions.remove((QuestionForm) row.getTag());
      }
    });

    llQuestions.addView(row, llQuestions.getChildCount()-4);
  }

  @OnClick(R.id.btn_back) public void goBack(View v) {
    onBackPressed();
  }

  @OnClick(R.id.btn_update_questionnaire) public void sendQuestions(final View v) {
    AppUtils.ClickDebouncer.debounceClick(v);
    AppUtils.ClickDebouncer.debounceClick(v);
    // Without a saved user the click does nothing and gives no feedback.
    if (currentUser != null) {
      if (AppUtils.isNetworkAvailable(getApplicationContext())) {
        progressDialog.setMessage(getString(R.string.saving_msg));
        progressDialog.setCancelable(false);
        // The dialog opens before validation, so the incomplete branch below has to dismiss it
        // itself.
        progressDialog.show();
        // every question needs both a type and a text before it can be sent
        boolean allQuestionsComplete = true;
        // The loop stops at the first incomplete entry. An empty list passes and is sent as an
        // empty JSON array.
        for (int i = 0; i < questions.size(); i++) {
          QuestionForm question = questions.get(i);
          if (question.getType() == null || question.getType().equals("") || question.getQuestion() == null || question.getQuestion().equals("")) {
            allQuestionsComplete = false;
            break;
          }
        }
        if (allQuestionsComplete) {
          Gson jsonHelper = new Gson();
          // Gson turns the whole list into one JSON array string, which is sent as a single
          // parameter.
          String formatted_questions = jsonHelper.toJson(questions);
          // Uses the same "1"/"0" encoding that onCreate reads back.
          final String mandatory = mCheckBoxMandatoryAnswer.isChecked()? "1" : "0";
          ServiceFactory.getArtistApi(getApplicationContext())
          .updateQuestions(currentUser.getToken(), formatted_questions, mandatory, new Callback<Response>() {
            @Override public void success(Response response, Response response2) {
              AppUtils.showSnackbar(EditQuestionnaireActivity.this, getString(R.string.info_saved));
              if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
              }
            }
            @Override public void failure(RetrofitError error) {
              // Uses the same status handling as the load request, plus a 404 that reports invalid
              // data.
              if (error.getResponse() != null) {
                String responseBodyString =
                    AppUtils.readInputToString(error.getResponse().getBody());
                if (error.getResponse().getStatus() == 403) {
                  AppUtils.openMainActivity(EditQuestionnaireActivity.this);
                } else if (error.getResponse().getStatus() == 500) {
                  AppUtils.showSnackbar(EditQuestionnaireActivity.this,
                      getResources().getString(R.string.error_server));
                } else if (error.getResponse().getStatus() == 404) {
                  AppUtils.showSnackbar(EditQuestionnaireActivity.this,
                      getResources().getString(R.string.error_invalid_data_http));
                }
              }
              if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
              }
            }
          });
        } else {
          // The dialog was shown before validation, so it is closed here before the error message
          // appears.
          if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
          }
          AppUtils.showSnackbar(EditQuestionnaireActivity.this,
              getString(R.string.empty_question_error));
        }
      } else {
        AppUtils.showSnackbar(EditQuestionnaireActivity.this,
            getResources().getString(R.string.no_internet_connection));
      }
    }
  }

}
