/*
 * Feeds a RecyclerView with rows built from a list of Artist items, using the same row logic as
 * ArtGenericAdapter with a few differences. Categories are shown only when the showCategory flag
 * passed in is true, a row without an image url is left with no image at all, and an unknown
 * quantity type blanks the price text. Each bind resets the row's views, tint and click listener
 * from the current item so recycled holders show nothing stale. A tap opens DetailArtActivity with
 * the type fixed to "artist" when a network is available, and shows a snackbar otherwise.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.tormevik.app.R;
import es.tormevik.app.model.Artist;
import es.tormevik.app.ui.activities.DetailArtActivity;

import java.util.List;

import unnamed.AppUtils;
import androidx.core.content.ContextCompat;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ExperienceViewHolder> {

    public List<Artist> artists;
    public Context context;
    public Activity activity;
    /**
     * Fixed for the adapter's lifetime; when false, every row hides its category whatever the item
     * holds.
     */
    public boolean showCategory;

    public ArtistAdapter(List<Artist> artists, Context context, Activity activity, boolean showCategory) {
        this.artists = artists;
        this.context = context;
        this.activity = activity;
        this.showCategory = showCategory;
    }


    @NonNull
    @Override
    public ArtistAdapter.ExperienceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(2131493014, parent, false);
        return new ExperienceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ArtistAdapter.ExperienceViewHolder holder, final int position) {

        // A non-empty url is appended to the fixed host and loaded with a placeholder shown until
        // the image arrives.
        if(!artists.get(position).getUrl().equals("")){
            RequestCreator request = Picasso.with(context).load("https://app.stagebook.example/"+artists.get(position).getUrl());
            request.placeholder(2131231031);
            request.into(holder.mImageArtist);
        }else{
            // Cancelling stops a pending load for this holder's earlier item from filling the view
            // after it has been cleared; unlike the art adapter, no placeholder is set here.
            Picasso.with(context).cancelRequest(holder.mImageArtist);
            holder.mImageArtist.setImageDrawable(null);
        }

        // Both conditions must hold for a category to show; for example "rock,pop,jazz" becomes
        // "ROCK, POP...".
        if(showCategory && !artists.get(position).getCategory().equals("")){
            holder.mTextCategory.setVisibility(View.VISIBLE);
            String[] categorys = artists.get(position).getCategory().split(",");
            if(categorys.length == 1){
                holder.mTextCategory.setText(categorys[0].toUpperCase());
            }
            else if(categorys.length == 2){
                holder.mTextCategory.setText(categorys[0].toUpperCase()+", "+categorys[1].toUpperCase());
            }else{
                holder.mTextCategory.setText(categorys[0].toUpperCase()+", "+categorys[1].toUpperCase()+"...");
            }
        }else{
            // The space stays reserved and the text is cleared so a recycled holder shows no old
            // category.
            holder.mTextCategory.setVisibility(View.INVISIBLE);
            holder.mTextCategory.setText("");
        }

        if(artists.get(position).isFavourite()){
            holder.mImageFavourite.setVisibility(View.VISIBLE);
        }else{
            holder.mImageFavourite.setVisibility(View.GONE);
        }
        holder.mTextArtist.setText(artists.get(position).getName());
        // The text is the price, a fixed string resource, " / " and a unit label chosen by
        // quantity type, and a null quantity type throws NullPointerException in the switch.
        switch (artists.get(position).getQuantity_type()){
            case "person":
                holder.mTextPrice.setText(artists.get(position).getPrice()+context.getString(2131820921)+" / "+context.getString(2131821194));
                break;
            case "performance":
                holder.mTextPrice.setText(artists.get(position).getPrice()+context.getString(2131820921)+" / "+context.getString(2131821193));
                break;
            case "unit":
                holder.mTextPrice.setText(artists.get(position).getPrice()+context.getString(2131820921)+" / "+context.getString(2131821389));
                break;
            default:
                // Any other quantity type leaves the price text empty even when the price itself
                // is not.
                holder.mTextPrice.setText("");
                break;
        }



        // Visibility is set after the text: an empty price hides the field, and an unknown
        // quantity type with a price leaves it visible but blank.
        if(!artists.get(position).getPrice().equals("")){
            holder.mTextPrice.setVisibility(View.VISIBLE);
        }else{
            holder.mTextPrice.setVisibility(View.INVISIBLE);
        }


        // Each bind replaces the listener left from the holder's previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.ClickDebouncer.debounceClick(v);

                if(AppUtils.isNetworkAvailable(context)){
                    Intent intent = new Intent(activity, DetailArtActivity.class);
                    // Every artist row sends the same type, whatever the item holds, together with
                    // its own id.
                    intent.putExtra("type", "artist");
                    intent.putExtra("id_what", artists.get(position).getId());
                    activity.startActivity(intent);
                }else{
                    AppUtils.showSnackbar(activity, activity.getResources().getString(2131821126));
                }

            }
        });

        // An empty rate shows zero stars; any other value is parsed as a float and throws
        // NumberFormatException if it is not numeric.
        if(!artists.get(position).getRate().equals(""))
            holder.mRatingBar.setRating(Float.valueOf(artists.get(position).getRate()));
        else
            holder.mRatingBar.setRating(0);

        // Only "1" counts as set; the else branch restores the tint saved when the holder was
        // created so a recycled row drops an earlier highlight.
        if(artists.get(position).getSuperfamous().equals("1")){
            holder.mImageSf.setVisibility(View.VISIBLE);
            holder.mRatingBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context,2131099894)));
        }else{
            holder.mImageSf.setVisibility(View.GONE);
            holder.mRatingBar.setProgressTintList(holder.mDefaultProgressTint);
        }

        // The invoice icon follows the same "1" rule and takes no space when GONE.
        if(artists.get(position).getBilling().equals("1")){
            holder.mImageInvoice.setVisibility(View.VISIBLE);
        }else{
            holder.mImageInvoice.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    /**
     * Holds one row's views; the fields are public because the binding class in this package
     * writes and clears them.
     */
    public static class ExperienceViewHolder extends RecyclerView.ViewHolder{

        // Campos respectivos de un item
        @BindView(R.id.rootNode)
        public LinearLayout mRootNode;
        @BindView(R.id.imageFavourite)
        public ImageView mImageFavourite;
        @BindView(R.id.imageSF)
        public ImageView mImageSf;
        @BindView(R.id.imageInvoice)
        public ImageView mImageInvoice;
        @BindView(2131296577)
        public ImageView mImageArtist;
        @BindView(R.id.textArtist)
        public TextView mTextArtist;
        @BindView(2131297063)
        public TextView mTextPrice;
        @BindView(R.id.textCategory)
        public TextView mTextCategory;
        @BindView(R.id.ratingBar)
        public RatingBar mRatingBar;
        /**
         * Captured once in the constructor, after binding has set mRatingBar, and used by
         * onBindViewHolder to undo the highlight tint.
         */
        public ColorStateList mDefaultProgressTint;

        public ExperienceViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(ArtistAdapter.ExperienceViewHolder.this, itemView);
            mDefaultProgressTint = mRatingBar.getProgressTintList();
        }
    }
}
