/*
 * Connects a CityActivity to its layout. The constructor fills the activity's image, title,
 * action-layout and city-field members with views found by id. It also attaches click listeners
 * that forward to setLocation, refresh, goBack and setCity, passing the clicked view. unbind,
 * allowed once, clears those members and detaches the four listeners it keeps references to.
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

public class CityActivity_ViewBinding implements Unbinder {
  public CityActivity target;

  public View viewLocation;

  public View viewRefresh;

  public View viewBack;

  public View viewSetCity;

  public CityActivity_ViewBinding(final CityActivity target, View source) {
    this.target = target;

    View view;
    target.mImageBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'mImageBack'", ImageView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
    // The location layout serves as both a field and a click target, so the same view is cast for
    // the field and given a listener.
    view = Utils.findRequiredView(source, R.id.layout_action_location, "field 'mLayoutActionLocation' and method 'setLocation'");
    target.mLayoutActionLocation = Utils.castView(view, R.id.layout_action_location, "field 'mLayoutActionLocation'", LinearLayout.class);
    viewLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setLocation(p0);
      }
    });
    // The refresh layout is handled the same way: it becomes a field and also routes its clicks to
    // refresh.
    view = Utils.findRequiredView(source, R.id.layout_action_refresh, "field 'mLayoutActionRefresh' and method 'refresh'");
    target.mLayoutActionRefresh = Utils.castView(view, R.id.layout_action_refresh, "field 'mLayoutActionRefresh'", LinearLayout.class);
    viewRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh(p0);
      }
    });
    target.mImageLocation = Utils.findRequiredViewAsType(source, R.id.image_location, "field 'mImageLocation'", ImageView.class);
    target.mImageRefresh = Utils.findRequiredViewAsType(source, R.id.image_refresh, "field 'mImageRefresh'", ImageView.class);
    target.mEditCity = Utils.findRequiredViewAsType(source, R.id.et_city, "field 'mEditCity'", EditText.class);
    // The back layout has no field on the activity; only its listener is kept here.
    view = Utils.findRequiredView(source, R.id.top_bar_back_layout, "method 'goBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_set_city, "method 'setCity'");
    viewSetCity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setCity(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CityActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageBack = null;
    target.mTextTitle = null;
    target.mLayoutActionLocation = null;
    target.mLayoutActionRefresh = null;
    target.mImageLocation = null;
    target.mImageRefresh = null;
    target.mEditCity = null;

    // Listeners are detached so the views no longer reach the activity through them.
    viewLocation.setOnClickListener(null);
    viewLocation = null;
    viewRefresh.setOnClickListener(null);
    viewRefresh = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSetCity.setOnClickListener(null);
    viewSetCity = null;
  }
}
