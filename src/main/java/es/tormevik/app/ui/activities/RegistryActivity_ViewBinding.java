/*
 * Binds the registration screen's views into fields of a RegistryActivity and wires nine clickable
 * views to its handler methods, using ButterKnife's lookup helpers against a root view. The
 * constructor finds each view by resource id and throws an exception whose message uses the
 * description string if a view is missing or of the wrong type. It also keeps every click-wired
 * view in a field of its own. unbind() reverses that work by clearing the activity's fields,
 * detaching each listener and dropping the kept views, and it may run only once per binding.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class RegistryActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind() sets it to null, and that null is how a second unbind() call is
   * detected.
   */
  public RegistryActivity activity;

  /**
   * Kept only so unbind() can detach the click listener from the tvAddress view. Each View field
   * below plays the same role for its own clickable view.
   */
  public View addressView;

  public View imageUserView;

  public View goBackView;

  public View birthdateView;

  public View profileView;

  public View provinceView;

  public View civilStatusView;

  public View typeBillingView;

  public View registerView;

  /**
   * Assigns fields in the order written here. If a required view is missing, the exception stops
   * the constructor partway, leaving the earlier fields set and the later ones untouched.
   */
  public RegistryActivity_ViewBinding(RegistryActivity target, View source) {
    this.activity = target;

    // Reused for each view that needs a listener, whether or not it is also stored in a field of
    // the activity.
    View view;
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvProfile = Utils.findRequiredViewAsType(source, R.id.tvProfile, "field 'tvProfile'", TextView.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    target.etConfirmPassword = Utils.findRequiredViewAsType(source, R.id.etConfirmPassword, "field 'etConfirmPassword'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.etSurname = Utils.findRequiredViewAsType(source, R.id.etSurname, "field 'etSurname'", EditText.class);
    // Looked up as a plain View first so that the same instance can be cast into the field and
    // also given a listener. The description names both uses, so an error message covers either.
    view = Utils.findRequiredView(source, R.id.tvAddress, "field 'tvAddress' and method 'getAddressLocation'");
    target.tvAddress = Utils.castView(view, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    addressView = view;
    // ButterKnife's debouncing listener suppresses a click that arrives in quick succession after
    // another one, so a double tap does not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed unchanged to the activity's handler.
        target.getAddressLocation(p0);
      }
    });
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tvBirthday, "field 'tvBirthday'", TextView.class);
    target.tvProvince = Utils.findRequiredViewAsType(source, R.id.tvProvince, "field 'tvProvince'", TextView.class);
    target.tvCivilStatus = Utils.findRequiredViewAsType(source, R.id.tvCivilStatus, "field 'tvCivilStatus'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.etProfession = Utils.findRequiredViewAsType(source, R.id.etProfession, "field 'etProfession'", EditText.class);
    target.et_Education = Utils.findRequiredViewAsType(source, R.id.et_Education, "field 'et_Education'", EditText.class);
    target.etDni = Utils.findRequiredViewAsType(source, R.id.etDni, "field 'etDni'", EditText.class);
    target.mLayoutModeArtist = Utils.findRequiredViewAsType(source, R.id.mLayoutModeArtist, "field 'mLayoutModeArtist'", LinearLayout.class);
    target.etArtistName = Utils.findRequiredViewAsType(source, R.id.etArtistName, "field 'etArtistName'", EditText.class);
    target.etArtistEmail = Utils.findRequiredViewAsType(source, R.id.etArtistEmail, "field 'etArtistEmail'", EditText.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.etDescription, "field 'etDescription'", EditText.class);
    target.tvTypeBilling = Utils.findRequiredViewAsType(source, R.id.tvTypeBilling, "field 'tvTypeBilling'", TextView.class);
    target.etSocialDenomination = Utils.findRequiredViewAsType(source, R.id.etSocialDenomination, "field 'etSocialDenomination'", EditText.class);
    target.etBankAccount = Utils.findRequiredViewAsType(source, R.id.etBankAccount, "field 'etBankAccount'", EditText.class);
    target.etBankOwner = Utils.findRequiredViewAsType(source, R.id.etBankOwner, "field 'etBankOwner'", EditText.class);
    // The layout id ivImage is stored in the field mImageUser, so the id and the field name differ
    // here.
    view = Utils.findRequiredView(source, R.id.ivImage, "field 'mImageUser' and method 'selectImage'");
    target.mImageUser = Utils.castView(view, R.id.ivImage, "field 'mImageUser'", ImageView.class);
    imageUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectImage(p0);
      }
    });
    target.cbConditions = Utils.findRequiredViewAsType(source, R.id.cbConditions, "field 'cbConditions'", CheckBox.class);
    target.llMedia = Utils.findRequiredViewAsType(source, R.id.llMedia, "field 'llMedia'", LinearLayout.class);
    target.rvEditMedia = Utils.findRequiredViewAsType(source, R.id.rvEditMedia, "field 'rvEditMedia'", RecyclerView.class);
    // goBackLLP gets a listener but no field in the activity; the view is held here only so
    // unbind() can reach it.
    view = Utils.findRequiredView(source, R.id.goBackLLP, "method 'goBack'");
    goBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack(p0);
      }
    });
    // The click target is the llBirthday row, while the tvBirthday text inside the form was bound
    // separately above. The province, civil status and billing rows below follow the same split.
    view = Utils.findRequiredView(source, R.id.llBirthday, "method 'selectBirthdate'");
    birthdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectBirthdate(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llProfile, "method 'selectProfile'");
    profileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectProfile(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llProvince, "method 'selectProvince'");
    provinceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectProvince(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llCivilStatus, "method 'selectCivilStatus'");
    civilStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectCivilStatus(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llTypeBilling, "method 'selectTypeBilling'");
    typeBillingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTypeBilling(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRegister, "method 'register'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared so the activity's fields can still be reached
    // below.
    RegistryActivity target = this.activity;
    // A second unbind() finds the field already null and throws instead of silently repeating the
    // work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // Nulling the activity's view fields drops its references to the view hierarchy. After this,
    // any access through those fields in the activity will see null.
    target.ivBack = null;
    target.tvTitle = null;
    target.tvProfile = null;
    target.etEmail = null;
    target.etPassword = null;
    target.etConfirmPassword = null;
    target.etName = null;
    target.etSurname = null;
    target.tvAddress = null;
    target.tvBirthday = null;
    target.tvProvince = null;
    target.tvCivilStatus = null;
    target.etPhone = null;
    target.etProfession = null;
    target.et_Education = null;
    target.etDni = null;
    target.mLayoutModeArtist = null;
    target.etArtistName = null;
    target.etArtistEmail = null;
    target.etDescription = null;
    target.tvTypeBilling = null;
    target.etSocialDenomination = null;
    target.etBankAccount = null;
    target.etBankOwner = null;
    target.mImageUser = null;
    target.cbConditions = null;
    target.llMedia = null;
    target.rvEditMedia = null;

    // Each listener holds the activity, so setting it to null breaks that reference. After this,
    // clicks on these views call nothing.
    addressView.setOnClickListener(null);
    addressView = null;
    imageUserView.setOnClickListener(null);
    imageUserView = null;
    goBackView.setOnClickListener(null);
    goBackView = null;
    birthdateView.setOnClickListener(null);
    birthdateView = null;
    profileView.setOnClickListener(null);
    profileView = null;
    provinceView.setOnClickListener(null);
    provinceView = null;
    civilStatusView.setOnClickListener(null);
    civilStatusView = null;
    typeBillingView.setOnClickListener(null);
    typeBillingView = null;
    registerView.setOnClickListener(null);
    registerView = null;
  }
}
