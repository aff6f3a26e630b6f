/*
 * Binds ExperiencesFragment's rvExperiences to the required RecyclerView in the inflated layout,
 * failing at construction if it is missing, and nulls it again on unbind, which may run only once.
 */
package es.tormevik.app.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class ExperiencesFragment_ViewBinding implements Unbinder {
  public ExperiencesFragment target;

  @UiThread
  public ExperiencesFragment_ViewBinding(ExperiencesFragment target, View source) {
    this.target = target;

    target.rvExperiences = Utils.findRequiredViewAsType(source, R.id.rv_experiences, "field 'rvExperiences'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExperiencesFragment target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvExperiences = null;
  }
}
