/*
 * Fills MessageFragment's refresh layout, recycler and no-results text from the inflated view by
 * id, and clears them in unbind. Binding fails at once if any id is missing from the layout.
 */
package es.tormevik.app.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class MessageFragment_ViewBinding implements Unbinder {
  public MessageFragment target;

  /**
   * All three lookups are required, and the error message names the missing field.
   */
  public MessageFragment_ViewBinding(MessageFragment target, View source) {
    this.target = target;

    target.srMessages = Utils.findRequiredViewAsType(source, R.id.message_sr, "field 'srMessages'", SwipeRefreshLayout.class);
    target.rvMessages = Utils.findRequiredViewAsType(source, R.id.message_rv, "field 'rvMessages'", RecyclerView.class);
    target.mTextNoResults = Utils.findRequiredViewAsType(source, R.id.text_no_results, "field 'mTextNoResults'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srMessages = null;
    target.rvMessages = null;
    target.mTextNoResults = null;
  }
}
