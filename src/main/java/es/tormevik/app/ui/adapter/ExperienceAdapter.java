/*
 * Feeds a list of Experience records into a RecyclerView, one row per record, in either a compact
 * or a full row layout. onCreateViewHolder inflates the layout, and the holder then binds its
 * widgets and saves the rating bar's default tint. onBindViewHolder fills the image, category,
 * favourite mark, name, price, rating and two badges from the record at that position. It also
 * sets a click that opens DetailArtActivity for that record. Every branch sets both states of each
 * widget, because a recycled holder keeps whatever an earlier row left in it.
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

import es.tormevik.app.model.Experience;
import es.tormevik.app.ui.activities.DetailArtActivity;

import java.util.List;

import unnamed.AppUtils;
import androidx.core.content.ContextCompat;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ExperienceAdapter
        extends RecyclerView.Adapter<ExperienceAdapter.ExperienceViewHolder> {
    /**
     * Backing list, read by position on every bind and click. It is held rather than copied, so
     * changes made through the caller's reference show after a notify call.
     */
    public List<Experience> experiences;
    public Context context;
    /**
     * Starts the detail screen and hosts snackbars. context is used for resources and image
     * loading.
     */
    public Activity activity;
    public boolean showCategory;
    /**
     * flag para usar el layout alternativo de la fila (también oculta la categoría)
     */
    public boolean compactLayout;

    public ExperienceAdapter(List<Experience> exp, Context c, Activity aActivity, boolean aShowCategory, boolean aCompactLayout) {
        this.experiences = exp;
        this.context = c;
        this.activity = aActivity;
        this.showCategory = aShowCategory;
        this.compactLayout = aCompactLayout;
    }

    @Override
    public ExperienceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Both layouts must contain every id the holder binds, because each binding is required.
        if (compactLayout) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(2131493042, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(2131493041, parent, false);
        }

        return new ExperienceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ExperienceViewHolder holder, final int position) {

        // Solo se pide la imagen si la url no está vacía
        if (!experiences.get(position).getUrl().equals("")) {
            RequestCreator request = Picasso.with(context).load("https://images.example/" + experiences.get(position).getUrl());
            request.placeholder(2131231030);
            request.into(holder.mImageExperience);
        } else {
            // Cancelling first stops a load still pending for this recycled view from replacing
            // the placeholder when it arrives.
            Picasso.with(context).cancelRequest(holder.mImageExperience);
            holder.mImageExperience.setImageResource(2131231030);
        }
        // Both flags must allow the category. The text is cleared as well as hidden, so an earlier
        // row's category never stays in the hidden view.
        if (compactLayout || !showCategory) {
            holder.mTextName.setVisibility(View.GONE);
            holder.mTextName.setText("");
        } else {
            holder.mTextName.setVisibility(View.VISIBLE);
            holder.mTextName.setText(experiences.get(position).getCategory());
        }

        if (experiences.get(position).isFavourite()) {
            holder.mImageFavourite.setVisibility(View.VISIBLE);
        } else {
            holder.mImageFavourite.setVisibility(View.GONE);
        }
        holder.mTextExperience.setText(experiences.get(position).getName());
        // A null or unknown quantity type gives the bare price plus suffix string. Otherwise " / " and a
        // per-unit label are appended; for example price "20" with type "person" becomes "20", the
        // suffix string, " / ", then the person label.
        if (experiences.get(position).getQuantity_type() != null) {

            switch (experiences.get(position).getQuantity_type()) {
                case "performance":
                    holder.mTextPrice.setText(experiences.get(position).getPrice() + context.getString(2131820921) + " / " + context.getString(2131821193));
                    break;
                case "person":
                    holder.mTextPrice.setText(experiences.get(position).getPrice() + context.getString(2131820921) + " / " + context.getString(2131821194));
                    break;
                case "unit":
                    holder.mTextPrice.setText(experiences.get(position).getPrice() + context.getString(2131820921) + " / " + context.getString(2131821389));
                    break;
                default:
                    holder.mTextPrice.setText(experiences.get(position).getPrice() + context.getString(2131820921));
                    break;

            }
        } else {
            holder.mTextPrice.setText(experiences.get(position).getPrice() + context.getString(2131820921));
        }
        // An empty price string makes the price INVISIBLE, which keeps its space in the row so the
        // layout does not shift.
        if (!experiences.get(position).getPrice().equals("")) {
            holder.mTextPrice.setVisibility(View.VISIBLE);
        } else {
            holder.mTextPrice.setVisibility(View.INVISIBLE);
        }



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.ClickDebouncer.debounceClick(v);
                // The detail screen opens only when AppUtils.isNetworkAvailable returns true.
                // Otherwise a snackbar message is shown instead.
                if (AppUtils.isNetworkAvailable(context)) {
                    Intent intent = new Intent(activity, DetailArtActivity.class);
                    intent.putExtra("type", "experience");
                    // The id is read at tap time, using the position captured when the row was
                    // bound.
                    intent.putExtra("id_what", experiences.get(position).getId());
                    activity.startActivity(intent);
                } else {
                    AppUtils.showSnackbar(activity, activity.getResources().getString(2131821126));
                }
            }
        });


        // Rate must be empty or numeric. For example, "4.5" sets a rating of 4.5 and an empty
        // string resets it to zero. Other text makes Float.valueOf throw NumberFormatException.
        if (!experiences.get(position).getRate().equals("")) {
            holder.mRatingBar.setRating(Float.valueOf(experiences.get(position).getRate()));

        } else {
            holder.mRatingBar.setRating(0.0f);
        }
        // Only a getSuperfamous() value of exactly "1" shows mImageSf and tints the rating bar
        // with a colour resource. A null value or any other value takes the else branch.
        if (experiences.get(position).getSuperfamous() != null && experiences.get(position).getSuperfamous().equals("1")) {
            holder.mImageSf.setVisibility(View.VISIBLE);
            holder.mRatingBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context, 2131099894)));
        } else {
            holder.mImageSf.setVisibility(View.GONE);
            // Restores the tint saved when the holder was created, undoing a tint set for a
            // different record earlier in this holder's life.
            holder.mRatingBar.setProgressTintList(holder.mDefaultProgressTint);
        }
        // The same rule applies to billing: "1" shows the invoice badge, and null or any other
        // value hides it.
        if (experiences.get(position).getBilling() != null && experiences.get(position).getBilling().equals("1")) {
            holder.mImageInvoice.setVisibility(View.VISIBLE);
        } else {
            holder.mImageInvoice.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return experiences.size();
    }

    public static class ExperienceViewHolder extends RecyclerView.ViewHolder {
        @BindView(2131296591)
        public ImageView mImageExperience;
        @BindView(2131296593)
        public ImageView mImageFavourite;
        @BindView(2131296595)
        public ImageView mImageInvoice;
        @BindView(2131296601)
        public ImageView mImageSf;

        @BindView(2131296908)
        public LinearLayout mRootNode;

        @BindView(2131297028)
        public TextView mTextExperience;
        @BindView(2131297065)
        public TextView mTextPrice;
        @BindView(2131297047)
        public TextView mTextName;

        @BindView(2131296890)
        public RatingBar mRatingBar;
        /**
         * The rating bar's tint as inflated, kept so that onBindViewHolder can restore it.
         */
        public ColorStateList mDefaultProgressTint;

        public ExperienceViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            // Read after ButterKnife.bind, because mRatingBar is null until the binding fills it.
            mDefaultProgressTint = mRatingBar.getProgressTintList();
        }
    }
}
