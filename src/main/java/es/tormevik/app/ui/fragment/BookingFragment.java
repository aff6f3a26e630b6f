/*
 * Shows the signed-in user's bookings in a pull-to-refresh list loaded through the booking API,
 * with a status filter for some roles, and runs the dialogs that follow a single booking: paying
 * for an accepted one, viewing its score, or sending a score. onCreateView binds the views,
 * creates the shared progress dialog, runs initViews and then loadData. When the arguments carry a
 * booking id, its detail is fetched and the action argument picks which dialog opens. Payment goes
 * from the accepted dialog to a saved-card picker or to an in-app web page whose client watches
 * redirect paths for the outcome, and both success paths end in a dialog that reloads the list.
 * The list, the filter ids, the progress dialog and the user are fields shared by all these
 * asynchronous callbacks, and results from other screens, including a Braintree drop-in, arrive in
 * onActivityResult.
 */
package es.tormevik.app.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.exceptions.BraintreeError;
import com.braintreepayments.api.exceptions.ErrorWithResponse;
import com.braintreepayments.api.models.PaymentMethodNonce;

import es.tormevik.app.R;
import es.tormevik.app.model.Booking;
import es.tormevik.app.model.CreditCard;
import es.tormevik.app.model.Question;
import es.tormevik.app.model.ScoreBooking;
import es.tormevik.app.model.User;
import es.tormevik.app.ui.activities.EditProfileActivity;
import es.tormevik.app.ui.activities.MainActivity;
import es.tormevik.app.ui.adapter.BookingAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AppUtils;
import androidx.appcompat.app.AlertDialog;
import com.squareup.picasso.Picasso;
import unnamed.ServiceFactory;
import unnamed.StringUtils;

/**
 * Each list load, detail load and payment call is an asynchronous Retrofit request whose callback
 * runs later and reaches back into this fragment's fields. Several callbacks check isAdded()
 * before touching the screen. The fragment is also the refresh listener of srBookings, so a pull
 * gesture calls onRefresh.
 */
