/*
 * Binds the views and clicks of ExpenditureCounterOfferActivity. The constructor finds each
 * required view in source by id and stores it into the matching activity field. It also attaches
 * click listeners that forward to showInfo, goBack, addDefaultExpenditures, addOtherExpenditures,
 * showInfoCounterOffer and acceptBookingWithExpenditures. The clickable views are kept in their
 * own fields so that unbind can detach the listeners later. unbind clears every bound field and
 * listener and can run only once, because it drops the target reference first.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

/**
 * ExpenditureCounterOfferActivity_ViewBinding
 */

public class ExpenditureCounterOfferActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; its null value is what marks the bindings as
     * cleared.
     */
    private ExpenditureCounterOfferActivity target;

    /**
     * Views that received click listeners, held only so that unbind can remove those listeners.
     */
    private View viewLayoutAction;
    private View viewGoBack;
    private View viewAddDefaultExpenditures;
    private View viewAddOtherExpenditures;
    private View viewShowInfoCounterOffer;
    private View viewAcceptBooking;

    public ExpenditureCounterOfferActivity_ViewBinding(final ExpenditureCounterOfferActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws when the id is missing from source, with the quoted text naming the
        // field or method in the message, so a layout lacking any of these views fails at bind
        // time.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'tvTitle'", TextView.class);
        // The same view serves as the mLayoutAction field and as the showInfo click target, so it
        // is found once and then cast to LinearLayout.
        view = Utils.findRequiredView(source, R.id.LinearLayout_action, "field 'mLayoutAction' and method 'showInfo'");
        target.mLayoutAction = Utils.castView(view, R.id.LinearLayout_action, "field 'mLayoutAction'", LinearLayout.class);
        viewLayoutAction = view;
        // DebouncingOnClickListener ignores rapid repeat clicks before calling doClick; the
        // activity methods call ClickDebouncer as well.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showInfo(p0);
            }
        });
        target.mImageAction = Utils.findRequiredViewAsType(source, R.id.ImageView_action, "field 'mImageAction'", ImageView.class);
        target.mLayoutOfferClient = Utils.findRequiredViewAsType(source, R.id.LinearView_offer_client, "field 'mLayoutOfferClient'", LinearLayout.class);
        target.mTextOriginalBasePrice = Utils.findRequiredViewAsType(source, R.id.TextView_original_price_base_expenditure, "field 'mTextOriginalBasePrice'", TextView.class);
        target.mTextOfferClient = Utils.findRequiredViewAsType(source, R.id.TextView_offer_client_expenditure, "field 'mTextOfferClient'", TextView.class);
        target.mLayoutBasePrice = Utils.findRequiredViewAsType(source, R.id.LinearLayout_Base_price, "field 'mLayoutBasePrice'", LinearLayout.class);
        target.mEditTextImportBaseFinal = Utils.findRequiredViewAsType(source, R.id.EditText_import_base_final, "field 'mEditTextImportBaseFinal'", EditText.class);
        target.mLayoutContainerExpenditures = Utils.findRequiredViewAsType(source, R.id.LinearLayout_expenditures, "field 'mLayoutContainerExpenditures'", LinearLayout.class);
        target.mTextTotalSum = Utils.findRequiredViewAsType(source, R.id.TextView_total_expenditure, "field 'mTextTotalSum'", TextView.class);
        // This view has no field in the activity and serves only as a click target.
        view = Utils.findRequiredView(source, R.id.LinearLayout_go_back, "method 'goBack'");
        viewGoBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goBack(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.LayoutAddDefaultExpenditure, "method 'addDefaultExpenditures'");
        viewAddDefaultExpenditures = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addDefaultExpenditures(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.LayoutAddOtherExpenditure, "method 'addOtherExpenditures'");
        viewAddOtherExpenditures = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addOtherExpenditures(p0);
            }
        });
        // Click target for showInfoCounterOffer; its id is separate from the one bound to
        // mLayoutOfferClient above.
        view = Utils.findRequiredView(source, R.id.LinearLayout_offer_client, "method 'showInfoCounterOffer'");
        viewShowInfoCounterOffer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showInfoCounterOffer(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.BtnRechazarReserva, "method 'acceptBookingWithExpenditures'");
        viewAcceptBooking = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.acceptBookingWithExpenditures(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ExpenditureCounterOfferActivity target = this.target;
        // Guards against a second unbind, after which target is null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields releases the views from the activity, so the activity's methods
        // that read them must not run after unbind.
        target.tvTitle = null;
        target.mLayoutAction = null;
        target.mImageAction = null;
        target.mLayoutOfferClient = null;
        target.mTextOriginalBasePrice = null;
        target.mTextOfferClient = null;
        target.mLayoutBasePrice = null;
        target.mEditTextImportBaseFinal = null;
        target.mLayoutContainerExpenditures = null;
        target.mTextTotalSum = null;

        // Each listener is removed before its view reference is dropped, so the views no longer
        // hold callbacks into the activity.
        viewLayoutAction.setOnClickListener(null);
        viewLayoutAction = null;
        viewGoBack.setOnClickListener(null);
        viewGoBack = null;
        viewAddDefaultExpenditures.setOnClickListener(null);
        viewAddDefaultExpenditures = null;
        viewAddOtherExpenditures.setOnClickListener(null);
        viewAddOtherExpenditures = null;
        viewShowInfoCounterOffer.setOnClickListener(null);
        viewShowInfoCounterOffer = null;
        viewAcceptBooking.setOnClickListener(null);
        viewAcceptBooking = null;
    }
}
