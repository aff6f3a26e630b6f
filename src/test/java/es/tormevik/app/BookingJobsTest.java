package es.tormevik.app;

import static es.tormevik.app.AppTestSupport.await;
import static es.tormevik.app.AppTestSupport.awaitDialog;
import static es.tormevik.app.AppTestSupport.dialogWith;
import static es.tormevik.app.AppTestSupport.idle;
import static es.tormevik.app.AppTestSupport.online;
import static es.tormevik.app.AppTestSupport.snackbars;
import static es.tormevik.app.AppTestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalbenix.placepicker.PlacePickerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import es.tormevik.app.stub.backend.BookingArea;
import es.tormevik.app.stub.backend.Store;
import es.tormevik.app.stub.backend.UserArea;
import es.tormevik.app.ui.activities.AvailabilityActivity;
import es.tormevik.app.ui.activities.ChatActivity;
import es.tormevik.app.ui.activities.ConditionsActivity;
import es.tormevik.app.ui.activities.DefaultExpenditureActivity;
import es.tormevik.app.ui.activities.DetailArtActivity;
import es.tormevik.app.ui.activities.DetailBookingActivity;
import es.tormevik.app.ui.activities.EditProfileActivity;
import es.tormevik.app.ui.activities.ExpenditureCounterOfferActivity;
import es.tormevik.app.ui.activities.MainActivity;
import es.tormevik.app.ui.activities.QuestionnaireActivity;
import es.tormevik.app.ui.activities.RequestAcceptedActivity;
import es.tormevik.app.ui.activities.RequestContractActivity;
import es.tormevik.app.ui.adapter.BookingAdapter;
import es.tormevik.app.ui.fragment.BookingFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import unnamed.PreferencesHelper;

