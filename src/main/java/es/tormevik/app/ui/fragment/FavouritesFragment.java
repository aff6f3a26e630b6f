/*
 * Shows the signed-in user's favourites in a two-column grid, split into four categories picked by
 * tabs: artists, attractions, experiences and teachers. Picking a tab restyles the tabs, clears
 * the shared list, total and adapter, and requests the first page. Scrolling down to the end
 * requests the next page, using the current list size as the offset. Every request goes through a
 * callbackFor wrapper, which passes the response to responseCallback only if the same tab is still
 * selected. responseCallback reads the total and the result array and hands the items to the
 * matching add method, which turns them into Art objects and feeds the adapter.
 */
package es.tormevik.app.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.tormevik.app.R;
import es.tormevik.app.model.Art;
import es.tormevik.app.model.Artist;
import es.tormevik.app.model.Attraction;
import es.tormevik.app.model.Experience;
import es.tormevik.app.model.Teacher;
import es.tormevik.app.model.User;
import es.tormevik.app.ui.adapter.ArtGenericAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.SpacingItemDecoration;
import unnamed.AppUtils;
import unnamed.ServiceFactory;

public class FavouritesFragment extends Fragment {

    /**
     * Null means the next page that arrives builds a fresh adapter over arts. Each tab change sets
     * it back to null.
     */
    public ArtGenericAdapter adapter;
    /**
     * Declared as a LinearLayoutManager but holds a GridLayoutManager. The scroll listener reads
     * the child count, item count and first visible position from it.
     */
    public LinearLayoutManager layoutManager;
    /**
     * Loaded once in onCreateView. Every favourites request sends its token.
     */
    public User user;
    /**
     * Collects every page of the current filter and is the list the adapter displays, so each tab
     * change clears it.
     */
    public List<Art> arts = new ArrayList<>();
    /**
     * Starts empty, so the first filterArtists call from onCreateView passes its "already
     * selected" guard.
     */
    public String filter = ""; // artist, attraction, experience or teacher
    /**
     * The server's total for the current filter, taken from the last response. It is zeroed on
     * each tab change and then sent as the offset of the first request.
     */
    public int totalCount = 0;
    /**
     * True while a scroll-triggered page request is outstanding.
     */
    public boolean loading = false;

    @BindView(R.id.artists_layout_filter) public LinearLayout mLayoutFilterArtists;
    @BindView(R.id.artists_layout_attraction) public LinearLayout mLayoutFilterAttractions;
    @BindView(R.id.artists_layout_experiences) public LinearLayout mLayoutFilterExperiences;
    @BindView(R.id.artists_layout_teachers) public LinearLayout mLayoutFilterTeachers;
    @BindView(R.id.artists_recyclerview) public RecyclerView mRecyclerView;

    @BindView(R.id.artists_text_artist) public TextView mTextFilterArtists;
    @BindView(R.id.artists_text_attraction) public TextView mTextFilterAttractions;
    @BindView(R.id.artists_text_experiences) public TextView mTextFilterExperiences;
    @BindView(R.id.artists_text_teachers) public TextView mTextFilterTeachers;
    @BindView(R.id.artists_no_results) public TextView mTextNoResults;

    /**
     * Created in onCreateView before the first fetch. fetchFavourites shows it, and either
     * callback of responseCallback dismisses it.
     */
    public ProgressDialog progressDialog;

    /**
     * Must run before any fetch, because each request reads user.getToken().
     */
    public final void loadUser(){
        user = AppUtils.getSavedUser(getContext());
    }

