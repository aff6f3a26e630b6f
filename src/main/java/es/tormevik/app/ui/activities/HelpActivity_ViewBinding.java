/*
 * Binds HelpActivity: the constructor finds the title text and the FAQ list by id and assigns them
 * to the activity's fields. It connects the back view's clicks to goBack through a debouncing
 * listener and keeps that view so unbind can remove the listener. unbind nulls the fields and the
 * listener and throws if called a second time.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

/**
 * HelpActivity_ViewBinding
 */

public class HelpActivity_ViewBinding implements Unbinder {
    private HelpActivity target;

    private View viewGoBack;

    public HelpActivity_ViewBinding(final HelpActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'tvTitle'", TextView.class);
        target.rvHelps = Utils.findRequiredViewAsType(source, R.id.recyclerViewHelps, "field 'rvHelps'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.LinearLayout_go_back, "method 'goBack'");
        viewGoBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goBack(p0);
            }
        });
    }

    @Override
    public void unbind() {
        HelpActivity target = this.target;
        // target becomes null on the first unbind, which is how a repeated call is detected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.rvHelps = null;

        viewGoBack.setOnClickListener(null);
        viewGoBack = null;
    }
}
