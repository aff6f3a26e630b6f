/*
 * Connects EditConditionsActivity's title and three text fields to views found in source, and
 * routes clicks on the back and save views to goBack and editConditionsArtist through debouncing
 * listeners. Those two views are kept in backView and saveView so that unbind can remove their
 * listeners. unbind also nulls every bound field, and it throws IllegalStateException if called a
 * second time.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EditConditionsActivity_ViewBinding implements Unbinder {
  public EditConditionsActivity target;

  public View backView;

  public View saveView;

  public EditConditionsActivity_ViewBinding(final EditConditionsActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so binding fails straight away if source lacks one of these ids.
    target.tvTitle = Utils.findRequiredViewAsType(source, 2131297099, "field 'tvTitle'", TextView.class);
    target.editTextGeneral = Utils.findRequiredViewAsType(source, 2131296475, "field 'editTextGeneral'", EditText.class);
    target.editTextTechnical = Utils.findRequiredViewAsType(source, 2131296495, "field 'editTextTechnical'", EditText.class);
    target.editTextRules = Utils.findRequiredViewAsType(source, 2131296491, "field 'editTextRules'", EditText.class);
    view = Utils.findRequiredView(source, 2131296679, "method 'goBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
    // The save view gets no field on the activity; editConditionsArtist receives it only as the
    // click argument and debounces it again itself.
    view = Utils.findRequiredView(source, 2131296387, "method 'editConditionsArtist'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editConditionsArtist(v);
      }
    });
  }

  @Override
  public void unbind() {
    EditConditionsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.editTextGeneral = null;
    target.editTextTechnical = null;
    target.editTextRules = null;

    backView.setOnClickListener(null);
    backView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
