/*
 * Connects OnBoardingActivity's pager, indicator and start button to its layout, and sends
 * start-button clicks through a debouncing listener to goMain. The button view is kept in
 * startButtonView so unbind can remove that listener. unbind also sets the three fields to null
 * and throws if it is called again.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

import me.relex.circleindicator.CircleIndicator;

public class OnBoardingActivity_ViewBinding implements Unbinder {
    public OnBoardingActivity target;

    public View startButtonView;

    public OnBoardingActivity_ViewBinding(OnBoardingActivity target, View source) { this.target = target;

        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CircleIndicator.class);
        target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);

        View view;

        // The start button is both a field and a click target, so it is found once and then cast
        // to Button; the description string names both uses in any failure message.
        view = Utils.findRequiredView(source, R.id.btnStart, "field 'mBtnStart' and method 'goMain'");
        target.mBtnStart = Utils.castView(view, R.id.btnStart, "field 'mBtnStart'", Button.class);
        startButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.goMain(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        OnBoardingActivity target = this.target;
        // A null target means bindings were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIndicator = null;
        target.mPager = null;

        target.mBtnStart = null;

        startButtonView.setOnClickListener(null);
        startButtonView = null;
    }
}
