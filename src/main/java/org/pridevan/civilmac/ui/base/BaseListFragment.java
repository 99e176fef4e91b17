/*
 * Shows a paged list of T items in an UltimateRecyclerView, with a full-width load-more footer,
 * swipe-to-refresh and an empty view. Subclasses supply the layout manager, the adapter and
 * loadData, and loadData runs when the view is created, on refresh (with 1) and on load-more (with
 * the incremented page). Each page's results come back through addItems. Page 1 replaces the list,
 * and the X-WP-TotalPages header plus the page size decide whether load-more stays on.
 */
package org.pridevan.civilmac.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.List;

import org.pridevan.civilmac.R;
import org.pridevan.civilmac.adapter.BaseAdapter;

import retrofit.client.Header;
import retrofit.client.Response;

public abstract class BaseListFragment<T> extends BaseFragment{
    private static final String TAG = BaseListFragment.class.getSimpleName();

    /**
     * Current 1-based page, shared with subclasses. The load-more listener increments it, and
     * subclasses may overwrite it in loadData.
     */
    protected int page = 1;

    protected UltimateRecyclerView mRecyclerView;
    protected BaseAdapter<T> mAdapter;
    private DisplayMetrics displaymetrics;
    protected RecyclerView.LayoutManager mLayoutManager;
    private View empty;

    public BaseListFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The screen metrics give the width of the load-more footer and the value of
        // getScreenHeight.
        displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        View rootView = inflater.inflate(R.layout.fragment_list, container, false);

        empty             = rootView.findViewById(R.id.emptyView);
        empty.setVisibility(View.GONE);
        mRecyclerView     = (UltimateRecyclerView) rootView.findViewById(R.id.ultimate_recycler_view);
        mRecyclerView.setHasFixedSize(false);

        mLayoutManager = getLayoutManager();
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = getAdapter();

        // The footer is inflated without a parent, so its layout params are set here to span the
        // whole screen width.
        View loadMoreView = inflater.inflate(R.layout.list_item_load_more, null);
        loadMoreView.setLayoutParams(new LinearLayout.LayoutParams(displaymetrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT));

        mAdapter.setCustomLoadMoreView(loadMoreView);
        mRecyclerView.setAdapter(mAdapter);

        // Load-more is enabled by addItems once the first page is in, so it never asks for page 2
        // while page 1 is still loading.
        mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // The page moves forward before the request, so addItems later receives the new
                // page number.
                page = page + 1;
                loadData(page);
            }
        });

        mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for page 1, which makes addItems clear the adapter before it
                // inserts.
                loadData(1);
            }
        });
        setHasOptionsMenu(true);
        return rootView;
    }

    protected RecyclerView.LayoutManager getLayoutManager(){
        return new LinearLayoutManager(getActivity());
    }

    // Get screen height
    public int getScreenHeight() {
        return displaymetrics.heightPixels;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load uses the current page, which is 1 for a freshly built fragment.
        loadData(page);
    }

    /**
     * Appends one page of results. response may be null, in which case no page count is known.
     */
    protected void addItems(List<T> items, Response response, int currentPage){
        // Page 1 replaces the list rather than appending to it.
        if(currentPage == 1){
            mAdapter.clear();
        }

        for(T item : items){
            mAdapter.insert(item);
        }
        // This stops the swipe-refresh indicator for both refresh and first loads.
        mRecyclerView.setRefreshing(false);

        if(currentPage == 1){
            mLayoutManager.scrollToPosition(0);
        }

        // Stays -1 when response is null or lacks the header. Load-more then depends only on
        // whether the page was empty.
        int totalPages = -1;

        if(response != null){
            for(Header header : response.getHeaders()){
                if("X-WP-TotalPages".equals(header.getName())){
                    // Integer.parseInt throws NumberFormatException if the header value is not a
                    // whole number.
                    totalPages = Integer.parseInt(header.getValue());
                    break;
                }
            }
        }

        // With totalPages 3, loading page 3 disables load-more while page 2 enables it. With -1 it
        // is always enabled here.
        if(totalPages != -1 && totalPages <= currentPage){
            mRecyclerView.disableLoadmore();
        }else{
            mRecyclerView.enableLoadmore();
        }


        // An empty page turns load-more off whatever the header says.
        if(items.size() == 0){
            mRecyclerView.disableLoadmore();
        }

        // The empty view replaces the list only when page 1 is empty. An empty later page leaves
        // the loaded items showing.
        if(currentPage == 1 && items.size() == 0){
            empty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Implementations pass their results to addItems, since that is where the refresh indicator
     * stops and load-more is decided.
     */
    protected abstract void loadData(int posicion);

    protected abstract BaseAdapter<T> getAdapter();


}
