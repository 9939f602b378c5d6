/*
 * Retrofit interface that fetches the product list with caller-supplied query parameters and
 * delivers the parsed list to an asynchronous callback.
 */
package com.norrovel.tarun;

import com.norrovel.tarun.model.ImgDetail;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface ImageDetailAPI {
    @GET("/app_wmo/get_all_products.php")
    void getFeed(@QueryMap Map<String,String> options, Callback<List<ImgDetail>> callback);


}
