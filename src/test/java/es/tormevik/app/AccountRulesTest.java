package es.tormevik.app;

import static es.tormevik.app.AccountJobsTest.checkBox;
import static es.tormevik.app.AccountJobsTest.openFromProfile;
import static es.tormevik.app.AccountJobsTest.openLinkedAccounts;
import static es.tormevik.app.AccountJobsTest.openProfile;
import static es.tormevik.app.AccountJobsTest.pickFromGallery;
import static es.tormevik.app.AccountJobsTest.pickPlace;
import static es.tormevik.app.AccountJobsTest.chooseItem;
import static es.tormevik.app.AccountJobsTest.snackbars;
import static es.tormevik.app.AppTestSupport.await;
import static es.tormevik.app.AppTestSupport.dialogWith;
import static es.tormevik.app.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import es.tormevik.app.stub.backend.Store;
import es.tormevik.app.ui.activities.ChangePasswordActivity;
import es.tormevik.app.ui.activities.EditProfileActivity;
import es.tormevik.app.ui.activities.LoginActivity;
import es.tormevik.app.ui.activities.MainActivity;
import es.tormevik.app.ui.activities.ModalitiesArtistActivity;
import es.tormevik.app.ui.activities.RegistryActivity;
import es.tormevik.app.ui.activities.RegistrySimplifiedActivity;
import es.tormevik.app.ui.fragment.AccountsFragment;
import es.tormevik.app.ui.fragment.ProfileFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import unnamed.PreferencesHelper;

