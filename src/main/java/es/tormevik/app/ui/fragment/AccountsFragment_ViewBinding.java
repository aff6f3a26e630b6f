/*
 * Fills the three bound view fields of AccountsFragment from an inflated layout, failing when a
 * required id is missing or has the wrong type, and sets those fields to null on unbind.
 */
package es.tormevik.app.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class AccountsFragment_ViewBinding implements Unbinder {
  public AccountsFragment target;

  public AccountsFragment_ViewBinding(AccountsFragment target, View source) {
    this.target = target;

    target.mLayoutLinkedAccounts = Utils.findRequiredViewAsType(source, R.id.ll_linked_accounts, "field 'mLayoutLinkedAccounts'", LinearLayout.class);
    target.mEdittext = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEdittext'", EditText.class);
    target.mImageAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'mImageAdd'", ImageView.class);
  }

  @Override
  public void unbind() {
    AccountsFragment target = this.target;
    // target is set to null before the fields are cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutLinkedAccounts = null;
    target.mEdittext = null;
    target.mImageAdd = null;
  }
}
