/*
 * Builds a search screen with two pages, posts and categories, in a tabbed pager. Both child
 * fragments get the same argument bundle, which carries the query and a subFragment flag. Each
 * custom tab shows an icon next to the page title in upper case. On Lollipop and later, the shadow
 * moves from the toolbar to the tab strip. When the options menu is built, the inherited search
 * item is expanded and filled with the query. onCreateView must run first so that the query is
 * read from the arguments.
 */
package org.pridevan.civilmac.ui.search;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikepenz.iconics.typeface.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.pridevan.civilmac.R;
import org.pridevan.civilmac.ui.base.BaseActivity;
import org.pridevan.civilmac.ui.base.BaseFragment;
import org.pridevan.civilmac.ui.category.CategoriesFragment;
import org.pridevan.civilmac.ui.post.PostsFragment;

public class SearchTabsFragment extends BaseFragment {
    private static final String TAG = SearchTabsFragment.class.getSimpleName();
    private SmartTabLayout viewPagerTab;
    /**
     * This stays empty until onCreateView reads the arguments, and onCreateOptionsMenu applies it
     * only when it is non-empty.
     */
    private String query = "";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        setTitle("Buscar");

        // When the fragment has no arguments, a fresh bundle is used, so the flag below can still
        // be set and both pages still get a bundle.
        Bundle args = getArguments();
        if (args == null)
            args = new Bundle();

        // A key that is present but holds null still yields null here, which is why
        // onCreateOptionsMenu checks for null.
        query = args.containsKey("query") ? args.getString("query") : "";

        // This writes into the fragment's own arguments bundle when there is one. Both pages then
        // receive this same object.
        args.putBoolean("subFragment", true);

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getChildFragmentManager(),
                FragmentPagerItems.with(getActivity())
                        .add("Publicaciones", PostsFragment.class, args)
                        .add("Categorias", CategoriesFragment.class, args)
                        .create());

        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        // A limit of 3 is more than the two pages, so once both pages are created they are kept
        // alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(3);

        viewPagerTab = (SmartTabLayout) rootView.findViewById(R.id.tabs);

        viewPagerTab.setDistributeEvenly(true);
        viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                View view = inflater.inflate(R.layout.tab_item_with_icon, container, false);

                IconicsImageView imageView = (IconicsImageView) view.findViewById(R.id.iconView);
                TextView textView = (TextView) view.findViewById(R.id.textView);

                FontAwesome.Icon icon = null;

                // Only positions 0 and 1 exist with this adapter. Position 2 would leave the icon
                // null, and any later position falls back to the folder icon.
                switch (position) {
                    case 0:
                        icon = FontAwesome.Icon.faw_list_alt;
                        break;
                    case 1:
                        icon = FontAwesome.Icon.faw_folder;
                        break;
                    case 2:
                        break;
                    default:
                        icon = FontAwesome.Icon.faw_folder;
                        break;
                }

                // The title is the label given to add(), so "Categorias" is shown as "CATEGORIAS".
                textView.setText(adapter.getPageTitle(position).toString().toUpperCase());
                imageView.setIcon(icon);
                return view;
            }
        });

        // The tab views are created when the pager is attached, so the custom tab provider has to
        // be set before this call.
        viewPagerTab.setViewPager(viewPager);

        setHasOptionsMenu(true);

        setDrawerSeleccionWithIdentifier(BaseActivity.SEARCH_ID);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setElevation exists only from Lollipop. The tab strip takes the 6f shadow and the
        // toolbar's shadow is set to zero, so only one shadow shows under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewPagerTab.setElevation(6f);
            getToolbar().setElevation(0f);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Expanding the search item opens its search field as soon as the menu appears.
        if (searchItem != null)
            MenuItemCompat.expandActionView(searchItem);

        // clearFocus keeps the keyboard from opening, and passing false to setQuery shows the text
        // without submitting it again.
        if (searchView != null && query != null && !query.isEmpty()) {
            searchView.clearFocus();
            searchView.setQuery(query, false);
        }
    }
}
