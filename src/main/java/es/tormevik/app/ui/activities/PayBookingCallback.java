/*
 * Handles the result of the card payment request started by PayBookingClickListener, and reaches
 * the activity, the payment dialog and the snackbar host through that listener's fields. On
 * success it closes the progress and payment dialogs and calls showPaymentSuccess. On failure it
 * picks a message by HTTP status and closes only the progress dialog.
 */
package es.tormevik.app.ui.activities;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import es.tormevik.app.R;

import unnamed.AppUtils;

public class PayBookingCallback implements Callback<Response> {

    public final PayBookingClickListener clickListener;

    public PayBookingCallback(final PayBookingClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Retrofit passes the raw Response as both arguments, because the body type here is Response
     * itself.
     */
    @Override
    public void success(Response response, Response response2) {
        if (clickListener.activity.progressDialog != null && clickListener.activity.progressDialog.isShowing()) {
            clickListener.activity.progressDialog.dismiss();
        }
        clickListener.dialog.dismiss();
        clickListener.activity.showPaymentSuccess(clickListener.context);
    }

    @Override
    public void failure(RetrofitError error) {
        // A null response means no HTTP answer arrived, so no snackbar is shown. Status 403 opens
        // the main activity, 500 shows the payment-not-allowed message, and any other status shows
        // the connection error.
        if (error.getResponse() != null) {
            AppUtils.readInputToString(error.getResponse().getBody());
            if (error.getResponse().getStatus() == 403) {
                if (clickListener.snackbarActivity != null) {
                    AppUtils.openMainActivity(clickListener.snackbarActivity);
                }
            } else if (error.getResponse().getStatus() == 500) {
                AppUtils.showSnackbar(clickListener.snackbarActivity, clickListener.activity.getString(R.string.error_booking_payment_not_allowed));
            } else {
                AppUtils.showSnackbar(clickListener.snackbarActivity, clickListener.activity.getString(R.string.error_connection));
            }
        }
        // The payment dialog stays open on failure, so only the progress dialog is closed here.
        if (clickListener.activity.progressDialog != null && clickListener.activity.progressDialog.isShowing()) {
            clickListener.activity.progressDialog.dismiss();
        }
    }
}
