/*
 * Binds MainActivity's bottom bar. The constructor finds R.id.bottomBar in source and stores it in
 * mBottomBar, failing if that view is missing or is not a BottomBar. unbind clears the field and
 * throws if it is called a second time.
 */
package es.tormevik.app.ui.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.roughike.bottombar.BottomBar;

import es.tormevik.app.R;

public class MainActivity_ViewBinding implements Unbinder {
    public MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'mBottomBar'", BottomBar.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBottomBar = null;
    }
}
