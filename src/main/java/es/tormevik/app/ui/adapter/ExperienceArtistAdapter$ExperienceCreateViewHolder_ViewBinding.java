/*
 * Binds the single image field of the create-experience tile holder to its view by resource id.
 * unbind sets the field back to null and throws if it is called a second time.
 */
package es.tormevik.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ExperienceArtistAdapter$ExperienceCreateViewHolder_ViewBinding implements Unbinder {
  public ExperienceArtistAdapter.ExperienceCreateViewHolder target;

  public ExperienceArtistAdapter$ExperienceCreateViewHolder_ViewBinding(ExperienceArtistAdapter.ExperienceCreateViewHolder target,
      View source) {
    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, 2131296612, "field 'ivImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExperienceArtistAdapter.ExperienceCreateViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind fail at the guard.
    this.target = null;

    target.ivImage = null;
  }
}
