/*
 * Binds EditProfileActivity's 22 view fields from a source view. These include text fields such as
 * etName, etArtistName and etBankAccount, the mLayoutModeArtist layout, the profile image and the
 * mCheckShowPrices checkbox. It connects eight click targets to the activity's handlers with
 * debouncing listeners. tvAddress and mImageUser are both fields and click targets, while the
 * other six targets reach the activity only as handler arguments. unbind nulls all 22 fields,
 * removes all eight listeners through the views stored here, and throws IllegalStateException on a
 * second call.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EditProfileActivity_ViewBinding implements Unbinder {
  public EditProfileActivity target;

  /**
   * This is the same object as target.mImageUser, kept because unbind nulls that activity field
   * before it removes this listener.
   */
  public View imageUserView;

  public View civilStatusView;

  public View backView;

  public View birthdateView;

  public View typeBillingView;

  public View provinceView;

  /**
   * This is the same object as target.tvAddress, held for the same reason as imageUserView.
   */
  public View addressView;

  public View updateView;

  public EditProfileActivity_ViewBinding(final EditProfileActivity target, View source) {
    this.target = target;

    View view;
    // ivBack is bound as a field only; the goBack click is attached below to a view with a
    // different id, so ivBack gets no listener from this binding.
    target.ivBack = Utils.findRequiredViewAsType(source, 2131296580, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, 2131297099, "field 'tvTitle'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, 2131296481, "field 'etName'", EditText.class);
    target.etSurname = Utils.findRequiredViewAsType(source, 2131296494, "field 'etSurname'", EditText.class);
    // The address text is both a field and a click target, so the view is found once, cast to
    // TextView for tvAddress, and given the getAddressLocation listener.
    view = Utils.findRequiredView(source, 2131297110, "field 'tvAddress' and method 'getAddressLocation'");
    target.tvAddress = Utils.castView(view, 2131297110, "field 'tvAddress'", TextView.class);
    addressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getAddressLocation(v);
      }
    });
    // tvBirthday, tvProvince, tvCivilStatus and tvTypeBilling are fields only; their selectors are
    // wired below to views with other ids, so these TextViews carry no listener from this binding.
    target.tvBirthday = Utils.findRequiredViewAsType(source, 2131297116, "field 'tvBirthday'", TextView.class);
    target.tvProvince = Utils.findRequiredViewAsType(source, 2131297151, "field 'tvProvince'", TextView.class);
    target.tvCivilStatus = Utils.findRequiredViewAsType(source, 2131297120, "field 'tvCivilStatus'", TextView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, 2131296485, "field 'etPhone'", EditText.class);
    target.etProfession = Utils.findRequiredViewAsType(source, 2131296488, "field 'etProfession'", EditText.class);
    target.et_Education = Utils.findRequiredViewAsType(source, 2131296473, "field 'et_Education'", EditText.class);
    target.etDni = Utils.findRequiredViewAsType(source, 2131296471, "field 'etDni'", EditText.class);
    target.mLayoutModeArtist = Utils.findRequiredViewAsType(source, 2131296767, "field 'mLayoutModeArtist'", LinearLayout.class);
    target.etArtistName = Utils.findRequiredViewAsType(source, 2131296459, "field 'etArtistName'", EditText.class);
    target.etArtistEmail = Utils.findRequiredViewAsType(source, 2131296458, "field 'etArtistEmail'", EditText.class);
    target.etDescription = Utils.findRequiredViewAsType(source, 2131296470, "field 'etDescription'", EditText.class);
    target.etSocialDenomination = Utils.findRequiredViewAsType(source, 2131296493, "field 'etSocialDenomination'", EditText.class);
    target.etBankAccount = Utils.findRequiredViewAsType(source, 2131296460, "field 'etBankAccount'", EditText.class);
    target.etBankOwner = Utils.findRequiredViewAsType(source, 2131296461, "field 'etBankOwner'", EditText.class);
    target.tvTypeBilling = Utils.findRequiredViewAsType(source, 2131297158, "field 'tvTypeBilling'", TextView.class);
    // The profile image follows the same pattern as the address: one untyped lookup, a cast to
    // ImageView for mImageUser, and the selectImage listener on the same view.
    view = Utils.findRequiredView(source, 2131296620, "field 'mImageUser' and method 'selectImage'");
    target.mImageUser = Utils.castView(view, 2131296620, "field 'mImageUser'", ImageView.class);
    imageUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectImage(v);
      }
    });
    target.mCheckShowPrices = Utils.findRequiredViewAsType(source, 2131296411, "field 'mCheckShowPrices'", CheckBox.class);
    view = Utils.findRequiredView(source, 2131296679, "method 'goBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
    // Birthdate, province, civil status and billing type selection each use a separate click view
    // whose id differs from the TextView bound for that value above.
    view = Utils.findRequiredView(source, 2131296512, "method 'selectBirthdate'");
    birthdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectBirthdate(v);
      }
    });
    view = Utils.findRequiredView(source, 2131296542, "method 'selectProvince'");
    provinceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectProvince(v);
      }
    });
    view = Utils.findRequiredView(source, 2131296514, "method 'selectCivilStatus'");
    civilStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectCivilStatus(v);
      }
    });
    view = Utils.findRequiredView(source, 2131296550, "method 'selectTypeBilling'");
    typeBillingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectTypeBilling(v);
      }
    });
    // The update click passes its view to update; like the other method-only targets, it has no
    // matching field on the activity.
    view = Utils.findRequiredView(source, 2131296376, "method 'update'");
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.update(v);
      }
    });
  }

  @Override
  public void unbind() {
    EditProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind fail at the check above rather than
    // dereferencing the view fields, which are null after the first call.
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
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
    target.etSocialDenomination = null;
    target.etBankAccount = null;
    target.etBankOwner = null;
    target.tvTypeBilling = null;
    target.mImageUser = null;
    target.mCheckShowPrices = null;

    // Listener removal goes through the stored views because tvAddress and mImageUser were nulled
    // on the activity just above, and the six method-only targets never had activity fields.
    addressView.setOnClickListener(null);
    addressView = null;
    imageUserView.setOnClickListener(null);
    imageUserView = null;
    backView.setOnClickListener(null);
    backView = null;
    birthdateView.setOnClickListener(null);
    birthdateView = null;
    provinceView.setOnClickListener(null);
    provinceView = null;
    civilStatusView.setOnClickListener(null);
    civilStatusView = null;
    typeBillingView.setOnClickListener(null);
    typeBillingView = null;
    updateView.setOnClickListener(null);
    updateView = null;
  }
}
