package com.evvenix.tourism.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.O000000o.O000000o.O00000Oo.O000000o.O00000o;
import com.O000000o.O000000o.O00000Oo.O00000o0.O00000Oo_2;
import com.O000000o.O000000o.O00000Oo.O00000o0_2;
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
     * Shared static options object, built once for the class.
     */
    private  static O00000o0_2 displayOptions = new O00000o0_2.O000000o_2()
            .O00000o0(R.drawable.default_big)
            .O000000o(R.drawable.default_big)
            .O00000Oo(R.drawable.default_big)
            .O000000o(new O00000Oo_2(100))
            .O000000o(O00000o.EXACTLY)        // 计算图片缩放参数
            .O00000Oo(true)
            .O000000o(true)
            .O000000o(Bitmap.Config.RGB_565)                           // 设置图片的解码类型
            .O000000o();                                             // 创建配置过的DisplayImageOption对象


    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        // FIT_XY stretches the image to fill the view, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // The path is loaded by its toString(), so a null path throws NullPointerException.
        Glide.with(context).load(path.toString()).into(imageView);
    }

}
