/*
 * Lists posts from the page service, either all of them or, when the fragment arguments carry a
 * "query", only the matching ones. The fragment is its own Retrofit callback, so loadData stores
 * the requested page in the inherited page field before sending the request, and both callbacks
 * read that field back to tag their results.
 */
package org.pridevan.civilmac.ui.page;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.pridevan.civilmac.adapter.BaseAdapter;
import org.pridevan.civilmac.adapter.PostAdapter;
import org.pridevan.civilmac.model.Post;
import org.pridevan.civilmac.rest.Api;
import org.pridevan.civilmac.ui.base.BaseListFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PagesFragment extends BaseListFragment<Post>
        implements Callback<List<Post>>{
    private static final String TAG = "PagesFragment";
    /**
     * Empty means no search. It changes only when a "query" argument is present, and loadData
     * sends the filtered request only when the value is non-null and non-empty.
     */
    private String query = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        Bundle bundle = getArguments();

        setTitle("Páginas");
        // Without a "query" key the title stays generic and the unfiltered list is requested.
        if(bundle.containsKey("query")){
            query = bundle.getString("query");
            setTitle("Resultados: "+query);
        }
        return view;
    }

    @Override
    protected BaseAdapter<Post> getAdapter() {
        return new PostAdapter();
    }

    @Override
    protected void loadData(int page) {
        // Stored before the request because the callbacks receive no page number and must pass the
        // same page to addItems.
        this.page = page;

        if(query != null && !query.isEmpty()){
            Api.getInstance().getPageService()
                    .getListByQuery(query, this.page, this);
        }else{
            Api.getInstance().getPageService()
                    .getList(this.page, this);
        }
    }

    @Override
    public void success(List<Post> posts, Response response) {
        addItems(posts, response, this.page);
    }

    @Override
    public void failure(RetrofitError error) {
        Log.e(TAG, "error", error);
        // A failed request is reported as an empty list with no response, so the list still
        // receives a result for this page number.
        addItems(new ArrayList<Post>(), null, this.page);
    }
}