/**
 * The booking jobs: asking for a booking from an artist's page, and both
 * sides' list and detail with accept, reject, cancel, delete and scores, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

    /** Runs what the screens left queued (ButterKnife re-enables clicks with a posted runnable). */
    @After
    public void runQueued() {
        idle();
    }

    /** A client checks a day on the artist's page: a free day offers the request, a blocked one says not available. */
    @Test
    public void checkAvailabilityOnADay() {
        Store.User provider = provider("performance", "100");
        provider.daysBlocked.add(interval(day(9), day(11)));
        login(client("2"));
        DetailArtActivity detail = openArtist(provider);

        detail.findViewById(R.id.layout_query_availability).performClick();
        AvailabilityActivity availability = Robolectric.buildActivity(AvailabilityActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        pickDay(availability, 5);
        await(() -> availability.mLabelAvailableOrNot.getText().toString().equals(availability.getString(R.string.available)));
        assertEquals(View.VISIBLE, availability.mBtnAsk.getVisibility());

        pickDay(availability, 10);
        await(() -> availability.mLabelAvailableOrNot.getText().toString().equals(availability.getString(R.string.not_available)));
        assertEquals(View.GONE, availability.mBtnAsk.getVisibility());
        assertTrue(snackbars(availability).contains(availability.getString(R.string.error_not_availability)));
    }

    /**
     * "Ask" on the artist's page checks the profile first: an incomplete one is sent to the
     * profile editor, a complete one opens the request with the artist and its rates; from the
     * availability screen the request gets the chosen day at noon.
     */
    @Test
    public void startARequest() throws Exception {
        Store.User provider = provider("performance", "100");
        login(AppTestSupport.newUser("2"));
        DetailArtActivity detail = openArtist(provider);
        detail.mBtnAsk.performClick();
        awaitDialog(R.id.button_complete).findViewById(R.id.button_complete).performClick();
        assertEquals(EditProfileActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        login(client("2"));
        DetailArtActivity ready = openArtist(provider);
        ready.mBtnAsk.performClick();
        await(() -> shadowOf(ready).peekNextStartedActivity() != null);
        Intent request = shadowOf(ready).getNextStartedActivity();
        assertEquals(RequestContractActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(provider.id, new JSONObject(request.getStringExtra("json_art")).getString("id"));
        assertEquals("1", new JSONObject(request.getStringExtra("json_rates")).getString("price_deal"));

        ready.findViewById(R.id.layout_query_availability).performClick();
        AvailabilityActivity availability = Robolectric.buildActivity(AvailabilityActivity.class, shadowOf(ready).getNextStartedActivity()).setup().get();
        pickDay(availability, 6);
        await(() -> availability.mLabelAvailableOrNot.getText().toString().equals(availability.getString(R.string.available)));
        availability.mBtnAsk.performClick();
        RequestContractActivity contract = Robolectric.buildActivity(RequestContractActivity.class, shadowOf(availability).getNextStartedActivity()).setup().get();
        assertEquals(day(6) + " 12:00:00", contract.eventAt);
        assertEquals(View.VISIBLE, contract.mLayoutBasePrice.getVisibility());
    }

    /**
     * The client fills the request (place from the picker, day and time, people with the live
     * price, comment, both conditions, outdoors changed back to indoors, public) and sends it; with
     * no questionnaire it is stored and the summary opens.
     */
    @Test
    public void fillAndSendARequest() throws Exception {
        Store.User provider = provider("person", "25");
        Store.User client = client("2");
        RequestContractActivity contract = filled(client, provider, 20);
        contract.mRBEventEnvironmentOpen.performClick();
        contract.findViewById(R.id.rb_event_environment_closed).performClick();
        contract.mRBPublicEvent.performClick();
        Intent accepted = send(contract);

        assertEquals(RequestAcceptedActivity.class.getName(), accepted.getComponent().getClassName());
        BookingArea.Booking booking = last(client);
        assertEquals(provider.id, booking.providerId);
        assertEquals(day(20) + " 20:30:00", booking.get("event_at"));
        assertEquals("3", booking.get("quantity"));
        assertEquals("75.00", booking.get("price"));
        assertEquals("Boda en el jardín", booking.get("comment"));
        assertEquals("inside", booking.get("environment"));
        assertEquals("public", booking.get("event_type"));
        assertEquals("75.00", new JSONObject(accepted.getStringExtra("result")).getString("total"));
    }

    /**
     * For an experience: "ask" on an experience's page (as its carousel card opens it) opens
     * the request for the experience; sent, it is stored as a booking of that experience with its
     * owner, priced from the experience, and the summary opens.
     */
    @Test
    public void requestAnExperience() throws Exception {
        Store.User owner = provider("person", "25");
        Store.Experience tour = ExploreJobsTest.experience(owner, "Tour", "20");
        Store.User client = client("2");
        login(client);
        Intent page = new Intent(RuntimeEnvironment.getApplication(), DetailArtActivity.class).putExtra("type", "experience").putExtra("id_what", tour.id);
        DetailArtActivity detail = Robolectric.buildActivity(DetailArtActivity.class, page).setup().get();
        await(() -> tour.id.equals(detail.art.getId()));
        detail.mBtnAsk.performClick();
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        RequestContractActivity contract = Robolectric.buildActivity(RequestContractActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        await(() -> !contract.progressDialog.isShowing());
        contract.etCapacity.setText("3");
        await(() -> contract.tvAmount.getText().toString().equals("60.00\u20ac"));
        fillRequest(contract, 25);
        contract.findViewById(R.id.btn_accept).performClick();
        await(() -> shadowOf(contract).peekNextStartedActivity() != null);

        assertEquals(RequestAcceptedActivity.class.getName(), shadowOf(contract).getNextStartedActivity().getComponent().getClassName());
        BookingArea.Booking booking = last(client);
        assertEquals(tour.id, booking.experienceId);
        assertEquals("experience", booking.get("type"));
        assertEquals(owner.id, booking.providerId);
        assertEquals("60.00", booking.get("price"));
    }

    /**
     * With a questionnaire the request goes through it; the answers (yes changed to no counts
     * as no) and the duration typed on the request are sent with the booking.
     */
    @Test
    public void answerTheQuestionnaire() throws Exception {
        Store.User provider = provider("performance", "100");
        provider.questions = questions();
        provider.set("questions_mandatory", "1");
        Store.User client = client("2");
        RequestContractActivity contract = openRequest(client, provider);
        fillRequest(contract, 21);
        contract.etDuration.setText("3");
        contract.findViewById(R.id.btn_accept).performClick();
        await(() -> shadowOf(contract).peekNextStartedActivity() != null);
        QuestionnaireActivity questionnaire = Robolectric.buildActivity(QuestionnaireActivity.class, shadowOf(contract).getNextStartedActivity()).setup().get();

        ((EditText) questionnaire.llQuestions.getChildAt(0).findViewById(R.id.text_answer)).setText("Unos 80 'de pie'");
        ((RadioButton) questionnaire.llQuestions.getChildAt(1).findViewById(R.id.RadioButton_answer1)).performClick();
        ((RadioButton) questionnaire.llQuestions.getChildAt(1).findViewById(R.id.RadioButtonanswer2)).performClick();
        questionnaire.findViewById(R.id.button_finish).performClick();
        await(() -> shadowOf(questionnaire).peekNextStartedActivity() != null);

        assertEquals(RequestAcceptedActivity.class.getName(), shadowOf(questionnaire).getNextStartedActivity().getComponent().getClassName());
        BookingArea.Booking booking = last(client);
        assertEquals("Unos 80 'de pie'", booking.questions.get(0).getAsJsonObject().get("answer").getAsString());
        assertEquals("0", booking.questions.get(1).getAsJsonObject().get("answer").getAsString());
        assertEquals("3", booking.get("duration"));
    }

    /**
     * The summary of a sent request shows the artist, day and price; its exits open the chat
     * with the artist, the bookings tab (where the request is listed) or home, each on a new task.
     */
    @Test
    public void requestSentSummary() {
        Store.User provider = provider("person", "25");
        Store.User client = client("2");
        // A result without the event date still opens, with what it holds.
        RequestAcceptedActivity partial = Robolectric.buildActivity(RequestAcceptedActivity.class, new Intent().putExtra("result", "{\"total\":\"75.00\"}")).setup().get();
        assertEquals("", partial.tvArtistName.getText().toString());
        RequestAcceptedActivity summary = Robolectric.buildActivity(RequestAcceptedActivity.class, send(client, provider, 30)).setup().get();
        assertEquals(provider.get("artist_name"), summary.tvArtistName.getText().toString());
        assertEquals("75.00€", summary.tvPrice.getText().toString());

        summary.findViewById(R.id.tvChat).performClick();
        Intent chat = shadowOf(summary).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(Integer.parseInt(provider.id), chat.getIntExtra("id_friend", 0));
        idle();

        summary.findViewById(R.id.tvExplore).performClick();
        Intent home = shadowOf(summary).getNextStartedActivity();
        assertNull(home.getStringExtra("go_to"));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        idle();
        summary.findViewById(R.id.tvState).performClick();
        Intent bookings = shadowOf(summary).getNextStartedActivity();
        assertEquals("bookings", bookings.getStringExtra("go_to"));
        assertTrue((bookings.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, bookings).setup().get();
        BookingFragment list = bookingList(main);
        await(() -> list.bookings.size() == 1);
        assertEquals(last(client).id, list.bookings.get(0).getId());
    }

    /**
     * The request's rules: every field is needed (a blank comment stops it), both condition boxes
     * must be checked, "0" people becomes 1, cancelling the time clears the day; a required
     * questionnaire needs every answer; a day taken meanwhile is reported.
     */
    @Test
    public void requestRules() throws Exception {
        Store.User provider = provider("person", "25");
        Store.User client = client("2");
        RequestContractActivity contract = openRequest(client, provider);
        contract.etCapacity.setText("0");
        assertEquals("1", contract.etCapacity.getText().toString());
        fillRequest(contract, 22);
        contract.etComment.setText("  ");
        contract.findViewById(R.id.btn_accept).performClick();
        assertTrue(snackbars(contract).contains(contract.getString(R.string.all_fields_required)));
        contract.etComment.setText("Cena de empresa");
        contract.cbArtistConditions.setChecked(false);
        contract.findViewById(R.id.btn_accept).performClick();
        assertTrue(snackbars(contract).contains(contract.getString(R.string.conditions_warning)));
        contract.onDateSet(null, 2030, 0, 1);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).cancel();
        idle();
        assertEquals("", contract.tvDate.getText().toString());
        assertNull(last(client));

        provider.questions = questions();
        provider.set("questions_mandatory", "1");
        QuestionnaireActivity questionnaire = questionnaire(client, provider, 23);
        questionnaire.findViewById(R.id.button_finish).performClick();
        assertTrue(snackbars(questionnaire).contains(questionnaire.getString(R.string.question_required)));
        assertNull(last(client));

        provider.set("questions_mandatory", "0");
        QuestionnaireActivity optional = questionnaire(client, provider, 24);
        provider.daysBlocked.add(interval(day(24), day(24)));
        optional.findViewById(R.id.button_finish).performClick();
        await(() -> snackbars(optional).contains(optional.getString(R.string.technicError)));
        assertNull(last(client));
    }

    /**
     * The bookings tab lists the user's bookings with their status; pulling down reloads it;
     * with an incomplete profile the list asks to complete it.
     */
    @Test
    public void listMyBookings() {
        Store.User provider = provider("performance", "100");
        Store.User client = client("2");
        BookingArea.Booking asked = booking(client, provider, "1", 30);
        BookingFragment list = bookingsTab(client);
        assertEquals(1, list.bookings.size());
        assertEquals("SOLICITADA", row(list, asked.id).mTextStatus.getText().toString());
        assertEquals(View.GONE, list.mTextNoResults.getVisibility());

        BookingArea.Booking later = booking(client, provider, "2", 31);
        list.onRefresh();
        await(() -> list.bookings.size() == 2);
        assertEquals(later.id, list.bookings.get(0).getId());
        assertEquals("ACEPTADA", row(list, later.id).mTextStatus.getText().toString());

        BookingFragment incomplete = bookingsTab(AppTestSupport.newUser("2"));
        assertEquals(View.VISIBLE, incomplete.mTextNoResults.getVisibility());
        dialogWith(R.id.button_update).findViewById(R.id.button_update).performClick();
        assertEquals(EditProfileActivity.class.getName(), shadowOf(incomplete.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A provider filters the list by status; OK while offline keeps the choice and says so, and
     * a pull to refresh while offline stops spinning.
     */
    @Test
    public void filterBookingsByStatus() {
        Store.User provider = provider("performance", "100");
        Store.User client = client("2");
        booking(client, provider, "3", 10);
        BookingArea.Booking cancelled = booking(client, provider, "4", 11);
        BookingFragment list = bookingsTab(provider);
        assertEquals(2, list.bookings.size());

        list.ivFilter.performClick();
        Dialog filter = dialogWith(R.id.cb_cancelled);
        ((CheckBox) filter.findViewById(R.id.cb_cancelled)).setChecked(true);
        filter.findViewById(R.id.buttonOk).performClick();
        await(() -> list.bookings.size() == 1);
        assertEquals(cancelled.id, list.bookings.get(0).getId());

        online(false);
        list.ivFilter.performClick();
        Dialog offline = dialogWith(R.id.cb_denied);
        assertTrue(((CheckBox) offline.findViewById(R.id.cb_cancelled)).isChecked());
        ((CheckBox) offline.findViewById(R.id.cb_denied)).setChecked(true);
        offline.findViewById(R.id.buttonOk).performClick();
        list.onRefresh();
        assertFalse(list.srBookings.isRefreshing());
        online(true);
        assertTrue(snackbars(list.getActivity()).contains(list.getString(2131821126)));
        assertEquals(Arrays.asList("4", "3"), list.statusFilters);
        assertEquals(1, list.bookings.size());
    }

    /** A row's detail icon opens the booking's detail, with the provider's actions and the client's answers. */
    @Test
    public void openBookingDetail() {
        Store.User provider = provider("performance", "100");
        provider.questions = questions();
        Store.User client = client("2");
        BookingArea.Booking asked = booking(client, provider, "1", 12);
        asked.questions = answers(provider, "Unos 80", "1");
        BookingFragment list = bookingsTab(provider);

        row(list, asked.id).ivDetailBooking.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(list.getActivity()).getNextStartedActivityForResult();
        assertEquals(11001, opened.requestCode);
        Activity detail = Robolectric.buildActivity(DetailBookingActivity.class, opened.intent).setup().get();
        await(() -> text(detail, R.id.tvStatus).equals("SOLICITADA"));
        assertEquals("Fiesta", text(detail, R.id.tvCommentJson));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ivOK).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ivKO).getVisibility());

        detail.findViewById(R.id.flAction).performClick();
        ViewGroup answers = dialogWith(R.id.layoutContent).findViewById(R.id.layoutContent);
        assertEquals("Unos 80", ((TextView) answers.getChildAt(0).findViewById(R.id.tvAnswer)).getText().toString());
        assertEquals(detail.getString(R.string.label_yes), ((TextView) answers.getChildAt(1).findViewById(R.id.tvAnswer)).getText().toString());
    }

    /**
     * The provider accepts a request from its row (the list reloads) or from its detail;
     * closing the dialog accepts nothing.
     */
    @Test
    public void acceptARequest() {
        Store.User provider = provider("performance", "100");
        Store.User client = client("2");
        BookingArea.Booking fromRow = booking(client, provider, "1", 13);
        BookingArea.Booking fromDetail = booking(client, provider, "1", 14);
        BookingFragment list = bookingsTab(provider);

        row(list, fromRow.id).mTextActionOk.performClick();
        dialogWith(R.id.btnCounteroffer).findViewById(R.id.btn_accept).performClick();
        assertNull(dialogWith(R.id.btnCounteroffer));
        assertEquals("1", fromRow.statusId);
        idle();
        row(list, fromRow.id).mTextActionOk.performClick();
        dialogWith(R.id.mBtnPaid).findViewById(R.id.mBtnPaid).performClick();
        await(() -> "2".equals(list.bookings.get(1).getStatus_id()));
        assertEquals("2", fromRow.statusId);

        Activity detail = detail(fromDetail);
        detail.findViewById(R.id.ivOK).performClick();
        dialogWith(R.id.button_offer).findViewById(R.id.button_accept).performClick();
        await(() -> text(detail, R.id.tvStatus).equals("ACEPTADA"));
        assertEquals("2", fromDetail.statusId);
    }

    /**
     * The provider answers a client's offer with its own price (a half-typed one is kept back)
     * and extra expenses, one from the catalogue with its price changed (not emptied) and one of
     * its own (which needs a description); the booking is accepted with them and the list reloads.
     */
    @Test
    public void acceptWithCounterOfferAndExpenses() {
        Store.User provider = provider("performance", "100");
        Store.User client = client("2");
        BookingArea.Booking offered = booking(client, provider, "1", 15);
        offered.set("price_client", "80.00");
        BookingFragment list = bookingsTab(provider);
        Activity main = list.getActivity();
        row(list, offered.id).mTextActionOk.performClick();
        dialogWith(R.id.btnCounteroffer).findViewById(R.id.btnCounteroffer).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        Activity offer = Robolectric.buildActivity(ExpenditureCounterOfferActivity.class, opened.intent).setup().get();
        EditText base = offer.findViewById(R.id.EditText_import_base_final);
        base.setText("90");
        base.setText(".");

        offer.findViewById(R.id.LayoutAddDefaultExpenditure).performClick();
        DefaultExpenditureActivity catalogue = expense(offer);
        await(() -> catalogue.expenditureNames.length == 3);
        catalogue.mTextSelectorTypeExpenditure.performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(0), 0, 0);
        assertTrue(catalogue.mEditImport.isEnabled());
        catalogue.mEditImport.setText("");
        idle();
        catalogue.mBtnAccept.performClick();
        assertTrue(snackbars(catalogue).contains(catalogue.getString(2131821217)));
        assertFalse(catalogue.isFinishing());
        catalogue.mEditImport.setText("35");
        idle();
        catalogue.mBtnAccept.performClick();
        returnResult(offer, catalogue);
        base.setText("90");

        idle();
        offer.findViewById(R.id.LayoutAddOtherExpenditure).performClick();
        DefaultExpenditureActivity other = expense(offer);
        other.mEditNameExpenditure.setText("Equipo de sonido");
        other.mEditImport.setText("40");
        other.mBtnAccept.performClick();
        assertTrue(snackbars(other).contains(other.getString(2131821217)));
        assertFalse(other.isFinishing());
        other.mEditDescription.setText("Altavoces y mesa");
        idle();
        other.mBtnAccept.performClick();
        returnResult(offer, other);
        assertEquals(2, ((ViewGroup) offer.findViewById(R.id.LinearLayout_expenditures)).getChildCount());

        idle();
        offer.findViewById(R.id.BtnRechazarReserva).performClick();
        await(offer::isFinishing);
        assertEquals(1, shadowOf(offer).getResultCode());
        assertEquals("2", offered.statusId);
        assertEquals("90.00", offered.get("price_artist"));
        assertEquals("Transporte", offered.expenses.get(0).title);
        assertEquals("35.00", offered.expenses.get(0).price);
        assertEquals("40.00", offered.expenses.get(1).price);
        shadowOf(main).receiveResult(opened.intent, 1, null);
        await(() -> "2".equals(list.bookings.get(0).getStatus_id()));
    }

    /** The provider rejects a request from its row or from its detail. */
    @Test
    public void rejectARequest() {
        Store.User provider = provider("performance", "100");
        Store.User client = client("2");
        BookingArea.Booking fromRow = booking(client, provider, "1", 16);
        BookingArea.Booking fromDetail = booking(client, provider, "1", 17);
        BookingFragment list = bookingsTab(provider);
        row(list, fromRow.id).mTextActionKo.performClick();
        dialogWith(R.id.textMessage).findViewById(R.id.btnCancel).performClick();
        await(() -> "3".equals(list.bookings.get(1).getStatus_id()));

        Activity detail = detail(fromDetail);
        detail.findViewById(R.id.ivKO).performClick();
        dialogWith(R.id.dialog_msg).findViewById(R.id.button_dialog_accept).performClick();
        await(() -> text(detail, R.id.tvStatus).equals("RECHAZADA"));
    }

    /** An accepted booking is cancelled by the client from its row or by the provider from its detail. */
    @Test
    public void cancelAnAcceptedBooking() {
        Store.User provider = provider("performance", "100");
        Store.User client = client("2");
        BookingArea.Booking byClient = booking(client, provider, "2", 18);
        BookingArea.Booking byProvider = booking(client, provider, "2", 19);
        BookingFragment list = bookingsTab(client);
        row(list, byClient.id).mTextActionKo.performClick();
        dialogWith(R.id.textMessage).findViewById(R.id.btnCancel).performClick();
        await(() -> "4".equals(list.bookings.get(1).getStatus_id()));
        assertEquals(client.id, byClient.get("canceled_by"));

        login(provider);
        Activity detail = detail(byProvider);
        detail.findViewById(R.id.ivKO).performClick();
        dialogWith(R.id.dialog_msg).findViewById(R.id.button_dialog_accept).performClick();
        await(() -> text(detail, R.id.tvStatus).equals("CANCELADA"));
        assertEquals(provider.id, byProvider.get("canceled_by"));
        assertEquals(1, shadowOf(detail).getResultCode());
    }

    /** A paid booking well before its day is cancelled with a reason; a blank reason is refused. */
    @Test
    public void cancelWithAReason() {
        Store.User provider = provider("performance", "100");
        Store.User client = client("2");
        BookingArea.Booking paid = booking(client, provider, "5", 40);
        login(client);
        Activity detail = detail(paid);
        detail.findViewById(R.id.flCancelBooking).performClick();
        Dialog reason = dialogWith(R.id.edit_text);
        ((EditText) reason.findViewById(R.id.edit_text)).setText("   ");
        reason.findViewById(R.id.button_edittext_accept).performClick();
        assertTrue(snackbars(detail).contains(detail.getString(R.string.prompt_message_required)));
        assertEquals("5", paid.statusId);

        ((EditText) reason.findViewById(R.id.edit_text)).setText(" Enfermedad ");
        idle();
        reason.findViewById(R.id.button_edittext_accept).performClick();
        await(() -> text(detail, R.id.tvStatus).equals("CANCELADA"));
        assertEquals("Enfermedad", paid.get("cancel_comment"));
    }

    /** The client removes a rejected booking from its row and a cancelled one from its detail. */
    @Test
    public void deleteAClosedBooking() {
        Store.User provider = provider("performance", "100");
        Store.User client = client("2");
        BookingArea.Booking rejected = booking(client, provider, "3", 20);
        BookingArea.Booking cancelled = booking(client, provider, "4", 21);
        BookingFragment list = bookingsTab(client);
        row(list, rejected.id).mTextActionRemove.performClick();
        dialogWith(R.id.textMessage).findViewById(R.id.btnCancel).performClick();
        await(() -> list.bookings.size() == 1);
        assertTrue(rejected.hiddenFor.contains(client.id));

        Activity detail = detail(cancelled);
        detail.findViewById(R.id.ivRemove).performClick();
        dialogWith(R.id.dialog_msg).findViewById(R.id.button_dialog_accept).performClick();
        await(detail::isFinishing);
        assertEquals(1, shadowOf(detail).getResultCode());
        assertTrue(cancelled.hiddenFor.contains(client.id));
    }

    /**
     * After the event the client scores the artist from its row, the artist scores the
     * client from the detail, and the "reminder" push opens the scoring dialog.
     */
    @Test
    public void rateAFinishedBooking() {
        Store.User provider = provider("performance", "100");
        Store.User client = client("2");
        BookingArea.Booking done = booking(client, provider, "5", -3);
        BookingFragment list = bookingsTab(client);
        assertEquals("6", list.bookings.get(0).getStatus_id());
        row(list, done.id).mTextActionAssesment.performClick();
        Dialog score = awaitDialog(R.id.mScoreMessage);
        ((RatingBar) score.findViewById(R.id.mRatingBar)).setRating(4);
        ((EditText) score.findViewById(R.id.mScoreMessage)).setText("Genial");
        score.findViewById(R.id.mBtnPaid).performClick();
        await(() -> "1".equals(list.bookings.get(0).getI_score()));
        assertEquals("4.0", comment(done, client).score);
        assertEquals("Genial", comment(done, client).message);
        assertEquals(provider.id, comment(done, client).aboutId);

        login(provider);
        Activity detail = detail(done);
        detail.findViewById(R.id.ivAssesment).performClick();
        Dialog qualify = dialogWith(R.id.edittextComment);
        ((EditText) qualify.findViewById(R.id.edittextComment)).setText("Puntual");
        qualify.findViewById(R.id.button_accept).performClick();
        await(() -> comment(done, provider) != null);
        assertEquals(client.id, comment(done, provider).aboutId);

        BookingArea.Booking other = booking(client, provider, "5", -2);
        login(client);
        openFromPush(other, "reminder");
        Dialog reminder = awaitDialog(R.id.et_message);
        ((EditText) reminder.findViewById(R.id.et_message)).setText("Muy bien");
        reminder.findViewById(R.id.mBtnAccept).performClick();
        await(() -> comment(other, client) != null);
        assertEquals("Muy bien", comment(other, client).message);
    }

    /**
     * Once both sides scored, the row shows what the other side said, and the "scored" push
     * shows the client the artist's score, in a dialog that on a 360x640 dp phone is wide enough
     * for the name on one line and a Cerrar button with height.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void seeTheScoreGiven() {
        Store.User provider = provider("performance", "100");
        Store.User client = client("2");
        BookingArea.Booking done = booking(client, provider, "5", -4);
        done.scores.put(client.id, store().addComment(client.id, provider.id, "5", "Inolvidable").id);
        done.scores.put(provider.id, store().addComment(provider.id, client.id, "3", "Llegó tarde").id);
        BookingFragment list = bookingsTab(provider);
        row(list, done.id).mTextActionAssesment.performClick();
        Dialog shown = awaitDialog(R.id.mTextComment);
        assertEquals("Inolvidable", ((TextView) shown.findViewById(R.id.mTextComment)).getText().toString());
        shown.findViewById(R.id.btn_accept).performClick();

        login(client);
        openFromPush(done, "scored");
        Dialog scored = awaitDialog(R.id.tvCommentBodyScored);
        assertEquals("Llegó tarde", ((TextView) scored.findViewById(R.id.tvCommentBodyScored)).getText().toString());
        assertEquals(1, ((TextView) scored.findViewById(R.id.tv_comment_user)).getLineCount());
        assertTrue(scored.findViewById(R.id.buttonOk).getHeight() > 0);
    }

    /** The provider reads a client's answers from the row; a booking without answers has no icon. */
    @Test
    public void seeQuestionnaireAnswers() {
        Store.User provider = provider("performance", "100");
        provider.questions = questions();
        Store.User client = client("2");
        BookingArea.Booking answered = booking(client, provider, "1", 25);
        answered.questions = answers(provider, "", "0");
        BookingArea.Booking unanswered = booking(client, provider, "1", 26);
        BookingFragment list = bookingsTab(provider);
        assertEquals(View.GONE, row(list, unanswered.id).ivQuestionnaire.getVisibility());

        row(list, answered.id).ivQuestionnaire.performClick();
        Dialog dialog = awaitDialog(R.id.mContentQuestions);
        ViewGroup rows = dialog.findViewById(R.id.mContentQuestions);
        assertEquals(list.getString(R.string.text_unanswered_question), ((TextView) rows.getChildAt(0).findViewById(R.id.mAnswer)).getText().toString());
        assertEquals(list.getString(R.string.text_no), ((TextView) rows.getChildAt(1).findViewById(R.id.mAnswer)).getText().toString());
    }

    /**
     * The score's rules: an empty comment is refused and nothing is sent, a comment of spaces
     * passes and is stored empty; outside the 15 days after the event no score is offered.
     */
    @Test
    public void scoreRules() {
        Store.User provider = provider("performance", "100");
        Store.User client = client("2");
        BookingArea.Booking done = booking(client, provider, "5", -1);
        BookingArea.Booking old = booking(client, provider, "5", -20);
        login(client);
        Activity detail = detail(done);
        detail.findViewById(R.id.ivAssesment).performClick();
        Dialog qualify = dialogWith(R.id.edittextComment);
        qualify.findViewById(R.id.button_accept).performClick();
        assertTrue(snackbars(detail).contains(detail.getString(R.string.message_dialog_booking_empty)));
        assertNull(comment(done, client));
        ((EditText) qualify.findViewById(R.id.edittextComment)).setText("  ");
        idle();
        qualify.findViewById(R.id.button_accept).performClick();
        await(() -> comment(done, client) != null);
        assertEquals("", comment(done, client).message);

        Activity late = detail(old);
        assertEquals(View.GONE, late.findViewById(R.id.ivAssesment).getVisibility());
    }

    /**
     * The request form for a provider who takes no offers and sells no tickets: the offer field
     * and the ticket choice stand hidden with their sections, so nothing can be typed there.
     */
    @Test
    public void requestFormHidesWhatTheProviderDoesNotTake() {
        Store.User provider = provider("performance", "100");
        provider.rates.addProperty("price_deal", "0");
        RequestContractActivity contract = openRequest(client("2"), provider);
        assertTrue(contract.etCapacity.isShown());
        assertFalse(contract.mEditPriceBaseAlternative.isShown());
        assertFalse(contract.mRBTicketsYes.isShown());
        assertFalse(contract.mEditPriceTicketsToSale.isShown());
    }

    /** On a 360x640 dp phone the send button of the fullest request form stays on screen below the form. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void requestFormKeepsSendOnAPhone() {
        Store.User provider = provider("performance", "100");
        provider.rates.addProperty("tickets", "1");
        provider.rates.addProperty("billing", "1");
        provider.rates.addProperty("billing_type", "freelance");
        RequestContractActivity contract = openRequest(client("2"), provider);
        AppTestSupport.assertOnScreen(contract, contract.findViewById(R.id.btn_accept));
    }

    /**
     * The counter-offer screen: without a client offer its price field stands hidden with its
     * section; with one the field takes decimal amounts, as the expense amount does.
     */
    @Test
    public void counterOfferPriceField() {
        Store.User provider = provider("performance", "100");
        Store.User client = client("2");
        BookingArea.Booking plain = booking(client, provider, "1", 15);
        BookingArea.Booking offered = booking(client, provider, "1", 16);
        offered.set("price_client", "80.00");
        BookingFragment list = bookingsTab(provider);
        Activity[] screens = new Activity[2];
        for (int i = 0; i < 2; i++) {
            idle();
            row(list, (i == 0 ? plain : offered).id).mTextActionOk.performClick();
            dialogWith(R.id.btnCounteroffer).findViewById(R.id.btnCounteroffer).performClick();
            screens[i] = Robolectric.buildActivity(ExpenditureCounterOfferActivity.class, shadowOf(list.getActivity()).getNextStartedActivityForResult().intent).setup().get();
        }
        assertFalse(screens[0].findViewById(R.id.EditText_import_base_final).isShown());
        EditText price = screens[1].findViewById(R.id.EditText_import_base_final);
        assertTrue(price.isShown());
        int decimal = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        assertEquals(decimal, price.getInputType());
        screens[1].findViewById(R.id.LayoutAddOtherExpenditure).performClick();
        assertEquals(decimal, expense(screens[1]).mEditImport.getInputType());
    }

    /**
     * A request without offer, counter-offer or expenses shows none of those sections, in its row
     * or its detail, nor the detail's questionnaire link and ticket sale.
     */
    @Test
    public void emptySectionsStayHidden() {
        Store.User provider = provider("performance", "100");
        BookingArea.Booking asked = booking(client("2"), provider, "1", 17);
        BookingAdapter.BookingViewHolder row = row(bookingsTab(provider), asked.id);
        assertTrue(row.mTextTotal.isShown());
        for (View view : new View[]{row.mTextProposal, row.mLayoutInfoOffer, row.mTextCounterOffer, row.mLayoutInfoCounterOffer, row.mTextAdditionalExpenditure, row.mLayoutSeeAdditionalExpenditure}) {
            assertFalse(view.isShown());
        }
        Activity detail = detail(asked);
        assertTrue(detail.findViewById(R.id.tvTotal).isShown());
        for (int id : new int[]{R.id.tvProposal, R.id.tvCounterOffer, R.id.tvAdditionalExpenditure, R.id.ivFilter, R.id.tvPriceTickets}) {
            assertFalse(detail.findViewById(id).isShown());
        }
    }

    // ----- helpers shared with BookingPaymentJobsTest

    /** A user of the role with every profile field that bookings need. */
    static Store.User client(String roleId) {
        Store.User user = AppTestSupport.newUser(roleId);
        for (String key : UserArea.COMPLETE_PROFILE) {
            if (user.get(key).isEmpty()) {
                user.set(key, key.equals("province_id") ? "28" : key.equals("birthday") ? "1990-01-01" : "Valor " + key);
            }
        }
        return user;
    }

    /** An artist (role 3) with a complete profile, priced per performance or person, who takes offers, with conditions and no questionnaire. */
    static Store.User provider(String quantityType, String price) {
        Store.User user = client("3");
        user.set("artist_name", "Artista" + user.id);
        user.set("conditions", "Escenario de 4 m");
        JsonObject rates = new JsonObject();
        rates.addProperty("quantity", price);
        rates.addProperty("quantity_type", quantityType);
        for (String key : new String[]{"billing_type", "price_max"}) {
            rates.addProperty(key, "");
        }
        rates.addProperty("billing", "0");
        rates.addProperty("tickets", "0");
        rates.addProperty("price_deal", "1");
        rates.addProperty("hours", 2);
        user.rates = rates;
        user.questions = new JsonArray();
        return user;
    }

    /** A text question and a yes/no question. */
    static JsonArray questions() {
        JsonArray questions = new JsonArray();
        String[][] items = {{"text", "¿Cuántos invitados?"}, {"bool", "¿Hay escenario?"}};
        for (String[] item : items) {
            JsonObject question = new JsonObject();
            question.addProperty("id", String.valueOf(store().nextId()));
            question.addProperty("type", item[0]);
            question.addProperty("question", item[1]);
            questions.add(question);
        }
        return questions;
    }

    /** A booking of the client with the provider in that status, its event that many days from now (negative: past). */
    static BookingArea.Booking booking(Store.User client, Store.User provider, String statusId, int days) {
        BookingArea.Booking booking = new BookingArea.Booking();
        booking.id = String.valueOf(store().nextId());
        booking.clientId = client.id;
        booking.providerId = provider.id;
        booking.statusId = statusId;
        booking.set("type", "artist");
        booking.set("event_at", day(days) + " 21:00:00");
        booking.set("quantity", "1");
        booking.set("address", "Plaza Mayor 1, Madrid");
        booking.set("comment", "Fiesta");
        booking.set("environment", "inside");
        booking.set("event_type", "private");
        booking.set("price", "100.00");
        booking.set("duration", "2");
        if (statusId.equals("5") || statusId.equals("6")) {
            booking.set("paid_at", day(days - 40) + " 10:00:00");
        }
        synchronized (store()) {
            store().bookings.put(booking.id, booking);
        }
        return booking;
    }

    /** The newest booking the client asked for, or null. */
    static BookingArea.Booking last(Store.User client) {
        BookingArea.Booking found = null;
        synchronized (store()) {
            for (BookingArea.Booking booking : store().bookings.values()) {
                if (booking.clientId.equals(client.id)) {
                    found = booking;
                }
            }
        }
        return found;
    }

    static JsonObject interval(String start, String end) {
        JsonObject interval = new JsonObject();
        interval.addProperty("date_start", start);
        interval.addProperty("date_end", end);
        return interval;
    }

    /** yyyy-MM-dd, that many days from today. */
    static String day(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(calendar.getTime());
    }

    static void pickDay(AvailabilityActivity availability, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        availability.onDateSet(null, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** Logs the user in and waits until the saved session is that user's. */
    static void login(Store.User user) {
        PreferencesHelper.putBoolean(RuntimeEnvironment.getApplication(), "is_logged", false);
        AppTestSupport.loginAs(user);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The provider's page as an explore card opens it, once loaded. */
    static DetailArtActivity openArtist(Store.User provider) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailArtActivity.class).putExtra("type", "artist").putExtra("id_what", provider.id);
        DetailArtActivity detail = Robolectric.buildActivity(DetailArtActivity.class, intent).setup().get();
        await(() -> provider.id.equals(detail.art.getId()));
        return detail;
    }

    /** The client, logged in, taps "ask" on the provider's page and gets the request screen. */
    static RequestContractActivity openRequest(Store.User client, Store.User provider) {
        login(client);
        DetailArtActivity detail = openArtist(provider);
        detail.mBtnAsk.performClick();
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        RequestContractActivity contract = Robolectric.buildActivity(RequestContractActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        await(() -> !contract.progressDialog.isShowing());
        return contract;
    }

    /** Place from the picker, the day at 20:30, a comment and both condition boxes (each opens the conditions). */
    static void fillRequest(RequestContractActivity contract, int days) {
        if (contract.etCapacity.getText().length() == 0) {
            contract.etCapacity.setText("2");
        }
        contract.findViewById(R.id.tv_address).performClick();
        Intent pick = shadowOf(contract).getNextStartedActivityForResult().intent;
        assertEquals(PlacePickerActivity.class.getName(), pick.getComponent().getClassName());
        PlacePickerActivity picker = Robolectric.buildActivity(PlacePickerActivity.class, pick).setup().get();
        ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(contract).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertFalse(contract.tvAddress.getText().toString().isEmpty());

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        contract.onDateSet(null, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(20, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        contract.etComment.setText("Boda en el jardín");
        contract.cbConditions.setChecked(true);
        contract.cbArtistConditions.setChecked(true);
        assertEquals("Escenario de 4 m", shadowOf(contract).getNextStartedActivity().getStringExtra("conditions"));
        assertEquals(ConditionsActivity.class.getName(), shadowOf(contract).getNextStartedActivity().getComponent().getClassName());
        shadowOf(contract).clearNextStartedActivities();
    }

    /** The client asks the provider for 3 people that many days ahead through the request screen; the summary's intent. */
    static Intent send(Store.User client, Store.User provider, int days) {
        return send(filled(client, provider, days));
    }

    /** The client's request screen for the provider, filled for 3 people that many days ahead. */
    static RequestContractActivity filled(Store.User client, Store.User provider, int days) {
        RequestContractActivity contract = openRequest(client, provider);
        contract.etCapacity.setText("3");
        await(() -> contract.tvAmount.getText().toString().equals("75.00\u20ac"));
        fillRequest(contract, days);
        return contract;
    }

    /** Sends the request; the summary's intent. */
    static Intent send(RequestContractActivity contract) {
        contract.findViewById(R.id.btn_accept).performClick();
        await(() -> shadowOf(contract).peekNextStartedActivity() != null);
        return shadowOf(contract).getNextStartedActivity();
    }

    static QuestionnaireActivity questionnaire(Store.User client, Store.User provider, int days) {
        RequestContractActivity contract = openRequest(client, provider);
        fillRequest(contract, days);
        contract.findViewById(R.id.btn_accept).performClick();
        await(() -> shadowOf(contract).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(QuestionnaireActivity.class, shadowOf(contract).getNextStartedActivity()).setup().get();
    }

    /** The user logged in, on the bookings tab, with the list loaded. */
    static BookingFragment bookingsTab(Store.User user) {
        login(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.tabBookings).performClick();
        return bookingList(main);
    }

    static BookingFragment bookingList(MainActivity main) {
        idle();
        BookingFragment list = (BookingFragment) main.getSupportFragmentManager().findFragmentById(R.id.flBottomBar);
        await(() -> !list.progressDialog.isShowing());
        return list;
    }

    /** The list's row of that booking, laid out. */
    static BookingAdapter.BookingViewHolder row(BookingFragment list, String bookingId) {
        idle();
        list.mRecyclerBooking.measure(0, 0);
        list.mRecyclerBooking.layout(0, 0, 1000, 20000);
        for (int i = 0; i < list.bookings.size(); i++) {
            if (list.bookings.get(i).getId().equals(bookingId)) {
                return (BookingAdapter.BookingViewHolder) list.mRecyclerBooking.findViewHolderForAdapterPosition(i);
            }
        }
        throw new AssertionError("booking " + bookingId + " not listed");
    }

    /** The provider's questions with these answers, as a request stores them. */
    static JsonArray answers(Store.User provider, String... answers) {
        JsonArray questions = provider.questions.deepCopy();
        for (int i = 0; i < answers.length; i++) {
            questions.get(i).getAsJsonObject().addProperty("answer", answers[i]);
        }
        return questions;
    }

    /** The score the author gave on the booking, or null. */
    static Store.Comment comment(BookingArea.Booking booking, Store.User author) {
        synchronized (store()) {
            for (Store.Comment comment : store().comments) {
                if (comment.id.equals(booking.scores.get(author.id))) {
                    return comment;
                }
            }
        }
        return null;
    }

    /** Home as a tap on a booking push with that action opens it, for the logged-in user. */
    static void openFromPush(BookingArea.Booking booking, String action) {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("go_to", "bookings")
                .putExtra("frompush", true).putExtra("id_booking", booking.id).putExtra("action", action);
        Robolectric.buildActivity(MainActivity.class, push).setup();
    }

    /** The booking's detail screen as its row opens it, loaded, for the logged-in user. */
    static Activity detail(BookingArea.Booking booking) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailBookingActivity.class).putExtra("id_booking", booking.id);
        Activity detail = Robolectric.buildActivity(DetailBookingActivity.class, intent).setup().get();
        await(() -> !text(detail, R.id.tvStatus).isEmpty());
        return detail;
    }

    static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** The expense screen the counter-offer screen just opened. */
    static DefaultExpenditureActivity expense(Activity offer) {
        Intent intent = shadowOf(offer).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(DefaultExpenditureActivity.class, intent).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(new Intent(caller, finished.getClass()), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
