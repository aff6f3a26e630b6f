/*
 * Robolectric tests that drive the app's account screens as a person would: tapping views, typing
 * into fields, answering dialogs, permission requests, gallery picks and the map picker. They then
 * check what reached the backend's Store and what PreferencesHelper saved. Each test prepares the
 * backend or a user through AppTestSupport and builds the activities one after another. started()
 * takes the intent a screen launched, and that intent is used to build the next screen, so its
 * extras carry over. Most steps end with idle() or await(), which let the main looper and the
 * backend replies settle before anything is read. The helpers at the bottom hold the person-like
 * steps that several tests share.
 */
package es.tormevik.app;

import static es.tormevik.app.AppTestSupport.await;
import static es.tormevik.app.AppTestSupport.awaitDialog;
import static es.tormevik.app.AppTestSupport.dialogWith;
import static es.tormevik.app.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbenix.placepicker.PlacePickerActivity;

import es.tormevik.app.stub.backend.Store;
import es.tormevik.app.ui.activities.ChangePasswordActivity;
import es.tormevik.app.ui.activities.ConditionsActivity;
import es.tormevik.app.ui.activities.EditProfileActivity;
import es.tormevik.app.ui.activities.LoginActivity;
import es.tormevik.app.ui.activities.MainActivity;
import es.tormevik.app.ui.activities.ModalitiesArtistActivity;
import es.tormevik.app.ui.activities.OnBoardingActivity;
import es.tormevik.app.ui.activities.RegistryActivity;
import es.tormevik.app.ui.activities.RegistrySimplifiedActivity;
import es.tormevik.app.ui.activities.SplashActivity;
import es.tormevik.app.ui.fragment.AccountsFragment;
import es.tormevik.app.ui.fragment.ProfileFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppUtils;
import unnamed.PreferencesHelper;

