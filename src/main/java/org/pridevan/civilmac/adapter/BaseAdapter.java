/*
 * Keeps the list of items behind a recycler adapter and turns adapter positions into list indexes
 * for subclasses that bind rows through getItem. When customHeaderView is set, the header fills
 * position 0, so each data position is one past its index. The header hooks stay neutral: every
 * position gets the same header id, and no header holder is built.
 */
package org.pridevan.civilmac.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: holds the items, and shifts positions by one when a custom header
 * occupies slot 0.
 */
public abstract class BaseAdapter<T> extends UltimateViewAdapter<RecyclerView.ViewHolder> {

    /**
     * The list passed to the constructor is kept by reference, so a caller that changes it later
     * changes what the adapter holds.
     */
    protected List<T> items;

    public BaseAdapter() {
        this(new ArrayList<T>());
    }

    public BaseAdapter(List<T> items) {
        this.items = items;
    }

    public T getItem(int position) {
        // With a header, position 1 reads index 0; position 0 would read index -1, so callers must
        // skip the header before calling this.
        return items.get(customHeaderView != null ? position - 1 : position);
    }

    public void clear() {
        clear(items);
    }

    public void insert(T item) {
        // Appends the item by passing the current size as its position.
        insert(items, item, items.size());
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public int getAdapterItemCount() {
        // Counts only the data items; the header is not one of them.
        return items.size();
    }

    @Override
    public long generateHeaderId(int position) {
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }
}
