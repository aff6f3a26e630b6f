/*
 * Drives the client's payment screens under Robolectric: each test seeds a provider, a client and
 * a booking through the shared helpers, opens a screen, clicks its views, and checks both the UI
 * (dialogs, snackbars, list rows) and the booking record in the store. Payment attempts are
 * refused until BookingArea.letPaymentPass is called for the booking, so several tests make a
 * failing attempt, unlock the payment, and repeat the same steps. The payment page is driven by
 * fetching the page the WebView was last asked to load, pulling out its refresh address with
 * follow, and handing that address to the WebView client as a navigation. Drop-in results and card
 * errors are rebuilt from hand-written parcels.
 */
package es.tormevik.app;

import static es.tormevik.app.AppTestSupport.await;
import static es.tormevik.app.AppTestSupport.awaitDialog;
import static es.tormevik.app.AppTestSupport.dialogWith;
import static es.tormevik.app.AppTestSupport.idle;
import static es.tormevik.app.AppTestSupport.online;
import static es.tormevik.app.AppTestSupport.snackbars;
import static es.tormevik.app.AppTestSupport.store;
import static es.tormevik.app.BookingJobsTest.booking;
import static es.tormevik.app.BookingJobsTest.bookingsTab;
import static es.tormevik.app.BookingJobsTest.client;
import static es.tormevik.app.BookingJobsTest.detail;
import static es.tormevik.app.BookingJobsTest.login;
import static es.tormevik.app.BookingJobsTest.openFromPush;
import static es.tormevik.app.BookingJobsTest.provider;
import static es.tormevik.app.BookingJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.exceptions.ErrorWithResponse;
import com.braintreepayments.api.models.CardNonce;

import es.tormevik.app.stub.backend.BookingArea;
import es.tormevik.app.stub.backend.Store;
import es.tormevik.app.ui.activities.AdditionalExpenditureActivity;
import es.tormevik.app.ui.activities.DetailBookingActivity;
import es.tormevik.app.ui.activities.MainActivity;
import es.tormevik.app.ui.adapter.BookingAdapter;
import es.tormevik.app.ui.fragment.BookingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppUtils;

