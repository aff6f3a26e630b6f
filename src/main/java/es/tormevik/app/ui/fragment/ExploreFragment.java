/*
 * Runs an explore screen with two modes: four horizontal "top" lists (artists, attractions,
 * experiences, teachers), and a two-column grid that shows either one type's full list or filtered
 * search results. onCreateView binds the views, creates the shared progress dialog, reads the
 * saved user's token and starts loading provinces and tops. The "see all" labels and the search
 * action call resetResults to switch to the grid, and a NestedScrollView listener requests further
 * pages. Shared fields tie the flow together: selectedType and searching pick the active mode,
 * results backs the grid, offset holds the server's reported total, and loadingMore stops
 * duplicate page requests. Each entity type has its own parser, which fills either its top list or
 * the shared results list.
 */
package es.tormevik.app.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import es.tormevik.app.R;
import es.tormevik.app.model.Art;
import es.tormevik.app.model.Artist;
import es.tormevik.app.model.Attraction;
import es.tormevik.app.model.Experience;
import es.tormevik.app.model.Province;
import es.tormevik.app.model.Teacher;
import es.tormevik.app.model.User;
import es.tormevik.app.ui.activities.CategoryActivity;
import es.tormevik.app.ui.adapter.ArtGenericAdapter;
import es.tormevik.app.ui.adapter.ArtistAdapter;
import es.tormevik.app.ui.adapter.AtracctionAdapter;
import es.tormevik.app.ui.adapter.ExperienceAdapter;
import es.tormevik.app.ui.adapter.TeacherAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AppUtils;
import androidx.appcompat.app.AlertDialog;
import unnamed.ServiceFactory;
import unnamed.SpacingItemDecoration;

/**
 * Implements the date picker's listener so that setCategoryDate can pass this fragment as the
 * callback, and the chosen day arrives in onDateSet.
 */
