/*
 * Adds the message text label of a text row to the shared row binding, and clears it on unbind
 * before the parent clears the shared views.
 */
package es.tormevik.app.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import es.tormevik.app.R;

public class ChatAdapter$MessageTextViewHolder_ViewBinding extends ChatAdapter$ChatViewHolder_ViewBinding {
  public ChatAdapter.MessageTextViewHolder target;

  public ChatAdapter$MessageTextViewHolder_ViewBinding(ChatAdapter.MessageTextViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // Fails with an exception naming tvMessage if the inflated row lacks this id.
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatAdapter.MessageTextViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessage = null;

    super.unbind();
  }
}