/**
 * What the account screens refuse, on the device and from the backend: each case shows its
 * message and leaves the account as it was.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountRulesTest {

    @After
    public void runQueued() {
        // Runs anything the last clicks left on the main looper so it does not leak into the next
        // test.
        idle();
    }

    /** Login: a malformed email or an empty password is refused on the device; wrong credentials by the backend. */
    @Test
    public void loginRefusesBadInput() {
        Store.User user = AppTestSupport.newUser("2");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each tap must bring up a text that differs from the snackbar shown before it. The four
        // messages here all differ, so each call to `submit` returns its own refusal.
        assertEquals(login.getString(R.string.invalid_field_msg), submit(login, "abc@", "secret1"));
        assertEquals(login.getString(R.string.login_empty_password), submit(login, user.email(), ""));
        assertEquals(login.getString(R.string.login_wrong_credentials), submit(login, user.email(), "secret9"));
        assertEquals(login.getString(R.string.login_user_not_found), submit(login, "nobody" + user.id + "@test.es", "secret1"));
        // None of the four attempts saved the session flag.
        assertFalse(PreferencesHelper.getBoolean(login, "is_logged", false));

        // The forgotten-password dialog is accepted as it opens, and its refusal shows on the
        // login screen.
        login.findViewById(R.id.btOlvidaPassword).performClick();
        dialogWith(R.id.btAceptar).findViewById(R.id.btAceptar).performClick();
        // `await` is used here, not `tap`, because the click is on a dialog view. The last
        // snackbar is still the user-not-found message, so only the new text satisfies the check.
        await(() -> login.getString(R.string.invalid_field_msg).equals(last(login)));
    }

    /**
     * Sign-up: a confirmation that differs, a provider without a document, a taken email, and an
     * invalid IBAN on the full form.
     */
    @Test
    public void signUpRefusesBadInput() throws Exception {
        Store.User taken = AppTestSupport.newUser("2");
        // Granted up front so the gallery pick on the image view goes ahead without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RegistrySimplifiedActivity form = Robolectric.buildActivity(RegistrySimplifiedActivity.class).setup().get();
        // Picks the second entry of the profile chooser.
        chooseItem(form, R.id.llProfile, 1);
        form.etEmail.setText("new" + taken.id + "@test.es");
        form.etPassword.setText("secret1");
        form.etConfirmPassword.setText("secret2");
        form.etName.setText("Eva");
        form.etSurname.setText("Gil");
        form.etPhone.setText("600000001");
        form.etArtistName.setText("Eva " + taken.id);
        form.etDni.setText("12345678Z");
        form.findViewById(R.id.ivImage).performClick();
        pickFromGallery(form);
        form.cbConditions.setChecked(true);
        // Every other field is filled, so the only thing refused is the differing confirmation.
        assertEquals(form.getString(R.string.error_mismatch_passwords), tap(form, R.id.btnRegister));
        form.etConfirmPassword.setText("secret1");
        // Once the passwords match, the next refusal is the empty-multimedia message.
        assertEquals(form.getString(R.string.error_empty_multimedia), tap(form, R.id.btnRegister));

        // The first profile entry with an email that already exists gets past the device checks.
        // The backend refuses it later, so the test waits instead of reading the result of `tap`.
        chooseItem(form, R.id.llProfile, 0);
        form.etEmail.setText(taken.email());
        tap(form, R.id.btnRegister);
        await(() -> form.getString(R.string.error_already_exists_name).equals(last(form)));
        // Exactly one account still has that email, so no duplicate was created.
        assertEquals(1, AppTestSupport.store().users().stream().filter(u -> u.email().equals(taken.email())).count());

        // The full form is opened with an intent from the simplified one.
        RegistryActivity full = Robolectric.buildActivity(RegistryActivity.class, new Intent(form, RegistryActivity.class)).setup().get();
        await(() -> full.provinceTitles != null);
        chooseItem(full, R.id.llProfile, 3);
        full.etEmail.setText("venue" + taken.id + "@test.es");
        full.etPassword.setText("secret1");
        full.etConfirmPassword.setText("secret1");
        full.etArtistEmail.setText("sala@test.es");
        full.etName.setText("Luis");
        full.etSurname.setText("Mora");
        full.findViewById(R.id.tvAddress).performClick();
        pickPlace(full);
        chooseItem(full, R.id.llProvince, 0);
        full.etPhone.setText("600000002");
        // Called directly, as the date picker's callback would be, to set the birth date.
        full.onDateSet(null, 1985, 4, 20);
        full.etProfession.setText("Gestor");
        full.et_Education.setText("Grado");
        full.etDni.setText("87654321X");
        full.findViewById(R.id.ivImage).performClick();
        pickFromGallery(full);
        full.etArtistName.setText("Sala");
        full.etDescription.setText("Sala de conciertos");
        full.etSocialDenomination.setText("Sala Mora SL");
        full.etBankAccount.setText("ES91 2100 0418 4502 0005 1333");
        full.etBankOwner.setText("Sala Mora SL");
        // All other fields are set, so the refusal comes from the bank account number alone.
        assertEquals(full.getString(R.string.invalidIBAN), tap(full, R.id.btnRegister));
    }

    /** Change password: a confirmation that differs is refused on the device, a wrong current one by the backend. */
    @Test
    public void changePasswordRefusesMismatchAndWrongCurrent() {
        Store.User user = AppTestSupport.newUser("2");
        ProfileFragment profile = openProfile(user);
        ChangePasswordActivity change = openFromProfile(profile, R.id.layout_change_password, ChangePasswordActivity.class);
        change.mEditPassword.setText("secret1");
        change.mEditNewPassword.setText("secret2");
        change.mEditConfirmPassword.setText("secret3");
        // The new password and its confirmation differ, which the device refuses before anything
        // is sent.
        assertEquals(change.getString(R.string.sign_up_field_password_not_match_error), tap(change, R.id.btn_confirm_login));

        change.mEditPassword.setText("wrong");
        change.mEditConfirmPassword.setText("secret2");
        // The new password now matches its confirmation, so only the wrong current password
        // remains, and the backend refuses it.
        tap(change, R.id.btn_confirm_login);
        await(() -> change.getString(R.string.signIn_login_error).equals(last(change)));
        // `newUser` set this password, and it is unchanged.
        assertEquals("secret1", user.password);
    }

    /** Edit profile: a provider's artist email is checked first; nothing is sent. */
    @Test
    public void editProfileRefusesBadArtistEmail() {
        Store.User curator = AppTestSupport.newUser("3");
        curator.set("artist_email", "trio@test.es");
        ProfileFragment profile = openProfile(curator);
        EditProfileActivity edit = openFromProfile(profile, R.id.layout_edit_profile, EditProfileActivity.class);
        await(() -> edit.etArtistEmail.getText().toString().equals("trio@test.es"));
        edit.etArtistEmail.setText("x");
        assertEquals(edit.getString(R.string.profile_invalid_artist_email), tap(edit, R.id.update));
        // The stored value is untouched, which shows nothing was sent.
        assertEquals("trio@test.es", curator.get("artist_email"));
    }

    /** Modalities: with every box unchecked nothing is saved. */
    @Test
    public void modalitiesNeedOneLeaf() {
        Store.User venue = AppTestSupport.newUser("5");
        // The venue starts with one saved modality, whose box is expected to be checked.
        venue.modalities.add("15");
        ProfileFragment profile = openProfile(venue);
        ModalitiesArtistActivity modalities = openFromProfile(profile, R.id.layout_edit_modalities, ModalitiesArtistActivity.class);
        // Waits for the categories to load, two rows, before looking up boxes by label.
        await(() -> modalities.mLayoutCategories.getChildCount() == 2);
        assertTrue(checkBox(modalities, "Exposiciones").isChecked());
        // Unchecking the only checked box leaves nothing selected.
        checkBox(modalities, "Exposiciones").performClick();
        assertEquals(modalities.getString(R.string.modalities_required), tap(modalities, R.id.layoutBtnNext));
        // The saved list is still the single starting modality.
        assertEquals(Arrays.asList("15"), venue.modalities);
    }

    /**
     * Link requests: blank input is refused on the device (each screen with its own message); an
     * unknown email and an account already linked by the backend.
     */
    @Test
    public void linkRequestRefusesBadInput() {
        Store.User owner = AppTestSupport.newUser("4");
        Store.User linked = AppTestSupport.newUser("2");
        // An existing link makes the third request a duplicate.
        AppTestSupport.store().addLink(owner.id, linked.id);
        ProfileFragment profile = openProfile(owner);
        openLinkedAccounts(profile);
        Dialog dialog = dialogWith(R.id.inputCode);
        Activity main = profile.getActivity();
        EditText input = dialog.findViewById(R.id.inputCode);
        View send = dialog.findViewById(R.id.arrowContinue);
        // Whitespace-only input counts as blank.
        input.setText("  ");
        send.performClick();
        await(() -> main.getString(R.string.invalid_field_msg).equals(last(main)));
        input.setText("nobody" + owner.id + "@test.es");
        send.performClick();
        await(() -> main.getString(R.string.linking_code_not_found).equals(last(main)));
        input.setText(linked.email());
        send.performClick();
        await(() -> main.getString(R.string.linking_code_invalid).equals(last(main)));

        ((MainActivity) main).findViewById(R.id.tabAccounts).performClick();
        // Lets the tab switch commit before the fragment is looked up in the container.
        idle();
        AccountsFragment accounts = (AccountsFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.flBottomBar);
        // An empty field on the accounts tab gets this screen's own message, not the dialog's.
        accounts.mEdittext.setText("");
        accounts.mImageAdd.performClick();
        await(() -> main.getString(R.string.linking_form_ok).equals(last(main)));
        // After the three refused requests and this one, the owner still has only the link made at
        // the start.
        assertEquals(1, AppTestSupport.store().linksOf(owner.id).size());
    }

    private static String submit(LoginActivity login, String email, String password) {
        login.etEmail.setText(email);
        login.etPassword.setText(password);
        // Advances the main looper's clock five seconds so delayed tasks from the previous attempt
        // run before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return tap(login, R.id.btEntrar);
    }

    /** Taps the view and returns the text of the snackbar that it brings up. */
    private static String tap(Activity activity, int viewId) {
        String before = last(activity);
        activity.findViewById(viewId).performClick();
        // Returns once the newest snackbar text is non-null and differs from the one before the
        // tap. If the same text appears again, `await` fails after ten seconds.
        await(() -> last(activity) != null && !last(activity).equals(before));
        return last(activity);
    }

    private static String last(Activity activity) {
        List<String> texts = snackbars(activity);
        // With no snackbar in the window the result is null, which `tap` treats as "nothing new
        // yet".
        return texts.isEmpty() ? null : texts.get(texts.size() - 1);
    }
}
