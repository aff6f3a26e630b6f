/*
 * Feeds a RecyclerView with rows built from a list of Art items, one item per row.
 * onCreateViewHolder inflates the row layout, and the holder binds its views and records the
 * rating bar's default tint. onBindViewHolder then rewrites the image, texts, icons, rating, tint
 * and click listener of the row, so a recycled holder shows nothing left over from the item it
 * showed before. Tapping a row opens DetailArtActivity for that item when a network is available,
 * and otherwise shows a snackbar.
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
import es.tormevik.app.model.Art;
import es.tormevik.app.ui.activities.DetailArtActivity;

import java.util.List;

import unnamed.AppUtils;
import androidx.core.content.ContextCompat;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ArtGenericAdapter extends RecyclerView.Adapter<ArtGenericAdapter.ExperienceViewHolder> {

    /**
     * Assigned directly from the constructor argument and read on every getItemCount and
     * onBindViewHolder call, so later changes to this list show up only after the adapter is
     * notified.
     */
    public List<Art> artList;
    public Context context;
    /**
     * Used as the starting point for the detail screen and for the offline snackbar, while context
     * serves image loading, strings and colours.
     */
    public Activity activity;

    public ArtGenericAdapter(List<Art> artList, Context context, Activity activity, String tipo) {
        this.artList = artList;
        this.context = context;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ArtGenericAdapter.ExperienceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the layout's root layout params apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(2131493044, parent, false);
        return new ExperienceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ArtGenericAdapter.ExperienceViewHolder holder, final int position) {

        // A non-empty url is treated as a path relative to the fixed host, and Picasso shows the
        // placeholder until the image arrives.
        if(!artList.get(position).getUrl().equals("")){
            RequestCreator request = Picasso.with(context).load("https://app.stagebook.example/"+artList.get(position).getUrl());
            request.placeholder(2131231029);
            request.into(holder.mImageArtist);
        }else{
            // Cancelling first matters for recycled holders: a load started for an earlier item
            // could otherwise finish later and replace the placeholder set on the next line.
            Picasso.with(context).cancelRequest(holder.mImageArtist);
            holder.mImageArtist.setImageResource(2131231029);
        }

        // Experience items show their whole category string in upper case; every other type treats
        // it as a comma-separated list.
        if(artList.get(position).getType().equals("experience")){
            holder.mTextCategory.setVisibility(View.VISIBLE);
            String category = artList.get(position).getCategory().toUpperCase();
            holder.mTextCategory.setText(category);
        }else{
            if(!artList.get(position).getCategory().equals("")){
                holder.mTextCategory.setVisibility(View.VISIBLE);
                String[] categorys = artList.get(position).getCategory().split(",");

                // At most two entries are shown, and any more add an ellipsis, so "rock,pop,jazz"
                // becomes "ROCK, POP...". split drops trailing empty entries, so "rock," counts as
                // one entry.
                if(categorys.length == 1){
                    holder.mTextCategory.setText(categorys[0].toUpperCase());
                }
                else if(categorys.length == 2){
                    holder.mTextCategory.setText(categorys[0].toUpperCase()+", "+categorys[1].toUpperCase());
                }else{
                    holder.mTextCategory.setText(categorys[0].toUpperCase()+", "+categorys[1].toUpperCase()+"...");
                }
            }else{
                // INVISIBLE rather than GONE keeps the category's space reserved in the row, and
                // the text is cleared so nothing stale remains for a recycled holder.
                holder.mTextCategory.setVisibility(View.INVISIBLE);
                holder.mTextCategory.setText("");
            }

        }


        if(artList.get(position).isFavourite()){
            holder.mImageFavourite.setVisibility(View.VISIBLE);
        }else{
            holder.mImageFavourite.setVisibility(View.GONE);
        }

        holder.mTextArt.setText(artList.get(position).getName());

        // The text is the price, one fixed string resource, " / ", and a unit label picked by
        // quantity type, or only the price and that string for any other type. A null quantity
        // type throws NullPointerException in the switch.
        switch (artList.get(position).getQuantity_type()){
            case "person":
                holder.mTextPrice.setText(artList.get(position).getPrice()+context.getString(2131820921)+" / "+context.getString(2131821194));
                break;
            case "performance":
                holder.mTextPrice.setText(artList.get(position).getPrice()+context.getString(2131820921)+" / "+context.getString(2131821193));
                break;
            case "unit":
                holder.mTextPrice.setText(artList.get(position).getPrice()+context.getString(2131820921)+" / "+context.getString(2131821389));
                break;
            default:
                holder.mTextPrice.setText(artList.get(position).getPrice()+context.getString(2131820921));
                break;
        }

        // Visibility is decided after the text is set: an empty price hides the field, even though
        // the text still holds the appended strings.
        if(!artList.get(position).getPrice().equals("")){
            holder.mTextPrice.setVisibility(View.VISIBLE);
        }else{
            holder.mTextPrice.setVisibility(View.INVISIBLE);
        }


        // A new listener is set on every bind, replacing the one left on the holder by its
        // previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The debouncer runs on every tap before the network check; the detail screen then
                // receives this item's own type and id as extras.
                AppUtils.ClickDebouncer.debounceClick(v);

                if(AppUtils.isNetworkAvailable(context)){
                    Intent intent = new Intent(activity, DetailArtActivity.class);
                    intent.putExtra("type", artList.get(position).getType());
                    intent.putExtra("id_what", artList.get(position).getId());
                    activity.startActivity(intent);
                }else{
                    AppUtils.showSnackbar(activity, activity.getResources().getString(2131821126));
                }

            }
        });

        // An empty rate shows zero stars; any other value is parsed as a float, so a non-numeric
        // rate throws NumberFormatException here.
        if(!artList.get(position).getRate().equals(""))
            holder.mRatingBar.setRating(Float.valueOf(artList.get(position).getRate()));
        else
            holder.mRatingBar.setRating(0);

        // Only the exact string "1" counts as set. The else branch restores the tint captured when
        // the holder was created, since a recycled holder would otherwise keep the highlight
        // colour of an earlier item.
        if(artList.get(position).getSuperfamous().equals("1")){
            holder.mImageSf.setVisibility(View.VISIBLE);
            holder.mRatingBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context,2131099894)));
        }else{
            holder.mImageSf.setVisibility(View.GONE);
            holder.mRatingBar.setProgressTintList(holder.mDefaultProgressTint);
        }

        // The same "1" rule controls the invoice icon, and GONE removes its space when it is
        // hidden.
        if(artList.get(position).getBilling().equals("1")){
            holder.mImageInvoice.setVisibility(View.VISIBLE);
        }else{
            holder.mImageInvoice.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return artList.size();
    }

    /**
     * Holds the views of one row; the fields are public because the binding class in this package
     * writes and clears them directly.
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
        @BindView(2131296576)
        public ImageView mImageArtist;
        @BindView(R.id.textArt)
        public TextView mTextArt;
        @BindView(2131297062)
        public TextView mTextPrice;
        @BindView(R.id.textCategory)
        public TextView mTextCategory;
        @BindView(R.id.ratingBar)
        public RatingBar mRatingBar;

        /**
         * Read right after ButterKnife.bind, once mRatingBar exists, and used by onBindViewHolder
         * to undo the highlight tint.
         */
        private final ColorStateList mDefaultProgressTint;

        public ExperienceViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(ExperienceViewHolder.this, itemView);
            mDefaultProgressTint = mRatingBar.getProgressTintList();
        }
    }
}
