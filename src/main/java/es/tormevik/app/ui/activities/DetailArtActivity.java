/*
 * Shows the detail screen for an artist, attraction or teacher profile, or for an experience,
 * chosen by the "type" extra. onCreate decides whether the action views are shown, then requests
 * either a profile (handled by profileCallback) or an experience detail (handled by
 * detailCallback). Both callbacks parse the JSON into the shared art, rates and comments fields
 * and then call displayArt, which fills the views, sets up the media and experience lists, and
 * dismisses the progress dialog after a delay. Click handlers open other screens, passing art
 * serialized with Gson, or toggle the favourite state through favouriteCallback. Scrolling the
 * horizontal experience list to its end fetches the next page into experienceList through
 * experiencesCallback.
 */
package es.tormevik.app.ui.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.tormevik.app.R;

import es.tormevik.app.model.Art;
import es.tormevik.app.model.Comment;
import es.tormevik.app.model.Experience;
import es.tormevik.app.model.Media;
import es.tormevik.app.model.Rates;
import es.tormevik.app.model.User;
import es.tormevik.app.ui.adapter.ExperienceAdapter;
import es.tormevik.app.ui.adapter.MediaAdapter;

import java.util.ArrayList;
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
import com.ablanco.zoomy.Zoomy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.google.gson.Gson;
import androidx.core.content.ContextCompat;
import unnamed.ServiceFactory;

/**
 * The views are bound by ButterKnife.bind in onCreate, so no bound field may be used before that
 * call. The public fields are shared state: the network callbacks write them, and displayArt and
 * the click handlers read them.
 */
public class DetailArtActivity extends AppCompatActivity {

    /**
     * Visible only when a saved user exists and the item is not the user's own. Both detail
     * failure callbacks hide it again.
     */
    @BindView(R.id.btn_ask)
    public Button mBtnAsk;
    /**
     * Filled from art's description by displayArt.
     */
    @BindView(R.id.text_description_show)
    public TextView mTextDescription;
    /**
     * Set through setAverageRating. Its tint changes when the item is marked superfamous.
     */
    @BindView(R.id.rbar_rating_average)
    public RatingBar mRatingAverage;
    @BindView(R.id.text_location_show)
    public TextView mTextLocationShow;
    @BindView(R.id.text_price_show)
    public TextView mTextPriceShow;
    /**
     * Loaded with Picasso from art's URL, using a placeholder chosen by type, and registered with
     * Zoomy so it can be zoomed.
     */
    @BindView(R.id.image_art)
    public ImageView mImageArt;
    @BindView(R.id.text_name_art)
    public TextView mTextNameArt;
    /**
     * Holds one inflated item_comment row per entry in comments. updateComments clears it and
     * rebuilds it.
     */
    @BindView(R.id.layout_comments)
    public LinearLayout mLayoutComments;
    @BindView(R.id.text_query_availability_art)
    public TextView mTextQueryAvailabilityArt;
    /**
     * The icon shows "on" when art is a favourite. A click calls setFavourite, and
     * favouriteCallback flips the icon once the server accepts the change.
     */
    @BindView(R.id.image_favourite)
    public ImageView mImageFavourite;
    @BindView(R.id.recycler_experiences)
    public RecyclerView mRecyclerExperiences;
    /**
     * Made visible only when art's superfamous value is exactly "1".
     */
    @BindView(R.id.image_sf)
    public ImageView mImageSf;
    /**
     * Shows at most the first two comma-separated entries of art's category, in upper case, with
     * "..." when there are more.
     */
    @BindView(R.id.text_category)
    public TextView mTextCategory;
    /**
     * Each separator sep_1 to sep_5 is hidden by hideActionViews. showActionViews does not change
     * them, so otherwise they keep the visibility set in the layout.
     */
    @BindView(R.id.sep_1)
    public View mSep1;
    /**
     * Shown only when art carries an experience list.
     */
    @BindView(R.id.layout_experiences)
    public LinearLayout mLayoutExperiences;
    /**
     * Shows how many comments exist beyond the rows listed, and hides itself when there are none.
     * A click opens the full comment list.
     */
    @BindView(R.id.text_more_comments)
    public TextView mTextMoreComments;
    /**
     * Made visible when the rates billing value is "1". Clicking it opens an info dialog.
     */
    @BindView(R.id.image_invoice)
    public ImageView mImageInvoice;
    @BindView(R.id.sep_2)
    public View mSep2;
    @BindView(R.id.layout_query_conditions)
    public LinearLayout mLayoutQueryConditions;
    @BindView(R.id.sep_3)
    public View mSep3;
    /**
     * Together with the conditions row and the cancel-policy row, this is one of the three query
     * rows toggled by showActionViews and hideActionViews.
     */
    @BindView(R.id.layout_query_availability)
    public LinearLayout mLayoutQueryAvailability;
    @BindView(R.id.sep_4)
    public View mSep4;
    @BindView(R.id.layout_query_cancel_policy)
    public LinearLayout mLayoutQueryCancelPolicy;
    @BindView(R.id.sep_5)
    public View mSep5;
    /**
     * Horizontal list of images and videos. It is hidden when art has no media.
     */
    @BindView(R.id.recycler_media)
    public RecyclerView mRecyclerMedia;
    /**
     * Created in onCreate. It is shown before the profile, detail and favourite requests, and
     * dismissed by their callbacks or by the delayed runnable at the end of displayArt.
     */
    public ProgressDialog progressDialog;
    /**
     * The saved user, which may be null. When it is null, requests send an empty token and the
     * action views stay hidden.
     */
    public User user;
    //variables adapters
    public List<Media> mediaList = new ArrayList<>();
    public LinearLayoutManager mediaLayoutManager;
    public MediaAdapter mediaAdapter;

    public List<Experience> experienceList = new ArrayList<>();
    public LinearLayoutManager experienceLayoutManager;
    /**
     * Scratch values written by the experience scroll listener on each rightward scroll and
     * compared to decide when to fetch another page.
     */
    public int lastVisiblePosition = 0, totalItemCount = 0;
    public ExperienceAdapter experienceAdapter;
    /**
     * Set to true while a page of experiences is being requested, so that further scroll events do
     * not send duplicate requests. Every path that ends a request sets it back to false.
     */
    public boolean loadingExperiences = false;
    /**
     * Total number of experiences reported by the profile response. Paging stops once
     * experienceList reaches this size.
     */
    public int experiencesTotal = 0;
    /**
     * Stays null until a response carries a top-level "rates" object. While it is null, no price
     * text or invoice icon is set and no rates extra is passed on.
     */
    public Rates rates;
    /**
     * Cleared and refilled by profileCallback. displayArt then replaces it with art's comment
     * list.
     */
    public ArrayList<Comment> comments = new ArrayList<Comment>();

