package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

/**
 * Binds the title, the list and the back handler for CommentsActivity.
 */
public class CommentsActivity_ViewBinding implements Unbinder {
  public CommentsActivity target;

  public View viewBack;

  public CommentsActivity_ViewBinding(final CommentsActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'tvTitle'", TextView.class);
    target.rvComments = Utils.findRequiredViewAsType(source, R.id.rv_comments_user, "field 'rvComments'", RecyclerView.class);
    // The back layout has no field on the target; viewBack is the only reference unbind() can use
    // to remove its listener.
    view = Utils.findRequiredView(source, R.id.top_bar_back_layout, "method 'goBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CommentsActivity target = this.target;
    // Calling unbind() twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rvComments = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
