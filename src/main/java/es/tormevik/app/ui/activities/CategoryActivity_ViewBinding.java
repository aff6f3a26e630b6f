/*
 * Connects CategoryActivity to its layout: the constructor looks up each required view in source,
 * stores it in the activity's fields and attaches debounced click listeners that forward to
 * selectedAll, goBack and setCategory. unbind reverses this once, clearing the fields and
 * detaching the listeners.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class CategoryActivity_ViewBinding implements Unbinder {
  public CategoryActivity target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  public View viewSelectAll;
  public View viewBack;
  public View viewSetCategory;

  public CategoryActivity_ViewBinding(final CategoryActivity target, View source) {
    this.target = target;

    View view;
    target.mImageBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mImageBack'", ImageView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTextTitle'", TextView.class);
    // One view serves as both the mLayoutActionSelectAll field and the select-all click target;
    // the description names both for the error raised if the view is missing.
    view = Utils.findRequiredView(source, R.id.ll_select_all_action, "field 'mLayoutActionSelectAll' and method 'selectedAll'");
    target.mLayoutActionSelectAll = Utils.castView(view, R.id.ll_select_all_action, "field 'mLayoutActionSelectAll'", LinearLayout.class);
    viewSelectAll = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so a quick
    // double tap does not run selectedAll twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectedAll(p0);
      }
    });
    target.mImageSelectAll = Utils.findRequiredViewAsType(source, R.id.iv_checkbox_select_all, "field 'mImageSelectAll'", ImageView.class);
    target.mLayoutCategories = Utils.findRequiredViewAsType(source, R.id.ll_category_list, "field 'mLayoutCategories'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_back_action, "method 'goBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_select_category, "method 'setCategory'");
    viewSetCategory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setCategory(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CategoryActivity target = this.target;
    // A second unbind throws, since target is cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageBack = null;
    target.mTextTitle = null;
    target.mLayoutActionSelectAll = null;
    target.mImageSelectAll = null;
    target.mLayoutCategories = null;

    // The listeners are removed so the views no longer call into the activity.
    viewSelectAll.setOnClickListener(null);
    viewSelectAll = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSetCategory.setOnClickListener(null);
    viewSetCategory = null;
  }
}
