/*
 * Binds the shorter registration form of a RegistrySimplifiedActivity with ButterKnife: form
 * fields, the artist-name views, the media list and four click-wired views (image, back, profile
 * type and register). The constructor resolves every required view from the root view, throwing if
 * one is missing or mistyped, and keeps the four clickable views. unbind() clears the activity's
 * fields and detaches those listeners, and it may run only once.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class RegistrySimplifiedActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is nulled by unbind(), which uses that null to reject a repeated call.
   */
  public RegistrySimplifiedActivity activity;

  /**
   * Held so unbind() can remove the image view's listener. goBackView, profileView and
   * registerView serve the same purpose for their views.
   */
  public View imageUserView;

  public View goBackView;

  public View profileView;

  public View registerView;

  public RegistrySimplifiedActivity_ViewBinding(RegistrySimplifiedActivity target, View source) {
    this.activity = target;

    // Holds each view that gets a listener until it is stored in one of the fields above.
    View view;
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvProfile = Utils.findRequiredViewAsType(source, R.id.tvProfile, "field 'tvProfile'", TextView.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    target.etConfirmPassword = Utils.findRequiredViewAsType(source, R.id.etConfirmPassword, "field 'etConfirmPassword'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.etSurname = Utils.findRequiredViewAsType(source, R.id.etSurname, "field 'etSurname'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    // flArtistName, tvArtistName and etArtistName are separate views in the layout, each bound to
    // its own field.
    target.flArtistName = Utils.findRequiredViewAsType(source, R.id.flArtistName, "field 'flArtistName'", FrameLayout.class);
    target.tvArtistName = Utils.findRequiredViewAsType(source, R.id.tvArtistName, "field 'tvArtistName'", TextView.class);
    target.etArtistName = Utils.findRequiredViewAsType(source, R.id.etArtistName, "field 'etArtistName'", EditText.class);
    target.etDni = Utils.findRequiredViewAsType(source, R.id.etDni, "field 'etDni'", EditText.class);
    target.mLayoutModeArtist = Utils.findRequiredViewAsType(source, R.id.mLayoutModeArtist, "field 'mLayoutModeArtist'", LinearLayout.class);
    // ivImage is fetched as a plain View so the same instance becomes both mImageUser and the
    // target of selectImage.
    view = Utils.findRequiredView(source, R.id.ivImage, "field 'mImageUser' and method 'selectImage'");
    target.mImageUser = Utils.castView(view, R.id.ivImage, "field 'mImageUser'", ImageView.class);
    imageUserView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not call selectImage
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectImage(p0);
      }
    });
    target.cbConditions = Utils.findRequiredViewAsType(source, R.id.cbConditions, "field 'cbConditions'", CheckBox.class);
    target.llMedia = Utils.findRequiredViewAsType(source, R.id.llMedia, "field 'llMedia'", LinearLayout.class);
    target.rvEditMedia = Utils.findRequiredViewAsType(source, R.id.rvEditMedia, "field 'rvEditMedia'", RecyclerView.class);
    // No activity field exists for goBackLLP; only its click handler is wired.
    view = Utils.findRequiredView(source, R.id.goBackLLP, "method 'goBack'");
    goBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack(p0);
      }
    });
    // A click on the llProfile row calls selectProfile, while its text is shown in tvProfile,
    // bound above.
    view = Utils.findRequiredView(source, R.id.llProfile, "method 'selectProfile'");
    profileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectProfile(p0);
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
    RegistrySimplifiedActivity target = this.activity;
    // A second call finds the activity already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // Releases every view reference the constructor gave the activity.
    target.ivBack = null;
    target.tvTitle = null;
    target.tvProfile = null;
    target.etEmail = null;
    target.etPassword = null;
    target.etConfirmPassword = null;
    target.etName = null;
    target.etSurname = null;
    target.etPhone = null;
    target.flArtistName = null;
    target.tvArtistName = null;
    target.etArtistName = null;
    target.etDni = null;
    target.mLayoutModeArtist = null;
    target.mImageUser = null;
    target.cbConditions = null;
    target.llMedia = null;
    target.rvEditMedia = null;

    // Removing each listener drops its reference to the activity before the kept view itself is
    // released.
    imageUserView.setOnClickListener(null);
    imageUserView = null;
    goBackView.setOnClickListener(null);
    goBackView = null;
    profileView.setOnClickListener(null);
    profileView = null;
    registerView.setOnClickListener(null);
    registerView = null;
  }
}
