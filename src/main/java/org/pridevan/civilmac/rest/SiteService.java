/*
 * Fetches the site description from the API root asynchronously.
 */
package org.pridevan.civilmac.rest;

import org.pridevan.civilmac.model.Site;

import retrofit.Callback;
import retrofit.http.GET;

public interface SiteService {

    @GET("/")
    void get(Callback<Site> callback);
}
