/*
 * Connects a RequestContractActivity to its inflated layout. The constructor looks up each
 * required view, stores it in the activity's fields, and attaches debounced click listeners. Those
 * listeners forward to activity methods such as goRequest, goBack, selectTimeEvent,
 * getAddressLocation and the showInfo handlers. Every view that gets a click handler is also kept
 * in this object's own fields, so unbind can later detach its listener. unbind reverses the
 * constructor by clearing the activity's view fields and the listeners, and it may run only once
 * per binding.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

/**
 * Holds the target activity plus every view that received a click listener. The views that only
 * become activity fields are not kept here, because unbind clears them through the activity
 * itself.
 */
public class RequestContractActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind. Its null state is how unbind detects a repeated
     * call.
     */
    public RequestContractActivity target;
    /**
     * Each of these handles pairs one clickable view with one activity method. unbind dereferences
     * all eight without null checks, so the constructor must set each one.
     */
    public View viewRequest;
    public View viewSelectTimeEvent;
    public View viewGoBack;
    public View viewInfoAddress;
    public View viewInfoCancelPolicy;
    public View viewInfoInvoice;
    public View viewInfoPriceBase;
    /**
     * Unlike the other click views, the address view is also a bound TextView field on the
     * activity.
     */
    public View viewAddress;

    /**
     * Lookups run in order, and the first missing or wrongly typed view throws, leaving the
     * activity partly bound. The description string passed with each lookup names the field or
     * method, so the failure points at it. The activity parameter is final because the anonymous
     * listeners capture it.
     */
    public RequestContractActivity_ViewBinding(final RequestContractActivity requestContractActivity, View view) {
        this.target = requestContractActivity;
        // findRequiredViewAsType fails instead of returning null, so every field set this way is
        // non-null after construction.
        requestContractActivity.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        requestContractActivity.ivImage = Utils.findRequiredViewAsType(view, R.id.iv_image, "field 'ivImage'", ImageView.class);
        requestContractActivity.tvCategory = Utils.findRequiredViewAsType(view, R.id.tv_category, "field 'tvCategory'", TextView.class);
        requestContractActivity.tvArtistName = Utils.findRequiredViewAsType(view, R.id.tv_artist_name, "field 'tvArtistName'", TextView.class);
        requestContractActivity.tvDate = Utils.findRequiredViewAsType(view, R.id.tv_date, "field 'tvDate'", TextView.class);
        requestContractActivity.etCapacity = Utils.findRequiredViewAsType(view, R.id.et_capacity, "field 'etCapacity'", EditText.class);
        requestContractActivity.etDuration = Utils.findRequiredViewAsType(view, R.id.et_duration, "field 'etDuration'", EditText.class);
        // tv_address is both a field and a click target. It is first fetched as a plain View, then
        // cast, then given the listener, and its description mentions both uses.
        View addressView = Utils.findRequiredView(view, R.id.tv_address, "field 'tvAddress' and method 'getAddressLocation'");
        // castView checks that the view already found is a TextView before storing it in the
        // activity.
        requestContractActivity.tvAddress = Utils.castView(addressView, R.id.tv_address, "field 'tvAddress'", TextView.class);
        // Kept so unbind can remove the listener, which holds the activity through the anonymous
        // class.
        this.viewAddress = addressView;
        // DebouncingOnClickListener ignores a second tap that arrives before its posted re-enable
        // runs, and that flag is shared by all such listeners. A quick double tap therefore
        // reaches getAddressLocation once.
        addressView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The clicked view is passed through unchanged to the handler's View parameter.
                requestContractActivity.getAddressLocation(view);
            }
        });
        requestContractActivity.etComment = Utils.findRequiredViewAsType(view, R.id.et_comment, "field 'etComment'", EditText.class);
        requestContractActivity.cbConditions = Utils.findRequiredViewAsType(view, R.id.cb_conditions, "field 'cbConditions'", CheckBox.class);
        requestContractActivity.cbArtistConditions = Utils.findRequiredViewAsType(view, R.id.cb_artist_conditions, "field 'cbArtistConditions'", CheckBox.class);
        requestContractActivity.tvAmount = Utils.findRequiredViewAsType(view, R.id.tv_amount, "field 'tvAmount'", TextView.class);
        requestContractActivity.tvInformation = Utils.findRequiredViewAsType(view, R.id.tv_information, "field 'tvInformation'", TextView.class);
        // The invoice, ticket sale, base price and duration info views from here on get no
        // listeners; they only become activity fields.
        requestContractActivity.mLayoutInvoice = Utils.findRequiredViewAsType(view, R.id.ll_invoice, "field 'mLayoutInvoice'", LinearLayout.class);
        requestContractActivity.mTextInvoice = Utils.findRequiredViewAsType(view, R.id.tv_invoice, "field 'mTextInvoice'", TextView.class);
        requestContractActivity.mLayoutSaleTickets = Utils.findRequiredViewAsType(view, R.id.ll_sale_tickets, "field 'mLayoutSaleTickets'", LinearLayout.class);
        requestContractActivity.mFrameLayoutPriceTickets = Utils.findRequiredViewAsType(view, R.id.fl_price_tickets, "field 'mFrameLayoutPriceTickets'", FrameLayout.class);
        requestContractActivity.mRBTicketsYes = Utils.findRequiredViewAsType(view, R.id.rb_tickets_yes, "field 'mRBTicketsYes'", RadioButton.class);
        requestContractActivity.mTextPriceTicketsMaxArtistSet = Utils.findRequiredViewAsType(view, R.id.tv_price_tickets_max_artist_set, "field 'mTextPriceTicketsMaxArtistSet'", TextView.class);
        requestContractActivity.mEditPriceTicketsToSale = Utils.findRequiredViewAsType(view, R.id.et_price_tickets_to_sale, "field 'mEditPriceTicketsToSale'", EditText.class);
        requestContractActivity.mLayoutBasePrice = Utils.findRequiredViewAsType(view, R.id.ll_price_base, "field 'mLayoutBasePrice'", LinearLayout.class);
        requestContractActivity.mEditPriceBaseAlternative = Utils.findRequiredViewAsType(view, R.id.et_price_base_alternative, "field 'mEditPriceBaseAlternative'", EditText.class);
        requestContractActivity.mTextPassesDurationInfo = Utils.findRequiredViewAsType(view, R.id.tv_passes_duration_info, "field 'mTextPassesDurationInfo'", TextView.class);
        requestContractActivity.mTextDaysDurationInfo = Utils.findRequiredViewAsType(view, R.id.tv_days_duration_info, "field 'mTextDaysDurationInfo'", TextView.class);
        requestContractActivity.mTextHoursDurationInfo = Utils.findRequiredViewAsType(view, R.id.tv_hours_duration_info, "field 'mTextHoursDurationInfo'", TextView.class);
        requestContractActivity.mTextMinutesDurationInfo = Utils.findRequiredViewAsType(view, R.id.tv_minutes_duration_info, "field 'mTextMinutesDurationInfo'", TextView.class);
        requestContractActivity.mRBEventEnvironmentOpen = Utils.findRequiredViewAsType(view, R.id.rb_event_environment_open, "field 'mRBEventEnvironmentOpen'", RadioButton.class);
        requestContractActivity.mRBPublicEvent = Utils.findRequiredViewAsType(view, R.id.rb_public_event, "field 'mRBPublicEvent'", RadioButton.class);
        // ll_go_back is bound only for its click handler. No activity field is set, and only this
        // binding keeps a reference to the view.
        View goBackView = Utils.findRequiredView(view, R.id.ll_go_back, "method 'goBack'");
        this.viewGoBack = goBackView;
        goBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                requestContractActivity.goBack(view);
            }
        });
        // btn_accept follows the same click-only pattern, and its handle is stored for unbind.
        View requestView = Utils.findRequiredView(view, R.id.btn_accept, "method 'goRequest'");
        this.viewRequest = requestView;
        requestView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                requestContractActivity.goRequest(view);
            }
        });
        View selectTimeEventView = Utils.findRequiredView(view, R.id.fl_select_time_event, "method 'selectTimeEvent'");
        this.viewSelectTimeEvent = selectTimeEventView;
        selectTimeEventView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                requestContractActivity.selectTimeEvent(view);
            }
        });
        // Each of the four info rows follows the same click-only pattern and forwards to its own
        // showInfo method.
        View infoInvoiceView = Utils.findRequiredView(view, R.id.ll_info_invoice, "method 'showInfoInvoice'");
        this.viewInfoInvoice = infoInvoiceView;
        infoInvoiceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                requestContractActivity.showInfoInvoice(view);
            }
        });
        View infoPriceBaseView = Utils.findRequiredView(view, R.id.ll_info_price_base, "method 'showInfoPriceBase'");
        this.viewInfoPriceBase = infoPriceBaseView;
        infoPriceBaseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                requestContractActivity.showInfoPriceBase(view);
            }
        });
        View infoAddressView = Utils.findRequiredView(view, R.id.ll_info_address, "method 'showInfoAddress'");
        this.viewInfoAddress = infoAddressView;
        infoAddressView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                requestContractActivity.showInfoAddress(view);
            }
        });
        View infoCancelPolicyView = Utils.findRequiredView(view, R.id.ll_info_cancel_policy, "method 'showInfoCancelPolicy'");
        this.viewInfoCancelPolicy = infoCancelPolicyView;
        infoCancelPolicyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                requestContractActivity.showInfoCancelPolicy(view);
            }
        });
    }

    /**
     * Must be called at most once. After it runs, the activity's bound fields are null and none of
     * the clickable views forwards clicks any more.
     */
    @Override
    public void unbind() {
        RequestContractActivity requestContractActivity = this.target;
        // A null target means unbind already ran, so control jumps straight to the throw.
        if (requestContractActivity != null) {
            // Clearing target first means any later call sees null and throws instead of repeating
            // the work.
            this.target = null;
            // Nulling every activity field lets the views be collected even if the activity object
            // outlives its layout. Activity code that touches these fields after unbind gets null.
            requestContractActivity.tvTitle = null;
            requestContractActivity.ivImage = null;
            requestContractActivity.tvCategory = null;
            requestContractActivity.tvArtistName = null;
            requestContractActivity.tvDate = null;
            requestContractActivity.etCapacity = null;
            requestContractActivity.etDuration = null;
            requestContractActivity.tvAddress = null;
            requestContractActivity.etComment = null;
            requestContractActivity.cbConditions = null;
            requestContractActivity.cbArtistConditions = null;
            requestContractActivity.tvAmount = null;
            requestContractActivity.tvInformation = null;
            requestContractActivity.mLayoutInvoice = null;
            requestContractActivity.mTextInvoice = null;
            requestContractActivity.mLayoutSaleTickets = null;
            requestContractActivity.mFrameLayoutPriceTickets = null;
            requestContractActivity.mRBTicketsYes = null;
            requestContractActivity.mTextPriceTicketsMaxArtistSet = null;
            requestContractActivity.mEditPriceTicketsToSale = null;
            requestContractActivity.mLayoutBasePrice = null;
            requestContractActivity.mEditPriceBaseAlternative = null;
            requestContractActivity.mTextPassesDurationInfo = null;
            requestContractActivity.mTextDaysDurationInfo = null;
            requestContractActivity.mTextHoursDurationInfo = null;
            requestContractActivity.mTextMinutesDurationInfo = null;
            requestContractActivity.mRBEventEnvironmentOpen = null;
            requestContractActivity.mRBPublicEvent = null;
            // Each listener is removed before its handle is dropped, which breaks the view's
            // reference to the activity captured by the anonymous listener.
            this.viewAddress.setOnClickListener(null);
            this.viewAddress = null;
            this.viewGoBack.setOnClickListener(null);
            this.viewGoBack = null;
            this.viewRequest.setOnClickListener(null);
            this.viewRequest = null;
            this.viewSelectTimeEvent.setOnClickListener(null);
            this.viewSelectTimeEvent = null;
            this.viewInfoInvoice.setOnClickListener(null);
            this.viewInfoInvoice = null;
            this.viewInfoPriceBase.setOnClickListener(null);
            this.viewInfoPriceBase = null;
            this.viewInfoAddress.setOnClickListener(null);
            this.viewInfoAddress = null;
            this.viewInfoCancelPolicy.setOnClickListener(null);
            this.viewInfoCancelPolicy = null;
            return;
        }
        // Reached only on a second call, so each binding supports exactly one unbind.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
