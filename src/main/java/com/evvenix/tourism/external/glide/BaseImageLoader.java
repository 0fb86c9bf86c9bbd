/*
 * Turns an image URL and an ImageView into a configured Glide request. loadImage shows the error
 * image for an empty URL; otherwise it asks isFromBaseUrl whether the URL belongs to the image
 * server. loadImageByUrl then reads the view's layout size and lets the subclass's UrlBuilder
 * rewrite the URL with that size and the format. loadImageResized starts the Glide load, and
 * applyRequestOptions copies the ImageOptions onto the request and binds it to the view.
 * Subclasses supply the server base through getBaseUrl and the URL rewriting through
 * getUrlBuilder.
 */
package com.evvenix.tourism.external.glide;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.request.RequestListener;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.LoggerSingleton;

import java.io.InputStream;

public abstract class BaseImageLoader {

    /*
    注册GlideUrl模型的ModelLoader工厂，GlideUrl加载为InputStream
     */
    public void registerComponents(Application context, ModelLoaderFactory modelLoaderFactory) {
        // After this call, GlideUrl loads in this Glide instance fetch their stream through
        // loaders made by the given factory, so it should run before the loads that rely on it.
        Glide.get(context).register(
                GlideUrl.class,//model类型
                InputStream.class,//原始数据类型，也就是model在变为真实的data之前的类型
                modelLoaderFactory//创建ModelLoader的工厂类
        );
    }

