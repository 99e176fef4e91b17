/*
 * Lists posts in one of three ways: all posts, posts matching a search query, or posts of one
 * category. A category argument may carry only a name, a slug or an ID. loadData resolves it
 * through the category service when needed and then calls loadCategory, which sets the title and
 * drawer selection and requests that category's posts. The fragment is its own Retrofit callback
 * and stores the page before each request. addItems also records the ID of every received post in
 * a private preferences file.
 */
package org.pridevan.civilmac.ui.post;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.pridevan.civilmac.adapter.BaseAdapter;
import org.pridevan.civilmac.adapter.PostAdapter;
import org.pridevan.civilmac.model.Category;
import org.pridevan.civilmac.model.Post;
import org.pridevan.civilmac.rest.Api;
import org.pridevan.civilmac.ui.base.BaseListFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PostsFragment extends BaseListFragment<Post>
        implements Callback<List<Post>>{
    private static final String TAG = "PostsFragment";
    private Category category;
    private String query = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        Bundle bundle = getArguments();

        setTitle("Publicaciones");
        // Title precedence: a "query" overrides "title", which overrides the default. "query" and
        // "category" exclude each other, and query wins when both are present.
        if(bundle.containsKey("title")){
            setTitle(bundle.getString("title"));
        }

        if(bundle.containsKey("query")){
            query = bundle.getString("query");
            setTitle("Resultados: "+query);
        }else if(bundle.containsKey("category")){
            category = (Category) bundle.get("category");
        }


        return view;
    }

    @Override
    protected BaseAdapter<Post> getAdapter() {
        return new PostAdapter();
    }

    @Override
    protected void addItems(List<Post> posts, Response response, int page) {
        super.addItems(posts, response, page);

        if(getActivity() != null){
            SharedPreferences prefs = getActivity().getSharedPreferences(
                    "notifications.posts", Context.MODE_PRIVATE
            );

            SharedPreferences.Editor editor = prefs.edit();

            for(Post post : posts){
                editor.putBoolean(String.valueOf(post.ID), true);
            }

            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();
        }
    }

    /**
     * Needs category to have its ID and name set, and uses the inherited page field that loadData
     * assigns first.
     */
    protected void loadCategory(){
        setDrawerSeleccionWithIdentifier(category.ID);
        setTitle(category.name);
        loadPostsByCategory(category, page);
    }

    @Override
    protected void loadData(int page) {
        this.page = page;

        // A category with a name is treated as complete. Otherwise it is looked up by slug, then
        // by positive ID, and with none of these no posts are requested.
        if(category != null){
            if(category.name != null && !category.name.isEmpty()){
                loadCategory();
            }else if(category.slug != null && !category.slug.isEmpty()){
                Api.getInstance().getCategoryService().get(category.slug, new Callback<List<Category>>() {
                    @Override
                    public void success(List<Category> categories, Response response) {
                        // Only the first slug match is used; no match shows a toast and loads no
                        // posts.
                        if(categories.size() > 0){
                            category= categories.get(0);
                            Log.d(TAG, "ID:"+category.ID+" NAME:"+category.name);
                            loadCategory();
                        }else{
                            if(PostsFragment.this.getActivity() != null){
                                Toast.makeText(PostsFragment.this.getActivity(),
                                        "categoria no existe", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if(PostsFragment.this.getActivity() != null){
                            Toast.makeText(PostsFragment.this.getActivity(),
                                    "categoria no existe", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
            }else if(category.ID > 0){
                // The ID sent to the service is the category ID minus 3, with a floor of 1: ID 10
                // requests 7, while ID 2 gives -1 and so requests 1.
                int id  = category.ID - 3;
                if(id < 1) id = 1;
                Api.getInstance().getCategoryService().get(id, new Callback<Category>() {
                    @Override
                    public void success(Category category1, Response response) {
                        category= category1;
                        Log.d(TAG, "ID:"+category.ID+" NAME:"+category.name);
                        loadCategory();

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if(PostsFragment.this.getActivity() != null){
                            Toast.makeText(PostsFragment.this.getActivity(),
                                    "categoria no existe", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
            }
        }else{
            if(query != null && !query.isEmpty()){
                Api.getInstance().getPostService()
                        .getListByQuery(query, this.page, this);
            }else{
                Api.getInstance().getPostService()
                        .getList(this.page, this);
            }
        }
    }

    private void loadPostsByCategory(Category category, int page){
        // Same offset and floor as the ID lookup in loadData: ID 5 requests posts for 2, and IDs 1
        // to 4 all request 1.
        int id = category.ID - 3;
        if(id < 1) id = 1;
        Api.getInstance().getPostService()
                .getListByCategory(id,
                        page,
                        this);
    }

    @Override
    public void success(List<Post> posts, Response response) {
        addItems(posts, response, this.page);
    }

    @Override
    public void failure(RetrofitError error) {
        Log.e(TAG, "error", error);
        // A failure is reported as an empty page, so the addItems override above records no IDs.
        addItems(new ArrayList<Post>(), null, this.page);
    }
}
