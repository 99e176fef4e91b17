/*
 * Retrofit interface for posts, returned asynchronously through a Callback. The list calls fetch
 * 10 per page, optionally filtered by category, tag or search text. getLatest and the by-name get
 * each request one post as a list. NotificationService polls getLatest to find posts that have not
 * yet been notified.
 */
package org.pridevan.civilmac.rest;

import java.util.List;

import org.pridevan.civilmac.model.Post;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface PostService {

    @GET("/posts?filter[posts_per_page]=10")

    void getList(@Query("page") int page, Callback<List<Post>> callback);

    @GET("/posts?filter[posts_per_page]=10")
    void getListByCategory(@Query("filter[cat]") int id_category, @Query("page") int page, Callback<List<Post>> callback);

    @GET("/posts?filter[posts_per_page]=10")
    void getListByTag(@Query("filter[tag]") int id_tag, @Query("page") int page, Callback<List<Post>> callback);

    @GET("/posts?filter[posts_per_page]=10")
    void getListByQuery(@Query("filter[s]") String query, @Query("page") int page, Callback<List<Post>> callback);

    /**
     * With posts_per_page=1 the list holds at most the newest post.
     */
    @GET("/posts?filter[posts_per_page]=1")
    void getLatest(Callback<List<Post>> callback);

    @GET("/posts/{id}")
    void get(@Path("id") int id, Callback<Post> callback);

    @GET("/posts?filter[posts_per_page]=1")
    void get(@Query("filter[name]") String name, Callback<List<Post>> callback);
}