    /**
     * 加载图片基本方法
     * @param context
     * @param url 可为相对路径(文件名时候也算相对路径)，可为绝对路径
     * @param imageView
     * @param options
     * @param requestListener
     */
    protected void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, @NonNull ImageOptions options, RequestListener requestListener) {
        //图片路径为空，显示错误图
        if (CommonUtils.mUtils.isEmptys(url)) {
            // An empty URL never reaches Glide: the options' error drawable is set directly and no
            // request is made, and a null options passes resource id 0.
            imageView.setImageResource((options == null) ? 0 : options.getErrorResId());
            return;
        }
        //判断是否包含图片服务器地址，加载图片
        if (isFromBaseUrl(url)) {
            // The flag only tells the UrlBuilder whether it may append size and format to this
            // URL; both branches take the same loading path.
            loadImageByUrl(context, url, imageView, true, options, requestListener);
        } else {
            loadImageByUrl(context, url, imageView, false, options, requestListener);
        }
    }

    /**
     * 根据不同url加载图片
     * @param context
     * @param url
     * @param imageView
     * @param isFromBaseImgUrl
     * @param options
     * @param requestListener
     */
    protected void loadImageByUrl(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                                  @NonNull boolean isFromBaseImgUrl, @NonNull ImageOptions options, @NonNull RequestListener requestListener) {

        //获取目标宽度高度
        int[] viewSize = getViewSize(imageView);
        // Sizes are the raw layout values, so MATCH_PARENT or WRAP_CONTENT reach the UrlBuilder as
        // negative numbers, which ImageUrlBuilder leaves out of the segment.
        String ulRes = getUrlBuilder().buildUrl(url, viewSize[0], viewSize[1], isFromBaseImgUrl, options.getImageFormat());
        //加载图片
        loadImageResized(context, ulRes, imageView, viewSize[0], viewSize[1], options, requestListener);
    }


    public int[] getViewSize(ImageView target) {
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        // Reads layout params rather than the measured size, so it works before layout but yields
        // -1 for MATCH_PARENT and -2 for WRAP_CONTENT, and -1 for both sides when the view has no
        // params.
        return layoutParams != null ? new int[]{layoutParams.width, layoutParams.height} : new int[]{-1, -1};
    }

    protected void loadImageResized(Context context, String url, ImageView imageView, int width, int height, ImageOptions options, RequestListener requestListener) {
        try {
            applyRequestOptions(imageView, width, height, options, requestListener,
                    Glide.with(context).load(url));
        } catch (IllegalArgumentException e) {
            // When Glide.with or the request setup throws IllegalArgumentException, the load is
            // dropped after logging and the view keeps whatever it already showed.
            LoggerSingleton.getInstance().error("You cannot start a load for a destroyed activity");
        }
    }

    /**
     * 自定义的设置加载请求，在此可设置各个请求特性，如转换（transform）、缓存策略等等
     * @param imageView 显示图片的imageview
     * @param width 自定义请求的设置大小属性
     * @param height 自定义请求的高度属性
     * @param options 自定义的一些属性项，如占位图、转换等等
     * @param requestListener 一些回调属性
     * @param request Glide加载请求
     */
    protected void applyRequestOptions(ImageView imageView, int width, int height, ImageOptions options, RequestListener requestListener, DrawableTypeRequest<String> request) {

        // Only positive sizes fix the decode size; negative layout constants leave Glide to size
        // the image from the view.
        if (width > 0 && height > 0) {
            request.override(width, height);
        }

        //设置Glide参数

        //转换类型
        Transformation[] transformations = null;
        //缓存策略
        DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;
        //显示图片之前时显示的图片id
        int placeholderResId = 0;
        //加载错误时显示的图片id
        int errorResId = 0;
        //是否为Bitmap类型
        boolean isAsBitmap = false;
        //是否为缩略图
        boolean isUseThumbnail = false;

        //options不为空，使用options中的属性
        if (options != null) {
            transformations = options.getTransformations();
            errorResId = options.getErrorResId();
            placeholderResId = options.getPlaceholderResId();
            diskCacheStrategy = options.getDiskCacheStrategy();
            isAsBitmap = options.isAsBitmap();
            isUseThumbnail = options.isUseThumbnail();
        }

        // Starts as the drawable request; asBitmap replaces it with a bitmap request, and the
        // instanceof checks below pick the calls each request type supports.
        GenericRequestBuilder requestBuilder = request;

        // A thumbnail option is handled the same way as asBitmap here: the request is switched to
        // a bitmap load.
        if (isUseThumbnail) {
            requestBuilder = request.asBitmap();
        }

        //对位图的处理
        if (isAsBitmap) {
            requestBuilder = request.asBitmap();
        }

        // Only the drawable request gets crossFade, and its transformations go through
        // bitmapTransform; bitmap and gif requests take transform directly.
        if (requestBuilder instanceof DrawableTypeRequest) {
            ((DrawableTypeRequest) requestBuilder).crossFade();
            if (transformations != null) {
                ((DrawableTypeRequest) requestBuilder).bitmapTransform(transformations);
            }

        } else if (requestBuilder instanceof BitmapTypeRequest) {
            if (transformations != null) {
                requestBuilder.transform(transformations);
            }

        } else if (requestBuilder instanceof GifTypeRequest) {
            if (transformations != null) {
                requestBuilder.transform(transformations);
            }
        }

        if (requestListener != null){
            requestBuilder.listener(requestListener);
        }

        // Resource ids are positive, so 0 means no error image and the call is skipped; the
        // placeholder check below follows the same rule.
        if (errorResId > 0) {
            requestBuilder.error(errorResId);
        }

        if (placeholderResId > 0) {
            requestBuilder.placeholder(placeholderResId);
        }

        // into starts the request, so every setting above must be applied before this call.
        requestBuilder
                //设置缓存策略
                .diskCacheStrategy(diskCacheStrategy)
                //设置显示图片控件
                .into(imageView);
    }


    public boolean isFromBaseUrl(@NonNull String url) {

        String baseImgUrl = getBaseUrl();

        // A null base is replaced, since String.contains throws on a null argument.
        if (TextUtils.isEmpty(baseImgUrl)){
            baseImgUrl = "";
        }

        return url.contains(baseImgUrl);
    }


    /**
     * Marks URLs from the image server; any URL containing this string gets a size segment
     * appended by the UrlBuilder.
     */
    public abstract String getBaseUrl();

    /**
     * Supplies the rewriter that loadImageByUrl calls for every non-empty URL.
     */
    public abstract UrlBuilder getUrlBuilder();
}
