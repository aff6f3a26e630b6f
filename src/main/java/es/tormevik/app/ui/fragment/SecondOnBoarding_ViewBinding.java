/*
 * Binds a SecondOnBoarding fragment to its views with ButterKnife. The constructor assigns the
 * title, two subtitle and image views found by id, and throws if any is missing or of another
 * type. unbind() nulls them once and throws IllegalStateException if called again.
 */
package es.tormevik.app.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class SecondOnBoarding_ViewBinding implements Unbinder {
  public SecondOnBoarding target;

  public SecondOnBoarding_ViewBinding(SecondOnBoarding target, View source) {
    this.target = target;

    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
    target.mTextSubTitle1 = Utils.findRequiredViewAsType(source, R.id.text_subtitle1, "field 'mTextSubTitle1'", TextView.class);
    target.mTextSubTitle2 = Utils.findRequiredViewAsType(source, R.id.text_subtitle2, "field 'mTextSubTitle2'", TextView.class);
    target.mImageOnBoarding = Utils.findRequiredViewAsType(source, R.id.image_onboarding, "field 'mImageOnBoarding'", ImageView.class);
  }

  @Override
  public void unbind() {
    SecondOnBoarding target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what lets a repeated call be detected.
    this.target = null;

    target.mTextTitle = null;
    target.mTextSubTitle1 = null;
    target.mTextSubTitle2 = null;
    target.mImageOnBoarding = null;
  }
}
