package org.pridevan.civilmac;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wpjson.WpJsonServer;

/**
 * Runs each test against the WordPress API stand-in, started once on a loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static WpJsonServer server;

    @Before
    public void pointApiAtStandIn() throws Exception {
        if (server == null) {
            server = WpJsonServer.start();
            Config.API_URL = server.apiUrl();
        }
    }

    /** Runs the main looper, where Retrofit, Ion and AsyncTask answer, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(10);
        }
    }
}
