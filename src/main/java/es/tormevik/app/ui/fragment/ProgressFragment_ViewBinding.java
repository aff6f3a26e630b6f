/*
 * Binds a ProgressFragment to its layout with ButterKnife. The constructor finds eight views by id
 * and assigns them to the fragment, then wires text_info_bookings to goBookingsTab through a
 * debounced click listener. A missing id or a view of the wrong type throws IllegalStateException
 * while binding. unbind() runs once: it nulls the fragment's view fields, removes the click
 * listener and drops the stored view, and a second call throws.
 */
package es.tormevik.app.ui.fragment;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class ProgressFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(). Its null value is what rejects a repeated unbind().
   */
  public ProgressFragment target;

  public View viewBookingsTab;

  public ProgressFragment_ViewBinding(final ProgressFragment target, View source) {
    this.target = target;

    View view;
    target.mTextAmount = Utils.findRequiredViewAsType(source, R.id.text_amount, "field 'mTextAmount'", TextView.class);
    target.mTextDate = Utils.findRequiredViewAsType(source, R.id.text_date, "field 'mTextDate'", TextView.class);
    target.mTextBenefit = Utils.findRequiredViewAsType(source, R.id.text_benefit, "field 'mTextBenefit'", TextView.class);
    target.mTextRate = Utils.findRequiredViewAsType(source, R.id.text_rate, "field 'mTextRate'", TextView.class);
    target.mTextEvaluations = Utils.findRequiredViewAsType(source, R.id.text_evaluations, "field 'mTextEvaluations'", TextView.class);
    target.mTextViews = Utils.findRequiredViewAsType(source, R.id.text_views, "field 'mTextViews'", TextView.class);
    target.mTextBooks = Utils.findRequiredViewAsType(source, R.id.text_books, "field 'mTextBooks'", TextView.class);
    target.mRatingAverage = Utils.findRequiredViewAsType(source, R.id.rating_average, "field 'mRatingAverage'", RatingBar.class);
    view = Utils.findRequiredView(source, R.id.text_info_bookings, "method 'goBookingsTab'");
    // Kept only so unbind() can clear its listener, which captures the fragment.
    viewBookingsTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBookingsTab(v);
      }
    });
  }

  @Override
  public void unbind() {
    ProgressFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before touching the fields marks the binding as spent for any later call.
    this.target = null;

    target.mTextAmount = null;
    target.mTextDate = null;
    target.mTextBenefit = null;
    target.mTextRate = null;
    target.mTextEvaluations = null;
    target.mTextViews = null;
    target.mTextBooks = null;
    target.mRatingAverage = null;

    viewBookingsTab.setOnClickListener(null);
    viewBookingsTab = null;
  }
}
