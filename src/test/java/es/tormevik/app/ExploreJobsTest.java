/*
 * Tests the client's Explore tab through Robolectric. Tests seed providers and experiences in the
 * Store, log in a new client with home, then drive ExploreFragment's search box, filter bar, top
 * carousels and "see all" grid, checking its public lists (artists, attractions, teachers,
 * experiences, results) and views. Filters are set through the pickers the bar opens: the price
 * dialog through priceDialog, the city list, the date picker, and CategoryActivity through
 * openCategories and pickCategories, whose result is passed back to MainActivity with
 * receiveResult. Names get the entity id added, so a test can find its own items among any others
 * in the Store. After each test, backOnline calls AppTestSupport.restore.
 */
package es.tormevik.app;

import static es.tormevik.app.AppTestSupport.await;
import static es.tormevik.app.AppTestSupport.idle;
import static es.tormevik.app.AppTestSupport.online;
import static es.tormevik.app.AppTestSupport.snackbars;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import es.tormevik.app.model.Art;
import es.tormevik.app.model.Category;
import es.tormevik.app.stub.backend.Store;
import es.tormevik.app.ui.activities.CategoryActivity;
import es.tormevik.app.ui.activities.CityActivity;
import es.tormevik.app.ui.activities.DateActivity;
import es.tormevik.app.ui.activities.DetailArtActivity;
import es.tormevik.app.ui.activities.MainActivity;
import es.tormevik.app.ui.activities.PriceActivity;
import es.tormevik.app.ui.adapter.AtracctionAdapter;
import es.tormevik.app.ui.fragment.ExploreFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Explore jobs and the orphan pickers, from the home screen of a logged-in client
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreJobsTest {

    /** The four top carousels show the best rated providers and experiences, with their prices. */
    @Test
    public void browseTopLists() {
        // Role ids 3, 5 and 6 feed the artist, attraction and teacher carousels, as the name
        // checks below show.
        Store.User artist = provider("3", "Topartist", "40", "28");
        Store.User attraction = provider("5", "Topvenue", "300", "28");
        Store.User teacher = provider("6", "Topteacher", "25", "28");
        Store.Experience experience = experience(artist, "Topexperience", "15");

        ExploreFragment explore = explore(home());

        // Lists are checked with contains, not equality, because a carousel may also hold other
        // top-rated items; the tops load asynchronously, so the test waits for them.
        await(() -> names(explore.artists).contains(artist.get("artist_name"))
                && names(explore.attractions).contains(attraction.get("artist_name"))
                && names(explore.teachers).contains(teacher.get("artist_name"))
                && names(explore.experiences).contains(experience.get("title")));
        assertEquals(View.VISIBLE, explore.mLayoutData.getVisibility());
        assertEquals(View.GONE, explore.mLayoutNoInternet.getVisibility());
        // The attraction's card is found at the position its name has in the attractions list.
        AtracctionAdapter.AttractionViewHolder card = (AtracctionAdapter.AttractionViewHolder)
                explore.mRecyclerTopAttractions.findViewHolderForAdapterPosition(names(explore.attractions).indexOf(attraction.get("artist_name")));
        assertEquals(View.VISIBLE, card.mTextPrice.getVisibility());
        // The card's price text starts with the rates quantity, here 300, followed by its unit.
        assertTrue(card.mTextPrice.getText().toString().startsWith("300"));
    }

    /** "See all" lists one type in a grid, page by page as the scroll reaches the end, up to the total. */
    @Test
    public void seeAllOfOneTypeWithEndlessScroll() {
        List<String> mine = new ArrayList<String>();
        for (int i = 0; i < 12; i++) {
            // Twelve teachers are created, more than the first page shows, so the scroll has to
            // load more.
            mine.add(provider("6", "Pageteacher", "20", "28").get("artist_name"));
        }
        ExploreFragment explore = explore(home());
        await(() -> !explore.teachers.isEmpty());

        explore.mLabelSeeAllTeachers.performClick();
        await(() -> !explore.results.isEmpty());
        // The test takes offset after the first page as the number of items the grid should reach.
        int total = explore.offset;
        assertTrue(total >= 12);
        assertEquals(View.VISIBLE, explore.mRecyclerAllSelected.getVisibility());
        assertEquals(View.GONE, explore.mLayoutTopTeachers.getVisibility());

        // Each pass must add items or the await never ends; the loop stops once results reach the
        // total.
        while (explore.results.size() < total) {
            int before = explore.results.size();
            scrollToEnd(explore);
            await(() -> explore.results.size() > before);
        }
        assertTrue(names(explore.results).containsAll(mine));
        for (Art art : explore.results) {
            assertEquals("teacher", art.getType());
        }

        // A scroll with everything loaded starts no request: loadingMore stays false and the size
        // stays the same.
        scrollToEnd(explore);
        assertFalse(explore.loadingMore);
        assertEquals(total, explore.results.size());
    }

    /** A text search shows the matching items in the grid; a text nothing matches shows "no results". */
    @Test
    public void searchByText() {
        Store.User artist = provider("3", "Quetzalsinger", "40", "28");
        Store.Experience experience = experience(artist, "Quetzal tour", "10");
        // This provider does not match "quetzal", so it must not appear.
        provider("3", "Otherperformer", "40", "28");
        ExploreFragment explore = explore(home());

        search(explore, "quetzal");
        // The lower-case term matches both the artist's name and the experience's title, so two
        // results are expected.
        await(() -> explore.results.size() == 2);
        // Both sides are sorted because the order of results is not fixed.
        assertEquals(sorted(Arrays.asList(artist.get("artist_name"), experience.get("title"))), sorted(names(explore.results)));
        assertEquals(View.GONE, explore.mTextNoResults.getVisibility());

        search(explore, "zzzz");
        await(() -> explore.mTextNoResults.getVisibility() == View.VISIBLE);
        assertTrue(explore.results.isEmpty());
        // With no results, the grid is hidden and only the "no results" line is shown.
        assertEquals(View.GONE, explore.mRecyclerAllSelected.getVisibility());
    }

    /**
     * On screen: the tops show no "no results" line and no selected-type label; a search hides
     * each top list with its "see all" label.
     */
    @Test
    public void searchHidesTheTopsWithTheirLabels() {
        ExploreFragment explore = explore(home());
        // isShown checks that the view and all of its parents are visible, not only the view's own
        // flag.
        assertFalse(explore.mTextNoResults.isShown());
        assertFalse(explore.mLabelSeeAllSelected.isShown());
        assertTrue(explore.mLabelSeeAllArtists.isShown());

        search(explore, "zzzz");
        await(() -> explore.mTextNoResults.isShown());
        // All four top-list labels are hidden once a search is running.
        for (View label : new View[]{explore.mLabelSeeAllArtists, explore.mLabelSeeAllAttractions, explore.mLabelSeeAllExperiences, explore.mLabelSeeAllTeachers}) {
            assertFalse(label.isShown());
        }
    }

    /**
     * The category picker returns the checked leaves, which filter the search; picking again
     * replaces the earlier choice.
     */
    @Test
    public void filterByCategory() {
        // The trailing arguments are modalities: 3 and 7, shown below as Cante and Teatro.
        Store.User singer = provider("3", "Categorysinger", "40", "28", "3");
        Store.User actor = provider("3", "Categoryactor", "40", "28", "7");
        MainActivity main = home();
        ExploreFragment explore = explore(main);

        pickCategories(main, explore, "3");
        // The filter label shows the picked category, and the clear icon appears next to it.
        assertEquals("Cante", explore.mTextFilterCategory.getText().toString());
        assertEquals(View.VISIBLE, explore.mImageCleanFilterCategory.getVisibility());
        search(explore, "category");
        await(() -> names(explore.results).equals(Arrays.asList(singer.get("artist_name"))));

        // The picker opens with Cante checked; unchecking it and checking Teatro leaves only Teatro.
        pickCategories(main, explore, "3", "7");
        assertEquals("Teatro", explore.mTextFilterCategory.getText().toString());
        // The second pick replaces the first, so only 7 remains.
        assertEquals(Arrays.asList("7"), explore.categoryIds);
        search(explore, "category");
        await(() -> names(explore.results).equals(Arrays.asList(actor.get("artist_name"))));
    }

    /** The city list (from util/provinces) sets the province the search is limited to. */
    @Test
    public void filterByCity() {
        Store.User granada = provider("5", "Cityvenue", "100", "18");
        // Same name and role in another province, so only the province filter can tell the two
        // apart.
        provider("5", "Cityvenue", "100", "41");
        MainActivity main = home();
        ExploreFragment explore = explore(main);
        // Waits until the province titles have loaded, because the dialog position is worked out
        // from them.
        await(() -> explore.provinceTitles != null);

        explore.getView().findViewById(R.id.category_city).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The list item is clicked at Granada's index in provinceTitles, the same order the dialog
        // lists them in.
        dialog.getListView().performItemClick(null, Arrays.asList(explore.provinceTitles).indexOf("Granada"), 0);
        idle();
        // Picking a city closes the dialog and writes it into the city filter label.
        assertFalse(dialog.isShowing());
        assertEquals("Granada", explore.mTextFilterCity.getText().toString());

        search(explore, "cityvenue");
        await(() -> names(explore.results).equals(Arrays.asList(granada.get("artist_name"))));
    }

    /** The date picker opens on today; picking today keeps it as the date filter, which leaves out blocked providers. */
    @Test
    public void filterByDate() {
        // Today in the yyyy-MM-dd form the filter uses, from the device's default clock and time
        // zone.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Calendar.getInstance().getTime());
        Store.User free = provider("3", "Dateartist", "40", "28");
        Store.User busy = provider("3", "Dateartist", "40", "28");
        JsonArray blocked = new JsonArray();
        JsonObject interval = new JsonObject();
        interval.addProperty("date_start", today);
        interval.addProperty("date_end", today);
        blocked.add(interval);
        // An interval starting and ending today marks the second provider as blocked for today
        // only.
        busy.daysBlocked = blocked;
        MainActivity main = home();
        ExploreFragment explore = explore(main);

        explore.getView().findViewById(R.id.category_date).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) main.getSupportFragmentManager().findFragmentByTag("");
        // OK is tapped without changing the date, so the filter is the day the picker opened on:
        // today.
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        idle();
        assertEquals(today, explore.dateFilter);
        assertEquals(View.VISIBLE, explore.mImageCleanFilterDate.getVisibility());

        search(explore, "dateartist");
        // The blocked provider is left out; only the free one with the same name matches.
        await(() -> names(explore.results).equals(Arrays.asList(free.get("artist_name"))));
    }

    /** A price range, typed in decimal number fields, limits the search; a lower bound above the upper one is refused with the limits snackbar. */
    @Test
    public void filterByPriceRange() {
        Store.User cheap = provider("3", "Priceartist", "40", "28");
        provider("3", "Priceartist", "80", "28");
        MainActivity main = home();
        ExploreFragment explore = explore(main);

        // The lower bound of 50 is above the upper bound of 10, so the dialog stays open and the
        // filter is not set.
        Dialog dialog = priceDialog(explore, "50", "10");
        assertTrue(dialog.isShowing());
        for (int field : new int[]{R.id.edit_text_price_from, R.id.edit_text_price_to}) {
            assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, ((EditText) dialog.findViewById(field)).getInputType());
        }
        assertTrue(snackbars(main).contains(main.getString(R.string.error_insert_price_limits)));
        // The refused range leaves priceFrom empty.
        assertEquals("", explore.priceFrom);

        ((EditText) dialog.findViewById(R.id.edit_text_price_from)).setText("10");
        ((EditText) dialog.findViewById(R.id.edit_text_price_to)).setText("50");
        dialog.findViewById(R.id.button_save_price).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The filter label joins the two bounds with a euro sign and " - ".
        assertEquals("10€ - 50€", explore.mTextFilterPrice.getText().toString());

        search(explore, "priceartist");
        // The 40 provider falls inside 10 to 50 and the 80 provider does not.
        await(() -> names(explore.results).equals(Arrays.asList(cheap.get("artist_name"))));
    }

    /** Clearing filters, re-selecting the Explore tab or Back during a search return to the tops with no filter. */
    @Test
    public void clearFiltersAndReturnToTops() {
        provider("3", "Clearartist", "40", "28");
        MainActivity main = home();
        ExploreFragment explore = explore(main);
        // A price filter is set first so that clearing the filters has something to clear.
        priceDialog(explore, "10", "50");

        search(explore, "clearartist");
        await(() -> explore.results.size() == 1);
        // Clearing the filters also ends the search and shows the tops again.
        explore.mLayoutDeleteFilters.performClick();
        idle();
        assertFalse(explore.hasActiveFilter());
        assertEquals(View.VISIBLE, explore.mLayoutTopArtists.getVisibility());
        assertEquals("", explore.priceFrom);
        assertEquals(View.GONE, explore.mImageCleanFilterPrice.getVisibility());

        search(explore, "clearartist");
        await(() -> explore.results.size() == 1);
        // Tapping the Explore tab while it is already selected resets the search and its filters
        // too.
        main.findViewById(R.id.tabExplore).performClick();
        idle();
        assertFalse(explore.hasActiveFilter());
        assertEquals(View.GONE, explore.mRecyclerAllSelected.getVisibility());

        search(explore, "clearartist");
        await(() -> explore.results.size() == 1);
        // The first Back only leaves the search, and its text, without finishing the activity; the
        // second Back finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertFalse(explore.hasActiveFilter());
        assertEquals("", explore.mEditTextSearch.getText().toString());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Offline the explore tab shows the no-internet layout; retry stays there while offline and loads the tops once online. */
    @Test
    public void retryAfterOffline() {
        Store.User artist = provider("3", "Retryartist", "40", "28");
        Store.User client = AppTestSupport.newUser("2");
        AppTestSupport.loginAs(client);
        // The network is off before MainActivity is built, so the first load of the tops already
        // fails.
        online(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ExploreFragment explore = explore(main);
        assertEquals(View.VISIBLE, explore.mLayoutNoInternet.getVisibility());
        assertEquals(View.GONE, explore.mLayoutData.getVisibility());

        explore.mButtonRetry.performClick();
        idle();
        // Retry while still offline shows the connection error and keeps the no-internet layout.
        assertTrue(snackbars(main).contains(main.getString(R.string.error_internet_connection)));
        assertEquals(View.VISIBLE, explore.mLayoutNoInternet.getVisibility());

        online(true);
        explore.mButtonRetry.performClick();
        // Once online, the same button loads the tops and swaps the layouts back.
        await(() -> names(explore.artists).contains(artist.get("artist_name")));
        assertEquals(View.GONE, explore.mLayoutNoInternet.getVisibility());
        assertEquals(View.VISIBLE, explore.mLayoutData.getVisibility());
    }

    /** A card opens DetailArtActivity with its type and id, which shows the item; offline a tap opens nothing. */
    @Test
    public void openItemDetail() {
        Store.User artist = provider("3", "Detailartist", "40", "28");
        MainActivity main = home();
        ExploreFragment explore = explore(main);
        search(explore, "detailartist");
        await(() -> explore.results.size() == 1);
        // Measuring and laying out the grid makes it create the view holder at position 0, which
        // the taps below need.
        explore.mRecyclerAllSelected.measure(0, 0);
        explore.mRecyclerAllSelected.layout(0, 0, 1000, 5000);

        online(false);
        explore.mRecyclerAllSelected.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // Offline, a tap on the card shows a snackbar and starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(snackbars(main).contains(main.getString(2131821126)));

        online(true);
        explore.mRecyclerAllSelected.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailArtActivity.class.getName(), intent.getComponent().getClassName());
        // The detail intent carries the item type and the provider's user id under "id_what".
        assertEquals("artist", intent.getStringExtra("type"));
        assertEquals(artist.id, intent.getStringExtra("id_what"));

        DetailArtActivity detail = Robolectric.buildActivity(DetailArtActivity.class, intent).setup().get();
        await(() -> detail.mTextNameArt.getText().toString().equals(artist.get("artist_name")));
        assertEquals("Madrid", detail.mTextLocationShow.getText().toString());
        // For a client, the favourite button is visible, unlike in the provider's preview.
        assertEquals(View.VISIBLE, detail.mImageFavourite.getVisibility());
    }

    /**
     * The filter rules: a price range needs both bounds and allows equal ones; the category picker
     * reports checked leaves only (a checked parent gives its leaves) and, with nothing checked,
     * returns cancelled and leaves the filter as it was.
     */
    @Test
    public void filterRules() {
        MainActivity main = home();
        ExploreFragment explore = explore(main);

        // An empty upper bound keeps the dialog open and shows error_insert_all_fields.
        Dialog dialog = priceDialog(explore, "10", "");
        assertTrue(dialog.isShowing());
        assertTrue(snackbars(main).contains(main.getString(R.string.error_insert_all_fields)));
        dialog.dismiss();
        // Equal bounds are accepted: the dialog closes and both fields hold 30.
        assertFalse(priceDialog(explore, "30", "30").isShowing());
        assertEquals("30", explore.priceFrom);
        assertEquals("30", explore.priceTo);

        CategoryActivity picker = openCategories(main, explore);
        check(picker, "2");
        picker.findViewById(R.id.btn_select_category).performClick();
        assertEquals(1, shadowOf(picker).getResultCode());
        HashMap<?, ?> picked = (HashMap<?, ?>) shadowOf(picker).getResultIntent().getSerializableExtra("hashCategories");
        // Checking category 2 reports its leaves, 3 and 4, as the keys of the hashCategories map,
        // not 2 itself.
        assertEquals(Arrays.asList("3", "4"), sorted(new ArrayList<String>((java.util.Set<String>) picked.keySet())));
        shadowOf(main).receiveResult(picker.getIntent(), 1, shadowOf(picker).getResultIntent());
        idle();
        assertEquals(Arrays.asList("3", "4"), sorted(explore.categoryIds));

        // Reopened with both leaves checked; unchecking them leaves nothing to confirm.
        picker = openCategories(main, explore);
        check(picker, "3");
        check(picker, "4");
        picker.findViewById(R.id.btn_select_category).performClick();
        assertTrue(picker.isFinishing());
        // With nothing checked, the picker finishes as cancelled, and the filter keeps 3 and 4.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        shadowOf(main).receiveResult(picker.getIntent(), Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(Arrays.asList("3", "4"), sorted(explore.categoryIds));

        // One of two leaves kept: reopened, that leaf is checked and its parents are not.
        pickCategories(main, explore, "4");
        picker = openCategories(main, explore);
        assertTrue(find(picker.categories, "3").getmCheckBox().isChecked());
        assertFalse(find(picker.categories, "2").getmCheckBox().isChecked());
        assertFalse(find(picker.categories, "1").getmCheckBox().isChecked());
    }

    /** The orphan pickers started by their intent: city fill and clear, date picker on 14 Dec 2018, price clear. */
    @Test
    public void orphanPickers() {
        CityActivity city = Robolectric.buildActivity(CityActivity.class, new Intent()).setup().get();
        city.mLayoutActionLocation.performClick();
        // The location action fills the city field with this fixed text, and refresh empties it.
        assertEquals("Sevilla, Sevilla", city.mEditCity.getText().toString());
        idle();
        city.mLayoutActionRefresh.performClick();
        assertEquals("", city.mEditCity.getText().toString());
        idle();
        city.findViewById(R.id.tv_set_city).performClick();
        assertTrue(city.isFinishing());

        DateActivity date = Robolectric.buildActivity(DateActivity.class, new Intent()).setup().get();
        date.findViewById(2131296343).performClick();
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The date picker opens on 14 December 2018 whatever today is.
        assertEquals(2018, dialog.getDatePicker().getYear());
        assertEquals(Calendar.DECEMBER, dialog.getDatePicker().getMonth());
        assertEquals(14, dialog.getDatePicker().getDayOfMonth());

        PriceActivity price = Robolectric.buildActivity(PriceActivity.class, new Intent()).setup().get();
        price.mEditMinPrice.setText("10");
        price.mEditMaxPrice.setText("50");
        // In PriceActivity this action clears both bounds.
        price.mLayoutActionLocation.performClick();
        assertEquals("", price.mEditMinPrice.getText().toString());
        assertEquals("", price.mEditMaxPrice.getText().toString());
        idle();
        price.findViewById(R.id.button_setPrice).performClick();
        // The set button finishes the picker.
        assertTrue(price.isFinishing());
    }

    // ----- helpers

    /** A provider of that role with a unique artist name, top rated, priced per performance (rates as artist/rates_update keeps them), in the province. */
    static Store.User provider(String roleId, String name, String price, String provinceId, String... modalities) {
        Store.User user = AppTestSupport.newUser(roleId);
        // The user id added to the name makes every name unique, even when a test reuses the same
        // base name.
        user.set("artist_name", name + user.id);
        user.set("province_id", provinceId);
        user.set("average", "5");
        // An average of 5 and superfamous set to 1 are what make the provider count as top rated.
        user.set("superfamous", "1");
        JsonObject rates = AppTestSupport.store().seed("default_rates").getAsJsonObject();
        // The seeded default rates are overridden with the price, a per-performance unit and
        // billing 0.
        rates.addProperty("quantity", price);
        rates.addProperty("quantity_type", "performance");
        rates.addProperty("billing", "0");
        user.rates = rates;
        // The modality ids become the categories the category filter matches.
        user.modalities.addAll(Arrays.asList(modalities));
        return user;
    }

    /** An experience of the provider, as experience/create stores it. */
    static Store.Experience experience(Store.User owner, String title, String price) {
        Store.Experience experience = AppTestSupport.store().addExperience(owner.id);
        // The id added to the title makes it unique; the province follows the owner's province.
        experience.set("title", title + " " + experience.id);
        experience.set("desc", "A visit");
        experience.set("price", price);
        experience.set("quantity_type", "person");
        experience.set("province_id", owner.get("province_id"));
        experience.set("average", "5");
        return experience;
    }

    /** A new client logged in through LoginActivity, on the home screen (Explore tab). */
    static MainActivity home() {
        // Role 2 is the client role that home logs in.
        return home(AppTestSupport.newUser("2"));
    }

    static MainActivity home(Store.User client) {
        MainActivity main = AppTestSupport.home(client);
        idle();
        // The permission requests made at start are not screens of these jobs.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    static ExploreFragment explore(MainActivity main) {
        // The Explore fragment is read from the same bottom-bar container as the other tabs.
        return (ExploreFragment) main.getSupportFragmentManager().findFragmentById(R.id.flBottomBar);
    }

    static void search(ExploreFragment explore, String term) {
        explore.mEditTextSearch.setText(term);
        explore.mLayoutActionSearch.performClick();
        // idle runs the search request's callbacks before the caller checks the results.
        idle();
    }

    static void scrollToEnd(ExploreFragment explore) {
        // A fixed 480 by 800 layout gives the scroll view a real size, so the end of its content
        // lies below the screen.
        explore.mScrollView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        explore.mScrollView.layout(0, 0, 480, 800);
        // Scrolling to the top first makes the next scroll a real change of position, so the
        // scroll listener runs even when the view is already at the bottom.
        explore.mScrollView.scrollTo(0, 0);
        explore.mScrollView.scrollTo(0, explore.mScrollView.getChildAt(0).getHeight());
        idle();
    }

    /** Opens the price dialog from the filter bar, types the bounds and taps save. */
    static Dialog priceDialog(ExploreFragment explore, String from, String to) {
        explore.getView().findViewById(R.id.category_price).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text_price_from)).setText(from);
        ((EditText) dialog.findViewById(R.id.edit_text_price_to)).setText(to);
        dialog.findViewById(R.id.button_save_price).performClick();
        idle();
        // The dialog is returned even when it was refused, so callers can check whether it is
        // still showing.
        return dialog;
    }

    /** Taps the category filter and builds CategoryActivity from the started intent, its tree loaded. */
    static CategoryActivity openCategories(MainActivity main, ExploreFragment explore) {
        explore.getView().findViewById(R.id.category_filter).performClick();
        idle();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // The category filter must start CategoryActivity for result, since its result is passed
        // back with receiveResult.
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        CategoryActivity picker = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        // The category tree loads asynchronously; the rows exist only once the container has
        // children.
        await(() -> picker.mLayoutCategories.getChildCount() > 0);
        return picker;
    }

    /** Opens the picker, taps the rows of these category ids, confirms and hands the result back. */
    static void pickCategories(MainActivity main, ExploreFragment explore, String... ids) {
        CategoryActivity picker = openCategories(main, explore);
        for (String id : ids) {
            // A tap toggles the box, so an id that is already checked gets unchecked, as
            // filterByCategory relies on.
            check(picker, id);
        }
        picker.findViewById(R.id.btn_select_category).performClick();
        assertEquals(1, shadowOf(picker).getResultCode());
        // The picker's result is passed to MainActivity together with the intent that started the
        // picker.
        shadowOf(main).receiveResult(picker.getIntent(), 1, shadowOf(picker).getResultIntent());
        idle();
    }

    static void check(CategoryActivity picker, String id) {
        // The category is found in the whole tree, so nested leaves and parents can be tapped by
        // id.
        CheckBox box = find(picker.categories, id).getmCheckBox();
        assertNotNull(box);
        box.performClick();
        idle();
    }

    static Category find(List<Category> categories, String id) {
        // Depth-first: a category is checked before its subcategories, and null comes back when no
        // id matches.
        for (Category category : categories) {
            if (category.getId().equals(id)) {
                return category;
            }
            if (category.getmSubcategories() != null) {
                Category found = find(category.getmSubcategories(), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * getName gives a provider's artist name or an experience's title, which is what the tests
     * compare.
     */
    static List<String> names(List<? extends Art> arts) {
        List<String> names = new ArrayList<String>();
        for (Art art : arts) {
            names.add(art.getName());
        }
        return names;
    }

    static List<String> sorted(List<String> list) {
        // Sorts a copy, so the list passed in keeps its order.
        List<String> copy = new ArrayList<String>(list);
        java.util.Collections.sort(copy);
        return copy;
    }

    /**
     * Gives the network back and runs what the last clicks posted (ButterKnife re-enables clicks
     * with a posted runnable; one left in the queue would block clicks in the next test).
     */
    @After
    public void backOnline() {
        AppTestSupport.restore();
    }
}
