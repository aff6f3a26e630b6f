/*
 * Finds the date screen's four field views in the given view tree and assigns them to the
 * activity. It also hooks four clickable views to the activity's refresh, goBack, date and setDate
 * methods through debounced listeners. unbind clears the activity's fields, detaches each listener
 * and nulls the stored views, and it throws if run a second time.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DateActivity_ViewBinding implements Unbinder {
  public DateActivity target;

  public View viewActionLocation;

  public View viewBack;

  public View viewDate;

  public View viewSetDate;

  /**
   * The action layout is both a field and the refresh target, so one lookup feeds both the cast
   * and the listener. A missing or wrongly typed view stops construction with an exception naming
   * that field.
   */
  public DateActivity_ViewBinding(final DateActivity target, View source) {
    this.target = target;

    View view;
    target.mImageBack = Utils.findRequiredViewAsType(source, 2131296580, "field 'mImageBack'", ImageView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, 2131297099, "field 'mTextTitle'", TextView.class);
    view = Utils.findRequiredView(source, 2131296672, "field 'mLayoutActionLocation' and method 'refresh'");
    target.mLayoutActionLocation = Utils.castView(view, 2131296672, "field 'mLayoutActionLocation'", LinearLayout.class);
    viewActionLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh(p0);
      }
    });
    target.mImageRefresh = Utils.findRequiredViewAsType(source, 2131296573, "field 'mImageRefresh'", ImageView.class);
    view = Utils.findRequiredView(source, 2131296679, "method 'goBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack(p0);
      }
    });
    // The date and setDate views have no activity field, so these binding fields are the only
    // references unbind has for removing their listeners.
    view = Utils.findRequiredView(source, 2131296343, "method 'date'");
    viewDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.date(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131296385, "method 'setDate'");
    viewSetDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDate(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DateActivity target = this.target;
    // target is nulled right after this check, so a repeated unbind fails here instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageBack = null;
    target.mTextTitle = null;
    target.mLayoutActionLocation = null;
    target.mImageRefresh = null;

    viewActionLocation.setOnClickListener(null);
    viewActionLocation = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDate.setOnClickListener(null);
    viewDate = null;
    viewSetDate.setOnClickListener(null);
    viewSetDate = null;
  }
}
