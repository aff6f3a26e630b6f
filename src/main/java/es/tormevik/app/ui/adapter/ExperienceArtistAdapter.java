/*
 * Shows a list of experiences that the user can open, edit and delete. Any item whose category is
 * "create" renders as a tile for making a new experience. getItemViewType returns a layout id,
 * which onCreateViewHolder inflates directly and also uses to pick the holder class.
 * onBindViewHolder then hands each record to that holder's bind. A delete calls the experiences
 * API with the saved user's token; on success it removes the record from the shared list and
 * refreshes every row. The create and edit screens are both started for a result with request code
 * 3001.
 */
package es.tormevik.app.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.R;

import es.tormevik.app.model.Experience;
import es.tormevik.app.model.User;
import es.tormevik.app.ui.activities.CreateExperienceActivity;
import es.tormevik.app.ui.activities.DetailArtActivity;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AppUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import unnamed.ServiceFactory;

public class ExperienceArtistAdapter
        extends RecyclerView.Adapter<ExperienceArtistAdapter.ExperienceBaseViewHolder> {

    /**
     * Shared with every holder's bind and with the delete callback, which removes records from it
     * directly.
     */
    public List<Experience> experiences;
    public Activity activity;
    public Context context;
    /**
     * Loaded once at construction. Its token authorizes the delete call, so a later change to the
     * saved user is not seen here.
     */
    public User user;
    /**
     * One progress dialog is reused for every delete request. It is shown before the API call and
     * dismissed in both callbacks.
     */
    public ProgressDialog progressDialog;


    public ExperienceArtistAdapter(Activity activity, Context context, List<Experience> experiences) {
        this.activity = activity;
        this.context = context;
        this.experiences = experiences;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.user = AppUtils.getSavedUser(context);
        progressDialog = new ProgressDialog(activity);
    }

    @Override
    public ExperienceBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is itself a layout resource id from getItemViewType, so it is inflated as it
        // is.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);

        // The create-tile layout gets the create holder, and every other view type gets the
        // experience row holder.
        if (viewType == 2131493015) {
            return new ExperienceCreateViewHolder(v);
        }

        return new ExperienceNewViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ExperienceBaseViewHolder holder, int position) {
        Experience item = experiences.get(position);
        holder.bind(experiences, context, item, this);
    }

    @Override
    public int getItemCount() {
        return experiences.size();
    }

    @Override
    public int getItemViewType(int position) {
        Experience item = experiences.get(position);
        // The category must be non-null, because a switch on a null String throws
        // NullPointerException. For example, "create" returns the create-tile layout id, while
        // "music" or any other value returns the experience row layout id.
        switch (item.getCategory()) {
            case "create":
                return 2131493015;
        }
        return 2131493016;
    }

    public abstract static class ExperienceBaseViewHolder extends RecyclerView.ViewHolder {
        public ExperienceBaseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Called on every onBindViewHolder. adapter is the owning adapter, passed in so that a
         * holder can refresh it.
         */
        public abstract void bind(List<Experience> experiences, Context context, Experience item, RecyclerView.Adapter adapter);
    }

    /**
     * Este layout es el item que tiene el botón de crear experiencia.
     */
    public class ExperienceCreateViewHolder extends ExperienceBaseViewHolder {

        @BindView(2131296612)
        public ImageView ivImage;

        public ExperienceCreateViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(List<Experience> experiences, Context context, Experience item, RecyclerView.Adapter adapter) {
            // Add onGlobalLayoutListener to measure the layout and set margin
            ivImage.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed first, so the listener runs once per bind; otherwise every
                            // later layout pass would rebuild the params.
                            ivImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int width = ivImage.getMeasuredWidth();
                            // The height equals the measured width, which makes the image square.
                            // For example, a 320 px wide image becomes 320 px tall, with 8 dp
                            // margins on the left and right.
                            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, width);
                            params.setMargins(AppUtils.dpToPxRounded(8), 0, AppUtils.dpToPxRounded(8), 0);

                            ivImage.setLayoutParams(params);
                        }
                    });

            // Set on each bind, and setOnClickListener replaces the earlier listener. The tap
            // starts the create screen with edit false.
            itemView.setOnClickListener(view -> {
                AppUtils.ClickDebouncer.debounceClick(view);
                Intent intent = new Intent(activity, CreateExperienceActivity.class);
                intent.putExtra("edit", false);
                // Request code 3001 is shared with the edit action, so the hosting activity's
                // onActivityResult receives both results under one code.
                activity.startActivityForResult(intent, 3001);
            });
        }
    }

    /**
     * Este layout es el item que muestra una experiencia
     */
    public class ExperienceNewViewHolder extends ExperienceBaseViewHolder {

        @BindView(2131296577)
        public ImageView ivImage;

        @BindView(2131297008)
        public TextView tvName;

        @BindView(2131296890)
        public RatingBar mRatingScore;

        @BindView(2131297063)
        public TextView tvPriceArtist;

        @BindView(2131296615)
        public ImageView ivEdit;

        @BindView(2131296613)
        public ImageView ivDelete;

        public ExperienceNewViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Fills the row from item. Each listener captures item, so taps act on the record this
         * holder was bound to last.
         */
        @Override
        public void bind(List<Experience> experiences, Context context, Experience item, RecyclerView.Adapter adapter) {
            // cambiar tamano imagen igual al width
            ivImage.getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // The same one-shot square sizing as the create tile.
                                    ivImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    int width = ivImage.getMeasuredWidth();
                                    android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT, width);
                                    params.setMargins(AppUtils.dpToPxRounded(8), 0, AppUtils.dpToPxRounded(8), 0);
                                    ivImage.setLayoutParams(params);
                                }
                            });
            // Activar actividad detalle cuando el usuario ha hecho click
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.ClickDebouncer.debounceClick(v);
                    Intent intent = new Intent(activity, DetailArtActivity.class);
                    intent.putExtra("type", "experience");
                    intent.putExtra("id_what", item.getId());
                    // Unlike the ExperienceAdapter row, this also passes the extra "mine" as true.
                    intent.putExtra("mine", true);
                    activity.startActivity(intent);
                }
            });

            // Rate must be empty or numeric. "3.5" sets a rating of 3.5, an empty string resets it
            // to zero, and other text makes Float.valueOf throw.
            if (!item.getRate().equals("")) {
                mRatingScore.setRating(Float.valueOf(item.getRate()));
            } else {
                mRatingScore.setRating(0f);
            }
            // An empty url shows the placeholder after cancelling any load still pending for this
            // recycled image view.
            if (!item.getUrl().equals("")) {
                RequestCreator request = Picasso.with(context).load("https://images.example/" + item.getUrl());
                request.placeholder(2131231030);
                request.into(ivImage);
            } else {
                Picasso.with(context).cancelRequest(ivImage);
                ivImage.setImageResource(2131231030);
            }

            tvName.setText(item.getName());
            // The quantity type must be non-null here, because the switch throws on null.
            // "performance", "person" and "unit" add " / " and a label after the price and suffix
            // string; any other value shows only the price and suffix.
            switch (item.getQuantity_type()) {
                case "performance":
                    tvPriceArtist.setText(item.getPrice() + context.getString(2131820921) + " / " + context.getString(2131821193));
                    break;
                case "person":
                    tvPriceArtist.setText(item.getPrice() + context.getString(2131820921) + " / " + context.getString(2131821194));
                    break;
                case "unit":
                    tvPriceArtist.setText(item.getPrice() + context.getString(2131820921) + " / " + context.getString(2131821389));
                    break;
                default:
                    tvPriceArtist.setText(item.getPrice() + context.getString(2131820921));
                    break;
            }
            // An empty price makes the label INVISIBLE, which keeps its space in the row.
            if (!item.getPrice().equals("")) {
                tvPriceArtist.setVisibility(View.VISIBLE);
            } else {
                tvPriceArtist.setVisibility(View.INVISIBLE);
            }

            // Opens the same screen as the create tile, but with edit true and this record's id.
            ivEdit.setOnClickListener(view -> {
                AppUtils.ClickDebouncer.debounceClick(view);
                Intent intent = new Intent(activity, CreateExperienceActivity.class);
                intent.putExtra("edit", true);
                intent.putExtra("id_experience", item.getId());
                activity.startActivityForResult(intent, 3001);
            });

            ivDelete.setOnClickListener(view -> {
                // Passes along the adapter given to bind, which the delete callback notifies after
                // a removal.
                showDeleteDialog(item, adapter);
            });

        }
    }

    /**
     * Builds a cancelable confirmation dialog without a title that names the experience. The
     * cancel button only dismisses it, while the delete button calls the API. The dialog stays
     * open while the request runs and is closed only on success.
     */
    public void showDeleteDialog(Experience experience, RecyclerView.Adapter adapter) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(2131492987);

        LinearLayout rl = (LinearLayout) dialog.findViewById(R.id.content);
        TextView tvDialogContent = (TextView) dialog.findViewById(2131296438);
        // The message is a prefix string, then the experience name, then a suffix string.
        String text = activity.getString(2131821407) + experience.getName() + activity.getResources().getString(2131820612);

        tvDialogContent.setText(text);

        Button cancel = (Button) dialog.findViewById(2131296394);
        Button delete = (Button) dialog.findViewById(2131296397);
        cancel.setOnClickListener(view -> {
            AppUtils.ClickDebouncer.debounceClick(view);
            dialog.dismiss();
        });

        delete.setOnClickListener(v -> {
            AppUtils.ClickDebouncer.debounceClick(v);
            // When AppUtils.isNetworkAvailable returns false, no request is sent and a snackbar
            // message is shown instead.
            if (AppUtils.isNetworkAvailable(context)) {
                // delete experience
                progressDialog.setMessage(activity.getString(2131820817));
                progressDialog.setCancelable(false); // avoid click back button
                progressDialog.show();
                // Sends the saved user's token and the experience id. Retrofit's asynchronous
                // callbacks run on the main thread, so they can touch views and the list directly.
                ServiceFactory.getExperiencesApi(context).deleteExperience(user.getToken(), experience.getId(), new Callback<Response>() {
                    @Override
                    public void success(Response response, Response response2) {
                        dialog.dismiss();
                        AppUtils.showSnackbar(activity, activity.getString(2131821344));
                        // Removes the record from the list shared with the holders, then redraws
                        // every row, because the positions after it shift.
                        experiences.remove(experience);
                        adapter.notifyDataSetChanged();
                        // dismiss progress dialog
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // A null response means no HTTP reply arrived, so only the generic error
                        // snackbar is shown.
                        if (retrofitError.getResponse() != null) {
                            AppUtils.readInputToString(retrofitError.getResponse().getBody());
                            // Status 403 sends the user to the main activity through AppUtils; any
                            // other status shows the generic error snackbar.
                            if (retrofitError.getResponse().getStatus() == 403) {
                                AppUtils.openMainActivity(activity);
                            } else {
                                AppUtils.showSnackbar(activity, activity.getResources().getString(2131821342));
                            }
                        } else {
                            AppUtils.showSnackbar(activity, activity.getResources().getString(2131821342));
                        }
                        // dismiss progress dialog
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
            } else {
                AppUtils.showSnackbar(activity, activity.getResources().getString(2131821126));
            }
        });
        dialog.show();
    }
}
