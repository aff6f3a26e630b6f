/*
 * Binds VideoPlayerActivity's title, header bar and video view from the given root and routes
 * back-button taps through a debounced listener to goBack. unbind nulls those fields and the
 * listener, and it throws if called twice because target is cleared first.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class VideoPlayerActivity_ViewBinding implements Unbinder {
  public VideoPlayerActivity target;

  public View viewGoBack;

  public VideoPlayerActivity_ViewBinding(final VideoPlayerActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type, naming the field in the
    // message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mLayoutHeadbar = Utils.findRequiredViewAsType(source, R.id.layoutHeadbar, "field 'mLayoutHeadbar'", LinearLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video, "field 'videoView'", VideoView.class);
    view = Utils.findRequiredView(source, R.id.goBackSessionDetail, "method 'goBack'");
    viewGoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoPlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.mLayoutHeadbar = null;
    target.videoView = null;

    // Removing the listener releases its captured reference to the activity.
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
  }
}
