/*
 * Shows monthly progress figures. On view creation it binds the layout, builds a progress dialog
 * and, when online, requests progress data for the saved user. The shared callback then fills the
 * amount, difference from last month, rating, evaluations, views and books from the JSON reply.
 * The dialog appears only when a request is sent, and both callback paths dismiss it. Tapping the
 * bookings info asks the hosting MainActivity to reset its pending navigation.
 */
package es.tormevik.app.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.tormevik.app.R;
import es.tormevik.app.model.User;
import es.tormevik.app.ui.activities.MainActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AppUtils;
import unnamed.ServiceFactory;

public class ProgressFragment extends Fragment {

    @BindView(R.id.text_amount)
    public TextView mTextAmount;
    @BindView(R.id.text_date)
    public TextView mTextDate;
    @BindView(R.id.text_benefit)
    public TextView mTextBenefit;
    @BindView(R.id.text_rate)
    public TextView mTextRate;
    @BindView(R.id.text_evaluations)
    public TextView mTextEvaluations;
    @BindView(R.id.text_views)
    public TextView mTextViews;
    @BindView(R.id.text_books)
    public TextView mTextBooks;
    @BindView(R.id.rating_average)
    public RatingBar mRatingAverage;
    // Data
    public Context context;
    /**
     * Created in onCreateView before loadProgress runs. loadProgress uses it without a null check.
     */
    public ProgressDialog progressDialog;
    /**
     * Re-read from AppUtils on each loadProgress call. Its token and id go with the request.
     */
    public User user;

    public final void loadProgress() {
        user = AppUtils.getSavedUser(getContext());

        // When offline, only a snackbar is shown: no dialog appears and no request is made.
        if (AppUtils.isNetworkAvailable(getContext())) {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The reply arrives in callback. The dialog stays up, and cannot be cancelled, until
            // callback dismisses it.
            ServiceFactory.getArtistApi(getContext()).getProgress(user.getToken(), user.getId(), callback);

        } else {
            AppUtils.showSnackbar(getActivity(), getResources().getString(R.string.not_connectivity));
        }

    }

    /**
     * One callback instance serves every request. It touches views only while the fragment is
     * added, because the reply can arrive after the fragment is detached.
     */
    public Callback<Response> callback = new Callback<Response>() {
        @Override
        public void success(Response mResponse, Response response) {
            if (isAdded()) {
                String mBody = AppUtils.readInputToString(mResponse.getBody());

                try {
                    JSONObject jsonObject = new JSONObject(mBody);

                    // Each value is read as a string from the result object. A missing result or
                    // key throws JSONException, which the catch turns into the service-error
                    // snackbar before any view is updated.
                    String currentMonth = jsonObject.getJSONObject("result").getString("current_month");
                    String lastMonth = jsonObject.getJSONObject("result").getString("last_month");
                    String rate = jsonObject.getJSONObject("result").getString("average");
                    String evaluations = jsonObject.getJSONObject("result").getString("count_scores");
                    String views = jsonObject.getJSONObject("result").getString("visit_profile");
                    String books = jsonObject.getJSONObject("result").getString("books");

                    BigDecimal decCurrent = new BigDecimal(AppUtils.parseDecimal(currentMonth));
                    BigDecimal decLast = new BigDecimal(AppUtils.parseDecimal(lastMonth));
                    // Worked example with exact inputs: this month 120.125 and last month 100
                    // gives a diff of 20.125. Swapping them gives -20.125.
                    BigDecimal diff = decCurrent.subtract(decLast);

                    // Re-checked before writing to the bound views, since those fields are valid
                    // only while the fragment is attached.
                    if (isAdded()) {
                        // A zero difference takes this branch and is labelled with the
                        // more_than_last text.
                        if (Double.parseDouble(diff.toString()) >= 0) {
                            // CEILING rounds toward positive infinity, so 20.125 becomes 20.13.
                            BigDecimal result = diff.setScale(2, RoundingMode.CEILING);
                            mTextBenefit.setText(result.toString() + "€ " + getString(R.string.more_than_last) + AppUtils.formatPeriod(context, System.currentTimeMillis()));
                        } else {
                            // For negatives, CEILING shrinks the magnitude: -20.125 becomes
                            // -20.12, and abs() then shows 20.12 with the less_than_last text.
                            BigDecimal result = diff.setScale(2, RoundingMode.CEILING);
                            BigDecimal absolute = result.abs();
                            mTextBenefit.setText(absolute.toString() + "€ " + getString(R.string.less_than_last) + AppUtils.formatPeriod(context, System.currentTimeMillis()));
                        }
                        // The amount shows currentMonth exactly as received, not the parsed value.
                        mTextAmount.setText(currentMonth + "€");
                        mTextRate.setText(rate);
                        mTextViews.setText(views);
                        mTextBooks.setText(books);
                        mTextDate.setText(AppUtils.formatMonthYear(System.currentTimeMillis()).toUpperCase());
                        // Every {} in the evaluations string is replaced by the count text.
                        mTextEvaluations.setText(getString(R.string.evaluations).replace("{}", evaluations));
                        // The same average string drives both mTextRate and the star rating.
                        mRatingAverage.setRating(Float.parseFloat(rate));
                    }
                } catch (JSONException e) {
                    // Parse errors are logged and reported by snackbar, and the dialog is still
                    // dismissed below.
                    e.printStackTrace();
                    AppUtils.showSnackbar(getActivity(), getResources().getString(R.string.error_service_out));
                }
            }

            // Hide Dialog
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }

        @Override
        public void failure(RetrofitError error) {

            if (isAdded()) {
                // A null response means no HTTP reply was received. In that case nothing is shown
                // and only the dialog is closed.
                if (error.getResponse() != null) {
                    AppUtils.readInputToString(error.getResponse().getBody());

                    // A 403 sends the user to the main screen through AppUtils, a 500 shows the
                    // service error, and any other status shows nothing.
                    if (error.getResponse().getStatus() == 403) {
                        AppUtils.openMainActivity(getActivity());
                    } else if (error.getResponse().getStatus() == 500) {
                        AppUtils.showSnackbar(getActivity(), getResources().getString(R.string.error_service_out));
                    }
                }
            }

            // Hide dialog
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    };


    /*
    ACTIONS COMPONENTS
     */
    @OnClick(R.id.text_info_bookings)
    public void goBookingsTab(View v) {

        // After the debounce call, the host activity is cast to MainActivity, so this handler
        // works only inside MainActivity.
        AppUtils.ClickDebouncer.debounceClick(v);

        ((MainActivity) getActivity()).resetPendingNavigation();
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        // Kept for AppUtils.formatPeriod in the callback.
        this.context = c;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_progress, container, false);
        // Binding must come before loadProgress, because the callback writes to these views.
        ButterKnife.bind(this, view);

        // Dialog
        progressDialog = new ProgressDialog(getActivity());

        // The request starts on every view creation, so coming back to this fragment reloads the
        // figures.
        loadProgress();

        return view;
    }
}
