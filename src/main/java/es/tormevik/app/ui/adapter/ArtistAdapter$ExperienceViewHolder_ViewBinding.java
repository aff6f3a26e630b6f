/*
 * Finds each view of one artist list row inside the inflated row view and stores it in the
 * matching field of an ArtistAdapter.ExperienceViewHolder, then releases them in unbind. All
 * lookups happen in the constructor, so the holder can use its fields as soon as the constructor
 * returns. unbind clears the target reference and every bound field, and it may be called only
 * once.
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

public class ArtistAdapter$ExperienceViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as the sign that bindings are already
   * gone.
   */
  public ArtistAdapter.ExperienceViewHolder target;

  @UiThread
  public ArtistAdapter$ExperienceViewHolder_ViewBinding(ArtistAdapter.ExperienceViewHolder target,
                                                        View source) {
    this.target = target;

    // A missing id or a view of the wrong class makes the lookup throw, with the quoted field
    // description in the message, so layout mismatches surface when the row is created.
    target.mRootNode = Utils.findRequiredViewAsType(source, R.id.rootNode, "field 'mRootNode'", LinearLayout.class);
    target.mImageFavourite = Utils.findRequiredViewAsType(source, R.id.imageFavourite, "field 'mImageFavourite'", ImageView.class);
    target.mImageSf = Utils.findRequiredViewAsType(source, R.id.imageSF, "field 'mImageSf'", ImageView.class);
    target.mImageInvoice = Utils.findRequiredViewAsType(source, R.id.imageInvoice, "field 'mImageInvoice'", ImageView.class);
    target.mImageArtist = Utils.findRequiredViewAsType(source, 2131296577, "field 'mImageArtist'", ImageView.class);
    target.mTextArtist = Utils.findRequiredViewAsType(source, R.id.textArtist, "field 'mTextArtist'", TextView.class);
    target.mTextPrice = Utils.findRequiredViewAsType(source, 2131297063, "field 'mTextPrice'", TextView.class);
    target.mTextCategory = Utils.findRequiredViewAsType(source, R.id.textCategory, "field 'mTextCategory'", TextView.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'mRatingBar'", RatingBar.class);
  }

  @Override
  public void unbind() {
    ArtistAdapter.ExperienceViewHolder target = this.target;
    // Calling unbind twice throws here, because the first call has already set target to null.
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
