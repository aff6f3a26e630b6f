/*
 * Binds ReviewActivity's title and question container, and routes clicks on the back row and the
 * finish button to goBack and finish(View). It keeps those two clickable views so unbind can
 * remove their listeners. unbind clears everything once and throws if called again.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class ReviewActivity_ViewBinding implements Unbinder {
    public ReviewActivity target;
    public View viewFinish;
    public View viewGoBack;

    /**
     * The finish button calls the one-argument finish(View), not Activity.finish(), so a tap sends
     * the answers instead of closing the screen.
     */
    public ReviewActivity_ViewBinding(final ReviewActivity reviewActivity, View view) {
        this.target = reviewActivity;
        reviewActivity.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        reviewActivity.llQuestions = Utils.findRequiredViewAsType(view, R.id.ll_questions, "field 'llQuestions'", LinearLayout.class);
        View goBackView = Utils.findRequiredView(view, R.id.ll_go_back, "method 'goBack'");
        this.viewGoBack = goBackView;
        goBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                reviewActivity.goBack(view);
            }
        });
        View finishView = Utils.findRequiredView(view, R.id.btn_finish, "method 'finish'");
        this.viewFinish = finishView;
        finishView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                reviewActivity.finish(view);
            }
        });
    }

    @Override
    public void unbind() {
        ReviewActivity reviewActivity = this.target;
        if (reviewActivity != null) {
            // Clearing target first makes any further unbind call throw.
            this.target = null;
            reviewActivity.tvTitle = null;
            reviewActivity.llQuestions = null;
            this.viewGoBack.setOnClickListener(null);
            this.viewGoBack = null;
            this.viewFinish.setOnClickListener(null);
            this.viewFinish = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
