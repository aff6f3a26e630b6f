/*
 * Handles the server reply to the card payment that BookingPaymentClickListener starts, and
 * reaches the dialogs and adapter through that listener. On success it closes both dialogs and
 * calls the adapter's showPaymentSuccess. On failure it closes only the progress dialog and
 * chooses what to do from the HTTP status.
 */
package es.tormevik.app.ui.adapter;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AppUtils;

public class BookingPaymentCallback implements Callback<Response> {

	public final BookingPaymentClickListener listener;

	public BookingPaymentCallback(final BookingPaymentClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void success(final Response response, final Response clientResponse) {
		if (this.listener.bookingAdapter.progressDialog != null && this.listener.bookingAdapter.progressDialog.isShowing()) {
			this.listener.bookingAdapter.progressDialog.dismiss();
		}
		this.listener.dialog.dismiss();
		this.listener.bookingAdapter.showPaymentSuccess(this.listener.context);
	}

	@Override
	public void failure(final RetrofitError error) {
		// With no response, as on a network error, only the progress dialog is closed and nothing
		// is shown.
		if (error.getResponse() != null) {
			AppUtils.readInputToString(error.getResponse().getBody());
			if (error.getResponse().getStatus() == 403) {
				if (this.listener.activity != null) AppUtils.openMainActivity(this.listener.activity);
			} else {
				if (error.getResponse().getStatus() == 500) {
					AppUtils.showSnackbar(this.listener.activity, this.listener.activity.getString(2131821342));
				} else {
					AppUtils.showSnackbar(this.listener.activity, this.listener.activity.getString(2131821185));
				}
			}
		}

		if (this.listener.bookingAdapter.progressDialog != null && this.listener.bookingAdapter.progressDialog.isShowing()) {
			this.listener.bookingAdapter.progressDialog.dismiss();
		}
	}
}
