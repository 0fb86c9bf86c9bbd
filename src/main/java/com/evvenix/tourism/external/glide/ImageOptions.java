/*
 * Immutable set of per-load image settings made through its Builder. BaseImageLoader reads it to
 * choose placeholder and error images, disk cache strategy, transformations, and bitmap or
 * thumbnail mode, and ImageUrlBuilder reads the image format. The Builder starts from defaults and
 * chained setters override them. build copies the current values into a new ImageOptions, so one
 * Builder can make several options.
 */
package com.evvenix.tourism.external.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.DrawableCrossFadeFactory;
import com.bumptech.glide.request.animation.GlideAnimationFactory;
import com.evvenix.tourism.R;

public class ImageOptions {
    private boolean asBitmap;
    private String imageFormat;
    private boolean useThumbnail;
    private int placeholderResId;
    private int errorResId;
    private Transformation<Bitmap>[] transformations;
    private DiskCacheStrategy diskCacheStrategy;
    private GlideAnimationFactory<GlideDrawable> transitionFactory;

    /**
     * Copies the fields one by one; the transformation array is the Builder's own array, not a
     * copy.
     */
    public ImageOptions(ImageOptions.Builder builder) {
        this.transformations = builder.transformations;
        this.diskCacheStrategy = builder.diskCacheStrategy;
        this.placeholderResId = builder.placeholderResId;
        this.errorResId = builder.errorResId;
        this.transitionFactory = builder.transitionFactory;
        this.useThumbnail = builder.useThumbnail;
        this.asBitmap = builder.asBitmap;
        this.imageFormat = builder.imageFormat;

    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public String getImageFormat() {
        return imageFormat;
    }

    public boolean isUseThumbnail() {
        return useThumbnail;
    }

    /**
     * Returns the raw array type so BaseImageLoader can pass it to Glide's varargs transform
     * calls; null means no transformations.
     */
    public Transformation[] getTransformations() {
        return transformations;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public static class Builder {

        /**
         * Defaults: no transformation, DiskCacheStrategy.ALL, default_big as placeholder and error
         * image, jpg format, and neither thumbnail nor bitmap mode.
         */
        private Transformation<Bitmap>[] transformations = null;
        private boolean useThumbnail;
        private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;
        private int placeholderResId = R.drawable.default_big;
        private int errorResId = R.drawable.default_big;
        private boolean asBitmap;
        private String imageFormat = "jpg";
        private GlideAnimationFactory<GlideDrawable>
                transitionFactory = new DrawableCrossFadeFactory<>();

        /**
         * Called with no arguments this stores an empty array, not null, so BaseImageLoader still
         * calls its transform method with nothing to apply.
         */
        public Builder setTransformations(Transformation<Bitmap>... transformations) {
            this.transformations = transformations;
            return this;
        }

        /**
         * 单独设置imageFormat
         *
         * @param imageFormat
         * @return
         */
        public Builder setImageFormat(String imageFormat) {
            // Becomes the extension at the end of the size segment for image-server URLs; other
            // URLs ignore it.
            this.imageFormat = imageFormat;
            return this;
        }

        /**
         * 设置占位图
         *
         * @param placeholderResId
         * @return
         */
        public Builder setPlaceholderResId(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        /**
         * 设置错误图
         *
         * @param errorResId
         * @return
         */
        public Builder setErrorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }

        /**
         * True makes BaseImageLoader load the image as a bitmap.
         */
        public Builder setUseThumbnail(boolean useThumbnail) {
            this.useThumbnail = useThumbnail;
            return this;
        }
    }

}
