/*
 * Connects EditQuestionnaireActivity's views and click handlers in ButterKnife's binding form. The
 * constructor looks up three required views by id into the activity's fields. It then attaches
 * debouncing listeners to three buttons, which call addQuestion, goBack and sendQuestions. unbind
 * reverses all of this and can succeed only once.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class EditQuestionnaireActivity_ViewBinding implements Unbinder {
  public EditQuestionnaireActivity target;

  public View addQuestionView;
  public View goBackView;
  public View sendQuestionsView;

  public EditQuestionnaireActivity_ViewBinding(final EditQuestionnaireActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is absent or of another type. The quoted name
    // identifies the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.mCheckBoxMandatoryAnswer = Utils.findRequiredViewAsType(source,
        R.id.cb_mandatory_profile_answer, "field 'mCheckBoxMandatoryAnswer'", CheckBox.class);
    target.llQuestions = Utils.findRequiredViewAsType(source,
        R.id.ll_questions, "field 'llQuestions'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_addQuestion, "method 'addQuestion'");
    addQuestionView = view;
    // The button is kept in a field so unbind can detach its listener. ButterKnife's debouncing
    // listener ignores repeat clicks until it re-enables.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.addQuestion(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'goBack'");
    goBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.goBack(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_update_questionnaire, "method 'sendQuestions'");
    sendQuestionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.sendQuestions(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    EditQuestionnaireActivity target = this.target;
    // target is nulled before the fields are cleared, so a second call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.mCheckBoxMandatoryAnswer = null;
    target.llQuestions = null;

    // Detaching the listeners drops the buttons' references to the activity.
    addQuestionView.setOnClickListener(null);
    addQuestionView = null;
    goBackView.setOnClickListener(null);
    goBackView = null;
    sendQuestionsView.setOnClickListener(null);
    sendQuestionsView = null;
  }
}
