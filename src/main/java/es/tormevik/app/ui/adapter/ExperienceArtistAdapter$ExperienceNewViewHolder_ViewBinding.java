/*
 * Binds the six widget fields of an experience row in the artist list to the row's child views by
 * resource id. The lookup throws when a view is missing or has another type. unbind sets all six
 * fields back to null and may be called only once.
 */
package es.tormevik.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ExperienceArtistAdapter$ExperienceNewViewHolder_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; unbind checks it to refuse a second call.
   */
  public ExperienceArtistAdapter.ExperienceNewViewHolder target;

  public ExperienceArtistAdapter$ExperienceNewViewHolder_ViewBinding(ExperienceArtistAdapter.ExperienceNewViewHolder target,
      View source) {
    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, 2131296577, "field 'ivImage'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, 2131297008, "field 'tvName'", TextView.class);
    target.mRatingScore = Utils.findRequiredViewAsType(source, 2131296890, "field 'mRatingScore'", RatingBar.class);
    target.tvPriceArtist = Utils.findRequiredViewAsType(source, 2131297063, "field 'tvPriceArtist'", TextView.class);
    target.ivEdit = Utils.findRequiredViewAsType(source, 2131296615, "field 'ivEdit'", ImageView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, 2131296613, "field 'ivDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExperienceArtistAdapter.ExperienceNewViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard catches any later unbind.
    this.target = null;

    target.ivImage = null;
    target.tvName = null;
    target.mRatingScore = null;
    target.tvPriceArtist = null;
    target.ivEdit = null;
    target.ivDelete = null;
  }
}
