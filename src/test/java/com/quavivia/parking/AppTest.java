package com.quavivia.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.quavivia.parking.main.MainActivity;
import com.quavivia.parking.main.SearchActivity;
import com.quavivia.parking.tool.Utils;

import java.io.IOException;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app under Robolectric against the stand-in server (stubs/server.js), started here when
 * nothing answers on its port yet.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        if (!serverUp()) {
            try {
                Process server = new ProcessBuilder("node", "stubs/server.js").inheritIO().start();
                // The shutdown hook stops only a server that this JVM started; a server that was
                // already running is left alone.
                Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
                // Polls at most 100 times with 50 ms pauses, about five seconds, for the port to
                // open.
                for (int i = 0; i < 100 && !serverUp(); i++)
                    Thread.sleep(50);
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static boolean serverUp() {
        try (Socket socket = new Socket("127.0.0.1", 8360)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Before
    public void clearStatics() {
        SearchActivity.mDest = new LatLng(0, 0);
        MainActivity.mCity = null;
        MainActivity.mUserLoc = null;
    }

    /** Idles the main looper until the condition holds, as answers arrive from other threads. */
    protected static void await(BooleanSupplier condition) {
        // Ten-second ceiling. Between checks the looper is idled so posted callbacks run, then a
        // 10 ms sleep lets network threads make progress.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static void signIn(String name, String cars) {
        Utils.setSharedString(RuntimeEnvironment.getApplication(), "name", name);
        Utils.setSharedString(RuntimeEnvironment.getApplication(), "cars", cars);
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Opens the screen that from started last, after checking that it is of that type. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = started(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent started(Activity from) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        // peek waits without consuming the intent; get then removes it, so a second call sees the
        // intent that follows.
        return shadowOf(from).getNextStartedActivity();
    }
}
