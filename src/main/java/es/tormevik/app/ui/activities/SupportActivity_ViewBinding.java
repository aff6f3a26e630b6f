/*
 * Wires SupportActivity's fields and click handlers to views under a given root and undoes it on
 * unbind. The constructor assigns the three view fields and attaches debounced listeners that
 * forward image, back and send taps to selectImage, goBack and sendReport. The view references
 * kept here let unbind remove those listeners later.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class SupportActivity_ViewBinding implements Unbinder {
  public SupportActivity target;

  public View viewImageIncidencias;

  public View viewGoBack;

  public View viewSendReport;

  public SupportActivity_ViewBinding(final SupportActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired lookup throws if the id is absent or the view has another type; the string
    // names the field or method for that error message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imageIncidencias, "field 'mImageIncidencias' and method 'selectImage'");
    target.mImageIncidencias = Utils.castView(view, R.id.imageIncidencias, "field 'mImageIncidencias'", ImageView.class);
    viewImageIncidencias = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession, so a fast double tap
    // runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectImage(p0);
      }
    });
    target.editTextComment = Utils.findRequiredViewAsType(source, R.id.etComentarioIncidencias, "field 'editTextComment'", EditText.class);
    view = Utils.findRequiredView(source, R.id.goBackSessionDetail, "method 'goBack'");
    viewGoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sendReport, "method 'sendReport'");
    viewSendReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendReport(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second unbind throw IllegalStateException instead of running
    // again.
    SupportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.mImageIncidencias = null;
    target.editTextComment = null;

    // Removing the listeners drops their captured reference to the activity.
    viewImageIncidencias.setOnClickListener(null);
    viewImageIncidencias = null;
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
    viewSendReport.setOnClickListener(null);
    viewSendReport = null;
  }
}
