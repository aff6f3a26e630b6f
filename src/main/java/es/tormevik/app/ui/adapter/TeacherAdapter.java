/*
 * Fills a RecyclerView with one item_artist row per entry of a List<Teacher>. onCreateViewHolder
 * inflates a row and wraps it in ExperienceViewHolder, whose views ButterKnife binds.
 * onBindViewHolder then sets each view of a possibly reused holder from the teacher at that
 * position, setting it in both branches so no state carries over from an earlier row. A tap opens
 * DetailArtActivity for that teacher when a network is available, and otherwise shows a snackbar.
 * The list is kept by reference, so the item count and binding always read its current contents.
 */
package es.tormevik.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.tormevik.app.R;
import es.tormevik.app.model.Teacher;
import es.tormevik.app.ui.activities.DetailArtActivity;

import java.util.List;

import unnamed.AppUtils;
import androidx.core.content.ContextCompat;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.ExperienceViewHolder> {

    public List<Teacher> teachers;
    public Context context;
    /**
     * Used to start the detail screen and to show the snackbar, while context serves Picasso and
     * string lookups.
     */
    public Activity activity;
    /**
     * When false, the category text is hidden on every row, whatever the teacher's category.
     */
    public boolean showCategory;

    public TeacherAdapter(List<Teacher> teachers, Context context, Activity activity, boolean showCategory) {
        this.teachers = teachers;
        this.context = context;
        this.activity = activity;
        this.showCategory = showCategory;
    }

    public static class ExperienceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.linear_item)
        public LinearLayout mRootNode;
        @BindView(R.id.experience_image_favourite)
        public ImageView mImageFavourite;
        @BindView(R.id.experience_image_sf)
        public ImageView mImageSf;
        @BindView(R.id.experience_image_invoice)
        public ImageView mImageInvoice;
        @BindView(R.id.experience_image)
        public ImageView mImageArtist;
        @BindView(R.id.text_artist)
        public TextView mTextArtist;
        @BindView(R.id.text_price)
        public TextView mTextPrice;
        @BindView(R.id.text_category)
        public TextView mTextCategory;
        @BindView(R.id.title_faved_artist)
        public RatingBar mRatingBar;
        /**
         * Tint the rating bar had when the row was inflated, kept so a reused holder can undo the
         * blue tint given to superfamous teachers.
         */
        private ColorStateList mDefaultProgressTint;
        public ExperienceViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            // This must follow the bind call, because mRatingBar is only assigned by it.
            mDefaultProgressTint = mRatingBar.getProgressTintList();
        }
    }

    @Override
    public ExperienceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent gives the row its layout params; attachToRoot is false because the
        // RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist, parent, false);
        return new ExperienceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ExperienceViewHolder holder, final int position) {

        if (!teachers.get(position).getUrl().equals("")) {
            RequestCreator request = Picasso.with(this.context)
                    .load("https://media.lessons.example/" + teachers.get(position).getUrl());
            request.placeholder(R.drawable.no_image);
            request.into(holder.mImageArtist);
        } else {
            // Cancelling drops any load still pending from the row this holder showed before,
            // which could otherwise finish later and replace the placeholder.
            Picasso.with(this.context).cancelRequest(holder.mImageArtist);
            holder.mImageArtist.setImageResource(R.drawable.no_image);
        }

        if (showCategory && !teachers.get(position).getCategory().equals("")) {

            holder.mTextCategory.setVisibility(View.VISIBLE);

            // For example, "music,art,dance" shows "MUSIC, ART...", "music,art" shows "MUSIC, ART"
            // and "music" shows "MUSIC". Trailing empty pieces are dropped by split, so "music,"
            // counts as one category.
            String[] categories = teachers.get(position).getCategory().split(",");

            if (categories.length == 1) {
                holder.mTextCategory.setText(categories[0].toUpperCase());
            } else if (categories.length == 2) {
                holder.mTextCategory.setText(categories[0].toUpperCase() + ", " + categories[1].toUpperCase());
            } else {
                holder.mTextCategory.setText(categories[0].toUpperCase() + ", " + categories[1].toUpperCase() + "...");
            }
        } else {
            // INVISIBLE keeps the space the text takes, so rows stay the same height whether or
            // not a category shows.
            holder.mTextCategory.setVisibility(View.INVISIBLE);
            holder.mTextCategory.setText("");
        }

        if (teachers.get(position).isFavourite()) {
            holder.mImageFavourite.setVisibility(View.VISIBLE);
        } else {
            holder.mImageFavourite.setVisibility(View.GONE);
        }

        holder.mTextArtist.setText(teachers.get(position).getName());

        // For example, a price of "20" with type "person" shows 20, then the euros string, then "
        // / " and the person string. Any other type leaves the text empty.
        switch (teachers.get(position).getQuantity_type()) {
            case "performance":
                holder.mTextPrice.setText(teachers.get(position).getPrice() + context.getString(R.string.euros) + " / " + context.getString(R.string.performance));
                break;
            case "person":
                holder.mTextPrice.setText(teachers.get(position).getPrice() + context.getString(R.string.euros) + " / " + context.getString(R.string.person));
                break;
            case "unit":
                holder.mTextPrice.setText(teachers.get(position).getPrice() + context.getString(R.string.euros) + " / " + context.getString(R.string.unit));
                break;
            default:
                holder.mTextPrice.setText("");
                break;
        }

        // Visibility depends only on the price, so a non-empty price with an unrecognised quantity
        // type leaves a visible but empty text.
        if (!teachers.get(position).getPrice().equals("")) {
            holder.mTextPrice.setVisibility(View.VISIBLE);
        } else {
            holder.mTextPrice.setVisibility(View.INVISIBLE);
        }

        // Each bind sets a new listener, which replaces the one left by an earlier binding of this
        // holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.ClickDebouncer.debounceClick(v);
                if (AppUtils.isNetworkAvailable(context)) {
                    Intent intent = new Intent(activity, DetailArtActivity.class);
                    // The detail screen receives the kind "artist" and the teacher's id under
                    // "id_what".
                    intent.putExtra("type", "artist");
                    intent.putExtra("id_what", teachers.get(position).getId());
                    activity.startActivity(intent);
                } else {
                    AppUtils.showSnackbar(activity, activity.getResources().getString(R.string.internetRequired));
                }
            }
        });

        if (!teachers.get(position).getRate().equals("")) {
            // The rate is held as text and parsed to a float. An empty rate resets the bar to zero
            // stars.
            holder.mRatingBar.setRating(Float.valueOf(teachers.get(position).getRate()));
        } else {
            holder.mRatingBar.setRating(0.0f);
        }

        // Only the exact string "1" marks a teacher superfamous. The rating bar is tinted blue,
        // and in the else branch the saved tint is restored.
        if (teachers.get(position).getSuperfamous().equals("1")) {
            holder.mImageSf.setVisibility(View.VISIBLE);
            holder.mRatingBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.blue)));
        } else {
            holder.mImageSf.setVisibility(View.GONE);
            holder.mRatingBar.setProgressTintList(holder.mDefaultProgressTint);
        }

        // As above, only the exact string "1" shows the invoice icon. GONE removes the icon from
        // the layout instead of leaving a gap.
        if (teachers.get(position).getBilling().equals("1")) {
            holder.mImageInvoice.setVisibility(View.VISIBLE);
        } else {
            holder.mImageInvoice.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return teachers.size();
    }
}
