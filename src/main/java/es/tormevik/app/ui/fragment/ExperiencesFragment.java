/*
 * Shows the saved user's experiences in a two-column grid whose first cell is a placeholder item
 * with category "create". Each load clears the experiences list, re-adds that placeholder, shows a
 * non-cancelable progress dialog and asks the experiences API for the index with the saved user's
 * token. responseCallback parses the reply's "result" array into Experience objects appended to
 * the same list, then rebuilds the grid through setupRecyclerView and dismisses the dialog. A load
 * runs when the view is created, and again when onActivityResult gets
 * CreateExperienceActivity.RESULT_SAVED for this fragment's request code.
 */
package es.tormevik.app.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.tormevik.app.R;
import es.tormevik.app.model.Art;
import es.tormevik.app.model.Experience;
import es.tormevik.app.model.User;
import es.tormevik.app.ui.activities.CreateExperienceActivity;
import es.tormevik.app.ui.adapter.ExperienceArtistAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AppUtils;
import unnamed.ServiceFactory;
import unnamed.SpacingItemDecoration;

public class ExperiencesFragment extends Fragment{

    @BindView(R.id.rv_experiences)
    public RecyclerView rvExperiences;

    /**
     * Created in onCreateView before the first load, because loadExperiences shows it and both
     * callback paths dismiss it.
     */
    public ProgressDialog progressDialog;

    /**
     * Re-read from saved storage on every load; its token is sent with the index request.
     */
    public User user;
    /**
     * Compared in onActivityResult with the incoming code; the parameter there has the same name,
     * hence this.requestCode.
     */
    public int requestCode = 3001;
    /**
     * Backing list for the grid: after any load, index 0 is the "create" placeholder and parsed
     * results follow. This class clears and refills it but never reassigns it.
     */
    public ArrayList<Experience> experiences = new ArrayList<Experience>();
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_experiences, container, false);
        // Binding must come before setupRecyclerView, which dereferences rvExperiences.
        ButterKnife.bind(this, rootView);
        progressDialog = new ProgressDialog(getActivity());
        // The request is asynchronous, so the grid set up next first shows only the placeholder;
        // the callback rebuilds it once results arrive.
        loadExperiences();
        setupRecyclerView();
        return rootView;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_SAVED reply for this fragment's own request code triggers a reload, using
        // the same steps as loadExperiences; other codes and results are ignored.
        if(requestCode == this.requestCode && resultCode == CreateExperienceActivity.RESULT_SAVED){
            experiences.clear();
            // Experience is a subtype of Art, so the cast back succeeds; the "create" category
            // sets the placeholder apart from fetched items, which get an empty category.
            Art art = new Experience();
            art.setCategory("create");
            experiences.add((Experience) art);
            user = AppUtils.getSavedUser(getContext());
            if(AppUtils.isNetworkAvailable(getContext())) {
                progressDialog.setMessage(getString(R.string.saving_message));
                progressDialog.setCancelable(false);
                progressDialog.show();
                ServiceFactory.getExperiencesApi(getContext()).getIndex(user.getToken(), responseCallback);
            } else {
                AppUtils.showSnackbar(getActivity(), getResources().getString(R.string.no_internet_message));
            }
        }
    }

    /**
     * Without network, only a snackbar appears: the dialog is not shown, the list keeps just the
     * placeholder and no retry is scheduled.
     */
    public final void loadExperiences(){
        experiences.clear();
        Art art = new Experience();
        art.setCategory("create");
        experiences.add((Experience) art);
        user = AppUtils.getSavedUser(getContext());
        if(AppUtils.isNetworkAvailable(getContext())) {
            progressDialog.setMessage(getString(R.string.saving_message));
            progressDialog.setCancelable(false);
            progressDialog.show();
            ServiceFactory.getExperiencesApi(getContext()).getIndex(user.getToken(), responseCallback);
        } else {
            AppUtils.showSnackbar(getActivity(), getResources().getString(R.string.no_internet_message));
        }
    }

    /**
     * Called when the view is created and after every successful response; each call installs a
     * new GridLayoutManager and a new adapter over the current list instead of notifying the
     * existing adapter.
     */
    public final void setupRecyclerView() {

        int spanCount = 2;
        getResources().getDimensionPixelSize(R.dimen.addition_card_space_left);
        // This right-space dimension is passed as both arguments of the decoration.
        int spacing = getResources().getDimensionPixelSize(R.dimen.addition_card_space_right);
        rvExperiences.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        // Decorations build up across calls, so this guard stops the spacing from being added
        // again on each rebuild.
        if(rvExperiences.getItemDecorationCount() == 0){
            rvExperiences.addItemDecoration(new SpacingItemDecoration(spacing, spacing));
        }
        rvExperiences.setAdapter(new ExperienceArtistAdapter(getActivity(), getContext(), experiences));
    }

    /**
     * Handles the index reply. Only the success path changes the list and the grid; both paths
     * close the progress dialog whether or not the fragment is still attached.
     */
    public Callback<Response> responseCallback = new Callback<Response>() {
        @Override
        public void success(Response response, Response response2) {
            // Skips parsing and rebuilding when the fragment is detached, since getResources in
            // setupRecyclerView needs an attached host.
            if(isAdded()){
                String responseString = AppUtils.readInputToString(response.getBody());
                try{
                    JSONObject mainObject = new JSONObject(responseString);
                    JSONArray result = mainObject.getJSONArray("result");
                    // Example: a body {"result":[a,b]} appends two items, leaving placeholder, a,
                    // b. Each key except quantity_type is read with getString, which throws
                    // JSONException when the key is missing; quantity_type uses optString and
                    // becomes empty instead.
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject object = result.getJSONObject(i);
                        String id = object.getString("id");
                        String title = object.getString("title");
                        String desc = object.getString("desc");
                        String image = object.getString("image");
                        String price = object.getString("price");
                        String address = object.getString("address");
                        String province_id = object.getString("province_id");
                        String province_name = object.getString("province_name");
                        String average = object.getString("average");
                        object.getString("images");
                        object.getString("videos");
                        String quantity_type = object.optString("quantity_type");

                        Art experience = new Experience();
                        experience.setId(id);
                        experience.setCategory("");
                        experience.setName(title);
                        experience.setDescription(desc);
                        experience.setUrl(image);
                        experience.setPrice(price);
                        experience.setAddress(address);
                        experience.setProvince(province_name);
                        experience.setProvince_id(province_id);
                        experience.setRate(average);
                        experience.setQuantity_type(quantity_type);
                        experiences.add((Experience) experience);
                    }
                }catch (JSONException ex){
                    ex.printStackTrace();
                }
                setupRecyclerView();
            }
            // Runs even when detached, so the dialog is still closed if the fragment left while
            // the request was pending.
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // A null response means no HTTP reply arrived, for example on a network error; then
            // only the dialog is dismissed.
            if(error.getResponse() != null){
                AppUtils.readInputToString(error.getResponse().getBody());
                // 403 sends the user to the main activity; 500 shows a server-error snackbar only
                // while attached; any other status shows nothing.
                if(error.getResponse().getStatus() == 403){
                    AppUtils.openMainActivity(getActivity());
                } else if(error.getResponse().getStatus() == 500 && isAdded()){
                    AppUtils.showSnackbar(getActivity(), getResources().getString(R.string.server_error_message));
                }
            }
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    };
}
