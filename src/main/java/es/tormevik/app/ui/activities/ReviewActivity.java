/*
 * Fetches help questions from a remote service, lets the user answer them, and sends the answers
 * back. onCreate creates the shared progress dialog and starts the load. The load callback fills
 * the questions list and then builds one row per question inside the layout container. Each row's
 * listener writes the answer straight into its Question, so the same list is both what the rows
 * edit and what the finish handler sends. Both network paths show and then dismiss the one dialog,
 * and both need a saved user with a token.
 */
package es.tormevik.app.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.tormevik.app.R;
import es.tormevik.app.model.Question;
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

public class ReviewActivity extends AppCompatActivity {
    /**
     * Set by loadHelpQuestions from the saved user; the finish handler does nothing at all while
     * this is null.
     */
    public User currentUser;
    /**
     * Created once in onCreate before any request; every path that shows it also dismisses it,
     * whether on success, on failure or when the answers fail validation.
     */
    public ProgressDialog progressDialog;
    @BindView(2131296799)
    public LinearLayout llQuestions;
    /**
     * Appended to by the load callback, never cleared; each Question also carries the answer typed
     * into its row.
     */
    public ArrayList<Question> questions = new ArrayList<>();
    @BindView(2131297099)
    public TextView tvTitle;

    /**
     * Expects an object whose "result" array holds rows with "id", "question" and an optional
     * "type". A row missing "id" or "question" throws, which ends the loop: earlier rows stay in
     * the list, but no views are built.
     */
    public Callback<Response> helpQuestionsCallback = new Callback<Response>() {
        @Override
        public void success(Response response, Response response2) {
            String json = AppUtils.readInputToString(response.getBody());
            try {
                JSONArray results = new JSONObject(json).getJSONArray("result");
                for (int i = 0; i < results.length(); i++) {
                    JSONObject row = results.getJSONObject(i);
                    String id = row.getString("id");
                    String questionText = row.getString("question");
                    String type = row.optString("type");
                    Question question = new Question();
                    question.setId(id);
                    question.setQuestion(questionText);
                    question.setType(type);
                    ReviewActivity.this.questions.add(question);
                }
                // Views are built only once the whole array has parsed, so a partial parse shows
                // nothing.
                ReviewActivity.this.buildQuestionViews();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sits after the try/catch so the dialog closes whether or not parsing succeeded.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // Errors without an HTTP response, and every status but 500, only close the dialog and
            // show no message.
            if (retrofitError.getResponse() != null) {
                AppUtils.readInputToString(retrofitError.getResponse().getBody());
                if (retrofitError.getResponse().getStatus() != 403 && retrofitError.getResponse().getStatus() == 500) {
                    AppUtils.showSnackbar(ReviewActivity.this, ReviewActivity.this.getResources().getString(R.string.error_server));
                }
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    @Override
    public void attachBaseContext(Context context) {
        // Wraps the base context for Calligraphy so its fonts apply to the views this screen
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }

    /**
     * Needs progressDialog to exist already. Without a saved user it does nothing; without a
     * network it shows a snackbar and sends no request. The early return keeps the connection
     * error from showing after a request has started.
     */
    public final void loadHelpQuestions() {
        this.currentUser = AppUtils.getSavedUser(getApplicationContext());
        if (this.currentUser != null) {
            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                this.progressDialog.setMessage(getString(R.string.loading));
                this.progressDialog.setCancelable(false);
                this.progressDialog.show();
                ServiceFactory.getUtilApi(getApplicationContext()).getHelpQuestions(this.currentUser.getToken(), this.helpQuestionsCallback);
                return;
            }
            AppUtils.showSnackbar(this, getResources().getString(R.string.error_connection));
        }
    }

    /**
     * Maps "bool" to a yes/no radio row and "text" to a free-text row. "score", "multiple" and any
     * other type leave the view null, so those questions get no row. For example, the types text,
     * score, bool give two rows.
     */
    public final void buildQuestionViews() {
        // Cleared first so that calling this again replaces the rows rather than stacking them.
        this.llQuestions.removeAllViews();
        ArrayList<Question> arrayList = this.questions;
        if (arrayList != null) {
            for (final Question question : arrayList) {
                View view = null;
                int viewType = -1;
                // The type comes from optString, which gives a non-null string, so the switch
                // never sees null from the load path.
                switch (question.getType()) {
                    case "bool":
                        viewType = 1;
                        break;
                    case "text":
                        viewType = 0;
                        break;
                    case "score":
                        viewType = 3;
                        break;
                    case "multiple":
                        viewType = 2;
                        break;
                    default:
                        break;
                }
                // viewType 0 takes the else branch (text), 1 builds the radio row, and 2, 3 and -1
                // leave view null.
                if (viewType != 0) {
                    if (viewType == 1) {
                        view = getLayoutInflater().inflate(R.layout.entry_question_select, null);
                        TextView textView = (TextView) view.findViewById(R.id.tv_q);
                        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_question);
                        RadioButton radioButton = (RadioButton) view.findViewById(R.id.rb_true);
                        // Yes stores "1" and No stores "0". Only the checked event records an
                        // answer; the unchecked event on the other button is ignored, because the
                        // group checks its partner instead.
                        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                if (isChecked) {
                                    question.setMyAnswer("1");
                                }
                            }
                        });
                        RadioButton radioButton2 = (RadioButton) view.findViewById(R.id.rb_false);
                        radioButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                if (isChecked) {
                                    question.setMyAnswer("0");
                                }
                            }
                        });
                        radioButton.setText(getResources().getString(R.string.yes));
                        radioButton2.setText(getResources().getString(R.string.no));
                        textView.setText(question.getQuestion());
                    }
                } else {
                    view = getLayoutInflater().inflate(R.layout.entry_question_text, null);
                    TextView textView2 = (TextView) view.findViewById(R.id.tv_q);
                    EditText editText = (EditText) view.findViewById(R.id.et_answer);
                    textView2.setText(question.getQuestion());
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            question.setMyAnswer(editable.toString());
                        }
                    });
                }
                if (view != null) {
                    this.llQuestions.addView(view);
                }
            }
            return;
        }
        // Reached only when the questions list itself is null.
        AppUtils.showSnackbar(this, getString(R.string.error));
    }

    public final void showTitle() {
        this.tvTitle.setText(R.string.menu_help);
    }

    /**
     * This overloads Activity.finish() rather than overriding it: it sends the answers and does
     * not close the screen.
     */
    @OnClick({2131296351})
    public void finish(View view) {
        // Debounced so that a double tap doesn't send the answers twice.
        AppUtils.ClickDebouncer.debounceClick(view);
        if (this.currentUser != null) {
            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                // The dialog is shown before validation, so the failed-validation path below has
                // to dismiss it again.
                this.progressDialog.setMessage(getString(R.string.sending));
                this.progressDialog.setCancelable(false);
                this.progressDialog.show();
                boolean allAnswered = true;
                for (int i = 0; i < this.questions.size(); i++) {
                    Question question = this.questions.get(i);
                    // Any null or empty answer blocks sending. With an empty list the flag stays
                    // true and an empty list is sent.
                    if (question.getMyAnswer() == null || question.getMyAnswer().equals("")) {
                        allAnswered = false;
                        break;
                    }
                }
                if (allAnswered) {
                    // The body is the list's toString with every single quote turned into a double
                    // quote. Its shape therefore depends on Question.toString, which escapes a
                    // quote typed inside an answer, so that it is kept.
                    ServiceFactory.getUtilApi(getApplicationContext()).sendHelpQuestions(this.currentUser.getToken(), this.questions.toString().replace("'", "\""), new Callback<Response>() {
                        @Override
                        public void success(Response response, Response response2) {
                            // On success the screen stays open and the answers stay in place.
                            AppUtils.showSnackbar(ReviewActivity.this, ReviewActivity.this.getString(R.string.loaded_success));
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            if (retrofitError.getResponse() != null) {
                                AppUtils.readInputToString(retrofitError.getResponse().getBody());
                                // 500 shows the server error, 404 the location error, and 403 and
                                // other statuses show nothing.
                                if (retrofitError.getResponse().getStatus() != 403) {
                                    if (retrofitError.getResponse().getStatus() == 500) {
                                        AppUtils.showSnackbar(ReviewActivity.this, ReviewActivity.this.getResources().getString(R.string.error_server));
                                    } else if (retrofitError.getResponse().getStatus() == 404) {
                                        AppUtils.showSnackbar(ReviewActivity.this, ReviewActivity.this.getResources().getString(R.string.error_location));
                                    }
                                }
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                    return;
                }
                // Closes the dialog opened above, because no request was made on this path.
                if (this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
                AppUtils.showSnackbar(this, getString(R.string.error_answer_questions));
                return;
            }
            AppUtils.showSnackbar(this, getResources().getString(R.string.error_connection));
        }
    }

    @OnClick({2131296679})
    public void goBack(View view) {
        // The back control on the screen behaves the same as the system back action.
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_review);
        // Must run before loadHelpQuestions, since building the rows uses the bound container.
        ButterKnife.bind(this);
        // Created before loadHelpQuestions, which calls show on it.
        this.progressDialog = new ProgressDialog(this);
        loadHelpQuestions();
        showTitle();
    }
}
