/*
 * Drives the provider's Experiences screens through Robolectric. Each test seeds users and
 * experiences in the in-memory Store, opens MainActivity on the Experiences tab, taps views of
 * ExperiencesFragment and CreateExperienceActivity, then checks both the screen and what the Store
 * now holds. The helpers at the end chain together: experiencesTab logs in and switches tab, tab
 * and row reach the fragment and a list row's view holder, form builds the form, and mainImage,
 * galleryPhoto and returnPhoto answer the picker intents the form starts. Order matters because
 * each picked file is handed back by receiveResult to the intent last started for result, so a
 * pick must follow the click that started it.
 */
package es.tormevik.app;

import static es.tormevik.app.AppTestSupport.await;
import static es.tormevik.app.AppTestSupport.chooseItem;
import static es.tormevik.app.AppTestSupport.click;
import static es.tormevik.app.AppTestSupport.idle;
import static es.tormevik.app.AppTestSupport.item;
import static es.tormevik.app.AppTestSupport.online;
import static es.tormevik.app.AppTestSupport.png;
import static es.tormevik.app.AppTestSupport.snackbars;
import static es.tormevik.app.AppTestSupport.store;
import static es.tormevik.app.ArtistPageJobsTest.experience;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import es.tormevik.app.stub.backend.MediaArea;
import es.tormevik.app.stub.backend.Store;
import es.tormevik.app.ui.activities.CreateExperienceActivity;
import es.tormevik.app.ui.activities.DetailArtActivity;
import es.tormevik.app.ui.activities.MainActivity;
import es.tormevik.app.ui.adapter.ExperienceArtistAdapter;
import es.tormevik.app.ui.fragment.ExperiencesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import unnamed.PreferencesHelper;

