/*
 * Looks up every view the create-experience screen needs in the given view tree, stores each one
 * on the activity's fields, and attaches click handlers that forward to the activity's methods.
 * The constructor does all the binding in one pass and stops at the first view that is missing or
 * has the wrong type. unbind reverses the binding. Each view that gets a listener is also kept in
 * a field of this binding, so unbind can detach that listener later. unbind needs a finished
 * construction and may run only once per binding.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braintreepayments.api.R;

/**
 * Holds the activity and the clickable views from construction until unbind, and unbind nulls
 * every one of these fields.
 */
public class CreateExperienceActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the bound views. unbind sets it to null, and a second unbind call
   * detects that and throws.
   */
  public CreateExperienceActivity target;

  /**
   * Clickable views are kept here apart from the activity's own fields. Some of them, such as the
   * back, picker and info views, are never stored on the activity, but their listeners still have
   * to be removed in unbind.
   */
  public View viewImageExperience;

  public View viewSelectorTypePrice;

  public View viewBack;

  public View viewPickFromGallery;

  public View viewPickFromCamera;

  public View viewExtractThumbYoutube;

  public View viewCreateExperience;

  public View viewSelectProvince;

  public View viewInfoShowPrice;

  public View viewInfoDuration;

  public View viewInfoSaleTickets;

  public View viewInfoBasePriceNegotiable;

  /**
   * source is the view tree searched for each ID, and target owns the fields and receives every
   * click callback. Lookups run in the order written, so the first missing or wrongly typed view
   * throws an exception whose message includes the description string, and every later field is
   * left unset.
   */
  public CreateExperienceActivity_ViewBinding(final CreateExperienceActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, 2131297099, "field 'tvTitle'", TextView.class);
    // This view is both a field and a click target, so it is found once with the untyped lookup
    // and then cast, and the same reference is used for the field, the stored view and the
    // listener.
    view = Utils.findRequiredView(source, 2131296620, "field 'ivImageExperience' and method 'selectImage'");
    target.ivImageExperience = Utils.castView(view, 2131296620, "field 'ivImageExperience'", ImageView.class);
    viewImageExperience = view;
    // The debouncing listener drops a repeat tap that arrives while an earlier tap is still being
    // handled, so a quick double tap calls selectImage once. The listener captures the final
    // target parameter rather than the field, so it keeps reaching the activity until unbind
    // removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectImage(p0);
      }
    });
    target.etName = Utils.findRequiredViewAsType(source, 2131296481, "field 'etName'", EditText.class);
    target.etDescription = Utils.findRequiredViewAsType(source, 2131296469, "field 'etDescription'", EditText.class);
    target.etAddress = Utils.findRequiredViewAsType(source, 2131296456, "field 'etAddress'", EditText.class);
    target.tvProvince = Utils.findRequiredViewAsType(source, 2131297151, "field 'tvProvince'", TextView.class);
    target.llMedia = Utils.findRequiredViewAsType(source, 2131296797, "field 'llMedia'", LinearLayout.class);
    target.rvEditMedia = Utils.findRequiredViewAsType(source, 2131296914, "field 'rvEditMedia'", RecyclerView.class);
    // This lookup uses a named ID from the imported R class instead of a numeric literal, and that
    // ID must match the coordinator in the layout or construction throws here.
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.mBottomSheet = Utils.findRequiredViewAsType(source, 2131296312, "field 'mBottomSheet'", FrameLayout.class);
    target.mEditTextURLYoutube = Utils.findRequiredViewAsType(source, 2131296496, "field 'mEditTextURLYoutube'", EditText.class);
    target.mEditQuantity = Utils.findRequiredViewAsType(source, 2131296489, "field 'mEditQuantity'", EditText.class);
    // The price-type selector is another dual-role view: it is cast into mTextSelectorTypePrice
    // and also forwards taps to selectTypeQuantity.
    view = Utils.findRequiredView(source, 2131297071, "field 'mTextSelectorTypePrice' and method 'selectTypeQuantity'");
    target.mTextSelectorTypePrice = Utils.castView(view, 2131297071, "field 'mTextSelectorTypePrice'", TextView.class);
    viewSelectorTypePrice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTypeQuantity(p0);
      }
    });
    target.mEditPerformances = Utils.findRequiredViewAsType(source, 2131296483, "field 'mEditPerformances'", EditText.class);
    target.mEditDays = Utils.findRequiredViewAsType(source, 2131296468, "field 'mEditDays'", EditText.class);
    target.mEditHours = Utils.findRequiredViewAsType(source, 2131296476, "field 'mEditHours'", EditText.class);
    target.mEditMinutes = Utils.findRequiredViewAsType(source, 2131296480, "field 'mEditMinutes'", EditText.class);
    target.mFrameLayoutPriceTickets = Utils.findRequiredViewAsType(source, 2131296539, "field 'mFrameLayoutPriceTickets'", FrameLayout.class);
    target.mEditPriceTicketsMax = Utils.findRequiredViewAsType(source, 2131296487, "field 'mEditPriceTicketsMax'", EditText.class);
    target.mRBTicketsYes = Utils.findRequiredViewAsType(source, 2131296893, "field 'mRBTicketsYes'", RadioButton.class);
    target.mRBTicketsNo = Utils.findRequiredViewAsType(source, 2131296892, "field 'mRBTicketsNo'", RadioButton.class);
    target.mRBBasePriceNegotiableYes = Utils.findRequiredViewAsType(source, 2131296882, "field 'mRBBasePriceNegotiableYes'", RadioButton.class);
    // The back, gallery, camera, YouTube, create, province and four info views are bound only for
    // clicks. The activity has no field for them, so the binding's own fields are the only
    // references unbind uses to unhook them.
    view = Utils.findRequiredView(source, 2131296679, "method 'goBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131296760, "method 'pickFromGallery'");
    viewPickFromGallery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickFromGallery(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131296759, "method 'pickFromCamera'");
    viewPickFromCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickFromCamera(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131296716, "method 'extractThumbYoutube'");
    viewExtractThumbYoutube = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.extractThumbYoutube(p0);
      }
    });
    // Because of the debouncing listener, a rapid double tap on the create view produces a single
    // createExperience call.
    view = Utils.findRequiredView(source, 2131296387, "method 'createExperience'");
    viewCreateExperience = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createExperience(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131296542, "method 'selectProvince'");
    viewSelectProvince = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectProvince(p0);
      }
    });
    // The four info views follow the same pattern, each forwarding to its own showInfo method.
    // Adding another such view takes a new field, a lookup here, and a matching pair of lines in
    // unbind.
    view = Utils.findRequiredView(source, 2131296743, "method 'showInfoShowPrice'");
    viewInfoShowPrice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showInfoShowPrice(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131296737, "method 'showInfoDuration'");
    viewInfoDuration = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showInfoDuration(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131296744, "method 'showInfoSaleTickets'");
    viewInfoSaleTickets = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showInfoSaleTickets(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131296733, "method 'showInfoBasePriceNegotiable'");
    viewInfoBasePriceNegotiable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showInfoBasePriceNegotiable(p0);
      }
    });
  }

  /**
   * target is read into a local before the field is nulled. The clearing below still has the
   * activity, while any later call sees null and throws.
   */
  @Override
  public void unbind() {
    CreateExperienceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every activity field set in the constructor, so the activity holds no views after
    // unbind. A field added to the constructor must also be cleared here, or it keeps pointing at
    // the old view.
    target.tvTitle = null;
    target.ivImageExperience = null;
    target.etName = null;
    target.etDescription = null;
    target.etAddress = null;
    target.tvProvince = null;
    target.llMedia = null;
    target.rvEditMedia = null;
    target.mCoordinatorLayout = null;
    target.mBottomSheet = null;
    target.mEditTextURLYoutube = null;
    target.mEditQuantity = null;
    target.mTextSelectorTypePrice = null;
    target.mEditPerformances = null;
    target.mEditDays = null;
    target.mEditHours = null;
    target.mEditMinutes = null;
    target.mFrameLayoutPriceTickets = null;
    target.mEditPriceTicketsMax = null;
    target.mRBTicketsYes = null;
    target.mRBTicketsNo = null;
    target.mRBBasePriceNegotiableYes = null;

    // Each listener is removed before its view field is nulled, because each listener holds the
    // activity through the captured target. A listener left attached would let its view keep
    // calling into the activity after unbind.
    viewImageExperience.setOnClickListener(null);
    viewImageExperience = null;
    viewSelectorTypePrice.setOnClickListener(null);
    viewSelectorTypePrice = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewPickFromGallery.setOnClickListener(null);
    viewPickFromGallery = null;
    viewPickFromCamera.setOnClickListener(null);
    viewPickFromCamera = null;
    viewExtractThumbYoutube.setOnClickListener(null);
    viewExtractThumbYoutube = null;
    viewCreateExperience.setOnClickListener(null);
    viewCreateExperience = null;
    viewSelectProvince.setOnClickListener(null);
    viewSelectProvince = null;
    viewInfoShowPrice.setOnClickListener(null);
    viewInfoShowPrice = null;
    viewInfoDuration.setOnClickListener(null);
    viewInfoDuration = null;
    viewInfoSaleTickets.setOnClickListener(null);
    viewInfoSaleTickets = null;
    viewInfoBasePriceNegotiable.setOnClickListener(null);
    viewInfoBasePriceNegotiable = null;
  }
}
