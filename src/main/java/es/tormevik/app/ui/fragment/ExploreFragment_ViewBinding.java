/*
 * Connects ExploreFragment to the views of its inflated layout. The constructor looks up each
 * required view by id and assigns it to the fragment's field. For clickable views it attaches a
 * debounced listener that forwards the click to a fragment method, and it keeps those views in its
 * own fields as well. unbind undoes this by clearing the fragment's fields and then detaching
 * every stored listener, and it may run only once per binding.
 */
package es.tormevik.app.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class ExploreFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  public ExploreFragment target;

  /**
   * Each of these holds a view that got a click listener, so unbind can remove it later. The last
   * four, the category_* views, are stored only here and have no field in the fragment.
   */
  public View retryButtonView;
  public View cleanCategoryView;
  public View cleanDateView;
  public View cleanCityView;
  public View cleanPriceView;
  public View seeAllExperiencesView;
  public View seeAllArtistView;
  public View seeAllAttractionsView;
  public View seeAllTeachersView;
  public View searchActionView;
  public View deleteFiltersView;
  public View categoryFilterView;
  public View categoryDateView;
  public View categoryCityView;
  public View categoryPriceView;

  /**
   * Must run on the UI thread with source being the fragment's inflated root. Lookups run in
   * order, and the first id that is missing or of the wrong type throws, leaving the fragment
   * partly bound. target is final so the anonymous listeners below can capture it.
   */
  @UiThread
  public ExploreFragment_ViewBinding(final ExploreFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType does the lookup and the type cast in one step; the quoted text only
    // names the field in the error message.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mScrollView'", NestedScrollView.class);
    target.mLayoutData = Utils.findRequiredViewAsType(source, R.id.layout_data, "field 'mLayoutData'", LinearLayout.class);
    target.mLayoutNoInternet = Utils.findRequiredViewAsType(source, R.id.layout_no_internet, "field 'mLayoutNoInternet'", LinearLayout.class);
    // Reused for each view that is both a field and a click target: it is found once untyped, cast
    // for the field, remembered in a View field, then given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.button_retry, "field 'mButtonRetry' and method 'retryCallExplore'");
    target.mButtonRetry = Utils.castView(view, R.id.button_retry, "field 'mButtonRetry'", Button.class);
    retryButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself after
    // handling one, so a fast double tap calls retryCallExplore once. The clicked view is passed
    // as the method argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.retryCallExplore(v);
      }
    });
    target.mTextNoResults = Utils.findRequiredViewAsType(source, R.id.text_no_results, "field 'mTextNoResults'", TextView.class);
    // The four clean-filter images follow the same pattern, each wired to its own cleanFilter
    // method, while the text view paired with each is a plain field with no listener.
    view = Utils.findRequiredView(source, R.id.image_clean_filter_category, "field 'mImageCleanFilterCategory' and method 'cleanFilterCategory'");
    target.mImageCleanFilterCategory = Utils.castView(view, R.id.image_clean_filter_category, "field 'mImageCleanFilterCategory'", ImageView.class);
    cleanCategoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cleanFilterCategory(v);
      }
    });
    target.mTextFilterCategory = Utils.findRequiredViewAsType(source, R.id.text_filter_category, "field 'mTextFilterCategory'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_clean_filter_date, "field 'mImageCleanFilterDate' and method 'cleanFilterDate'");
    target.mImageCleanFilterDate = Utils.castView(view, R.id.image_clean_filter_date, "field 'mImageCleanFilterDate'", ImageView.class);
    cleanDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cleanFilterDate(v);
      }
    });
    target.mTextFilterDate = Utils.findRequiredViewAsType(source, R.id.text_filter_date, "field 'mTextFilterDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_clean_filter_city, "field 'mImageCleanFilterCity' and method 'cleanFilterCity'");
    target.mImageCleanFilterCity = Utils.castView(view, R.id.image_clean_filter_city, "field 'mImageCleanFilterCity'", ImageView.class);
    cleanCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cleanFilterCity(v);
      }
    });
    target.mTextFilterCity = Utils.findRequiredViewAsType(source, R.id.text_filter_city, "field 'mTextFilterCity'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_clean_filter_price, "field 'mImageCleanFilterPrice' and method 'cleanFilterPrice'");
    target.mImageCleanFilterPrice = Utils.castView(view, R.id.image_clean_filter_price, "field 'mImageCleanFilterPrice'", ImageView.class);
    cleanPriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cleanFilterPrice(v);
      }
    });
    target.mTextFilterPrice = Utils.findRequiredViewAsType(source, R.id.text_filter_price, "field 'mTextFilterPrice'", TextView.class);
    // Each of the four sections (experiences, artists, attractions, teachers) binds a recycler, a
    // see-all label that forwards clicks to its select method, and a container layout, in that
    // order.
    target.mRecyclerTopExperiences = Utils.findRequiredViewAsType(source, R.id.recycler_top_experiences, "field 'mRecyclerTopExperiences'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.label_see_all_experiences, "field 'mLabelSeeAllExperiences' and method 'selectAllExperiences'");
    target.mLabelSeeAllExperiences = Utils.castView(view, R.id.label_see_all_experiences, "field 'mLabelSeeAllExperiences'", TextView.class);
    seeAllExperiencesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectAllExperiences(v);
      }
    });
    target.mLayoutTopExperiences = Utils.findRequiredViewAsType(source, R.id.layout_top_experiences, "field 'mLayoutTopExperiences'", LinearLayout.class);
    target.mRecyclerTopArtists = Utils.findRequiredViewAsType(source, R.id.recycler_top_artists, "field 'mRecyclerTopArtists'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.label_see_all_artists, "field 'mLabelSeeAllArtists' and method 'selectAllArtist'");
    target.mLabelSeeAllArtists = Utils.castView(view, R.id.label_see_all_artists, "field 'mLabelSeeAllArtists'", TextView.class);
    seeAllArtistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectAllArtist(v);
      }
    });
    target.mLayoutTopArtists = Utils.findRequiredViewAsType(source, R.id.layout_top_artists, "field 'mLayoutTopArtists'", LinearLayout.class);
    target.mRecyclerTopAttractions = Utils.findRequiredViewAsType(source, R.id.recycler_top_attractions, "field 'mRecyclerTopAttractions'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.label_see_all_attractions, "field 'mLabelSeeAllAttractions' and method 'selectAllAttractions'");
    target.mLabelSeeAllAttractions = Utils.castView(view, R.id.label_see_all_attractions, "field 'mLabelSeeAllAttractions'", TextView.class);
    seeAllAttractionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectAllAttractions(v);
      }
    });
    target.mLayoutTopAttractions = Utils.findRequiredViewAsType(source, R.id.layout_top_attractions, "field 'mLayoutTopAttractions'", LinearLayout.class);
    target.mRecyclerTopTeachers = Utils.findRequiredViewAsType(source, R.id.recycler_top_teachers, "field 'mRecyclerTopTeachers'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.label_see_all_teachers, "field 'mLabelSeeAllTeachers' and method 'selectAllTeachers'");
    target.mLabelSeeAllTeachers = Utils.castView(view, R.id.label_see_all_teachers, "field 'mLabelSeeAllTeachers'", TextView.class);
    seeAllTeachersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectAllTeachers(v);
      }
    });
    target.mLayoutTopTeachers = Utils.findRequiredViewAsType(source, R.id.layout_top_teachers, "field 'mLayoutTopTeachers'", LinearLayout.class);
    // The all-selected section binds its label without a listener, unlike the four sections above,
    // so no View field keeps it and unbind only nulls the fragment's reference.
    target.mRecyclerAllSelected = Utils.findRequiredViewAsType(source, R.id.recycler_all_selected, "field 'mRecyclerAllSelected'", RecyclerView.class);
    target.mLabelSeeAllSelected = Utils.findRequiredViewAsType(source, R.id.label_see_all_selected, "field 'mLabelSeeAllSelected'", TextView.class);
    target.mLayoutAllSelected = Utils.findRequiredViewAsType(source, R.id.layout_all_selected, "field 'mLayoutAllSelected'", LinearLayout.class);
    // The search text field is plain; the search action layout that follows forwards clicks to
    // doSearch.
    target.mEditTextSearch = Utils.findRequiredViewAsType(source, R.id.edit_text_search, "field 'mEditTextSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.layout_action_search, "field 'mLayoutActionSearch' and method 'doSearch'");
    target.mLayoutActionSearch = Utils.castView(view, R.id.layout_action_search, "field 'mLayoutActionSearch'", LinearLayout.class);
    searchActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doSearch(v);
      }
    });
    // The delete-filters layout is both a fragment field and a click target, routed to
    // cleanFilters.
    view = Utils.findRequiredView(source, R.id.layout_delete_filters, "field 'mLayoutDeleteFilters' and method 'cleanFilters'");
    target.mLayoutDeleteFilters = Utils.castView(view, R.id.layout_delete_filters, "field 'mLayoutDeleteFilters'", LinearLayout.class);
    deleteFiltersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cleanFilters(v);
      }
    });
    // These four views are looked up only for their click handlers: the message names just the
    // method, no fragment field receives them, and the result stays an untyped View.
    view = Utils.findRequiredView(source, R.id.category_filter, "method 'setCategoryFilter'");
    categoryFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setCategoryFilter(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.category_date, "method 'setCategoryDate'");
    categoryDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setCategoryDate(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.category_city, "method 'setCategoryCity'");
    categoryCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setCategoryCity(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.category_price, "method 'setCategoryPrice'");
    categoryPriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setCategoryPrice(v);
      }
    });
  }

  /**
   * Call it at most once, on the UI thread, once the views are no longer needed; it drops the
   * fragment's view references and this object's own.
   */
  @Override
  @CallSuper
  public void unbind() {
    ExploreFragment target = this.target;
    // A second call finds target null and throws, so callers must track whether they already
    // unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the work below runs against the local copy and any later call sees the
    // binding as released.
    this.target = null;

    // Each fragment field the constructor assigned is nulled, including those also held in this
    // object's View fields; the category_* views have no fragment field to clear.
    target.mScrollView = null;
    target.mLayoutData = null;
    target.mLayoutNoInternet = null;
    target.mButtonRetry = null;
    target.mTextNoResults = null;
    target.mImageCleanFilterCategory = null;
    target.mTextFilterCategory = null;
    target.mImageCleanFilterDate = null;
    target.mTextFilterDate = null;
    target.mImageCleanFilterCity = null;
    target.mTextFilterCity = null;
    target.mImageCleanFilterPrice = null;
    target.mTextFilterPrice = null;
    target.mRecyclerTopExperiences = null;
    target.mLabelSeeAllExperiences = null;
    target.mLayoutTopExperiences = null;
    target.mRecyclerTopArtists = null;
    target.mLabelSeeAllArtists = null;
    target.mLayoutTopArtists = null;
    target.mRecyclerTopAttractions = null;
    target.mLabelSeeAllAttractions = null;
    target.mLayoutTopAttractions = null;
    target.mRecyclerTopTeachers = null;
    target.mLabelSeeAllTeachers = null;
    target.mLayoutTopTeachers = null;
    target.mRecyclerAllSelected = null;
    target.mLabelSeeAllSelected = null;
    target.mLayoutAllSelected = null;
    target.mEditTextSearch = null;
    target.mLayoutActionSearch = null;
    target.mLayoutDeleteFilters = null;

    // Each listener is removed before its view reference is dropped; the listeners capture the
    // fragment, so leaving them on the views would keep it reachable through those views.
    retryButtonView.setOnClickListener(null);
    retryButtonView = null;
    cleanCategoryView.setOnClickListener(null);
    cleanCategoryView = null;
    cleanDateView.setOnClickListener(null);
    cleanDateView = null;
    cleanCityView.setOnClickListener(null);
    cleanCityView = null;
    cleanPriceView.setOnClickListener(null);
    cleanPriceView = null;
    seeAllExperiencesView.setOnClickListener(null);
    seeAllExperiencesView = null;
    seeAllArtistView.setOnClickListener(null);
    seeAllArtistView = null;
    seeAllAttractionsView.setOnClickListener(null);
    seeAllAttractionsView = null;
    seeAllTeachersView.setOnClickListener(null);
    seeAllTeachersView = null;
    searchActionView.setOnClickListener(null);
    searchActionView = null;
    deleteFiltersView.setOnClickListener(null);
    deleteFiltersView = null;
    // The four listener-only views are detached last, in the same order they were bound.
    categoryFilterView.setOnClickListener(null);
    categoryFilterView = null;
    categoryDateView.setOnClickListener(null);
    categoryDateView = null;
    categoryCityView.setOnClickListener(null);
    categoryCityView = null;
    categoryPriceView.setOnClickListener(null);
    categoryPriceView = null;
  }
}
