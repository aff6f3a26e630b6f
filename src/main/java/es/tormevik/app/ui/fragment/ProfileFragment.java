/*
 * Shows the signed-in user's profile screen and the actions reachable from it. onCreateView binds
 * the views, creates the shared progress dialog, reads idOwner and calls loadProfile. loadProfile
 * fires the profile request and the linked-account request together, using the saved user's token.
 * profileCallback rebuilds the shared user from the reply, saves it to preferences as Gson JSON
 * and calls showProfile to fill the views; linkedAccountsCallback refills linkedAccounts and the
 * count label. Dialog methods handle sign-out, switching to a linked account, requesting a link by
 * code and cancelling a link. Most network actions show the one progressDialog, and their
 * callbacks close it again.
 */
package es.tormevik.app.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.R;

import es.tormevik.app.model.Comment;
import es.tormevik.app.model.LinkedAccount;
import es.tormevik.app.model.Media;
import es.tormevik.app.model.Rates;
import es.tormevik.app.model.User;
import es.tormevik.app.ui.activities.ChangePasswordActivity;
import es.tormevik.app.ui.activities.CommentsActivity;
import es.tormevik.app.ui.activities.EditAvailabilityActivity;
import es.tormevik.app.ui.activities.EditCancelActivity;
import es.tormevik.app.ui.activities.EditConditionsActivity;
import es.tormevik.app.ui.activities.EditMediaActivity;
import es.tormevik.app.ui.activities.EditProfileActivity;
import es.tormevik.app.ui.activities.EditQuestionnaireActivity;
import es.tormevik.app.ui.activities.EditRateActivity;
import es.tormevik.app.ui.activities.HelpActivity;
import es.tormevik.app.ui.activities.MainActivity;
import es.tormevik.app.ui.activities.ModalitiesArtistActivity;
import es.tormevik.app.ui.activities.ReviewActivity;
import es.tormevik.app.ui.activities.SupportActivity;
import es.tormevik.app.ui.adapter.MediaAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AppUtils;
import unnamed.ChatClient;
import com.ablanco.zoomy.Zoomy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.google.gson.Gson;
import androidx.core.content.ContextCompat;
import unnamed.PreferencesHelper;
import unnamed.ServiceFactory;

/**
 * All state lives in public fields that the callbacks, dialogs and view code share. The callbacks
 * write user, rates, comments and linkedAccounts, and showProfile and the dialogs read them.
 */
public class ProfileFragment extends Fragment  {
    @BindView(2131296603) public ImageView mImageUser;
    @BindView(2131296601) public ImageView mImageSf;
    @BindView(2131296595) public ImageView mImageInvoice;

    @BindView(2131297053) public TextView mTextNameProfile;
    @BindView(2131297044) public TextView mTextLocation;
    @BindView(2131297022) public TextView mTextDescription;
    @BindView(2131297129) public TextView mTextEditProfile;
    @BindView(2131297087) public TextView mTextWhat;
    @BindView(2131297017) public TextView mTextCountLinkedAccounts;
    @BindView(2131297046) public TextView mTextMoreComments;

    @BindView(2131296890) public RatingBar mRatingAverage;

    @BindView(2131296793) public LinearLayout mLayoutArtistOptions;
    @BindView(2131296687) public LinearLayout mLayoutCloseSession;
    @BindView(2131296688) public LinearLayout mLayoutComments;

    @BindView(2131296898) public RecyclerView mRecyclerMedia;

    /**
     * This request code is shared by the three edit screens started for a result. onActivityResult
     * reloads the profile only when this code comes back with result code 1.
     */
    public int requestCode = 2001;

    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs the
     * fragment. Here it only delays closing progressDialog by 750 ms.
     */
    public final Handler handler = new Handler();
    /**
     * showProfile replaces this with the user's media list, and setupMediaList then builds a new
     * adapter over whatever list this holds.
     */
    public List<Media> mediaList;
    public LinearLayoutManager layoutManager;
    public MediaAdapter mediaAdapter;
    /**
     * profileCallback clears and refills this list and hands it to user.setComments. showProfile
     * then reassigns it from user.getComments() before it calls updateComments.
     */
    public ArrayList<Comment> comments;
    /**
     * Set from the saved preferences by loadProfile and onActivityResult, then changed in place by
     * profileCallback and by the account switch. It must be non-null before any button or callback
     * that calls user.getToken() runs.
     */
    public User user;
    /**
     * Assigned only when a profile reply carries a top-level rates object. A reply without one
     * keeps whatever rates held before.
     */
    public Rates rates;
    /**
     * Total comment count reported by the server. updateComments subtracts the number of comments
     * it renders to get the count for the "more comments" label.
     */
    public int commentsTotal = 0;

    /**
     * Rows for showLinkedAccountsDialog. linkedAccountsCallback clears and refills the list on
     * each reply.
     */
    public ArrayList<LinkedAccount> linkedAccounts;

    /**
     * The one progress dialog used by every network action on this screen. It is created in
     * onCreateView, which must run before any method calls setMessage or show on it.
     */
    public ProgressDialog progressDialog;

    /**
     * Read from the "id_owner" preference in onCreateView. It is sent with each
     * getLinkingAccounts, requestLinking and cancelLinking call.
     */
    public String idOwner = "";

    /**
     * The three lists start empty, so updateComments and showLinkedAccountsDialog can loop over
     * them before any reply has arrived.
     */
    public ProfileFragment() {
        this.mediaList = new ArrayList<Media>();
        this.comments = new ArrayList<Comment>();
        this.linkedAccounts = new ArrayList<LinkedAccount>();
    }

