/*
 * Wires the nine view fields of an ExperienceAdapter row holder to the child views of its row, and
 * later releases them. The constructor looks up each field's resource id under the source view and
 * casts the view to the field's widget type. Utils.findRequiredViewAsType throws if a view is
 * missing or has another type. ButterKnife.bind in the holder's constructor creates this object.
 * unbind sets every field back to null and may run only once.
 */
package es.tormevik.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ExperienceAdapter$ExperienceViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here. unbind sets this to null, which marks the binding as
   * cleared.
   */
  public ExperienceAdapter.ExperienceViewHolder target;

  public ExperienceAdapter$ExperienceViewHolder_ViewBinding(ExperienceAdapter.ExperienceViewHolder target,
      View source) {
    this.target = target;

    target.mRootNode = Utils.findRequiredViewAsType(source, 2131296908, "field 'mRootNode'", LinearLayout.class);
    target.mImageFavourite = Utils.findRequiredViewAsType(source, 2131296593, "field 'mImageFavourite'", ImageView.class);
    target.mImageSf = Utils.findRequiredViewAsType(source, 2131296601, "field 'mImageSf'", ImageView.class);
    target.mImageInvoice = Utils.findRequiredViewAsType(source, 2131296595, "field 'mImageInvoice'", ImageView.class);
    target.mImageExperience = Utils.findRequiredViewAsType(source, 2131296591, "field 'mImageExperience'", ImageView.class);
    target.mTextExperience = Utils.findRequiredViewAsType(source, 2131297028, "field 'mTextExperience'", TextView.class);
    target.mTextPrice = Utils.findRequiredViewAsType(source, 2131297065, "field 'mTextPrice'", TextView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, 2131297047, "field 'mTextName'", TextView.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, 2131296890, "field 'mRatingBar'", RatingBar.class);
  }

  @Override
  public void unbind() {
    ExperienceAdapter.ExperienceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind stops at the guard above and does not null the
    // fields again.
    this.target = null;

    target.mRootNode = null;
    target.mImageFavourite = null;
    target.mImageSf = null;
    target.mImageInvoice = null;
    target.mImageExperience = null;
    target.mTextExperience = null;
    target.mTextPrice = null;
    target.mTextName = null;
    target.mRatingBar = null;
  }
}
