/*
 * Connects AvailabilityActivity's annotated fields and click methods to its inflated layout
 * through ButterKnife, and releases them in unbind(). The constructor fills ten view fields and
 * sets debounced listeners that call setDate, goBack and date. unbind() nulls those fields and
 * removes the three listeners, and a second call throws.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class AvailabilityActivity_ViewBinding implements Unbinder {
  public AvailabilityActivity target;

  /**
   * The three stored views exist so unbind() can remove their listeners; the back and date views
   * have no field in the activity.
   */
  public View viewBtnAsk;

  public View viewGoBack;

  public View viewBtnDate;

  public AvailabilityActivity_ViewBinding(final AvailabilityActivity target, View source) {
    this.target = target;

    View view;
    target.mImageBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'mImageBack'", ImageView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.title_headbar, "field 'mTextTitle'", TextView.class);
    target.mLayoutSelect = Utils.findRequiredViewAsType(source, R.id.layout_select, "field 'mLayoutSelect'", LinearLayout.class);
    target.mLayoutSelected = Utils.findRequiredViewAsType(source, R.id.layout_selected, "field 'mLayoutSelected'", LinearLayout.class);
    target.mTextDateSelected = Utils.findRequiredViewAsType(source, R.id.text_date_selected, "field 'mTextDateSelected'", TextView.class);
    target.mLabelAvailableOrNot = Utils.findRequiredViewAsType(source, R.id.label_available_or_not, "field 'mLabelAvailableOrNot'", TextView.class);
    target.mLabelSelect = Utils.findRequiredViewAsType(source, R.id.label_select, "field 'mLabelSelect'", TextView.class);
    // The ask button is both a field and the trigger for setDate, so one lookup feeds the cast and
    // the listener.
    view = Utils.findRequiredView(source, R.id.btn_ask, "field 'mBtnAsk' and method 'setDate'");
    target.mBtnAsk = Utils.castView(view, R.id.btn_ask, "field 'mBtnAsk'", Button.class);
    viewBtnAsk = view;
    // Debouncing drops clicks that come too quickly after another, so one tap starts
    // RequestContractActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setDate(clicked);
      }
    });
    target.mLayoutAction = Utils.findRequiredViewAsType(source, R.id.layout_action, "field 'mLayoutAction'", LinearLayout.class);
    target.mImageRefresh = Utils.findRequiredViewAsType(source, R.id.image_refresh, "field 'mImageRefresh'", ImageView.class);
    // Only click handlers are bound for the back and date controls; the activity holds no field
    // for either.
    view = Utils.findRequiredView(source, R.id.go_back, "method 'goBack'");
    viewGoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goBack(clicked);
      }
    });
    // Clicking this view runs date(), which opens the picker whose result arrives in onDateSet.
    view = Utils.findRequiredView(source, R.id.btn_date, "method 'date'");
    viewBtnDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.date(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AvailabilityActivity target = this.target;
    // Calling unbind() twice fails here, since target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageBack = null;
    target.mTextTitle = null;
    target.mLayoutSelect = null;
    target.mLayoutSelected = null;
    target.mTextDateSelected = null;
    target.mLabelAvailableOrNot = null;
    target.mLabelSelect = null;
    target.mBtnAsk = null;
    target.mLayoutAction = null;
    target.mImageRefresh = null;

    // Detaching the listeners releases the anonymous classes that capture the activity, so the
    // views no longer keep it alive.
    viewBtnAsk.setOnClickListener(null);
    viewBtnAsk = null;
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
    viewBtnDate.setOnClickListener(null);
    viewBtnDate = null;
  }
}
