/*
 * Binds the favourites screen's views into a FavouritesFragment and routes taps on four filter
 * rows to its filter methods, then undoes all of it in unbind. The constructor looks up each view
 * in source by id, casts it and stores it in the target's field. For the four filter layouts it
 * also keeps the view in a field of its own, because unbind needs that view again to detach the
 * click listener. unbind may run only once: it clears target first, and a second call finds it
 * null and throws.
 */
package es.tormevik.app.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class FavouritesFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, so null here means the bindings are already
   * gone.
   */
  public FavouritesFragment target;

  /**
   * Kept only so unbind can remove the click listener from this view; the same holds for the three
   * fields below.
   */
  public View viewFilterArtists;

  public View viewFilterAttractions;

  public View viewFilterExperiences;

  public View viewFilterTeachers;

  /**
   * Each lookup is a required one, so a layout without one of these ids makes binding fail at once
   * instead of leaving a null field. The description string names the field, and for the filter
   * rows also the method, so that failure says what was missing.
   */
  public FavouritesFragment_ViewBinding(final FavouritesFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mTextFilterArtists = Utils.findRequiredViewAsType(source, R.id.text_filter_artists, "field 'mTextFilterArtists'", TextView.class);
    target.mTextFilterAttractions = Utils.findRequiredViewAsType(source, R.id.text_filter_attractions, "field 'mTextFilterAttractions'", TextView.class);
    target.mTextFilterExperiences = Utils.findRequiredViewAsType(source, R.id.text_filter_experiences, "field 'mTextFilterExperiences'", TextView.class);
    target.mTextFilterTeachers = Utils.findRequiredViewAsType(source, R.id.text_filter_teachers, "field 'mTextFilterTeachers'", TextView.class);
    // The artists row is looked up once and used twice: it is cast into the fragment's
    // LinearLayout field and it is given the click listener. The other three filter rows follow
    // the same three steps.
    view = Utils.findRequiredView(source, R.id.layout_filter_artists, "field 'mLayoutFilterArtists' and method 'filterArtists'");
    target.mLayoutFilterArtists = Utils.castView(view, R.id.layout_filter_artists, "field 'mLayoutFilterArtists'", LinearLayout.class);
    viewFilterArtists = view;
    // The debouncing listener drops a click that comes right after another one. It passes the
    // clicked view to filterArtists on the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.filterArtists(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_filter_attractions, "field 'mLayoutFilterAttractions' and method 'filterAttractions'");
    target.mLayoutFilterAttractions = Utils.castView(view, R.id.layout_filter_attractions, "field 'mLayoutFilterAttractions'", LinearLayout.class);
    viewFilterAttractions = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.filterAttractions(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_filter_experiences, "field 'mLayoutFilterExperiences' and method 'filterExperiences'");
    target.mLayoutFilterExperiences = Utils.castView(view, R.id.layout_filter_experiences, "field 'mLayoutFilterExperiences'", LinearLayout.class);
    viewFilterExperiences = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.filterExperiences(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_filter_teachers, "field 'mLayoutFilterTeachers' and method 'filterTeachers'");
    target.mLayoutFilterTeachers = Utils.castView(view, R.id.layout_filter_teachers, "field 'mLayoutFilterTeachers'", LinearLayout.class);
    viewFilterTeachers = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.filterTeachers(v);
      }
    });
    target.mTextNoResults = Utils.findRequiredViewAsType(source, R.id.text_no_results, "field 'mTextNoResults'", TextView.class);
  }

  @Override
  public void unbind() {
    FavouritesFragment target = this.target;
    // Failing fast here means a double unbind cannot null the fields of a fragment that may
    // already be bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTextFilterArtists = null;
    target.mTextFilterAttractions = null;
    target.mTextFilterExperiences = null;
    target.mTextFilterTeachers = null;
    target.mLayoutFilterArtists = null;
    target.mLayoutFilterAttractions = null;
    target.mLayoutFilterExperiences = null;
    target.mLayoutFilterTeachers = null;
    target.mTextNoResults = null;

    // The anonymous listeners capture target, so removing them stops these views from keeping the
    // fragment reachable after unbind.
    viewFilterArtists.setOnClickListener(null);
    viewFilterArtists = null;
    viewFilterAttractions.setOnClickListener(null);
    viewFilterAttractions = null;
    viewFilterExperiences.setOnClickListener(null);
    viewFilterExperiences = null;
    viewFilterTeachers.setOnClickListener(null);
    viewFilterTeachers = null;
  }
}
