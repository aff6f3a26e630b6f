/*
 * Drives a provider's detail page and the screens reached from it under Robolectric: photos,
 * videos, comments, conditions, cancel policy, price and invoice notes, the provider's own media
 * gallery with its caps, and the dashboard. Each test first seeds users, comments, experiences and
 * media directly into the shared store, logs someone in, and builds activities with Robolectric.
 * It then waits, with await or by idling the main looper, for the asynchronous loads before
 * asserting on view fields. Screens are chained by taking the intent an activity started from its
 * shadow and building the next activity from that intent. The static helpers at the end create
 * providers, galleries and experiences, open and wait for pages, compare decoded pictures, and
 * serve YouTube thumbnails from memory through Glide.
 */
package es.tormevik.app;

import static es.tormevik.app.AppTestSupport.await;
import static es.tormevik.app.AppTestSupport.click;
import static es.tormevik.app.AppTestSupport.idle;
import static es.tormevik.app.AppTestSupport.item;
import static es.tormevik.app.AppTestSupport.layout;
import static es.tormevik.app.AppTestSupport.online;
import static es.tormevik.app.AppTestSupport.png;
import static es.tormevik.app.AppTestSupport.snackbars;
import static es.tormevik.app.AppTestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import es.tormevik.app.model.MediaBitmap;
import es.tormevik.app.stub.backend.MediaArea;
import es.tormevik.app.stub.backend.Store;
import es.tormevik.app.ui.activities.CancelPolicyActivity;
import es.tormevik.app.ui.activities.CommentsActivity;
import es.tormevik.app.ui.activities.ConditionsActivity;
import es.tormevik.app.ui.activities.DetailArtActivity;
import es.tormevik.app.ui.activities.DetailImageActivity;
import es.tormevik.app.ui.activities.EditMediaActivity;
import es.tormevik.app.ui.activities.MainActivity;
import es.tormevik.app.ui.activities.VideoPlayerActivity;
import es.tormevik.app.ui.adapter.ArtGenericAdapter;
import es.tormevik.app.ui.adapter.AtracctionAdapter;
import es.tormevik.app.ui.fragment.ExploreFragment;
import es.tormevik.app.ui.fragment.ProfileFragment;
import es.tormevik.app.ui.fragment.ProgressFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import unnamed.PreferencesHelper;

