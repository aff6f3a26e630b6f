/*
 * Drives a provider's settings screens the way a user would. Each test makes a fresh user, opens
 * the Profile tab on the home activity, taps an entry and builds the activity from the intent that
 * tap started. It then fills fields, saves and waits for the snackbar, checks the fields stored on
 * that user's Store record, and reopens the same entry from the same home activity to see the
 * saved values loaded again. The check tests trigger validation instead, then assert the refusal
 * snackbar and that the stored values did not change. The helpers at the end press buttons, pick
 * dates and fill question rows as a person would.
 */
package es.tormevik.app;

import static es.tormevik.app.AppTestSupport.await;
import static es.tormevik.app.AppTestSupport.chooseItem;
import static es.tormevik.app.AppTestSupport.click;
import static es.tormevik.app.AppTestSupport.idle;
import static es.tormevik.app.AppTestSupport.snackbars;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import es.tormevik.app.stub.backend.Store;
import es.tormevik.app.ui.activities.EditAvailabilityActivity;
import es.tormevik.app.ui.activities.EditCancelActivity;
import es.tormevik.app.ui.activities.EditConditionsActivity;
import es.tormevik.app.ui.activities.EditQuestionnaireActivity;
import es.tormevik.app.ui.activities.EditRateActivity;
import es.tormevik.app.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppUtils;

