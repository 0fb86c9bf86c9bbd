/*
 * Builds one Retrofit client for the article API and turns its Result envelopes into plain body
 * objects for callers. getArticleList first fills in an empty body if none came back, then
 * transform unwraps the envelope. A non-200 code becomes a ResultException, while a 200 copies the
 * envelope fields onto the body and emits it. Every error, thrown while unwrapping or by the
 * network, passes through ExceptionConverter. Requests run on the IO scheduler and results arrive
 * on the Android main thread.
 */
package com.evvenix.tourism.http;

import android.support.annotation.NonNull;
import android.util.Log;

import com.evvenix.tourism.bean.HttpBean;
import com.evvenix.tourism.bean.LeYouListBean;
import com.evvenix.tourism.bean.Result;
import com.evvenix.tourism.error.ExceptionConverter;
import com.evvenix.tourism.error.ResultException;
import com.evvenix.tourism.util.UrlConstants;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 访问网络类
 *
 */

public class HttpMethods {

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialisation makes that happen exactly once.
     */
    private static class SingletonHolder {
        private static final HttpMethods INSTANCE = new HttpMethods();
    }

    public static final String TAG = "HttpMethods";
    /**
     * Retrofit requires a base URL ending in a slash, so one is appended; the relative article
     * path then resolves under it.
     */
    public static final String BASE_URL = UrlConstants.baseUrl + "/";
    private ArticleApi apiService;

    /**
     * Gson conversion plus the RxJava2 call adapter make ArticleApi methods return Observables of
     * parsed Result objects.
     */
    private HttpMethods() {
        Log.e(TAG, " 创建 HttpMethods  ");
        apiService = new Retrofit.Builder().baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())//使用Gson
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())    //使用RxJava
                .client(createOkHttpClient())
                .build().create(ArticleApi.class);
    }

    /**
     * 获取单例
     */
    public static HttpMethods getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * okhttp设置
     */
    private OkHttpClient createOkHttpClient() {
        //创建拦截器
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        //不打印日志
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        //添加拦截器
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(interceptor);
        return builder.build();
    }

    /**
     * 用来统一处理Http的resultCode,并将HttpResult的Data部分剥离出来返回给subscriber
     *
     * @param apiResultObservable HttpResult<T>represents接口返回的json信息
     */
    @NonNull
    public <T extends HttpBean> Observable<T> transform(@NonNull Observable<Result<T>> apiResultObservable) {
        // map runs before onErrorResumeNext, so a ResultException thrown while unwrapping reaches
        // ErrorFunc just like a network failure; observeOn comes last, so only subscriber
        // callbacks move to the main thread. Example: code 404 throws ResultException(404,
        // detail), which is converted and delivered to onError on the main thread.
        return apiResultObservable
                .map(new ServerResultFunc<T>())//外部数据解析
                .onErrorResumeNext(new ErrorFunc<T>())
                .subscribeOn(Schedulers.io()) /*订阅事件发生在io线程*/
                .unsubscribeOn(Schedulers.io())/*取消订阅发生在io线程*/
                .observeOn(AndroidSchedulers.mainThread());/*观察者回调发生在主线程*/
    }

    /**
     * 服务信息解析外层decode
     * @param <T>
     */
    private class ServerResultFunc<T extends com.evvenix.tourism.bean.HttpBean> implements Function<Result<T>, T> {
        @Override
        public T apply(@NonNull Result<T> httpResult) {
            return extractBody(httpResult);
        }

        /**
         * Any code other than 200 fails the stream. On 200, code, detail, sign, timestamp, uuid
         * and version are written from the envelope onto the body, so the caller reads them from
         * one object.
         */
        public T extractBody(Result<T> httpResult) {
            // Error in request
            if (httpResult.getCode() != 200) {
                Log.e(TAG,"ServerResultFunc");
                throw new ResultException(httpResult.getCode(),httpResult.getDetail());
            }
            // The body is serialised only for this log; a still-null body logs as null before it
            // is replaced below.
            Log.e(TAG,"httpResult.data:"+new Gson().toJson(httpResult.getBody()));
            // A null body is swapped for an empty HttpBean so the envelope fields can still be
            // copied onto it. The cast is unchecked, so a call expecting a subclass of HttpBean
            // puts in its own empty body first, as getArticleList does.
            if(httpResult.getBody() == null){
                httpResult.setBody((T)new HttpBean());
            }
            httpResult.getBody().setCode(httpResult.getCode());
            httpResult.getBody().setDetail(httpResult.getDetail());
            httpResult.getBody().setSign(httpResult.getSign());
            httpResult.getBody().setTimestamp(httpResult.getTimestamp());
            httpResult.getBody().setUuid(httpResult.getUuid());
            httpResult.getBody().setVersion(httpResult.getVersion());
            return httpResult.getBody();
        }
    }

    /**
     * 错误码转换
     * @param <T>
     */
    private class ErrorFunc<T> implements Function<Throwable,Observable<T>> {
        @Override
        public Observable<T> apply(@NonNull Throwable throwable) {
            return toErrorObservable(throwable);
        }
        /**
         * Wraps what ExceptionConverter returns in a failing Observable, so subscribers see the
         * converted error instead of the raw throwable.
         */
        public Observable<T> toErrorObservable(Throwable throwable) {
            return Observable.error(ExceptionConverter.convert(throwable));
        }
    }
    /**
     * 获取文章列表
     */
    public Observable<LeYouListBean> getArticleList(RequestBody requestBody) {
        // The inner map runs before transform, so a 200 reply with no data still reaches
        // subscribers as an empty LeYouListBean carrying the envelope fields.
        return transform(apiService.getArticleList(requestBody)
                .map(new Function<Result<LeYouListBean>, Result<LeYouListBean>>() {
                    @Override
                    public Result<LeYouListBean> apply(@NonNull Result<LeYouListBean> result) {
                        if (result.getBody() == null) {
                            result.setBody(new LeYouListBean());
                        }
                        return result;
                    }
                }));
    }
}
