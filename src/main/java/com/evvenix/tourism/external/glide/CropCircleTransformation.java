/*
 * Crops a bitmap to the largest centered circle and draws it into a square bitmap, taken from
 * Glide's bitmap pool when one is free. transform fills a circle with the source through a
 * translated BitmapShader; getId gives the key Glide uses to tell this transformation apart.
 */
package com.evvenix.tourism.external.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * image转换圆形
 */
public class CropCircleTransformation implements Transformation<Bitmap> {
    private BitmapPool bitmapPool;

    public CropCircleTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public CropCircleTransformation(BitmapPool pool) {
        this.bitmapPool = pool;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // Example: a 300×200 source gives size 200 and offsets 50 and 0, so source columns 50 to
        // 249 fill the 200×200 result.
        int size = Math.min(source.getWidth(), source.getHeight());
        int width = (source.getWidth() - size) / 2;
        int height = (source.getHeight() - size) / 2;
        // The pool may have no bitmap of this size and config, so a null result falls back to a
        // newly created bitmap.
        Bitmap result = bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // 将源图中间的正方形区域平移到画布原点
        if (width != 0 || height != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-width, -height);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float r = size / 2f;
        // The result is always size×size, whatever outWidth and outHeight ask for; anti-aliasing
        // smooths the circle's edge.
        canvas.drawCircle(r, r, r, paint);
        // Wrapping with the pool lets Glide return the result bitmap to the pool when the resource
        // is released.
        return BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public String getId() {
        // Every instance returns the same id, so Glide treats all of them as one transformation
        // when keying results.
        return "CropCircleTransformation()";
    }
}
