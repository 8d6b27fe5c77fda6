/*
 * Drives the login, car-binding and logout flows through real clicks against the server on port
 * 8360. Each test checks both the screen started next and what ends up in shared storage under
 * "name" and "cars". logIn fills the two fields and clicks, then returns the login screen so a
 * test can follow its started intent with next or wait for a toast. stored reads storage through
 * the application context, so values stay readable after the activity that wrote them. The
 * asserted values, such as zhang owning 京A12345 and wang owning no car, are what the server is
 * expected to answer.
 */
package com.quavivia.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivia.parking.login.ListCarActivity;
import com.quavivia.parking.login.LoginActivity;
import com.quavivia.parking.main.MainActivity;
import com.quavivia.parking.tool.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {
    private static LoginActivity logIn(String name, String password) {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.name)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    private static String stored(String key) {
        return Utils.getSharedString(RuntimeEnvironment.getApplication(), key);
    }

    @Test
    public void startOpensLoginWithHostSetOrMapWhenLoggedIn() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.quavivia.parking");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // ParkingApplication.onCreate has already run under Robolectric, so the host from the
        // resource is in place before any screen opens.
        assertEquals("http://127.0.0.1:8360", Utils.getHost());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertFalse(login.isFinishing());

        // Storing a name directly imitates an earlier login, which makes the launcher forward to
        // the map at once.
        signIn("zhang", "京A12345");
        login = open(LoginActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
    }

    @Test
    public void logInStoresAccountAndReachesMapWithDrawer() {
        MainActivity main = next(logIn("zhang", "123456"), MainActivity.class);
        assertEquals("zhang", stored("name"));
        assertEquals("京A12345", stored("cars"));
        assertEquals("zhang", ((TextView) main.findViewById(R.id.name)).getText().toString());
        assertEquals("京A12345", ((TextView) main.findViewById(R.id.bind)).getText().toString());
    }

    @Test
    public void refusedLogInStaysWithToast() {
        LoginActivity login = logIn("zhang", "wrong");
        // The failure callback runs on the main looper only after the reply arrives, so the toast
        // exists only once await has idled it.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", stored("name"));
    }

    @Test
    public void emptyFieldShakesAndSendsNothing() throws InterruptedException {
        LoginActivity login = logIn("zhang", "");
        assertNull(login.findViewById(R.id.name).getAnimation());
        assertNotNull(login.findViewById(R.id.password).getAnimation());
        // Waits and drains the looper, so any request sent by mistake would by now have shown a
        // toast or started a screen.
        Thread.sleep(300);
        shadowOf(login.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void newUserBindsCarThenReachesMap() {
        ListCarActivity cars = next(logIn("wang", "654321"), ListCarActivity.class);
        assertTrue(ListCarActivity.first);
        assertEquals(0, ((ListView) cars.findViewById(R.id.list)).getCount());
        // A click while the plate field is empty only animates that field and posts nothing.
        cars.findViewById(R.id.add).performClick();
        assertNotNull(cars.findViewById(R.id.car).getAnimation());

        ((EditText) cars.findViewById(R.id.car)).setText("京C54321");
        cars.findViewById(R.id.add).performClick();
        next(cars, MainActivity.class);
        assertTrue(cars.isFinishing());
        assertEquals("京C54321", stored("cars"));
    }

    @Test
    public void logOutClearsAccountAndRestartShowsLogin() {
        signIn("zhang", "京A12345");
        Activity main = open(MainActivity.class);
        // The drawer's exit entry must clear both keys, since LoginActivity skips its form
        // whenever a name is stored.
        main.findViewById(R.id.left_exit).performClick();
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", stored("name"));
        assertEquals("", stored("cars"));
        assertFalse(open(LoginActivity.class).isFinishing());
    }
}