/**
 * A provider's settings, each opened from the Profile tab as the app does, against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderSettingsJobsTest {

    /** Max shows and blocked dates picked, one interval deleted, saved and read back. */
    @Test
    public void setAvailabilityAndBlockedDates() {
        // The save requests write to this user record, so the later asserts read their results
        // straight from it.
        Store.User provider = AppTestSupport.newUser("3");
        MainActivity main = profileOf(provider);
        EditAvailabilityActivity screen = open(main, R.id.layout_edit_availability, EditAvailabilityActivity.class);
        // No field is touched until the screen's progress dialog has closed; reopening uses the
        // same wait, and by then the saved values must already be on screen.
        await(() -> !screen.progressDialog.isShowing());

        // Masking with TYPE_MASK_CLASS keeps only the input class, so flags such as signed or
        // decimal do not affect the comparison; the field must open a number keyboard.
        assertEquals(InputType.TYPE_CLASS_NUMBER, screen.mEditShowsMax.getInputType() & InputType.TYPE_MASK_CLASS);
        screen.mEditShowsMax.setText("2");
        // Months are zero-based, as the date picker takes them: month 4 here is stored as
        // 2030-05-10 to 2030-05-12, and the 5 in the next interval means June.
        addInterval(screen, 2030, 4, 10, 2030, 4, 12);
        addInterval(screen, 2030, 5, 1, 2030, 5, 3);
        // Removes the second row, the June interval, so only the May interval should reach the
        // backend.
        screen.mLayoutContainerBlockDates.getChildAt(1).findViewById(R.id.lnr_remove).performClick();
        screen.findViewById(R.id.lnr_save).performClick();
        // Success is known only from this snackbar, so the backend checks below wait for it rather
        // than for the click.
        await(() -> snackbars(screen).contains(screen.getString(R.string.text_information_updated)));

        assertEquals("2", provider.get("availability"));
        // Blocked days are sent as yyyy-MM-dd, one object per row left on screen.
        assertEquals("[{\"date_start\":\"2030-05-10\",\"date_end\":\"2030-05-12\"}]", provider.daysBlocked.toString());
        // The user saved on the device is updated as well as the backend record.
        assertEquals("2", AppUtils.getSavedUser(screen).getAvailability());

        // A new activity instance, so the values below can only come from what was saved.
        EditAvailabilityActivity again = open(main, R.id.layout_edit_availability, EditAvailabilityActivity.class);
        await(() -> !again.progressDialog.isShowing());
        assertEquals("2", again.mEditShowsMax.getText().toString());
        assertEquals(1, again.mLayoutContainerBlockDates.getChildCount());
        View row = again.mLayoutContainerBlockDates.getChildAt(0);
        // On screen the dates read back as dd-MM-yyyy, unlike the yyyy-MM-dd form that is sent on
        // save.
        assertEquals("10-05-2030", ((TextView) row.findViewById(R.id.tvFrom)).getText().toString());
        assertEquals("12-05-2030", ((TextView) row.findViewById(R.id.tvTo)).getText().toString());
    }

    /** Checks: empty max shows, an interval without its end date, a new interval while one is open. */
    @Test
    public void availabilityNeedsMaxShowsAndBothDates() {
        Store.User provider = AppTestSupport.newUser("5");
        MainActivity main = profileOf(provider);
        EditAvailabilityActivity screen = open(main, R.id.layout_edit_availability, EditAvailabilityActivity.class);
        await(() -> !screen.progressDialog.isShowing());

        // Saving with the max-shows field empty is refused before the intervals are looked at.
        screen.findViewById(R.id.lnr_save).performClick();
        assertTrue(snackbars(screen).contains(screen.getString(R.string.edit_availability_error_show_max)));

        screen.mEditShowsMax.setText("4");
        screen.findViewById(R.id.btn_add_interval).performClick();
        // Only the start date is picked (7 January 2030, month 0), which leaves this interval
        // open.
        pickDate(screen, screen.mLayoutContainerBlockDates.getChildAt(0).findViewById(R.id.tvFrom), 2030, 0, 7);
        // A new interval is not added while the first one lacks its end date: the row count stays
        // at 1 and a snackbar gives the reason.
        screen.findViewById(R.id.btn_add_interval).performClick();
        assertEquals(1, screen.mLayoutContainerBlockDates.getChildCount());
        assertTrue(snackbars(screen).contains(screen.getString(R.string.edit_availability_selected_dates)));
        screen.findViewById(R.id.lnr_save).performClick();
        // This refusal is matched as a literal text, not through a string resource.
        assertTrue(snackbars(screen).contains("Por favor rellene las fechas"));
        // Runs pending main-looper work, so a save that got past validation would reach the
        // backend before the next assert.
        idle();
        // Availability is still empty, so neither refused save was sent.
        assertEquals("", provider.get("availability"));
    }

    /** Invoice type, quantity type, duration, tickets with a top price and negotiable, saved and read back. */
    @Test
    public void setRates() {
        Store.User provider = AppTestSupport.newUser("6");
        MainActivity main = profileOf(provider);
        EditRateActivity screen = open(main, R.id.layout_edit_rate, EditRateActivity.class);
        await(() -> !screen.mProgressDialog.isShowing());

        // Same mask check as for max shows: the quantity field takes numbers.
        assertEquals(InputType.TYPE_CLASS_NUMBER, screen.mEditQuantity.getInputType() & InputType.TYPE_MASK_CLASS);
        screen.mEditQuantity.setText("150");
        // chooseItem(1) picks the second entry of the list the selector opens; the asserts below
        // show that entry is stored as quantity_type person.
        screen.mTextSelectorTypePrice.performClick();
        chooseItem(1);
        // Invoice is switched on before its type is chosen. The second type entry is stored as
        // billing_type freelance, with billing "1".
        screen.mRBInvoiceYes.performClick();
        screen.mTextSelectorTypeInvoice.performClick();
        chooseItem(1);
        screen.mEditHours.setText("2");
        // With tickets on, the top-price field becomes required; the reopened screen also shows it
        // enabled.
        screen.mRBTicketsYes.performClick();
        screen.mEditPriceTicketsMax.setText("30");
        screen.mRBBasePriceNegotiableYes.performClick();
        screen.findViewById(R.id.btn_send_rates).performClick();
        await(() -> snackbars(screen).contains(screen.getString(R.string.msg_rate_save)));

        JsonObject rates = provider.rates;
        assertEquals("150", rates.get("quantity").getAsString());
        assertEquals("person", rates.get("quantity_type").getAsString());
        assertEquals("1", rates.get("billing").getAsString());
        assertEquals("freelance", rates.get("billing_type").getAsString());
        // hours is the only rate compared as an int. The other rates are compared as strings, with
        // yes answers stored as "1".
        assertEquals(2, rates.get("hours").getAsInt());
        assertEquals("1", rates.get("tickets").getAsString());
        assertEquals("30", rates.get("price_max").getAsString());
        assertEquals("1", rates.get("price_deal").getAsString());

        // Reopening must turn the stored codes back into the selectors' display labels.
        EditRateActivity again = open(main, R.id.layout_edit_rate, EditRateActivity.class);
        await(() -> !again.mProgressDialog.isShowing());
        assertEquals("150", again.mEditQuantity.getText().toString());
        assertEquals(again.getString(R.string.rate_item_type_person), again.mTextSelectorTypePrice.getText().toString());
        assertEquals(again.getString(R.string.rate_item_type_freelance), again.mTextSelectorTypeInvoice.getText().toString());
        assertEquals("2", again.mEditHours.getText().toString());
        assertTrue(again.mRBTicketsYes.isChecked() && again.mEditPriceTicketsMax.isEnabled());
        assertTrue(again.mRBBasePriceNegotiableYes.isChecked());
    }

    /** Checks: empty quantity, tickets on without a top price; nothing is saved. */
    @Test
    public void ratesNeedQuantityAndTopTicketPrice() {
        Store.User provider = AppTestSupport.newUser("3");
        MainActivity main = profileOf(provider);
        EditRateActivity screen = open(main, R.id.layout_edit_rate, EditRateActivity.class);
        await(() -> !screen.mProgressDialog.isShowing());

        // A single space is refused just as an empty field would be.
        screen.mEditQuantity.setText(" ");
        screen.findViewById(R.id.btn_send_rates).performClick();
        assertTrue(snackbars(screen).contains(screen.getString(R.string.msg_error_rate_edit_quantity)));

        screen.mEditQuantity.setText("80");
        // Tickets are switched on while the top-price field stays empty.
        screen.mRBTicketsYes.performClick();
        screen.findViewById(R.id.btn_send_rates).performClick();
        assertTrue(snackbars(screen).contains(screen.getString(R.string.msg_error_edit_rate_max_price)));
        // No progress dialog is showing, so validation stopped the save before any request
        // started.
        assertFalse(screen.mProgressDialog.isShowing());
        idle();
        // rates is still null: neither attempt stored anything for this user.
        assertNull(provider.rates);
    }

    /** The catalogue's policies as radios; the chosen one is saved, shown checked again, and saving with none is refused. */
    @Test
    public void chooseCancelPolicy() {
        Store.User provider = AppTestSupport.newUser("5");
        MainActivity main = profileOf(provider);
        EditCancelActivity screen = open(main, R.id.layout_edit_cancel, EditCancelActivity.class);
        await(() -> !screen.progressDialog.isShowing());
        // There is one radio button per policy the backend lists, three in its catalogue.
        assertEquals(3, screen.radioGroup.getChildCount());

        // Saving with no radio checked: after the dialog closes, no success snackbar has appeared
        // and the policy is still empty.
        screen.mBtnSave.performClick();
        await(() -> !screen.progressDialog.isShowing());
        assertFalse(snackbars(screen).contains(screen.getString(R.string.edit_cancel_success)));
        assertEquals("", provider.get("cancel_policy"));

        ((RadioButton) screen.radioGroup.findViewById(2)).performClick();
        screen.mBtnSave.performClick();
        await(() -> snackbars(screen).contains(screen.getString(R.string.edit_cancel_success)));
        // Radio view ids equal the policy ids: the radio found by id 2 is saved as cancel_policy
        // "2", and the reopened screen reports 2 as checked.
        assertEquals("2", provider.get("cancel_policy"));
        // The backend also writes the chosen policy's name into the user's detail record.
        assertEquals("Moderada", provider.detail.get("cancel_policy_name").getAsString());

        EditCancelActivity again = open(main, R.id.layout_edit_cancel, EditCancelActivity.class);
        await(() -> !again.progressDialog.isShowing());
        assertEquals(2, again.radioGroup.getCheckedRadioButtonId());
    }

    /** General, technical and rules saved to the backend and the saved user; a blank technical text is refused. */
    @Test
    public void editConditions() {
        Store.User provider = AppTestSupport.newUser("6");
        MainActivity main = profileOf(provider);
        // This screen has no progress dialog to wait for; its fields are filled right after it is
        // built.
        EditConditionsActivity screen = open(main, R.id.layout_edit_conditions, EditConditionsActivity.class);

        screen.editTextGeneral.setText("Pago por adelantado");
        // Whitespace alone in the technical field makes the whole save fail, even though the
        // general field is filled.
        screen.editTextTechnical.setText("   ");
        screen.findViewById(R.id.editConditionsArtist).performClick();
        // The refusal message is looked up by its raw resource id, as is the success message
        // further down.
        assertTrue(snackbars(screen).contains(screen.getString(2131821217)));
        idle();
        // Nothing reached the backend: even the valid general text is missing from the user.
        assertEquals("", provider.get("conditions"));

        screen.editTextTechnical.setText("Dos enchufes");
        screen.editTextRules.setText("No fumar");
        screen.findViewById(R.id.editConditionsArtist).performClick();
        await(() -> snackbars(screen).contains(screen.getString(2131820779)));
        // Each of the three texts lands in its own field of the user record.
        assertEquals("Pago por adelantado", provider.get("conditions"));
        assertEquals("Dos enchufes", provider.get("technical_conditions"));
        assertEquals("No fumar", provider.get("rules"));

        EditConditionsActivity again = open(main, R.id.layout_edit_conditions, EditConditionsActivity.class);
        assertEquals("Dos enchufes", again.editTextTechnical.getText().toString());
    }

    /** A default question removed, a text and a yes/no question added, answers made mandatory; saved and read back. */
    @Test
    public void editBookingQuestionnaire() {
        Store.User provider = AppTestSupport.newUser("3");
        MainActivity main = profileOf(provider);
        EditQuestionnaireActivity screen = open(main, R.id.layout_edit_questionnaire, EditQuestionnaireActivity.class);
        await(() -> !screen.progressDialog.isShowing());
        // A new user's questionnaire starts with two questions before any edit.
        assertEquals(2, screen.llQuestions.getChildCount());

        // Removing the first leaves "¿Hay escenario?" at index 0 of the saved list.
        screen.llQuestions.getChildAt(0).findViewById(R.id.row_questionnaire_close_icon).performClick();
        // As the asserts below show, the row_questionnaire_check button gives a question of type
        // text and row_questionnaire_linear one of type bool.
        addQuestion(screen, "¿Qué repertorio prefieres?", R.id.row_questionnaire_check);
        addQuestion(screen, "¿Hay camerino?", R.id.row_questionnaire_linear);
        // The mandatory checkbox is stored as questions_mandatory "1".
        screen.mCheckBoxMandatoryAnswer.performClick();
        screen.findViewById(R.id.btn_update_questionnaire).performClick();
        await(() -> snackbars(screen).contains(screen.getString(R.string.info_saved)));

        assertEquals("1", provider.get("questions_mandatory"));
        // Three questions in row order: the default that was kept, then the two added.
        assertEquals(3, provider.questions.size());
        assertEquals("¿Hay escenario?", question(provider, 0, "question"));
        assertEquals("text", question(provider, 1, "type"));
        assertEquals("¿Hay camerino?", question(provider, 2, "question"));
        assertEquals("bool", question(provider, 2, "type"));

        EditQuestionnaireActivity again = open(main, R.id.layout_edit_questionnaire, EditQuestionnaireActivity.class);
        await(() -> !again.progressDialog.isShowing());
        assertEquals(3, again.llQuestions.getChildCount());
        assertTrue(again.mCheckBoxMandatoryAnswer.isChecked());
    }

    /** Check: a question without text is refused and nothing is saved. */
    @Test
    public void questionnaireRefusesEmptyQuestion() {
        Store.User provider = AppTestSupport.newUser("5");
        MainActivity main = profileOf(provider);
        EditQuestionnaireActivity screen = open(main, R.id.layout_edit_questionnaire, EditQuestionnaireActivity.class);
        await(() -> !screen.progressDialog.isShowing());
        // The questions are kept as a string, so any later change, even a reorder, fails the final
        // comparison.
        String before = provider.questions.toString();

        // A question of only spaces is treated as having no text.
        addQuestion(screen, "  ", R.id.row_questionnaire_check);
        screen.findViewById(R.id.btn_update_questionnaire).performClick();
        assertTrue(snackbars(screen).contains(screen.getString(R.string.empty_question_error)));
        // The refusal comes before any request, since no progress dialog is showing.
        assertFalse(screen.progressDialog.isShowing());
        // Lets any pending work finish so a save that slipped through would show in the stored
        // questions.
        idle();
        assertEquals(before, provider.questions.toString());
    }

    // ----- how a person works these screens

    /** Logs the provider in, starts the app's home and opens the Profile tab. */
    static MainActivity profileOf(Store.User provider) {
        MainActivity main = AppTestSupport.home(provider);
        // Profile entries are found on the home activity's views, so every open call needs this
        // tab shown first.
        click(main.findViewById(R.id.tabProfile));
        return main;
    }

    /** Taps a Profile entry and builds the screen it starts, with that very intent. */
    static <T extends Activity> T open(MainActivity main, int entry, Class<T> screen) {
        main.findViewById(entry).performClick();
        // Robolectric records started activities instead of launching them; the next one is the
        // intent the tap fired.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building from that intent passes its extras on; setup runs create, start and resume.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Appends a blocked-date row and fills both of its dates. The new row is the container's last
     * child. Months are zero-based, since they go straight to the picker.
     */
    private static void addInterval(EditAvailabilityActivity screen, int y1, int m1, int d1, int y2, int m2, int d2) {
        screen.findViewById(R.id.btn_add_interval).performClick();
        View row = screen.mLayoutContainerBlockDates.getChildAt(screen.mLayoutContainerBlockDates.getChildCount() - 1);
        pickDate(screen, row.findViewById(R.id.tvFrom), y1, m1, d1);
        pickDate(screen, row.findViewById(R.id.tvTo), y2, m2, d2);
    }

    /** Opens the date picker from the view, taps the day and OK. */
    private static void pickDate(FragmentActivity screen, View dateView, int year, int month, int day) {
        dateView.performClick();
        // The picker is a fragment and appears only once the main looper runs.
        idle();
        DatePickerDialog picker = (DatePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("");
        // Sets the date on the picker directly instead of tapping a calendar cell; OK then hands
        // it to the view.
        picker.onDayOfMonthSelected(year, month, day);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        // Lets the picker's result reach the screen before the caller reads or saves.
        idle();
    }

    /**
     * Adds a question row, types its text and taps one of the row's type buttons. The main looper
     * runs after the add button, before the last child is taken as the new row.
     */
    private static void addQuestion(EditQuestionnaireActivity screen, String text, int typeButton) {
        screen.findViewById(R.id.btn_addQuestion).performClick();
        idle();
        View row = screen.llQuestions.getChildAt(screen.llQuestions.getChildCount() - 1);
        ((EditText) row.findViewById(R.id.row_questionnaire_question)).setText(text);
        row.findViewById(typeButton).performClick();
    }

    /**
     * Reads one field of a saved question as a string; the index follows the saved order.
     */
    private static String question(Store.User provider, int index, String key) {
        return provider.questions.get(index).getAsJsonObject().get(key).getAsString();
    }
}
