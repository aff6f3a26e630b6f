/*
 * Binds the three views every chat row shares (the time label, the date header layout and its
 * text) into a holder, and clears them again. Subclass bindings call this constructor first and
 * this unbind last, so these fields are filled before their own fields and emptied after them.
 */
package es.tormevik.app.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class ChatAdapter$ChatViewHolder_ViewBinding implements Unbinder {
  /**
   * Held so unbind can reach the holder, and set to null once unbinding has run.
   */
  public ChatAdapter.ChatViewHolder target;

  public ChatAdapter$ChatViewHolder_ViewBinding(ChatAdapter.ChatViewHolder target, View source) {
    this.target = target;

    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.mLayoutDate = Utils.findRequiredViewAsType(source, R.id.layout_date, "field 'mLayoutDate'", LinearLayout.class);
    target.mTextDate = Utils.findRequiredViewAsType(source, R.id.text_date, "field 'mTextDate'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatAdapter.ChatViewHolder target = this.target;
    // A second unbind on the same binding fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.mLayoutDate = null;
    target.mTextDate = null;
  }
}
