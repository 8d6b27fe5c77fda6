/*
 * Exercises MainActivity's map, popups, drawer and search against the local server, using a
 * shadowed Geocoder and simulated GPS fixes in place of a device. located is the usual entry: it
 * signs zhang in, opens the map, feeds the HERE fix and waits until the markers are drawn. markers
 * finds marker views by walking the MapView's children and reading the Marker kept as each child's
 * tag, so a test can click one chosen lot or POI.
 */
package com.quavivia.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.quavivia.parking.login.ListCarActivity;
import com.quavivia.parking.main.BaiduNaviActivity;
import com.quavivia.parking.main.MainActivity;
import com.quavivia.parking.main.MyParkActivity;
import com.quavivia.parking.main.ParkingActivity;
import com.quavivia.parking.main.SearchActivity;
import com.quavivia.parking.user.OrderActivity;
import com.quavivia.parking.user.SettingActivity;
import com.quavivia.parking.user.ShareActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering the shadow for the whole class makes every Geocoder lookup in these tests resolve to
 * the same Beijing address.
 */
@Config(shadows = MapTest.BeijingGeocoder.class)
public class MapTest extends AppTest {
    /** Every place is in 北京市, as the geocoder on a device in Beijing would say. */
    @Implements(Geocoder.class)
    public static class BeijingGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults and returns one address for any point, which
            // is why mCity becomes 北京市 after any fix.
            Address address = new Address(Locale.CHINA);
            address.setLocality("北京市");
            address.setAddressLine(0, "北京市东城区");
            return Collections.singletonList(address);
        }
    }

    static final LatLng HERE = new LatLng(39.915, 116.404);

    static void fix(LatLng place) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(place.latitude);
        location.setLongitude(place.longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
    }

    /** Marker views on the map whose extra info has this xid: "" for city POIs, null for the centre. */
    static List<View> markers(Activity main, String xid) {
        List<View> found = new ArrayList<>();
        ViewGroup map = main.findViewById(R.id.bmapView);
        for (int i = 0; i < map.getChildCount(); i++) {
            Object tag = map.getChildAt(i).getTag();
            if (tag instanceof Marker) {
                Bundle info = ((Marker) tag).getExtraInfo();
                String id = info == null ? null : info.getString("xid");
                // With xid null, only markers without an xid match; otherwise it is a prefix
                // match, so "" matches every marker that has an xid and "p" only the lots, such as
                // p1 and p2.
                if (xid == null ? id == null : id != null && id.startsWith(xid))
                    found.add(map.getChildAt(i));
            }
        }
        return found;
    }

    static MapStatus status(Activity main) {
        return ((MapView) main.findViewById(R.id.bmapView)).getMap().getMapStatus();
    }

    static MainActivity located() {
        signIn("zhang", "京A12345");
        MainActivity main = open(MainActivity.class);
        fix(HERE);
        // Waits for both counts, 2 lots and 4 markers with an xid, because the markers appear only
        // after the fix is handled and the replies arrive.
        await(() -> markers(main, "p").size() == 2 && markers(main, "").size() == 4);
        return main;
    }

    @Test
    public void fixCentresMapWithLotsAndParkingPois() {
        MainActivity main = located();
        assertEquals(HERE.latitude, status(main).target.latitude, 1e-9);
        // A target equal to the fix at zoom 16 shows that the map was centred on the user rather
        // than left at its start position.
        assertEquals(16, status(main).zoom, 0);
        assertEquals(1, markers(main, null).size());
        assertEquals("北京市", MainActivity.mCity);
        // The two lots within reach plus the two 停车场 POIs of the city.
        assertEquals(2, markers(main, "").size() - markers(main, "p").size());
    }

    @Test
    public void popupShowsSpaceOfCheckedTypeAndOpensLot() {
        MainActivity main = located();
        // p1's popup shows ordinary spaces first; checking the charge type switches the same text
        // to that type's free/total counts.
        markers(main, "p1").get(0).performClick();
        TextView space = main.findViewById(R.id.space);
        assertEquals("普通：12/80", space.getText().toString());
        main.findViewById(R.id.charge).performClick();
        assertEquals("充电：2/10", space.getText().toString());
        main.findViewById(R.id.parking).performClick();
        next(main, ParkingActivity.class);
        // The assertion reads the lot id from ParkingActivity's static field once the start has
        // happened.
        assertEquals("p1", ParkingActivity.xid);
    }

    @Test
    public void popupNaviPlansRouteToLot() {
        MainActivity main = located();
        markers(main, "p2").get(0).performClick();
        main.findViewById(R.id.navi).performClick();
        // The planned route runs from the HERE fix to lot p2, and BaiduNaviActivity renders it as
        // start → end.
        TextView route = next(main, BaiduNaviActivity.class).findViewById(R.id.route);
        assertEquals("起点 (39.915, 116.404) → 终点 (39.9087, 116.4015)", route.getText().toString());
    }

    @Test
    public void poiPageNaviPlansRouteToPoi() {
        MainActivity main = located();
        // City POI markers have an empty xid, so the one wanted is picked by its name extra.
        for (View marker : markers(main, ""))
            if (((Marker) marker.getTag()).getExtraInfo().getString("name").equals("东单公共停车场"))
                marker.performClick();
        main.findViewById(R.id.parking).performClick();
        ParkingActivity poi = next(main, ParkingActivity.class);
        poi.findViewById(R.id.navi).performClick();
        // Starting from a POI, the detail page still plans from the user's fix and ends at the
        // POI's coordinates.
        TextView route = next(poi, BaiduNaviActivity.class).findViewById(R.id.route);
        assertEquals("起点 (39.915, 116.404) → 终点 (39.912, 116.4183)", route.getText().toString());
    }

    @Test
    public void reservePanelOpensAndOtherClosesIt() {
        MainActivity main = located();
        markers(main, "p1").get(0).performClick();
        // The paid button sits inside the popup, which is a child of the MapView, so the lookup
        // goes through bmapView.
        main.findViewById(R.id.bmapView).findViewById(R.id.paid).performClick();
        main.findViewById(R.id.other).performClick();
        // Choosing other removes the panel from the hierarchy, so the lookup returns null rather
        // than a hidden view.
        assertNull(main.findViewById(R.id.other));
    }

    @Test
    public void offlineNoticeOpensSettings() {
        // With the default network inactive at creation, the map shows the error strip, and
        // clicking it must fire the system settings action.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        MainActivity main = open(MainActivity.class);
        View err = main.findViewById(R.id.err);
        assertEquals(View.VISIBLE, err.getVisibility());
        err.performClick();
        assertEquals(Settings.ACTION_SETTINGS, started(main).getAction());
    }

    @Test
    public void parkButtonFollowsCurrentOrder() {
        // Setup runs first for a user with no car; the account then changes, and pause then resume
        // is what makes the screen check for a current order again.
        signIn("wang", "");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View park = controller.get().findViewById(R.id.pack);
        signIn("zhang", "京A12345");
        controller.pause().resume();
        await(park::isEnabled);
        park.performClick();
        next(controller.get(), MyParkActivity.class);

        // A plate with no current order disables the button again after the next resume.
        signIn("zhang", "沪B67890");
        controller.pause().resume();
        await(() -> !park.isEnabled());
    }

    @Test
    public void locationButtonRecentres() {
        MainActivity main = located();
        ((MapView) main.findViewById(R.id.bmapView)).getMap().setMapStatus(new MapStatus.Builder().target(new LatLng(31.2, 121.4)).zoom(10).build());
        main.findViewById(R.id.location).performClick();
        assertEquals(HERE.longitude, status(main).target.longitude, 1e-9);
        assertEquals(16, status(main).zoom, 0);
    }

    @Test
    public void drawerTogglesAndEachEntryOpensItsScreen() {
        signIn("zhang", "京A12345");
        MainActivity main = open(MainActivity.class);
        View drawer = (View) main.findViewById(R.id.left_exit).getParent();
        // The user button toggles the drawer's root view, which is the parent of the exit entry.
        main.findViewById(R.id.user).performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        main.findViewById(R.id.user).performClick();
        assertEquals(View.GONE, drawer.getVisibility());

        main.findViewById(R.id.left_yuyue).performClick();
        next(main, OrderActivity.class);
        // Set beforehand, so the assertion proves the cars entry clears the flag and binding a
        // plate will not jump to the map.
        ListCarActivity.first = true;
        main.findViewById(R.id.left_cars).performClick();
        assertFalse(ListCarActivity.first);
        assertEquals(1, ((ListView) next(main, ListCarActivity.class).findViewById(R.id.list)).getCount());
        main.findViewById(R.id.left_set).performClick();
        next(main, SettingActivity.class);
        main.findViewById(R.id.left_share).performClick();
        next(main, ShareActivity.class);
        main.findViewById(R.id.left_call).performClick();
        Intent call = started(main);
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // onKeyDown is called directly: the first back only shows a toast, and a second back
        // inside the two-second window finishes the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        // After destroy, a new fix must leave mUserLoc null, which shows that location updates
        // stopped along with the screen.
        controller.destroy();
        fix(HERE);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(MainActivity.mUserLoc);
    }

    @Test
    public void searchedDestinationRecentresMapWithLotsAndHistoryReruns() {
        // No fix happens in this test, so the city that a fix would set is assigned directly.
        MainActivity.mCity = "北京市";
        SearchActivity search = open(SearchActivity.class);
        TextView edit = search.findViewById(R.id.edit);
        ListView list = search.findViewById(R.id.list);
        edit.setText("王府井");
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // Submitting the keyword stores it under the "search" key and fills the list with two
        // results.
        await(() -> list.getCount() == 2);
        assertEquals("王府井", com.quavivia.parking.tool.Utils.getSharedString(search, "search"));
        // Choosing the second result finishes search; the next map opened centres on it, at
        // latitude 39.9139, and loads the nearby lots.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(search.isFinishing());

        MainActivity main = open(MainActivity.class);
        assertEquals(39.9139, status(main).target.latitude, 1e-9);
        await(() -> markers(main, "p").size() == 2);

        // Reopened with nothing typed, the list shows history first, and clicking an entry reruns
        // that keyword for the same two results.
        SearchActivity again = open(SearchActivity.class);
        ListView history = again.findViewById(R.id.list);
        assertEquals("王府井", ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.num)).getText().toString());
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        await(() -> history.getCount() == 2);

        SearchActivity typed = open(SearchActivity.class);
        TextView keyword = typed.findViewById(R.id.edit);
        ListView results = typed.findViewById(R.id.list);
        keyword.setText("王府井");
        keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        await(() -> results.getCount() == 2);
        assertEquals("王府井", com.quavivia.parking.tool.Utils.getSharedString(typed, "search"));
    }
}
