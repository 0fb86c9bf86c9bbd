/*
 * Singleton entry point for loading images into views. It fixes the image-server base and
 * ImageUrlBuilder for BaseImageLoader, offers preset ImageOptions for common looks, and wraps an
 * optional ImageLoadListener in a Glide RequestListener. init runs with the Application to send
 * Glide's URL loads through the OkHttp client from OkHttpUtils. Each load method then hands its
 * options and adapter to loadImage.
 */
package com.evvenix.tourism.external.glide;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.lzy.okhttputils.OkHttpUtils;

public class ImageLoader extends BaseImageLoader {

    private static StringBuilder sharedLogBuilder = new StringBuilder();
    /**
     * Shared presets: default_z images for ordinary loads, default_big for png, thumbnail and
     * circle loads, and ic_my_head for round avatars.
     */
    public static ImageOptions defaultOptions = new ImageOptions.Builder()
            .setErrorResId(R.drawable.default_z)
            .setPlaceholderResId(R.drawable.default_z)
            .build();
    public static ImageOptions pngOptions = new ImageOptions.Builder()
            .setErrorResId(R.drawable.default_big)
            .setPlaceholderResId(R.drawable.default_big)
            .setImageFormat("png")
            .build();

    public static ImageOptions thumbnailOptions = new ImageOptions.Builder()
            .setErrorResId(R.drawable.default_big)
            .setPlaceholderResId(R.drawable.default_big)
            .setUseThumbnail(true)
            .build();

    /**
     * Built when the class is first initialized, so AppContext.instance is read at that moment to
     * reach Glide's bitmap pool.
     */
    public static ImageOptions circleOptions = new ImageOptions.Builder()
            .setErrorResId(R.drawable.default_big)
            .setPlaceholderResId(R.drawable.default_big)
            .setTransformations(new CropCircleTransformation(AppContext.instance))
            .build();

    public static ImageOptions headOptions = new ImageOptions.Builder()
            .setErrorResId(R.drawable.ic_my_head)
            .setPlaceholderResId(R.drawable.ic_my_head)
            .setTransformations(new CropCircleTransformation(AppContext.instance))
            .build();

    /**
     * One adapter, with no listener, is shared by the loads that take no listener.
     */
    private ListenerAdapter listenerAdapter = new ListenerAdapter();

    /**
     * The holder class is initialized on the first getInstance call, which gives one lazily
     * created instance without locking.
     */
    private static class SingletonHolder {
        private static final ImageLoader INSTANCE = new ImageLoader();
    }

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return ImageLoader.SingletonHolder.INSTANCE;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Application context) {
        // GlideUrl loads after this call go through the shared OkHttp client, so that client's
        // settings apply to image requests too.
        registerComponents(context, new OkHttpUrlLoader.Factory(OkHttpUtils.getInstance().getOkHttpClient()));
    }

    @Override
    public UrlBuilder getUrlBuilder() {
        return ImageUrlBuilder.getInstance();
    }

    /**
     * @param context
     * @param url
     * @param imageView
     */
    public void load(Context context, String url, ImageView imageView) {
        // Uses default_z as placeholder and error image, with jpg as the format.
        loadImage(context, url, imageView, defaultOptions, listenerAdapter);
    }

    /**
     * @param context
     * @param url
     * @param imageView
     * @param listener
     */
    public void loadWithListener(Context context, String url, ImageView imageView, ImageLoadListener listener) {
        // Uses its own adapter, so the listener applies to this load only.
        loadImage(context, url, imageView, defaultOptions, new ListenerAdapter().setListener(listener));
    }

    /**
     * @param context
     * @param url
     * @param imageView
     * @param imageOptions
     */
    public void loadWithOptions(Context context, String url, ImageView imageView, @NonNull ImageOptions imageOptions) {
        loadImage(context, url, imageView, imageOptions, listenerAdapter);
    }

    /**
     * @param url
     * @param imageView
     * @param imageOptions
     */
    public void loadFromFragment(Fragment fragment, String url, ImageView imageView, @NonNull ImageOptions imageOptions) {
        // getContext returns null while the fragment is not attached, so this should be called
        // only on an attached fragment.
        loadImage(fragment.getContext(), url, imageView, imageOptions, listenerAdapter);
    }

    @Override
    public String getBaseUrl() {
        // Any URL containing this string is treated as coming from the image server and gets a
        // size segment appended.
        return "http://images.example/";
    }


    /**
     * Adapts Glide's RequestListener to ImageLoadListener and forwards each callback's arguments
     * unchanged.
     */
    private static class ListenerAdapter implements RequestListener {

        private ImageLoadListener listener;

        public ListenerAdapter() {
        }

        public ListenerAdapter setListener(ImageLoadListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
            if (listener != null) {
                return listener.onLoadFailed(e, model, target, isFirstResource);
            }
            // With no listener, returning false lets Glide apply its normal handling: the error
            // drawable here, and the loaded image in onResourceReady.
            return false;
        }


        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
            if (listener != null) {
                return listener.onResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
            }
            return false;
        }
    }
}
