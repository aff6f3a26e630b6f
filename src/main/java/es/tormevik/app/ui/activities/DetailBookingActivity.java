/*
 * Loads one booking from the server and lets the signed-in user view and act on it, with the
 * screen depending on the booking's status id and the user's role id. onCreate reads the saved
 * user and calls loadBookingDetail, which parses the JSON reply into a new Booking and a question
 * list, then calls bindBookingDetails to fill the views and attach click listeners to the action
 * icons. Each action opens a dialog that sends one request through ServiceFactory's booking API
 * while one shared progress dialog is shown, and most successful actions reload the booking.
 * Payment moves from a summary dialog to an optional saved-card list and then to a web view
 * dialog, whose client closes these dialogs when the page reaches a result path.
 */
package es.tormevik.app.ui.activities;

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
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braintreepayments.api.R;

import es.tormevik.app.model.Booking;
import es.tormevik.app.model.CreditCard;
import es.tormevik.app.model.Question;
import es.tormevik.app.model.ScoreBooking;
import es.tormevik.app.model.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AppUtils;
import androidx.appcompat.app.AlertDialog;
import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import unnamed.ServiceFactory;
import unnamed.StringUtils;

/**
 * The booking shown is always the latest parsed one: each reload replaces the booking field and
 * rebinds every view, and the listeners read that field when clicked, not when attached.
 */
public class DetailBookingActivity extends AppCompatActivity {

    @BindView(R.id.tvToolbarTitle) TextView tvTitle;
    @BindView(R.id.imageAction) ImageView mImageAction;
    @BindView(R.id.imageCancel) ImageView mImageCancelBooking;

    // Imagen usuario
    @BindView(R.id.imageUserStatus) ImageView mImageUserStatus;

    // Datos usuario
    @BindView(R.id.textName) TextView mTextName;
    /**
     * Shows up to two upper-cased artist modalities for artist bookings; for experience bookings
     * its text is set but the view is hidden.
     */
    @BindView(R.id.textCategory) TextView mTextCategory;

    /**
     * Entry to the questionnaire dialog; loadBookingDetail makes it visible once a reload returns
     * at least one question, and no code here hides it again.
     */
    @BindView(R.id.layoutAction) LinearLayout mLayoutAction;
    @BindView(R.id.layoutCounterOffer) LinearLayout mLayoutCounterOffer;
    /**
     * Visible only for status "5" while isOutsideEventWindow returns true; every other status case
     * in bindBookingDetails hides it.
     */
    @BindView(R.id.layoutCancelBooking) LinearLayout mLayoutCancelBooking;
    /**
     * Row with the client's offered price; shown in statuses "2" to "6" when price_client is not
     * empty.
     */
    @BindView(R.id.layoutProposal) LinearLayout mLayoutProposal;
    /**
     * Shown only when total_expenses is not empty, holding that amount followed by the currency
     * sign.
     */
    @BindView(R.id.layoutAdditionalExpenditure) LinearLayout mLayoutAdditionalExpenditure;

    // Cabecera
    @BindView(R.id.textWhere) TextView mTextWhere;
    @BindView(R.id.textWhen) TextView mTextWhen;
    /**
     * Duration text is set in bindBookingDetails but both role branches hide it.
     */
    @BindView(R.id.textTime) TextView mTextTime;
    /**
     * Commission line, shown only to users whose role id is "3", "5" or "6".
     */
    @BindView(R.id.textComissionQTA) TextView mTextComissionQTA;
    /**
     * Hidden when the distance field is empty; otherwise shows the label, the distance and "Km".
     */
    @BindView(R.id.textDistance) TextView mTextDistance;

    /**
     * Status name in upper case; its text colour depends on which status case bindBookingDetails
     * runs.
     */
    @BindView(R.id.textStatus) TextView mTextStatus;

    // Datos
    @BindView(R.id.textPrice) TextView mTextPrice;
    @BindView(R.id.textNumPeople) TextView mTextNumPeople;
    @BindView(R.id.textTypeEvent) TextView mTextTypeEvent;
    @BindView(R.id.textTypeEnclosure) TextView mTextTypeEnclosure;
    @BindView(R.id.textComments) TextView mTextComments;
    /**
     * Ticket row made visible when the booking's tickets field is "1"; bindBookingDetails never
     * hides it again.
     */
    @BindView(R.id.layoutSaleTickets) LinearLayout mLayoutSaleTickets;
    @BindView(R.id.labelClientTickets) TextView mLabelClientTickets;
    @BindView(R.id.textPriceTickets) TextView mTextPriceTickets;

    /**
     * Shows the booking total, except in status "1" with a non-empty price_client, where it shows
     * that client price instead.
     */
    @BindView(R.id.textTotal) TextView mTextTotal;
    /**
     * Label under the total; empty, "total offer" or "total final" depending on the status case.
     */
    @BindView(R.id.textTotalType) TextView mTextTotalType;

    @BindView(R.id.textBasePrice) TextView mTextBasePrice;
    @BindView(R.id.textAdditionalExpenditure) TextView mTextAdditionalExpenditure;
    @BindView(R.id.textProposal) TextView mTextProposal;
    /**
     * Counter-offer amount, filled from price_artist when that field is not empty.
     */
    @BindView(R.id.textCounterOffer) TextView mTextCounterOffer;
    /**
     * Its text switches between the earnings label and the booking offer label by role id.
     */
    @BindView(R.id.labelProposal) TextView mLabelProposal;

    @BindView(R.id.imageArt) ImageView mImageArt;

    /**
     * Id from the "id_booking" extra; every reload after an action uses this value rather than
     * booking.getId().
     */
    private String bookingId;
    /**
     * Null until the first successful parse in loadBookingDetail; the ButterKnife click handlers
     * check for null because they can fire before that.
     */
    private Booking booking;
    /**
     * Saved user read in initViews; its token goes with every request and its role id decides
     * which prices and action icons are shown.
     */
    User user;
    /**
     * One progress dialog shared by every request; each caller sets its own message and makes it
     * non-cancelable before showing it, and each callback dismisses it only while it is showing.
     */
    ProgressDialog progressDialog;
    /**
     * Request codes that let onActivityResult tell the counter-offer screen (10001) from the
     * additional-expenditure screen (10002); both reload the booking when the child returns result
     * code 1.
     */
    int bookingRequestCode = 10001;
    int additionalRequestCode = 10002;

    /**
     * Filled by loadBookingDetail and read by showQuestionnaire; it is cleared before each refill
     * so reloads don't duplicate questions.
     */
    private List<Question> questions = new ArrayList<>();

    // Acciones
    @BindView(R.id.layoutSeeAdditionalExpenditure) LinearLayout mLayoutSeeAdditionalExpenditure;
    /**
     * Info icon next to the client offer; INVISIBLE rather than GONE when there is no offer, so
     * the row keeps its layout space.
     */
    @BindView(R.id.layoutInfoOffer) LinearLayout mLayoutInfoOffer;
    @BindView(R.id.layoutInfoCounterOffer) LinearLayout mLayoutInfoCounterOffer;

    // Acciones
    @BindView(R.id.textActionPayment) ImageView mTextActionPayment;
    /**
     * Action icons; bindBookingDetails sets their visibility per status and role and attaches
     * their listeners on every bind.
     */
    @BindView(R.id.textActionAssesment) ImageView mTextActionAssesment;
    @BindView(R.id.textActionChat) ImageView mTextActionChat;
    @BindView(R.id.textActionKo) ImageView mTextActionKo;
    @BindView(R.id.textActionOk) ImageView mTextActionOk;
    @BindView(R.id.textActionRemove) ImageView mTextActionRemove;

