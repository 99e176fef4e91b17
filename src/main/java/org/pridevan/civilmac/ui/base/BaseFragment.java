/*
 * Base for screens hosted in BaseActivity. It reads a "subFragment" argument and, for top-level
 * fragments only, sets the activity's toolbar title and drawer selection, sends a screen-tracking
 * event, raises the toolbar, loads a banner ad and installs the search menu. Sub-fragments, such
 * as pages inside a pager, skip all of this and hide their ad view, leaving that work to their
 * parent. Subclasses inflate their own view, but must call super.onCreateView first, since that is
 * where the flag is read. Submitting a search query starts SearchActivity with the query as an
 * extra.
 */
package org.pridevan.civilmac.ui.base;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.pridevan.civilmac.Config;
import org.pridevan.civilmac.R;
import org.pridevan.civilmac.ui.search.SearchActivity;
import org.pridevan.civilmac.util.TrackUtil;
import org.pridevan.civilmac.util.Util;

public abstract class BaseFragment extends Fragment implements SearchView.OnQueryTextListener {

    private static final String TAG = "BaseFragment";
    /**
     * Read from the arguments in onCreateView; false unless "subFragment" is present and true.
     */
    private boolean isSubFragment = false;
    private AdView mAdView;
    protected MenuItem searchItem;
    protected SearchView searchView;
    /**
     * Subclasses can set this to false before onViewCreated to hide the banner even when ads are
     * enabled.
     */
    protected boolean showAds = true;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public BaseFragment() {
    }

    /**
     * Selects by list position. It is ignored for sub-fragments, and any failure, such as a host
     * that is not a BaseActivity or a drawer not built yet, is only logged; onQueryTextSubmit
     * passes -1.
     */
    public void setDrawerSeleccion(int drawerSeleccion) {
        if (!isSubFragment) {
            try {
                ((BaseActivity) getActivity()).getResult().setSelection(drawerSeleccion, false);
            } catch (Exception e) {
                Log.e(TAG, "error", e);
            }
        }
    }
    /**
     * Like setDrawerSeleccion but matches the drawer item's identifier, e.g. BaseActivity.HOME_ID.
     */
    public void setDrawerSeleccionWithIdentifier(int drawerSeleccion) {
        if (!isSubFragment) {
            try {
                ((BaseActivity) getActivity()).getResult().setSelectionByIdentifier(drawerSeleccion, false);
            } catch (Exception e) {
                Log.e(TAG, "error", e);
            }
        }
    }

    /**
     * Returns null, so subclasses inflate their own layout after calling this. Null arguments
     * leave the flag as it was.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        if (args != null) {
            isSubFragment = args.containsKey("subFragment") && args.getBoolean("subFragment");
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout may have no adView, so this can be null below.
        mAdView = ((AdView) view.findViewById(R.id.adView));


        if (!isSubFragment) {

            try {
                // Uses the current toolbar title, so subclasses should call setTitle in
                // onCreateView, which runs before this.
                TrackUtil.sendScreenTracker(getActivity(), getTitle());
            } catch (Exception e) {
                Log.e(TAG, "error", e);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getToolbar().setElevation(6);
            }

            if (mAdView != null) {
                // Ads load only when Config enables them and showAds is still true; otherwise the
                // view is collapsed with GONE.
                if (Config.ADMOB_ENABLED && showAds) {
                    final AdRequest adRequest = Util.buildAdsRequest();
                    mAdView.loadAd(adRequest);
                    mAdView.setVisibility(View.VISIBLE);
                } else {
                    mAdView.setVisibility(View.GONE);
                }
            }
        } else if (mAdView != null) {
            mAdView.setVisibility(View.GONE);

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Sub-fragments add no items, leaving the parent's menu in place.
        if (isSubFragment) {
            super.onCreateOptionsMenu(menu, inflater);
        } else {
            // Inflate the menu; this adds items to the action bar if it is present.
            if (menu != null) {
                // Cleared first so only the items of the main menu remain.
                menu.clear();
            }
            inflater.inflate(R.menu.main, menu);

            if (menu != null && getActivity() != null) {
                final SearchManager searchManager =
                        (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
                if (searchManager != null) {
                    searchItem = menu.findItem(R.id.search_item);
                    searchView = (SearchView) searchItem.getActionView();
                    // Searchable info comes from the host activity's component. With this fragment
                    // as the query listener, submits go to onQueryTextSubmit.
                    searchView.setSearchableInfo(searchManager.getSearchableInfo(
                            getActivity().getComponentName()));
                    searchView.setQueryHint("Buscar...");
                    searchView.setIconified(true);
                    searchView.setSubmitButtonEnabled(true);
                    searchView.setOnQueryTextListener(this);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Consumed here; the SearchView in the item's action view takes the query.
            case R.id.search_item:
                Log.d(TAG, "Buscar...");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Sets both the toolbar and the action bar title in separate try blocks, so a failure in one
     * still lets the other run; sub-fragments leave the parent's title untouched.
     */
    public void setTitle(final String title) {
        if (!isSubFragment) {
            try {
                ((BaseActivity) getActivity()).getToolbar().setTitle(title);
            } catch (Exception e) {
                Log.d(TAG, "error", e);
            }
            try {
                getActionBar().setTitle(title);
            } catch (Exception e) {
                Log.d(TAG, "error", e);
            }
        }
    }

    /**
     * Returns "" when the host is not a BaseActivity, has no toolbar, or the title is null.
     */
    public String getTitle() {
        String title = "";
        try {
            title = ((BaseActivity) getActivity()).getToolbar().getTitle().toString();
        } catch (Exception e) {
            Log.d(TAG, "error", e);
        }
        return title;
    }

    /**
     * Both accessors throw if the fragment is detached or the host is not a BaseActivity.
     */
    public ActionBar getActionBar() {
        return ((BaseActivity) getActivity()).getSupportActionBar();
    }

    public Toolbar getToolbar() {
        return ((BaseActivity) getActivity()).getToolbar();
    }

    /**
     * Collapses the search view, clears the drawer selection with -1, and starts SearchActivity
     * with a "query" extra, the key that BaseActivity.handleIntent checks last. Returning true
     * marks the submit as handled, so the SearchView does not launch its own search intent.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        if (searchItem != null) {
            MenuItemCompat.collapseActionView(searchItem);
        }
        setDrawerSeleccion(-1);
        Log.d(TAG, "onQueryTextSubmit");
        Log.d(TAG, query);
        final Intent intent = new Intent(getActivity(), SearchActivity.class);
        intent.putExtra("query", query);
        getActivity().startActivity(intent);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false lets the SearchView handle typing as it normally does.
        return false;
    }

}