/**
 * A provider's page and media: the page a client opens from the home screen, its photos,
 * videos, comments, conditions, cancel policy and price notes, and the provider's own gallery and
 * dashboard, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtistPageJobsTest {

    /**
     * A client taps a venue on the home screen; its page shows name, location, price per unit,
     * rating, media, comments and the venue's experiences (more as the row scrolls, also once a
     * scroll while offline has loaded none), with the request action.
     */
    @Test
    public void viewAProvidersPage() {
        // Role "5" is the venue role here; provider() gives it the Madrid province, a price of 300
        // per performance and a unique artist name.
        Store.User venue = provider("5");
        gallery(venue);
        Store.User client = AppTestSupport.newUser("2");
        // The only comment carries a score of 4, and the page assertion further down expects a
        // rating of 4, not the "5" that provider() stores as the average.
        store().addComment(client.id, venue.id, "4", "Great acoustics");
        // The tour is created before the five workshops, so it is expected first in the experience
        // list; with them the venue owns six experiences in all.
        Store.Experience tour = experience(venue, "Backstage tour");
        for (int i = 0; i < 5; i++) {
            experience(venue, "Workshop");
        }

        MainActivity main = home();
        ExploreFragment explore = (ExploreFragment) main.getSupportFragmentManager().findFragmentById(R.id.flBottomBar);
        // The home list fills asynchronously, so the venue's position is polled until position()
        // stops returning -1.
        await(() -> position(explore.attractions, venue.id) >= 0);
        int at = position(explore.attractions, venue.id);
        View card = item(explore.mRecyclerTopAttractions, at);
        AtracctionAdapter.AttractionViewHolder holder = (AtracctionAdapter.AttractionViewHolder) explore.mRecyclerTopAttractions.getChildViewHolder(card);
        // The card's price label must be visible before the tap, so the card shows the
        // 300-per-performance rate set up by provider().
        assertEquals(View.VISIBLE, holder.mTextPrice.getVisibility());
        click(card);

        // open() checks that the tap started the detail screen and waits until its name field is
        // filled.
        DetailArtActivity page = open(main);
        assertEquals(venue.get("artist_name"), page.mTextNameArt.getText().toString());
        // Province id "28", set by provider(), is expected to be shown as this location name.
        assertEquals("Madrid", page.mTextLocationShow.getText().toString());
        // Built as quantity, currency unit, " / " and the unit name, for example "300" + euro_unit
        // + " / " + performance, from the rates provider() stored.
        assertEquals("300" + page.getString(R.string.euro_unit) + " / " + page.getString(R.string.performance), page.mTextPriceShow.getText().toString());
        assertEquals(4f, page.mRatingAverage.getRating(), 0f);
        // Three media items: the photo, the uploaded video and the YouTube link added by
        // gallery().
        assertEquals(3, page.mRecyclerMedia.getAdapter().getItemCount());
        assertEquals(1, page.mLayoutComments.getChildCount());
        assertEquals("Great acoustics", ((TextView) page.mLayoutComments.getChildAt(0).findViewById(R.id.text_message_comment)).getText().toString());
        assertEquals(View.VISIBLE, page.mLayoutExperiences.getVisibility());
        assertEquals(tour.get("title"), page.experienceList.get(0).getName());
        // Only 5 of the 6 experiences arrive with the first load; the sixth has to come from a
        // later page.
        assertEquals(5, page.experienceList.size());
        // The row needs a measured layout before scrollBy can move it and reach its end.
        layout(page.mRecyclerExperiences);
        // Reaching the end while offline must load nothing and must not leave the list stuck.
        online(false);
        page.mRecyclerExperiences.scrollBy(100000, 0);
        online(true);
        // Scrolling back and then forward again reaches the end a second time, now online, which
        // is what triggers the next load.
        page.mRecyclerExperiences.scrollBy(-100000, 0);
        page.mRecyclerExperiences.scrollBy(100000, 0);
        // Six is the tour plus the five workshops, so the second load brought exactly the missing
        // one.
        await(() -> page.experienceList.size() == 6);
        assertEquals(View.VISIBLE, page.mBtnAsk.getVisibility());
    }

    /** Wrong id: a page that does not exist says "not found" and offers no actions. */
    @Test
    public void missingPageSaysNotFound() {
        AppTestSupport.loginAs(AppTestSupport.newUser("2"));
        // Both page types are checked with an id the store does not hold; each one must show the
        // not-found snackbar and hide the request button.
        for (String type : new String[]{"artist", "experience"}) {
            DetailArtActivity page = Robolectric.buildActivity(DetailArtActivity.class,
                    new Intent().putExtra("type", type).putExtra("id_what", "999999")).setup().get();
            await(() -> snackbars(page).contains(page.getString(R.string.artist_not_found)));
            assertEquals(View.GONE, page.mBtnAsk.getVisibility());
        }
    }

    /** A photo of the page opens full screen; an item without a url, or a local file, too. */
    @Test
    public void viewAPhotoFullScreen() throws IOException {
        Store.User artist = provider("3");
        gallery(artist);
        DetailArtActivity page = openPage(artist);

        // Tile 0 is the photo, because gallery() adds the photo first.
        click(item(page.mRecyclerMedia, 0));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(DetailImageActivity.class.getName(), intent.getComponent().getClassName());
        // The stored relative path is passed on unchanged in the intent, with no host added.
        assertEquals("uploads/photo.jpg", intent.getStringExtra("url_image"));
        DetailImageActivity photo = Robolectric.buildActivity(DetailImageActivity.class, intent).setup().get();
        // For this stored path, the full-screen view is expected to show the logo drawable built
        // from a resource.
        assertEquals(R.drawable.ic_qualitylogo_darkblue, shadowOf(photo.mImageDetail.getDrawable()).getCreatedFromResId());

        // An empty url must fall back to the same logo rather than leave the view blank.
        DetailImageActivity empty = Robolectric.buildActivity(DetailImageActivity.class,
                new Intent().putExtra("url_image", "")).setup().get();
        assertEquals(R.drawable.ic_qualitylogo_darkblue, shadowOf(empty.mImageDetail.getDrawable()).getCreatedFromResId());

        // png() writes an image file into the cache directory, and the screen is given its path
        // through the "image" extra instead of a url.
        File local = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat_photo.png"));
        DetailImageActivity chat = Robolectric.buildActivity(DetailImageActivity.class,
                new Intent().putExtra("image", local.getPath())).setup().get();
        // Gives the file decode up to ten seconds of real time, advancing the main looper in 100
        // ms steps.
        long end = System.currentTimeMillis() + 10000;
        // The layout's placeholder and the logo are bitmaps from resources too: wait for one from no
        // resource (id 0), the file's.
        while ((!(chat.mImageDetail.getDrawable() instanceof BitmapDrawable)
                || shadowOf(chat.mImageDetail.getDrawable()).getCreatedFromResId() != 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(chat.mImageDetail.getDrawable() instanceof BitmapDrawable);
        assertEquals(0, shadowOf(chat.mImageDetail.getDrawable()).getCreatedFromResId());
    }

    /**
     * The pictures come from the image server (qta.images.url, the backend stand-in): a
     * seeded venue's photo on its search card and its page, and a photo uploaded through the
     * gallery, full screen.
     */
    @Test
    public void picturesFromTheImageServer() throws Exception {
        // A seeded venue whose stored "image" path holds a real picture in the store, looked up by
        // its e-mail.
        Store.User venue = store().userByEmail("teatro.puerto@seed.example");
        MainActivity main = home();
        ExploreFragment explore = (ExploreFragment) main.getSupportFragmentManager().findFragmentById(R.id.flBottomBar);
        // The search term matches only this venue, so the result list is expected to hold exactly
        // one card.
        ExploreJobsTest.search(explore, "puerto");
        await(() -> explore.results.size() == 1);
        View card = item(explore.mRecyclerAllSelected, 0);
        // assertPicture decodes the stored bytes and waits until the card's image view shows a
        // bitmap of the same size and colour.
        assertPicture(venue.get("image"), ((ArtGenericAdapter.ExperienceViewHolder) explore.mRecyclerAllSelected.getChildViewHolder(card)).mImageArtist);
        click(card);
        // The same picture must also appear on the detail page the card opens.
        assertPicture(venue.get("image"), open(main).mImageArt);

        Store.User artist = provider("3");
        AppTestSupport.loginAs(artist);
        EditMediaActivity gallery = Robolectric.buildActivity(EditMediaActivity.class).setup().get();
        click(gallery.findViewById(R.id.pickFromGallery));
        // The picker dialog offers a choice; tapping the gallery entry starts a pick activity for
        // result.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery_image));
        File picked = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png"));
        // Returns the picked file's Uri as if the system picker had chosen it, so the screen adds
        // it as a new tile.
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        click(gallery.findViewById(R.id.update));
        // uploadFinished is set by the screen once the upload completes; it is polled because the
        // upload runs asynchronously.
        await(() -> gallery.uploadFinished);
        // Switching to a client account views the provider's page as other users would see it.
        AppTestSupport.loginAs(AppTestSupport.newUser("2"));
        DetailArtActivity page = openPage(artist);
        // The uploaded photo is the provider's only media, so it sits at tile 0.
        click(item(page.mRecyclerMedia, 0));
        DetailImageActivity photo = Robolectric.buildActivity(DetailImageActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // The expected path is read back from what the store kept for the upload, since the screen
        // chooses the stored name.
        assertPicture(MediaArea.list(artist.detail, "images").get(0).getAsJsonObject().get("url").getAsString(), photo.mImageDetail);
    }

    /**
     * An uploaded video plays in the player (rotating hides the header); a YouTube item is
     * handed to the YouTube app.
     */
    @Test
    public void playAVideo() {
        Store.User artist = provider("3");
        gallery(artist);
        DetailArtActivity page = openPage(artist);

        // Tile 1 is the uploaded video, as gallery() adds it second.
        click(item(page.mRecyclerMedia, 1));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf(player.videoView);
        // The stored path is relative, so the player is expected to put the service host in front
        // of it.
        assertEquals("https://app.service.example/uploads/clip.mp4", video.getVideoURIString());
        // The video is expected to start playing as soon as the player is set up, without any tap.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        Configuration landscape = new Configuration(player.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Calls the configuration callback directly with a copy set to landscape, without
        // recreating the activity.
        player.onConfigurationChanged(landscape);
        assertEquals(View.GONE, player.mLayoutHeadbar.getVisibility());

        // Tile 2 is the YouTube link, which must not open the in-app player.
        click(item(page.mRecyclerMedia, 2));
        Intent youtube = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, youtube.getAction());
        assertEquals("vnd.youtube://abc123XYZ", youtube.getDataString());
    }

    /** "More comments" opens every comment, loaded page by page as the list scrolls to its end. */
    @Test
    public void readAllComments() {
        Store.User artist = provider("3");
        for (int i = 1; i <= 25; i++) {
            // Scores cycle through 1 + i % 5: i=1 gives 2, i=4 gives 5, i=5 gives 1, so all five
            // values occur.
            store().addComment(AppTestSupport.newUser("2").id, artist.id, String.valueOf(1 + i % 5), "Comment " + i);
        }
        DetailArtActivity page = openPage(artist);
        // The page shows only three comments inline.
        assertEquals(3, page.mLayoutComments.getChildCount());
        assertEquals(View.VISIBLE, page.mTextMoreComments.getVisibility());
        // The link text starts with the count of hidden comments: 25 stored minus 3 shown gives
        // 22.
        assertTrue(page.mTextMoreComments.getText().toString().startsWith("22 "));

        click(page.mTextMoreComments);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), intent.getComponent().getClassName());
        CommentsActivity all = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        // The comments screen loads ten per page, so the first load holds 10.
        await(() -> all.comments.size() == 10);
        for (int pages = 2; pages <= 3; pages++) {
            // Each further page adds ten, capped at 25: page 2 expects 20 and page 3 expects
            // min(25, 30) = 25.
            int expected = Math.min(25, pages * 10);
            // The list must be laid out before the scroll can reach its end and ask for the next
            // page.
            layout(all.rvComments);
            all.rvComments.scrollBy(0, 100000);
            try {
                await(() -> all.comments.size() == expected);
            } catch (AssertionError e) {
                // Replaces await's failure with the page that stalled and the count reached so
                // far.
                throw new AssertionError("page " + pages + ": " + all.comments.size());
            }
        }
        // Newest first: the last comment added, 25, comes first and comment 1 comes last.
        assertEquals("Comment 25", all.comments.get(0).getMessage());
        assertEquals("Comment 1", all.comments.get(24).getMessage());
    }

    /**
     * With 5 comments, the page and the provider's own Profile tab show 3 and link to all 5;
     * with 2, both show them and no link.
     */
    @Test
    public void fiveCommentsCanAllBeRead() {
        Store.User artist = provider("3");
        for (int i = 1; i <= 5; i++) {
            store().addComment(AppTestSupport.newUser("2").id, artist.id, "4", "Comment " + i);
        }
        DetailArtActivity page = openPage(artist);
        assertEquals(3, page.mLayoutComments.getChildCount());
        // With 5 comments and 3 shown, the link must announce 2 more and the full screen must load
        // all 5.
        allComments(page, page.mTextMoreComments);

        // The provider's own Profile tab has to apply the same rule of three inline plus a link.
        ProfileFragment profile = AccountJobsTest.openProfile(artist);
        assertEquals(3, profile.mLayoutComments.getChildCount());
        allComments(profile.getActivity(), profile.mTextMoreComments);

        // A second provider with only two comments, so everything fits inline and no link appears.
        Store.User two = provider("3");
        for (int i = 1; i <= 2; i++) {
            store().addComment(AppTestSupport.newUser("2").id, two.id, "4", "Comment " + i);
        }
        page = openPage(two);
        assertEquals(2, page.mLayoutComments.getChildCount());
        assertEquals(View.GONE, page.mTextMoreComments.getVisibility());
        profile = AccountJobsTest.openProfile(two);
        assertEquals(2, profile.mLayoutComments.getChildCount());
        assertEquals(View.GONE, profile.mTextMoreComments.getVisibility());
    }

    /** The conditions screen shows the provider's three texts; a provider without any says so. */
    @Test
    public void readAProvidersConditions() {
        Store.User artist = provider("3");
        // The three texts are stored as separate fields, and the conditions screen must show all
        // of them together.
        artist.set("conditions", "Stage of 4x4 m");
        artist.set("technical_conditions", "Two power sockets");
        artist.set("rules", "No flash photos");
        DetailArtActivity page = openPage(artist);

        click(page.mLayoutQueryConditions);
        Intent intent = shadowOf(page).getNextStartedActivity();
        ConditionsActivity conditions = Robolectric.buildActivity(ConditionsActivity.class, intent).setup().get();
        String text = conditions.mTextConditions.getText().toString();
        assertTrue(text, text.contains("Stage of 4x4 m") && text.contains("Two power sockets") && text.contains("No flash photos"));

        DetailArtActivity bare = openPage(provider("3"));
        // Discards anything started earlier, so the null check below sees only what the tap on the
        // bare provider started.
        shadowOf(bare).clearNextStartedActivities();
        click(bare.mLayoutQueryConditions);
        // A provider with none of the three fields gets an error snackbar instead of the
        // conditions screen.
        assertTrue(snackbars(bare).contains(bare.getString(R.string.conditions_show_error)));
        assertNull(shadowOf(bare).getNextStartedActivity());
    }

    /** The cancel policy screen shows the provider's policy; a provider without one says so. */
    @Test
    public void readACancelPolicy() {
        Store.User artist = provider("3");
        // The policy is kept in the user's detail object, not among the top-level fields set with
        // user.set.
        artist.detail.addProperty("cancel_policy_name", "Flexible");
        artist.detail.addProperty("cancel_policy_desc", "Full refund up to 24 hours before.");
        DetailArtActivity page = openPage(artist);

        click(page.mLayoutQueryCancelPolicy);
        Intent intent = shadowOf(page).getNextStartedActivity();
        CancelPolicyActivity policy = Robolectric.buildActivity(CancelPolicyActivity.class, intent).setup().get();
        String text = policy.mTextPolicy.getText().toString();
        // The screen's text must contain both the policy name and its description.
        assertTrue(text, text.contains("Flexible") && text.contains("Full refund up to 24 hours before."));

        DetailArtActivity bare = openPage(provider("3"));
        shadowOf(bare).clearNextStartedActivities();
        click(bare.mLayoutQueryCancelPolicy);
        // With no policy stored, the tap shows this error and starts nothing.
        assertTrue(snackbars(bare).contains(bare.getString(R.string.cancel_policy_show_error)));
        assertNull(shadowOf(bare).getNextStartedActivity());
    }

    /**
     * The price note explains the provider's unit and the invoice note says invoices are
     * issued, each dialog with its icon; a unit without a note shows nothing, and a provider who
     * issues no invoices has no invoice icon.
     */
    @Test
    public void readPriceAndInvoiceNotes() {
        Store.User artist = provider("3");
        // Overrides the unit and billing defaults from provider(); billing "1" marks a provider
        // who issues invoices.
        artist.rates.addProperty("quantity_type", "person");
        artist.rates.addProperty("billing", "1");
        DetailArtActivity page = openPage(artist);

        click(page.findViewById(R.id.layout_info_price));
        Dialog price = ShadowDialog.getLatestDialog();
        // For the "person" unit the dialog's title and message come from the person-specific
        // strings.
        assertEquals(page.getString(R.string.info_price_person), title(price).getText().toString());
        assertEquals(page.getString(R.string.tool_person), ((TextView) price.findViewById(R.id.tvDialogMsg)).getText().toString());
        // Index 1 of the compound drawables is the top one, so the icon is expected above the
        // title.
        assertEquals(R.drawable.ic_help_outline_black_24dp, shadowOf(title(price).getCompoundDrawables()[1]).getCreatedFromResId());

        // Shown only because billing is "1"; provider() leaves it at "0".
        assertEquals(View.VISIBLE, page.mImageInvoice.getVisibility());
        click(page.mImageInvoice);
        Dialog invoice = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.invoice_active), title(invoice).getText().toString());
        assertEquals(R.drawable.ic_receipt_black_24dp, shadowOf(title(invoice).getCompoundDrawables()[1]).getCreatedFromResId());

        Store.User hourly = provider("3");
        hourly.rates.addProperty("quantity_type", "hour");
        DetailArtActivity other = openPage(hourly);
        // This provider keeps billing "0" from provider(), so no invoice icon is shown.
        assertEquals(View.GONE, other.mImageInvoice.getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        click(other.findViewById(R.id.layout_info_price));
        // The "hour" unit has no note, so tapping the price info opens no new dialog and the
        // latest one stays the same.
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /**
     * From the profile a provider opens the gallery, adds a photo from the gallery, one from
     * the camera and a YouTube link, deletes the link and a stored photo, and uploads: the backend
     * keeps the two new photos only and the profile reloads.
     */
    @Test
    public void manageMyMediaGallery() throws IOException {
        Store.User artist = provider("3");
        // One stored photo, which the screen must list when it opens and which is deleted later.
        MediaArea.add(store(), artist.detail, "images", "uploads/old.jpg");
        // Registered before the gallery opens, so the YouTube thumbnail further down is served
        // from memory.
        youtubeThumbnails();
        MainActivity main = AppTestSupport.home(artist);
        click(main.findViewById(R.id.tabProfile));
        idle();
        ProfileFragment profile = (ProfileFragment) main.getSupportFragmentManager().findFragmentById(R.id.flBottomBar);
        click(profile.getView().findViewById(R.id.layout_edit_media));
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(EditMediaActivity.class.getName(), started.getComponent().getClassName());
        EditMediaActivity gallery = Robolectric.buildActivity(EditMediaActivity.class, started).setup().get();
        // With one stored photo the list holds two entries, and the test treats the one at index 1
        // as that photo.
        await(() -> gallery.mediaItems.size() == 2);
        MediaBitmap old = gallery.mediaItems.get(1);
        click(gallery.mLayoutAction);
        // The action layout opens a help dialog whose title carries the help icon on top.
        assertEquals(R.drawable.ic_help_outline_black_24dp, shadowOf(title(ShadowDialog.getLatestDialog()).getCompoundDrawables()[1]).getCreatedFromResId());

        click(gallery.findViewById(R.id.pickFromGallery));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery_image));
        Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
        File picked = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png"));
        // Answers the pick with a file Uri, which adds one tile.
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        click(gallery.findViewById(R.id.pickFromCamera));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo));
        Intent capture = shadowOf(gallery).getNextStartedActivityForResult().intent;
        // The camera choice must start an image capture intent.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture result below carries no data, so the picture is written beforehand to
        // image.jpg in external storage.
        png(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
        shadowOf(gallery).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // Four entries: the two from opening plus the picked and the captured photo.
        assertEquals(4, gallery.mediaItems.size());

        gallery.mEditTextURLYoutube.setText("https://www.youtube.com/watch?v=delme01");
        click(gallery.findViewById(R.id.extractThumbYoutube));
        // The thumbnail for the link is fetched asynchronously through Glide and served by
        // youtubeThumbnails(), hence the wait.
        await(() -> gallery.mediaItems.size() == 5);
        MediaBitmap link = gallery.mediaItems.get(4);
        assertEquals("video_yt", link.getType());
        // A non-null bitmap shows that the thumbnail was actually loaded.
        assertNotNull(link.getBmp());

        // The higher index is deleted first so that index 1 still points at the old photo when it
        // is deleted next.
        deleteTile(gallery.rvEditMedia, 4);
        deleteTile(gallery.rvEditMedia, 1);
        assertFalse(gallery.mediaItems.contains(old));
        click(gallery.findViewById(R.id.update));
        await(() -> gallery.uploadFinished);
        JsonArray images = artist.detail.getAsJsonArray("images");
        // Only the gallery pick and the camera photo remain; the deleted old photo was removed on
        // the server as well.
        assertEquals(2, images.size());
        assertFalse(images.toString().contains("old.jpg"));
        // The deleted YouTube link must not have been stored.
        assertEquals(0, MediaArea.list(artist.detail, "videos_yt").size());

        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue));
        // The continue button finishes the gallery with result code 1.
        assertEquals(1, shadowOf(gallery).getResultCode());
        // Delivers that result to the home activity by hand, which is what makes the profile
        // reload its media.
        shadowOf(main).receiveResult(started, 1, null);
        await(() -> profile.user.getMedia() != null && profile.user.getMedia().size() == 2);

        // An uploaded video whose first frame can't be read is still listed.
        MediaArea.add(store(), artist.detail, "videos", "uploads/clip.mp4");
        // Makes the metadata retriever throw for this clip's data source, so its first frame
        // cannot be read.
        ShadowMediaMetadataRetriever.addException(org.robolectric.shadows.util.DataSource.toDataSource("https://media.example/uploads/clip.mp4", new HashMap<String, String>()), new IllegalArgumentException("unreadable"));
        EditMediaActivity again = Robolectric.buildActivity(EditMediaActivity.class).setup().get();
        // Four entries, with the unreadable video at index 3: it is still listed rather than
        // dropped.
        await(() -> again.mediaItems.size() == 4);
        assertEquals("video", again.mediaItems.get(3).getType());
    }

    /**
     * Caps: at 10 photos and 5 videos the pickers refuse, a 6th video link is refused, below the
     * photo cap only photos are offered, and more than 15 items are not uploaded.
     */
    @Test
    public void galleryCaps() {
        Store.User artist = provider("3");
        // Ten photos reach the photo cap.
        for (int i = 0; i < 10; i++) {
            MediaArea.add(store(), artist.detail, "images", "uploads/p" + i + ".jpg");
        }
        // Five YouTube links reach the video cap, for 15 stored items in total.
        for (int i = 0; i < 5; i++) {
            MediaArea.add(store(), artist.detail, "videos_yt", "https://youtu.be/v" + i);
        }
        AppTestSupport.loginAs(artist);
        EditMediaActivity gallery = Robolectric.buildActivity(EditMediaActivity.class).setup().get();
        // Sixteen entries: the 15 stored items plus one more, matching the extra entry seen when
        // the gallery first opened.
        await(() -> gallery.mediaItems.size() == 16);
        String limit = gallery.getString(R.string.media_gallery_limit_error);

        for (int picker : new int[]{R.id.pickFromGallery, R.id.pickFromCamera}) {
            Dialog before = ShadowDialog.getLatestDialog();
            click(gallery.findViewById(picker));
            assertEquals(limit, snackbars(gallery).get(0));
            // When the cap is reached no picker dialog opens, so the latest dialog is still the
            // earlier one.
            assertSame(before, ShadowDialog.getLatestDialog());
        }
        gallery.mEditTextURLYoutube.setText("https://www.youtube.com/watch?v=sixth");
        click(gallery.findViewById(R.id.extractThumbYoutube));
        // A sixth video link is refused with its own message, not the gallery limit message.
        assertEquals(gallery.getString(R.string.msg_video_restriction), snackbars(gallery).get(0));

        // Deleting tile 1 takes one photo away, leaving 9, which is below the photo cap.
        deleteTile(gallery.rvEditMedia, 1);
        click(gallery.findViewById(R.id.pickFromGallery));
        Dialog choice = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, choice.findViewById(R.id.tv_gallery_image).getVisibility());
        // In the choice dialog that now opens, the gallery-image option is visible and the camera
        // option is hidden.
        assertEquals(View.GONE, choice.findViewById(R.id.tv_photo).getVisibility());

        // The earlier deletion was never uploaded, so the store now has 11 photos plus 5 links: 16
        // items, above the 15 allowed.
        MediaArea.add(store(), artist.detail, "images", "uploads/p10.jpg");
        EditMediaActivity full = Robolectric.buildActivity(EditMediaActivity.class).setup().get();
        await(() -> full.mediaItems.size() == 17);
        click(full.findViewById(R.id.update));
        // The upload is refused with the limit message before any progress dialog is shown.
        assertTrue(snackbars(full).contains(limit));
        assertFalse(full.progressDialog.isShowing());
    }

    /**
     * The dashboard shows the provider's rating, number of scores and page views; offline the
     * tab does not open.
     */
    @Test
    public void seeMyDashboard() {
        Store.User artist = provider("3");
        store().addComment(AppTestSupport.newUser("2").id, artist.id, "4", "Good");
        store().addComment(AppTestSupport.newUser("2").id, artist.id, "5", "Very good");
        // Built with no one logged in, so the page is viewed as a guest and must hide the request
        // button.
        DetailArtActivity guestView = Robolectric.buildActivity(DetailArtActivity.class,
                new Intent().putExtra("type", "artist").putExtra("id_what", artist.id)).setup().get();
        // Waits for the name, which shows the guest page has loaded.
        await(() -> artist.get("artist_name").equals(guestView.mTextNameArt.getText().toString()));
        assertEquals(View.GONE, guestView.mBtnAsk.getVisibility());

        MainActivity main = AppTestSupport.home(artist);
        click(main.findViewById(R.id.tabProgress));
        idle();
        ProgressFragment progress = (ProgressFragment) main.getSupportFragmentManager().findFragmentById(R.id.flBottomBar);
        await(() -> progress.mTextRate.getText().length() > 0);
        // The average of the scores 4 and 5 is 4.5.
        assertEquals("4.5", progress.mTextRate.getText().toString());
        assertEquals(4.5f, progress.mRatingAverage.getRating(), 0f);
        // The evaluations string holds a "{}" placeholder, which is filled with the number of
        // scores, 2.
        assertEquals(main.getString(R.string.evaluations).replace("{}", "2"), progress.mTextEvaluations.getText().toString());
        // One view is expected, the guest visit at the start of this test being the only page open
        // of this provider.
        assertEquals("1", progress.mTextViews.getText().toString());

        // Moves to the Profile tab first, so a refused switch to the dashboard can be seen.
        click(main.findViewById(R.id.tabProfile));
        online(false);
        click(main.findViewById(R.id.tabProgress));
        assertTrue(snackbars(main).contains(main.getString(R.string.something_wrong)));
        // Offline, the tab switch is refused and the Profile tab stays shown.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flBottomBar) instanceof ProfileFragment);
        online(true);
    }

    // ----- helpers

    /** The link says 2 more and opens the comments screen, which loads all 5. */
    static void allComments(Activity from, TextView link) {
        // Works both for the detail page and for the Profile tab, with the activity that hosts the
        // link passed in.
        assertEquals(View.VISIBLE, link.getVisibility());
        assertTrue(link.getText().toString().startsWith("2 "));
        click(link);
        // AccountJobsTest.started is given the hosting activity and the expected screen class, and
        // returns the intent used to build the comments screen.
        CommentsActivity all = Robolectric.buildActivity(CommentsActivity.class, AccountJobsTest.started(from, CommentsActivity.class)).setup().get();
        await(() -> all.comments.size() == 5);
    }

    /**
     * A provider of that role with a unique artist name, top rated, in Madrid, at 300 per
     * performance.
     */
    static Store.User provider(String roleId) {
        Store.User user = AppTestSupport.newUser(roleId);
        // The id suffix keeps artist names unique across the many providers that one test creates.
        user.set("artist_name", "Stage" + user.id);
        user.set("province_id", "28");
        user.set("average", "5");
        user.set("superfamous", "1");
        JsonObject rates = new JsonObject();
        rates.addProperty("quantity", "300");
        rates.addProperty("quantity_type", "performance");
        rates.addProperty("billing", "0");
        rates.addProperty("billing_type", "");
        rates.addProperty("price_max", "");
        rates.addProperty("tickets", "0");
        rates.addProperty("price_deal", "0");
        // Replaces the whole rates object; tests that need another unit or billing override single
        // properties afterwards.
        user.rates = rates;
        return user;
    }

    /** A photo, an uploaded video and a YouTube link, in the order the page lists them. */
    static void gallery(Store.User user) {
        // The order photo, video, YouTube link is the order of the tile indexes 0, 1 and 2 used by
        // the tests.
        MediaArea.add(store(), user.detail, "images", "uploads/photo.jpg");
        MediaArea.add(store(), user.detail, "videos", "uploads/clip.mp4");
        MediaArea.add(store(), user.detail, "videos_yt", "https://www.youtube.com/watch?v=abc123XYZ");
    }

    /**
     * Creates an experience owned by the given user in the store. The title gets the experience id
     * appended, so experiences sharing a base title stay apart. The owner's province is copied so
     * the experience appears in the same place as its owner.
     */
    static Store.Experience experience(Store.User owner, String title) {
        Store.Experience experience = store().addExperience(owner.id);
        experience.set("title", title + " " + experience.id);
        experience.set("desc", "A visit");
        experience.set("price", "20");
        experience.set("quantity_type", "person");
        experience.set("province_id", owner.get("province_id"));
        return experience;
    }

    /** A new client logged in, on the home screen. */
    static MainActivity home() {
        MainActivity main = AppTestSupport.home(AppTestSupport.newUser("2"));
        // Idling lets the first tab's fragment be created and start loading before callers look it
        // up.
        idle();
        return main;
    }

    /** The page a logged-in client (a new one unless someone is logged in) opens for this provider, loaded. */
    static DetailArtActivity openPage(Store.User provider) {
        // The logged-in state is read from the same preference flag the app uses, so a user logged
        // in earlier by the test is kept.
        if (!PreferencesHelper.getBoolean(RuntimeEnvironment.getApplication(), "is_logged", false)) {
            AppTestSupport.loginAs(AppTestSupport.newUser("2"));
        }
        // The page type is the role name of the provider's role, and the id passed is the
        // provider's own id.
        return loaded(Robolectric.buildActivity(DetailArtActivity.class,
                new Intent().putExtra("type", store().roleName(provider.roleId)).putExtra("id_what", provider.id)).setup().get());
    }

    /** Builds the detail screen the activity started and waits for its content. */
    static DetailArtActivity open(Activity from) {
        // Takes the next intent the activity started, so each call consumes one start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(DetailArtActivity.class.getName(), intent.getComponent().getClassName());
        return loaded(Robolectric.buildActivity(DetailArtActivity.class, intent).setup().get());
    }

    /**
     * A filled name field marks a loaded page; the idle afterwards lets the remaining posted work,
     * such as lists and comments, settle.
     */
    static DetailArtActivity loaded(DetailArtActivity page) {
        await(() -> page.mTextNameArt.getText().length() > 0);
        idle();
        return page;
    }

    /**
     * Linear scan comparing ids with equals; returns -1 when the id is absent, which callers poll
     * on until the item appears.
     */
    static int position(List<? extends es.tormevik.app.model.Art> arts, String id) {
        for (int i = 0; i < arts.size(); i++) {
            if (arts.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Waits for the view to show the picture kept at that upload path, decoded: a bitmap of its size
     * and colour, in place of the placeholder.
     */
    static void assertPicture(String path, ImageView view) throws InterruptedException {
        // The expected picture is the store's own bytes, decoded the same way the app would decode
        // them.
        byte[] bytes = store().file(path);
        Bitmap uploaded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Waits up to ten seconds for a bitmap drawable of the uploaded width, both idling the
        // looper and sleeping to give Glide's background threads time to decode.
        long end = System.currentTimeMillis() + 10000;
        while (!(view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == uploaded.getWidth())
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(path + " not shown", view.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Compares width and height together in one string, so a failure reports both sizes.
        assertEquals(uploaded.getWidth() + "x" + uploaded.getHeight(), shown.getWidth() + "x" + shown.getHeight());
        // One pixel is compared as well, which tells the uploaded picture from a placeholder of
        // the same size.
        assertEquals(uploaded.getPixel(1, 1), shown.getPixel(1, 1));
    }

    /** Taps the delete cross of a media tile. */
    static void deleteTile(RecyclerView tiles, int position) {
        // The cross is found inside the tile's own view, so the tile has to be laid out and on
        // screen.
        click(item(tiles, position).findViewById(R.id.iv_delete));
        idle();
    }

    /**
     * The title view of the app's dialogs, whose top compound drawable is the dialog's icon.
     */
    static TextView title(Dialog dialog) {
        return (TextView) dialog.findViewById(R.id.tvTitle);
    }

    /**
     * YouTube's thumbnail host, an outside service: its images are served from memory to the
     * image loader, so a link's thumbnail arrives as it would over the network.
     */
    static void youtubeThumbnails() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A 48x36 RGB image encoded as PNG; ImageIO creates it with every pixel black.
        ImageIO.write(new BufferedImage(48, 36, BufferedImage.TYPE_INT_RGB), "png", bytes);
        final byte[] thumbnail = bytes.toByteArray();
        // Prepend puts this loader ahead of Glide's default URL loaders, so the URLs it handles
        // never reach the network.
        Glide.get(RuntimeEnvironment.getApplication()).getRegistry().prepend(GlideUrl.class, InputStream.class,
                new ModelLoaderFactory<GlideUrl, InputStream>() {
                    @Override
                    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factory) {
                        return new ModelLoader<GlideUrl, InputStream>() {
                            @Override
                            public LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
                                // The url itself is the cache key, so each thumbnail url is cached
                                // separately.
                                return new LoadData<InputStream>(new ObjectKey(url), new DataFetcher<InputStream>() {
                                    @Override
                                    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
                                        // Each load hands out a fresh stream over the same bytes,
                                        // so repeated loads always read the full image.
                                        callback.onDataReady(new ByteArrayInputStream(thumbnail));
                                    }

                                    @Override
                                    public void cleanup() {
                                    }

                                    @Override
                                    public void cancel() {
                                    }

                                    @Override
                                    public Class<InputStream> getDataClass() {
                                        return InputStream.class;
                                    }

                                    @Override
                                    public DataSource getDataSource() {
                                        // Reported as remote, so Glide caches and treats the data
                                        // as if it had come over the network.
                                        return DataSource.REMOTE;
                                    }
                                });
                            }

                            @Override
                            public boolean handles(GlideUrl url) {
                                // Only the YouTube thumbnail host is claimed; any other URL falls
                                // through to the loaders registered after this one.
                                return url.toStringUrl().startsWith("http://img.youtube.com/");
                            }
                        };
                    }

                    @Override
                    public void teardown() {
                    }
                });
    }
}
