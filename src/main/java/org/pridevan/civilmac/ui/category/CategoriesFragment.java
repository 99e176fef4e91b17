/*
 * Lists categories in the shared list screen, either all of them or those matching a query passed
 * in the arguments. Each load makes one call to the category service with this fragment as its
 * callback. success feeds the whole result to addItems as one page, and failure feeds an empty
 * list to it.
 */
package org.pridevan.civilmac.ui.category;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.pridevan.civilmac.adapter.BaseAdapter;
import org.pridevan.civilmac.adapter.CategoryAdapter;
import org.pridevan.civilmac.model.Category;
import org.pridevan.civilmac.rest.Api;
import org.pridevan.civilmac.ui.base.BaseListFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CategoriesFragment extends BaseListFragment<Category> implements Callback<List<Category>> {
    private static final String TAG = CategoriesFragment.class.getSimpleName();
    /**
     * An empty query means the unfiltered list is loaded.
     */
    private String query = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        setTitle("Categorias");

        // getArguments must be non-null here. A "title" argument takes precedence, so "query" is
        // only read when no title is given.
        if(bundle.containsKey("title")){
            setTitle(bundle.getString("title"));
        }else if(bundle.containsKey("query")){
            query = bundle.getString("query");
            setTitle("Resultados: "+query);
        }

        return view;
    }

    @Override
    protected BaseAdapter<Category> getAdapter() {
        return new CategoryAdapter();
    }

    @Override
    protected void loadData(int posicion) {
        // The page is stored so that the callbacks know which page they are answering. Neither
        // service call takes a page, so every load returns the full list.
        page = posicion;
        if (query != null && !query.isEmpty()){
            Api.getInstance().getCategoryService().getListByQuery(query, this);
        }else {
            Api.getInstance().getCategoryService().getList(this);
        }
    }

    @Override
    public void success(List<Category> categories, Response response) {
        // page is 1 on refresh, so the adapter is cleared before the results are inserted.
        addItems(categories, response, page);
        // The whole list comes at once, so there is no further page to load.
        mRecyclerView.disableLoadmore();
    }

    @Override
    public void failure(RetrofitError error) {
        // A failure counts as an empty page: the indicators stop, and a first page shows the empty
        // view.
        Log.e(TAG, "error", error);
        addItems(new ArrayList<Category>(), null, page);
    }
}