    /**
     * The single model that both detail callbacks fill. It is serialized with Gson whenever
     * another screen needs the item.
     */
    public Art art = new Art();
    /**
     * Both come from intent extras. type selects which request onCreate sends, which placeholder
     * displayArt uses, and which keys setFavourite sends.
     */
    public String type = "", id = "";

    /**
     * True when the caller marked the item as the user's own. In that case the action views are
     * hidden.
     */
    public boolean mine = false;

    /**
     * Server-side comment count. updateComments subtracts the number of shown rows from it to get
     * the "more comments" figure.
     */
    public int commentsTotal = 0;

    /**
     * Used only to post the delayed progress-dialog dismissal in displayArt.
     */
    public final Handler handler = new Handler();

    /**
     * Handles the profile response for the artist, attraction and teacher types. On success it
     * builds media, rates, comments and experiences, copies the profile fields into art, and calls
     * displayArt. A JSONException stops parsing part way through and only dismisses the dialog.
     */
    public Callback<Response> profileCallback = new Callback<Response>() {
        @Override
        public void success(Response result, Response response) {
            String webServiceCallStr = AppUtils.readInputToString(result.getBody());

            try {
                // A missing "result" object throws here, which jumps straight to the catch block.
                JSONObject object = new JSONObject(webServiceCallStr);
                JSONObject userJSONObject = object.getJSONObject("result");
                // The keys read with getString (id, email, name, token) are required. The
                // optString reads return "" for absent keys, so those fields become empty strings
                // rather than null.
                String s_id = userJSONObject.getString("id");
                String email = userJSONObject.getString("email");
                String name = userJSONObject.getString("name");
                String surname = userJSONObject.optString("surname");
                String birthday = userJSONObject.optString("birthday");
                String address = userJSONObject.optString("address");
                String province = userJSONObject.optString("province");
                String province_id = userJSONObject.optString("province_id");
                String nif = userJSONObject.optString("nif");
                String civil_status = userJSONObject.optString("civil_status");
                String profession = userJSONObject.optString("profession");
                String education = userJSONObject.optString("education");
                String phone = userJSONObject.optString("phone");
                String artist_name = userJSONObject.optString("artist_name");
                String artist_desc = userJSONObject.optString("desc");
                String conditions = userJSONObject.optString("conditions");
                String cancel_policy = userJSONObject.optString("cancel_policy");
                String tech_conditions = userJSONObject.optString("technical_conditions");
                String role_id = userJSONObject.optString("role_id");
                String media_average = userJSONObject.optString("average");
                String media_image = userJSONObject.optString("image");
                // Only a non-empty relative image path gets the fixed server prefix. An empty
                // value stays "", which tells displayArt to skip loading the picture.
                if (!media_image.equals("")) {
                    media_image = "https://app.qtaworld.com/" + media_image;
                }
                String rules = userJSONObject.optString("rules");
                String verified = userJSONObject.optString("questions_mandatory");
                String email_invoice = userJSONObject.optString("artist_email");
                String denomination = userJSONObject.optString("social_denomination");
                String account_bank = userJSONObject.optString("bank_account");
                String titular_account = userJSONObject.optString("bank_owner");
                String token = userJSONObject.getString("token");
                String i_like = userJSONObject.optString("i_like");
                String price = userJSONObject.optString("price");
                // The modalities string becomes art's category further down, and displayArt splits
                // it on commas to build the category label.
                String bill = userJSONObject.optString("modalities");
                String cancel_police_name = userJSONObject.optString("cancel_policy_name");
                String cancel_police_desc = userJSONObject.optString("cancel_policy_desc");
                String show_price = userJSONObject.optString("show_price");
                String superfamous = userJSONObject.optString("superfamous");

                //Guardamos imagenes y videos para el perfil del artista
                ArrayList<Media> medias = new ArrayList<>();

                // The images, videos and videos_yt arrays are all required, because getJSONArray
                // throws if any is missing. Media are collected in that order, and each entry is
                // tagged with its own type string.
                JSONArray jArray = userJSONObject.getJSONArray("images");
                if (jArray.length() != 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        Media m = new Media();

                        JSONObject oneObject = jArray.getJSONObject(i);
                        // Pulling items from the array
                        String oneObjectsSrcId = oneObject.getString("id");
                        String oneObjectsUrl = oneObject.getString("url");

                        m.setId(oneObjectsSrcId);
                        m.setUrl(oneObjectsUrl);
                        m.setType("image");
                        medias.add(m);
                    }
                }

                jArray = userJSONObject.getJSONArray("videos");
                if (jArray.length() != 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        Media m = new Media();

                        JSONObject oneObject = jArray.getJSONObject(i);
                        // Pulling items from the array
                        String oneObjectsSrcId = oneObject.getString("id");
                        String oneObjectsUrl = oneObject.getString("url");

                        m.setId(oneObjectsSrcId);
                        m.setUrl(oneObjectsUrl);
                        m.setType("video");
                        medias.add(m);
                    }
                }

                jArray = userJSONObject.getJSONArray("videos_yt");
                if (jArray.length() != 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        Media m = new Media();

                        JSONObject oneObject = jArray.getJSONObject(i);
                        // Pulling items from the array
                        String oneObjectsSrcId = oneObject.getString("id");
                        String oneObjectsUrl = oneObject.getString("url");

                        m.setId(oneObjectsSrcId);
                        m.setUrl(oneObjectsUrl);
                        m.setType("video_yt");
                        medias.add(m);
                    }
                }

                // An empty collection leaves art's media as it was. displayArt hides the media
                // list only when getMedia returns null.
                if (medias.size() != 0) {
                    art.setMedia(medias);
                }

                //Rates:
                JSONObject rateJSONObject = object.optJSONObject("rates");
                // The rates object sits at the top level of the response, next to "result", not
                // inside it. If it is absent, rates keeps whatever value it already had.
                if (rateJSONObject != null) {
                    rates = new Rates();

                    String r_id_user = rateJSONObject.getString("id_user");
                    // optInt gives 0 for missing counts. The string fields below use getString, so
                    // they are required whenever a rates object is present.
                    int performances = rateJSONObject.optInt("performances");
                    int days = rateJSONObject.optInt("days");
                    int hours = rateJSONObject.optInt("hours");
                    int minutes = rateJSONObject.optInt("minutes");
                    String r_billing_type = rateJSONObject.getString("billing_type");
                    String r_price_max = rateJSONObject.getString("price_max");
                    String r_billing = rateJSONObject.getString("billing");
                    String r_tickets = rateJSONObject.getString("tickets");
                    String r_price_deal = rateJSONObject.getString("price_deal");
                    String r_quantity = rateJSONObject.getString("quantity");
                    String r_quantity_type = rateJSONObject.getString("quantity_type");

                    rates.setId_user(r_id_user);
                    rates.setPerformances(performances);
                    rates.setDays(days);
                    rates.setHours(hours);
                    rates.setMinutes(minutes);
                    rates.setBilling(r_billing);
                    rates.setBilling_type(r_billing_type);
                    rates.setPrice_max(r_price_max);
                    rates.setPrice_deal(r_price_deal);
                    rates.setTickets(r_tickets);
                    rates.setQuantity(r_quantity);
                    rates.setQuantity_type(r_quantity_type);
                }

