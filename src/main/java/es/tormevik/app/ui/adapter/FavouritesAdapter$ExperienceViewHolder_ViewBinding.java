/*
 * Connects a favourites row holder to its row view. It looks up ten views by id and stores each
 * one in the matching holder field. The holder stays in target until unbind runs; unbind empties
 * every field and drops target, so a second unbind call throws.
 */
package es.tormevik.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class FavouritesAdapter$ExperienceViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null here to detect a repeated call.
     */
    public FavouritesAdapter$ExperienceViewHolder target;

    public FavouritesAdapter$ExperienceViewHolder_ViewBinding(FavouritesAdapter$ExperienceViewHolder target, View source) {
        this.target = target;

        // The root is requested as a LinearLayout, so a layout whose root_node is another view
        // type fails here rather than at a later cast.
        target.mRootNode = Utils.findRequiredViewAsType(source, R.id.root_node, "field 'mRootNode'", LinearLayout.class);
        target.mImageArtist = Utils.findRequiredViewAsType(source, R.id.image_artist, "field 'mImageArtist'", ImageView.class);
        target.mTextArtist = Utils.findRequiredViewAsType(source, R.id.text_artist, "field 'mTextArtist'", TextView.class);
        target.mTextPrice = Utils.findRequiredViewAsType(source, R.id.text_price, "field 'mTextPrice'", TextView.class);
        target.mTextCategory = Utils.findRequiredViewAsType(source, R.id.text_category, "field 'mTextCategory'", TextView.class);
        target.mImageStarRate1 = Utils.findRequiredViewAsType(source, R.id.image_star_rate1, "field 'mImageStarRate1'", ImageView.class);
        target.mImageStarRate2 = Utils.findRequiredViewAsType(source, R.id.image_star_rate2, "field 'mImageStarRate2'", ImageView.class);
        target.mImageStarRate3 = Utils.findRequiredViewAsType(source, R.id.image_star_rate3, "field 'mImageStarRate3'", ImageView.class);
        target.mImageStarRate4 = Utils.findRequiredViewAsType(source, R.id.image_star_rate4, "field 'mImageStarRate4'", ImageView.class);
        // A missing star id stops the whole binding with an error naming that field, even though
        // the earlier fields are already assigned.
        target.mImageStarRate5 = Utils.findRequiredViewAsType(source, R.id.image_star_rate5, "field 'mImageStarRate5'", ImageView.class);
    }

    @Override
    public void unbind() {
        FavouritesAdapter$ExperienceViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is dropped before the fields are cleared; the clearing lines below use the local
        // copy taken just above.
        this.target = null;

        target.mRootNode = null;
        target.mImageArtist = null;
        target.mTextArtist = null;
        target.mTextPrice = null;
        target.mTextCategory = null;
        target.mImageStarRate1 = null;
        target.mImageStarRate2 = null;
        target.mImageStarRate3 = null;
        target.mImageStarRate4 = null;
        target.mImageStarRate5 = null;
    }
}
