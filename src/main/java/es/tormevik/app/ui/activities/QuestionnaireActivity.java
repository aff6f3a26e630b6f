/*
 * Shows a booking questionnaire, checks the answers and sends a booking request. Booking details
 * and a JSON array of questions arrive as intent extras and are copied into fields in onCreate.
 * parseResult turns the array into Question objects and then has buildQuestionViews inflate one
 * row per text or yes/no question, whose listeners write answers straight into those objects. The
 * finish button checks answers when required is "1", builds a flat map of form fields and calls
 * the booking API. On success it opens RequestAcceptedActivity with the art and the server's
 * result object.
 */
package es.tormevik.app.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import es.tormevik.app.api.services.BookingApiInterface;
import es.tormevik.app.model.Art;
import es.tormevik.app.model.Question;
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
import com.google.gson.Gson;
import unnamed.ServiceFactory;
import com.google.gson.reflect.TypeToken;

public class QuestionnaireActivity extends AppCompatActivity {

    /**
     * Filled once by parseResult in the order of the JSON array. Each entry's answer is then
     * changed by the view listeners and read by finish, and the list's toString becomes the
     * answers field of the request.
     */
    public ArrayList<Question> questions = new ArrayList<>();
    @BindView(R.id.ll_questions)
    public LinearLayout llQuestions;
    /**
     * A value of "1" makes finish refuse to send until every question has a non-empty answer. Any
     * other value sends unanswered questions with an empty answer instead.
     */
    public String required = "";
    /**
     * Text of a JSON array whose elements carry "id", "type" and "question" keys, read by
     * parseResult.
     */
    public String resultJson = "";
    public String eventDate = "";
    public String duration = "";
    public String quantity = "";
    public String address = "";
    public String comments = "";
    /**
     * After onCreate this is either "experience" or "artist". It picks the id key in the request
     * body and is also sent as the type field.
     */
    public String artType = "";
    public String eventType = "";
    public String latitude = "";
    public String longitude = "";
    /**
     * Optional, like tickets: each is only put into the request body when it is neither null nor
     * empty.
     */
    public String priceClient = "";
    public String tickets = "";
    public String ticketClientPrice = "";
    public String environment = "";
    public Art art;
    /**
     * Created in onCreate, shown when finish starts a request, and dismissed on validation failure
     * and in both API callbacks.
     */
    public ProgressDialog progressDialog;
    /**
     * Loaded by parseResult, not onCreate; its token authorises the booking request in finish.
     */
    public User user;
    @BindView(R.id.text_title)
    public TextView tvTitle;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the library's font handling applies to the
        // views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);
        // Binding has to happen before parseResult and showTitle, since they use llQuestions and
        // tvTitle, which are only set by this call.
        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(this);
        String json_art = getIntent().getStringExtra("json_art");
        // The whole Art object travels as a JSON string extra and is rebuilt here with Gson;
        // finish only reads its id, and the object is later serialised again for the next screen.
        art = new Gson().fromJson(json_art, new TypeToken<Art>() {}.getType());
        required = getIntent().getStringExtra("required");
        resultJson = getIntent().getStringExtra("result");
        eventDate = getIntent().getStringExtra("date");
        duration = getIntent().getStringExtra("duration");
        quantity = getIntent().getStringExtra("quantity");
        address = getIntent().getStringExtra("address");
        comments = getIntent().getStringExtra("comments");
        eventDate = getIntent().getStringExtra("date");
        artType = getIntent().getStringExtra("typeArt");
        // Any other type collapses to "artist", so "band" or "dj" would both be sent as artist
        // bookings with an artist_id key.
        if(!artType.equals("experience")){
            artType = "artist";
        }
        eventType = getIntent().getStringExtra("event_type");
        environment = getIntent().getStringExtra("environment");
        latitude = getIntent().getStringExtra("lat");
        longitude = getIntent().getStringExtra("lon");
        priceClient = getIntent().getStringExtra("price_client");
        tickets = getIntent().getStringExtra("tickets");
        ticketClientPrice = getIntent().getStringExtra("ticket_client_price");
        // parseResult has to run here because it also loads the user that finish needs.
        parseResult();
        showTitle();
    }

    public final void showTitle(){
        tvTitle.setText(R.string.title_questionnaire);
    }

    public final void parseResult() {
        user = AppUtils.getSavedUser(getApplicationContext());
        try {
            // On malformed JSON or a missing key the exception is only printed. Questions parsed
            // before the failure stay in the list, but no views are built for any of them.
            JSONArray jsonArray = new JSONArray(resultJson);
            // An empty array leaves the list empty and builds no views. finish then sends "[]" as
            // answers, since that is an empty ArrayList's toString.
            if (jsonArray.length() != 0) {
                for (int h = 0; h < jsonArray.length(); h++) {
                    JSONObject question = jsonArray.getJSONObject(h);
                    Question q = new Question();
                    // Each key is read with getString, so an element missing "id", "type" or
                    // "question" throws and ends parsing at that element.
                    q.setId(question.getString("id"));
                    q.setType(question.getString("type"));
                    q.setQuestion(question.getString("question"));
                    questions.add(q);
                }

                // Only reached once the whole array parsed without an exception.
                buildQuestionViews();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public final void buildQuestionViews() {
        View questionView;
        TextView questionText;
        EditText questionAnswerText;
        RadioGroup radioGroup;
        RadioButton radioButton1;
        RadioButton radioButton2;

        if (questions != null) {
            // The loop variable is final so each anonymous listener captures its own Question and
            // writes only that question's answer.
            for (final Question question : questions) {
                questionView = null;
                String questionType = question.getType();
                // Only "text" and "bool" inflate a layout; every other type leaves questionView
                // null and adds nothing to the screen.
                switch (questionType) {
                    case "text":
                        questionView = getLayoutInflater().inflate(R.layout.view_question_text, null);
                        questionText = (TextView) questionView.findViewById(R.id.text_question);
                        questionAnswerText = (EditText) questionView.findViewById(R.id.text_answer);
                        questionText.setText(question.getQuestion());

                        // Only afterTextChanged is used; it stores the full text after each edit.
                        // Clearing the field stores "", which finish treats as unanswered.
                        questionAnswerText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                question.setMyAnswer(editable.toString());
                            }
                        });
                        break;

                    case "bool":
                        // The yes/no row is a radio group of two buttons. Because they share a
                        // group, checking one unchecks the other, so the last choice wins.
                        questionView = getLayoutInflater().inflate(R.layout.view_question_bool, null);
                        questionText = (TextView) questionView.findViewById(R.id.text_question);
                        radioGroup = (RadioGroup) questionView.findViewById(R.id.RadioGroup_question);

                        radioButton1 = (RadioButton) questionView.findViewById(R.id.RadioButton_answer1);
                        radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                // Bool answers are stored as the strings "1" for yes and "0" for
                                // no; the button that gets unchecked leaves the answer alone.
                                if (b) question.setMyAnswer("1");
                            }
                        });

                        radioButton2 = (RadioButton) questionView.findViewById(R.id.RadioButtonanswer2);
                        radioButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                if (b) question.setMyAnswer("0");
                            }
                        });
                        // Labels are set in code: the first button reads "yes" and stores "1", the
                        // second reads "no" and stores "0".
                        radioButton1.setText(getResources().getString(R.string.yes));
                        radioButton2.setText(getResources().getString(R.string.no));
                        questionText.setText(question.getQuestion());
                        break;

                    case "multiple":
                        break;

                    case "score":
                        break;
                }
                // Question types without a layout produce no view
                if (questionView != null) {
                    llQuestions.addView(questionView);
                }
            }
        } else {
            AppUtils.showSnackbar(this, getString(R.string.no_questions));
        }
    }

    @OnClick(R.id.layout_actionBack)
    public void goBack(View view) {
        // Delegates to the standard back handling, so leaving does not send anything.
        onBackPressed();
    }

    /**
     * This overload takes a View and only sends the request; it does not close the activity, which
     * stays on the back stack under RequestAcceptedActivity.
     */
    @OnClick(R.id.button_finish)
    public void finish(View view) {
        if(required.equals("1")){
            progressDialog.setMessage(getString(R.string.userRequesting));
            progressDialog.setCancelable(false);
            // The dialog is shown before validation, so the branch below has to dismiss it again
            // when an answer is missing.
            progressDialog.show();

            boolean allQuestionsResponded = true;
            HashMap<String, String> body = new HashMap<>();
            // Stops at the first question whose answer is null or "". With three questions and
            // only the second empty, the loop ends at the second and the request is not sent.
            for (int j = 0; j < questions.size(); j++) {
                Question question = questions.get(j);
                if(question.getMyAnswer()==null || question.getMyAnswer().equals("")){
                    allQuestionsResponded = false;
                    break;
                }
            }

            if(!allQuestionsResponded){
                if(progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                AppUtils.showSnackbar(this, getString(R.string.question_required));
                return;
            }

            // The answers field is the list's toString with every single quote replaced by a
            // double quote. Question.toString escapes an apostrophe inside an answer, so it stays.
            body.put("answers", questions.toString().replace("'", "\""));
            // The id key depends on the type: experiences send experience_id, everything else
            // sends artist_id, both taken from the same art id.
            if(artType.equals("experience")){
                body.put("experience_id", art.getId());
            } else {
                body.put("artist_id", art.getId());
            }
            body.put("type", artType);
            body.put("quantity", quantity);
            body.put("event_at", eventDate);
            body.put("duration", duration);
            body.put("address", address);
            body.put("comment", comments);
            body.put("lat", latitude);
            body.put("lon", longitude);
            body.put("event_type", eventType);
            body.put("environment", environment);
            if(priceClient != null){
                if(!priceClient.equals("")) {
                    body.put("price_client", priceClient);
                }
            }
            if(tickets != null) {
                if(!tickets.equals("")) {
                    // The ticket price is only sent together with a non-empty ticket count and is
                    // not checked on its own.
                    body.put("tickets", tickets);
                    body.put("ticket_client_price", ticketClientPrice);
                }
            }
            BookingApiInterface bookingApiInterface = ServiceFactory.getBookingApi(getApplicationContext());
            // The call is asynchronous: the callbacks below run later, and the activity fields
            // they use must still be set then.
            bookingApiInterface.requestBooking(user.getToken(), body, new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    // The response body is expected to be a JSON object whose "result" member is
                    // also an object. That member is passed on as a string extra.
                    String json = AppUtils.readInputToString(result.getBody());
                    try {
                        JSONObject jObj = new JSONObject(json);
                        String artSend = jObj.getJSONObject("result").toString();

                        Intent intent = new Intent(QuestionnaireActivity.this, RequestAcceptedActivity.class);
                        // getArt reaches the activity's art from inside the anonymous callback; it
                        // is serialised again with Gson for the next screen.
                        intent.putExtra("json_art", new Gson().toJson(getArt(QuestionnaireActivity.this)));
                        intent.putExtra("result", artSend);
                        startActivity(intent);
                    } catch (JSONException e) {
                        // On a JSON error nothing is opened, but the dialog is still dismissed
                        // below.
                        e.printStackTrace();
                    }

                    if(progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // With no response, such as a network failure, only the dialog is dismissed.
                    // With a response, 403 goes back to the main screen; 402, 405 and 500 each
                    // show their own snackbar; any other status shows nothing.
                    if(error.getResponse() != null) {
                        // The error body is read but its text is not used.
                        AppUtils.readInputToString(error.getResponse().getBody());
                    if (error.getResponse().getStatus() == 403) {
                        AppUtils.openMainActivity(QuestionnaireActivity.this);
                    } else if (error.getResponse().getStatus() == 500) {
                        AppUtils.showSnackbar(QuestionnaireActivity.this, getResources().getString(R.string.serverError));
                    } else if(error.getResponse().getStatus() == 402){
                            AppUtils.showSnackbar(QuestionnaireActivity.this,  getString(R.string.chargeError));
                    } else if(error.getResponse().getStatus() == 405){
                            AppUtils.showSnackbar(QuestionnaireActivity.this,  getString(R.string.technicError));

                        }
                    }

                    if(progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            });

    } else {
            // Path for optional answers: no validation, so every question is sent whatever was
            // entered.
            progressDialog.setMessage(getString(R.string.userRequesting));
            progressDialog.setCancelable(false);
            progressDialog.show();
            HashMap<String, String> body = new HashMap<>();
            // Null answers become "", so each unanswered question is sent with an empty answer in
            // the answers field.
            for (int j = 0; j < questions.size(); j++) {
                Question question = questions.get(j);
                if (question.getMyAnswer() == null || question.getMyAnswer().equals("")) {
                    question.setMyAnswer("");
                }
            }
            body.put("answers", questions.toString().replace("'", "\""));
            if(artType.equals("experience")){
                body.put("experience_id", art.getId());
            } else {
                body.put("artist_id", art.getId());
            }
            body.put("type", artType);
            body.put("quantity", quantity);
            body.put("event_at", eventDate);
            body.put("duration", duration);
            body.put("address", address);
            body.put("comment", comments);
            body.put("lat", latitude);
            body.put("lon", longitude);
            body.put("event_type", eventType);
            body.put("environment", environment);
            if(priceClient != null){
                if(!priceClient.equals("")) {
                    body.put("price_client", priceClient);
                }
            }
            if(tickets != null) {
                if(!tickets.equals("")) {
                    body.put("tickets", tickets);
                    body.put("ticket_client_price", ticketClientPrice);
                }
            }
            // From here the request, the body fields and both callbacks behave exactly as in the
            // required branch.
            BookingApiInterface bookingApiInterface = ServiceFactory.getBookingApi(getApplicationContext());
            bookingApiInterface.requestBooking(user.getToken(), body, new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    String json = AppUtils.readInputToString(result.getBody());
                    try {
                        JSONObject jObj = new JSONObject(json);
                        String artSend = jObj.getJSONObject("result").toString();

                        Intent intent = new Intent(QuestionnaireActivity.this, RequestAcceptedActivity.class);
                        intent.putExtra("json_art", new Gson().toJson(getArt(QuestionnaireActivity.this)));
                        intent.putExtra("result", artSend);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if(progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if(error.getResponse() != null) {
                        AppUtils.readInputToString(error.getResponse().getBody());
                        if (error.getResponse().getStatus() == 403) {
                            AppUtils.openMainActivity(QuestionnaireActivity.this);
                        } else if (error.getResponse().getStatus() == 500) {
                            AppUtils.showSnackbar(QuestionnaireActivity.this, getResources().getString(R.string.serverError));
                        } else if(error.getResponse().getStatus() == 402){
                            AppUtils.showSnackbar(QuestionnaireActivity.this,  getString(R.string.chargeError));
                        } else if(error.getResponse().getStatus() == 405){
                            AppUtils.showSnackbar(QuestionnaireActivity.this,  getString(R.string.technicError));

                        }
                    }

                    if(progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            });

        }
    }

    /**
     * Static accessor the anonymous callbacks use to fetch the activity's art; it returns the
     * field as it is at call time.
     */
    public static Art getArt(QuestionnaireActivity questionnaireActivity) {
        return questionnaireActivity.art;
    }
}
