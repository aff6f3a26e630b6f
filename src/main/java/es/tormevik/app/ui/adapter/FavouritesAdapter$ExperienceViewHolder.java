/*
 * Holds the views of one favourites row: the root layout, the artist image and name, the price and
 * category texts, and five star images. FavouritesAdapter$ExperienceViewHolder_ViewBinding assigns
 * these fields and sets them back to null on unbind.
 */
package es.tormevik.app.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import es.tormevik.app.R;

public class FavouritesAdapter$ExperienceViewHolder
        extends RecyclerView.ViewHolder {

    @BindView(R.id.root_node)
    public LinearLayout mRootNode;
    @BindView(R.id.image_artist)
    public ImageView mImageArtist;
    @BindView(R.id.text_artist)
    public TextView mTextArtist;
    @BindView(R.id.text_price)
    public TextView mTextPrice;
    @BindView(R.id.text_category)
    public TextView mTextCategory;
    /**
     * The five star views are separate fields, one per rating step, rather than a collection.
     */
    @BindView(R.id.image_star_rate1)
    public ImageView mImageStarRate1;
    @BindView(R.id.image_star_rate2)
    public ImageView mImageStarRate2;
    @BindView(R.id.image_star_rate3)
    public ImageView mImageStarRate3;
    @BindView(R.id.image_star_rate4)
    public ImageView mImageStarRate4;
    @BindView(R.id.image_star_rate5)
    public ImageView mImageStarRate5;


    protected FavouritesAdapter$ExperienceViewHolder() {
        super(null);
    }
}
