/*
 * Connects a ChangePasswordActivity to the views under a source view and clears those links again.
 * The constructor looks up each required view, stores it in the activity's fields, and attaches
 * debouncing click listeners that call goBack and confirmChangePassword. unbind nulls those
 * fields, removes both listeners and may run only once.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value marks the bindings as already cleared.
   */
  public ChangePasswordActivity target;

  /**
   * Kept only so unbind can remove the listener attached to the back layout.
   */
  public View backView;

  public View confirmView;

  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // quoted text names the field in that error.
    target.mTitleHeadbar = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'mTitleHeadbar'", TextView.class);
    target.mImageBack = Utils.findRequiredViewAsType(source, R.id.header_image_back, "field 'mImageBack'", ImageView.class);
    target.mLabelChange = Utils.findRequiredViewAsType(source, R.id.text_change, "field 'mLabelChange'", TextView.class);
    target.mEditPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'mEditPassword'", EditText.class);
    target.mEditNewPassword = Utils.findRequiredViewAsType(source, R.id.edit_password_new, "field 'mEditNewPassword'", EditText.class);
    target.mEditConfirmPassword = Utils.findRequiredViewAsType(source, R.id.edit_password_repeat, "field 'mEditConfirmPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'goBack'");
    backView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession before
    // forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goBack(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm_login, "method 'confirmChangePassword'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.confirmChangePassword(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // A second unbind call fails here instead of dereferencing null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleHeadbar = null;
    target.mImageBack = null;
    target.mLabelChange = null;
    target.mEditPassword = null;
    target.mEditNewPassword = null;
    target.mEditConfirmPassword = null;

    // Listeners are removed so the views no longer hold a reference to the activity through the
    // anonymous classes.
    backView.setOnClickListener(null);
    backView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
