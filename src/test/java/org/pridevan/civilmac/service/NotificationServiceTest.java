/*
 * Checks NotificationService by starting it under Robolectric, moving the main looper's clock
 * forward so its periodic checks run, and reading what it posts through ShadowNotificationManager.
 * The "notifications.posts" preferences, keyed by post ID, record the posts already notified, and
 * the tests read or pre-fill them to control whether a check posts anything. The last test drives
 * CivilMacApplication's listener, bind and unbind calls against a service bound through
 * Robolectric's shadow.
 */
package org.pridevan.civilmac.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.Test;
import org.pridevan.civilmac.AppTestBase;
import org.pridevan.civilmac.CivilMacApplication;
import org.pridevan.civilmac.model.Post;
import org.pridevan.civilmac.ui.post.PostActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

public class NotificationServiceTest extends AppTestBase {

    /**
     * JUnit creates a fresh instance for each test method, so these fields are looked up again for
     * each test.
     */
    private final CivilMacApplication app = (CivilMacApplication) RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);
    /**
     * Holds one key per notified post ID, such as "101".
     */
    private final SharedPreferences seen = app.getSharedPreferences("notifications.posts", Context.MODE_PRIVATE);

    /** Lets the service's clock run on, then gives its check time to answer. */
    private static void after(Duration time) throws Exception {
        // idleFor advances Robolectric's clock and runs the main-looper tasks that fall due in
        // that span, so delayed checks fire without real waiting; settle then lets the check's
        // answer arrive.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        settle();
    }

    @Test
    public void newPostGivesOneNotificationThatOpensIt() throws Exception {
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        // No notification after 59 seconds, then one after the 60th, so the first check falls due
        // 60 seconds after startCommand.
        after(Duration.ofSeconds(59));
        assertEquals(0, notifications.size());
        after(Duration.ofSeconds(1));
        waitFor(() -> notifications.size() == 1);
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Modelado de edificios en Etabs", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Primeros pasos para modelar un edificio de concreto armado.",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().trim());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PostActivity.class.getName(), open.getComponent().getClassName());
        // The content intent carries the post as a parcelable with ID 101, so tapping the
        // notification opens that post.
        assertEquals(101, ((Post) open.getParcelableExtra("post")).ID);
        assertTrue(seen.contains("101"));

        manager.cancelAll();
        // Five more minutes give at least one more check on the same feed; because 101 is already
        // recorded, nothing is posted.
        after(Duration.ofMinutes(5));
        assertEquals(0, notifications.size());

        // A newer post in a later check gets its own notification, and the earlier one still opens.
        HttpServer newer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        newer.createContext("/wp-json/posts", exchange -> {
            byte[] body = "[{\"ID\":120,\"title\":\"Nuevo\"}]".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        newer.start();
        try {
            // setApiUrl sends the next check to this server instead of the earlier feed.
            setApiUrl("http://127.0.0.1:" + newer.getAddress().getPort() + "/wp-json/");
            after(Duration.ofMinutes(5));
            waitFor(() -> notifications.size() == 1);
            assertEquals("Nuevo", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
            // Posting the new notification leaves the first one's PendingIntent uncancelled.
            assertFalse(shadowOf(notification.contentIntent).isCanceled());
        } finally {
            // Stopping in finally frees the port even if an assertion above fails.
            newer.stop(0);
        }
    }

    @Test
    public void switchOffSeenPostOrStoppedServiceGivesNoNotification() throws Exception {
        // The service is destroyed right after starting, and a minute later 101 is still
        // unrecorded, so destroying it keeps the pending check from running.
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).destroy();
        after(Duration.ofSeconds(60));
        assertFalse(seen.contains("101"));

        // commit writes synchronously, so the switched-off flag is in place before the next
        // service starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_notifications", false).commit();
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        after(Duration.ofSeconds(60));
        assertEquals(0, notifications.size());
        assertFalse(seen.contains("101"));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_notifications", true).commit();
        // The second service is still running; with the switch back on and 101 marked in advance,
        // its next check finds only posts already seen.
        seen.edit().putBoolean("101", true).commit();
        after(Duration.ofMinutes(5));
        assertEquals(0, notifications.size());
    }

    @Test
    public void applicationBindsInitsAndStopsTheService() throws Exception {
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        // Binding to this component now returns this binder, so the application connects to the
        // instance created above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NotificationService.class), service.onBind(null));
        // A one-element array lets the anonymous listener set a flag that the lambda below can
        // read.
        boolean[] connected = {false};
        app.setListener(new CivilMacApplication.ServiceListener() {
            public void onConnect() {
                connected[0] = true;
            }

            public void onDisconnect() {
            }
        });
        app.initNotificationService();
        waitFor(() -> connected[0]);
        assertSame(service, app.getService());

        // One call both stops the service and unbinds exactly one connection, as the two
        // assertions check.
        app.doUnbindService();
        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