    /**
     * Sets up the two-column grid, equal spacing around cards, and an endless-scroll listener that
     * requests further pages of the current filter.
     */
    public final void setupRecyclerView(){
        layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.cards_margin);
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(spacingInPixels, spacingInPixels));

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolling can bring the end into view, so upward and purely
                // horizontal scrolls never start a request.
                if (dy > 0) {
                    int pastVisiblesItems, visibleItemCount, totalItemCount;

                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    // Paging stops once arts holds the server's total for this filter. The loading
                    // flag stops a second request from starting while one is in flight, and the
                    // success and failure callbacks clear it.
                    if (!loading && totalCount != arts.size()) {
                        // True once the last item is on screen. For example, with 20 items, first
                        // visible position 16 and 4 visible children, 16 + 4 = 20 >= 20, so the
                        // next page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= (totalItemCount ) && pastVisiblesItems <= arts.size()) {
                            if(AppUtils.isNetworkAvailable(getContext())) {
                                loading = true;
                                switch (filter){
                                    case "artist":
                                        // The offset is the number of items already held. With 20
                                        // loaded it sends "20" and asks for the items after them.
                                        // callbackFor captures the filter at the moment the
                                        // request is sent.
                                        ServiceFactory.getUtilApi(getContext()).getFavArtists(user.getToken(), String.valueOf(arts.size()), callbackFor(filter));
                                        break;
                                    case "attraction":
                                        ServiceFactory.getUtilApi(getContext()).getFavAtrractions(user.getToken(), String.valueOf(arts.size()), callbackFor(filter));
                                        break;
                                    case "experience":
                                        ServiceFactory.getUtilApi(getContext()).getFavExperiences(user.getToken(), String.valueOf(arts.size()), callbackFor(filter));
                                        break;
                                    case "teacher":
                                        ServiceFactory.getUtilApi(getContext()).getFavTeachers(user.getToken(), String.valueOf(arts.size()), callbackFor(filter));
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Selects the artists tab. Tapping the tab that is already active does nothing, so it does not
     * reload. onCreateView also calls it with a null view, which is never read.
     */
    @OnClick(R.id.artists_layout_filter)
    public void filterArtists(View view){
        if(!filter.equals("artist")) {
            // The chosen tab gets the active background and colour and the black font. The other
            // three get the inactive background and colour and the bold font.
            mLayoutFilterArtists.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_category_artists_active));
            mTextFilterArtists.setTextColor(getResources().getColor(R.color.categories_active));
            mTextFilterArtists.setTypeface(AppUtils.getBlackFont(getContext()));

            mLayoutFilterAttractions.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_category_artists));
            mTextFilterAttractions.setTextColor(getResources().getColor(R.color.categories_no_active));
            mTextFilterAttractions.setTypeface(AppUtils.getBoldFont(getContext()));
            mLayoutFilterExperiences.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_category_artists));
            mTextFilterExperiences.setTextColor(getResources().getColor(R.color.categories_no_active));
            mTextFilterExperiences.setTypeface(AppUtils.getBoldFont(getContext()));
            mLayoutFilterTeachers.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_category_artists));
            mTextFilterTeachers.setTextColor(getResources().getColor(R.color.categories_no_active));
            mTextFilterTeachers.setTypeface(AppUtils.getBoldFont(getContext()));

            mRecyclerView.scrollTo(0, 0);
            // totalCount is zeroed before fetchFavourites because that method sends it as the
            // offset, so the first page starts at 0. Nulling the adapter makes the add method
            // build a new one over the cleared list.
            totalCount = 0;
            filter = "artist";
            adapter = null;
            arts.clear();
            fetchFavourites(filter);
        }
    }

    @OnClick(R.id.artists_layout_attraction)
    public void filterAttractions(View view){
        // Same steps as filterArtists, with attractions as the active tab and the "attraction"
        // filter.
        if(!filter.equals("attraction")) {
            mRecyclerView.scrollTo(0, 0);

            mLayoutFilterArtists.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_category_artists));
            mTextFilterArtists.setTextColor(getResources().getColor(R.color.categories_no_active));
            mTextFilterArtists.setTypeface(AppUtils.getBoldFont(getContext()));

            mLayoutFilterAttractions.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_category_artists_active));
            mTextFilterAttractions.setTextColor(getResources().getColor(R.color.categories_active));
            mTextFilterAttractions.setTypeface(AppUtils.getBlackFont(getContext()));

            mLayoutFilterExperiences.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_category_artists));
            mTextFilterExperiences.setTextColor(getResources().getColor(R.color.categories_no_active));
            mTextFilterExperiences.setTypeface(AppUtils.getBoldFont(getContext()));
            mLayoutFilterTeachers.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_category_artists));
            mTextFilterTeachers.setTextColor(getResources().getColor(R.color.categories_no_active));
            mTextFilterTeachers.setTypeface(AppUtils.getBoldFont(getContext()));

            // Zeroed before the fetch so the first attractions request uses offset "0".
            totalCount = 0;
            filter = "attraction";
            adapter = null;
            arts.clear();
            fetchFavourites(filter);
        }
    }

    @OnClick(R.id.artists_layout_experiences)
    public void filterExperiences(View view){
        // Same steps as filterArtists, with experiences as the active tab and the "experience"
        // filter.
        if(!filter.equals("experience")) {
            mRecyclerView.scrollTo(0, 0);

            mLayoutFilterArtists.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_category_artists));
            mTextFilterArtists.setTextColor(getResources().getColor(R.color.categories_no_active));
            mTextFilterArtists.setTypeface(AppUtils.getBoldFont(getContext()));
            mLayoutFilterAttractions.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_category_artists));
            mTextFilterAttractions.setTextColor(getResources().getColor(R.color.categories_no_active));
            mTextFilterAttractions.setTypeface(AppUtils.getBoldFont(getContext()));

            mLayoutFilterExperiences.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_category_artists_active));
            mTextFilterExperiences.setTextColor(getResources().getColor(R.color.categories_active));
            mTextFilterExperiences.setTypeface(AppUtils.getBlackFont(getContext()));

            mLayoutFilterTeachers.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_category_artists));
            mTextFilterTeachers.setTextColor(getResources().getColor(R.color.categories_no_active));
            mTextFilterTeachers.setTypeface(AppUtils.getBoldFont(getContext()));

            // Zeroed before the fetch so the first experiences request uses offset "0".
            totalCount = 0;
            filter = "experience";
            adapter = null;
            arts.clear();
            fetchFavourites(filter);
        }
    }

    @OnClick(R.id.artists_layout_teachers)
    public void filterTeachers(View view){
        // Same steps as filterArtists, with teachers as the active tab and the "teacher" filter.
        if(!filter.equals("teacher")) {
            mRecyclerView.scrollTo(0, 0);

            mLayoutFilterArtists.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_category_artists));
            mTextFilterArtists.setTextColor(getResources().getColor(R.color.categories_no_active));
            mTextFilterArtists.setTypeface(AppUtils.getBoldFont(getContext()));
            mLayoutFilterAttractions.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_category_artists));
            mTextFilterAttractions.setTextColor(getResources().getColor(R.color.categories_no_active));
            mTextFilterAttractions.setTypeface(AppUtils.getBoldFont(getContext()));
            mLayoutFilterExperiences.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_category_artists));
            mTextFilterExperiences.setTextColor(getResources().getColor(R.color.categories_no_active));
            mTextFilterExperiences.setTypeface(AppUtils.getBoldFont(getContext()));

            mLayoutFilterTeachers.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_category_artists_active));
            mTextFilterTeachers.setTextColor(getResources().getColor(R.color.categories_active));
            mTextFilterTeachers.setTypeface(AppUtils.getBlackFont(getContext()));

            // Zeroed before the fetch so the first teachers request uses offset "0".
            totalCount = 0;
            filter = "teacher";
            adapter = null;
            arts.clear();
            fetchFavourites(filter);
        }
    }

    /**
     * Shows a non-cancelable progress dialog and requests the first page of the category, using
     * totalCount as the offset. Without a network it only shows a snackbar and sends nothing.
     */
    public final void fetchFavourites(String category){
        if(AppUtils.isNetworkAvailable(getActivity())) {
            if (AppUtils.isNetworkAvailable(getContext())) {
                progressDialog.setMessage(getString(R.string.fetching_favourites));
                progressDialog.setCancelable(false);
                progressDialog.show();
                // The category must be one of the four strings the tab handlers set. The scroll
                // listener repeats the same switch for later pages.
                switch (category) {
                    case "artist":
                        ServiceFactory.getUtilApi(getContext()).getFavArtists(user.getToken(), String.valueOf(totalCount), callbackFor(category));
                        break;
                    case "attraction":
                        ServiceFactory.getUtilApi(getContext()).getFavAtrractions(user.getToken(), String.valueOf(totalCount), callbackFor(category));
                        break;
                    case "experience":
                        ServiceFactory.getUtilApi(getContext()).getFavExperiences(user.getToken(), String.valueOf(totalCount), callbackFor(category));
                        break;
                    case "teacher":
                        ServiceFactory.getUtilApi(getContext()).getFavTeachers(user.getToken(), String.valueOf(totalCount), callbackFor(category));
                        break;
                }
            }
        }else{
            AppUtils.showSnackbar(getActivity(), getResources().getString(R.string.no_network));
        }
    }

    /**
     * Turns one page of JSON items into Artist objects, appends them to arts and updates the
     * adapter. Throws JSONException if an element is not an object.
     */
    public final void addArtists(JSONArray array, boolean loadByScroll) throws JSONException {
        // Each element must be a JSON object. All other fields are read with optString, so a
        // missing key becomes an empty string instead of an error.
        for(int i = 0 ; i < array.length(); i++){
            JSONObject item = array.getJSONObject(i);

            Art artist = new Artist();
            artist.setId(item.optString("id"));
            artist.setCategory(item.optString("modalities"));
            artist.setPrice(item.optString("price"));
            artist.setRate(item.optString("average"));
            // The type is always "artist", whatever the response contains.
            artist.setType("artist");
            artist.setSuperfamous(item.optString("superfamous"));
            artist.setQuantity_type(item.optString("quantity_type"));
            artist.setBilling(item.optString("billing"));
            // Only "0" means not a favourite. Any other value, including a missing key, marks the
            // item as a favourite.
            if(item.optString("i_like").equals("0")){
                artist.setFavourite(false);
            }else{
                artist.setFavourite(true);
            }
            artist.setName(item.optString("artist_name"));
            artist.setUrl(item.optString("image"));
            artist.setDescription("");
            arts.add(artist);
        }
        // The adapter is built over the accumulated list on the first page of a filter, and told
        // about the inserted range on later pages.
        if (adapter == null) {
            adapter = new ArtGenericAdapter(arts, getContext(), getActivity(), filter);
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyItemRangeInserted(arts.size() - array.length(), array.length());
        }
    }

    /**
     * Same conversion as addArtists, but it builds Attraction objects typed "attraction" from the
     * same keys.
     */
    public final void addAttractions(JSONArray array, boolean loadByScroll) throws JSONException {
        for(int i = 0 ; i < array.length(); i++){
            JSONObject item = array.getJSONObject(i);

            Art attraction = new Attraction();
            attraction.setId(item.optString("id"));
            // As in addArtists, only "0" clears the favourite flag.
            if(item.optString("i_like").equals("0")){
                attraction.setFavourite(false);
            }else{
                attraction.setFavourite(true);
            }
            attraction.setType("attraction");
            attraction.setSuperfamous(item.optString("superfamous"));
            attraction.setCategory(item.optString("modalities"));
            attraction.setPrice(item.optString("price"));
            attraction.setRate(item.optString("average"));
            attraction.setName(item.optString("artist_name"));
            attraction.setUrl(item.optString("image"));
            attraction.setQuantity_type(item.optString("quantity_type"));
            attraction.setBilling(item.optString("billing"));
            attraction.setDescription("");
            arts.add(attraction);
        }
        // Same adapter handling as addArtists: build it on the first page, otherwise report the
        // inserted range.
        if (adapter == null) {
            adapter = new ArtGenericAdapter(arts, getContext(), getActivity(), filter);
            mRecyclerView.setAdapter(adapter);
        } else {
            // Example: 10 items held plus a page of 10 gives arts.size() 20, so the range starts
            // at 20 - 10 = 10 and covers 10 items.
            adapter.notifyItemRangeInserted(arts.size() - array.length(), array.length());
        }
    }

    /**
     * Builds Experience objects typed "experience". Unlike the other add methods, the name comes
     * from "title" and the category from the upper-cased "artist_name", not from "modalities".
     */
    public final void addExperiences(JSONArray array, boolean loadByScroll) throws JSONException {
        for(int i = 0 ; i < array.length(); i++){
            JSONObject item = array.getJSONObject(i);

            Art experience = new Experience();
            experience.setId(item.optString("id"));
            if(item.optString("i_like").equals("0")){
                experience.setFavourite(false);
            }else{
                experience.setFavourite(true);
            }
            experience.setType("experience");
            // toUpperCase runs on the value optString returns, so a missing "artist_name" gives an
            // empty category, not an exception.
            experience.setCategory(item.optString("artist_name").toUpperCase());
            experience.setPrice(item.optString("price"));
            experience.setRate(item.optString("average"));
            experience.setName(item.optString("title"));
            experience.setUrl(item.optString("image"));
            experience.setQuantity_type(item.optString("quantity_type"));
            experience.setBilling(item.optString("billing"));
            experience.setDescription("");
            experience.setSuperfamous(item.optString("superfamous"));
            arts.add(experience);
        }
        // Same adapter handling as the other add methods.
        if (adapter == null) {
            adapter = new ArtGenericAdapter(arts, getContext(), getActivity(), filter);
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyItemRangeInserted(arts.size() - array.length(), array.length());
        }
    }

    /**
     * Builds Teacher objects typed "teacher", reading the same keys as addArtists.
     */
    public final void addTeachers(JSONArray array, boolean loadByScroll) throws JSONException {
        for(int i = 0 ; i < array.length(); i++){
            JSONObject item = array.getJSONObject(i);

            Art teacher = new Teacher();
            teacher.setId(item.optString("id"));
            teacher.setCategory(item.optString("modalities"));
            teacher.setPrice(item.optString("price"));
            teacher.setRate(item.optString("average"));
            teacher.setSuperfamous(item.optString("superfamous"));
            teacher.setQuantity_type(item.optString("quantity_type"));
            teacher.setBilling(item.optString("billing"));
            if(item.optString("i_like").equals("0")){
                teacher.setFavourite(false);
            }else{
                teacher.setFavourite(true);
            }
            teacher.setType("teacher");
            teacher.setName(item.optString("artist_name"));
            teacher.setUrl(item.optString("image"));
            teacher.setDescription("");
            arts.add(teacher);
        }
        // Same adapter handling as the other add methods.
        if (adapter == null) {
            adapter = new ArtGenericAdapter(arts, getContext(), getActivity(), filter);
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyItemRangeInserted(arts.size() - array.length(), array.length());
        }
    }

    /**
     * The one handler for all four categories. Its results reach it only through the callbackFor
     * wrappers, which drop responses for a filter no longer shown.
     */
    public Callback<Response> responseCallback = new Callback<Response>() {
        @Override
        public void success(Response response, Response response2) {
            // The body is parsed only while the fragment is attached, because the add methods use
            // getContext and getActivity to build the adapter.
            if(isAdded()) {
                String input = AppUtils.readInputToString(response.getBody());
                try {
                    JSONObject obj = new JSONObject(input);
                    // Only responses to requests sent for the current filter reach here, so the
                    // response is parsed according to that filter.
                    if(filter.equals("artist")) {
                        // The total is stored before the array is checked, so even an empty page
                        // updates it. The scroll listener compares it with arts.size() to decide
                        // whether more pages exist.
                        totalCount = obj.getInt("total");
                        JSONArray array = obj.getJSONArray("result");
                        // An empty result leaves arts and the adapter unchanged.
                        if (array.length() != 0) {
                            addArtists(array, true);
                        }
                    }else if(filter.equals("attraction")){
                        totalCount = obj.getInt("total");
                        JSONArray array = obj.getJSONArray("result");
                        if (array.length() != 0) {
                            addAttractions(array, true);
                        }
                    }else if(filter.equals("experience")){
                        totalCount = obj.getInt("total");
                        JSONArray array = obj.getJSONArray("result");
                        if (array.length() != 0) {
                            addExperiences(array, true);
                        }
                    }else if(filter.equals("teacher")){
                        totalCount = obj.getInt("total");
                        JSONArray array = obj.getJSONArray("result");
                        if (array.length() != 0) {
                            addTeachers(array, true);
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is only logged. The steps below still clear loading and the
                    // dialog, and the list keeps what it already had.
                    e.printStackTrace();
                }
            }
            // Cleared after every response so a later scroll can request the next page.
            loading = false;
            // A total of 0 swaps the grid for the no-results text. Any other total shows the grid
            // and hides the text.
            if(totalCount == 0){
                mRecyclerView.setVisibility(View.GONE);
                mTextNoResults.setVisibility(View.VISIBLE);
            }else{
                mRecyclerView.setVisibility(View.VISIBLE);
                mTextNoResults.setVisibility(View.GONE);
            }

            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // The error body is read only when the server sent a response. Only a 500 status shows
            // a snackbar, and only while attached. Network errors and other statuses just end the
            // loading state.
            if(error.getResponse() != null) {
                AppUtils.readInputToString(error.getResponse().getBody());
                if (error.getResponse().getStatus() == 500 && isAdded()) {
                    AppUtils.showSnackbar(getActivity(), getResources().getString(R.string.error_500));
                }
            }
            // As on success, clears loading and dismisses the dialog, so scrolling can retry and
            // the screen is not left blocked.
            loading = false;
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Captures the category when the request is sent and compares it with filter when the reply
     * arrives. For example, if the user taps attractions while an artists page is loading, the
     * artist reply arrives with filter "attraction" and is dropped, so artist items never enter
     * the attractions list.
     */
    private Callback<Response> callbackFor(final String category) {
        return new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                if (category.equals(filter)) {
                    responseCallback.success(response, response2);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (category.equals(filter)) {
                    responseCallback.failure(error);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent. ButterKnife then binds the annotated fields to views in
        // this layout.
        View v = inflater.inflate(R.layout.artists_fragment, null);
        ButterKnife.bind(this, v);

        // Order matters: the dialog, the user and the RecyclerView setup must all exist before
        // filterArtists triggers the first fetch, which shows the dialog, reads the token and
        // attaches the adapter.
        progressDialog = new ProgressDialog(getActivity());
        loadUser();
        setupRecyclerView();
        // filter is still empty here, so the guard passes and the first page of artists loads as
        // the default tab.
        filterArtists(null);
        return v;
    }
}
