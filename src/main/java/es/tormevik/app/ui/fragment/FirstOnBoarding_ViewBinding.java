/*
 * Fills FirstOnBoarding's title, two subtitle and image fields from the inflated view by id, and
 * nulls them again in unbind. A missing id fails during binding, and a second unbind throws
 * because target has already been cleared.
 */
package es.tormevik.app.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class FirstOnBoarding_ViewBinding implements Unbinder {
  public FirstOnBoarding target;

  /**
   * The four views are required lookups, so a layout without one of the ids fails here with a
   * message that names the field.
   */
  public FirstOnBoarding_ViewBinding(FirstOnBoarding target, View source) {
    this.target = target;

    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
    target.mTextSubTitle1 = Utils.findRequiredViewAsType(source, R.id.text_sub_title_1, "field 'mTextSubTitle1'", TextView.class);
    target.mTextSubTitle2 = Utils.findRequiredViewAsType(source, R.id.text_sub_title_2, "field 'mTextSubTitle2'", TextView.class);
    target.mImageOnBoarding = Utils.findRequiredViewAsType(source, R.id.image_onboarding, "field 'mImageOnBoarding'", ImageView.class);
  }

  @Override
  public void unbind() {
    FirstOnBoarding target = this.target;
    // The first unbind sets target to null, so this check rejects any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextTitle = null;
    target.mTextSubTitle1 = null;
    target.mTextSubTitle2 = null;
    target.mImageOnBoarding = null;
  }
}
