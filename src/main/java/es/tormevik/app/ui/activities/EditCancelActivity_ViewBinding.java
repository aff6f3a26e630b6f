/*
 * Binds an EditCancelActivity's title, radio group and save button from a source view, and sends
 * clicks on the save and back views to updateCancelPolicy and goBack through debouncing listeners.
 * unbind undoes this wiring and throws IllegalStateException if it is called a second time.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EditCancelActivity_ViewBinding implements Unbinder {
  public EditCancelActivity target;

  public View saveView;

  public View backView;

  public EditCancelActivity_ViewBinding(final EditCancelActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, 2131297099, "field 'tvTitle'", TextView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, 2131296879, "field 'radioGroup'", RadioGroup.class);
    // One view is both the mBtnSave field and the save click target, so it is looked up once
    // untyped, cast to Button for the field, and kept in saveView for its listener.
    view = Utils.findRequiredView(source, 2131296366, "field 'mBtnSave' and method 'updateCancelPolicy'");
    target.mBtnSave = Utils.castView(view, 2131296366, "field 'mBtnSave'", Button.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.updateCancelPolicy(v);
      }
    });
    view = Utils.findRequiredView(source, 2131296679, "method 'goBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
  }

  @Override
  public void unbind() {
    EditCancelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.radioGroup = null;
    target.mBtnSave = null;

    // Removing the listeners drops the anonymous callbacks that capture the activity, so the views
    // no longer reach it once unbound.
    saveView.setOnClickListener(null);
    saveView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
