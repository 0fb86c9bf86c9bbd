/*
 * Glide module that sets global options when Glide builds itself: ARGB_8888 decoding, a dedicated
 * view tag id, and a memory cache and bitmap pool sized at 1.2 times Glide's computed defaults.
 * registerComponents adds nothing.
 */
package com.evvenix.tourism.external.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.evvenix.tourism.R;

public class GlideConfiguration implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        setTagId();
        setCacheSizes(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }

    private void setTagId(){
        // Glide stores its request under this tag id, which leaves the view's plain setTag free
        // for app code.
        ViewTarget.setTagId(R.id.glide_tag_id);
    }

    private void setCacheSizes(Context context, GlideBuilder builder) {
        // 设置内存缓存和Bitmap池大小
        MemorySizeCalculator computer = new MemorySizeCalculator(context);
        int memoryCacheSize = computer.getMemoryCacheSize();
        int bitmapPoolSize = computer.getBitmapPoolSize();
        // Example: a computed 20 MB cache becomes 24 MB; the int cast drops any fraction.
        builder.setMemoryCache(new LruResourceCache((int) (1.2 * memoryCacheSize)));
        builder.setBitmapPool(new LruBitmapPool((int) (1.2 * bitmapPoolSize)));
    }

}
