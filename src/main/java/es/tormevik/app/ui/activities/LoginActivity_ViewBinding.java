/*
 * Connects LoginActivity's fields and click handlers to an inflated layout and later undoes those
 * connections. The constructor looks up the four required views by id, casting each to its field's
 * type. It attaches a DebouncingOnClickListener to the back, forgot-password and login views, and
 * each listener forwards the click to goBack, forgotPassword or login. It keeps those three views
 * so unbind can remove their listeners, and unbind can succeed only once.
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

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. The null value then marks the bindings as already cleared.
   */
  public LoginActivity target;

  public View backView;

  public View forgotPasswordView;

  public View loginView;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field if the view is missing or has a
    // different type, so a layout without one of these ids cannot bind.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    // The back view is found by the same raw id that the @OnClick on goBack uses. It is kept in
    // backView so unbind can clear its listener.
    view = Utils.findRequiredView(source, 2131296679, "method 'goBack'");
    backView = view;
    // Debouncing listeners drop a click that follows another debounced click too quickly, on top
    // of the ClickDebouncer calls inside the handlers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goBack(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btOlvidaPassword, "method 'forgotPassword'");
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.forgotPassword(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btEntrar, "method 'login'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.login(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so the guard above trips on any later call.
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.etEmail = null;
    target.etPassword = null;

    // Removing the listeners stops the views from keeping a reference to the activity through the
    // anonymous listener classes.
    backView.setOnClickListener(null);
    backView = null;
    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