public class ExploreFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    @BindView(R.id.label_see_all_artist) public TextView mLabelSeeAllArtists;
    @BindView(R.id.label_see_all_experiences) public TextView mLabelSeeAllExperiences;
    @BindView(R.id.label_see_all_teachers) public TextView mLabelSeeAllTeachers;
    @BindView(R.id.label_see_all_selected) public TextView mLabelSeeAllSelected;
    @BindView(R.id.label_see_all_attractions) public TextView mLabelSeeAllAttractions;
    @BindView(R.id.recycler_view_artists) public RecyclerView mRecyclerTopArtists;
    @BindView(R.id.recycler_view_teachers) public RecyclerView mRecyclerTopTeachers;
    @BindView(R.id.recycler_view_experiences) public RecyclerView mRecyclerTopExperiences;
    @BindView(R.id.recycler_view_attractions) public RecyclerView mRecyclerTopAttractions;
    @BindView(R.id.recycler_view_all_selected) public RecyclerView mRecyclerAllSelected;
    /**
     * The four top-list managers are replaced with new horizontal instances each time the matching
     * setup method runs.
     */
    public LinearLayoutManager topExperiencesLayoutManager;
    public LinearLayoutManager topArtistsLayoutManager;
    public LinearLayoutManager topAttractionsLayoutManager;
    /**
     * The grid manager is created once in setupResultsList and also read by the scroll listener to
     * decide when the last row is visible.
     */
    public GridLayoutManager gridLayoutManager;
    /**
     * This is the single grid adapter over results. The first parser that fills results creates it
     * with the selectedType of that moment, later pages only notify it, and showTops sets it back
     * to null so that the next grid gets a fresh adapter.
     */
    public ArtGenericAdapter artAdapter;
    public LinearLayoutManager topTeachersLayoutManager;
    public TeacherAdapter topTeachersAdapter;
    public ExperienceAdapter topExperiencesAdapter;
    public AtracctionAdapter topAttractionsAdapter;
    public ArtistAdapter topArtistsAdapter;
    @BindView(R.id.layout_topArtists) public LinearLayout mLayoutTopArtists;
    @BindView(R.id.layout_topAttractions) public LinearLayout mLayoutTopAttractions;
    @BindView(R.id.layout_topExperiences) public LinearLayout mLayoutTopExperiences;
    @BindView(R.id.layout_topTeachers) public LinearLayout mLayoutTopTeachers;
    @BindView(R.id.layout_all_selected) public LinearLayout mLayoutAllSelected;
    @BindView(R.id.layout_no_internet) public LinearLayout mLayoutNoInternet;
    @BindView(R.id.text_no_results) public TextView mTextNoResults;
    @BindView(R.id.edit_text_search) public EditText mEditTextSearch;
    @BindView(R.id.text_filter_category) public TextView mTextFilterCategory;
    @BindView(R.id.text_filter_city) public TextView mTextFilterCity;
    @BindView(R.id.text_filter_date) public TextView mTextFilterDate;
    @BindView(R.id.text_filter_price) public TextView mTextFilterPrice;
    @BindView(R.id.image_clean_filter_category) public ImageView mImageCleanFilterCategory;
    @BindView(R.id.image_clean_filter_city) public ImageView mImageCleanFilterCity;
    @BindView(R.id.image_clean_filter_date) public ImageView mImageCleanFilterDate;
    @BindView(R.id.image_clean_filter_price) public ImageView mImageCleanFilterPrice;
    @BindView(R.id.layout_action_search) public LinearLayout mLayoutActionSearch;
    @BindView(R.id.layout_delete_filters) public LinearLayout mLayoutDeleteFilters;
    @BindView(R.id.button_retry) public Button mButtonRetry;
    @BindView(R.id.layout_data) public LinearLayout mLayoutData;
    @BindView(R.id.scroll_view) public NestedScrollView mScrollView;

    /**
     * Filled only by loadProvinces, which appends and never clears.
     */
    public ArrayList<Province> provinces = new ArrayList<Province>();
    /**
     * Maps a province title back to its id for the city dialog. If two provinces share a title,
     * the later put wins, so both entries resolve to the later id.
     */
    public HashMap<String, String> provinceIdsByTitle = new HashMap<String, String>();
    /**
     * Stays null until a province response parses; while it is null or empty, setCategoryCity
     * returns without opening a dialog.
     */
    public String provinceTitles[];
    /**
     * An empty string means no city filter; performSearch sends id_province only when this is
     * non-empty.
     */
    public String cityId = "";
    public ProgressDialog progressDialog;
    /**
     * Category ids chosen in CategoryActivity. performSearch sends them as a JSON array, and an
     * empty list is sent as "[]".
     */
    public ArrayList<String> categoryIds = new ArrayList<String>();
    public List<Experience> experiences = new ArrayList<Experience>();
    public List<Artist> artists = new ArrayList<Artist>();
    public List<Attraction> attractions = new ArrayList<Attraction>();
    public List<Teacher> teachers = new ArrayList<Teacher>();
    /**
     * Built from scratch by performSearch and reused unchanged by pagination, except for its
     * "offset" entry, which parseSearchResults advances after each page.
     */
    public HashMap<String, String> searchParams = new HashMap<String, String>();
    /**
     * Holds the raw trimmed text from the price dialog, not a parsed number; an empty string means
     * no price filter.
     */
    public String priceFrom = "";
    public String priceTo = "";
    /**
     * Holds the year-month-day request form built in onDateSet, or an empty string when no date is
     * set.
     */
    public String dateFilter = "";
    /**
     * Either "", meaning the tops view, or one of "artist", "attraction", "experience" and
     * "teacher". callbackFor compares responses against it to drop stale ones.
     */
    public String selectedType = "";
    /**
     * Set true by performSearch and false by resetFilters. When true, pagination repeats the
     * search instead of the per-type request, and resetFilters returns to the tops view.
     */
    public boolean searching = false;
    public User currentUser;
    /**
     * Backs the grid in both modes. resetResults, showTops and the see-all handlers clear it, and
     * the parsers append to it when addToResults is true.
     */
    public List<Art> results = new ArrayList<Art>();
    /**
     * Holds the start index (0 after resetResults) when loadByType sends its first request, then
     * the server's "total" after each response. Pagination stops once results.size() equals it.
     */
    public int offset = 0;
    /**
     * Guards against a second page request while one is in flight. The scroll listener sets it,
     * and every success and failure path of the grid callbacks clears it.
     */
    public boolean loadingMore = false;
    /**
     * Stays "" when no user is saved; every explore request sends it.
     */
    public String token = "";
    /**
     * A no-argument Handler is bound to the looper of the thread that creates the fragment. Here
     * it only delays closing the progress dialog after tops load.
     */
    public final Handler handler = new Handler();

    /**
     * Fetches provinces asynchronously and, on success, fills provinces, the parallel
     * provinceTitles array and the title-to-id map used by the city filter. The activity parameter
     * is not read.
     */
    public void loadProvinces(Context context, final Activity activity) {

        Callback<Response> provinceCallback = new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                String json = AppUtils.readInputToString(response.getBody());

                try {
                    JSONObject jsonObject = new JSONObject(json);

                    // A missing "result" array, or a missing "id" or "title" in any entry, throws
                    // into the catch before provinceTitles is built. That leaves it null, so the
                    // city filter stays disabled.
                    JSONArray array = jsonObject.getJSONArray("result");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);

                        String idProvince = obj.getString("id");
                        String title = obj.getString("title");

                        Province province = new Province();
                        province.setId(idProvince);
                        province.setTitle(title);

                        provinces.add(province);
                    }

                    // Index i of provinceTitles matches index i of provinces, and the city
                    // dialog's which argument indexes into this array.
                    provinceTitles = new String[provinces.size()];
                    for (int i = 0; i < provinces.size(); i++) {
                        Province province = provinces.get(i);
                        provinceTitles[i] = province.getTitle();

                        provinceIdsByTitle.put(province.getTitle(), province.getId());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Nothing is assigned on failure, so provinceTitles keeps its previous value, null
                // on a first load, and the city dialog will not open.
                if (!isAdded()) {
                    return;
                }
            }
        };

        // The call returns at once; the callback runs later, so the city filter is usable only
        // after it completes.
        ServiceFactory.getUtilApi(context).getProvinces(provinceCallback);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
        // The picker delivers a zero-based month, the same as Calendar.MONTH. Incrementing it
        // gives the calendar month, so index 2 with day 5 becomes month 3 and the display string
        // "5-3-" followed by the year.
        month++;
        String stringDate = String.valueOf(day) + "-" + String.valueOf(month) + "-" + String.valueOf(year);
        // The request form orders year, month and day, and passes month and day through
        // AppUtils.padTwoDigits. The display form keeps day first and goes through normalizeDate
        // instead.
        String requestDate = String.valueOf(year) + "-" + String.valueOf(AppUtils.padTwoDigits(month)) + "-" + String.valueOf(AppUtils.padTwoDigits(day));
        stringDate = AppUtils.normalizeDate(stringDate);
        // Only stores the filter; it takes effect when performSearch next runs.
        dateFilter = requestDate;
        mTextFilterDate.setText(stringDate);
        mImageCleanFilterDate.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the first page of one entity type for the grid. Callers must run resetResults first
     * so that offset is 0, and progressDialog must already exist. The dialog is made
     * non-cancelable so the user waits for exploreCallback to dismiss it. Without a connection,
     * only a snackbar is shown.
     */
    public final void loadByType(String type) {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            if (AppUtils.isNetworkAvailable(getContext())) {
                progressDialog.setMessage(getString(R.string.dialog_searching));
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Each request goes through callbackFor(type), so its response is applied only if
                // the same type is still selected when it arrives.
                switch (type) {
                    case "artist":
                        ServiceFactory.getExploreApi(getContext()).exploreArtists(token, String.valueOf(offset), callbackFor(type));
                        break;
                    case "attraction":
                        ServiceFactory.getExploreApi(getContext()).exploreAttractions(token, String.valueOf(offset), callbackFor(type));
                        break;
                    case "experience":
                        ServiceFactory.getExploreApi(getContext()).exploreExperiences(token, String.valueOf(offset), callbackFor(type));
                        break;
                    case "teacher":
                        ServiceFactory.getExploreApi(getContext()).exploreTeachers(token, String.valueOf(offset), callbackFor(type));
                        break;
                }
            }
        } else {
            AppUtils.showSnackbar(getActivity(), getResources().getString(R.string.error_internet_connection));
        }
    }

    /**
     * Shared handler for per-type grid pages, reached through the callbackFor wrapper. It stores
     * the server total in offset, appends the page to results through the matching parser, and
     * ends by closing the dialog and clearing loadingMore.
     */
    public Callback<Response> exploreCallback = new Callback<Response>() {
        @Override
        public void success(Response response, Response response2) {
            String json = AppUtils.readInputToString(response.getBody());

            try {
                JSONObject jsonObject = new JSONObject(json);
                // Only responses to requests sent for the current type reach here, so the branch
                // follows the type the request was sent for.
                if (selectedType.equals("artist")) {
                    // offset becomes the server's total count, not a page index. The scroll
                    // listener compares it with results.size() to know when every item is loaded.
                    int total = jsonObject.getInt("total");
                    offset = total;
                    JSONArray array = jsonObject.getJSONArray("result");
                    // An empty page hides the grid and shows the no-results text instead of
                    // appending.
                    if (array.length() != 0) {
                        mRecyclerAllSelected.setVisibility(View.VISIBLE);
                        mTextNoResults.setVisibility(View.GONE);
                        parseArtists(array, true);
                    } else {
                        mRecyclerAllSelected.setVisibility(View.GONE);
                        mTextNoResults.setVisibility(View.VISIBLE);
                    }
                } else if (selectedType.equals("attraction")) {
                    int total = jsonObject.getInt("total");
                    offset = total;
                    JSONArray array = jsonObject.getJSONArray("result");
                    if (array.length() != 0) {
                        mRecyclerAllSelected.setVisibility(View.VISIBLE);
                        mTextNoResults.setVisibility(View.GONE);
                        parseAttractions(array, true);
                    } else {
                        mRecyclerAllSelected.setVisibility(View.GONE);
                        mTextNoResults.setVisibility(View.VISIBLE);
                    }
                } else if (selectedType.equals("experience")) {
                    int total = jsonObject.getInt("total");
                    offset = total;
                    JSONArray array = jsonObject.getJSONArray("result");
                    if (array.length() != 0) {
                        mRecyclerAllSelected.setVisibility(View.VISIBLE);
                        mTextNoResults.setVisibility(View.GONE);
                        parseExperiences(array, true);
                    } else {
                        mRecyclerAllSelected.setVisibility(View.GONE);
                        mTextNoResults.setVisibility(View.VISIBLE);
                    }
                } else if (selectedType.equals("teacher")) {
                    int total = jsonObject.getInt("total");
                    offset = total;
                    JSONArray array = jsonObject.getJSONArray("result");
                    if (array.length() != 0) {
                        mRecyclerAllSelected.setVisibility(View.VISIBLE);
                        mTextNoResults.setVisibility(View.GONE);
                        parseTeachers(array, true);
                    } else {
                        mRecyclerAllSelected.setVisibility(View.GONE);
                        mTextNoResults.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                // A malformed body is treated like an empty result, and the code still reaches the
                // dialog dismissal and the loadingMore reset below.
                e.printStackTrace();
                mRecyclerAllSelected.setVisibility(View.GONE);
                mTextNoResults.setVisibility(View.VISIBLE);
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Clearing this lets the scroll listener ask for the next page.
            loadingMore  = false;

        }

        @Override
        public void failure(RetrofitError error) {
            // The error body is read and discarded. A snackbar appears only for HTTP 500 while the
            // fragment is attached, because getResources and getActivity need an attached
            // fragment. Other statuses and network errors only show the no-results state.
            if (error.getResponse() != null) {
                AppUtils.readInputToString(error.getResponse().getBody());

                if (error.getResponse().getStatus() == 500 && isAdded()) {
                    AppUtils.showSnackbar(getActivity(), getResources().getString(R.string.error_server));
                }
            }
            loadingMore = false;
            mRecyclerAllSelected.setVisibility(View.GONE);
            mTextNoResults.setVisibility(View.VISIBLE);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Wraps exploreCallback with the type a request was sent for, and forwards success or failure
     * only while that type is still selected. For example, if the user taps artists and then
     * attractions before the artist reply arrives, selectedType is "attraction" and the artist
     * reply is dropped.
     */
    private Callback<Response> callbackFor(final String type) {
        return new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                if (type.equals(selectedType)) {
                    exploreCallback.success(response, response2);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (type.equals(selectedType)) {
                    exploreCallback.failure(error);
                }
            }
        };
    }

    /**
     * Handles search pages, both the first from performSearch and later ones from the scroll
     * listener. It has the same shape as exploreCallback, but it always parses through
     * parseSearchResults, because the results mix types.
     */
    public Callback<Response> searchCallback = new Callback<Response>() {
        @Override
        public void success(Response response, Response response2) {
            String json = AppUtils.readInputToString(response.getBody());

            try {
                JSONObject jsonObject = new JSONObject(json);
                int total = jsonObject.getInt("total");
                // As in exploreCallback, offset takes the server total, which ends pagination when
                // results reaches it.
                offset = total;
                JSONArray array = jsonObject.getJSONArray("result");
                if (array.length() != 0) {
                    mRecyclerAllSelected.setVisibility(View.VISIBLE);
                    mTextNoResults.setVisibility(View.GONE);
                    parseSearchResults(array, true);
                } else {
                    mRecyclerAllSelected.setVisibility(View.GONE);
                    mTextNoResults.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                mRecyclerAllSelected.setVisibility(View.GONE);
                mTextNoResults.setVisibility(View.VISIBLE);
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            loadingMore = false;

        }

        @Override
        public void failure(RetrofitError error) {
            if (error.getResponse() != null) {
                AppUtils.readInputToString(error.getResponse().getBody());

                if (error.getResponse().getStatus() == 500 && isAdded()) {
                    AppUtils.showSnackbar(getActivity(), getResources().getString(R.string.error_server));
                }
            }
            loadingMore = false;
            mRecyclerAllSelected.setVisibility(View.GONE);
            mTextNoResults.setVisibility(View.VISIBLE);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Turns each search hit into a generic Art, taking its type from the item's own "type" field.
     * It then writes the next page start into searchParams and refreshes or creates the grid
     * adapter. optString returns "" for missing keys, so absent fields become empty strings rather
     * than errors.
     */
    public final void parseSearchResults(JSONArray array, boolean addToResults) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);

            Art art = new Art();

            String type = obj.optString("type");
            String id = obj.optString("id");
            String category = obj.optString("subtitle");
            String price = obj.optString("price");
            String rateAverage = obj.optString("average");
            String famous = obj.optString("superfamous");
            String billing = obj.optString("billing");
            String quantityType = obj.optString("quantity_type");
            String isFavourite = obj.optString("i_like");
            String name = obj.optString("title");
            String url = obj.optString("image");

            art.setType(type);
            art.setId(id);
            art.setCategory(category);
            art.setPrice(price);
            art.setRate(rateAverage);
            art.setType(type);
            art.setSuperfamous(famous);
            art.setBilling(billing);
            art.setQuantity_type(quantityType);

            // Only the exact string "0" counts as not a favourite. A missing "i_like" yields "",
            // so it is shown as a favourite.
            if (isFavourite.equals("0")) {
                art.setFavourite(false);
            } else {
                art.setFavourite(true);
            }

            art.setName(name);
            art.setUrl(url);
            art.setDescription("");

            results.add(art);
        }

        // The next search page starts where this one ended. With 10 items after the first page,
        // "offset" becomes "10", and the scroll listener resends searchParams as is.
        searchParams.put("offset", String.valueOf(results.size()));

        if (artAdapter == null) {
            artAdapter = new ArtGenericAdapter(results, getContext(), getActivity(), selectedType);
            mRecyclerAllSelected.setAdapter(artAdapter);
        } else {
            artAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Returns the four filters and the search text to their neutral labels and empty values. With
     * reload true, it also refetches: from the tops view or a search, it goes back to tops;
     * otherwise it restarts the selected type's grid from offset 0. searching is cleared last in
     * either case.
     */
    public void resetFilters(boolean reload) {
        mEditTextSearch.setText("");

        mTextFilterCategory.setText(getResources().getString(R.string.action_filter_category));
        mTextFilterCategory.setTextColor(getResources().getColor(R.color.button_border_neutral));
        mImageCleanFilterCategory.setVisibility(View.GONE);
        categoryIds.clear();

        mTextFilterDate.setText(getResources().getString(R.string.action_filter_date));
        mTextFilterDate.setTextColor(getResources().getColor(R.color.button_border_neutral));
        mImageCleanFilterDate.setVisibility(View.GONE);
        dateFilter = "";

        mTextFilterCity.setText(getResources().getString(R.string.action_filter_city));
        mTextFilterCity.setTextColor(getResources().getColor(R.color.button_border_neutral));
        mImageCleanFilterCity.setVisibility(View.GONE);
        cityId = "";

        mTextFilterPrice.setText(getResources().getString(R.string.action_filter_price));
        mTextFilterPrice.setTextColor(getResources().getColor(R.color.button_border_neutral));
        mImageCleanFilterPrice.setVisibility(View.GONE);
        priceFrom = "";
        priceTo = "";

        if (reload) {
            // showTops itself calls resetFilters(false), so this branch cannot loop back into
            // itself.
            if (selectedType.equals("") || searching) {
                showTops();
                loadTops();
            } else {

                switch (selectedType) {
                    case "artist":
                        // The handlers ignore their View argument, so null is passed; each one
                        // resets results and requests the first page.
                        selectAllArtist(null);
                        break;
                    case "attraction":
                        selectAllAttractions(null);
                        break;
                    case "experience":
                        selectAllExperiences(null);
                        break;
                    case "teacher":
                        selectAllTeachers(null);
                        break;
                }
            }
        }
        searching = false;
    }

    /**
     * Fetches all four top lists in one request, after checking the network and showing the
     * searching dialog. Without a connection, it swaps the data layout for the no-internet layout,
     * where the retry button calls back here.
     */
    public void loadTops() {

        if (AppUtils.isNetworkAvailable(getContext())) {
           mLayoutNoInternet.setVisibility(View.GONE);
           mLayoutData.setVisibility(View.VISIBLE);
            progressDialog.setMessage(getString(R.string.dialog_searching));
            progressDialog.setCancelable(false);
            progressDialog.show();


            Callback<Response> topCallback = new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    String json = AppUtils.readInputToString(response.getBody());

                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONArray array;
                        JSONObject object;
                        int total;

                        // The four sections are read in order inside one try, so a missing key
                        // throws and skips every section after it. A list is cleared only when its
                        // new array is non-empty and is then refilled through its parser with
                        // addToResults false, which also sets up its recycler.
                        object = jsonObject.getJSONObject("artist");
                        total = object.getInt("total");
                        array = object.getJSONArray("result");
                        if (array.length() != 0) {
                            artists.clear();
                            parseArtists(array, false);
                        } else {
                            // An empty section replaces the see-all label with fixed text; the
                            // label is not restored by this method.
                            mLabelSeeAllArtists.setText("No hay \uD83D\uDE1E");
                        }

                        object = jsonObject.getJSONObject("attractions");
                        total = object.getInt("total");
                        array = object.getJSONArray("result");
                        if (array.length() != 0) {
                            attractions.clear();
                            parseAttractions(array, false);
                        } else {
                            mLabelSeeAllAttractions.setText("No hay \uD83D\uDE1E");
                        }

                        object = jsonObject.getJSONObject("experiences");
                        total = object.getInt("total");
                        array = object.getJSONArray("result");
                        if (array.length() != 0) {
                            experiences.clear();
                            parseExperiences(array, false);
                        } else {
                            mLabelSeeAllExperiences.setText("No hay \uD83D\uDE1E");
                        }

                        object = jsonObject.getJSONObject("teachers");
                        total = object.getInt("total");
                        array = object.getJSONArray("result");
                        if (array.length() != 0) {
                            teachers.clear();
                            parseTeachers(array, false);
                        } else {
                            mLabelSeeAllTeachers.setText("No hay \uD83D\uDE1E");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                    // On success the dialog closes 750 ms later. Failure closes it at once. The
                    // check inside the runnable covers a dialog that is already gone.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }, 750);


                }

                @Override
                public void failure(RetrofitError error) {
                    // The error body is read only while attached, and a snackbar appears only for
                    // HTTP 500.
                    if (error.getResponse() != null && isAdded()) {
                        AppUtils.readInputToString(error.getResponse().getBody());

                        if (error.getResponse().getStatus() == 500) {
                            AppUtils.showSnackbar(getActivity(), getResources().getString(R.string.error_server));
                        }
                    }

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            };

            ServiceFactory.getExploreApi(getContext()).getTops(token, topCallback);
        } else {
           mLayoutNoInternet.setVisibility(View.VISIBLE);
           mLayoutData.setVisibility(View.GONE);
        }

    }

    /**
     * Builds Artist items, taking the name from "artist_name" and the category from "modalities".
     * With addToResults false, it fills the artists top list and calls setupArtistList. With true,
     * it appends to results and refreshes or creates the grid adapter.
     */
    public final void parseArtists(JSONArray array, boolean addToResults) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);

            Artist art = new Artist();

            String id = obj.optString("id");
            String category = obj.optString("modalities");
            String price = obj.optString("price");
            String rateAverage = obj.optString("average");
            String famous = obj.optString("superfamous");
            String billing = obj.optString("billing");
            String quantityType = obj.optString("quantity_type");
            String isFavourite = obj.optString("i_like");
            String name = obj.optString("artist_name");
            String url = obj.optString("image");

            art.setId(id);
            art.setCategory(category);
            art.setCategory(category);
            art.setPrice(price);
            art.setRate(rateAverage);
            art.setType("artist");
            art.setSuperfamous(famous);
            art.setBilling(billing);
            art.setQuantity_type(quantityType);

            // Only "0" maps to not favourite; a missing field counts as favourite.
            if (isFavourite.equals("0")) {
                art.setFavourite(false);
            } else {
                art.setFavourite(true);
            }

            art.setName(name);
            art.setUrl(url);
            art.setDescription("");

            if (!addToResults) {
                artists.add(art);
            } else {
                results.add(art);
            }
        }

        if (!addToResults) {
            setupArtistList();
        } else {
            if (artAdapter == null) {
                artAdapter = new ArtGenericAdapter(results, getContext(), getActivity(), selectedType);
                mRecyclerAllSelected.setAdapter(artAdapter);
            } else {
                artAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Same flow as parseArtists for Attraction items: the name comes from "artist_name", the
     * category from "modalities", and the type is fixed to "attraction". Items go either to the
     * attractions top list or to results.
     */
    public final void parseAttractions(JSONArray array, boolean addToResults) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);

            Attraction art = new Attraction();

            String id = obj.optString("id");
            String isFavourite = obj.optString("i_like");
            String category = obj.optString("modalities");
            String price = obj.optString("price");
            String rateAverage = obj.optString("average");
            String famous = obj.optString("superfamous");
            String billing = obj.optString("billing");
            String quantityType = obj.optString("quantity_type");
            String name = obj.optString("artist_name");
            String url = obj.optString("image");

            art.setId(id);

            if (isFavourite.equals("0")) {
                art.setFavourite(false);
            } else {
                art.setFavourite(true);
            }

            art.setCategory(category);
            art.setPrice(price);
            art.setRate(rateAverage);
            art.setName(name);
            art.setUrl(url);
            art.setType("attraction");
            art.setSuperfamous(famous);
            art.setQuantity_type(quantityType);
            art.setBilling(billing);
            art.setDescription("");

            if (!addToResults) {
                attractions.add(art);
            } else {
                results.add(art);
            }
        }

        if (!addToResults) {
            setupAttractionList();
        } else {
            if (artAdapter == null) {
                artAdapter = new ArtGenericAdapter(results, getContext(), getActivity(), selectedType);
                mRecyclerAllSelected.setAdapter(artAdapter);
            } else {
                artAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reports whether the grid mode is active, either with a type selected or with a search
     * running.
     */
    public boolean hasActiveFilter() {
        return !selectedType.equals("") || searching;
    }

    /**
     * Each single clean handler resets one filter's label, colour, clear icon and value. None of
     * them refetches, so the change applies on the next search.
     */
    @OnClick({R.id.image_clean_filter_category})
    public void cleanFilterCategory(View view) {
        mTextFilterCategory.setTextColor(getResources().getColor(R.color.button_border_neutral));
        mTextFilterCategory.setText(getResources().getString(R.string.action_filter_category));
        mImageCleanFilterCategory.setVisibility(View.GONE);
        categoryIds.clear();
    }

    @OnClick({R.id.image_clean_filter_city})
    public void cleanFilterCity(View view) {
        mTextFilterCity.setTextColor(getResources().getColor(R.color.button_border_neutral));
        mTextFilterCity.setText(getResources().getString(R.string.action_filter_city));
        mImageCleanFilterCity.setVisibility(View.GONE);
        cityId = "";
    }

    @OnClick({R.id.image_clean_filter_date})
    public void cleanFilterDate(View view) {
        mTextFilterDate.setTextColor(getResources().getColor(R.color.button_border_neutral));
        mTextFilterDate.setText(getResources().getString(R.string.action_filter_date));
        mImageCleanFilterDate.setVisibility(View.GONE);
        dateFilter = "";
    }

    @OnClick({R.id.image_clean_filter_price})
    public void cleanFilterPrice(View view) {
        mTextFilterPrice.setTextColor(getResources().getColor(R.color.button_border_neutral));
        mTextFilterPrice.setText(getResources().getString(R.string.action_filter_price));
        mImageCleanFilterPrice.setVisibility(View.GONE);
        priceFrom = "";
        priceTo = "";
    }

    @OnClick(R.id.layout_delete_filters)
    public void cleanFilters(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);
        resetFilters(true);
    }

    /**
     * Switches to the grid and sends the first search page. It builds searchParams from the search
     * text, selectedType (empty from the tops view), the category ids, and any non-empty date,
     * city and price filters. offset is set to "0", and searching is turned on so that pagination
     * and resetFilters follow search mode.
     */
    public void performSearch() {
        resetResults();

        searchParams.clear();

        AppUtils.hideKeyboard(getContext(), mEditTextSearch);

        mLabelSeeAllSelected.setText("");
        mLabelSeeAllSelected.setVisibility(View.GONE);

        searchParams.put("term", mEditTextSearch.getText().toString().trim());
        searchParams.put("type", selectedType);
        // JSONArray's toString serialises the ids as a JSON array string, such as ["3","7"], and
        // an empty selection becomes "[]".
        JSONArray array = new JSONArray(categoryIds);
        searchParams.put("modalities", array.toString());

        // Optional filters are left out entirely when empty, instead of being sent as blank
        // values.
        if (!dateFilter.equals("")) {
            searchParams.put("date", dateFilter);
        }

        if (!cityId.equals("")) {
            searchParams.put("id_province", cityId);
        }

        if (!priceFrom.equals("")) {
            searchParams.put("price_from", priceFrom);
        }

        if (!priceTo.equals("")) {
            searchParams.put("price_to", priceTo);
        }

        searchParams.put("offset", "0");

        // This is set before the network check, so search mode is on even when no request goes
        // out.
        searching = true;

        if (AppUtils.isNetworkAvailable(getContext())) {
            ServiceFactory.getExploreApi(getContext()).exploreSearch(token, searchParams, searchCallback);
        } else {
            AppUtils.showSnackbar(getActivity(), getResources().getString(R.string.error_internet_connection));
        }
    }

    /**
     * Builds Experience items. Unlike the other parsers, the name comes from "title" and the
     * category shows "artist_name" upper-cased. Items go to the experiences top list with
     * setupExperienceList, or to results with the grid adapter refresh.
     */
    public final void parseExperiences(JSONArray array, boolean addToResults) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);

            Experience art = new Experience();

            String id = obj.optString("id");
            String type = "experience";
            String isFavourite = obj.optString("i_like");
            String artistName = obj.optString("artist_name");
            String price = obj.optString("price");
            String rateAverage = obj.optString("average");
            String name = obj.optString("title");
            String url = obj.optString("image");
            String famous = obj.optString("superfamous");
            String billing = obj.optString("billing");
            String quantityType = obj.optString("quantity_type");

                art.setId(id);
                art.setType(type);

                if (isFavourite.equals("0")) {
                    art.setFavourite(false);
                } else {
                    art.setFavourite(true);
                }

                // toUpperCase uses the default locale, and a missing "artist_name" gives an empty
                // category.
                art.setCategory(artistName.toUpperCase());
                art.setPrice(price);
                art.setRate(rateAverage);
                art.setName(name);
                art.setUrl(url);
                art.setSuperfamous(famous);
                art.setBilling(billing);
                art.setQuantity_type(quantityType);
                art.setDescription("");

                if (!addToResults) {
                    experiences.add(art);
                } else {
                    results.add(art);
                }
        }

        if (!addToResults) {
            setupExperienceList();
        } else {
            if (artAdapter == null) {
                artAdapter = new ArtGenericAdapter(results, getContext(), getActivity(), selectedType);
                mRecyclerAllSelected.setAdapter(artAdapter);
            } else {
                artAdapter.notifyDataSetChanged();
            }
        }
    }

    @OnClick(R.id.layout_action_search)
    public void doSearch(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);
        performSearch();
    }

    /**
     * Hides the four top sections and shows the grid, its container and its label. It also resets
     * offset to 0 and empties results, so that the next request starts from the first page.
     */
    public void resetResults() {
        mRecyclerTopArtists.setVisibility(View.GONE);
        mRecyclerTopTeachers.setVisibility(View.GONE);
        mRecyclerTopExperiences.setVisibility(View.GONE);
        mRecyclerTopAttractions.setVisibility(View.GONE);

        mLayoutTopArtists.setVisibility(View.GONE);
        mLayoutTopAttractions.setVisibility(View.GONE);
        mLayoutTopExperiences.setVisibility(View.GONE);
        mLayoutTopTeachers.setVisibility(View.GONE);

        mRecyclerAllSelected.setVisibility(View.VISIBLE);
        mLayoutAllSelected.setVisibility(View.VISIBLE);
        mLabelSeeAllSelected.setVisibility(View.VISIBLE);

        offset = 0;
        results.clear();
    }

    /**
     * Same flow as parseArtists for Teacher items with type "teacher". Items go either to the
     * teachers top list with setupTeacherList, or to results.
     */
    public final void parseTeachers(JSONArray array, boolean addToResults) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);

            Teacher art = new Teacher();

            String id = obj.optString("id");
            String category = obj.optString("modalities");
            String price = obj.optString("price");
            String rateAverage = obj.optString("average");
            String famous = obj.optString("superfamous");
            String billing = obj.optString("billing");
            String quantityType = obj.optString("quantity_type");
            String isFavourite = obj.optString("i_like");
            String name = obj.optString("artist_name");
            String url = obj.optString("image");

            art.setId(id);
            art.setCategory(category);
            art.setPrice(price);
            art.setRate(rateAverage);
            art.setType("teacher");
            art.setSuperfamous(famous);
            art.setBilling(billing);
            art.setQuantity_type(quantityType);

            if (isFavourite.equals("0")) {
                art.setFavourite(false);
            } else {
                art.setFavourite(true);
            }

            art.setName(name);
            art.setUrl(url);
            art.setDescription("");

            if (!addToResults) {
                teachers.add(art);
            } else {
                results.add(art);
            }

        }

        if (!addToResults) {
            setupTeacherList();
        } else {
            if (artAdapter == null) {
                artAdapter = new ArtGenericAdapter(results, getContext(), getActivity(), selectedType);
                mRecyclerAllSelected.setAdapter(artAdapter);
            } else {
                artAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Configures the grid once per view: two columns, spacing from a dimension resource on both
     * axes, and its own nested scrolling turned off. Page loading is driven by the
     * NestedScrollView's scroll listener rather than by the grid.
     */
    public final void setupResultsList() {
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerAllSelected.setLayoutManager(gridLayoutManager);
        mRecyclerAllSelected.setHasFixedSize(false);
        mRecyclerAllSelected.setNestedScrollingEnabled(false);
        // getDimensionPixelSize already returns an int, so the cast changes nothing.
        int itemDecoration = (int) (getResources().getDimensionPixelSize(R.dimen.card_item_spacing));

        mRecyclerAllSelected.addItemDecoration(new SpacingItemDecoration(itemDecoration, itemDecoration));
        mRecyclerAllSelected.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        
        // Runs on every scroll change of the outer scroll view and requests the next page when the
        // end of the grid is visible. It does nothing in the tops view or at the top.
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(final NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Pagination only applies to a selected type or an active search
                if ((selectedType.equals("") && !searching) || scrollY <= 0) {
                    return;
                }

                int currentVisibleItemCount = gridLayoutManager.getChildCount();
                int currentTotalItemCount = gridLayoutManager.getItemCount();
                int currentScrollPosition = gridLayoutManager.findFirstVisibleItemPosition();

                // The request is skipped while one is in flight, when results already equals the
                // server total, or when the last item is not yet reached. For example, with 20
                // results and a total of 45, a first visible item at 14 plus 6 visible children
                // reaches 20, so the next page is requested from 20.
                if (loadingMore || offset == results.size() || (currentVisibleItemCount + currentScrollPosition < currentTotalItemCount) || (currentScrollPosition > results.size())) {
                    return;
                }

                final boolean networkAvailable = AppUtils.isNetworkAvailable(getContext());
                // loadingMore is set only when a request will really be sent, so being offline
                // does not block later attempts.
                loadingMore = networkAvailable;

                // Search mode resends searchParams, whose "offset" entry parseSearchResults has
                // already advanced. Type mode sends results.size() directly as the offset.
                if (searching) {
                    if (networkAvailable) {
                        ServiceFactory.getExploreApi(getContext()).exploreSearch(token, searchParams, searchCallback);
                    }
                } else {
                    if (networkAvailable) {
                        switch (selectedType) {
                            case "artist":
                                // Uses the same wrapper as loadByType, so a page that arrives
                                // after the type changes is dropped.
                                ServiceFactory.getExploreApi(getContext()).exploreArtists(token, String.valueOf(results.size()), callbackFor(selectedType));
                                break;
                            case "attraction":
                                ServiceFactory.getExploreApi(getContext()).exploreAttractions(token, String.valueOf(results.size()), callbackFor(selectedType));
                                break;
                            case "experience":
                                ServiceFactory.getExploreApi(getContext()).exploreExperiences(token, String.valueOf(results.size()), callbackFor(selectedType));
                                break;
                            case "teacher":
                                ServiceFactory.getExploreApi(getContext()).exploreTeachers(token, String.valueOf(results.size()), callbackFor(selectedType));
                                break;
                        }
                    }
                }

            }
        });
    }

    /**
     * Every call installs a new horizontal layout manager. Only the first builds the adapter from
     * attractions; later calls just notify it, so data refilled into the list reaches the screen
     * only through that notification.
     */
    public final void setupAttractionList() {
        topAttractionsLayoutManager = new LinearLayoutManager(getContext());
        topAttractionsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerTopAttractions.setLayoutManager(topAttractionsLayoutManager);
        mRecyclerTopAttractions.setHasFixedSize(true);

        if (topAttractionsAdapter == null) {
            topAttractionsAdapter = new AtracctionAdapter(attractions, getContext(), getActivity(), true);
            mRecyclerTopAttractions.setAdapter(topAttractionsAdapter);
        } else {
            topAttractionsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same pattern as setupAttractionList for experiences; the adapter gets the extra flags true
     * and false.
     */
    public final void setupExperienceList() {
        topExperiencesLayoutManager = new LinearLayoutManager(getContext());
        topExperiencesLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerTopExperiences.setLayoutManager(topExperiencesLayoutManager);
        mRecyclerTopExperiences.setHasFixedSize(true);

        if (topExperiencesAdapter == null) {
            topExperiencesAdapter = new ExperienceAdapter(experiences, getContext(), getActivity(), true, false);
            mRecyclerTopExperiences.setAdapter(topExperiencesAdapter);
        } else {
            topExperiencesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same pattern for the artists top row.
     */
    public final void setupArtistList() {
        topArtistsLayoutManager = new LinearLayoutManager(getContext());
        topArtistsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerTopArtists.setLayoutManager(topArtistsLayoutManager);
        mRecyclerTopArtists.setHasFixedSize(true);

        if (topArtistsAdapter == null) {
            topArtistsAdapter = new ArtistAdapter(artists, getContext(), getActivity(), true);
            mRecyclerTopArtists.setAdapter(topArtistsAdapter);
        } else {
            topArtistsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same pattern for the teachers top row.
     */
    public final void setupTeacherList() {
        topTeachersLayoutManager = new LinearLayoutManager(getContext());
        topTeachersLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerTopTeachers.setLayoutManager(topTeachersLayoutManager);
        mRecyclerTopTeachers.setHasFixedSize(true);

        if (topTeachersAdapter == null) {
            topTeachersAdapter = new TeacherAdapter(teachers, getContext(), getActivity(), true);
            mRecyclerTopTeachers.setAdapter(topTeachersAdapter);
        } else {
            topTeachersAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.layout_filter_city)
    public void setCategoryCity(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);

        if (provinceTitles == null || provinceTitles.length == 0) {
            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(R.string.title_select_city);
        // -1 means no item is pre-checked, even when a city is already selected.
        dialogBuilder.setSingleChoiceItems(provinceTitles, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTextFilterCity.setText(provinceTitles[which].toString());
                mTextFilterCity.setTextColor(getResources().getColor(R.color.primary_color_text));
                // The id comes from the title-to-id map, not from the provinces list, so duplicate
                // titles share one id.
                cityId = provinceIdsByTitle.get(provinceTitles[which].toString());
                mImageCleanFilterCity.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        dialogBuilder.setCancelable(true);
        dialogBuilder.show();
    }

    @OnClick(R.id.layout_filter_period)
    public void setCategoryDate(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);

        final Calendar now = Calendar.getInstance();
        int initialMoth = now.get(Calendar.MONTH);
        int intialDay = now.get(Calendar.DAY_OF_MONTH);
        int intialYear = now.get(Calendar.YEAR);

        // now
        Calendar minDate = Calendar.getInstance();

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH));
        // now and minDate both hold the current moment, so today is the earliest selectable day.
        datePickerDialog.setMinDate(now);
        datePickerDialog.show(getActivity().getSupportFragmentManager(), "");
    }

    @OnClick(R.id.layout_filter_category)
    public void setCategoryFilter(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);
        Intent intent = new Intent();
        intent.setClass(getActivity(), CategoryActivity.class);
        // ArrayList's toString gives a bracketed, comma-separated list, such as [3, 7], not a JSON
        // array with quoted strings.
        intent.putExtra("json_ids_filter", categoryIds.toString());
        startActivityForResult(intent, 1500);
    }

    @OnClick(R.id.layout_filter_price)
    public void setCategoryPrice(View view) {
        AppUtils.ClickDebouncer.debounceClick(view);
        showPriceDialog();
    }


    /**
     * Shows a title-less dialog for a price range. On save, both fields must be non-empty and
     * "from" must not exceed "to" when parsed as floats. Only then are the label and the stored
     * limits updated.
     */
    public final void showPriceDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_price_filter);

        LinearLayout layout = (LinearLayout) dialog.findViewById(com.google.android.material.R.id.content);
        final EditText fromEdit = (EditText) dialog.findViewById(R.id.edit_text_price_from);
        final EditText toEdit = (EditText) dialog.findViewById(R.id.edit_text_price_to);

        Button save = (Button) dialog.findViewById(R.id.button_save_price);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fromEdit.getText().toString().trim().isEmpty() || toEdit.getText().toString().trim().isEmpty()) {
                    AppUtils.showSnackbar(getActivity(), getString(R.string.error_insert_all_fields));
                    return;
                }

                // The comparison is numeric, so "10" against "5" is rejected, while equal values
                // such as "5" and "5" pass.
                if (Float.parseFloat(fromEdit.getText().toString().trim()) > Float.parseFloat(toEdit.getText().toString().trim())) {
                    AppUtils.showSnackbar(getActivity(), getString(R.string.error_insert_price_limits));
                    return;
                }

                // With from "5" and to "20", the label becomes "5€ - 20€".
                mTextFilterPrice.setText(fromEdit.getText().toString().trim()+"€" + " - " + toEdit.getText().toString().trim()+"€");
                mImageCleanFilterPrice.setVisibility(View.VISIBLE);

                // The stored values are the trimmed text, so "05" is sent as "05" rather than as a
                // normalised number.
                priceFrom = fromEdit.getText().toString().trim();
                priceTo = toEdit.getText().toString().trim();
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    @OnClick(R.id.button_retry)
    public void retryCallExplore(View view) {
        if (AppUtils.isNetworkAvailable(getContext())) {
            loadTops();
        } else {
            AppUtils.showSnackbar(getActivity(), getResources().getString(R.string.error_internet_connection));
        }
    }

    @OnClick(R.id.label_see_all_artist)
    public void selectAllArtist(View view) {
        resetResults();

        mLabelSeeAllSelected.setText(R.string.action_see_all_artists);

        // selectedType must be set before loadByType, because callbackFor compares each response's
        // type against it.
        selectedType = "artist";
        results.clear();
        loadByType(selectedType);
    }

    @OnClick(R.id.label_see_all_attractions)
    public void selectAllAttractions(View view) {
        resetResults();

        mLabelSeeAllSelected.setText(R.string.action_see_all_attractions);

        selectedType = "attraction";
        results.clear();
        loadByType(selectedType);
    }

    @OnClick(R.id.label_see_all_experiences)
    public void selectAllExperiences(View view) {
        resetResults();

        mLabelSeeAllSelected.setText(R.string.action_see_all_experiences);

        selectedType = "experience";
        results.clear();
        loadByType(selectedType);
    }

    @OnClick(R.id.label_see_all_teachers)
    public void selectAllTeachers(View view) {
        resetResults();

        mLabelSeeAllSelected.setText(R.string.action_see_all_teachers);

        selectedType = "teacher";
        results.clear();
        loadByType(selectedType);
    }

    /**
     * Returns to the tops view: it shows the four top sections, hides the grid and its messages,
     * and scrolls to the top. It then clears the type, filters and results.
     */
    public void showTops() {

        mRecyclerTopArtists.setVisibility(View.VISIBLE);
        mRecyclerTopTeachers.setVisibility(View.VISIBLE);
        mRecyclerTopExperiences.setVisibility(View.VISIBLE);
        mRecyclerTopAttractions.setVisibility(View.VISIBLE);

        mLayoutTopArtists.setVisibility(View.VISIBLE);
        mLayoutTopAttractions.setVisibility(View.VISIBLE);
        mLayoutTopExperiences.setVisibility(View.VISIBLE);
        mLayoutTopTeachers.setVisibility(View.VISIBLE);

        mRecyclerAllSelected.setVisibility(View.GONE);
        mLabelSeeAllSelected.setVisibility(View.GONE);
        mTextNoResults.setVisibility(View.GONE);

        // Scrolling to the top first keeps the tops visible in place of the old grid position.
        mScrollView.scrollTo(0, 0);

        selectedType = "";
        // reload is false here, because the true path calls showTops and would recurse.
        resetFilters(false);
        // Dropping the adapter makes the next grid build a new ArtGenericAdapter with the type
        // that is current at that time.
        artAdapter = null;
        results.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1500) {
            // The picker must answer with result code 1 and a "hashCategories" map. The loop uses
            // that map without a null check.
            if (resultCode == 1) {
                if (data != null) {
                    HashMap<String, String> selectedCategories = (HashMap<String, String>) data.getSerializableExtra("hashCategories");

                    String categoryText = "";

                    // The picker returns the whole selection, so it replaces the previous ids.
                    categoryIds.clear();
                    int count = 0;
                    // HashMap iteration order is unspecified, so which two names appear in the
                    // label depends on the map, not on the order the user picked them.
                    for (Map.Entry<String, String> entry : selectedCategories.entrySet()) {
                        String id = entry.getKey();

                        categoryIds.add(id);

                        String category = entry.getValue();

                       count++;

                        if (count <= 2) {
                            categoryText += category + ", ";
                        }
                    }

                    mTextFilterCategory.setTextColor(getResources().getColor(R.color.primary_color_text));

                    // With three picks A, B and C, the text so far is "A, B, ", so the label reads
                    // "A, B, 1+".
                    if (count > 2) {
                        int qty = selectedCategories.size() - 2;
                        mTextFilterCategory.setText(categoryText + String.valueOf(qty) + "+");
                    } else {
                        // With two picks, the trailing ", " is cut from "A, B, " to give "A, B".
                        // With one pick, "A, " loses every ", ", including any inside the name.
                        // With none, the label is empty, yet the clear icon still shows.
                        if (count == 2) {
                            categoryText = categoryText.substring(0, categoryText.length() - 2);
                        } else {
                            categoryText = categoryText.replace(", ", "");
                        }
                        mTextFilterCategory.setText(categoryText);
                    }

                    mImageCleanFilterCategory.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Prepares the whole screen and returns the inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_explore, null);

        // Binding must come first, because every later step touches the bound views.
        ButterKnife.bind(this, view);

        // The dialog is created before loadTops, which calls show on it without a null check.
        progressDialog = new ProgressDialog(getActivity());

        // Without a saved user, token stays "".
        currentUser = AppUtils.getSavedUser(getContext());
        if (currentUser != null) {
            token = currentUser.getToken();
        }
        // Starts the province fetch in the background; the city filter becomes usable when it
        // completes.
        loadProvinces(getContext(), getActivity());

        // The grid and its scroll listener are configured before any request can fill results.
        setupResultsList();

        // loadTops repeats the same network check and sets these layouts itself, so this branch
        // only decides which layout is shown first.
        if (AppUtils.isNetworkAvailable(getContext())) {
            loadTops();
            mLayoutData.setVisibility(View.VISIBLE);
            mLayoutNoInternet.setVisibility(View.GONE);
        } else {
            mLayoutData.setVisibility(View.GONE);
            mLayoutNoInternet.setVisibility(View.VISIBLE);
        }

        return view;
    }

}
