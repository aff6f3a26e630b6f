/*
 * Fills a help row holder's title, description and expand-icon fields from a row view, and clears
 * them again on unbind.
 */
package es.tormevik.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class HelpAdapter$HelpViewHolder_ViewBinding implements Unbinder {
  public HelpAdapter$HelpViewHolder target;

  public HelpAdapter$HelpViewHolder_ViewBinding(HelpAdapter$HelpViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of another type stops binding with an error that names the field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.ivExpand = Utils.findRequiredViewAsType(source, R.id.iv_expand, "field 'ivExpand'", ImageView.class);
  }

  @Override
  public void unbind() {
    HelpAdapter$HelpViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding instance can be
    // unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDescription = null;
    target.ivExpand = null;
  }
}
