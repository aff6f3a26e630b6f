/*
 * Fills a chat row holder with its avatar image, category, artist name, unread counter and time
 * views, found by id in the row view. Unbind clears them again; calling it twice throws, because
 * the first call sets target to null.
 */
package es.tormevik.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class MessageAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  public MessageAdapter.MessageViewHolder target;

  public MessageAdapter$MessageViewHolder_ViewBinding(MessageAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    // Each lookup stops with an error naming the field when the id is missing from the layout or
    // the view is not the requested type.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
    target.tvArtistName = Utils.findRequiredViewAsType(source, R.id.tv_artist_name, "field 'tvArtistName'", TextView.class);
    target.tvMessageCounter = Utils.findRequiredViewAsType(source, R.id.tv_message_counter, "field 'tvMessageCounter'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageAdapter.MessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing fields is what makes the repeated-call check above work.
    this.target = null;

    target.ivImage = null;
    target.tvCategory = null;
    target.tvArtistName = null;
    target.tvMessageCounter = null;
    target.tvTime = null;
  }
}
