/*
 * Retrofit interface for pages, each decoded as a Post, with results delivered asynchronously
 * through a Callback. The list calls fix 10 items per page in the path and add the page number,
 * plus a category, tag or search filter where given. getLatest and the by-name get ask for one
 * item, yet still receive a list.
 */
package org.pridevan.civilmac.rest;

import java.util.List;

import org.pridevan.civilmac.model.Post;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface PageService {

    @GET("/pages?filter[posts_per_page]=10")

    void getList(@Query("page") int page, Callback<List<Post>> callback);

    @GET("/pages?filter[posts_per_page]=10")
    void getListByCategory(@Query("filter[cat]") int id_category, @Query("page") int page, Callback<List<Post>> callback);

    @GET("/pages?filter[posts_per_page]=10")
    void getListByTag(@Query("filter[tag]") int id_tag, @Query("page") int page, Callback<List<Post>> callback);

    @GET("/pages?filter[posts_per_page]=10")
    void getListByQuery(@Query("filter[s]") String query, @Query("page") int page, Callback<List<Post>> callback);

    /**
     * posts_per_page=1 makes the list hold at most the newest page.
     */
    @GET("/pages?filter[posts_per_page]=1")
    void getLatest(Callback<List<Post>> callback);

    @GET("/pages/{id}")
    void get(@Path("id") int id, Callback<Post> callback);

    /**
     * A name lookup uses the list endpoint, so its single result arrives inside a list.
     */
    @GET("/pages?filter[posts_per_page]=1")
    void get(@Query("filter[name]") String name, Callback<List<Post>> callback);
}
