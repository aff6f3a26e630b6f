/*
 * Renders a list of bookings in a RecyclerView and hosts the dialogs and server calls behind each
 * row's action icons. onBindViewHolder reads the booking's status id and the saved user's role id,
 * and from them picks text, colours and which icons show. It then wires clicks to confirm dialogs
 * (accept, reject, cancel, delete), to a detail fetch that opens a score view, a rating form or a
 * questionnaire, and to a payment flow. One ProgressDialog, user, context and activity are shared
 * by every network callback. Several success paths refresh the list by asking the BookingFragment
 * in the bottom-bar container to reload, while delete edits the list locally. Payment runs as an
 * options dialog, then a server request for a reference, URL and saved methods, then either a
 * saved-method list or a WebView whose PaymentWebViewClient watches for result URLs.
 */
package es.tormevik.app.ui.adapter;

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
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.tormevik.app.R;

import es.tormevik.app.model.Booking;
import es.tormevik.app.model.CreditCard;
import es.tormevik.app.model.Question;
import es.tormevik.app.model.ScoreBooking;
import es.tormevik.app.model.User;
import es.tormevik.app.ui.activities.AdditionalExpenditureActivity;
import es.tormevik.app.ui.activities.ChatActivity;
import es.tormevik.app.ui.activities.DetailBookingActivity;
import es.tormevik.app.ui.activities.ExpenditureCounterOfferActivity;
import es.tormevik.app.ui.activities.MainActivity;
import es.tormevik.app.ui.fragment.BookingFragment;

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

import unnamed.AppUtils;
import androidx.appcompat.app.AlertDialog;
import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import unnamed.ServiceFactory;
import unnamed.StringUtils;

public class BookingAdapter extends RecyclerView.Adapter<BookingAdapter.BookingViewHolder> {

    /**
     * Backing list held by reference with the caller, not copied. getItemCount reads its size, and
     * delete success removes from it directly, so the caller's list changes too.
     */
    public List<Booking> bookings;
    public Context context;
    public Activity activity;
    /**
     * Single progress dialog created once against the activity and reused by every network action
     * here. Each action resets its message and makes it non-cancelable before showing it, and each
     * callback dismisses it only if it is still showing.
     */
    public ProgressDialog progressDialog;
    /**
     * Read once at construction. The role id decides which icons and labels show, the token
     * authenticates each API call, and the id is compared with the booking's user id in the rating
     * form.
     */
    public User user;

    /**
     * Request code passed to startActivityForResult when the counter-offer screen is opened from
     * the accept dialog, so the hosting activity can tell that result apart.
     */
    public int counterOfferRequestCode = 10001;
    /**
     * Request code shared by the detail screen and the additional-expenditure screen; both return
     * results under this same value, so the hosting activity cannot tell them apart by code alone.
     */
    public int detailRequestCode = 11001;