/**
 * The payment jobs: paying an accepted booking by the payment page or a
 * saved card, deciding on extra expenses, receipts, the offer explanations and the drop-in result,
 * against the backend stand-in, whose payment provider refuses unless a test lets a payment pass.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingPaymentJobsTest {

    /**
     * After each test, idle is called once more so that work queued by the test's final clicks is
     * not left pending into the next test.
     */
    @After
    public void runQueued() {
        idle();
    }

    /**
     * From its row, the client pays an accepted booking on the payment page: refused at first, it
     * stays accepted; a picture of the page that fails to load leaves the page open; closing the
     * page charges nothing; once the payment passes the booking is paid and the list reloads.
     */
    @Test
    public void payOnThePaymentPage() throws Exception {
        // The summary totals asserted below as "100.00€" match this provider price of 100 written
        // with two decimals.
        Store.User provider = provider("performance", "100");
        Store.User client = client("2");
        BookingArea.Booking accepted = booking(client, provider, "2", 30);
        BookingFragment list = bookingsTab(client);

        // First attempt: the store has not yet let this booking's payment pass, so following the
        // page's refresh address leads to a refusal, a payment-failed snackbar and a closed web
        // dialog.
        WebView page = openPaymentPage(list, accepted);
        // Robolectric's WebView does not load or run pages, so the navigation the real page would
        // make is passed by hand to the app's WebViewClient.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, follow(page));
        assertTrue(snackbars(list.getActivity()).contains(list.getString(R.string.text_message_payment_ko)));
        assertNull(dialogWith(R.id.mWebView));
        assertEquals("2", accepted.statusId);

        WebView open = openPaymentPage(list, accepted);
        // A failed sub-resource request (isForMainFrame is false) must leave the dialog open; only
        // the close button dismisses it, and closing charges nothing, so the status is still "2".
        shadowOf(open).getWebViewClient().onReceivedError(open, picture(), null);
        assertNotNull(dialogWith(R.id.mWebView));
        dialogWith(R.id.mWebView).findViewById(R.id.imageClose_booking).performClick();
        assertNull(dialogWith(R.id.mWebView));
        assertEquals("2", accepted.statusId);

        // From here the store accepts this booking's payment, so the same three steps now succeed.
        BookingArea.letPaymentPass(store(), accepted.id);
        WebView paying = openPaymentPage(list, accepted);
        shadowOf(paying).getWebViewClient().shouldOverrideUrlLoading(paying, follow(paying));
        // The status changes as soon as the redirect is handled, before the confirmation dialog is
        // dismissed.
        assertEquals("5", accepted.statusId);
        // Accepting the success dialog starts the list reload; await waits until the reloaded
        // first row carries status "5", because the reload completes later.
        awaitDialog(R.id.layoutDialogContent).findViewById(R.id.btn_accept).performClick();
        await(() -> "5".equals(list.bookings.get(0).getStatus_id()));
        assertTrue(snackbars(list.getActivity()).contains(list.getString(R.string.text_message_payment_ok)));
    }

    /**
     * From its detail, the client pays with a card kept at the payment provider; the refused card
     * leaves the list open for another try, the accepted one pays the booking.
     */
    @Test
    public void payWithASavedCard() {
        Store.User provider = provider("performance", "100");
        Store.User client = client("2");
        BookingArea.Booking accepted = booking(client, provider, "2", 31);
        // The saved card is listed in the card dialog by its masked number, which is how the row
        // is identified below.
        BookingArea.addCard(store(), client.id, "visa", "**** 4242", "12/30");
        login(client);
        Activity detail = detail(accepted);

        detail.findViewById(R.id.ivOK).performClick();
        Dialog summary = dialogWith(R.id.textTotalPrice);
        assertEquals("100.00€", ((TextView) summary.findViewById(R.id.textTotalPrice)).getText().toString());
        summary.findViewById(R.id.button_accept).performClick();
        Dialog cards = awaitDialog(R.id.layoutCards);
        View card = ((ViewGroup) cards.findViewById(R.id.layoutCards)).getChildAt(0);
        assertEquals("**** 4242", ((TextView) card.findViewById(R.id.labelCardNumber)).getText().toString());
        // The refused charge is reported with the connection-error snackbar rather than a
        // payment-specific message, and the card dialog stays open so the same card view can be
        // clicked again.
        card.performClick();
        await(() -> snackbars(detail).contains(detail.getString(R.string.error_connection)));
        assertTrue(cards.isShowing());
        assertEquals("2", accepted.statusId);

        // With the payment unlocked, a second click on the same card view charges the booking and
        // closes the card dialog.
        BookingArea.letPaymentPass(store(), accepted.id);
        card.performClick();
        awaitDialog(R.id.layoutDialog).findViewById(R.id.button_dismiss).performClick();
        assertTrue(snackbars(detail).contains(detail.getString(R.string.payment_success)));
        assertFalse(cards.isShowing());
        assertEquals("5", accepted.statusId);
    }

    /** The "accepted" push opens the booking's pay dialog, which leads to the payment page. */
    @Test
    public void payFromTheAcceptedPush() throws Exception {
        Store.User provider = provider("performance", "100");
        Store.User client = client("2");
        BookingArea.Booking accepted = booking(client, provider, "2", 34);
        // The payment is unlocked before the push is opened, so this test covers only the
        // successful path from the notification.
        BookingArea.letPaymentPass(store(), accepted.id);
        login(client);
        openFromPush(accepted, "accept");
        Dialog pay = awaitDialog(R.id.tv_comment_price);
        assertEquals("100.00€", ((TextView) pay.findViewById(R.id.tv_comment_price)).getText().toString());
        pay.findViewById(R.id.mBtnAccept).performClick();
        // The push flow uses its own web dialog (mWebView1) and its own success dialog (buttonOk),
        // distinct from the list's, so the same follow step is applied to that WebView.
        WebView page = awaitDialog(R.id.mWebView1).findViewById(R.id.mWebView1);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, follow(page));
        awaitDialog(R.id.buttonOk).findViewById(R.id.buttonOk).performClick();
        assertEquals("5", accepted.statusId);
    }

    /**
     * The client decides on each extra expense (confirm stays off until all are decided) and
     * pays the base with the accepted ones, on a payment page that a failed picture leaves open;
     * the result reloads the list.
     */
    @Test
    public void reviewExtraExpensesAndPay() throws Exception {
        Store.User provider = provider("performance", "100");
        Store.User client = client("2");
        BookingArea.Booking accepted = booking(client, provider, "2", 32);
        // Two expenses of 50.00 and 40.00; accepting the first and rejecting the second gives 100
        // + 50 = 150, the amount checked on the review screen and in the reloaded list.
        expense(accepted, "Transporte", "50.00");
        expense(accepted, "Sonido", "40.00");
        BookingArea.letPaymentPass(store(), accepted.id);
        BookingFragment list = bookingsTab(client);
        Activity main = list.getActivity();

        row(list, accepted.id).mTextActionOk.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        // The review screen receives only the base price; expense amounts are added on that
        // screen.
        assertEquals("100.00", opened.intent.getStringExtra("final_price"));
        // Robolectric records but does not launch activities started for result, so the review is
        // built from the captured intent and its result is later fed back to main by hand.
        AdditionalExpenditureActivity review = Robolectric.buildActivity(AdditionalExpenditureActivity.class, opened.intent).setup().get();
        // The expense rows are added asynchronously, so the test waits until both are inflated
        // before clicking.
        await(() -> review.mLayoutContainerExpenditures.getChildCount() == 2);
        // Confirm stays disabled while any expense is undecided: still off after one of two
        // decisions, on after the second.
        assertFalse(review.mBtnConfirm.isEnabled());
        review.mLayoutContainerExpenditures.getChildAt(0).findViewById(R.id.btn_me_gusta).performClick();
        assertFalse(review.mBtnConfirm.isEnabled());
        // Settles the first decision's queued work before the second row is clicked.
        idle();
        review.mLayoutContainerExpenditures.getChildAt(1).findViewById(R.id.btn_meno_me_gusta).performClick();
        assertTrue(review.mBtnConfirm.isEnabled());
        // 100 base + 50 for the accepted Transporte = 150; the rejected 40 for Sonido is not
        // added.
        assertTrue(review.mTextFinalAmount.getText().toString().contains("150"));

        idle();
        review.mBtnConfirm.performClick();
        WebView page = awaitDialog(R.id.web_viewer).findViewById(R.id.web_viewer);
        // As on the list's payment page, a failed picture must leave the web_viewer dialog open.
        shadowOf(page).getWebViewClient().onReceivedError(page, picture(), null);
        assertNotNull(dialogWith(R.id.web_viewer));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, follow(page));
        awaitDialog(R.id.btn_aceptar_alert).findViewById(R.id.btn_aceptar_alert).performClick();
        // The review finishes with RESULT_FIRST_USER, the same code main is given below when the
        // result is delivered.
        assertTrue(review.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(review).getResultCode());
        assertEquals("5", accepted.statusId);
        // The accepted flags follow the row order: "1" for the liked first expense, "0" for the
        // disliked second one.
        assertEquals("1", accepted.expenses.get(0).accepted);
        assertEquals("0", accepted.expenses.get(1).accepted);
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_FIRST_USER, null);
        await(() -> "5".equals(list.bookings.get(0).getStatus_id()));
        // The reloaded row's total includes the accepted expense: 100.00 + 50.00 = 150.00.
        assertEquals("150.00", list.bookings.get(0).getTotal());
    }

    /**
     * A paid booking's row shows what was paid and when, and its detail the receipt; a detail
     * opened offline has no booking, and its "see expenses" opens nothing.
     */
    @Test
    public void seePaymentDetails() {
        Store.User provider = provider("performance", "100");
        Store.User client = client("2");
        BookingArea.Booking paid = booking(client, provider, "5", 33);
        BookingFragment list = bookingsTab(client);
        // The expected date is formatted with the same AppUtils.toSlashDate call applied to the
        // booking's paid_at, rather than written as a literal.
        String paidOn = AppUtils.toSlashDate(paid.get("paid_at"));

        row(list, paid.id).mTextActionPayment.performClick();
        Dialog receipt = dialogWith(R.id.mPaidAt);
        assertEquals(paidOn, ((TextView) receipt.findViewById(R.id.mPaidAt)).getText().toString());
        assertEquals("100.00€", ((TextView) receipt.findViewById(R.id.mTextTotal)).getText().toString());

        // The detail is built by hand so that the connection can be switched off before its
        // booking is loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailBookingActivity.class).putExtra("id_booking", paid.id);
        online(false);
        Activity offline = Robolectric.buildActivity(DetailBookingActivity.class, intent).setup().get();
        // Drops anything started while the activity was set up, so the later check sees only what
        // the click starts.
        shadowOf(offline).clearNextStartedActivities();
        offline.findViewById(R.id.llSeeAdditionalExpenditure).performClick();
        // The connection is restored before the check so the next steps, which load the detail
        // online, see a working connection.
        online(true);
        assertNull(shadowOf(offline).getNextStartedActivity());

        Activity detail = detail(paid);
        detail.findViewById(R.id.ivPayment).performClick();
        Dialog result = dialogWith(R.id.textPaidPrice);
        assertEquals("100.00€", ((TextView) result.findViewById(R.id.textPaidPrice)).getText().toString());
        assertEquals(paidOn, ((TextView) result.findViewById(R.id.textDate)).getText().toString());
    }

    /** The info icons beside the client's offer and the artist's counter-offer explain them. */
    @Test
    public void offerAndCounterOfferExplanations() {
        Store.User provider = provider("performance", "100");
        Store.User client = client("2");
        BookingArea.Booking countered = booking(client, provider, "2", 35);
        // The client offered 80.00 and the artist countered with 90.00; the row shows the
        // counter-offer as 90.00 followed by the text_quantity string.
        countered.set("price_client", "80.00");
        countered.set("price_artist", "90.00");
        BookingFragment list = bookingsTab(client);
        BookingAdapter.BookingViewHolder row = row(list, countered.id);

        row.mLayoutInfoOffer.performClick();
        assertEquals(list.getString(R.string.text_info_offer_title), ((TextView) dialogWith(R.id.tvDialogMsg).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(list.getString(R.string.text_info_offer_text), ((TextView) dialogWith(R.id.tvDialogMsg).findViewById(R.id.tvDialogMsg)).getText().toString());
        // Dismissing the offer dialog first leaves the counter-offer dialog as the only one
        // holding tvDialogMsg when it is looked up.
        dialogWith(R.id.btnOkDialog).findViewById(R.id.btnOkDialog).performClick();
        row.mLayoutInfoCounterOffer.performClick();
        assertEquals(list.getString(R.string.text_info_counteroffer_text), ((TextView) dialogWith(R.id.tvDialogMsg).findViewById(R.id.tvDialogMsg)).getText().toString());
        assertEquals("90.00" + list.getString(R.string.text_quantity), row.mTextCounterOffer.getText().toString());
    }

    /**
     * The drop-in's result (BookingFragment.onActivityResult): its nonce confirms the booking, which
     * the payment provider refuses until the payment passes; a card error shows its message.
     */
    @Test
    public void dropInResult() throws Exception {
        Store.User provider = provider("performance", "100");
        Store.User client = client("2");
        BookingArea.Booking accepted = booking(client, provider, "2", 36);
        BookingFragment list = bookingsTab(client);
        MainActivity main = (MainActivity) list.getActivity();
        // The same result intent, carrying one card nonce, is delivered twice: once while payments
        // are refused and once after they pass.
        Intent data = new Intent().putExtra(DropInResult.EXTRA_DROP_IN_RESULT, dropInResult("fake-valid-nonce"));

        // The fragment must know which booking the nonce pays for before the result arrives
        // through MainActivity.
        list.setBookingId(accepted.id);
        main.onActivityResult(12001, Activity.RESULT_OK, data);
        // On refusal the progress dialog closes, the status stays "2" and the fragment keeps the
        // booking id, so a retry still targets this booking.
        await(() -> !list.progressDialog.isShowing());
        assertEquals("2", accepted.statusId);
        assertEquals(accepted.id, list.bookingId);

        BookingArea.letPaymentPass(store(), accepted.id);
        main.onActivityResult(12001, Activity.RESULT_OK, data);
        // Success clears the fragment's booking id; the test waits for that before checking the
        // paid status and the snackbar.
        await(() -> "".equals(list.bookingId));
        assertEquals("5", accepted.statusId);
        assertTrue(snackbars(main).contains(main.getString(R.string.payment_complete)));

        ErrorWithResponse error = cardError("expirationMonth", "Expiration month is invalid");
        // The error is delivered as a serializable extra with RESULT_FIRST_USER; the snackbar is
        // checked for the field-level message given to cardError, not the outer error text.
        main.onActivityResult(12001, Activity.RESULT_FIRST_USER, new Intent().putExtra("com.braintreepayments.api.dropin.EXTRA_ERROR", (java.io.Serializable) error));
        assertTrue(snackbars(main).contains("Expiration month is invalid"));
    }

    /** On a 360x640 dp phone the expense review keeps its confirm button on screen below a long list of expenses. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void expenseReviewKeepsConfirmOnAPhone() {
        Store.User provider = provider("performance", "100");
        Store.User client = client("2");
        BookingArea.Booking accepted = booking(client, provider, "2", 37);
        // Twelve expenses of 10.00 each make a list long enough to push the confirm button toward
        // the bottom of the screen.
        for (int i = 1; i <= 12; i++) {
            expense(accepted, "Gasto " + i, "10.00");
        }
        BookingFragment list = bookingsTab(client);
        row(list, accepted.id).mTextActionOk.performClick();
        Intent opened = shadowOf(list.getActivity()).getNextStartedActivityForResult().intent;
        AdditionalExpenditureActivity review = Robolectric.buildActivity(AdditionalExpenditureActivity.class, opened).setup().get();
        await(() -> review.mLayoutContainerExpenditures.getChildCount() == 12);
        // Lets the layout settle after the last row appears, before the button's position on
        // screen is checked.
        idle();
        AppTestSupport.assertOnScreen(review, review.mBtnConfirm);
    }

    // ----- helpers

    /**
     * A drop-in result holding a card nonce, built from the parcel the drop-in screen sends back
     * (the library parses JSON with its core module, which is not served here).
     */
    static DropInResult dropInResult(String nonce) {
        // The writes must follow, one for one, the order in which the library's CardNonce CREATOR
        // reads its fields; a missing or reordered write would shift every later field.
        Parcel card = Parcel.obtain();
        for (String value : new String[]{nonce, "ending in 11"}) {
            card.writeString(value);
        }
        card.writeByte((byte) 0);
        for (String value : new String[]{"Visa", "11", "1111"}) {
            card.writeString(value);
        }
        card.writeParcelable(null, 0);
        card.writeParcelable(null, 0);
        // Rewinds the parcel so createFromParcel reads from the first written value; without it
        // reading would begin past the data.
        card.setDataPosition(0);
        Parcel result = Parcel.obtain();
        result.writeInt(-1);
        // The rebuilt nonce is written into a second parcel laid out in the order DropInResult's
        // CREATOR reads it.
        result.writeParcelable(CardNonce.CREATOR.createFromParcel(card), 0);
        result.writeString(null);
        result.setDataPosition(0);
        return DropInResult.CREATOR.createFromParcel(result);
    }

    /** The error the drop-in reports for a card field, as parcelled by the library. */
    static ErrorWithResponse cardError(String field, String message) {
        // The outer error text, a nested "creditCard" error and then the caller's field and
        // message are written in the order ErrorWithResponse's CREATOR reads them; only field and
        // message vary between callers.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(422);
        parcel.writeString("Credit card is invalid");
        parcel.writeString("{}");
        parcel.writeInt(1);
        parcel.writeInt(1);
        parcel.writeString("creditCard");
        parcel.writeString("Credit card is invalid");
        parcel.writeInt(1);
        parcel.writeInt(1);
        parcel.writeString(field);
        parcel.writeString(message);
        parcel.writeInt(-1);
        parcel.setDataPosition(0);
        return ErrorWithResponse.CREATOR.createFromParcel(parcel);
    }

    /**
     * Each expense takes a fresh id from the store and is appended, so the order of calls is the
     * order checked by index in the tests; the description is derived from the title.
     */
    static void expense(BookingArea.Booking booking, String title, String price) {
        BookingArea.Expense expense = new BookingArea.Expense();
        expense.id = String.valueOf(store().nextId());
        expense.title = title;
        expense.desc = title + " del evento";
        expense.price = price;
        booking.expenses.add(expense);
    }

    /** Ok on the accepted booking's row, pay in the summary: the payment page the web dialog loads. */
    static WebView openPaymentPage(BookingFragment list, BookingArea.Booking booking) {
        // Settles earlier work, such as a list reload after a previous attempt, before the row is
        // looked up and clicked; payOnThePaymentPage calls this three times.
        idle();
        row(list, booking.id).mTextActionOk.performClick();
        Dialog summary = awaitDialog(R.id.mTextTotalRetry);
        // Every call asserts this total, so callers must use a booking whose price gives 100.00€.
        assertEquals("100.00€", ((TextView) summary.findViewById(R.id.mTextTotalRetry)).getText().toString());
        summary.findViewById(R.id.mBtnPaid).performClick();
        return awaitDialog(R.id.mWebView).findViewById(R.id.mWebView);
    }

    /** The request for a picture on the payment page, not for the page itself. */
    static WebResourceRequest picture() {
        // A request for a relative image address that is not for the main frame, so the
        // WebViewClient treats its error as a failed sub-resource.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("logo.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** What the payment page the WebView loaded moves on to (its refresh address). */
    static String follow(WebView page) throws Exception {
        // Opens an HTTP connection to the address the WebView was last asked to load and reads the
        // whole body as UTF-8.
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        InputStream in = connection.getInputStream();
        String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        in.close();
        // Takes the text after the first "url=" up to the next double quote, as in a refresh tag;
        // for content="0;url=next" the result is next.
        Matcher next = Pattern.compile("url=([^\"]+)\"").matcher(html);
        // The whole page is the failure message, so a missing refresh address shows what was
        // returned.
        assertTrue(html, next.find());
        return next.group(1);
    }
}
