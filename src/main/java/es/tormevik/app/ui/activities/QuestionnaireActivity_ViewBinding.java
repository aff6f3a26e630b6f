/*
 * Binds QuestionnaireActivity's title and question container fields to views in a source view, and
 * forwards clicks on the back area and the finish button to goBack and finish. unbind clears all
 * of this and throws if it is called a second time.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class QuestionnaireActivity_ViewBinding implements Unbinder {
  public QuestionnaireActivity target;

  public View viewActionBack;

  public View viewFinish;

  public QuestionnaireActivity_ViewBinding(final QuestionnaireActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'tvTitle'", TextView.class);
    target.llQuestions = Utils.findRequiredViewAsType(source, R.id.ll_questions, "field 'llQuestions'", LinearLayout.class);
    // Only the click handler needs this view, so no target field is set; the reference is kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.layout_actionBack, "method 'goBack'");
    viewActionBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_finish, "method 'finish'");
    viewFinish = view;
    // The debouncing listener ignores a click that comes too soon after another, so a fast double
    // tap calls finish only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finish(v);
      }
    });
  }

  @Override
  public void unbind() {
    QuestionnaireActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.llQuestions = null;

    // Removing the listeners drops the anonymous classes' hold on the old target.
    viewActionBack.setOnClickListener(null);
    viewActionBack = null;
    viewFinish.setOnClickListener(null);
    viewFinish = null;
  }
}