    /**
     * Wraps the base context with Calligraphy so the library can apply its custom fonts to the
     * views this activity inflates.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: views are bound before initViews writes to them, the progress dialog
        // exists before loadBookingDetail shows it, and the user is loaded before the request
        // reads its token.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_booking);
        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(this);
        initViews();

        // Intent Extras
        getIntent().getStringExtra("json_booking");
        // Only this id is used to fetch the booking; the booking itself always comes from the
        // server.
        bookingId = getIntent().getStringExtra("id_booking");

        // The "0" argument is only compared with "see" and "score" inside loadBookingDetail and
        // changes nothing on screen.
        loadBookingDetail(bookingId, "0");
    }

    private void initViews() {
        // Must run before loadBookingDetail, because every request reads user.getToken() and
        // bindBookingDetails reads user.getRole_id().
        user = AppUtils.getSavedUser(getApplicationContext());
        tvTitle.setText(getString(R.string.title_calendar_booking_details));
        mImageAction.setImageResource(R.drawable.ic_chat_custom);
        mImageCancelBooking.setImageResource(R.drawable.ic_cancel_booking);
    }

    /**
     * This handler is active only until the first successful load, when there is no booking to
     * show yet, so it opens nothing. The setOnClickListener call in bindBookingDetails then
     * replaces it on the same view, so later taps open AdditionalExpenditureActivity with the
     * booking extras.
     */
    @OnClick(R.id.layoutSeeAdditionalExpenditure)
    public void showAdditionalExpenditure(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);
        if (booking == null) return;
        Intent intent = new Intent();
        intent.setClass(this, ExpenditureCounterOfferActivity.class);
        startActivity(intent);
    }

    /**
     * ButterKnife handler used before the first bind; bindBookingDetails then sets a listener on
     * the same view that opens the same dialog but strips every ":" from the title, so a title
     * ending in a colon loses it.
     */
    @OnClick(R.id.layoutInfoCounterOffer)
    public void showInfoCounterOffer(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);
        AppUtils.showInfoDialog(this, getString(R.string.label_counter_offer), getResources().getString(R.string.text_what_is_the_counter_offer), "counteroffer");
    }

    /**
     * ButterKnife handler used before the first bind; the listener set in bindBookingDetails
     * replaces it and shows the identical dialog.
     */
    @OnClick(R.id.layoutInfoOffer)
    public void showInfoOffer(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);
        AppUtils.showInfoDialog(this, getString(R.string.text_total_offer), getResources().getString(R.string.text_what_is_the_mixed_offer), "offer");
    }

    /**
     * Fills every view from the booking field and attaches the action listeners. It needs booking
     * and user set. loadBookingDetail reads fields with optString, so a missing key arrives as an
     * empty string, which is why absence is tested with equals("") throughout. It runs again after
     * each reload, so each branch sets the visibility it needs; the ticket row is the exception.
     */
    private void bindBookingDetails() {

        // Imagen Arte
        if (booking.getType().equals("experience")) {
            // Picasso loads the image from the fixed image base path joined to the relative path
            // given by the server.
            Picasso.with(getApplicationContext()).load("https://app.bookings.example/" + booking.getExperience_image()).into(mImageArt);

            mTextCategory.setText(booking.getArtist_name().toUpperCase());
            // The category text is still filled here even though the view is hidden for
            // experiences.
            mTextCategory.setVisibility(View.GONE);
            mTextName.setText(booking.getExperience_name());
        } else {
            Picasso.with(getApplicationContext()).load("https://app.bookings.example/" + booking.getArtist_image()).into(mImageArt);

            // Categorias Artista
            String[] modalities = booking.getArtist_modalities().split(",");
            if (modalities.length == 1) {
                mTextCategory.setText(modalities[0].toUpperCase());
            } else {
                if (modalities.length == 2) {
                    mTextCategory.setText(modalities[0].toUpperCase() + ", " + modalities[1].toUpperCase());
                } else {
                    mTextCategory.setText(modalities[0].toUpperCase() + ", " + modalities[1].toUpperCase() + "...");
                }
            }

            mTextCategory.setVisibility(View.VISIBLE);
            mTextName.setText(booking.getArtist_name());
        }

        // Cabecera
        mTextWhere.setText(booking.getAddress());

        // Date and time both come from event_at and are joined by the label_to string.
        String date = AppUtils.toSlashDate(booking.getEvent_at());
        String time = AppUtils.toTimeOnly(booking.getEvent_at());
        mTextWhen.setText(date + getResources().getString(R.string.label_to) + time);
        mTextTime.setText(booking.getDuration() + getResources().getString(R.string.label_hour_lower_case));

        mTextComissionQTA.setText(getResources().getString(R.string.label_qta_profit) + " " + booking.getCommission() + " €");

        // Role ids "3", "5" and "6" see the commission and price and get the earnings label; every
        // other role has them hidden and gets the booking-offer label.
        if (user.getRole_id().equals("3") || user.getRole_id().equals("5") || user.getRole_id().equals("6")) {
            mTextComissionQTA.setVisibility(View.VISIBLE);
            mTextPrice.setVisibility(View.VISIBLE);
            mTextTime.setVisibility(View.GONE);
            // The distance row is shown only when the server sent a distance, the same rule in
            // both role branches.
            if (booking.getDistance().equals("")) {
                mTextDistance.setVisibility(View.GONE);
            } else {
                mTextDistance.setVisibility(View.VISIBLE);
                mTextDistance.setText(getResources().getString(R.string.label_at_distance) + booking.getDistance() + " Km");
            }
            mLabelProposal.setText(getString(R.string.label_earnings));
        } else {
            mTextComissionQTA.setVisibility(View.GONE);
            mTextPrice.setVisibility(View.GONE);
            mTextTime.setVisibility(View.GONE);
            if (booking.getDistance().equals("")) {
                mTextDistance.setVisibility(View.GONE);
            } else {
                mTextDistance.setVisibility(View.VISIBLE);
                mTextDistance.setText(getResources().getString(R.string.label_at_distance) + booking.getDistance() + " Km");
            }
            mLabelProposal.setText(getString(R.string.label_bookings_offer));
        }

        // Estado Booking
        mTextStatus.setText(booking.getStatus_name().toUpperCase());

        // Total data
        mTextBasePrice.setText(booking.getPrice() + getResources().getString(R.string.text_euro_sign_currency));

        // An empty total_expenses hides the additional-expenditure row; "0.00" still shows it.
        if (booking.getTotal_expenses().equals("")) {
            mLayoutAdditionalExpenditure.setVisibility(View.GONE);
        } else {
            mLayoutAdditionalExpenditure.setVisibility(View.VISIBLE);
            mTextAdditionalExpenditure.setText(booking.getTotal_expenses() + getResources().getString(R.string.text_euro_sign_currency));
        }

        // Status ids are compared as strings; an id outside "1" to "6" matches no case, so the
        // action icons keep whatever visibility they had from the layout or the previous bind.
        switch (booking.getStatus_id()) {
            case "1":
                // Status "1": only roles "3", "5" and "6" get the accept and reject icons, and the
                // cancel layout stays hidden.
                mTextStatus.setTextColor(getResources().getColor(R.color.colorAccent));
                mTextTotal.setTextColor(getResources().getColor(R.color.colorAccent));
                mLayoutCancelBooking.setVisibility(View.GONE);
                // With no client price the plain total is shown; with one, that price is shown as
                // the total offer and its info icon becomes visible.
                if (booking.getPrice_client().equals("")) {
                    mTextTotal.setText(booking.getTotal() + "€");
                    mTextTotalType.setText("");
                    mLayoutInfoOffer.setVisibility(View.INVISIBLE);
                } else {
                    mTextTotal.setText(booking.getPrice_client() + " €");
                    mTextTotalType.setText(getString(R.string.text_total_offer));
                    mLayoutInfoOffer.setVisibility(View.VISIBLE);
                }

                // For status "1" the accept icon leads to showCounterOfferDialog and the reject
                // icon to showRejectConfirmation, so only these roles can answer a new request.
                if (user.getRole_id().equals("3") || user.getRole_id().equals("5") || user.getRole_id().equals("6")) {
                    mTextActionChat.setVisibility(View.GONE);
                    mTextActionKo.setVisibility(View.VISIBLE);
                    mTextActionOk.setVisibility(View.VISIBLE);
                } else {
                    mTextActionChat.setVisibility(View.GONE);
                    mTextActionKo.setVisibility(View.GONE);
                    mTextActionOk.setVisibility(View.GONE);
                }

                mTextActionRemove.setVisibility(View.GONE);
                mTextActionPayment.setVisibility(View.GONE);
                mTextActionAssesment.setVisibility(View.GONE);

                // Imagen usuario
                Picasso.with(getApplicationContext()).load("https://app.bookings.example/" + booking.getUser_image()).into(mImageUserStatus);
                break;
            case "2":
                // Status "2": roles "3", "5" and "6" get only the reject icon, while other roles
                // get accept and reject; the accept icon then leads to payment or additional
                // expenditure.
                mTextStatus.setTextColor(getResources().getColor(R.color.colorPrimary));
                mTextTotal.setTextColor(getResources().getColor(R.color.white));
                mTextTotal.setText(booking.getTotal() + "€");
                mTextTotalType.setText(getString(R.string.text_total_final));
                mLayoutCancelBooking.setVisibility(View.GONE);

                if (user.getRole_id().equals("3") || user.getRole_id().equals("5") || user.getRole_id().equals("6")) {
                    mTextActionChat.setVisibility(View.GONE);
                    mTextActionKo.setVisibility(View.VISIBLE);
                    mTextActionOk.setVisibility(View.GONE);
                } else {
                    mTextActionChat.setVisibility(View.GONE);
                    mTextActionKo.setVisibility(View.VISIBLE);
                    mTextActionOk.setVisibility(View.VISIBLE);
                }
                mTextActionRemove.setVisibility(View.GONE);
                mTextActionPayment.setVisibility(View.GONE);
                mTextActionAssesment.setVisibility(View.GONE);

                // INVISIBLE keeps the info icon's space in the layout when there is no client
                // offer.
                if (booking.getPrice_client().equals("")) {
                    mLayoutProposal.setVisibility(View.GONE);
                    mLayoutInfoOffer.setVisibility(View.INVISIBLE);
                } else {
                    mLayoutProposal.setVisibility(View.VISIBLE);
                    mTextProposal.setText(booking.getPrice_client() + getResources().getString(R.string.text_euro_sign_currency));
                    mLayoutInfoOffer.setVisibility(View.VISIBLE);
                }
                // The counter-offer row depends only on price_artist, separately from the proposal
                // row.
                if (booking.getPrice_artist().equals("")) {
                    mLayoutCounterOffer.setVisibility(View.GONE);
                } else {
                    mLayoutCounterOffer.setVisibility(View.VISIBLE);
                    mTextCounterOffer.setText(booking.getPrice_artist() + getResources().getString(R.string.text_euro_sign_currency));
                }
                // Imagen usuario
                Picasso.with(getApplicationContext()).load("https://app.bookings.example/" + booking.getArtist_image()).into(mImageUserStatus);
                break;
            case "3":
                // Status "3": no accept, reject or chat icon; only roles other than "3", "5" and
                // "6" get the remove icon, which opens showDeleteConfirmation.
                mTextStatus.setTextColor(getResources().getColor(R.color.md_red_900));
                mTextTotal.setTextColor(getResources().getColor(R.color.white));
                mTextTotal.setText(booking.getTotal() + "€");
                mTextTotalType.setText(getString(R.string.text_total_final));
                mLayoutCancelBooking.setVisibility(View.GONE);

                if (user.getRole_id().equals("3") || user.getRole_id().equals("5") || user.getRole_id().equals("6")) {
                    mTextActionRemove.setVisibility(View.GONE);
                } else {
                    mTextActionRemove.setVisibility(View.VISIBLE);
                }
                mTextActionPayment.setVisibility(View.GONE);
                mTextActionAssesment.setVisibility(View.GONE);
                mTextActionChat.setVisibility(View.GONE);
                mTextActionKo.setVisibility(View.GONE);
                mTextActionOk.setVisibility(View.GONE);

                if (booking.getPrice_client().equals("")) {
                    mLayoutProposal.setVisibility(View.GONE);
                    mLayoutInfoOffer.setVisibility(View.INVISIBLE);
                } else {
                    mLayoutProposal.setVisibility(View.VISIBLE);
                    mTextProposal.setText(booking.getPrice_client() + getResources().getString(R.string.text_euro_sign_currency));
                    mLayoutInfoOffer.setVisibility(View.VISIBLE);
                }
                if (booking.getPrice_artist().equals("")) {
                    mLayoutCounterOffer.setVisibility(View.GONE);
                } else {
                    mLayoutCounterOffer.setVisibility(View.VISIBLE);
                    mTextCounterOffer.setText(booking.getPrice_artist() + getResources().getString(R.string.text_euro_sign_currency));
                }

                // Imagen usuario
                Picasso.with(getApplicationContext()).load("https://app.bookings.example/" + booking.getArtist_image()).into(mImageUserStatus);
                break;
            case "4":
                // Status "4": same icon rules as status "3", but the status image depends on who
                // cancelled.
                mTextStatus.setTextColor(getResources().getColor(R.color.md_gray_900));
                mTextTotal.setTextColor(getResources().getColor(R.color.white));
                mTextTotal.setText(booking.getTotal() + "€");
                mTextTotalType.setText(getString(R.string.text_total_final));
                mLayoutCancelBooking.setVisibility(View.GONE);

                if (user.getRole_id().equals("3") || user.getRole_id().equals("5") || user.getRole_id().equals("6")) {
                    mTextActionRemove.setVisibility(View.GONE);
                } else {
                    mTextActionRemove.setVisibility(View.VISIBLE);
                }
                mTextActionPayment.setVisibility(View.GONE);
                mTextActionAssesment.setVisibility(View.GONE);
                mTextActionChat.setVisibility(View.GONE);
                mTextActionKo.setVisibility(View.GONE);
                mTextActionOk.setVisibility(View.GONE);

                if (booking.getPrice_client().equals("")) {
                    mLayoutProposal.setVisibility(View.GONE);
                    mLayoutInfoOffer.setVisibility(View.INVISIBLE);
                } else {
                    mLayoutProposal.setVisibility(View.VISIBLE);
                    mTextProposal.setText(booking.getPrice_client() + getResources().getString(R.string.text_euro_sign_currency));
                    mLayoutInfoOffer.setVisibility(View.VISIBLE);
                }
                if (booking.getPrice_artist().equals("")) {
                    mLayoutCounterOffer.setVisibility(View.GONE);
                } else {
                    mLayoutCounterOffer.setVisibility(View.VISIBLE);
                    mTextCounterOffer.setText(booking.getPrice_artist() + getResources().getString(R.string.text_euro_sign_currency));
                }

                // When canceled_by equals the booking's user_id the status image shows that user;
                // any other value shows the artist.
                if (booking.getCanceled_by().equals(booking.getUser_id())) {
                    // Imagen usuario
                    Picasso.with(getApplicationContext()).load("https://app.bookings.example/" + booking.getUser_image()).into(mImageUserStatus);
                } else {
                    // Imagen usuario
                    Picasso.with(getApplicationContext()).load("https://app.bookings.example/" + booking.getArtist_image()).into(mImageUserStatus);
                }
                break;
            case "5":
                // Status "5": the only case with the chat icon, the cancel-with-reason layout and,
                // for non-"3"/"5"/"6" roles, the payment icon.
                mTextStatus.setTextColor(getResources().getColor(R.color.md_red_100));
                mTextTotal.setTextColor(getResources().getColor(R.color.white));
                mTextTotal.setText(booking.getTotal() + "€");
                mTextTotalType.setText(getString(R.string.text_total_final));

                if (booking.getPrice_client().equals("")) {
                    mLayoutProposal.setVisibility(View.GONE);
                    mLayoutInfoOffer.setVisibility(View.INVISIBLE);
                } else {
                    mLayoutProposal.setVisibility(View.VISIBLE);
                    mTextProposal.setText(booking.getPrice_client() + getResources().getString(R.string.text_euro_sign_currency));
                    mLayoutInfoOffer.setVisibility(View.VISIBLE);
                }
                if (booking.getPrice_artist().equals("")) {
                    mLayoutCounterOffer.setVisibility(View.GONE);
                } else {
                    mLayoutCounterOffer.setVisibility(View.VISIBLE);
                    mTextCounterOffer.setText(booking.getPrice_artist() + getResources().getString(R.string.text_euro_sign_currency));
                }

                // The cancel layout appears only outside the event window: with the event at time
                // T, it shows before T and after T plus 15 days, and hides between them.
                if (isOutsideEventWindow(booking.getEvent_at())) {
                    mLayoutCancelBooking.setVisibility(View.VISIBLE);
                } else {
                    mLayoutCancelBooking.setVisibility(View.GONE);
                }

                // Roles other than "3", "5" and "6" get the receipt icon here; the assessment
                // logic below is the same in both role branches.
                if (!user.getRole_id().equals("3") && !user.getRole_id().equals("5") && !user.getRole_id().equals("6")) {
                    mTextActionPayment.setVisibility(View.VISIBLE);
                    mTextActionRemove.setVisibility(View.GONE);

                    // Assessment chain: i_score "1" with has_score "1" shows the saved score;
                    // i_score "0" inside the event window opens the score dialog; i_score "0" with
                    // has_score "1" outside the window shows the saved score; any other mix, such
                    // as i_score "1" with has_score "0", hides the icon.
                    if (booking.getI_score().equals("1") && booking.getHas_score().equals("1") ) {
                        mTextActionAssesment.setVisibility(View.VISIBLE);
                        // A new listener is attached on every bind and replaces the previous one,
                        // so the icon never keeps an action from an earlier status.
                        mTextActionAssesment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showScoreDetails(getApplicationContext(), booking);
                            }
                        });
                    } else {
                        // Rating is offered only from the event time up to 15 days after it, the
                        // range where isOutsideEventWindow returns false.
                        if (booking.getI_score().equals("0") && !isOutsideEventWindow(booking.getEvent_at())) {
                            mTextActionAssesment.setVisibility(View.VISIBLE);
                            mTextActionAssesment.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showScoreDialog(getApplicationContext(), booking);
                                }
                            });
                        } else {
                            if (booking.getI_score().equals("0") && booking.getHas_score().equals("1")) {
                                mTextActionAssesment.setVisibility(View.VISIBLE);
                                mTextActionAssesment.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        showScoreDetails(getApplicationContext(), booking);
                                    }
                                });
                            } else {
                                mTextActionAssesment.setVisibility(View.GONE);
                            }
                        }
                    }

                } else {
                    // Roles "3", "5" and "6" get no payment or remove icon but follow the same
                    // assessment chain.
                    mTextActionPayment.setVisibility(View.GONE);
                    mTextActionRemove.setVisibility(View.GONE);

                    if (booking.getI_score().equals("1") && booking.getHas_score().equals("1") ) {
                        mTextActionAssesment.setVisibility(View.VISIBLE);
                        mTextActionAssesment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showScoreDetails(getApplicationContext(), booking);
                            }
                        });
                    } else {
                        if (booking.getI_score().equals("0") && !isOutsideEventWindow(booking.getEvent_at())) {
                            mTextActionAssesment.setVisibility(View.VISIBLE);
                            mTextActionAssesment.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showScoreDialog(getApplicationContext(), booking);
                                }
                            });
                        } else {
                            if (booking.getI_score().equals("0") && booking.getHas_score().equals("1")) {
                                mTextActionAssesment.setVisibility(View.VISIBLE);
                                mTextActionAssesment.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        showScoreDetails(getApplicationContext(), booking);
                                    }
                                });
                            } else {
                                mTextActionAssesment.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                // Chat is shown for every role in status "5"; its listener picks the other party
                // by role.
                mTextActionChat.setVisibility(View.VISIBLE);
                mTextActionKo.setVisibility(View.GONE);
                mTextActionOk.setVisibility(View.GONE);

                // Imagen usuario
                Picasso.with(getApplicationContext()).load("https://app.bookings.example/" + booking.getUser_image()).into(mImageUserStatus);
                break;
            case "6":
                // Status "6": no chat, accept or reject icons and no cancel layout; the same
                // assessment chain as status "5" decides the score icon.
                mTextStatus.setTextColor(getResources().getColor(R.color.md_yellow_600));
                mTextTotal.setTextColor(getResources().getColor(R.color.white));
                mTextTotal.setText(booking.getTotal() + "€");
                mTextTotalType.setText(getString(R.string.text_total_final));
                mLayoutCancelBooking.setVisibility(View.GONE);

                if (booking.getPrice_client().equals("")) {
                    mLayoutProposal.setVisibility(View.GONE);
                    mLayoutInfoOffer.setVisibility(View.INVISIBLE);
                } else {
                    mLayoutProposal.setVisibility(View.VISIBLE);
                    mTextProposal.setText(booking.getPrice_client() + getResources().getString(R.string.text_euro_sign_currency));
                    mLayoutInfoOffer.setVisibility(View.VISIBLE);
                }
                if (booking.getPrice_artist().equals("")) {
                    mLayoutCounterOffer.setVisibility(View.GONE);
                } else {
                    mLayoutCounterOffer.setVisibility(View.VISIBLE);
                    mTextCounterOffer.setText(booking.getPrice_artist() + getResources().getString(R.string.text_euro_sign_currency));
                }

                // Roles other than "3", "5" and "6" also get the receipt icon, set after the
                // assessment chain.
                if (!user.getRole_id().equals("3") && !user.getRole_id().equals("5") && !user.getRole_id().equals("6")) {
                    mTextActionRemove.setVisibility(View.GONE);
                    if (booking.getI_score().equals("1") && booking.getHas_score().equals("1") ) {
                        mTextActionAssesment.setVisibility(View.VISIBLE);
                        mTextActionAssesment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showScoreDetails(getApplicationContext(), booking);
                            }
                        });
                    } else {
                        if (booking.getI_score().equals("0") && !isOutsideEventWindow(booking.getEvent_at())) {
                            mTextActionAssesment.setVisibility(View.VISIBLE);
                            mTextActionAssesment.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showScoreDialog(getApplicationContext(), booking);
                                }
                            });
                        } else {
                            if (booking.getI_score().equals("0") && booking.getHas_score().equals("1")) {
                                mTextActionAssesment.setVisibility(View.VISIBLE);
                                mTextActionAssesment.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        showScoreDetails(getApplicationContext(), booking);
                                    }
                                });
                            } else {
                                mTextActionAssesment.setVisibility(View.GONE);
                            }
                        }
                    }
                    // The payment icon opens showReceiptDialog, which shows what was paid rather
                    // than starting a payment.
                    mTextActionPayment.setVisibility(View.VISIBLE);
                } else {
                    mTextActionRemove.setVisibility(View.GONE);
                    if (booking.getI_score().equals("1") && booking.getHas_score().equals("1") ) {
                        mTextActionAssesment.setVisibility(View.VISIBLE);
                        mTextActionAssesment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showScoreDetails(getApplicationContext(), booking);
                            }
                        });
                    } else {
                        if (booking.getI_score().equals("0") && !isOutsideEventWindow(booking.getEvent_at())) {
                            mTextActionAssesment.setVisibility(View.VISIBLE);
                            mTextActionAssesment.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showScoreDialog(getApplicationContext(), booking);
                                }
                            });
                        } else {
                            if (booking.getI_score().equals("0") && booking.getHas_score().equals("1")) {
                                mTextActionAssesment.setVisibility(View.VISIBLE);
                                mTextActionAssesment.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        showScoreDetails(getApplicationContext(), booking);
                                    }
                                });
                            } else {
                                mTextActionAssesment.setVisibility(View.GONE);
                            }
                        }
                    }
                    mTextActionPayment.setVisibility(View.GONE);
                }

                // Chat, accept and reject are hidden in status "6" whatever the role.
                mTextActionChat.setVisibility(View.GONE);
                mTextActionKo.setVisibility(View.GONE);
                mTextActionOk.setVisibility(View.GONE);
                // Imagen usuario
                Picasso.with(getApplicationContext()).load("https://app.bookings.example/" + booking.getArtist_image()).into(mImageUserStatus);

                break;
        }

        // Datos
        mTextNumPeople.setText(booking.getQuantity());

        // Only "public" selects the public text; any other value, empty included, shows the
        // private text.
        if (booking.getEvent_type().equals("public")) {
            mTextTypeEvent.setText(Html.fromHtml(getResources().getString(R.string.text_event_type_public)));
        } else {
            mTextTypeEvent.setText(Html.fromHtml(getResources().getString(R.string.text_event_type_private)));
        }

        // Only "outside" selects the outdoor label; any other value shows the indoor text, both in
        // lower case.
        if (booking.getEnvironment().equals("outside")) {
            mTextTypeEnclosure.setText(getResources().getString(R.string.label_bar_outside).toLowerCase());
        } else {
            mTextTypeEnclosure.setText(getResources().getString(R.string.text_event_local_inside).toLowerCase());
        }

        // A tickets value of "1" shows the ticket row with the client ticket price.
        if (booking.getTickets().equals("1")) {
            mLayoutSaleTickets.setVisibility(View.VISIBLE);
            mLabelClientTickets.setText(Html.fromHtml(getResources().getString(R.string.label_user_ticket_price)));
            mTextPriceTickets.setText(booking.getTicket_client_price() + "€");
        }

        mTextComments.setText(booking.getComment());

        // Acciones
        mTextActionPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReceiptDialog(getApplicationContext(), booking);
            }
        });

        // Remove is visible only in statuses "3" and "4" for roles other than "3", "5" and "6".
        mTextActionRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteConfirmation(booking);
            }
        });

        // The accept icon is visible only in statuses "1" and "2", so the else branch handles
        // status "1".
        mTextActionOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);
                if (booking.getStatus_id().equals("2")) {
                    // For status "2", total_expenses of "" or "0.00" opens the payment summary
                    // directly; any other amount, such as "25.00", opens
                    // AdditionalExpenditureActivity first.
                    if (booking.getTotal_expenses().equals("") || booking.getTotal_expenses().equals("0.00")) {
                        showPaymentDialog(getApplicationContext(), booking);
                    } else {

                        // Started with startActivity, so no result reaches onActivityResult; the
                        // launch from mLayoutSeeAdditionalExpenditure below uses
                        // startActivityForResult and reloads on result code 1.
                        Intent intent = new Intent();
                        intent.setClass(DetailBookingActivity.this, AdditionalExpenditureActivity.class);
                        intent.putExtra("id_booking", booking.getId());
                        intent.putExtra("status_booking", booking.getStatus_id());
                        intent.putExtra("final_price", booking.getTotal());
                        startActivity(intent);
                    }
                } else {
                    // Status "1": the answer dialog offers accept, counter-offer or close.
                    showCounterOfferDialog(booking);
                }
            }
        });

        mTextActionChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);

                // The chat partner depends on role: roles "3", "5" and "6" chat with the booking's
                // user, other roles with the artist.
                Intent intent = new Intent(getApplicationContext(), ChatActivity.class);

                String modalities = "";
                if (user.getRole_id().equals("3") ||
                        user.getRole_id().equals("5") ||
                        user.getRole_id().equals("6")) {
                    // Integer.valueOf throws NumberFormatException if the id is not a decimal
                    // number.
                    intent.putExtra("id_friend", Integer.valueOf(booking.getUser_id()));
                    intent.putExtra("user_name", booking.getUser_name());
                    intent.putExtra("user_image", booking.getUser_image());
                } else {
                    intent.putExtra("id_friend", Integer.valueOf(booking.getArtist_id()));
                    intent.putExtra("user_name", booking.getArtist_name());
                    intent.putExtra("user_image", booking.getArtist_image());
                    // Modalities go to the chat only when the partner is the artist; otherwise an
                    // empty string is sent.
                    modalities = booking.getArtist_modalities();
                }
                intent.putExtra("modalities", modalities);
                startActivity(intent);
            }
        });

        // Reject is visible in status "1" and "2"; status "2" asks to cancel, status "1" asks to
        // reject, and any other status does nothing.
        mTextActionKo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (booking.getStatus_id().equals("2")) {
                    showCancelConfirmation(booking);
                } else {
                    if (booking.getStatus_id().equals("1")) {
                        showRejectConfirmation(booking);
                    }
                }
            }
        });

        // Replaces the ButterKnife handler for this view with one showing the same offer dialog.
        mLayoutInfoOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);
                AppUtils.showInfoDialog(DetailBookingActivity.this, getString(R.string.text_total_offer), getResources().getString(R.string.text_what_is_the_mixed_offer), "offer");
            }
        });

        // Unlike the ButterKnife handler, this one removes every ":" from the counter-offer title
        // before showing the dialog.
        mLayoutInfoCounterOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);
                AppUtils.showInfoDialog(DetailBookingActivity.this, getString(R.string.label_counter_offer).replace(":", ""), getResources().getString(R.string.text_what_is_the_counter_offer), "counteroffer");
            }
        });

        // Replaces the ButterKnife handler, which stopped at a null booking, with one that passes
        // the booking id, status and total and waits for a result.
        mLayoutSeeAdditionalExpenditure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);
                Intent intent = new Intent();
                intent.setClass(DetailBookingActivity.this, AdditionalExpenditureActivity.class);
                intent.putExtra("id_booking", booking.getId());
                intent.putExtra("status_booking", booking.getStatus_id());
                intent.putExtra("final_price", booking.getTotal());
                startActivityForResult(intent, additionalRequestCode);
            }
        });

    }

    /**
     * Opens the questionnaire only after a booking is loaded and at least one question was parsed;
     * otherwise the tap does nothing.
     */
    @OnClick(R.id.layoutAction)
    public void showQuestionnaire(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);
        if (booking != null) {
            if (questions.size() != 0) {
                showQuestionsDialog(questions);
            }
        }
    }

    /**
     * Dialog for answering a status "1" booking with three buttons: close, counter-offer, which
     * opens ExpenditureCounterOfferActivity with the booking, and accept, which sends
     * acceptBooking and reloads on success.
     */
    public void showCounterOfferDialog(Booking booking) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.customdialog_booking_buttons);
        LinearLayout root = (LinearLayout) dialog.findViewById(com.google.android.material.R.id.content);
        Button buttonClose = (Button) dialog.findViewById(R.id.button_dismiss);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);
                dialog.dismiss();
            }
        });

        Button buttonOffer = (Button) dialog.findViewById(R.id.button_offer);
        // With no client price the offer button is relabelled as a request for a mixed fee;
        // otherwise it keeps its layout text.
        if (booking.getPrice_client().equals("")) {
            buttonOffer.setText(getString(R.string.button_request_mixed_fee));
        }
        buttonOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);
                dialog.dismiss();

                Intent intent = new Intent();
                intent.setClass(DetailBookingActivity.this, ExpenditureCounterOfferActivity.class);
                // Gson serialises the whole Booking as "json_booking"; the child returning result
                // code 1 triggers a reload through bookingRequestCode in onActivityResult.
                Gson jsonHelper = new Gson();
                String jsonData = jsonHelper.toJson(booking);
                intent.putExtra("json_booking", jsonData );
                startActivityForResult(intent, bookingRequestCode);
            }
        });

        Button buttonAccept = (Button) dialog.findViewById(R.id.button_accept);
        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);
                // Without a network the request is not sent and only an internet error snackbar is
                // shown, leaving the answer dialog open.
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {

                    progressDialog.setMessage(getString(R.string.label_accepting_booking));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // The accept body holds one entry, "id", with the booking id.
                    HashMap<String, String> fields = new HashMap<>();
                    fields.put("id", booking.getId());

                    ServiceFactory.getBookingApi(getApplicationContext()).acceptBooking(user.getToken(), fields, new Callback<Response>() {
                        @Override
                        public void success(Response result, Response response) {
                            // On success the answer dialog closes and the booking reloads, so the
                            // new status rebuilds the icons.
                            dialog.dismiss();
                            AppUtils.showSnackbar(DetailBookingActivity.this, getString(R.string.alert_booking_accept_success));
                            loadBookingDetail(bookingId, "");

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Error mapping shared by the requests here: 403 sends the user to the
                            // main activity, 500 and 400 show snackbars, and other statuses or a
                            // failure with no response show nothing; the progress dialog is
                            // dismissed in every case.
                            if (error.getResponse() != null) {
                                String jsonString = AppUtils.readInputToString(error.getResponse().getBody());
                                if (error.getResponse().getStatus() == 403) {
                                    AppUtils.openMainActivity(DetailBookingActivity.this);
                                } else {
                                    if (error.getResponse().getStatus() == 500) {
                                        AppUtils.showSnackbar(DetailBookingActivity.this, getResources().getString(R.string.erro_on));
                                    } else {
                                        if (error.getResponse().getStatus() == 400) {
                                            AppUtils.showSnackbar(DetailBookingActivity.this, getString(R.string.erro_not_data));
                                        }
                                    }
                                }
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });

                } else {
                    AppUtils.showSnackbar(DetailBookingActivity.this, getResources().getString(R.string.error_internet));
                }
            }
        });

        dialog.show();

    }

    // Load booking
    public void loadBookingDetail(String id_booking, final String isFromQuestionnaire) {
        // Without a network no request is sent and booking keeps its previous value, which is null
        // on first launch, so the null-checked handlers do nothing.
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {

            progressDialog.setMessage(getString(R.string.label_loading));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Fetches the detail with the user's token and the given id; both callbacks run after
            // this method returns.
            ServiceFactory.getBookingApi(getApplicationContext()).getDetail(user.getToken(), id_booking, new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {

                    String jsonString = AppUtils.readInputToString(result.getBody());

                    try {
                        // A reply that is not valid JSON throws JSONException, which is caught
                        // below, so nothing is bound but the progress dialog is still dismissed.
                        JSONObject jsonObject = new JSONObject(jsonString);

                        // getJSONObject throws when "result" is missing, unlike the optString
                        // reads below.
                        JSONObject jsonResult = jsonObject.getJSONObject("result");
                        // A fresh Booking replaces the old one, so fields the server leaves out
                        // become empty strings rather than keeping earlier values.
                        booking = new Booking();
                        // optString returns an empty string for a missing key, which the
                        // equals("") checks elsewhere rely on.
                        booking.setId(jsonResult.optString("id"));
                        booking.setType(jsonResult.optString("type"));
                        booking.setEvent_at(jsonResult.optString("event_at"));
                        booking.setDuration(jsonResult.optString("duration"));
                        booking.setAddress(jsonResult.optString("address"));
                        booking.setComment(jsonResult.optString("comment"));
                        booking.setPrice(jsonResult.optString("price"));
                        booking.setCommission(jsonResult.optString("commission"));
                        booking.setTotal(jsonResult.optString("total"));
                        booking.setPaid_at(jsonResult.optString("paid_at"));
                        booking.setStatus_id(jsonResult.optString("status_id"));
                        booking.setStatus_name(jsonResult.optString("status_name"));
                        booking.setArtist_id(jsonResult.optString("artist_id"));
                        booking.setArtist_name(jsonResult.optString("artist_name"));
                        booking.setArtist_image(jsonResult.optString("artist_image"));
                        booking.setArtist_modalities(jsonResult.optString("artist_modalities"));
                        booking.setExperience_id(jsonResult.optString("experience_id"));
                        booking.setExperience_name(jsonResult.optString("experience_name"));
                        booking.setExperience_image(jsonResult.optString("experience_image"));
                        booking.setUser_id(jsonResult.optString("user_id"));
                        booking.setUser_name(jsonResult.optString("user_name"));
                        booking.setUser_image(jsonResult.optString("user_image"));
                        booking.setCanceled_by(jsonResult.optString("canceled_by"));
                        booking.setI_score(jsonResult.optString("i_score"));
                        booking.setHas_score(jsonResult.optString("has_score"));
                        booking.setAnswer(jsonResult.optString("answers"));
                        booking.setComission_customer(jsonResult.optString("commission_customer"));
                        booking.setTickets(jsonResult.optString("tickets"));
                        booking.setTicket_client_price(jsonResult.optString("ticket_client_price"));
                        booking.setPrice_client(jsonResult.optString("price_client"));
                        booking.setEvent_type(jsonResult.optString("event_type"));
                        booking.setEnvironment(jsonResult.optString("environment"));
                        booking.setPrice_artist(jsonResult.optString("price_artist"));
                        booking.setTotal_expenses(jsonResult.optString("total_expenses"));
                        booking.setQuantity(jsonResult.optString("quantity"));
                        booking.setDistance(jsonResult.optString("distance"));

                        // optJSONObject returns null when "score" is missing or not an object, so
                        // mScore stays unset and showScoreDetails shows a zero rating.
                        if (jsonResult.optJSONObject("score") != null) {
                            if (!jsonResult.optJSONObject("score").equals("")) {
                                ScoreBooking scoreBooking = new ScoreBooking();
                                JSONObject jsonScore = jsonResult.optJSONObject("score");
                                scoreBooking.setId(jsonScore.optString("id"));
                                scoreBooking.setSent_at(jsonScore.optString("sent_at"));
                                scoreBooking.setScore(jsonScore.optString("score"));
                                scoreBooking.setMessage(jsonScore.optString("message"));
                                scoreBooking.setUser_id(jsonScore.optString("user_id"));
                                scoreBooking.setUser_name(jsonScore.optString("user_name"));
                                scoreBooking.setUser_image(jsonScore.optString("user_image"));
                                booking.setmScore(scoreBooking);
                            }
                        }

                        // Get list questions
                        JSONArray jQuestions = jsonResult.getJSONArray("questions");
                        // Cleared before refilling so each reload replaces the list instead of
                        // appending to it.
                        questions.clear();
                        for (int i = 0; i < jQuestions.length(); i++) {
                            JSONObject jQuestion = jQuestions.getJSONObject(i);

                            Question question = new Question();
                            question.setId(jQuestion.optString("id"));
                            question.setQuestion(jQuestion.optString("question"));
                            question.setType(jQuestion.optString("type"));
                            // The stored answer is the raw string; showQuestionsDialog turns it
                            // into a label.
                            question.setMyAnswer(jQuestion.optString("answer"));
                            questions.add(question);
                        }

                        // The questionnaire entry is only ever made visible here, never hidden.
                        if (questions.size() != 0) {
                            mLayoutAction.setVisibility(View.VISIBLE);
                        }

                        if (!isFromQuestionnaire.equals("see") && !isFromQuestionnaire.equals("score")) {
                            questions.size();
                        }

                        // Binding runs only when the whole parse succeeds, so a failed parse
                        // leaves the screen as it was.
                        bindBookingDetails();


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Outside the try so the progress dialog is dismissed even when parsing fails.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // 403 opens the main activity; 500 and 400 show snackbars; other statuses and
                    // failures without a response leave only the dismissed progress dialog.
                    if (error.getResponse() != null) {
                        String jsonString = AppUtils.readInputToString(error.getResponse().getBody());

                        if (error.getResponse().getStatus() == 403) {
                            AppUtils.openMainActivity(DetailBookingActivity.this);
                        } else {
                            if (error.getResponse().getStatus() == 500) {
                                AppUtils.showSnackbar(DetailBookingActivity.this, getResources().getString(R.string.erro_on));
                            } else {
                                if (error.getResponse().getStatus() == 400) {
                                    AppUtils.showSnackbar(DetailBookingActivity.this, getString(R.string.erro_not_data));
                                }
                            }
                        }
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            // Shown instead of a request when no network is reported; the progress dialog is never
            // shown on this path.
            AppUtils.showSnackbar(this, getResources().getString(R.string.error_internet));
        }
    }

    /**
     * Builds a read-only dialog with one inflated row per question, in list order, each showing
     * the question and a label for the stored answer.
     */
    private void showQuestionsDialog(List<Question> questions) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.customdialog_candidates);
        LinearLayout root = (LinearLayout) dialog.findViewById(R.id.layoutDialog);

        Button buttonClose = (Button) root.findViewById(R.id.button_dismiss);
        final LinearLayout layoutContent = (LinearLayout) root.findViewById(R.id.layoutContent);

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Set questions
        if (questions != null) {
            // A null list leaves the dialog with only its close button; showQuestionnaire never
            // passes an empty list.
            for (Question item : questions) {

                LayoutInflater inflater2 = getLayoutInflater();
                View viewQuestion = inflater2.inflate(R.layout.item_question_candidate1, null);

                TextView tvQuestion = (TextView) viewQuestion.findViewById(R.id.tvQuestion);
                TextView tvAnswer = (TextView) viewQuestion.findViewById(R.id.tvAnswer);

                tvQuestion.setText(item.getQuestion());
                String answerLabel = "";
                // Boolean questions map "0" to no and "1" to yes; any other value, empty included,
                // shows the without-answer label.
                if (item.getType().equals("bool")) {
                    if (item.getMyAnswer().equals("0")) {
                        answerLabel = getResources().getString(R.string.label_no);
                    } else {
                        if (item.getMyAnswer().equals("1")) {
                            answerLabel = getResources().getString(R.string.label_yes);
                        } else {
                            answerLabel = getString(R.string.label_without_answer);
                        }
                    }
                    tvAnswer.setText(answerLabel);
                } else {
                    // Other question types show the answer text itself, or the without-answer
                    // label when it is empty.
                    if (!item.getMyAnswer().equals("")) {
                        answerLabel = item.getMyAnswer();
                        tvAnswer.setText(answerLabel);
                    } else {
                        answerLabel = getString(R.string.label_without_answer);
                        tvAnswer.setText(answerLabel);
                    }
                }
                layoutContent.addView(viewQuestion);
            }
        }

        dialog.show();
    }

    /**
     * Confirms and sends deleteBooking; on success this activity reports result code 1 and closes,
     * so it never reloads.
     */
    public void showDeleteConfirmation(final Booking booking) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.customdialog_booking);
        LinearLayout root = (LinearLayout) dialog.findViewById(com.google.android.material.R.id.content);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_msg);
        tvTitle.setText(getString(R.string.alert_exit_booking));

        Button buttonClose = (Button) dialog.findViewById(R.id.button_dialog_dismiss);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);
                dialog.dismiss();
            }
        });

        Button buttonAccept = (Button) dialog.findViewById(R.id.button_dialog_accept);
        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    progressDialog.setMessage(getString(R.string.alert_deleting_booking));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // Sends only the token and booking id.
                    ServiceFactory.getBookingApi(getApplicationContext()).deleteBooking(user.getToken(), booking.getId(), new Callback<Response>() {
                        @Override
                        public void success(Response result, Response response) {
                            dialog.dismiss();
                            AppUtils.showSnackbar(DetailBookingActivity.this, getString(R.string.alert_exit_booking_ok));
                            // Result code 1 tells the starting activity that the booking changed;
                            // finish() does not end the activity at once, so the progress
                            // dismissal below still runs.
                            setResult(1);
                            finish();

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Delete adds its own messages: 400 shows the delete error and 402 the
                            // pending error, and a failure with no response shows the no-network
                            // text, unlike the other requests here.
                            if (error.getResponse() != null) {
                                String jsonString = AppUtils.readInputToString(error.getResponse().getBody());
                                if (error.getResponse().getStatus() == 403) {
                                    AppUtils.openMainActivity(DetailBookingActivity.this);
                                } else {
                                    if (error.getResponse().getStatus() == 500) {
                                        AppUtils.showSnackbar(DetailBookingActivity.this, getResources().getString(R.string.erro_on));
                                    } else {
                                        if (error.getResponse().getStatus() == 400) {
                                            AppUtils.showSnackbar(DetailBookingActivity.this, getString(R.string.erro_delete));
                                        } else if (error.getResponse().getStatus() == 402) {
                                            AppUtils.showSnackbar(DetailBookingActivity.this, getString(R.string.erro_pending_download));
                                        }
                                    }
                                }
                            } else {
                                AppUtils.showSnackbar(DetailBookingActivity.this, getString(R.string.text_no_network));
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });

                } else {
                    AppUtils.showSnackbar(DetailBookingActivity.this, getResources().getString(R.string.error_internet));
                }
            }
        });
        dialog.show();
    }

    /**
     * Read-only receipt showing the booking header, the event date and time, the total and the
     * payment date; the order code view is hidden.
     */
    void showReceiptDialog(Context context, final Booking booking) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.customdialog_booking_result);
        LinearLayout root = (LinearLayout) dialog.findViewById(R.id.layoutDialog);

        // Content
        TextView tvTitle = (TextView) root.findViewById(R.id.textTitle);
        TextView tvName = (TextView) root.findViewById(R.id.textDialogName);
        TextView tvDetail = (TextView) root.findViewById(R.id.textDetail);
        TextView tvPrice = (TextView) root.findViewById(R.id.textPaidPrice);
        TextView tvDate = (TextView) root.findViewById(R.id.textDate);
        TextView tvOrder = (TextView) root.findViewById(R.id.textOrderCode);
        ImageView imageUser = (ImageView) root.findViewById(R.id.imageUser);
        Button buttonDismiss = (Button) root.findViewById(R.id.button_dismiss);

        // Same header rule as bindBookingDetails: experience image and name, or artist image, up
        // to two modalities and the artist name.
        if (booking.getType().equals("experience")) {
            Picasso.with(getApplicationContext()).load("https://app.bookings.example/" + booking.getExperience_image()).into(imageUser);

            tvTitle.setText(booking.getArtist_name().toUpperCase());
            tvTitle.setVisibility(View.GONE);

            tvName.setText(booking.getExperience_name());
        } else {
            Picasso.with(getApplicationContext()).load("https://app.bookings.example/" + booking.getArtist_image()).into(imageUser);

            // Categorias Artista
            String[] modalities = booking.getArtist_modalities().split(",");
            if (modalities.length == 1) {
                tvTitle.setText(modalities[0].toUpperCase());
            } else {
                if (modalities.length == 2) {
                    tvTitle.setText(modalities[0].toUpperCase() + ", " + modalities[1].toUpperCase());
                } else {
                    tvTitle.setText(modalities[0].toUpperCase() + ", " + modalities[1].toUpperCase() + "...");
                }
            }

            tvTitle.setVisibility(View.VISIBLE);

            tvName.setText(booking.getArtist_name());
        }

        String date = AppUtils.toSlashDate(booking.getEvent_at());
        String time = AppUtils.toTimeOnly(booking.getEvent_at());
        tvDetail.setText(date + getResources().getString(R.string.label_to) + time);

        tvPrice.setText(booking.getTotal()+"€");

        // The payment date comes from paid_at, formatted by AppUtils.toSlashDate.
        String payDate = AppUtils.toSlashDate(booking.getPaid_at());
        tvDate.setText(payDate);

        // Order info
        tvOrder.setVisibility(View.GONE);

        buttonDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Payment summary with the booking header, event time, duration and total; the pay button asks
     * the server for a payment session and then opens the card list or the payment page.
     */
    private void showPaymentDialog(final Context context, final Booking booking) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.customdialog_booking_summary);
        LinearLayout root = (LinearLayout) dialog.findViewById(R.id.layoutDialog);

        // Content
        TextView tvTitle = (TextView) root.findViewById(R.id.textTitle);
        TextView tvName = (TextView) root.findViewById(R.id.textDialogName);
        TextView tvDetail = (TextView) root.findViewById(R.id.textDetail);
        TextView tvDuration = (TextView) root.findViewById(R.id.textDuration);
        TextView tvToltalPrice = (TextView) root.findViewById(R.id.textTotalPrice);
        ImageView imageUser = (ImageView) root.findViewById(R.id.imageUser);
        Button buttonPayment = (Button) root.findViewById(R.id.button_accept);
        Button buttonDismiss = (Button) root.findViewById(R.id.button_cancel);

        if (booking.getType().equals("experience")) {
            Picasso.with(getApplicationContext()).load("https://app.bookings.example/" + booking.getExperience_image()).into(imageUser);

            tvTitle.setText(booking.getArtist_name().toUpperCase());
            tvTitle.setVisibility(View.GONE);

            tvName.setText(booking.getExperience_name());
        } else {
            // Same modality rule as in bindBookingDetails: one or two shown, then "..." for more.
            Picasso.with(getApplicationContext()).load("https://app.bookings.example/" + booking.getArtist_image()).into(imageUser);

            // Categorias Artista
            String[] modalities = booking.getArtist_modalities().split(",");
            if (modalities.length == 1) {
                tvTitle.setText(modalities[0].toUpperCase());
            } else {
                if (modalities.length == 2) {
                    tvTitle.setText(modalities[0].toUpperCase() + ", " + modalities[1].toUpperCase());
                } else {
                    tvTitle.setText(modalities[0].toUpperCase() + ", " + modalities[1].toUpperCase() + "...");
                }
            }

            tvTitle.setVisibility(View.VISIBLE);

            tvName.setText(booking.getArtist_name());
        }

        String date = AppUtils.toSlashDate(booking.getEvent_at());
        String time = AppUtils.toTimeOnly(booking.getEvent_at());
        tvDetail.setText(date + getResources().getString(R.string.label_to) + time);

        tvDuration.setText(booking.getDuration() + getResources().getString(R.string.label_hour_lower_case));
        tvToltalPrice.setText(booking.getTotal()+"€");


        buttonPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.ClickDebouncer.debounceClick(v);

                // Without a network no request is sent and the summary stays open.
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {

                    progressDialog.setMessage(getString(R.string.payment_dialog_loading));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    ServiceFactory.getBookingApi(getApplicationContext()).getPaymentIngenico(user.getToken(), booking.getId(), new Callback<Response>() {
                        @Override
                        public void success(Response result, Response response) {
                            // The summary dialog closes before the reply is parsed, so the card
                            // list or payment page replaces it.
                            dialog.dismiss();

                            String jsonString = AppUtils.readInputToString(result.getBody());

                            try {
                                try {
                                    JSONObject jsonResult = new JSONObject(jsonString);

                                    // "ref", "url" and "payment_methods" are all required; a
                                    // missing one throws JSONException, which is caught, so
                                    // nothing opens and only the progress dialog is dismissed.
                                    String order = jsonResult.getString("ref");
                                    String url = jsonResult.getString("url");
                                    JSONArray jsonPaymentMethods = jsonResult.getJSONArray("payment_methods");
                                    // With at least one saved payment method the card list opens;
                                    // with none the payment page opens directly with no parent
                                    // dialog.
                                    if (jsonPaymentMethods.length() > 0) {

                                        showCreditCards(DetailBookingActivity.this, context, jsonPaymentMethods, url, order);

                                    } else {
                                        openPaymentPage(DetailBookingActivity.this, url, null);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                            }

                            // Any other exception in the parse is swallowed by the outer catch, so
                            // this dismissal always runs.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Same mapping as the other requests: 403 to the main activity, 500
                            // and 400 to snackbars, anything else silent.
                            if (error.getResponse() != null) {
                                String jsonString = AppUtils.readInputToString(error.getResponse().getBody());
                                if (error.getResponse().getStatus() == 403) {
                                    AppUtils.openMainActivity(DetailBookingActivity.this);
                                } else {
                                    if (error.getResponse().getStatus() == 500) {
                                        AppUtils.showSnackbar(DetailBookingActivity.this, getResources().getString(R.string.erro_on));
                                    } else {
                                        if (error.getResponse().getStatus() == 400) {
                                            AppUtils.showSnackbar(DetailBookingActivity.this, getString(R.string.erro_not_data));
                                        }
                                    }
                                }
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });

                } else {
                    AppUtils.showSnackbar(DetailBookingActivity.this, getResources().getString(R.string.error_internet));
                }

            }
        });

        // Buttons: Cancel
        buttonDismiss.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Lists the saved payment methods from the payment reply; tapping a card hands it to
     * PayBookingClickListener, while the pay button opens the payment page with this dialog as
     * parent so a result path closes both.
     */
    private void showCreditCards(final Activity activityPay, final Context contextPay, JSONArray jPaymentsMethod, final String urlPay, final String orderPay) {
        final Dialog dialog = new Dialog(activityPay);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.customdialog_cards);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_title_msg);
        ImageView imageClose = (ImageView) dialog.findViewById(R.id.dialog_close);
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button btnPay = (Button) dialog.findViewById(R.id.button_pay);

        // Passes this dialog as the parent, so PaymentWebViewClient dismisses the card list along
        // with the web view once the page reports ok, ko or cancel.
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPaymentPage(activityPay, urlPay, dialog);
            }
        });
        TextView labelAddCard = (TextView) dialog.findViewById(R.id.textWithoutCards);

        List<CreditCard> creditCards = new ArrayList<>();

        // Each entry needs id, number, type and date_end; a missing key throws for that entry
        // only, and since the catch is inside the loop the entry is skipped and the rest still
        // show.
        for (int i = 0; i < jPaymentsMethod.length(); i++) {

            try {
                JSONObject jCard = jPaymentsMethod.getJSONObject(i);
                CreditCard creditCard = new CreditCard();
                creditCard.setId(jCard.getString("id"));
                creditCard.setNumber(jCard.getString("number"));
                creditCard.setType(jCard.getString("type"));
                creditCard.setDate_end(jCard.getString("date_end"));
                creditCards.add(creditCard);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Divider size is 1dp high and full width with 2dp side margins; the same params object is
        // reused for every divider.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPxRounded(1)));
        params.setMargins(AppUtils.dpToPxRounded(2), 0, AppUtils.dpToPxRounded(2), 0);
        LinearLayout mLayoutCards = (LinearLayout) dialog.findViewById(R.id.layoutCards);
        for (int k = 0; k < creditCards.size(); k++) {
            final CreditCard creditCard = creditCards.get(k);

            // One inflated row per card, tagged with the card id so the click listener can tell
            // which card was chosen.
            final RelativeLayout layoutCard = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.item_profile_card, null);
            layoutCard.setTag(creditCard.getId());

            // Each row's listener gets this activity, the context, the row itself, the order
            // reference from the payment reply, this dialog and the activity that opened it.
            layoutCard.setOnClickListener(new PayBookingClickListener(DetailBookingActivity.this, contextPay, layoutCard, orderPay, dialog, activityPay));

            ImageView imageCard = (ImageView) layoutCard.findViewById(R.id.image_card);
            String image = "";
            // The type is lower-cased before matching, so "VISA" and "visa" both pick the visa
            // icon; any value not listed falls to the generic card icon.
            switch (creditCard.getType().toLowerCase()) {
                case "visa":
                    // The drawable id travels as a String and is parsed back by Integer.valueOf
                    // below, so it always round-trips to the same int.
                    image = String.valueOf(R.drawable.ic_visa);
                    break;
                case "mastercard":
                    image = String.valueOf(R.drawable.ic_mastercard);
                    break;
                case "americanexpress":
                    image = String.valueOf(R.drawable.ic_american_express);
                    break;
                case "jcb":
                    image = String.valueOf(R.drawable.ic_jcb);
                    break;
                case "elo":
                    image = String.valueOf(R.drawable.ic_elo);
                    break;
                case "diners":
                    image = String.valueOf(R.drawable.ic_diners_club);
                    break;
                case "discover":
                    image = String.valueOf(R.drawable.ic_discover);
                    break;
                case "hipercard":
                    image = String.valueOf(R.drawable.ic_hipercard);
                    break;
                case "verve":
                    image = String.valueOf(R.drawable.ic_verve);
                    break;
                case "maestro":
                    image = String.valueOf(R.drawable.ic_maestro);
                    break;
                case "alipay":
                    image = String.valueOf(R.drawable.ic_alipay);
                    break;
                case "paypal":
                    image = String.valueOf(R.drawable.ic_paypal);
                    break;
                default:
                    image = String.valueOf(R.drawable.ic_generic_card);
                    break;
            }
            imageCard.setImageResource(Integer.valueOf(image));

            TextView labelCardType = (TextView) layoutCard.findViewById(R.id.labelCardType);
            // The type label uses StringUtils.capitalize on the type as sent, not the lower-cased
            // form used for the icon.
            labelCardType.setText(StringUtils.capitalize(creditCard.getType()));

            TextView labelCardNumber = (TextView) layoutCard.findViewById(R.id.labelCardNumber);
            labelCardNumber.setText(creditCard.getNumber());

            TextView labelExpiration1 = (TextView) layoutCard.findViewById(R.id.labelExpiration1);

            TextView labelExpiration2 = (TextView) layoutCard.findViewById(R.id.labelExpiration2);
            // Expiry is shown as the raw date_end string.
            labelExpiration2.setText(creditCard.getDate_end());

            // Each card row is followed by a divider, so the last card also has one below it.
            mLayoutCards.addView(layoutCard);

            View viewDivider = new View(contextPay);
            viewDivider.setBackgroundColor(getResources().getColor(R.color.md_grey_300));
            viewDivider.setLayoutParams(params);
            mLayoutCards.addView(viewDivider);

        }

        dialog.show();
    }

    /**
     * Opens the payment URL in a web view inside its own dialog; closing that dialog stops the
     * flow without any result message.
     */
    private void openPaymentPage(final Activity dialogActivity, final String urlPayment, final Dialog parentDialog) {
        final Dialog dialog = new Dialog(dialogActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.customdialog_web_view);

        ImageView imageClose = (ImageView) dialog.findViewById(R.id.image_close);
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        WebView mWebView = (WebView) dialog.findViewById(R.id.webview);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript, pop-up windows, DOM storage and file access are turned on for the payment
        // page loaded below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);

        // Downloads from the page go to DownloadManager with the page's cookies and user agent, so
        // the request carries the same session; the file is saved in the public Downloads folder
        // under the name URLUtil guesses, and the notification stays after completion.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setMimeType(mimetype);
                String cookies = CookieManager.getInstance().getCookie(url);
                request.addRequestHeader("cookie", cookies);
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription(getString(R.string.download_file));
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                dm.enqueue(request);
            }
        });

        // The client gets this web view dialog as its loading dialog and, when the card list
        // opened the page, that list as its parent, so a result path can close both.
        PaymentWebViewClient mCustomWebViewClient = new PaymentWebViewClient();
        mCustomWebViewClient.setLoadingDialog(dialog);
        if (parentDialog != null) {
            mCustomWebViewClient.setParentDialog(parentDialog);
        }
        mWebView.setWebViewClient(mCustomWebViewClient);
        // A plain WebChromeClient lets the page run its JavaScript dialogs and progress in the web
        // view.
        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.loadUrl(urlPayment);

        dialog.show();

    }

    // Closes the payment dialogs when the payment page reports its result
    public class PaymentWebViewClient extends WebViewClient {

        // Dialogs
        public Dialog loadingDialog;
        /**
         * Holds the web view's own dialog, set before the page loads; the methods below dismiss it
         * without a null check, so it must be set.
         */
        public Dialog getLoadingDialog() {
            return loadingDialog;
        }
        public void setLoadingDialog(Dialog loadingDialog) {
            this.loadingDialog = loadingDialog;
        }
        /**
         * The card list dialog when the page was opened from it, otherwise null; every use checks
         * for null.
         */
        public Dialog parentDialog;
        public Dialog getParentDialog() {
            return parentDialog;
        }
        public void setParentDialog(Dialog parentDialog) {
            this.parentDialog = parentDialog;
        }


        /**
         * Errors on sub-resources are ignored; only a main-frame error closes the web view dialog
         * and shows the payment-failed snackbar, leaving any card list open.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (!request.isForMainFrame()) {
                return;
            }
            getLoadingDialog().dismiss();
            AppUtils.showSnackbar(DetailBookingActivity.this, getResources().getString(R.string.payment_failed));
        }

        /**
         * Shows a dialog naming the certificate problem; both buttons cancel the handler, so the
         * page load stops whichever the user picks.
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(DetailBookingActivity.this);
            String message = getResources().getString(R.string.labem_problem_certificate);

            // Each primary error code picks its own message; any other code keeps the generic
            // message set above.
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = getString(R.string.labem_problem_certificate_1);
                    break;
                case SslError.SSL_EXPIRED:
                    message = getString(R.string.labem_problem_certificate_2);
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = getString(R.string.labem_problem_certificate_3);
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = getString(R.string.labem_problem_certificate_4);
                    break;
            }

            // The same closing text is appended to every message.
            message += getString(R.string.labem_problem_certificate_5);

            builder.setTitle(R.string.labem_problem_certificate);
            builder.setMessage(message);

            builder.setPositiveButton(R.string.button_continue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Invalid certificates are never accepted
                    handler.cancel();
                }
            });

            // Cancelling stops the load, the same result as the positive button.
            builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });

            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        /**
         * Routes every navigation: a payment_ok path loads, closes both dialogs and shows the
         * success dialog; payment_ko closes both and shows the failure snackbar; payment_cancel
         * closes both silently; any other URL loads in the same web view. Returning true stops the
         * WebView from handling the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (request.getUrl().toString().contains("/ingenico/payment_ok")) {
                // The ok URL is still loaded just before the dialog holding the web view is
                // dismissed.
                view.loadUrl(request.getUrl().toString());
                getLoadingDialog().dismiss();

                if (getParentDialog() != null) {
                    getParentDialog().dismiss();
                }

                // The booking is not reloaded after payment here; only the success dialog appears.
                showPaymentSuccess(getApplicationContext());

            } else {
                if (request.getUrl().toString().contains("/ingenico/payment_ko")) {
                    getLoadingDialog().dismiss();

                    if (getParentDialog() != null) {
                        getParentDialog().dismiss();
                    }

                    AppUtils.showSnackbar(DetailBookingActivity.this, getResources().getString(R.string.payment_failed));

                } else {
                    if (request.getUrl().toString().contains("/ingenico/payment_cancel")) {

                        getLoadingDialog().dismiss();

                        if (getParentDialog() != null) {
                            getParentDialog().dismiss();
                        }

                    } else {
                        // Non-result URLs are loaded in this same web view instead of an outside
                        // browser.
                        view.loadUrl(request.getUrl().toString());
                    }
                }
            }
            return true;
        }

        /**
         * Older platforms call this String overload, since the WebResourceRequest overload exists
         * only from API 24; it applies the same routing by the same path markers.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.toString().contains("/ingenico/payment_ok")) {
                view.loadUrl(url.toString());
                getLoadingDialog().dismiss();

                if (getParentDialog() != null) {
                    getParentDialog().dismiss();
                }

                showPaymentSuccess(getApplicationContext());

            } else {
                if (url.toString().contains("/ingenico/payment_ko")) {
                    getLoadingDialog().dismiss();

                    if (getParentDialog() != null) {
                        getParentDialog().dismiss();
                    }

                    AppUtils.showSnackbar(DetailBookingActivity.this, getResources().getString(R.string.payment_failed));

                } else {
                    if (url.toString().contains("/ingenico/payment_cancel")) {

                        getLoadingDialog().dismiss();

                        if (getParentDialog() != null) {
                            getParentDialog().dismiss();
                        }

                    } else {
                        view.loadUrl(url.toString());
                    }
                }
            }

            return true;
        }
    }

    /**
     * Both request codes trigger the same reload, and only when the child returned result code 1;
     * any other result, cancel included, leaves the screen as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == bookingRequestCode) {
            if (resultCode == 1) {
                loadBookingDetail(bookingId, "");
            }
        } else {
            if (requestCode == additionalRequestCode) {
                if (resultCode == 1) {
                    loadBookingDetail(bookingId, "");
                }
            }
        }
    }

    /**
     * Non-cancelable confirmation shown after a payment_ok path; its close button dismisses it and
     * then shows the success snackbar, so the message appears only once the user closes it.
     */
    void showPaymentSuccess(Context context) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.customdialog_info);
        LinearLayout root = (LinearLayout) dialog.findViewById(R.id.layoutDialog);
        Button buttonClose = (Button) root.findViewById(R.id.button_dismiss);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AppUtils.showSnackbar(DetailBookingActivity.this, getString(R.string.payment_success));
            }
        });
        dialog.show();
    }

    /**
     * The back layout behaves like the system back button.
     */
    @OnClick(R.id.layoutBack)
    public void goBack(View view) {
        onBackPressed();
    }

    /**
     * The layout is visible only in status "5" outside the event window; the null check covers
     * taps before the first load.
     */
    @OnClick(R.id.layoutCancelBooking)
    public void cancelBookingWhenConfirmed(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);
        if (booking != null) {
            showCancelWithReasonDialog(booking);
        }
    }


    /**
     * Asks for a cancellation reason and sends cancelBookingWhenConfirmed with the trimmed text;
     * on success it reports result code 1 and reloads, so the screen stays open with the new
     * status.
     */
    public void showCancelWithReasonDialog(Booking booking) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.customdialog_edittext);
        LinearLayout root = (LinearLayout) dialog.findViewById(com.google.android.material.R.id.content);

        EditText editReason = (EditText) dialog.findViewById(R.id.edit_text);

        Button buttonAccept = (Button) dialog.findViewById(R.id.button_edittext_accept);
        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);
                // The reason is trimmed before the check, so a blank or whitespace-only reason
                // shows the required-message snackbar and sends nothing.
                if (!editReason.getText().toString().trim().isEmpty()) {
                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                        progressDialog.setMessage(getString(R.string.label_canceling_booking));
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        ServiceFactory.getBookingApi(DetailBookingActivity.this.getApplicationContext()).cancelBookingWhenConfirmed(DetailBookingActivity.this.user.getToken(), booking.getId(), editReason.getText().toString().trim(), new Callback<Response>() {
                            @Override
                            public void success(Response result, Response response) {
                                dialog.dismiss();

                                AppUtils.showSnackbar(DetailBookingActivity.this, getString(R.string.alert_booking_cancel_success));

                                // Result code 1 is set while the activity stays open, so the
                                // starting screen sees a change whenever this activity later
                                // finishes.
                                setResult(1);
                                loadBookingDetail(bookingId, "");

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {

                                // Unlike the other failure handlers, this one closes the reason
                                // dialog, so a retry means typing the reason again.
                                dialog.dismiss();

                                if (error.getResponse() != null) {
                                    String jsonString = AppUtils.readInputToString(error.getResponse().getBody());
                                    if (error.getResponse().getStatus() == 403) {
                                        AppUtils.openMainActivity(DetailBookingActivity.this);
                                    } else {
                                        if (error.getResponse().getStatus() == 500) {
                                            AppUtils.showSnackbar(DetailBookingActivity.this, getResources().getString(R.string.erro_on));
                                        } else {
                                            if (error.getResponse().getStatus() == 400) {
                                                AppUtils.showSnackbar(DetailBookingActivity.this, getString(R.string.erro_not_data));
                                            } else if (error.getResponse().getStatus() == 402) {
                                                AppUtils.showSnackbar(DetailBookingActivity.this, getString(R.string.erro_pending_download));
                                            } else if (error.getResponse().getStatus() == 406) {
                                                AppUtils.showSnackbar(DetailBookingActivity.this, getString(R.string.erro_cancel_confirmed));
                                            }
                                        }
                                    }
                                }
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                            }
                        });

                    } else {
                        AppUtils.showSnackbar(DetailBookingActivity.this, getResources().getString(R.string.error_internet));
                    }
                } else {
                    AppUtils.showSnackbar(DetailBookingActivity.this, getString(R.string.prompt_message_required));
                }
            }
        });
        dialog.show();
    }

    /**
     * Returns true when now is at or before the event time, or more than 15 days after it, and
     * false inside that window; an unparsable date returns false, which counts as inside the
     * window.
     */
    private boolean isOutsideEventWindow(String eventAtString) {
        boolean outside = false;

        Calendar calEventDate = Calendar.getInstance();
        Calendar calFutureDate = Calendar.getInstance();
        // Parsed with the device's default time zone and locale, so event_at must match this exact
        // pattern or the catch below runs.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date eventDate = simpleDateFormat.parse(eventAtString);
            calEventDate.setTime(eventDate);
            calFutureDate.setTime(eventDate);

            // Adds 15 calendar days to the event time to get the window's end.
            calFutureDate.add(Calendar.DAY_OF_MONTH, 15);

            long lCurrentDate = System.currentTimeMillis();
            long lEvent = calEventDate.getTimeInMillis();
            long lFuture = calFutureDate.getTimeInMillis();

            // With the event at time T: now at T gives true, now at T plus 3 days gives false, now
            // at T plus 20 days gives true, and now before T gives true.
            if (lCurrentDate <= lEvent || lCurrentDate > lFuture) {
                outside = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outside;
    }

    /**
     * Read-only view of a saved score: reviewer image, name and message when the booking has a
     * score, the event date and time, and the rating.
     */
    private void showScoreDetails(final Context context, final Booking booking) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.customdialog_qualify_show);
        LinearLayout root = (LinearLayout) dialog.findViewById(R.id.layoutDialog);

        // Content
        TextView tvTitle = (TextView) root.findViewById(R.id.textTitle);
        TextView tvName = (TextView) root.findViewById(R.id.textDialogName);
        TextView tvDetail = (TextView) root.findViewById(R.id.textDetail);
        TextView textComment = (TextView) root.findViewById(R.id.textComment);
        ImageView imageUser = (ImageView) root.findViewById(R.id.imageUser);
        Button buttonDismiss = (Button) root.findViewById(R.id.button_dismiss);

        ScoreBooking scoreBooking = booking.getmScore();

        // Without a parsed score, the reviewer views keep their layout defaults and only the event
        // time and a zero rating are filled in.
        if (scoreBooking != null) {
            Picasso.with(getApplicationContext()).load("https://app.bookings.example/" + scoreBooking.getUser_image()).into(imageUser);
            tvTitle.setVisibility(View.GONE);
            tvName.setText(scoreBooking.getUser_name());

            textComment.setText(scoreBooking.getMessage());
        }

        String date = AppUtils.toSlashDate(booking.getEvent_at());
        String time = AppUtils.toTimeOnly(booking.getEvent_at());
        tvDetail.setText(date + getResources().getString(R.string.label_to) + time);

        RatingBar simpleRatingBar = (RatingBar) root.findViewById(R.id.simpleRatingBar);
        // The score string is parsed as a float, so "4.5" shows four and a half stars; no score
        // gives zero.
        simpleRatingBar.setRating(booking.getmScore() == null ? 0 : Float.valueOf(booking.getmScore().getScore()));

        buttonDismiss.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Rating dialog: shows the other party and sends the star rating and comment through
     * scoreBooking, then reloads so the assessment icon switches to the saved score.
     */
    private void showScoreDialog(final Context context, final Booking booking) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.customdialog_qualify);
        LinearLayout root = (LinearLayout) dialog.findViewById(R.id.layoutDialog);

        // Content
        TextView tvTitle = (TextView) root.findViewById(R.id.textTitle);
        TextView tvName = (TextView) root.findViewById(R.id.textDialogName);
        TextView tvDetail = (TextView) root.findViewById(R.id.textDetail);
        ImageView imageUser = (ImageView) root.findViewById(R.id.imageUser);
        Button buttonCancel = (Button) root.findViewById(R.id.button_cancel);
        Button buttonAccept = (Button) root.findViewById(R.id.button_accept);
        RatingBar simpleRatingBar = (RatingBar) root.findViewById(R.id.simpleRatingBar);
        EditText editComment = (EditText) root.findViewById(R.id.edittextComment);

        // When the signed-in user is the booking's user, the dialog shows the experience or artist
        // being rated; otherwise it shows the booking's user.
        if (this.user.getId().equals(booking.getUser_id())) {
            if (booking.getType().equals("experience")) {
                Picasso.with(getApplicationContext()).load("https://app.bookings.example/" + booking.getExperience_image()).into(imageUser);

                tvTitle.setText(booking.getArtist_name().toUpperCase());
                tvTitle.setVisibility(View.GONE);

                tvName.setText(booking.getExperience_name());
            } else {
                Picasso.with(getApplicationContext()).load("https://app.bookings.example/" + booking.getArtist_image()).into(imageUser);

                // Categorias Artista
                String[] modalities = booking.getArtist_modalities().split(",");
                if (modalities.length == 1) {
                    tvTitle.setText(modalities[0].toUpperCase());
                } else {
                    if (modalities.length == 2) {
                        tvTitle.setText(modalities[0].toUpperCase() + ", " + modalities[1].toUpperCase());
                    } else {
                        tvTitle.setText(modalities[0].toUpperCase() + ", " + modalities[1].toUpperCase() + "...");
                    }
                }

                tvTitle.setVisibility(View.VISIBLE);

                tvName.setText(booking.getArtist_name());
            }
        } else {
            Picasso.with(getApplicationContext()).load("https://app.bookings.example/" + booking.getUser_image()).into(imageUser);
            tvTitle.setVisibility(View.GONE);

            tvName.setText(booking.getUser_name());
        }

        String date = AppUtils.toSlashDate(booking.getEvent_at());
        String time = AppUtils.toTimeOnly(booking.getEvent_at());
        tvDetail.setText(date + getResources().getString(R.string.label_to) + time);

        buttonCancel.setOnClickListener(v -> dialog.dismiss());

        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);

                // The empty check uses the untrimmed comment, while the request sends the trimmed
                // text.
                if (!editComment.getText().toString().isEmpty()) {
                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {

                        progressDialog.setMessage(getString(R.string.message_dialog_booking));
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        // The rating is sent as String.valueOf of the float, so 3.5 stars becomes
                        // "3.5" and 4 stars becomes "4.0".
                        ServiceFactory.getBookingApi(getApplicationContext()).scoreBooking(user.getToken(), booking.getId(), String.valueOf(simpleRatingBar.getRating()), editComment.getText().toString().trim(), new Callback<Response>() {
                            @Override
                            public void success(Response result, Response response) {
                                // Closes the rating dialog and reloads, which rebuilds the
                                // assessment icon from the new i_score and has_score.
                                dialog.dismiss();
                                AppUtils.showSnackbar(DetailBookingActivity.this, getString(R.string.message_dialog_booking_ok));
                                loadBookingDetail(bookingId, "");

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                if (error.getResponse() != null) {
                                    String jsonString = AppUtils.readInputToString(error.getResponse().getBody());
                                    if (error.getResponse().getStatus() == 403) {
                                        AppUtils.openMainActivity(DetailBookingActivity.this);
                                    } else {
                                        if (error.getResponse().getStatus() == 500) {
                                            AppUtils.showSnackbar(DetailBookingActivity.this, getResources().getString(R.string.erro_on));
                                        } else {
                                            if (error.getResponse().getStatus() == 400) {
                                                AppUtils.showSnackbar(DetailBookingActivity.this, getString(R.string.erro_not_data));
                                            }
                                        }
                                    }
                                }
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });

                    } else {
                        AppUtils.showSnackbar(DetailBookingActivity.this, getResources().getString(R.string.error_internet));
                    }
                } else {
                    AppUtils.showSnackbar(DetailBookingActivity.this, context.getString(R.string.message_dialog_booking_empty));
                }
            }
        });

        dialog.show();
    }

    /**
     * Confirms and sends cancelBooking, shown from the reject icon in status "2"; on success it
     * reports result code 1 and reloads.
     */
    public void showCancelConfirmation(final Booking booking) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.customdialog_booking);
        LinearLayout root = (LinearLayout) dialog.findViewById(com.google.android.material.R.id.content);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_msg);
        tvTitle.setText(getString(R.string.message_dialog_booking_confirmation));

        Button buttonClose = (Button) dialog.findViewById(R.id.button_dialog_dismiss);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);
                dialog.dismiss();
            }
        });

        Button buttonAccept = (Button) dialog.findViewById(R.id.button_dialog_accept);
        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);

                if (AppUtils.isNetworkAvailable(getApplicationContext())) {

                    progressDialog.setMessage(getString(R.string.label_canceling_booking));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    ServiceFactory.getBookingApi(getApplicationContext()).cancelBooking(user.getToken(), booking.getId(), new Callback<Response>() {
                        @Override
                        public void success(Response result, Response response) {
                            dialog.dismiss();
                            AppUtils.showSnackbar(DetailBookingActivity.this, getString(R.string.alert_booking_cancel_success));

                            // Result code 1 marks the booking as changed while the screen stays
                            // open showing the reloaded status.
                            setResult(1);
                            loadBookingDetail(bookingId, "");

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (error.getResponse() != null) {
                                String jsonString = AppUtils.readInputToString(error.getResponse().getBody());
                                if (error.getResponse().getStatus() == 403) {
                                    AppUtils.openMainActivity(DetailBookingActivity.this);
                                } else {
                                    if (error.getResponse().getStatus() == 500) {
                                        AppUtils.showSnackbar(DetailBookingActivity.this, getResources().getString(R.string.erro_on));
                                    } else {
                                        if (error.getResponse().getStatus() == 400) {
                                            AppUtils.showSnackbar(DetailBookingActivity.this, getString(R.string.erro_not_data));
                                        } else if (error.getResponse().getStatus() == 402) {
                                            AppUtils.showSnackbar(DetailBookingActivity.this, getString(R.string.erro_pending_download));
                                        }
                                    }
                                }
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });

                } else {
                    AppUtils.showSnackbar(DetailBookingActivity.this, getResources().getString(R.string.error_internet));
                }
            }
        });
        dialog.show();
    }

    /**
     * Confirms and sends rejectBooking, shown from the reject icon in status "1"; on success it
     * reloads but, unlike the cancel flows, sets no result code.
     */
    public void showRejectConfirmation(final Booking booking) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.customdialog_booking);
        LinearLayout root = (LinearLayout) dialog.findViewById(com.google.android.material.R.id.content);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_msg);
        tvTitle.setText(getString(R.string.message_dialog_booking_reject));

        Button buttonClose = (Button) dialog.findViewById(R.id.button_dialog_dismiss);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);
                dialog.dismiss();
            }
        });

        Button buttonAccept = (Button) dialog.findViewById(R.id.button_dialog_accept);
        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);

                if (AppUtils.isNetworkAvailable(getApplicationContext())) {

                    progressDialog.setMessage(getString(R.string.label_rejecting_booking));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    ServiceFactory.getBookingApi(getApplicationContext()).rejectBooking(user.getToken(), booking.getId(), new Callback<Response>() {
                        @Override
                        public void success(Response result, Response response) {
                            dialog.dismiss();
                            AppUtils.showSnackbar(DetailBookingActivity.this, getString(R.string.alert_booking_reject_success));
                            // The reload rebuilds the icons for the new status, hiding the accept
                            // and reject icons shown for status "1".
                            loadBookingDetail(bookingId, "");

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (error.getResponse() != null) {
                                String jsonString = AppUtils.readInputToString(error.getResponse().getBody());
                                if (error.getResponse().getStatus() == 403) {
                                    AppUtils.openMainActivity(DetailBookingActivity.this);
                                } else {
                                    if (error.getResponse().getStatus() == 500) {
                                        AppUtils.showSnackbar(DetailBookingActivity.this, getResources().getString(R.string.erro_on));
                                    } else {
                                        if (error.getResponse().getStatus() == 400) {
                                            AppUtils.showSnackbar(DetailBookingActivity.this, getString(R.string.erro_not_data));
                                        } else if (error.getResponse().getStatus() == 402) {
                                            AppUtils.showSnackbar(DetailBookingActivity.this, getString(R.string.erro_pending_download));
                                        }
                                    }
                                }
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });

                } else {
                    AppUtils.showSnackbar(DetailBookingActivity.this, getResources().getString(R.string.error_internet));
                }
            }
        });
        dialog.show();
    }


}
