/*
 * Builds one lazily created instance that holds three Retrofit service proxies. All of them share
 * a single RestAdapter and a single Gson converter.
 */
package org.pridevan.civilmac.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.pridevan.civilmac.Config;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Builds the Retrofit services once, on Config.API_URL. The API's dates carry no zone, so they are
 * read in the device's zone.
 */
public class Api {

    /**
     * When this is set back to null, the next getInstance rebuilds the services against whatever
     * Config.API_URL holds at that moment.
     */
    private static Api instance;
    private PostService postService;
    private PageService pageService;
    private CategoryService categoryService;

    private Api() {
        // A value such as "2015-05-01T10:00:00" matches this pattern; a value with a zone suffix
        // does not.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(Config.API_URL)
                .setConverter(new GsonConverter(gson))
                .build();
        postService = restAdapter.create(PostService.class);
        pageService = restAdapter.create(PageService.class);
        categoryService = restAdapter.create(CategoryService.class);
    }

    /**
     * Synchronized so that two threads never build two instances; the endpoint is read only once,
     * so later changes to Config.API_URL take effect only after instance is reset.
     */
    public static synchronized Api getInstance() {
        if (instance == null)
            instance = new Api();
        return instance;
    }

    public PostService getPostService() {
        return postService;
    }

    public PageService getPageService() {
        return pageService;
    }

    public CategoryService getCategoryService() {
        return categoryService;
    }
}
