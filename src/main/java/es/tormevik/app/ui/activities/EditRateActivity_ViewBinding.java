/*
 * Connects EditRateActivity to its layout. The constructor finds each required view in source by
 * id, stores it in the matching activity field, and attaches click listeners that call the
 * activity's handler methods. Views that carry a listener are also kept in fields here, so unbind
 * can remove those listeners later. unbind undoes the constructor by clearing the activity's view
 * fields and this object's references, and a second call throws.
 */
package es.tormevik.app.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.tormevik.app.R;

public class EditRateActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null means the bindings were already cleared.
     */
    public EditRateActivity target;

    /**
     * Each clickable view is kept here only so that unbind can remove its listener.
     */
    public View viewSendRates;
    public View viewGoBack;
    public View viewShowInfoBasePriceNegotiable;
    public View viewShowInfoDuration;
    public View viewShowInfoInvoice;
    public View viewShowInfoShowPrice;
    public View viewShowInfoSaleTickets;
    public View viewSelectTypeInvoice;
    public View viewSelectTypeQuantity;

    /**
     * source is the root view searched by id. ButterKnife's Utils lookups throw when an id is
     * absent or the view has the wrong type, naming the field or method in the message. Either all
     * the bindings below are set or the constructor fails.
     */
    public EditRateActivity_ViewBinding(final EditRateActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.mEditQuantity = Utils.findRequiredViewAsType(source, R.id.et_rate_quantity, "field 'mEditQuantity'", EditText.class);
        // A single lookup serves both the field and the click handler. The separate castView
        // checks the type, and the error text names both uses.
        view = Utils.findRequiredView(source, R.id.tv_quantity_type, "field 'mTextSelectorTypePrice' and method 'selectTypeQuantity'");
        target.mTextSelectorTypePrice = Utils.castView(view, R.id.tv_quantity_type, "field 'mTextSelectorTypePrice'", TextView.class);
        viewSelectTypeQuantity = view;
        // ButterKnife's DebouncingOnClickListener ignores further clicks until a re-enable it
        // posts has run, so doClick runs once for a rapid burst of taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectTypeQuantity(v);
            }
        });
        target.mEditPerformances = Utils.findRequiredViewAsType(source, R.id.et_rate_performances, "field 'mEditPerformances'", EditText.class);
        target.mEditDays = Utils.findRequiredViewAsType(source, R.id.et_rate_days, "field 'mEditDays'", EditText.class);
        target.mEditHours = Utils.findRequiredViewAsType(source, R.id.et_rate_hours, "field 'mEditHours'", EditText.class);
        target.mEditMinutes = Utils.findRequiredViewAsType(source, R.id.et_rate_minutes, "field 'mEditMinutes'", EditText.class);
        target.mFrameLayoutPriceTickets = Utils.findRequiredViewAsType(source, R.id.layout_price_tickets_max, "field 'mFrameLayoutPriceTickets'", FrameLayout.class);
        target.mEditPriceTicketsMax = Utils.findRequiredViewAsType(source, R.id.et_price_tickets_max, "field 'mEditPriceTicketsMax'", EditText.class);
        // The invoice selector is bound the same way, as both a field and a click handler for
        // selectTypeInvoice.
        view = Utils.findRequiredView(source, R.id.tv_invoice_type, "field 'mTextSelectorTypeInvoice' and method 'selectTypeInvoice'");
        target.mTextSelectorTypeInvoice = Utils.castView(view, R.id.tv_invoice_type, "field 'mTextSelectorTypeInvoice'", TextView.class);
        viewSelectTypeInvoice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectTypeInvoice(v);
            }
        });
        target.mRBInvoiceYes = Utils.findRequiredViewAsType(source, R.id.rb_invoice_yes, "field 'mRBInvoiceYes'", RadioButton.class);
        target.mRBInvoiceNo = Utils.findRequiredViewAsType(source, R.id.rb_invoice_no, "field 'mRBInvoiceNo'", RadioButton.class);
        target.mRBTicketsYes = Utils.findRequiredViewAsType(source, R.id.rb_tickets_yes, "field 'mRBTicketsYes'", RadioButton.class);
        target.mRBTicketsNo = Utils.findRequiredViewAsType(source, R.id.rb_tickets_no, "field 'mRBTicketsNo'", RadioButton.class);
        target.mRBBasePriceNegotiableYes = Utils.findRequiredViewAsType(source, R.id.rb_base_price_negotiable_yes, "field 'mRBBasePriceNegotiableYes'", RadioButton.class);
        // The back button is bound only for its click and has no field in the activity.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'goBack'");
        viewGoBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goBack(v);
            }
        });
        // The send button calls sendRates, which does its own validation before any request.
        view = Utils.findRequiredView(source, R.id.btn_send_rates, "method 'sendRates'");
        viewSendRates = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sendRates(v);
            }
        });
        // The five info buttons that follow each map to one show-info method in the activity.
        view = Utils.findRequiredView(source, R.id.btn_info_show_price, "method 'showInfoShowPrice'");
        viewShowInfoShowPrice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showInfoShowPrice(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_info_duration, "method 'showInfoDuration'");
        viewShowInfoDuration = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showInfoDuration(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_info_invoice, "method 'showInfoInvoice'");
        viewShowInfoInvoice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showInfoInvoice(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_info_sale_tickets, "method 'showInfoSaleTickets'");
        viewShowInfoSaleTickets = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showInfoSaleTickets(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_info_base_price_negotiable, "method 'showInfoBasePriceNegotiable'");
        viewShowInfoBasePriceNegotiable = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showInfoBasePriceNegotiable(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The local copy lets the field be cleared before the activity's fields are reset.
        EditRateActivity target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the activity's view fields drops its references to the layout's views.
        target.tvTitle = null;
        target.mEditQuantity = null;
        target.mTextSelectorTypePrice = null;
        target.mEditPerformances = null;
        target.mEditDays = null;
        target.mEditHours = null;
        target.mEditMinutes = null;
        target.mFrameLayoutPriceTickets = null;
        target.mEditPriceTicketsMax = null;
        target.mTextSelectorTypeInvoice = null;
        target.mRBInvoiceYes = null;
        target.mRBInvoiceNo = null;
        target.mRBTicketsYes = null;
        target.mRBTicketsNo = null;
        target.mRBBasePriceNegotiableYes = null;

        // Each view field is non-null here, because the constructor either set all of them or
        // threw. Removing the listeners stops the views from calling back into the activity.
        viewSelectTypeQuantity.setOnClickListener(null);
        viewSelectTypeQuantity = null;
        viewSelectTypeInvoice.setOnClickListener(null);
        viewSelectTypeInvoice = null;
        viewGoBack.setOnClickListener(null);
        viewGoBack = null;
        viewSendRates.setOnClickListener(null);
        viewSendRates = null;
        viewShowInfoShowPrice.setOnClickListener(null);
        viewShowInfoShowPrice = null;
        viewShowInfoDuration.setOnClickListener(null);
        viewShowInfoDuration = null;
        viewShowInfoInvoice.setOnClickListener(null);
        viewShowInfoInvoice = null;
        viewShowInfoSaleTickets.setOnClickListener(null);
        viewShowInfoSaleTickets = null;
        viewShowInfoBasePriceNegotiable.setOnClickListener(null);
        viewShowInfoBasePriceNegotiable = null;
    }
}
