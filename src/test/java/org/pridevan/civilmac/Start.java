/*
 * Runs the MainScreen test under JUnit from a plain main method. Under Robolectric, MainActivity
 * then loads its drawer, tabs and first list from a local WpJsonServer, and the texts on that
 * first screen are printed to standard out. The test assigns Config.API_URL before the activity is
 * built, waits for the categories and the first tab's rows, and then uses texts to flatten each
 * drawer item and blog row into one line.
 */
package org.pridevan.civilmac;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.pridevan.civilmac.ui.MainActivity;
import org.pridevan.civilmac.ui.base.BaseListFragment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wpjson.WpJsonServer;

/**
 * The start: Robolectric, the Android host here, creates CivilMacApplication and launches
 * MainActivity against the WordPress API stand-in, then prints what the first screen shows, read
 * back from its live views.
 */
public class Start {

    public static void main(String[] args) {
        // runClasses runs MainScreen synchronously and collects failures instead of throwing, so
        // this loop is the only place their traces are printed.
        Result result = JUnitCore.runClasses(MainScreen.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        // The exit status is 0 only when every test passed, which a calling script can check;
        // System.exit also ends the JVM even if threads are still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class MainScreen {

        @Test
        public void show() throws Exception {
            WpJsonServer server = WpJsonServer.start();
            // The URL is assigned before the activity is built so that loads started during
            // setup() go to this server.
            Config.API_URL = server.apiUrl();
            System.out.println("WordPress API stand-in: " + Config.API_URL);

            // setup() drives the activity through create, start, resume and visible, so the drawer
            // and pager exist when they are read below.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ListView drawer = activity.getResult().getListView();
            ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
            // Position 0 of the pager adapter is the blog tab, and its fragment is cast so its
            // rows can be reached.
            BaseListFragment<?> blog = (BaseListFragment<?>) ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(0);
            // The printing only starts once categories are loaded, the fragment has a view, and
            // its list holds more than one row.
            AppTestBase.waitFor(() -> CivilMacApplication.getInstance().getCategories() != null
                    && blog.getView() != null && AppTestBase.rows(blog).getAdapter().getItemCount() > 1);

            System.out.println("Toolbar: " + activity.getToolbar().getTitle());
            System.out.println("Drawer:");
            ListAdapter items = drawer.getAdapter();
            for (int i = 0; i < items.getCount(); i++) {
                // texts prefixes every TextView with " | ", so the leading separator is stripped;
                // an entry with no visible text becomes an empty string and is printed as a dashed
                // line.
                String line = texts(items.getView(i, null, drawer), new StringBuilder()).toString().replaceFirst("^ \\| ", "");
                System.out.println("  " + (line.isEmpty() ? "----" : line));
            }
            System.out.println("Tabs:" + texts(activity.findViewById(R.id.tabs), new StringBuilder()));
            System.out.println("Blog:");
            RecyclerView list = AppTestBase.rows(blog);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                String line = texts(AppTestBase.row(list, i), new StringBuilder()).toString().replaceFirst("^ \\| ", "");
                // Unlike drawer entries, blog rows without any text are left out.
                if (!line.isEmpty())
                    System.out.println("  " + line);
            }
        }

        /** The texts a view shows: its visible TextViews, and the description of its images. */
        private static StringBuilder texts(View view, StringBuilder out) {
            // A null, invisible or gone view is skipped along with all its children, and the
            // builder is returned unchanged.
            if (view == null || view.getVisibility() != View.VISIBLE)
                return out;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0)
                out.append(" | ").append(((TextView) view).getText().toString().trim());
            if (view instanceof ImageView && view.getContentDescription() != null)
                out.append("[").append(view.getContentDescription()).append("] ");
            // Children are visited depth first in child order, and all of them append to the same
            // builder.
            if (view instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    texts(((ViewGroup) view).getChildAt(i), out);
            return out;
        }
    }
}
