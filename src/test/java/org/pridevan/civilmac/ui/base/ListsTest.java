/*
 * Exercises the BaseListFragment lists in MainActivity, CategoryActivity, SearchActivity and
 * PagesFragment: paging on scroll, refresh, the empty view, category lookup by slug or ID, search,
 * load failure and row clicks. The helpers reach a pager tab's fragment, read a TextView by ID,
 * and wait for a list's loaded count. Item counts are compared through
 * mAdapter.getAdapterItemCount, and the RecyclerView adapter's own count is only used to scroll to
 * the last row.
 */
package org.pridevan.civilmac.ui.base;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.pridevan.civilmac.AppTestBase;
import org.pridevan.civilmac.R;
import org.pridevan.civilmac.model.Category;
import org.pridevan.civilmac.ui.MainActivity;
import org.pridevan.civilmac.ui.category.CategoryActivity;
import org.pridevan.civilmac.ui.page.PagesFragment;
import org.pridevan.civilmac.ui.search.SearchActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ListsTest extends AppTestBase {

    private static BaseListFragment<?> tab(BaseActivity activity, int position) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager);
        // The pager's FragmentPagerItemAdapter hands back the fragment at the given tab position.
        return (BaseListFragment<?>) ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void loaded(BaseListFragment<?> list, int items) throws Exception {
        // The count must match exactly, so the wait does not end early on a partly loaded list.
        waitFor(() -> list.getView() != null && list.mAdapter.getAdapterItemCount() == items);
    }

    @Test
    public void blogTabLoadsMorePagesUntilTotalPagesAndMarksPostsSeen() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        BaseListFragment<?> blog = tab(main, 0);
        waitFor(() -> blog.getView() != null && blog.mAdapter.getAdapterItemCount() > 0);
        RecyclerView list = rows(blog);
        // Scrolling to the end inside the condition asks for the next page on every check, until
        // the 10 items of page one plus 3 more make 13.
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return blog.mAdapter.getAdapterItemCount() == 13;
        });
        // Scrolling to the end again after 13 items leaves page at 2, so no request is made past
        // the last page.
        list.scrollToPosition(0);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        assertEquals(2, blog.page);

        // Rows 0, 1 and 4 cover three layouts: video icon and image, image only, and neither.
        View video = row(list, 0), image = row(list, 1), plain = row(list, 4);
        assertEquals("Modelado de edificios en Etabs", text(video, R.id.titleText));
        assertEquals("Primeros pasos para modelar un edificio de concreto armado.", text(video, R.id.summaryText).trim());
        assertEquals(View.VISIBLE, video.findViewById(R.id.videoIconView).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.imageContainerView).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.videoIconView).getVisibility());
        assertEquals(View.VISIBLE, image.findViewById(R.id.imageContainerView).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.videoIconView).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.imageContainerView).getVisibility());

        android.content.SharedPreferences seen = RuntimeEnvironment.getApplication()
                .getSharedPreferences("notifications.posts", Context.MODE_PRIVATE);
        // The posts shown in the list are recorded as seen, from the first, 101, to the last, 113.
        assertTrue(seen.contains("101") && seen.contains("113"));

        // The refresh listener is read from SwipeRefreshLayout's private mListener field, so
        // onRefresh runs as it would on a pull; the list reloads from page one, back to 10 items.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(blog.mRecyclerView.mSwipeRefreshLayout)).onRefresh();
        loaded(blog, 10);
    }

    @Test
    public void addItemsKeepsTheRowsOnAnEmptyLaterPageAndClearsThemOnPageOne() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        clickDrawer(main, "Tutoriales");
        BaseListFragment<Object> tutorials = (BaseListFragment<Object>) shown(main);
        loaded(tutorials, 6);
        View empty = tutorials.getView().findViewById(R.id.emptyView);
        // An empty result for a later page (2) keeps the 6 rows and the empty view hidden, while
        // an empty page one clears the list, shows the empty view and hides the RecyclerView.
        tutorials.addItems(new ArrayList<>(), null, 2);
        assertEquals(6, tutorials.mAdapter.getAdapterItemCount());
        assertEquals(View.GONE, empty.getVisibility());
        tutorials.addItems(new ArrayList<>(), null, 1);
        assertEquals(0, tutorials.mAdapter.getAdapterItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, tutorials.mRecyclerView.getVisibility());
    }

    @Test
    public void categoryPostsOpenBySlugAndByIdAndToastAnUnknownOne() throws Exception {
        // A category given by slug and one given by ID both resolve to the same category, with 3
        // posts and the same toolbar title.
        for (Category category : new Category[]{new Category("cursos-online"), new Category(11)}) {
            CategoryActivity screen = open(CategoryActivity.class, new Intent().putExtra("category", category));
            BaseListFragment<?> posts = (BaseListFragment<?>) shown(screen);
            loaded(posts, 3);
            assertEquals("Cursos Online", screen.getToolbar().getTitle());
            assertEquals("Curso online de AutoCAD 2015", text(row(rows(posts), 0), R.id.titleText));
        }
        for (Category unknown : new Category[]{new Category("no-existe"), new Category(99)}) {
            // Resetting before each open stops the previous toast from satisfying the wait.
            ShadowToast.reset();
            open(CategoryActivity.class, new Intent().putExtra("category", unknown));
            waitFor(() -> "categoria no existe".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void searchFindsPostsAndCategoriesAndTheToolbarSubmitsIt() throws Exception {
        SearchActivity search = open(SearchActivity.class, new Intent().putExtra("query", "etabs"));
        // Tab 0 holds matching posts and tab 1 matching categories.
        loaded(tab(search, 0), 2);
        loaded(tab(search, 1), 1);
        assertEquals("Curso online de Etabs avanzado", text(row(rows(tab(search, 0)), 1), R.id.titleText));
        assertEquals("Etabs", text(row(rows(tab(search, 1)), 0), R.id.titleText));

        BaseListFragment<?> nothing = tab(open(SearchActivity.class, new Intent().putExtra("query", "zzzz")), 0);
        // A query with no match shows the empty view and hides the list.
        waitFor(() -> nothing.getView() != null && nothing.getView().findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, nothing.mRecyclerView.getVisibility());

        // With no query extra, the tabs list the first page of all posts (10) and all categories
        // (8).
        SearchActivity all = open(SearchActivity.class, new Intent());
        loaded(tab(all, 0), 10);
        loaded(tab(all, 1), 8);

        MainActivity main = open(MainActivity.class, null);
        waitFor(() -> main.getToolbar().getMenu().findItem(R.id.search_item) != null);
        ((android.support.v7.widget.SearchView) main.getToolbar().getMenu().findItem(R.id.search_item)
                .getActionView()).setQuery("revit", true);
        Intent submitted = nextStarted();
        assertEquals(SearchActivity.class.getName(), submitted.getComponent().getClassName());
        assertEquals("revit", submitted.getStringExtra("query"));
    }

    @Test
    public void aFailedLoadShowsTheEmptyViewInPostsAndCategories() throws Exception {
        // A null API URL makes every load fail; both tabs must end on the empty view with the
        // refresh indicator stopped.
        setApiUrl(null);
        SearchActivity search = open(SearchActivity.class, new Intent());
        for (int i = 0; i < 2; i++) {
            BaseListFragment<?> list = tab(search, i);
            waitFor(() -> list.getView() != null && list.getView().findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
            assertFalse(list.mRecyclerView.mSwipeRefreshLayout.isRefreshing());
        }
    }

    @Test
    public void categoryAndTutorialRowsOpenTheirCategoryPosts() throws Exception {
        SearchActivity search = open(SearchActivity.class, new Intent());
        BaseListFragment<?> categories = tab(search, 1);
        loaded(categories, 8);
        // Scrolling past all 8 categories loads nothing more, and the count stays at 8.
        rows(categories).scrollToPosition(8);
        settle();
        assertEquals(8, categories.mAdapter.getAdapterItemCount());
        View revit = row(rows(categories), 4);
        assertEquals("Revit", text(revit, R.id.titleText));
        // countText shows the category's post count, here 2.
        assertEquals("2", text(revit, R.id.countText));
        revit.performClick();
        Intent opened = nextStarted();
        assertEquals(CategoryActivity.class.getName(), opened.getComponent().getClassName());
        // The clicked row starts CategoryActivity with its Category parcelable, identified by
        // slug.
        assertEquals("revit", ((Category) opened.getParcelableExtra("category")).slug);

        MainActivity main = open(MainActivity.class, null);
        // Tab 1 of MainActivity lists categories, and a tap opens that category's posts by slug.
        BaseListFragment<?> tutorials = tab(main, 1);
        loaded(tutorials, 6);
        View sap = row(rows(tutorials), 1);
        assertEquals("Sap2000", text(sap, R.id.titleText));
        sap.performClick();
        assertEquals("sap2000", ((Category) nextStarted().getParcelableExtra("category")).slug);
    }

    @Test
    public void pagesFragmentListsPagesAndSearchesThem() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        // An empty query lists all 3 pages, and the "query" argument narrows them to 1; each
        // fragment replaces the last, and commitNow runs synchronously, so the fragment is
        // attached before its load is awaited.
        for (String query : new String[]{"", "contacto"}) {
            Fragment pages = new PagesFragment();
            Bundle args = new Bundle();
            if (!query.isEmpty()) args.putString("query", query);
            pages.setArguments(args);
            main.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, pages).commitNow();
            loaded((BaseListFragment<?>) pages, query.isEmpty() ? 3 : 1);
        }
        assertEquals("Contacto", text(row(rows(shown(main)), 0), R.id.titleText));
        // After the loop the search fragment is the one shown, and the toolbar title names the
        // query.
        assertEquals("Resultados: contacto", main.getToolbar().getTitle());
    }
}
