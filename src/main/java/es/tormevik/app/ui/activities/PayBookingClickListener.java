/*
 * Starts a card payment for one booking when its view is clicked. If the network is available, it
 * shows a non-cancelable progress dialog on the DetailBookingActivity and calls the booking API
 * with the user's token. PayBookingCallback then handles the result through this listener's
 * fields. Without a network, it only shows a connection-error snackbar.
 */
package es.tormevik.app.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import es.tormevik.app.R;

import unnamed.AppUtils;
import unnamed.ServiceFactory;

public class PayBookingClickListener implements View.OnClickListener {

    /**
     * PayBookingCallback reads these fields when the request completes, so they must still refer
     * to live objects at that point.
     */
    public final Activity snackbarActivity;
    public final Context context;
    public final RelativeLayout layout;
    public final String bookingId;
    public final Dialog dialog;
    public final DetailBookingActivity activity;

    public PayBookingClickListener(final DetailBookingActivity activity, final Context context, final RelativeLayout layout,
                                   final String bookingId, final Dialog dialog, final Activity snackbarActivity) {
        this.activity = activity;
        this.context = context;
        this.layout = layout;
        this.bookingId = bookingId;
        this.dialog = dialog;
        this.snackbarActivity = snackbarActivity;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isNetworkAvailable(context)) {
            activity.progressDialog.setMessage(activity.getString(R.string.common_progress));
            // The dialog cannot be cancelled, so it stays up until the callback dismisses it on
            // success or failure.
            activity.progressDialog.setCancelable(false);
            activity.progressDialog.show();
            // The card id is the layout's tag, turned into text by String.valueOf, so the tag must
            // be set before the click.
            String cardId = String.valueOf(layout.getTag());
            ServiceFactory.getBookingApi(context).payBookingCC(activity.user.getToken(), bookingId, cardId, new PayBookingCallback(this));
        } else {
            AppUtils.showSnackbar(snackbarActivity, activity.getString(R.string.error_connection));
        }
    }
}