public class BookingFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Pull-to-refresh container. Its spinner is started by onRefresh and stopped by
     * bookingCallback or by the offline branches of the load methods.
     */
    @BindView(R.id.sr_bookings)
    public SwipeRefreshLayout srBookings;
    @BindView(R.id.recycler_bookings)
    public RecyclerView mRecyclerBooking;
    @BindView(R.id.text_no_results)
    public TextView mTextNoResults;

    /**
     * One progress dialog shared by every request in this fragment. onCreateView creates it before
     * initViews, because a detail load started there shows it. Because it is shared, the first
     * callback to finish dismisses it, even if another request is still running.
     */
    public ProgressDialog progressDialog;

    /**
     * Saved user read in initViews. Its token goes with every API call, and its role and id decide
     * what the screen shows, so it must not be null once initViews has run.
     */
    public User user;

    /**
     * Request codes that onActivityResult compares against. Any other code is treated as the
     * result of the drop-in payment screen.
     */
    public int requestCodeBooking = 10001;
    public int requestCodeDetail = 11001;

    /**
     * The adapter is given this same list instance in setupRecycler. The list is only cleared and
     * refilled in place, never replaced, so the adapter always sees the current data.
     */
    public List<Booking> bookings = new ArrayList<>();
    public BookingAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * True while the filter button is shown or fading in. The fade listeners change it as soon as
     * an animation starts, so the scroll listener does not start the same fade twice.
     */
    public boolean filterVisible = true;
    @BindView(R.id.iv_filter)
    public ImageView ivFilter;

    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;

    /**
     * Status ids picked in the filter dialog. The check boxes change it directly, and loadBookings
     * and the filter dialog's OK button read it.
     */
    public ArrayList<String> statusFilters = new ArrayList<>();

    /**
     * Booking id and action read from the fragment arguments in initViews. A non-empty id starts a
     * detail load, and action later picks the dialog shown for that booking.
     */
    public String idBooking = "";
    public String action = "";

    /**
     * Booking that the drop-in payment result confirms in onActivityResult. It is set from outside
     * through setBookingId and reset to empty after a confirmed payment.
     */
    public String bookingId = "";

    /**
     * Builds the recycler before loading, so that bookingCallback, which calls
     * adapter.notifyDataSetChanged, finds an adapter that is not null.
     */
    public final void loadData() {
        setupRecycler();

        loadBookings();
    }

    /**
     * Runs after ButterKnife binding and before loadData. It reads the user, wires
     * pull-to-refresh, starts a detail load when the arguments ask for one, prepares the two
     * filter fades, and shows the filter button only for certain roles.
     */
    public final void initViews() {

        //---- Init user ----//
        user = AppUtils.getSavedUser(getContext());

        // Every later request reads user.getToken(), so the saved user loaded just above must
        // exist before this fragment is built.
        srBookings.setColorSchemeResources(R.color.colorPrimaryDark);
        srBookings.setOnRefreshListener(this);

        // Arguments are optional. Without them no detail dialog opens and only the list loads.
        Bundle activityB = getArguments();
        if (activityB!=null){
            idBooking = activityB.getString("id_booking", "");
            action = activityB.getString("action", "");
            // The detail request starts here, before loadData calls setupRecycler. It therefore
            // runs alongside the list request, and both use the same progressDialog.
            if (idBooking!=null && !idBooking.equals("")){
                loadBookingDetail(idBooking);
            }
        }

        // The fade-in makes the button visible as soon as it starts, so the button is on screen
        // for the whole fade.
        fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ivFilter.setVisibility(View.VISIBLE);
                filterVisible = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The fade-out clears the flag when it starts but removes the button only when it ends, so
        // the button stays visible while it fades.
        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                filterVisible = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivFilter.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Only role ids "3", "5" and "6" get the filter button and its scroll behaviour. For any
        // other role, for example "2", the button is gone, so the filter dialog cannot be opened
        // and statusFilters stays empty.
        if (user.getRole_id().equals("3") || user.getRole_id().equals("5") || user.getRole_id().equals("6")){

            ivFilter.setVisibility(View.VISIBLE);

            // canScrollVertically(1) is false when the list cannot move further down. This also
            // holds when every item fits on screen, so a short list hides the button after its
            // first scroll-state change.
            mRecyclerBooking.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView mRecyclerView, int newState) {
                    super.onScrollStateChanged(mRecyclerView, newState);
                    // hide the filter button at the end of the list, show it again otherwise
                    if (!mRecyclerView.canScrollVertically(1)){
                        // These flag checks stop a repeated scroll-state change from restarting a
                        // fade that has already run. For example, two idle events at the bottom
                        // start fadeOutAnimation only once.
                        if (!filterVisible) return;
                        ivFilter.startAnimation(fadeOutAnimation);
                    }else{
                        if (filterVisible) return;
                        ivFilter.startAnimation(fadeInAnimation);
                    }
                }
            });
        }else{
            ivFilter.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be bound here, before initViews and loadData, because both use the bound
        // fields straight away.
        View vista = layoutInflater.inflate(R.layout.fragment_booking, null);
        ButterKnife.bind(this, vista);

        // Created before initViews, because a detail load started there calls show() on this
        // dialog.
        progressDialog = new ProgressDialog(getActivity());

        initViews();
        loadData();
        return vista;
    }

    @Override
    public void onRefresh() {
        // Stops the indicator in the callbacks, since loading is asynchronous, or in loadBookings
        // when offline.
        srBookings.setRefreshing(true);
        // The adapter holds the same list object, so this redraws the current rows while the new
        // request is running.
        if (mRecyclerBooking.getAdapter() != null) {
            mRecyclerBooking.getAdapter().notifyDataSetChanged();
        }
        loadBookings();
    }

    /**
     * On a later call the adapter already exists, so only a new layout manager is set and the
     * existing adapter is told to redraw. The list object itself is never swapped.
     */
    public final void setupRecycler() {

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerBooking.setLayoutManager(layoutManager);
        // Tells the RecyclerView that its own size does not depend on the adapter's content, so
        // item changes do not force a layout of the RecyclerView itself.
        mRecyclerBooking.setHasFixedSize(true);
        if (adapter == null){
            adapter = new BookingAdapter(bookings, getContext(), getActivity());
            mRecyclerBooking.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shared by loadBookings and the filter dialog's OK button, so both paths parse the response
     * the same way. Both outcomes end by dismissing progressDialog and stopping the refresh
     * spinner.
     */
    public Callback<Response> bookingCallback = new Callback<Response>()
    {
        @Override
        public void success(Response responseBooking, Response response3) {

            // The list and view updates are skipped when the fragment is no longer attached. The
            // cleanup lines after this block run either way.
            if (isAdded()) {
                String inputResult = AppUtils.readInputToString(responseBooking.getBody());
                try {
                    JSONObject jsonObject = new JSONObject(inputResult);
                    // The list is cleared before the "result" array is read. A response without
                    // that array therefore throws after the clear, and the screen falls to the
                    // empty state instead of keeping old rows.
                    bookings.clear();

                    JSONArray bookingsArray = jsonObject.getJSONArray("result");
                    for (int i = 0; i < bookingsArray.length(); i++) {

                        JSONObject jsonBooking = bookingsArray.getJSONObject(i);
                        Booking booking = new Booking();
                        // optString returns an empty string for a missing key, so absent fields
                        // become "" and not null. Every field, prices and ids included, is stored
                        // as text. The key "answers" feeds setAnswer and "commission_customer"
                        // feeds setComission_customer.
                        booking.setId(jsonBooking.optString("id"));
                        booking.setType(jsonBooking.optString("type"));
                        booking.setEvent_at(jsonBooking.optString("event_at"));
                        booking.setDuration(jsonBooking.optString("duration"));
                        booking.setAddress(jsonBooking.optString("address"));
                        booking.setComment(jsonBooking.optString("comment"));
                        booking.setPrice(jsonBooking.optString("price"));
                        booking.setCommission(jsonBooking.optString("commission"));
                        booking.setTotal(jsonBooking.optString("total"));
                        booking.setPaid_at(jsonBooking.optString("paid_at"));
                        booking.setStatus_id(jsonBooking.optString("status_id"));
                        booking.setStatus_name(jsonBooking.optString("status_name"));
                        booking.setArtist_id(jsonBooking.optString("artist_id"));
                        booking.setArtist_name(jsonBooking.optString("artist_name"));
                        booking.setArtist_image(jsonBooking.optString("artist_image"));
                        booking.setArtist_modalities(jsonBooking.optString("artist_modalities"));
                        booking.setExperience_id(jsonBooking.optString("experience_id"));
                        booking.setExperience_name(jsonBooking.optString("experience_name"));
                        booking.setExperience_image(jsonBooking.optString("experience_image"));
                        booking.setUser_id(jsonBooking.optString("user_id"));
                        booking.setUser_name(jsonBooking.optString("user_name"));
                        booking.setUser_image(jsonBooking.optString("user_image"));
                        booking.setCanceled_by(jsonBooking.optString("canceled_by"));
                        booking.setI_score(jsonBooking.optString("i_score"));
                        booking.setHas_score(jsonBooking.optString("has_score"));
                        booking.setAnswer(jsonBooking.optString("answers"));
                        booking.setComission_customer(jsonBooking.optString("commission_customer"));
                        booking.setTickets(jsonBooking.optString("tickets"));
                        booking.setTicket_client_price(jsonBooking.optString("ticket_client_price"));
                        booking.setPrice_client(jsonBooking.optString("price_client"));
                        booking.setEvent_type(jsonBooking.optString("event_type"));
                        booking.setEnvironment(jsonBooking.optString("environment"));
                        booking.setPrice_artist(jsonBooking.optString("price_artist"));
                        booking.setTotal_expenses(jsonBooking.optString("total_expenses"));
                        booking.setDistance(jsonBooking.optString("distance"));

                        bookings.add(booking);
                    }
                    // One notification after the whole loop, so the adapter redraws once per
                    // response and not once per booking.
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Empty state. Zero bookings, whether from an empty array or a parse failure,
                // hides the list and shows the no-results text. One or more bookings reverse that.
                if(bookings.size()==0){
                    mTextNoResults.setVisibility(View.VISIBLE);
                    mRecyclerBooking.setVisibility(View.GONE);
                }else{
                    mTextNoResults.setVisibility(View.GONE);
                    mRecyclerBooking.setVisibility(View.VISIBLE);
                }
            }

            // These two lines run whether or not the fragment is attached, so the dialog and the
            // spinner are stopped even when the screen was not updated.
            if(progressDialog!=null && progressDialog.isShowing())progressDialog.dismiss();
            srBookings.setRefreshing(false);
        }

        @Override
        public void failure(RetrofitError error) {
            // Only HTTP errors are handled. A network failure has no response, so it ends with the
            // cleanup alone. 403 returns to the main activity, 500 shows a snackbar, 406 asks the
            // user to complete the profile, and any other status shows nothing.
            if (error.getResponse() != null && isAdded()){
                String inputResult = AppUtils.readInputToString(error.getResponse().getBody());
                if(error.getResponse().getStatus()==403){
                    AppUtils.openMainActivity(getActivity());
                }
                else if(error.getResponse().getStatus()==500){
                    AppUtils.showSnackbar(getActivity(), getResources().getString(2131820916));
                }else if(error.getResponse().getStatus()==406){
                    showEditProfileDialog();
                }
            }
            if(progressDialog!=null && progressDialog.isShowing())progressDialog.dismiss();
            srBookings.setRefreshing(false);
        }
    };

    /**
     * Fetches the list with the current filter ids, and the result arrives in bookingCallback.
     * When offline it shows a snackbar and stops the spinner, and the list keeps its rows.
     */
    public void loadBookings() {
        if (AppUtils.isNetworkAvailable(getContext())) {
            progressDialog.setMessage(getString(2131820958));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The filters are sent as a JSON array string. For example ["1","5"] means Created
            // plus Payed, and an empty list sends "[]".
            JSONArray jsonArray = new JSONArray(statusFilters);
            ServiceFactory.getBookingApi(getContext()).getIndex(user.getToken(), jsonArray.toString(), bookingCallback);
        }else {
            AppUtils.showSnackbar(getActivity(), getResources().getString(2131821126));
            srBookings.setRefreshing(false);
        }
    }

    /**
     * Fetches one booking by id and, on success, opens the dialog that action names. This request
     * never changes the list or the adapter.
     */
    public void loadBookingDetail(String id) {
        if (AppUtils.isNetworkAvailable(getContext())) {
            progressDialog.setMessage(getString(2131820742));
            progressDialog.setCancelable(false);
            progressDialog.show();
            ServiceFactory.getBookingApi(getContext()).getDetail(user.getToken(), id, new Callback<Response>() {
                @Override
                public void success(Response responseBooking, Response response3) {
                    // This success callback does not check isAdded(), so it expects the fragment
                    // to still be attached when the response arrives.
                    String inputResult = AppUtils.readInputToString(responseBooking.getBody());
                    try {
                        JSONObject jsonObject = new JSONObject(inputResult);
                        // The booking object sits under "result". If it is missing, a
                        // JSONException is thrown and caught below, and no dialog opens.
                        jsonObject = jsonObject.getJSONObject("result");

                        Booking booking = new Booking();
                        booking.setId(jsonObject.optString("id"));
                        booking.setType(jsonObject.optString("type"));
                        booking.setEvent_at(jsonObject.optString("event_at"));
                        booking.setDuration(jsonObject.optString("duration"));
                        booking.setAddress(jsonObject.optString("address"));
                        booking.setComment(jsonObject.optString("comment"));
                        booking.setPrice(jsonObject.optString("price"));
                        booking.setCommission(jsonObject.optString("commission"));
                        booking.setTotal(jsonObject.optString("total"));
                        booking.setPaid_at(jsonObject.optString("paid_at"));
                        booking.setStatus_id(jsonObject.optString("status_id"));
                        booking.setStatus_name(jsonObject.optString("status_name"));
                        booking.setArtist_id(jsonObject.optString("artist_id"));
                        booking.setArtist_name(jsonObject.optString("artist_name"));
                        booking.setArtist_image(jsonObject.optString("artist_image"));
                        booking.setArtist_modalities(jsonObject.optString("artist_modalities"));
                        booking.setExperience_id(jsonObject.optString("experience_id"));
                        booking.setExperience_name(jsonObject.optString("experience_name"));
                        booking.setExperience_image(jsonObject.optString("experience_image"));
                        booking.setUser_id(jsonObject.optString("user_id"));
                        booking.setUser_name(jsonObject.optString("user_name"));
                        booking.setUser_image(jsonObject.optString("user_image"));
                        booking.setCanceled_by(jsonObject.optString("canceled_by"));
                        booking.setI_score(jsonObject.optString("i_score"));
                        booking.setHas_score(jsonObject.optString("has_score"));
                        booking.setAnswer(jsonObject.optString("answers"));
                        booking.setComission_customer(jsonObject.optString("commission_customer"));
                        booking.setTickets(jsonObject.optString("tickets"));
                        booking.setTicket_client_price(jsonObject.optString("ticket_client_price"));
                        booking.setPrice_client(jsonObject.optString("price_client"));
                        booking.setEvent_type(jsonObject.optString("event_type"));
                        booking.setEnvironment(jsonObject.optString("environment"));
                        booking.setPrice_artist(jsonObject.optString("price_artist"));
                        booking.setTotal_expenses(jsonObject.optString("total_expenses"));
                        booking.setDistance(jsonObject.optString("distance"));

                        // optJSONObject returns null when "score" is missing or is not an object.
                        // In that case mScore is never set, and showScoredBooking then shows a
                        // rating of zero.
                        if (jsonObject.optJSONObject("score")!=null && !jsonObject.optJSONObject("score").equals("")){
                            ScoreBooking scoreBooking = new ScoreBooking();
                            JSONObject jsonObjectScore = jsonObject.optJSONObject("score");
                            scoreBooking.setId(jsonObjectScore.optString("id"));
                            scoreBooking.setSent_at(jsonObjectScore.optString("sent_at"));
                            scoreBooking.setScore(jsonObjectScore.optString("score"));
                            scoreBooking.setMessage(jsonObjectScore.optString("message"));
                            scoreBooking.setUser_id(jsonObjectScore.optString("user_id"));
                            scoreBooking.setUser_name(jsonObjectScore.optString("user_name"));
                            scoreBooking.setUser_image(jsonObjectScore.optString("user_image"));
                            booking.setmScore(scoreBooking);
                        }

                        // "questions" is read with getJSONArray, so a response without it throws
                        // here, before the switch, and no dialog opens.
                        JSONArray jsonQuestions = jsonObject.getJSONArray("questions");
                        List<Question> questions = new ArrayList<>();
                        for (int i = 0 ; i<jsonQuestions.length();i++){
                            JSONObject jsonQuestion = jsonQuestions.getJSONObject(i);
                            Question question = new Question();
                            question.setId(jsonQuestion.optString("id"));
                            question.setQuestion(jsonQuestion.optString("question"));
                            question.setType(jsonQuestion.optString("type"));
                            question.setMyAnswer(jsonQuestion.optString("answer"));
                            questions.add(question);
                        }

                        // Only "accept", "scored" and "reminder" open a dialog. Any other action,
                        // including the empty default set in initViews, only reaches the progress
                        // dismissal below.
                        switch (action){
                            case "accept": callAccepted(BookingFragment.this,getContext(), booking); break;
                            case "scored": callScored(BookingFragment.this,getContext(), booking); break;
                            case "reminder": callReminder(BookingFragment.this,getContext(), booking); break;
                            default: break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Reached after the dialog is opened and also after a parse failure, so the
                    // progress dialog closes in both cases.
                    if(progressDialog!=null && progressDialog.isShowing())progressDialog.dismiss();
                }

                @Override
                public void failure(RetrofitError error) {
                    // Same status split as bookingCallback, except that 400 shows its own snackbar
                    // and 406 is not handled. No response means only the progress dialog closes.
                    if (error.getResponse() != null && isAdded()){
                        String inputResult = AppUtils.readInputToString(error.getResponse().getBody());
                        if(error.getResponse().getStatus()==403){
                            AppUtils.openMainActivity(getActivity());
                        }
                        else if(error.getResponse().getStatus()==500){
                            AppUtils.showSnackbar(getActivity(), getActivity().getResources().getString(2131821342));
                        }else if(error.getResponse().getStatus()==400) {
                            AppUtils.showSnackbar(getActivity(), getContext().getString(2131821120));
                        }
                    }
                    if(progressDialog!=null && progressDialog.isShowing())progressDialog.dismiss();
                }
            });

        }else {
            // When offline the detail is not retried later. Only the snackbar shows, and the
            // refresh spinner is stopped.
            AppUtils.showSnackbar(getActivity(), getActivity().getResources().getString(2131821126));
            srBookings.setRefreshing(false);
        }
    }

    /**
     * Static helper that forwards to the instance method of the given fragment. Anonymous
     * callbacks call it with BookingFragment.this.
     */
    public static void callCardPicker(BookingFragment bookingFragment, Activity context, Context c, JSONArray jsonArray, String url, String reference) {
        bookingFragment.showCardPicker(context, c, jsonArray, url, reference);
    }

    /**
     * Dialog that lists the saved cards from the payment_methods array and adds a button for the
     * web payment page. Tapping a card pays at once with that card's id and the payment reference.
     * On success this dialog closes and the success dialog opens.
     */
    public final void showCardPicker(Activity context, Context c, JSONArray jsonArray, String url, String reference) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_payment_picker);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);

        ImageView ivClose = dialog.findViewById(2131296423);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button otros = dialog.findViewById(R.id.bt_otros);
        otros.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The card dialog is passed in as the parent, so the web client can close it too
                // when the payment ends.
                callWebPayment(BookingFragment.this,context, url, dialog);
            }
        });

        TextView tvPaymentOtherTypes = dialog.findViewById(R.id.tv_payment_other_types);

        List<CreditCard> cards = new ArrayList<>();
        // Each card needs id, number, type and date_end. getString throws on a missing one, and
        // the catch sits inside the loop, so only that card is left out while the rest still show.
        for (int i = 0; i <jsonArray.length();i++){

            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CreditCard creditCard = new CreditCard();
                creditCard.setId(jsonObject.getString("id"));
                creditCard.setNumber(jsonObject.getString("number"));
                creditCard.setType(jsonObject.getString("type"));
                creditCard.setDate_end(jsonObject.getString("date_end"));

                cards.add(creditCard);

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        // One layout of 1dp height with 2dp side margins, reused by every divider view added
        // below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(1)));
        params.setMargins(AppUtils.dpToPx(2), 0, AppUtils.dpToPx(2), 0);

        LinearLayout linearLayout = dialog.findViewById(R.id.lv_cards);
        for (int j = 0; j<cards.size(); j++){

            CreditCard listElement = cards.get(j);
            // Each row carries its card id as a tag. The click listener reads the tag back to name
            // the card sent with the payment.
            RelativeLayout rl = (RelativeLayout) context.getLayoutInflater().inflate(R.layout.adapter_card_type,null);
            rl.setTag(listElement.getId());

            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The payment request sends the user's token, the reference received with the
                    // payment data, and the tapped card's id.
                    if (AppUtils.isNetworkAvailable(c)){

                        // This reuses the fragment-wide progress dialog, so it also covers any
                        // other request that is still running.
                        progressDialog.setMessage(context.getString(R.string.empty_content));
                        progressDialog.setCancelable(false);
                        progressDialog.show();


                        String id = String.valueOf(rl.getTag());

                        ServiceFactory.getBookingApi(c).payBookingCC(user.getToken(), reference, id,
                            new Callback<Response>() {
                                @Override
                                public void success(Response responseBooking, Response response3) {
                                    // On success the shared progress dialog and the card picker
                                    // close before the success dialog opens. The success dialog's
                                    // OK button reloads the list.
                                    if(progressDialog!=null && progressDialog.isShowing())progressDialog.dismiss();
                                    dialog.dismiss();
                                    callBookingSuccess(BookingFragment.this, getContext());
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // This handler shows a snackbar for every status other than
                                    // 403 and 500 and does not check isAdded(). Without a response
                                    // only the progress dialog closes. The card picker stays open
                                    // in every failure case, so another card can be tried.
                                    if (error.getResponse() != null){
                                        String inputResult = AppUtils.readInputToString(error.getResponse().getBody());
                                        if(error.getResponse().getStatus()==403){
                                            if (context!=null)AppUtils.openMainActivity(context);
                                        }
                                        else if(error.getResponse().getStatus()==500){
                                            AppUtils.showSnackbar(context, context.getString(2131821342));
                                        }else {
                                            AppUtils.showSnackbar(context, context.getString(2131821185));
                                        }
                                    }
                                    if(progressDialog!=null && progressDialog.isShowing())progressDialog.dismiss();
                                }
                            });
                    }else {
                        // When offline, the snackbar uses the same string as a payment that failed
                        // with a status other than 403 or 500.
                        AppUtils.showSnackbar(context, context.getString(2131821185));
                    }
                }
            });

            ImageView imgCard = rl.findViewById(R.id.image_card);
            // The icon is chosen from the lower-cased type, so "VISA" and "Visa" both match
            // "visa". Any type not listed gets the generic icon.
            switch (listElement.getType().toLowerCase()) {
                case "mastercard":
                    imgCard.setImageResource(R.drawable.mastercard);
                    break;
                case "visa":
                    imgCard.setImageResource(R.drawable.visa);
                    break;
                case "maestro":
                    imgCard.setImageResource(R.drawable.maestro);
                    break;
                case "alipay":
                    imgCard.setImageResource(R.drawable.alipay);
                    break;
                case "americanexpress":
                    imgCard.setImageResource(R.drawable.americanexpress);
                    break;
                case "diners":
                    imgCard.setImageResource(R.drawable.diners);
                    break;
                case "discover":
                    imgCard.setImageResource(R.drawable.discover);
                    break;
                case "elo":
                    imgCard.setImageResource(R.drawable.elo);
                    break;
                case "hipercard":
                    imgCard.setImageResource(R.drawable.hipercard);
                    break;
                case "jcb":
                    imgCard.setImageResource(R.drawable.jcb);
                    break;
                case "paypal":
                    imgCard.setImageResource(R.drawable.paypal);
                    break;
                case "verve":
                    imgCard.setImageResource(R.drawable.verve);
                    break;
                default:
                    imgCard.setImageResource(R.drawable.unknow);
                    break;
            }

            TextView tvCardBrand = rl.findViewById(R.id.text_brand);
            // The label keeps the server's type text, passed through StringUtils.capitalize, while
            // the icon above uses the lower-cased form.
            tvCardBrand.setText(StringUtils.capitalize(listElement.getType()));
            TextView tvCardNumber = rl.findViewById(R.id.text_number);
            tvCardNumber.setText(listElement.getNumber());
            TextView tvCardExpireLabel = rl.findViewById(2131296501);
            TextView tvCardExpireDt = rl.findViewById(R.id.text_date);
            tvCardExpireDt.setText(listElement.getDate_end());

            // A divider follows every row, including the last one.
            linearLayout.addView(rl);
            View view = new View(c);
            view.setBackgroundColor(context.getResources().getColor(R.color.orange));
            view.setLayoutParams(params);
            linearLayout.addView(view);

        }


        dialog.show();
    }

    /**
     * Static helper that forwards to the given fragment's showWebPayment. cardsDialog may be null
     * when no card picker was shown.
     */
    public static void callWebPayment(BookingFragment bookingFragment, Activity activity, String url, Dialog cardsDialog) {
        bookingFragment.showWebPayment(activity, url, cardsDialog);
    }

    /**
     * Opens the payment URL in a WebView inside a dialog. JavaScript, pop-up windows, file access
     * and DOM storage are turned on for the page. Downloads go to the system download manager, and
     * PaymentWebClient closes the dialog once the page reaches one of the result paths.
     */
    public final void showWebPayment(Activity activity, String url, Dialog cardsDialog) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_payment_web);

        ImageView ivClose = dialog.findViewById(2131296582);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                dialog.dismiss();
            }
        });

        WebView mWebView  = (WebView) dialog.findViewById(R.id.mWebView1);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings. setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportMultipleWindows( true);
        webSettings.setDomStorageEnabled( true);

        // Downloads started by the page are handed to DownloadManager and are not opened inside
        // the WebView.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimeType,
                                        long contentLength) {

                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(url));

                request.setMimeType(mimeType);

                // The WebView's cookies for that URL and the page's user agent are copied onto the
                // download request, so the server sees the same session as the page.
                String cookies = CookieManager.getInstance().getCookie(url);

                request.addRequestHeader("cookie", cookies);

                request.addRequestHeader("User-Agent", userAgent);

                request.setDescription(activity.getString(R.string.downloading_file));

                // The same guessed file name is used as the download title and as the file name in
                // the public Downloads folder.
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));

                request.allowScanningByMediaScanner();

                // A notification shows while the download runs and stays after it completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                request.setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS,
                        URLUtil.guessFileName(url, contentDisposition, mimeType));

                DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                dm.enqueue(request);

            }
        });

        // The client must have its dialog before loadUrl, because every result path calls
        // getDialog().dismiss(). parentDialog is set only when the page was opened from the card
        // picker.
        PaymentWebClient paymentWebClient = new PaymentWebClient();
        paymentWebClient.setDialog(dialog);
        if(cardsDialog!=null)paymentWebClient.setParentDialog(cardsDialog);
        mWebView.setWebViewClient(paymentWebClient);
        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

        mWebView.loadUrl(url);

        dialog.show();
    }

    /**
     * An inner, not static, class, because it reaches the fragment through getActivity(),
     * getResources() and BookingFragment.this. It turns the page's navigation into payment
     * outcomes by looking for result paths in each URL.
     */
    public class PaymentWebClient extends WebViewClient {

        /**
         * dialog is the web payment dialog. parentDialog is the card picker it was opened from, or
         * null.
         */
        public Dialog dialog;
        public Dialog parentDialog;

        public Dialog getDialog() {
            return dialog;
        }

        public void setDialog(Dialog dialog) {
            this.dialog = dialog;
        }

        public Dialog getParentDialog() {
            return parentDialog;
        }

        public void setParentDialog(Dialog parentDialog) {
            this.parentDialog = parentDialog;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failures of sub-resources such as images are ignored. Only a failed main page closes
            // the dialog and shows the error snackbar, and the card picker, if open, stays open.
            if (!request.isForMainFrame()) return;

            getDialog().dismiss();
            AppUtils.showSnackbar(getActivity(), getResources().getString(2131821186));
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The base method cancels the load, so the page is not shown. Both dialogs are then
            // closed and an error snackbar shown.
            super.onReceivedSslError(view, handler, error);

            getDialog().dismiss();
            if(getParentDialog()!=null)getParentDialog().dismiss();
            AppUtils.showSnackbar(getActivity(), getResources().getString(2131821186));
        }

        /**
         * Used for navigations on newer API levels. Each URL is matched by substring in the order
         * ok, ko, cancel, so a URL ending in "/payment_ok?id=7" takes the first branch. Returning
         * true stops the WebView from loading on its own, so ordinary links load only through the
         * explicit loadUrl in the last branch.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // On success the target page is still loaded before the dialogs close. The success
            // dialog then opens, and its OK button reloads the list.
            if (request.getUrl().toString().contains("/ingenico/payment_ok")){
                view.loadUrl(request.getUrl().toString());
                getDialog().dismiss();
                if(getParentDialog()!=null)getParentDialog().dismiss();
                callBookingSuccess(BookingFragment.this, getContext());
            }else if(request.getUrl().toString().contains("/ingenico/payment_ko")){
                getDialog().dismiss();
                if(getParentDialog()!=null)getParentDialog().dismiss();
                AppUtils.showSnackbar(getActivity(),getResources().getString(2131821186));
            }else if(request.getUrl().toString().contains("/ingenico/payment_cancel")){
                getDialog().dismiss();
                if(getParentDialog()!=null)getParentDialog().dismiss();
            }else{
                view.loadUrl(request.getUrl().toString());
            }
            return true;
        }
        /**
         * The String form is the one called on older API levels. It repeats the request form above
         * branch for branch, so a change to one must be made to both.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.toString().contains("/ingenico/payment_ok")){
                view.loadUrl(url.toString());
                getDialog().dismiss();
                if(getParentDialog()!=null)getParentDialog().dismiss();
                callBookingSuccess(BookingFragment.this, getContext());
            }else if(url.toString().contains("/ingenico/payment_ko")){
                getDialog().dismiss();
                if(getParentDialog()!=null)getParentDialog().dismiss();
                AppUtils.showSnackbar(getActivity(),getResources().getString(2131821186));
            }else if(url.toString().contains("/ingenico/payment_cancel")){
                getDialog().dismiss();
                if(getParentDialog()!=null)getParentDialog().dismiss();
            }else{
                view.loadUrl(url.toString());
            }
            return true;
        }
    }

    /**
     * Not cancelable, so the list reload happens only through the OK button.
     */
    public final void showBookingSuccess(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_booking_success);

        LinearLayout content = dialog.findViewById(R.id.linear_content);

        Button buttonOk = content.findViewById(2131296341);

        // onRefresh starts the spinner and requests the list again with the current filter ids.
        buttonOk.setOnClickListener(view -> {
            dialog.dismiss();
            AppUtils.showSnackbar(getActivity(), getString(R.string.payment_complete));
            onRefresh();
        });
        dialog.show();
    }

    /**
     * Static helper used by the card payment callback and the web client to open the success
     * dialog on the given fragment.
     */
    public static void callBookingSuccess(BookingFragment bookingFragment, Context context) {
        bookingFragment.showBookingSuccess(context);
    }

    /**
     * Dialog for an accepted booking that offers payment. It fills the header from the booking. OK
     * asks the server for payment data and then opens either the card picker or the web page.
     */
    public final void showAcceptedBooking(Context context, Booking booking) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_booking_accepted);

        LinearLayout content = dialog.findViewById(R.id.linear_content);

        TextView tvCommentTitle= content.findViewById(R.id.tv_comment_title);
        TextView tvCommentUser= content.findViewById(R.id.tv_comment_user);
        TextView tvCommentDate= content.findViewById(R.id.tv_comment_date);
        TextView tvCommentBody= content.findViewById(2131297128);
        TextView tvCommentPrice= content.findViewById(R.id.tv_comment_price);

        ImageView ivImage= content.findViewById(R.id.iv_image);
        Button buttonOk = content.findViewById(2131296319);
        Button buttonCancel = content.findViewById(2131296352);

        // Experiences show the experience image and name, with the title hidden. Other types show
        // the artist's image and name and a short title built from the modalities.
        if(booking.getType().equals("experience")){
            Picasso.with(getContext()).load("https://bookings.example/"+booking.getExperience_image()).into(ivImage);
            tvCommentTitle.setText(booking.getArtist_name().toUpperCase());
            tvCommentTitle.setVisibility(View.GONE);
            tvCommentUser.setText(booking.getExperience_name());

        }else {
            Picasso.with(getContext()).load("https://bookings.example/"+booking.getArtist_image()).into(ivImage);

            // Modalities are comma-separated, and the title shows at most two of them,
            // upper-cased. For example "rock,jazz" gives "ROCK, JAZZ" and "rock,jazz,pop" gives
            // "ROCK, JAZZ...". An empty string splits into one empty part and gives an empty
            // title.
            String[] strings = booking.getArtist_modalities().split(",");
            String modalities = "";
            if (strings.length==1) modalities = strings[0].toUpperCase();
            else if(strings.length==2) modalities = strings[0].toUpperCase()+", "+ strings[1].toUpperCase();
            else modalities = strings[0].toUpperCase()+", "+ strings[1].toUpperCase()+"...";

            tvCommentTitle.setText(modalities);
            tvCommentTitle.setVisibility(View.VISIBLE);
            tvCommentUser.setText(booking.getArtist_name());
        }

        // The date line joins the date, the R.string.at text and the time, with date and time both
        // taken from event_at by AppUtils.
        String date = AppUtils.toSlashDate(booking.getEvent_at());
        String time = AppUtils.toTimeOnly(booking.getEvent_at());
        tvCommentDate.setText(date+getResources().getString(R.string.at)+time);

        tvCommentBody.setText(booking.getDuration()+getResources().getString(R.string.hours));
        // The total is shown as received, followed by a euro sign. No number formatting is
        // applied.
        tvCommentPrice.setText(booking.getTotal()+"€");

        buttonOk.setOnClickListener(view -> {
            AppUtils.ClickDebouncer.debounceClick(view);
            if (AppUtils.isNetworkAvailable(getContext())) {
                progressDialog.setMessage(getString(2131820783));
                progressDialog.setCancelable(false);
                progressDialog.show();
                // The response must supply ref, url and payment_methods. A missing one throws a
                // JSONException, caught below, and neither payment screen opens.
                ServiceFactory.getBookingApi(getContext()).getPaymentIngenico(user.getToken(), booking.getId(),new Callback<Response>() {
                    @Override
                    public void success(Response responseBooking, Response response3) {
                        // The accepted dialog closes as soon as any success arrives, even if
                        // parsing then fails.
                        dialog.dismiss();
                        String inputResult = AppUtils.readInputToString(responseBooking.getBody());
                        try {

                            JSONObject jsonObject = new JSONObject(inputResult);
                            String ref = jsonObject.getString("ref");
                            String url = jsonObject.getString("url");
                            JSONArray jsonArray = jsonObject.getJSONArray("payment_methods");
                            // With at least one saved card the picker opens. With an empty array
                            // the web page opens directly, without a parent dialog.
                            if (jsonArray.length()>0){
                                callCardPicker(BookingFragment.this,getActivity(),context, jsonArray, url, ref);
                            }else {
                                callWebPayment(BookingFragment.this,getActivity(),url, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                        }
                        // Reached after both catch blocks as well, since other exceptions are also
                        // swallowed, so the progress dialog always closes on a success response.
                        if(progressDialog!=null && progressDialog.isShowing())progressDialog.dismiss();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Same status handling as the detail load: 403 goes to the main activity,
                        // while 500 and 400 show different snackbars. The accepted dialog stays
                        // open, so OK can be pressed again.
                        if (error.getResponse() != null && isAdded()){
                            String inputResult = AppUtils.readInputToString(error.getResponse().getBody());
                            if(error.getResponse().getStatus()==403){
                                AppUtils.openMainActivity(getActivity());
                            }
                            else if(error.getResponse().getStatus()==500){
                                AppUtils.showSnackbar(getActivity(), getResources().getString(2131821342));
                            }else if(error.getResponse().getStatus()==400) {
                                AppUtils.showSnackbar(getActivity(), getString(2131821120));
                            }
                        }
                        if(progressDialog!=null && progressDialog.isShowing())progressDialog.dismiss();
                    }
                });
            }else {
                AppUtils.showSnackbar(getActivity(), getResources().getString(2131821126));
            }
        });
        // Cancel only closes the dialog, and no request is made.
        buttonCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    public static void callAccepted(BookingFragment bookingFragment, Context context, Booking booking) {
        bookingFragment.showAcceptedBooking(context, booking);
    }

    /**
     * Read-only view of a booking's score. It shows the scorer's image, name and message, the
     * event date, and the star rating.
     */
    public final void showScoredBooking(Context context, Booking booking) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_booking_scored);

        LinearLayout content = dialog.findViewById(R.id.linear_content);

        TextView tvCommentTitle= content.findViewById(R.id.tv_comment_title);
        TextView tvCommentUser= content.findViewById(R.id.tv_comment_user);
        TextView tvCommentDate= content.findViewById(R.id.tv_comment_date);
        TextView tvCommentBody= content.findViewById(2131297127);

        ImageView ivImage= content.findViewById(R.id.iv_image);
        Button buttonOk = content.findViewById(2131296341);

        ScoreBooking scoreBooking = booking.getmScore();
        // Without a score, the image, name and message keep the layout's defaults.
        if (scoreBooking!=null){
            Picasso.with(getContext()).load("https://bookings.example/"+scoreBooking.getUser_image()).into(ivImage);
            tvCommentTitle.setVisibility(View.GONE);
            tvCommentUser.setText(scoreBooking.getUser_name());
            tvCommentBody.setText(scoreBooking.getMessage());
        }

        String date = AppUtils.toSlashDate(booking.getEvent_at());
        String time = AppUtils.toTimeOnly(booking.getEvent_at());
        tvCommentDate.setText(date+getResources().getString(R.string.at)+time);

        RatingBar ratingBar = content.findViewById(R.id.rating_bar);
        // The score arrives as text and is parsed here. For example "4.5" gives four and a half
        // stars, and a missing score object gives 0.
        ratingBar.setRating(booking.getmScore()==null? 0: Float.valueOf(booking.getmScore().getScore()));

        buttonOk.setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    public static void callScored(BookingFragment bookingFragment, Context context, Booking booking) {
        bookingFragment.showScoredBooking(context, booking);
    }

    /**
     * Dialog that lets the current user score a booking. The header shows the other party: the
     * artist or experience when the current user made the booking, otherwise the customer.
     */
    public final void showReminder(Context context, Booking booking) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_booking_reminder);

        LinearLayout content = dialog.findViewById(R.id.linear_content);

        TextView tvCommentTitle= content.findViewById(R.id.tv_comment_title);
        TextView tvCommentUser= content.findViewById(R.id.tv_comment_user);
        TextView tvCommentDate= content.findViewById(R.id.tv_comment_date);

        ImageView ivImage= content.findViewById(R.id.iv_image);
        Button buttonOk = content.findViewById(2131296352);
        Button buttonCancel = content.findViewById(2131296319);

        RatingBar ratingBar = content.findViewById(R.id.rating_bar);
        EditText editText = content.findViewById(R.id.et_message);

        // Ids are compared as strings. A match means the current user is the customer who made the
        // booking.
        if(user.getId().equals(booking.getUser_id())){

            if(booking.getType().equals("experience")){
                Picasso.with(getContext()).load("https://bookings.example/"+booking.getExperience_image()).into(ivImage);
                tvCommentTitle.setText(booking.getArtist_name().toUpperCase());
                tvCommentTitle.setVisibility(View.GONE);
                tvCommentUser.setText(booking.getExperience_name());

            }else {
                Picasso.with(getContext()).load("https://bookings.example/"+booking.getArtist_image()).into(ivImage);

                String[] strings = booking.getArtist_modalities().split(",");
                String modalities = "";
                if (strings.length==1) modalities = strings[0].toUpperCase();
                else if(strings.length==2) modalities = strings[0].toUpperCase()+", "+ strings[1].toUpperCase();
                else modalities = strings[0].toUpperCase()+", "+ strings[1].toUpperCase()+"...";

                tvCommentTitle.setText(modalities);
                tvCommentTitle.setVisibility(View.VISIBLE);
                tvCommentUser.setText(booking.getArtist_name());
            }

        }else{
            Picasso.with(getContext()).load("https://bookings.example/"+booking.getUser_image()).into(ivImage);
            tvCommentTitle.setVisibility(View.GONE);
            tvCommentUser.setText(booking.getUser_name());
        }

        String date = AppUtils.toSlashDate(booking.getEvent_at());
        String time = AppUtils.toTimeOnly(booking.getEvent_at());
        tvCommentDate.setText(date+getResources().getString(R.string.at)+time);

        // In this dialog buttonOk only closes it, while buttonCancel sends the score.
        buttonOk.setOnClickListener(view -> {
            dialog.dismiss();
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);

                // An empty message stops the send with a snackbar, and the dialog stays open so
                // the text can be filled in.
                if (editText.getText().toString().isEmpty()) {
                    AppUtils.showSnackbar(getActivity(),context.getString(R.string.comment_fill_all_fields));
                }else {
                    if (AppUtils.isNetworkAvailable(getContext())) {
                        progressDialog.setMessage(getString(R.string.sending_score));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        // The rating is sent as the float's text, so four stars go as "4.0" and
                        // three and a half as "3.5". The message is trimmed before sending.
                        ServiceFactory.getBookingApi(getContext()).scoreBooking(user.getToken(), booking.getId(),
                                String.valueOf(ratingBar.getRating()),
                                editText.getText().toString().trim(),
                                new Callback<Response>() {
                                    @Override
                                    public void success(Response responseBooking, Response response3) {
                                        // The dialog closes and the confirmation snackbar shows
                                        // before the list reload below.
                                        dialog.dismiss();
                                        AppUtils.showSnackbar(getActivity(), getString(R.string.score_sended));
                                        // This assumes the host is MainActivity. The list reloads
                                        // only if the fragment now in flBottomBar is a
                                        // BookingFragment, which may be a different instance from
                                        // this one.
                                        MainActivity mainActivity = (MainActivity) getActivity();
                                        FragmentManager fm = mainActivity.getSupportFragmentManager();
                                        Fragment currentFragment = fm.findFragmentById((R.id.flBottomBar));

                                        // reload the list if the bookings screen is the one on display
                                        if (currentFragment instanceof BookingFragment) {
                                            BookingFragment bookingFragment = (BookingFragment) currentFragment;
                                            bookingFragment.loadBookings();
                                        }

                                        // The shared progress dialog is dismissed last, after the
                                        // reload request has already been started.
                                        if(progressDialog!=null && progressDialog.isShowing())progressDialog.dismiss();
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        // Same status handling as the other booking calls. The
                                        // scoring dialog stays open after a failure, so the score
                                        // can be sent again.
                                        if (error.getResponse() != null && isAdded()){
                                            String inputResult = AppUtils.readInputToString(error.getResponse().getBody());
                                            if(error.getResponse().getStatus()==403){
                                                AppUtils.openMainActivity(getActivity());
                                            }
                                            else if(error.getResponse().getStatus()==500){
                                                AppUtils.showSnackbar(getActivity(), getResources().getString(2131821342));
                                            }else if(error.getResponse().getStatus()==400) {
                                                AppUtils.showSnackbar(getActivity(), getString(2131821120));
                                            }
                                        }
                                        if(progressDialog!=null && progressDialog.isShowing())progressDialog.dismiss();
                                    }
                                });
                    }else {
                        AppUtils.showSnackbar(getActivity(), getResources().getString(2131821126));
                    }
                }
            }
        });
        dialog.show();
    }

    public static void callReminder(BookingFragment bookingFragment, Context context, Booking booking) {
        bookingFragment.showReminder(context, booking);
    }

    /**
     * Stores the booking that the next drop-in payment result will confirm. It must be set before
     * that screen returns, because onActivityResult reads it then.
     */
    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    /**
     * Status filter dialog. Checkboxes map to the status ids the list shows (created 1, confirmed 2,
     * denied 3, cancelled 4, payed 5, finish 6) and change statusFilters as
     * soon as they are toggled. The dialog is not cancelable, so those changes stay even when OK
     * is pressed while offline.
     */
    @OnClick(R.id.iv_filter)
    public void showFilter(View view) {

        // Not cancelable, so it closes only through OK, which also starts the new list request.
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_filter);

        CheckBox cbCreated = dialog.findViewById(R.id.cb_created);
        // The boxes are checked from statusFilters before any listener is attached, so this
        // pre-checking does not add the ids a second time.
        if(statusFilters.contains("1"))cbCreated.setChecked(true);

        CheckBox cbConfirmed = dialog.findViewById(R.id.cb_confirmed);
        if(statusFilters.contains("2"))cbConfirmed.setChecked(true);

        CheckBox cbPayed = dialog.findViewById(R.id.cb_payed);
        if(statusFilters.contains("5"))cbPayed.setChecked(true);

        CheckBox cbFinish = dialog.findViewById(R.id.cb_finish);
        if(statusFilters.contains("6"))cbFinish.setChecked(true);

        CheckBox cbCancelled = dialog.findViewById(R.id.cb_cancelled);
        if(statusFilters.contains("4"))cbCancelled.setChecked(true);

        CheckBox cbDenied = dialog.findViewById(R.id.cb_denied);
        if(statusFilters.contains("3"))cbDenied.setChecked(true);

        cbCreated.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each box adds its id when checked and removes one copy when unchecked. Checking
                // and then unchecking a box leaves the list as it was.
                if (b) statusFilters.add("1");
                else statusFilters.remove("1");
            }
        });

        cbConfirmed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) statusFilters.add("2");
                else statusFilters.remove("2");
            }
        });

        cbPayed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) statusFilters.add("5");
                else statusFilters.remove("5");
            }
        });

        cbFinish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) statusFilters.add("6");
                else statusFilters.remove("6");
            }
        });

        cbCancelled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) statusFilters.add("4");
                else statusFilters.remove("4");
            }
        });

        cbDenied.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) statusFilters.add("3");
                else statusFilters.remove("3");
            }
        });


        LinearLayout content = dialog.findViewById(R.id.linear_content);

        Button buttonOk = content.findViewById(2131296341);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, so it closes even when the device is offline.
                dialog.dismiss();

                if (AppUtils.isNetworkAvailable(getContext())) {

                    progressDialog.setMessage(getString(2131820958));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // Same request as loadBookings, but srBookings is not started here.
                    // bookingCallback stops the spinner anyway when the request ends.
                    JSONArray jsonArray = new JSONArray(statusFilters);

                    ServiceFactory.getBookingApi(getContext()).getIndex(user.getToken(),
                            jsonArray.toString(),
                            bookingCallback);

                }else {
                    AppUtils.showSnackbar(getActivity(), getResources().getString(2131821126));
                }
            }
        });

        dialog.show();
    }

    /**
     * Shown when the list request fails with 406. Later only closes the dialog, while Update
     * closes it and opens EditProfileActivity. The list is not reloaded when the user returns.
     */
    public void showEditProfileDialog() {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_edit_profile);

        LinearLayout content = dialog.findViewById(com.google.android.material.R.id.content);

        TextView tvMessage = dialog.findViewById(R.id.tv_message);
        tvMessage.setText(getString(R.string.please_complete_profile));


        Button buttonLater = dialog.findViewById(2131296341);
        buttonLater.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);
                dialog.dismiss();
            }
        });

        Button buttonUpdate = dialog.findViewById(R.id.button_update);
        buttonUpdate.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                startActivity(intent);
            }
        });

        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCodeBooking and requestCodeDetail both refresh only on RESULT_FIRST_USER. Every
        // other request code falls into the drop-in branch below, whatever activity it came from.
        if (requestCode == requestCodeBooking) {
            switch (resultCode) {
                // RESULT_FIRST_USER is the signal to reload. Canceled and other result codes leave
                // the list as it is.
                case Activity.RESULT_FIRST_USER:
                    onRefresh();
                    break;
                case Activity.RESULT_CANCELED:
                    break;
                default:
                    break;
            }
        }else if(requestCode == requestCodeDetail) {
            if (resultCode == Activity.RESULT_FIRST_USER) {
                onRefresh();
            }
        }else {
            // result of the Braintree drop-in payment screen
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // The drop-in result is stored under its extra key. Its nonce string stands
                    // for the chosen payment method and is sent with bookingId to confirm the
                    // booking.
                    Intent intent = data;
                    DropInResult result = intent.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");
                    PaymentMethodNonce nonce = result.getPaymentMethodNonce();
                    String stringNonce = nonce.getNonce();

                    progressDialog.setMessage(getString(2131820783));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // bookingId must already hold the booking being paid. setBookingId is the only
                    // method here that sets it.
                    ServiceFactory.getBookingApi(getContext()).confirmBooking(user.getToken(), bookingId, stringNonce, new Callback<Response>()
                    {
                        @Override
                        public void success(Response responseBooking, Response response3) {
                            AppUtils.showSnackbar(getActivity(), getString(R.string.payment_complete));
                            onRefresh();
                            // Cleared after success, so a later drop-in result is not sent with
                            // this booking's id.
                            setBookingId("");
                            if(progressDialog!=null && progressDialog.isShowing())progressDialog.dismiss();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (error.getResponse() != null && isAdded()){
                                String inputResult = AppUtils.readInputToString(error.getResponse().getBody());
                                if(error.getResponse().getStatus()==403){
                                    AppUtils.openMainActivity(getActivity());
                                }
                                else if(error.getResponse().getStatus()==500){
                                    AppUtils.showSnackbar(getActivity(), getResources().getString(2131821342));
                                }else if(error.getResponse().getStatus()==400) {
                                    AppUtils.showSnackbar(getActivity(), getString(2131821120));
                                }
                            }
                            if(progressDialog!=null && progressDialog.isShowing())progressDialog.dismiss();
                        }
                    });

                    break;
                case Activity.RESULT_CANCELED:
                    break;
                default:
                    // Any other result code is treated as a drop-in error. Only an
                    // expiration-month error on the credit card shows a snackbar with its message,
                    // and other errors show nothing.
                    Exception error = (Exception) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
                    if (error instanceof ErrorWithResponse) {
                        ErrorWithResponse errorWithResponse = (ErrorWithResponse) error;
                        BraintreeError cardErrors = errorWithResponse.errorFor("creditCard");
                        if (cardErrors != null) {
                            BraintreeError expirationMonthError = cardErrors.errorFor("expirationMonth");
                            if (expirationMonthError != null) {
                                AppUtils.showSnackbar(getActivity(), expirationMonthError.getMessage());
                            }
                        }
                    }
                    break;
            }
        }
    }

}
