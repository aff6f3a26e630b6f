/*
 * Connects a DefaultExpenditureActivity to the views of its inflated layout. The constructor looks
 * up each view by id under a source root, stores it in the activity's fields, and attaches
 * debounced click listeners that forward to the activity's handler methods. Views that carry a
 * listener are also kept in this object's own fields, so unbind can later detach those listeners
 * and null every reference. The constructor runs once after the layout exists, and unbind must be
 * called once afterwards, since a second call throws.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class DefaultExpenditureActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets it to null, and that is how a repeated unbind
   * is detected.
   */
  public DefaultExpenditureActivity target;

  /**
   * The three view fields here hold only views that got a click listener, so that unbind can
   * remove those listeners.
   */
  public View viewSelectorTypeExpenditure;

  public View viewBtnAccept;

  public View viewLayoutBack;

  public DefaultExpenditureActivity_ViewBinding(final DefaultExpenditureActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found once as a plain View, cast into the activity
    // field, kept in a field here, and then given its listener.
    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mLayoutAction = Utils.findRequiredViewAsType(source, R.id.layout_action, "field 'mLayoutAction'", LinearLayout.class);
    target.mImageAction = Utils.findRequiredViewAsType(source, R.id.image_action, "field 'mImageAction'", ImageView.class);
    target.mFrameLayoutName = Utils.findRequiredViewAsType(source, R.id.layout_name_expenditure, "field 'mFrameLayoutName'", FrameLayout.class);
    target.mEditNameExpenditure = Utils.findRequiredViewAsType(source, R.id.edit_name_expenditure, "field 'mEditNameExpenditure'", EditText.class);
    target.mFrameLayoutImport = Utils.findRequiredViewAsType(source, R.id.layout_import_expenditure, "field 'mFrameLayoutImport'", FrameLayout.class);
    target.mEditImport = Utils.findRequiredViewAsType(source, R.id.edit_import_expenditure, "field 'mEditImport'", EditText.class);
    target.mFrameLayoutDescription = Utils.findRequiredViewAsType(source, R.id.layout_description_expenditure, "field 'mFrameLayoutDescription'", FrameLayout.class);
    target.mEditDescription = Utils.findRequiredViewAsType(source, R.id.edit_description_expenditure, "field 'mEditDescription'", EditText.class);
    view = Utils.findRequiredView(source, R.id.selector_type_expenditure, "field 'mTextSelectorTypeExpenditure' and method 'selectTypeExpenditure'");
    target.mTextSelectorTypeExpenditure = Utils.castView(view, R.id.selector_type_expenditure, "field 'mTextSelectorTypeExpenditure'", TextView.class);
    viewSelectorTypeExpenditure = view;
    // Debouncing drops rapid repeated taps, so the handler runs once per burst; the anonymous
    // listener captures the final target, which is why unbind must remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectTypeExpenditure(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_accept, "field 'mBtnAccept' and method 'addExpenditureToList'");
    target.mBtnAccept = Utils.castView(view, R.id.btn_accept, "field 'mBtnAccept'", Button.class);
    viewBtnAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addExpenditureToList(clicked);
      }
    });
    // The back layout has no activity field and is bound only for its click handler, so this
    // object holds the only reference to it.
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'goBack'");
    viewLayoutBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goBack(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    DefaultExpenditureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so the null check above makes a second unbind fail at once.
    this.target = null;

    target.tvTitle = null;
    target.mLayoutAction = null;
    target.mImageAction = null;
    target.mFrameLayoutName = null;
    target.mEditNameExpenditure = null;
    target.mFrameLayoutImport = null;
    target.mEditImport = null;
    target.mFrameLayoutDescription = null;
    target.mEditDescription = null;
    target.mTextSelectorTypeExpenditure = null;
    target.mBtnAccept = null;

    // Removing the listeners stops each view from keeping the activity reachable through the
    // target its listener captured.
    viewSelectorTypeExpenditure.setOnClickListener(null);
    viewSelectorTypeExpenditure = null;
    viewBtnAccept.setOnClickListener(null);
    viewBtnAccept = null;
    viewLayoutBack.setOnClickListener(null);
    viewLayoutBack = null;
  }
}
