/*
 * Builds the home screen: a ViewPager of three child fragments (two posts lists and one tutorials
 * list) under a tab strip whose tabs pair a FontAwesome icon with the uppercased page title. Each
 * child gets a "subFragment" argument, so BaseFragment leaves the toolbar title, drawer selection,
 * ads and options menu to this parent. The parent sets the app name as the title and highlights
 * the home drawer entry. On Lollipop and later it also moves the toolbar's elevation onto the tab
 * strip.
 */
package org.pridevan.civilmac.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikepenz.iconics.typeface.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.pridevan.civilmac.R;
import org.pridevan.civilmac.model.Category;
import org.pridevan.civilmac.ui.base.BaseActivity;
import org.pridevan.civilmac.ui.base.BaseFragment;
import org.pridevan.civilmac.ui.page.TutorialsFragment;
import org.pridevan.civilmac.ui.post.PostsFragment;

public class MainFragment extends BaseFragment {

    private static final String TAG = "MainFragment";
    /**
     * Kept as a field because onViewCreated adjusts its elevation after onCreateView has set it
     * up.
     */
    private SmartTabLayout viewPagerTab;

    /**
     * Does not call super.onCreateView, so this fragment's sub-fragment flag stays false and the
     * title and drawer calls below take effect.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        setTitle(getString(R.string.app_name));
        Bundle args = new Bundle();
        args.putBoolean("subFragment", true);

        Bundle argsCursos = new Bundle();
        // The third tab reuses PostsFragment, narrowed to this category.
        argsCursos.putParcelable("category", new Category("cursos-online"));
        argsCursos.putBoolean("subFragment", true);

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getChildFragmentManager(), FragmentPagerItems.with(getActivity())
                .add("Blog", PostsFragment.class, args)
                .add("Tutoriales", TutorialsFragment.class, args)
                .add("Cursos", PostsFragment.class, argsCursos)
                .create());

        final ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        // With only three pages, a limit of 3 keeps every page attached while the user swipes
        // between tabs.
        viewPager.setOffscreenPageLimit(3);

        viewPagerTab = (SmartTabLayout) rootView.findViewById(R.id.tabs);
        viewPagerTab.setDistributeEvenly(true);
        viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                View view = inflater.inflate(R.layout.tab_item_with_icon, container, false);
                final IconicsImageView imageView = (IconicsImageView) view.findViewById(R.id.iconView);
                final TextView textView = (TextView) view.findViewById(R.id.textView);
                final FontAwesome.Icon icon;
                // Icons follow the order in which pages were added above; the default case would
                // only apply to a fourth page.
                switch (position) {
                    case 0:
                        icon = FontAwesome.Icon.faw_home;
                        break;
                    case 1:
                        icon = FontAwesome.Icon.faw_video_camera;
                        break;
                    case 2:
                        icon = FontAwesome.Icon.faw_book;
                        break;
                    default:
                        icon = FontAwesome.Icon.faw_list_alt;
                }
                view.setPadding(0, 0, 0, 0);
                // The tab label is the page title in capitals, e.g. "Tutoriales" becomes
                // "TUTORIALES".
                textView.setText(adapter.getPageTitle(position).toString().toUpperCase());
                imageView.setIcon(icon);
                return view;
            }
        });
        viewPagerTab.setViewPager(viewPager);

        // Lets BaseFragment.onCreateOptionsMenu install the search menu for this top-level
        // fragment.
        setHasOptionsMenu(true);
        setDrawerSeleccionWithIdentifier(BaseActivity.HOME_ID);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after super, which has just set the toolbar elevation to 6, so the shadow ends up
        // under the tabs rather than between the toolbar and the tabs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewPagerTab.setElevation(6);
            getToolbar().setElevation(0);
        }

    }

}
