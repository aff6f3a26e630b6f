/*
 * Binds CancelPolicyActivity's title, back image and policy text views plus its goBack click
 * handler through ButterKnife. unbind() nulls the three fields and detaches the listener, and it
 * throws if called again.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class CancelPolicyActivity_ViewBinding implements Unbinder {
  public CancelPolicyActivity target;

  /**
   * Stored only so unbind() can remove the click listener, since the activity has no field for
   * this view.
   */
  public View viewGoBack;

  public CancelPolicyActivity_ViewBinding(final CancelPolicyActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleHeadbar = Utils.findRequiredViewAsType(source, R.id.title_headbar, "field 'mTitleHeadbar'", TextView.class);
    target.mImageBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'mImageBack'", ImageView.class);
    target.mTextPolicy = Utils.findRequiredViewAsType(source, R.id.text_policy, "field 'mTextPolicy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.go_back, "method 'goBack'");
    viewGoBack = view;
    // Debounced, so quick repeated taps call goBack just once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goBack(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CancelPolicyActivity target = this.target;
    // The first unbind() clears target, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleHeadbar = null;
    target.mImageBack = null;
    target.mTextPolicy = null;

    // Removing the listener drops the anonymous class that holds the activity, so the view no
    // longer keeps it reachable.
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
  }
}