    public static class BookingViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image_art) public ImageView mImageArt;
        @BindView(R.id.image_user_status) public ImageView mImageUserStatus;

        @BindView(R.id.text_category) public TextView mTextCategory;
        @BindView(R.id.text_name) public TextView mTextName;
        @BindView(R.id.text_comission_qta) public TextView mTextComissionQTA;
        @BindView(R.id.text_where) public TextView mTextWhere;
        @BindView(R.id.text_when) public TextView mTextWhen;
        @BindView(R.id.text_time) public TextView mTextTime;

        @BindView(R.id.text_total) public TextView mTextTotal;
        @BindView(R.id.text_total_type) public TextView mTextTotalType;
        @BindView(R.id.text_status) public TextView mTextStatus;
        @BindView(R.id.text_price) public TextView mTextPrice;
        @BindView(R.id.text_proposal) public TextView mTextProposal;
        @BindView(R.id.label_proposal) public TextView mLabelProposal;
        @BindView(R.id.text_counteroffer) public TextView mTextCounterOffer;

        @BindView(R.id.layout_additional_expenditure) public LinearLayout mLayoutAdditionalExpenditure;
        @BindView(R.id.text_base_price) public TextView mTextBasePrice;
        @BindView(R.id.text_additional_expenditure) public TextView mTextAdditionalExpenditure;

        /**
         * Six action icons. onBindViewHolder sets each one's visibility in every known status
         * branch, because a recycled holder keeps whatever state the previous row left on it.
         */
        @BindView(R.id.text_action_payment) public ImageView mTextActionPayment;
        @BindView(R.id.text_action_remove) public ImageView mTextActionRemove;
        @BindView(R.id.text_action_chat) public ImageView mTextActionChat;
        @BindView(R.id.text_action_ok) public ImageView mTextActionOk;
        @BindView(R.id.text_action_ko) public ImageView mTextActionKo;
        @BindView(R.id.text_action_assesment) public ImageView mTextActionAssesment;

        /**
         * Info areas that open explanatory dialogs about the offer and the counter-offer; status 2
         * and status 1 switch the offer one between VISIBLE and INVISIBLE.
         */
        @BindView(R.id.layout_info_offer) public LinearLayout mLayoutInfoOffer;
        @BindView(R.id.layout_info_counteroffer) public LinearLayout mLayoutInfoCounterOffer;

        @BindView(R.id.root_node) public LinearLayout mRootNode;

        @BindView(R.id.layout_proposal) public LinearLayout mLayoutProposal;
        @BindView(R.id.layout_counteroffer) public LinearLayout mLayoutCounterOffer;
        @BindView(R.id.layout_see_additional_expenditure) public LinearLayout mLayoutSeeAdditionalExpenditure;
        @BindView(R.id.iv_detail_booking) public ImageView ivDetailBooking;
        @BindView(R.id.iv_questionnaire) public ImageView ivQuestionnaire;

        public BookingViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Stores the list and both contexts. The user is read from saved storage only here, so later
     * changes to the saved user are not seen unless the field is replaced. The ProgressDialog is
     * built from the activity because a dialog needs a window-bearing context.
     */
    public BookingAdapter(List<Booking> bookings, Context context, Activity activity) {
        this.bookings = bookings;
        this.context = context;
        this.activity = activity;
        this.user = AppUtils.getSavedUser(context);
        this.progressDialog = new ProgressDialog(activity);
    }

    @Override
    public BookingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_booking, parent, false);
        return new BookingViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return bookings.size();
    }

    @Override
    public void onBindViewHolder(BookingViewHolder holder, final int position) {
        // Experience bookings show the experience image and name; the category label is filled
        // with the artist name but hidden. Any other type shows the artist image, up to two
        // modalities and the artist name.
        if(bookings.get(position).getType().equals("experience")) {
            // The booking's image path is appended to a fixed host prefix. Picasso loads
            // asynchronously and, keyed to the ImageView, replaces any load still pending for a
            // recycled row.
            Picasso.with(context).load("https://app.artbooking.example/" + bookings.get(position).getExperience_image()).into(holder.mImageArt);
            holder.mTextCategory.setText(bookings.get(position).getArtist_name().toUpperCase());
            holder.mTextCategory.setVisibility(View.GONE);
            holder.mTextName.setText(bookings.get(position).getExperience_name());
        } else {
            Picasso.with(context).load("https://app.artbooking.example/" + bookings.get(position).getArtist_image()).into(holder.mImageArt);

            // Modalities arrive comma-separated and are not trimmed. For example "dance,music"
            // gives "DANCE, MUSIC" and "dance,music,theatre" gives "DANCE, MUSIC..." because only
            // the first two are shown. An empty string splits into one empty element, so the label
            // becomes empty rather than failing.
            String[] mModalities = bookings.get(position).getArtist_modalities().split(",");

            if (mModalities.length == 1) {
                holder.mTextCategory.setText(mModalities[0].toUpperCase());
            }else if (mModalities.length == 2) {
                holder.mTextCategory.setText(mModalities[0].toUpperCase() + ", " + mModalities[1].toUpperCase());
            }else {
                holder.mTextCategory.setText(mModalities[0].toUpperCase() + ", " + mModalities[1].toUpperCase() + "...");
            }

            // Visibility is reset in both branches because the holder may last have shown the
            // other booking type.
            holder.mTextCategory.setVisibility(View.VISIBLE);
            holder.mTextName.setText(bookings.get(position).getArtist_name());
        }
        holder.mTextWhere.setText(bookings.get(position).getAddress());

        // Both helpers read the same event_at string. The when text is the date, then the
        // localized "at" string, then the time, with no extra spaces added here.
        String date = AppUtils.toSlashDate(bookings.get(position).getEvent_at());
        String time = AppUtils.toTimeOnly(bookings.get(position).getEvent_at());
        holder.mTextWhen.setText(date + activity.getResources().getString(R.string.text_at) + time);

        holder.mTextTime.setText(bookings.get(position).getDuration() + activity.getResources().getString(R.string.text_minutes));
        // Commission label built as the localized prefix, a space, the raw commission string and a
        // euro sign; a commission of "2.50" gives the prefix followed by " 2.50 €".
        holder.mTextComissionQTA.setText(activity.getResources().getString(R.string.text_cost_app) + " " + bookings.get(position).getCommission() +" €");

        // Role ids 3, 5 and 6 form one group that this adapter treats alike everywhere. This group
        // sees the commission and the price, and the proposal label reads as their own offer.
        // Every other role sees neither, and the same label reads as the final price. Both
        // branches hide the time text.
        if (user.getRole_id().equals("3")
                || user.getRole_id().equals("5")
                || user.getRole_id().equals("6")) {

            holder.mTextComissionQTA.setVisibility(View.VISIBLE);
            holder.mTextPrice.setVisibility(View.VISIBLE);
            holder.mTextTime.setVisibility(View.GONE);

            holder.mLabelProposal.setText(context.getString(R.string.text_your_offer));

        }else{
            holder.mTextComissionQTA.setVisibility(View.GONE);
            holder.mTextPrice.setVisibility(View.GONE);
            holder.mTextTime.setVisibility(View.GONE);

            holder.mLabelProposal.setText(context.getString(R.string.text_final_price));
        }

        // The status name is upper-cased here; its colour is chosen per status in the switch
        // below.
        holder.mTextStatus.setText(bookings.get(position).getStatus_name().toUpperCase());
        holder.mTextBasePrice.setText(bookings.get(position).getPrice() + activity.getResources().getString(R.string.text_quantity));

        // An empty total_expenses string hides the additional-expenditure row. Any other value,
        // including "0.00", shows it with the quantity suffix, even though the OK click treats
        // "0.00" as having no extra expenses.
        if (bookings.get(position).getTotal_expenses().equals("")){
            holder.mLayoutAdditionalExpenditure.setVisibility(View.GONE);
        } else {
            holder.mLayoutAdditionalExpenditure.setVisibility(View.VISIBLE);
            holder.mTextAdditionalExpenditure.setText(bookings.get(position).getTotal_expenses() + activity.getResources().getString(R.string.text_quantity));
        }

        // Status ids are matched as strings. An id outside 1 to 6 matches no case, so colours,
        // price blocks, icons and the status image keep whatever the recycled holder last showed.
        switch (bookings.get(position).getStatus_id()) {
            // Status 4, drawn in the cancelled colour, is read-only. The proposal and
            // counter-offer blocks show only when their prices are non-empty. Only users outside
            // the 3/5/6 role group get the remove icon; payment, assessment, chat, OK and KO are
            // hidden for everyone.
            case "4":
                holder.mTextStatus.setTextColor(activity.getResources().getColor(R.color.cancelled));
                holder.mTextTotal.setTextColor(context.getResources().getColor(R.color.price));
                holder.mTextTotal.setText(bookings.get(position).getTotal() + "€");
                holder.mTextTotalType.setText(context.getString(R.string.text_total));

                if (bookings.get(position).getPrice_client().equals("")){
                    holder.mLayoutProposal.setVisibility(View.GONE);
                } else {
                    holder.mLayoutProposal.setVisibility(View.VISIBLE);
                    holder.mTextProposal.setText(bookings.get(position).getPrice_client() + activity.getResources().getString(R.string.text_quantity));
                }

                if (bookings.get(position).getPrice_artist().equals("")){
                    holder.mLayoutCounterOffer.setVisibility(View.GONE);
                } else {
                    holder.mLayoutCounterOffer.setVisibility(View.VISIBLE);
                    holder.mTextCounterOffer.setText(bookings.get(position).getPrice_artist() + activity.getResources().getString(R.string.text_quantity));
                }

                if (user.getRole_id().equals("3")
                        || user.getRole_id().equals("5")
                        || user.getRole_id().equals("6")) {
                    holder.mTextActionRemove.setVisibility(View.GONE);
                }else{
                    holder.mTextActionRemove.setVisibility(View.VISIBLE);
                }

                holder.mTextActionPayment.setVisibility(View.GONE);
                holder.mTextActionAssesment.setVisibility(View.GONE);
                holder.mTextActionChat.setVisibility(View.GONE);
                holder.mTextActionKo.setVisibility(View.GONE);
                holder.mTextActionOk.setVisibility(View.GONE);

                // The status image shows who cancelled. For example, canceled_by "12" and user_id
                // "12" load the booking user's image; any other canceled_by, including an empty
                // one, loads the artist's image.
                if(bookings.get(position).getCanceled_by().equals(bookings.get(position).getUser_id())){
                    Picasso.with(context).load("https://app.artbooking.example/" + bookings.get(position).getUser_image()).into(holder.mImageUserStatus);
                }else{
                    Picasso.with(context).load("https://app.artbooking.example/" + bookings.get(position).getArtist_image()).into(holder.mImageUserStatus);
                }
                break;
            // Status 5, drawn in the completed colour: totals and price blocks as for status 4.
            // Nobody gets the remove icon, everyone gets chat, and OK and KO are hidden. The
            // assessment icon follows the same three-way rule for both role groups; only the
            // payment icon differs.
            case "5":
                holder.mTextStatus.setTextColor(activity.getResources().getColor(R.color.completed));

                holder.mTextTotal.setTextColor(context.getResources().getColor(R.color.price));
                holder.mTextTotal.setText(bookings.get(position).getTotal() + "€");
                holder.mTextTotalType.setText(context.getString(R.string.text_total));

                if (bookings.get(position).getPrice_client().equals("")){
                    holder.mLayoutProposal.setVisibility(View.GONE);
                } else {
                    holder.mLayoutProposal.setVisibility(View.VISIBLE);
                    holder.mTextProposal.setText(bookings.get(position).getPrice_client() + activity.getResources().getString(R.string.text_quantity));
                }

                if (bookings.get(position).getPrice_artist().equals("")){
                    holder.mLayoutCounterOffer.setVisibility(View.GONE);
                } else {
                    holder.mLayoutCounterOffer.setVisibility(View.VISIBLE);
                    holder.mTextCounterOffer.setText(bookings.get(position).getPrice_artist() + activity.getResources().getString(R.string.text_quantity));
                }

                if (user.getRole_id().equals("3")
                        || user.getRole_id().equals("5")
                        || user.getRole_id().equals("6")) {
                    holder.mTextActionRemove.setVisibility(View.GONE);
                    holder.mTextActionPayment.setVisibility(View.GONE);

                    // Assessment rule, first match wins. i_score "1" with has_score "1" opens the
                    // existing score ("see"). i_score "0" inside the 15-day window opens the
                    // rating form ("score"). i_score "0" with has_score "1" outside the window
                    // opens "see". Anything else hides the icon. For example, i_score "0",
                    // has_score "0" and an event 20 days ago is hidden, and i_score "1" with
                    // has_score "0" is hidden too.
                    if (bookings.get(position).getI_score().equals("1") && bookings.get(position).getHas_score().equals("1")) {
                        holder.mTextActionAssesment.setVisibility(View.VISIBLE);
                        holder.mTextActionAssesment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadBookingDetail(bookings.get(position), "see");
                            }
                        });
                    }else if (bookings.get(position).getI_score().equals("0") && !isOutsideRatingPeriod(bookings.get(position).getEvent_at())) {
                        holder.mTextActionAssesment.setVisibility(View.VISIBLE);
                        holder.mTextActionAssesment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadBookingDetail(bookings.get(position), "score");
                            }
                        });
                    }else if (bookings.get(position).getI_score().equals("0") && bookings.get(position).getHas_score().equals("1")) {
                        holder.mTextActionAssesment.setVisibility(View.VISIBLE);
                        holder.mTextActionAssesment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadBookingDetail(bookings.get(position), "see");
                            }
                        });
                    }else{
                        holder.mTextActionAssesment.setVisibility(View.GONE);
                    }

                }else{
                    // Users outside the role group get the payment icon on completed bookings; it
                    // opens the paid-details dialog rather than starting a payment.
                    holder.mTextActionRemove.setVisibility(View.GONE);

                    holder.mTextActionPayment.setVisibility(View.VISIBLE);

                    if (bookings.get(position).getI_score().equals("1") && bookings.get(position).getHas_score().equals("1")) {
                        holder.mTextActionAssesment.setVisibility(View.VISIBLE);
                        holder.mTextActionAssesment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadBookingDetail(bookings.get(position), "see");
                            }
                        });
                    }else if (bookings.get(position).getI_score().equals("0") && !isOutsideRatingPeriod(bookings.get(position).getEvent_at())) {
                        holder.mTextActionAssesment.setVisibility(View.VISIBLE);
                        holder.mTextActionAssesment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadBookingDetail(bookings.get(position), "score");
                            }
                        });
                    }else if (bookings.get(position).getI_score().equals("0") && bookings.get(position).getHas_score().equals("1")) {
                        holder.mTextActionAssesment.setVisibility(View.VISIBLE);
                        holder.mTextActionAssesment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadBookingDetail(bookings.get(position), "see");
                            }
                        });
                    }else{
                        holder.mTextActionAssesment.setVisibility(View.GONE);
                    }
                }

                holder.mTextActionChat.setVisibility(View.VISIBLE);

                holder.mTextActionKo.setVisibility(View.GONE);
                holder.mTextActionOk.setVisibility(View.GONE);

                // For status 5 the status image is always the booking user's, whichever role is
                // viewing.
                Picasso.with(context).load("https://app.artbooking.example/" + bookings.get(position).getUser_image()).into(holder.mImageUserStatus);
                break;
            // Status 3, drawn in the declined colour, mirrors status 4: remove only for users
            // outside the role group, every other icon hidden. The status image here is always the
            // artist's, with no canceled_by check.
            case "3":
                holder.mTextStatus.setTextColor(activity.getResources().getColor(R.color.declined));
                holder.mTextTotal.setTextColor(context.getResources().getColor(R.color.price));
                holder.mTextTotal.setText(bookings.get(position).getTotal() + "€");
                holder.mTextTotalType.setText(context.getString(R.string.text_total));

                if (bookings.get(position).getPrice_client().equals("")){
                    holder.mLayoutProposal.setVisibility(View.GONE);
                } else {
                    holder.mLayoutProposal.setVisibility(View.VISIBLE);
                    holder.mTextProposal.setText(bookings.get(position).getPrice_client() + activity.getResources().getString(R.string.text_quantity));
                }

                if (bookings.get(position).getPrice_artist().equals("")){
                    holder.mLayoutCounterOffer.setVisibility(View.GONE);
                } else {
                    holder.mLayoutCounterOffer.setVisibility(View.VISIBLE);
                    holder.mTextCounterOffer.setText(bookings.get(position).getPrice_artist() + activity.getResources().getString(R.string.text_quantity));
                }

                if (user.getRole_id().equals("3")
                        || user.getRole_id().equals("5")
                        || user.getRole_id().equals("6")) {
                    holder.mTextActionRemove.setVisibility(View.GONE);
                }else{
                    holder.mTextActionRemove.setVisibility(View.VISIBLE);
                }

                holder.mTextActionPayment.setVisibility(View.GONE);
                holder.mTextActionAssesment.setVisibility(View.GONE);
                holder.mTextActionChat.setVisibility(View.GONE);
                holder.mTextActionKo.setVisibility(View.GONE);
                holder.mTextActionOk.setVisibility(View.GONE);

                Picasso.with(context).load("https://app.artbooking.example/" + bookings.get(position).getArtist_image()).into(holder.mImageUserStatus);
                break;
            // Status 2: the role group sees only the KO icon, which cancels. Other users see KO
            // and OK, and OK on this status starts payment or the additional-expenditure screen.
            // Remove, payment and assessment are hidden for everyone.
            case "2":
                // The status colour here comes from a dependency's R class rather than the app's
                // own colour resources.
                holder.mTextStatus.setTextColor(activity.getResources().getColor(com.braintreepayments.api.R.color.colorPrimary));
                holder.mTextTotal.setTextColor(context.getResources().getColor(R.color.price));
                holder.mTextTotal.setText(bookings.get(position).getTotal() + "€");
                holder.mTextTotalType.setText(context.getString(R.string.text_total));

                if (user.getRole_id().equals("3")
                        || user.getRole_id().equals("5")
                        || user.getRole_id().equals("6")) {
                    holder.mTextActionChat.setVisibility(View.GONE);
                    holder.mTextActionKo.setVisibility(View.VISIBLE);
                    holder.mTextActionOk.setVisibility(View.GONE);
                }else{
                    holder.mTextActionChat.setVisibility(View.GONE);
                    holder.mTextActionKo.setVisibility(View.VISIBLE);
                    holder.mTextActionOk.setVisibility(View.VISIBLE);
                }

                holder.mTextActionRemove.setVisibility(View.GONE);
                holder.mTextActionPayment.setVisibility(View.GONE);
                holder.mTextActionAssesment.setVisibility(View.GONE);

                // With no client price the offer info area becomes INVISIBLE rather than GONE, so
                // it keeps its space in the row layout and stays clickable only when shown.
                if (bookings.get(position).getPrice_client().equals("")){
                    holder.mLayoutProposal.setVisibility(View.GONE);
                    holder.mLayoutInfoOffer.setVisibility(View.INVISIBLE);
                } else {
                    holder.mLayoutProposal.setVisibility(View.VISIBLE);
                    holder.mTextProposal.setText(bookings.get(position).getPrice_client() + activity.getResources().getString(R.string.text_quantity));
                    holder.mLayoutInfoOffer.setVisibility(View.VISIBLE);
                }

                if (bookings.get(position).getPrice_artist().equals("")){
                    holder.mLayoutCounterOffer.setVisibility(View.GONE);
                } else {
                    holder.mLayoutCounterOffer.setVisibility(View.VISIBLE);
                    holder.mTextCounterOffer.setText(bookings.get(position).getPrice_artist() + activity.getResources().getString(R.string.text_quantity));
                }

                Picasso.with(context).load("https://app.artbooking.example/" + bookings.get(position).getArtist_image()).into(holder.mImageUserStatus);
                break;
            // Status 6, drawn in the paid colour: nobody gets remove, chat, OK or KO. The payment
            // icon (paid details) shows only outside the role group. The assessment icon uses the
            // same three-way rule as status 5, and the status image is the artist's.
            case "6":
                holder.mTextStatus.setTextColor(activity.getResources().getColor(R.color.paid));
                holder.mTextTotal.setTextColor(context.getResources().getColor(R.color.price));
                holder.mTextTotal.setText(bookings.get(position).getTotal() + "€");
                holder.mTextTotalType.setText(context.getString(R.string.text_total));

                if (bookings.get(position).getPrice_client().equals("")){
                    holder.mLayoutProposal.setVisibility(View.GONE);
                } else {
                    holder.mLayoutProposal.setVisibility(View.VISIBLE);
                    holder.mTextProposal.setText(bookings.get(position).getPrice_client() + activity.getResources().getString(R.string.text_quantity));
                }

                if (bookings.get(position).getPrice_artist().equals("")){
                    holder.mLayoutCounterOffer.setVisibility(View.GONE);
                } else {
                    holder.mLayoutCounterOffer.setVisibility(View.VISIBLE);
                    holder.mTextCounterOffer.setText(bookings.get(position).getPrice_artist() + activity.getResources().getString(R.string.text_quantity));
                }

                if (user.getRole_id().equals("3")
                        || user.getRole_id().equals("5")
                        || user.getRole_id().equals("6")) {
                    holder.mTextActionRemove.setVisibility(View.GONE);

                    if (bookings.get(position).getI_score().equals("1") && bookings.get(position).getHas_score().equals("1")) {
                        holder.mTextActionAssesment.setVisibility(View.VISIBLE);
                        holder.mTextActionAssesment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadBookingDetail(bookings.get(position), "see");
                            }
                        });
                    }else if (bookings.get(position).getI_score().equals("0") && !isOutsideRatingPeriod(bookings.get(position).getEvent_at())) {
                        holder.mTextActionAssesment.setVisibility(View.VISIBLE);
                        holder.mTextActionAssesment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadBookingDetail(bookings.get(position), "score");
                            }
                        });
                    }else if (bookings.get(position).getI_score().equals("0") && bookings.get(position).getHas_score().equals("1")) {
                        holder.mTextActionAssesment.setVisibility(View.VISIBLE);
                        holder.mTextActionAssesment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadBookingDetail(bookings.get(position), "see");
                            }
                        });
                    }else{
                        holder.mTextActionAssesment.setVisibility(View.GONE);
                    }

                    holder.mTextActionPayment.setVisibility(View.GONE);
                }else{
                    holder.mTextActionRemove.setVisibility(View.GONE);

                    if (bookings.get(position).getI_score().equals("1") && bookings.get(position).getHas_score().equals("1")) {
                        holder.mTextActionAssesment.setVisibility(View.VISIBLE);
                        holder.mTextActionAssesment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadBookingDetail(bookings.get(position), "see");
                            }
                        });
                    }else if (bookings.get(position).getI_score().equals("0") && !isOutsideRatingPeriod(bookings.get(position).getEvent_at())) {
                        holder.mTextActionAssesment.setVisibility(View.VISIBLE);
                        holder.mTextActionAssesment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadBookingDetail(bookings.get(position), "score");
                            }
                        });
                    }else if (bookings.get(position).getI_score().equals("0") && bookings.get(position).getHas_score().equals("1")) {
                        holder.mTextActionAssesment.setVisibility(View.VISIBLE);
                        holder.mTextActionAssesment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadBookingDetail(bookings.get(position), "see");
                            }
                        });
                    }else{
                        holder.mTextActionAssesment.setVisibility(View.GONE);
                    }

                    holder.mTextActionPayment.setVisibility(View.VISIBLE);
                }

                holder.mTextActionChat.setVisibility(View.GONE);
                holder.mTextActionKo.setVisibility(View.GONE);
                holder.mTextActionOk.setVisibility(View.GONE);

                Picasso.with(context).load("https://app.artbooking.example/" + bookings.get(position).getArtist_image()).into(holder.mImageUserStatus);
                break;
            // Status 1 uses the pending orange for both the status and the total. The role group
            // can accept (OK) or reject (KO); other users get no action icon at all, and the
            // status image is the booking user's.
            case "1":
                holder.mTextStatus.setTextColor(activity.getResources().getColor(R.color.pendingorange));
                holder.mTextTotal.setTextColor(context.getResources().getColor(R.color.pendingorange));

                // Without a client price the big total shows the booking total with "€" and an
                // empty type label. With one, for example "150", it shows "150 €" under the offer
                // title and reveals the offer info area.
                if (bookings.get(position).getPrice_client().equals("")){
                    holder.mTextTotal.setText(bookings.get(position).getTotal() + "€");
                    holder.mTextTotalType.setText("");
                    holder.mLayoutInfoOffer.setVisibility(View.INVISIBLE);
                } else {
                    holder.mTextTotal.setText(bookings.get(position).getPrice_client() + " €");
                    holder.mTextTotalType.setText(context.getString(R.string.text_info_offer_title));
                    holder.mLayoutInfoOffer.setVisibility(View.VISIBLE);
                }

                if (bookings.get(position).getPrice_client().equals("")){
                    holder.mLayoutProposal.setVisibility(View.GONE);
                } else {
                    holder.mLayoutProposal.setVisibility(View.VISIBLE);
                    holder.mTextProposal.setText(bookings.get(position).getPrice_client() + activity.getResources().getString(R.string.text_quantity));
                }

                if (bookings.get(position).getPrice_artist().equals("")){
                    holder.mLayoutCounterOffer.setVisibility(View.GONE);
                } else {
                    holder.mLayoutCounterOffer.setVisibility(View.VISIBLE);
                    holder.mTextCounterOffer.setText(bookings.get(position).getPrice_artist() + activity.getResources().getString(R.string.text_quantity));
                }

                if (user.getRole_id().equals("3")
                        || user.getRole_id().equals("5")
                        || user.getRole_id().equals("6")) {
                    holder.mTextActionChat.setVisibility(View.GONE);
                    holder.mTextActionKo.setVisibility(View.VISIBLE);
                    holder.mTextActionOk.setVisibility(View.VISIBLE);
                }else{
                    holder.mTextActionChat.setVisibility(View.GONE);
                    holder.mTextActionKo.setVisibility(View.GONE);
                    holder.mTextActionOk.setVisibility(View.GONE);
                }

                holder.mTextActionRemove.setVisibility(View.GONE);
                holder.mTextActionPayment.setVisibility(View.GONE);
                holder.mTextActionAssesment.setVisibility(View.GONE);

                Picasso.with(context).load("https://app.artbooking.example/" + bookings.get(position).getUser_image()).into(holder.mImageUserStatus);
                break;
        }

        // The listeners below are attached on every bind whether or not the icon is visible, each
        // replacing the listener left by the holder's previous row.
        holder.mTextActionPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPaidDetails(context, bookings.get(position));
            }
        });

        holder.mTextActionRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapter is used because inside the anonymous listener "this" is the listener,
                // not the adapter.
                confirmDeleteBooking(bookings.get(position), getAdapter());
            }
        });

        // OK is visible only on status 2 for users outside the role group and on status 1 for the
        // role group, so the else branch here is in practice the status 1 accept dialog. The click
        // is debounced before anything else runs.
        holder.mTextActionOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);

                if(bookings.get(position).getStatus_id().equals("2")) {
                    // Only an empty string or exactly "0.00" counts as having no extra expenses
                    // and opens the payment options dialog. A value such as "0" or "15.00" opens
                    // the additional-expenditure screen with the id, status and total, and its
                    // result returns under detailRequestCode.
                    if (bookings.get(position).getTotal_expenses().equals("") || bookings.get(position).getTotal_expenses().equals("0.00")) {
                        showPaymentOptions(context, bookings.get(position));
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(activity, AdditionalExpenditureActivity.class);
                        intent.putExtra("id_booking", bookings.get(position).getId());
                        intent.putExtra("status_booking", bookings.get(position).getStatus_id());
                        intent.putExtra("final_price", bookings.get(position).getTotal());
                        activity.startActivityForResult(intent, detailRequestCode);
                    }
                }else{
                    confirmAcceptBooking(bookings.get(position), getAdapter());
                }
            }
        });

        // Chat is visible only on status 5. The role group chats with the booking user and passes
        // an empty modalities string; other users chat with the artist and pass the artist's
        // modalities. Integer.valueOf throws NumberFormatException if the chosen id is not a plain
        // integer.
        holder.mTextActionChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);

                Intent i = new Intent(context, ChatActivity.class);

                String modalities = "";

                if (user.getRole_id().equals("3")
                        || user.getRole_id().equals("5")
                        || user.getRole_id().equals("6")) {
                    i.putExtra("id_friend", Integer.valueOf(bookings.get(position).getUser_id()));
                    i.putExtra("user_name", bookings.get(position).getUser_name());
                    i.putExtra("user_image", bookings.get(position).getUser_image());
                }else{
                    i.putExtra("id_friend", Integer.valueOf(bookings.get(position).getArtist_id()));
                    i.putExtra("user_name", bookings.get(position).getArtist_name());
                    i.putExtra("user_image", bookings.get(position).getArtist_image());
                    modalities = bookings.get(position).getArtist_modalities();
                }
                i.putExtra("modalities", modalities);

                context.startActivity(i);
            }
        });

        // KO shows only on statuses 2 and 1: on status 2 it cancels, on status 1 it rejects, and
        // on any other status a click does nothing.
        holder.mTextActionKo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bookings.get(position).getStatus_id().equals("2")) {
                    confirmCancelBooking(bookings.get(position), getAdapter());
                }else if(bookings.get(position).getStatus_id().equals("1")){
                    confirmRejectBooking(bookings.get(position), getAdapter());
                }
            }
        });


        // The detail icon is wired for every status and opens the detail screen with just the
        // booking id; its result returns under detailRequestCode.
        holder.ivDetailBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);

                Intent intent = new Intent();
                intent.setClass(activity, DetailBookingActivity.class);
                intent.putExtra("id_booking", bookings.get(position).getId());
                activity.startActivityForResult(intent, detailRequestCode);
            }
        });

        // The questionnaire icon exists only for the role group. It is hidden when answer is
        // exactly "0" and shown for any other value, including an empty one. Its click calls
        // loadBookingDetail with an empty reference, which selects the questionnaire branch there.
        if (user.getRole_id().equals("3")
                || user.getRole_id().equals("5")
                || user.getRole_id().equals("6")) {
            if (bookings.get(position).getAnswer().equals("0")){
                holder.ivQuestionnaire.setVisibility(View.GONE);
            }else{
                holder.ivQuestionnaire.setVisibility(View.VISIBLE);
            }

            holder.ivQuestionnaire.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadBookingDetail(bookings.get(position), "");
                }
            });
        }else{
            holder.ivQuestionnaire.setVisibility(View.GONE);
        }

        holder.mLayoutInfoOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);

                AppUtils.showInfoDialog(activity, activity.getString(R.string.text_info_offer_title), activity.getResources().getString(R.string.text_info_offer_text), "offer");
            }
        });

        // The counter-offer title drops every colon from the string resource, so a label like
        // "Counteroffer:" is shown as "Counteroffer".
        holder.mLayoutInfoCounterOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);

                AppUtils.showInfoDialog(activity, activity.getString(R.string.text_counteroffer).replace(":", ""), activity.getResources().getString(R.string.text_info_counteroffer_text), "counteroffer");
            }
        });

        // Opens the additional-expenditure screen with the same three extras as the OK click, so
        // both entry points pass identical data.
        holder.mLayoutSeeAdditionalExpenditure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);

                Intent intent = new Intent();
                intent.setClass(activity, AdditionalExpenditureActivity.class);
                intent.putExtra("id_booking", bookings.get(position).getId());
                intent.putExtra("status_booking", bookings.get(position).getStatus_id());
                intent.putExtra("final_price", bookings.get(position).getTotal());
                activity.startActivityForResult(intent, detailRequestCode);

            }
        });
    }

    /**
     * Lets anonymous listeners pass the adapter itself to the confirm dialogs, since "this" inside
     * them refers to the listener.
     */
    public BookingAdapter getAdapter() {
        return this;
    }

    /**
     * Parses event_at as "yyyy-MM-dd HH:mm:ss" in the device's default time zone. It returns false
     * only when now is strictly after the event and no later than 15 calendar days after it. For
     * example, an event 3 days ago gives false, 16 days ago gives true, and tomorrow gives true.
     * An unparseable string also returns false, so callers treat it as inside the window.
     */
    public final boolean isOutsideRatingPeriod(String eventDateString) {
        Calendar eventDate = Calendar.getInstance();
        Calendar ratingEndDate = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(eventDateString);
            eventDate.setTime(date);

            // Calculate end date (15 days after the event)
            ratingEndDate.setTime(date);
            // Adding calendar days keeps the wall-clock time, so across a daylight-saving change
            // the window can be an hour longer or shorter than 360 hours.
            ratingEndDate.add(Calendar.DATE, 15);

            // Current date
            long now = System.currentTimeMillis();
            // This variable holds the event instant, the window's lower bound; because the test
            // below is strict, the exact event instant counts as outside.
            long nowInMillis = eventDate.getTimeInMillis();
            long ratingEndInMillis = ratingEndDate.getTimeInMillis();

            if (now > nowInMillis && now <= ratingEndInMillis) {
                // Within the rating period (15 days after the event)
                return false;
            } else {
                // Outside the rating period
                return true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Fetches the full booking from the server and routes on reference. "see" shows the received
     * score, "score" opens the rating form, and anything else shows the questionnaire, or a
     * snackbar when there are no questions. The booking passed in supplies only its id; every
     * dialog works on the freshly parsed copy. Without network it shows only a no-network
     * snackbar.
     */
    public void loadBookingDetail(final Booking booking, final String reference) {
        if (AppUtils.isNetworkAvailable(context)) {
            progressDialog.setMessage(context.getString(R.string.text_message_loading));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Retrofit 1 delivers these callbacks on the Android main thread, which is why they
            // can build dialogs and touch views directly.
            ServiceFactory.getBookingApi(context).getDetail(user.getToken(), booking.getId(), new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    String json = AppUtils.readInputToString(result.getBody());

                    try {
                        JSONObject data = new JSONObject(json);
                        // A missing "result" object or a non-JSON body throws JSONException, which
                        // skips every dialog; the progress dialog is still closed after the catch.
                        JSONObject jsonBooking = data.getJSONObject("result");

                        // This local shadows the method parameter, so everything below reads the
                        // parsed copy, not the list item.
                        Booking booking = new Booking();
                        // optString turns absent keys into empty strings, which the empty-string
                        // checks across this adapter rely on; nothing here fails on a missing
                        // scalar field.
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
                        // The server's plural "answers" key feeds the singular answer field that
                        // onBindViewHolder compares with "0".
                        booking.setAnswer(jsonBooking.optString("answers"));

                        // optJSONObject returns null when the key is absent or not an object, so a
                        // booking with no score leaves mScore null, and showScoreDetails then
                        // shows a zero rating.
                        if(jsonBooking.optJSONObject("score") != null
                                && !jsonBooking.optJSONObject("score").equals("")) {
                            ScoreBooking score = new ScoreBooking();

                            JSONObject jsonScore = jsonBooking.optJSONObject("score");
                            score.setId(jsonScore.optString("id"));
                            score.setSent_at(jsonScore.optString("sent_at"));
                            score.setScore(jsonScore.optString("score"));
                            score.setMessage(jsonScore.optString("message"));
                            score.setUser_id(jsonScore.optString("user_id"));
                            score.setUser_name(jsonScore.optString("user_name"));
                            score.setUser_image(jsonScore.optString("user_image"));

                            booking.setmScore(score);
                        }

                        // Unlike the fields above, "questions" is read with getJSONArray, so a
                        // response without that array throws and shows no dialog at all, even for
                        // "see" or "score".
                        JSONArray jsonQuestions = jsonBooking.getJSONArray("questions");
                        List<Question> questions = new ArrayList<>();

                        for (int i = 0; i < jsonQuestions.length(); i++) {
                            JSONObject qObject = jsonQuestions.getJSONObject(i);
                            Question question = new Question();

                            question.setId(qObject.optString("id"));
                            question.setQuestion(qObject.optString("question"));
                            question.setType(qObject.optString("type"));
                            question.setMyAnswer(qObject.optString("answer"));

                            questions.add(question);
                        }


                        // The reference check runs only after parsing succeeds, so the
                        // questionnaire, score view or rating form opens over the still-visible
                        // progress dialog until the dismiss below runs.
                        if (reference.equals("see")){
                            showScoreDetails(getContext(), booking);
                        } else if (reference.equals("score")){
                            showScoreDialog(getContext(), booking);
                        } else {
                            if (questions.size() != 0) {
                                showQuestionnaire(questions);
                            } else {
                                AppUtils.showSnackbar(getActivity(), getContext().getString(R.string.text_unanswered_questionnaire));
                            }
                        }



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Placed after the try/catch so the progress dialog closes on success and on
                    // parse failure alike.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                // A failure with no HTTP response closes only the progress dialog. A 403 sends the
                // user to the main activity, 500 and 400 show error snackbars, and any other
                // status shows nothing.
                @Override
                public void failure(RetrofitError retrofitError) {
                    if (retrofitError.getResponse() != null) {
                        String json = AppUtils.readInputToString(retrofitError.getResponse().getBody());

                        if (retrofitError.getResponse().getStatus() == 403) {
                            AppUtils.openMainActivity(getActivity());
                        }else if (retrofitError.getResponse().getStatus() == 500) {
                            AppUtils.showSnackbar(getActivity(), getActivity().getResources().getString(R.string.text_error_message_500));
                        }else if (retrofitError.getResponse().getStatus() == 400) {
                            AppUtils.showSnackbar(getActivity(), getContext().getString(R.string.text_error_message));
                        }
                    }

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        }else {
            AppUtils.showSnackbar(activity, activity.getResources().getString(R.string.text_no_network));
        }
    }

    /**
     * Builds a title-less dialog with one inflated row per question. Bool questions map "0" to no,
     * "1" to yes and anything else to unanswered; other types show the answer text, or unanswered
     * when it is empty. A null list shows an empty dialog. The row inflater comes from context
     * cast to MainActivity, so any other context type throws ClassCastException.
     */
    public final void showQuestionnaire(List<Question> questions){
        Dialog questionnairePreviewDialog;
        LinearLayout questionnaireLayout;
        Button btnAccept;
        LinearLayout mContentQuestions;

        questionnairePreviewDialog = new Dialog(context);
        questionnairePreviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the dialog layout's own background is drawn.
        questionnairePreviewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        questionnairePreviewDialog.setContentView(R.layout.view_dialog_questionnaire_preview);
        questionnaireLayout = (LinearLayout) questionnairePreviewDialog.findViewById(2131296796);

        btnAccept = (Button) questionnaireLayout.findViewById(R.id.btn_accept);
        mContentQuestions = (LinearLayout) questionnaireLayout.findViewById(R.id.mContentQuestions);

        btnAccept.setOnClickListener(view -> questionnairePreviewDialog.dismiss());

        if (questions != null) {
            for (Question item : questions) {
                // Inflating with a null root means the row layout's own root width and height
                // attributes are not applied; the LinearLayout supplies default params on addView.
                View mQuestionLayout = ((MainActivity)context).getLayoutInflater().inflate(R.layout.view_questionnaire_response, null);

                TextView mQuestion = (TextView) mQuestionLayout.findViewById(R.id.mQuestion);
                TextView mAnswer = (TextView) mQuestionLayout.findViewById(R.id.mAnswer);

                mQuestion.setText(item.getQuestion());

                if (item.getType().equals("bool")) {
                    if (item.getMyAnswer().equals("0")) {
                        mAnswer.setText(activity.getResources().getString(R.string.text_no));

                    } else if (item.getMyAnswer().equals("1")) {
                        mAnswer.setText(activity.getResources().getString(R.string.text_yes));

                    } else {
                        mAnswer.setText(R.string.text_unanswered_question);
                    }
                } else {
                    if (!item.getMyAnswer().equals("")) {
                        mAnswer.setText(item.getMyAnswer());
                    } else {
                        mAnswer.setText(R.string.text_unanswered_question);
                    }
                }

                mContentQuestions.addView(mQuestionLayout);
            }
        }
        questionnairePreviewDialog.show();
    }

    /**
     * Read-only score view. When the booking has a score, its author's image, name and message are
     * shown and the category is hidden; the event date and time are always shown. The rating bar
     * is 0 with no score, "4" gives four stars, and an empty or non-numeric score makes
     * Float.valueOf throw NumberFormatException.
     */
    public final void showScoreDetails(Context context, Booking booking){
        Dialog scoreDialog;
        LinearLayout scoreLayout;
        Button btnClose;

        scoreDialog = new Dialog(context);
        scoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        scoreDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        scoreDialog.setContentView(R.layout.view_dialog_score_preview);

        scoreLayout = (LinearLayout) scoreDialog.findViewById(2131296796);
        TextView mTextCategory =(TextView)scoreLayout.findViewById(R.id.mTextCategory);
        TextView mTextName =(TextView)scoreLayout.findViewById(R.id.mTextName);
        TextView mTextWhen =(TextView)scoreLayout.findViewById(R.id.mTextWhen);
        TextView mTextComment =(TextView)scoreLayout.findViewById(R.id.mTextComment);
        ImageView mImageArt = (ImageView) scoreLayout.findViewById(R.id.mImageArt);


        btnClose = (Button) scoreLayout.findViewById(R.id.btn_accept);

        if (booking.getmScore() != null) {
            // The parameter named context shadows the field, so this.context is written out to
            // load the image with the adapter's own context.
            Picasso.with(this.context).load("https://app.artbooking.example/" + booking.getmScore().getUser_image()).into(mImageArt);
            mTextCategory.setVisibility(View.GONE);
            mTextName.setText(booking.getmScore().getUser_name());
            mTextComment.setText(booking.getmScore().getMessage());
        }

        String date = AppUtils.toSlashDate(booking.getEvent_at());
        String time = AppUtils.toTimeOnly(booking.getEvent_at());
        mTextWhen.setText(date + activity.getResources().getString(R.string.text_at) + time);

        RatingBar ratingBar = scoreLayout.findViewById(R.id.mRatingBar);
        float score = booking.getmScore() == null ? 0 : Float.valueOf(booking.getmScore().getScore());
        ratingBar.setRating(score);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreDialog.dismiss();
            }
        });

        scoreDialog.show();
    }

    /**
     * Rating form. When the saved user is the booking's user, the header shows the experience or
     * artist as in the list row; otherwise it shows the booking user's image and name. Sending
     * needs a non-empty message; on success the form closes and the bookings fragment reloads.
     */
    public final void showScoreDialog(Context context, Booking booking){
        Dialog scoreDialog;
        LinearLayout scoreLayout;
        Button btnAccept;
        Button btnCounteroffer;

        scoreDialog = new Dialog(context);
        scoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        scoreDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        scoreDialog.setContentView(R.layout.view_dialog_score);

        scoreLayout = (LinearLayout) scoreDialog.findViewById(2131296796);
        TextView mTextCategory =(TextView)scoreLayout.findViewById(R.id.mTextCategory);
        TextView mTextName =(TextView)scoreLayout.findViewById(R.id.mTextName);
        TextView mTextWhen =(TextView)scoreLayout.findViewById(R.id.mTextWhen);
        ImageView mImageArt = (ImageView) scoreLayout.findViewById(R.id.mImageArt);

        // btnAccept is bound to btn_close and only dismisses the form, while btnCounteroffer is
        // bound to mBtnPaid and sends the rating.
        btnAccept = (Button) scoreLayout.findViewById(R.id.btn_close);

        btnCounteroffer = (Button) scoreLayout.findViewById(R.id.mBtnPaid);

        RatingBar mRatingBar = (RatingBar)scoreLayout.findViewById(R.id.mRatingBar);
        EditText mScoreMessage = (EditText)scoreLayout.findViewById(R.id.mScoreMessage);

        if (user.getId().equals(booking.getUser_id())) {
            if(booking.getType().equals("experience")) {
                Picasso.with(this.context).load("https://app.artbooking.example/" + booking.getExperience_image()).into(mImageArt);
                mTextCategory.setText(booking.getArtist_name().toUpperCase());
                mTextCategory.setVisibility(View.GONE);
                mTextName.setText(booking.getExperience_name());
            } else {
                Picasso.with(this.context).load("https://app.artbooking.example/" + booking.getArtist_image()).into(mImageArt);

                String[] mModalities = booking.getArtist_modalities().split(",");

                if (mModalities.length == 1) {
                    mTextCategory.setText(mModalities[0].toUpperCase());
                }else if (mModalities.length == 2) {
                    mTextCategory.setText(mModalities[0].toUpperCase() + ", " + mModalities[1].toUpperCase());
                }else {
                    mTextCategory.setText(mModalities[0].toUpperCase() + ", " + mModalities[1].toUpperCase() + "...");
                }

                mTextCategory.setVisibility(View.VISIBLE);
                mTextName.setText(booking.getArtist_name());
            }

        }else{
            Picasso.with(this.context).load("https://app.artbooking.example/" + booking.getUser_image()).into(mImageArt);
            mTextCategory.setVisibility(View.GONE);
            mTextName.setText(booking.getUser_name());
        }
        String date = AppUtils.toSlashDate(booking.getEvent_at());
        String time = AppUtils.toTimeOnly(booking.getEvent_at());
        mTextWhen.setText(date + activity.getResources().getString(R.string.text_at) + time);

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreDialog.dismiss();
            }
        });

        btnCounteroffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);

                String msg = "";

                // The empty check runs on the raw text, while the text sent below is trimmed.
                if (mScoreMessage.getText().toString().isEmpty()){
                    msg = context.getString(R.string.text_message_message);

                    AppUtils.showSnackbar(activity, msg);
                } else {

                    if (AppUtils.isNetworkAvailable(getContext())) {
                        progressDialog.setMessage(getActivity().getString(R.string.text_message_send_valoration));
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        // The rating is sent as a float string: 3.5 stars becomes "3.5" and 4
                        // stars becomes "4.0". The booking here is the freshly parsed one from
                        // loadBookingDetail, so its id matches the server record.
                        ServiceFactory.getBookingApi(getContext()).scoreBooking(getUser().getToken(), booking.getId(), String.valueOf(mRatingBar.getRating()), mScoreMessage.getText().toString().trim(), new Callback<Response>() {
                            @Override
                            public void success(Response result, Response response) {
                                scoreDialog.dismiss();

                                AppUtils.showSnackbar(getActivity(), getActivity().getString(R.string.text_message_send_valoration_ok));

                                // Looks up the fragment in the bottom-bar container and reloads it
                                // only if it is a BookingFragment; the cast to MainActivity throws
                                // if the adapter's activity is anything else.
                                Fragment f = ((MainActivity) getActivity()).getSupportFragmentManager().findFragmentById(R.id.flBottomBar);

                                if (f instanceof BookingFragment) {
                                    ((BookingFragment) f).loadBookings();
                                }

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                // The same status handling as the detail fetch: 403 returns to the
                                // main activity, 500 and 400 show snackbars, and a failure without
                                // a response only closes the progress dialog, leaving the form
                                // open for a retry.
                                if (retrofitError.getResponse() != null) {
                                    String json = AppUtils.readInputToString(retrofitError.getResponse().getBody());

                                    if (retrofitError.getResponse().getStatus() == 403) {
                                        AppUtils.openMainActivity(getActivity());
                                    }else if (retrofitError.getResponse().getStatus() == 500) {
                                        AppUtils.showSnackbar(getActivity(), getActivity().getResources().getString(R.string.text_error_message_500));
                                    }else if (retrofitError.getResponse().getStatus() == 400) {
                                        AppUtils.showSnackbar(getActivity(), getContext().getString(R.string.text_error_message));
                                    }
                                }

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    } else {
                        AppUtils.showSnackbar(getActivity(), getActivity().getResources().getString(R.string.text_no_network));
                    }
                }
            }
        });

        scoreDialog.show();
    }

    /**
     * Read-only payment summary. The header is built like a list row, then the total, and the paid
     * date formatted by the same date helper as the event date. mPaidAtText is always hidden. The
     * parameter named bookings holds a single booking.
     */
    public final void showPaidDetails(Context context, Booking bookings){
        Dialog paidDialog;
        LinearLayout paidLayout;
        Button btnAccept;

        paidDialog = new Dialog(context);
        paidDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        paidDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        paidDialog.setContentView(R.layout.view_dialog_paid);

        paidLayout = (LinearLayout) paidDialog.findViewById(2131296796);
        TextView mTextCategory =(TextView)paidLayout.findViewById(R.id.mTextCategory);
        TextView mTextName =(TextView)paidLayout.findViewById(R.id.mTextName);
        TextView mTextWhen =(TextView)paidLayout.findViewById(R.id.mTextWhen);
        TextView mTextTotal =(TextView)paidLayout.findViewById(R.id.mTextTotal);
        TextView mPaidAt =(TextView)paidLayout.findViewById(R.id.mPaidAt);
        TextView mPaidAtText =(TextView)paidLayout.findViewById(R.id.mPaidAtText);
        ImageView mImageArt = (ImageView) paidLayout.findViewById(R.id.mImageArt);

        btnAccept = (Button) paidLayout.findViewById(R.id.btn_accept);

        if(bookings.getType().equals("experience")) {
            Picasso.with(this.context).load("https://app.artbooking.example/" + bookings.getExperience_image()).into(mImageArt);
            mTextCategory.setText(bookings.getArtist_name().toUpperCase());
            mTextCategory.setVisibility(View.GONE);
            mTextName.setText(bookings.getExperience_name());
        } else {
            Picasso.with(this.context).load("https://app.artbooking.example/" + bookings.getArtist_image()).into(mImageArt);

            // Same modality rule as the list row: at most two upper-cased entries, with "..."
            // appended when there are three or more.
            String[] mModalities = bookings.getArtist_modalities().split(",");

            if (mModalities.length == 1) {
                mTextCategory.setText(mModalities[0].toUpperCase());
            }else if (mModalities.length == 2) {
                mTextCategory.setText(mModalities[0].toUpperCase() + ", " + mModalities[1].toUpperCase());
            }else {
                mTextCategory.setText(mModalities[0].toUpperCase() + ", " + mModalities[1].toUpperCase() + "...");
            }

            mTextCategory.setVisibility(View.VISIBLE);
            mTextName.setText(bookings.getArtist_name());
        }

        String date = AppUtils.toSlashDate(bookings.getEvent_at());
        String time = AppUtils.toTimeOnly(bookings.getEvent_at());
        mTextWhen.setText(date + activity.getResources().getString(R.string.text_at) + time);

        mTextTotal.setText(bookings.getTotal() +"€");

        mPaidAt.setText(AppUtils.toSlashDate(bookings.getPaid_at()));

        mPaidAtText.setVisibility(View.GONE);

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paidDialog.dismiss();
            }
        });

        paidDialog.show();
    }

    /**
     * Delete confirmation on view_dialog, whose btnAccept only closes the dialog while btnCancel
     * performs the deletion. On success the booking is removed from the shared list and the whole
     * list is redrawn, with no server reload; the dialog stays open until the response arrives.
     */
    public void confirmDeleteBooking(final Booking booking, final BookingAdapter adapter) {
        Button btnAccept;
        Button btnRemove;

        final Dialog dialogView = new Dialog(activity);
        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView.setCancelable(true);
        dialogView.setContentView(R.layout.view_dialog);

        LinearLayout layoutDialog = (LinearLayout) dialogView.findViewById(R.id.content);
        TextView text = (TextView) dialogView.findViewById(R.id.textMessage);

        text.setText(R.string.text_message_confirm_booking_delete);

        btnAccept = (Button) dialogView.findViewById(R.id.btnAccept);
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);

                dialogView.dismiss();
            }
        });

        btnRemove = (Button) dialogView.findViewById(R.id.btnCancel);
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);

                if (AppUtils.isNetworkAvailable(getContext())) {
                    progressDialog.setMessage(getActivity().getString(R.string.text_message_confirm_booking_delete_loading));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    ServiceFactory.getBookingApi(getContext()).deleteBooking(getUser().getToken(), booking.getId(), new Callback<Response>() {
                        @Override
                        public void success(Response result, Response response) {
                            dialogView.dismiss();

                            AppUtils.showSnackbar(getActivity(), getActivity().getString(R.string.text_message_confirm_booking_delete_ok));

                            // remove(Object) matches by equals, which is identity unless Booking
                            // overrides it; the booking here is the very object read from the list
                            // at click time, so it is found.
                            getBookings().remove(booking);
                            adapter.notifyDataSetChanged();

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            // 403, 500 and 400 are handled as in the other calls, 402 shows its
                            // own message, and other statuses show nothing. Unlike the other
                            // calls, a failure with no HTTP response shows the no-network message
                            // here.
                            if (retrofitError.getResponse() != null) {
                                String json = AppUtils.readInputToString(retrofitError.getResponse().getBody());

                                if (retrofitError.getResponse().getStatus() == 403) {
                                    AppUtils.openMainActivity(getActivity());
                                }else if (retrofitError.getResponse().getStatus() == 500) {
                                    AppUtils.showSnackbar(getActivity(), getActivity().getResources().getString(R.string.text_error_message_500));
                                }else if (retrofitError.getResponse().getStatus() == 400) {
                                    AppUtils.showSnackbar(getActivity(), getContext().getString(R.string.text_error_message_delete));
                                }else if (retrofitError.getResponse().getStatus() == 402) {
                                    AppUtils.showSnackbar(getActivity(), getContext().getString(2131820637));
                                }
                            } else {
                                AppUtils.showSnackbar(getActivity(), getContext().getString(R.string.text_no_network));
                            }

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                } else {
                    AppUtils.showSnackbar(getActivity(), getActivity().getResources().getString(R.string.text_no_network));
                }
            }
        });

        dialogView.show();
    }

    /**
     * Accept dialog with three buttons. btn_accept only closes it. btnCounteroffer closes it and
     * opens the counter-offer screen with the booking serialized by Gson. mBtnPaid posts the
     * acceptance with a body holding just the id, and on success reloads the bookings fragment.
     */
    public void confirmAcceptBooking(final Booking booking, final BookingAdapter adapter) {
        Button btnAccept;
        Button btnCounteroffer;
        Button btnRemove;

        final Dialog dialogView = new Dialog(activity);
        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView.setCancelable(true);
        dialogView.setContentView(R.layout.view_dialog_accept);

        LinearLayout layoutDialog = (LinearLayout) dialogView.findViewById(R.id.content);

        btnAccept = (Button) dialogView.findViewById(R.id.btn_accept);
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);

                dialogView.dismiss();
            }
        });


        btnCounteroffer = (Button) dialogView.findViewById(R.id.btnCounteroffer);
        // The label changes only when there is no client price; otherwise the layout's own button
        // text stays.
        if (booking.getPrice_client().equals("")) {
            btnCounteroffer.setText(context.getString(R.string.text_button_make_an_offer));
        }

        btnCounteroffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);

                dialogView.dismiss();
                Intent intent = new Intent();
                intent.setClass(activity, ExpenditureCounterOfferActivity.class);
                // Gson serializes the booking's fields to a JSON string under "json_booking" so
                // the counter-offer screen can rebuild the booking from that extra; the result
                // returns under counterOfferRequestCode.
                intent.putExtra("json_booking", new Gson().toJson(booking));
                activity.startActivityForResult(intent, counterOfferRequestCode);
            }
        });

        btnRemove = (Button) dialogView.findViewById(R.id.mBtnPaid);
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);

                if (AppUtils.isNetworkAvailable(getContext())) {
                    progressDialog.setMessage(getActivity().getString(R.string.text_message_confirm_booking_accept_loading));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    HashMap<String, String> data = new HashMap<>();
                    data.put("id", booking.getId());

                    ServiceFactory.getBookingApi(getContext()).acceptBooking(getUser().getToken(), data, new Callback<Response>() {
                        @Override
                        public void success(Response result, Response response) {
                            dialogView.dismiss();

                            AppUtils.showSnackbar(getActivity(), getActivity().getString(R.string.text_message_confirm_booking_accept_loading_ok));

                            Fragment f = ((MainActivity) getActivity())
                                    .getSupportFragmentManager()
                                    .findFragmentById(R.id.flBottomBar);

                            if (f instanceof BookingFragment) {
                                ((BookingFragment) f).loadBookings();
                            }

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            // Accept failures handle 403, 500 and 400 only; a 402 or any other
                            // status shows nothing, and a missing response just closes the
                            // progress dialog.
                            if (retrofitError.getResponse() != null) {
                                String json = AppUtils.readInputToString(retrofitError.getResponse().getBody());

                                if (retrofitError.getResponse().getStatus() == 403) {
                                    AppUtils.openMainActivity(getActivity());
                                }else if (retrofitError.getResponse().getStatus() == 500) {
                                    AppUtils.showSnackbar(getActivity(), getActivity().getResources().getString(R.string.text_error_message_500));
                                }else if (retrofitError.getResponse().getStatus() == 400) {
                                    AppUtils.showSnackbar(getActivity(), getContext().getString(R.string.text_error_message));
                                }
                            }

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                } else {
                    AppUtils.showSnackbar(getActivity(), getActivity().getResources().getString(R.string.text_no_network));
                }
            }
        });

        dialogView.show();
    }

    /**
     * Reject confirmation for status 1 bookings, built on the same view_dialog as delete:
     * btnAccept closes it and btnCancel sends the rejection. Success reloads the fragment rather
     * than editing the list.
     */
    public void confirmRejectBooking(final Booking booking, final BookingAdapter adapter) {
        Button btnAccept;
        Button btnRemove;

        final Dialog dialogView = new Dialog(activity);
        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView.setCancelable(true);
        dialogView.setContentView(R.layout.view_dialog);

        LinearLayout layoutDialog = (LinearLayout) dialogView.findViewById(R.id.content);
        TextView text = (TextView) dialogView.findViewById(R.id.textMessage);

        text.setText(R.string.text_message_confirm_booking_reject);

        btnAccept = (Button) dialogView.findViewById(R.id.btnAccept);
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);

                dialogView.dismiss();
            }
        });

        btnRemove = (Button) dialogView.findViewById(R.id.btnCancel);
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);

                if (AppUtils.isNetworkAvailable(getContext())) {
                    progressDialog.setMessage(getActivity().getString(R.string.text_message_confirm_booking_reject_loading));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    ServiceFactory.getBookingApi(getContext()).rejectBooking(getUser().getToken(), booking.getId(), new Callback<Response>() {
                        @Override
                        public void success(Response result, Response response) {
                            dialogView.dismiss();

                            AppUtils.showSnackbar(getActivity(), getActivity().getString(R.string.text_message_confirm_booking_reject_ok));

                            Fragment f = ((MainActivity) getActivity())
                                    .getSupportFragmentManager()
                                    .findFragmentById(R.id.flBottomBar);

                            if (f instanceof BookingFragment) {
                                ((BookingFragment) f).loadBookings();
                            }

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            // 403, 500, 400 and 402 are each handled; any other status, or no
                            // response at all, only closes the progress dialog.
                            if (retrofitError.getResponse() != null) {
                                String json = AppUtils.readInputToString(retrofitError.getResponse().getBody());

                                if (retrofitError.getResponse().getStatus() == 403) {
                                    AppUtils.openMainActivity(getActivity());
                                }else if (retrofitError.getResponse().getStatus() == 500) {
                                    AppUtils.showSnackbar(getActivity(), getActivity().getResources().getString(R.string.text_error_message_500));
                                }else if (retrofitError.getResponse().getStatus() == 400) {
                                    AppUtils.showSnackbar(getActivity(), getContext().getString(R.string.text_error_message));
                                }else if (retrofitError.getResponse().getStatus() == 402) {
                                    AppUtils.showSnackbar(getActivity(), getContext().getString(2131820637));
                                }
                            }

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                } else {
                    AppUtils.showSnackbar(getActivity(), getActivity().getResources().getString(R.string.text_no_network));
                }
            }
        });

        dialogView.show();
    }

    /**
     * Cancel confirmation for status 2 bookings, with the same layout and button roles as reject.
     * Success reloads the bookings fragment.
     */
    public void confirmCancelBooking(final Booking booking, final BookingAdapter adapter) {
        Button btnAccept;
        Button btnRemove;

        final Dialog dialogView = new Dialog(activity);
        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView.setCancelable(true);
        dialogView.setContentView(R.layout.view_dialog);

        LinearLayout layoutDialog = (LinearLayout) dialogView.findViewById(R.id.content);
        TextView text = (TextView) dialogView.findViewById(R.id.textMessage);

        text.setText(R.string.text_message_confirm_booking_cancel);

        btnAccept = (Button) dialogView.findViewById(R.id.btnAccept);
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);

                dialogView.dismiss();
            }
        });

        btnRemove = (Button) dialogView.findViewById(R.id.btnCancel);
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);

                if (AppUtils.isNetworkAvailable(getContext())) {
                    progressDialog.setMessage(getActivity().getString(R.string.text_message_confirm_booking_cancel_loading));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    ServiceFactory.getBookingApi(getContext()).cancelBooking(getUser().getToken(), booking.getId(), new Callback<Response>() {
                        @Override
                        public void success(Response result, Response response) {
                            dialogView.dismiss();

                            AppUtils.showSnackbar(getActivity(), getActivity().getString(R.string.text_message_confirm_booking_cancel_ok));

                            Fragment f = ((MainActivity) getActivity())
                                    .getSupportFragmentManager()
                                    .findFragmentById(R.id.flBottomBar);

                            if (f instanceof BookingFragment) {
                                ((BookingFragment) f).loadBookings();
                            }

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            // Same failure handling as reject, including the separate 402 message.
                            if (retrofitError.getResponse() != null) {
                                String json = AppUtils.readInputToString(retrofitError.getResponse().getBody());

                                if (retrofitError.getResponse().getStatus() == 403) {
                                    AppUtils.openMainActivity(getActivity());
                                }else if (retrofitError.getResponse().getStatus() == 500) {
                                    AppUtils.showSnackbar(getActivity(), getActivity().getResources().getString(R.string.text_error_message_500));
                                }else if (retrofitError.getResponse().getStatus() == 400) {
                                    AppUtils.showSnackbar(getActivity(), getContext().getString(R.string.text_error_message));
                                }else if (retrofitError.getResponse().getStatus() == 402) {
                                    AppUtils.showSnackbar(getActivity(), getContext().getString(2131820637));
                                }
                            }

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                } else {
                    AppUtils.showSnackbar(getActivity(), getActivity().getResources().getString(R.string.text_no_network));
                }
            }
        });

        dialogView.show();
    }

    /**
     * Lists saved payment methods from the server array and offers a new payment. Entries missing
     * any of id, number, type or date_end make getString throw, so the catch skips that entry.
     * Each row is tagged with its id and given a BookingPaymentClickListener holding this adapter,
     * the order reference and this dialog. The new-payment button opens the WebView on the link
     * and passes this dialog so it closes when a result URL is seen.
     */
    public final void showPaymentMethods(Activity activity, Context context, JSONArray array, String link, String orderId) {
        final Dialog dialog;
        TextView btnCancel;

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.view_dialog_payments);

        TextView mTextEnd = (TextView) dialog.findViewById(2131297098);

        ImageView imageClose = (ImageView) dialog.findViewById(R.id.imageClose);
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button mBtnPayNew = (Button) dialog.findViewById(R.id.mBtnPayNew);
        mBtnPayNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPaymentWebView(activity, link, dialog);
            }
        });

        btnCancel = (TextView) dialog.findViewById(2131296641);

        List<CreditCard> mCards = new ArrayList<CreditCard>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject data = null;
            try {
                data = array.getJSONObject(i);
                CreditCard card = new CreditCard();
                card.setId(data.getString("id"));
                card.setNumber(data.getString("number"));
                card.setType(data.getString("type"));
                card.setDate_end(data.getString("date_end"));

                mCards.add(card);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Separator params: full width, 1 dp high, with 2 dp left and right margins; this one
        // object is reused for every separator.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPxRounded(1))
        );
        params.setMargins(AppUtils.dpToPxRounded(2), 0, AppUtils.dpToPxRounded(2), 0);

        LinearLayout mContentCreditCards = (LinearLayout) dialog.findViewById(R.id.mContentCreditCards);
        for (int i = 0; i < mCards.size(); i ++) {
            CreditCard card = mCards.get(i);

            // Each card row is inflated without a root, so its root layout attributes are not
            // applied until it is added to the container.
            RelativeLayout mCardLayout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.view_credit_card, null);

            mCardLayout.setTag(card.getId());

            mCardLayout.setOnClickListener(new BookingPaymentClickListener(this, context, activity, mCardLayout, orderId, dialog));

            int cardtype = 0;
            ImageView mCardIcon = (ImageView) mCardLayout.findViewById(R.id.mCardIcon);
            // The type is lower-cased before matching, so upper- or mixed-case types pick the same
            // icon; any unlisted type falls to the no_card icon. The brand label below uses the
            // raw type passed through capitalize.
            switch (card.getType().toLowerCase()) {
                case "visa":
                    cardtype = R.drawable.visa;
                    break;
                case "mastercard":
                    cardtype = R.drawable.mastercard;
                    break;
                case "maestro":
                    cardtype = R.drawable.maestro;
                    break;
                case "jcb":
                    cardtype = R.drawable.jcb;
                    break;
                case "paypal":
                    cardtype = R.drawable.paypal;
                    break;
                case "verve":
                    cardtype = R.drawable.verve;
                    break;
                case "alipay":
                    cardtype = R.drawable.alipay;
                    break;
                case "diners":
                    cardtype = R.drawable.diners;
                    break;
                case "discover":
                    cardtype = R.drawable.discover_card;
                    break;
                case "elo":
                    cardtype = R.drawable.elo;
                    break;
                case "hipercard":
                    cardtype = R.drawable.hipercard;
                    break;
                case "americanexpress":
                    cardtype = R.drawable.amex;
                    break;
                default:
                    cardtype = R.drawable.no_card;
                    break;
            }
            mCardIcon.setImageResource(cardtype);

            TextView mTextCardBrand = (TextView) mCardLayout.findViewById(R.id.mTextCardBrand);
            mTextCardBrand.setText(StringUtils.capitalize(card.getType()));

            TextView mTextCard = (TextView) mCardLayout.findViewById(R.id.mTextCard);
            mTextCard.setText(card.getNumber());

            TextView mTextEndDate = (TextView) mCardLayout.findViewById(R.id.mTextEndDate);
            mTextEnd = (TextView) mCardLayout.findViewById(R.id.mTextEnd);
            mTextEnd.setText(card.getDate_end());

            // A separator is added after every card, including the last.
            mContentCreditCards.addView(mCardLayout);

            View mSeparatorCreditCard = new View(context);
            mSeparatorCreditCard.setBackgroundColor(activity.getResources().getColor(R.color.gray_light));
            mSeparatorCreditCard.setLayoutParams(params);

            mContentCreditCards.addView(mSeparatorCreditCard);
        }

        dialog.show();
    }

    /**
     * Opens a dialog whose WebView loads the payment link. JavaScript, automatic popups, multiple
     * windows, DOM storage and file access are enabled on it. Downloads the page starts go to the
     * system DownloadManager. The PaymentWebViewClient gets this dialog as its loading dialog and,
     * when non-null, the saved-methods dialog, so both close on a result URL.
     */
    public final void showPaymentWebView(Activity activity, String link, Dialog mDialog) {
        final Dialog dialog;
        ImageView imageClose;

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.view_webview_dialog);

        imageClose = (ImageView) dialog.findViewById(2131296582);

        WebView mWebView = (WebView) dialog.findViewById(R.id.mWebView);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // The page's cookies and user agent are copied onto the download request so it
                // carries the same session as the page. The file goes to the public Downloads
                // folder under the guessed name, and the notification stays visible after
                // completion.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setMimeType(mimeType);
                String cookies = CookieManager.getInstance().getCookie(url);
                request.addRequestHeader("cookie", cookies);
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription(activity.getString(R.string.text_download));
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimeType));
                DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                dm.enqueue(request);
            }
        });

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        PaymentWebViewClient mWebClient = new PaymentWebViewClient();
        mWebClient.setLoadingDialog(dialog);

        if (mDialog != null) {
            mWebClient.setPaymentDialog(mDialog);
        }

        mWebView.setWebViewClient(mWebClient);
        // A plain WebChromeClient is set so that JavaScript dialogs and similar browser features
        // the page requests are handled rather than ignored.
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.loadUrl(link);

        dialog.show();
    }

    /**
     * Non-cancelable success dialog: its button is the only way out, and it shows a snackbar and
     * reloads the bookings fragment, with the same MainActivity cast as elsewhere.
     */
    public final void showPaymentSuccess(Context context) {
        final Dialog dialog;

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.view_dialog_payment_ok);

        LinearLayout layoutContent = (LinearLayout) dialog.findViewById(2131296796);

        Button btnClose = (Button) layoutContent.findViewById(R.id.btn_accept);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                AppUtils.showSnackbar(getActivity(), getActivity().getString(R.string.text_message_payment_ok));

                Fragment f = ((MainActivity) getActivity()).getSupportFragmentManager().findFragmentById(R.id.flBottomBar);

                if (f instanceof BookingFragment) {
                    ((BookingFragment) f).loadBookings();
                }

            }
        });

        dialog.show();
    }

    /**
     * Booking summary with a pay button. Pay asks the server for payment data, whose JSON must
     * hold "ref", "url" and "payment_methods". A non-empty methods array opens the saved-method
     * list; an empty one goes straight to the WebView with no parent dialog. Close only dismisses.
     */
    public final void showPaymentOptions(Context context, Booking booking) {
        final Dialog dialog;

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.view_dialog_payment_ok_retry);

        LinearLayout layoutContent = (LinearLayout) dialog.findViewById(2131296796);
        TextView mTextCategory =(TextView)layoutContent.findViewById(R.id.mTextCategory);
        TextView mTextName =(TextView)layoutContent.findViewById(R.id.mTextName);
        TextView mTextWhen =(TextView)layoutContent.findViewById(R.id.mTextWhen);
        TextView mTextTime =(TextView)layoutContent.findViewById(R.id.mTextTime);
        TextView mTextTotal =(TextView)layoutContent.findViewById(2131297149);
        ImageView mImageArt = (ImageView) layoutContent.findViewById(R.id.mImageArt);


        Button mBtnPaid = layoutContent.findViewById(R.id.mBtnPaid);
        Button btnClose = layoutContent.findViewById(R.id.btn_close);


        if(booking.getType().equals("experience")) {
            Picasso.with(this.context).load("https://app.artbooking.example/" + booking.getExperience_image()).into(mImageArt);
            mTextCategory.setText(booking.getArtist_name().toUpperCase());
            mTextCategory.setVisibility(View.GONE);
            mTextName.setText(booking.getExperience_name());
        } else {
            Picasso.with(this.context).load("https://app.artbooking.example/" + booking.getArtist_image()).into(mImageArt);

            String[] mModalities = booking.getArtist_modalities().split(",");

            if (mModalities.length == 1) {
                mTextCategory.setText(mModalities[0].toUpperCase());
            }else if (mModalities.length == 2) {
                mTextCategory.setText(mModalities[0].toUpperCase() + ", " + mModalities[1].toUpperCase());
            }else {
                mTextCategory.setText(mModalities[0].toUpperCase() + ", " + mModalities[1].toUpperCase() + "...");
            }

            mTextCategory.setVisibility(View.VISIBLE);
            mTextName.setText(booking.getArtist_name());
        }

        String date = AppUtils.toSlashDate(booking.getEvent_at());
        String time = AppUtils.toTimeOnly(booking.getEvent_at());
        // The when and duration texts are built exactly as in the list row.
        mTextWhen.setText(date + activity.getResources().getString(R.string.text_at) + time);

        mTextTime.setText(booking.getDuration() + activity.getResources().getString(R.string.text_minutes));
        mTextTotal.setText(booking.getTotal() + "€");

        mBtnPaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.ClickDebouncer.debounceClick(v);

                if (AppUtils.isNetworkAvailable(getContext())) {
                    progressDialog.setMessage(getActivity().getString(R.string.text_message_loading_payment));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    ServiceFactory.getBookingApi(getContext()).getPaymentIngenico(getUser().getToken(), booking.getId(), new Callback<Response>() {
                        @Override
                        public void success(Response result, Response response) {
                            // The options dialog closes as soon as the request succeeds, before
                            // parsing, so a malformed response leaves neither this dialog nor a
                            // payment screen open.
                            dialog.dismiss();

                            String json = AppUtils.readInputToString(result.getBody());

                            try {
                                JSONObject data = new JSONObject(json);

                                String orderId = data.getString("ref");
                                String url = data.getString("url");
                                JSONArray paymentMethods = data.getJSONArray("payment_methods");

                                // The link and order reference come from the same response: with
                                // saved methods both go to the list dialog, without any only the
                                // link is used.
                                if (paymentMethods.length() > 0) {
                                    showPaymentMethods(getActivity(), context, paymentMethods, url, orderId);

                                } else {
                                    showPaymentWebView(getActivity(), url, null);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch  (Exception e) {
                            }

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            // Payment-request failures handle 403, 500 and 400 as in the other
                            // calls, and leave the options dialog open so the user can retry.
                            if (retrofitError.getResponse() != null) {
                                String json = AppUtils.readInputToString(retrofitError.getResponse().getBody());

                                if (retrofitError.getResponse().getStatus() == 403) {
                                    AppUtils.openMainActivity(getActivity());
                                }else if (retrofitError.getResponse().getStatus() == 500) {
                                    AppUtils.showSnackbar(getActivity(), getActivity().getResources().getString(R.string.text_error_message_500));
                                }else if (retrofitError.getResponse().getStatus() == 400) {
                                    AppUtils.showSnackbar(getActivity(), getContext().getString(R.string.text_error_message));
                                }
                            }

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                } else {
                    AppUtils.showSnackbar(getActivity(), getActivity().getResources().getString(R.string.text_no_network));
                }

            }
        });


        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Returns the raw List that delete success removes from, so changes through it alter the
     * adapter's backing list directly.
     */
    public List getBookings() {
        return bookings;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return context;
    }

    public User getUser() {
        return user;
    }

    /**
     * The request codes are exposed so code outside the adapter can compare them with the codes it
     * gets back.
     */
    public int getCounterOfferRequestCode() {
        return counterOfferRequestCode;
    }

    public int getDetailRequestCode() {
        return detailRequestCode;
    }

    /**
     * Watches navigations in the payment WebView. A URL containing the payment_ok segment is
     * loaded, both dialogs close and the success dialog opens. payment_ko closes both and shows a
     * failure snackbar, payment_cancel just closes both, and any other URL loads in the same
     * WebView. It is an inner class so it can reach the adapter's activity, context and
     * showPaymentSuccess.
     */
    public class PaymentWebViewClient extends WebViewClient {

        /**
         * The WebView's own dialog; showPaymentWebView always sets it before loading, and every
         * result branch and main-frame error dismisses it.
         */
        public Dialog loadingDialog;
        /**
         * The saved-methods dialog, left null when payment went straight to the WebView; every use
         * checks for null.
         */
        public Dialog paymentDialog;

        public Dialog getLoadingDialog() {
            return loadingDialog;
        }

        public void setLoadingDialog(Dialog loadingDialog) {
            this.loadingDialog = loadingDialog;
        }

        public Dialog getPaymentDialog() {
            return paymentDialog;
        }

        public void setPaymentDialog(Dialog paymentDialog) {
            this.paymentDialog = paymentDialog;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            if (!request.isForMainFrame()) {
                return;
            }

            getLoadingDialog().dismiss();

            AppUtils.showSnackbar(getActivity(), getActivity().getResources().getString(R.string.text_message_payment_ko));
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            String message = getActivity().getResources().getString(R.string.text_whoops);
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = getActivity().getString(2131820734);
                    break;
                case SslError.SSL_EXPIRED:
                    message = getActivity().getString(R.string.text_ssl_error_expired);
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = getActivity().getString(R.string.text_ssl_error_idmismatch);
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = getActivity().getString(R.string.text_ssl_error_notyetvalid);
                    break;
            }

            // cancel is called before the alert is shown, so the load is already stopped and the
            // alert only informs; its single button just closes it.
            handler.cancel();

            builder.setTitle(R.string.text_whoops);
            builder.setMessage(message);
            builder.setNegativeButton(R.string.text_ssl_close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (request.getUrl().toString().contains("/ingenico/payment_ok")) {
                // The payment_ok page is still loaded into the WebView before its dialog is closed
                // and the success dialog is opened on top.
                view.loadUrl(request.getUrl().toString());

                getLoadingDialog().dismiss();

                if (getPaymentDialog() != null) {
                    getPaymentDialog().dismiss();
                }

                showPaymentSuccess(getContext());

            }else if (request.getUrl().toString().contains("/ingenico/payment_ko")) {
                getLoadingDialog().dismiss();

                if (getPaymentDialog() != null) {
                    getPaymentDialog().dismiss();
                }

                AppUtils.showSnackbar(getActivity(), getActivity().getResources().getString(R.string.text_message_payment_ko));
            }else if (request.getUrl().toString().contains("/ingenico/payment_cancel")) {
                getLoadingDialog().dismiss();

                if (getPaymentDialog() != null) {
                    getPaymentDialog().dismiss();
                }
            } else {
                view.loadUrl(request.getUrl().toString());
            }

            // Returning true tells the WebView not to load the URL itself; every load happens
            // through the explicit loadUrl calls above, and the ko and cancel pages are never
            // loaded.
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.toString().contains("/ingenico/payment_ok")) {
                view.loadUrl(url.toString());

                getLoadingDialog().dismiss();

                if (getPaymentDialog() != null) {
                    getPaymentDialog().dismiss();
                }

                showPaymentSuccess(getContext());

            }else if (url.toString().contains("/ingenico/payment_ko")) {
                getLoadingDialog().dismiss();

                if (getPaymentDialog() != null) {
                    getPaymentDialog().dismiss();
                }

                AppUtils.showSnackbar(getActivity(), getActivity().getResources().getString(R.string.text_message_payment_ko));
            }else if (url.toString().contains("/ingenico/payment_cancel")) {
                getLoadingDialog().dismiss();

                if (getPaymentDialog() != null) {
                    getPaymentDialog().dismiss();
                }
            } else {
                view.loadUrl(url.toString());
            }

            return true;
        }
    }

}
