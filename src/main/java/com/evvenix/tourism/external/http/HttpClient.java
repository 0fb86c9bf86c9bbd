package com.evvenix.tourism.external.http;

import android.app.Application;

import com.evvenix.tourism.base.base.listener.Action;
import com.evvenix.tourism.base.base.listener.StatusListener;
import com.evvenix.tourism.util.UrlConstants;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.model.HttpParams;

public class HttpClient {


    /**
     * One shared builder in a singleton, so concurrent buildUrl calls can mix their URLs.
     */
    StringBuilder builder = new StringBuilder();

    private HttpClient() {
    }

    public String buildUrl(String urlTmp){
        // The builder is cleared first because it is reused across calls; without this, URLs would
        // pile up.
        builder.setLength(0);
        builder.append(UrlConstants.onServer("http://server.example/"));
        builder.append(urlTmp);
        return builder.toString();
    }


    /**
     * The holder class is loaded on first use, which gives lazy, thread-safe creation with no
     * lock.
     */
    public static HttpClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final HttpClient INSTANCE = new HttpClient();
    }

    /**
     * 初始化
     *
     * @param app 上下文
     */
    public void init(Application app) {

        HttpParams httpParams = new HttpParams();
        // These params are added to every request through addCommonParams in init.
        httpParams.put("clientFlag", "04", new boolean[0]);
        httpParams.put("versionNo", "20", new boolean[0]);

        // OkHttpUtils must be initialised before getInstance is configured, and init must run
        // before any get or post.
        OkHttpUtils.init(app);
        OkHttpUtils.getInstance()
                .setCacheMode(CacheMode.NO_CACHE)
                .addCommonParams(httpParams)
                .addInterceptor(new HttpInterceptor());
    }

    /**
     * 取消请求
     * @param tag 请求的标记
     */
    public static void cancelRequests(Object tag) {
        OkHttpUtils.getInstance().cancelTag(tag);
    }

    /**
     * get请求
     *
     * @param url          请求的Url地址
     * @param params       请求的参数
     * @param beanClass    需要解析的Bean类型
     * @param baseListener 请求结果的回调接口
     * @param action       请求结束之后，都会执行的回调
     * @param listener     请求进行UI操作的回调接口
     * @param tag          请求的标记，统一归类，用于取消请求用
     * @param requestType  请求类型，回调时原样传回
     */
    public <T> void get(String url, HttpParams params, Class<T> beanClass, RequestListener baseListener, final Action action, StatusListener listener, Object tag, int requestType) {
        OkHttpUtils.get(url)//
                .tag(tag)//
                .params(params)//
                .execute(new RequestCallback<T>(beanClass, action, listener, baseListener, requestType));//
    }

    /**
     * post请求
     *
     * @param url          请求的Url地址
     * @param params       请求的参数
     * @param beanClass    需要解析的Bean类型
     * @param baseListener 请求结果的回调接口
     * @param action       请求结束之后，都会执行的回调
     * @param listener     请求进行UI操作的回调接口
     * @param tag          请求的标记，统一归类，用于取消请求用
     * @param requestType  请求类型，回调时原样传回
     */
    public <T> void post(String url, HttpParams params, Class<T> beanClass, RequestListener baseListener, final Action action, StatusListener listener, Object tag, int requestType) {
        OkHttpUtils.post(url)//
                .tag(tag)//
                .params(params)//
                .execute(new RequestCallback<T>(beanClass, action, listener, baseListener, requestType));//
    }


}
