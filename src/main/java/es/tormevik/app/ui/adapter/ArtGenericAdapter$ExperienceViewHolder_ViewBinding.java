/*
 * Finds each view of one art list row inside the inflated row view and stores it in the matching
 * field of an ArtGenericAdapter.ExperienceViewHolder, then clears those fields again in unbind.
 * The constructor does every lookup at once, so the holder's fields are usable as soon as it
 * returns. unbind is meant to run once, and afterwards the holder no longer points at any view.
 */
package es.tormevik.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class ArtGenericAdapter$ExperienceViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so a null here means the bindings have already
   * been released.
   */
  public ArtGenericAdapter.ExperienceViewHolder target;

  @UiThread
  public ArtGenericAdapter$ExperienceViewHolder_ViewBinding(
      ArtGenericAdapter.ExperienceViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception containing the quoted field description when the id is
    // missing from the layout or the view has another type, so a layout change fails here at
    // construction rather than as a null later.
    target.mRootNode = Utils.findRequiredViewAsType(source, R.id.rootNode, "field 'mRootNode'", LinearLayout.class);
    target.mImageFavourite = Utils.findRequiredViewAsType(source, R.id.imageFavourite, "field 'mImageFavourite'", ImageView.class);
    target.mImageSf = Utils.findRequiredViewAsType(source, R.id.imageSF, "field 'mImageSf'", ImageView.class);
    target.mImageInvoice = Utils.findRequiredViewAsType(source, R.id.imageInvoice, "field 'mImageInvoice'", ImageView.class);
    target.mImageArtist = Utils.findRequiredViewAsType(source, 2131296576, "field 'mImageArtist'", ImageView.class);
    target.mTextArt = Utils.findRequiredViewAsType(source, R.id.textArt, "field 'mTextArt'", TextView.class);
    target.mTextPrice = Utils.findRequiredViewAsType(source, 2131297062, "field 'mTextPrice'", TextView.class);
    target.mTextCategory = Utils.findRequiredViewAsType(source, R.id.textCategory, "field 'mTextCategory'", TextView.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'mRatingBar'", RatingBar.class);
  }

  @Override
  public void unbind() {
    ArtGenericAdapter.ExperienceViewHolder target = this.target;
    // Reading target into a local first lets the field be cleared before the views are, and a
    // second call finds null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootNode = null;
    target.mImageFavourite = null;
    target.mImageSf = null;
    target.mImageInvoice = null;
    target.mImageArtist = null;
    target.mTextArt = null;
    target.mTextPrice = null;
    target.mTextCategory = null;
    target.mRatingBar = null;
  }
}
