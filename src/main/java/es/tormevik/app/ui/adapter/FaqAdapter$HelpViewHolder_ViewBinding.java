/*
 * Fills the three view fields of a FAQ row holder from its row view and, on unbind, clears them
 * again so the holder no longer references those views.
 */
package es.tormevik.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class FaqAdapter$HelpViewHolder_ViewBinding implements Unbinder {
  public FaqAdapter.HelpViewHolder target;

  public FaqAdapter$HelpViewHolder_ViewBinding(FaqAdapter.HelpViewHolder target, View source) {
    this.target = target;

    // Each lookup stops with an exception naming the field if the id is missing or the view has
    // another type, so a layout change fails at bind time.
    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'tvQuestion'", TextView.class);
    target.tvAnswer = Utils.findRequiredViewAsType(source, R.id.tv_answer, "field 'tvAnswer'", TextView.class);
    target.ivExpand = Utils.findRequiredViewAsType(source, R.id.iv_expand, "field 'ivExpand'", ImageView.class);
  }

  @Override
  public void unbind() {
    FaqAdapter.HelpViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvQuestion = null;
    target.tvAnswer = null;
    target.ivExpand = null;
  }
}
