/*
 * Connects a ConditionsActivity to its layout. The constructor fills the title, back-image and
 * conditions-text fields from views found by id, and routes clicks on the top-bar back layout to
 * goBack. unbind, allowed once, clears those fields and detaches the listener.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class ConditionsActivity_ViewBinding implements Unbinder {
  public ConditionsActivity target;

  public View viewBack;

  public ConditionsActivity_ViewBinding(final ConditionsActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleHeadbar = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTitleHeadbar'", TextView.class);
    target.mImageBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'mImageBack'", ImageView.class);
    target.mTextConditions = Utils.findRequiredViewAsType(source, R.id.text_user_conditions, "field 'mTextConditions'", TextView.class);
    // The back layout is only a click target; no activity field holds it, so this object keeps it
    // for unbind.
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
    ConditionsActivity target = this.target;
    // target is null after the first unbind, so calling unbind again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleHeadbar = null;
    target.mImageBack = null;
    target.mTextConditions = null;

    // Detaching the listener stops the view from keeping the activity reachable through it.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