                //FIN rates

                commentsTotal = userJSONObject.getInt("comments_total");
                // Both comments_total and the comments array are required. The list is cleared
                // before refilling so that a repeated response does not duplicate rows.
                JSONArray commentsArray = userJSONObject.getJSONArray("comments");
                comments.clear();

                if (commentsArray.length() != 0) {
                    for (int i = 0; i < commentsArray.length(); i++) {
                        Comment c = new Comment();

                        JSONObject oneObject = commentsArray.getJSONObject(i);
                        // Pulling items from the array
                        String c_id = oneObject.getString("id");
                        String c_sent_at = oneObject.getString("sent_at");
                        String c_score = oneObject.getString("score");
                        String c_message = oneObject.getString("message");
                        String c_user_id = oneObject.getString("user_id");
                        String c_user_name = oneObject.getString("user_name");
                        String c_user_image = oneObject.getString("user_image");

                        c.setId(c_id);
                        c.setSent_at(c_sent_at);
                        c.setScore(c_score);
                        c.setMessage(c_message);
                        c.setUser_id(c_user_id);
                        c.setUser_name(c_user_name);
                        c.setUser_image(c_user_image);

                        comments.add(c);
                    }

                    // art receives the list only when it has at least one comment. With none,
                    // art's comments stay as before, and displayArt hides the comment section only
                    // if they are null.
                    art.setComments(comments);
                }

                // experiences_total is required, but the experiences array is optional:
                // optJSONArray returns null when it is missing.
                experiencesTotal = userJSONObject.getInt("experiences_total");
                JSONArray experiencesArray = userJSONObject.optJSONArray("experiences");

                if (experiencesArray != null && experiencesArray.length() != 0) {
                    ArrayList<Experience> experiencesList = new ArrayList<>();

                    for (int i = 0; i < experiencesArray.length(); i++) {
                        JSONObject oneObject = experiencesArray.getJSONObject(i);

                        Experience e = new Experience();
                        e.setId(oneObject.optString("id"));
                        // Any i_like value other than "0" marks the experience as a favourite,
                        // including the "" that optString returns for a missing key. For example,
                        // "1" gives true, "" gives true and "0" gives false.
                        if (oneObject.optString("i_like").equals("0")) {
                            e.setFavourite(false);
                        } else {
                            e.setFavourite(true);
                        }
                        // For each experience, the owning artist's name is shown in upper case as
                        // its category. For example, "duo" becomes "DUO".
                        e.setCategory(oneObject.optString("artist_name").toUpperCase());
                        e.setPrice(oneObject.optString("price"));
                        e.setRate(oneObject.optString("average"));
                        e.setName(oneObject.optString("title"));
                        e.setUrl(oneObject.optString("image"));
                        e.setBilling(oneObject.optString("billing"));
                        e.setQuantity_type(oneObject.optString("quantity_type"));
                        // The profile payload carries no experience description, so it is set to
                        // an empty string.
                        e.setDescription("");

                        experiencesList.add(e);
                    }

                    // Set only when the array is non-empty, so an empty page leaves art's
                    // experience list unchanged.
                    art.setmListExperiences(experiencesList);
                }

                art.setId(s_id);
                // The modalities value fills art's category, which becomes the comma-split
                // category label.
                art.setCategory(bill);
                art.setAddress(address);
                art.setProvince(province);
                art.setProvince_id(province_id);
                // For the item itself, an empty or "0" i_like means not a favourite and anything
                // else means a favourite. This differs from the experience rule above, where an
                // empty value counts as a favourite.
                if (!i_like.equals("")) {
                    if (!i_like.equals("0")) {
                        art.setFavourite(true);
                    } else {
                        art.setFavourite(false);
                    }
                } else {
                    art.setFavourite(false);
                }
                art.setName(artist_name);
                art.setPrice(price);
                art.setRate(media_average);
                art.setUrl(media_image);
                art.setDescription(artist_desc);
                art.setConditions(conditions);
                art.setTechnical_conditions(tech_conditions);
                art.setRules(rules);
                art.setCancel_policy_name(cancel_police_name);
                art.setCancel_policy_desc(cancel_police_desc);
                art.setShow_prices(show_price);
                art.setSuperfamous(superfamous);

