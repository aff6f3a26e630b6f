/*
 * Binds the three ImageView fields of an AddDocumentsAdapter view holder to the iv_image, iv_play
 * and iv_delete views inside a row, and sets them back to null on unbind. The constructor must run
 * before the holder's fields are read, and unbind may run only once per binding.
 */
package es.tormevik.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class AddDocumentsAdapter$AddMediaAdapterViewHolder_ViewBinding implements Unbinder {
  public AddDocumentsAdapter.AddMediaAdapterViewHolder target;

  public AddDocumentsAdapter$AddMediaAdapterViewHolder_ViewBinding(
      AddDocumentsAdapter.AddMediaAdapterViewHolder target, View source) {
    this.target = target;

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    AddDocumentsAdapter.AddMediaAdapterViewHolder target = this.target;
    // A second unbind call ends here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.ivPlay = null;
    target.ivDelete = null;
  }
}
