/*
 * Loads remote and local images into ImageViews through the Universal Image Loader singleton. It
 * keeps one shared set of display options for each kind of image: avatar, big, default, small-long
 * and plain big. Entry points pick an option set and may rewrite the URL with an OSS size style
 * taken from the view's layout size. They then either hand the request straight to the loader or
 * send it through a listener that drops stale results. loadAvatar and displayImage skip loading
 * when AppContext.mapMode is not 1 and AppContext.noPictureMode is true, so the view keeps
 * whatever it showed before.
 */
package com.evvenix.tourism.util;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;

public class ImageDisplayHelper {


    /**
     * Avatar options show ic_my_head on failure and for an empty URI, with no placeholder while
     * loading. Every option set here fades in over 100 ms, scales to the exact view size, caches
     * in memory and on disk, and decodes as RGB_565, which uses 2 bytes per pixel instead of 4.
     */
    private static DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_my_head)
            .showImageForEmptyUri(R.drawable.ic_my_head)
            .displayer(new FadeInBitmapDisplayer(100))
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    /**
     * Big-image options use default_big while loading, on failure and for an empty URI; both
     * displayImage(url, view) and loadImage use them.
     */
    private static DisplayImageOptions bigOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.default_big)
            .showImageOnLoading(R.drawable.default_big)
            .showImageForEmptyUri(R.drawable.default_big)
            .displayer(new FadeInBitmapDisplayer(100))
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Public so callers can pass it to displayImage(url, view, options) themselves;
     * smallLongOptions is public for the same reason.
     */
    public static DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.default_z)
            .showImageOnLoading(R.drawable.default_z)
            .showImageForEmptyUri(R.drawable.default_z)
            .displayer(new FadeInBitmapDisplayer(100))
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public static DisplayImageOptions smallLongOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.default_small_long)
            .showImageOnLoading(R.drawable.default_small_long)
            .showImageForEmptyUri(R.drawable.default_small_long)
            .displayer(new FadeInBitmapDisplayer(100))
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    private static DisplayImageOptions bigPlainOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.default_big)
            .displayer(new FadeInBitmapDisplayer(100))
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * 根据不同的宽高，加载不同分辨率的图片
     *
     * @param onlyBig 为true时按控件的宽高添加OSS图片样式
     */
    public static String applyOssStyle(String url, ImageView view, boolean onlyBig) {
        // With onlyBig false the URL comes back unchanged. Otherwise the size comes from the
        // view's layout params; MATCH_PARENT and WRAP_CONTENT are negative constants and are
        // passed on as they are. A view with no layout params gets the 200 x 100 default.
        if (onlyBig) {
            int w = 200;
            int h = 100;
            ViewGroup.LayoutParams lp = view.getLayoutParams();

            if (lp != null) {
                w = lp.width;
                h = lp.height;
            }
            return CommonUtils.mUtils.getOSS_Pic_Add_Style(url, w, h);
        }
        return url;
    }

    /**
     * 加载大图
     */
    public static void displayImage(String url, ImageView view) {
        displayImage(url, view, bigOptions);
    }

    public static void loadAvatar(String path, ImageView view, boolean onlyBig) {
        // When mapMode is not 1, images load only while noPictureMode is false; otherwise the
        // call does nothing.
        if (AppContext.mapMode == 1) {
            String url = applyOssStyle(path, view, onlyBig);
            loadAvatar(url, view, headOptions);
        } else {
            if (!AppContext.noPictureMode) {
                String url = applyOssStyle(path, view, onlyBig);
                loadAvatar(url, view, headOptions);
            }
        }
    }

    /**
     * Sends avatars through the tag-checked listener with ic_my_head as the failure image, the
     * same drawable as headOptions' own failure placeholder.
     */
    private static void loadAvatar(String url, ImageView view, DisplayImageOptions options) {
        displayImageWithFallback(url, view, options, R.drawable.ic_my_head);
    }


    /**
     * @param failDrawable 加载失败时显示的图片
     */
    public static void displayImageWithFallback(String url, final ImageView view, DisplayImageOptions options, final int failDrawable) {
        // The tag records the URL this view currently wants. A view reused in a list may be given
        // a new URL before an older request finishes. The listener compares each finished URI with
        // the tag and ignores results that no longer match, so a late bitmap does not overwrite
        // the newer image.
        view.setTag(url);
        // Unlike displayImage and loadAvatar, this method loads whatever the values of mapMode and
        // noPictureMode.
        getImageLoader().displayImage(url, view, options,
                new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View loadedView,
                            Bitmap bitmap) {
                        ImageView myImage = (ImageView) loadedView;
                        // The reference comparison matches the same String instance, and also both
                        // being null; equals handles an equal string held in a different object.
                        if ((String) myImage.getTag() == imageUri
                                || imageUri.equals(myImage.getTag())) {
                            myImage.setImageBitmap(bitmap);
                        }
                        super.onLoadingComplete(imageUri, loadedView, bitmap);
                    }

                    @Override
                    public void onLoadingFailed(final String imageUri, final View failedView, FailReason failReason) {
                        // When the URI still matches the tag, failDrawable replaces whatever the
                        // loader put into the view.
                        super.onLoadingFailed(imageUri, failedView, failReason);
                        ImageView myImageFailed = (ImageView) failedView;
                        if ((String) myImageFailed.getTag() == imageUri
                                || imageUri.equals(myImageFailed.getTag())) {
                            myImageFailed.setImageResource(failDrawable);
                        }
                    }
                });
    }


    /**
     * 加载大图
     */
    public static void loadImage(String url, ImageView view) {
        displayImage(url, view, bigOptions);
    }

    public static void displayImage(String url, ImageView view, DisplayImageOptions options) {
        if (url.contains("file://")) {
            url = applyOssStyle(url, view, false);
        }

        // mapMode 1 always loads. Any other mode loads only while noPictureMode is false, and
        // otherwise returns without touching the view.
        if (AppContext.mapMode == 1) {
            getImageLoader().displayImage(url, view, options);
        } else {
            if (!AppContext.noPictureMode) {
                getImageLoader().displayImage(url, view, options);
            }
        }
    }


    /**
     * Returns the library's process-wide singleton, which must have been initialised with a
     * configuration before any display call or the loader throws.
     */
    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }
}