                // displayArt fills the screen and schedules the dismissal of the dialog shown in
                // onCreate.
                displayArt();

            } catch (JSONException e) {
                // Because displayArt is not reached on a parse error, the dialog is dismissed here
                // instead.
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        // The favourite icon and ask button are hidden for every failure, whatever its status,
        // because no item is loaded to act on.
        @Override
        public void failure(RetrofitError error) {
            mImageFavourite.setVisibility(View.GONE);
            mBtnAsk.setVisibility(View.GONE);
            // With no HTTP response there is no status to check, so only the dialog is dismissed.
            // A 403 returns to the main screen, 500 and 404 show messages, and any other status
            // shows nothing.
            if (error.getResponse() != null) {
                AppUtils.readInputToString(error.getResponse().getBody());
                if (error.getResponse().getStatus() == 403) {
                    AppUtils.openMainActivity(DetailArtActivity.this);
                } else if (error.getResponse().getStatus() == 500) {
                    AppUtils.showSnackbar(DetailArtActivity.this, getResources().getString(R.string.server_error));
                } else if (error.getResponse().getStatus() == 404) {
                    AppUtils.showSnackbar(DetailArtActivity.this, getString(R.string.artist_not_found));
                }
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Receives the result of both the fav and unfav requests. The response body is not examined,
     * so a success simply inverts the local flag and icon from the state that setFavourite based
     * its choice on.
     */
    public Callback<Response> favouriteCallback = new Callback<Response>() {
        @Override
        public void success(Response result, Response response) {
            String webServiceCallStr = AppUtils.readInputToString(result.getBody());

            // For example, an item that was a favourite before the unfav request becomes not a
            // favourite, with the "off" icon and the matching message.
            if (art.isFavourite()) {
                mImageFavourite.setImageResource(R.drawable.ic_grid_favourite_off);
                art.setFavourite(false);

                AppUtils.showSnackbar(DetailArtActivity.this, getString(R.string.favourite_off));
            } else {
                mImageFavourite.setImageResource(R.drawable.ic_grid_favourite_on);
                art.setFavourite(true);

                AppUtils.showSnackbar(DetailArtActivity.this, getString(R.string.favourite_on));
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        // On failure the flag and icon are left unchanged, so the screen still matches the last
        // confirmed state.
        @Override
        public void failure(RetrofitError error) {
            if (error.getResponse() != null) {
                AppUtils.readInputToString(error.getResponse().getBody());
                // A 403 returns to the main screen, and a 500 shows the server error. Other
                // statuses, and failures without a response, only dismiss the dialog.
                if (error.getResponse().getStatus() == 403) {
                    AppUtils.openMainActivity(DetailArtActivity.this);
                } else if (error.getResponse().getStatus() == 500) {
                    AppUtils.showSnackbar(DetailArtActivity.this, getResources().getString(R.string.server_error));
                }
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Handles the experience detail response. It reads much the same media and rates blocks as the
     * profile callback, but with experience keys, and it does not parse comments or experiences.
     * Those sections of art therefore keep whatever values they already had when displayArt runs.
     */
    public Callback<Response> detailCallback = new Callback<Response>() {
        @Override
        public void success(Response result, Response response) {
            String webServiceCallStr = AppUtils.readInputToString(result.getBody());

            try {
                JSONObject object = new JSONObject(webServiceCallStr);
                JSONObject userJSONObject = object.getJSONObject("result");
                // Most fields here use getString and are required. A missing one throws, and the
                // catch block dismisses the dialog without showing anything.
                String id = userJSONObject.getString("id");
                String title = userJSONObject.getString("title");
                String desc = userJSONObject.getString("desc");
                String image = userJSONObject.optString("image");
                // As with the profile image, only a non-empty relative path gets the server
                // prefix.
                if (!image.equals("")) {
                    image = "https://app.qtaworld.com/" + image;
                }
                String price = userJSONObject.getString("price");
                String address = userJSONObject.getString("address");
                String prov_id = userJSONObject.getString("province_id");
                String prov_name = userJSONObject.getString("province_name");
                String average = userJSONObject.getString("average");
                String user_name = userJSONObject.getString("user_name");
                String i_like = userJSONObject.optString("i_like");
                String cancel_police_name = userJSONObject.optString("cancel_policy_name");
                String cancel_police_desc = userJSONObject.optString("cancel_policy_desc");
                String conditions = userJSONObject.optString("conditions");
                String technical_condition = userJSONObject.optString("technical_conditions");
                String rules = userJSONObject.optString("rules");
                String superfamous = userJSONObject.optString("superfamous");

                //Guardamos imagenes y videos para el perfil del artista
                ArrayList<Media> medias = new ArrayList<>();

                // The images, videos and videos_yt arrays are all required, and their entries are
                // tagged with the same type strings as in the profile callback.
                JSONArray jArray = userJSONObject.getJSONArray("images");
                if (jArray.length() != 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        Media m = new Media();

                        JSONObject oneObject = jArray.getJSONObject(i);
                        // Pulling items from the array
                        String oneObjectsSrcId = oneObject.getString("id");
                        String oneObjectsUrl = oneObject.getString("url");

                        m.setId(oneObjectsSrcId);
                        m.setUrl(oneObjectsUrl);
                        m.setType("image");
                        medias.add(m);
                    }
                }

                jArray = userJSONObject.getJSONArray("videos");
                if (jArray.length() != 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        Media m = new Media();

                        JSONObject oneObject = jArray.getJSONObject(i);
                        // Pulling items from the array
                        String oneObjectsSrcId = oneObject.getString("id");
                        String oneObjectsUrl = oneObject.getString("url");

                        m.setId(oneObjectsSrcId);
                        m.setUrl(oneObjectsUrl);
                        m.setType("video");
                        medias.add(m);
                    }
                }

                jArray = userJSONObject.getJSONArray("videos_yt");
                if (jArray.length() != 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        Media m = new Media();

                        JSONObject oneObject = jArray.getJSONObject(i);
                        // Pulling items from the array
                        String oneObjectsSrcId = oneObject.getString("id");
                        String oneObjectsUrl = oneObject.getString("url");

                        m.setId(oneObjectsSrcId);
                        m.setUrl(oneObjectsUrl);
                        m.setType("video_yt");
                        medias.add(m);
                    }
                }

                //Rates:
                JSONObject rateJSONObject = object.optJSONObject("rates");
                // As in the profile callback, rates come from the top-level object and keep their
                // previous value when that object is absent.
                if (rateJSONObject != null) {
                    rates = new Rates();

                    String r_id_user = rateJSONObject.getString("id_user");
                    int performances = rateJSONObject.optInt("performances");
                    int days = rateJSONObject.optInt("days");
                    int hours = rateJSONObject.optInt("hours");
                    int minutes = rateJSONObject.optInt("minutes");
                    String r_billing_type = rateJSONObject.getString("billing_type");
                    String r_price_max = rateJSONObject.getString("price_max");
                    String r_billing = rateJSONObject.getString("billing");
                    String r_tickets = rateJSONObject.getString("tickets");
                    String r_price_deal = rateJSONObject.getString("price_deal");
                    String r_quantity = rateJSONObject.getString("quantity");
                    String r_quantity_type = rateJSONObject.getString("quantity_type");

                    rates.setId_user(r_id_user);
                    rates.setPerformances(performances);
                    rates.setDays(days);
                    rates.setHours(hours);
                    rates.setMinutes(minutes);
                    rates.setBilling(r_billing);
                    rates.setBilling_type(r_billing_type);
                    rates.setPrice_max(r_price_max);
                    rates.setPrice_deal(r_price_deal);
                    rates.setTickets(r_tickets);
                    rates.setQuantity(r_quantity);
                    rates.setQuantity_type(r_quantity_type);
                }
                //FIN rates

                if (medias.size() != 0) {
                    // Media are set only when at least one entry exists, so an empty payload
                    // leaves art's earlier media in place.
                    art.setMedia(medias);
                }

                art.setId(id);
                // The owner's user_name serves as the category, so displayArt shows it in upper
                // case as the category label.
                art.setCategory(user_name);
                art.setDescription(desc);
                // The same rule as for a profile: an empty or "0" i_like means not a favourite.
                if (!i_like.equals("")) {
                    if (!i_like.equals("0")) {
                        art.setFavourite(true);
                    } else {
                        art.setFavourite(false);
                    }
                } else {
                    art.setFavourite(false);
                }
                // The experience title is stored as art's name, which displayArt shows as the
                // heading.
                art.setName(title);
                art.setPrice(price);
                art.setAddress(address);
                art.setRate(average);
                art.setUrl(image);
                art.setProvince(prov_name);
                art.setProvince_id(prov_id);
                art.setCancel_policy_name(cancel_police_name);
                art.setCancel_policy_desc(cancel_police_desc);
                art.setConditions(conditions);
                art.setTechnical_conditions(technical_condition);
                art.setRules(rules);
                art.setSuperfamous(superfamous);

                // Only the fields set above are refreshed before the screen is filled.
                displayArt();
            } catch (JSONException e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // As in profileCallback, a failed load hides the favourite and ask controls, and the
            // status decides which message is shown, if any.
            mImageFavourite.setVisibility(View.GONE);
            mBtnAsk.setVisibility(View.GONE);
            if (error.getResponse() != null) {
                AppUtils.readInputToString(error.getResponse().getBody());
                if (error.getResponse().getStatus() == 403) {
                    AppUtils.openMainActivity(DetailArtActivity.this);
                } else if (error.getResponse().getStatus() == 500) {
                    AppUtils.showSnackbar(DetailArtActivity.this, getResources().getString(R.string.server_error));
                } else if (error.getResponse().getStatus() == 404) {
                    AppUtils.showSnackbar(DetailArtActivity.this, getString(R.string.artist_not_found));
                }
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Used when there is no saved user or the item is the user's own. It hides every action
     * control and all five separators.
     */
    public final void hideActionViews(){
        mImageFavourite.setVisibility(View.GONE);
        mBtnAsk.setVisibility(View.GONE);
        mLayoutQueryAvailability.setVisibility(View.GONE);
        mLayoutQueryConditions.setVisibility(View.GONE);
        mLayoutQueryCancelPolicy.setVisibility(View.GONE);
        mSep1.setVisibility(View.GONE);
        mSep2.setVisibility(View.GONE);
        mSep3.setVisibility(View.GONE);
        mSep4.setVisibility(View.GONE);
        mSep5.setVisibility(View.GONE);
    }

    /**
     * An empty string leaves the bar at its current value. Otherwise Float.valueOf parses the
     * text, so "4.5" shows four and a half stars. A non-numeric string makes Float.valueOf throw
     * NumberFormatException.
     */
    public void setAverageRating(String rating) {
        if (!rating.equals("")) {
            mRatingAverage.setRating(Float.valueOf(rating));
        }
    }

    /**
     * Wraps the base context with Calligraphy so that its font settings apply to this activity's
     * views.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Prepares the horizontal experience list and attaches the paging scroll listener. The adapter
     * is created only on the first call, over the list object held at that moment; later calls
     * just notify it.
     */
    public final void setupExperiences() {
        // Inicialización del layout manager
        experienceLayoutManager = new LinearLayoutManager(getApplicationContext());
        experienceLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerExperiences.setLayoutManager(experienceLayoutManager);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents.
        mRecyclerExperiences.setHasFixedSize(true);

        // setOnScrollListener keeps a single listener, so calling this method again replaces the
        // previous listener instead of adding a second one.
        mRecyclerExperiences.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only rightward scrolling, toward later items, can trigger a fetch.
                if (dx > 0) {
                    // The last visible position plus one equals the item count once the last
                    // item is on screen; that is the trigger for the next page. For example,
                    // with 5 items, the last visible index 4 gives 5 and a fetch starts.
                    lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1;
                    totalItemCount = recyclerView.getLayoutManager().getItemCount();

                    // A page is requested only when the end is visible, more experiences exist on
                    // the server than are held locally, and no request is already in flight.
                    if ((lastVisiblePosition == totalItemCount) &&
                            (experienceList.size() < experiencesTotal) &&
                            !loadingExperiences) {
                        //Estamos al final, cargaremos más experiencias pero antes hacemos
                        //bool a true para que no llame de forma repetida
                        loadingExperiences = true;
                        //Comprobamos que haya art
                        if (art != null) {
                            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                                // The offset is the number of experiences already held. For
                                // example, with 10 loaded the request asks from "10". Without a
                                // saved user, an empty token is sent.
                                ServiceFactory.getExperiencesApi(getApplicationContext()).getMoreExperiences(user != null ? user.getToken() : "", art.getId(), String.valueOf(experienceList.size()), experiencesCallback);
                            } else {
                                // Clearing the flag lets a later scroll retry once the network is
                                // back.
                                loadingExperiences = false;
                            }
                        }
                    }
                }
            }
        });
        //Mostramos experiencias
        if (experienceAdapter == null) {
            experienceAdapter = new ExperienceAdapter(experienceList, getApplicationContext(), DetailArtActivity.this, false, true);
            mRecyclerExperiences.setAdapter(experienceAdapter);
        } else {
            experienceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the comment rows from the comments field. It then derives how many comments are not
     * shown from num, the server total.
     */
    public final void updateComments(int num) {

        // The rows are removed first so that repeated calls do not stack duplicate rows.
        mLayoutComments.removeAllViews();

        //Mostramos comentarios que tenemos
        for (int i = 0; i < comments.size(); i++) {
            Comment comment = comments.get(i);

            LinearLayout v = (LinearLayout) getLayoutInflater().inflate(R.layout.item_comment, null);

            TextView text_name_comment = (TextView) v.findViewById(R.id.text_name_comment);
            text_name_comment.setText(comment.getUser_name());
            TextView text_message_comment = (TextView) v.findViewById(R.id.text_message_comment);
            text_message_comment.setText(comment.getMessage());
            ImageView image_seller = (ImageView) v.findViewById(R.id.image_seller_comment);
            // Each avatar path gets the server prefix. Picasso shows the avatar placeholder while
            // the image loads.
            String comment_user_image = "https://app.qtaworld.com/" + comment.getUser_image();
            RequestCreator req = Picasso.with(getApplicationContext()).load(comment_user_image);
            req.placeholder(R.drawable.ic_image_avatar);
            req.into(image_seller);
            RatingBar rate = (RatingBar) v.findViewById(R.id.rbar_rating_average);
            // An empty score leaves the row's rating bar at its default value.
            if (!comment.getScore().equals("")) {
                rate.setRating(Float.valueOf(comment.getScore()));
            }

            mLayoutComments.addView(v);
        }


        // The shown comments are taken from the total. For example, total 10 with 3 shown
        // leaves 7, and total 2 with 2 shown leaves none.
        if (comments != null) {
            num = num - comments.size();
        } else {
            num = 0;
        }

        int remain = num;

        // The singular string is used only for exactly one remaining comment. Every other count
        // uses the plural, but the label is hidden for zero or fewer anyway.
        if (remain == 1) {
            mTextMoreComments.setText(remain +" " + getResources().getString(R.string.more_comment));
        } else {
            mTextMoreComments.setText(remain +" " + getResources().getString(R.string.more_comments));
        }

        // The label is visible whenever at least one comment remains.
        if (num <= 0){
            mTextMoreComments.setVisibility(View.GONE);
        } else {
            mTextMoreComments.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prepares the horizontal media list. As with experiences, the adapter is built once over the
     * current mediaList, and later calls only notify it.
     */
    public final void setupMedia() {
        // Inicialización del layout manager
        mediaLayoutManager = new LinearLayoutManager(getApplicationContext());
        mediaLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerMedia.setLayoutManager(mediaLayoutManager);
        mRecyclerMedia.setHasFixedSize(true);
        //Mostramos medias
        if (mediaAdapter == null) {
            mediaAdapter = new MediaAdapter(mediaList, getApplicationContext(), DetailArtActivity.this);
            mRecyclerMedia.setAdapter(mediaAdapter);
        } else {
            mediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks the server whether the user is registered before opening the contract request screen.
     * The ask button is shown only when user is non-null, so this handler expects user to be set.
     */
    @OnClick(R.id.btn_ask)
    public void getArtist(View v){
        AppUtils.ClickDebouncer.debounceClick(v);

        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            ServiceFactory.getUserApi(getApplicationContext()).checkUserRegistered(user.getToken(), new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    // On success the request screen receives the type, art as JSON and, when
                    // present, the rates as JSON.
                    Intent requestContractActivity = new Intent(DetailArtActivity.this, RequestContractActivity.class);
                    requestContractActivity.putExtra("type_art", type);
                    String json_art = new Gson().toJson(art);
                    requestContractActivity.putExtra("json_art",json_art);
                    if (rates != null){
                        String json_rate_art = new Gson().toJson(rates);
                        requestContractActivity.putExtra("json_rates", json_rate_art);
                    }
                    startActivity(requestContractActivity);
                }

                @Override
                public void failure(RetrofitError error) {
                    // A 403 returns to the main screen and a 500 shows the server error. A 406
                    // opens the profile-incomplete dialog, which offers the way to edit the
                    // profile.
                    if (error.getResponse() != null){
                        AppUtils.readInputToString(error.getResponse().getBody());
                        if (error.getResponse().getStatus() == 403) {
                            AppUtils.openMainActivity(DetailArtActivity.this);
                        } else if (error.getResponse().getStatus() == 500) {
                            AppUtils.showSnackbar(DetailArtActivity.this, getResources().getString(R.string.server_error));
                        } else if (error.getResponse().getStatus() == 406) {
                            showProfileIncompleteDialog();
                        }
                    }
                }
            });
        } else {
            AppUtils.showSnackbar(DetailArtActivity.this, getResources().getString(R.string.network_error));
        }
    }

    /**
     * Closes this screen and returns to the previous one.
     */
    @OnClick(R.id.image_back)
    public void goBack(View v){
        finish();
    }

    /**
     * The order of steps matters: the layout must be set and ButterKnife bound before any view is
     * shown or hidden, and user must be loaded before that choice is made.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_art);
        ButterKnife.bind(this);

        user = AppUtils.getSavedUser(getApplicationContext());
        progressDialog = new ProgressDialog(this);

        // type is switched on below. A switch on a null String throws NullPointerException, so
        // callers must always pass the "type" extra.
        id = getIntent().getStringExtra("id_what");
        type = getIntent().getStringExtra("type");
        getIntent().getStringExtra("json_art");
        mine = getIntent().getBooleanExtra("mine", false);

        // Actions appear only for a logged-in user viewing someone else's item.
        if (user != null && !mine) {
            showActionViews();
        } else {
            hideActionViews();
        }

        // The three profile types share the profile request, and "experience" uses the detail
        // request. For any other type nothing is requested and the screen stays empty.
        switch (type) {
            case "artist":
            case "attraction":
            case "teacher":
                // Without a network no dialog is shown and no request is made; only the network
                // message appears.
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    progressDialog.setMessage(getString(R.string.loading_data));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    if (user != null) {
                        ServiceFactory.getUserApi(getApplicationContext()).getProfile(user.getToken(), id, profileCallback);
                    } else {
                        ServiceFactory.getUserApi(getApplicationContext()).getProfile("", id, profileCallback);
                    }
                } else {
                    AppUtils.showSnackbar(DetailArtActivity.this, getResources().getString(R.string.network_error));
                }
                break;
            case "experience":
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    progressDialog.setMessage(getString(R.string.loading_data));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    if (user != null) {
                        ServiceFactory.getExperiencesApi(getApplicationContext()).getDetail(user.getToken(), id, detailCallback);
                    } else {
                        ServiceFactory.getExperiencesApi(getApplicationContext()).getDetail("", id, detailCallback);
                    }
                } else {
                    AppUtils.showSnackbar(DetailArtActivity.this, getResources().getString(R.string.network_error));
                }
                break;
        }
    }

    /**
     * Shows the favourite icon, the ask button and the three query rows. The separators are left
     * as they are.
     */
    public final void showActionViews() {
        mImageFavourite.setVisibility(View.VISIBLE);
        mBtnAsk.setVisibility(View.VISIBLE);
        mLayoutQueryAvailability.setVisibility(View.VISIBLE);
        mLayoutQueryConditions.setVisibility(View.VISIBLE);
        mLayoutQueryCancelPolicy.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the availability screen with the same type, art JSON and rates extras. Unlike the ask
     * button, it does not check the network or registration first.
     */
    @OnClick(R.id.layout_query_availability)
    public void checkAvailability(View v){
        AppUtils.ClickDebouncer.debounceClick(v);
        Intent availabilityActivity = new Intent(DetailArtActivity.this, AvailabilityActivity.class);
        availabilityActivity.putExtra("type_art",type);
        String json_art = new Gson().toJson(art);
        availabilityActivity.putExtra("json_art",json_art);
        // Handed on to the request screen, as the ask button does.
        if (rates != null) availabilityActivity.putExtra("json_rates", new Gson().toJson(rates));
        startActivity(availabilityActivity);
    }

    /**
     * Opens the conditions screen only when art has non-empty conditions. The technical conditions
     * and rules are passed along even if they are empty.
     */
    @OnClick(R.id.layout_query_conditions)
    public void checkConditions(View v) {
        AppUtils.ClickDebouncer.debounceClick(v);
        if (art != null) {
            if (art.getConditions() != null && !art.getConditions().equals("")) {
                Intent conditionsActivity = new Intent(DetailArtActivity.this, ConditionsActivity.class);
                conditionsActivity.putExtra("conditions", art.getConditions());
                conditionsActivity.putExtra("technical_conditions", art.getTechnical_conditions());
                conditionsActivity.putExtra("rules", art.getRules());
                startActivity(conditionsActivity);
            } else {
                AppUtils.showSnackbar(DetailArtActivity.this, getString(R.string.conditions_show_error));
            }
        }
    }

    /**
     * Opens the cancel-policy screen only when a policy name exists; otherwise it shows an
     * explanatory message.
     */
    @OnClick(R.id.layout_query_cancel_policy)
    public void checkCancelPolicy(View v) {
        AppUtils.ClickDebouncer.debounceClick(v);
        if (art != null) {
            if (art.getCancel_policy_name() != null && !art.getCancel_policy_name().equals("")) {
                Intent cancelPolicyActivity = new Intent(DetailArtActivity.this, CancelPolicyActivity.class);
                cancelPolicyActivity.putExtra("cancel_policy_name", art.getCancel_policy_name());
                cancelPolicyActivity.putExtra("cancel_policy_desc", art.getCancel_policy_desc());
                startActivity(cancelPolicyActivity);
            } else {
                AppUtils.showSnackbar(DetailArtActivity.this, getString(R.string.cancel_policy_show_error));
            }
        }
    }

    /**
     * Copies art and rates into the views and sets up the media, comment and experience sections.
     * Both detail callbacks call it after parsing. The dialog dismissal at the end is scheduled
     * whether or not art is null.
     */
    public final void displayArt() {
        if (art != null) {
            if (art.getCategory() != null && !art.getCategory().equals("")) {
                mTextCategory.setVisibility(View.VISIBLE);

                String category = art.getCategory();
                // For example, "rock" becomes "ROCK", "rock,pop" becomes "ROCK, POP", and
                // "rock,pop,jazz" becomes "ROCK, POP..." because only two entries are ever shown.
                String[] words = category.split(",");

                if (words.length == 1) {
                    mTextCategory.setText(
                            words[0].toUpperCase()
                    );
                } else if (words.length == 2) {
                    mTextCategory.setText(
                            words[0].toUpperCase() + ", " + words[1].toUpperCase()
                    );
                } else {
                    mTextCategory.setText(
                            words[0].toUpperCase() + ", " + words[1].toUpperCase() + "..."
                    );
                }
            } else {
                mTextCategory.setVisibility(View.GONE);
                mTextCategory.setText("");
            }

            mTextNameArt.setText(art.getName());

            // Artist and teacher use the artist placeholder, while attraction and experience use
            // the attraction placeholder. An empty URL skips loading, so the image view keeps its
            // layout image.
            switch (type) {
                case "artist":
                    if (!art.getUrl().equals("")) {
                        RequestCreator req = Picasso.with(getApplicationContext()).load(art.getUrl());
                        req.placeholder(R.drawable.ic_image_artist_detail);
                        req.into(mImageArt);
                    }
                    mTextLocationShow.setText(art.getProvince());
                    break;
                case "attraction":
                    if (!art.getUrl().equals("")) {
                        RequestCreator req = Picasso.with(getApplicationContext()).load(art.getUrl());
                        req.placeholder(R.drawable.ic_image_attraction_detail);
                        req.into(mImageArt);
                    }
                    mTextLocationShow.setText(art.getProvince());
                    break;
                case "experience":
                    if (!art.getUrl().equals("")) {
                        RequestCreator req = Picasso.with(getApplicationContext()).load(art.getUrl());
                        req.placeholder(R.drawable.ic_image_attraction_detail);
                        req.into(mImageArt);
                    }
                    mTextLocationShow.setText(art.getProvince());
                    break;
                case "teacher":
                    if (!art.getUrl().equals("")) {
                        RequestCreator req = Picasso.with(getApplicationContext()).load(art.getUrl());
                        req.placeholder(R.drawable.ic_image_artist_detail);
                        req.into(mImageArt);
                    }
                    mTextLocationShow.setText(art.getProvince());
                    break;
            }

            // Without rates, the price text and the invoice icon keep their layout state.
            if (rates != null) {
                // A billing value of "1" shows the invoice icon. No branch hides it again.
                if (rates.getBilling().equals("1")){
                    mImageInvoice.setVisibility(View.VISIBLE);
                }
                if (rates.getQuantity_type() != null){
                    // The quantity type chooses the price suffix. For example, price "50" with
                    // "person" shows "50", then the euro unit, then " / " and the person string.
                    // Any other type shows only the price and the unit.
                    switch(rates.getQuantity_type()){
                        case "performance":
                            mTextPriceShow.setText(art.getPrice()
                                    + getString(R.string.euro_unit) + " / " +getString(R.string.performance));
                            break;
                        case "person":
                            mTextPriceShow.setText(art.getPrice()
                                    + getString(R.string.euro_unit) + " / " +getString(R.string.person));
                            break;
                        case "unit":
                            mTextPriceShow.setText(art.getPrice()
                                    + getString(R.string.euro_unit) + " / " +getString(R.string.unit));
                            break;
                        default:
                            mTextPriceShow.setText(art.getPrice() + getString(R.string.euro_unit));
                            break;
                    }
                } else {
                    // When rates carry no quantity type, the text is the rates quantity followed
                    // by the "from" string.
                    mTextPriceShow.setText(rates.getQuantity() + getString(R.string.from));
                }
            }

            mTextDescription.setText(art.getDescription());

            setAverageRating(art.getRate());

            // Registers mImageArt with Zoomy so the user can zoom the art image.
            Zoomy.Builder gallery = new Zoomy.Builder(DetailArtActivity.this);
            gallery.target(mImageArt);
            gallery.register();

            // A superfamous value of "1" shows the badge and tints the rating bar with a color
            // resource. Any other value, including an empty one, hides the badge.
            if (art.getSuperfamous().equals("1")) {
                mImageSf.setVisibility(View.VISIBLE);
                mRatingAverage.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.red_A207E3F)));
            } else {
                mImageSf.setVisibility(View.GONE);
            }

            if (art.getMedia() != null) {
                // mediaList is replaced with art's list before setupMedia, so a first call builds
                // the adapter over art's media.
                mediaList = art.getMedia();
                setupMedia();
            } else {
                mRecyclerMedia.setVisibility(View.GONE);
            }

            if (art.getComments() != null) {
                // comments is swapped for art's list, and the server total then decides the "more
                // comments" label.
                comments = art.getComments();
                updateComments(commentsTotal);
            } else {
                mLayoutComments.setVisibility(View.GONE);
                mTextMoreComments.setVisibility(View.GONE);
            }

            // The experience section is shown only when art holds a list. That list becomes
            // experienceList, which the scroll listener counts and the paging callback appends to.
            if (art.getmListExperiences() != null) {
                mLayoutExperiences.setVisibility(View.VISIBLE);
                experienceList = art.getmListExperiences();
                if (experienceList != null) {
                    setupExperiences();
                } else {
                    mLayoutExperiences.setVisibility(View.GONE);
                }
            } else {
                mLayoutExperiences.setVisibility(View.GONE);
            }

            // Only the "on" icon is set here. A non-favourite item keeps the icon from the layout
            // or from an earlier toggle.
            if (art.isFavourite()) {
                mImageFavourite.setImageDrawable(getDrawable(R.drawable.ic_grid_favourite_on));
            }
        }

        // Dismisses the dialog shown in onCreate 750 ms after the views are filled, skipping it if
        // the dialog was already closed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, 750);
    }

    /**
     * Built when the registration check returns 406. The close button only dismisses the dialog;
     * the complete button dismisses it and opens the profile editor.
     */
    public void showProfileIncompleteDialog() {
        final Dialog dialog = new Dialog(DetailArtActivity.this);
        // The title bar is removed so that dialog_default provides the whole look.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_default);
        LinearLayout container_main_dialog = (LinearLayout) dialog.findViewById(R.id.content);

        //Content:
        TextView text_dialog = (TextView) dialog.findViewById(R.id.text_dialog);
        text_dialog.setText(getString(R.string.request_enable));

        //Buttons:
        Button btn_close = (Button) dialog.findViewById(R.id.button_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.ClickDebouncer.debounceClick(v);
                dialog.dismiss();
            }
        });
        Button btn_complete = (Button) dialog.findViewById(R.id.button_complete);
        btn_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.ClickDebouncer.debounceClick(v);
                dialog.dismiss();
                Intent editProfileActivity = new Intent(DetailArtActivity.this, EditProfileActivity.class);
                startActivity(editProfileActivity);
            }
        });

        dialog.show();
    }

    /**
     * The item's current favourite flag decides between unfav and fav. The body keys depend on
     * type: an experience sends "experience"="1" with its id under id_experience, while anything
     * else sends "experience"="0" with its id under id_user. The icon is shown only for a
     * logged-in user, so user is expected to be non-null here.
     */
    @OnClick(R.id.image_favourite)
    public void setFavourite(View v) {
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            // The dialog blocks further taps until favouriteCallback dismisses it.
            progressDialog.setMessage(getString(R.string.loading_data));
            progressDialog.setCancelable(false);
            progressDialog.show();

            HashMap<String, String> data = new HashMap<String, String>();

            if (art.isFavourite()) {
                if (type.equals("experience")) {
                    data.put("experience", "1");
                    data.put("id_experience", art.getId());
                } else {
                    data.put("experience", "0");
                    data.put("id_user", art.getId());
                }

                ServiceFactory.getUtilApi(getApplicationContext()).unfav(user.getToken(), data, favouriteCallback);
            } else {
                if (type.equals("experience")) {
                    data.put("experience", "1");
                    data.put("id_experience", art.getId());
                } else {
                    data.put("experience", "0");
                    data.put("id_user", art.getId());
                }

                ServiceFactory.getUtilApi(getApplicationContext()).fav(user.getToken(), data, favouriteCallback);
            }

        } else {
            AppUtils.showSnackbar(DetailArtActivity.this, getResources().getString(R.string.network_error));
        }
    }


    /**
     * Opens the full comment list for art's id.
     */
    @OnClick(R.id.text_more_comments)
    public void showMoreComments(View v){
        if (art != null) {
            AppUtils.ClickDebouncer.debounceClick(v);
            Intent commentsActivity = new Intent(DetailArtActivity.this, CommentsActivity.class);
            commentsActivity.putExtra("id_what", art.getId());
            startActivity(commentsActivity);
        }
    }

    /**
     * Shows an info dialog whose text starts with art's name.
     */
    @OnClick(R.id.image_invoice)
    public void seeInvoice(View v){
        AppUtils.ClickDebouncer.debounceClick(v);

        if (art != null) {
            String text = art.getName()+" "+getString(R.string.invoice_available);
            AppUtils.showInfoDialog(DetailArtActivity.this, getString(R.string.invoice_active),
                    text, "invoice");
        }
    }

    /**
     * Shows a price explanation chosen by the rates quantity type. Unknown types return without a
     * dialog, and null rates do nothing.
     */
    @OnClick(R.id.image_info_price)
    public void showInfoPrice(View v){
        AppUtils.ClickDebouncer.debounceClick(v);

        if(rates !=null){
            String title = "";
            String content = "";
            String title_info = "";

            // Each case sets a title, a content string and a tag that is passed to showInfoDialog.
            switch (rates.getQuantity_type()){
                case "performance":
                    title = getString(R.string.info_price_performance);
                    content = getString(R.string.tool_performance);
                    title_info = "performance_price";
                    break;
                case "person":
                    title = getString(R.string.info_price_person);
                    content = getString(R.string.tool_person);
                    title_info = "person_price";
                    break;
                case "unit":
                    title = getString(R.string.info_price_unity);
                    content = getString(R.string.tool_unity);
                    title_info = "unity_price";
                    break;
                default:
                    return;
            }

            AppUtils.showInfoDialog(DetailArtActivity.this, title,
                    content, title_info);
        }
    }



    //------------------------------------
    //EXPERIENCES
    //------------------------------------
    public Callback<Response> experiencesCallback = new Callback<Response>() {
        // Parses one page of experiences from a "result" array and appends it to experienceList,
        // then clears the loading flag so the next page can be requested.
        @Override
        public void success(Response result, Response response) {
            String webServiceCallStr = AppUtils.readInputToString(result.getBody());

            try {
                JSONObject object = new JSONObject(webServiceCallStr);
                JSONArray resultArray = object.getJSONArray("result");

                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject experienceJSONObject = resultArray.getJSONObject(i);
                    // Every key read here except quantity_type is required. A missing key throws,
                    // so items parsed before it stay appended and the loop stops.
                    String id = experienceJSONObject.getString("id");
                    String title = experienceJSONObject.getString("title");
                    String desc = experienceJSONObject.getString("desc");
                    String image = experienceJSONObject.getString("image");
                    String price = experienceJSONObject.getString("price");
                    String address = experienceJSONObject.getString("address");
                    String prov_id = experienceJSONObject.getString("province_id");
                    String prov_name = experienceJSONObject.getString("province_name");
                    String average = experienceJSONObject.getString("average");
                    String images = experienceJSONObject.getString("images");
                    String videos = experienceJSONObject.getString("videos");
                    String quantity_t = experienceJSONObject.optString("quantity_type");

                    Experience experience = new Experience();
                    experience.setId(id);
                    // Paged experiences carry no category, so it is set to an empty string.
                    experience.setCategory("");
                    experience.setName(title);
                    experience.setDescription(desc);
                    experience.setUrl(image);
                    experience.setPrice(price);
                    experience.setAddress(address);
                    experience.setProvince(prov_name);
                    experience.setProvince_id(prov_id);
                    experience.setQuantity_type(quantity_t);
                    experience.setRate(average);

                    // Appending grows experienceList, so the next scroll request uses the larger
                    // size as its offset.
                    experienceList.add(experience);
                }

                // Only notifies when the adapter exists, which setupExperiences guarantees once
                // the section has been shown.
                if (experienceAdapter != null) {
                    experienceAdapter.notifyDataSetChanged();
                }

                loadingExperiences = false;

            } catch (JSONException e) {
                // A parse error also clears the flag, so a later scroll can ask again.
                e.printStackTrace();
                loadingExperiences = false;
            }
        }

        // A failed page request only clears the flag, with no message, so the next scroll to the
        // end retries.
        @Override
        public void failure(RetrofitError error) {
            loadingExperiences = false;
        }
    };
}
