/*
 * Binds EditMediaActivity's views from a source view. It fills eight view fields, among them a
 * RecyclerView, the mBottomSheet FrameLayout, a CoordinatorLayout and a YouTube URL EditText. It
 * also hooks six click targets to showInfo, goBack, pickFromGallery, pickFromCamera,
 * extractThumbYoutube and updateMedia through debouncing listeners. Each clicked view is kept in
 * its own field so unbind can detach its listener. unbind clears target first, nulls the
 * activity's fields and then removes the listeners; calling it again throws IllegalStateException.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braintreepayments.api.R;

public class EditMediaActivity_ViewBinding implements Unbinder {
  public EditMediaActivity target;

  /**
   * This is the same view object as target.mLayoutAction, held separately because unbind nulls
   * that activity field before it clears this listener.
   */
  public View actionView;

  public View backView;

  public View galleryView;

  public View cameraView;

  public View youtubeView;

  public View updateView;

  public EditMediaActivity_ViewBinding(final EditMediaActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, 2131297099, "field 'tvTitle'", TextView.class);
    // This view is both a field and a click target, so it is found once untyped, cast to
    // LinearLayout for mLayoutAction, and given the showInfo listener.
    view = Utils.findRequiredView(source, 2131296672, "field 'mLayoutAction' and method 'showInfo'");
    target.mLayoutAction = Utils.castView(view, 2131296672, "field 'mLayoutAction'", LinearLayout.class);
    actionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showInfo(v);
      }
    });
    target.mImageAction = Utils.findRequiredViewAsType(source, 2131296573, "field 'mImageAction'", ImageView.class);
    target.llMedia = Utils.findRequiredViewAsType(source, 2131296797, "field 'llMedia'", LinearLayout.class);
    target.rvEditMedia = Utils.findRequiredViewAsType(source, 2131296914, "field 'rvEditMedia'", RecyclerView.class);
    // The coordinator id comes from the R class of the imported Braintree package rather than a
    // numeric literal, so the layout must contain a view under that id for this required lookup to
    // succeed.
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.mBottomSheet = Utils.findRequiredViewAsType(source, 2131296312, "field 'mBottomSheet'", FrameLayout.class);
    target.mEditTextURLYoutube = Utils.findRequiredViewAsType(source, 2131296496, "field 'mEditTextURLYoutube'", EditText.class);
    // The remaining five views are click targets only; the activity sees each of them solely as
    // the argument passed to its handler.
    view = Utils.findRequiredView(source, 2131296679, "method 'goBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
    view = Utils.findRequiredView(source, 2131296760, "method 'pickFromGallery'");
    galleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickFromGallery(v);
      }
    });
    view = Utils.findRequiredView(source, 2131296759, "method 'pickFromCamera'");
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickFromCamera(v);
      }
    });
    view = Utils.findRequiredView(source, 2131296716, "method 'extractThumbYoutube'");
    youtubeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.extractThumbYoutube(v);
      }
    });
    view = Utils.findRequiredView(source, 2131296376, "method 'updateMedia'");
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.updateMedia(v);
      }
    });
  }

  @Override
  public void unbind() {
    EditMediaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so a second unbind fails at the check above instead
    // of reaching view references that are already null.
    this.target = null;

    target.tvTitle = null;
    target.mLayoutAction = null;
    target.mImageAction = null;
    target.llMedia = null;
    target.rvEditMedia = null;
    target.mCoordinatorLayout = null;
    target.mBottomSheet = null;
    target.mEditTextURLYoutube = null;

    actionView.setOnClickListener(null);
    actionView = null;
    backView.setOnClickListener(null);
    backView = null;
    galleryView.setOnClickListener(null);
    galleryView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
    youtubeView.setOnClickListener(null);
    youtubeView = null;
    updateView.setOnClickListener(null);
    updateView = null;
  }
}
