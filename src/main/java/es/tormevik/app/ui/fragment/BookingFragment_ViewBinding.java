/*
 * Fills BookingFragment's refresh layout, list, filter icon and empty-results text from an
 * inflated layout, and sends filter icon clicks to showFilter through a debouncing listener. The
 * filter view is kept in its own field, so unbind can detach that listener after the fragment's
 * fields are set to null.
 */
package es.tormevik.app.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class BookingFragment_ViewBinding implements Unbinder {
  public BookingFragment target;

  public View filterView;

  public BookingFragment_ViewBinding(final BookingFragment target, View source) {
    this.target = target;

    target.srBookings = Utils.findRequiredViewAsType(source, R.id.sr_bookings, "field 'srBookings'", SwipeRefreshLayout.class);
    target.mRecyclerBooking = Utils.findRequiredViewAsType(source, R.id.rv_purchases, "field 'mRecyclerBooking'", RecyclerView.class);
    // Looked up once as a plain View, so the same instance is cast into ivFilter and also gets the
    // click listener.
    View view = Utils.findRequiredView(source, R.id.iv_filter, "field 'ivFilter' and method 'showFilter'");
    target.ivFilter = Utils.castView(view, R.id.iv_filter, "field 'ivFilter'", ImageView.class);
    // Kept here because unbind sets target.ivFilter to null but still has to remove this listener.
    filterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showFilter(v);
      }
    });
    target.mTextNoResults = Utils.findRequiredViewAsType(source, R.id.tv_no_results, "field 'mTextNoResults'", TextView.class);
  }

  @Override
  public void unbind() {
    BookingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is set to null first, so calling unbind twice throws instead of clearing twice.
    this.target = null;

    target.srBookings = null;
    target.mRecyclerBooking = null;
    target.ivFilter = null;
    target.mTextNoResults = null;

    // Detaching the listener drops its reference to the fragment held through the view.
    filterView.setOnClickListener(null);
    filterView = null;
  }
}
