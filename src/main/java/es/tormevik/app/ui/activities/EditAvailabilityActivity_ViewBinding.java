/*
 * Connects EditAvailabilityActivity's views and click handlers; ButterKnife.bind finds this class
 * for the activity. The constructor looks up three required fields and five buttons, and keeps
 * each button in a viewN field so that unbind can detach its listener. unbind clears all of these
 * and can run only once.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class EditAvailabilityActivity_ViewBinding implements Unbinder {
    public EditAvailabilityActivity target;

    public View view2;
    public View view3;
    public View view4;
    public View view5;
    public View view6;

    /**
     * Each findRequired lookup throws an exception naming the field or method if the id is missing
     * from source, so the layout must contain all eight ids.
     */
    public EditAvailabilityActivity_ViewBinding(final EditAvailabilityActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.mEditShowsMax = Utils.findRequiredViewAsType(source, R.id.et_show_max, "field 'mEditShowsMax'", EditText.class);
        target.mLayoutContainerBlockDates = Utils.findRequiredViewAsType(source, R.id.layout_container_block_dates, "field 'mLayoutContainerBlockDates'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'goBack'");
        view2 = view;
        // Butter Knife's DebouncingOnClickListener drops repeated clicks that come before its
        // reset runs; each handler also calls AppUtils.ClickDebouncer.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goBack(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.lnr_save, "method 'editAvailability'");
        view3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.editAvailability(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_info_show_max, "method 'showInfoShowsMax'");
        view4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showInfoShowsMax(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_info_block_dates, "method 'showInfoBlockDates'");
        view5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showInfoBlockDates(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add_interval, "method 'addRangeBlockDate'");
        view6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addRangeBlockDate(p0);
            }
        });
    }

    @Override
    public void unbind() {
        EditAvailabilityActivity target = this.target;
        // A second unbind finds target null and throws, so callers must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first marks the binding as used.
        this.target = null;

        target.tvTitle = null;
        target.mEditShowsMax = null;
        target.mLayoutContainerBlockDates = null;

        // The views stay, but their listeners are removed, so they no longer refer to the activity
        // through the anonymous classes.
        view2.setOnClickListener(null);
        view2 = null;
        view3.setOnClickListener(null);
        view3 = null;
        view4.setOnClickListener(null);
        view4 = null;
        view5.setOnClickListener(null);
        view5 = null;
        view6.setOnClickListener(null);
        view6 = null;
    }
}
