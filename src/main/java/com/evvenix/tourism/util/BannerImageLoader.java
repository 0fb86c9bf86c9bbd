/*
 * Shows banner images by stretching each view to its bounds and handing the path's string form to
 * Glide; the Universal Image Loader option set in the static field is built once when the class
 * loads.
 */
package com.evvenix.tourism.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bumptech.glide.Glide;
import com.evvenix.tourism.R;
import com.youth.banner.loader.ImageLoader;

/**
 * <pre>
 *
 *  @ 描述：  Banner图片加载Glide
 *
 * </pre>
 */
public class BannerImageLoader extends ImageLoader {
    /**
     * These options name one drawable for the loading, failure and empty-URI cases, fade in over
     * 100 ms, scale exactly, cache in memory and on disk, and decode as RGB_565.
     */
    private  static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.default_big)
            .showImageOnLoading(R.drawable.default_big)
            .showImageForEmptyUri(R.drawable.default_big)
            .displayer(new FadeInBitmapDisplayer(100))
            .imageScaleType(ImageScaleType.EXACTLY)        // 计算图片缩放参数
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)                           // 设置图片的解码类型
            .build();                                             // 创建配置过的DisplayImageOption对象


    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        // FIT_XY fills the whole view and ignores the image's aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // A null path throws here, because toString is called on it directly.
        Glide.with(context).load(path.toString()).into(imageView);
    }

}
