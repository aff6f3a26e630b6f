/*
 * Adds the media row's image, shadow overlay and play icon to the shared row binding. These views
 * serve both image and video messages. Unbind clears them before the parent clears the shared
 * views.
 */
package es.tormevik.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import es.tormevik.app.R;

public class ChatAdapter$MessageMediaViewHolder_ViewBinding extends ChatAdapter$ChatViewHolder_ViewBinding {
  public ChatAdapter.MessageMediaViewHolder target;

  public ChatAdapter$MessageMediaViewHolder_ViewBinding(ChatAdapter.MessageMediaViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // Fills the media holder's own tvTime, which hides the inherited field.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivMessage = Utils.findRequiredViewAsType(source, R.id.iv_message, "field 'ivMessage'", ImageView.class);
    // The shadow is held as a plain View, so no type check is made for it.
    target.ivShadow = Utils.findRequiredView(source, R.id.iv_shadow, "field 'ivShadow'");
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatAdapter.MessageMediaViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.ivMessage = null;
    target.ivShadow = null;
    target.ivPlay = null;

    super.unbind();
  }
}
