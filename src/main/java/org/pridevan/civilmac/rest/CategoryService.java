/*
 * Retrofit interface for category terms. Every call is asynchronous and delivers its result
 * through a Callback. It can return the full list, a search by text, one term by id, or the terms
 * matching a slug.
 */
package org.pridevan.civilmac.rest;

import java.util.List;

import org.pridevan.civilmac.model.Category;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface CategoryService {

    @GET("/taxonomies/category/terms")
    void getList(Callback<List<Category>> callback);

    @GET("/taxonomies/category/terms")
    void getListByQuery(@Query("filter[search]") String query, Callback<List<Category>> callback);

    @GET("/taxonomies/category/terms/{id}")
    void get(@Path("id") int id, Callback<Category> callback);

    /**
     * The slug filter hits the list endpoint, so even a single match comes back as a list.
     */
    @GET("/taxonomies/category/terms")
    void get(@Query("filter[slug]") String slug, Callback<List<Category>> callback);
}
