/*
 * Binds PriceActivity's view fields to views found by ID in a source view, and connects three
 * clickable views to its refresh, goBack and setPrice methods. The constructor does every lookup
 * and sets up every listener. unbind clears the fields and detaches the listeners, and it can run
 * only once.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class PriceActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and uses that to refuse a second call.
   */
  public PriceActivity target;

  /**
   * Each clickable view is kept so that unbind can remove its listener after the target's fields
   * are cleared.
   */
  public View viewActionLocation;

  public View viewActionBack;

  public View viewSetPrice;

  public PriceActivity_ViewBinding(final PriceActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the exception ButterKnife raises when the ID is absent or
    // the view has the wrong type.
    target.mImageBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'mImageBack'", ImageView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
    // One lookup serves both the field and the refresh handler, so the view is found once and then
    // cast to LinearLayout.
    view = Utils.findRequiredView(source, R.id.LinearLayout_actionLocation, "field 'mLayoutActionLocation' and method 'refresh'");
    target.mLayoutActionLocation = Utils.castView(view, R.id.LinearLayout_actionLocation, "field 'mLayoutActionLocation'", LinearLayout.class);
    viewActionLocation = view;
    // The debouncing listener ignores a click that comes too soon after another, so a double tap
    // calls refresh once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.refresh(v);
      }
    });
    target.mImageRefresh = Utils.findRequiredViewAsType(source, R.id.image_refresh, "field 'mImageRefresh'", ImageView.class);
    target.mEditMinPrice = Utils.findRequiredViewAsType(source, R.id.edit_minPrice, "field 'mEditMinPrice'", EditText.class);
    target.mEditMaxPrice = Utils.findRequiredViewAsType(source, R.id.edit_maxPrice, "field 'mEditMaxPrice'", EditText.class);
    view = Utils.findRequiredView(source, R.id.layout_actionBack, "method 'goBack'");
    viewActionBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_setPrice, "method 'setPrice'");
    viewSetPrice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setPrice(v);
      }
    });
  }

  @Override
  public void unbind() {
    PriceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageBack = null;
    target.mTextTitle = null;
    target.mLayoutActionLocation = null;
    target.mImageRefresh = null;
    target.mEditMinPrice = null;
    target.mEditMaxPrice = null;

    // Removing the listeners drops the anonymous classes' hold on the old target.
    viewActionLocation.setOnClickListener(null);
    viewActionLocation = null;
    viewActionBack.setOnClickListener(null);
    viewActionBack = null;
    viewSetPrice.setOnClickListener(null);
    viewSetPrice = null;
  }
}
