/*
 * Drives the Favourites tab and the heart button on an item's detail screen under Robolectric,
 * then checks both the UI fields and the contents of the shared Store. Favourites are seeded by
 * writing records straight into the Store through like, while ExploreJobsTest creates providers,
 * experiences and the home screen. AppTestSupport's await and idle let queued work finish before
 * each assertion reads state.
 */
package es.tormevik.app;

import static es.tormevik.app.AppTestSupport.await;
import static es.tormevik.app.AppTestSupport.idle;
import static es.tormevik.app.AppTestSupport.layout;
import static es.tormevik.app.AppTestSupport.online;
import static es.tormevik.app.AppTestSupport.snackbars;
import static es.tormevik.app.ExploreJobsTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import es.tormevik.app.stub.backend.Store;
import es.tormevik.app.ui.activities.DetailArtActivity;
import es.tormevik.app.ui.activities.MainActivity;
import es.tormevik.app.ui.adapter.ArtGenericAdapter;
import es.tormevik.app.ui.fragment.ExploreFragment;
import es.tormevik.app.ui.fragment.FavouritesFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Favourites jobs: the Favourites tab by type, and adding or removing one from an item's
 * detail screen, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesJobsTest {

    @After
    public void backOnline() {
        // JUnit runs this after every test, including one that stops between online(false) and
        // online(true).
        AppTestSupport.restore();
    }

    /** The tab lists the client's favourites of the chosen type, pages on scroll, and ignores a re-tap of the active type. */
    @Test
    public void browseFavouritesByType() {
        Store store = AppTestSupport.store();
        Store.User client = AppTestSupport.newUser("2");
        Store.User artist = ExploreJobsTest.provider("3", "Favouriteartist", "40", "28");
        Store.Experience experience = ExploreJobsTest.experience(artist, "Favourite tour", "15");
        List<String> teachers = new ArrayList<String>();
        // The boolean picks the kind: the artist is stored with experience false and the tour with
        // true, and this decides which filter lists each one.
        like(store, client, false, artist.id);
        like(store, client, true, experience.id);
        // Eleven teachers is one more than the 10 the first page shows, so the full list only
        // appears after a scroll loads a second page.
        for (int i = 0; i < 11; i++) {
            Store.User teacher = ExploreJobsTest.provider("6", "Favouriteteacher", "20", "28");
            like(store, client, false, teacher.id);
            // Inserting at index 0 builds the expected names newest first, so the teacher created
            // last comes first, matching the order asserted after the scroll.
            teachers.add(0, teacher.get("artist_name"));
        }
        MainActivity main = ExploreJobsTest.home(client);

        main.findViewById(R.id.tabFavourites).performClick();
        idle();
        FavouritesFragment favourites = (FavouritesFragment) main.getSupportFragmentManager().findFragmentById(R.id.flBottomBar);
        // The default type lists only the artist; the experience and the teachers must not appear
        // here.
        await(() -> names(favourites.arts).equals(Arrays.asList(artist.get("artist_name"))));
        assertTrue(favourites.arts.get(0).isFavourite());

        favourites.mLayoutFilterExperiences.performClick();
        await(() -> names(favourites.arts).equals(Arrays.asList(experience.get("title"))));
        // Keeping this reference lets assertSame prove that re-tapping the active filter neither
        // rebuilds the list nor replaces the adapter.
        ArtGenericAdapter shown = favourites.adapter;
        favourites.mLayoutFilterExperiences.performClick();
        idle();
        assertSame(shown, favourites.adapter);

        favourites.mLayoutFilterAttractions.performClick();
        // No attraction was liked, so the empty-state text must show and the list must stay empty.
        await(() -> favourites.mTextNoResults.getVisibility() == View.VISIBLE);
        assertTrue(favourites.arts.isEmpty());

        favourites.mLayoutFilterTeachers.performClick();
        // The first page holds 10 of the 11 teachers, while totalCount already reports all 11.
        await(() -> favourites.arts.size() == 10);
        assertEquals(11, favourites.totalCount);
        // Laying the list out first gives it rows to scroll past, so the scroll can reach the end
        // and trigger the next page load.
        layout(favourites.mRecyclerView);
        favourites.mRecyclerView.scrollBy(0, 5000);
        await(() -> favourites.arts.size() == 11);
        assertEquals(teachers, names(favourites.arts));
    }

    /** The heart on an item's page adds it to the favourites, a second tap removes it; offline a tap changes nothing. */
    @Test
    public void addAndRemoveFavouriteFromDetail() {
        Store store = AppTestSupport.store();
        Store.User client = AppTestSupport.newUser("2");
        Store.User artist = ExploreJobsTest.provider("3", "Heartartist", "40", "28");
        MainActivity main = ExploreJobsTest.home(client);
        ExploreFragment explore = ExploreJobsTest.explore(main);
        ExploreJobsTest.search(explore, "heartartist");
        await(() -> explore.results.size() == 1);
        // Measuring and laying out with fixed bounds makes the RecyclerView create a holder for
        // position 0; without this, findViewHolderForAdapterPosition returns null.
        explore.mRecyclerAllSelected.measure(0, 0);
        explore.mRecyclerAllSelected.layout(0, 0, 1000, 5000);
        explore.mRecyclerAllSelected.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric records the started intent rather than launching it, so the detail screen is
        // built from that intent and shows the clicked item.
        Intent intent = shadowOf(main).getNextStartedActivity();
        DetailArtActivity detail = Robolectric.buildActivity(DetailArtActivity.class, intent).setup().get();
        await(() -> detail.mTextNameArt.getText().toString().equals(artist.get("artist_name")));

        detail.mImageFavourite.performClick();
        await(() -> detail.art.isFavourite());
        // The first tap must store a non-experience like for this client and artist.
        assertTrue(store.likes(client, false, artist.id));
        assertTrue(snackbars(detail).contains(detail.getString(R.string.favourite_on)));

        online(false);
        // An offline tap only shows the network error; the like stays in the Store.
        detail.mImageFavourite.performClick();
        idle();
        assertTrue(snackbars(detail).contains(detail.getString(R.string.network_error)));
        assertTrue(store.likes(client, false, artist.id));
        online(true);

        // Back online, a second tap removes the like and shows the removal message.
        detail.mImageFavourite.performClick();
        await(() -> !detail.art.isFavourite());
        assertFalse(store.likes(client, false, artist.id));
        assertTrue(snackbars(detail).contains(detail.getString(R.string.favourite_off)));
    }

    /** Marks the item as the user's favourite in the backend, as favorites/fav does. */
    static void like(Store store, Store.User user, boolean experience, String id) {
        // Only the user, kind and id fields are set on the record.
        Store.Favourite favourite = new Store.Favourite();
        favourite.userId = user.id;
        favourite.experience = experience;
        favourite.id = id;
        // The add holds the Store's monitor, so it cannot interleave with other code that
        // synchronizes on the same Store.
        synchronized (store) {
            store.favourites.add(favourite);
        }
    }
}
