/*
 * Attaches the title and zoomable image views of DetailImageActivity and sends clicks on fabBack
 * to its goBack method. The constructor looks up each id under source and throws if one is missing
 * or has another type. unbind may run only once; it nulls both fields and removes the back
 * button's listener so that the listener no longer holds the activity.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ortiz.touchview.TouchImageView;

import es.tormevik.app.R;

public class DetailImageActivity_ViewBinding implements Unbinder {
  public DetailImageActivity target;

  /**
   * Kept only so unbind can detach the back button's listener, since the activity has no field for
   * it.
   */
  public View view2131296679;

  public DetailImageActivity_ViewBinding(final DetailImageActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.mImageDetail = Utils.findRequiredViewAsType(source, R.id.mImageDetail, "field 'mImageDetail'", TouchImageView.class);
    view = Utils.findRequiredView(source, R.id.fabBack, "method 'goBack'");
    view2131296679 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DetailImageActivity target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.mImageDetail = null;

    view2131296679.setOnClickListener(null);
    view2131296679 = null;
  }
}
