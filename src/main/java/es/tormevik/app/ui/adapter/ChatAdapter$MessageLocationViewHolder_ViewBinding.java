/*
 * Adds the location row's tappable layout and address label to the shared row binding, and clears
 * them on unbind before the parent clears the shared views.
 */
package es.tormevik.app.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import es.tormevik.app.R;

public class ChatAdapter$MessageLocationViewHolder_ViewBinding extends ChatAdapter$ChatViewHolder_ViewBinding {
  public ChatAdapter.MessageLocationViewHolder target;

  public ChatAdapter$MessageLocationViewHolder_ViewBinding(
      ChatAdapter.MessageLocationViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // The location holder names its time label tvDate, but it is looked up with the same tv_time
    // id that the parent binds to tvTime.
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvDate'", TextView.class);
    target.layoutLocation = Utils.findRequiredViewAsType(source, R.id.layout_location, "field 'layoutLocation'", LinearLayout.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatAdapter.MessageLocationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.layoutLocation = null;
    target.tvAddress = null;

    // Runs last, since the parent's own target check guards the shared fields.
    super.unbind();
  }
}
