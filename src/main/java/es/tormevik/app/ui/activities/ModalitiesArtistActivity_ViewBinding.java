/*
 * Connects ModalitiesArtistActivity's fields and click handlers to its layout. The constructor
 * stores the required views in the target's fields and attaches debouncing click listeners that
 * forward to selectedAll, goBack and setCategory. It keeps the three clicked views so unbind can
 * detach their listeners later. unbind then sets the target's fields to null and throws on a
 * second call.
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

public class ModalitiesArtistActivity_ViewBinding implements Unbinder {
    public ModalitiesArtistActivity target;

    /**
     * These views are kept only so unbind can remove the listeners attached to them.
     */
    public View selectAllView;
    public View backView;
    public View categoryView;

    public ModalitiesArtistActivity_ViewBinding(ModalitiesArtistActivity target, View source) {
        this.target = target;

        target.mImageBack = Utils.findRequiredViewAsType(source, R.id.imageIzq, "field 'mImageBack'", ImageView.class);
        target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.textTitleWhiteCenter, "field 'mTextTitle'", TextView.class);
        View view;
        // The select-all layout is both a field and a click target, so it is looked up once with
        // findRequiredView and then cast. The description string names both uses for the error
        // raised when the view is missing.
        view = Utils.findRequiredView(source, R.id.layoutActionDerSelectAll, "field 'mLayoutActionSelectAll' and method 'selectedAll'");
        target.mLayoutActionSelectAll = Utils.castView(view, R.id.layoutActionDerSelectAll, "field 'mLayoutActionSelectAll'", LinearLayout.class);
        selectAllView = view;
        // The debouncing listener ignores clicks that follow another debounced click too closely,
        // so a fast double tap calls selectedAll once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.selectedAll(clickedView);
            }
        });
        target.mImageSelectAll = Utils.findRequiredViewAsType(source, R.id.imageDerSelectAll, "field 'mImageSelectAll'", ImageView.class);
        target.mLayoutCategories = Utils.findRequiredViewAsType(source, R.id.layoutComponent, "field 'mLayoutCategories'", LinearLayout.class);
        // goBack and setCategory have no matching field, so these views are looked up without a
        // cast and kept only for their listeners.
        view = Utils.findRequiredView(source, R.id.layoutActionIzqBack, "method 'goBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.goBack(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.layoutBtnNext, "method 'setCategory'");
        categoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.setCategory(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        ModalitiesArtistActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageBack = null;
        target.mTextTitle = null;
        target.mLayoutActionSelectAll = null;
        target.mImageSelectAll = null;
        target.mLayoutCategories = null;

        // Clearing the listeners drops their references to the target activity.
        selectAllView.setOnClickListener(null);
        selectAllView = null;
        backView.setOnClickListener(null);
        backView = null;
        categoryView.setOnClickListener(null);
        categoryView = null;
    }
}
