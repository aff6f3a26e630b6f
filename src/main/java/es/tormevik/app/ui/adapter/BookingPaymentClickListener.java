/*
 * Handles a click that pays for one booking by card. With the network available, it shows the
 * adapter's progress dialog as non-cancelable and calls the booking API with the user's token, the
 * booking id and the layout's tag. It passes itself to a BookingPaymentCallback for the reply.
 * Offline, it only shows a snackbar.
 */
package es.tormevik.app.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import unnamed.AppUtils;
import unnamed.ServiceFactory;

public class BookingPaymentClickListener implements View.OnClickListener {

	public final String bookingId;
	public final Context context;
	public final Activity activity;
	public final Dialog dialog;
	public final RelativeLayout layout;
	public final BookingAdapter bookingAdapter;

	public BookingPaymentClickListener(final BookingAdapter bookingAdapter, final Context context, final Activity activity,
									   final RelativeLayout layout, final String bookingId, final Dialog dialog) {
		this.bookingAdapter = bookingAdapter;
		this.context = context;
		this.activity = activity;
		this.layout = layout;
		this.bookingId = bookingId;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (AppUtils.isNetworkAvailable(this.context)) {
			// The adapter's progressDialog must already exist before any click.
			this.bookingAdapter.progressDialog.setMessage(this.activity.getString(2131820947));
			this.bookingAdapter.progressDialog.setCancelable(false);
			this.bookingAdapter.progressDialog.show();
			// String.valueOf turns a missing tag into the text "null".
			String topup = String.valueOf(this.layout.getTag());
			ServiceFactory.getBookingApi(this.context).payBookingCC(this.bookingAdapter.getUser().getToken(), this.bookingId, topup, new BookingPaymentCallback(this));
		} else AppUtils.showSnackbar(this.activity, this.activity.getString(2131821185));
	}
}
