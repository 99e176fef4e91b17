package org.pridevan.civilmac;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.pridevan.civilmac.rest.Api;
import org.pridevan.civilmac.ui.base.BaseActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wpjson.WpJsonServer;

/**
 * Runs each test against the WordPress API stand-in, started once on a loopback port, and holds
 * the steps a user takes: open a screen, tap a drawer item or a row.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static String apiUrl;

    @Before
    public void pointApiAtStandIn() throws Exception {
        if (apiUrl == null)
            apiUrl = WpJsonServer.start().apiUrl();
        setApiUrl(apiUrl);
    }

    /** Points a new Api at the URL: the stand-in, or a closed loopback port for failures. */
    public static void setApiUrl(String url) throws Exception {
        if (url == null) {
            try (ServerSocket closed = new ServerSocket(0)) {
                url = "http://127.0.0.1:" + closed.getLocalPort() + "/wp-json/";
            }
        }
        if (!url.equals(Config.API_URL)) {
            Config.API_URL = url;
            Field instance = Api.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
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

    /** Runs the main looper for half a second, so that anything still coming has come. */
    public static void settle() throws Exception {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    public static <T extends Activity> T open(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    public static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void clickDrawer(BaseActivity activity, String name) {
        ListView list = activity.getResult().getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Nameable && name.equals(((Nameable) item).getName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no drawer item " + name);
    }

    public static RecyclerView rows(Fragment list) {
        return ((UltimateRecyclerView) list.getView().findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
    }

    /** The row at a position, as the list's adapter builds and binds it. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