    /**
     * Handles the profile reply in this order: parse "result" into the shared user, read the
     * optional top-level "rates", save the token and the serialized user, then call showProfile.
     * showProfile also schedules the dismissal of the progress dialog on this path.
     */
    public Callback<Response> profileCallback = new Callback<Response>() {
        @Override
        public void success(Response result, Response response) {
            // Once detached, the fragment has no context or usable views, so the reply is not
            // parsed. The only step left is to close the progress dialog after the same 750 ms
            // delay.
            if(isAdded()){
                String respuesta = AppUtils.readInputToString(result.getBody());
                try {
                    JSONObject body = new JSONObject(respuesta);

                    JSONObject bodyResult = body.getJSONObject("result");
                    // A key read with getString, getInt or getJSONArray throws JSONException when
                    // it is missing, and that aborts the rest of the update. Keys read with
                    // optString fall back to an empty string.
                    String id = bodyResult.getString("id");
                    String email = bodyResult.getString("email");
                    String name = bodyResult.getString("name");
                    String surname = bodyResult.optString("surname");
                    String birthday = bodyResult.optString("birthday");
                    String address = bodyResult.optString("address");
                    String province = bodyResult.optString("province");
                    String province_id = bodyResult.optString("province_id");
                    String nif = bodyResult.optString("nif");
                    String civil_status = bodyResult.optString("civil_status");
                    String profession = bodyResult.optString("profession");
                    String education = bodyResult.optString("education");
                    String phone = bodyResult.optString("phone");
                    String artist_name = bodyResult.optString("artist_name");
                    String description = bodyResult.optString("desc");
                    String conditions = bodyResult.optString("conditions");
                    String cancel_policy = bodyResult.optString("cancel_policy");
                    String technical_conditions = bodyResult.optString("technical_conditions");
                    String role_id = bodyResult.optString("role_id");
                    String average = bodyResult.optString("average");
                    String image = bodyResult.optString("image");

                    // A non-empty relative path becomes an absolute URL by prefixing the fixed
                    // server base. An empty value stays empty, and showProfile then skips loading
                    // an image.
                    if(!image.equals("")){
                        image = "https://app.artist-booking.example/" + image;
                    }

                    String rules = bodyResult.optString("rules");
                    String questions_mandatory = bodyResult.optString("questions_mandatory");
                    String artist_email = bodyResult.optString("artist_email");
                    String social_denomination = bodyResult.optString("social_denomination");
                    String bank_account = bodyResult.optString("bank_account");
                    String bank_owner = bodyResult.optString("bank_owner");
                    // The token is required: a reply without it fails here, before any field of
                    // user has changed.
                    String token = bodyResult.getString("token");

                    String availability = bodyResult.optString("availability");

                    String modalities = bodyResult.optString("modalities");

                    String superfamous = bodyResult.optString("superfamous");
                    String professional = bodyResult.optString("professional");

                    String lat = bodyResult.optString("lat");
                    String lon = bodyResult.optString("lon");

                    // Media is built in three passes: images first, then uploaded videos, then
                    // YouTube videos, each tagged with its type. For example, 2 images and 1 video
                    // give the list [image, image, video].
                    ArrayList<Media> media = new ArrayList<Media>();

                    JSONArray images = bodyResult.getJSONArray("images");
                    if(images.length() != 0){
                        for(int i = 0; i < images.length(); i++){
                            Media image_item = new Media();
                            JSONObject image_object = images.getJSONObject(i);
                            image_item.setId(image_object.getString("id"));
                            image_item.setUrl(image_object.getString("url"));
                            image_item.setType("image");

                            media.add(image_item);
                        }
                    }
                    JSONArray videos = bodyResult.getJSONArray("videos");
                    if(videos.length() != 0){
                        for(int i = 0; i < videos.length(); i++){
                            Media video_item = new Media();
                            JSONObject video_object = videos.getJSONObject(i);
                            video_item.setId(video_object.getString("id"));
                            video_item.setUrl(video_object.getString("url"));
                            video_item.setType("video");

                            media.add(video_item);
                        }
                    }

                    JSONArray videos_yt = bodyResult.getJSONArray("videos_yt");
                    if(videos_yt.length() != 0){
                        for(int i = 0; i < videos_yt.length(); i++){
                            Media video_item_yt = new Media();
                            JSONObject video_yt_object = videos_yt.getJSONObject(i);
                            video_item_yt.setId(video_yt_object.getString("id"));
                            video_item_yt.setUrl(video_yt_object.getString("url"));
                            video_item_yt.setType("video_yt");

                            media.add(video_item_yt);
                        }
                    }

                    // Media is attached before the other fields. If a required key further down is
                    // missing, user keeps this new media but all its older scalar fields.
                    user.setMedia(media);

                    // COMPRUEBO SI TIENE ENGANCHE CON UNA TARIFA
                    JSONObject ratesBody = body.optJSONObject("rates");
                    // optJSONObject returns null when "rates" is absent, so rates is built only
                    // when the reply has it. Inside it, "id_user" and the string fields are
                    // required, and a missing one aborts the update.
                    if(ratesBody != null){
                        rates = new Rates();
                        String id_user = ratesBody.getString("id_user");
                        // optInt gives 0 for a missing or non-numeric count, so a reply with only
                        // "hours" yields 0 performances, 0 days and 0 minutes.
                        int performances = ratesBody.optInt("performances");
                        int days = ratesBody.optInt("days");
                        int hours = ratesBody.optInt("hours");
                        int minutes = ratesBody.optInt("minutes");
                        String billing_type = ratesBody.getString("billing_type");
                        String price_max = ratesBody.getString("price_max");
                        String billing = ratesBody.getString("billing");
                        String tickets = ratesBody.getString("tickets");
                        String price_deal = ratesBody.getString("price_deal");
                        String quantity = ratesBody.getString("quantity");
                        String quantity_type = ratesBody.getString("quantity_type");

                        rates.setId_user(id_user);
                        rates.setPerformances(performances);
                        rates.setDays(days);
                        rates.setHours(hours);
                        rates.setMinutes(minutes);
                        rates.setBilling(billing);
                        rates.setBilling_type(billing_type);
                        rates.setPrice_max(price_max);
                        rates.setPrice_deal(price_deal);
                        rates.setTickets(tickets);
                        rates.setQuantity(quantity);
                        rates.setQuantity_type(quantity_type);
                    }
                    // FIN COMPRUEBO SI TIENE ENGANCHE CON UNA TARIFA

                    commentsTotal = bodyResult.getInt("comments_total");

                    // Both "comments_total" and "comments" are required. The list is cleared
                    // before it is filled, so repeated loads do not pile up old comments.
                    JSONArray comments_array = bodyResult.getJSONArray("comments");
                    comments.clear();
                    if(comments_array.length() != 0){
                        for(int i = 0; i < comments_array.length(); i++){
                            Comment comment_item = new Comment();
                            JSONObject comment_object = comments_array.getJSONObject(i);
                            comment_item.setId(comment_object.getString("id"));
                            comment_item.setSent_at(comment_object.getString("sent_at"));
                            comment_item.setScore(comment_object.getString("score"));
                            comment_item.setMessage(comment_object.getString("message"));
                            comment_item.setUser_id(comment_object.getString("user_id"));
                            comment_item.setUser_name(comment_object.getString("user_name"));
                            comment_item.setUser_image(comment_object.getString("user_image"));

                            comments.add(comment_item);
                        }
                    }
                    // setComments is reached for an empty array too, so the user holds only the
                    // comments from this reply.
                    user.setComments(comments);

                    // Each scalar field overwrites the user in place. Any optional key missing
                    // from the reply becomes an empty string rather than keeping its earlier
                    // value.
                    user.setId(id);
                    user.setEmail(email);
                    user.setName(name);
                    user.setSurname(surname);
                    user.setBirthday(birthday);
                    user.setAddress(address);
                    user.setProvince(province);
                    user.setProvinceId(province_id);
                    user.setNif(nif);
                    user.setCivil_status(civil_status);
                    user.setProfession(profession);
                    user.setEducation(education);
                    user.setPhone(phone);
                    user.setArtist_name(artist_name);
                    user.setDescription(description);
                    user.setConditions(conditions);
                    user.setImage(image);
                    user.setCancel_policy(cancel_policy);
                    user.setTechnical_conditions(technical_conditions);
                    user.setRules(rules);
                    user.setQuestions_mandatory(questions_mandatory);
                    user.setArtist_email(artist_email);
                    user.setRole_id(role_id);
                    user.setAverage(average);
                    user.setAvailability(availability);
                    user.setModalities(modalities);
                    user.setSuperfamous(superfamous);
                    user.setProfessional(professional);
                    user.setToken(token);
                    // The token is also stored on its own under "pref_token_user", besides its
                    // copy inside the serialized user saved below.
                    PreferencesHelper.putString(getContext(), "pref_token_user", token);
                    user.setSocial_denomination(social_denomination);
                    user.setBank_account(bank_account);
                    user.setBank_owner(bank_owner);
                    user.setLat(lat);
                    user.setLon(lon);

                    // The whole user, with media and comments, is serialized with Gson and stored
                    // as "json_user", and "is_logged" is set to true. This runs before
                    // showProfile, so the saved copy is up to date even if filling the views
                    // fails.
                    Gson jsonHelper = new Gson();
                    String user_json = jsonHelper.toJson(user);
                    PreferencesHelper.putString(getContext(), "json_user", user_json);
                    PreferencesHelper.putBoolean(getContext(), "is_logged", true);

                    // The success path does not close the progress dialog here because showProfile
                    // schedules that itself.
                    showProfile();

                } catch (JSONException jsonErr){
                    // On a parse failure no views are updated and the dialog closes at once rather
                    // than after the 750 ms delay.
                    jsonErr.printStackTrace();
                    if(progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
            }else {
                // The same 750 ms delay as in showProfile, so the dialog closes on the same
                // schedule whether or not the fragment is still attached.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }, 750);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Only HTTP errors carry a response; network failures have none and just close the
            // dialog. A 403 opens the main activity. A 500 shows a snackbar only while attached,
            // since getResources on a detached fragment throws IllegalStateException.
            if(error.getResponse() != null){
                AppUtils.readInputToString(error.getResponse().getBody());

                if(error.getResponse().getStatus() == 403){
                    AppUtils.openMainActivity(getActivity());
                }else if(error.getResponse().getStatus() == 500 && isAdded()){
                    AppUtils.showSnackbar(getActivity(), getResources().getString(2131820916));
                }
            }

            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Rebuilds linkedAccounts from the "results" array and sets the count label. It never touches
     * progressDialog; after loadProfile, profileCallback is the one that closes it.
     */
    public Callback<Response> linkedAccountsCallback = new Callback<Response>() {
        @Override
        public void success(Response result, Response response) {
            // A reply that arrives after the fragment is detached is dropped, so linkedAccounts
            // keeps its previous contents.
            if(isAdded()){
                String respuesta = AppUtils.readInputToString(result.getBody());
                try {
                    JSONObject body = new JSONObject(respuesta);

                    JSONArray results = body.getJSONArray("results");
                    linkedAccounts.clear();

                    int pendings = 0;

                    // Every field here is read with optString, so a missing key gives an empty
                    // string instead of aborting the loop.
                    for(int i = 0; i < results.length(); i++){
                        JSONObject account_result = results.getJSONObject(i);

                        LinkedAccount linkedAccount = new LinkedAccount();
                        linkedAccount.setId(account_result.optString("id"));
                        linkedAccount.setName(account_result.optString("name"));
                        linkedAccount.setImage(account_result.optString("image"));
                        linkedAccount.setRole(account_result.optString("role_name"));
                        linkedAccount.setToken(account_result.optString("token"));
                        linkedAccount.setAccepted(account_result.optString("accepted"));

                        // Only an accepted value of exactly "0" marks a pending request. Any other
                        // value, the empty string included, counts as an accepted link.
                        if(linkedAccount.getAccepted().equals("0")){
                            pendings++;
                        }

                        linkedAccount.setModalities(account_result.optString("modalities"));

                        linkedAccounts.add(linkedAccount);
                    }

                    // The own account is included in the results, pending requests are not counted
                    int totalLinkedAccounts = (results.length() - 1) - pendings;
                    // Example: 4 results with 1 pending give (4 - 1) - 1 = 2. An empty array gives
                    // -1, which is shown as "0".
                    if(totalLinkedAccounts < 0){
                        mTextCountLinkedAccounts.setText("0");
                    }else{
                        mTextCountLinkedAccounts.setText(String.valueOf(totalLinkedAccounts));
                    }

                } catch (JSONException jsonErr){
                    jsonErr.printStackTrace();
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Errors are silent here: the body is read and nothing in the UI changes.
            if(error.getResponse() != null){
                AppUtils.readInputToString(error.getResponse().getBody());
            }
        }
    };

    /**
     * Shows the code just sent and the user's email after a successful requestLinking. The dialog
     * is not cancellable, so only its button closes it.
     */
    public void showLinkingCodeDialog(String code) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(2131492991);

        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.content);

        TextView textCode = (TextView) dialog.findViewById(2131297025);
        textCode.setText(code);

        TextView textEmail = (TextView) dialog.findViewById(2131297024);
        if(user != null){
            textEmail.setText(user.getEmail());
        }
        Button btnLinkAccounts = (Button) dialog.findViewById(2131296396);
        btnLinkAccounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);
                // The refresh goes through linkedAccountsCallback, so the count label changes when
                // the reply arrives. No progress dialog is shown for this request, and it needs
                // user to be non-null.
                ServiceFactory.getManagerApi(getContext()).getLinkingAccounts(user.getToken(), idOwner, linkedAccountsCallback);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Rebuilds the comment rows from the comments list, one inflated row per comment.
     * removeAllViews comes first so that repeated calls from showProfile do not add duplicate
     * rows.
     */
    public final void updateComments(){
        mLayoutComments.setVisibility(View.VISIBLE);
        mLayoutComments.removeAllViews();

        for(int i = 0; i < comments.size(); i++){

            Comment comment = comments.get(i);

            // The row is inflated with a null parent, so layout params declared on the row's root
            // are not applied. The row takes its parent's default params when it is added.
            LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(2131493036, null);

            //Tomar los views del layout
            TextView textName = (TextView) layout.findViewById(2131297050);
            TextView textComment = (TextView) layout.findViewById(2131297014);
            ImageView imageCustomer = (ImageView) layout.findViewById(2131296579);
            RatingBar rating = (RatingBar) layout.findViewById(2131296890);

            //Rellenar los views con los datos de comment
            textName.setText(comment.getUser_name());
            textComment.setText(comment.getMessage());

            // Unlike the profile image, the author's image path is prefixed even when it is empty.
            // The placeholder shows while Picasso loads the image.
            String URL_IMAGE = "https://app.artist-booking.example/" + comment.getUser_image();
            RequestCreator imageRequest = Picasso.with(getContext()).load(URL_IMAGE);
            imageRequest.placeholder(2131231031);
            imageRequest.into(imageCustomer);

            // An empty score leaves the row's rating at its layout default. Float.valueOf throws
            // NumberFormatException for a non-numeric score.
            if(!comment.getScore().equals("")){
                rating.setRating(Float.valueOf(comment.getScore()));
            }

            //Finalmente, añadir el layout al layoutComments
            mLayoutComments.addView(layout);
        }

        // TEXTO MAS COMENTARIOS
        int moreComments = (comments != null) ? (commentsTotal - comments.size()) : 0;

        // Example: commentsTotal 7 with 5 rendered gives 2 and the plural string, and exactly 1
        // uses the singular string. The text is set even for zero or a negative count, but the
        // view is then hidden below.
        if(moreComments == 1){
            mTextMoreComments.setText(moreComments + " " + getResources().getString(2131821165));
        }else{
            mTextMoreComments.setText(moreComments + " " + getResources().getString(2131821166));
        }

        // The "more comments" link appears whenever at least one comment remains.
        if(moreComments <= 0){
            mTextMoreComments.setVisibility(View.GONE);
        }else{
            mTextMoreComments.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the saved user, then, when online, shows the progress dialog and fires both requests
     * at once; their replies can arrive in either order. Offline it only shows a snackbar. The
     * saved user must exist, because its token and id are read without a check.
     */
    public final void loadProfile(){
        user = AppUtils.getSavedUser(getContext());

        if(AppUtils.isNetworkAvailable(getContext())){
            progressDialog.setMessage(getString(2131820965));
            progressDialog.setCancelable(false);
            progressDialog.show();

            ServiceFactory.getManagerApi(getContext()).getLinkingAccounts(user.getToken(), idOwner, linkedAccountsCallback);
            ServiceFactory.getUserApi(getContext()).getProfile(user.getToken(), user.getId(), profileCallback);
        }else{
            AppUtils.showSnackbar(getActivity(), getResources().getString(2131821126));
        }
    }
    /**
     * Debounces the tap and only opens the confirmation dialog; sign-out happens only after "yes".
     */
    @OnClick(2131296687) public void closeSession(View view) { AppUtils.ClickDebouncer.debounceClick(view); showCloseSessionDialog(); }

    /**
     * Each call makes a new horizontal layout manager and a new MediaAdapter over the current
     * mediaList. setHasFixedSize tells the RecyclerView that changes in the adapter's content do
     * not change its own size.
     */
    public final void setupMediaList() {
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerMedia.setLayoutManager(layoutManager);
        mRecyclerMedia.setHasFixedSize(true);
        mediaAdapter = new MediaAdapter(mediaList, getContext(), getActivity());
        mRecyclerMedia.setAdapter(mediaAdapter);
    }

    /**
     * Fills the views from user. Roles "3", "5" and "6" get the artist layout: name, modalities,
     * badge, media and comments. Other roles hide the artist options, and role "4" also changes
     * the edit-profile label. The dialog dismissal is scheduled even when user is null.
     */
    public final void showProfile(){
        if(user != null){
            // An empty image path skips Picasso, so the view keeps the image from its layout.
            if(!user.getImage().equals("")){
                RequestCreator request = Picasso.with(getContext()).load(user.getImage());
                request.into(mImageUser);
            }

            // Registers Zoomy's zoom gesture on the profile image. This happens on every
            // showProfile call, not just the first.
            Zoomy.Builder circularProgressDrawableBuilder =
                    new Zoomy.Builder(getActivity());
            circularProgressDrawableBuilder.target(mImageUser);
            circularProgressDrawableBuilder.register();

            mTextLocation.setText(user.getAddress());
            mTextDescription.setText(user.getDescription());
            if(rates != null){
                if(rates.getBilling().equals("1")){
                }
            }

            // An empty average leaves the rating bar as it was. A non-numeric value would throw
            // from Float.valueOf.
            if(!user.getAverage().equals("")){
                mRatingAverage.setRating(Float.valueOf(user.getAverage()));
            }

            // The role id is compared as a string. Any role other than these three, including an
            // empty one, falls to the simpler layout below.
            if(user.getRole_id().equals("3") || user.getRole_id().equals("5") || user.getRole_id().equals("6")){
                // With no artist name, the label shows name and surname joined by a space, so an
                // empty surname leaves a trailing space.
                if(user.getArtist_name().equals("")){
                    mTextNameProfile.setText(user.getName() + " " + user.getSurname());
                }else{
                    mTextNameProfile.setText(user.getArtist_name());
                }
                mRecyclerMedia.setVisibility(View.VISIBLE);
                if(user.getModalities() != null){
                    if(!user.getModalities().equals("")){
                        mTextWhat.setVisibility(View.VISIBLE);
                        // Shows at most the first two modalities, upper-cased. For example, "rock"
                        // gives "ROCK", "rock,pop" gives "ROCK, POP", and "rock,pop,jazz" gives
                        // "ROCK, POP...".
                        String[] titleModalities = user.getModalities().split(",");

                        if(titleModalities.length == 1){
                            mTextWhat.setText(titleModalities[0].toUpperCase());
                        }else if(titleModalities.length == 2){
                            mTextWhat.setText(titleModalities[0].toUpperCase() + ", " + titleModalities[1].toUpperCase());
                        }else{
                            mTextWhat.setText(titleModalities[0].toUpperCase() + ", " + titleModalities[1].toUpperCase() + "...");
                        }

                    }else{
                        mTextWhat.setVisibility(View.GONE);
                        mTextWhat.setText("");
                    }
                }
                else{
                    mTextWhat.setVisibility(View.GONE);
                    mTextWhat.setText("");
                }

                // Only the value "1" shows the badge and tints the rating bar with a fixed color.
                // Any other value hides the badge.
                if(user.getSuperfamous().equals("1")){
                    mImageSf.setVisibility(View.VISIBLE);
                    mRatingAverage.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), 2131099894)));
                }
                else{
                    mImageSf.setVisibility(View.GONE);
                }
                // The final visibility follows the label's text, whichever branch set it: empty
                // text hides it.
                mTextWhat.setVisibility(mTextWhat.getText().length() == 0 ? View.GONE : View.VISIBLE);
                if(user.getMedia() != null) {
                    // mediaList now refers to the user's media list, and setupMediaList builds a
                    // new adapter over it.
                    mediaList = user.getMedia();
                    setupMediaList();

                    // An empty media list hides the recycler again, even though the role branch
                    // above made it visible.
                    if(mediaList.size() != 0){
                        mRecyclerMedia.setVisibility(View.VISIBLE);
                    }else{
                        mRecyclerMedia.setVisibility(View.GONE);
                    }
                }else{
                    mRecyclerMedia.setVisibility(View.GONE);
                }

                // With comments present, updateComments draws them and sets the "more comments"
                // link. With no list, both views are hidden.
                if(user.getComments() != null) {
                    comments = user.getComments();
                    updateComments();
                }else{
                    mLayoutComments.setVisibility(View.GONE);
                    mTextMoreComments.setVisibility(View.GONE);
                }

            }else{
                // Non-artist roles always show name and surname and hide the modalities label and
                // the artist option block.
                mTextNameProfile.setText(user.getName() + " " + user.getSurname());
                mTextWhat.setVisibility(View.GONE);
                mLayoutArtistOptions.setVisibility(View.GONE);
                if(user.getRole_id().equals("4")){
                    mTextEditProfile.setText(2131820871);
                }
            }
        }

        // Dismissal waits 750 ms after the views are filled. The isShowing check handles a dialog
        // that another callback has already closed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        }, 750);
    }

    /**
     * Confirmation dialog for sign-out. "No" closes it. "Yes" calls closeSession and, only when
     * the body's status is "200", disconnects chat, wipes preferences except three saved values,
     * and restarts MainActivity in a fresh task.
     */
    public void showCloseSessionDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(2131492983);

        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.content);

        Button btnNo = (Button) dialog.findViewById(2131296394);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);
                dialog.dismiss();
            }
        });

        Button btnYes = (Button) dialog.findViewById(2131296397);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);
                // The network check comes before the progress dialog is shown, so going offline
                // leaves only a snackbar and the dialog stays open.
                if (AppUtils.isNetworkAvailable(getContext())) {
                    progressDialog.setMessage(getString(2131820754));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    ServiceFactory.getUserApi(getContext()).closeSession(user.getToken(), new Callback<Response>() {
                        @Override
                        public void success(Response result, Response response) {
                            String respuesta = AppUtils.readInputToString(result.getBody());
                            try {
                                JSONObject body = new JSONObject(respuesta);
                                // The status is read as a string from the JSON body, not from the
                                // HTTP code. Any other value closes only the progress dialog and
                                // leaves the confirmation open.
                                if (body.getString("status").equals("200")) {

                                    dialog.dismiss();

                                    if(user != null) {
                                        ChatClient.INSTANCE.disconnect();
                                    }

                                    // Keep these values across the preferences reset
                                    String pref_token = PreferencesHelper.getString(getContext(), "pref_token_firebase", "");
                                    String reg_id = PreferencesHelper.getString(getContext(), "registration_id", "");
                                    String id_owner = PreferencesHelper.getString(getContext(), "", "");
                                    // clear() removes every key, including "json_user",
                                    // "pref_token_user" and "is_logged". That is why the values to
                                    // keep are read before it and written back after it.
                                    PreferencesHelper.clear(getContext());

                                    PreferencesHelper.putString(getContext(), "pref_token_firebase", pref_token);
                                    PreferencesHelper.putString(getContext(), "registration_id", reg_id);
                                    PreferencesHelper.putString(getContext(), "", id_owner);

                                    Intent i = new Intent(getActivity(), MainActivity.class);
                                    // NEW_TASK together with CLEAR_TASK finishes every activity in
                                    // the current task, so Back cannot return to this profile.
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                }

                            } catch (JSONException jsonErr) {
                                jsonErr.printStackTrace();
                            }

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Failure UI runs only while attached. 403 opens the main activity,
                            // 500 shows a snackbar, and any other code just closes the progress
                            // dialog.
                            if (error.getResponse() != null && isAdded()) {
                                AppUtils.readInputToString(error.getResponse().getBody());
                                if (error.getResponse().getStatus() == 403) {
                                    AppUtils.openMainActivity(getActivity());
                                } else if (error.getResponse().getStatus() == 500) {
                                    AppUtils.showSnackbar(getActivity(), getResources().getString(2131820719));
                                }
                            }

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                } else {
                    AppUtils.showSnackbar(getActivity(), getResources().getString(2131821126));
                }
            }
        });

        dialog.show();
    }

    /**
     * Asks to confirm removing one linked account; the wording differs for a pending request and
     * an accepted link. On status "200" it refreshes the list, closes both this dialog and the
     * accounts dialog passed in, and shows a snackbar.
     */
    public void showCancelLinkingDialog(final LinkedAccount account, final Dialog previousDialog) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(2131492987);

        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.content);

        TextView text_message = (TextView) dialog.findViewById(2131296438);
        // The message is built from a prefix string, a space, the account name and a suffix
        // string, with the prefix chosen by accepted equal to "0".
        if(account.getAccepted().equals("0")){
            text_message.setText(getResources().getString(2131820639) + " " + account.getName() + getString(2131820612));
        }else{
            text_message.setText(getResources().getString(2131820640) + " " + account.getName() + getString(2131820612));
        }

        Button btnNo = (Button) dialog.findViewById(2131296394);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);
                dialog.dismiss();
            }
        });

        Button btnYes = (Button) dialog.findViewById(2131296397);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);
                if (AppUtils.isNetworkAvailable(getContext())) {
                    progressDialog.setMessage(getString(2131820816));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // The cancel request sends the current user's token, idOwner and the selected
                    // account's id.
                    ServiceFactory.getManagerApi(getContext()).cancelLinking(user.getToken(), idOwner, account.getId(), new Callback<Response>() {
                        @Override
                        public void success(Response result, Response response) {
                            String respuesta = AppUtils.readInputToString(result.getBody());
                            try {
                                JSONObject body = new JSONObject(respuesta);
                                if(body.getString("status").equals("200")){
                                    // The refresh is fired before the dialogs close, and its reply
                                    // updates the count label later through
                                    // linkedAccountsCallback.
                                    ServiceFactory.getManagerApi(getContext()).getLinkingAccounts(user.getToken(), idOwner, linkedAccountsCallback);
                                    dialog.dismiss();
                                    // previousDialog is the accounts dialog that opened this one.
                                    // It is closed because its rows no longer match the list.
                                    previousDialog.dismiss();
                                    AppUtils.showSnackbar(getActivity(), getString(2131820591));
                                }
                            } catch (JSONException jsonErr){
                                jsonErr.printStackTrace();
                            }

                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (error.getResponse() != null && isAdded()) {
                                AppUtils.readInputToString(error.getResponse().getBody());
                                if (error.getResponse().getStatus() == 403) {
                                    AppUtils.openMainActivity(getActivity());
                                } else if (error.getResponse().getStatus() == 500) {
                                    AppUtils.showSnackbar(getActivity(), getResources().getString(2131821342));
                                }
                            }

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                } else {
                    AppUtils.showSnackbar(getActivity(), getResources().getString(2131821126));
                }
            }
        });

        dialog.show();
    }

    /**
     * Builds one row per linked account. Pending rows show a colored pending label. Accepted rows
     * show modalities or role, an image and a switch action. Every row has a cancel action except
     * the current user's own row. The code input at the bottom requests a new link.
     */
    public void showLinkedAccountsDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(2131492990);

        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.content);

        LinearLayout layoutLinkedAccounts = (LinearLayout) dialog.findViewById(2131296748);
        if(linkedAccounts.size() != 0){
            for(int i = 0; i < linkedAccounts.size(); i++){
                final LinkedAccount account = linkedAccounts.get(i);

                LinearLayout linkedAccountRow = null;

                // Pending rows skip the image, the role text and the switch action. They still get
                // the cancel action below.
                if(account.getAccepted().equals("0")){
                    linkedAccountRow = (LinearLayout) getLayoutInflater().inflate(2131493047, null);
                    TextView textName = (TextView) linkedAccountRow.findViewById(2131297047);
                    TextView textRole = (TextView) linkedAccountRow.findViewById(2131297081);

                    textRole.setText(2131821187);
                    textName.setText(account.getName());
                    textRole.setTextColor(getResources().getColor(2131099893));

                }else{
                    linkedAccountRow = (LinearLayout) getLayoutInflater().inflate(2131493046, null);
                    TextView textName = (TextView) linkedAccountRow.findViewById(2131297047);
                    TextView textRole = (TextView) linkedAccountRow.findViewById(2131297081);

                    // Modalities are shortened to two, like the profile label. When the role
                    // matches one of the five known values, the switch below overwrites that text
                    // with the role name, so the modalities stay only for other roles.
                    if(!account.getModalities().equals("")){
                        String[] titleModalities = account.getModalities().split(",");

                        if(titleModalities.length == 1){
                            textRole.setText(titleModalities[0].toUpperCase());
                        }else if(titleModalities.length == 2){
                            textRole.setText(titleModalities[0].toUpperCase() + ", " + titleModalities[1].toUpperCase());
                        }else{
                            textRole.setText(titleModalities[0].toUpperCase() + ", " + titleModalities[1].toUpperCase() + "...");
                        }
                    }

                    textName.setText(account.getName());

                    // Example: role "artist" with modalities "rock" shows the upper-cased artist
                    // string, not "ROCK". An unknown role keeps the modalities text, or the layout
                    // default if modalities was empty.
                    switch (account.getRole()){
                        case "artist":
                            textRole.setText(getResources().getString(2131820616).toUpperCase());
                            break;
                        case "attraction":
                            textRole.setText(getResources().getString(2131820619).toUpperCase());
                            break;
                        case "teacher":
                            textRole.setText(getResources().getString(2131821367).toUpperCase());
                            break;
                        case "experience":
                            textRole.setText(getResources().getString(2131820931).toUpperCase());
                            break;
                        case "client":
                            textRole.setText(getResources().getString(2131820751).toUpperCase());
                            break;

                    }

                    ImageView imageAccount = (ImageView) linkedAccountRow.findViewById(2131296603);
                    // An empty image leaves the row's default image; otherwise the path is
                    // prefixed with the server base, as the profile image is.
                    if(!account.getImage().equals("")){
                        String URL_IMAGE = "https://app.artist-booking.example/" + account.getImage();
                        RequestCreator imageRequest = Picasso.with(getContext()).load(URL_IMAGE);
                        imageRequest.placeholder(2131231031);
                        imageRequest.into(imageAccount);
                    }

                    // Switching logs in as the selected account with that account's own token and
                    // the stored registration id. On success it updates user, saves it, and
                    // restarts MainActivity in a new task.
                    LinearLayout layoutSwitchAccount = (LinearLayout) linkedAccountRow.findViewById(2131296777);
                    layoutSwitchAccount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (AppUtils.isNetworkAvailable(getContext())) {
                                progressDialog.setMessage(getResources().getString(2131821255));
                                progressDialog.setCancelable(false);
                                progressDialog.show();

                                // The registration id is read from preferences on each tap, so it
                                // is the current stored value.
                                String reg_id = PreferencesHelper.getString(getContext(), "registration_id", "");

                                ServiceFactory.getUserApi(getContext()).loginAutoUser(account.getToken(), reg_id, new Callback<Response>() {
                                    @Override
                                    public void success(Response result, Response response) {
                                        // The chat connection of the current account is closed
                                        // once the reply is read, before the session is switched.
                                        if(isAdded()) {

                                            String respuesta = AppUtils.readInputToString(result.getBody());
                                            try {
                                                JSONObject body = new JSONObject(respuesta);
                                                JSONObject bodyResult = body.getJSONObject("result");
                                                String id = bodyResult.getString("id");
                                                String email = bodyResult.getString("email");
                                                String name = bodyResult.getString("name");
                                                String role_id = bodyResult.optString("role_id");

                                                String image = bodyResult.optString("image");

                                                if(!image.equals("")){
                                                    image = "https://app.artist-booking.example/" + image;
                                                }

                                                String token = bodyResult.getString("token");

                                                if(user != null) {
                                                    ChatClient.INSTANCE.disconnect();
                                                }

                                                // Only id, email, name, image, role and token are
                                                // replaced. The rest of the previous account's
                                                // fields stay in user and go into the saved JSON
                                                // with them.
                                                user.setId(id);
                                                user.setEmail(email);
                                                user.setName(name);
                                                user.setImage(image);
                                                user.setRole_id(role_id);
                                                user.setToken(token);

                                                PreferencesHelper.putString(getContext(), "pref_token_user", token);

                                                Gson jsonHelper = new Gson();
                                                String user_json = jsonHelper.toJson(user);

                                                PreferencesHelper.putString(getContext(), "json_user", user_json);
                                                PreferencesHelper.putBoolean(getContext(), "is_logged", true);

                                                dialog.dismiss();

                                                Intent intent = new Intent();
                                                intent.setClass(getActivity(), MainActivity.class);
                                                // A boolean "from_switch" extra goes with the
                                                // restart. The flags replace the whole task, so this
                                                // fragment's activity is finished too.
                                                intent.putExtra("from_switch", true);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                                startActivity(intent);
                                                // Custom enter and exit animations replace the
                                                // default transition for the restart.
                                                getActivity().overridePendingTransition(2130771991, 2130771992);

                                            } catch (JSONException jsonErr) {
                                                jsonErr.printStackTrace();
                                            }
                                        }

                                        // This runs whether or not the fragment is attached, so
                                        // the dialog closes even when the reply is dropped.
                                        if(progressDialog != null && progressDialog.isShowing()){
                                            progressDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        // Network failures with no response only close the dialog.
                                        // 500 shows a snackbar and 403 opens the main activity.
                                        if(error.getResponse() != null){
                                            AppUtils.readInputToString(error.getResponse().getBody());

                                            if(error.getResponse().getStatus() == 500){
                                                AppUtils.showSnackbar(getActivity(), getResources().getString(2131821342));
                                            }else if(error.getResponse().getStatus() == 403){
                                                AppUtils.openMainActivity(getActivity());
                                            }
                                        }

                                        if(progressDialog != null && progressDialog.isShowing()){
                                            progressDialog.dismiss();
                                        }
                                    }
                                });
                            } else {
                                AppUtils.showSnackbar(getActivity(), getResources().getString(2131821126));
                            }
                        }
                    });

                    // The row for the current user's own account has its switch action disabled
                    // and hidden, and is dimmed to half opacity; other rows are reset to full
                    // opacity.
                    if(user.getId().equals(account.getId())){
                        layoutSwitchAccount.setEnabled(false);
                        layoutSwitchAccount.setVisibility(View.GONE);
                        linkedAccountRow.setAlpha(0.5f);
                    }else{
                        layoutSwitchAccount.setEnabled(true);
                        layoutSwitchAccount.setVisibility(View.VISIBLE);
                        linkedAccountRow.setAlpha(1f);
                    }
                }

                // Both row layouts must contain this view, since the lookup runs for pending and
                // accepted rows alike.
                LinearLayout layoutCancelLinking = (LinearLayout) linkedAccountRow.findViewById(2131296699);
                layoutCancelLinking.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The accounts dialog is passed along so the confirmation can close it on
                        // success.
                        showCancelLinkingDialog(account, dialog);
                    }
                });

                // The own account cannot be cancelled from here, whether its row is pending or
                // accepted.
                if(user.getId().equals(account.getId())){
                    layoutCancelLinking.setVisibility(View.GONE);
                }else{
                    layoutCancelLinking.setVisibility(View.VISIBLE);
                }
                layoutLinkedAccounts.addView(linkedAccountRow);
            }
        }

        // The code is trimmed before the empty check and before it is sent, so input made only of
        // spaces counts as empty.
        final EditText inputCode = (EditText) dialog.findViewById(2131296474);
        ImageView arrowContinue = (ImageView) dialog.findViewById(2131296575);
        arrowContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);
                if(!inputCode.getText().toString().trim().isEmpty()){
                    if (AppUtils.isNetworkAvailable(getContext())) {
                        progressDialog.setMessage(getString(2131821319));
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        // On status "200" the accounts dialog closes and the code dialog opens
                        // with the same trimmed code. The EditText can still be read after dismiss
                        // because the view object remains.
                        ServiceFactory.getManagerApi(getContext()).requestLinking(user.getToken(), idOwner, inputCode.getText().toString().trim(), new Callback<Response>() {
                            @Override
                            public void success(Response result, Response response) {
                                String respuesta = AppUtils.readInputToString(result.getBody());
                                try {
                                    JSONObject body = new JSONObject(respuesta);
                                    if (body.getString("status").equals("200")) {

                                        dialog.dismiss();

                                        showLinkingCodeDialog(inputCode.getText().toString().trim());
                                    }

                                } catch (JSONException jsonErr) {
                                    jsonErr.printStackTrace();
                                }

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // Each of 500, 403, 404 and 400 gets its own handling. Any other
                                // code, or no response at all, just closes the progress dialog.
                                if (error.getResponse() != null) {
                                    AppUtils.readInputToString(error.getResponse().getBody());

                                    if (error.getResponse().getStatus() == 500) {
                                        AppUtils.showSnackbar(getActivity(), getResources().getString(2131821342));
                                    } else if (error.getResponse().getStatus() == 403) {
                                        AppUtils.openMainActivity(getActivity());
                                    } else if (error.getResponse().getStatus() == 404){
                                        AppUtils.showSnackbar(getActivity(), getString(2131820723));
                                    } else if (error.getResponse().getStatus() == 400) {
                                        AppUtils.showSnackbar(getActivity(), getString(2131821048));
                                    }
                                }

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    } else {
                        AppUtils.showSnackbar(getActivity(), getResources().getString(2131821126));
                    }

                }else{
                    // An empty code never reaches the network; a snackbar explains instead.
                    AppUtils.showSnackbar(getActivity(), getResources().getString(2131820899));
                }
            }
        });

        // This button only closes the accounts dialog and sends no request.
        Button btnNo = (Button) dialog.findViewById(2131296396);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.ClickDebouncer.debounceClick(view);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Started for a result with the shared request code, so a result code of 1 from the media
     * editor reloads the profile.
     */
    @OnClick(2131296706)
    public void goEditMedia(View view){
        AppUtils.ClickDebouncer.debounceClick(view);
        Intent intent = new Intent(getActivity(), EditMediaActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Like media editing, the profile editor returns through onActivityResult, and a result code
     * of 1 reloads the profile.
     */
    @OnClick(2131296708)
    public void goEditProfile(View view){
        AppUtils.ClickDebouncer.debounceClick(view);
        Intent intent = new Intent(getActivity(), EditProfileActivity.class);
        startActivityForResult(intent, requestCode);
    }

    @OnClick(2131296727)
    public void goHelp(View view){
        AppUtils.ClickDebouncer.debounceClick(view);
        Intent intent = new Intent(getActivity(), HelpActivity.class);
        startActivity(intent);
    }
    @OnClick(2131296776)
    public void goSendReport(View view){
        AppUtils.ClickDebouncer.debounceClick(view);
        Intent intent = new Intent(getActivity(), SupportActivity.class);
        startActivity(intent);
    }

    /**
     * The third screen started for a result; a result code of 1 from it reloads the profile too.
     */
    @OnClick(2131296707)
    public void goEditModalities(View view){
        AppUtils.ClickDebouncer.debounceClick(view);
        Intent intent = new Intent(getActivity(), ModalitiesArtistActivity.class);
        startActivityForResult(intent, requestCode);
    }
    /**
     * Started without a result, so nothing edited there causes a reload here. The same holds for
     * availability, cancellation, rate, questionnaire and password.
     */
    @OnClick(2131296704)
    public void goEditConditions(View view){
        AppUtils.ClickDebouncer.debounceClick(view);
        Intent intent = new Intent(getActivity(), EditConditionsActivity.class);
        startActivity(intent);
    }
    /**
     * Opens only when user and its availability are non-null, and passes the availability string
     * as the "days" extra.
     */
    @OnClick(2131296702)
    public void goEditAvailability(View view){
        AppUtils.ClickDebouncer.debounceClick(view);
        if(user != null){
            if(user.getAvailability() != null){
                Intent intent = new Intent(getActivity(), EditAvailabilityActivity.class);

                intent.putExtra("days", user.getAvailability());
                startActivity(intent);
            }
        }
    }
    @OnClick(2131296703)
    public void goEditCancel(View view){
        AppUtils.ClickDebouncer.debounceClick(view);
        Intent intent = new Intent(getActivity(), EditCancelActivity.class);
        startActivity(intent);
    }
    @OnClick(2131296710)
    public void goEditRate(View view){
        AppUtils.ClickDebouncer.debounceClick(view);
        Intent intent = new Intent(getActivity(), EditRateActivity.class);
        startActivity(intent);
    }
    @OnClick(2131296709)
    public void goEditQuestionnaire(View view){
        AppUtils.ClickDebouncer.debounceClick(view);
        Intent intent = new Intent(getActivity(), EditQuestionnaireActivity.class);
        startActivity(intent);
    }

    @OnClick(2131296684)
    public void goChangePassword(View view){
        AppUtils.ClickDebouncer.debounceClick(view);
        Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
        startActivity(intent);
    }

    @OnClick(2131296783)
    public void goReview(View view){
        AppUtils.ClickDebouncer.debounceClick(view);
        Intent intent = new Intent(getActivity(), ReviewActivity.class);
        startActivity(intent);
    }

    @OnClick(2131296595)
    public void seeInvoice(View view){
        AppUtils.ClickDebouncer.debounceClick(view);
        AppUtils.showInfoDialog(getActivity(),
                getString(2131821020),
                "TEXTO LOREM IPSUM 2.0",
                "invoice");
    }

    /**
     * Debounces the tap and hands license display to AppUtils.
     */
    @OnClick(2131296756)
    public void showDialogOpenSourcesLibraries(View view){
        AppUtils.ClickDebouncer.debounceClick(view);
        AppUtils.showLicenses(getContext());
    }

    /**
     * Sends a fixed text/plain share message through the system chooser, so any app that handles
     * ACTION_SEND can receive it.
     */
    @OnClick(2131296746) public void inviteFriends(View view){
        AppUtils.ClickDebouncer.debounceClick(view);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(2131821351));
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getString(2131821352)));
    }

    /**
     * The dialog shows whatever linkedAccounts holds now, which is empty until the first
     * linked-accounts reply has been parsed.
     */
    @OnClick(2131297043) public void seeLinkedAccounts(View view){
        AppUtils.ClickDebouncer.debounceClick(view);
        if(linkedAccounts != null){
            showLinkedAccountsDialog();
        }
    }

    /**
     * Does nothing until user is set. Otherwise it opens the full comment list, passing the user's
     * id as the "id_what" extra.
     */
    @OnClick(2131297046)
    public void showMoreComments(View view){
        if(user != null){
            AppUtils.ClickDebouncer.debounceClick(view);

            Intent intent = new Intent(getActivity(), CommentsActivity.class);
            intent.putExtra("id_what", user.getId());
            startActivity(intent);
        }
    }

    /**
     * Only the shared request code with result code 1 triggers a reload. The saved user is read
     * again first, and only the profile is fetched; linked accounts are not reloaded.
     */
    @Override
    public void onActivityResult(int requestCodeResult, int resultCode, Intent data) {
        super.onActivityResult(requestCodeResult, resultCode, data);
        if (requestCodeResult == requestCode && resultCode == 1) {
            user = AppUtils.getSavedUser(getContext());

            if (AppUtils.isNetworkAvailable(getContext())) {
                progressDialog.setMessage(getString(2131820965));
                progressDialog.setCancelable(false);
                progressDialog.show();
                ServiceFactory.getUserApi(getContext()).getProfile(user.getToken(), user.getId(), profileCallback);
            } else {
                AppUtils.showSnackbar(getActivity(), getResources().getString(2131821126));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout root's own layout params are dropped and the
        // fragment container decides its size.
        View view = inflater.inflate(2131493010, null);
        ButterKnife.bind(this, view);

        // The progress dialog and idOwner are both set up before loadProfile, which shows the
        // dialog and sends idOwner.
        progressDialog = new ProgressDialog(getActivity());

        idOwner = PreferencesHelper.getString(getContext(), "id_owner", "");

        // Loading starts only when the fragment is attached, since loadProfile needs a context for
        // preferences and network checks.
        if(isAdded()){
            loadProfile();
        }

        return view;
    }
}
