/*
 * Retrofit interface for tag terms, decoded as Category. It can fetch the full list, one tag by
 * id, or the tags matching a slug, which come back as a list.
 */
package org.pridevan.civilmac.rest;

import java.util.List;

import org.pridevan.civilmac.model.Category;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface TagService {

    @GET("/taxonomies/post_tag/terms")
    void getList(Callback<List<Category>> callback);

    @GET("/taxonomies/post_tag/terms/{id}")
    void get(@Path("id") int id, Callback<Category> callback);

    @GET("/taxonomies/post_tag/terms")
    void get(@Query("filter[slug]") String slug, Callback<List<Category>> callback);
}
