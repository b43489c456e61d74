/*
 * Robolectric tests of the place flow: MainActivity opens MyLocationActivity for a result, and
 * that screen opens SearchLocationActivity for a result. Robolectric does not return these results
 * by itself, so each one is handed back with receiveResult. The fields carry state between the
 * helpers. openPicker creates main once per test and records pickerIntent, which returnToHome
 * needs. search records searchIntent, which pick needs. So a pick must follow a search, and
 * returnToHome must follow an openPicker.
 */
package com.dorritor.rain.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorritor.rain.MainActivity;
import com.dorritor.rain.R;
import com.dorritor.rain.TestSupport;
import com.dorritor.rain.database.Preference;
import com.dorritor.rain.database.PreferenceHelper;
import com.dorritor.rain.models.Location.Address;
import com.dorritor.rain.utils.PermissionHelper;
import com.dorritor.rain.utils.PlaceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
    /**
     * Application context, shared by preferences and the place store.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Kept across openPicker calls, so the page checks after each return look at the same home
     * screen.
     */
    private MainActivity main;
    private Intent pickerIntent, searchIntent;

    @Before
    public void setUp() {
        // Every search that falls through to the place lookup goes to this server.
        TestSupport.startServer();
        // Past the first-run settings, as SettingActivity leaves it before forwarding home.
        PreferenceHelper.saveStringSPR("KEY_REMEMBER", "true", ctx);
    }


    /** Home screen, then its location picker (request 110). */
    private MyLocationActivity openPicker() {
        if (main == null)
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.openLocationPicker();
        // The picker is built from the intent main actually started, so it receives that intent's
        // extras.
        pickerIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MyLocationActivity.class, pickerIntent).setup().get();
    }

    private void returnToHome(Activity picker) {
        // Back must finish the picker with RESULT_OK. The result is then passed by hand to main,
        // and idling lets main rebuild its pages.
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(main).receiveResult(pickerIntent, shadow.getResultCode(), shadow.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The picker's search, the query typed, until the place is the first result. */
    private SearchLocationActivity search(MyLocationActivity picker, String query, String place) {
        picker.findViewById(R.id.btn_location_add).performClick();
        searchIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(SearchLocationActivity.class.getName(), searchIntent.getComponent().getClassName());
        // Built from the recorded intent, as the picker started it.
        final SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class, searchIntent).setup().get();
        // Typing starts a search after a pause, so the wait below is what brings the results.
        search.searchInput.setText(query);
        // Passes only when no search is running and the wanted place is the first result, within
        // 10 s.
        assertTrue(TestSupport.idleUntil(() -> !search.isSearching && !search.addresses.isEmpty()
                && place.equals(search.addresses.get(0).getFormatted_address()), 10000));
        return search;
    }

    /** Picks the first result; the search saves it and hands it back to the picker. */
    private void pick(MyLocationActivity picker, SearchLocationActivity search) {
        // Row 0 is the place that search() waited for.
        shadowOf((ListView) search.findViewById(R.id.lv_search_results)).performItemClick(0);
        ShadowActivity shadow = shadowOf(search);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result intent carries the picked place's formatted name.
        assertEquals(search.addresses.get(0).getFormatted_address(), shadow.getResultIntent().getStringExtra("KEY_FORMATTED_ADDRESS"));
        shadowOf(picker).receiveResult(searchIntent, Activity.RESULT_OK, shadow.getResultIntent());
    }

    @Test
    public void managePlaces() {
        Preference.saveAddressList(ctx, new ArrayList<>(Arrays.asList(TestSupport.place("Paris, France", 48.8566, 2.3522),
                TestSupport.place("Tokyo, Japan", 35.6762, 139.6503))));
        PreferenceHelper.saveBooleanSPR("KEY_CURRENT_LOCATION", true, ctx);
        // Oslo is stored as the detected current address, so the picker shows it while current
        // location is on.
        PreferenceHelper.saveObjectSPR(TestSupport.place("Oslo, Norway", 59.9139, 10.7522), "KEY_OBJECT_ADDRESS", ctx);
        MyLocationActivity picker = openPicker();
        assertEquals("Oslo, Norway", text(picker, R.id.tv_current_address));

        // Turning current location off writes false and replaces the address with the off text.
        picker.findViewById(R.id.tg_current_location).performClick();
        assertFalse(PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", ctx));
        assertEquals(picker.getString(R.string.places_current_location_off), text(picker, R.id.tv_current_address));

        picker.editView.performClick();
        assertEquals(View.VISIBLE, picker.doneView.getVisibility());
        // The ListView has no laid-out children until populateItems, so getChildAt(0) would be
        // null.
        shadowOf(picker.locationList).populateItems();
        // Deleting row 0 removes Paris from both the adapter and the stored list, so Tokyo is left
        // at index 0.
        picker.locationList.getChildAt(0).findViewById(R.id.btn_location_delete).performClick();
        assertEquals(1, picker.locationAdapter.getCount());
        assertEquals("Tokyo, Japan", Preference.getAddressList(ctx).get(0).getFormatted_address());
        picker.doneView.performClick();
        assertFalse(picker.locationAdapter.isEditMode());
        assertEquals(View.VISIBLE, picker.editView.getVisibility());

        returnToHome(picker);
        assertTrue(shadowOf(picker).getResultIntent().hasExtra("KEY_ADDRESS_LIST_BE_CHANGED"));
        // Pages: Tokyo and the ad entry, each end mirrored.
        assertEquals(4, main.getViewPager().getAdapter().getCount());
        // Four pages, [ad mirror, Tokyo, ad, Tokyo mirror], open on Tokyo at page 1.
        assertEquals(1, main.getViewPager().getCurrentItem());
        assertEquals("Tokyo, Japan", text(main, R.id.tvTitle));

        // Current location on again: its page comes first.
        picker = openPicker();
        picker.findViewById(R.id.tg_current_location).performClick();
        returnToHome(picker);
        // Five pages: the Oslo current-location page, Tokyo and the ad entry, plus the two
        // mirrors. Oslo is shown.
        assertEquals(5, main.getViewPager().getAdapter().getCount());
        assertEquals("Oslo, Norway", text(main, R.id.tvTitle));
    }

    @Test
    public void addPlace() {
        // No places are saved beforehand, so Oslo becomes entry 0 and Anchorage entry 1.
        MyLocationActivity picker = openPicker();
        // A famous city is offered after the pause, without going online.
        SearchLocationActivity search = search(picker, "Osl", "Oslo, Norway");
        // The suggestion view marks results that came from the famous-city list.
        assertEquals(View.VISIBLE, search.suggestionView.getVisibility());
        pick(picker, search);
        // Not among them: found through the place search.
        search = search(picker, "Anchorage", "Anchorage, United States");
        assertEquals(View.GONE, search.suggestionView.getVisibility());
        pick(picker, search);
        assertEquals("Anchorage, United States", Preference.getAddressList(ctx).get(1).getFormatted_address());

        // Both picks reached the picker's list.
        assertEquals(2, picker.locationAdapter.getCount());
        returnToHome(picker);
        // Pages: Oslo, Anchorage and the ad entry, each end mirrored; the added place is shown.
        assertEquals(5, main.getViewPager().getAdapter().getCount());
        assertEquals("Anchorage, United States", text(main, R.id.tvTitle));

        // A place picked from the list is shown too.
        picker = openPicker();
        // Row 0 is Oslo, the first place added.
        shadowOf(picker.locationList).performItemClick(0);
        returnToHome(picker);
        assertEquals("Oslo, Norway", text(main, R.id.tvTitle));
    }

    @Test
    public void emptySearchClearsAndNothingFoundSaysSo() {
        // Fills the famous-city list from the app's asset, since here the search screen is built
        // directly and not through the picker.
        PlaceStore.saveFamousCities(ctx, PermissionHelper.readAssetText(ctx, "Famous_Cities"));
        final SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
        ListView results = (ListView) search.findViewById(R.id.lv_search_results);
        search.searchInput.setText("Osl");
        assertTrue(TestSupport.idleUntil(() -> results.getAdapter().getCount() > 0, 10000));
        assertEquals(View.VISIBLE, search.suggestionView.getVisibility());

        search.searchInput.setText("");
        // Clearing empties the results at once, without waiting for the pause.
        assertEquals(0, results.getAdapter().getCount());
        assertEquals(View.GONE, search.suggestionView.getVisibility());
        // A query typed and cleared within the pause brings nothing back.
        search.searchInput.setText("Osl");
        search.searchInput.setText("");
        // assertFalse needs the condition to stay false for the whole 1500 ms: no search starts
        // and no results arrive.
        assertFalse(TestSupport.idleUntil(() -> !search.addresses.isEmpty() || search.isSearching, 1500));

        // A query with no match in either source ends in a toast, a hidden progress view and an
        // empty list.
        search.searchInput.setText("Zzyzx");
        assertTrue(TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals("No result found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.progressView.getVisibility());
        assertEquals(0, results.getAdapter().getCount());
    }
}
