/*
 * Binds RequestAcceptedActivity's eight view fields with ButterKnife and wires the chat, state and
 * explore views to goChat, goBookings and goExplore. The constructor throws if any required view
 * is missing or mistyped, and it keeps the three clickable views. unbind() clears the fields and
 * listeners, and it rejects a second call.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class RequestAcceptedActivity_ViewBinding implements Unbinder {
  public RequestAcceptedActivity activity;

  /**
   * Kept so unbind() can remove the tvChat listener. stateView and exploreView do the same for
   * their views.
   */
  public View chatView;

  public View stateView;

  public View exploreView;

  public RequestAcceptedActivity_ViewBinding(RequestAcceptedActivity target, View source) {
    this.activity = target;

    View view;
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tvCategory, "field 'tvCategory'", TextView.class);
    target.tvArtistName = Utils.findRequiredViewAsType(source, R.id.tvArtistName, "field 'tvArtistName'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
    // tvChat is both stored in a field and made clickable, so it is fetched once and then cast.
    view = Utils.findRequiredView(source, R.id.tvChat, "field 'tvChat' and method 'goChat'");
    target.tvChat = Utils.castView(view, R.id.tvChat, "field 'tvChat'", TextView.class);
    chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goChat(p0);
      }
    });
    // tvState is likewise stored in a field and also wired to goBookings.
    view = Utils.findRequiredView(source, R.id.tvState, "field 'tvState' and method 'goBookings'");
    target.tvState = Utils.castView(view, R.id.tvState, "field 'tvState'", TextView.class);
    stateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBookings(p0);
      }
    });
    // tvExplore has only a listener; the activity keeps no field for it.
    view = Utils.findRequiredView(source, R.id.tvExplore, "method 'goExplore'");
    exploreView = view;
    // The debouncing listener ignores quick repeat clicks, so a double tap does not start
    // MainActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goExplore(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RequestAcceptedActivity target = this.activity;
    // A repeated call sees the activity already nulled and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.ivImage = null;
    target.tvCategory = null;
    target.tvArtistName = null;
    target.tvDate = null;
    target.tvDuration = null;
    target.tvPrice = null;
    target.tvChat = null;
    target.tvState = null;

    // Detaching each listener drops its hold on the activity before the kept view reference is
    // cleared.
    chatView.setOnClickListener(null);
    chatView = null;
    stateView.setOnClickListener(null);
    stateView = null;
    exploreView.setOnClickListener(null);
    exploreView = null;
  }
}