/**
 * A provider's experiences from the Experiences tab: list, create, edit, delete and
 * preview, and the rules of the experience form, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ExperienceJobsTest {

    /** The tab lists the provider's own experiences after the create tile; offline a reload says so. */
    @Test
    public void listMyExperiences() {
        // The third experience belongs to a second provider, so its absence from the list shows
        // that the tab lists only the logged-in provider's own experiences.
        Store.User venue = ArtistPageJobsTest.provider("5");
        Store.Experience tour = experience(venue, "Tour");
        Store.Experience concert = experience(venue, "Concert");
        experience(ArtistPageJobsTest.provider("5"), "Elsewhere");
        MainActivity main = experiencesTab(venue);
        ExperiencesFragment tab = tab(main);

        // Three entries are the create tile at index 0 plus Tour and Concert, in the order they
        // were created; the other provider's experience is not counted.
        await(() -> tab.experiences.size() == 3);
        assertEquals("create", tab.experiences.get(0).getCategory());
        assertEquals(tour.get("title"), tab.experiences.get(1).getName());
        assertEquals(concert.get("title"), tab.experiences.get(2).getName());
        ExperienceArtistAdapter.ExperienceNewViewHolder row = row(tab, 1);
        assertEquals(tour.get("title"), row.tvName.getText().toString());
        // The price line is the amount, the euro unit, " / " and the person string joined
        // together.
        assertEquals("20" + main.getString(R.string.euro_unit) + " / " + main.getString(R.string.person), row.tvPriceArtist.getText().toString());

        online(false);
        // Handing MainActivity this result makes the tab reload while offline, which shows the
        // no-internet snackbar and leaves only the create tile.
        main.onActivityResult(3001, 1, null);
        assertTrue(snackbars(main).contains(main.getString(R.string.no_internet_message)));
        assertEquals(1, tab.experiences.size());
        online(true);
    }

    /**
     * The create tile opens the form; with a main image, a photo, a YouTube link deleted again,
     * province, unit, tickets (the maximum ticket price is editable once tickets are on sale) and
     * duration the experience is created and the list shows it.
     */
    @Test
    public void createAnExperience() throws IOException {
        Store.User venue = ArtistPageJobsTest.provider("5");
        ArtistPageJobsTest.youtubeThumbnails();
        MainActivity main = experiencesTab(venue);
        ExperiencesFragment tab = tab(main);
        // A provider with no experiences still gets the create tile, so the list holds one entry.
        await(() -> tab.experiences.size() == 1);
        click(item(tab.rvExperiences, 0));
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        // The default of true makes this check fail if the extra is missing, not only if it is
        // true.
        assertFalse(started.getBooleanExtra("edit", true));
        // The form is built from the very intent the tab started, so it sees the same extras.
        CreateExperienceActivity form = form(started);

        mainImage(form);
        // The main image and one gallery photo make two media entries; the unreadable video below
        // must leave that count unchanged.
        galleryPhoto(form);
        // A picked video that can't be converted is reported and not added.
        click(form.findViewById(R.id.pickFromGallery));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_pick_photo));
        Intent pickVideo = shadowOf(form).getNextStartedActivityForResult().intent;
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // A thousand zero bytes are not a readable video, so conversion fails and video_error is
        // shown.
        Files.write(clip.toPath(), new byte[1000]);
        shadowOf(form).receiveResult(pickVideo, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        // The snackbar is read only after the progress dialog closes, because the conversion
        // finishes asynchronously.
        await(() -> !form.progressDialog.isShowing());
        assertEquals(form.getString(R.string.video_error), snackbars(form).get(0));
        assertEquals(2, form.media.size());
        form.mEditTextURLYoutube.setText("https://youtu.be/oops001");
        click(form.findViewById(R.id.extractThumbYoutube));
        // The YouTube link adds a third media entry at index 2, which is deleted right after; this
        // is why no videos_yt entry is stored.
        await(() -> form.media.size() == 3);
        click(item(form.rvEditMedia, 2).findViewById(R.id.iv_delete));
        assertEquals(2, form.media.size());

        fill(form, "Wine tasting");
        click(form.mTextSelectorTypePrice);
        chooseItem(1);
        // The maximum ticket price stays disabled until tickets are switched on.
        assertFalse(form.mEditPriceTicketsMax.isEnabled());
        form.mRBTicketsYes.setChecked(true);
        form.mEditPriceTicketsMax.setText("45");
        form.mEditHours.setText("2");
        create(form);
        Dialog done = ShadowDialog.getLatestDialog();
        click(done.findViewById(R.id.btnSuccessOne));
        // Closing the success dialog finishes the form with result code 1, which the tab treats as
        // a reason to reload.
        assertEquals(1, shadowOf(form).getResultCode());

        Store.Experience stored = mine(venue).get(0);
        assertEquals("Wine tasting", stored.get("title"));
        // Province id 28 is what the Madrid pick made by fill is stored as.
        assertEquals("28", stored.get("province_id"));
        assertEquals("person", stored.get("quantity_type"));
        assertEquals("1", stored.get("tickets"));
        assertEquals("45", stored.get("price_max"));
        assertEquals("2", stored.get("hours"));
        assertFalse(stored.get("image").isEmpty());
        // The main image is stored in the image field, so the images list holds only the one
        // gallery photo.
        assertEquals(1, MediaArea.list(stored.media, "images").size());
        assertEquals(0, MediaArea.list(stored.media, "videos_yt").size());

        shadowOf(main).receiveResult(started, 1, null);
        // Passing result 1 back for the started intent reloads the list, which puts the new
        // experience after the create tile.
        await(() -> tab.experiences.size() == 2 && "Wine tasting".equals(tab.experiences.get(1).getName()));
    }

    /** A main image picked after the storage permission prompt becomes the main image. */
    @Test
    public void mainImageAfterThePermissionPrompt() throws Exception {
        AppTestSupport.loginAs(ArtistPageJobsTest.provider("5"));
        CreateExperienceActivity form = form(new Intent().putExtra("edit", false));
        // Storage permission is not granted before this tap, unlike in mainImage, so the tap
        // raises the permission prompt before the picker opens.
        click(form.ivImageExperience);
        AccountJobsTest.grantStorage(form);
        AccountJobsTest.pickFromGallery(form);
        // The same imageDeleted value of "1" that mainImage checks shows that the picked file
        // became the main image, which also counts as one media entry.
        assertEquals("1", form.imageDeleted);
        assertEquals(1, form.media.size());
    }

    /**
     * The edit icon opens the form filled with the experience and its prices; a new title and a
     * removed photo are saved and the list shows the new title.
     */
    @Test
    public void editAnExperience() {
        Store.User venue = ArtistPageJobsTest.provider("5");
        Store.Experience tour = experience(venue, "Tour");
        tour.set("address", "Calle Mayor 1");
        // A price_deal of "1" must come back as the negotiable Yes button being checked.
        tour.set("price_deal", "1");
        MediaArea.add(store(), tour.media, "images", "uploads/stage.jpg");
        // An uploaded video whose first frame can't be read is still listed.
        MediaArea.add(store(), tour.media, "videos", "uploads/clip.mp4");
        // A retriever exception is registered for the video's URL, so reading its first frame
        // fails while the form loads.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("https://app.service.example/uploads/clip.mp4", new HashMap<String, String>()), new IllegalArgumentException("unreadable"));
        MainActivity main = experiencesTab(venue);
        ExperiencesFragment tab = tab(main);
        await(() -> tab.experiences.size() == 2);
        click(row(tab, 1).ivEdit);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertTrue(started.getBooleanExtra("edit", false));
        CreateExperienceActivity form = form(started);
        // Both the name and the quantity are awaited because the form fills its fields
        // asynchronously from the loaded experience.
        await(() -> form.etName.getText().toString().equals(tour.get("title")) && form.mEditQuantity.getText().toString().equals("20"));
        assertEquals("Calle Mayor 1", form.etAddress.getText().toString());
        assertEquals("Madrid", form.tvProvince.getText().toString());
        assertTrue(form.mRBBasePriceNegotiableYes.isChecked());
        // The count of three includes the video whose frame could not be read.
        assertEquals(3, form.media.size());

        form.etName.setText("Night tour");
        // Item 1 is the stage photo, so after saving the images list is empty.
        click(item(form.rvEditMedia, 1).findViewById(R.id.iv_delete));
        create(form);
        // In edit mode the success dialog shows experience_edited instead of the create message.
        assertEquals(form.getString(R.string.experience_edited),
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_success_message)).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnSuccessOne));
        assertEquals("Night tour", tour.get("title"));
        assertEquals(0, MediaArea.list(tour.media, "images").size());

        shadowOf(main).receiveResult(started, 1, null);
        await(() -> tab.experiences.size() == 2 && "Night tour".equals(tab.experiences.get(1).getName()));
    }

    /** The delete icon asks first; "no" keeps the experience, "yes" deletes it on the server and in the list. */
    @Test
    public void deleteAnExperience() {
        Store.User venue = ArtistPageJobsTest.provider("5");
        Store.Experience tour = experience(venue, "Tour");
        MainActivity main = experiencesTab(venue);
        ExperiencesFragment tab = tab(main);
        await(() -> tab.experiences.size() == 2);

        click(row(tab, 1).ivDelete);
        // "No" closes the dialog without a request: the experience remains in the Store and in the
        // list.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnNo));
        assertNotNull(store().experience(tour.id));
        assertEquals(2, tab.experiences.size());

        click(row(tab, 1).ivDelete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation text names the experience, so the provider can see which one will be
        // deleted.
        assertTrue(((android.widget.TextView) confirm.findViewById(R.id.tvInfoText)).getText().toString().contains(tour.get("title")));
        click(confirm.findViewById(R.id.btnYes));
        // The row leaves the list only after the server delete returns, so the test waits for the
        // size to drop to one.
        await(() -> tab.experiences.size() == 1);
        assertNull(store().experience(tour.id));
        assertTrue(snackbars(main).contains(main.getString(R.string.experience_deleted_msg)));
    }

    /** A delete whose session has ended elsewhere logs out to a fresh home; the push id stays. */
    @Test
    public void deleteWithAnEndedSessionLogsOut() {
        Store.User venue = ArtistPageJobsTest.provider("5");
        Store.Experience tour = experience(venue, "Tour");
        MainActivity main = experiencesTab(venue);
        ExperiencesFragment tab = tab(main);
        await(() -> tab.experiences.size() == 2);
        // A registration id is stored before the logout so the test can show that the logout keeps
        // it.
        PreferencesHelper.putString(main, "registration_id", "arn:device");
        // Closing the session in the Store makes the server reject the next request made with this
        // token.
        store().closeSession(main.user.getToken());
        AccountJobsTest.skipStarted(main);

        click(row(tab, 1).ivDelete);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
        Intent home = AccountJobsTest.started(main, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK makes the new home screen replace the whole task, not stack on
        // top of it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(PreferencesHelper.getBoolean(main, "is_logged", false));
        assertEquals("arn:device", PreferencesHelper.getString(main, "registration_id", ""));
        // The rejected delete removed nothing on the server.
        assertNotNull(store().experience(tour.id));
    }

    /** Tapping an experience's image previews its page as clients see it, without the client actions. */
    @Test
    public void previewAnExperience() {
        Store.User venue = ArtistPageJobsTest.provider("5");
        Store.Experience tour = experience(venue, "Tour");
        MediaArea.add(store(), tour.media, "images", "uploads/stage.jpg");
        MainActivity main = experiencesTab(venue);
        ExperiencesFragment tab = tab(main);
        await(() -> tab.experiences.size() == 2);

        click(row(tab, 1).ivImage);
        // Unlike the form, the preview is started without a result.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The "mine" extra is what makes the detail page hide the client actions checked below.
        assertTrue(intent.getBooleanExtra("mine", false));
        DetailArtActivity page = ArtistPageJobsTest.loaded(Robolectric.buildActivity(DetailArtActivity.class, intent).setup().get());
        assertEquals(tour.get("title"), page.mTextNameArt.getText().toString());
        // For an experience, the category line shows the owner's artist name in upper case.
        assertEquals(venue.get("artist_name").toUpperCase(), page.mTextCategory.getText().toString());
        assertEquals("20" + page.getString(R.string.euro_unit) + " / " + page.getString(R.string.person), page.mTextPriceShow.getText().toString());
        // One media item: the stage photo added above.
        assertEquals(1, page.mRecyclerMedia.getAdapter().getItemCount());
        assertEquals(View.GONE, page.mBtnAsk.getVisibility());
        assertEquals(View.GONE, page.mImageFavourite.getVisibility());
    }

    /**
     * Rules: missing fields, a missing main image, tickets without a maximum price and too many
     * media each stop the form with their message and send nothing.
     */
    @Test
    public void experienceFormNeedsItsFields() throws IOException {
        Store.User venue = ArtistPageJobsTest.provider("5");
        AppTestSupport.loginAs(venue);
        CreateExperienceActivity form = form(new Intent().putExtra("edit", false));

        // An empty form is refused before anything is sent.
        create(form);
        assertEquals(form.getString(R.string.all_fields_required), snackbars(form).get(0));

        // This message waits behind the one on screen, and a garbage collection before its turn
        // must not drop it.
        fill(form, "Tasting");
        form.findViewById(R.id.editConditionsArtist).performClick();
        System.gc();
        assertEquals(form.getString(R.string.error_image_empty), snackbars(form).get(0));

        mainImage(form);
        // Tickets switched on with no maximum price is refused with its own message.
        form.mRBTicketsYes.setChecked(true);
        create(form);
        assertEquals(form.getString(R.string.error_message_price_tickets_max_empty), snackbars(form).get(0));
        // Tickets are switched off again so that this rule cannot block the media checks that
        // follow.
        form.mRBTicketsNo.setChecked(true);

        for (int i = 0; i < 4; i++) {
            galleryPhoto(form);
        }
        // With the main image and four photos (five media entries), tapping a media cell's image
        // shows the limit message instead of opening a picker.
        click(item(form.rvEditMedia, 0).findViewById(R.id.iv_image));
        assertEquals(form.getString(R.string.experience_media_limit_msg), snackbars(form).get(0));
        // The gallery option still adds a sixth entry, so the limit is checked again on create,
        // which refuses it with error_too_many_images.
        galleryPhoto(form);
        create(form);
        assertEquals(form.getString(R.string.error_too_many_images), snackbars(form).get(0));
        // None of the refused attempts reached the Store.
        assertTrue(mine(venue).isEmpty());
    }

    // ----- helpers

    /** The provider logged in, on the Experiences tab. */
    static MainActivity experiencesTab(Store.User provider) {
        MainActivity main = AppTestSupport.home(provider);
        // Tapping the Experiences tab puts ExperiencesFragment into the bottom-bar container that
        // tab reads.
        click(main.findViewById(R.id.tabExperiences));
        return main;
    }

    static ExperiencesFragment tab(MainActivity main) {
        // The bottom-bar container holds the fragment of whichever tab is selected, so this cast
        // holds only after experiencesTab.
        return (ExperiencesFragment) main.getSupportFragmentManager().findFragmentById(R.id.flBottomBar);
    }

    static ExperienceArtistAdapter.ExperienceNewViewHolder row(ExperiencesFragment tab, int position) {
        View row = item(tab.rvExperiences, position);
        // Callers pass positions of experience rows, from 1 on, which hold this view holder type.
        return (ExperienceArtistAdapter.ExperienceNewViewHolder) tab.rvExperiences.getChildViewHolder(row);
    }

    /** Builds the form the intent opens, its provinces loaded. */
    static CreateExperienceActivity form(Intent intent) {
        CreateExperienceActivity form = Robolectric.buildActivity(CreateExperienceActivity.class, intent).setup().get();
        // The form loads provinces asynchronously; fill indexes provinceNames, so it must not be
        // null.
        await(() -> form.provinceNames != null);
        return form;
    }

    /** Picks the main image from the gallery (the storage permission granted). */
    static void mainImage(CreateExperienceActivity form) throws IOException {
        // Granting storage first makes the image tap open the gallery picker directly, with no
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(form.ivImageExperience);
        returnPhoto(form, "main.png");
        assertEquals("1", form.imageDeleted);
    }

    /** Adds a photo to the media from the gallery option of the bottom sheet. */
    static void galleryPhoto(CreateExperienceActivity form) throws IOException {
        // The media count before the pick also names the file, so each photo is written to a new
        // file.
        int before = form.media.size();
        click(form.findViewById(R.id.pickFromGallery));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_pick_gallery_photo));
        returnPhoto(form, "media" + before + ".png");
        assertEquals(before + 1, form.media.size());
    }

    static void returnPhoto(Activity activity, String name) throws IOException {
        // The gallery pick is the latest intent started for result, and receiveResult answers
        // exactly that intent.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), name));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Runs the work the result posted, so the media list is updated before the caller asserts
        // on it.
        idle();
    }

    /** Types the text fields and picks Madrid. */
    static void fill(CreateExperienceActivity form, String title) {
        form.etName.setText(title);
        form.etDescription.setText("Three wines of the region");
        form.etAddress.setText("Calle Mayor 1");
        form.mEditQuantity.setText("30");
        click(form.findViewById(R.id.selectProvince));
        // The province is chosen by Madrid's index in the loaded list, so the list must contain
        // Madrid.
        chooseItem(java.util.Arrays.asList(form.provinceNames).indexOf("Madrid"));
    }

    /** Taps the form's create/save button (its view id is named editConditionsArtist) and waits for the answer. */
    static void create(CreateExperienceActivity form) {
        click(form.findViewById(R.id.editConditionsArtist));
        // The result (success dialog or snackbar) is checked only after the progress dialog
        // closes.
        await(() -> !form.progressDialog.isShowing());
    }

    static List<Store.Experience> mine(Store.User owner) {
        // Reads the Store directly, by owner id, so the check does not depend on the app's list.
        return MediaArea.experiencesOf(store(), owner.id);
    }
}