/**
 * The account jobs run from the app's screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {

    /**
     * The Robolectric application, read by the PreferencesHelper checks and used to grant
     * permissions; tests write preferences through it too, as logOut does.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs what the screens left queued, e.g. ButterKnife's re-enabling of clicks after a tap. */
    @After
    public void runQueued() {
        // Left undone, work a tap queued on the main looper would only run, if ever, after the
        // asserts.
        idle();
    }

    /** The first start fetches the terms and shows the three intro pages; Start opens home. */
    @Test
    public void firstStartShowsIntroThenHome() {
        // This test creates no user, so the backend is prepared directly before the splash asks it
        // for the terms.
        AppTestSupport.backend();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper clock 2000 ms ahead, so anything the splash posted with a delay up
        // to that long runs before its started intents are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Built from the very intent the splash sent, so whatever extras it put there reach the
        // intro screen.
        OnBoardingActivity intro = Robolectric.buildActivity(OnBoardingActivity.class, started(splash, OnBoardingActivity.class)).setup().get();
        // The splash's fetch of the terms saves them in the preferences; this polls until they
        // hold the heading of the terms text.
        await(() -> PreferencesHelper.getString(app, "", "").contains("Condiciones de uso"));

        // The adapter has exactly three pages; setCurrentItem(2) is the last one, because pages
        // are counted from 0.
        assertEquals(3, intro.mPager.getAdapter().getCount());
        intro.mPager.setCurrentItem(2);
        // The page change attaches its fragment through queued work, so isAdded() is only true
        // after the looper runs.
        idle();
        // Start is on the last page, and it must open home and finish the intro.
        assertTrue(intro.thirdFragment.isAdded());
        intro.findViewById(R.id.btnStart).performClick();
        started(intro, MainActivity.class);
        assertTrue(intro.isFinishing());
    }

    /** A guest who taps Favourites gets the login dialog, whose buttons open login and sign-up. */
    @Test
    public void guestTappingFavouritesIsAskedToLogIn() {
        AppTestSupport.backend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A guest's home shows the login dialog on its own at start; Cancel closes it, and
        // dialogWith then finds no showing dialog with that button.
        Dialog atStart = dialogWith(R.id.btnLogin);
        atStart.findViewById(R.id.textCancel).performClick();
        assertNull(dialogWith(R.id.btnLogin));

        main.findViewById(R.id.tabFavourites).performClick();
        // Favourites stays unselected, because the guest gets the dialog instead of the tab.
        assertFalse(main.findViewById(R.id.tabFavourites).isSelected());
        dialogWith(R.id.btnLogin).findViewById(R.id.btnLogin).performClick();
        started(main, LoginActivity.class);

        // A second tap opens the same dialog again, this time to follow its sign-up button.
        main.findViewById(R.id.tabFavourites).performClick();
        dialogWith(R.id.btnSignUp).findViewById(R.id.btnSignUp).performClick();
        started(main, RegistrySimplifiedActivity.class);
    }

    /** Log in from the guest's login dialog; the session is saved and home opens with a fresh task. */
    @Test
    public void logIn() {
        // Role id "2", the role the one-step spectator sign-up stores; secret1 below is the
        // password newUser gives, since that login succeeds.
        Store.User user = AppTestSupport.newUser("2");
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialogWith(R.id.btnLogin).findViewById(R.id.btnLogin).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(guest, LoginActivity.class)).setup().get();

        login.etEmail.setText(user.email());
        login.etPassword.setText("secret1");
        login.findViewById(R.id.btEntrar).performClick();
        // The login must start home itself; the flag test masks the one bit, because other flags
        // may be set on the intent too.
        Intent home = started(login, MainActivity.class);
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The id is saved under "id_owner", and is_logged marks the session as open.
        assertEquals(user.id, PreferencesHelper.getString(app, "id_owner", ""));
        assertTrue(PreferencesHelper.getBoolean(app, "is_logged", false));
        // Home built from the login's own intent must load the same user, and its token must match
        // a live session in the Store.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals(user.id, main.user.getId());
        assertNotNull(AppTestSupport.store().session(main.user.getToken()));
    }

    /** The login screen's recovery dialog sends the email and closes with a notice. */
    @Test
    public void recoverPassword() {
        Store.User user = AppTestSupport.newUser("2");
        // Built with no intent, since the recovery dialog does not depend on how the login screen
        // was reached.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btOlvidaPassword).performClick();
        Dialog dialog = dialogWith(R.id.btAceptar);
        ((EditText) dialog.findViewById(R.id.etEmail)).setText(" " + user.email() + " ");
        // The email was typed with a space on each side, and the test still expects the sent
        // notice for that input.
        dialog.findViewById(R.id.btAceptar).performClick();

        // snackbars() moves the clock on each poll, so a notice queued behind another one is
        // reached as well.
        await(() -> snackbars(login).contains(login.getString(R.string.recover_password_sent)));
        assertFalse(dialog.isShowing());
    }

    /**
     * A spectator signs up in one step from the guest's dialog. The first tap on the photo asks
     * for storage access; once granted, the picked photo becomes the profile photo.
     */
    @Test
    public void registerSpectatorInOneStep() throws Exception {
        AppTestSupport.backend();
        // The guest's home shows the login dialog at start; its sign-up button leads to the
        // one-step form.
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialogWith(R.id.btnSignUp).findViewById(R.id.btnSignUp).performClick();
        RegistrySimplifiedActivity form = Robolectric.buildActivity(RegistrySimplifiedActivity.class, started(guest, RegistrySimplifiedActivity.class)).setup().get();

        // The first item of the profile choice sets role id "2", which the registration later
        // sends.
        chooseItem(form, R.id.llProfile, 0);
        assertEquals("2", form.roleId);
        // System.nanoTime() keeps each run's email apart from earlier ones, in case the Store
        // keeps users between tests.
        String email = "spectator" + System.nanoTime() + "@test.es";
        form.etEmail.setText(email);
        form.etPassword.setText("secret1");
        form.etConfirmPassword.setText("secret1");
        form.etName.setText("Ana");
        form.etSurname.setText("Ruiz");
        form.etPhone.setText("600000000");
        // For this role the artist name and DNI fields are hidden, so the form must not ask for
        // them.
        assertFalse(form.etArtistName.isShown() || form.etDni.isShown());
        // The first tap only asks for storage access; grantStorage() answers it, and
        // pickFromGallery() then answers the gallery chooser the screen opens after the grant.
        form.findViewById(R.id.ivImage).performClick();
        grantStorage(form);
        pickFromGallery(form);
        // The picked picture reaches the form as base64 text before it is sent.
        assertFalse(form.imageBase64.isEmpty());
        form.cbConditions.setChecked(true);
        form.findViewById(R.id.btnRegister).performClick();

        // awaitDialog waits for the success dialog, which comes after the backend replies; its
        // button closes the form.
        awaitDialog(R.id.btn_dialog).findViewById(R.id.btn_dialog).performClick();
        assertTrue(form.isFinishing());
        Store.User stored = AppTestSupport.store().userByEmail(email);
        assertEquals("2", stored.roleId);
        assertEquals("Ana", stored.get("name"));
        // The Store keeps the password exactly as it was typed.
        assertEquals("secret1", stored.password);
        // store().file() gives the bytes saved for the stored image path; a non-empty result means
        // the photo itself was uploaded.
        assertTrue(AppTestSupport.store().file(stored.get("image")).length > 0);
        // The same picture must then show on the new user's own Profile tab, checked with a helper
        // from another test class.
        ArtistPageJobsTest.assertPicture(stored.get("image"), openProfile(stored).mImageUser);
    }

    /**
     * A curator signs up with a document; the modalities screen it leads to sends everything,
     * the picked document included, in one multipart registration.
     */
    @Test
    public void registerCuratorWithDocumentAndModalities() throws Exception {
        AppTestSupport.backend();
        // Access is granted before the form opens, so the photo tap goes straight to the gallery
        // and no grantStorage() call is needed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RegistrySimplifiedActivity form = Robolectric.buildActivity(RegistrySimplifiedActivity.class).setup().get();
        // The second item of the profile choice sets role "3", whose form shows the artist name,
        // DNI and document grid.
        chooseItem(form, R.id.llProfile, 1);
        assertEquals("3", form.roleId);
        String email = "curator" + System.nanoTime() + "@test.es";
        form.etEmail.setText(email);
        form.etPassword.setText("secret1");
        form.etConfirmPassword.setText("secret1");
        form.etName.setText("Eva");
        form.etSurname.setText("Gil");
        form.etPhone.setText("600000001");
        form.etArtistName.setText("Eva Curates " + System.nanoTime());
        form.etDni.setText("12345678Z");
        // A document is added first; pickFromGallery() answers only the newest chooser, so the
        // photo pick that follows does not reuse it.
        addDocument(form, form.rvEditMedia);
        form.findViewById(R.id.ivImage).performClick();
        pickFromGallery(form);
        form.cbConditions.setChecked(true);
        // For this role Register does not send the data yet; it starts the modalities screen,
        // built here from that intent with the form's data.
        form.findViewById(R.id.btnRegister).performClick();

        ModalitiesArtistActivity modalities = Robolectric.buildActivity(ModalitiesArtistActivity.class, started(form, ModalitiesArtistActivity.class)).setup().get();
        // A top-level category, so the path has one title; its id "15" is what the backend must
        // receive.
        checkBox(modalities, "Exposiciones").performClick();
        modalities.findViewById(R.id.layoutBtnNext).performClick();
        // The OK of the success dialog opens home.
        awaitDialog(R.id.button_ok).findViewById(R.id.button_ok).performClick();
        started(modalities, MainActivity.class);

        Store.User stored = AppTestSupport.store().userByEmail(email);
        assertEquals("3", stored.roleId);
        assertEquals("12345678Z", stored.get("nif"));
        assertEquals(Arrays.asList("15"), stored.modalities);
        // One document was added, so exactly one must be stored, and its bytes must not be empty.
        assertEquals(1, stored.documents.size());
        assertTrue(AppTestSupport.store().file(stored.documents.get(0)).length > 0);
    }

    /**
     * Orphan screen, started by its intent: the full form of a venue, with its map address,
     * province, birthday and bank account, reaches the backend through the modalities screen.
     */
    @Test
    public void registerVenueWithFullForm() throws Exception {
        AppTestSupport.backend();
        // No screen leads here, so it is built from an intent made by hand.
        RegistryActivity form = Robolectric.buildActivity(RegistryActivity.class, new Intent(app, RegistryActivity.class)).setup().get();
        // The province titles arrive from the backend after the screen starts; the index lookup
        // below needs them.
        await(() -> form.provinceTitles != null);
        // The fourth item of the profile choice sets role "5".
        chooseItem(form, R.id.llProfile, 3);
        assertEquals("5", form.roleId);
        String email = "venue" + System.nanoTime() + "@test.es";
        form.etEmail.setText(email);
        form.etPassword.setText("secret1");
        form.etConfirmPassword.setText("secret1");
        form.etName.setText("Luis");
        form.etSurname.setText("Mora");
        form.findViewById(R.id.tvAddress).performClick();
        // The address field opens the map picker; pickPlace() takes the place the picker starts
        // on, whose latitude is checked at the end.
        pickPlace(form);
        // The item is picked by its title, not by a fixed position; "Sevilla" must arrive as
        // province id "41".
        chooseItem(form, R.id.llProvince, Arrays.asList(form.provinceTitles).indexOf("Sevilla"));
        form.etPhone.setText("600000002");
        // DatePicker months count from 0, so 4 is May: year 1985, month 4 and day 20 are stored as
        // "20-05-1985".
        form.onDateSet(null, 1985, 4, 20);
        form.etProfession.setText("Gestor");
        form.et_Education.setText("Grado");
        form.etDni.setText("87654321X");
        form.findViewById(R.id.ivImage).performClick();
        grantStorage(form);
        pickFromGallery(form);
        assertFalse(form.imageBase64.isEmpty());
        form.etArtistName.setText("Sala Mora " + System.nanoTime());
        form.etDescription.setText("Sala de conciertos");
        form.etArtistEmail.setText("sala@test.es");
        form.etSocialDenomination.setText("Sala Mora SL");
        form.etBankAccount.setText("ES91 2100 0418 4502 0005 1332");
        form.etBankOwner.setText("Sala Mora SL");
        addDocument(form, form.rvEditMedia);
        form.cbConditions.setChecked(true);
        form.findViewById(R.id.btnRegister).performClick();

        ModalitiesArtistActivity modalities = Robolectric.buildActivity(ModalitiesArtistActivity.class, started(form, ModalitiesArtistActivity.class)).setup().get();
        // Two titles: "Espacios" is opened by its arrow, and the box for "Sala de conciertos"
        // below it is the one tapped; its id is "10".
        checkBox(modalities, "Espacios", "Sala de conciertos").performClick();
        modalities.findViewById(R.id.layoutBtnNext).performClick();
        // Only the arrival of the success dialog is awaited; the registration has reached the
        // Store by then, so its OK is not needed.
        await(() -> dialogWith(R.id.button_ok) != null);

        Store.User stored = AppTestSupport.store().userByEmail(email);
        assertEquals("5", stored.roleId);
        // 41 is the id expected for the chosen "Sevilla"; the address must be the exact text the
        // picker put in the field.
        assertEquals("41", stored.get("province_id"));
        assertEquals("20-05-1985", stored.get("birthday"));
        assertEquals("ES91 2100 0418 4502 0005 1332", stored.get("bank_account"));
        assertEquals("sala@test.es", stored.get("artist_email"));
        assertEquals(form.tvAddress.getText().toString(), stored.get("address"));
        assertEquals(40.4165, Double.parseDouble(stored.get("lat")), 1e-6);
        assertEquals(Arrays.asList("10"), stored.modalities);
        assertEquals(1, stored.documents.size());
    }

    /** The terms box opens the terms fetched at start, on its first tap only. */
    @Test
    public void readTerms() {
        AppTestSupport.backend();
        // The splash is set up only for its terms fetch; the screens it starts are never built.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Polls until the fetched terms are saved, since the terms screen shows that saved text.
        await(() -> !PreferencesHelper.getString(app, "", "").isEmpty());
        RegistrySimplifiedActivity form = Robolectric.buildActivity(RegistrySimplifiedActivity.class).setup().get();
        // The first tap both opens the terms screen and leaves the box checked.
        form.cbConditions.performClick();
        ConditionsActivity terms = Robolectric.buildActivity(ConditionsActivity.class, started(form, ConditionsActivity.class)).setup().get();
        assertTrue(terms.mTextConditions.getText().toString().contains("Condiciones de uso"));
        assertTrue(form.cbConditions.isChecked());

        // A second tap opens nothing; since started() drained the earlier intent, the next started
        // activity must be null.
        form.cbConditions.performClick();
        idle();
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** A curator's Profile tab shows the artist name, modalities, address and linked count. */
    @Test
    public void seeOwnProfile() {
        Store.User user = AppTestSupport.newUser("3");
        // User fields written into the Store before the profile opens are what the Profile tab
        // loads.
        user.set("artist_name", "Trio " + user.id);
        user.set("address", "Calle Feria 1");
        // Ids "5" and "15" must come back as names in upper case, in that order, joined by ", ".
        user.modalities.addAll(Arrays.asList("5", "15"));
        ProfileFragment profile = openProfile(user);

        assertEquals("Trio " + user.id, profile.mTextNameProfile.getText().toString());
        assertEquals("JAZZ, EXPOSICIONES", profile.mTextWhat.getText().toString());
        assertEquals("Calle Feria 1", profile.mTextLocation.getText().toString());
        // No links were added, so the linked count reads "0"; role "3" shows the artist options.
        assertEquals("0", profile.mTextCountLinkedAccounts.getText().toString());
        assertEquals(View.VISIBLE, profile.mLayoutArtistOptions.getVisibility());
    }

    /**
     * On a phone (360x640 dp): a spectator's Profile tab holds no provider settings, and it
     * scrolls down to Change password and the licences.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void spectatorProfileOnAPhone() {
        // The qualifiers set a 360 by 640 dp screen; with native graphics, a height above 0 means
        // the entry was laid out within that layout.
        ProfileFragment profile = openProfile(AppTestSupport.newUser("2"));
        assertFalse(profile.getView().findViewById(R.id.layout_edit_rate).isShown());
        assertTrue(profile.getView().findViewById(R.id.layout_change_password).getHeight() > 0);
        assertTrue(profile.getView().findViewById(R.id.layout_open_sources_libraries).getHeight() > 0);
    }

    /** Edit the profile from the Profile tab; the saved data come back into the profile. */
    @Test
    public void editProfile() {
        Store.User user = AppTestSupport.newUser("2");
        ProfileFragment profile = openProfile(user);
        // The edit screen is built from the intent the Profile tab started, so it gets the same
        // extras and request.
        profile.getView().findViewById(R.id.layout_edit_profile).performClick();
        Intent open = started(profile.getActivity(), EditProfileActivity.class);
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, open).setup().get();
        // Waits for both the user's loaded name and the province list, since Granada is looked up
        // by its title below.
        await(() -> edit.etName.getText().toString().equals(user.get("name")) && edit.provinceNames != null);

        edit.etName.setText("Marta");
        edit.findViewById(R.id.tvAddress_editProfile).performClick();
        pickPlace(edit);
        chooseItem(edit, R.id.selectProvince, Arrays.asList(edit.provinceNames).indexOf("Granada"));
        edit.etPhone.setText("611111111");
        // Month 0 is January, so this date is stored as "31-01-1990".
        edit.onDateSet(null, 1990, 0, 31);
        edit.etProfession.setText("Docente");
        edit.etDni.setText("11111111H");
        edit.findViewById(R.id.update).performClick();
        // The OK of the confirmation dialog closes the screen with result code 1.
        awaitDialog(R.id.btnOk).findViewById(R.id.btnOk).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(1, shadowOf(edit).getResultCode());

        assertEquals("Marta", user.get("name"));
        // The chosen "Granada" must arrive as province id "18".
        assertEquals("18", user.get("province_id"));
        assertEquals("31-01-1990", user.get("birthday"));
        // Gives the Profile tab's activity result code 1 for the intent it started, as the system
        // would when the edit screen closes, so the profile reloads.
        shadowOf(profile.getActivity()).receiveResult(open, 1, null);
        // The shown name starts with the new first name followed by a space; the rest is not
        // checked.
        await(() -> profile.mTextNameProfile.getText().toString().startsWith("Marta "));
        assertEquals(edit.tvAddress.getText().toString(), profile.mTextLocation.getText().toString());
    }

    /** Change the password from the Profile tab; the new one is what logs in now. */
    @Test
    public void changePassword() {
        Store.User user = AppTestSupport.newUser("2");
        ProfileFragment profile = openProfile(user);
        ChangePasswordActivity change = openFromProfile(profile, R.id.layout_change_password, ChangePasswordActivity.class);
        // The label ends with the user's email.
        assertTrue(change.mLabelChange.getText().toString().endsWith(user.email()));
        change.mEditPassword.setText("secret1");
        change.mEditNewPassword.setText("secret2");
        change.mEditConfirmPassword.setText("secret2");
        // secret1 is the current password newUser gives, and the new one is typed twice to match.
        change.findViewById(R.id.btn_confirm_login).performClick();

        await(() -> snackbars(change).contains(change.getString(R.string.change_password_text_ok)));
        // The change is checked in the Store's user, not only through the notice.
        assertEquals("secret2", user.password);
    }

    /** Log out from the Profile tab: the session ends; the push id and the terms stay. */
    @Test
    public void logOut() {
        Store.User user = AppTestSupport.newUser("4");
        ProfileFragment profile = openProfile(user);
        // The token is read before logging out, so the ended session can be looked up in the Store
        // afterwards.
        String token = profile.user.getToken();
        // Both values are written before logging out, so the test can check that logging out
        // leaves them in place.
        PreferencesHelper.putString(app, "registration_id", "arn:device");
        PreferencesHelper.putString(app, "", "terms text");
        profile.getView().findViewById(R.id.layout_close_session).performClick();
        // Logging out asks first; Yes ends the session and starts home with a fresh task.
        dialogWith(R.id.btnYes).findViewById(R.id.btnYes).performClick();

        Intent home = started(profile.getActivity(), MainActivity.class);
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(AppTestSupport.store().session(token));
        assertFalse(PreferencesHelper.getBoolean(app, "is_logged", false));
        // The saved user JSON is emptied to "".
        assertEquals("", PreferencesHelper.getString(app, "json_user", ""));
        assertEquals("arn:device", PreferencesHelper.getString(app, "registration_id", ""));
        assertEquals("terms text", PreferencesHelper.getString(app, "", ""));
        // Home built after logging out is a guest's again, so it shows the login dialog at start.
        Robolectric.buildActivity(MainActivity.class, home).setup();
        assertNotNull(dialogWith(R.id.btnLogin));
    }

    /**
     * The Profile tab's linked-accounts dialog lists the owner (not switchable) and the linked
     * curator; switching to the curator reopens home on its profile.
     */
    @Test
    public void seeLinkedAccountsAndSwitch() {
        Store.User owner = AppTestSupport.newUser("2");
        Store.User curator = AppTestSupport.newUser("3");
        curator.set("artist_name", "Linked " + curator.id);
        // A link added and then accepted; only then does the linked count read "1".
        AppTestSupport.store().addLink(owner.id, curator.id);
        AppTestSupport.store().acceptLink(owner.id, curator.id);
        ProfileFragment profile = openProfile(owner);
        assertEquals("1", profile.mTextCountLinkedAccounts.getText().toString());

        ViewGroup rows = openLinkedAccounts(profile);
        // Two rows: the owner first, which has no switch button, and the linked curator second.
        assertEquals(2, rows.getChildCount());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.layoutSwitchAccount).getVisibility());
        rows.getChildAt(1).findViewById(R.id.layoutSwitchAccount).performClick();

        Intent home = started(profile.getActivity(), MainActivity.class);
        // The switch starts home with the "from_switch" extra, and that home loads the curator.
        assertTrue(home.getBooleanExtra("from_switch", false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals(curator.id, main.user.getId());
        // After a switch, home opens on the Profile tab straight away, so the fragment is read
        // without a tab tap.
        ProfileFragment switched = (ProfileFragment) main.getSupportFragmentManager().findFragmentById(R.id.flBottomBar);
        // Seen from the curator's side, the same link gives two linked accounts too.
        await(() -> ("Linked " + curator.id).equals(switched.mTextNameProfile.getText().toString()) && switched.linkedAccounts.size() == 2);
    }

    /** Ask from the Profile tab to link another account by its email; the code dialog confirms it. */
    @Test
    public void requestLink() {
        Store.User owner = AppTestSupport.newUser("2");
        Store.User other = AppTestSupport.newUser("4");
        ProfileFragment profile = openProfile(owner);
        openLinkedAccounts(profile);
        // The list dialog holds the email field and the arrow that sends the request.
        Dialog list = dialogWith(R.id.inputCode);
        ((EditText) list.findViewById(R.id.inputCode)).setText(other.email());
        list.findViewById(R.id.arrowContinue).performClick();

        // The code dialog shows the email that was asked for, and the Store already holds the link
        // by then.
        Dialog code = awaitDialog(R.id.textCode);
        assertEquals(other.email(), ((TextView) code.findViewById(R.id.textCode)).getText().toString());
        assertNotNull(AppTestSupport.store().link(owner.id, other.id));
        code.findViewById(R.id.btnLinkAccounts).performClick();
        // The list grows to two, and the new link is still pending, with accepted "0".
        await(() -> profile.linkedAccounts.size() == 2 && "0".equals(profile.linkedAccounts.get(1).getAccepted()));
    }

    /** Remove a pending link from the Profile tab's dialog, after confirming. */
    @Test
    public void cancelLink() {
        Store.User owner = AppTestSupport.newUser("2");
        Store.User other = AppTestSupport.newUser("2");
        // Added and not accepted, so the link is pending.
        AppTestSupport.store().addLink(owner.id, other.id);
        ProfileFragment profile = openProfile(owner);
        ViewGroup rows = openLinkedAccounts(profile);
        // Row 0 is the owner; row 1 is the pending link.
        rows.getChildAt(1).findViewById(R.id.layoutCancelLinking).performClick();
        dialogWith(R.id.btnYes).findViewById(R.id.btnYes).performClick();

        await(() -> snackbars(profile.getActivity()).contains(profile.getString(R.string.linked_account_removed_msg)));
        assertNull(AppTestSupport.store().link(owner.id, other.id));
        // Only the owner's row remains once the link is gone.
        await(() -> profile.linkedAccounts.size() == 1);
    }

    /**
     * On the Accounts tab of role 4: the rows, a link request by email, removing a link,
     * and switching to a linked account.
     */
    @Test
    public void manageLinkedAccountsOnAccountsTab() {
        Store.User owner = AppTestSupport.newUser("4");
        Store.User linked = AppTestSupport.newUser("2");
        Store.User asked = AppTestSupport.newUser("2");
        AppTestSupport.store().addLink(owner.id, linked.id);
        AppTestSupport.store().acceptLink(owner.id, linked.id);
        // home() opens the owner's home as logged in; skipStarted() drops the intents that start
        // left behind.
        MainActivity main = AppTestSupport.home(owner);
        skipStarted(main);
        // Role "4" has an Accounts tab; idle() lets the tab's fragment attach before it is read.
        main.findViewById(R.id.tabAccounts).performClick();
        idle();
        AccountsFragment accounts = (AccountsFragment) main.getSupportFragmentManager().findFragmentById(R.id.flBottomBar);
        // Waits for two rows, the owner and the accepted link; the owner's row has no login-with
        // button.
        await(() -> accounts.mLayoutLinkedAccounts.getChildCount() == 2);
        assertEquals(View.GONE, accounts.mLayoutLinkedAccounts.getChildAt(0).findViewById(R.id.ll_loginWith).getVisibility());

        accounts.mEdittext.setText(asked.email());
        // The add icon sends the request for the typed email; after the dialog's OK the asked
        // account shows as a third row.
        accounts.mImageAdd.performClick();
        awaitDialog(R.id.b_ok_dialog_linking).findViewById(R.id.b_ok_dialog_linking).performClick();
        await(() -> accounts.mLayoutLinkedAccounts.getChildCount() == 3);

        // The new request is the last row, index 2; removing it after Yes takes it out of the
        // Store and the list.
        accounts.mLayoutLinkedAccounts.getChildAt(2).findViewById(R.id.ll_unlink_linked_account).performClick();
        dialogWith(R.id.b_linked_account_yes).findViewById(R.id.b_linked_account_yes).performClick();
        await(() -> accounts.mLayoutLinkedAccounts.getChildCount() == 2);
        assertNull(AppTestSupport.store().link(owner.id, asked.id));

        // Row 1 is the accepted link; logging in with it saves that user as the current one and
        // restarts home.
        accounts.mLayoutLinkedAccounts.getChildAt(1).findViewById(R.id.ll_loginWith).performClick();
        Intent home = started(main, MainActivity.class);
        assertTrue(home.getBooleanExtra("from_switch", false));
        assertEquals(linked.id, AppUtils.getSavedUser(app).getId());
    }

    /** A venue edits its modalities from the Profile tab; its saved one comes preselected. */
    @Test
    public void editModalities() {
        Store.User venue = AppTestSupport.newUser("5");
        // Id "10" is saved beforehand, so its box must come checked.
        venue.modalities.add("10");
        ProfileFragment profile = openProfile(venue);
        ModalitiesArtistActivity modalities = openFromProfile(profile, R.id.layout_edit_modalities, ModalitiesArtistActivity.class);
        // Waits for two top-level categories; the tap on "Espacios" below needs them drawn.
        await(() -> modalities.mLayoutCategories.getChildCount() == 2);

        CheckBox concerts = checkBox(modalities, "Espacios", "Sala de conciertos");
        assertTrue(concerts.isChecked());
        // One click unchecks the preselected box; "Teatro municipal" is found by its title alone
        // because "Espacios" is already open.
        concerts.performClick();
        checkBox(modalities, "Teatro municipal").performClick();
        modalities.findViewById(R.id.layoutBtnNext).performClick();
        awaitDialog(R.id.button_ok).findViewById(R.id.button_ok).performClick();

        // Only "11" remains, and the screen closes with result code 1.
        assertEquals(Arrays.asList("11"), venue.modalities);
        assertEquals(1, shadowOf(modalities).getResultCode());
    }

    /** The Profile tab's invite, licences and invoice entries. */
    @Test
    public void profileExtras() {
        ProfileFragment profile = openProfile(AppTestSupport.newUser("3"));
        profile.getView().findViewById(R.id.layout_invite_friends).performClick();
        // Invite starts a chooser wrapping a send intent that carries the invite text.
        Intent chooser = shadowOf(profile.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(profile.getString(R.string.invite_friends_text), share.getStringExtra(Intent.EXTRA_TEXT));

        // idle() between taps runs the queued re-enabling of clicks, so the next tap is not
        // dropped.
        idle();
        profile.getView().findViewById(R.id.layout_open_sources_libraries).performClick();
        Dialog licences = dialogWith(android.R.id.message);
        // The licences show in a plain dialog, whose message must mention Retrofit.
        assertTrue(((TextView) licences.findViewById(android.R.id.message)).getText().toString().contains("Retrofit"));

        idle();
        // For role "3" the invoice icon is shown; tapping it opens the info dialog with its title.
        assertEquals(View.VISIBLE, profile.getView().findViewById(R.id.image_invoice).getVisibility());
        profile.getView().findViewById(R.id.image_invoice).performClick();
        Dialog invoice = dialogWith(R.id.tvDialogMsg);
        assertEquals(profile.getString(R.string.invoice_info_title), ((TextView) invoice.findViewById(R.id.tvTitle)).getText().toString());
    }

    /** Logs the user in and opens the Profile tab, as on the user's own device; waits for it to load. */
    static ProfileFragment openProfile(Store.User user) {
        // home() logs the user in; skipStarted() drops the intents of that start, so later
        // started() calls see only new ones.
        MainActivity main = AppTestSupport.home(user);
        skipStarted(main);
        main.findViewById(R.id.tabProfile).performClick();
        idle();
        // The tab's fragment replaces the one in flBottomBar, so it is read from there after
        // idle().
        ProfileFragment profile = (ProfileFragment) main.getSupportFragmentManager().findFragmentById(R.id.flBottomBar);
        // The profile counts as loaded once comments or media are set, and the linked accounts
        // include at least the owner.
        await(() -> profile.user.getComments() != null || profile.user.getMedia() != null);
        await(() -> !profile.linkedAccounts.isEmpty());
        // 800 more ms lets work posted with a delay after loading, up to that long, run before the
        // tests read views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        return profile;
    }

    /** Taps a Profile tab entry and builds the screen it starts, with that very intent. */
    static <T extends Activity> T openFromProfile(ProfileFragment profile, int entry, Class<T> screen) {
        profile.getView().findViewById(entry).performClick();
        // Built from the intent the tab just started, so the screen gets its extras and request
        // code.
        return Robolectric.buildActivity(screen, started(profile.getActivity(), screen)).setup().get();
    }

    /** Opens the Profile tab's linked-accounts dialog; returns its rows. */
    static ViewGroup openLinkedAccounts(ProfileFragment profile) {
        profile.getView().findViewById(R.id.layout_linked_accounts).performClick();
        // The rows are the children of the dialog's layoutLinkedAccounts, in the order the dialog
        // added them.
        return (ViewGroup) dialogWith(R.id.layoutLinkedAccounts).findViewById(R.id.layoutLinkedAccounts);
    }

    // ----- what a person does on a screen

    /**
     * The intent of the screen the activity started last of that class; waits for it. Robolectric
     * keeps one list of started activities for the whole app, so other screens' intents are skipped.
     */
    static Intent started(Activity from, Class<? extends Activity> screen) {
        // A one-slot array, because the lambda may not assign to a local variable.
        Intent[] found = new Intent[1];
        await(() -> {
            // Each poll drains the whole list, so other screens' intents are taken out of the list
            // for good.
            for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
                // Intents with no component, such as choosers, are passed over; later matches
                // overwrite earlier ones, so the last one wins.
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        // await() repeats the poll until an intent matches, so the returned value is never null.
        return found[0];
    }

    /** Forgets the screens started so far (the login's home, permission requests). */
    static void skipStarted(Activity activity) {
        // idle() first, so starts still queued on the looper are in the list before it is drained.
        idle();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // skipped
        }
    }

    /** Opens the single-choice dialog behind the view and picks the item at that position. */
    static void chooseItem(Activity activity, int viewId, int position) {
        // The tap opens the dialog; idle() lets it show before the shown dialogs are searched.
        activity.findViewById(viewId).performClick();
        idle();
        ListView list = null;
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The loop runs from the newest dialog down and stops at the first showing AlertDialog, so
        // the one the tap just opened wins over older ones still listed.
        for (int i = shown.size() - 1; list == null; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                list = ((AlertDialog) shown.get(i)).getListView();
            }
        }
        // Clicks the row as a person would; the row view comes from getChildAt, so position counts
        // the rows the list has laid out.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle();
    }

    /** The person allows the storage access the screen just asked for. */
    static void grantStorage(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The screen must have asked for storage access first; the grant goes to the application,
        // so later permission checks pass.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The screen's callback is then called, as the system would, with the grant for that
        // request code.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
    }

    /** Answers the gallery the screen just opened with a small picture saved as a file. */
    static void pickFromGallery(Activity activity) throws Exception {
        Intent chooser = null;
        // Of all the intents started, the last chooser is kept; its inner intent must be a pick.
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            if (Intent.ACTION_CHOOSER.equals(next.getAction())) {
                chooser = next;
            }
        }
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 40 by 30 picture in one colour, saved as PNG; PNG is lossless, so the quality of 100
        // changes nothing.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 30));
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is sent back to the chooser intent as OK, with the file's URI as its data, as
        // a gallery would answer.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    /** Taps the grid's add tile and picks a picture from the gallery: one more document. */
    static void addDocument(Activity activity, RecyclerView grid) throws Exception {
        // 100 ms lets the grid lay out its rows, so the holder at position 0, the add tile,
        // exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int before = grid.getAdapter().getItemCount();
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_image).performClick();
        pickFromGallery(activity);
        // One pick must add exactly one item to the grid's adapter.
        assertEquals(before + 1, grid.getAdapter().getItemCount());
    }

    /** The category box reached by opening each parent's arrow on the modalities screen, as a person does. */
    static CheckBox checkBox(Activity activity, String... path) {
        CheckBox box = null;
        for (String title : path) {
            // From the second title on, the arrow next to the previous box is tapped first, so its
            // children are shown before they are searched.
            if (box != null) {
                ((View) box.getParent()).findViewById(R.id.image_arrow).performClick();
            }
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches parts of the text in any case, so only a box whose full
            // text equals the title is kept; the last one found wins.
            activity.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            box = null;
            for (View view : found) {
                if (view instanceof CheckBox && title.equals(((CheckBox) view).getText().toString())) {
                    box = (CheckBox) view;
                }
            }
            assertNotNull("no box " + title, box);
        }
        return box;
    }

    /** Takes the place the map picker opens on, as a person pressing its select button does. */
    static void pickPlace(Activity activity) {
        Intent open = started(activity, PlacePickerActivity.class);
        PlacePickerActivity picker = Robolectric.buildActivity(PlacePickerActivity.class, open).setup().get();
        ArrayList<View> buttons = new ArrayList<>();
        // The select button is found by the platform's OK text; the first match is tapped.
        picker.getWindow().getDecorView().findViewsWithText(buttons, picker.getString(android.R.string.ok), View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        // The picker's result code and intent are handed back to the screen as its answer, as the
        // system would do.
        shadowOf(activity).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /**
     * The texts of the snackbars on the screen, oldest first. The clock moves on a little, so that
     * a snackbar queued behind another (one app-wide queue) gets its turn.
     */
    static List<String> snackbars(Activity activity) {
        // 100 ms lets a snackbar waiting in the queue show before the texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return AppTestSupport.snackbars(activity);
    }
}
