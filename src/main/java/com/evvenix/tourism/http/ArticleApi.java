/*
 * Declares the Retrofit endpoint that posts a prebuilt JSON body for the article list and emits
 * the wrapped result.
 */
package com.evvenix.tourism.http;

import com.evvenix.tourism.bean.LeYouListBean;
import com.evvenix.tourism.bean.Result;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ArticleApi {

    @POST("api/open/v1/article/list")
    Observable<Result<LeYouListBean>> getArticleList(@Body RequestBody subRequestBody);


}
