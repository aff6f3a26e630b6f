/*
 * Wires AdditionalExpenditureActivity's widgets and click handlers to its layout through
 * ButterKnife, and undoes that wiring on request. The constructor looks up every view by id,
 * stores it in the activity's fields, and attaches click listeners for the confirm and back
 * buttons. unbind() clears those fields and listeners, and it can run only once per binding.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class AdditionalExpenditureActivity_ViewBinding implements Unbinder {
  public AdditionalExpenditureActivity target;

  /**
   * Kept only so unbind() can detach the confirm button's listener; the activity gets its own
   * reference through mBtnConfirm.
   */
  public View viewBtnConfirm;

  /**
   * The back control has no field in the activity, so this is the only reference kept to it for
   * later clean-up.
   */
  public View viewGoBack;

  public AdditionalExpenditureActivity_ViewBinding(final AdditionalExpenditureActivity target,
      View source) {
    this.target = target;

    View view;
    // ButterKnife throws IllegalStateException if the id is absent or the view has another type,
    // and the quoted field name goes into that message, so a layout change fails here instead of
    // leaving a null field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_headbar, "field 'tvTitle'", TextView.class);
    target.mTextInfoAdditionalExpendituresTop = Utils.findRequiredViewAsType(source, R.id.text_info_additional_expenditures_top, "field 'mTextInfoAdditionalExpendituresTop'", TextView.class);
    target.mTextInfoAdditionalExpenditures = Utils.findRequiredViewAsType(source, R.id.text_info_additional_expenditures, "field 'mTextInfoAdditionalExpenditures'", TextView.class);
    target.mLayoutContainerExpenditures = Utils.findRequiredViewAsType(source, R.id.layout_container_expenditures, "field 'mLayoutContainerExpenditures'", LinearLayout.class);
    target.mLabelFinalPrice = Utils.findRequiredViewAsType(source, R.id.label_final_price, "field 'mLabelFinalPrice'", TextView.class);
    target.mTextBaseFinalPrice = Utils.findRequiredViewAsType(source, R.id.text_base_final_price, "field 'mTextBaseFinalPrice'", TextView.class);
    target.mLabelFinalAmount = Utils.findRequiredViewAsType(source, R.id.label_final_amount, "field 'mLabelFinalAmount'", TextView.class);
    target.mTextFinalAmount = Utils.findRequiredViewAsType(source, R.id.text_final_amount, "field 'mTextFinalAmount'", TextView.class);
    target.mTextFinalInformation = Utils.findRequiredViewAsType(source, R.id.text_final_information, "field 'mTextFinalInformation'", TextView.class);
    // One lookup serves both the mBtnConfirm field and the confirmExpenditures handler, so the
    // view is found once and then cast.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'confirmExpenditures'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    viewBtnConfirm = view;
    // DebouncingOnClickListener suppresses clicks that follow each other too quickly, so a double
    // tap calls confirmExpenditures once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.confirmExpenditures(clicked);
      }
    });
    // Only a click handler is bound here; the activity holds no field for this view.
    view = Utils.findRequiredView(source, R.id.go_back, "method 'goBack'");
    viewGoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goBack(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AdditionalExpenditureActivity target = this.target;
    // A second unbind() call finds target already null and throws, instead of acting on a detached
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the guard above holds even if a later step throws.
    this.target = null;

    target.tvTitle = null;
    target.mTextInfoAdditionalExpendituresTop = null;
    target.mTextInfoAdditionalExpenditures = null;
    target.mLayoutContainerExpenditures = null;
    target.mLabelFinalPrice = null;
    target.mTextBaseFinalPrice = null;
    target.mLabelFinalAmount = null;
    target.mTextFinalAmount = null;
    target.mTextFinalInformation = null;
    target.mBtnConfirm = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer keep the activity reachable.
    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
  }
}
