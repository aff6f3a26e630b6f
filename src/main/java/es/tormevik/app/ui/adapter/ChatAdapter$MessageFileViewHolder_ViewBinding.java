/*
 * Adds the file row's tappable layout and file name label to the shared row binding, and clears
 * them on unbind before the parent clears the shared views.
 */
package es.tormevik.app.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import es.tormevik.app.R;

public class ChatAdapter$MessageFileViewHolder_ViewBinding extends ChatAdapter$ChatViewHolder_ViewBinding {
  public ChatAdapter.MessageFileViewHolder target;

  public ChatAdapter$MessageFileViewHolder_ViewBinding(ChatAdapter.MessageFileViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // Fills the file holder's own tvTime, which hides the inherited field filled by the parent
    // constructor.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.layoutFile = Utils.findRequiredViewAsType(source, R.id.layout_file, "field 'layoutFile'", LinearLayout.class);
    target.tvNameFile = Utils.findRequiredViewAsType(source, R.id.tv_name_file, "field 'tvNameFile'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatAdapter.MessageFileViewHolder target = this.target;
    // A second unbind fails here, before the parent's own check is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.layoutFile = null;
    target.tvNameFile = null;

    super.unbind();
  }
}
