/*
 * Looks up each required child view of an item row by id and assigns it to the matching field of
 * an ExperienceViewHolder, then clears those same fields when unbind is called. The constructor
 * does every lookup at once, and unbind undoes them; a binding object can be unbound only once,
 * because the first call drops its target.
 */
package es.tormevik.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class TeacherAdapter$ExperienceViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the bound holder until unbind; it is null afterwards, and that null is how a repeated
     * unbind is detected.
     */
    public TeacherAdapter.ExperienceViewHolder target;

    public TeacherAdapter$ExperienceViewHolder_ViewBinding(TeacherAdapter.ExperienceViewHolder target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if source has no view with that id or the view has
        // another type, so a layout missing any of these nine ids cannot be bound.
        target.mRootNode = Utils.findRequiredViewAsType(source, R.id.linear_item, "field 'mRootNode'", LinearLayout.class);
        target.mImageFavourite = Utils.findRequiredViewAsType(source, R.id.experience_image_favourite, "field 'mImageFavourite'", ImageView.class);
        target.mImageSf = Utils.findRequiredViewAsType(source, R.id.experience_image_sf, "field 'mImageSf'", ImageView.class);
        target.mImageInvoice = Utils.findRequiredViewAsType(source, R.id.experience_image_invoice, "field 'mImageInvoice'", ImageView.class);
        target.mImageArtist = Utils.findRequiredViewAsType(source, R.id.experience_image, "field 'mImageArtist'", ImageView.class);
        target.mTextArtist = Utils.findRequiredViewAsType(source, R.id.text_artist, "field 'mTextArtist'", TextView.class);
        target.mTextPrice = Utils.findRequiredViewAsType(source, R.id.text_price, "field 'mTextPrice'", TextView.class);
        target.mTextCategory = Utils.findRequiredViewAsType(source, R.id.text_category, "field 'mTextCategory'", TextView.class);
        target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.title_faved_artist, "field 'mRatingBar'", RatingBar.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local and the field cleared before the holder fields are
        // nulled, so the holder stops referencing the row's views.
        TeacherAdapter.ExperienceViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootNode = null;
        target.mImageFavourite = null;
        target.mImageSf = null;
        target.mImageInvoice = null;
        target.mImageArtist = null;
        target.mTextArtist = null;
        target.mTextPrice = null;
        target.mTextCategory = null;
        target.mRatingBar = null;
    }
}
