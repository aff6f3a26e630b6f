/*
 * Opens three Help screens from a provider's Profile tab through ProviderSettingsJobsTest.open,
 * then checks what each screen shows and what reaches the Store: the FAQ list, the app review
 * questionnaire and an incident report with a gallery photo. The review and incidences helpers
 * read records back from the Store, calling idle first so pending work has finished before the
 * lists are scanned. Both helpers match on user_id, so records written for other users in the same
 * Store are ignored.
 */
package es.tormevik.app;

import static es.tormevik.app.AppTestSupport.await;
import static es.tormevik.app.AppTestSupport.idle;
import static es.tormevik.app.AppTestSupport.png;
import static es.tormevik.app.AppTestSupport.snackbars;
import static es.tormevik.app.ProviderSettingsJobsTest.open;
import static es.tormevik.app.ProviderSettingsJobsTest.profileOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import es.tormevik.app.stub.backend.Store;
import es.tormevik.app.ui.activities.HelpActivity;
import es.tormevik.app.ui.activities.MainActivity;
import es.tormevik.app.ui.activities.ReviewActivity;
import es.tormevik.app.ui.activities.SupportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Help jobs, each opened from a provider's Profile tab as the app does, against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpJobsTest {

    /** The FAQs are listed with their answers folded; the expand button unfolds and folds one. */
    @Test
    public void readFaqs() {
        MainActivity main = profileOf(AppTestSupport.newUser("3"));
        HelpActivity screen = open(main, R.id.layout_help, HelpActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerViewHelps);
        // Waits for an adapter and exactly three rows; the checks below use the second one.
        await(() -> list.getAdapter() != null && list.getChildCount() == 3);

        View item = list.getChildAt(1);
        assertEquals("¿Cuándo se cobra la reserva?", ((TextView) item.findViewById(R.id.tv_question)).getText().toString());
        TextView answer = item.findViewById(R.id.tv_answer);
        assertEquals("Cuando el artista acepta la solicitud y tú confirmas el pago.", answer.getText().toString());
        // Answers start folded as GONE, and each tap on iv_expand toggles the state: VISIBLE after
        // the first tap, GONE after the second.
        assertEquals(View.GONE, answer.getVisibility());
        item.findViewById(R.id.iv_expand).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        item.findViewById(R.id.iv_expand).performClick();
        assertEquals(View.GONE, answer.getVisibility());
    }

    /** The yes/no and the text question answered and sent; with one left blank nothing is sent. */
    @Test
    public void answerAppReview() {
        Store.User user = AppTestSupport.newUser("6");
        MainActivity main = profileOf(user);
        ReviewActivity screen = open(main, R.id.layout_review, ReviewActivity.class);
        // Two questions are expected: index 0 is the yes/no one with rb_true, and index 1 is the
        // text one with et_answer.
        await(() -> screen.llQuestions.getChildCount() == 2);

        screen.llQuestions.getChildAt(0).findViewById(R.id.rb_true).performClick();
        // With only the yes/no answered, finishing must show the error snackbar, show no progress
        // dialog and store no review.
        screen.findViewById(R.id.btn_finish).performClick();
        assertTrue(snackbars(screen).contains(screen.getString(R.string.error_answer_questions)));
        assertFalse(screen.progressDialog.isShowing());
        assertNull(review(user));

        ((EditText) screen.llQuestions.getChildAt(1).findViewById(R.id.et_answer)).setText("Más filtros, p. ej. 'cerca de mí'");
        // Once both questions are answered, finishing sends the review and shows the success
        // snackbar.
        screen.findViewById(R.id.btn_finish).performClick();
        await(() -> snackbars(screen).contains(screen.getString(R.string.loaded_success)));
        // rb_true is sent as the answer "1" for question "1", and the text answer goes as written,
        // quotes and accents included, for question "2".
        assertEquals("[{\"id_question\":\"1\",\"answer\":\"1\"},{\"id_question\":\"2\",\"answer\":\"Más filtros, p. ej. 'cerca de mí'\"}]",
                review(user).get("answers").toString());
    }

    /** A spaces-only comment is refused; a comment with a photo from the gallery is sent and the form resets. */
    @Test
    public void reportIncidentWithPhoto() throws Exception {
        Store.User user = AppTestSupport.newUser("5");
        MainActivity main = profileOf(user);
        SupportActivity screen = open(main, R.id.layout_send_report, SupportActivity.class);

        // A spaces-only comment is refused with the snackbar for that string resource, and no
        // incidence is stored.
        screen.editTextComment.setText("   ");
        screen.findViewById(R.id.sendReport).performClick();
        assertTrue(snackbars(screen).contains(screen.getString(2131821220)));
        assertTrue(incidences(user).isEmpty());

        // The storage permission is granted before the image tap, and the test then expects the
        // gallery option to start an activity for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.mImageIncidencias.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.TextViewGallery).performClick();
        File photo = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "incident.png"));
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Delivers RESULT_OK with the file's Uri as if the user had picked it; photoFile is set
        // afterwards, so the test waits for it.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        await(() -> screen.photoFile != null);

        // The leading and trailing spaces must be trimmed: the stored message is asserted without
        // them.
        screen.editTextComment.setText(" La app se cierra al pagar ");
        idle();
        screen.findViewById(R.id.sendReport).performClick();
        await(() -> snackbars(screen).contains(screen.getString(2131821366)));
        JsonObject incidence = incidences(user).get(0);
        assertEquals("La app se cierra al pagar", incidence.get("message").getAsString());
        // The stored image name must resolve to non-empty bytes in the Store.
        assertTrue(AppTestSupport.store().file(incidence.get("image").getAsString()).length > 0);
        // After a successful send the comment is cleared and photoFile is reset to null.
        assertEquals("", screen.editTextComment.getText().toString());
        assertNull(screen.photoFile);
    }

    /**
     * Returns the first review whose user_id matches, or null when none does, as in the
     * refused-send check.
     */
    private static JsonObject review(Store.User user) {
        idle();
        for (JsonObject review : AppTestSupport.store().reviews) {
            if (review.get("user_id").getAsString().equals(user.id)) {
                return review;
            }
        }
        return null;
    }

    /**
     * Collects every incidence for the user in Store order, and returns an empty list when none
     * exist.
     */
    private static List<JsonObject> incidences(Store.User user) {
        idle();
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject incidence : AppTestSupport.store().incidences) {
            if (incidence.get("user_id").getAsString().equals(user.id)) {
                found.add(incidence);
            }
        }
        return found;
    }
}
