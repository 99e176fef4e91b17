/*
 * Retrofit interface for post format terms, decoded as Category, delivering either the full list
 * or one term by id asynchronously.
 */
package org.pridevan.civilmac.rest;

import java.util.List;

import org.pridevan.civilmac.model.Category;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface PostFormatService {

    @GET("/taxonomies/post_format/terms")
    void getList(Callback<List<Category>> callback);

    @GET("/taxonomies/post_format/terms/{id}")
    void get(@Path("id") int id, Callback<Category> callback);
}
